/*
 * Builds request 0x3C, a one-byte payload that holds only the command code and takes no
 * parameters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class CancelReceipt extends Command
{
	private static byte CMD = 0x3C;
	
	public CancelReceipt()
	{
		getBytes(0);
	}
	
	@Override
	protected byte[] buildData()
	{
		byte[] data = new byte[1];
		data[0] = CMD;
		return data;
	}
}
