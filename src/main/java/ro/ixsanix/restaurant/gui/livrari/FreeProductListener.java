/*
 * Prints a fiscal receipt for one fixed product at a value typed by the user, attributed to the
 * panel's current waiter; an invalid value shows an error instead. The text given at construction
 * prefills the value dialog.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FreeProductListener implements ActionListener {

	final JPanel panel;
	final String text;
	final Product product;
	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	FreeProductListener(LivrariOrderPanel orderPanel, JPanel panel,
			String text, Product p) {
		this.orderPanel = orderPanel;
		this.panel = panel;
		this.text = text;
		this.product = p;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final String value = DialogUtils.inputDialog(this.panel, this.text,
				LangRoAll.valoare);

		if (Validators.correctFloat(value)) {
			// Example: entering 15.5 prints the receipt for this product with the value 15.5.
			final float val = Float.parseFloat(value);
			RestLogic.getInstance().printBonFiscalLiber(this.product, val,
					this.orderPanel.waiter);
		} else {
			DialogUtils.errorDialog(this.panel, LangRoAll.valoareIncorecta,
					LangRoAll.nuPotContinua);
		}
	}
}
