/*
 * Two-column printable report of product and price for a PricesReport. It has localized headers, a
 * size of 1 for every column, and a totals row showing the entry count. Its criteria come from the
 * report's printCriteria.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.util.Hashtable;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class SimpleReportModel implements ReportInterface {

	final PricesReport report;
	SimpleReportModel(PricesReport report) {
		this.report = report;
	}

	public int getColumnCount() {
		return 2;
	}

	public int getColumnSize(int column) {
		return 1;
	}

	public String getColumnName(int column) {
		switch(column) {
		case 0:
			return LangRoAll.produs;
		case 1:
			return LangRoAll.pret;
		default:
			return null;
		}
	}

	public String getTotal(int column) {
		switch(column) {
		case 0:
			return "Produse";
		case 1:
			return report.data.size()+"";
		default:
			return null;
		}
	}

	public String getReportTitle() {
		return report.getName();
	}

	public Hashtable getCriteria() {
		return report.printCriteria;
	}

	public boolean isLandscape() {
		return false;
	}

	/**
	 * Columns other than 0 and 1 fall through to null.
	 */
	public String getCellContent(Object obj, int column) {
		PricePanelEntry le = (PricePanelEntry) obj;
			switch(column) {
			case 0:
				return le.getProduct();
			case 1:
				return Utils.getString2Decimals(le.getPret());
			}

		return null;
	}
}
