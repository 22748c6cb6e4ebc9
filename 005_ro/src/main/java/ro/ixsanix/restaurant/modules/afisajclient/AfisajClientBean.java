/*
 * Holds what a customer-facing display shows for one order: the sale lines, the total, the amount
 * still to pay, the payments (as objects and as a ready-made string), the customer name, a
 * promotion text and an accounts text. It has no logic of its own. Each setter stores the
 * reference it is given, so the sales and plati vectors are shared with whoever set them.
 */
package ro.ixsanix.restaurant.modules.afisajclient;

import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.plati.Plata;

public class AfisajClientBean {

	private Vector<Sale> sales;
	private double restdeplata;
	private double total;
	private String platiString;
	
	/**
	 * Starts as true and changes only through setNull; filling the other fields does not reset it.
	 */
	private boolean isNull = true;
	/**
	 * customerName, promotion and conturi start as empty strings, while platiString, sales and
	 * plati start as null.
	 */
	private String customerName = "";
	private String promotion = "";
	private String conturi = "";
	private Vector<Plata> plati;
	
	
	public Vector<Plata> getPlati() {
		return plati;
	}
	public void setPlati(Vector<Plata> plati) {
		this.plati = plati;
	}
	public String getConturi() {
		return conturi;
	}
	public void setConturi(String conturi) {
		this.conturi = conturi;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public boolean isNull() {
		return isNull;
	}
	public void setNull(boolean aNull) {
		isNull = aNull;
	}
	public String getPlatiString() {
		return platiString;
	}
	public void setPlatiString(String platiString) {
		this.platiString = platiString;
	}
	public double getRestdeplata() {
		return restdeplata;
	}
	public void setRestdeplata(double restdeplata) {
		this.restdeplata = restdeplata;
	}
	public Vector<Sale> getSales() {
		return sales;
	}
	public void setSales(Vector<Sale> sales) {
		this.sales = sales;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	
	
	
	
}
