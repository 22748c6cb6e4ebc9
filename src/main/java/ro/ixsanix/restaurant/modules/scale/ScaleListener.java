/*
 * Callback for MessageReader: onResponse for each decoded message, and onDisconnect when reading
 * stops.
 */
package ro.ixsanix.restaurant.modules.scale;

public interface ScaleListener {
    public void onResponse(ScaleMessage msg);
    public void onDisconnect();
}
