/*
 * Adapts the room list to the table. Each row is a ListaCamereView: columns 0 to 2 show the label
 * and the defecta and murdara flags, and every later column shows one calendar cell from
 * view.getData(). Only the two flag columns are editable. An edit updates the view, stores the
 * flag through RestLogic and repaints that single cell through the panel's table model.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.table.TmInterface;

class ListaCamereTableModelAdapter implements TmInterface {
	final ListaRezervariPanel panel;

	ListaCamereTableModelAdapter(ListaRezervariPanel panel) {
		this.panel = panel;
	}

	public Object getValueAt(int row, int column, Vector data) {
		ListaCamereView view = (ListaCamereView) data.elementAt(row);
		switch (column) {
			case 0: {
				return view.getLabel();
			}
			case 1: {
				// The flags are returned boxed as Boolean, and setValueAt casts edited values back
				// from Boolean for the same columns.
				return new Boolean(view.isDefecta());
			}
			case 2: {
				return new Boolean(view.isMurdara());
			}
		}
		// calendar columns start after the label, defecta and murdara columns
		ListaCamereCell cell = view.getData().get(column - 3);

		// The cell text is wrapped in an html and font element with size +1, so the calendar text
		// shows larger than the plain label column.
		return "<html><font size = \"+1\">" + cell.getText() + "</font></html>";
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 1:
			case 2: {
				return true;
			}
		}
		return false;
	}

	public void setValueAt(Object value, int row, int column, Vector data) {
		ListaCamereView view = (ListaCamereView) data.elementAt(row);
		switch (column) {
			case 1: {
				boolean defecta = ((Boolean) value).booleanValue();
				view.setDefecta(defecta);
				// The view is updated before the flag is stored by room id, so the table redraw
				// below reads the new value from the view.
				RestLogic.getInstance().setCameraDefecta(view.getIdCamera(), defecta);

				panel.tm.fireTableCellUpdated(row, column);
				break;
			}
			case 2: {
				boolean murdara = ((Boolean) value).booleanValue();
				view.setMurdara(murdara);
				RestLogic.getInstance().setCameraMurdara(view.getIdCamera(), murdara);
				// Only the edited cell is fired as updated; other columns of the row are not
				// repainted.
				panel.tm.fireTableCellUpdated(row, column);
				break;
			}
		}
	}
}
