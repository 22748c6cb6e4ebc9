/*
 * Watches one file path from a background thread that the constructor starts. Whenever the file
 * exists, it asks the cash register to print it as a non-fiscal receipt, checking every 100 ms
 * without ever stopping.
 */
package ro.ixsanix.ecr;

import java.io.File;

public class NonFiscalReceiptPrintingThread extends Thread {

	private String nonfiscalReceiptLocation = null;
	private long sleep = 100L;
	private AbstractCashRegister ecr;

	public NonFiscalReceiptPrintingThread(String nonfiscalReceiptLocation, AbstractCashRegister ecr) {
		this.nonfiscalReceiptLocation = nonfiscalReceiptLocation;
		this.ecr = ecr;
		super.setName("NonFiscalReceiptPrintingThread");
		start();
	}

	public void run() {
		for (;;) {
			try {
				File f = new File(nonfiscalReceiptLocation);
				
				if(f.exists()) {
					ecr.printNonFiscalBon(nonfiscalReceiptLocation);
				}

				try {
					sleep(sleep);
				} catch (InterruptedException e) {
				}
			}
			catch(Throwable th) {
				th.printStackTrace();
			}
		}
	}
	
	
}
