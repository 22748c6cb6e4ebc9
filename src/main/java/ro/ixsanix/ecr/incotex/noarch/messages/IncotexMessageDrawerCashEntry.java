/*
 * Message with command 'F' whose payload is the amount formatted by
 * Utils.getString2DecimalsNoTrunc, in the default charset.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

import ro.ixsanix.ecr.incotex.noarch.Utils;

public class IncotexMessageDrawerCashEntry extends IncotexMessage {

	public IncotexMessageDrawerCashEntry( double suma ) {
		command = 'F';
		String s = Utils.getString2DecimalsNoTrunc( suma );
		data = s.getBytes();
	}
}
