/*
 * Plain mutable bean that pairs an integer payment type with a double amount, read and written
 * only through its getters and setters.
 */
package ro.ixsanix.ecronline;

public class BonFiscalPlata {

	private int tipPlata;
	private double suma;
	
	public double getSuma() {
		return suma;
	}
	public void setSuma(double suma) {
		this.suma = suma;
	}
	public int getTipPlata() {
		return tipPlata;
	}
	public void setTipPlata(int tipPlata) {
		this.tipPlata = tipPlata;
	}
	
	
	
}
