/*
 * Has the same effect as SetPlatitaIntegralListener: every action event calls the edit panel's
 * updateStatus with FisaState.PLATITA_INTEGRAL.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetPlatitaIntegralAltListener implements ActionListener
{
    final EditFisaPanel panel;
    
    SetPlatitaIntegralAltListener(EditFisaPanel panel)
    {
        this.panel=panel;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        panel.updateStatus (FisaState.PLATITA_INTEGRAL);
    }
}
