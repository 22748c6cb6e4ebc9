package ro.prinezo.utils.noarch;

/**
 * Logger of the shared (noarch) code; in the desktop program it writes to the application's log
 * through ro.ixsanix.utils.Logger.
 */
public class Logger {

	public static void logDebug(Object source, String text) {
		ro.ixsanix.utils.Logger.logDebug(source, text);
	}

	public static void logInfo(Object source, String text) {
		ro.ixsanix.utils.Logger.logInfo(source, text);
	}

	public static void logError(Object source, String text) {
		ro.ixsanix.utils.Logger.logError(source, text);
	}

	public static void logError(Object source, Throwable throwable) {
		ro.ixsanix.utils.Logger.logError(source, throwable);
	}

	public static void logError(Object source, String text, Throwable throwable) {
		ro.ixsanix.utils.Logger.logError(source, text, throwable);
	}

	public static void logException(Object source, Exception e) {
		ro.ixsanix.utils.Logger.logException(source, e);
	}
}
