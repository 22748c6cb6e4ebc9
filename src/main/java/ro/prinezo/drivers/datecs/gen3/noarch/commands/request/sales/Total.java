/*
 * Builds request 0x35 from the command byte, an optional first text line, an optional newline and
 * second line, and a tab. When an amount is given, the pay-mode character follows, then the amount
 * formatted by Utils.PRICE_FORMAT. Without an amount the payload ends at the tab and the pay mode
 * is not written.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales;

import java.io.Serializable;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class Total extends Command implements Serializable
{
	private static byte CMD = 0x35;
	
	private String productLine1;
	private String productLine2; // can be null
	private char payMode;
	private Double sumAmount;
	
	public Total(String productLine1, String productLine2, char payMode, Double sumAmount)
	{
		this.productLine1 = productLine1;
		this.productLine2 = productLine2;
		this.payMode = payMode;
		this.sumAmount = sumAmount;
		getBytes(0);
	}

	@Override
	protected byte[] buildData()
	{
		// The 2 counts the command byte and the tab. indexTab starts at 1, just after the command
		// byte.
		int lenghtOfData = 2;
		int indexTab = 1;
		if(productLine1 != null)
		{
			lenghtOfData += productLine1.length();
			indexTab += productLine1.length();
		}
		if(productLine2 != null)
		{
			lenghtOfData = lenghtOfData + productLine2.length() + 1; // (+1 for \n)
			indexTab = indexTab + productLine2.length() + 1;
		}
		byte[] sumAmountAscii = null;
		if(sumAmount != null)
		{
			lenghtOfData++; // one char for PayMode
			String formatSumAmount = Utils.PRICE_FORMAT.format(sumAmount);
			sumAmountAscii = Utils.getAsciiCod(formatSumAmount);
			lenghtOfData += sumAmountAscii.length;
		}

		byte[] data = new byte[lenghtOfData];
		data[0] = CMD;		
		
		if(productLine1 != null)
		{
			byte[] productLine1Ascii = Utils.getAsciiCod(productLine1);
			System.arraycopy(productLine1Ascii, 0, data, 1, productLine1Ascii.length);
		}
		// A second line needs the first, since its offset uses productLine1.length(), which throws
		// NullPointerException when productLine1 is null.
		if(productLine2 != null)
		{
			data[productLine1.length() + 1] = 0x0A; // \n
			byte[] productLine2Ascii = Utils.getAsciiCod(productLine2);
			System.arraycopy(productLine2Ascii, 0, data, productLine1.length() + 2, productLine2Ascii.length);
		}
		data[indexTab] = '\t';

		if(sumAmountAscii != null)
		{
			System.arraycopy(sumAmountAscii, 0, data, lenghtOfData - sumAmountAscii.length, sumAmountAscii.length);
			data[indexTab + 1] = (byte) payMode;
		}
		return data;
	}
}
