/*
 * Prints a laid-out document through the AWT renderer: the constructor makes this renderer the
 * printer job's pageable, pages are rendered one by one, and stopRenderer then drops pages outside
 * the range or of the unwanted parity before it calls print on the job.
 */
package ro.ixsanix.print.printers;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.print.PrintService;

import org.apache.fop.layout.Page;
import org.apache.fop.render.awt.AWTRenderer;

public class PrintRenderer extends AWTRenderer {
	private PrinterJob printerJob;
	private int pageFrom;
	private int pageTo;
	/**
	 * 0 keeps every page, 1 only even page numbers, 2 only odd ones.
	 */
	private int parity = 0;

	PrintRenderer(PrinterJob printerJob, PrintService printService)
			throws PrinterException {
		super(null);
		this.printerJob = printerJob;
		pageFrom = 0;

		// -1 means "up to the last page", resolved once rendering stops
		pageTo = -1;

		printerJob.setPageable(this);
		printerJob.setPrintService(printService);

		parity = 0;

		String parityString = System.getProperty("even");

		// System property "even": true keeps only even pages, false keeps only
		// odd pages
		if (parityString != null) {
			try {
				parity = Boolean.valueOf(parityString).booleanValue() ? 1 : 2;
			} catch (Exception ex) {
			}
		}
	}

	public void stopRenderer(OutputStream outputStream) throws IOException {
		super.stopRenderer(outputStream);
		if (pageTo == -1) {
			pageTo = getPageCount();
		}

		Vector pagesToRemove = pagesToSkip();
		// Works from the highest index down, so a removal never shifts an index still waiting to
		// be removed.
		for (int i = pagesToRemove.size() - 1; i > -1; i--) {
			removePage(Integer.parseInt((String) pagesToRemove.elementAt(i)));
		}

		try {
			printerJob.print();
		} catch (PrinterException ex) {
			ex.printStackTrace();
			throw new IOException("Unable to print: "
					+ ex.getClass().getName() + ": " + ex.getMessage());
		}
	}

	public void renderPage(Page page) {
		// Divides the millipoint size by 1000 to get points, so a width of 595000 becomes 595.
		pageWidth = (int) (page.getWidth() / 1000.0F);
		pageHeight = (int) (page.getHeight() / 1000.0F);

		super.renderPage(page);
	}

	private Vector pagesToSkip() {
		Vector pagesToRemove = new Vector();
		int nbPages = getPageCount();

		for (int i = 0; i < nbPages; i++) {
			boolean remove = false;
			if (i < pageFrom || i > pageTo) {
				remove = true;
			} else if (parity != 0) {
				// Index i is page number i + 1. With parity 1, index 0 (page 1) is odd and is
				// removed.
				if (parity == 1 && ((i + 1) % 2) != 0) {
					remove = true;
				} else if (parity == 2 && ((i + 1) % 2) != 1) {
					remove = true;
				}
			}

			if (remove == true) {
				pagesToRemove.add(i + "");
			}
		}
		return pagesToRemove;
	}
}
