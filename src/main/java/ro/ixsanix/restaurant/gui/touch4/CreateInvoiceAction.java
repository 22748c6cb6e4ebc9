/*
 * Opens the invoice dialog for the current order, passing the order's notes, its client id and the
 * issuing user. With no order, an empty-order error is shown instead.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CreateInvoiceAction implements ActionListener {
	final TouchOrder4 order;
	final Component component;

	CreateInvoiceAction(final TouchOrder4 order, final Component component) {
		this.order = order;
		this.component = component;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		if (order.order != null) {
			// Notes are looked up by the order's id under the id_order_key criterion.
			final Hashtable criteria = new Hashtable();
			criteria.put("id_order_key", order.order.getId());
			final Vector note = order.logic.getNote(criteria, true,
					1);

			User user = order.waiter;

			// By default the order's waiter issues the invoice. When touch2FacturaRequestEmitent
			// is set, a waiter login is asked for instead, and a null result skips the dialog.
			if (order.config.touch2FacturaRequestEmitent) {
				user = UsersLogic.getInstance().requestWaiterLogin(
						GuiUtils.currentFrame, true, true);
			}
			if (user != null) {
				new AddFacturaDialog(true, component, note,
						order.order.getIdClient(), user);
			}
		} else {
			DialogUtils.errorDialog(component, LangRoAll.comandaGoala,
					LangRoAll.nuPotContinua);
		}

	}
}
