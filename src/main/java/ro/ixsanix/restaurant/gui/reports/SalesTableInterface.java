/*
 * Read-only table adapter mapping a SalesEntry row onto the eight sales columns. Numeric columns
 * return Float objects, unlike the formatted strings SalesReportInterface prints. A null row or an
 * unknown column yields null.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.utils.gui.table.TmInterface;

class SalesTableInterface implements TmInterface {

	public void setValueAt(Object val, int row, int col, Vector data) {
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Object getValueAt(int row, int col, Vector data) {
		SalesEntry entry = (SalesEntry)data.elementAt(row);
		if (entry == null) return null;
		switch (col) {
			case 0:
				return entry.getDataOra();
			case 1:
				return entry.getCategory();
			case 2:
				return entry.getSubcategory();
			case 3:
				return entry.getProduct();
			case 4:
				return new Float(entry.getQuantity());
			case 5:
				return new Float(entry.getPrice());
			case 6:
				return new Float(entry.getTotalValue());
			case 7:
				return entry.getPromotion();
			default:
				return null;
		}
	}

	SalesTableInterface(SalesReport report) {
		this.report = report;
	}

	final SalesReport report;
}
