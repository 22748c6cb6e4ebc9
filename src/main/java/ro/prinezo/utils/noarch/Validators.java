package ro.prinezo.utils.noarch;

/**
 * Text checks of the shared (noarch) code; in the desktop program they are those of
 * ro.ixsanix.utils.gui.Validators.
 */
public class Validators {

	public static boolean correctString(String toCheck) {
		return ro.ixsanix.utils.gui.Validators.correctString(toCheck);
	}

	public static boolean correctBoolean(String toCheck) {
		return ro.ixsanix.utils.gui.Validators.correctBoolean(toCheck);
	}

	public static boolean correctDouble(String toCheck) {
		return ro.ixsanix.utils.gui.Validators.correctDouble(toCheck);
	}

	public static boolean correctInteger(String toCheck) {
		return ro.ixsanix.utils.gui.Validators.correctInteger(toCheck);
	}
}
