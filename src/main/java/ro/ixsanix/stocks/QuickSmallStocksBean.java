package ro.ixsanix.stocks;

/**
 * A stock with its existing quantity and its minimum / maximum levels, for the quick stocks panel.
 */
public class QuickSmallStocksBean {

	private int idStock;
	private String denumire;
	private double existent;
	private double min;
	private double max;

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public String getDenumire() {
		return denumire;
	}

	public void setDenumire(String denumire) {
		this.denumire = denumire;
	}

	public double getExistent() {
		return existent;
	}

	public void setExistent(double existent) {
		this.existent = existent;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}
}
