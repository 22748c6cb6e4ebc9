/*
 * A plain holder for one schedule entry: a start and stop timestamp, the number of paid hours as a
 * double, and an integer id, each read and written through its own getter and setter.
 */
package ro.ixsanix.pontaj.gui;

import java.sql.Timestamp;

public class PlanOrarEntry {

	private Timestamp oraStart;
	private Timestamp oraStop;
	private double payedHours;
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Timestamp getOraStart() {
		return oraStart;
	}

	public void setOraStart(Timestamp oraStart) {
		this.oraStart = oraStart;
	}

	public Timestamp getOraStop() {
		return oraStop;
	}

	public void setOraStop(Timestamp oraStop) {
		this.oraStop = oraStop;
	}

	public double getPayedHours() {
		return payedHours;
	}

	public void setPayedHours(double payedHours) {
		this.payedHours = payedHours;
	}
}
