/*
 * When its button fires, builds a Tabel1Report with an empty criteria table, renders the table's
 * current rows to PDF text through PrintLogic, and opens that text in a print preview.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import ro.ixsanix.print.PrintLogic;

class Tabel1PrintListener implements ActionListener {
    final FestiveTabel1 tabel;

    Tabel1PrintListener(FestiveTabel1 tabel) {
        this.tabel = tabel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Hashtable criteria = new Hashtable();
        Tabel1Report report = new Tabel1Report(this, criteria);
        String pdfText = PrintLogic.getInstance().buildReportPdfText(tabel.tm.getData(), report);
        PrintLogic.getInstance().printPreview(pdfText);
    }
}
