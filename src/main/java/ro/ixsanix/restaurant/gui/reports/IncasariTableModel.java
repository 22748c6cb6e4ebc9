/*
 * Read-only table model that turns each IncasariEntry in the data vector into seven display
 * columns: waiter, category, product, quantity, price per unit, total and promotion, with the
 * numbers formatted as text.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class IncasariTableModel implements TmInterface
{
	final IncasariReport report;

	IncasariTableModel(IncasariReport report)
	{
		this.report = report;
	}

	public void setValueAt(Object obj, int row, int col, Vector data)
	{
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public Object getValueAt(int row, int col, Vector data)
	{
		// Each element of the data vector is taken to be an IncasariEntry; a null element gives an
		// empty row.
		IncasariEntry entry = (IncasariEntry) data.elementAt(row);
		if (entry == null)
		{
			return null;
		}

		switch (col)
		{
			case 0: return entry.getWaiter();
			case 1: return entry.getCategory();
			case 2: return entry.getProduct();
			// Quantity is shown with three decimals, while the two money columns below use two.
			case 3: return Utils.getString3Decimals(entry.getQuantity());
			case 4: return Utils.getString2Decimals(entry.getPpu());
			case 5: return Utils.getString2Decimals(entry.getTotal());
			case 6: return entry.getPromotion();
			default: return null;
		}
	}
}
