/*
 * Builds request 0x69, whose payload is only the command byte and takes no parameters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class OperatorReport extends Command
{
	private static byte CMD = 0x69;
	
	public OperatorReport()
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
