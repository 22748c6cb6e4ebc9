/*
 * Records one price change: the product name, the new and old price, its timestamp, and the ids of
 * the stock, the change record and the lot. Fields are stored as set; the int ids read 0 and the
 * name and date read null until their setters run.
 */
package ro.ixsanix.stocks;

import java.sql.Timestamp;

public class ModificarePret {
	private String numeProdus;
	private double pretNou;
	/**
	 * pretVechi can still be written, while its getter is marked deprecated.
	 */
	private double pretVechi;
	private Timestamp data;
	private int idStock;
	private int idModificarePret;
	private int idLot;

	public Timestamp getData() {
		return data;
	}

	public void setData(Timestamp data) {
		this.data = data;
	}

	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public double getPretNou() {
		return pretNou;
	}

	public void setPretNou(double pretNou) {
		this.pretNou = pretNou;
	}

	/**
	 * Because of the annotation, code reading pretVechi gets a deprecation warning, while
	 * setPretVechi carries none.
	 */
	@Deprecated	//poate n-ar fi rau deloc sa nu fie niciodata folosit
	public double getPretVechi() {
		return pretVechi;
	}

	public void setPretVechi(double pretVechi) {
		this.pretVechi = pretVechi;
	}

	public int getIdModificarePret() {
		return idModificarePret;
	}

	public void setIdModificarePret(int idModificarePret) {
		this.idModificarePret = idModificarePret;
	}

	public String getNumeProdus() {
		return numeProdus;
	}

	public void setNumeProdus(String numeProdus) {
		this.numeProdus = numeProdus;
	}

	public int getIdLot() {
		return idLot;
	}

	public void setIdLot(int idLot) {
		this.idLot = idLot;
	}
}
