/*
 * Provides a read-only table model for Document rows: column 0 is the document and column 1 its
 * time, formatted with DATE_AND_TIME_FORMAT; edits are ignored.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.gui.table.TmInterface;

class DocumenteTableModel implements TmInterface {
	final DocumenteReportPanel panel;

	DocumenteTableModel(DocumenteReportPanel pPanel) {
		panel = pPanel;
	}

	public void setValueAt(Object object, int row, int col, Vector vec) {
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Any other column yields null; a row that is not a Document fails the cast.
	 */
	public Object getValueAt(int row, int col, Vector vec) {
		Document document = (Document) vec.elementAt(row);
		switch (col) {
		case 0:
			return document.getDocument();
		case 1:
			return Formatters.DATE_AND_TIME_FORMAT.format(document.getTimeDocument());
		default:
			return null;
		}
	}
}
