/*
 * Collects data pushed by the access interface while the card dialog is open: each value is
 * appended to the shared buffer and the modal dialog is disposed, so the waiting caller resumes.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;

class CardInputListener implements ObjectEventListener {
	final StringBuffer sb;
	final CardInputDialog dlg;
	final CardReadActionListener crAL;
	CardInputListener(CardReadActionListener crAL, StringBuffer sb, CardInputDialog dlg) {
		this.crAL = crAL;
		this.sb = sb;
		this.dlg = dlg;
	}
	public void dataChanged(Object data) {
		sb.append(data);
		dlg.dispose();
	}
	public String getName() {
		return "touch3_soyal_fidelitate";
	}
}
