/*
 * Holds two counters from a closing fiscal receipt reply: issued receipts from the first field and
 * fiscal receipts from the second.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales;

public class ClosingFiscalReceiptResponse {
	private int nrIssuedReceipt;
	private int nrFiscalReceipt;
	
	public ClosingFiscalReceiptResponse(String[] data) {
		getDataFields(data);
	}

	private void getDataFields(String[] data) {
		if(data.length > 0) {
			this.nrIssuedReceipt = Integer.parseInt(data[0]);
			// A reply with only one field throws ArrayIndexOutOfBoundsException here.
			this.nrFiscalReceipt = Integer.parseInt(data[1]);
		}
	}
	
	
	public int getNrIssuedReceipt() {
		return nrIssuedReceipt;
	}

	public int getNrFiscalReceipt() {
		return nrFiscalReceipt;
	}
	
}
