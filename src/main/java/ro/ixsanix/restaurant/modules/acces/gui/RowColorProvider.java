/*
 * Colors rows by the status of the PerioadaEntry at that line in the panel's periods model: status
 * 2 red, 1 green, 6 yellow, and any other status returns null.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.acces.contracte.PerioadaEntry;
import ro.ixsanix.utils.gui.ColorProvider;

class RowColorProvider implements ColorProvider {
	final AccesFOPanel panel;
	RowColorProvider(AccesFOPanel panel) {
		this.panel = panel;
	}
	public Color getColorForLine(int line, AbstractTableModel tm) {
		PerioadaEntry perioada = (PerioadaEntry) panel.perioadeTableModel.getObjectAt(line);
		switch (perioada.getStatus()) {
			case 2: return Color.RED;
			case 1: return Color.GREEN;
			case 6: return Color.YELLOW;
			default: return null;
		}
	}
}
