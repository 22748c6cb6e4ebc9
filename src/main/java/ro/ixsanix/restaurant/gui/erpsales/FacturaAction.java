/*
 * Opens the invoice dialog for the current order after checking that an order exists and has a
 * client, passing the order's notes, its client id and an issuing user.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FacturaAction implements ActionListener {

	final JPanel dialogParent;

	final ErpSalesOrderPanel orderPanel;

	FacturaAction(ErpSalesOrderPanel orderPanel, JPanel dialogParent) {
		this.orderPanel = orderPanel;
		this.dialogParent = dialogParent;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		if (orderPanel.order == null) {
			DialogUtils.errorDialog(dialogParent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
			return;
		}
		// Client ids of zero or below count as no client, so no invoice dialog opens without one.
		if (orderPanel.order.getIdClient() <= 0) {
			DialogUtils.errorDialog(dialogParent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
			return;
		}
		Vector notes = new Vector();
		Hashtable nu = new Hashtable();
		nu.put("id_order_key", orderPanel.order.getId());
		notes = orderPanel.logic.getNote(nu, true, 1);
		User nameOfUser = orderPanel.waiter;
		// The issuing user defaults to the panel's waiter; with touch2FacturaRequestEmitent set, a
		// waiter login replaces it, and a null login skips the dialog.
		if (orderPanel.config.touch2FacturaRequestEmitent) {
			nameOfUser = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
		}
		if (nameOfUser != null) {
			new AddFacturaDialog(true, dialogParent, notes, orderPanel.order.getIdClient(), nameOfUser);
		}
	}

} // class FacturaAction
