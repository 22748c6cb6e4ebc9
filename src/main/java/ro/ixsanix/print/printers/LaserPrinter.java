/*
 * Keeps PdfPrinter's behavior unchanged under its own class name.
 */
package ro.ixsanix.print.printers;

public class LaserPrinter extends PdfPrinter {

}
