/*
 * Message with command '5' like IncotexMessagePayment, but its payload is a lone tab with no type
 * or amount.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

public class IncotexMessagePaymentCashRest extends IncotexMessage {

	public IncotexMessagePaymentCashRest() {
		

		command = '5';
		String s = "\t";
		data = s.getBytes();
	}
}
