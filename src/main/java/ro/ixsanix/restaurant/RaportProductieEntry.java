/*
 * Mutable holder for one report row: two strings, three doubles, two int ids and a timestamp, each
 * with a plain getter and setter. No field is derived from another, and nothing is validated.
 */
package ro.ixsanix.restaurant;

import java.sql.Timestamp;

public class RaportProductieEntry {
	private String data;
	private String produs;
	private double cantitate;
	private double pretCuTva;
	private double valoareCuTva;
	/**
	 * Both int ids stay 0 until set, so 0 cannot be told apart from an id that was never assigned.
	 */
	private int idProductie;
	private int idMagazie;
	/**
	 * Kept separately from the string data field; setting one never updates the other.
	 */
	private Timestamp dateadd;
	
	public int getIdMagazie() {
		return idMagazie;
	}
	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}
	public java.sql.Timestamp getDateadd() {
		return dateadd;
	}
	public void setDateadd(java.sql.Timestamp dateadd) {
		this.dateadd = dateadd;
	}
	public int getIdProductie() {
		return idProductie;
	}
	public void setIdProductie(int idProductie) {
		this.idProductie = idProductie;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public double getCantitate() {
		return cantitate;
	}
	public void setCantitate(double cantitate) {
		this.cantitate = cantitate;
	}
	public String getProdus() {
		return produs;
	}
	public void setProdus(String produs) {
		this.produs = produs;
	}
	public double getPretCuTva() {
		return pretCuTva;
	}
	public void setPretCuTva(double pretCuTva) {
		this.pretCuTva = pretCuTva;
	}
	public double getValoareCuTva() {
		return valoareCuTva;
	}
	public void setValoareCuTva(double valoareCuTva) {
		this.valoareCuTva = valoareCuTva;
	}
	
}
