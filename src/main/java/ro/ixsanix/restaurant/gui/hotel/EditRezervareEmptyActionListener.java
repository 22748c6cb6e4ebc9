/*
 * Holds a reservation panel but ignores every action event, so a control wired to it does nothing.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditRezervareEmptyActionListener implements ActionListener
{
    EditRezervareEmptyActionListener(EditRezervarePanel panel)
    {
        this.panel = panel;
    }

    final EditRezervarePanel panel;

    public void actionPerformed(ActionEvent e)
    {
    }
}
