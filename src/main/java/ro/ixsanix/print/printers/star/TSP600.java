/*
 * Supplies this ASCII printer model's autocutter control sequence, overriding the base class.
 */
package ro.ixsanix.print.printers.star;

import ro.ixsanix.print.printers.AsciiPrinter;

public class TSP600 extends AsciiPrinter {

	@Override
	public String getAutocutterSequence() {
		return ((char)27) + "d" + ((char)3);
	}

}
