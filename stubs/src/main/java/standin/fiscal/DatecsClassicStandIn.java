// Stand-in for a Datecs fiscal printer of the first generations (MP55 family, DP50), the device that the
// datecs.Generic, datecs.NativeDP50 and datecs.NewMP55 drivers talk to over a serial port. Devices are
// hosts and are not rebuilt: this answers the frames those drivers send and parse, and keeps the receipt.
package standin.fiscal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

import ro.ixsanix.ecr.datecs.nativeImpl.Crc;
import ro.ixsanix.ecr.datecs.nativeImpl.Wrapper;

/**
 * The wire format: the host takes the device with 0x11 0x11 '0' '1' and gets a status frame; it
 * sends command frames 0x0A TEXT 0x0D CRC-high CRC-low (CRC-16, polynomial 0x8001, over TEXT and
 * 0x0D), each answered with ACK (0x06), or NACK (0x15) on a bad CRC; 0x13 releases, 0xFF pads, 0x06
 * acknowledges. The status frame's text is SERIAL;INDEX;A;BUSY;0;RECEIPT;TOTAL;0;Z; where INDEX counts
 * the accepted commands, BUSY is non-empty while a receipt is open and TOTAL is what is left to pay.
 * Commands: L;n;NAME;PRICE;QTY;DEP;GROUP;VAT;... sells a line, E;TYPE;AMOUNT;... pays (no amount: pays
 * the rest) and closes the receipt once it is paid, X;... prints a text line (opening the receipt if
 * none is open), C;TYPE;PERCENT;... a discount (1) or markup (0) on the receipt.
 */
public class DatecsClassicStandIn extends FiscalDeviceStandIn {

	private final String serial;
	private int index;
	private final int nrZ = 1;

	/** serial: the device's six-character serial number, sent first in every status frame. */
	public DatecsClassicStandIn(int port, String serial) throws IOException {
		super(port);
		this.serial = serial;
	}

	@Override
	protected void serve(InputStream in, OutputStream out) throws IOException {
		boolean take = false;
		int b;
		while ((b = in.read()) != -1) {
			if (take) {
				if (b == '1') {
					take = false;
					out.write(Wrapper.constructMessage(status()));
					out.flush();
				}
			} else if (b == 0x11) {
				take = true;
			} else if (b == 0x0A) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				while ((b = in.read()) != -1 && b != 0x0D) {
					text.write(b);
				}
				int high = in.read();
				int low = in.read();
				if (low == -1) {
					return;
				}
				byte[] body = text.toByteArray();
				if (crc(body) == ((high << 8) | low)) {
					command(new String(body, "ISO-8859-1"));
					out.write(0x06);
				} else {
					out.write(0x15);
				}
				out.flush();
			}
		}
	}

	private synchronized String status() {
		double left = open == null ? 0 : round(open.total - open.paid);
		return serial + ";" + index + ";A;" + (open == null ? "" : "1") + ";0;" + (lastReceiptNumber + 1) + ";"
				+ String.format(Locale.US, "%.2f", left) + ";0;" + nrZ + ";";
	}

	private synchronized void command(String text) {
		String[] f = text.split(";", -1);
		index++;
		switch (text.charAt(0)) {
		case 'L':
			Receipt r = openReceipt();
			r.lines.add(f[2].trim() + " " + f[3] + " x " + f[4]);
			r.total = round(r.total + Double.parseDouble(f[3]) * Double.parseDouble(f[4]));
			break;
		case 'X':
			openReceipt().lines.add(text.substring(2));
			break;
		case 'C':
			if (open != null && f.length > 2 && f[2].length() > 0) {
				double p = Double.parseDouble(f[2]) / 100;
				open.total = round(open.total * ("1".equals(f[1]) ? 1 - p : 1 + p));
			}
			break;
		case 'E':
			if (open != null && !"8".equals(f[1])) {
				open.paid = f.length > 2 && f[2].length() > 0 ? round(open.paid + Double.parseDouble(f[2])) : open.total;
				closeIfPaid();
			}
			break;
		default:
			break;
		}
	}

	/** The drivers' own CRC-16 (nativeImpl.Crc) over text followed by 0x0D. */
	private static int crc(byte[] text) {
		byte[] checked = Arrays.copyOf(text, text.length + 1);
		checked[text.length] = 0x0D;
		return Crc.crcFast(checked, checked.length) & 0xFFFF;
	}
}
