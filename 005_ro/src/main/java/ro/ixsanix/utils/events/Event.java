package ro.ixsanix.utils.events;

public class Event {
	private int type;
	private long date;
	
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
	
	
	
}
