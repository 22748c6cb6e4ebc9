/*
 * Plain holder for invoice issuer strings (societate, sediu, j, cui, banca, iban, capital), each
 * with a getter and a setter and no validation.
 */
package ro.ixsanix.print;

public class FacturaEmitent {
	/**
	 * Every field starts as an empty string, so getters return "" instead of null until a setter
	 * is called.
	 */
	private String societate ="";
	private String sediu = "";
	private String j = "";
	private String cui = "";
	private String banca = "";
	private String iban = "";
	private String capital = "";

	public String getBanca() {
		return banca;
	}

	public void setBanca(String banca) {
		this.banca = banca;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getCui() {
		return cui;
	}

	public void setCui(String cui) {
		this.cui = cui;
	}

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public String getJ() {
		return j;
	}

	public void setJ(String j) {
		this.j = j;
	}

	public String getSediu() {
		return sediu;
	}

	public void setSediu(String sediu) {
		this.sediu = sediu;
	}

	public String getSocietate() {
		return societate;
	}

	public void setSocietate(String societate) {
		this.societate = societate;
	}

}
