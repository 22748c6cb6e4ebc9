/*
 * Builds request 0x30 from the command byte, the operator code as decimal text, a comma and the
 * operator password. A comma and the point-of-sale number may follow, and after them ',I'. All
 * lengths are summed first, then each part is copied at an offset derived from the parts before
 * it.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class OpenFiscalReceipt extends Command
{
	private static byte CMD = 0x30;

	private int operatorCode;
	private String operatorPassword;
	private Integer nrPointOfSale;
	private boolean printInvoice;

	public OpenFiscalReceipt(int operatorCode, String operatorPassword, Integer nrPointOfSale, boolean printInvoice)
	{
		this.operatorCode = operatorCode;
		this.operatorPassword = operatorPassword;
		this.nrPointOfSale = nrPointOfSale;
		this.printInvoice = printInvoice;
		getBytes(0);
	}

	@Override
	protected byte[] buildData()
	{
		String operatorCodeString = String.valueOf(operatorCode);
		// The 2 counts the command byte and the comma after the operator code. operatorPassword
		// must be non-null, or length() throws NullPointerException.
		int lenghtOfData = operatorCodeString.length() + operatorPassword.length() + 2;
		byte[] nrPointOfSaleArray = new byte[0];
		if(nrPointOfSale != null)
		{
			nrPointOfSaleArray = Utils.getAsciiCod(String.valueOf(nrPointOfSale));
			lenghtOfData = lenghtOfData + 1 + nrPointOfSaleArray.length;
		}
		if(printInvoice)
		{
			lenghtOfData += 2; // comma and I character
		}

		// Example: code 1, password "0000", point of sale 1 and invoice on give 7 + 2 + 2 = 11
		// bytes, laid out as 0x30, '1', ',', '0', '0', '0', '0', ',', '1', ',', 'I'.
		byte[] data = new byte[lenghtOfData];
		data[0] = CMD;

		byte[] opertorNameAscii = Utils.getAsciiCod(operatorCodeString);
		System.arraycopy(opertorNameAscii, 0, data, 1, opertorNameAscii.length);
		data[opertorNameAscii.length + 1] = ',';

		byte[] opratorPasswordAscii = Utils.getAsciiCod(operatorPassword);
		System.arraycopy(opratorPasswordAscii, 0, data, operatorCodeString.length() + 2, opratorPasswordAscii.length);
		if(nrPointOfSale != null)
		{
			data[opertorNameAscii.length + opratorPasswordAscii.length + 2] = ',';
			System.arraycopy(nrPointOfSaleArray, 0, data, opertorNameAscii.length + opratorPasswordAscii.length + 3,
					nrPointOfSaleArray.length);
			if(printInvoice)
			{
				// The invoice marker fills the last two slots, which the += 2 above reserved.
				data[lenghtOfData - 2] = ',';
				data[lenghtOfData - 1] = (byte) 'I';
			}
		}
		return data;
	}
}
