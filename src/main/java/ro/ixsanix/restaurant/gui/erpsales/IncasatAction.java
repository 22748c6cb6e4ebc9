/*
 * Runs the order panel's incasat step and then passes the order to the main panel's nota, after an
 * optional check that the payment types cover the total.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class IncasatAction implements ActionListener {

	final JPanel dialogParent;

	final ErpSalesOrderPanel orderPanel;

	IncasatAction(ErpSalesOrderPanel orderPanel, JPanel dialogParent) {
		this.orderPanel = orderPanel;
		this.dialogParent = dialogParent;
	}
	
	public void actionPerformed(ActionEvent e) {
		// payment types must cover the total before incasat
		if (orderPanel.config.touch2RequestTipPlataBeforeIncasat) {
			boolean total = orderPanel.logic.isTotalCovered(orderPanel.order);
			if (!total) {
				DialogUtils.errorDialog(dialogParent, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
				return;
			}
		}
		// With bonFiscalAtNota set, the fiscal question is turned off here; otherwise
		// GuiUtilsRest.getF derives it from the action event.
		boolean askFiscal = true;
		if (VpConfig.getInstance().bonFiscalAtNota) {
			askFiscal = false;
		} else {
			askFiscal = GuiUtilsRest.getF(e);
		}
		orderPanel.incasat(askFiscal);
		orderPanel.main.nota(orderPanel.order);
	}
} //class IncasatAction
