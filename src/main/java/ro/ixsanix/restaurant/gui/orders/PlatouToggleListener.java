/*
 * Starts and ends a tray grouping on an order panel. Each start takes the next tray number, seeded
 * once from the largest tray id the logic has stored for the order.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.multilang.LangRoAll;

class PlatouToggleListener implements ActionListener
{
    final OrderPanel orderPanel;

    PlatouToggleListener(OrderPanel orderPanel)
    {
        this.orderPanel = orderPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // sunt doua cazuri, activez platoul sau il termin
        if (orderPanel.platou)
        {
            // termin platoul
            orderPanel.platou = false;
            orderPanel.platouButton.setText(LangRoAll.platouStart);
        }
        else
        {
            orderPanel.platou = true;
            // caut ce numar de platou trebuie sa aloc
            if (orderPanel.platouId == -1)
            {
                orderPanel.platouId = orderPanel.logic.getMaxPlatouIdForOrder(orderPanel._order);
            }
            orderPanel.platouId++;
            orderPanel.platouButton.setText(LangRoAll.platouGata);
        }

    }
}
