/*
 * Popup-menu action that deletes the stock behind the selected row through StockLogic once the
 * user confirms. The report is rerun only when the deletion reports success.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DeleteStockListener implements ActionListener {

	final PricePanelEntry selectedEntry;
	final TableRowPopupListener owner;
	final JPopupMenu menu;
	DeleteStockListener(TableRowPopupListener owner, PricePanelEntry selectedEntry, JPopupMenu menu) {
		this.owner = owner;
		this.selectedEntry = selectedEntry;
		this.menu = menu;
	}
	public void actionPerformed(ActionEvent e) {
		boolean result = false;
		if (DialogUtils.confirmDialog(owner.panel,
				"Doriti sa stergeti acest produs",
				LangRoAll.confirmare)) {
			result = StockLogic.getInstance().deleteStock(
					selectedEntry.getIdStock(),owner.panel);
		}
		// The menu is hidden whether or not the user confirmed, and whatever the deletion result.
		menu.setVisible(false);
		if(result) {
			owner.report.raport();
		}
	}

}
