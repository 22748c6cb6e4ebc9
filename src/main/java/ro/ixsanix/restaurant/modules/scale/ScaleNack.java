/*
 * Marker message emitted when the scale answers with a NACK byte.
 */
package ro.ixsanix.restaurant.modules.scale;

public class ScaleNack extends ScaleMessage {
}
