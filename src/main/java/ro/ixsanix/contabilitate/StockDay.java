/*
 * Carries one day's stock figures for one idMagazie as quantity and value pairs: initial, intrare,
 * iesire and final. Nothing here computes one figure from the others; each is written by the
 * caller through its setter. Until then the numbers read 0.0, data is null and idMagazie is 0.
 */
package ro.ixsanix.contabilitate;

import java.util.Date;

public class StockDay {
	private double initialStock;
	private double initialValue;
	
	private double intrareStock;
	private double intrareValue;
	
	private double iesireStock;
	private double iesireValue;
	
	/**
	 * Stored rather than derived; if a caller fills it as initialStock + intrareStock -
	 * iesireStock, for example 10 + 5 - 3 = 12, it must be set again whenever one of those three
	 * changes.
	 */
	private double finalStock;
	private double finalValue;
	
	/**
	 * getData hands back this same Date object, so changing that object later also changes the day
	 * stored here.
	 */
	private Date data;
	private int idMagazie;

	

	public int getIdMagazie() {
		return idMagazie;
	}

	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}

	public Date getData() {
		return data;
	}

	public double getFinalValue() {
		return finalValue;
	}

	public void setFinalValue(double finalValue) {
		this.finalValue = finalValue;
	}

	public double getIesireValue() {
		return iesireValue;
	}

	public void setIesireValue(double iesireValue) {
		this.iesireValue = iesireValue;
	}

	public double getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(double initialValue) {
		this.initialValue = initialValue;
	}

	public double getIntrareValue() {
		return intrareValue;
	}

	public void setIntrareValue(double intrareValue) {
		this.intrareValue = intrareValue;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public double getFinalStock() {
		return finalStock;
	}

	public void setFinalStock(double finalStock) {
		this.finalStock = finalStock;
	}

	public double getIesireStock() {
		return iesireStock;
	}

	public void setIesireStock(double iesireStock) {
		this.iesireStock = iesireStock;
	}

	public double getInitialStock() {
		return initialStock;
	}

	public void setInitialStock(double initialStock) {
		this.initialStock = initialStock;
	}

	public double getIntrareStock() {
		return intrareStock;
	}

	public void setIntrareStock(double intrareStock) {
		this.intrareStock = intrareStock;
	}
	
	
}
