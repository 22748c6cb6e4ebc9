/*
 * Holds one row of a detailed report (product, amount, payment type, service, timestamp, table,
 * guest, room, company and VAT rate) as plain fields reached through getters and setters, with no
 * logic linking one field to another.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Timestamp;

public class RaportDetaliatBean {

	private String nume;
	private int idProdus;
	private double suma;
	private String tipPlata;
	/**
	 * Starts at -1 rather than Java's default 0, so a bean whose payment type id was never set is
	 * distinct from one set to id 0.
	 */
	private int idTipPlata = -1;
	private String serviciu;
	private Timestamp data;
	private int idTable;
	private int idCazat;
	private String camera;
	private int idFirma;
	private double cotaTva;

	public int getIdCazat() {
		return idCazat;
	}

	public void setIdCazat(final int idCazat) {
		this.idCazat = idCazat;
	}

	public int getIdFirma() {
		return idFirma;
	}

	public void setIdFirma(final int idFirma) {
		this.idFirma = idFirma;
	}

	public String getCamera() {
		return camera;
	}

	public void setCamera(final String camera) {
		this.camera = camera;
	}

	public Timestamp getData() {
		return data;
	}

	public void setData(final Timestamp data) {
		this.data = data;
	}

	public int getIdProdus() {
		return idProdus;
	}

	public void setIdProdus(final int idProdus) {
		this.idProdus = idProdus;
	}

	public int getIdTable() {
		return idTable;
	}

	public void setIdTable(final int idTable) {
		this.idTable = idTable;
	}

	public int getIdTipPlata() {
		return idTipPlata;
	}

	public void setIdTipPlata(final int idTipPlata) {
		this.idTipPlata = idTipPlata;
	}

	public String getNume() {
		return nume;
	}

	public void setNume(final String nume) {
		this.nume = nume;
	}

	public String getServiciu() {
		return serviciu;
	}

	public void setServiciu(final String serviciu) {
		this.serviciu = serviciu;
	}

	public double getSuma() {
		return suma;
	}

	public void setSuma(final double suma) {
		this.suma = suma;
	}

	/**
	 * Appending "" turns a null tipPlata into the string "null", so this getter never returns
	 * null.
	 */
	public String getTipPlata() {
		return tipPlata + "";
	}

	public void setTipPlata(final String tipPlata) {
		this.tipPlata = tipPlata;
	}

	public double getCotaTva() {
		return cotaTva;
	}

	public void setCotaTva(final double cotaTva) {
		this.cotaTva = cotaTva;
	}
}
