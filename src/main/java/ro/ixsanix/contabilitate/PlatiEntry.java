/*
 * Mutable holder for an int id, a float sum and a raw Hashtable, all read and written through
 * accessors that neither validate nor copy.
 */
package ro.ixsanix.contabilitate;

import java.util.Hashtable;

public class PlatiEntry {
	
	private int idFactura;
	private float suma;
	/**
	 * Raw type, so keys and values are unchecked; the setter keeps the caller's own table, so
	 * later changes on either side are shared.
	 */
	private Hashtable detaliereIncasari;
	
	public Hashtable getDetaliereIncasari() {
		return detaliereIncasari;
	}

	public void setDetaliereIncasari(Hashtable detaliereIncasari) {
		this.detaliereIncasari = detaliereIncasari;
	}

	public int getIdFactura() {
		return idFactura;
	}
	
	public void setIdFactura(int idFactura) {
		this.idFactura = idFactura;
	}
	
	public float getSuma() {
		return suma;
	}

	public void setSuma(float suma) {
		this.suma = suma;
	}

}
