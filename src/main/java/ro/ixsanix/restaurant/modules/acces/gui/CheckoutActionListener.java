/*
 * Records a checkout for the panel's selected client after the user confirms, then refreshes the
 * panel's count of people present; when idClient is zero or negative nothing happens.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CheckoutActionListener implements ActionListener {
	final AccesFOPanel panel;
	final Component component;
	CheckoutActionListener(AccesFOPanel panel, Component component) {
		this.panel = panel;
		this.component = component;
	}
	public void actionPerformed(ActionEvent e) {
		//close client		
		if (panel.idClient > 0) {
			if (DialogUtils.confirmDialog(component, "Inregistram Checkout", LangRoAll.confirmare)) {
				ContracteLogic.getInstance().recordClientOut(panel.idClient);
				// Refreshed only after recording, so the count shown includes this checkout.
				panel.updatePersoaneInSala();
			}		
		}
	}
}
