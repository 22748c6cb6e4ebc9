/*
 * Opens a product chooser dialog titled "Alegere analize" and adds each product picked in it to
 * the current order's pre-order with quantity 1. The order is created first if there is none, and
 * the chosen products are read from the panel only after setVisible(true) has returned.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class AnalizeChooserListener implements ActionListener {

    final ClinicaOrderPanel orderPanel;
    final Component component;
    AnalizeChooserListener (ClinicaOrderPanel panel, Component comp) {
        orderPanel = panel;
        component = comp;
    }

    public void actionPerformed (ActionEvent ae) {
        // Ensures an order exists before any product is added to it.
        orderPanel.createOrderIfNull();
        AnalizeCheckboxChooserPanel acc=new AnalizeCheckboxChooserPanel();
        DialogUtils.getJDialog(acc,GuiUtils.currentFrame,"Alegere analize",
                1.1).setVisible(true);
        Vector products=acc.getChosenProducts();
        for(int a=0;a<products.size();a++){
            Product p=(Product)products.elementAt(a);
            // Each product gets a quantity of 1.0, and the given component is passed straight
            // through to addLaPrecomanda.
            orderPanel.addLaPrecomanda(p,1.0F,component);
        }
    }
}
