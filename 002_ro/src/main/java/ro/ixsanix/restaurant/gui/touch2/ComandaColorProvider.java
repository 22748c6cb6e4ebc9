/*
 * Gives each row of the order table a background color by passing the row's Sale getIdPlatou value
 * to GuiUtilsRest.getTableBgColor, and passes -1 for rows past the end of the model.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

public class ComandaColorProvider implements ColorProvider
{
    private ComandaTableModel tableModel;

    public ComandaColorProvider( ComandaTableModel tableModel )
    {
        this.tableModel = tableModel;
    }

    /**
     * The second argument is ignored; the row count and the entries always come from the
     * ComandaTableModel given to the constructor.
     */
    public Color getColorForLine(int i,
                                 AbstractTableModel abstractTableModel)
    {
        if( i < tableModel.getRowCount() )
            return GuiUtilsRest.getTableBgColor( tableModel.getEntryAtRow(i).getIdPlatou() );
        else
            return GuiUtilsRest.getTableBgColor(-1);
    }

}
