/*
 * Read-only Swing table model that shows a Vector of Sale objects in four string columns: serving
 * order, product, quantity and value. Subclasses may supply MessageFormat templates for the last
 * three; when a template is null, the column falls back to plain text. The Vector is swapped whole
 * by updateTable or appended to by addSale, and getAllSales returns that same instance, so callers
 * share it. Total and discount are computed over the current list.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

public abstract class ComandaTableModel extends AbstractTableModel
{
    /**
     * getColumnName returns "" for any index past these headers.
     */
    protected String[] _columnNames = {LangRoAll.servire, LangRoAll.produs, LangRoAll.cantitate,
            LangRoAll.valoare};

    protected Class[] _columnTypes = {String.class, String.class, String.class, String.class};

    /**
     * Holds Sale elements only; getValueAt and getEntryAtRow cast without checking.
     */
    protected Vector _sales = null;

    /**
     * The product template receives name, preparation text and price text; quantity receives the
     * new and marked quantities; value receives the total.
     */
    public abstract MessageFormat getProductLineHtml();

    public abstract MessageFormat getQtyHtml();

    public abstract MessageFormat getValueHtml();

    public ComandaTableModel()
    {
        super();

        _sales = new Vector();
    }

    /**
     * Null is rejected, and the given Vector is used as is, not copied.
     */
    public void updateTable(Vector data)
    {
        if (data == null)
        {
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
        if (_sales == null)
        {
            return 0;
        }
        return _sales.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (_sales == null)
        {
            return null;
        }

        // Out-of-range cells yield null instead of throwing.
        if (rowIndex >= _sales.size() || rowIndex < 0 || columnIndex < 0
                || columnIndex >= _columnNames.length)
        {
            return null;
        }
        String result = "";
        Sale sale = (Sale) _sales.elementAt(rowIndex);

        switch (columnIndex)
        {
        case 0: // ordine servire

            int idServire = sale.getIdServire();
            String servireName = "";

            // An idServire of -1 means no serving order and shows an empty string.
            if (idServire != -1)
            {
                servireName = RestLogic.getInstance().getOrdineServireName(idServire);
            }
            result += servireName;

            break;
        case 1: // descriere

            String productName = sale.getProductName();
            String modPreparare = sale.getModPreparare();

            MessageFormat productFormat = getProductLineHtml();

            if (productFormat != null)
            {
                // An invalid preparation value is passed to the template unchanged, and a valid
                // one is wrapped as " (x)"; the price is two-decimal text in parentheses.
                String modPreparareText = modPreparare;
                if (Validators.correctString(modPreparare))
                {
                    modPreparareText = " (" + modPreparare + ")";
                }

                String priceText = " (" + Utils.getString2Decimals(sale.getPrice()) + ")";

                result = Utils.getTranslation(productFormat, productName, modPreparareText,
                        priceText);
            }
            else
            {
                if (Validators.correctString(modPreparare))
                {
                    productName = productName + " (" + modPreparare + ")";
                }

                result += productName;
            }
            break;

        case 2: // Qty
        {
            MessageFormat msgQty = getQtyHtml();

            if (msgQty != null)
            {
                // The template gets both quantities as three-decimal text; without a template,
                // only getQuantity is shown.
                result = Utils.getTranslation(msgQty, Utils.getString3Decimals(sale
                        .getCantitateNoua()), Utils.getString3Decimals(sale.getCantitateMarcata()));
            }
            else
            {
                result += sale.getQuantity();
            }

        }
            break;

        case 3: // Value
            MessageFormat msgValue = getValueHtml();

            if (msgValue != null)
            {
                result = Utils.getTranslation(msgValue, Utils.getString2Decimals(sale.getTotal()));
            }
            else
            {
                result += Utils.getString2Decimals(sale.getTotal());
            }
            break;

        }
        return result;
    }

    public Sale getEntryAtRow(int row)
    {
        // No bounds check, so a bad row throws from Vector.elementAt.
        return (Sale) _sales.elementAt(row);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    public Class getColumnClass(int columnIndex)
    {
        if (columnIndex >= _columnTypes.length)
        {
            return String.class;
        }
        return _columnTypes[columnIndex];
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // do nothing
    }

    public String getColumnName(int columnIndex)
    {
        if (columnIndex >= _columnNames.length)
        {
            return "";
        }
        return _columnNames[columnIndex];
    }

    public double getTotal()
    {
        // Delegates to RestLogic over the whole current list.
        return RestLogic.computeTotalForSales(_sales);
    }

    public void addSale(Sale sale)
    {
        // Appends to the shared Vector and notifies listeners of the new last row.
        _sales.add(sale);
        int lastRow = getRowCount() - 1;
        fireTableRowsInserted(lastRow, lastRow + 1);
    }

    public Vector getAllSales()
    {
        return _sales;
    }

    public void removeTempSale(Sale entry, int index)
    {
        // Removes the row only when the sale reports empty; no table event is fired, so the caller
        // must refresh the view.
        if (entry.isEmpty() == true)
        {
            _sales.remove(index);
        }
    }

    /**
     * @return reducerile acordate
     */
    public double getDiscount()
    {
        // Sums per-unit discount times marked quantity, so a discount of 2.0 on 3 marked units
        // adds 6.0.
        double result = 0.0;
        Iterator iter = _sales.iterator();

        while (iter.hasNext())
        {
            Sale element = (Sale) iter.next();
            result += element.getDiscount() * element.getCantitateMarcata();
        }
        return result;
    }
}
