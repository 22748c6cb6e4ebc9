/*
 * Carries one active entry record: its stock, magazie and fisa ids, the quantity still available,
 * the buy price, the supplier's name and barcode for the product, and a timestamp.
 * PierdereConsumInterface.addPierdereOrConsum takes it as the source of the quantity it records.
 */
package ro.ixsanix.stocks;

import java.sql.Timestamp;

public class FisaIntrareActiva {
	private int idStock;
	private int idMagazie;
	private int idFisa;
	/**
	 * disponibil and buyPrice are primitive doubles, so they read 0.0 rather than null until set.
	 */
	private double disponibil;
    private double buyPrice;
    /**
     * The string fields and the timestamp stay null until their setters are called.
     */
    private String denumireLaFurnizor;
    private String codBare;
    private Timestamp timestamp;

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getCodBare() {
		return codBare;
	}

	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}

	public String getDenumireLaFurnizor() {
		return denumireLaFurnizor;
	}

	public void setDenumireLaFurnizor(String denumireLaFurnizor) {
		this.denumireLaFurnizor = denumireLaFurnizor;
	}

	public int getIdFisa() {
		return idFisa;
	}

	public void setIdFisa(int idFisa) {
		this.idFisa = idFisa;
	}


	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public double getDisponibil() {
		return disponibil;
	}

	public void setDisponibil(double disponibil) {
		this.disponibil = disponibil;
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
}
