/*
 * Forwards the open-table button to MainPanel.openTable.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenTableListener implements ActionListener
{

    final MainPanel mainPanel;

    OpenTableListener(MainPanel mainPanel)
    {
        this.mainPanel = mainPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        mainPanel.openTable();
    }
}
