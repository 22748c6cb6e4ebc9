/*
 * Builds request 0x33 from the command byte, '1' or '0' for the print flag and '1' or '0' for the
 * display flag. When a discount is given, a separator and the discount formatted by
 * Utils.PRICE_FORMAT follow.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class Subtotal extends Command
{
	private static byte CMD = 0x33;
	
	private boolean print;	
	private boolean display;	
	private Double reducere;
	private int tip; // 0 - %, 1 - ;
	
	public Subtotal(boolean print, boolean display, Double reducere, int tip)
	{
		this.print = print;
		this.display = display;
		this.reducere = reducere;
		this.tip = tip;
		getBytes(0);
	}

	@Override
	protected byte[] buildData()
	{
		// The 3 counts the command, the print flag and the display flag; the discount separator
		// slot is added only when a discount is given.
		int lenghtData = 3;
		byte[] reducerAscii = null;
		if(reducere != null)
		{
			String formatReducere = Utils.PRICE_FORMAT.format(reducere);
			reducerAscii = Utils.getAsciiCod(formatReducere);
			lenghtData += 1 + reducerAscii.length;
		}
		// Example: print true, display false and no discount give the 3 bytes 0x33, '1', '0'.
		byte[] data = new byte[lenghtData];
		data[0] = CMD;
		if(print)
			data[1] = '1';
		else
			data[1] = '0';
		if(display)
			data[2] = '1';
		else
			data[2] = '0';
		if(reducerAscii != null)
		{
			// tip 0 selects ','. Any other value, not only 1, selects ';'.
			if(tip == 0)
				data[3] = ','; //%
			else
				data[3] = ';';
			System.arraycopy(reducerAscii, 0, data, 4, reducerAscii.length);
		}
		return data;
	}
}
