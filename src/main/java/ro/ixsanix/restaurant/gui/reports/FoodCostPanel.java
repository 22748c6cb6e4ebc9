/*
 * A food cost report panel whose table columns are filled by FoodCostTableModel. Its footer shows
 * total costs, total sales, the average food cost percentage and the average markup. getResult
 * always returns an empty vector, so rows reach the table only through whatever fills tm, and
 * refreshTotalPanel computes the totals from tm's data. buildTotalPanel must run before
 * refreshTotalPanel, because it creates the four value labels.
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

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.FoodCostEntry;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class FoodCostPanel extends AbstractReportPanel {

    /**
     * Six header labels; their count sets how many String-typed columns the table model declares.
     */
    public static final String[] columns = {LangRoAll.produs, "Pret vanzare", "Costuri", "Valoare vanzare", "Food cost %", "Adaos %"};

    private ReportInterface reportInterface;

    Hashtable printCriteria = new Hashtable();

    /**
     * Filled only by computeTotals and read right after it by refreshTotalPanel.
     */
    private float totalCosturi;
    private float totalVanzare;
    private float costMediu;
    private float adaosMediu;


    /**
     * Created in buildTotalPanel; they are null until that method runs.
     */
    JLabel totalCostLabel;
    JLabel totalVzLabel;
    JLabel costMediuLabel;
    JLabel adaosMediuLabel;


    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        return result;
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        String text = ro.ixsanix.print.PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(text);
    }

    public Vector getResult(Hashtable params) {

        return new Vector();
    }

    public void writeExcel(File toWrite) {
        try {
            ExcelUtils.writeExcel(toWrite, data, new FoodCostExcelProcessor(this), printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public String getName() {
        return "Food cost";
    }

    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new FoodCostTableModel(this));

        return tm;
    }

    public JPanel buildTotalPanel() {
        JPanel retValue = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new java.awt.Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        // Places label and value pairs side by side in one row, using grid columns 0 to 7.
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;

        retValue.add(new JLabel("Costuri"), gbc);

        ++gbc.gridx;

        totalCostLabel = new JLabel("");
        retValue.add(totalCostLabel, gbc);

        ++gbc.gridx;

        retValue.add(new JLabel(LangRoAll.vanzari), gbc);

        ++gbc.gridx;

        totalVzLabel = new JLabel("");
        retValue.add(totalVzLabel, gbc);

        ++gbc.gridx;
        retValue.add(new JLabel("Food cost mediu"), gbc);

        ++gbc.gridx;
        costMediuLabel = new JLabel("");
        retValue.add(costMediuLabel, gbc);

        ++gbc.gridx;
        retValue.add(new JLabel("Adaos mediu"), gbc);

        ++gbc.gridx;
        adaosMediuLabel = new JLabel("");
        retValue.add(adaosMediuLabel, gbc);

        return retValue;
    }

    /**
     * Sums costs and sales as floats, then food cost % = costs / sales * 100 and markup % = (sales
     * / costs - 1) * 100. For example, costs 30 and sales 120 give 25 and 300. Because this is
     * float division, zero sales with positive costs gives Infinity, and an empty vector, which
     * makes both sums 0, gives NaN for both averages. Every element must be a FoodCostEntry.
     */
    private void computeTotals(Vector data) {
        this.totalCosturi = 0;
        this.totalVanzare = 0;
        this.costMediu = 0;
        this.adaosMediu = 0;

        for (FoodCostEntry entry : (Vector<FoodCostEntry>) data) {
            totalCosturi += entry.getCosturi();
            totalVanzare += entry.getVanzare();
        }

        costMediu = totalCosturi / totalVanzare * 100;
        adaosMediu = (totalVanzare / totalCosturi - 1) * 100;
    }

    public JPanel buildCustomParamsPanel() {
        return null;
    }

    public void refreshTotalPanel() {
        // Reads the rows from tm rather than from the data field, then writes all four labels.
        computeTotals(tm.getData());
        totalCostLabel.setText(Utils.getString2Decimals(totalCosturi));
        totalVzLabel.setText(Utils.getString2Decimals(totalVanzare));
        adaosMediuLabel.setText(Utils.getString2Decimals(adaosMediu));
        costMediuLabel.setText(Utils.getString2Decimals(costMediu));
    }

    public void doStuff() {
        // reportInterface stays null until this runs, which both print methods depend on.
        this.reportInterface = new FoodCostReportInterface(this);
    }

    public Comparator getComparatorForColumn(int column) {
        return null;
    }
}
