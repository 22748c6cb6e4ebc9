/*
 * Report version of label printing. After a valid copy count it passes all report data to
 * RestLogic.printEtichete and shows the returned save path in quotes when one is given. It then
 * reruns the report.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PrintLabelsReportListener implements ActionListener {
	final Component component;
	final PricesReport report;

	PrintLabelsReportListener(PricesReport report, Component component) {
		this.report = report;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		String numberStr = DialogUtils.inputDialog(component, "1",
				"Numar copii");
		// A count such as 3 is parsed and forwarded unchanged; input that correctInteger rejects
		// skips both printing and the rerun.
		if (Validators.correctInteger(numberStr)) {
			int no = Integer.parseInt(numberStr);
			String pathsFinal = RestLogic.getInstance().printEtichete(
					report.data, no);
			if (pathsFinal != null) {
				DialogUtils
						.okDialog(
								component,
								"Etichetele au fost salvate la : \""
										+ pathsFinal + "\"", LangRoAll.succes);
			}
			report.raport();
		}
	}
}
