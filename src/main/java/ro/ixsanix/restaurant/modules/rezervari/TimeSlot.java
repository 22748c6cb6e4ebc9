/*
 * Labels a time slot by its begin and end dates, each kept as the Date object passed in.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Date;

public class TimeSlot {
	private Date begin, end;
	private String label;
	
	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * Only begin is set here; end stays null until setEnd is called.
	 */
	public TimeSlot( final String label, final Date start ) {
		this.label = label;
		this.begin = start;
	}
	
	public String getLabel() {
		return this.label;
	}

	public Date getBegin() {
		return begin;
	}
}
