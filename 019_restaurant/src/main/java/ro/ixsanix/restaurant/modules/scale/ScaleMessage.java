/*
 * Common base type for the messages MessageReader decodes from the scale.
 */
package ro.ixsanix.restaurant.modules.scale;

public class ScaleMessage {
    public ScaleMessage() {
        super();
    }
}
