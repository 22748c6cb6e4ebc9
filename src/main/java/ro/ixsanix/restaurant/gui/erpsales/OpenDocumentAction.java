package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.utils.documente.DocumenteLogic;

/**
 * Se deschide documentul.
 * 
 *
 */
class OpenDocumentAction implements ActionListener {
	/**
	 * The event is the one that opened the menu, so its point still marks the selected row when
	 * the action runs.
	 */
	final MouseEvent e;
	final DocumentsMouseListener parentListener;

	OpenDocumentAction(DocumentsMouseListener parentListener, MouseEvent e) {
		super();
		this.parentListener = parentListener;
		this.e = e;
	}

	public void actionPerformed(ActionEvent arg0) {
		JTable t = (JTable) e.getSource();
		//capturam locatia la care se apasa
		Point p = e.getPoint();
		//gasesc randul unde se apasa
		int row = t.rowAtPoint(p);
		//daca se apasa un rand neexistent atunci nu continuam
		if (row == -1) {
			return;
		}
		//se deschide documentul
		DocumenteClient dc = (DocumenteClient) parentListener.tm.getObjectAt(row);
		// The file is always opened under the name "123.odt", whatever the document type.
		DocumenteLogic.getInstance().openFile(dc.getIdFile(), "123.odt");
	}

}
