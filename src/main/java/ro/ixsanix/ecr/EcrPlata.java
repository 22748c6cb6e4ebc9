/*
 * Mutable holder for one payment on a fiscal receipt: amount, payment type name, register code and
 * a default flag. EcrLogic.cashback fills one with the card total and hands it to printBonFiscal
 * in a list.
 */
package ro.ixsanix.ecr;

public class EcrPlata {

	private double suma;
	/**
	 * Register-side code of the payment type; cashback takes it from the CARD_CODCASA setting.
	 */
	private String ecrMapping;
	private String tipPlata;
	private boolean defaultFlag;

	public boolean isDefault() {
		return defaultFlag;
	}

	public void setDefault(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public EcrPlata() {}

	public String getTipPlata() {
		return tipPlata;
	}// end getTipPlata


	public void setTipPlata(String tipPlata) {
		this.tipPlata = tipPlata;
	}// end setTipPlata

	
	public double getSuma() {
		return suma;
	}

	public void setSuma(double suma) {
		this.suma = suma;
	}

	public String getEcrMapping() {
		return ecrMapping;
	}

	public void setEcrMapping(String ecrMapping) {
		this.ecrMapping = ecrMapping;
	}// end setEcrMapping

	
	public String toString() {
		return "Suma : "+suma+" tipPlata : "+ecrMapping;
	}// end toString
	
}// end EcrPlata
