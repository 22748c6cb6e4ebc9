package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.restaurant.base.Sale;

/**
 * Decides which of the sales selected on a hotel order may go into an invoice or a payment:
 * canSelectSale filters them, prequisitesNotMet gives a warning (null when there is none) and
 * errorMessageSelectionNoResults is shown when no selected sale passes.
 */
public interface SelectSaleInterface {
	public boolean canSelectSale(Sale s);

	public String prequisitesNotMet(Sale s);

	public String errorMessageSelectionNoResults();
}
