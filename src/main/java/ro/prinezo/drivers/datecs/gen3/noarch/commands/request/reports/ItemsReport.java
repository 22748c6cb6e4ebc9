/*
 * Builds request 0x6F from the command byte, the option character, start and end as decimal text
 * with a comma between them, and, when a group is given, a further comma and the group number. The
 * constructor stores every field before calling getBytes(0).
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class ItemsReport extends Command
{
	private static byte CMD = 0x6F;
	
	private char option;
	private int start;
	private int end;
	private Byte group;
	
	public ItemsReport(char option, int start, int end, Byte group)
	{
		this.option = option;
		this.start = start;
		this.end = end;
		this.group = group;
		getBytes(0);
	}
	
	@Override
	protected byte[] buildData()
	{
		// The base 2 counts the command and the option.
		int lengthOfData = 2;
		byte[] startAscii = Utils.getAsciiCod(String.valueOf(start));
		byte[] endAscii = Utils.getAsciiCod(String.valueOf(end));
		if(startAscii.length > 0)
		{
			lengthOfData += startAscii.length;
			lengthOfData++; // ,
			lengthOfData += endAscii.length;
		}
		byte[] groupAscii = null;
		if(group != null)
		{
			lengthOfData++; // ,
			groupAscii = Utils.getAsciiCod(String.valueOf(group));
			if(groupAscii.length > 0)
				lengthOfData += groupAscii.length;
		}
		// Example with one byte per digit: start 1, end 25 and group 3 give 2 + 1 + 1 + 2 + 1 + 1
		// = 8 bytes, laid out as 0x6F, option, '1', ',', '2', '5', ',', '3'.
		byte[] data = new byte[lengthOfData];
		data[0] = CMD;
		data[1] = (byte) option;
		System.arraycopy(startAscii, 0, data, 2, startAscii.length);
		data[startAscii.length + 2] = ',';
		System.arraycopy(endAscii, 0, data, startAscii.length + 3, endAscii.length);
		if(group != null)
		{
			data[startAscii.length + endAscii.length + 3] = ',';
			// The group is right-aligned to the array end, which is the slot just after the second
			// comma because the group was the last length counted.
			System.arraycopy(groupAscii, 0, data, data.length - groupAscii.length, groupAscii.length);
		}
		return data;
	}
}
