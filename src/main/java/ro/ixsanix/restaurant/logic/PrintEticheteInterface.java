/*
 * Supplies how many copies to print for a price panel entry.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;

public interface PrintEticheteInterface
{
    int getCopyCount(PricePanelEntry entry);
}
