package ro.ixsanix.restaurant.modules.scale;

/**
 * sends back to the <code>ScaleInterface</code> the read message from the
 * scale, when event happens, the corresponding method is called
 */
public interface ScaleMessageReadInternalInterface {
    /**
     * Called from the MessageReader thread, not the caller's thread.
     */
    abstract public void messageRead(ScaleMessage message);

    /**
     * Called once when the stream ends or a read fails.
     */
    abstract public void eof();
}
