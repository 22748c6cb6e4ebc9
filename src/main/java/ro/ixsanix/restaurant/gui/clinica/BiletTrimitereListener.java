/*
 * Opens the referral-ticket dialog for the order shown in a ClinicaOrderPanel and saves what the
 * user enters. If the order already has a BiletTrimitere, the panel is filled with it and switched
 * to edit mode; otherwise it starts empty. Once the dialog returns with save set, the ticket is
 * updated or added through ClinicaLogic. A promotion found for the chosen Platitor is then put on
 * the order.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ro.ixsanix.promo.Promotion;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class BiletTrimitereListener implements ActionListener {

	final ClinicaOrderPanel orderPanel;

	BiletTrimitereListener(final ClinicaOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	public void actionPerformed(ActionEvent e) {
		BiletTrimiterePanel trimiterePanel = new BiletTrimiterePanel();
		// An order that doesn't exist yet can't have a ticket, so a new order always takes the add
		// path.
		if (orderPanel.order != null) {
			BiletTrimitere biletTrimitere = ClinicaLogic.getInstance().getBiletForOrder(orderPanel.order.getId());
			if (biletTrimitere != null) {
				trimiterePanel.setBiletToEdit(biletTrimitere);
				trimiterePanel.setEdit(true);
			}
		}
		JDialog jDialog = DialogUtils.getJDialog(trimiterePanel, GuiUtils.currentFrame, "Bilet trimitere", 2.5);
		trimiterePanel.setDialog(jDialog);
		jDialog.setVisible(true);
		// The save flag is read right after setVisible returns, so it reflects what happened
		// inside the dialog.
		if (trimiterePanel.isSave()) {
			// The add path links the ticket to orderPanel.order.getId(), so the order has to exist
			// before that call.
			if (orderPanel.order == null) {
				orderPanel.order = orderPanel.createOrderIfNull();
			}
			int idClientCAS = -1;
			int idBilet = trimiterePanel.getIdFile();
			// Edit updates by the ticket id kept in the panel, while add links the new ticket to
			// the current order's id instead.
			if (trimiterePanel.isEdit()) {
				idClientCAS = trimiterePanel.getIdPlatitor();
				int idPachet = trimiterePanel.getIdPachetCAS();
				ClinicaLogic.getInstance().updateBiletTrimitere(
						idClientCAS, 
						idPachet, 
						trimiterePanel.getSerie(), 
						trimiterePanel.getNumar(), 
						trimiterePanel.getCodDiagnostic(), 
						trimiterePanel.getDiagnostic(),	
						trimiterePanel.getCodParafa(), 
						trimiterePanel.getCodAsigurat(), 
						trimiterePanel.getScanFile(), 
						trimiterePanel.getIdBiletTrimitere(), 
						idBilet);
			} else {
				idClientCAS = trimiterePanel.getIdPlatitor();
				int idPachet = trimiterePanel.getIdPachetCAS();
				ClinicaLogic.getInstance().addBiletTrimitere(
						idClientCAS, 
						idPachet, 
						trimiterePanel.getSerie(), 
						trimiterePanel.getNumar(), 
						trimiterePanel.getCodDiagnostic(), 
						trimiterePanel.getDiagnostic(),	
						trimiterePanel.getCodParafa(), 
						trimiterePanel.getCodAsigurat(), 
						trimiterePanel.getScanFile(), 
						orderPanel.order.getId(), 
						idBilet);
			}
			ClinicaLogic clinicaLogic = ClinicaLogic.getInstance();
			Promotion promotieForCasaSanatate = clinicaLogic.getPromotieForCasaSanatate(idClientCAS);
			if (promotieForCasaSanatate != null) {
				orderPanel.createOrderIfNull();
				// The promotion is left as it is once the order is marked as being paid.
				if (!orderPanel.order.isLaPlata()) {
					orderPanel.order.setIdPromotie(promotieForCasaSanatate.getId());
					orderPanel.setPromotionText();
				}
			}
		}
	}
}
