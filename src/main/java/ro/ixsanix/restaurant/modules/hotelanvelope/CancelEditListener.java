/*
 * Cancels editing: the panel's fisaToEdit is always reset to null, and only if one was being
 * edited does the panel's parent also go back to the list.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelEditListener implements ActionListener
{
    final EditFisaPanel panel;
	
    CancelEditListener(EditFisaPanel panel )
    {
    	this.panel =panel;
    }
    
	public void actionPerformed(ActionEvent e)
    {
        if (panel.fisaToEdit != null)
        {
        	panel.setFisaToEdit(null);
            panel.parent.backToList();
        }
        else
        {
        	panel.setFisaToEdit(null);
        }
	}
}
