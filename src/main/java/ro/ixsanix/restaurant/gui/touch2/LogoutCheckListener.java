/*
 * Guards logout. While the parent panel still holds pre-order sales, an error dialog is shown and
 * the user is sent back to the first tab; logout is called only when the pre-order list is empty.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class LogoutCheckListener implements ActionListener{
    final Component component;
    final TouchOrder2 parentPanel;

    LogoutCheckListener(TouchOrder2 parent,Component component) {
        this.parentPanel=parent;
        this.component=component;
    }

    public void actionPerformed(ActionEvent evt) {

        if(parentPanel.preSales.size()>0){
            //exista produse nemarcate in precomanda
            DialogUtils.errorDialog(component,
                                        LangRoAll.existaProdNemarcate,
                                        LangRoAll.marcatiSauStergeti);
            // Selects all clients and switches to tab 0 before returning, so logout is never
            // reached while items remain.
            parentPanel.selectAllClientIndex();
            parentPanel.tabs.setSelectedIndex(0);
            return;
        }

        parentPanel.logout();

    }

}
