/*
 * Builds a receipt of comma-separated item lines ending in CRLF, each with name, quantity, scaled
 * price and department sized by Utils.getStringMaxSize. An optional "+" line follows. Then come
 * either the payment lines or, with no payments, a "<" line or one line with the total under p's
 * mapping. The three settings read in buildConfiguration control the "+" line and how payment
 * amounts show their decimal symbol.
 */
package ro.ixsanix.ecr.sapel;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

	private boolean subtotalRequired;

	private boolean showDecimalSimbol;

	private String decimalSimbol = ".";

	@Override
	public void buildConfiguration(final Properties prop) {
		super.buildConfiguration(prop);
		// subtotalRequired and showDecimalSimbol both default to true.
		subtotalRequired = Boolean.parseBoolean(prop.getProperty("subtotalRequired", "true"));
		showDecimalSimbol = Boolean.parseBoolean(prop.getProperty("showDecimalSimbol", "true"));
		decimalSimbol = prop.getProperty("decimalSimbol", ".");

	}

	@Override
	public void printBonFiscal(final Vector sales, final float total, final Vector plati, final TipPlata p, final Vector comments, final String itemsToSkip,
	        final int skipedItemsCount) {

		String s = "";
		for (final Iterator iterator = sales.iterator(); iterator.hasNext();) {
			String tmp = "";
			final EcrSale eSale = (EcrSale) iterator.next();
			// The widths are 20 with spaces for the name, 8 with zeros for quantity and price, and
			// 2 with zeros for the department.
			tmp += Utils.getStringMaxSize(20, eSale.getProduct(), ' ', false) + ",";
			float fQuantity = eSale.getQuantity();
			tmp += Utils.getStringMaxSize(8, Utils.getString3DecimalsNoTrunc(fQuantity), '0', true) + ",";
			// The unit price after discount is turned into a whole number scaled by
			// onlineDecimalPlaces.
			long l = FloatUtils.convertToLong(eSale.getPpuDupaDiscount(), onlineDecimalPlaces);
			tmp += Utils.getStringMaxSize(8, "" + l, '0', true) + ",";
			tmp += Utils.getStringMaxSize(2, "" + eSale.getDepartament(), '0', true);
			s += tmp + "\r\n";
		}
		if (subtotalRequired) {
			s += "+" + "\r\n";
		}
		if (plati != null && plati.size() != 0) {
			for (final Iterator iterator = plati.iterator(); iterator.hasNext();) {
				final EcrPlata p2 = (EcrPlata) iterator.next();
				String currentSuma = Utils.getString2DecimalsNoTrunc(p2.getSuma());
				// A configured symbol containing a comma makes the formatted amount switch its
				// decimal symbols.
				if (decimalSimbol.contains(",")) {
					currentSuma = Utils.switchDecimalSimbols(currentSuma);
				}
				if (!showDecimalSimbol) {
					// When the symbol is hidden, it is removed from the amount string.
					currentSuma = currentSuma.replace(decimalSimbol, "");
				}
				// Each payment line is the device mapping followed directly by the amount, with no
				// separator.
				s += p2.getEcrMapping() + currentSuma + "\r\n";
			}
		} else {
			if (p == null) {
				// daca nu s-a platit si nu e mixta
				s += "<" + "\r\n";
			} else {
				final String sTotal = Utils.getString2DecimalsNoTrunc(total);
				s += p.getEcrMapping() + sTotal + "\r\n";
			}
		}
		pt.addToQueue(s);
	}

	@Override
	public void forceTotal() {

	}
}
