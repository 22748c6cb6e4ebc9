/*
 * Holds one open or close event of a day: its type (OPEN = 0 or CLOSE = 1), its time in epoch
 * milliseconds, taken from the clock at construction, and its app, which stays 1 unless given.
 */
package ro.ixsanix.utils.events;

public class Event {
	private int type;
	private long date;
	/** Aplicatia careia ii apartine ziua (1 = restaurant, 2 = zi hoteliera). */
	private int appId = 1;
	
	public static final int OPEN = 0;
	public static final int CLOSE = 1;

	
	public Event(int type) {
		this.type=type;
		date = System.currentTimeMillis();
	}
	
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	
	public Event(int type, int appId) {
		this(type);
		this.appId = appId;
	}

	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
}
