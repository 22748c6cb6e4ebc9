package ro.ixsanix.nomenclatura;

/**
 * A product together with its price.
 */
public class ProductWithPrice {

	private Product product;
	private double price;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/** Shown by the product chooser's combo: the product's name. */
	@Override
	public String toString() {
		return String.valueOf(product);
	}
}
