package ro.ixsanix.utils.licensing;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.utils.db.DatabaseManager;

/**
 * The licence check refuses when no licence is stored: the database built from db/ holds no
 * licence file (files/file_versions) and no licensing_* configs, and no licence file or key is
 * given to the verifiers.
 */
public class LicenseCheckTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
	}

	@Test
	public void noLicenceStoredInDatabase() {
		assertFalse(DatabaseManager.getInstance().hasLicenseFiles());
		assertFalse(DatabaseManager.getInstance().hasLicensingConfigs());
		assertFalse(LicenseManager.getInstance().isLicensed());
	}

	@Test
	public void missingLicenceFileIsRefused() {
		File missing = new File(System.getProperty("java.io.tmpdir"), "license_junit_missing.xml");
		missing.delete();
		assertFalse(LicenseVerifier.verifyChecksum(missing.getAbsolutePath(), new StringBuffer()));
		assertFalse(JsonLicenseVerifier.verifyChecksum(new File(missing.getParentFile(), "license_junit_missing.json"),
				new StringBuffer(), "junit_licence"));
	}

	@Test
	public void emptyKeyIsRefused() {
		assertFalse(LicenseVerifier.isLicensed("", 1));
		assertFalse(LicenseVerifier.isLicensed(null, 1));
	}
}
