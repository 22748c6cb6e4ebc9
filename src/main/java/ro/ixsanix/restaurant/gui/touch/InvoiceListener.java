/*
 * Action handler that opens AddFacturaDialog for the order held by the TouchOrder. It looks up
 * that order's notes by the id_order_key criterion and hands them to the dialog together with the
 * order's client id.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.facturi.gui.AddFacturaDialog;

class InvoiceListener implements ActionListener {
		final JPanel panel;
		final TouchOrder order;
		InvoiceListener(TouchOrder order, JPanel panel){
			this.order = order;
			this.panel = panel;
		}
		public void actionPerformed(ActionEvent ev) {
			Vector v = new Vector();
			// With no current order the click does nothing and no dialog opens.
			if (order.order!=null) {
				Hashtable criterii = new Hashtable();
				criterii.put("id_order_key", order.order.getId());
				v = order.logic.getNote(criterii, true, 1);
				new AddFacturaDialog(true, panel, v,
						order.order.getIdClient(), null);
			}
		}
	}
