/*
 * Message carrying a weight decoded from a scale frame, read through getValue.
 */
package ro.ixsanix.restaurant.modules.scale;

public class ScaleContent extends ScaleMessage {
    private double value;

    public ScaleContent(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
