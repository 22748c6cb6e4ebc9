/*
 * When its button fires, builds a Tabel2Report with an empty criteria table, renders the current
 * rows of FestiveTabel2 to PDF text, and opens that text in a print preview.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import ro.ixsanix.print.PrintLogic;

class Tabel2PrintListener implements ActionListener {
    final FestiveTabel2 tabel;

    Tabel2PrintListener(FestiveTabel2 tabel) {
        this.tabel = tabel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Hashtable criteria = new Hashtable();
        Tabel2Report report = new Tabel2Report(this, criteria);
        String pdfText = PrintLogic.getInstance().buildReportPdfText(tabel.tm.getData(), report);
        PrintLogic.getInstance().printPreview(pdfText);
    }
}
