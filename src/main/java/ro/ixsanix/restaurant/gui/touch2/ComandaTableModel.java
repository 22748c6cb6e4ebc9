/*
 * Backs a read-only Swing table of order sales. A Vector of Sale objects is replaced as a whole
 * through updateTable or clear, or grown one row at a time by addSale, and each row is shown as
 * four text columns: serving, product, quantity and value. Each of these changes fires the
 * matching AbstractTableModel event so the view repaints. getTotal sums the same vector the table
 * shows, and getAllSales returns that vector itself, so changes made through it fire no events.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ComandaTableModel extends AbstractTableModel
	implements ColumnSizeProvider {

    /**
     * Headers come from the language constants, and their count sets getColumnCount as well as the
     * bound checked in getValueAt and getColumnName.
     */
    protected String[] _columnNames = {LangRoAll.servire, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare};

    //does not change
    protected Class[] _columnTypes = {String.class,String.class,
				      String.class,String.class
				      };

    protected Vector _sales = null;

    public ComandaTableModel(){
	    super();
	    _sales = new Vector();
    }

    /**
     * Keeps the caller's vector itself rather than a copy, and rejects null so the row methods
     * always have a list to read.
     */
    public void updateTable(Vector newSales){
	if (newSales == null){
	    throw new NullPointerException("data might not be null");
	}
	_sales = newSales;
	fireTableDataChanged();
    }

    public void clear(){
	updateTable(new Vector());
    }

    public int getColumnCount() {
	return _columnNames.length;
    }


    public int getRowCount() {
	if (_sales == null){
	    return 0;
	}
	else{
	    return _sales.size();
	}
    }

    public Object getValueAt(int row, int col) {
	if (_sales == null){
	    return null;
	}

	if (row > _sales.size() || row < 0 ||
	    col < 0 || col >= _columnNames.length){
	    return null;
	}

	String rez = "";
	Sale s = (Sale)_sales.elementAt(row);
	switch(col){

	    case 0: // serv
		int idServire = s.getIdServire();
		String servName = "";

		// An id of -1 means no serving is assigned, so the column stays blank and RestLogic is
		// never asked for a name.
		if (idServire != -1){
		    servName = RestLogic.getInstance().getOrdineServireName(idServire);
		}

		rez += servName;
		break;

	    case 1: // produs + moddpreparare
		String prodName = s.getProductName();
		String mod = s.getModPreparare();
		// For example, product Soup with preparation mode hot shows as "Soup (hot)", while a mode
		// that fails the validator leaves just the name.
		if (Validators.correctString(mod)){
		    prodName += " (" + mod +")";
		}
		rez += prodName;
		break;
	    case 2: // qty
		rez += s.getQuantity();
		break;
	    case 3: // val
		float total = s.getTotal();
		rez += Utils.getString2Decimals(total);
		break;

	}
	return rez;
    }


    public Sale getEntryAtRow(int row){
	return (Sale)_sales.elementAt(row);
    }


    public boolean isCellEditable(int row, int col) {
       return false;
    }

     public Class getColumnClass(int c) {
	if (c >= _columnTypes.length){
	    return String.class;
	}
	else{
	    return _columnTypes[c];
	}
    }

    public void setValueAt(Object value, int row, int col) {
         //do nothing
    }

    public String getColumnName(int column) {

	if (column >= _columnNames.length){
	    return "";
	}
	else{
	    return _columnNames[column];
	}
    }

    public float getTotal(){
	float total = 0f;

	for (Iterator it = _sales.iterator(); it.hasNext();){
	    Sale s = (Sale)it.next();
	    total += s.getTotal();
	}
	return total;
    }

    /**
     * Asigura adaugarea unei vanzari, fara sa tina cont de celelalte
     */
    public void addSale(Sale s){
	_sales.add(s);
	// The new sale is appended at the end, so with 3 rows after adding, only row 2 is reported as
	// inserted.
	int row = getRowCount() -1;
		fireTableRowsInserted(row,row);
    }

    public Vector getAllSales(){
	return _sales;
    }

    /**
     * Removes the entry at row only when s reports itself empty; otherwise the list is left
     * unchanged.
     */
    public void removeTempSale(Sale s, int row){
	if (s.isEmpty()){
	    _sales.remove(row);
	}
    }


    /**
     * The product column gets 7 and every other column gets 1.
     */
    public int getColumnSize(int pos)
    {
        switch(pos){

            case 1:
                return 7;

            default:
                return 1;
        }
    }


}
