/*
 * Asks for a barcode and looks up the matching product. It then flips that product's print flag
 * through NomeclaturaLogic and reruns the report so the table shows the change.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class BarcodeToggleListener implements ActionListener {
	final Component component;
	final PricesReport report;

	BarcodeToggleListener(PricesReport report, Component component) {
		this.report = report;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		String codBareString = DialogUtils
				.inputDialog(component, "", LangRoAll.codBare);

		Product p = NomeclaturaLogic.getInstance()
				.getProductByCodBare(codBareString);

		// When no product matches the entered code, an error is shown and the method stops before
		// any print flag changes.
		if (p == null) {
			DialogUtils.errorDialog(component, LangRoAll.codIncorect,
					LangRoAll.nuPotContinua);
			return;
		}
		NomeclaturaLogic.getInstance().toggleToPrint(
				p.getId());
		report.raport();

	}
}
