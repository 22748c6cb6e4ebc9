/*
 * Asks the owning panel's parent to close this panel's table, passing the panel instance along
 * with its _table.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTableAction
    implements ActionListener
{

    final OrderPanel panel;

    CloseTableAction(OrderPanel orderpanel)
    {
        panel = orderpanel;
    }

   
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        panel.parent.closeTable(panel.getInstance(), panel._table);
    }
}
