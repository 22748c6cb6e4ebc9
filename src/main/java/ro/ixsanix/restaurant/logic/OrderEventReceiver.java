/*
 * Lets an object receive `OrderEvent` notifications through one callback.
 */
package ro.ixsanix.restaurant.logic;

public interface OrderEventReceiver
{
    void processEvent(OrderEvent orderEvent);
}
