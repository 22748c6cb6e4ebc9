/*
 * Lets the user load a cash amount into the register. A dialog prefilled with "0" asks for the
 * value, and only text accepted by correctFloat is passed to the logic's introduNumerar.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class LoadHouseCashListener implements ActionListener
{

    final JComponent component;
    final KeysTouchMain keysTouch;

    LoadHouseCashListener(KeysTouchMain keysTouch, JComponent component)
    {
        this.keysTouch = keysTouch;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e)
    {
        String amount = "0";
        amount = DialogUtils.inputDialog(component, amount, LangRoAll.valoareIncarcaCasa);
        // Any text correctFloat rejects shows an error, and no cash is recorded.
        if (!Validators.correctFloat(amount))
        {
            // invalid
            DialogUtils.errorDialog(component, "Valoare incorecta", LangRoAll.nuPotContinua);
            return;
        }
        float valoare = Float.parseFloat(amount);
        keysTouch.logic.introduNumerar(valoare);
    }
}
