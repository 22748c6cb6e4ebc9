/*
 * Carries one product line of an imported sale: the Product, its quantity, discount, unit value
 * and line total, all set through setters; quantity, total and product can be read back.
 */
package ro.ixsanix.restaurant.logic.imports.silence;

import ro.ixsanix.nomenclatura.Product;

public class ProductEntry {
	
	private float quantity;
	private float discount;
	private float value;
	private float total;
	private Product product;
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
	public float getQuantity() {
		return quantity;
	}
	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}	
	public void setValue(float value) {
		this.value = value;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

}
