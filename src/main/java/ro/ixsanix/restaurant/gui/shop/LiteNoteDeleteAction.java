/*
 * After a confirmation, deletes the order of each note in panel.data as the logged-in user, then
 * reloads the table from the panel's criteria. A false allowStergere in VpConfig disables the
 * action entirely.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

class LiteNoteDeleteAction implements ActionListener{
    final ShopLiteNoteReportPanel panel;
    final JComponent component;

    LiteNoteDeleteAction(ShopLiteNoteReportPanel panel, JComponent component){
        this.panel = panel;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        // This check runs before the dialog, so a disabled setting shows no prompt at all.
        if (VpConfig.getInstance().allowStergere == false) return;
        if (DialogUtils.confirmDialog(component, LangRoAll.stergemNoteleSelectate, LangRoAll.confirmare)) {
            User user = AdministrationPanel.loggedUser;
            for (int i = 0 ; i < panel.data.size() ; i++ ) {
                NoteView note = (NoteView)panel.data.elementAt( i );
                Order order = panel.logic.getOrderById( note.getIdOrder() );
                 // A note whose order cannot be found is passed over, and the remaining notes are
                 // still processed.
                 if (order == null) continue;
                 panel.logic.deleteOrder(order, user, "", component, false);
            }
            // The table is refreshed once, after the loop, rather than once per deletion.
            panel.tm.refresh(panel.logic.getNote(panel.criteria,false ,panel.whatToPrint));
        }
    }


}
