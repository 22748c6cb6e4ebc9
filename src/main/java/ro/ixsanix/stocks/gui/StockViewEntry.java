/*
 * Row model for a stock view that extends StockInputEntry with per-magazie figures, a preformatted
 * display string and three boolean flags. It holds values only through plain getters and setters
 * and computes nothing itself. Whatever fills a row must therefore keep related figures such as
 * profit and adaosProcent consistent with each other.
 */
package ro.ixsanix.stocks.gui;

import ro.ixsanix.stocks.StockInputEntry;

public class StockViewEntry extends StockInputEntry {
	/**
	 * Magazie name as text, kept alongside the numeric idMagazie.
	 */
	private String magazie;
	/**
	 * critical and warning are set independently; nothing here prevents both from being true.
	 */
	private boolean critical;
	private boolean warning;
	private int idMagazie;
	private double stocActual;
	private double valoarePa; 
	private double valoarePv;
	private double pretPv;
	private double profit;
	private double adaosProcent;
	private String valVzString;  
	/**
	 * Row selection state; it changes only when setSelected is called.
	 */
	private boolean selected;

	public double getAdaosProcent() {
		return adaosProcent;
	}

	public void setAdaosProcent(double adaosProcent) {
		this.adaosProcent = adaosProcent;
	}

	public double getProfit() {
		return profit;
	}

	public void setProfit(double profit) {
		this.profit = profit;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getMagazie() {
		return magazie;
	}

	public void setMagazie(String magazie) {
		this.magazie = magazie;
	}

	public double getPretPv() {
		return pretPv;
	}

	public void setPretPv(double pretPv) {
		this.pretPv = pretPv;
	}

	public String getValVzString() {
		return valVzString;
	}

	public void setValVzString(String valVzString) {
		this.valVzString = valVzString;
	}

	public double getValoarePv() {
		return valoarePv;
	}

	public void setValoarePv(double valoarePv) {
		this.valoarePv = valoarePv;
	}

	public double getStocActual() {
		return stocActual;
	}

	public void setStocActual(double stocActual) {
		this.stocActual = stocActual;
	}

	public double getValoarePa() {
		return valoarePa;
	}

	public void setValoarePa(double valoarePa) {
		this.valoarePa = valoarePa;
	}

	public boolean isCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public int getIdMagazie() {
		return idMagazie;
	}

	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}
}
