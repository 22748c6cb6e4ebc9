/*
 * Handles the inventory table's print button: it wraps the table in a report interface with an
 * empty criteria table, turns the table model's current rows into a PDF and opens a print preview
 * of it.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import ro.ixsanix.print.PrintLogic;

class FestiveTabel3PrintListener implements ActionListener {

	final FestiveTabel3 tabel;

	FestiveTabel3PrintListener(FestiveTabel3 fest) {
		this.tabel = fest;
	}

	public void actionPerformed(ActionEvent e) {
		Hashtable crit = new Hashtable();
		
		FestiveTabel3ReportInterface interf = new FestiveTabel3ReportInterface(this,crit);
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(tabel.tm.getData(), interf);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

}
