/*
 * Holds one period's total, VAT and per-category amounts, with the category amounts kept in column
 * order after the three fixed columns.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Vector;

public class InvoicedCollectedEntryCategorii {
	private String period;
	private Vector values;
	private float total, tva;
	
	public InvoicedCollectedEntryCategorii(String period, float total, float tva, Vector values) {
		this.period = period;
		this.total = total;
		this.tva = tva;
		this.values = values;
	}

	/**
	 * Each element must be a Float; index 0 is the first category column, and an index past the
	 * vector's size throws.
	 */
	public float getValue(int index) {
		return ((Float) values.elementAt(index)).floatValue();
	}
	
	public float getTotal() {
		return total;
	}

	public float getTva() {
		return tva;
	}
	
	public String getPeriod() {
		return period;
	}
	
}
