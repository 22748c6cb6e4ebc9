/*
 * Reprints a past order's note and fiscal receipt. After an optional admin login, it lists the
 * reprintable orders in a ReprintDialog. For the chosen order it asks separately about the note
 * and about the fiscal receipt, so either, both or neither can be printed. Nothing happens when no
 * order is reprintable.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.ReprintDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ReprintListener implements ActionListener 
{
    final LocationPanel2 panel;
    
    ReprintListener(LocationPanel2 panel)
    {
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        User user = null;
        if(VpConfig.getInstance().passwordForReprint)
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        // When the reprint password option is off, user stays null and the check passes on the
        // flag alone.
        if(user != null || VpConfig.getInstance().passwordForReprint == false)
        {
            Vector reprintOrders = panel.logic.getReprintableOrders();
            if(reprintOrders.size() > 0) 
            {
                ReprintDialog reprintDialog = 
                    new ReprintDialog(5, reprintOrders);
                Order selectedOrder = reprintDialog.getSelected();
                Table table = reprintDialog.getTable();
                // If no order was selected, the method returns before either prompt. The table
                // chosen in the dialog goes to reprintNota along with the order.
                if(selectedOrder == null) return;
                    if(DialogUtils.confirmDialog(panel.parent, LangRoAll.tiparimNota, 
                    LangRoAll.confirmare)) {
                        panel.logic.reprintNota(selectedOrder, table,null );
                    }
                // This prompt appears whether or not the note was printed.
                if(DialogUtils.confirmDialog(panel.parent, LangRoAll.tiparimBonFiscal, 
                    LangRoAll.confirmare)) {
                        panel.logic.printBonFiscalSeparat(selectedOrder,true);
                }
            }   
        }
    }
    
}
