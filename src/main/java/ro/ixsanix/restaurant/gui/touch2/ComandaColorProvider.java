/*
 * Colours each table row by the platter id of the Sale at that row, reading rows from the model
 * given to the constructor, not the one passed to getColorForLine.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

public class ComandaColorProvider implements ColorProvider
{
    private ComandaTableModel tm;

    public ComandaColorProvider(ComandaTableModel tm)
    {
        this.tm = tm;
    }

    public Color getColorForLine(int line, AbstractTableModel tm)
    {
        int salesSize = this.tm.getRowCount();

        if (line < salesSize)
        {
            Sale sale = this.tm.getEntryAtRow(line);
            int idPlatou = sale.getIdPlatou();
            return GuiUtilsRest.getTableBgColor(idPlatou);
        }
        return GuiUtilsRest.getTableBgColor(-1);
    }
}
