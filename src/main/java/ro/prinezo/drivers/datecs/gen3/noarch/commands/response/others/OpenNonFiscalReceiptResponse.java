/*
 * Holds the receipt count from the first field of the open non-fiscal receipt reply, and an empty
 * array leaves it 0.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.others;

public class OpenNonFiscalReceiptResponse {
	private int nrAllReceipts;
	private byte errorCode;
	
	public OpenNonFiscalReceiptResponse(String[] data) {
		getDataFields(data);
	}

	private void getDataFields(String[] data){
		if(data.length > 0) {
			this.nrAllReceipts = Integer.parseInt(data[0]);
		}
	}
	
	public int getNrAllReceipts() {
		return nrAllReceipts;
	}

	public byte getErrorCode() {
		return errorCode;
	}
	
}
