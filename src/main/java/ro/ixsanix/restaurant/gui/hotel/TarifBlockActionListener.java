package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;

/**
 * Stores the panel's tariff lock state, then flips the fields and the button's label; without a
 * calendar id, meaning an id of 0 or less, it does nothing.
 */
class TarifBlockActionListener implements ActionListener
{
    TarifBlockActionListener(EditRezervarePanel panel)
    {
        this.panel = panel;
    }

    final EditRezervarePanel panel;

    public void actionPerformed(ActionEvent e)
    {
        if (panel.idCalendar > 0)
        {
            RezervariLogic.getInstance().setTarifBlocat(panel.idCalendar, panel.tarifFieldsEnabled);
            panel.tarifFieldsEnabled = !panel.tarifFieldsEnabled;
            panel.enableTarifFields(panel.tarifFieldsEnabled);
        }
    }
}
