/*
 * Contract for a register driver: process handles a request string and returns a number, plus
 * version, retry policy, error listener, running state and shutdown.
 */
package ro.ixsanix.ecr_online_native;

public interface NativeCasaDeMarkat
{
	public double process(String request);

	String getVersion();

	public void setDatecsNativeRetryManager(DatecsNativeRetryManager rm);

	public void setECRListener(ECRListener listener);

	public boolean isRunning();

	public void closeAll();
}
