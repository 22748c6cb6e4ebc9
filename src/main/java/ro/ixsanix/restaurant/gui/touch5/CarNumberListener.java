/*
 * Lets the user edit the current order's detail text in an input dialog titled "Numar masina",
 * first creating the order when the panel has none, and stores a confirmed value on the order and
 * through the panel's logic.
 */
package ro.ixsanix.restaurant.gui.touch5;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class CarNumberListener implements ActionListener {

    final private TouchOrder5 order;
    final private Component component;

    CarNumberListener(TouchOrder5 order, Component order1) {
        this.order = order;
        this.component = order1;
    }


    public void actionPerformed(ActionEvent e) {
        if (order.order == null) {
            order.order = order.createOrderIfNull();
        }
        String carNumber = order.order.getDetalii();
        String autoFinal;
        if (carNumber == null) {
            autoFinal = "";
        } else
            autoFinal = carNumber;
        String newAutoNumber = DialogUtils.inputDialog(component, autoFinal, "Numar masina");
        // A null result means the dialog was cancelled, so the details are left unchanged.
        if (newAutoNumber != null) {
            order.order.setDetalii(newAutoNumber);
            order.logic.setDetalii(order.order);
        }
    }

}
