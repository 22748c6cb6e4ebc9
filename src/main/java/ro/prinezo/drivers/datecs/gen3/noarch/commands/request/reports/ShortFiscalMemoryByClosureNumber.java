/*
 * Builds request 0x5F for a closure-number range: the command byte, start as decimal text, a
 * comma, then end as decimal text.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

// 0x5F
public class ShortFiscalMemoryByClosureNumber extends Command
{
	/**
	 * Protected so that subclasses such as DetailFiscalMemoryByClosureNumber can replace the
	 * command code.
	 */
	protected byte CMD = 0x5F;
	
	private int start;
	private int end;
	
	public ShortFiscalMemoryByClosureNumber(int start, int end)
	{
		this.start = start;
		this.end = end;
		getBytes(0);
	}
	
	@Override
	protected byte[] buildData()
	{
		byte[] startAscii = Utils.getAsciiCod(String.valueOf(start));
		byte[] endAscii = Utils.getAsciiCod(String.valueOf(end));
		byte[] data = new byte[2 + startAscii.length + endAscii.length];
		data[0] = CMD;
		System.arraycopy(startAscii, 0, data, 1, startAscii.length);
		data[startAscii.length + 1] = ',';
		// End is right-aligned to the array end. Example with one byte per digit: start 1 and end
		// 12 give 5 bytes, 0x5F, '1', ',', '1', '2'.
		System.arraycopy(endAscii, 0, data, data.length - endAscii.length, endAscii.length);
		return data;
	}
}
