/*
 * Collects the contents of one receipt. Products, non-null comment lines and payments are each
 * appended in call order to their own list, alongside one markup percentage. toString prints only
 * the products and that percentage.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import java.util.Vector;

import ro.ixsanix.ecr.EcrReceipt;

public class Bon extends EcrReceipt {

	private Vector products = new Vector();
	private Vector comments = new Vector();
	private Vector payments = new Vector();
	private float adaosTotal;

	/**
	 * Sets the order id field inherited from EcrReceipt; the no-argument constructor leaves it at
	 * the superclass default.
	 */
	public Bon(int idOrder) {
		this.idOrder = idOrder;
	}

	public Bon() {
		super();
	}

	public void add(Produs produs) {
		products.add(produs);
	}

	/**
	 * Returns the live product list rather than a copy, so changes the caller makes also change
	 * this receipt.
	 */
	public Vector get() {
		return products;
	}

	public void add(String comment) {
		// Skips null comments, so this method never stores a null.
		if (comment != null)
			comments.add(comment);
	}

	public Vector getComments() {
		return comments;
	}

	public float getAdaosTotal() {
		return adaosTotal;
	}

	public void setAdaosTotal(float adaosTotal) {
		this.adaosTotal = adaosTotal;
	}

	public void addPayment(Payment payment) {
		payments.add(payment);
	}

	public Vector getPayments() {
		return payments;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("Bon {");
		for (int i = 0; i < products.size(); i++) {
			sb.append("\n\t" + products.get(i));
		}
		// Prints the markup with a percent sign; for example, 5.0 prints as "adaos all: 5.0%".
		sb.append("\n\tadaos all: " + adaosTotal + "%");
		sb.append("\n}");
		return sb.toString();
	}
}
