/*
 * Reacts to a payment-type button on a LivrariOrderPanel by adding a payment to the current order.
 * It first checks that the panel's operations can run, then asks for an admin login when the
 * payment type requires a password. For account-linked payment types, it checks that the order has
 * a client who holds such an account and that the balance is not negative unless the configuration
 * allows it. The amount defaults to what the panel logic computes for the type and can be
 * overridden from the keypad. An optional comment is requested before the payment is stored, the
 * labels are refreshed and the keypad is reset.
 */
package ro.ixsanix.restaurant.gui.livrari;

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

/**
 * Listen to payment type buttons push
 * 
 */
class PaymentStartEditListener implements TipPlataButtonPushed {

	/**
	 * Reference to a livrari panel
	 */
	final LivrariOrderPanel panel;

	/**
	 * Reference to a main panel
	 */
	final Component parentComponent;

	/**
	 * Default constructor
	 * 
	 * @param panel
	 *            livrari panel reference
	 */
	PaymentStartEditListener(LivrariOrderPanel panel, Component parentComponent) {
		this.panel = panel;
		this.parentComponent = parentComponent;
	}

	public void startEditSuma(TipPlata plata) {
		if (panel.op.canRunOperations()) {
			boolean allow = true;
			User authorizedPassword = null;
			if (plata.isRequestPassword()) {
				authorizedPassword = UsersLogic.getInstance().requestAdminLogin(
						GuiUtils.currentFrame,
						VpConfig.getInstance().allowPasswords, true);
			}
			// A null login result means no user was authorized, so no payment is added and no
			// message is shown.
			if (plata.isRequestPassword() && authorizedPassword == null) {
				allow = false;
			}
			
			if (allow) {
				int idTipPlata = plata.getId();
				// verificari la incarcare cont
				int idCont = plata.getIdTipCont(); 
				// When the account type is -1, all account checks are skipped.
				if ( idCont != -1 ) { 
					int idClient = panel.order.getIdClient(); 
					if ( idClient <= 0 ) { 
						DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua); 
						return; 
					} 
					Vector conturi = ClientLogic.getInstance().getConturiClient(idClient, idCont); 
					if ( conturi.size() <= 0 ) { 
						DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua); 
						return; 
					} 
					// Only the first returned account is checked. A balance of exactly 0 passes; a
					// negative one stops unless incarcareContAllowStartOnMinus is set.
					ValoareContClient valoare = (ValoareContClient) conturi.get(0);
					if ( valoare.getValoare() < 0 ) {
						if ( !panel.config.incarcareContAllowStartOnMinus ) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
							return;
						}
					}
				}
				// checks OK, go on.... 
				float newPlataValue = panel.logic.getSumaForPlata(panel.order,
						idTipPlata, panel.orderTm.getTotal(),
						-1);
				// A keypad entry that parses as a float replaces the computed amount. For example,
				// a computed 45.50 with 20 on the keypad records 20.
				if (Validators.correctFloat(panel.kp.getValueS())) {
					newPlataValue = (float) panel.kp.getValue();
				}
				String comment = "";
				boolean added = false;
				// With the keypad dialog, whatever value comes back is accepted on the first pass.
				// The plain dialog repeats until Validators.correctString accepts the input.
				while (plata.isRequestComment() && !added) { // ask until a comment is accepted
					if (panel.config.tipPlataDetaliiKeypad) {
						String retValue = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, LangRoAll.detalii, 3F, VpConfig.getInstance().touchSelectorFontSize, false);
						added = true;
						comment = retValue;
					} else {
						String retValue = DialogUtils.inputDialog(parentComponent,
								"", LangRoAll.detalii);
						if (Validators.correctString(retValue)) {
							added = true;
							comment = retValue;
						}						
					}
				}
				Plata dp = new Plata(idTipPlata, newPlataValue,
						plata.getEcrMapping(), plata.getLabel(), comment,
						-1);
				panel.logic.addPlataToOrder(panel.order, dp);
				Vector plati = panel.logic.getPlatiForOrder(panel.order.getId());
				TipPlataProvider.getInstance().updatePlatiLabels(plati, panel.op);
				panel.kp.reset();
			}
		} else {
			DialogUtils.errorDialog(parentComponent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
		}
	}
}
