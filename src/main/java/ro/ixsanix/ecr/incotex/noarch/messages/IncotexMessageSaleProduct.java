/*
 * Message with command 0x31 for one sold line. Its payload is a newline, the product name fitted
 * to 28 characters by Utils.getStringMaxSize, a tab, the VAT code character, then price '*'
 * quantity.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

import ro.ixsanix.ecr.incotex.noarch.Utils;

public class IncotexMessageSaleProduct extends IncotexMessage {

	
	public IncotexMessageSaleProduct( double price, double quantity, String numeProdus, char codTva, double discount )
	{
		command = 0x31;
		String s = "";
		s += '\n';
		s += Utils.getStringMaxSize( 28, numeProdus, ' ', false );
		s += '\t';
		s += codTva;
		s += Utils.getString2DecimalsNoTrunc( price );		
		s += "*";
		s += Utils.getString2DecimalsNoTrunc( quantity );
		// The ';' discount field is written only when discount is non-zero. A negative discount is
		// written with its sign as the formatter gives it.
		if( discount != 0 ) {
			s += ";";
			s += Utils.getString2DecimalsNoTrunc( discount );
		}
		data = s.getBytes();
	}
}
