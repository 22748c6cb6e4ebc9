/*
 * Builds request 0x31 for one sold item: the command byte, the first text line, an optional
 * newline and second line, a tab, the tax code character, the price, '*', the quantity and an
 * optional discount. An absolute discount is written after ';' and takes precedence. A percent
 * discount is written after ',' only when no absolute discount is set. Price and discounts go
 * through Utils.PRICE_FORMAT and quantity through Utils.QUANTITY_FORMAT. The two setters call
 * getBytes(0) again after changing a discount.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales;

import java.io.Serializable;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class Sale extends Command implements Serializable
{
	private static final long serialVersionUID = 2872825453895697865L;
	private static byte CMD = 0x31;

	private String productLine1;
	private String productLine2; // can be null
	private char taxCD;
	private double price;
	private double quantity;
	/**
	 * Null means no absolute discount. The constructor turns 0 into null, so a zero discount adds
	 * no field.
	 */
	private Double reducereAbs;
	private Double reducerePercent;

	public Sale(String productLine1, String productLine2, char taxCD, double price, Double quantity, Double reducereAbs)
	{
		// Delegates with no percent discount.
		this(productLine1, productLine2, taxCD, price, quantity, reducereAbs, null);
	}

	public Sale(String productLine1, String productLine2, char taxCD, double price, Double quantity, Double reducereAbs,
			Double reducerePercent)
	{
		this.productLine1 = productLine1;
		this.productLine2 = productLine2;
		this.taxCD = taxCD;
		this.price = price;
		// The Double argument is unboxed into the double field, so a null quantity throws
		// NullPointerException.
		this.quantity = quantity;
		if(reducereAbs != null && reducereAbs != 0)
			this.reducereAbs = reducereAbs;
		else
			this.reducereAbs = null;
		if(reducerePercent != null && reducerePercent != 0)
			this.reducerePercent = reducerePercent;
		else
			this.reducerePercent = null;
		getBytes(0);
	}

	public void setReducereAbs(Double reducereAbs)
	{
		// Unlike the constructor, stores 0 as given instead of turning it into null, so a zero set
		// here still emits ';' and a formatted zero.
		this.reducereAbs = reducereAbs;
		getBytes(0); // recalculate the bytes
	}

	public void setReducerePercent(Double reducerePercent)
	{
		this.reducerePercent = reducerePercent;
		getBytes(0); // recalculate the bytes
	}

	@Override
	protected byte[] buildData()
	{
		int lenghtOfData = productLine1.length();
		if(productLine2 != null)
		{
			lenghtOfData = lenghtOfData + productLine2.length() + 1; // (+1 for \n)
		}
		String formatPrice = Utils.PRICE_FORMAT.format(price);
		byte[] price_ascii = Utils.getAsciiCod(formatPrice);
		byte[] reducere_ascii = null;
		if(reducereAbs != null)
		{
			String formatReducere = Utils.PRICE_FORMAT.format(reducereAbs.doubleValue());
			reducere_ascii = Utils.getAsciiCod(formatReducere);
		}
		byte[] reducerePercent_ascii = null;
		if(reducerePercent != null)
		{
			String formatReducere = Utils.PRICE_FORMAT.format(reducerePercent.doubleValue());
			reducerePercent_ascii = Utils.getAsciiCod(formatReducere);
		}
		String formatQuantity = Utils.QUANTITY_FORMAT.format(quantity);
		byte[] quantity_ascii = Utils.getAsciiCod(formatQuantity);

		lenghtOfData += quantity_ascii.length + 1; // '*' is added between the price and quantity
		lenghtOfData += price_ascii.length;
		// Only one discount is counted, plus one byte for its separator, matching the if/else that
		// writes it below.
		if(reducereAbs != null)
			lenghtOfData += reducere_ascii.length + 1; // ;
		else if(reducerePercent != null)
			lenghtOfData += reducerePercent_ascii.length + 1; // ,
		lenghtOfData += 3; // command byte, tab and tax code
		byte[] data = new byte[lenghtOfData];
		data[0] = CMD;

		byte[] line1_ascii = Utils.getAsciiCod(productLine1);
		System.arraycopy(line1_ascii, 0, data, 1, line1_ascii.length);
		int indexTab = line1_ascii.length + 1;

		if(productLine2 != null)
		{
			data[line1_ascii.length + 1] = 0x0A; // \n
			// Product line 2
			byte[] line2_ascii = Utils.getAsciiCod(productLine2);
			System.arraycopy(line2_ascii, 0, data, line1_ascii.length + 2, line2_ascii.length);
			indexTab += line2_ascii.length + 1;
		}
		data[indexTab] = '\t';
		data[indexTab + 1] = (byte) taxCD;
		System.arraycopy(price_ascii, 0, data, indexTab + 2, price_ascii.length);
		// '*' is added between the price and quantity
		data[indexTab + 2 + price_ascii.length] = '*';
		System.arraycopy(quantity_ascii, 0, data, indexTab + 3 + price_ascii.length, quantity_ascii.length);

		if(reducereAbs != null)
		{
			// The discount is right-aligned to the array end, so its separator lands directly
			// after the quantity.
			data[lenghtOfData - reducere_ascii.length - 1] = ';';
			System.arraycopy(reducere_ascii, 0, data, lenghtOfData - reducere_ascii.length, reducere_ascii.length);
		}
		else if(reducerePercent != null)
		{
			data[lenghtOfData - reducerePercent_ascii.length - 1] = ',';
			System.arraycopy(reducerePercent_ascii, 0, data, lenghtOfData - reducerePercent_ascii.length,
					reducerePercent_ascii.length);
		}
		return data;
	}

	public String getProductLine1()
	{
		return productLine1;
	}

	public String getProductLine2()
	{
		return productLine2;
	}

	public char getTaxCD()
	{
		return taxCD;
	}

	public double getPrice()
	{
		return price;
	}

	public double getQuantity()
	{
		return quantity;
	}

	public Double getReducereAbs()
	{
		return reducereAbs;
	}

	@Override
	public String toString()
	{
		return productLine1 + " " + productLine2 + " tax " + taxCD + " price " + price + " qty " + quantity
				+ " reducereAbs " + reducereAbs + " reducereProcent " + reducerePercent;
	}
}
