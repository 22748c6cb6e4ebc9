/*
 * Reads a card code and hands it to the panel's cardRead. When an access interface exists, a
 * CardInputListener is registered under id 701 only while the modal dialog is open, so a reader
 * push fills the buffer and closes the dialog; otherwise, or when no reader data arrived, the code
 * typed into the dialog is used.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;

class CardReadActionListener implements ActionListener {
	final AccesFOPanel panel;
	CardReadActionListener(AccesFOPanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		final StringBuffer sb = new StringBuffer();
		AccesInterface ai = RestLogic.getInstance().getAccesInterface();
		
		if (ai != null) {
			System.out.println("AccesFOPanel: 1");
			

			//show a dialog.
			final CardInputDialog dlg = new CardInputDialog(GuiUtils.currentFrame,
					true, VpConfig.getInstance().codFidelitateLength);
			//create a listener for data
			CardInputListener oel = new CardInputListener(this, sb, dlg);
			ai.addObjectListener(oel, 701);			
			dlg.setVisible(true);
			// Removed once the modal dialog returns, so later reader data no longer reaches this
			// buffer.
			ai.removeObjectListener(oel);
			// An empty buffer means the dialog closed without reader data, so the typed code is
			// taken instead.
			if (sb.length() == 0) {
				sb.append(dlg.getCodAutentificare());
			}
		} else {
			//no reader: let the user enter the code in the dialog.
			final CardInputDialog dlg = new CardInputDialog(GuiUtils.currentFrame,
					true, VpConfig.getInstance().codFidelitateLength);
			dlg.setVisible(true);
			String tmp = dlg.getCodAutentificare();
			sb.append(tmp);
		}
		panel.cardRead(sb.toString());
	}
}
