/*
 * Holds the receipt count from the first field of the close non-fiscal receipt reply, and an empty
 * array leaves it 0.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.others;

public class CloseNonFiscalReceiptResponse {
	private int nrOfAllReceipt;
	
	public CloseNonFiscalReceiptResponse(String[] data) {
		getDataFields(data);
	}

	private void getDataFields(String[] data){
		if(data.length > 0) {
			this.nrOfAllReceipt = Integer.parseInt(data[0]);
		}
	}
	
	public int getNrOfAllReceipt() {
		return nrOfAllReceipt;
	}

}
