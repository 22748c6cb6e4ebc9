/*
 * Read-only table model for the festive report. Each row is the FestiveEntry at that index in the
 * base vector, shown as date, client, total, profit and cost, with amounts at two decimals.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Vector;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class FestiveReportTableModel implements TmInterface {
	
	final FestiveReport festiveReport;
	 
	FestiveReportTableModel(FestiveReport afestiveReport) {
		festiveReport = afestiveReport;
	}
	
	/**
	 * Left empty because isCellEditable returns false for every cell, so no edit reaches this
	 * method.
	 */
	public void setValueAt(Object value, int row, int col, Vector base) {
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column, Vector base) {
		FestiveEntry bean = (FestiveEntry) base.elementAt(row);
		switch (column) {
		case 0:
			return Formatters.DATE_FORMAT_RO.format(bean.getData());
		case 1:
			return bean.getClient();
		case 2:
			return Utils.getString2Decimals(bean.getTotal());
		case 3:
			return Utils.getString2Decimals(bean.getProfit());
		case 4:
			return Utils.getString2Decimals(bean.getCost());
		}
		return null;
	}

}
