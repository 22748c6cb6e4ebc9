/*
 * Holds one row that compares two quantities, faptic and scriptic, for a stock item in a Magazie,
 * along with an inventory number. diferenta has no setter and is filled only by compute, so
 * callers must set both quantities before calling it.
 */
package ro.ixsanix.stocks;

public class StockComparativEntry {

	private int idStock;
	private int idMagazie;
	private String stock;
	private double faptic;
	private double scriptic;
	/**
	 * Stays 0 until compute runs, and is not refreshed when faptic or scriptic change afterwards.
	 */
	private double diferenta;
	private int nrInventar;
	/**
	 * Independent flag: setFaptic does not touch it, so callers must keep it in step themselves.
	 */
	private boolean fapticSet;

	public boolean isFapticSet() {
		return fapticSet;
	}

	public void setFapticSet(boolean fapticSet) {
		this.fapticSet = fapticSet;
	}

	public double getDiferenta() {
		return diferenta;
	}

	public double getScriptic() {
		return scriptic;
	}

	public void setScriptic(double scriptic) {
		this.scriptic = scriptic;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public double getFaptic() {
		return faptic;
	}

	public void setFaptic(double faptic) {
		this.faptic = faptic;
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

	public int getNrInventar() {
		return nrInventar;
	}

	public void setNrInventar(int nrInventar) {
		this.nrInventar = nrInventar;
	}

	/**
	 * Signed difference: faptic 8 and scriptic 10 give -2, so a negative value means faptic is
	 * below scriptic.
	 */
	public void compute() {
		diferenta = faptic - scriptic;
	}

}
