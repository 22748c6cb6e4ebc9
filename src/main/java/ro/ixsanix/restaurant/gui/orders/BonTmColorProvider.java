/*
 * Colors each table row by the idPlatou of the Sale at that row, taking the color from
 * GuiUtilsRest.getTableBgColor.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

public class BonTmColorProvider implements ColorProvider
{

    public Color getColorForLine(int line, AbstractTableModel abstractTm)
    {
        // The cast throws ClassCastException if the model passed in is not a BonTableModel.
        BonTableModel tm = (BonTableModel)abstractTm;
        Vector sales = tm.getAllTempSales();
        // Assumes line is a valid index into the temporary sales; elementAt throws
        // ArrayIndexOutOfBoundsException otherwise.
        Sale temp = (Sale)sales.elementAt(line);
        int idPlatou = temp.getIdPlatou();
        return GuiUtilsRest.getTableBgColor(idPlatou);
    }
}
