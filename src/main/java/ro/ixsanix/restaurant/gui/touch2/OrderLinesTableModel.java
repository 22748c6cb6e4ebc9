/*
 * A read-only Swing table model over a Vector of Sale lines, showing each line as four text
 * columns: serving-order name, product name with its preparation label, quantity, and total with
 * two decimals. setRows replaces the whole row list and fires a data-changed event. addLine
 * appends one row and fires an insert event. getRows hands out the same Vector the model reads, so
 * a caller that changes it changes the table. The model also sums line totals and reports a size
 * number for each column.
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

/**
 * Modelul de tabela pentru produsele din comanda
 * 
 */
public class OrderLinesTableModel extends AbstractTableModel implements ColumnSizeProvider {
	/**
	 * Column positions must match the switch cases in getValueAt.
	 */
	protected String[] columnNames = { LangRoAll.servire, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare };

	protected Class[] columnClasses = { String.class, String.class, String.class, String.class };

	protected Vector rows = null;

	public OrderLinesTableModel() {
		rows = new Vector();
	}
	
	/**
	 * The vector is stored as given, so caller and model share it from then on; a null argument
	 * throws.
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

	public Object getValueAt(int row, int column) {
		if (rows == null) {
			return null;
		}
		// Out-of-range cells yield null instead of throwing.
		if (row >= rows.size() || row < 0
				|| column < 0 || column >= columnNames.length) {
			return null;
		}
		String value = "";
		Sale line = (Sale) rows.elementAt(row);
		switch (column) {
		case 0: {
			int ordine = line.getIdServire();
			String ordinename = "";
			// An id of -1 means no serving order, so the cell stays empty and RestLogic is not
			// asked for a name.
			if (ordine != -1) {
				ordinename = RestLogic.getInstance().getOrdineServireName(ordine);
			}
			value += ordinename;
		}
		break;
		case 1: {
			String line2 = line.getProductName();
			String label = line.getModPreparare();
			// A valid preparation label is appended in parentheses, for example product "Soup"
			// with label "hot" becomes "Soup (hot)".
			if (Validators.correctString(label)) {
				line2 += " (" + label + ")";
			}
			value += line2;
			}
			break;
		case 2:
			// Appending to the empty string turns the numeric quantity into its text form.
			value += line.getQuantity();
			break;
		case 3:
			value += Utils.getString2Decimals(line.getTotal());
			break;
		}

		return value;
	}

	public Sale getLineAt(int row) {
		return (Sale) rows.elementAt(row);
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Class getColumnClass(int column) {
		if (column >= columnClasses.length) {
			return String.class;
		}
		return columnClasses[column];
	}

	public void setValueAt(Object o, int row, int col) {
	}

	public String getColumnName(int column) {
		if (column >= columnNames.length) {
			return "";
		}
		return columnNames[column];
	}

	public float getTotalValue() {
		float amount = 0f;
		// An empty row list gives 0; for example, totals 10.5 and 4.25 sum to 14.75, held as a
		// float.
		for (Iterator i = rows.iterator(); i.hasNext();) {
			float price = ((Sale) i.next()).getTotal();
			amount += price;
		}
		return amount;
	}
	
	public void addLine(Sale line) {
		rows.add(line);
		// The new line sits at the last index, for example at index 3 when there were three rows
		// before.
		int row = getRowCount() - 1;
		fireTableRowsInserted(row, row);
	}
	
  public Vector getRows() {
  	return rows;
  }
  
	public void removeLine(Sale line, int row) {
		// The row argument, not the line's own position, picks which element is removed; the line
		// only decides whether any removal happens.
		if (line.isEmpty()) {
			rows.remove(row);
		}
	}

  public int getColumnSize(int column) {
	  switch (column) {
		  // The product column gets 7 and the other three columns get 1 each, so it is reported as
		  // the largest.
		  case 1: return 7;
		  default: return 1;
		}
  }

}
