/*
 * Handles the reload-products button. After the user confirms a dialog, it asks the
 * NativeOnlineLogic singleton to rebuild its products.
 */
package ro.ixsanix.restaurant.modules.nativeonline.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.logic.NativeOnlineLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ReloadProductsListener implements ActionListener
{
    final Component dialogParent;
    final NativeOnlineMain owner;

    ReloadProductsListener(final NativeOnlineMain owner, final Component dialogParent)
    {
        this.owner = owner;
        this.dialogParent = dialogParent;
    }

    public void actionPerformed(ActionEvent e)
    {
        // rebuildProducts runs only when confirmDialog returns true; declining the dialog does
        // nothing. The dialog is centred relative to dialogParent.
        if(DialogUtils.confirmDialog(dialogParent, "Reincarcam produsele",LangRoAll.confirmare))
        {
            NativeOnlineLogic.getInstance().rebuildProducts();
        }                
    }
}
