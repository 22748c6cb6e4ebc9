/*
 * Panel version of label printing: it reads a copy count and has the panel logic print labels for
 * the rows its table model holds. It shows where the labels were saved when a path comes back,
 * then reloads the model from getPricesPanelEntries.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PrintLabelsListener implements ActionListener {
	final Component component;
	final PricesPanel panel;

	PrintLabelsListener(PricesPanel panel, Component component) {
		this.panel = panel;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		String numberStr = DialogUtils.inputDialog(component, "1",
				LangRoAll.numarCopii);
		if (Validators.correctInteger(numberStr)) {
			int no = Integer.parseInt(numberStr);
			String pathsFinal = panel.logic.printEtichete(
					panel._pricesTableModel.getData(), no);
			if (pathsFinal != null) {
				DialogUtils
						.okDialog(
								component,
								LangRoAll.eticheteleAuFostSalvateLa
										+ pathsFinal, LangRoAll.succes);
			}
			// The model is reloaded from the logic whether or not a save path came back.
			panel._pricesTableModel.refresh(panel.logic
					.getPricesPanelEntries());
		}
	}
}
