package ro.ixsanix.utils;

import java.util.Locale;

/**
 * Sistemul de operare pe care ruleaza programul (dupa proprietatea os.name).
 */
public class EnvironmentUtil {

	private EnvironmentUtil() {
	}

	private static String osName() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
	}

	public static boolean isWindows() {
		return osName().startsWith("windows");
	}

	/**
	 * Linux, Mac OS X, BSD, Solaris, AIX etc.
	 */
	public static boolean isUnixOperatingSystem() {
		String os = osName();
		return os.contains("nux") || os.contains("nix") || os.contains("mac") || os.contains("bsd")
				|| os.contains("sunos") || os.contains("solaris") || os.contains("aix") || os.contains("hp-ux");
	}
}
