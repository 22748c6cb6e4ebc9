/*
 * Display row for one stock quantity entry: its id, a date and an initial quantity held as
 * preformatted strings, and a sale price held as a double. It has no logic; every value is what
 * the caller set.
 */
package ro.ixsanix.stocks;

public class StockQuantityView {

	private int idStockQuantity;
	private String data;
	private String cantInitiala;
	private double pretVanzare;

	public String getCantInitiala() {
		return cantInitiala;
	}

	public void setCantInitiala(String cantInitiala) {
		this.cantInitiala = cantInitiala;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getIdStockQuantity() {
		return idStockQuantity;
	}

	public void setIdStockQuantity(int idStockQuantity) {
		this.idStockQuantity = idStockQuantity;
	}

	public double getPretVanzare() {
		return pretVanzare;
	}

	public void setPretVanzare(double pretVanzare) {
		this.pretVanzare = pretVanzare;
	}

}
