/*
 * Cancel button handler: flags the choice panel as cancelled, then disposes its dialog, so a
 * caller checking isCancel afterwards sees true.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
  {
	final MeniuriChoosePanel panel;
		
	CancelListener(MeniuriChoosePanel meniuriChoosePanel)
	  {
		super();
		this.panel = meniuriChoosePanel;
	  }

		@Override
		public void actionPerformed(ActionEvent e)
	    {
			panel.cancel = true;
	    panel.parent.dispose();
	    }
	  }
