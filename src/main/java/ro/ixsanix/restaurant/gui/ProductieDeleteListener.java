package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ProductieDeleteListener implements ActionListener {

	final JPanel parentPanel;

	final AddProductiePanel productiePanel;

	ProductieDeleteListener(final AddProductiePanel productiePanel, final JPanel parentPanel) {
		this.productiePanel = productiePanel;
		this.parentPanel = parentPanel;
	}

	/**
	 * With a production loaded this deletes it after confirmation; with none loaded it only offers
	 * to clear the screen.
	 */
	public void actionPerformed(final ActionEvent evt) {
		if (productiePanel.toEdit != null) {
			if (DialogUtils.confirmDialog(parentPanel, "Stergem aceasta productie", LangRoAll.confirmare)) {
				// Deleting clears the edit state and refreshes the list, mirroring a successful
				// save.
				productiePanel.logic.deleteProductie(productiePanel.toEdit.getIdProductie(), parentPanel, productiePanel.toEdit.getDateadd());
				productiePanel.setProductieToEdit(null);
				productiePanel.action.doAction();
			}
		} else {
			if (DialogUtils.confirmDialog(parentPanel, "Golim ecranul", LangRoAll.confirmare)) {
				productiePanel.setProductieToEdit(null);
			}
		}
	}

}
