/*
 * Builds a receipt as text lines and hands it to the queue in pt: one "S;" line per sale and a
 * closing "T;" line with the total. Item prices and the total are scaled by 10 to the power
 * onlineDecimalPlaces and rounded the same way. Cash entry goes out as a single "I;1;" line.
 * finishInitialize runs vsu.exe three times from onlineDirectory, in a fixed order: unload, then
 * register, then connect, with a pause after the unload.
 */
package ro.ixsanix.ecr.orgtech;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * 
 * Casa de marcat Orgtech.
 *
 */
public class Generic extends AbstractCashRegister {

	@Override
	public void printBonFiscal(Vector sales, float total, Vector plati, TipPlata p, Vector comments, String itemsToSkip, int skipedItemsCount) {
		String s = "";
		// lMultiplier becomes 10 to the power onlineDecimalPlaces, e.g. 2 decimal places gives
		// 100.
		long lMultiplier = 1;
		for (int i = 0; i < onlineDecimalPlaces; i++) {
			lMultiplier = lMultiplier * 10;
		}
		for (final Iterator iterator = sales.iterator(); iterator.hasNext();) {
			final EcrSale eSale = (EcrSale) iterator.next();
			int cod = eSale.getCod();
			// Math.round rounds to the nearest unit, so any fraction beyond onlineDecimalPlaces is
			// rounded rather than dropped.
			long price = Math.round(lMultiplier * (double) eSale.getPpuDupaDiscount());
			String ppuS = Utils.getString2DecimalsNoTrunc(price);
			float fQuantity = eSale.getQuantity();
			// The fields are code, product, price, quantity with three decimals, department, group
			// and VAT code, then one empty field.
			s += "S;" + cod + ";" + eSale.getProduct() + ";" + ppuS + ";" + Utils.getString3Decimals(fQuantity) + ";" + eSale.getDepartament() + ";"
			        + getGrupa(eSale) + ";" + eSale.getCodTva() + ";;" + "\n";
		}
		// Example with 2 decimal places: a total of 3.456 becomes 345.6 after scaling and rounds
		// to 346.
		long ltotal = Math.round(lMultiplier * (double) total);
		String tS = Utils.getString2DecimalsNoTrunc(ltotal);
		// The total line uses the same multiplier and rounding as the item prices, so both are
		// scaled alike.
		s += "T" + ";" + ";" + tS + ";;" + "\n";
		// The whole receipt is queued as one string, so item lines and the total line go out
		// together.
		pt.addToQueue(s);
	}

	@Override
	public void forceTotal() {

	}

	/**
	 * suma de bani introdusa in casa de marcat.
	 */
	@Override
	public void introduNumerar(float suma) {
		// The amount is formatted with two decimals and no scaling, unlike the receipt amounts.
		String s = "I;1;" + Utils.getString2Decimals(suma) + ";";
		pt.addToQueue(s);
	}

	@Override
	public boolean numerarInputReady() {
		// Always true, so the cash entry never waits on a ready check.
		return true;
	}

	/**
	 * Descarca, reinregistreaza si conecteaza serverul vsu.exe al casei de marcat.
	 */
	@Override
	public void finishInitialize() {
		try {
			Logger.logDebug(this, "Unload ecr");
			// systemPrefix is put in front of each vsu.exe command line.
			String causePrefix = systemPrefix;
			final String command = causePrefix + "vsu.exe /unload";
			// A null environment makes the child process inherit this process's environment, and
			// the working directory is onlineDirectory.
			final Process process = Runtime.getRuntime().exec(command, null, new File(onlineDirectory));
			try {
				final int ret = process.waitFor();
				// A non-zero exit throws a RuntimeException, which the IOException handler below
				// does not catch, so the later steps are skipped and the error leaves the method.
				if (ret != 0) {
					throw new RuntimeException("Could not unload server");
				}
			} catch (final InterruptedException e) {
				// An interrupted wait is only logged, and the method goes on to the next step.
				Logger.logException(this, e);
			}
			try {
				// The register step runs two seconds after the unload, and an interrupted sleep is
				// ignored.
				Thread.sleep(2000);
			} catch (final InterruptedException e1) {
			}
			Logger.logDebug(this, "Regserv ecr");
			causePrefix = systemPrefix;
			final String command1 = causePrefix + "vsu.exe /RegServ";
			final Process process1 = Runtime.getRuntime().exec(command1, null, new File(onlineDirectory));
			try {
				final int ret = process1.waitFor();
				if (ret != 0) {
					throw new RuntimeException("Could not register server");
				}
			} catch (final InterruptedException e) {
				Logger.logException(this, e);
			}
			Logger.logDebug(this, "Connect ecr");
			causePrefix = systemPrefix;
			final String command2 = causePrefix + "vsu.exe /connect /n1 /u1";
			final Process process2 = Runtime.getRuntime().exec(command2, null, new File(onlineDirectory));
			try {
				process2.waitFor();
				final int ret = process2.waitFor();
				if (ret != 0) {
					throw new RuntimeException("Could not connect to cash register");
				}
			} catch (final InterruptedException e) {
				Logger.logException(this, e);
			}
		} catch (final IOException e) {
			// An IOException from any exec call ends the sequence and is only logged.
			Logger.logException(this, e);
		}
	}

}
