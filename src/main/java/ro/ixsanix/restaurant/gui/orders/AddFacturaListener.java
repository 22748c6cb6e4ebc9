/*
 * Opens the invoice dialog for the order in the current slot of a KeysTouchMain screen. It runs
 * only when a waiter is set and that slot holds an order, and it passes the order's notes and
 * client id to AddFacturaDialog.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddFacturaListener implements ActionListener {
    /**
     * Read on each click, so the waiter, slot and order used are the ones current when the button
     * is pressed.
     */
    final KeysTouchMain keysTouchMain;
    /**
     * Parent component for both the invoice dialog and the error dialog.
     */
    private final JComponent component;

    AddFacturaListener(KeysTouchMain keysTouchMain, JComponent component) {
        this.keysTouchMain = keysTouchMain;
        this.component = component;
    }

    public void actionPerformed(final ActionEvent event) {
        if (keysTouchMain.waiter != null) {
            // With no order in the slot the click does nothing and shows no message.
            if (keysTouchMain.getOrder(keysTouchMain._currentSlot) != null) {
                Hashtable hashtable = new Hashtable();
                // The notes are looked up by the order's id under the "id_order_key" key.
                hashtable.put("id_order_key", keysTouchMain.getOrder(keysTouchMain._currentSlot).getId());
                Vector sales = keysTouchMain.logic.getNote(hashtable, true, 1);
                // An empty note list opens no dialog, so an invoice is never started without
                // lines.
                if (sales.size() > 0) {
                    new AddFacturaDialog(true, component, sales, keysTouchMain.getOrder(keysTouchMain._currentSlot).getIdClient(),null);
                }
            }
        } else {
            // Shown when no waiter is set, before any order lookup.
            DialogUtils.errorDialog(component, "Utilizator neautentificat", LangRoAll.nuPotContinua);
        }
    }
}
