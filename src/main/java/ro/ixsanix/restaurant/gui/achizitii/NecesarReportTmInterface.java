/*
 * Read-only table adapter that maps a NecesarReportEntry row to the five report columns, returning
 * the three quantities as strings from Utils.getString2Decimals.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import java.util.Vector;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class NecesarReportTmInterface implements TmInterface{
	final AchizitiiNecesarReport report;

	
	NecesarReportTmInterface(AchizitiiNecesarReport report) {
		this.report = report;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void setValueAt(Object value, int row, int column, Vector data) {
	}

	public Object getValueAt(int row, int column, Vector data) {
		NecesarReportEntry entry = (NecesarReportEntry) data.elementAt(row);

		switch(column){
			case 0: 	return entry.getProdus();
			case 1: 	return entry.getUm();
			case 2: 	return Utils.getString2Decimals(entry.getNecesar());
			case 3: 	return Utils.getString2Decimals(entry.getExistent());
			case 4: 	return Utils.getString2Decimals(entry.getDeAchizitionat());
		}

		// Column indexes outside 0 to 4 yield null.
		return null;
	}

}
