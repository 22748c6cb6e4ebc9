/*
 * Opens a history dialog for the client linked to the order that the ClinicaOrderPanel currently
 * holds. The lookup uses that order's client id when the action fires.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class ClientHistoryListener implements ActionListener {
	
	final ClinicaOrderPanel orderPanel;

	ClientHistoryListener(ClinicaOrderPanel clinicaOrderPanel) {
		this.orderPanel = clinicaOrderPanel;
	}

	@Override
	public void actionPerformed(ActionEvent pE) {
		
		// Does nothing when there is no order or the client id is zero or negative. Only orders
		// tied to a stored client open the dialog.
		if(orderPanel.order != null && orderPanel.order.getIdClient() > 0){
			ClientPersFizica cli = (ClientPersFizica) ClientLogic.getInstance().getClientById(orderPanel.order.getIdClient());
			// The dialog is parented to the shared current frame, not to the order panel.
			DialogUtils.getJDialog(new IstoricClientPanel(cli), GuiUtils.currentFrame, "Istoric pacient", 1.1).setVisible(true);
		}
		
		

	}

}
