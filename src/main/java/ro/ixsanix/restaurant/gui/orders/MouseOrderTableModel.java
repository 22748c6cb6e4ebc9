/*
 * Read-only table model for an order's sales. It has three text columns: product with preparation
 * mode, quantity and value. The rows are a Vector of Sale held by reference. updateTable swaps the
 * whole vector and fires a full refresh, while addSale and removeTempSale change it in place.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MouseOrderTableModel extends AbstractTableModel implements ColumnSizeProvider {

    public final static String _columnNames[] =  {LangRoAll.produs,LangRoAll.cantitate,LangRoAll.valoare};


    /**
     * Every column is reported as String, because getValueAt formats each value into text.
     */
    public final static Class _columnTypes[] = { String.class,String.class,String.class};
    protected Vector _sales = null;


    public MouseOrderTableModel() {
        _sales = new Vector();
    }

    /**
     * The given vector is kept as is and not copied, so later changes by the caller show up in the
     * model.
     */
    public void updateTable(Vector sales) {
        if (sales == null) {
            throw new NullPointerException("data might not be null");
        }
        _sales = sales;
        fireTableDataChanged();
    }
    public void clear() {
        updateTable(new Vector());
    }

    public int getColumnCount() {
        return _columnNames.length;
    }
    public int getRowCount() {
        // _sales starts as an empty vector and updateTable rejects null, so this guard only
        // matters if a subclass sets the field to null.
        if (_sales == null) {
            return 0;
        }
        return _sales.size();
    }
    public Object getValueAt(int row, int column) {
        if (_sales == null) return null;
        if (row > _sales.size() || row < 0 || column < 0 ||
            column >= _columnNames.length
            ) {
            return null;
        }
        // Each element must be a Sale, or this cast throws.
        Sale sale = (Sale)_sales.elementAt(row);

        String resp = "";
        switch(column) {
        case 0: {
	        resp = sale.getProductName();
	        String modPrep = sale.getModPreparare();
	        // The preparation mode is added in brackets only when Validators.correctString accepts
	        // it. For example, "Ciorba" with mode "fara smantana" shows as "Ciorba (fara
	        // smantana)".
	        if (Validators.correctString(modPrep)) {
		        resp += " ("+modPrep+")";
	        }
	        break;
        }
        case 1: resp = resp + sale.getQuantity();
            break;
        // The value is the sale's total, formatted by Utils.getString2Decimals.
        case 2: resp = resp + Utils.getString2Decimals(sale.getTotal());
            break;
        }
        return resp;
    }
    /**
     * No range check, so an index outside the vector throws from elementAt.
     */
    public Sale getEntryAtRow(int row) {
        return (Sale)_sales.elementAt(row);
    }


    public boolean isCellEditable(int row, int column) {
        return false;
    }



    public Class getColumnClass(int column) {
        // Any column past the defined ones is reported as String.
        if (column >= _columnTypes.length) return String.class;
        return _columnTypes[column];
    }


    /**
     * Edits are ignored; isCellEditable already returns false for every cell.
     */
    public void setValueAt(Object aValue,int row, int column) {

    }

    public String getColumnName(int column) {
        if (column >= _columnNames.length) return "";
        return _columnNames[column];
    }

    /**
     * Adds up each sale's total as a float; an empty order gives 0.
     */
    public float getTotal() {
        float resp = 0.0f;
        Iterator iter = _sales.iterator();
        while (iter.hasNext()) {
            Sale element = (Sale) iter.next();
            resp += element.getTotal();
        }
        return resp;
    }

    public void addSale(Sale sale) {
        _sales.add(sale);

        // The event starts at the index of the sale just appended.
        int size = getRowCount();
        fireTableRowsInserted(size-1, size);
    }

    /**
     * The live vector, so changes made through it skip the change events.
     */
    public Vector getAllSales() {
        return _sales;
    }

    public void removeTempSale(Sale sale) {
        // Only a sale reporting isEmpty is removed. No event is fired, so the caller must refresh
        // the view.
        if  (sale.isEmpty()) {
            _sales.remove(sale);
        }
    }


    public int getColumnSize(int col) {
        switch ( col ) {
        case 0:
            // The product-name column gets weight 4 and every other column 1.
            return 4;  //product name
        default: return 1;
        }
    }
}
