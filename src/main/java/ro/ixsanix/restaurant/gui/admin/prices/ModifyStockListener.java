/*
 * Popup-menu action that loads the Stock for the selected row by its stock id. It hands that
 * Stock, the entry and the row index to the report's doubleClicked action, then hides the menu
 * after that call returns.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;

class ModifyStockListener implements ActionListener {

	final PricePanelEntry selectedEntry;
	final int row;
	final TableRowPopupListener owner;
	final JPopupMenu menu;
	ModifyStockListener(TableRowPopupListener owner, PricePanelEntry selectedEntry, int row, JPopupMenu menu) {
		this.owner = owner;
		this.selectedEntry = selectedEntry;
		this.row = row;
		this.menu = menu;
	}


	public void actionPerformed(ActionEvent e) {
		Stock s;
		s = StockLogic.getInstance().getStockById(
				selectedEntry.getIdStock());
		owner.report.action.doubleClicked(s, selectedEntry, row);
		menu.setVisible(false);
	}
}
