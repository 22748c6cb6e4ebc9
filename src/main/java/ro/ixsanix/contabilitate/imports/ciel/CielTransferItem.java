/*
 * Holds one transfer entry's code and quantity as raw strings, with plain accessors and no
 * validation.
 */
package ro.ixsanix.contabilitate.imports.ciel;

public class CielTransferItem {

	private String cod;
	/**
	 * Stored as text, not a number, so callers must parse it; it stays null until set.
	 */
	private String quantity;
	
	public String getCod() {
		return cod;
	}
	public void setCod(String cod) {
		this.cod = cod;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	
	
}
