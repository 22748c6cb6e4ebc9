/*
 * Builds a fiscal receipt as semicolon-separated command lines and hands the whole text to
 * pt.addToQueue in one call. The lines come in a fixed order: an "S" line for each sale, then one
 * "D" line if the summed discount is positive, then one "T" line per payment, or a single default
 * "T;1" line when no payments are given. Amounts go through getValue, which follows the
 * showDecimalSimbol and decimalSimbol settings read in buildConfiguration, so that method must run
 * first. A cash-in amount is sent as a single "I" command.
 */
package ro.ixsanix.ecr.partner;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister
{
	private boolean showDecimalSimbol;
	private String decimalSimbol;

	public Generic()
	{
	}

	public void buildConfiguration(Properties conf)
	{
		super.buildConfiguration(conf);
		// Both settings have defaults, so a missing key gives no decimal symbol in amounts, and
		// "." if the symbol is shown.
		String property = conf.getProperty("showDecimalSimbol", "false");
		this.showDecimalSimbol = Boolean.parseBoolean(property);
		this.decimalSimbol = conf.getProperty("decimalSimbol", ".");
	}

	public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder)
	{
		String items = "";
		Iterator iter = sales.iterator();
		double discount = 0;
		while (iter.hasNext())
		{
			EcrSale sale = (EcrSale)iter.next();
			int cod = sale.getCod();
			String codS = Utils.getStringMaxSize(10, cod + "", '6', true);
			String price = getValue(sale.getPpuOriginal());
			double nrPortii = sale.getQuantity();
			String s = "";
			String newProduct = sale.getProduct();
			newProduct = newProduct.trim();
			// Splitting on newlines and joining the pieces again removes the line breaks, so a
			// multi-line product name stays inside one command line.
			Vector chars = Utils.splitString(newProduct, '\n');
			for (int i = 0; i < chars.size(); i++)
			{
				String o = (String)chars.elementAt(i);
				s += o;
			}
			// The fields are code, name, original unit price, quantity with three decimals,
			// department, group and VAT code, ending with two separators.
			String saleCommand = "S;" + codS + ";" + s + ";" + price + ";" + Utils.getString3DecimalsNoTrunc(nrPortii) + ";" + sale.getDepartament() + ";" + getGrupa(sale) + ";" + sale.getCodTva() + ";;";
			items += saleCommand;
			items += "\n";
			// The discount is the per-unit discount times the quantity: 3 portions at 0.50 add
			// 1.50.
			discount += sale.getQuantity() * sale.getDiscount();
		}
		//send the discount line
		discount = FloatUtils.roundDoubleUp(discount, onlineDecimalPlaces);
		// Only a positive rounded total produces the "D;4" line, so a zero total adds nothing.
		if (discount > 0)
		{
			String d = getValue(discount);
			String discountCommand = "D;4;" + d + ";";
			items += discountCommand;
			items += "\n";
		}
		if (plati != null && plati.size() != 0)
		{
			Iterator iterator = plati.iterator();
			while (iterator.hasNext())
			{
				EcrPlata plata = (EcrPlata)iterator.next();
				items += "T;" + plata.getEcrMapping() + ";" + getValue(plata.getSuma()) + ";;\n";
			}
		} else
		{
			// With no payments, a payment line of type 1 with no amount is sent.
			items += "T;1;;;\n";
		}
		pt.addToQueue(items);
	}

	private String getValue(double toConvert)
	{
		// Without a shown symbol, both '.' and ',' are removed, so a string such as "12.50"
		// becomes "1250".
		if (!showDecimalSimbol)
		{
			String result = Utils.getString2DecimalsNoTrunc(toConvert);
			result = result.replaceAll("\\.", "");
			result = result.replaceAll(",", "");
			return result;
		} else
		{
			String result = Utils.getString2DecimalsNoTrunc(toConvert);
			result = result.replaceAll("\\.", decimalSimbol);
			result = result.replaceAll(",", decimalSimbol);
			return result;
		}
	}

	public void introduNumerar(double suma)
	{
		// This amount skips getValue, so the decimal-symbol settings do not apply to cash-in.
		String s = "I;1;" + Utils.getString2Decimals(suma) + ";";
		pt.addToQueue(s);
	}

	public boolean numerarInputReady()
	{
		return true;
	}

	public void forceTotal()
	{
	}
}
