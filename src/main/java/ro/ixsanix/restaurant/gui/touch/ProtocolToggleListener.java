/*
 * Applies a change of the protocol checkbox to the current order, optionally behind an admin
 * login. Any refused change is undone by flipping the checkbox back, so the box always shows the
 * stored state.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * Call when the protocol checkbox is toggled.
 *
 */
class ProtocolToggleListener implements ActionListener {
	
    final TouchOrder order;

    ProtocolToggleListener(TouchOrder order) {
        this.order = order;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        // When an ActionListener runs, the checkbox already shows its new state, so current is the
        // value the user asked for.
        boolean current = order.protocol.isSelected();
        
        User u = null;
        if (order.config.passwordForProtocol) {
            u = UsersLogic.getInstance().requestAdminLogin(
                    GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        
        if (u == null && order.config.passwordForProtocol) {
            order.protocol.setSelected(!current);
            return;
        }
        
        // Ensures order.order exists before the protocol flag is written to it.
        order.createOrderIfNull();
        
        if (!order.order.isLaPlata()) {
            order.logic.setProtocolForOrder(order.order, current);
            order.order.setProtocol(current);
            order.setProtocolColor();
        } else {
            order.protocol.setSelected(!current);
            return;
        }
            
    }
    
}
