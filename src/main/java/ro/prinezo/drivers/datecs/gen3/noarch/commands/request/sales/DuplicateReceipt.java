/*
 * Builds request 0x6D. Its payload, as buildData produces it, is the single command byte.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class DuplicateReceipt extends Command
{
	private static byte CMD = 0x6D;
	
	public DuplicateReceipt(byte numberOfDuplicates)
	{
		this.numberOfDuplicates = numberOfDuplicates;
		getBytes(0);
	}

	private byte numberOfDuplicates;

	@Override
	protected byte[] buildData()
	{
		byte[] data = new byte[1];
		data[0] = CMD;
		return data;
	}
}
