package ro.ixsanix.restaurant.modules.rezervari;

/**
 * A meal product booked with a reservation and the number of persons it is for.
 */
public class RezervariMeseView {
	private int idProduct;
	private String product;
	private int nrPersoane;

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public int getNrPersoane() {
		return nrPersoane;
	}

	public void setNrPersoane(int nrPersoane) {
		this.nrPersoane = nrPersoane;
	}
}
