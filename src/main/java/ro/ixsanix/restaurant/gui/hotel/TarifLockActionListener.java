/*
 * Stores the tariff lock state for the order's calendar entry and reloads the order fields; with a
 * calendar id of 0 or less it does nothing.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;

class TarifLockActionListener implements ActionListener
{
    TarifLockActionListener(HotelOrder order)
    {
        this.order = order;
    }

    final HotelOrder order;

    public void actionPerformed(ActionEvent e)
    {
        if (order.idCalendar > 0)
        {
            // With editable tariff fields and an existing order, the marcaj button is clicked
            // before the lock state is stored.
            if (order.tarifFieldsEnabled && order.order != null)
            {
                order.marcaj.doClick();
            }
            RezervariLogic.getInstance().setTarifBlocat(order.idCalendar, order.tarifFieldsEnabled);
            order.setFields(order.table, order.waiter);
        }
    }
}
