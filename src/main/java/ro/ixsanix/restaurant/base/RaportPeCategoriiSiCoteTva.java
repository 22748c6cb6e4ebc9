/*
 * Holds one category row with a rate and three totals. compute fills totalNet and totalTva from
 * totalBrut and cotaTva, so both of those must be set before it is called.
 */
package ro.ixsanix.restaurant.base;

import ro.ixsanix.utils.FloatUtils;

public class RaportPeCategoriiSiCoteTva {
	private String categorie;
	private double cotaTva;
	private double totalBrut;
	private double totalNet;
	private double totalTva;
	
	public String getCategorie() {
		return categorie;
	}
	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}
	public double getCotaTva() {
		return cotaTva;
	}
	public void setCotaTva(double cotaTva) {
		this.cotaTva = cotaTva;
	}
	public double getTotalBrut() {
		return totalBrut;
	}
	public void setTotalBrut(double totalBrut) {
		this.totalBrut = totalBrut;
	}
	public double getTotalNet() {
		return totalNet;
	}
	public void setTotalNet(double totalNet) {
		this.totalNet = totalNet;
	}
	public double getTotalTva() {
		return totalTva;
	}
	public void setTotalTva(double totalTva) {
		this.totalTva = totalTva;
	}
	
	/**
	 * The rate must be a fraction: totalBrut 119.00 with cotaTva 0.19 gives totalNet of about
	 * 100.00 and totalTva of about 19.00. A rate of 19 would give about 5.95.
	 */
	public void compute() {
		totalBrut = FloatUtils.roundDoubleUp(totalBrut, 2);
		totalNet = totalBrut / (1 + cotaTva);
		totalNet = FloatUtils.roundDoubleUp(totalNet, 2);
		// Tax is taken as the difference of the two rounded totals rather than as net times rate.
		// This keeps net plus tax aligned with brut.
		totalTva = totalBrut - totalNet;
		totalTva = FloatUtils.roundDoubleUp(totalTva, 2);
	}
}
