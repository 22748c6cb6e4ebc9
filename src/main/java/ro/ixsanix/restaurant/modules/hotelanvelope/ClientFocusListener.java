/*
 * Selects all the text in the owning ListaFisePanel's clienti field whenever it gains focus, so
 * typing replaces the old entry; losing focus does nothing.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

// listener pentru textul din clienti
class ClientFocusListener implements FocusListener
{

    final ListaFisePanel panel;

    ClientFocusListener(ListaFisePanel panel)
    {
        this.panel = panel;
    }

    public void focusGained(FocusEvent focusEvent)
    {
        // select all
        panel.clienti.selectAllText();
    }

    public void focusLost(FocusEvent focusEvent)
    {
    }
}
