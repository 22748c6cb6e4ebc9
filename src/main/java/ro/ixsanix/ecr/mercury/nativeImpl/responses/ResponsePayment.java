/*
 * Splits the payment reply's data block into a one-character code and an amount taken from the
 * rest of the text.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.responses;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Response;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class ResponsePayment extends Response {
	private char code;
	private double amount;

	public ResponsePayment(byte[] data) {
		super(CMD_ENUM.PAYMENT, data);
		String s = new String(getDataBlock());
		// An empty data block makes charAt throw StringIndexOutOfBoundsException.
		code = s.charAt(0);
		String amount = s.substring(1, s.length());
		// If the rest fails Validators.correctDouble, amount keeps its default 0.0.
		if(Validators.correctDouble(amount)) {
			this.amount = Utils.parseDouble(amount);
		}
	}

	public String getCode() {
		// The quotes are part of the returned text, so code X yields 'X' in toString.
		return "'"+code+"'";
	}

	public double getAmount() {
		return amount;
	}

	public String toString() {
		return new StringBuilder()
				.append("\n\t")
				.append(this.getClass().getSimpleName())
				.append(" {")
				.append("\n\t\tcode=")
				.append(getCode())
				.append("\n\t\tamount=")
				.append(getAmount())
				.append("\n\t\tstatus=")
				.append(getStatus())
				.append("\n\t}")
				.toString();
	}
}
