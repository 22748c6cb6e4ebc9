/*
 * Plain data holder for one order's summary: guest count, table and user ids, table name, close
 * time, closed and printed flags, and total. Each field is read and written only through its
 * getter and setter, and no setter checks or derives a value.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Timestamp;

public class OrderSummary {
	private int guestCount;
	private int tableId;
	private int userId;
	
	private Timestamp closeDate;
	
	private String tableName;
	
	private boolean closed;
	private boolean printed;
	
	/**
	 * Kept as a float, so amounts are binary approximations and small rounding differences can
	 * show up in sums.
	 */
	private float total;

	public int getGuestCount() {
		return guestCount;
	}

	public void setGuestCount(int guestCount) {
		this.guestCount = guestCount;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Timestamp getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(Timestamp closeDate) {
		this.closeDate = closeDate;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isPrinted() {
		return printed;
	}

	public void setPrinted(boolean printed) {
		this.printed = printed;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}
}
