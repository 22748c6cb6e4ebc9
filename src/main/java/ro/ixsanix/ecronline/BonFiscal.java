/*
 * Holds one fiscal receipt read from the register files: Z number, receipt number, payments, items
 * and date. key and toString both join Z number and receipt number with '_', as in '00012_0034'.
 * The reader uses that key to group payment and item lines and to skip receipts already stored.
 */
package ro.ixsanix.ecronline;

import java.util.Collection;
import java.util.Vector;

public class BonFiscal {

	private String numarZ;
	private String numarBon;
	/**
	 * Holds BonFiscalPlata entries, one per payment line of the receipt.
	 */
	private Vector plati; //BonFiscalPlata
	private double total;
	private Collection items;
	
	private String key;
	
	private int tipPlata;
	private double sumaPlatita;
	private long dataBon;
	
	public BonFiscal() {
	}
	
	public long getDataBon() {
		return dataBon;
	}
	
	public void setDataBon(long dataBon) {
		this.dataBon = dataBon;
	}
	
	public Collection getItems() {
		return items;
	}
	 
	public void setItems(Collection items) {
		this.items = items;
	}
	
	public String getNumarBon() {
		return numarBon;
	}
	
	public void setNumarBon(String numarBon) {
		this.numarBon = numarBon;
	}
	
	public String getNumarZ() {
		return numarZ;
	}
	
	public void setNumarZ(String numarZ) {
		this.numarZ = numarZ;
	}
	
	public Vector getPlati() {
		return plati;
	}
	
	public void setPlati(Vector plati) {
		this.plati = plati;
	}
	
	public double getTotal() {
		return total;
	}
	
	public void setTotal(double total) {
		this.total = total;
	}
	
	/**
	 * Must run after setNumarZ and setNumarBon; until then key is null, and later changes to
	 * either number leave it unchanged.
	 */
	public void setKey() {
		this.key = this.numarZ + "_" + this.numarBon;
	}
	
	public String getKey() {
		return key;
	}
	
	public double getSumaPlatita() {
		return sumaPlatita;
	}
	
	public void setSumaPlatita(double sumaPlatita) {
		this.sumaPlatita = sumaPlatita;
	}
	
	public int getTipPlata() {
		return tipPlata;
	}
	
	public void setTipPlata(int tipPlata) {
		this.tipPlata = tipPlata;
	}
	
	@Override
	public String toString() {
		return this.numarZ + "_" + this.numarBon;
	}
	
	
}
