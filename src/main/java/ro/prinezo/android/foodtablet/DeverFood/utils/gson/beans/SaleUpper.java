package ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans;

import java.io.Serializable;

/**
 * A product line sent by the tablet for a fiscal receipt: product id, quantity and unit price.
 */
public class SaleUpper implements Serializable {

	private int idProduct;
	private Double quantity;
	private Double price;

	public SaleUpper() {
	}

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
