/*
 * Saves everything in the hotel order by calling salveazaTot with the stored component and true.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAllActionListener implements ActionListener
{
    SaveAllActionListener(HotelOrder order, Component dialog)
    {
        this.order = order;
        this.component = dialog;
    }

    final HotelOrder order;
    final Component component;

    public void actionPerformed(ActionEvent e)
    {
        order.salveazaTot(component, true);
    }
}
