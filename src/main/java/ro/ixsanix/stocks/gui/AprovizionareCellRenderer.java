package ro.ixsanix.stocks.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.stocks.CerereAprovizionareEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;

/**
 * Colours the supply requests report: the first cell of a request chosen with a click
 * (CerereAprovizionareEntry.isSelected) is yellow, every other cell white.
 */
public class AprovizionareCellRenderer extends DefaultTableCellRenderer {

	private AbstractTM model;

	public AprovizionareCellRenderer(AbstractTM model) {
		this.model = model;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		CerereAprovizionareEntry entry = (CerereAprovizionareEntry) model.getObjectAt(row);
		if (column == 0 && entry != null && entry.isSelected()) {
			setBackground(Color.YELLOW);
		} else {
			setBackground(Color.WHITE);
		}
		setForeground(Color.BLACK);
		return this;
	}
}
