/*
 * Checked exception that carries only a message for the caller.
 */
package ro.ixsanix.restaurant.gui.hotel;

public class HotelNrNoptiZeroException extends Exception {
    public HotelNrNoptiZeroException(String msg) {
        super(msg);
    }
}
