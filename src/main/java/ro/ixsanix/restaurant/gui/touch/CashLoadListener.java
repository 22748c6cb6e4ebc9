/*
 * Action handler that asks for an amount in an input dialog prefilled with "0". If
 * Validators.correctFloat accepts the text, it parses it and passes the float to the order's logic
 * through introduNumerar.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CashLoadListener implements ActionListener {
		final Component component;
		final TouchOrder order;
		CashLoadListener(TouchOrder order, Component component){
			this.order = order;
			this.component = component;
		}
		public void actionPerformed(ActionEvent ev) {
			String result = DialogUtils.inputDialog(component, "0",
					LangRoAll.valoareIncarcaCasa);

			// Validation runs before parsing, so Float.parseFloat is reached only with accepted
			// input. On rejection an error dialog is shown and nothing reaches the logic.
			if (!Validators.correctFloat(result)) {
				DialogUtils.errorDialog(component,
						"Valoare incorecta",
						LangRoAll.nuPotContinua);
				return;
			}
			float valoare = Float.parseFloat(result);

			order.logic.introduNumerar(valoare);
		}
	}
