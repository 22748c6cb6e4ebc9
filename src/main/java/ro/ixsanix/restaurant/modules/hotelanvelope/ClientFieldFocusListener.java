/*
 * Selects all text in the panel's clienti combo box whenever it gains focus, so typing replaces
 * the previous entry; losing focus does nothing.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ClientFieldFocusListener implements FocusListener
{
    final EditFisaPanel panel;

    ClientFieldFocusListener(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        panel.clienti.selectAllText();
    }

    @Override
    public void focusLost(FocusEvent e)
    {
    }
}
