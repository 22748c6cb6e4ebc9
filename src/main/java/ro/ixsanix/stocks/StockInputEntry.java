/*
 * Describes a stock item for input use: name, barcode, unit id and unit name, and two level
 * thresholds stored without any check on their order. For HtmlComboReady, getId returns idStock,
 * while toString returns nume, so the displayed text and the id come from different fields.
 */
package ro.ixsanix.stocks;

import ro.ixsanix.utils.HtmlComboReady;

public class StockInputEntry implements Cloneable, HtmlComboReady{
	private double alertLevel;
	private double criticalLevel;
	private int idUnit;

	public String getUmName() {
		return umName;
	}

	public void setUmName(String um) {
		this.umName = um;
	}

    private int idStock;
	private String nume;
	private String codBare;
	private String umName;
	

	public int getIdUnit() {
		return idUnit;
	}

	public void setIdUnit(int idUnit) {
		this.idUnit = idUnit;
	}

    public String getCodBare() {
        return codBare;
    }

    public void setCodBare(String codBare) {
        this.codBare = codBare;
    }

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public double getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(double alertLevel) {
		this.alertLevel = alertLevel;
	}

	public double getCriticalLevel() {
		return criticalLevel;
	}

	public void setCriticalLevel(double criticalLevel) {
		this.criticalLevel = criticalLevel;
	}

	/**
	 * Returns null when nume was never set.
	 */
	public String toString() {
		return nume;
	}

	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int isStock) {
		this.idStock = isStock;
	}

	public int getId() {
		return getIdStock();
	}
}
