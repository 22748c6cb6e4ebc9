/*
 * Selects all text of the panel's clienti component each time it gains focus, so typing replaces
 * the old value; losing focus does nothing.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusSelectClientiListener implements FocusListener
{
    final EditFisaPanel panel;
	
    FocusSelectClientiListener(EditFisaPanel panel)
    {
    	this.panel = panel;
    }
    
	public void focusGained(FocusEvent e)
    {
		panel.clienti.selectAllText();
	}

	public void focusLost(FocusEvent e)
    {
	}
}
