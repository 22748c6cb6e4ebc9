/*
 * Action handler that prints the bill for the current touch order. Depending on VpConfig it may
 * first press the marcaj button and warn when the row count exceeds ecrMaxItems. It also guards
 * against reprinting a bill for an order already marked for payment, and may press the incasat
 * button afterwards to go straight to payment.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class NotaListener implements ActionListener {
	final JPanel panel;
	final TouchOrder order;

	NotaListener(TouchOrder order, JPanel panel) {
		this.order = order;
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ev) {

		if (VpConfig.getInstance().notaTriggersBon)
			order.marcaj.doClick();

		int many = order.tm.getRowCount();
		int max = order.config.ecrMaxItems;
		// A max of zero or below disables the limit. For example, with max 20 and 25 rows the user
		// is asked to confirm, and declining stops here.
		if (max > 0 && many > max) {
			if (!DialogUtils.confirmDialog(panel, LangRoAll.maxProducts1
					+ max
					+ LangRoAll.maxProducts2, "Atentie"))
				return;

		}

		boolean requestConfirmation = order.order != null && order.order.isLaPlata();
		if (requestConfirmation) {
			// When duplicates are not allowed, an order already at payment gets no new bill and no
			// prompt.
			if (!VpConfig.getInstance().allowNoteDuplicate)
				return;
			if (!DialogUtils.confirmDialog(panel,
					LangRoAll.tiparimNotaDuplicat,
					LangRoAll.confirmare))
				return;
		}

		boolean payOrder = VpConfig.getInstance().notaTriggersIncasat;
		// When payment follows automatically, nota receives false; otherwise it receives true.
		order.nota(!payOrder);
		order.idServire = -1;
		if (payOrder) {
			order.incasat.doClick();
		}

	}
}
