/*
 * Builds request 0x4F for a date range: the command byte, the start date formatted by
 * Utils.DATA_FORMAT, a comma, then the end date formatted the same way.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports;

import java.util.Date;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

// 0x4F
public class ShortFiscalMemoryByClosureDate extends Command
{
	/**
	 * Protected and per-instance so that subclasses can replace the command code while keeping
	 * this payload layout.
	 */
	protected byte CMD = 0x4F;
	
	private Date start;
	private Date end;
	
	public ShortFiscalMemoryByClosureDate(Date start, Date end)
	{
		this.start = start;
		this.end = end;
		getBytes(0);
	}
	
	@Override
	protected byte[] buildData()
	{
		// The 14 bytes are fixed: offset 0 holds the command, 1-6 the start date, 7 the comma and
		// 8-13 the end date, so each formatted date must encode to six bytes.
		byte[] data = new byte[14];
		data[0] = CMD;
		String formatStart = Utils.DATA_FORMAT.format(start);
		byte[] startAscii = Utils.getAsciiCod(formatStart);
		System.arraycopy(startAscii, 0, data, 1, startAscii.length);
		data[7] = ',';
		String formatEnd = Utils.DATA_FORMAT.format(end);
		byte[] endAscii = Utils.getAsciiCod(formatEnd);
		System.arraycopy(endAscii, 0, data, 8, endAscii.length);
		return data;
	}
}
