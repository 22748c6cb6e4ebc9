/*
 * Decodes the fiscal receipt status reply. The Response data block is split on commas and read in
 * fixed order as an open flag, an item count, a total and a paid amount. Each value is stored only
 * if its token is present.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.responses;

import java.util.StringTokenizer;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Response;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public final class ResponseFiscalReceiptStatus extends Response {
	private boolean isReceiptOpened;
	private int numberOfItems;
	private double total, paid;
	
	public ResponseFiscalReceiptStatus(byte[] data) {
		super(CMD_ENUM.FISCAL_RECEIPT_STATUS, Response.TYPE.PACKED, data);
		StringTokenizer t = new StringTokenizer(new String(getDataBlock()), ",");

		if(t.hasMoreTokens()) {
			String tmp = t.nextToken();
			// Only the exact token "0" means closed; any other text, including "00" or a token
			// with spaces, counts as open.
			isReceiptOpened = !tmp.equals("0");
		}
		if(t.hasMoreTokens()) {
			String tmp = t.nextToken();
			// Unlike the other tokens this one is not checked first, so a non-integer token throws
			// NumberFormatException out of the constructor.
			numberOfItems = Integer.parseInt(tmp);
		}
		if(t.hasMoreTokens()) {
			String tmp = t.nextToken();
			if(Validators.correctDouble(tmp)) {
				total = Utils.parseDouble(tmp);
			}
		}
		if(t.hasMoreTokens()) {
			String tmp = t.nextToken();
			if(Validators.correctDouble(tmp)) {
				paid = Utils.parseDouble(tmp);
			}
		}
	}

	public boolean isReceiptOpened() {
		return isReceiptOpened;
	}

	public int getNumberOfItems() {
		return numberOfItems;
	}
	
	public double getTotal() {
		return total;
	}

	public double getPaid() {
		return paid;
	}

	public String toString() {
		return "\n\tResponseFiscalReceiptStatus {"+
			"\n\t\tisReceiptOpened="+isReceiptOpened+
			"\n\t\tnumberOfItems="+numberOfItems+
			"\n\t\ttotal="+total+
			"\n\t\tpaid="+paid+
			"\n\t\tstatus = "+getStatus() +
            "\n\t}";
	}
}
