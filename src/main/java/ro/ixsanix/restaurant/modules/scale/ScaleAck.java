/*
 * Marker message emitted when the scale answers with an ACK byte.
 */
package ro.ixsanix.restaurant.modules.scale;

public class ScaleAck extends ScaleMessage {
}
