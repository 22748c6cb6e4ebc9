/*
 * Collects one receipt's sale messages in the order they were added, along with a total markup
 * percentage, and renders them as indented text. addSale silently ignores null, and getSales
 * returns the field's own vector.
 */
package ro.ixsanix.ecr.incotex.noarch;

import java.io.Serializable;
import java.util.Vector;

import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessage;

public class Bon implements Serializable {

	private Vector<IncotexMessage> produse = new Vector<IncotexMessage>();
	private double adaosTotal;
	private String feedbackFile;
	private String feedbackUrl;

	public void addSale(IncotexMessage im) {
		if (im == null) {
			return;
		}
		produse.add(im);
	}

	public Vector<IncotexMessage> getSales() {
		return produse;
	}

	public double getAdaosTotal() {
		return adaosTotal;
	}

	public void setAdaosTotal(double adaosTotal) {
		this.adaosTotal = adaosTotal;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer("Bon {");
		for (int i = 0; i < produse.size(); i++) {
			s.append("\n\t" + produse.get(i));
		}
		// The markup is printed once, after every sale line, with a percent sign appended.
		s.append("\n\tadaos all: " + adaosTotal + "%");
		s.append("\n}");
		return s.toString();
	}

}
