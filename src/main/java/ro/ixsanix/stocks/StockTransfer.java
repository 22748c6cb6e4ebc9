/*
 * Describes one transfer between a source and a destination, each held both as id and as display
 * name. It also carries a timestamp, a type as an int plus a separate display string, purchase and
 * sale values, and a fixed-purchase-price flag. The int and string forms of the type are set
 * separately, and nothing here keeps them in step.
 */
package ro.ixsanix.stocks;

import java.sql.Timestamp;

public class StockTransfer {
	private Timestamp timp;
	private String sursa;
	private String destinatie;
	private int idSource;
	private int idDestinatie;
    private int tipTransfer;
	private double valPv;
	private double valPa;
    private int id;
	/**
	 * Boxed Integer, unlike the other ids, so it can hold null. getNrBon may therefore return
	 * null, and unboxing that into an int throws NullPointerException.
	 */
	private Integer nrBon;

	private String tipTransferString;
	private boolean pretAczFix;

	public Integer getNrBon() {
		return nrBon;
	}

	public void setNrBon(Integer nrBon) {
		this.nrBon = nrBon;
	}

	public boolean isPretAczFix() {
		return pretAczFix;
	}

	public void setPretAczFix(boolean pretAczFix) {
		this.pretAczFix = pretAczFix;
	}

	public double getValPa() {
		return valPa;
	}

	public void setValPa(double valPa) {
		this.valPa = valPa;
	}

	public String getTipTransferString() {
		return tipTransferString;
	}

	public void setTipTransferString(String tipTransferString) {
		this.tipTransferString = tipTransferString;
	}

	public int getTipTransfer() {
		return tipTransfer;
	}

	public void setTipTransfer(int tipTransfer) {
		this.tipTransfer = tipTransfer;
	}

	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

	public double getValPv() {
		return valPv;
	}

	public void setValPv(double valPv) {
		this.valPv = valPv;
	}

	public int getIdSource() {
		return idSource;
	}

	public void setIdSource(int idSource) {
		this.idSource = idSource;
	}

	public int getIdDestinatie() {
		return idDestinatie;
	}

	public void setIdDestinatie(int idDestinatie) {
		this.idDestinatie = idDestinatie;
	}

	public String getSursa() {
		return sursa;
	}

	public void setSursa(String sursa) {
		this.sursa = sursa;
	}

	public String getDestinatie() {
		return destinatie;
	}

	public void setDestinatie(String destinatie) {
		this.destinatie = destinatie;
	}

	public Timestamp getTimp() {
		return timp;
	}

	public void setTimp(Timestamp timp) {
		this.timp = timp;
	}
}
