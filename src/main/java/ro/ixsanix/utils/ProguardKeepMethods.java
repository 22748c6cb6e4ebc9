package ro.ixsanix.utils;

/**
 * Marker interface: the methods of classes implementing this interface should not be obfuscated.
 */

public interface ProguardKeepMethods {
	// Intentionally left blank.
}
