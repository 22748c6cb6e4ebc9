/*
 * Mutable holder for an int idFactura, a double suma and a raw Hashtable detaliereIncasari, each
 * exposed through a plain getter and setter.
 */
package ro.ixsanix.utils;

import java.util.Hashtable;

public class PlatiEntry {
	private int idFactura;
	private double suma;
	private Hashtable detaliereIncasari;
	
	/**
	 * Returns the stored table reference itself, so changes made through it show in this entry;
	 * null until set.
	 */
	public Hashtable getDetaliereIncasari() {
		return detaliereIncasari;
	}
	public void setDetaliereIncasari(Hashtable detaliereIncasari) {
		this.detaliereIncasari = detaliereIncasari;
	}
	public int getIdFactura() {
		return idFactura;
	}
	/**
	 * The argument named idComanda is what ends up in idFactura.
	 */
	public void setIdFactura(int idComanda) {
		this.idFactura = idComanda;
	}
	public double getSuma() {
		return suma;
	}
	public void setSuma(double suma) {
		this.suma = suma;
	}
	
	
}
