/*
 * Builds a tab-separated receipt with one line per sale: name, quantity, price scaled by 10000 and
 * VAT code. When payments are given, it adds a section that starts with the character code 7.
 * Receipt comments are not put into the receipt text. Instead they are written to DESCRIERE.TXT in
 * onlineDirectory before the receipt is queued in pt. printX and printZ each write a one-tab file,
 * RAPX.TXT or RAPZ.TXT, into that directory.
 */
package ro.ixsanix.ecr.rompos;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

	@Override
	public void buildConfiguration(final Properties p) throws RuntimeException {
		super.buildConfiguration(p);
	}

	@Override
	public void printBonFiscal(final Vector sales, final float total, final Vector payments, TipPlata p, final Vector comments, final String itemsToSkip, final int skipedItemsCount) {
		String s = "";
		for (final Iterator iterator = sales.iterator(); iterator.hasNext();) {
			final EcrSale eSale = (EcrSale) iterator.next();
			String product = eSale.getProduct();
			// Tabs are removed from the name because tab is the field separator.
			product = product.replaceAll("\t", "");
			product = product.trim();
			String codTva = eSale.getCodTva();
			// The VAT code is cleaned the same way for the same reason.
			codTva = codTva.replaceAll("\t", "");
			codTva = codTva.trim();
			s += product + "\t";
			float quantity = eSale.getQuantity();
			s += Utils.getString3DecimalsNoTrunc(quantity) + "\t";
			float fCurrent = eSale.getPpuDupaDiscount();
			// The cast truncates rather than rounds, e.g. 2.5 becomes 25000.
			long crt = (long) (fCurrent * 10000);
			s += crt + "\t";
			s += codTva + "\t";
			// Item lines end with "\n\r", in that order.
			s += "\n\r";
		}
		if (payments != null && payments.size() != 0) {
			// The character code 7 followed by a tab marks the start of the payment fields.
			s += '\7';
			s += "\t";
			for (final Iterator iterator = payments.iterator(); iterator.hasNext();) {
				EcrPlata p2 = (EcrPlata) iterator.next();
				String ecrMapping = p2.getEcrMapping();
				// Tabs are removed from the payment mapping so it cannot split a field.
				ecrMapping = ecrMapping.replaceAll("\t", "");
				ecrMapping = ecrMapping.trim();
				s += ecrMapping + "\t";
				final float suma = total;
				long sum = (long) (suma * 10000);
				s += sum + "\t";
			}
		}
		if (comments.size() > 0) {
			String sComm = "";
			for (int i = 0; i < comments.size(); i++) {
				final String comm = (String) comments.elementAt(i);
				// Only comments accepted by Validators.correctString are kept, each limited to 40
				// characters and ended with CR LF.
				if (Validators.correctString(comm)) {
					String max = Utils.getStringMaxSize(40, comm, null, false);
					sComm = (sComm + max + (char) 13 + (char) 10);
				}
			}
			// The comment file is written before the receipt is queued.
			printComments(sComm);
		}
		pt.addToQueue(s);
	}

	public void printComments(final String comm) {
		try {
			// FileWriter replaces any existing file, and write errors are logged, not thrown.
			final FileWriter f = new FileWriter(onlineDirectory + File.separator + "DESCRIERE.TXT");
			f.write(comm);
			f.flush();
			f.close();
		} catch (final IOException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public void printX() {
		try {
			final FileWriter f = new FileWriter(onlineDirectory + File.separator + "RAPX.TXT");
			// write(int) writes a single tab character as the whole file content.
			f.write('\t');
			f.close();
		} catch (final IOException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public void printZ() {
		try {
			final FileWriter f = new FileWriter(onlineDirectory + File.separator + "RAPZ.TXT");
			f.write('\t');
			f.close();
		} catch (final IOException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public void forceTotal() {
	}
}
