/*
 * Holds one period's invoiced and collected amounts together with the collected share as a
 * percentage, fixed at construction.
 */
package ro.ixsanix.contabilitate.gui;

public class InvoicedCollectedEntry {
	private float invoiced, collected, ratio;
	private String period;
	
	public InvoicedCollectedEntry(float invoiced, float collected, String period) {
		this.invoiced = invoiced;
		this.collected = collected;
		this.period = period;
		// Float division: invoiced 200 and collected 50 give 25; an invoiced amount of 0 yields
		// Infinity or NaN, not an exception.
		this.ratio = 100*collected/invoiced;
	}

	public float getInvoiced() {
		return invoiced;
	}

	public float getCollected() {
		return collected;
	}

	public String getPeriod() {
		return period;
	}
	
	public float getRatio() {
		return ratio;
	}
}
