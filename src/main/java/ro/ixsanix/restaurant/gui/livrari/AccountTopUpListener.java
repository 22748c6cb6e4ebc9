/*
 * Handles the account top-up button on the delivery order panel. Once the current order has a
 * client and, when configured, an administrator has logged in, it asks for an amount and records
 * it as a transaction on the client's account under the given account type. It then optionally
 * prints a fiscal receipt for it and refreshes the client text. The amount dialog is prefilled
 * with the current price of the account type's placeholder product when one is set.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Action performed when account top up is pressed
 * 
 * 
 */
class AccountTopUpListener implements ActionListener {

	/**
	 * Parent component for every dialog this listener opens.
	 */
	final JPanel panel;
	/**
	 * Account type whose id the transaction is booked under; a positive placeholder product id
	 * prices the prefill and enables the receipt.
	 */
	final TipCont tipContainer;
	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	AccountTopUpListener(LivrariOrderPanel orderPanel, JPanel panel,
			TipCont tipCont) {
		this.orderPanel = orderPanel;
		this.panel = panel;
		this.tipContainer = tipCont;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Without an order there is no client to credit, so the click does nothing.
		if (this.orderPanel.order == null) {
			return;
		}

		if (this.orderPanel.order.getIdClient() == -1) {
			// no client..
			DialogUtils.errorDialog(this.panel, LangRoAll.alegetiUnClient,
					LangRoAll.nuPotContinua);
		} else {
			User admin = null;
			// The login is only requested when the config demands it; the check below then lets
			// through either a logged-in admin or a disabled requirement.
			if (this.orderPanel.config.passwordForIncarcareCont) {
				final UsersLogic ul = UsersLogic.getInstance();

				admin = ul.requestAdminLogin(GuiUtils.currentFrame,
						VpConfig.getInstance().allowPasswords, true);
			}
			if (admin != null
					|| !this.orderPanel.config.passwordForIncarcareCont) {

				float value = 0;
				String input = "";
				// Example: a placeholder product priced 25 fills the dialog with its two-decimal
				// text, otherwise the field starts empty.
				if (this.tipContainer.getProdusFictiv() > 0) {
					final float priceForProd = this.orderPanel.logic
							.getPriceForProductCommit(
									this.tipContainer.getProdusFictiv(),
									DateUtils.getCurrentTimestamp());
					input = Utils.getString2Decimals(priceForProd);
				}
				input = DialogUtils.inputDialog(this.panel, input,
						LangRoAll.valoare);

				try {
					if (Validators.correctFloat(input)) {
						value = Float.parseFloat(input);
						// The transaction is stored before the receipt question, so declining the
						// receipt still leaves the account credited.
						ClientLogic.getInstance().adaugaTranzactieClient(
								this.tipContainer.getId(),
								this.orderPanel.order.getIdClient(), value,
								LangRoAll.alimentareCont);

						// ask if a ticket is issued
						if (this.tipContainer.getProdusFictiv() > 0
								&& value > 0
								&& DialogUtils.confirmDialog(this.panel,
										LangRoAll.tiparimBonFiscal,
										LangRoAll.confirmare)) {
							RestLogic.getInstance()
									.printBonFiscalAlimentareCont(
											this.tipContainer.getProdusFictiv(),
											value, this.orderPanel.table,
											this.orderPanel.waiter.getId(),
											this.orderPanel.order.getIdClient());
						}

						this.orderPanel.setClientText();
					}
				} catch (final NumberFormatException ne) {
					// A parse failure is only logged, and at that point nothing has been recorded.
					Logger.logException(this, ne);
				}
			}
		}
	}
}
