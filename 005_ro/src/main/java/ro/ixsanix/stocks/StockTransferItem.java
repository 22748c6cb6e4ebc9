/*
 * Describes one item of a stock transfer: its name, unit, quantity, sell and buy unit prices, and
 * the ids of the item, the stock and the transfer. The sale and purchase values are computed from
 * the stored prices and quantity on each call, so they always reflect the latest setter calls.
 */
package ro.ixsanix.stocks;

import ro.ixsanix.utils.Utils;

public class StockTransferItem implements ConsumTransferInterface {

	private String denumire;

	private String um;

	private float quantity;

	private float sellPrice;

	private float buyPrice;


	private int id;

	private int idStock;

	private int idTransfer;

	public String getUm() {
		return this.um;
	}

	public void setUm(String um) {
		this.um = um;
	}

	/**
	 * Returns the buy price; getPretVz returns the sell price through getSellPrice.
	 */
	public float getPretAcz() {
		return buyPrice;
	}

	public float getPretVz() {
		return getSellPrice();
	}

	public void setBuyPrice(float buyPrice) {
		this.buyPrice = buyPrice;
	}

	/**
	 * Computed on each call, e.g. sell price 3.5 and quantity 2 give 7.
	 */
	public float getValoareVanzare() {
		return this.sellPrice * quantity;
	}

	public float getValoareAchizitie() {
		return this.buyPrice * quantity;
	}

	public float getSellPrice() {
		return this.sellPrice;
	}

	public void setSellPrice(float sellPrice) {
		this.sellPrice = sellPrice;
	}

	public int getIdTransfer() {
		return this.idTransfer;
	}

	public void setIdTransfer(int idTransfer) {
		this.idTransfer = idTransfer;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdStock() {
		return this.idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public String toString() {
		return denumire + " cantitate=" + Utils.getString3Decimals(quantity);
	}

	public String getDenumire() {
		return this.denumire;
	}

	public void setDenumire(String denumire) {
		this.denumire = denumire;
	}

	/**
	 * Reads the same field as getQuantity.
	 */
	public float getCantitate() {
		return this.quantity;
	}

	public float getQuantity() {
		return this.quantity;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

}
