/*
 * Holds one client's row of the aged debtors report: the client name and six amounts, one per age
 * band from 0-30 up to over 180. The total, the tva and the per-category values are handed to the
 * superclass.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Vector;

public class AgedDebtorsEntry extends InvoicedCollectedEntryCategorii {
	private String client;
	private float bucket0To30;
	private float bucket31To60;
	private float bucket61To90;
	private float bucket91To120;
	private float bucket121To180;
	private float bucketOver180;

	/**
	 * The 121-180 amount comes second in the argument list, before 31-60. All the amounts are
	 * floats, so passing them in a different order still compiles and silently puts amounts in the
	 * wrong bands.
	 */
	public AgedDebtorsEntry(String client, float total, float tva, Vector values, float bucket0To30, float bucket121To180, float bucket31To60, float bucket61To90, float bucket91To120, float bucketOver180) {
		// The superclass gets an empty first string, and the client name is kept in this class
		// instead.
		super("", total, tva, values);
		
		this.client = client;
		this.bucket0To30 = bucket0To30;
		this.bucket121To180 = bucket121To180;
		this.bucket31To60 = bucket31To60;
		this.bucket61To90 = bucket61To90;
		this.bucket91To120 = bucket91To120;
		this.bucketOver180 = bucketOver180;
	}

	public String getClient() {
		return client;
	}

	public float get_0_30() {
		return bucket0To30;
	}

	public float get_121_180() {
		return bucket121To180;
	}

	public float get_31_60() {
		return bucket31To60;
	}

	public float get_61_90() {
		return bucket61To90;
	}

	public float get_91_120() {
		return bucket91To120;
	}

	public float getOver180() {
		return bucketOver180;
	}
	
}
