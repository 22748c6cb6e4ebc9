/*
 * Handles a press on a payment-type button for the current order. It checks that an order exists,
 * asks for an admin login when the type requires it, and for account-linked types checks that the
 * order has a client with a usable account. It then computes the amount, optionally asks for
 * details text, adds the payment to the order and refreshes the payment labels.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Component;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataButtonPushed;
import ro.ixsanix.utils.plati.TipPlataProvider;

class PaymentButtonListener implements TipPlataButtonPushed {
	final Component parentComponent;
	final ErpSalesOrderPanel orderPanel;

	PaymentButtonListener(ErpSalesOrderPanel orderPanel,
			Component parentComponent) {
		this.orderPanel = orderPanel;
		this.parentComponent = parentComponent;
	}

	public void startEditSuma(TipPlata tp) {
		if (orderPanel.op.canRunOperations()) {
			User u = null;
			// A failed or cancelled login leaves u null, and the condition below then skips the
			// payment without any message.
			if (tp.isRequestPassword()) {
				u = UsersLogic.getInstance().requestAdminLogin(
						GuiUtils.currentFrame,
						VpConfig.getInstance().allowPasswords, true);
			}
			if (tp.isRequestPassword() == false || u != null) {
				int idTipPlata = tp.getId();
				int idTipPlataCont = tp.getIdTipCont();
				// A type whose account id is not -1 pays from the client's account, so the order
				// must have a client id above zero and an account of that type.
				if (idTipPlataCont != -1) {
					// se incearca plata in cont
					int idClient = orderPanel.order.getIdClient();
					if (idClient <= 0) {
						DialogUtils.errorDialog(GuiUtils.currentFrame,
								LangRoAll.alegetiUnClient,
								LangRoAll.nuPotContinua);
						return;
					}
					Vector sold = ClientLogic.getInstance().getConturiClient(
							idClient, idTipPlataCont);
					// clientul nu are cont pt nici o valuta
					if (sold.size() <= 0) {
						DialogUtils.errorDialog(GuiUtils.currentFrame,
								LangRoAll.contInexistentPtClient,
								LangRoAll.nuPotContinua);
						return;
					}
					// clientul are pe minus
					if (((ValoareContClient) sold.get(0)).getValoare() < 0
							&& !orderPanel.config.incarcareContAllowStartOnMinus) {
						DialogUtils.errorDialog(GuiUtils.currentFrame,
								LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
						return;
					}
				}
				// se cere suma.
				float suma = orderPanel.logic.getSumaForPlata(orderPanel.order, idTipPlata,
						orderPanel.orderTm.getTotal(), -1);
				String detalii = "";
				int commentsEntered = 0;

				// With the keypad, any answer is taken after one prompt; with the plain dialog,
				// the prompt repeats until Validators accepts the text.
				while (tp.isRequestComment() && commentsEntered == 0) {
					if (orderPanel.config.tipPlataDetaliiKeypad) {
						detalii = DialogUtils.virtualKeyboardInputDialog(
								GuiUtils.currentFrame, LangRoAll.detalii,
								3.0f, VpConfig.getInstance().touchSelectorFontSize,
								false);
						commentsEntered = 1;
					} else {
						detalii = DialogUtils.inputDialog(parentComponent, "",
								LangRoAll.detalii);
						if (Validators.correctString(detalii)) {
							commentsEntered = 1;
						}
					}
				}
				// The amount is what the logic computed from the table total; it is not edited
				// here.
				Plata p = new Plata(idTipPlata, suma, tp.getEcrMapping(),
						tp.getLabel(), detalii, -1);
				orderPanel.logic.addPlataToOrder(orderPanel.order, p);
				Vector plati = orderPanel.logic.getPlatiForOrder(orderPanel.order
						.getId());
				TipPlataProvider.getInstance().updatePlatiLabels(plati,
						orderPanel.op);
			}
		} else {
			DialogUtils.errorDialog(parentComponent, LangRoAll.comandaGoala,
					LangRoAll.nuPotContinua);
		}
	}
}
