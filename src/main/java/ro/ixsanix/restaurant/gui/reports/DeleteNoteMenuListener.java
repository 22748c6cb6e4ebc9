/*
 * Deletes the whole order behind a clicked note row after a confirmation dialog. The deletion runs
 * through the panel's logic as the logged-in user. Afterwards the report is rerun and the popup
 * hidden.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.users.User;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

class DeleteNoteMenuListener implements ActionListener {
    final NoteView nv;
    final JPopupMenu menu;
    final NoteRowMouseListener mouseHandler;

    DeleteNoteMenuListener(final NoteRowMouseListener mouseHandler, NoteView nn,
        JPopupMenu popup) {
        this.mouseHandler = mouseHandler;
        nv = nn;
        menu = popup;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (DialogUtils.confirmDialog(mouseHandler.parent, LangRoAll.stergemNota,
                    LangRoAll.confirmare)) {
            // The order is loaded again by id from the row's order id, because the row itself only
            // carries a NoteView.
            Order order = mouseHandler.panel.logic.getOrderById(nv.getIdOrder());
            User user = AdministrationPanel.loggedUser;
            // The reason is passed as an empty string, and the trailing true is the flag that
            // differs from the batch delete in DeleteNotesListener.
            mouseHandler.panel.logic.deleteOrder(order, user, "", mouseHandler.parent, true);
            mouseHandler.panel.raport();
            mouseHandler.panel.stergeSelectia.doClick();
        }

        menu.setVisible(false);
        mouseHandler.panel.stergeSelectia.doClick();
    }
}
