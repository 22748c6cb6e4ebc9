/*
 * Renders cells of a JTable whose model rows hold ConfigEntry objects. The default renderer
 * formats the value first, then the colours are set from the row's entry.
 */
package ro.ixsanix.utils.config;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.table.AbstractTM;

public class ConfigReportCellRenderer extends DefaultTableCellRenderer {

	private AbstractTM tableModel;

	public ConfigReportCellRenderer(AbstractTM tableModel) {
		super();
		this.tableModel = tableModel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// The view row index is used directly as the index into the model data. A row whose
		// element is not a ConfigEntry throws ClassCastException.
		ConfigEntry entry = (ConfigEntry) tableModel.getData().elementAt(row);

		// Only column 0 shows selection, as a yellow background for selected entries. Every other
		// cell is white, which overrides the table's usual selection highlight.
		switch (column) {
		case 0:
			if (entry.isSelected()) {
				setBackground(Color.YELLOW);
				setForeground(Color.BLACK);
			} else {
				setBackground(Color.WHITE);
				setForeground(Color.BLACK);
			}
			break;

		default:
			setBackground(Color.WHITE);
			setForeground(Color.BLACK);

		}

		return this;
	}
}
