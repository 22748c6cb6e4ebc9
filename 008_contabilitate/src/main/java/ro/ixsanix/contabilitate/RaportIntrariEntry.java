/*
 * Mutable report row: names, a document number and a date as strings, prices, quantity and values
 * as floats, two int ids, a flag and a timestamp. Each is exposed only through a getter and
 * setter, and nothing is computed or validated.
 */
package ro.ixsanix.contabilitate;

import java.sql.Timestamp;

public class RaportIntrariEntry {

	/**
	 * data is preformatted text kept separate from the dateadd timestamp; the class never links
	 * the two.
	 */
	private String stock, furnizor, nrNir, data, factura;
	/**
	 * The two value fields are stored as given, not derived from the prices and cantitate, so a
	 * caller that changes one must update the others itself.
	 */
	private float pretCumparare,pretVanzare, cantitate, valoareCumparare, valoareVanzare;
	private boolean produsFinit;
	/**
	 * Plain int ids, 0 when never set, stored next to the name strings stock and furnizor.
	 */
	private int idFurnizor, idStock;
	
	/**
	 * Null until set; the getter hands back the stored Timestamp object itself.
	 */
	private Timestamp dateadd;
	
	public Timestamp getDateadd() {
		return dateadd;
	}

	public void setDateadd(Timestamp dateadd) {
		this.dateadd = dateadd;
	}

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

	public float getCantitate() {
		return cantitate;
	}

	public void setCantitate(float cantitate) {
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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public float getPretCumparare() {
		return pretCumparare;
	}

	public void setPretCumparare(float pretCumparare) {
		this.pretCumparare = pretCumparare;
	}

	public float getPretVanzare() {
		return pretVanzare;
	}

	public void setPretVanzare(float pretVanzare) {
		this.pretVanzare = pretVanzare;
	}

	public float getValoareCumparare() {
		return valoareCumparare;
	}

	public void setValoareCumparare(float valoareCumparare) {
		this.valoareCumparare = valoareCumparare;
	}

	public float getValoareVanzare() {
		return valoareVanzare;
	}

	public void setValoareVanzare(float valoareVanzare) {
		this.valoareVanzare = valoareVanzare;
	}

	

}
