/*
 * Mutable holder for one product's cost row: a product name string and five double values, each
 * read and written through its own getter and setter. Nothing here computes, links or validates
 * the values, so callers must fill them consistently.
 */
package ro.ixsanix.restaurant;

public class FoodCostEntry {
	private String produs;
	private double pretVanzare;
	private double costuri;
	private double vanzare;
	private double foodCost;
	private double adaos;
	
	public double getAdaos() {
		return adaos;
	}
	public void setAdaos(double adaos) {
		this.adaos = adaos;
	}
	public double getCosturi() {
		return costuri;
	}
	public void setCosturi(double costuri) {
		this.costuri = costuri;
	}
	public double getFoodCost() {
		return foodCost;
	}
	public void setFoodCost(double foodCost) {
		this.foodCost = foodCost;
	}
	public double getPretVanzare() {
		return pretVanzare;
	}
	public void setPretVanzare(double pretVanzare) {
		this.pretVanzare = pretVanzare;
	}
	public double getVanzare() {
		return vanzare;
	}
	public void setVanzare(double vanzare) {
		this.vanzare = vanzare;
	}
	public String getProdus() {
		return produs;
	}
	public void setProdus(String produs) {
		this.produs = produs;
	}
	
}
