/*
 * Subclass of the invoice-adding panel that passes the root component up and hides the aviz,
 * invoice-with-receipt, proforma and temporary buttons by returning false.
 */
package ro.ixsanix.restaurant.modules.keyssonorom;

import java.awt.Component;

import ro.ixsanix.facturi.gui.AddFacturaPanel;

public class AddFacturaPanelSonorom extends AddFacturaPanel {

	public AddFacturaPanelSonorom(Component root) {
		super(root);
	}

	protected boolean showAvizButton() {
		return false;
	}

	protected boolean showFacturaSiChitantaButton() {
		return false;
	}

	protected boolean showProformaButton() {
		return false;
	}

	protected boolean showTemporarButton() {
		return false;
	}

}
