/*
 * Customizes the touch order screen. The bill-check button becomes a seat filter button, and
 * issuing a bill adds a maximum-value confirmation, a split-bill question and, when configured,
 * fiscal receipt printing.
 */
package ro.ixsanix.restaurant.gui.restaurant;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RestaurantOrderPanel extends TouchOrder2 {

	public RestaurantOrderPanel(RestLogic logic, TouchMain2 main, VpConfig config, Vector favorite, boolean restrictiveProductsOnCash, boolean enableDiscountButton) {
		super(logic, main, config, favorite, restrictiveProductsOnCash, enableDiscountButton);
	}

	@Override
	protected JButton getVerificaNotaButton() {
		// The button must exist before setScaunButtonText runs, because that method sets its color
		// and text.
		mare = new JButton();
		mare.addActionListener(new ClientFilterListener(this));
		setScaunButtonText();
		return mare;
	}

	@Override
	protected boolean nota(boolean nouaComanda, ActionEvent event) {
		// Returns false and does nothing when no order is open; true means the bill was issued.
		if (order != null) {
			boolean f = true;
			if (config.bonFiscalAtNota) {
				// The fiscal flag f stays true unless fiscal receipts are printed at the bill, in
				// which case GuiUtilsRest derives it from the event.
				f = GuiUtilsRest.getF(event);
			}
			float notaMaxValue = (float) VpConfig.getInstance().notaMaxValue;
			// A limit of zero or less turns the check off. Otherwise a total at or above the limit
			// needs confirmation, for example 500 against a limit of 500, and declining stops the
			// bill.
			if (notaMaxValue > 0) {
				float totalCurrentValue = RestLogic.computeTotalForSales(orderTm.getAllSales());
				if (totalCurrentValue >= notaMaxValue) {
					boolean b = DialogUtils.confirmDialog(GuiUtils.currentFrame, "Valoare nota > " + notaMaxValue + " . Sunteti sigur ", LangRoAll.confirmare);
					if (!b) {
						return false;
					}
				}
			}

			// The answer is passed to laPlataOrder as its split-bill flag.
			boolean separateNote = DialogUtils.confirmDialog(this,
					"Doriti note separate",
					"Note separate");
			// The cash register check runs before the bill is issued, so a refused payment leaves
			// the order as it was.
			if (config.bonFiscalAtNota) {
				if (!logic.cashRegisterLikesPlati(order)) {
					DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
					return false;
				}
			}
			logic.laPlataOrder(order, table, f, forcedPrinter, separateNote, -1);

			if (config.bonFiscalAtNota) {
				logic.printBonFiscalSeparat(order, f);
			}

			// Unless configured otherwise, marking more products is disabled after the bill is
			// issued, and cashing in is enabled either way.
			if (!config.allowMarcajAfterNota)
			{
				marcaj.setEnabled(false);
			}
			incasat.setEnabled(true);

			// For a new order, control returns to the main screen, and the waiter is logged out
			// when configured to do so or when the waiter's id belongs to a team. Otherwise the
			// panel is reset to the same table and waiter.
			if (nouaComanda) {
				main.nota(order);
				if (config.logoutAtNota || UsersLogic.getInstance().isTeam(waiter.getId())) {
					logout();
				}
			} else {
				setFields(table, waiter);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void setScaunButtonText() {

		String sButtonText = LangRoAll.scaun;
		String preParse = "";
		// A filter of -1 shows "all seats" in black, 0 shows the unassigned products in red, and
		// any other value shows that seat number in red.
		if (clientFilter1 == -1) {
			sButtonText = LangRoAll.scaun + "<br>" + LangRoAll.toate;
			preParse = "<html><center>" + sButtonText + "</center></html>";
			mare.setForeground(Color.BLACK);
		} else if (clientFilter1 == 0) {
			sButtonText = "Produse<br>Neasociate";
			preParse = "<html><center>" + sButtonText + "</center></html>";
			mare.setForeground(Color.RED);
		} else {
			sButtonText = LangRoAll.scaun + "<br>" + clientFilter1;
			preParse = "<html><center>" + sButtonText + "</center></html>";
			mare.setForeground(Color.RED);
		}
		mare.setText(preParse);
	}


}
