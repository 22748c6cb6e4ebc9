/*
 * Feeds the printable report with a PricesReport's entries. It reads the report's showAdaosFields
 * flag on every call to choose between four columns (product, price, adaos, getLastPretAcz) and
 * two columns (product, price). Column names come from the shared PricesReport._columnNames, so
 * the first four names there must follow that order.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.util.Hashtable;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;

class AdaosReportModel implements ReportInterface {

	final PricesReport report;
	AdaosReportModel(PricesReport report) {
		this.report = report;
	}

	public int getColumnCount() {
		return report.showAdaosFields ? 4:2;
	}

	/**
	 * Size numbers per column are 10, 3, 4 and 3 with adaos fields shown, and 7 and 3 without; any
	 * other index gets 1.
	 */
	public int getColumnSize(int column) {
		if( report.showAdaosFields )
		switch(column) {
		case 0:
			return 10;
		case 1:
			return 3;
		case 2:
			return 4;
		case 3:
			return 3;
		default:
			return 1;
		} else
			switch(column) {
			case 0:
				return 7;
			case 1:
				return 3;
			default:
				return 1;
		}

	}

	public String getColumnName(int column) {
		return PricesReport._columnNames[column];
	}

	/**
	 * The totals row puts a label under the first column and the entry count under the second, so
	 * 25 entries give "25"; other columns get null.
	 */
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
	 * Returns null for any column outside the active layout, for example column 2 when adaos
	 * fields are hidden.
	 */
	public String getCellContent(Object obj, int column) {
		PricePanelEntry le = (PricePanelEntry) obj;
		if (report.showAdaosFields)
			switch(column) {
			case 0:
				return le.getProduct();
			case 1:
				return Utils.getString2Decimals(le.getPret());
			case 2:
				return Utils.getString2Decimals(le.getAdaos());
			case 3:
				return Utils.getString2Decimals(le.getLastPretAcz());
			}
		else switch(column) {
		case 0:
			return le.getProduct();
		case 1:
			return Utils.getString2Decimals(le.getPret());
		}

		return null;
	}

}
