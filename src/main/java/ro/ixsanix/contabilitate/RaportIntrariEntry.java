/*
 * Holds one line of an entries report as a mutable bean: names for stock, supplier and magazie,
 * the NIR number, date and invoice as strings, prices, quantity, values, adaos and both tva
 * amounts, plus idFurnizor, idStock and a dateadd timestamp. Each getter returns what the matching
 * setter stored; no value is derived from another, so keeping valoareCumparare in line with
 * pretCumparare and cantitate is up to the code filling it.
 */
package ro.ixsanix.contabilitate;

import java.sql.Timestamp;

public class RaportIntrariEntry {

	private String stock;
	
	private String furnizor;
	
	private String nrNir;
	
	private String data;
	
	private String factura;
	
	private String magazie;
	
	private double pretCumparare;
	
	private double pretVanzare;
	
	private double cantitate;

	private double valoareCumparare;
	
	private double valoareVanzare;
	
	private double adaos;
	
	private double tvaCumparare;
	
	private double tvaVanzare;
	
	private boolean produsFinit;
	
	private int idFurnizor;
	
	private int idStock;

	private Timestamp dateadd;
	
	/**
	 * Returns the Timestamp object itself, so changes made to it through the getter affect this
	 * entry.
	 */
	public Timestamp getDateadd() {
		return dateadd;
	}

	public void setDateadd(Timestamp dateadd) {
		this.dateadd = dateadd;
	}

	/**
	 * idStock and idFurnizor keep the ids next to the display names in stock and furnizor; both
	 * stay 0 until set.
	 */
	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public int getIdFurnizor() {
		return idFurnizor;
	}

	public void setIdFurnizor(int idFurnizor) {
		this.idFurnizor = idFurnizor;
	}

	/**
	 * produsFinit is false when never set.
	 */
	public boolean isProdusFinit() {
		return produsFinit;
	}

	public void setProdusFinit(boolean produsFinit) {
		this.produsFinit = produsFinit;
	}

	public String getFactura() {
		return factura;
	}

	public void setFactura(String factura) {
		this.factura = factura;
	}

	public double getCantitate() {
		return cantitate;
	}

	public void setCantitate(double cantitate) {
		this.cantitate = cantitate;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getFurnizor() {
		return furnizor;
	}

	public void setFurnizor(String furnizor) {
		this.furnizor = furnizor;
	}

	public String getNrNir() {
		return nrNir;
	}

	public void setNrNir(String nrNir) {
		this.nrNir = nrNir;
	}

	/**
	 * data is text, separate from dateadd; nothing here keeps the two in sync.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public double getPretCumparare() {
		return pretCumparare;
	}

	public void setPretCumparare(double pretCumparare) {
		this.pretCumparare = pretCumparare;
	}

	public double getPretVanzare() {
		return pretVanzare;
	}

	public void setPretVanzare(double pretVanzare) {
		this.pretVanzare = pretVanzare;
	}

	public double getValoareCumparare() {
		return valoareCumparare;
	}

	public void setValoareCumparare(double valoareCumparare) {
		this.valoareCumparare = valoareCumparare;
	}

	public double getValoareVanzare() {
		return valoareVanzare;
	}

	public void setValoareVanzare(double valoareVanzare) {
		this.valoareVanzare = valoareVanzare;
	}

	public double getAdaos() {
		return adaos;
	}

	public void setAdaos(double adaos) {
		this.adaos = adaos;
	}

	public double getTvaCumparare() {
		return tvaCumparare;
	}

	public void setTvaCumparare(double tvaCumparare) {
		this.tvaCumparare = tvaCumparare;
	}

	public double getTvaVanzare() {
		return tvaVanzare;
	}

	public void setTvaVanzare(double tvaVanzare) {
		this.tvaVanzare = tvaVanzare;
	}

	public String getMagazie() {
		return magazie;
	}

	public void setMagazie(String magazie) {
		this.magazie = magazie;
	}


}
