/*
 * Forwards the button action to TouchOrder.retur, where all the behaviour lives.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReturnListener implements ActionListener {

	final TouchOrder order;
	ReturnListener(TouchOrder order) {
		this.order = order;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		order.retur();
	}
	
}
