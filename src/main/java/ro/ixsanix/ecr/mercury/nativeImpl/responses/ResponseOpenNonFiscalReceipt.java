package ro.ixsanix.ecr.mercury.nativeImpl.responses;

import java.util.StringTokenizer;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Response;
import ro.ixsanix.utils.gui.Validators;

public class ResponseOpenNonFiscalReceipt extends Response {
	private int numberofFiscalAndNonFiscal = 0;

	public ResponseOpenNonFiscalReceipt(byte[] data) {
		super(CMD_ENUM.OPENING_A_NON_FISCAL_RECEIPT, Response.TYPE.PACKED, data);
		// This reads the raw bytes directly, skipping the first 2 and the last 7, instead of
		// calling getDataBlock. It throws if data is shorter than 9 bytes.
		StringTokenizer t = new StringTokenizer(new String(data, 2, data.length-9), ",");
		if(t.hasMoreTokens()) {
			String tmp = t.nextToken();
			if(Validators.correctInteger(tmp)) {
				numberofFiscalAndNonFiscal = Integer.parseInt(tmp);
			}
		}
	}

	/**
	 * Here the id comes from the combined count, so a count of 9 gives id 10.
	 */
	public int getReceiptId() {
		return numberofFiscalAndNonFiscal + 1;
	} 
	public String getId(){
		return getReceiptId()+"n";
	}

	public String toString() {
		return "\n\tResponseOpenNonFiscalReceipt "+
			"{\n\t\tnumberofFiscalAndNonFiscalReceipts="+
			numberofFiscalAndNonFiscal+
			",\n\t\tid="+getReceiptId()+
			",\n\t\tstatus="+getStatus()+
			"\n\t}";
	}
}
