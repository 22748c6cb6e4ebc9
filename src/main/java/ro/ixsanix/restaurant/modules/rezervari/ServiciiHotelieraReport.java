/*
 * Prints a services-per-room table from a precomputed totals Hashtable. Column 0 is the room name
 * and each following column is a service name from columns. Rows are room name strings, and both
 * the cell values and the column totals are looked up by string keys built from the room and the
 * column index. The title is fixed, the criteria carry today's date in the Romanian date format,
 * and the report prints in portrait.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class ServiciiHotelieraReport implements ReportInterface {
	final Vector columns;
	final Hashtable totals;
	final RezervariLogic logic;

	ServiciiHotelieraReport(RezervariLogic logic, Vector columns, Hashtable totals) {
		this.logic = logic;
		this.columns = columns;
		this.totals = totals;
	}

	public int getColumnCount() {
		// There is one extra column for the room label, so 3 services give 4 columns.
		return columns.size() + 1;
	}

	public int getColumnSize(int columnIndex) {
		return 1;
	}

	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return " Camera";
		}
		return " " + (String) columns.get(columnIndex - 1);
	}

	public String getTotal(int columnIndex) {
		switch (columnIndex) {
			case 0: {
				return " " + LangRoAll.total;
			}
		}
		// Column totals use keys of the form total_n, where n is the service index, so column 1
		// reads total_0.
		Integer i = ((Integer) totals.get("total_" + (columnIndex - 1)));
		return " " + i + "";
	}

	public String getReportTitle() {
		return "Servicii hoteliere";
	}

	public Hashtable getCriteria() {
		Hashtable criteria = new Hashtable();
		Date date = new Date();
		criteria.put(LangRoAll.data, Formatters.DATE_FORMAT_RO.format(date));
		return criteria;
	}

	public boolean isLandscape() {
		return false;
	}

	public String getCellContent(Object object, int columnIndex) {
		String camera = (String) object;
		if (camera == null) {
			return null;
		}

		switch (columnIndex) {
			case 0: {
				return " " + camera;
			}
			default: {
				String valueString = camera;
				// Cell keys have the form prod_room_n, so room 101 in column 2 reads prod_101_1; a
				// missing key prints an empty cell.
				Integer i = ((Integer) totals.get("prod_" + valueString + "_" + (columnIndex - 1)));
				if (i != null) {
					return " " + i;
				} else {
					return "";
				}
			}
		}
	}
}
