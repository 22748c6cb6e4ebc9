/*
 * Running totals for one section. addValoare and addCantitate add to sums that start at zero, e.g.
 * addValoare(10.5) twice gives 21.0. Nothing resets them.
 */
package ro.ixsanix.print;

public class PrinterSalesTotalPerSectie {
	private String numeSectie;
	private double totalPeSectie = 0;
	private int numarProduse = 0;
	
	public String getNumeSectie() {
		return numeSectie;
	}
	
	public void setNumeSectie(String numeSectie) {
		this.numeSectie = numeSectie;
	}
	
	public double getTotalPeSectie() {
		return totalPeSectie;
	}
	
	public void addValoare(double totalPeSectie) {
		this.totalPeSectie += totalPeSectie;
	}
	
	public int getNumarProduse() {
		return numarProduse;
	}
	
	public void addCantitate(int numarProduse) {
		this.numarProduse += numarProduse;
	}
}
