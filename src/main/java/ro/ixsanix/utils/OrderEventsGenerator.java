/*
 * Contract for registering OrdersListener objects and notifying them with a value and fiscal flag.
 */
package ro.ixsanix.utils;

public interface OrderEventsGenerator
{

	void addOrderListener(OrdersListener listener);

	void removeOrderListener(OrdersListener listener);

	void notifyOrdersListeners(final float value, final boolean fiscal);
}
