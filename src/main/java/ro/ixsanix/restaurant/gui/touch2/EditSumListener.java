/*
 * Handles a press on a payment type's sum. If the checker allows editing, it edits the sum for
 * that payment with the stored component. Otherwise it shows an error dialog using the empty-order
 * message.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;

class EditSumListener implements ActionListener 
{
    final TipPlataPanelNew panel;
    final TipPlataPanelInterface checker;
    final TipPlata plata;
    final Component component;
    
    EditSumListener(TipPlataPanelNew tppn, TipPlataPanelInterface tppi,
    TipPlata tp, Component c)
    {
        this.panel = tppn;
        this.checker = tppi;
        this.plata = tp;
        this.component = c;
    }

    public void actionPerformed(ActionEvent e) {
        if(checker.canEditSuma())
            checker.editSuma(plata, component);
        else
            DialogUtils.errorDialog(component, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
    }
    
}
