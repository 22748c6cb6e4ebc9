package ro.ixsanix.restaurant.modules.bonrepair;

import java.util.Vector;

/**
 * A bon as parsed from disk: sale lines, payment lines and the total computed from the sales.
 */
public class BonFromDisk {

	private float total;
	private Vector sales = new Vector();
	private Vector plati = new Vector();

	public void addSale(BonFromDiskSale sale) {
		sales.add(sale);
	}
	
	public void addPlata(BonFromDiskPlata plata) {
		plati.add(plata);
	}
	/**
	 * @param total
	 *                The total to set.
	 */
	public void setTotal(float total) {
		// Set by the parser to the sum of quantity times price over the sale lines, not read from
		// the file.
		this.total = total;
	}

	/**
	 * @return Returns the total.
	 */
	public float getTotal() {
		return total;
	}

	/**
	 * @return Returns the sales.
	 */
	public Vector getSales() {
		return sales;
	}
	
	
	
	/**
	 * @return Returns the plati.
	 */
	public Vector getPlati() {
		return plati;
	}

}
