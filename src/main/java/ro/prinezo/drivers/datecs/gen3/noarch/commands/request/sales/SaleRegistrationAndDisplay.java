/*
 * Builds request 0x34 for an item: the command byte, a text line, a tab, the tax code, the price,
 * the quantity, then a comma and a discount. Price and discount are formatted by
 * Utils.PRICE_FORMAT and quantity by Utils.QUANTITY_FORMAT. The discount part is always written,
 * even when the discount is 0.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class SaleRegistrationAndDisplay extends Command
{
	private byte CMD = 0x34;
	
	private String productLine1;
	private char taxCD;
	private double price;
	private double quantity;
	private double reducere;
	
	public SaleRegistrationAndDisplay(String productLine1, char taxCD, double price, double quantity, double reducere)
	{
		this.productLine1 = productLine1;
		this.taxCD = taxCD;
		this.price = price;		
		this.quantity = quantity;
		this.reducere = reducere;
		getBytes(0);
	}

	@Override
	protected byte[] buildData()
	{
		int lenghtOfData = productLine1.length();
		String formatPrice = Utils.PRICE_FORMAT.format(price);
		byte[] price_ascii = Utils.getAsciiCod(formatPrice);
		
		String formatReducere = Utils.PRICE_FORMAT.format(reducere);
		byte[] reducere_ascii = Utils.getAsciiCod(formatReducere);

		String formatQuantity = Utils.QUANTITY_FORMAT.format(quantity);
		byte[] quantity_ascii = Utils.getAsciiCod(formatQuantity);
		
		lenghtOfData += quantity_ascii.length;
		// The +1 reserves the comma before the discount.
		lenghtOfData += reducere_ascii.length + 1; 
		lenghtOfData += price_ascii.length;		
	
		lenghtOfData += 3; // command byte, tab and tax code
		byte[] data = new byte[lenghtOfData];
		data[0] = CMD;
		
		byte[] line1_ascii = Utils.getAsciiCod(productLine1);
		System.arraycopy(line1_ascii, 0, data, 1, line1_ascii.length);
		int indexTab = line1_ascii.length + 1;		
		
		data[indexTab] = '\t';		
		data[indexTab + 1] = (byte) taxCD;		
		System.arraycopy(price_ascii, 0, data, indexTab + 2, price_ascii.length);		
		System.arraycopy(quantity_ascii, 0, data, indexTab + 2 + price_ascii.length,
				quantity_ascii.length);
		
		// Example: a 5-byte line, price of 4 bytes, quantity of 5 and discount of 4 give 22 bytes.
		// The tab is at 6, the tax code at 7, price 8-11, quantity 12-16, comma 17 and discount
		// 18-21. The comma's offset, counted back from the end, and the discount's offset, counted
		// from indexTab, both land on these same slots.
		data[lenghtOfData - reducere_ascii.length - 1] = ',';
		System.arraycopy(reducere_ascii, 0, data, indexTab + 3 + price_ascii.length + quantity_ascii.length, reducere_ascii.length);

		return data;
	}
}
