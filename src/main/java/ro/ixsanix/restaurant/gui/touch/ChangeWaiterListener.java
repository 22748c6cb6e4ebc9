/*
 * Reassigns the open order to another waiter from the touch screen. After a confirmation and an
 * admin login, it offers the waiter list in a chooser. On a valid pick it stores the new waiter on
 * the order and returns to the tables view.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

class ChangeWaiterListener implements ActionListener {
    final TouchOrder order;
    final Component component;
    
    ChangeWaiterListener(TouchOrder order, Component component) {
        this.order = order;
        this.component = component;
    }
    
    public void actionPerformed(ActionEvent ae) {
        
        // There is nothing to reassign when no order is open on this table.
        if (order.order == null) return;
        
        if (!DialogUtils.confirmDialog(component, LangRoAll.schimbamOspatarul, LangRoAll.confirmare))
            return;
        
        Vector waiters = order.logic.getWaiters();
        
        User admin = null;
		admin = UsersLogic.getInstance().requestAdminLogin(
				GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        
        // All three conditions must hold: an admin logged in, the bill is not at payment yet
        // (isLaPlata false), and at least one waiter can be chosen. Otherwise the action ends with
        // no message.
        if (admin != null && (!order.order.isLaPlata()) && waiters.size() > 0) {
            // show choose user dialog....
            ChooseUserDialog chooser = new ChooseUserDialog(4,
                    waiters);
            
            // Ids of 0 or less mean the dialog was closed without a choice.
            int id = chooser.getSelected();
            
            if (id > 0) {
                order.logic.setUserToOrder(id, order.order);
                
                // Switches back to the tables view once the order has its new waiter.
                order.goToMese();
            }
        }
        
        
    }

}
