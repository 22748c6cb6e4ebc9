/*
 * Holds one line of the order list that getComenzi builds: table, user login and name, the
 * new-order flag and the status. The DAO shown never fills alertLevel, and ALERT_LEVELS pairs each
 * name with a fixed number.
 */
package ro.ixsanix.productie;

/**
 * A MasaProductie record, entity class for production
 */
public class MasaProductie {

	/**
	 * Each constant keeps its number in level, and getLevel returns it.
	 */
	public enum ALERT_LEVELS {
			PRODUSE_NEVAZUTE(4), 
			ALL_GATA(1), 
			ALL_PROCESSING(2), 
			PRODUSE_NEINCEPUTE(3);

			private ALERT_LEVELS(int level) {
			this.level = level;
		}

		final public int getLevel() {
			return level;
		}

		private int level;
	}
	private String masa;
	private String user;
	private String userName;
	private boolean nou;
	private int status;
	private int alertLevel;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMasa() {
		return masa;
	}

	public void setMasa(String masa) {
		this.masa = masa;
	}

	public boolean isNou() {
		return nou;
	}

	/**
	 * The parameter value becomes the nou flag, which getComenzi sets to true for rows still at
	 * viewed 1.
	 */
	public void setNou(boolean ospatar) {
		this.nou = ospatar;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	@Override
	public String toString() {
		return masa + " " + user;
	}
}
