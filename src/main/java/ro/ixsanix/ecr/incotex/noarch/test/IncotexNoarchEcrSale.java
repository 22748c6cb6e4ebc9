/*
 * Serializable holder for one sale line: product text, quantity, unit price before and after
 * discount, discount, VAT code and rate, plus cod, departament and grupa. The constructor seeds
 * returPending with the absolute line value. IncotexTestNoarch.setSale reads the prices, quantity,
 * product and first character of codTva to build one sale message per line.
 */
package ro.ixsanix.ecr.incotex.noarch.test;

import java.io.Serializable;

public class IncotexNoarchEcrSale implements Serializable {

	private String product;
	private double quantity;
	/**
	 * Filled from the constructor's ppuWithDiscount argument. setSale multiplies it by quantity to
	 * get the receipt total and subtracts ppuOriginal from it to get the discount.
	 */
	private double ppuDupaDiscount;
	/**
	 * Unit price before discount, which setSale sends as the price in each sale message.
	 */
	private double ppuOriginal;
	private double discount;
	private double cotaTva;
	private int cod					= 0;
	private String departament		= null;
	/**
	 * setSale calls charAt(0) on this, so a null or empty value makes that call throw.
	 */
	private String codTva 			= null;
	private int grupa 				= 0;
	/**
	 * Starts as |ppuWithDiscount * quantity|; for example, price 2 and quantity 1 give 2.
	 * setQuantity and setPpuDupaDiscount do not recompute it.
	 */
	private double returPending 	= 0;
	
	
	
	public double getReturPending() {
		return returPending;
	}

	public void setReturPending(double returPending) {
		this.returPending = returPending;
	}

	/**
	 * Set explicitly so the serialization identity does not shift when members are edited.
	 */
	public static final long serialVersionUID = -8871460794490181402L;

	public IncotexNoarchEcrSale(String product, double quantity, double ppuWithDiscount, double ppuWithoutDiscount, double discount, int cod, String departament, int grupa, String codTva, double cotaTva ) {
		this.product = product; this.quantity = quantity; this.ppuDupaDiscount = ppuWithDiscount; this.cod = cod; this.departament = departament; this.grupa = grupa; this.codTva = codTva;
		ppuOriginal = ppuWithoutDiscount;
		this.discount = discount;
		this.cotaTva = cotaTva;
		setReturPending( Math.abs( ppuWithDiscount * quantity ) );
	}
	
	public double getCotaTva() {
		return cotaTva;
	}


	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getPpuOriginal() {
		return ppuOriginal;
	}

	public void setPpuOriginal(double ppuOriginal) {
		this.ppuOriginal = ppuOriginal;
	}


	public int getCod() {
		return cod;
	}

	public void setCod(int cod) {
		this.cod = cod;
	}


	public double getPpuDupaDiscount() {
		return ppuDupaDiscount;
	}



	public void setPpuDupaDiscount(double ppu) {
		this.ppuDupaDiscount = ppu;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	
	public String getDepartament() {
		return departament;
	}

	public int getGrupa() {
		return grupa;
	}

	public String getCodTva() {
		return codTva;
	}
	
	public void setCodTva( String codTva ) {
		this.codTva = codTva;
	}

	@Override
	public String toString() {
		return "Product : " + product + " quantity : " + quantity +		" ppu : " + ppuDupaDiscount + " cod : " + cod + " departament : " + departament + " grupa : " + grupa + " codTva : " + codTva;
		
	}

}
