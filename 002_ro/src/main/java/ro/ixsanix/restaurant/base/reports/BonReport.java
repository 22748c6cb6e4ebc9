/*
 * Shows a single-column "Raport bonuri" report whose rows are strings taken unfiltered from
 * RestLogic.getBons(). The table model and the print description both treat each row object as a
 * String and show it whole. doStuff creates the ReportInterface that printPreview and printReport
 * hand to PrintLogic, so it has to run before either print call. Until then they receive null.
 */
package ro.ixsanix.restaurant.base.reports;

import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class BonReport extends AbstractReportPanel
{
    /**
     * Only doStuff assigns this, and both print methods read it.
     */
    private ReportInterface reportInterface;

    /**
     * Its length sets the column count for both the table model and the print description. One
     * entry means one column.
     */
    public static final String[] columns =
    { "Bon" };

    /**
     * Nothing in the class adds to this table, so printing always gets it empty through
     * getCriteria.
     */
    private Hashtable printCriteria = new Hashtable();

    /**
     * Returns a new empty table every time. The start and end dates do not change it, and
     * getResult does not read the criteria anyway.
     */
    public Hashtable buildCriteria(Date start, Date end)
    {
        return new Hashtable();
    }

    public JPanel buildCustomParamsPanel()
    {
        return null;
    }

    /**
     * The model gets one String column class per column name. It is stored in the inherited tm
     * field and also returned, so both refer to the same model.
     */
    public AbstractTM buildTableModel()
    {
        this.tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface()
        {

            public void setValueAt(Object value, int row, int column, Vector rowData)
            {

            }

            public boolean isCellEditable(int row, int column)
            {
                return false;
            }

            // Uses the row index to pick from rowData and ignores the column. Each element must be
            // a String, or the cast throws ClassCastException.
            public Object getValueAt(int row, int column, Vector rowData)
            {
                String s = (String) rowData.elementAt(row);
                return s;
            }
        });
        return this.tm;
    }

    public JPanel buildTotalPanel()
    {
        return null;
    }

    public String getName()
    {
        return "Raport bonuri";
    }

    /**
     * Ignores the criteria, so every call returns the full list from RestLogic.
     */
    public Vector getResult(Hashtable criteria)
    {
        return RestLogic.getInstance().getBons();
    }

    /**
     * Renders the current data and the print description to text, then previews that text. Both
     * steps go through PrintLogic.
     */
    public void printPreview()
    {
        String text = PrintLogic.getInstance().buildReportPdfText(this.data, reportInterface);
        PrintLogic.getInstance().printPreview(text);
    }

    public void printReport()
    {
        PrintLogic.getInstance().printReport(BonReport.this, reportInterface, this.data);

    }

    public void refreshTotalPanel()
    {

    }

    public DateSelectorInterface getDateSelector()
    {
        return null;
    }

    public void writeExcel(File f)
    {


    }

    public Comparator getComparatorForColumn(int index)
    {
        return null;
    }

    /**
     * Builds the print description used by both print methods. It must be called before printing,
     * because it is the only place reportInterface is set.
     */
    public void doStuff()
    {
        reportInterface = new ReportInterface()
        {

            public int getColumnCount()
            {
                return columns.length;
            }

            public int getColumnSize(int i)
            {
                // Every column gets the same size of 1.
                return 1;
            }

            public String getColumnName(int i)
            {
                return columns[i];
            }

            public String getTotal(int i)
            {
                return "";
            }

            public String getReportTitle()
            {
                return getName();
            }

            public Hashtable getCriteria()
            {
                // Returns the shared printCriteria table, which stays empty.
                return printCriteria;
            }

            public boolean isLandscape()
            {
                return true;
            }

            // Each data row is shown as one whole string, whatever column is asked for.
            public String getCellContent(Object data, int column)
            {
                return (String) data;
            }
        };

    }

}
