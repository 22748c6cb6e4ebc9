package ro.ixsanix.restaurant.modules.rezervari;

/**
 * A room (table) with the calendar entry it is taken by and the entry's status. Equal when room
 * and calendar entry are the same, so a room listed twice is kept once in a Hashtable.
 */
public class CameraId {
	private int idTable;
	private int idCalendar;
	private int idProduct;
	private int status;

	public int getIdTable() {
		return idTable;
	}

	public void setIdTable(int idTable) {
		this.idTable = idTable;
	}

	public int getIdCalendar() {
		return idCalendar;
	}

	public void setIdCalendar(int idCalendar) {
		this.idCalendar = idCalendar;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean equals(Object o) {
		if (!(o instanceof CameraId)) {
			return false;
		}
		CameraId other = (CameraId) o;
		return (other.idTable == idTable) && (other.idCalendar == idCalendar);
	}

	public int hashCode() {
		return 31 * idTable + idCalendar;
	}
}
