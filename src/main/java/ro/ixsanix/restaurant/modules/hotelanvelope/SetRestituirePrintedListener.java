/*
 * Each action event sets the edit panel's status through updateStatus to
 * FisaState.RESTITUIRE_PRINTED; the event object itself is ignored.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetRestituirePrintedListener implements ActionListener
{
    final EditFisaPanel panel;
	
    SetRestituirePrintedListener(EditFisaPanel panel)
    {
    	this.panel = panel;
    }
    
	public void actionPerformed(ActionEvent e)
    {
        panel.updateStatus (FisaState.RESTITUIRE_PRINTED);
	}
}
