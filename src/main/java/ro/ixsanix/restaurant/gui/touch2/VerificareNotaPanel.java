/*
 * Lists the order's sales for checking. It reuses the column names and types of
 * MouseOrderTableModel and draws each cell through SaleRowTmInterface.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.orders.MouseOrderTableModel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;

class VerificareNotaPanel extends AbstractListPanel{

    final VerificareNotaListener parent;


    VerificareNotaPanel(VerificareNotaListener parent) {
        super();
        this.parent=parent;

    }

    public AbstractTM buildTableModel()
    {
        // The model is stored in the inherited tm field as well as being returned.
        tm=new AbstractTM(
                buildColumns(), buildTypes(),new SaleRowTmInterface(this));

        return tm;
    }

    public JPanel getBottomPanel()
    {
        return null;

    }

    public Vector buildData()
    {
        // Returns the order table's own vector, so the list shows exactly what the order table
        // holds when it is built.
        return parent.parentPanel.orderTm.getAllSales();

    }

    public String[] buildColumns()
    {
        return MouseOrderTableModel._columnNames;
    }

    public Class[] buildTypes()
    {
        return MouseOrderTableModel._columnTypes;

    }

    public void doStuff()
    {
        display();
        // Row height is adjusted after display to the touch font size from the config, so rows fit
        // the text.
        GuiUtils.updateJTableRowSize(table, parent.parentPanel.config.touchTableFontSize);
    }

}
