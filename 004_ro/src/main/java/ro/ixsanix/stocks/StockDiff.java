/*
 * Holds a stock difference line: warehouse and stock ids and names, quantity, and two values.
 * Instances sort by warehouse name, then by stock name.
 */
package ro.ixsanix.stocks;

public class StockDiff implements Comparable {
	private int idMagazie;
	private int idStock;
	private String stock;
	private String magazie;
	private float cantitate;
	private float valPa;
	private float valPv;

	/**
	 * Compares against another StockDiff, or throws ClassCastException. Null names throw
	 * NullPointerException. Example: (magazie "A", stock "x") sorts before ("B", "a"). Ids and
	 * amounts are ignored, and equals is not overridden, so a result of 0 does not mean the
	 * objects are equal.
	 */
	public int compareTo(Object object) {
		StockDiff other = (StockDiff)object;
		int result;
		if ( (result = getMagazie().compareTo(other.getMagazie())) != 0) return result;
		return getStock().compareTo(other.getStock());
	}

	public int getIdMagazie() {
		return idMagazie;
	}
	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}
	public int getIdStock() {
		return idStock;
	}
	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getMagazie() {
		return magazie;
	}
	public void setMagazie(String magazie) {
		this.magazie = magazie;
	}
	public float getCantitate() {
		return cantitate;
	}
	public void setCantitate(float cantitate) {
		this.cantitate = cantitate;
	}
	public float getValPa() {
		return valPa;
	}
	public void setValPa(float valPa) {
		this.valPa = valPa;
	}
	public float getValPv() {
		return valPv;
	}
	public void setValPv(float valPv) {
		this.valPv = valPv;
	}
}
