/*
 * Builds semicolon-separated command batches for an Optima register and queues each batch on pt as
 * a single string. A fiscal receipt becomes sale lines, optional discount or markup lines, return
 * deductions, comment lines and payment lines, with money scaled to whole units. A Z report queues
 * the single command "15". A non-fiscal receipt is handled by renaming its input file to a
 * numbered name taken from a configured mask, and the X report, cash input and forceTotal do
 * nothing.
 */
package ro.ixsanix.ecr.optima;

import java.io.File;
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

	/**
	 * Tax code used when a sale's code fails Validators.correctString.
	 */
	private String tvaDefault = "1";

	/**
	 * Numbers the non-fiscal output files; it starts at 1 for each instance and advances once per
	 * call.
	 */
	private int nonFiscalIndex = 1;
	private String onlineNfDestinationMask;

	@Override
	public void printZ() {
		String items = "15";
		pt.addToQueue(items);
	}

	@Override
	public void printX() {}

	@Override
	public void introduNumerar(double suma) {}

	@Override
	public boolean numerarInputReady() {
		return false;
	}

	@Override
	public void buildConfiguration(Properties conf) {
		super.buildConfiguration(conf);
		// The default mask places "Online_nf_%%nrbon%%.txt" inside onlineDirectory.
		onlineNfDestinationMask = conf
				.getProperty("nonfiscalReceiptDestinationMask", onlineDirectory + File.separator + "Online_nf_%%nrbon%%.txt");
	}

	@Override
	public void printBonFiscal(Vector<EcrSale> sales, double total, Vector<EcrPlata> plati,
			TipPlata cashDefault, Vector<String> comments, String orderIdentifier, int idOrder) {

		String items = "";
		// Factor of 10^onlineDecimalPlaces. With 2 places, 12.5 becomes 1250. Amounts are rounded
		// to the nearest unit, so 12.349 becomes 1235.
		long priceZeros = 1;
		for (int i = 0; i < onlineDecimalPlaces; i++) {
			priceZeros = priceZeros * 10;
		}

		// Sales with negative quantity are returns: they are not printed as lines but are
		// subtracted from positive sales as discount lines.
		Vector<EcrSale> realSales = new Vector<EcrSale>();
		Vector<EcrSale> returSales = new Vector<EcrSale>();
		boolean bonCuRetur = false;

		for (EcrSale sale : sales) {
			if (sale.getQuantity()<0) {
				returSales.add(sale);
				bonCuRetur = true;
			} else {
				realSales.add(sale);
			}
		}
		for (EcrSale newsaleentry : realSales) {
			String product = newsaleentry.getProduct();
			double nrPortii = newsaleentry.getQuantity();
			double orig = newsaleentry.getPpuOriginal();
			double cuReducere = newsaleentry.getPpuDupaDiscount();
			// When the receipt contains a return, the original price is replaced by the discounted
			// one, so orig equals cuReducere and no per-line discount is emitted.
			if (bonCuRetur) {
				orig = cuReducere;
			}
			long p = Math.round(priceZeros * orig);
			// The quantity is scaled by 100000 and truncated rather than rounded, so 1.5 portions
			// become 150000.
			long q = (long) (100000 * nrPortii);

			String codTva = "" + tvaDefault;
			if (Validators.correctString(newsaleentry.getCodTva())) {
				codTva = newsaleentry.getCodTva();
			}

			// product name is cut to 18 chars
			String prodLabel = Utils.getStringMaxSize(18, product, ' ', false);

			// For example, a price of 12.50 with two decimal places and a quantity of 2 give p =
			// 1250 and q = 200000 in the sale command.
			String commandText = "1;" + prodLabel + ";" + 1 + ";" + codTva + ";" + p + ";" + q;
			items += commandText;
			items += "\n";
			// operatie discount
			if (orig != cuReducere) {
				// discount
				String tip = "";
				long origL = Math.round(priceZeros * orig);
				long cuReducereL = Math.round(priceZeros * cuReducere);
				long val = 0;
				// Type 1 marks a discount and type 0 a markup, and the value is the difference of
				// the scaled unit prices: 10.00 reduced to 8.50 gives type 1 with value 150.
				if (orig > cuReducere) {
					// discount la linie
					tip = "1";
					val = origL - cuReducereL;
				} else {
					// adaos
					tip = "0";
					val = cuReducereL - origL;
				}
				String line = "7;" + tip + ";0;1;0;" + val + ";1";
				items += line + "\n";
			}
			// Returns with pending amounts are matched against this sale's pending amount. On an
			// equal amount the return is consumed and matching stops. When the sale is larger, the
			// sale's amount shrinks and the next return is tried. When the return is larger, it
			// keeps the remainder and matching stops. For example, a sale of 30 against returns of
			// 10 and 25 deducts 30 in total and leaves 5 on the second return.
			double totalReturAcum = 0;
			for (EcrSale returSale : returSales) {
				if (returSale.getReturPending()<=0) {
					//avertisment: inserarea returului ar fi depinsa de ordinea insertarii produselor
					continue;
				}
				double valoareProdus = newsaleentry.getReturPending();
				double returCurent = returSale.getReturPending();
				if (valoareProdus==returCurent) {
					returSale.setReturPending(0);
					totalReturAcum += returCurent;
					break;
				} else if (valoareProdus>returCurent) {
					double diff = valoareProdus - returCurent;
					newsaleentry.setReturPending(diff);
					returSale.setReturPending(0);
					totalReturAcum += returCurent;
				} else if (valoareProdus<returCurent) {
					double diff = returCurent - valoareProdus;
					returSale.setReturPending(diff);
					totalReturAcum += valoareProdus;
					break;
				}
			}
			// The deducted return amount is emitted as a type 1 discount line in the same format
			// as a line discount.
			if (totalReturAcum>0) {
				String tip = "";
				tip = "1";
				long val = Math.round(totalReturAcum * priceZeros);
				String line = "7;" + tip + ";0;1;0;" + val + ";1";
				items += line + "\n";
			}
		}
		// Each comment is uppercased, replaced by "*" when invalid, and split into 20-character
		// pieces, each on its own "2;" line; a 45-character comment yields pieces of 20, 20 and 5.
		for (int i = 0; i < comments.size(); i++) {
			String o = comments.elementAt(i);
			o = o.toUpperCase();
			if (!Validators.correctString(o)) {
				o = "*";
			}
			int chunck = 20;
			for (int index = 0; index < o.length();) {
				int end = index;
				if ((index + chunck) > o.length()) {
					end = o.length();
				} else {
					end = index + chunck;
				}
				String s = o.substring(index, end);
				s = Utils.getStringMaxSize(32, s, ' ', false);
				String line = "2;" + s;
				items += line;
				items += "\n";
				index = end;
			}
		}
		// Without payments, a single payment line covers the full total with payment type 1.
		if (plati == null || plati.size() == 0) {
			long totalL = Math.round(total * priceZeros);
			items += "5;" + totalL + ";1;1;0\n";
		} else {
			double totalPlatit = 0;
			for (Iterator iterator = plati.iterator(); iterator.hasNext();) {
				EcrPlata plata = (EcrPlata) iterator.next();
				double p = plata.getSuma();
				String s = "";
				long l = Math.round(p * priceZeros);
				s = l + "";
				items += "5;" + s + ";" + plata.getEcrMapping() + ";1;0;\n";
				totalPlatit += plata.getSuma();
			}
			// A shortfall is paid with the cashDefault mapping, while an overpayment adds no line.
			if (totalPlatit < total) {
				// sanity check
				double p = total - totalPlatit;
				String s = "";
				long l = Math.round(p * priceZeros);
				s = l + "";
				items += "5;" + s + ";" + cashDefault.getEcrMapping() + ";1;0;\n";
			}
		}
		pt.addToQueue(items);
	}

	@Override
	public void forceTotal() {}

	@Override
	public void printNonFiscalBon(String inputFile) {
		File f = new File(inputFile);

		// The counter advances on every call, whether or not the move below succeeds.
		String outputFile = onlineNfDestinationMask.replaceAll("%%nrbon", "" + nonFiscalIndex++);

		File outF = new File(outputFile);

		// The rename is tried up to 10 times with a 300 ms pause after each failure, about 3
		// seconds at most. Interruptions are ignored, and if every try fails an error is logged
		// and the input file stays where it was.
		boolean done = false;
		int tries = 10;
		while (!done && tries > 0) {
			done = f.renameTo(outF);
			tries--;
			if (!done) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {}
			}
		}
		if (!done) {
			Logger.logError(this, "EROARE LA MUTARE FISIER !");
		}

	}

}
