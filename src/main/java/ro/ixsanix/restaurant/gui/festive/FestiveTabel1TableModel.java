/*
 * Table model for Tabel 1. Column 0 is read-only, columns 1 to size hold one quantity per servire
 * item, and column size+5 holds the row's new price. An edit is written into the row entry and
 * saved through FestiveLogic, then the row is recomputed and redrawn. Displayed values come from
 * tabel1.getValueAtRow.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Vector;

import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.gui.table.TmInterface;

class FestiveTabel1TableModel implements TmInterface {
	
	final FestiveTabel1 tabel1;
	
	FestiveTabel1TableModel(FestiveTabel1 atabel1) {
		tabel1 = atabel1;
	}

	/**
	 * Value parsing comes before the column-0 check; a value that is not a number is ignored.
	 */
	public void setValueAt(Object value, int row, int col, Vector base) {
		String strValue = (String) value;
		float valueF;
		try {
			valueF = Float.parseFloat(strValue);
		} catch (NumberFormatException e) {
			return;
		}
		FestiveTabel1Entry entry = (FestiveTabel1Entry) base.elementAt(row);
		if (col == 0) return;
		int size = tabel1.servire.size();
		// With 3 servire items, columns 1 to 3 map to items 0 to 2 through col-1 and column 8 is
		// the price; columns 4 to 7 change nothing but still reach compute and the redraw.
		if (col <= size) {
			FestiveTabel1Bean bean = (FestiveTabel1Bean) entry.getItems().elementAt(col-1);
			bean.setCantitate(valueF);
			// The entry's current new price is sent along with the quantity, so the stored record
			// keeps the price in effect for this product.
			FestiveLogic.getInstance().updateTabel1(entry.getIdProdus(), bean.getIdServire(), tabel1.idEvent, valueF, entry.getPretNou());
		} else if (col == size + 5) {
			entry.setPretNou(valueF);
			FestiveLogic.getInstance().updatePret(tabel1.idEvent, entry.getIdProdus(), valueF);
		}
		entry.compute();
		tabel1.tm.fireTableRowsUpdated(row, row);
	}

	public boolean isCellEditable(int row, int col) {
		if (col == 0) return false;
		int size = tabel1.servire.size();
		if (col <= size) {
			return true;
		} else if (col == size + 5) {
			return true;
		} 
		return false;
	}

	public Object getValueAt(int row, int col, Vector base) {
		FestiveTabel1Entry bean = (FestiveTabel1Entry) base.elementAt(row);
		return tabel1.getValueAtRow(bean, col);
	}

}
