/*
 * Panel counterpart of the report's clear action. After the user confirms, it unmarks every row
 * currently held by the panel's table model and passes false with -1 to updateToPrint. It then
 * only repaints the table instead of reloading data.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ClearAllToPrintListener implements ActionListener {
	final Component component;
	final PricesPanel panel;

	ClearAllToPrintListener(PricesPanel panel, Component component) {
		this.panel = panel;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		if (!DialogUtils.confirmDialog(component,
				LangRoAll.selectiaSeVaPierder, LangRoAll.confirmare)) {
			return;
		}
		boolean select = false;
		// getData returns the rows the model holds now, so only those entries change in memory.
		Vector filteredRowVect = panel._pricesTableModel.getData();
		for (int i = 0; i < filteredRowVect.size(); i++)
			((PricePanelEntry) filteredRowVect.elementAt(i))
					.setMustPrint(select);
		NomeclaturaLogic.getInstance().updateToPrint(select, -1);
		panel._pricesTableModel.fireTableDataChanged();
	}
}
