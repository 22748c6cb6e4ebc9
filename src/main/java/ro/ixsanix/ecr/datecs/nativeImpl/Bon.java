/*
 * Holds one receipt as it moves between the HTTP entry point and the register driver: its product
 * list, its source text, the order id and identifier, plus the register's answer (Z number,
 * receipt number and an outcome code). Constructors and setters fill it, and getters read it back.
 * The instance is Serializable, so all its field values need to be serializable when it is written
 * out.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

public class Bon implements Serializable {

	public static final long serialVersionUID = -111111111111111111L;
	
	private Vector products;
	private String source;
	private int idOrder;
	private String orderIdentifier;
	private String casaZ;
	private String casaBon;
	private MP55Impl.CASA_EXPLAIN_MESSAGES casaExplain;
	
	/**
	 * Feedback entry for a receipt the printer reported as printed: no products, only the order
	 * identifier and the receipt number given by the register.
	 */
	public Bon(String orderIdentifier, String casaBon) {
		this.products = new Vector();
		this.orderIdentifier = orderIdentifier;
		this.casaBon = casaBon;
		this.casaExplain = MP55Impl.CASA_EXPLAIN_MESSAGES.BON_SELLED_NORMALLY;
	}
	
	/**
	 * Copies the given collection into a new Vector, so later changes to the caller's collection
	 * do not reach this receipt; a null collection throws NullPointerException at once.
	 */
	public Bon(Collection products, int idOrder, String orderIdentifier) {
		if (products == null)
			throw new NullPointerException();
		
		this.products = new Vector(products);
		this.idOrder = idOrder;
		this.orderIdentifier = orderIdentifier;
	}
	
	public Bon(Vector products, String source, int idOrder, String orderIdentifier) {
		// Keeps the caller's Vector itself, with no copy and no null check, so changes the caller
		// makes later show up in this receipt.
		this.products = products;
		this.source = source;
		this.idOrder = idOrder;
		this.orderIdentifier = orderIdentifier;
	}
	
	public String getOrderIdentifier() {
		return orderIdentifier;
	}

	public int getIdOrder() {
		return idOrder;
	}

	public Vector getProducts() {
		// Returns a shallow clone: callers may add or remove entries without touching this
		// receipt, but the product objects are shared.
		return (Vector) products.clone();
	}
	
	/**
	 * @param products the products to set
	 */
	public void setProducts(Vector products) {
		this.products = products;
	}
	
	public String getCasaZ() {
		return casaZ;
	}

	public void setCasaZ(String casaZ) {
		this.casaZ = casaZ;
	}

	public String getCasaBon() {
		return casaBon;
	}

	public void setCasaBon(String casaBon) {
		this.casaBon = casaBon;
	}

	public MP55Impl.CASA_EXPLAIN_MESSAGES getCasaExplain() {
		return casaExplain;
	}

	public void setCasaExplain(MP55Impl.CASA_EXPLAIN_MESSAGES casaExplain) {
		this.casaExplain = casaExplain;
	}

	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Prints only the source text, so two receipts with the same source look alike; a null
		// source prints as "null".
		return new StringBuilder("Bon {").append(source).append("\n}").toString();
	}
	
}
