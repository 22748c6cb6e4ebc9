/*
 * Stores a car number as the order's detail text. It ensures an order exists, prefills the input
 * dialog with the current details (empty when they are null), and on confirm saves the text on the
 * order object and through the logic layer.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class CarNumberListener implements ActionListener {

    TouchOrder4 order;
    Component component;

    CarNumberListener(TouchOrder4 order, Component component) {
        this.order = order;
        this.component = component;
    }

    public void actionPerformed(ActionEvent ev) {
        if (order.order == null) {
            order.order = order.createOrderIfNull();
        }
        String detalii = order.order.getDetalii();
        if (detalii == null) {
            detalii = "";
        }
        detalii = DialogUtils.inputDialog(component, detalii, "Numar masina");
        // A null result means cancel and leaves the details as they were. An empty string is still
        // saved.
        if (detalii != null) { // nu a apasat pe cancel
            order.order.setDetalii(detalii);
            order.logic.setDetalii(order.order);
        }
    }
}
