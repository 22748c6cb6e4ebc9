/*
 * Button handler that asks the operator for a cash amount, with 0 as the prompt's default, and
 * passes it to the order logic's introduNumerar. Input rejected by Validators.correctFloat shows
 * an error dialog and records nothing.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CashInAction implements ActionListener {
	final TouchOrder4 order;
	final JPanel panel;

	CashInAction(final TouchOrder4 order, final JPanel panel) {
		this.order = order;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		final String valS = DialogUtils.inputDialog(panel, "0",
				LangRoAll.valoareIncarcaCasa);
		if (!Validators.correctFloat(valS)) {
			DialogUtils.errorDialog(panel, "Valoare incorecta",
					LangRoAll.nuPotContinua);
			return;
		}
		// Parsing is reached only after validation passed, so no parse exception is handled here.
		final float val = Float.parseFloat(valS);
		order.logic.introduNumerar(val);
		
	}
}
