/*
 * Holds two counters from an opening fiscal receipt reply: all issued receipts from the first
 * field and all fiscal receipts from the second.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales;

public class OpeningFiscalReceiptResponse {
	private int nrAllIssuedReceipt;
	private int nrAllFiscalReceipt;
	
	public OpeningFiscalReceiptResponse(String[] data) {
		getDataFields(data);
	}

	private void getDataFields(String[] data){
		if(data.length > 0) {
			this.nrAllIssuedReceipt = Integer.parseInt(data[0]);
			// A reply with only one field throws ArrayIndexOutOfBoundsException here.
			this.nrAllFiscalReceipt = Integer.parseInt(data[1]);
		}
	}
	
	public int getNrAllIssuedReceipt() {
		return nrAllIssuedReceipt;
	}

	public int getNrAllFiscalReceipt() {
		return nrAllFiscalReceipt;
	}

	
}
