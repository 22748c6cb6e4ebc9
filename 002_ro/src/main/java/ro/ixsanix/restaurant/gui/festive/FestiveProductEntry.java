/*
 * One line of an event: serving and product ids with their display text, a quantity, a unit price
 * and a stored value. valoare has no setter and changes only when computeValoare runs, so it stays
 * 0 until that call and is not updated if price or quantity change afterwards.
 */
package ro.ixsanix.restaurant.gui.festive;

public class FestiveProductEntry {
	private int idFestiveEntry;
	private int idProduct;
	private int idServire;
	private float cantitate;
	private float pret;
	private float valoare;
	private String servire;
	private String produs;
	
	public void computeValoare(){
		// For example, a price of 7.5 times a quantity of 2 stores 15.
		valoare = pret * cantitate;
	}
	
	public float getValoare() {
		return valoare;
	}
	public float getCantitate() {
		return cantitate;
	}
	public void setCantitate(float cantitate) {
		this.cantitate = cantitate;
	}
	public int getIdFestiveEntry() {
		return idFestiveEntry;
	}
	public void setIdFestiveEntry(int idFestiveEntry) {
		this.idFestiveEntry = idFestiveEntry;
	}
	public int getIdProduct() {
		return idProduct;
	}
	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}
	public int getIdServire() {
		return idServire;
	}
	public void setIdServire(int idServire) {
		this.idServire = idServire;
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
	public String getServire() {
		return servire;
	}
	public void setServire(String servire) {
		this.servire = servire;
	}
}
