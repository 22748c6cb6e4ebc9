/*
 * Flips the panel's protocol mode and updates the tab color. The applyProtocol control turns green
 * when the mode is on and black when it is off.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProtocolToggleAction
    implements ActionListener
{

    final OrderPanel parentPanel;
    final OrderPanel panel;

    ProtocolToggleAction(OrderPanel orderpanel, OrderPanel orderpanel1)
    {
        panel = orderpanel;
        parentPanel = orderpanel1;

    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        panel.setProtocol(!panel.protocol);
        panel.parent.updateTabColor(parentPanel);
        // panel.protocol is read after setProtocol, so the color follows whatever value
        // setProtocol stored.
        if (panel.protocol)
        {
            panel.applyProtocol.setForeground(Color.GREEN);
        } else
        {
            panel.applyProtocol.setForeground(Color.BLACK);
        }
    }
}
