/*
 * Message that MessageReader creates when the scale sends byte 0x06.
 */
package ro.ixsanix.restaurant.modules.scale;

public class AckResponse extends ScaleMessage {
    public AckResponse() {
        super();
    }
}
