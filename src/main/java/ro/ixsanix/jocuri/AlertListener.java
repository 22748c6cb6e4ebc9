/*
 * Callbacks an alert thread uses to report near-expiry and expiry.
 */
package ro.ixsanix.jocuri;

public interface AlertListener {
	
	public void alertWarning(int minutes, String masaLabel, int idMasa);
	
	public void alertStop(String masaLabel, int idMasa); 
}
