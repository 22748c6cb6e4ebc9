/*
 * Builds request 0x36: the command byte followed directly by the text's encoded bytes, with no
 * separator or terminator.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales;

import java.io.Serializable;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

// 0x36
public class PrintFreeFiscalText extends Command implements Serializable
{
	private static final long serialVersionUID = 2872825453895697865L;
	private static byte CMD = 0x36;

	private String text;

	public PrintFreeFiscalText(String text)
	{
		this.text = text;
		getBytes(0);
	}

	@Override
	protected byte[] buildData()
	{
		// The size comes from the character count, so the text must encode to one byte per
		// character. For "Hello" the array is 6 bytes.
		int lenghtOfData = text.length() + 1;
		byte[] data = new byte[lenghtOfData];
		data[0] = CMD;
		byte[] textAscii = Utils.getAsciiCod(text);
		System.arraycopy(textAscii, 0, data, 1, textAscii.length);
		return data;
	}
}
