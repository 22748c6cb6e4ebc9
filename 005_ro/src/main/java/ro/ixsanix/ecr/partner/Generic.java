/*
 * Builds a receipt from one "S;" line per sale using the original unit price and adds up the
 * per-item discounts. It adds a single "D;4;" discount line when that sum is positive, then a "T;"
 * line with no amount, and queues the text in pt. Amounts are printed through formatAmount, which
 * depends on the two decimal settings read in buildConfiguration.
 */
package ro.ixsanix.ecr.partner;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

	private boolean showDecimalSimbol;
	private String decimalSimbol;

	@Override
	public void buildConfiguration(final Properties prop) {
		super.buildConfiguration(prop);
		// Both settings default to no decimal symbol, with "." as the symbol to use when one is
		// shown.
		showDecimalSimbol = Boolean.parseBoolean(prop.getProperty("showDecimalSimbol", "false"));
		decimalSimbol = prop.getProperty("decimalSimbol", ".");
	}

	/**
	 * Discount-ul total al articolelor se trimite ca o linie separata "D;4;".
	 */
	@Override
	public void printBonFiscal(final Vector sales, final float total, final Vector plati, final TipPlata p, final Vector comments, final String itemsToSkip,
	        final int skipedItemsCount) {
		String s = "";
		float totalDiscount = 0;
		for (final Iterator iterator = sales.iterator(); iterator.hasNext();) {
			final EcrSale eSale = (EcrSale) iterator.next();
			int cod = eSale.getCod();
			// The price before discount is printed because the discount is sent on its own line
			// further down.
			String ppuS = formatAmount(eSale.getPpuOriginal());
			float fQuantity = eSale.getQuantity();
			String prod = "";
			String tmp = eSale.getProduct();
			tmp = tmp.trim();
			// The name's lines are joined back with nothing between them, so a multi-line name is
			// sent as one field.
			final Vector parts = Utils.splitString(tmp, '\n');
			for (int i = 0; i < parts.size(); i++) {
				final String part = (String) parts.elementAt(i);
				prod = prod + part;
			}
			s += "S;" + cod + ";" + prod + ";" + ppuS + ";" + Utils.getString3Decimals(fQuantity) + ";" + eSale.getDepartament()
			        + ";" + getGrupa(eSale) + ";" + eSale.getCodTva() + ";;" + "\n";
			// Per-unit discount times quantity, e.g. quantity 2 and discount 1.5 add 3.0.
			totalDiscount += eSale.getQuantity() * eSale.getDiscount();
		}
		// Rounding to onlineDecimalPlaces happens before the check, so only a discount that is
		// still above zero after rounding is printed.
		totalDiscount = FloatUtils.roundFloat(totalDiscount, onlineDecimalPlaces);
		if (totalDiscount > 0) {
			final String s_discount = formatAmount(totalDiscount);
			s += "D;" + "4;" + s_discount + ";" + "\n";
		}
		s += "T;" + ";;;" + "\n";
		pt.addToQueue(s);
	}

	private String formatAmount(final float fCurrent) {
		if (!showDecimalSimbol) {
			// Both "." and "," are handled, since the formatted number may use either, e.g.
			// "12.50" becomes "1250" here.
			return Utils.getString2DecimalsNoTrunc(fCurrent).replaceAll("\\.", "").replaceAll(",", "");
		} else {
			// With decimalSimbol "," the same "12.50" becomes "12,50".
			return Utils.getString2DecimalsNoTrunc(fCurrent).replaceAll("\\.", decimalSimbol).replaceAll(",", decimalSimbol);
		}
	}

	@Override
	public void forceTotal() {
	}

	/**
	 * suma de bani introdusa in casa de marcat.
	 */
	@Override
	public void introduNumerar(final float suma) {
		final String s = "I;1;" + Utils.getString2Decimals(suma) + ";";
		pt.addToQueue(s);
	}

	@Override
	public boolean numerarInputReady() {
		return true;
	}
}
