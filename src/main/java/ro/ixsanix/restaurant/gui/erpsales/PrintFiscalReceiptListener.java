/*
 * Asks for an amount in an input dialog parented to the given panel and titled with the value
 * label. When the text parses as a float, it prints a free fiscal receipt for the fixed product
 * with that amount. Any other input only shows an error dialog, and nothing is printed.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PrintFiscalReceiptListener implements ActionListener {

	final JPanel panel;
	final String message;
	final Product product;
	final ErpSalesOrderPanel orderPanel;

	
	
	/**
	 * @param panel panelul comenzii
	 * @param panel2 parintele dialogurilor
	 * @param message
	 * @param product
	 */
	PrintFiscalReceiptListener(ErpSalesOrderPanel panel, JPanel panel2, String message, Product product) {
		this.orderPanel = panel;
		this.panel = panel2;
		this.message = message;
		this.product = product;
	}



	@Override
	public void actionPerformed(ActionEvent acte) {
		String price = DialogUtils.inputDialog(panel, message, LangRoAll.valoare);
		if (Validators.correctFloat(price)) {
			float f = Float.parseFloat(price);
			// The waiter is read from the order panel at click time, not when the listener was
			// built.
			RestLogic.getInstance().printBonFiscalLiber(product, f, orderPanel.waiter);
		} else {
			DialogUtils.errorDialog(this.panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
		}
	}  
	
	

}
