/*
 * Gathers one receipt: messages ready to send to the register, comment lines, payments and a total
 * markup percentage.
 */
package ro.ixsanix.ecr.aclas;

import java.util.Vector;

import ro.ixsanix.ecr.EcrReceipt;
import ro.ixsanix.ecr.optimus.nativeImpl.Payment;

public class Bon extends EcrReceipt {
	private Vector products = new Vector();
	private Vector comments = new Vector();
	private Vector payments = new Vector();
	private float adaosTotal;

	public Bon(int dbIdOrder) {
		idOrder = dbIdOrder;
	}

	public Bon() {
	}

	/**
	 * Null entries are skipped. AclasImpl casts every product to AclasMessage and sends the
	 * products in insertion order.
	 */
	public void addProduct(Object readyToSendMessage) {
		if (readyToSendMessage != null) {
			products.add(readyToSendMessage);
		}
	}

	/**
	 * Returns the stored Vector itself, so AclasImpl sets packet numbers on the stored messages.
	 */
	public Vector get() {
		return products;
	}

	public void addComment(String comment) {
		if (comment != null) {
			comments.add(comment);
		}
	}

	public Vector getComments() {
		return comments;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("Bon {");
		for (int index = 0; index < products.size(); index++) {
			result.append("\n\t" + products.get(index));
		}
		result.append("\n\tadaos all: " + adaosTotal + "%");
		result.append("\n}");
		return result.toString();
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

}
