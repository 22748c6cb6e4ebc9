package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.table.AbstractTM;

/**
 * Paints the calendar cells of the rooms list in the colours of their status; the tooltip gives
 * the status text.
 */
public class ListaCamereCellRenderer extends DefaultTableCellRenderer {
	private AbstractTM model;

	public ListaCamereCellRenderer(AbstractTM model) {
		this.model = model;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		ListaCamereView view = (ListaCamereView) model.getData().elementAt(row);
		// calendar columns start after the label, defecta and murdara columns
		if (column >= 3) {
			ListaCamereCell cell = view.getData().get(column - 3);
			setBackground(cell.getBackground());
			setForeground(cell.getForeground());
			setToolTipText(cell.getStatusString());
		} else {
			setBackground(java.awt.Color.white);
			setForeground(java.awt.Color.black);
			setToolTipText(null);
		}
		return this;
	}
}
