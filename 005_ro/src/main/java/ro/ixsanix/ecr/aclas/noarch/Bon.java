/*
 * Keeps non-null product objects in the order they were added and prints them one per tab-indented
 * line; two feedback strings are stored alongside through plain getters and setters.
 */
package ro.ixsanix.ecr.aclas.noarch;

import java.io.Serializable;
import java.util.Vector;

public class Bon implements Serializable {
	private Vector products = new Vector();
	private String feedbackFile, feedbackUrl;

	/**
	 * idOrder is not stored, so this builds the same empty receipt as the no-argument constructor.
	 */
	public Bon(int idOrder) {
	}

	public Bon() {
	}

	public void addProduct(Object rec) {
		if (rec != null) {
			products.add(rec);
		}
	}

	/**
	 * Returns the internal Vector itself, so changes made through it alter this receipt's
	 * contents.
	 */
	public Vector get() {
		return products;
	}

	public String toString() {
		StringBuffer r = new StringBuffer("Bon {");
		for (int a = 0; a < products.size(); a++) {
			r.append("\n\t" + products.get(a));
		}
		r.append("\n}");
		return r.toString();
	}

	public String getFeedbackUrl() {
		return feedbackUrl;
	}

	public void setFeedbackUrl(String feedbackUrl) {
		this.feedbackUrl = feedbackUrl;
	}

	public String getFeedbackFile() {
		return feedbackFile;
	}

	public void setFeedbackFile(String feedbackFile) {
		this.feedbackFile = feedbackFile;
	}

}
