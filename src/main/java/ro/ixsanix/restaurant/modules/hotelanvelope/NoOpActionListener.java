/*
 * Action listener whose handler does nothing when an action event arrives; it stores the edit
 * panel it was given.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener
{
    final EditFisaPanel panel;
	
	NoOpActionListener(EditFisaPanel panel)
    {
    	this.panel = panel;
    }
	
	public void actionPerformed(ActionEvent e)
    {
    }
}
