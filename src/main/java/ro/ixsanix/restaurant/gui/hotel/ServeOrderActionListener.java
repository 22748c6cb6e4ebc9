/*
 * Lets the user choose a serving order. It loads the serving orders from the order logic and shows
 * them in OrdineServireDialog. It then stores the chosen id on the order and updates the servire
 * button text.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.OrdineServireDialog;

class ServeOrderActionListener implements ActionListener
{
    ServeOrderActionListener(HotelOrder order)
    {
        this.order = order;
    }

    final HotelOrder order;

    public void actionPerformed(ActionEvent e)
    {
        // alege ordinea de servire
        Vector ordinex = order.logic.getOrdineServire(-1);
        // When the logic returns no serving orders, no dialog is shown.
        if (ordinex.size() > 0)
        {
            OrdineServireDialog dialog = new OrdineServireDialog(5, ordinex);
            order.idServire = dialog.getIdServire();
            dialog.dispose();
            order.setServireButtonText();
        }
    }
}
