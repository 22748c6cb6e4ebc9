/*
 * Message that MessageReader creates when the scale sends byte 0x15.
 */
package ro.ixsanix.restaurant.modules.scale;

public class NackResponse extends ScaleMessage {
    public NackResponse() {
        super();
    }
}
