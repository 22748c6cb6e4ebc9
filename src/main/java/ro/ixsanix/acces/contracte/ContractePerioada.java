/*
 * Mutable holder for one period of a client subscription: its own id, the owning subscription's
 * id, start and stop timestamps, sessions used and a forced-day count, all set and read through
 * plain accessors.
 */
package ro.ixsanix.acces.contracte;

public class ContractePerioada {

	private int idAbonamentClient;
	private int id;
	/**
	 * Both timestamps stay null until their setters run; the int fields start at 0.
	 */
	private java.sql.Timestamp start;
	private java.sql.Timestamp stop;
	private int sedinteConsumate;
	private int forcedDays;

	public int getSedinteConsumate() {
		return sedinteConsumate;
	}
	public void setSedinteConsumate(int sedinteConsumate) {
		this.sedinteConsumate = sedinteConsumate;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdAbonamentClient() {
		return idAbonamentClient;
	}
	public void setIdAbonamentClient(int idAbonamentClient) {
		this.idAbonamentClient = idAbonamentClient;
	}
	public java.sql.Timestamp getStop() {
		return stop;
	}
	public void setStop(java.sql.Timestamp stop) {
		this.stop = stop;
	}
	public java.sql.Timestamp getStart() {
		return start;
	}
	public void setStart(java.sql.Timestamp start) {
		this.start = start;
	}
	public int getForcedDays() {
		return forcedDays;
	}
	public void setForcedDays(int forcedDays) {
		this.forcedDays = forcedDays;
	}
}
