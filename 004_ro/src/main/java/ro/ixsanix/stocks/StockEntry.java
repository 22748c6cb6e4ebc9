/*
 * Holds one stock report line: category, name, unit, quantity, price per unit and total value. The
 * total is computed only by the full constructor. No setter keeps it in step with the quantity or
 * the price.
 */
package ro.ixsanix.stocks;

public class StockEntry {
	private String category;
	private String stock;
	private String um;
	private float quantity;
	private float ppu;
	private float totalValue;

	/**
	 * Example: quantity 3 with ppu 2.5 gives a totalValue of 7.5.
	 */
	public StockEntry(String category, String stock, String um, float quantity, float ppu) {
		this.category = category;
		this.stock = stock;
		this.um = um;
		this.quantity = quantity;
		this.ppu = ppu;
		totalValue = this.ppu * this.quantity;
	}

	/**
	 * Leaves the strings null and all numbers 0, including totalValue.
	 */
	public StockEntry() {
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
	/**
	 * Does not recompute totalValue; call setTotalValue to keep them consistent.
	 */
	public void setPpu(float ppu) {
		this.ppu = ppu;
	}
	public float getQuantity() {
		return quantity;
	}
	/**
	 * Does not recompute totalValue either.
	 */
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

	/**
	 * Ends with a newline, so several entries can be concatenated one per line.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("category : ");
		result.append(category);
		result.append(" stock : ");
		result.append(stock);
		result.append(" quantity : ");
		result.append(quantity);
		result.append(" um : ");
		result.append(um);
		result.append(" ppu : ");
		result.append(ppu);
		result.append(" totalValue : ");
		result.append(totalValue);
		result.append("\n");
		return result.toString();
	}
	
}
