/*
 * Asks how many copies to print, with 1 as the default. For a valid integer it prints barcode
 * labels for all report data through RestLogic and confirms success. The report is then rerun even
 * if printing failed.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PrintBarcodeListener implements ActionListener {
	final Component component;
	final PricesReport report;

	PrintBarcodeListener(PricesReport report, Component component) {
		this.report = report;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		String numberStr = DialogUtils.inputDialog(component, "1",
				"Numar copii");
		// Input that correctInteger rejects skips both printing and the rerun.
		if (Validators.correctInteger(numberStr)) {
			int no = Integer.parseInt(numberStr);
			boolean result = RestLogic.getInstance().printEticheteBarcode(
					report.data, no);
			if (result) {
				DialogUtils.okDialog(component,
						LangRoAll.operatieExecutata, LangRoAll.succes);
			}
			report.raport();
		}
	}
}
