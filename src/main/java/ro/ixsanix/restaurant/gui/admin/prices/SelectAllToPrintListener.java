/*
 * Panel counterpart of select-all. Once the user confirms, it marks every row held by the panel's
 * table model for printing and passes true with -1 to updateToPrint. It then fires a data-changed
 * event so the table repaints without reloading.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SelectAllToPrintListener implements ActionListener {
	final Component component;
	final PricesPanel panel;

	SelectAllToPrintListener(PricesPanel panel, Component component) {
		this.panel = panel;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		if (!DialogUtils.confirmDialog(component,
				LangRoAll.selectiaSeVaPierder, LangRoAll.confirmare)) {
			return;
		}
		boolean select = true;
		Vector filteredRowVect = panel._pricesTableModel.getData();
		for (int i = 0; i < filteredRowVect.size(); i++)
			((PricePanelEntry) filteredRowVect.elementAt(i))
					.setMustPrint(select);
		NomeclaturaLogic.getInstance().updateToPrint(select,-1);
		panel._pricesTableModel.fireTableDataChanged();
	}
}
