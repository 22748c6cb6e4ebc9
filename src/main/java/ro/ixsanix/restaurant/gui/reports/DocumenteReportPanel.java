/*
 * A report panel listing Document objects for a date range, fetched through RestLogic.getDocumente
 * together with the inherited whatToPrint value. buildCriteria returns the query map and refreshes
 * printCriteria, which the print interface and the Excel export both read. doStuff must follow
 * buildTableModel: it builds the print interface, installs a DocumenteCellRenderer over the model,
 * and adds a mouse listener to the table. The total panel holds a recalculation button and a
 * delete button, and their listeners read this panel's criteria.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.gui.DocumenteCellRenderer;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Legenda;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class DocumenteReportPanel extends AbstractReportPanel {

    private ReportInterface reportInterface;

    /**
     * Human-readable start and stop values, overwritten on each buildCriteria call and shared with
     * DocumenteReportInterface and the Excel export.
     */
    Hashtable printCriteria = new Hashtable();

    /**
     * Header labels shared by the table model, DocumenteReportInterface and
     * DocumenteExcelProcessor. Their order must match the column numbers used by getCellContent
     * and processLine.
     */
    public static final String[] columns = {"Document", LangRoAll.data};

    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();

        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        return result;
    }

    public JPanel buildCustomParamsPanel() {
        // Shows three labels paired by position with the green, yellow and red colors.
        return new Legenda(new String[]{"Validat", "Procesat", "Neprocesat"},
                new Color[]{Color.GREEN, Color.YELLOW, Color.RED});
    }

    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new DocumenteTableModel(this));
        return tm;
    }

    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new java.awt.Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        // fill NONE keeps both buttons at their preferred size instead of stretching them across
        // the cell.
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridy = 0;
        gbc.gridx = 0;

        // panel is the same object as this, so each listener gets this panel in both arguments.
        final DocumenteReportPanel panel = this;

        JButton reProcess = new JButton("Recalculare de la ultima validare");

        reProcess.addActionListener(new RecalculateDocumenteListener(this, panel));

        result.add(reProcess, gbc);

        ++gbc.gridx;

        JButton delete = new JButton("Sterge documentele afisate");

        // The delete listener reads the criteria of the last run, so it deletes by the period
        // currently shown.
        delete.addActionListener(new DeleteDocumenteListener(this, panel));

        result.add(delete, gbc);

        return result;
    }

    public String getName() {
        return "Documente";
    }

    public Vector getResult(Hashtable params) {
        // Passes the inherited whatToPrint value alongside the date range.
        return RestLogic.getInstance().getDocumente(params, this.whatToPrint);
    }

    public void printPreview() {
        String text = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(text);
    }

    public void printReport() {
        // Unlike the corrections report, printing here uses a single layout.
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    /**
     * This report shows no totals, so there is nothing to refresh.
     */
    public void refreshTotalPanel() {

    }

    public void writeExcel(File toWrite) {
        try {
            ExcelUtils.writeExcel(toWrite, data, new DocumenteExcelProcessor(this), printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void doStuff() {
        // reportInterface stays null until this runs, so printing before doStuff passes null to
        // PrintLogic.
        reportInterface = new DocumenteReportInterface(this);

        // The renderer is built from tm, which must already be set by buildTableModel.
        DocumenteCellRenderer renderer = new DocumenteCellRenderer(tm);

        GuiUtils.updateJTableColumns(table, renderer);

        table.addMouseListener(new TableRowMenuListener(this, this));
    }

    public Comparator getComparatorForColumn(int column) {
        return null;
    }
}
