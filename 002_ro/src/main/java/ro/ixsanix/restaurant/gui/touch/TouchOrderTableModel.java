/*
 * Shows a list of Sale objects as a read-only Swing table with four text columns: serving order,
 * product with optional preparation mode, quantity, and total with two decimals. The model holds
 * the caller's Vector by reference. updateTable swaps in a new Vector and fires a full refresh,
 * while addSale appends to the current one and fires a single-row insert. getAllSales returns that
 * same Vector, and getTotal sums the total of every sale in it.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchOrderTableModel extends AbstractTableModel implements ColumnSizeProvider
{

    protected String _columnNames[] =
    {LangRoAll.servire, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare};

    protected Class _columnTypes[] =
    {String.class, String.class, String.class, String.class};

    protected Vector _sales = null;

    public TouchOrderTableModel()
    {
        _sales = new Vector();
    }

    public void updateTable(Vector data)
    {
        if (data == null)
        {
            // Null is rejected here, so after construction _sales can only become null if a
            // subclass assigns it directly.
            throw new NullPointerException("data might not be null");
        }

        _sales = data;
        fireTableDataChanged();

    }

    public void clear()
    {
        updateTable(new Vector());
    }

    public int getColumnCount()
    {
        return _columnNames.length;
    }

    public int getRowCount()
    {
        if (null == _sales)
        {
            return 0;
        }

        return _sales.size();
    }

    public Object getValueAt(int a_nRow, int a_nCol)
    {
        if (_sales == null)
            return null;
        // An out-of-range row or column gives a null cell instead of an exception.
        if (a_nRow >= _sales.size() || a_nRow < 0 || (a_nCol < 0) || (a_nCol >= _columnNames.length))
            return null;
        String s = "";
        Sale sale = (Sale) _sales.elementAt(a_nRow);

        switch (a_nCol)
        {
            case 0:
                int idServire = sale.getIdServire();
                String ordineServireName = "";
                // An id of -1 means no serving order, so the cell stays empty and RestLogic is not
                // queried.
                if (idServire != -1)
                {
                    ordineServireName = RestLogic.getInstance().getOrdineServireName(idServire);
                }
                s += ordineServireName;
                break;
            case 1:
                String productName = sale.getProductName();
                String modPrep=sale.getModPreparare();
                // The preparation mode is added in parentheses only when Validators.correctString
                // accepts it. For example, "Soup" with "hot" gives "Soup (hot)".
                if (Validators.correctString(modPrep)){
                    productName+=" ("+modPrep+")";
                }
                s += productName;
                break;
            case 2:
                s += sale.getQuantity();
                break;
            case 3:
                s += Utils.getString2Decimals(sale.getTotal());
                break;
        }

        return s;
    }

    public Sale getEntryAtRow(int row)
    {
        // Unlike getValueAt, this does no bounds check, so Vector.elementAt throws for an invalid
        // row.
        return (Sale) _sales.elementAt(row);
    }

    public boolean isCellEditable(int nRow, int nCol)
    {
        return false;
    }

    public Class getColumnClass(int c)
    {
        if (c >= _columnTypes.length)
            return String.class;

        return _columnTypes[c];
    }

    public void setValueAt(Object aValue, int aRow, int aColumn)
    {
    }

    public String getColumnName(int column)
    {
        if (column >= _columnNames.length)
            return "";
        return _columnNames[column];
    }

    public float getTotal()
    {
        // Totals are added up as float, so the sum can carry float rounding.
        float val = 0;
        for (Iterator iter = _sales.iterator(); iter.hasNext();)
        {
            Sale s = (Sale) iter.next();
            val += s.getTotal();
        }
        return val;
    }

    public void addSale(Sale sale)
    {
        _sales.add(sale);
        // add appends, so the new sale is always the last row.
        int index = getRowCount() - 1;
        fireTableRowsInserted(index, index);
    }

    /**
     * 
     * @return - vectorul din care se mapeaza datele pe tabel
     */
    public Vector getAllSales()
    {
        return _sales;
    }

    /**
     * Sterge o inregistrare daca aceasta e temporara
     *
     */
    public void removeTempSale(Sale sale)
    {
        // Only sales whose isEmpty returns true are removed, and no table event is fired here.
        if (sale.isEmpty())
        {
            _sales.remove(sale);
        }
    }

    /**
     * @see ro.ixsanix.utils.gui.table.ColumnSizeProvider#getColumnSize(int)
     */
    public int getColumnSize(int nColumn)
    {
        // Column 1 (product) reports 4 and every other column reports 1.
        switch(nColumn)
        {
            case 1:
                return 4;
            default:
                return 1;
        }
    }
}
