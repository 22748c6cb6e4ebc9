/*
 * Backs the details dialog. It uses the mouse order table's column names and types, takes its rows
 * from the order table model's sales, and renders cells through SaleTableValues.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;

class SaleDetailsPanel extends AbstractListPanel
{

    final DetailsAction action;

    SaleDetailsPanel(DetailsAction detailsaction)
    {
        action = detailsaction;
        
    }

    public AbstractTM buildTableModel()
    {
        // The model is also kept in the inherited tm field, and the same instance is returned.
        tm = new AbstractTM(buildColumns(), buildTypes(), new SaleTableValues(this));
        return tm;
    }

    public JPanel getBottomPanel()
    {
        return null;
    }

    public Vector buildData()
    {
        return action.panel._orderTableModel.getAllSales();
    }

    public String[] buildColumns()
    {
        return MouseOrderTableModel._columnNames;
    }

    public Class[] buildTypes()
    {
        return MouseOrderTableModel._columnTypes;
    }

    @Override
    public void doStuff()
    {
        // After display(), this table's rows are sized to touchTableFontSize, and the order
        // panel's table gets orderCellRender applied to its columns again.
        display();
        GuiUtils.updateJTableRowSize(table, action.panel.config.touchTableFontSize);
        GuiUtils.updateJTableColumns(action.panel._orderTable, action.panel.orderCellRender);
    }
}
