/*
 * Builds request 0x32 for a date range in the same fixed 14-byte layout as
 * ShortFiscalMemoryByClosureDate: the command byte, a six-byte start date, a comma at offset 7,
 * and a six-byte end date from offset 8. Both dates go through Utils.DATA_FORMAT and must encode
 * to exactly six bytes each.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports;

import java.util.Date;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class TaxRatesDuringPeriod extends Command
{
	private static byte CMD = 0x32;
	
	private Date start;
	private Date end;
	
	public TaxRatesDuringPeriod(Date start, Date end)
	{
		this.start = start;
		this.end = end;
		getBytes(0);
	}
	
	@Override
	protected byte[] buildData()
	{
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
