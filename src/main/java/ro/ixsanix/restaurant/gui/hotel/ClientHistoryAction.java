/*
 * Opens a dialog with an IstoricClientPanel for the client selected in the order's clienti combo,
 * built with RestLogic's instance and GuiUtils.currentFrame as owner. When nothing is selected, an
 * error dialog is shown over the given component instead.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.gui.IstoricClientPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ClientHistoryAction implements ActionListener {

	final Component component;
	final HotelOrder order;
	ClientHistoryAction(HotelOrder order, Component component) {
		this.order = order;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		Client cl = (Client) order.clienti.getSelectedItem();
		if (cl != null) {
			// The cast assumes every non-null selection is a ClientPersFizica; any other Client
			// subtype throws ClassCastException here.
			ClientPersFizica po = (ClientPersFizica) cl;
			javax.swing.JDialog dlg = DialogUtils.getJDialog(new IstoricClientPanel(po, RestLogic.getInstance()),
	    			GuiUtils.currentFrame, "Istoric oaspete", 1.1);
	        dlg.setVisible(true);

		} else {
			DialogUtils.errorDialog(component, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
		}
	}
	
}
