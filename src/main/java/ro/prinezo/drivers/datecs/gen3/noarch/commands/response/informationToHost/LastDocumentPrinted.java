/*
 * Holds the number of the last printed document, read from the first field, and an empty array
 * leaves it 0.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

public class LastDocumentPrinted {
	private int lastDocNumber;

	public LastDocumentPrinted(String[] data) {
		getDataFields(data);
	}
	
	private void getDataFields(String[] data){
		if(data.length > 0) {
			this.lastDocNumber = Integer.parseInt(data[0]);
		}
	}

	public int getLastDocNumber() {
		return lastDocNumber;
	}
	
}
