/*
 * Exposes a CazariReport to the generic ReportInterface printing code. Column names come from
 * CazariReport.columns, each row is a CazariReportBean read cell by cell, and the title and
 * criteria are taken from the report. The report always prints in landscape.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Hashtable;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class CazariReportAdapter implements ReportInterface {
	final CazariReport report;

	CazariReportAdapter(CazariReport report) {
		this.report = report;
	}

	public int getColumnCount() {
		return CazariReport.columns.length;
	}

	public int getColumnSize(int i) {

		// Sizes are fixed per column index, and any index outside 0 to 5 falls back to 1.
		switch (i) {
			case 0: {
				return 2;
			}
			case 1: {
				return 1;
			}
			case 2: {
				return 2;
			}
			case 3: {
				return 2;
			}
			case 4: {
				return 2;
			}
			case 5: {
				return 1;
			}
		}

		return 1;
	}

	public String getColumnName(int i) {
		return CazariReport.columns[i];
	}

	public String getTotal(int i) {
		// Only column 0 gets a label and column 4 a count; columns 1 to 3 print empty and any
		// higher index returns null.
		switch (i) {
			case 0: {
				return LangRoAll.total;
			}
			case 1: {
				return "";
			}
			case 2: {
				return "";
			}
			case 3: {
				return "";
			}
			case 4: {
				// The count is the number of rows in report.data, so 12 beans print 12 under the
				// room column.
				return report.data.size() + "";
			}
		}

		return null;
	}

	public String getReportTitle() {
		return report.getName();
	}

	public Hashtable getCriteria() {
		return report.printCriteria;
	}

	public boolean isLandscape() {
		return true;
	}

	public String getCellContent(Object object, int i) {
		CazariReportBean bean = (CazariReportBean) object;
		// A null row yields null for every column.
		if (bean == null) {
			return null;
		}

		switch (i) {
			case 0: {
				return bean.getNume();
			}
			case 1: {
				return bean.getAct();
			}
			case 2: {
				return bean.getAdresa();
			}
			case 3: {
				return bean.getPerioada();
			}
			case 4: {
				return bean.getCamera();
			}
			case 5: {
				// The tariff is turned into text with two decimals through
				// Utils.getString2Decimals.
				return Utils.getString2Decimals(bean.getTarif());
			}
		}
		return null;
	}
}
