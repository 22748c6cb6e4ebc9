/*
 * One listener per mode button: a press records that mode's id and name in the ModPreparareDialog
 * fields and then disposes of the dialog, so both values are set once it has closed.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.base.ModPreparare;

class ModeSelectListener implements ActionListener {

    final ModPreparare preparare;
    final ModPreparareDialog dialog;

    ModeSelectListener(ModPreparareDialog caller, ModPreparare preparare) {
        this.dialog = caller;
        this.preparare = preparare;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.selectedMode = preparare.getId();
        dialog.modPreparare = preparare.getModPreparare();
        dialog.dispose();
    }
}
