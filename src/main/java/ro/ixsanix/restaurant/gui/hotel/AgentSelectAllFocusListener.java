/*
 * Selects all text in the reservation panel's agentii combo when it gains focus, so typing
 * replaces it; losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class AgentSelectAllFocusListener implements FocusListener
{
    AgentSelectAllFocusListener(EditRezervarePanel panel)
    {
        this.panel = panel;
    }

    final EditRezervarePanel panel;

    public void focusGained(FocusEvent e)
    {
        panel.agentii.selectAllText();
    }

    public void focusLost(FocusEvent e)
    {
    }
}
