/*
 * Moves an open order to another waiter in two presses of the same button. The first press locks
 * onto the order in the selected tab and marks the button red. The second press, once confirmed,
 * gives the order to the active user and rebuilds the tabs. The locked order and its source tab
 * panel are kept on MainPanel between the two presses.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ChangeWaiterListener implements ActionListener
{

    final JPanel dialogParent;

    final MainPanel mainPanel;

    ChangeWaiterListener(MainPanel mainPanel, JPanel dialogParent)
    {
        this.mainPanel = mainPanel;
        this.dialogParent = dialogParent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A null orderToChange means no transfer is pending, so this press selects the order.
        if (mainPanel.orderToChange == null)
        {
            // get current active order from tab
            final OrderPanel orderPanel = (OrderPanel) mainPanel.ordersTabbedPane.getSelectedComponent();
            // An empty tab pane or a panel without an order leaves nothing locked, and the next
            // press selects again.
            if (orderPanel != null)
            {
                Order o = orderPanel.get_order();
                if (o != null)
                {
                    // found the order, lock on it until the button is pressed again
                    mainPanel.orderToChange = o;
                    mainPanel.schimbaOspatar.setForeground(Color.RED);
                    mainPanel.tabbedPaneToTransfer = mainPanel.ordersTabbedPane;
                    mainPanel.orderPanelToTransfer = orderPanel;
                }
            }
        }
        else
        {
            // If the user declines, the lock, the stored panel and the red colour all stay, so the
            // next press asks again.
            if (DialogUtils.confirmDialog(dialogParent, "Modificam ospatarul", LangRoAll.confirmare))
            {
                // we can modify the waiter
                RestLogic.getInstance().setUserToOrder(mainPanel.activeUser.getId(), mainPanel.orderToChange);
                mainPanel.schimbaOspatar.setForeground(Color.BLACK);
                // remove order from tab and add it at the new user
                mainPanel.ordersTabbedPane.removeAll();
                mainPanel.recoverOpenOrders(mainPanel.activeUser);
                mainPanel.tabbedPaneToTransfer.remove(mainPanel.orderPanelToTransfer);
                // reset the contents
                mainPanel.orderToChange = null;
                mainPanel.tabbedPaneToTransfer = null;
                mainPanel.orderPanelToTransfer = null;
            }
        }
    }
}
