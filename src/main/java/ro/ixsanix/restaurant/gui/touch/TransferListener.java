/*
 * Handles a two-step table transfer on one button whose label holds the state. The first press
 * records the current table as the source, relabels the button and goes to the tables view. The
 * next press, made on the target table, opens the transfer dialog, resets the button and reloads
 * the order's sales and total.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/**
 * Called when the "transfer" button is pushed.
 * 
 */
class TransferListener implements ActionListener {

	final JPanel panel;
	final TouchOrder order;

    TransferListener(TouchOrder order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        // The label is compared as full HTML, so any change to this button text must also change
        // this string and the setText calls below.
        if (order.transfer.getText().equalsIgnoreCase("<html><center>Transfera<br>&nbsp;</center></html>")) {
            // we want to transfer
            
        	User u = null;
        	
        	if (order.config.passwordForTransfer)
        		u = UsersLogic.getInstance().requestAdminLogin(
        				GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        	
            if (order.order != null && order.order.isLaPlata() && !order.config.allowTransferAfterNota) {
                // nota tiparita
                DialogUtils.errorDialog(panel, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
                
            } else {
            
            	// With passwordForTransfer on and no admin login, or with no order open, the press
            	// does nothing and the button keeps its label.
            	if ((u != null || !order.config.passwordForTransfer) && order.order != null) {
            		order.transferSource = order.table;
            		
            		order.transfer.setText("<html><center>Aici<br>&nbsp;</center></html>");
            		order.goToMese();
            	}
            }
            
        } else {
            // we want to apply transfer
        	order.createOrderIfNull();
            new TransferDialog(order.logic, order.transferSource, order.table);
            order.transferSource = null;
            order.transfer.setText("<html><center>Transfera<br>&nbsp;</center></html>");
            order.disableCorrectionButtons();
            order.tm.updateTable(order.logic.getSales(order.order.getId(), true,
                    -1, new ScreenSaleInterface()));
            order.updateTotal();
        }
        
    }

}
