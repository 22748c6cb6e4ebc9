/*
 * Carries one order notification as an event type plus an untyped value.
 * `OrderEventReceiver.processEvent` delivers it to listeners. The meaning and class of the value
 * depend on the event type, so receivers must cast it according to `getEventType()`. Both fields
 * are mutable after construction.
 */
package ro.ixsanix.restaurant.logic;

public class OrderEvent
{
    private OrderEventTypes eventType;

    private Object value;

    /**
     * Kinds of order change; each event carries exactly one of them.
     */
    public static enum OrderEventTypes
    {
        CLOSE,
        OPEN,
        FIDELITATE, PROMOTIE,
        CLIENT_SET,
        CLIENT_REMOVED,
        CONT_CLIENT,
        SALE_ADDED,
        SALE_SAVED,
        SALE_DELETED,
        SALE_RETUR, REDUCERE, MENU_ADDED,PAYMENT,
        REST
    }

    public OrderEvent(OrderEventTypes eventType, Object value)
    {
        super();
        this.eventType = eventType;
        this.value = value;
    }

    public OrderEventTypes getEventType()
    {
        return eventType;
    }

    public void setEventType(OrderEventTypes eventType)
    {
        this.eventType = eventType;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

}
