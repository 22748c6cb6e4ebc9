/*
 * Formats receipts for an Optikey register as CRLF-terminated, semicolon-separated text queued on
 * pt. A receipt is an opening "1;" line, then "S" sale lines each optionally followed by a "K"
 * percentage discount or markup, then "D" comment lines, and finally one "T" payment line padded
 * with empty pairs. buildConfiguration forces two decimal places, so money is sent multiplied by
 * 100, while quantities use a comma as the decimal separator.
 */
package ro.ixsanix.ecr.optima;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Optikey extends AbstractCashRegister {

	// multe din properties
	private int denumireCharLength = 12;
	/**
	 * Department code written on every comment line.
	 */
	private String departamentComentarii = "3";

	@Override
	public void introduNumerar(double suma) {}

	/**
	 * Uses no grouping, up to three decimals and a comma separator: 1.5 gives "1,5", 2.0 gives "2"
	 * and 0.125 gives "0,125".
	 */
	private String getQtyString(double value) {
		DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols(Locale.getDefault());
		unusualSymbols.setDecimalSeparator(',');
		DecimalFormat df = new DecimalFormat("###0.###", unusualSymbols);
		return df.format(value);
	}

	@Override
	public boolean numerarInputReady() {
		return false;
	}

	@Override
	public void buildConfiguration(Properties conf) {
		super.buildConfiguration(conf);
		denumireCharLength = Integer.parseInt(conf.getProperty("denumireCharLength", "12"));
		// Fixed at 2 regardless of configuration, so printPrice below is 100.
		onlineDecimalPlaces = 2;
		departamentComentarii = conf.getProperty("departamentComentarii", "3");

	}

	@Override
	public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata cashDefault, Vector comments,
			String orderIdentifier, int idOrder) {

		String lineEnd = "\r\n";
		String items = "1;" + lineEnd; // deschidere bon
		long printPrice = 1;
		for (int i = 0; i < onlineDecimalPlaces; i++) {
			printPrice = printPrice * 10;
		}

		Iterator iter = sales.iterator();
		while (iter.hasNext()) {
			EcrSale newsaleentry = (EcrSale) iter.next();
			// S - sale
			// T - Payment
			// K - Discount
			// D - comment
			String product = newsaleentry.getProduct();
			// Semicolons are replaced because ';' separates the fields of each line.
			product = product.replace(';', '_');
			// denumire produs
			String prodLabel = Utils.getStringMaxSize(denumireCharLength, product, null, false);
			String deptLabel = Utils.getStringMaxSize(2, newsaleentry.getDepartament(), null, false);
			double qty = FloatUtils.roundDoubleUp(newsaleentry.getQuantity(), 2);
			double pretNou = FloatUtils.roundDoubleUp(newsaleentry.getPpuDupaDiscount(), 2);
			double orig = FloatUtils.roundDoubleUp(newsaleentry.getPpuOriginal(), 2);
			// The original unit price is sent, scaled and truncated to a long (12.50 gives 1250);
			// any difference from the discounted price goes into the K line.
			double newPrice = FloatUtils.roundDouble(orig * printPrice, 2);
			long origLong = (long) newPrice;
			String currentLine = "S;" + prodLabel + ";" + origLong + ";" + getQtyString(qty) + ";"
					+ deptLabel + ";" + lineEnd;
			items += currentLine;

			// A discount percent is (orig - new) * 100 / orig, so 10 reduced to 8 gives 20; a
			// markup percent is new * 100 / orig - 100, so 10 raised to 12 gives 20. In both
			// branches a result of exactly 100 is sent as 99.99.
			if (Utils.isValueGreaterThanZero(Math.abs(orig - pretNou))) {
				String line = "K;";
				String tip = "";
				/*
				 * K;percent;discountType;subtotal;discountFromSubtotal;total;decMethod;decValue; departament
				 * ;reserved;PLUCode;GTIN
				 */
				if (orig > pretNou) {
					{// discount
						tip = "-%";
						double procent = (orig - pretNou) * 100 / orig; // in procente
						procent = FloatUtils.roundDoubleUp(procent, 2);
						if (procent == 100) {
							procent = 99.99;
						}
						line += Utils.getString2DecimalsNoTrunc(procent) + ";" + tip + ";;;;;;;" + lineEnd;
					}
				} else {
					// adaos
					tip = "+%";
					double procent = (pretNou * 100 / orig) - 100; // in procente
					procent = FloatUtils.roundDoubleUp(procent, 2);
					if (procent == 100) {
						procent = 99.99;
					}
					line += Utils.getString2DecimalsNoTrunc(procent) + ";" + tip + ";;;;;;;" + lineEnd;
				}
				items += line;
			}
		}
		for (int i = 0; i < comments.size(); i++) {
			String o = (String) comments.elementAt(i);
			o = o.toUpperCase();
			if (!Validators.correctString(o)) {
				o = "*";
			}
			o = o.replace(';', '_');

			// Comment pieces are denumireCharLength long, and each goes out as a D line with price
			// 100 (1.00 scaled), quantity "1,00" and the comment department.
			int chunck = denumireCharLength;
			for (int index = 0; index < o.length();) {
				int end = index;
				if ((index + chunck) > o.length()) {
					end = o.length();
				} else {
					end = index + chunck;
				}
				String s = o.substring(index, end);
				s = Utils.getStringMaxSize(denumireCharLength, s, ' ', false);
				String line = "D;" + s + ";100;1,00;" + departamentComentarii + ";" + lineEnd;
				items += line;
				index = end;
			}
		}
		// mod de plata
		if (plati == null || plati.size() == 0) {
			// Without payments, the T line carries only empty fields.
			items += "T;;;;;;;;;;;;;" + lineEnd;
		} else {
			double totalPlatit = 0;
			int pairs = 0;
			String line = "T";
			for (Iterator iterator = plati.iterator(); iterator.hasNext();) {
				EcrPlata plata = (EcrPlata) iterator.next();
				double p = plata.getSuma();
				p = FloatUtils.roundDoubleUp(p, 2);
				double newPrice = FloatUtils.roundDouble(p * printPrice, 2);
				long origLong = (long) newPrice;
				line += ";" + origLong + ";" + plata.getEcrMapping();
				totalPlatit += p;
				pairs++;
			}
			double diff = total - totalPlatit;
			// A positive shortfall is added as one more pair using the cashDefault mapping.
			if (Utils.isValueGreaterThanZero(diff)) {
				double v = FloatUtils.roundDoubleUp(diff, 2);
				double newPrice = FloatUtils.roundDouble(v * printPrice, 2);
				long origLong = (long) newPrice;
				line += ";" + origLong + ";" + cashDefault.getEcrMapping();
				pairs++;
			}
			// minim 6 totale cu valoare si modalitate de plata
			int requiredPairs = 6;
			// The loop runs from pairs to 6 inclusive, so 2 pairs append five empty ";;" pairs,
			// while 7 or more append none.
			for (int i = pairs; i <= requiredPairs; i++) {
				line += ";;";
			}
			line += ";";
			items += line + lineEnd;
		}

		pt.addToQueue(items);
	}

	@Override
	public void forceTotal() {}
}
