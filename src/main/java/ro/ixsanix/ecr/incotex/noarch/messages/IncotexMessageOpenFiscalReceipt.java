/*
 * Message with command '0' and the fixed payload "1,0,1". It gives a 15-byte frame whose length
 * byte is 0x29.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

public class IncotexMessageOpenFiscalReceipt extends IncotexMessage {
	public IncotexMessageOpenFiscalReceipt() {
		command = '0';
		data = new byte[5];
		data[0] = '1';
		data[1] = ',';
		data[2] = '0';
		data[3] = ',';
		data[4] = '1';
	}

}
