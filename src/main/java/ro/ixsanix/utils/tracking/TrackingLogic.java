package ro.ixsanix.utils.tracking;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.sql.SqlUtils;

public class TrackingLogic {

	public static final String TRACKING_APP_START_DATE = "app_start_date";
	public static final String TRACKING_MODULE = "module";
	
	public static final String TRACKING_LICENSE_NAME = "license_name";
	public static final String TRACKING_LICENSE_SEQUENCE = "license_sequence";
	public static final String TRACKING_LICENSE_CHECKSUM = "license_checksum";
	public static final String TRACKING_THEFT = "theft";
	public static final String TRACKING_ERRORS = "errors";
	public static final String TRACKING_LICENSE_EXPIRY_APP = "license_expiry_app";
	public static final String TRACKING_LICENSE_EXPIRY_MODULE = "license_expiry_module";	
	public static final String TRACKING_HDDID = "hddid";
	public static final String TRACKING_MAJOR_VERSION = "major_version";
	
	public static final String TRACKING_DB_KIND = "db_kind";
	public static final String TRACKING_DB_DERBY_TYPE = "db_derby_type";
	public static final String TRACKING_DB_HOST = "db_host";
	public static final String TRACKING_DB_PORT = "db_port";
	public static final String TRACKING_DB_NAME = "db_name";
	public static final String TRACKING_DB_BACKUPMINUTES = "db_backup_minutes";
	public static final String TRACKING_DB_BACKUP_START = "db_backup_start";
	public static final String TRACKING_DB_BACKUP_DONE = "db_backup_done";
	public static final String TRACKING_DB_BACKUP_FAILED = "db_backup_failed";	
	
	public static final String TRACKING_SERIE_FISCALA = "seriefiscala";
	public static final String TRACKING_STATIE = "statie";
	public static final String TRACKING_PDA = "pda";
	public static final String TRACKING_ID_SOCIETATE = "societate";
	public static final String TRACKING_ID_ADDRESS = "adresa";
	public static final String TRACKING_ID_CUI = "cui";
	public static final String TRACKING_ID_SEDIU = "sediu";
	
	private static TrackingLogic instance;
	private Connection firstConnection;

	private TrackingLogic(Connection firConnection) {
		this.firstConnection = firConnection;

		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				sendUnsentData();
			}
		});
	}

	public static synchronized TrackingLogic getFirstInstance(
			Connection firConnection) {
		instance = new TrackingLogic(firConnection);

		return instance;
	}

	public static synchronized TrackingLogic getInstance() {
		return instance;
	}
	
	public void addLicenseTracking(String type, String payload, String ips){
		try{
			addLicenseTrackingNoCommit(type, payload, ips);
		}catch(SQLException exc){
			try {
				firstConnection.rollback();
			} catch (SQLException e) {
				Logger.logError(this, e);
			}
			rebuildTables();			
		}
	}
	
	public void addLicenseTrackingNoCommit(String type, String payload, String ips) throws SQLException{
		PreparedStatement ps = firstConnection.prepareStatement("insert into tracking_log(type, payload, device_ips) values (?,?,?)");
		try {
			ps.setString(1, String.valueOf(type));
			ps.setString(2, String.valueOf(payload));
			ps.setString(3, String.valueOf(ips));
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		firstConnection.commit();
	}

	private void rebuildTables() {

		String dropTable = "drop table tracking_log";

		try {
			SqlUtils.executeUpdate(dropTable, firstConnection);
			firstConnection.commit();
		} catch (SQLException e) {
			try {
				firstConnection.rollback();
			} catch (SQLException e1) {
				Logger.logError(this, e1);
			}
		}

		String createTable = "create table tracking_log (id serial unique,dataora timestamp default CURRENT_TIMESTAMP,type "
				+ "varchar(200) NOT NULL default '',"
				+ "payload varchar(1000) NOT NULL default '',"
				+ "device_ips varchar(200) NOT NULL default '',"
				+ "status int not null default 1)";

		try {
			SqlUtils.executeUpdate(createTable, firstConnection);
			firstConnection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logWarning(this,
					"DATABASE INTEGRITY VIOLATION. COULD NOT CREATE TABLE !!");
			Utils.systemExit();
		}
	}

	private String buildXmlContent() throws SQLException,
			IllegalAccessException {
		Vector<TrackingBean> toSend = new Vector<TrackingBean>();

		ResultSet rs = SqlUtils.executeQuery("select * from tracking_log",
				firstConnection);

		while (rs.next()) {
			TrackingBean tb = new TrackingBean();
			tb.setDateadd(rs.getTimestamp("dataora"));
			tb.setType(rs.getString("type"));
			tb.setPayload(rs.getString("payload"));
			tb.setIps(rs.getString("device_ips"));
			tb.setStatus(rs.getInt("status"));
			tb.setId(rs.getInt("id"));
			toSend.add(tb);
		}
		rs.close();

		if (toSend.size() <= 0) {
			return null;
		} else {
			StringBuffer bigFile = new StringBuffer();
			bigFile.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			bigFile.append("<document>\n");

			for (Iterator<TrackingBean> iterator = toSend.iterator(); iterator
					.hasNext();) {
				TrackingBean trackingBean = iterator.next();
				TextUtils.dumpToXml(trackingBean, bigFile, "trackingbean", "");
			}

			bigFile.append("</document>");

			return bigFile.toString();
		}
	}

	private boolean sendXmlFileToServer(String content) {
				
		String host = "http://uploads.example";	
		String localhost = "http://localhost";
		
		String fullUrl = host+":9987/tracking/upload";
		
		String reply = "";

		try {
			FileUtils.writeTextToFile("tosend.xml", content);
			File f = new File("tosend.xml");
			sendPost3(f, fullUrl);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		
		return reply != null;
	}

	
	private void sendPost3(File fileOnDisk, String requestURL) {
	    String charset = "UTF-8";
	    try {
	        MultipartUtility multipart = new MultipartUtility(requestURL, charset);
	         
	        multipart.addHeaderField("User-Agent", "CodeJava");
	        multipart.addHeaderField("Test-Header", "Header-Value");
	         
	        multipart.addFormField("description", "Cool Pictures");
	        multipart.addFormField("keywords", "Java,upload,Spring");
	         
	        multipart.addFilePart("file", fileOnDisk);
	        
	        List<String> response = multipart.finish();
	         
	        System.out.println("SERVER REPLIED:");
	         
	        for (String line : response) {
	            System.out.println(line);
	        }
	    } catch (IOException ex) {
	        System.err.println(ex);
	    }
	}	

	void sendUnsentData() {

		try {
			Utils.lock("tracking_log", firstConnection);

			String content = buildXmlContent();
			if (content != null) {
				boolean allOK = sendXmlFileToServer(content);
				if (allOK) {
					SqlUtils.executeUpdate("delete from tracking_log",
							firstConnection);
				}
			}

			Utils.release(firstConnection);
		} catch (SQLException exc) {
			Logger.logError(this, exc);
		} catch (IllegalAccessException exc) {
			Logger.logError(this, exc);
		} finally {
			// important to commit the transaction
			try {
				firstConnection.commit();
			} catch (SQLException exc) {
				Logger.logError(this, exc);
			}
		}
	}
}
