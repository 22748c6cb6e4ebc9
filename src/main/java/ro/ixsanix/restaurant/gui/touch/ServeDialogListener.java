/*
 * Lets the user pick from the serving orders listed by getOrdineServire(-1), stores the id in
 * idServire for later sales and updates the button label. An empty list shows no dialog.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.OrdineServireDialog;

class ServeDialogListener implements ActionListener {

	final TouchOrder order;
	ServeDialogListener(TouchOrder order) {
		this.order = order;
	}
	public void actionPerformed(ActionEvent e) {
		Vector serire = order.logic.getOrdineServire(-1);
		if (serire.size() > 0) {
			OrdineServireDialog osd = new OrdineServireDialog(5, serire);
			order.idServire = osd.getIdServire();
			osd.dispose();
			order.setServireButtonText();
		}
	}	
}
