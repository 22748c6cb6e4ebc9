/*
 * Message with command '5' whose payload is a tab, the payment type text, then the amount from
 * Utils.getString2DecimalsNoTrunc. No separator is placed between type and amount.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

import ro.ixsanix.ecr.incotex.noarch.Utils;

public class IncotexMessagePayment extends IncotexMessage {

	public IncotexMessagePayment( String tipPlata, double suma ) {
		command = '5';
		String s = "";
		s += '\t'; 
		s += tipPlata;
		s += Utils.getString2DecimalsNoTrunc( suma );
		data = s.getBytes();
	}
	
}
