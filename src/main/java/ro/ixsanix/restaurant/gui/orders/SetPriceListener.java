/*
 * Lets the user override the price of the product currently identified. It offers the current
 * price as the default, and on valid input stores the new value in main.pretCurent and shows it
 * followed by LEI. With no product selected, or on invalid input, it shows an error instead.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SetPriceListener implements ActionListener {
    final JComponent component;
    final KeysTouchMain main;

    SetPriceListener(KeysTouchMain main, JComponent component) {
        this.main = main;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        if (main.identified == null) {
            DialogUtils.errorDialog(component, "Selectati un produs", LangRoAll.nuPotContinua);
            // pretCurent is reset to -1 on each failure path, so a failed attempt leaves no price
            // set.
            main.pretCurent =  -1;
            return;
        }
        main.pretCurent = main.logic.getPriceForProductCommit(main.identified.getId(), DateUtils.getCurrentTimestamp());

        String input = DialogUtils.inputDialog(component, Utils.getString2Decimals(main.pretCurent), "Pret pentru " + main.identified.getName());
        if (Validators.correctFloat(input)) {
            main.pretCurent =  Float.parseFloat(input);

            main.pretValue.setText(Utils.getString2Decimals(main.pretCurent)+" LEI");

        } else {
            DialogUtils.errorDialog(component, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
            main.pretCurent =  -1;
        }
    }
}
