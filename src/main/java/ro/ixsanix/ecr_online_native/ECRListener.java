/*
 * Callback that receives error text as a plain string.
 */
package ro.ixsanix.ecr_online_native;

public interface ECRListener
{
	public void error(String errorMessage);
}
