/*
 * Swing table model for order lines where each row is a Sale shown as product label, quantity and
 * two-decimal total, all as strings. The rows Vector is held by reference: setRows keeps the
 * caller's vector and getRows returns it, so outside edits change the model without firing table
 * events.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Read-only Swing model for order lines, one Sale per row, showing product, quantity and value
 * as strings.
 */
public class OrderLinesTableModel extends AbstractTableModel implements ColumnSizeProvider {
    /**
     * Column order here must match the switch cases in getValueAt.
     */
    protected String[] columnNames  = { LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare };
    protected Class[]  columnClasses = { String.class, String.class, String.class };

    protected Vector   rows         = null;

    public OrderLinesTableModel() {
        rows = new Vector();
    }

    /**
     * Replaces the whole data set and fires a full refresh; null is rejected so later calls can
     * iterate rows safely.
     */
    public void setRows(Vector rows) {
        if (rows == null) {
            throw new NullPointerException("data might not be null");
        }
        this.rows = rows;
        fireTableDataChanged();
    }

    public void clear() {
        setRows(new Vector());
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        if (rows == null) {
            return 0;
        }
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        if (rows == null) {
            return null;
        } else if ((rowIndex >= rows.size()) || rowIndex < 0 || columnIndex < 0 || columnIndex >= columnNames.length) {
            return null;
        }
        String str = "";
        Sale gs = (Sale) rows.elementAt(rowIndex);
        switch (columnIndex) {
        case 0:
            String produsLbl = gs.getProductName();
            String label = gs.getModPreparare();
            // The preparation mode is appended in parentheses when it passes the validator, e.g.
            // "Pizza" with "picant" becomes "Pizza (picant)".
            if (Validators.correctString(label)) {
                produsLbl += " (" + label + ")";
            }
            str += produsLbl;
            break;
        case 1:
            str += gs.getQuantity();
            break;
        case 2:
            str += Utils.getString2Decimals(gs.getTotal());
            break;
        }

        return str;
    }

    /**
     * No bounds check; Vector.elementAt throws ArrayIndexOutOfBoundsException for a bad index.
     */
    public Sale getRow(int rowIndex) {
        return (Sale) rows.elementAt(rowIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public Class getColumnClass(int index) {
        if (index >= columnClasses.length) {
            return String.class;
        }
        return columnClasses[index];
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    public String getColumnName(int column) {
        if (column >= columnNames.length) {
            return "";
        }
        return columnNames[column];
    }

    /**
     * Sums every row's total in float; an empty model gives 0.
     */
    public float getTotalValue() {
        float totalValue = 0;
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Sale element = (Sale) iter.next();
            totalValue += element.getTotal();
        }
        return totalValue;
    }

    public void addRow(Sale prod) {
        rows.add(prod);
        // The new row is always last, so the insert event covers just that index.
        int lastRow = getRowCount() - 1;
        fireTableRowsInserted(lastRow, lastRow);
    }

    public Vector getRows() {
        return rows;
    }

    /**
     * Removes the element at index only when the given row reports isEmpty; row and index are not
     * checked against each other.
     */
    public void removeRow(Sale row, int index) {
        if (row.isEmpty()) {
            rows.remove(index);
        }
    }

    /**
     * Column 0, the product, returns 7 and every other column returns 1.
     */
    public int getColumnSize(int col) {
        switch (col) {
        case 0:
            return 7;
        default:
            return 1;
        }
    }

}
