package ro.ixsanix.print.tests;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;

import javax.swing.RepaintManager;

/**
 * Prints a Swing component on one page of the given print service. The component is drawn
 * from the top left corner of the printable area, without scaling.
 */
public class PrintUtilities implements Printable {

	private Component componentToBePrinted;

	public PrintUtilities(Component componentToBePrinted) {
		this.componentToBePrinted = componentToBePrinted;
	}

	/**
	 * The component is handed to the service as a Printable, so the document always has the
	 * DocFlavor.SERVICE_FORMATTED.PRINTABLE flavor; the printer's own flavor (the raw bytes one
	 * of the ascii printers) is not used.
	 */
	public static void printComponent(PrintRequestAttributeSet attributeSet, PrintService printService,
			DocFlavor flavor, Component c) {
		new PrintUtilities(c).print(attributeSet, printService, flavor);
	}

	public void print(PrintRequestAttributeSet attributeSet, PrintService printService, DocFlavor flavor) {
		DocPrintJob job = printService.createPrintJob();
		SimpleDoc doc = new SimpleDoc(this, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
		try {
			job.print(doc, attributeSet);
		} catch (PrintException e) {
			e.printStackTrace();
		}
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		if (pageIndex > 0) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		disableDoubleBuffering(componentToBePrinted);
		componentToBePrinted.paint(g2d);
		enableDoubleBuffering(componentToBePrinted);
		return PAGE_EXISTS;
	}

	public static void disableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);
	}

	public static void enableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);
	}
}
