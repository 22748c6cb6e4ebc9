package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.utils.gui.table.AbstractTM;

/**
 * Popup on the client's documents table: "Open" opens the document of the row that was pressed
 * (OpenDocumentAction).
 */
class DocumentsMouseListener extends MouseAdapter {

	final IstoricClientPanel panel;
	/** the documents model, to turn a row back into a DocumenteClient */
	final AbstractTM tm;

	DocumentsMouseListener(IstoricClientPanel panel, AbstractTM tm) {
		this.panel = panel;
		this.tm = tm;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JPopupMenu popup = new JPopupMenu();
		JMenuItem open = new JMenuItem("Open");
		open.addActionListener(new OpenDocumentAction(this, e));
		popup.add(open);
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
