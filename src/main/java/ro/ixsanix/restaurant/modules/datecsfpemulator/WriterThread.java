package ro.ixsanix.restaurant.modules.datecsfpemulator;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import ro.ixsanix.utils.Logger;

/**
 * Answers each frame the reader hands on with ACK (0x06), after applying it to the receipt the
 * take replies report: L;n;NAME;PRICE;QTY;... sells a line, E;TYPE;AMOUNT;... pays (no amount: the
 * rest) and closes the paid receipt, C;TYPE;PERCENT;... discounts (1) or marks up (0) the receipt.
 * Every frame moves the index on, so the driver sees that its command was taken.
 */
class WriterThread extends Thread {
	private final Module module;

	/** Frame texts (between 0x0a and 0x0d) not answered yet. */
	final LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<String>();

	private int index = 6;
	private int nrBon = 1;
	private int nrZ = 3;
	private double total;
	private double paid;
	private boolean open;

	WriterThread(Module module) {
		this.module = module;
	}

	/** The take reply: serial;index;A;busy;1;receipt;left to pay;;Z; */
	synchronized String status() {
		return "000000;" + index + ";A;" + (open ? "1" : "") + ";1;" + nrBon + ";" + String.format(Locale.US, "%.2f", total - paid) + ";;" + nrZ + ";";
	}

	private synchronized void apply(String frame) {
		String[] f = frame.split(";", -1);
		index++;
		if (frame.startsWith("L") && f.length > 4) {
			open = true;
			total += Double.parseDouble(f[3]) * Double.parseDouble(f[4]);
		} else if (frame.startsWith("C") && open && f.length > 2 && f[2].length() > 0) {
			double p = Double.parseDouble(f[2]) / 100;
			total = total * ("1".equals(f[1]) ? 1 - p : 1 + p);
		} else if (frame.startsWith("E") && open && f.length > 1 && !"8".equals(f[1])) {
			paid = f.length > 2 && f[2].length() > 0 ? paid + Double.parseDouble(f[2]) : total;
			if (paid >= Math.round(total * 100) / 100.0 - 0.001) {
				System.out.println("Receipt " + nrBon + " closed: total " + String.format(Locale.US, "%.2f", total) + " paid " + paid);
				nrBon++;
				total = 0;
				paid = 0;
				open = false;
			}
		}
	}

	public void run() {
		try {
			while (true) {
				String frame = frames.take();
				apply(frame);
				synchronized (module.output) {
					module.output.write(0x06);
					module.output.flush();
				}
			}
		} catch (Exception e) {
			Logger.logException(this, e);
		}
	}

}
