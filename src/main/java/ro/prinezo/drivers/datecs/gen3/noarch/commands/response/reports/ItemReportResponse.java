/*
 * Holds the code parsed as a byte from the first reply field, and an empty array leaves it 0.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.reports;

public class ItemReportResponse {
	private byte errorCode;

	public ItemReportResponse(String[] data) {
		getDataFields(data);
	}

	private void getDataFields(String[] data) {
		if (data.length > 0) {
			this.errorCode = Byte.parseByte(data[0]);
		}
	}

	public byte getErrorCode() {
		return errorCode;
	}
	
	
}
