/*
 * Asks the order panel for its bill, then clears the temporary products held by its bon model.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NotaActionListener implements ActionListener
{

    final OrderPanel orderPanel;

    NotaActionListener(OrderPanel orderPanel)
    {
        this.orderPanel = orderPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        orderPanel.nota();
        orderPanel._bonTM.resetProducts();
    }
}
