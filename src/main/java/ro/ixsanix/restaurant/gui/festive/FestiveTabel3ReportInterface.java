/*
 * Adapts the inventory table to the report printer. Every column gets size 1, and cells are
 * delegated to the table's own formatter. Column names and count are rebuilt from buildColumns on
 * each call.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Hashtable;

import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class FestiveTabel3ReportInterface implements ReportInterface {

	final Hashtable criteria;
	final FestiveTabel3PrintListener listener;

	FestiveTabel3ReportInterface( FestiveTabel3PrintListener printListener, Hashtable crit ) {
		this.listener = printListener;
		this.criteria = crit;
	}

	
	public int getColumnCount() {
		return listener.tabel.buildColumns().length;
	}

	public int getColumnSize(int column) {
		return 1;
	}

	public String getColumnName(int col) {
		return listener.tabel.buildColumns()[col];
	}

	public String getReportTitle() {
		return "Tabel 3 - Lista inventar";
	}

	public Hashtable getCriteria() {
		return criteria;
	}

	public boolean isLandscape() {
		return true;
	}

	public String getCellContent(Object row, int column) {
		return listener.tabel.getValueAtRow(row, column);
	}


	
	/**
	 * The totals row labels column 0 and copies columns 7, 9 and 10 from the bottom labels, which
	 * hold the sums of the same values those columns show. They are current only after the table's
	 * buildData has run, and every other column is blank.
	 */
	public String getTotal(int column) {
		switch (column) {
			case 0: return LangRoAll.total;
			case 7: return listener.tabel.valEfectivaInregLabel.getText();
			case 9: return listener.tabel.valEfectivaDerivatLabel.getText();
			case 10: return listener.tabel.diffValoareLabel.getText();
			default:
				return "";
			
		}
	}

}
