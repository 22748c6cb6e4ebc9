/*
 * Binds the report's editable table to PricePanelEntry rows: column 0 is product, 1 price, 2
 * adaos, 3 getLastPretAcz and 4 the print flag. Edits to price and print flag are written to the
 * backing logic first. The entry and the report's total panel are refreshed afterwards.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.gui.table.TmInterface;

class PricesTableAdapter implements TmInterface {
	final PricesReport report;
	PricesTableAdapter(PricesReport report) {
		this.report = report;
	}

	/**
	 * A new price is saved through RestLogic for entries with a recipe id above zero, otherwise
	 * through StockLogic with the current timestamp. The entry is then marked for printing in
	 * memory, and its row and the total panel are refreshed.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex,
			Vector data) {
		PricePanelEntry entry = (PricePanelEntry) data
				.elementAt(rowIndex);
		switch (columnIndex) {
		case 1:
			// The value must be a Float, or the cast throws ClassCastException.
			Float newPret = (Float) value;
			if (entry.getIdReteta() > 0) {
				RestLogic.getInstance().setPriceForRetetaProduct(
						entry.getIdReteta(), newPret, true);
			} else {
				// de modificat pretul in stock aici
				StockLogic.getInstance().modificaPret(
						entry.getIdStock(), newPret,
						true, DateUtils.getCurrentTimestamp());
			}
			entry.setPret(newPret);
			entry.setMustPrint(true);
			report.tm.fireTableRowsUpdated(rowIndex,
					rowIndex);
			report.refreshTotalPanel();
			return;
		case 4:
			// A print-flag change is passed on right away to updateToPrint for this entry's
			// product id.
			entry.setMustPrint(((Boolean) value));
			NomeclaturaLogic.getInstance().updateToPrint(entry.isMustPrint(),entry.getIdProduct());
			report.refreshTotalPanel();
			return;
		default:
			return;
		}
	}

	/**
	 * Only price and print flag are editable, matching the columns setValueAt handles.
	 */
	public boolean isCellEditable(int row, int col) {
		switch(col) {
		case 1:
		case 4:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Primitive getters are boxed on return, so price and adaos arrive as number objects and the
	 * flag as a Boolean; unknown columns give null.
	 */
	public Object getValueAt(int row, int col, Vector data) {
		PricePanelEntry le = (PricePanelEntry) data.elementAt(row);
		switch (col) {
		case 0:
			return le.getProduct();
		case 1:
			return le.getPret();
		case 2:
			return le.getAdaos();
		case 3:
			return le.getLastPretAcz();
		case 4:
			return le.isMustPrint();
		}
		return null;		
	}
}
