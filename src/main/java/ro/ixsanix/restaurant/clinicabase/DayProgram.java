/*
 * Mutable holder for an id, the ints idDay, week and an, and a java.sql.Time start and stop,
 * filled by setters after the no-arg constructor.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.sql.Time;

public class DayProgram {
	private int id;
	private int idDay;
	private int week;
	private int an;
	/**
	 * The times stay null until set; the setters store them as given and nothing compares start
	 * with stop.
	 */
	private Time start;
	private Time stop;


	
	public int getAn() {
		return an;
	}


	public void setAn(int an) {
		this.an = an;
	}


	public int getWeek() {
		return week;
	}


	public void setWeek(int week) {
		this.week = week;
	}


	public DayProgram() {
		super();
	}

	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public Time getStart() {
		return start;
	}
	public void setStart(Time start) {
		this.start = start;
	}
	public Time getStop() {
		return stop;
	}
	public void setStop(Time stop) {
		this.stop = stop;
	}


	public int getIdDay() {
		return idDay;
	}
	public void setIdDay(int idDay) {
		this.idDay = idDay;
	}
	
	
}
