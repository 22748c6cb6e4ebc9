/*
 * Exposes two named totals, each as a String name and String value pair.
 */
package ro.ixsanix.utils;

public interface TotalProvider
{
	public String getTotal1Name();
	
	public String getTotal1Value();
	
	public String getTotal2Name();
	
	public String getTotal2Value();
}
