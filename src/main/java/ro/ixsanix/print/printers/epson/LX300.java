/*
 * Adds an invoice configuration built from the application Config; because it is named config, it
 * hides the inherited config field inside this class.
 */
package ro.ixsanix.print.printers.epson;

import ro.ixsanix.print.printers.AsciiPrinter;
import ro.ixsanix.print.printers.FacturiConfig;
import ro.ixsanix.utils.config.Config;

public class LX300 extends AsciiPrinter {

    FacturiConfig config = FacturiConfig.getInstance(Config.getInstance());
    
    public void printFactura(String toPrint, int nrCopii) {
    }

}
