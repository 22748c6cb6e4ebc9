/*
 * A report panel that lists CorrectionsEntry rows from RestLogic.getCorrections for a date range,
 * optionally filtered by the waiter and admin users picked in two combo boxes.
 * buildCustomParamsPanel creates the combos, and buildTotalPanel creates the total label. Both
 * must run before doStuff, buildCriteria and updateTotals, which dereference those fields. doStuff
 * fills the combos and creates the PDF and single-column layouts used for printing. buildCriteria
 * returns the query map for getResult and also refreshes printCriteria, the human-readable filter
 * list that the Excel export prints.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class CorrectionsPanel extends AbstractReportPanel {

    /**
     * Header labels for the table; their count also sets how many String-typed columns
     * buildTableModel declares.
     */
    public static final String[] columns = {LangRoAll.operator, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.suma, LangRoAll.stersDe, LangRoAll.data };
    RestLogic logic;
    private JComboBox waiters;

    private JComboBox admins;

    JComboBox ture;

    JLabel totalSuma;

    private ReportInterface pdfReportInterface;

    private ReportInterface asciiReportInterface;

    /**
     * Human-readable filter values keyed by label and handed to the Excel writer. It is never
     * cleared, but every buildCriteria call puts all four keys (start, stop, user, supervisor), so
     * no value from an earlier run survives.
     */
    Hashtable printCriteria = new Hashtable();

    public CorrectionsPanel()
    {
        logic = RestLogic.getInstance();
    }

    /**
     * Returns START_KEY and STOP_KEY always, and adds "user_fo" or "user_bo" only when that
     * combo's selection is a User. Any other selection adds no filter key and prints
     * LangRoAll.toti instead.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate)
    {
        Hashtable result = new Hashtable();

        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        Object obj = waiters.getSelectedItem();

        if (obj instanceof User)
        {
            result.put("user_fo", obj);
            printCriteria.put(LangRoAll.utilizator, obj);
        }
        else
        {
            printCriteria.put(LangRoAll.utilizator, LangRoAll.toti);
        }

        obj = admins.getSelectedItem();

        if (obj instanceof User)
        {
            result.put("user_bo", obj);
            printCriteria.put(LangRoAll.supervizor, obj);
        }
        else
        {
            printCriteria.put(LangRoAll.supervizor, LangRoAll.toti);
        }

        return result;
    }

    public void printPreview() {
        // Uses pdfReportInterface, which stays null until doStuff has run.
        String text = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(text);
    }

    public void printReport() {
        // Hands over both layouts, the PDF one and the single-column one, along with the current
        // rows.
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    public Vector getResult(Hashtable params)
    {
        return logic.getCorrections(params);
    }

    public void writeExcel(File toWrite) {
        try {
            // Write and I/O failures are only logged; the caller gets no signal that the file was
            // not written.
            ExcelUtils.writeExcel(toWrite, data, new CorrectionsExcelExporter(this), printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public String getName()
    {
        return LangRoAll.corectii;
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(columns,
                Utils.getStringClass(columns.length),
                new CorrectionsTableModel(this));
    }   

    public JPanel buildTotalPanel()
    {
        JPanel retValue = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new java.awt.Insets(2,2,2,2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;

        retValue.add(new JLabel(LangRoAll.total), gbc);

        ++gbc.gridx;

        totalSuma = new JLabel("");

        retValue.add(totalSuma, gbc);

        // The delete button exists only when the showStergereButtons config flag is true;
        // otherwise the panel holds just the total label and its value.
        if (Config.getInstance().getBoolean("showStergereButtons"))
        {

            // panel and this are the same object, so the listener receives this panel in both
            // arguments.
            final CorrectionsPanel panel = this;

            ++gbc.gridx;

            JButton delete = new JButton(LangRoAll.sterge);

            delete.addActionListener(new DeleteAllCorrectionsListener(panel, this));

            delete.setMargin(new java.awt.Insets(1,1,1,1));

            retValue.add(delete, gbc);
        }

        return retValue;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel retValue = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new java.awt.Insets(2,2,2,2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0;

        retValue.add(new JLabel(LangRoAll.tura), gbc);

        ++gbc.gridx;
        gbc.weightx = 1;

        ture = new JComboBox();

        retValue.add(ture, gbc);

        ++gbc.gridy;
        gbc.gridx = 0;
        gbc.weightx = 0;

        retValue.add(new JLabel(LangRoAll.operator), gbc);

        ++gbc.gridx;
        gbc.weightx = 1;

        waiters = new JComboBox();

        retValue.add(waiters, gbc);

        gbc.gridx = 0;
        ++gbc.gridy;
        gbc.weightx = 0;

        retValue.add(new JLabel(LangRoAll.administrator), gbc);

        ++gbc.gridx;
        gbc.weightx = 1;

        admins = new JComboBox();

        retValue.add(admins, gbc);

        return retValue;
    }

    public void refreshTotalPanel()
    {
        updateTotals(data);
    }

    public void doStuff()
    {
        // Refills the waiter, admin and shift combos from RestLogic each time this runs.
        ComboUtils.replaceItemsForCombo(waiters, logic.getWaiters());
        ComboUtils.replaceItemsForCombo(admins, logic.getAdmins());
        ComboUtils.replaceItemsForCombo(ture, RestLogic.getInstance().getShifts());

        pdfReportInterface = new CorrectionsReportLayout(this);
        asciiReportInterface = new CorrectionsSingleColumnReport(this);

        // A change of shift is handled by DateRangeSelectionListener, which is given this panel.
        ture.addActionListener(new DateRangeSelectionListener(this));
    }

    public Comparator getComparatorForColumn(int column) {
        return null;
    }

    /**
     * Sums getSuma over every row as a float and shows it through getString2Decimals. For example,
     * rows of 12.5 and 7.25 give 19.75, and an empty vector gives 0. Every element must be a
     * CorrectionsEntry, or the loop throws ClassCastException.
     */
    public void updateTotals(Vector data)
    {
        float suma = 0;

        for (CorrectionsEntry entry : (Vector<CorrectionsEntry>)data)
        {
            suma += entry.getSuma();
        }

        totalSuma.setText(Utils.getString2Decimals(suma));
    }
}
