/*
 * Holds a day label, a total and an array of sums. The total is not computed from the array, so
 * callers keep the two consistent.
 */
package ro.ixsanix.restaurant.base;

public class MonetarPeZileEntry {
	private String zi;
	private double total;
	private double[] sumaTipPlata;
	
	
	/**
	 * The array is stored and returned by reference without copying, so changes made by the caller
	 * show through.
	 */
	public double[] getSumaTipPlata() {
		return sumaTipPlata;
	}
	public void setSumaTipPlata(double[] sumaTipPlata) {
		this.sumaTipPlata = sumaTipPlata;
	}
	public String getZi() {
		return zi;
	}
	public void setZi(String zi) {
		this.zi = zi;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
}
