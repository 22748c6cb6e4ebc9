/*
 * Selects all text in the report's product combo whenever it gains focus, so typing replaces the
 * previous text; losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ProductComboFocusListener implements FocusListener {
	final PricesReport report;

	ProductComboFocusListener(PricesReport report) {
		this.report = report;
	}

	public void focusGained(FocusEvent e) {
		report.produseCombo.selectAllText();
	}

	public void focusLost(FocusEvent e) {
	}

}
