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
	
	public Bon(Collection products, int idOrder, String orderIdentifier) {
		if (products == null)
			throw new NullPointerException();
		
		this.products = new Vector(products);
		this.idOrder = idOrder;
		this.orderIdentifier = orderIdentifier;
	}
	
	public Bon(Vector products, String source, int idOrder, String orderIdentifier) {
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
		return (Vector) products.clone();
	}
	
	/**
	 * @param products the products to set
	 */
	public void setProducts(Vector products) {
		this.products = products;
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
		return new StringBuilder("Bon {").append(source).append("\n}").toString();
	}
	
}
