/*
 * Bridges a card reader event to the card promotion dialog. Each reported value is appended to the
 * buffer shared with CardPromotionListener, and the dialog is disposed, which ends its modal wait.
 */
package ro.ixsanix.restaurant.gui.livrari;

import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;

class CardReadListener implements ObjectEventListener {

	final StringBuffer cardNo;
	final CardInputDialog dialog;
	final CardPromotionListener owner;

	/**
	 * Constructor
	 */
	CardReadListener(CardPromotionListener owner, StringBuffer cardNo,
			CardInputDialog dialog) {
		this.owner = owner;
		this.cardNo = cardNo;
		this.dialog = dialog;
	}

	@Override
	public String getName() {
		return "touch3_soyal_fidelitate";
	}

	@Override
	public void dataChanged(Object newValue) {
		this.cardNo.append(newValue);
		this.dialog.dispose();
	}
}
