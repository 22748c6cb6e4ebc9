/*
 * Holds one reservation in progress: its name, table id, person count and item list, plus
 * confirmed, locked and printed flags that start false and change only through their setters.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Vector;

public class ReservationDraft {
	/* nume rezervare */
	private String name;
	/**
	 * Raw Vector, so element types go unchecked; the constructor keeps the caller's Vector and
	 * getItems returns that same object, so changes made through either are shared.
	 */
	private Vector items;
	private boolean confirmed;
	/* id table */
	private int tableId;
	/* numar persoane */
	private int personCount;
	private boolean locked;
	private boolean printed;

	/**
	 * Values are stored as given, with no null or range checks on tableId or personCount.
	 */
	public ReservationDraft( final Vector items, final String name, final int tableId, final int personCount ) {
		this.items = items;
		this.name = name;
		this.tableId = tableId;
		this.personCount = personCount;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked( final boolean locked ) {
		this.locked = locked;
	}

	public boolean isPrinted() {
		return this.printed;
	}

	public void setPrinted( final boolean printed ) {
		this.printed = printed;
	}

	public int getPersonCount() {
		return this.personCount;
	}

	public void setConfirmed( final boolean confirmed ) {
		this.confirmed = confirmed;
	}

	public int getTableId() {
		return this.tableId;
	}

	public Vector getItems() {
		return this.items;
	}

	public String getName() {
		return this.name;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}
}
