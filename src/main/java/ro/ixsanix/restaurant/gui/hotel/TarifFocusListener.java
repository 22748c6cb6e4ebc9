/*
 * Recomputes the hotel order's tariff, passing the stored component, each time the watched field
 * gains focus; losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TarifFocusListener implements FocusListener
{
    TarifFocusListener(HotelOrder order, Component component)
    {
        this.order = order;
        this.component = component;
    }

    final HotelOrder order;
    final Component component;

    public void focusGained(FocusEvent e)
    {
        order.computeTarif(component);
    }

    public void focusLost(FocusEvent e)
    {
    }
}
