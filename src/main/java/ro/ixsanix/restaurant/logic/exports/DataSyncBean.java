package ro.ixsanix.restaurant.logic.exports;

/**
 * One synchronisation message: the id of its row, the data type code, the xml payload, and after
 * processing whether it went through or the error text to send back.
 */
public class DataSyncBean {
	int id;
	int dataType;
	String payload;
	boolean processedOK;
	String errorMessage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public boolean isProcessedOK() {
		return processedOK;
	}

	public void setProcessedOK(boolean processedOK) {
		this.processedOK = processedOK;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
