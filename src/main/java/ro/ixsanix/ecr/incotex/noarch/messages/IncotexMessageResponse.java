/*
 * Holds the outcome of one exchange: either just an error code (NACK, timeout, strange characters,
 * all OK) or a received reply frame. The byte-array constructor marks the code as a received
 * response and reads the length and sequence bytes. It then finds the START_STATUS marker and
 * prints the data and the six status bytes to standard output. Neither the data nor the status is
 * kept.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

public class IncotexMessageResponse {
	public static int ERROR_RECEIVED_RESPONSE_PACKAGE = 1;
	
	public static int ERROR_RECEIVED_NACK = 2;
	public static int ERROR_TIMEOUT = 3;	
	public static int ERROR_STRANGE_CHARS = 4;
	public static int ERROR_ALLOK = 8;
	
	public boolean isNack(){
		return errorCode == ERROR_RECEIVED_NACK;		
	}
	
	public boolean isTimeout(){
		return errorCode == ERROR_TIMEOUT;		
	}
	
	private int packetNo;
	private int errorCode;
	
	public IncotexMessageResponse( int error ) {
		errorCode = error;
	}
	
	public IncotexMessageResponse( byte[] buffer ) {
		errorCode = ERROR_RECEIVED_RESPONSE_PACKAGE;
		// The length byte carries the same 0x20 offset as outgoing frames and is read as a signed
		// byte. The scan below stops before index size.
		int size = buffer[1];		
		size -= 0x20;
		packetNo = buffer[2];		
		int dataStart = 4, dataStop = 0;
		int statusStart = 0, statusStop = 0;
		// When no START_STATUS byte is found, statusStart stays 0, so the printed status is
		// buffer[0..5]. dataStop also stays 0, so no data is printed.
		for( int i = 3; i < size; i++ ) 
			if( buffer[i] == IncotexMessage.START_STATUS ){				
				dataStop = i - 1;
				statusStart = i + 1;
				statusStop = statusStart + 6;
				break;
			}
		

		// Copies from index 4 up to, but not including, dataStop.
		if( dataStart < dataStop ) {
			byte[] data = new byte[ dataStop - dataStart ];
			System.arraycopy(buffer, dataStart, data, 0, data.length);
			System.out.println("am primit data " + new String(data));
		}
		
		byte[] status = new byte[6];
		System.arraycopy(buffer, statusStart, status, 0, status.length);
		System.out.println("am primit data " + new String(status));
	}

	public int getPacketNo() {
		
		// packetNo holds the raw sequence byte, so the 0x20 offset is removed here.
		return packetNo - 0x20;
	}
}
