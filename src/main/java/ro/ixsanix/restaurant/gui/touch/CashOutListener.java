/*
 * Cash-out button handler: calls incasat on the shared TouchOrder with a flag read from the event,
 * then logs out or calls nota on the same order, depending on logoutAtIncasat.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;

class CashOutListener implements ActionListener {
    final TouchOrder order;

	CashOutListener(TouchOrder order) {
		this.order = order;
	}
	
    public void actionPerformed(ActionEvent e) {
    	
        boolean f = GuiUtilsRest.getF(e);
        order.incasat(f);
        
        if (order.config.logoutAtIncasat)
            order.logout();
        else
        	order.main.nota(order.order);
    }

}
