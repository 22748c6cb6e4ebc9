/*
 * Flat holder for one export record: invoice and supplier codes, article fields, unit, account,
 * quantity, value, VAT and two dates, each with a getter and setter and nothing else. No
 * constructor is declared, so strings and dates start null and numbers start at 0 until set.
 */
package ro.ixsanix.contabilitate;

import java.util.Date;

public class NirExport {
	
	private int nrNir, tvaArt;
	private String nrFactura,codFurnizor, tip, codArt, denArt, um, cont;
	/**
	 * tva is a float kept apart from the int tvaArt; the class neither relates the two nor derives
	 * valoare from cantitate.
	 */
	private float cantitate,valoare,tva; // cantitate, valoare, tva
	/**
	 * The accessors pass these Date objects by reference, so changing a returned Date changes the
	 * one stored here.
	 */
	private Date data,scadenta;

	public float getCantitate() {
		return cantitate;
	}

	public void setCantitate(float cantitate) {
		this.cantitate = cantitate;
	}

	public String getCodArt() {
		return codArt;
	}

	public void setCodArt(String codArt) {
		this.codArt = codArt;
	}

	public String getCodFurnizor() {
		return codFurnizor;
	}

	public void setCodFurnizor(String codFurnizor) {
		this.codFurnizor = codFurnizor;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getDenArt() {
		return denArt;
	}

	public void setDenArt(String denArt) {
		this.denArt = denArt;
	}

	public String getNrFactura() {
		return nrFactura;
	}

	public void setNrFactura(String nrFactura) {
		this.nrFactura = nrFactura;
	}

	public int getNrNir() {
		return nrNir;
	}

	public void setNrNir(int nrNir) {
		this.nrNir = nrNir;
	}

	public Date getScadenta() {
		return scadenta;
	}

	public void setScadenta(Date scadenta) {
		this.scadenta = scadenta;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public float getTva() {
		return tva;
	}

	public void setTva(float tva) {
		this.tva = tva;
	}

	public int getTvaArt() {
		return tvaArt;
	}

	public void setTvaArt(int tvaArt) {
		this.tvaArt = tvaArt;
	}

	public String getUm() {
		return um;
	}

	public void setUm(String um) {
		this.um = um;
	}

	public float getValoare() {
		return valoare;
	}

	public void setValoare(float valoare) {
		this.valoare = valoare;
	}
	
	
	

}
