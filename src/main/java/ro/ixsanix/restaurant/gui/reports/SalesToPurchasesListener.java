/*
 * Copies quantities from the current sales report into the purchases panel. For each entry whose
 * product the logic reports as a reteta, it adds that product id and quantity, then shows a
 * success dialog. Without a purchases panel it shows an error and adds nothing.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.gui.achizitii.AchizitiiProdusePanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SalesToPurchasesListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		AchizitiiProdusePanel achizitii = this.report.logic.getAchizitiiPanel();
		// A null panel is treated as having no access to purchases.
		if (achizitii == null) {
			DialogUtils.errorDialog(component, LangRoAll.nuAvetiAccesLaAchizitii, LangRoAll.nuPotContinua);
			return;
		}
		for(int i = 0; i < this.report.data.size(); i++) {
			SalesEntry entry = (SalesEntry)this.report.data.elementAt(i);
			int produs = entry.getIdProduct();
			if (this.report.logic.isReteta(produs)) {
				achizitii.addEntry(produs, entry.getQuantity());
			}
		}
		DialogUtils.okDialog(component, LangRoAll.exportInEcranAchizitii, LangRoAll.succes);
	}

	SalesToPurchasesListener(SalesReport report, JComponent component) {
		this.report = report;
		this.component = component;
	}

	final SalesReport report;
	final JComponent component;
}
