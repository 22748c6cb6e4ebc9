package ro.ixsanix.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;

/**
 * The start's wiring on the local database (db/schema.sql + db/data.sql loaded into "dever" on
 * 127.0.0.1:5432): DatabaseManager connects as "dever" and registers the machine in network,
 * the ConnectionPool is built, and Config reads keys from the configs/keys tables.
 * Host/port/database can be changed with -Ddever.host, -Ddever.port, -Ddever.db.
 */
public class ConfigDatabaseTest {

	private static final String NAME = "junit_start";

	@BeforeClass
	public static void connect() throws Exception {
		// the program's folder (FileUtils.getCurrentDir): Config reads conf/local.properties there
		File work = new File("target", "start-test").getAbsoluteFile();
		new File(work, "conf").mkdirs();
		System.setProperty("user.dir", work.getPath());
		// as AbstractAppInit does before the database is opened
		Logger.getInstance(5, new File(work, "startup.log").getPath());
		Utils.localComputerName = NAME;
		int port = Integer.parseInt(System.getProperty("dever.port", "5432"));
		String host = System.getProperty("dever.host", "127.0.0.1");
		String db = System.getProperty("dever.db", "dever");
		// daemon = true: errors are logged instead of shown in dialogs
		DatabaseManager.getInstance(port, host, db, true);
		ConnectionPool.getFirstInstance();
	}

	@Test
	public void machineIsRegisteredInNetwork() throws Exception {
		PreparedStatement ps = DatabaseManager.getInstance().getFirstConnection()
				.prepareStatement("select count(*) from network where name = ?");
		ps.setString(1, NAME);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
	}

	@Test
	public void configReadsKeysFromConfigsTable() {
		Config conf = Config.getInstance();
		assertEquals(5, conf.getInt("logLevel"));
		assertEquals("1", conf.getString("currentVersion"));
		assertEquals(false, conf.getBoolean("jsonLicensing"));
	}

	@Test
	public void missingKeyGivesDefault() {
		assertEquals(7, Config.getInstance().getInt("noSuchKeyInConfigs", 7));
	}
}
