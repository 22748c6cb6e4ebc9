/*
 * Carries one exported NIR row, mixing fields of the NIR head (number, supplier invoice and code,
 * date, due date) with those of one article line (code, name, unit, account, quantity, value,
 * tva). It only stores values: nothing derives valoare or tva from cantitate, and unset fields
 * stay null or 0.
 */
package ro.ixsanix.contabilitate;

import java.util.Date;

/*
  Aceasta clasa modeleaza o entitate de export pentru Nir.
  Un element este linie + cap
 */
public class NirExport {
	
//	numarul nirului
	private int nrNir;
	
// cota de tva
	private int tvaArt;
	
//	numarul facturii de la furnizor
	private String nrFactura;
	
//	code furnizor
	private String codFurnizor;
	
//	tip
	private String tip;
	
//	 codul articolului
	private String codArt;
	
//	denumirea artocolului
	private String denArt;
	
//	unutate masura
	private String um;
	
//	cont 
	private String cont;
	
//	cantitate
	private double cantitate;
	
//	valoare
	private double valoare;
	
//	tva
	private double tva;
	
//	data
	private Date data;
	
//	scadenta
	private Date scadenta;

	public double getCantitate() {
		return cantitate;
	}

	public void setCantitate(double cantitate) {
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

	/**
	 * Returns the Date object held, not a copy, so changing it alters this export's date as well.
	 */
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

	/**
	 * As with data, the stored Date is shared with whoever passed it in or reads it.
	 */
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

	public double getTva() {
		return tva;
	}

	public void setTva(double tva) {
		this.tva = tva;
	}

	/**
	 * The rate is kept as an int, separate from the double tva amount returned by getTva.
	 */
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

	public double getValoare() {
		return valoare;
	}

	public void setValoare(double valoare) {
		this.valoare = valoare;
	}
	
	
	
	
	
}
