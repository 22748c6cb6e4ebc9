/*
 * Mutable holder of five int values with plain getters and setters. Every field is 0 until set,
 * and nothing checks ranges or links the values to each other.
 */
package ro.ixsanix.restaurant.base;

public class BonFiscalNumber {
	private int idOrder;
	private int nrCasa;
	private int nrZ;
	private int nrBon;
	private int codOper;
	
	public int getCodOper() {
		return codOper;
	}
	public void setCodOper(int codOper) {
		this.codOper = codOper;
	}
	public int getIdOrder() {
		return idOrder;
	}
	public void setIdOrder(int idOrder) {
		this.idOrder = idOrder;
	}
	public int getNrBon() {
		return nrBon;
	}
	public void setNrBon(int nrBon) {
		this.nrBon = nrBon;
	}
	public int getNrCasa() {
		return nrCasa;
	}
	public void setNrCasa(int nrCasa) {
		this.nrCasa = nrCasa;
	}
	public int getNrZ() {
		return nrZ;
	}
	public void setNrZ(int nrZ) {
		this.nrZ = nrZ;
	}
	
	
}
