/*
 * Whatever the event, each action calls updateStatus on the edit panel with FisaState.DEPOZITATA
 * and reads nothing from the event.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetDepozitataListener implements ActionListener
{
    final EditFisaPanel panel;
	
	SetDepozitataListener(EditFisaPanel panel)
    {
    	this.panel =panel;
    }
	
	public void actionPerformed(ActionEvent e)
    {
                        panel.updateStatus (FisaState.DEPOZITATA);
    }
}
