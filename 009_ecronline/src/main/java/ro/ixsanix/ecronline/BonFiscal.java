/*
 * Holds one fiscal receipt read from a cash register: its Z report and receipt numbers, its time
 * in milliseconds, its items, its list of payments and a key joining the two numbers. Fields are
 * filled one by one through setters, and the key is stored apart, so setKey must run after both
 * numbers are set.
 */
package ro.ixsanix.ecronline;

import java.util.Collection;
import java.util.Vector;

public class BonFiscal {

	private String numarZ;
	private String numarBon;
	private Vector plati;
	private float total;
	private Collection items;
	private String key;
	private int tipPlata;
	private float sumaPlatita;
	
	private long dataBon;
	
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

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	/**
	 * Snapshots the key as numarZ_numarBon; later changes to either number do not update it.
	 */
	public void setKey() {
		this.key = numarZ + "_" + numarBon;
		
	}
	
	public String getKey() {
		return this.key;
	}

	public float getSumaPlatita() {
		return sumaPlatita;
	}

	public void setSumaPlatita(float sumaPlatita) {
		this.sumaPlatita = sumaPlatita;
	}

	public int getTipPlata() {
		return tipPlata;
	}

	public void setTipPlata(int tipPlata) {
		this.tipPlata = tipPlata;
	}

	public String toString() {
		return numarZ + "_" + numarBon;
	}
	
}
