/*
 * Serializable holder for one print job: sales, payments, comments, total and a default cash
 * payment type, with plain getters and setters and a toString for logging. The fixed
 * serialVersionUID keeps stored jobs readable after recompiling as long as the fields stay
 * compatible.
 */
package ro.ixsanix.ecr;

import java.io.Serializable;
import java.util.Vector;

import ro.ixsanix.utils.plati.TipPlata;

public class EcrClientJob implements Serializable {

	private Vector sales;

	private Vector plati;

	private Vector comments;

	private double total;
	
	private TipPlata cashDefault;
	
	public static final long serialVersionUID = 8098733971688816245L;

	public Vector getComments() {
		return comments;
	}

	public void setComments(Vector comments) {
		this.comments = comments;
	}

	public Vector getSales() {
		return sales;
	}

	public void setSales(Vector sales) {
		this.sales = sales;
	}

	public Vector getPlati() {
		return plati;
	}

	public void setPlati(Vector plati) {
		this.plati = plati;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
	public TipPlata getCashDefault() {
		return cashDefault;
	}

	public void setCashDefault(TipPlata cashDefault) {
		this.cashDefault = cashDefault;
	}

	public String toString(){
		return "Sales : "+sales+" plati : "+plati+" total : "+total+" cashDefault : "+cashDefault;
	}
	

}
