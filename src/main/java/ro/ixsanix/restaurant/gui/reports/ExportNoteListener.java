/*
 * Holds the clicked note row, its popup menu and the mouse handler that built the menu.
 * NoteRowMouseListener attaches it to the export item.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.utils.NoteView;

class ExportNoteListener implements ActionListener {
    final NoteView nv;
    final JPopupMenu menu;
    final NoteRowMouseListener mouseHandler;

    ExportNoteListener(final NoteRowMouseListener mouseHandler, NoteView nn,
        JPopupMenu popup) {
        this.mouseHandler = mouseHandler;
        nv = nn;
        menu = popup;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
    }
}
