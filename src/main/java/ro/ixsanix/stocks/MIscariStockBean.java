/*
 * Holds totals of stock movement: entered and exited quantity plus their values under Acz and Vz.
 * The six doubles start at 0.0 and are stored as set, with no value derived from another.
 */
package ro.ixsanix.stocks;

public class MIscariStockBean {
	/**
	 * Quantities and values are separate fields, so a caller updating a quantity also has to
	 * update both of its values.
	 */
	private double intrare;
	private double iesire;
	private double valIntrareAcz;
	private double valIesireAcz;
	private double valIntrareVz;
	private double valIesireVz;

	public double getIntrare() {
		return intrare;
	}

	public void setIntrare(double intrare) {
		this.intrare = intrare;
	}

	public double getIesire() {
		return iesire;
	}

	public void setIesire(double iesire) {
		this.iesire = iesire;
	}

	public double getValIntrareAcz() {
		return valIntrareAcz;
	}

	public void setValIntrareAcz(double valIntrareAcz) {
		this.valIntrareAcz = valIntrareAcz;
	}

	public double getValIesireAcz() {
		return valIesireAcz;
	}

	public void setValIesireAcz(double valIesireAcz) {
		this.valIesireAcz = valIesireAcz;
	}

	public double getValIntrareVz() {
		return valIntrareVz;
	}

	public void setValIntrareVz(double valIntrareVz) {
		this.valIntrareVz = valIntrareVz;
	}

	public double getValIesireVz() {
		return valIesireVz;
	}

	public void setValIesireVz(double valIesireVz) {
		this.valIesireVz = valIesireVz;
	}
}
