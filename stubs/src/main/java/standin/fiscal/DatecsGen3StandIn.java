// Stand-in for a Datecs fiscal printer of the third generation (DP-25, DP-45, DP-05, MP-55KL), the device
// that the datecsgen3.Generic driver talks to over a serial port or TCP (ecrPort=tcp=host=port). Devices
// are hosts and are not rebuilt: this answers the frames the driver sends and parses, and keeps the receipt.
package standin.fiscal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The wire format: a request 01 LEN SEQ CMD DATA 05 BCC 03 is answered with 01 LEN SEQ CMD DATA 04
 * STATUS 05 BCC 03 (LEN is 0x20 plus the bytes from LEN to 05, BCC the sum of those bytes as four
 * hex digits offset by '0', STATUS six bytes with bit 7 set), or NAK (0x15) on a bad BCC. Kept:
 * '0' opens a receipt, '1' NAME\tTAX PRICE*QTY[;AMOUNT|,PERCENT] sells, '6' prints text, '5' [\tMODE
 * AMOUNT] pays (no amount: the rest), '8' closes a paid receipt (else "command not allowed"), '<'
 * cancels, 'q' gives the last receipt number, '>' the date, 'Z' the diagnostic line
 * name,version date time,crc,serial,fiscal module. Any other command is accepted with no data.
 */
public class DatecsGen3StandIn extends FiscalDeviceStandIn {

	private final String serial;

	/** serial: the device's serial number; its fiscal module number ends in its last six characters. */
	public DatecsGen3StandIn(int port, String serial) throws IOException {
		super(port);
		this.serial = serial;
	}

	@Override
	protected void serve(InputStream in, OutputStream out) throws IOException {
		int b;
		while ((b = in.read()) != -1) {
			if (b != 0x01) {
				continue;
			}
			int len = in.read();
			int seq = in.read();
			byte[] data = new byte[len - 0x20 - 3];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) in.read();
			}
			int postamble = in.read();
			byte[] bcc = new byte[4];
			for (int i = 0; i < 4; i++) {
				bcc[i] = (byte) in.read();
			}
			if (in.read() == -1) {
				return;
			}
			int sum = len + seq + postamble;
			for (byte d : data) {
				sum += d & 0xFF;
			}
			if (postamble != 0x05 || !new String(bcc, "ISO-8859-1").equals(bcc(sum))) {
				out.write(0x15);
			} else {
				out.write(answer(seq, data));
			}
			out.flush();
		}
	}

	private synchronized byte[] answer(int seq, byte[] data) throws IOException {
		char cmd = (char) data[0];
		String text = new String(data, 1, data.length - 1, "ISO-8859-1");
		String reply = "";
		boolean refused = false;
		switch (cmd) {
		case '0':
			if (open != null) {
				refused = true;
			} else {
				openReceipt();
				reply = lastReceiptNumber + "," + lastReceiptNumber;
			}
			break;
		case '1':
			if (open == null) {
				refused = true;
			} else {
				int tab = text.indexOf('\t');
				String amounts = text.substring(tab + 2);
				String[] parts = amounts.split("[;,]");
				String[] priceQty = parts[0].split("\\*");
				double value = Double.parseDouble(priceQty[0]) * (priceQty.length > 1 ? Double.parseDouble(priceQty[1]) : 1);
				if (parts.length > 1 && amounts.contains(";")) {
					value += Double.parseDouble(parts[1]);
				} else if (parts.length > 1) {
					value += value * Double.parseDouble(parts[1]) / 100;
				}
				open.lines.add(text.substring(0, tab).replace('\n', ' ') + " " + parts[0]);
				open.total = round(open.total + value);
				reply = "P";
			}
			break;
		case '6':
			if (open != null) {
				open.lines.add(text);
			}
			break;
		case '5':
			if (open == null) {
				refused = true;
			} else {
				int tab = text.indexOf('\t');
				String amount = text.length() > tab + 2 ? text.substring(tab + 2) : "";
				open.paid = amount.length() > 0 ? round(open.paid + Double.parseDouble(amount)) : open.total;
				long cents = Math.round((open.paid - open.total) * 100);
				reply = cents < 0 ? "D" + (-cents) : "R" + cents;
			}
			break;
		case '8':
			refused = !closeIfPaid();
			if (!refused) {
				reply = lastReceiptNumber + "," + lastReceiptNumber;
			}
			break;
		case '<':
			open = null;
			break;
		case 'q':
			reply = String.valueOf(lastReceiptNumber);
			break;
		case '>':
			reply = new SimpleDateFormat("dd-MM-yy HH:mm:ss").format(new Date());
			break;
		case 'Z':
			reply = "FP-STANDIN,1.00RO " + new SimpleDateFormat("ddMMMyy HHmm", Locale.US).format(new Date()) + ",0000," + serial + ",02"
					+ serial.substring(serial.length() - 6);
			break;
		default:
			break;
		}
		byte[] status = { (byte) (refused ? 0xA0 : 0x80), (byte) (refused ? 0x82 : 0x80), (byte) (open != null ? 0x88 : 0x80), (byte) 0x80,
				(byte) 0x80, (byte) 0x80 };
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] replyBytes = reply.getBytes("ISO-8859-1");
		body.write(0x20 + 10 + 1 + replyBytes.length);
		body.write(seq);
		body.write(cmd);
		body.write(replyBytes);
		body.write(0x04);
		body.write(status);
		body.write(0x05);
		int sum = 0;
		for (byte x : body.toByteArray()) {
			sum += x & 0xFF;
		}
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(0x01);
		f.write(body.toByteArray());
		f.write(bcc(sum).getBytes("ISO-8859-1"));
		f.write(0x03);
		return f.toByteArray();
	}

	/** The sum's low 16 bits as four hex digits, each offset by '0' (0x30). */
	private static String bcc(int sum) {
		sum %= 0x10000;
		char[] c = new char[4];
		for (int i = 3; i >= 0; i--) {
			c[i] = (char) ('0' + sum % 16);
			sum /= 16;
		}
		return new String(c);
	}
}
