/*
 * Holds one receipt as an ordered list of Incotex messages plus one markup percentage for the
 * whole receipt, and renders both as text.
 */
package ro.ixsanix.ecr.incotex.noarch;

import java.io.Serializable;
import java.util.Vector;

import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessage;

public class Bon implements Serializable {
	// lista de IncotexMessage
 	private Vector sales;

 	private float adaosTotal;	// procenul de adaos pe tot bonul
 	
 	public Bon() {
		sales = new Vector();
	}
	
	/**
	 * Returns the internal vector itself, so changes made by callers alter this receipt.
	 */
	public Vector getSales() {
		return sales;
	}
	
	/**
	 * Null messages are dropped, so the list holds only non-null entries in insertion order.
	 */
	public void addSale(IncotexMessage m) {
		if (m != null) {
			sales.add(m);
		}
	}

	public float getAdaosTotal() {
		return adaosTotal;
	}

	public void setAdaosTotal(float adaosTotal) {
		this.adaosTotal = adaosTotal;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Bon {");
		for (int i = 0; i < sales.size(); i++) {
			buf.append("\n\t" + sales.get(i));
		}
		// The markup is printed as a percentage, so 5.0 gives "adaos all: 5.0%".
		buf.append("\n\tadaos all: " + adaosTotal + "%");
		buf.append("\n}");
		return buf.toString();
	}
}
