/*
 * Handles the popup's edit item for one table row. It hides the menu, copies that row's
 * AnvelopaEntry back into the panel's input fields, removes the row and then recomputes the
 * monthly price.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class EditEntryMenuAction implements ActionListener
{
    final JPopupMenu menu;
    final int row;
    final EntryPopupMouseListener listener;

    EditEntryMenuAction(EntryPopupMouseListener l, JPopupMenu menu, int row)
    {
        this.listener = l;
        this.menu = menu;
        this.row = row;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        menu.setVisible(false);
        // The entry is read before eraseEntry, because after removal the same index points at
        // another entry or past the end.
        AnvelopaEntry ae2 = (AnvelopaEntry) listener.panel.anvelopeTm.getObjectAt(row);
        listener.panel.completeAllAnvelopaFields(ae2);
        listener.panel.eraseEntry(row);
        listener.panel.updatePretPeLuna();
    }
}
