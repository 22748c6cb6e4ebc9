/*
 * Deletes the table last picked in TablesNoPanel, then clears that pick and reloads the grid; a
 * table that still has an open order is refused with an error dialog instead.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DeleteTableListener implements ActionListener {

    final Component component;
    final TablesNoPanel panel;

    DeleteTableListener(TablesNoPanel panel, Component c) {
        this.panel = panel;
        component = c;
    }

    public void actionPerformed(ActionEvent e) {
        // Nothing to delete before a row is pressed, or right after a deletion.
        if (panel.selected == null) {
            return;
        }
        // The component given to the constructor is the parent of the error dialog shown when an
        // open order blocks the deletion.
        Order o = panel.logic.getOpenOrderAtTable(panel.selected);
        if (o != null) {
            String msg = "Inchideti bonurile deschise la aceasta comanda";
            DialogUtils.errorDialog(component, msg, LangRoAll.nuPotContinua);
            return;
        }
        panel.logic.deleteTable(panel.selected);
        // Clearing the pick turns a second press of the delete button into a no-op until another
        // row is pressed.
        panel.selected = null;
        panel.setData();
        panel.refresh();
    }
}
