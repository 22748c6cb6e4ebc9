/*
 * Colors rows of a MouseOrderTableModel by the idPlatou of each row's Sale, using a fixed fallback
 * color for rows past the model's end.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

public class MouseOrderColorProvider implements ColorProvider
{                  
    /**
     * Model bound at construction; color lookups read rows from this model.
     */
    private MouseOrderTableModel tm;

    public MouseOrderColorProvider(MouseOrderTableModel tm)
    {
        this.tm = tm;
    }

    public Color getColorForLine(int line, AbstractTableModel tm)
    {
        // The this qualifier selects the field rather than the same-named parameter.
        int salesSize = this.tm.getRowCount();
        if (line < salesSize)
        {
            Sale te = this.tm.getEntryAtRow(line);
            int idPlatou = te.getIdPlatou();
            return GuiUtilsRest.getTableBgColor(idPlatou);
        }
        return GuiUtilsRest.getTableBgColor(-1);
    }
}
