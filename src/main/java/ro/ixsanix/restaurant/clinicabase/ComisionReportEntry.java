/*
 * Mutable report row of two strings and four floats, read and written through plain accessors;
 * nothing is computed or checked between the values.
 */
package ro.ixsanix.restaurant.clinicabase;

public class ComisionReportEntry {
	/**
	 * Fields have package access, so same-package code can assign them without the setters; the
	 * floats start at 0.
	 */
	String categorie;
	String produs;
	float cantitate;
	float pret;
	float valoare;
	float comision;
	
	public float getCantitate() {
		return cantitate;
	}
	public void setCantitate(float cantitate) {
		this.cantitate = cantitate;
	}
	public String getCategorie() {
		return categorie;
	}
	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}
	public float getComision() {
		return comision;
	}
	public void setComision(float comision) {
		this.comision = comision;
	}
	public float getPret() {
		return pret;
	}
	public void setPret(float pret) {
		this.pret = pret;
	}
	public String getProdus() {
		return produs;
	}
	public void setProdus(String produs) {
		this.produs = produs;
	}
	public float getValoare() {
		return valoare;
	}
	public void setValoare(float valoare) {
		this.valoare = valoare;
	}
	
	
}
