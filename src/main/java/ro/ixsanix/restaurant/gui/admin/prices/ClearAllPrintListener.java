/*
 * After the user confirms, unmarks every entry in the report's data for printing. It passes false
 * with -1 in place of a product id to updateToPrint, then reruns the report.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ClearAllPrintListener implements ActionListener {
	final Component component;
	final PricesReport report;

	ClearAllPrintListener(PricesReport report, Component component) {
		this.report = report;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		if (!DialogUtils.confirmDialog(component,
				"Selectia curenta se va pierde. Continuam",
				LangRoAll.confirmare)) {
			return;
		}
		// The loop changes only the in-memory entries; the same false value goes to updateToPrint
		// below.
		boolean select = false;
		for (int i = 0; i < report.data.size(); i++)
			((PricePanelEntry) report.data.elementAt(i))
					.setMustPrint(select);
		NomeclaturaLogic.getInstance().updateToPrint(select,-1);
		report.raport();
	}
}
