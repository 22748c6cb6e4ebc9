/*
 * Reacts to promotion data changes by reloading the promotions combo of the StatusContracte panel
 * it was built with, and reports a fixed listener name.
 */
package ro.ixsanix.restaurant.modules.contracte;

import ro.ixsanix.utils.EventListener;

class PromotionsChangeListener implements EventListener
{
	final StatusContracte contracte;
	PromotionsChangeListener(StatusContracte f)
	{
		contracte=f;
	}
	public void dataChanged()
	{
		contracte.refreshPromotii();
	}
	public String getName()
	{
		return "StatusContracte_promotii";
	}
}
