/*
 * Handles a popup-menu action for one note. It fetches the note matching the view's order id from
 * the report panel's logic and passes it to FacturiLogic's Ciel export. It then hides the menu,
 * reruns the report and clears the selection.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPopupMenu;

import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;

class NoteExportListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		Hashtable criteria = new Hashtable();
		criteria.put("id_order_key", this.view.getIdOrder());
		Vector toExport = this.owner.panel.logic.getNote(criteria, false, this.owner.panel.whatToPrint);
        try {
            FacturiLogic.getInstance().exportFacturaToCiel(toExport);
        } catch (IOException e1) {
			Logger.logException(this, e1);
        }
		// These steps run even when the export fails, since the IOException is only logged.
		this.menu.setVisible(false);
		this.owner.panel.raport();
		this.owner.panel.stergeSelectia.doClick();
	}

	NoteExportListener(NoteRowMouseListener owner, NoteView view, JPopupMenu menu) {
		this.owner = owner;
		this.view = view;
		this.menu = menu;
	}

	final NoteView view;
	final JPopupMenu menu;
	final NoteRowMouseListener owner;
}
