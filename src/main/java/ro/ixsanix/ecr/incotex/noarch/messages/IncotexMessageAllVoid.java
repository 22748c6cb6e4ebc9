/*
 * Message with command byte 0x82 and no payload.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

public class IncotexMessageAllVoid extends IncotexMessage {

	public IncotexMessageAllVoid() {
		command = (byte) 0x82;
	}
}
