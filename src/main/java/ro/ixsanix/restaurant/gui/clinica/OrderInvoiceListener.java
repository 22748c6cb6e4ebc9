/*
 * Starts invoice creation for the order in a ClinicaOrderPanel. It loads that order's notes
 * through the panel's logic, chooses the issuing user, and opens an AddFacturaDialog with the
 * notes, the order's client id and that user.
 */
package ro.ixsanix.restaurant.gui.clinica;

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

class OrderInvoiceListener implements ActionListener {

	final Component parent;
	final ClinicaOrderPanel orderPanel;

	/**
	 * The parameter named parent is the order panel. The component argument becomes the parent
	 * field used for dialogs.
	 */
	OrderInvoiceListener(ClinicaOrderPanel parent, Component component) {

		this.orderPanel = parent;
		this.parent = component;

	}

	@Override
	public void actionPerformed(ActionEvent pE) {

		if (orderPanel.order != null) {
			Hashtable filter = new Hashtable();
			filter.put("id_order_key", orderPanel.order.getId());

			Vector v = orderPanel.logic.getNote(filter, true, 1);

			User user = orderPanel.waiter;
			// When this config flag is set, the issuer must log in instead of defaulting to the
			// panel's waiter.
			if(orderPanel.config.touch2FacturaRequestEmitent == true){
				user = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
			}
			// A null user, for example from that login, means no invoice dialog opens.
			if (user != null) {
				new AddFacturaDialog(true, parent, v,
						orderPanel.order.getIdClient(), user);
			}

		}

		else {
			// Without an order, an error dialog is shown over the parent component.
			DialogUtils.errorDialog(parent, LangRoAll.comandaGoala,
					LangRoAll.nuPotContinua);
		}

	}

}
