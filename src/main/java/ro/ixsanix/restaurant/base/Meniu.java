/*
 * Mutable holder for one menu record: a label, a string of days, a sync code, start and stop
 * strings, an active flag, an id and a status. Each field has a plain getter and setter.
 */
package ro.ixsanix.restaurant.base;

public class Meniu {
	private String label;
	/**
	 * zile, oraStart and oraStop are stored as raw strings; no parsing or format check happens
	 * here.
	 */
	private String zile;
	private String codsync;
	private String oraStart;
	private String oraStop;
	/**
	 * activ defaults to false, id and status to 0, and every string field to null until set.
	 */
	private boolean activ;
	private int id;
	private int status;
	
	public String getZile() {
		return zile;
	}
	public void setZile(String zile) {
		this.zile = zile;
	}
	public String getOraStart() {
		return oraStart;
	}
	public void setOraStart(String oraStart) {
		this.oraStart = oraStart;
	}
	public String getOraStop() {
		return oraStop;
	}
	public void setOraStop(String oraStop) {
		this.oraStop = oraStop;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isActiv() {
		return activ;
	}
	public void setActiv(boolean activ) {
		this.activ = activ;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getCodsync() {
		return codsync;
	}
	public void setCodsync(String codsync) {
		this.codsync = codsync;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	
}
