package ro.ixsanix.monitor.gui;

/**
 * Allows for getting hours and minutes from another place
 */
public interface TimeGetter {
	/**
	 * Minutes part of the time held by the implementer.
	 */
	int getMinutes();
	int getHours();
}
