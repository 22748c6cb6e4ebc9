/*
 * Production report panel: buildCriteria turns a start and stop date into the criteria that
 * getResult passes to RestLogic.getRaportProductie, and keeps formatted copies of the same dates
 * for writeExcel. updateTotals treats the rows as RaportProductieEntry objects and sums their
 * with-VAT value into one label. doStuff must run before printing, since it creates the report
 * layout that printPreview and printReport pass to PrintLogic. buildTotalPanel must run before
 * updateTotals, which writes into the label that buildTotalPanel creates.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportProductiePanel extends AbstractReportPanel
{

    /**
     * Holds the formatted start and stop strings for writeExcel; only buildCriteria fills it, so
     * an export before any search passes it empty.
     */
    Hashtable	printCriteria	= new Hashtable();

    protected DoubleClicked action;

    /**
     * @param action
     *            the action to set
     */
    public void setAction(DoubleClicked action)
    {
        this.action = action;
    }

    public Hashtable buildCriteria(Date start, Date stop)
    {
        Hashtable ret = new Hashtable();
        ret.put(Constants.START_KEY, start);
        ret.put(Constants.STOP_KEY, stop);

        // The raw Date objects go to the query, while these strings, formatted down to seconds,
        // are what writeExcel hands to ExcelUtils; each call overwrites the previous pair.
        printCriteria.put(Constants.START_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        printCriteria.put(Constants.STOP_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        return ret;
    }

    public static final String[] columns = { "Nr prod", LangRoAll.data, LangRoAll.produs, "Cant", "Pret vz cu tva",
            LangRoAll.valoare };

    public JPanel buildCustomParamsPanel()
    {
        return null;
    }

    @Override
    public AbstractTM buildTableModel()
    {
        // The type list comes from Utils.getStringClass, sized to columns.length, which is six
        // here.
        Class[] types = Utils.getStringClass(columns.length);
        tm = new AbstractTM(columns, types, new RaportProductieTableModel(this));
        return tm;
    }

    JLabel	valProdCuTvaLabel;

    @Override
    public JPanel buildTotalPanel()
    {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1d;
        c.weighty = 1d;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;

        ret.add(new JLabel("Total valoare cu tva"), c);
        c.gridx++;
        valProdCuTvaLabel = new JLabel("");
        ret.add(valProdCuTvaLabel, c);
        return ret;
    }

    public String getName()
    {
        return "Raport productie";
    }

    public Vector getResult(Hashtable criteria)
    {
        return RestLogic.getInstance().getRaportProductie(criteria);
    }

    private ReportInterface	reportInterface;

    public void printPreview()
    {
        String text = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(text);
    }

    public void printReport()
    {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void refreshTotalPanel()
    {
        updateTotals(data);
    }

    /**
     * Running total that every call to updateTotals rebuilds from zero.
     */
    private float	valProdCuTva;

    public void updateTotals(Vector data)
    {
        // Resetting first keeps repeated refreshes from adding onto the last sum; for two entries
        // of 12.5 and 7.25 the total becomes 19.75, which Utils.getString2Decimals then formats
        // for the label.
        valProdCuTva = 0f;
        for (Iterator iterator = data.iterator(); iterator.hasNext();)
        {
            RaportProductieEntry entry = (RaportProductieEntry) iterator.next();
            valProdCuTva += entry.getValoareCuTva();
        }
        // valProdCuTvaLabel is created only in buildTotalPanel, so that method must have run
        // before this line.
        valProdCuTvaLabel.setText(Utils.getString2Decimals(valProdCuTva));
    }

    @Override
    public void writeExcel(File toFile)
    {
        // Write and I/O failures are logged and swallowed, so the caller gets no signal that the
        // file was not written.
        try
        {
            ExcelUtils.writeExcel(toFile, data, new RaportProductieExcelProcessor(this), printCriteria);
        }
        catch (WriteException exc)
        {
            Logger.logException(this, exc);
        }
        catch (IOException exc)
        {
            Logger.logException(this, exc);
        }

    }

    @Override
    public void doStuff()
    {
        // reportInterface stays null until this runs, and both printPreview and printReport pass
        // it to PrintLogic.
        reportInterface = new RaportProductieReport(this);

        // Mouse events on the inherited table go to EntryActionMenu, which receives this panel.
        table.addMouseListener(new EntryActionMenu(this));
    }

    public Comparator getComparatorForColumn(int column)
    {
        return null;
    }
}
