/*
 * Every action event calls updateStatus on the edit panel with FisaState.PLATITA_INTEGRAL; no
 * event detail is read.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetPlatitaIntegralListener implements ActionListener
{
	final EditFisaPanel panel;
	
	SetPlatitaIntegralListener(EditFisaPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.updateStatus (FisaState.PLATITA_INTEGRAL);
	}
}
