/*
 * Callbacks the license handler uses to report errors and get the computer name.
 */
package ro.prinezo.licensing;

public interface LicensingJsonHandlerInterface {
	void notifyUserError(String errMes, String errTitle);
	void notifyUserErrorAndRecord(String errMes, String errTitle);
	public String getLocalComputerName();
}
