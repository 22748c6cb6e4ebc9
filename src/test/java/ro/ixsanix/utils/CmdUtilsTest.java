/*
 * Checks that CmdUtils.isWindows accepts a versioned Windows name, setting os.name only for the
 * test.
 */
package ro.ixsanix.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CmdUtilsTest {

	@Test
	public void windowsMatchesEveryWindowsVersion() {
		String old = System.getProperty("os.name");
		try {
			System.setProperty("os.name", "Windows 10");
			assertTrue(CmdUtils.isWindows());
		} finally {
			// Restored so later tests see the real name.
			System.setProperty("os.name", old);
		}
	}
}
