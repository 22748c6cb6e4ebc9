/*
 * A second action listener with an empty handler; it holds the edit panel reference passed to its
 * constructor.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpAltActionListener implements ActionListener
{
    final EditFisaPanel panel;
	
	NoOpAltActionListener(EditFisaPanel panel)
    {
    	this.panel=panel;
    }
	
	public void actionPerformed(ActionEvent e)
    {
    }
}
