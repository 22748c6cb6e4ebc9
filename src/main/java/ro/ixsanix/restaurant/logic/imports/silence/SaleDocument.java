/*
 * Holds one imported sale document: its date, number, table id, paid and cancelled flags, and the
 * ProductEntry lines added with addItem.
 */
package ro.ixsanix.restaurant.logic.imports.silence;

import java.sql.Timestamp;
import java.util.Vector;

public class SaleDocument {

	/**
	 * Created together with the object, so getItems never returns null. getItems returns this same
	 * Vector, so changes made through it show in the document.
	 */
	private Vector items = new Vector();	
	private Timestamp date;
	private boolean paid;
	private boolean cancelled;
	private int number;
	private int tableId;
	
	public Vector getItems() {
		return items;
	}	
	public Timestamp getDate() {
		return date;
	}
	public void setDate(Timestamp date) {
		this.date = date;
	}
	public boolean isPaid() {
		return paid;
	}
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}
	
	public void addItem(ProductEntry item) {
		items.add(item);
	}
	
}
