/*
 * Carries an unexpected code string; dumpHex prints its default-charset bytes as signed decimals,
 * one per line.
 */
package ro.ixsanix.ecr_online_native;

public class StrangeCodeException extends Exception
{
	private String code;
	
	public StrangeCodeException(String code)
	{
		this.code = code;
	}
	
	public void dumpHex()
	{
		byte[] content = code.getBytes();
		System.out.println("content for "+code+" : \"");
		for (int i = 0; i < content.length; i++)
		{
			System.out.println(""+content[i]);
		}
		System.out.println("\"\n");
	}
}
