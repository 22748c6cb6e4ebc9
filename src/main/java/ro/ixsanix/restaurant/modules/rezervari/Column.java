package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Date;

/**
 * One interval (column) of the rooms calendar: its header label, start and stop.
 */
public class Column {
	private String label;
	private Date start;
	private Date stop;

	public Column(String label, Date start) {
		this.label = label;
		this.start = start;
	}

	public String getLabel() {
		return label;
	}

	public Date getStart() {
		return start;
	}

	public Date getStop() {
		return stop;
	}

	public void setStop(Date stop) {
		this.stop = stop;
	}
}
