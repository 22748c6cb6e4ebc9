package ro.ixsanix.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.utils.db.DatabaseManager;

/**
 * The start's wiring on the local database (db/schema.sql + db/data.sql loaded into "dever" on
 * 127.0.0.1:5432): DatabaseManager connects as "dever" and registers the machine in network,
 * the ConnectionPool is built, and Config reads keys from the configs/keys tables.
 * Host/port/database can be changed with -Ddever.host, -Ddever.port, -Ddever.db.
 */
public class ConfigDatabaseTest {

	private static final String NAME = JobTestSupport.COMPUTER_NAME;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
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
