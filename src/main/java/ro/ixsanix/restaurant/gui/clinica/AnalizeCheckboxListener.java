/*
 * Keeps a chooser panel's shared chosenProducts collection in step with one checkbox: each click
 * adds this listener's product when the box becomes selected and removes it when the box is
 * cleared.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import ro.ixsanix.nomenclatura.Product;

class AnalizeCheckboxListener implements ActionListener {

    final JCheckBox checkBox;
    final Product product;

    final AnalizeCheckboxChooserPanel chooserPanel;

    AnalizeCheckboxListener (AnalizeCheckboxChooserPanel acc,JCheckBox cb,
            Product p) {
        chooserPanel=acc;
        checkBox=cb;
        product=p;
    }

    public void actionPerformed (ActionEvent ae) {
        // The state is read at event time, after Swing has already flipped the box, so it tells
        // which way the user just toggled.
        if(checkBox.isSelected()){
            chooserPanel.chosenProducts.add(product);
        }
        else{
            chooserPanel.chosenProducts.remove(product);
        }
    }
}
