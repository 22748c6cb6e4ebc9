/*
 * Switches the sale list between cumulated and detailed display and refreshes the sales and total;
 * the button then names the mode the next click switches to.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleCumulatActionListener implements ActionListener
{
    ToggleCumulatActionListener(HotelOrder order)
    {
        this.order = order;
    }

    final HotelOrder order;

    public void actionPerformed(ActionEvent e)
    {
        order.cumulat = !order.cumulat;
        order.refreshOrderSales();
        order.updateOrderTotal();
        if (order.cumulat)
        {
            order.desfasuratButton.setText("Desfasurat");
        }
        else
        {
            order.desfasuratButton.setText("Cumulat");
        }
    }
}
