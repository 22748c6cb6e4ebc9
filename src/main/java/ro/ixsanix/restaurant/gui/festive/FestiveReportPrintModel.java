/*
 * Feeds the festive report's rows to the print layer, using the report's five columns at equal
 * width. Dates are formatted in the Romanian date format and amounts with two decimals. The footer
 * reuses the text already shown in the report's total, profit and cost labels, so the printed
 * totals match the screen. The title and criteria also come from the report.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Hashtable;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class FestiveReportPrintModel implements ReportInterface {
	
	final FestiveReport festiveReport;
	
	FestiveReportPrintModel(FestiveReport afestiveReport) {
		festiveReport = afestiveReport;
	}

	public int getColumnCount() {
		return FestiveReport.columns.length;
	}

	public int getColumnSize(int column) {
		return 1;
	}

	public String getColumnName(int column) {
		return FestiveReport.columns[column];
	}

	public String getTotal(int column) {
		switch(column) {
		case 0:
			return LangRoAll.total;
		case 1:
			return "";
		case 2:
			return festiveReport.totalLabel.getText();
		case 3:
			return festiveReport.profitLabel.getText();
		case 4:
			return festiveReport.costLabel.getText();
		// Column indexes outside 0 to 4 get null, while column 1 gets an empty string so that the
		// client column stays blank.
		default:
			return null;
		}
	}

	public String getReportTitle() {
		return festiveReport.getName();
	}

	public Hashtable getCriteria() {
		return festiveReport.printCriteria;
	}

	public boolean isLandscape() {
		return false;
	}

	public String getCellContent(Object item, int col) {
		FestiveEntry bean = (FestiveEntry) item;
		switch (col) {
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
