/*
 * Exception whose text is always the fixed phrase "Forced Termination".
 */
package ro.ixsanix.ecr_online_native;

public class CasaProcessDestroyedException extends Exception
{
	public String toString()
	{
		return "Forced Termination";
	}
}
