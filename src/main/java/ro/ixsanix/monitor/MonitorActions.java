/*
 * Contract for database backup and verification; each method reports success as a boolean.
 */
package ro.ixsanix.monitor;

public interface MonitorActions {
	public boolean backupDB(boolean criptat, String fisCriptare);

	public boolean verifyDB();
}
