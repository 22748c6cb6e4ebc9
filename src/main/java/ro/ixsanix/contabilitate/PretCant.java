/*
 * Groups a purchase value, a quantity and a sale value for one stock; cotaTva and idStock are not
 * in the constructor and stay 0 until their setters run.
 */
package ro.ixsanix.contabilitate;

public class PretCant {
	
	private double valoareAchizitie;
	
	private double cantitate;
	
	private double valoareVanzare;
	
	private double cotaTva;

	private int idStock;

	/**
	 * The first argument, valoare, is kept as the purchase value.
	 */
	public PretCant(double valoare, double cantitate, double valoareVanzare) {
		this.valoareAchizitie = valoare;
		this.cantitate = cantitate;
		this.valoareVanzare = valoareVanzare;
	}

	public double getCantitate() {
		return cantitate;
	}

	public double getValoareAchizitie() {
		return valoareAchizitie;
	}

	public double getValoareVanzare() {
		return valoareVanzare;
	}

	public double getCotaTva() {
		return cotaTva;
	}

	public void setCotaTva(double cotaTva) {
		this.cotaTva = cotaTva;
	}

	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}
	
	

}
