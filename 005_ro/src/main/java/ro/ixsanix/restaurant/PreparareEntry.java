/*
 * Carries one line of a preparation or sale record: a product name and bar code, recipe,
 * fabrication, product, stock and lot ids, a quantity and two sale values. Its only behaviour is a
 * natural ordering by product name, so lists of entries can be sorted alphabetically. The
 * idProdusReteta accessor pair reads and writes the idReteta field.
 */
package ro.ixsanix.restaurant;

public class PreparareEntry implements Comparable{
	private String produs;
	private String codBare;
	private int idReteta;
	private double cantitate;
	private double valoareVanzare;
	private double pretVanzare;
	private int idFabricare;
	private int idProduct;
	private int idStock;
	private int idLot;
	public int getIdStock() {
		return idStock;
	}
	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}
	/**
	 * Orders by product name ignoring case, so "apa" and "Apa" compare as 0. The argument is cast,
	 * so comparing with any other type throws ClassCastException, and a null produs on either side
	 * throws NullPointerException.
	 */
	public int compareTo(Object o) {
		return produs.compareToIgnoreCase(((PreparareEntry)o).getProdus());
	}
	public int getIdProduct() {
		return idProduct;
	}
	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}
	public double getPretVanzare() {
		return pretVanzare;
	}
	public void setPretVanzare(double pretVanzare) {
		this.pretVanzare = pretVanzare;
	}
	public String getCodBare() {
		return codBare;
	}
	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}
	public double getValoareVanzare() {
		return valoareVanzare;
	}
	public void setValoareVanzare(double valoareVanzare) {
		this.valoareVanzare = valoareVanzare;
	}
	public int getIdFabricare() {
		return idFabricare;
	}
	public void setIdFabricare(int idFabricare) {
		this.idFabricare = idFabricare;
	}
	public String getProdus() {
		return produs;
	}
	public void setProdus(String produs) {
		this.produs = produs;
	}
	public int getIdProdusReteta() {
		return idReteta;
	}
	public void setIdProdusReteta(int idReteta) {
		this.idReteta = idReteta;
	}
	public double getCantitate() {
		return cantitate;
	}
	public void setCantitate(double cantitate) {
		this.cantitate = cantitate;
	}
	public int getIdLot() {
		return idLot;
	}
	public void setIdLot(int idLot) {
		this.idLot = idLot;
	}
}
