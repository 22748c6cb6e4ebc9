/*
 * Holds one receipt: product messages and payment messages, each added through a method that
 * ignores null, plus a feedback file and URL, an order id, a default cash payment type and an
 * error counter. The getters hand back the live vectors, so a caller that changes them changes the
 * receipt itself.
 */
package ro.ixsanix.ecr.aclas.noarch;

import java.io.Serializable;
import java.util.Vector;

import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessage;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessagePayment;
import ro.ixsanix.utils.plati.TipPlata;

public class Bon implements Serializable {
	
	/**
	 * Raw vector that addProduct fills with AclasMessage objects; get() returns this same
	 * instance, not a copy.
	 */
	private Vector produse 								= new Vector();
	
	private Vector<AclasMessagePayment> payment 		= new Vector<AclasMessagePayment>();
	
	private String feedbackFile;
	
	private String feedbackUrl;
	
	private int idOrder;
	
	private TipPlata cashDefault;
	
	/**
	 * Starts at zero and only goes up through increaseErrorCount; nothing in this class resets it.
	 */
	private int errorCount								= 0;
	
	public void increaseErrorCount() {
		++errorCount;
	}
	
	public int getErrorCount() {
		return errorCount;
	}
	
	public Bon(int idOrder) {
		super();
		this.idOrder = idOrder;
	}

	/**
	 * idOrder keeps its default of 0 when this constructor is used.
	 */
	public Bon() {
		super();
	}

	public void addProduct(AclasMessage p) {
		if(p!= null) {
			produse.add(p);
		}
	}
	
	public Vector get() {
		return produse;
	}
	
	/**
	 * Each product is printed with its own toString on a new tab-indented line; an empty receipt
	 * gives "Bon {" and "}" on two lines.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer("Bon {");
		for(int i=0;i<produse.size(); i++) {
			buffer.append("\n\t"+produse.get(i));
		}
		buffer.append("\n}");
		return buffer.toString();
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
	
	/**
	 * Adauga o plata in lista de plati daca aceasta nu este null.
	 * @param p o plata
	 */
	public void addPayment(AclasMessagePayment p) {
		if(p != null) {
			payment.add(p);
		}
	}
	
	/**
	 * Returneaza tipul de plata cash implicit.
	 */
	public TipPlata getCashDefault() {
		return cashDefault;
	}
	
	/**
	 * Seteaza in bon, cash-default.
	 * @param cashDefault
	 */
	public void setCashDefault(TipPlata cashDefault) {
		this.cashDefault = cashDefault;
	}
	
	/**
	 * Returneaza lista de plati.
	 * @return vectorul payment
	 */
	public Vector<AclasMessagePayment> getPayment() {
		return payment;
	}
}
