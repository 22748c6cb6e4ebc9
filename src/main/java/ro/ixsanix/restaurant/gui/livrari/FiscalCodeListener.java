/*
 * Lets the user type a fiscal code for the current order, prefilled with its present code, and
 * sets it on the order object. It then warns that the fiscal receipt must be printed at once,
 * because leaving the table means entering the code again.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FiscalCodeListener implements ActionListener {

	final JPanel panel;
	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	FiscalCodeListener(LivrariOrderPanel orderPanel, JPanel panel) {
		this.orderPanel = orderPanel;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This listener never creates the order, so a table with no order yet has nothing to set
		// the code on.
		if (this.orderPanel.order == null) {
			DialogUtils.errorDialog(this.panel, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
			return;
		}
		final String fiscalCode = DialogUtils.inputDialog(this.panel,
				this.orderPanel.order.getSimpleCodFiscal(),
				"Introduceti codul fiscal, cu RO unde e cazul");

		// Whatever the dialog returns is set on the in-memory order object as it is.
		this.orderPanel.order
				.setSimpleCodFiscal(fiscalCode);
		DialogUtils
				.okDialog(
						this.panel,
						"Tipariti bonul fiscal IMEDIAT, daca iesiti de pe masa trebuie introdus codul fiscal din nou !!",
						"ATENTIE");

	}
}
