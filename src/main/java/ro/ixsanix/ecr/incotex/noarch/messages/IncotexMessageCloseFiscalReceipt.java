/*
 * Message with command '8' and no payload, so its frame is 10 bytes.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

public class IncotexMessageCloseFiscalReceipt extends IncotexMessage {
	public IncotexMessageCloseFiscalReceipt() {
		command = '8';
	}
}
