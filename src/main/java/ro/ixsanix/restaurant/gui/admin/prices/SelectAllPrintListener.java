/*
 * After the user confirms, marks every entry in the report's data for printing, passes true with
 * -1 to updateToPrint and reruns the report. It mirrors ClearAllPrintListener with the opposite
 * value.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SelectAllPrintListener implements ActionListener {
	final Component component;
	final PricesReport report;

	SelectAllPrintListener(PricesReport report, Component component) {
		this.report = report;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		if (!DialogUtils.confirmDialog(component,
				"Selectam toate produsele pt print ", LangRoAll.confirmare)) {
			return;
		}
		boolean select = true;
		for (int i = 0; i < report.data.size(); i++)
			((PricePanelEntry) report.data.elementAt(i))
					.setMustPrint(select);
		NomeclaturaLogic.getInstance().updateToPrint(select,-1);
		report.raport();
	}
}
