/*
 * Reads a fidelity card number, either from a connected card reader or typed into a dialog, and
 * looks up the client promotion for it. If one is found, it shows the prizes the client may get
 * for the current order total and attaches the client and promotion to the order. An administrator
 * login may be required first, depending on config. The reader path registers a CardReadListener
 * that appends the read number to a shared buffer and disposes the dialog, so the modal setVisible
 * call returns as soon as a card is read.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * adds promotion on card and loads client from card, then assigns to order
 * 
 * 
 */
class CardPromotionListener implements ActionListener {

	final JPanel panel;
	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	CardPromotionListener(LivrariOrderPanel orderPanel, JPanel panel) {
		this.orderPanel = orderPanel;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		User admin = null;

		if (this.orderPanel.config.passwordForFidelitate) {
			final UsersLogic ul = UsersLogic.getInstance();

			admin = ul.requestAdminLogin(GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
		}
		if (admin != null || !this.orderPanel.config.passwordForFidelitate) {

			// Shared with CardReadListener, which fills it from the reader's callback.
			final StringBuffer cardNo = new StringBuffer();
			final AccesInterface accesInterface = this.orderPanel.logic
					.getAccesInterface();

			// A non-null access interface means a reader is available; otherwise only manual entry
			// is offered.
			if (accesInterface != null) {
				final CardInputDialog dialog = new CardInputDialog(
						GuiUtils.currentFrame, true,
						VpConfig.getInstance().codFidelitateLength);

				// card reader is connected
				this.orderPanel.main.requestFocus();

				final CardReadListener cardReadListener = new CardReadListener(
						this, cardNo, dialog);

				// Registered before the modal dialog opens so that a card read while the dialog is
				// showing is caught.
				accesInterface.addObjectListener(cardReadListener, 701);
				dialog.setVisible(true);

				// Removed right after the dialog closes so that later card reads no longer reach
				// this buffer.
				accesInterface.removeObjectListener(cardReadListener);
				// An empty buffer means no card was read, so the code typed into the dialog is
				// used instead.
				if (cardNo.length() == 0) {
					cardNo.append(dialog.getCodAutentificare());
				}
			} else {
				final CardInputDialog dialog = new CardInputDialog(
						GuiUtils.currentFrame, true,
						VpConfig.getInstance().codFidelitateLength);
				// show manual input for card
				dialog.setVisible(true);
				this.orderPanel.main.requestFocus();

				cardNo.append(dialog.getCodAutentificare());
			}

			// get card promotion
			final ClientPromotieView clientPromotie = PromotionLogic
					.getInstance().getClientPromotieForCard(cardNo.toString());

			// When no promotion is found for the number, the order is left unchanged.
			if (clientPromotie != null) {
				this.orderPanel.createOrderIfNull();

				// display possible prizes
				final float totalComanda = this.orderPanel.logic
						.getTotal(this.orderPanel.order);
				final Vector premii = this.orderPanel.logic
						.getPremiiForClient(clientPromotie.getIdClient(),
								totalComanda);

				if (premii.size() > 0) {
					final String dialogText = Utils.getStringForJDialogList(
							LangRoAll.premiiPosibile, "", premii);
					DialogUtils.okDialog(this.panel, dialogText,
							LangRoAll.premiiPosibile);
				}

				// Once the order is at payment, its client and promotion stay as they are and only
				// the prize list is shown.
				if (!this.orderPanel.order.isLaPlata()) {
					// assign promotion and client to the order only if not la
					// plata
					this.orderPanel.order.setIdPromotie(clientPromotie
							.getIdPromotie());
					this.orderPanel.order
							.setIdClient(clientPromotie.getIdClient());

					this.orderPanel.logic.setClientAndPromotionForOrder(
							this.orderPanel.order,
							clientPromotie.getIdClient(),
							clientPromotie.getIdPromotie());

					this.orderPanel.setPromotionText();
					this.orderPanel.setClientText();
				}

			}
		}
	}
}
