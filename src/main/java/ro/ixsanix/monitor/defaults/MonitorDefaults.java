/*
 * Fixed defaults for the hour and minute settings of the network, disk, backup and verification
 * panels, plus two disk space thresholds.
 */
package ro.ixsanix.monitor.defaults;

public class MonitorDefaults {
	public final static int DEFAULT_HOURS_RETEAPANEL = 1;
	public final static int DEFAULT_MINUTES_RETEAPANEL = 0;
	
	public final static int DEFAULT_HOURS_DISKPANEL = 1;
	public final static int DEFAULT_MINUTES_DISKPANEL = 0;

	public final static int DEFAULT_HOURS_BACKUPPANEL = 1;
	public final static int DEFAULT_MINUTES_BACKUPPANEL = 0;

	public final static int DEFAULT_HOURS_VERIFYPANEL = 1;
	public final static int DEFAULT_MINUTES_VERIFYPANEL = 0;

	/**
	 * The warning level sits above the critical level, so falling free space crosses the warning
	 * level first.
	 */
	public final static int DEFAULT_DISK_WARNING_MB = 2048;
	public final static int DEFAULT_DISK_CRITICAL_MB = 512;
}
