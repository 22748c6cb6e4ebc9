/*
 * Handles the popup item that removes part of the quantity of one product from a closed order.
 * After confirming, the user types the quantity to remove. The panel's logic applies it for the
 * logged-in user, then the report is rerun and the selection cleared through the clear-selection
 * button.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

class ChangeQuantityMenuListener implements ActionListener {
    final NoteView nv;
    final JPopupMenu menu;
    final NoteRowMouseListener mouseHandler;

    ChangeQuantityMenuListener(final NoteRowMouseListener mouseHandler, NoteView nn,
        JPopupMenu popup) {
        this.mouseHandler = mouseHandler;
        nv = nn;
        menu = popup;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (DialogUtils.confirmDialog(mouseHandler.parent,
                    LangRoAll.modificamCantitateaLa + nv.getProdus(),
                    LangRoAll.confirmare)) {
            // The input is prefilled with the row's current quantity at three decimals, and the
            // value entered is the amount to remove, not the new total. For example, a row showing
            // 2.000 where the user types 0.5 passes 0.5 to the logic.
            String newQuantity = DialogUtils.inputDialog(mouseHandler.parent,
                    Utils.getString3Decimals(nv.getCantitate()),
                    LangRoAll.cantitateaDeSters);

            // Input that fails the float check is dropped without a message. The menu is still
            // hidden below.
            if (Validators.correctFloat(newQuantity)) {
                float removeQuantity = Float.parseFloat(newQuantity);

                mouseHandler.panel.logic.deleteQuantityFromClosedOrder(nv.getIdOrder(),
                    nv.getIdProdus(), nv.getProdus(),
                    AdministrationPanel.loggedUser, removeQuantity, null);
                mouseHandler.panel.raport();
                mouseHandler.panel.stergeSelectia.doClick();
            }
        }

        menu.setVisible(false);
    }
}
