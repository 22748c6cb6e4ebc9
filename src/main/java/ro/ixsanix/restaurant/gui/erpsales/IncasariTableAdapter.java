package ro.ixsanix.restaurant.gui.erpsales;

import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Adapter pentru tabelul de incasari in fereastra istoric.
 * 
 */
class IncasariTableAdapter implements TmInterface {
	final IstoricClientPanel istoricPanel;

	IncasariTableAdapter(IstoricClientPanel istoricPanel) {
		super();
		this.istoricPanel = istoricPanel;
	}

	/**
	 * Valoarea celulei: detaliile comenzii aferente incasarii.
	 */
	public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
		// Each cell shows the details of the order behind the payment; an unknown order id would
		// throw here.
		IncasareClientView ol = (IncasareClientView) data.get(rowIndex);

		return RestLogic.getInstance().getOrderById(ol.getIdOrder())
				.getDetalii();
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
