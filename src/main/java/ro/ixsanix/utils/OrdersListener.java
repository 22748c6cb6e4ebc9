package ro.ixsanix.utils;

/**
 * Receive notifications when a new order has been added to queue.
 * 
 */
public interface OrdersListener
{
	/**
	 * The implementing class must activate a flag that something has happened,
	 * eg a new order has been put in, or an order deleted(just for aesthetics)
	 */
	public void newOrder(final float valoare, final boolean fiscal);

}
