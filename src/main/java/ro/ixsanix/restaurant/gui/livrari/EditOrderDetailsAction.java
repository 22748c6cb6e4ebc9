/*
 * Edits the free-text details of a delivery order in an input dialog, creating the order first if
 * none exists. The text is set on the order object, then saved through the panel's logic.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class EditOrderDetailsAction implements ActionListener {
    final LivrariOrderPanel orderPanel;
    final JPanel panel;

    EditOrderDetailsAction(LivrariOrderPanel orderPanel, JPanel panel) {
        this.orderPanel = orderPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        orderPanel.createOrderIfNull();
        String detalii = orderPanel.order.getDetalii();
        // A null value is shown as empty text so the dialog starts blank.
        if(detalii == null) detalii = "";
        String input = DialogUtils.inputDialog(panel, detalii,
                LangRoAll.detaliiNota);
        // A null input leaves the details as they were, while an empty string is saved as empty.
        if (input != null) {
            orderPanel.order.setDetalii(input);
            orderPanel.logic.setDetalii(orderPanel.order);
        }
    }
}
