/*
 * Link-level events: ACK, NACK, and a message whose CRC passed or failed.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public enum EventType {
	ACK_READ("ACK"),
	NACK_READ("NACK"),
	MESSAGE_OK("MESSAGE_crc_OK"),
	MESSAGE_ERROR("MESSAGE_crc_ERROR");
	
	private String name;
	
	private EventType(String string) {
		this.name = string;
	}
	
	public String toString() {
		return name;
	}
}
