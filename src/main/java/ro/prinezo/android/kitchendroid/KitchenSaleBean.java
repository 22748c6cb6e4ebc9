package ro.prinezo.android.kitchendroid;

import java.io.Serializable;
import java.util.Date;

/**
 * One product line shown on the kitchen display, with its production status and how late it is.
 */
public class KitchenSaleBean implements Serializable {

	private int idProductie;
	private int idOrder;
	private String product;
	private String options;
	private double quantity;
	private Date orderDate;
	private Date saleDate;
	private KitchenDroidStatus status;
	private KitchenDroidTimeStatus timeStatus = KitchenDroidTimeStatus.IN_TIME;
	private long millisSinceCreation;

	public int getIdProductie() {
		return idProductie;
	}

	public void setIdProductie(int idProductie) {
		this.idProductie = idProductie;
	}

	public int getIdOrder() {
		return idOrder;
	}

	public void setIdOrder(int idOrder) {
		this.idOrder = idOrder;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getSaleDate() {
		return saleDate;
	}

	public void setSaleDate(Date saleDate) {
		this.saleDate = saleDate;
	}

	public KitchenDroidStatus getStatus() {
		return status;
	}

	public void setStatus(KitchenDroidStatus status) {
		this.status = status;
	}

	public KitchenDroidTimeStatus getTimeStatus() {
		return timeStatus;
	}

	public void setTimeStatus(KitchenDroidTimeStatus timeStatus) {
		this.timeStatus = timeStatus;
	}

	public long getMillisSinceCreation() {
		return millisSinceCreation;
	}

	public void setMillisSinceCreation(long millisSinceCreation) {
		this.millisSinceCreation = millisSinceCreation;
	}
}
