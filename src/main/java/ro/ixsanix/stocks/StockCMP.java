package ro.ixsanix.stocks;

import java.sql.Timestamp;

/**
 * Weighted average cost (CMP) totals of a stock at a document time: quantity and value.
 */
public class StockCMP {

	private int id;
	private int idStock;
	private double cantitate;
	private double valoare;
	private Timestamp timeDocument;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public double getValoare() {
		return valoare;
	}

	public void setValoare(double valoare) {
		this.valoare = valoare;
	}

	public Timestamp getTimeDocument() {
		return timeDocument;
	}
}
