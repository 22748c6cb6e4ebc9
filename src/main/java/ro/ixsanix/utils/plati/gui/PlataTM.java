/*
 * Table model that shows payments as four text columns: type label, amount with two decimals,
 * details and formatted date-time. Each refresh converts the given PlataClinica objects into
 * PlataEntry rows, resolving the type label through the TipPlataProvider and formatting the
 * collection date once, then notifies listening tables. getAt exposes the row entries and getTotal
 * sums their amounts.
 */
package ro.ixsanix.utils.plati.gui;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.PlataClinica;
import ro.ixsanix.utils.plati.PlataEntry;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class PlataTM extends AbstractTableModel
{
    /**
     * Order must match the cases in getValueAt: index 0 type, 1 amount, 2 details, 3 date.
     */
    public static final String[] columns =
    { LangRoAll.modPlata, LangRoAll.suma, LangRoAll.detalii, "Data si ora" };

    private Vector data;
    private TipPlataProvider logic;

    public PlataTM(Vector data, TipPlataProvider logic)
    {
        // Set before setData, which needs it to look up type labels.
        this.logic = logic;
        setData(data);
    }

    public void refresh(Vector newData)
    {
        setData(newData);
        // Without this event, attached tables keep showing the old rows.
        fireTableDataChanged();
    }

    private void setData(Vector newData)
    {
        // A null list yields an empty model, so the row count is 0.
        if (newData != null)
        {
            data = new Vector();
            Iterator iter = newData.iterator();
            while (iter.hasNext())
            {
                PlataClinica element = (PlataClinica) iter.next();
                String tip = logic.getTipPlataById(element.getIdTipPlata()).getLabel();
                PlataEntry pe = new PlataEntry(element.getId(), tip, element.getSuma(),
                        Formatters.DATE_AND_TIME_FORMAT.format(element.getDataIncasare()),
                        element.getDetalii());
                data.add(pe);
            }
        }
        else
        {
            data = new Vector();
        }
    }

    public int getColumnCount()
    {
        return columns.length;
    }

    public int getRowCount()
    {
        return data.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Out-of-range cells give null instead of an exception.
        if (rowIndex >= data.size() || rowIndex < 0 || columnIndex < 0 || columnIndex >= columns.length)
            return null;

        PlataEntry entry = (PlataEntry) data.elementAt(rowIndex);

        switch (columnIndex)
        {
        case 0:
            return entry.getTipPlata();
        case 1:
            return Utils.getString2Decimals(entry.getSuma());
        case 2:
            return entry.getDetalii();
        case 3:
            return entry.getData();
        default:
            return null;
        }
    }

    public String getColumnName(int column)
    {
        return columns[column];
    }

    public PlataEntry getAt(int rowIndex)
    {
        if (rowIndex >= data.size() || rowIndex < 0)
            return null;

        return (PlataEntry) data.elementAt(rowIndex);
    }

    /**
     * Adds the raw amounts, not the rounded text shown in column 1; rows of 10.5 and 4.25 give
     * 14.75.
     */
    public double getTotal()
    {
        double result = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext())
        {
            PlataEntry element = (PlataEntry) iter.next();
            result += element.getSuma();
        }
        return result;
    }
}
