package ro.ixsanix.restaurant.modules.rezervari;

/**
 * un produs atasat rezervarii.
 */
public class ReservationProduct {
	private int productId;

	private String productName;

	private int persons;

	/**
	 * id-ul produsului cu meniul.
	 */
	public int getProductId() {
		return this.productId;
	}

	public void setProductId( final int productId ) {
		this.productId = productId;
	}

	/**
	 * numele produsului cu meniul.
	 */
	public String getProductName() {
		return this.productName;
	}

	public void setProductName( final String productName ) {
		this.productName = productName;
	}

	/**
	 * numarul de persoane.
	 */
	public int getPersons() {
		return this.persons;
	}

	public void setPersons( final int persons ) {
		this.persons = persons;
	}
}
