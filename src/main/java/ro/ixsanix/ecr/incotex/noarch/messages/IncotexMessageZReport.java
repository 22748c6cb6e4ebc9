/*
 * Message with command 69 and payload "0"; it differs from the X report only in that digit.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

public class IncotexMessageZReport extends IncotexMessage {
	public IncotexMessageZReport() {
		command = 69;
		data = "0".getBytes();
	}
	
}
