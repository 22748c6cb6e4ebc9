package ro.ixsanix.restaurant.gui.erpsales;

import java.util.Vector;

import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Adapter pentru tabelul de documente in fereastra istoric.
 * 
 */
class DocumentsTableAdapter implements TmInterface {
	final IstoricClientPanel istoricPanel;

	DocumentsTableAdapter(IstoricClientPanel istoricPanel) {
		super();
		this.istoricPanel = istoricPanel;
	}

	/**
	 * Valoarea celulei: data, categoria sau titlul documentului.
	 */
	public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
		DocumenteClient doc = (DocumenteClient) data.get(rowIndex);

		switch (columnIndex) {
		case 0:
			// Column 0 uses date and time, column 1 the category, column 2 the title; any other
			// index gives "".
			return Formatters.DATE_AND_TIME_FORMAT.format(doc.getData());
		case 1:
			return doc.getCategorieDocument();
		case 2:
			return doc.getTitle();
		}

		return "";
	}

	/**
	 * Tabelul nu este editabil.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex,
			Vector data) {

	}

	/**
	 * Nicio celula nu este editabila.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

}
