package ro.ixsanix.utils.gui;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * Culoarea de fundal a unei linii de tabel, aleasa dupa continutul liniei.
 */
public interface ColorProvider {

	public Color getColorForLine(int line, AbstractTableModel tm);
}
