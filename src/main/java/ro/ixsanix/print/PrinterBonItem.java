/*
 * One printable order line. Its product, quantity and value are kept as ready-made strings,
 * alongside details, a category id and parent category ids. DocumentXmlHandler reads the product,
 * quantity and value for "comenzi" layouts. Embedded products are collected in a list that starts
 * empty, grows through addEmbeddedProduct, and is returned as the same live Vector.
 */
package ro.ixsanix.print;

import java.util.Vector;

public class PrinterBonItem {
	public PrinterBonItem(String product, String quantity, String valoare, String detalii, int idCategory,
			Vector<Integer> idParentCategory) {
		super();
		this.product = product;
		this.quantity = quantity;
		this.valoare = valoare;
		this.detalii = detalii;
		this.idCategory = idCategory;
		this.idParentCategory = idParentCategory;
	}
	
	public void addEmbeddedProduct(PrinterBonItem toadd) {
		embeddedProducts.add(toadd);
	}
	
	public Vector<PrinterBonItem> getEmbeddedProducts(){
		return embeddedProducts;
	}
	
	public int getIdCategory() {
		return idCategory;
	}

	public Vector<Integer> getIdParentCategory() {
		return idParentCategory;
	}

	public String getDetalii() {
		return detalii;
	}

	public String getValoare() {
		return valoare;
	}

	private String product, quantity, valoare, detalii;
	private int idCategory;
	private Vector<Integer> idParentCategory;
	/**
	 * Initialised with the field, so addEmbeddedProduct works right after construction.
	 */
	private Vector<PrinterBonItem> embeddedProducts = new Vector<PrinterBonItem>();

	public String getProduct() {
		return product;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setValoare(String valoare) {
		this.valoare = valoare;
	}
}
