/*
 * Holds application settings as public fields, which readProps fills from the wrapped Config
 * through its no-commit getters. Construct it with a Config, then call readProps before reading
 * any field; until then the fields keep Java defaults. After the reads, the shared ConnectionPool
 * connection is committed and released, however the reads ended.
 */
package ro.ixsanix.utils.config;

import java.sql.SQLException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;

public class CommonConfig {
	public Config conf;
	
	public boolean startDBShell;
	public boolean startBkThread;
	public int frameHeight;
	public int frameWidth;
	public int numberOfStartUps;
	public boolean trialModeOn;
	public String updateURL;
	public String currentVersion;
	public int updateType;
	public String currentYear;
	public String currentMonth;
	public String backupLocation;

	public String entityName;
	public String societate;
	public String phone;
	public String address;
	public boolean ixsanixPromo;	
	public boolean allowPasswords;
	
	public int codAutentificareLength;
	public int codFidelitateLength;
	
	public CommonConfig (Config conf){
		this.conf = conf;
	}
	
	
	/**
	 * An SQLException stops the reads at the failing key: fields read before it hold new values,
	 * later ones keep what they had, and the error is only logged.
	 */
	public void readProps(){
		try {
			startDBShell = conf.getBooleanNoCommit("startDBShell");
			startBkThread = conf.getBooleanNoCommit("startBkThread");
			frameHeight = conf.getIntNoCommit("frameHeight");
			frameWidth = conf.getIntNoCommit("frameWidth");
			numberOfStartUps = conf.getIntNoCommit("numberOfStartUps");
			trialModeOn = conf.getBooleanNoCommit("trialModeOn");
			currentVersion = conf.getStringNoCommit("currentVersion");
			updateType = conf.getIntNoCommit("updateType");
			updateURL = conf.getStringNoCommit("updateURL");
			currentYear = conf.getStringNoCommit("currentYear");
			currentMonth = conf.getStringNoCommit("currentMonth");
			startBkThread = conf.getBooleanNoCommit("startBkThread");
			backupLocation = conf.getStringNoCommit("backupLocation");
			phone = conf.getStringNoCommit("phone");
			address = conf.getStringNoCommit("address");
			entityName = conf.getStringNoCommit("entityName");
			ixsanixPromo = conf.getBooleanNoCommit("ixsanixPromo");
			societate = conf.getStringNoCommit("societate");
			
			codAutentificareLength = conf.getIntNoCommit("codAutentificareLength");
			codFidelitateLength = conf.getIntNoCommit("codFidelitateLength");
			
			allowPasswords = conf.getBooleanNoCommit("allowPasswords");
			
		}	catch (SQLException e) {
			Logger.logException(this, e);
		}	finally {
			ConnectionPool pool = ConnectionPool.getInstance();
			try {
				ConnectionPool.getInstance().commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}		
	}

}
