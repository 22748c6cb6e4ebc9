package ro.ixsanix.utils;

/**
 * Marker interface: the names of classes implementing this interface should not be obfuscated.
 */

public interface ProguardKeepNames {
}
