/*
 * Plain mutable holder that pairs a stock id and product name with a quantity and two double
 * amounts, vanzare and achizitie. It has no logic, so each value is exactly what the last setter
 * stored, and it defaults to 0 or null until set.
 */
package ro.ixsanix.stocks;

public class StockBean {
	private double cantitate;
	private double vanzare;
	private double achizitie;
	private String produs;
	private int idStock;

	public String getProdus() {
		return produs;
	}

	public void setProdus(String produs) {
		this.produs = produs;
	}

	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public double getCantitate() {
		return cantitate;
	}

	public void setCantitate(double cantitate) {
		this.cantitate = cantitate;
	}

	public double getVanzare() {
		return vanzare;
	}

	public void setVanzare(double vanzare) {
		this.vanzare = vanzare;
	}

	public double getAchizitie() {
		return achizitie;
	}

	public void setAchizitie(double achizitie) {
		this.achizitie = achizitie;
	}

}
