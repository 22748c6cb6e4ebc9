/*
 * Action listener that keeps an EditFisaPanel reference and does nothing when an action fires.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EmptyActionListener implements ActionListener
{
    final EditFisaPanel panel;

    EmptyActionListener(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }
}
