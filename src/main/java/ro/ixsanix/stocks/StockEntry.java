/*
 * Holds one row of stock data: category, stock and um strings, with quantity, ppu and a total
 * value. The full constructor derives the total, while the no-arg constructor and setters fill
 * fields separately.
 */
package ro.ixsanix.stocks;

public class StockEntry {

	private String category;

	private String stock;

	private String um;

	private float quantity;

	private float ppu;

	private float totalValue;

	public StockEntry(String category, String stock, String um, float quantity,
			float ppu) {
		super();
		this.category = category;
		this.stock = stock;
		this.um = um;
		this.quantity = quantity;
		this.ppu = ppu;
		// The total is computed only here. For example, quantity 2.5 and ppu 4 give 10.0, and
		// later setQuantity or setPpu calls leave it unchanged.
		this.totalValue = this.ppu * this.quantity;
	}

	public StockEntry() {
		// Leaves the strings null and all three floats at 0.
		super();
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public float getPpu() {
		return ppu;
	}

	public void setPpu(float ppu) {
		this.ppu = ppu;
	}

	public float getQuantity() {
		return quantity;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public float getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(float totalValue) {
		this.totalValue = totalValue;
	}

	public String getUm() {
		return um;
	}

	public void setUm(String um) {
		this.um = um;
	}

	@Override
	public String toString() {
		// Each entry ends with a newline, so concatenated entries print one per line.
		return "category : " + category + " stock : " + stock + " quantity : "
				+ quantity + " um : " + um + " ppu : " + ppu + " totalValue : "
				+ totalValue + "\n";
	}
}
