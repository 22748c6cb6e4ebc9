/*
 * Mutable holder for one payment record: three strings, an amount, a date and two int ids. Each
 * has a getter and setter and nothing is validated.
 */
package ro.ixsanix.restaurant.base;

import java.util.Date;

public class MonetarView {
	private String ospatarMasa;
	private String modPlata;
	private String detalii;
	private double suma;
	/**
	 * java.util.Date is mutable, and the getter returns the stored instance itself, so changing it
	 * changes this object.
	 */
	private Date data;
	/**
	 * Both ids default to 0 until set.
	 */
	private int idOrder;
	private int idClient;
	
	public int getIdClient() {
		return idClient;
	}
	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}
	public int getIdOrder() {
		return idOrder;
	}
	public void setIdOrder(int idOrder) {
		this.idOrder = idOrder;
	}
	public String getDetalii() {
		return detalii;
	}
	public void setDetalii(String detalii) {
		this.detalii = detalii;
	}
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	public String getOspatarMasa() {
		return ospatarMasa;
	}
	public void setOspatarMasa(String ospatarMasa) {
		this.ospatarMasa = ospatarMasa;
	}
	public double getSuma() {
		return suma;
	}
	public void setSuma(double suma) {
		this.suma = suma;
	}
	public String getModPlata() {
		return modPlata;
	}
	public void setModPlata(String modPlata) {
		this.modPlata = modPlata;
	}
}
