/*
 * Applies the price typed in the panel's new-price field to the selected table row. Entries with a
 * recipe id go through the panel logic, and all others go through StockLogic with the current
 * timestamp. It then re-sends the row's print flag, updates the entry and repaints only that row.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;

class PriceApplyListener implements ActionListener {

	final PricesPanel panel;
	PriceApplyListener(PricesPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		String newPretString = panel._newPriceField.getText();
		// Blank input or no selected row returns before anything is cleared, so the typed text
		// stays in the field.
		if ((newPretString == null) || (newPretString.length() <= 0) || (panel._pricesTable.getSelectedRowCount() == 0))
			return;
		try {
			float newPret = Float.parseFloat(newPretString);
			int index = panel._pricesTable.getSelectedRow();
			PricePanelEntry selectedEntry = (PricePanelEntry) panel._pricesTableModel.getObjectAt(index);
			if (selectedEntry.getIdReteta() > 0)
				panel.logic.setPriceForRetetaProduct(selectedEntry.getIdReteta(), newPret, true);
			else {
				StockLogic.getInstance().modificaPret(selectedEntry.getIdStock(), newPret, true, DateUtils.getCurrentTimestamp());
			}
			NomeclaturaLogic.getInstance().updateToPrint(selectedEntry.isMustPrint(),selectedEntry.getIdProduct());
			selectedEntry.setPret(newPret);
			panel._pricesTableModel.fireTableRowsUpdated(index, index);
			panel._oldPriceField.setText("");
		} catch (NumberFormatException f) {
			f.printStackTrace();
		}
		panel._newPriceField.setText("");
		panel._newPriceField.requestFocus();
	}
}
