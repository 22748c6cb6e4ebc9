/*
 * Holds one day's stock figures for one warehouse id: quantity and value at the start, for
 * entries, for exits and at the end. It has only the implicit no-argument constructor and plain
 * accessors, so every float starts at 0 and data starts at null until it is set.
 */
package ro.ixsanix.contabilitate;

import java.util.Date;

public class StockDay {
	
	private float initialStock;
	
	private float initialValue;
	
	private float intrareStock;
	
	private float intrareValue;
	
	private float iesireStock;
	
	private float iesireValue;
	
	/**
	 * Stored as given through setFinalStock; the class never computes it from the initial, entry
	 * and exit figures, so keeping them consistent is up to the caller.
	 */
	private float finalStock;
	
	private float finalValue;
	
	private Date data;
	
	/**
	 * Warehouse id, 0 until setIdMagazie is called.
	 */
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

	public float getFinalValue() {
		return finalValue;
	}

	public void setFinalValue( float finalValue) {
		this.finalValue = finalValue;
	}

	public float getIesireValue() {
		return iesireValue;
	}

	public void setIesireValue(float iesireValue) {
		this.iesireValue = iesireValue;
	}

	public float getInitialValue() {
		return initialValue;
	}

	public void setInitialValue( float initialValue ) {
		this.initialValue = initialValue;
	}

	public float getIntrareValue() {
		return intrareValue;
	}

	public void setIntrareValue(float intrareValue) {
		this.intrareValue = intrareValue;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public float getFinalStock() {
		return finalStock;
	}

	public void setFinalStock(float finalStock) {
		this.finalStock = finalStock;
	}

	public float getIesireStock() {
		return iesireStock;
	}

	public void setIesireStock(float iesireStock) {
		this.iesireStock = iesireStock;
	}

	public float getInitialStock() {
		return initialStock;
	}

	public void setInitialStock(float initialStock) {
		this.initialStock = initialStock;
	}

	public float getIntrareStock() {
		return intrareStock;
	}

	public void setIntrareStock(float intrareStock) {
		this.intrareStock = intrareStock;
	}

}
