/*
 * Contract for a register driver: start and stop it, ask whether it runs, attach the notification
 * callback, and process receipt text with its order id and identifier.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public interface Ecr {

	public void start();
	
	public void stop();
	
	public boolean isRunning();
	
	public void setEcrInterface(ro.ixsanix.ecr.EcrInterface eInterface);
	
	public boolean isCheckingLicense(); 
	
	public double process(String bonFiscal, int idOrder, String orderIdentifier);
	
}
