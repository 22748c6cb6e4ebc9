/*
 * Scale message holding a weight, which MessageReader computes as the frame's four-digit value
 * divided by 1000.
 */
package ro.ixsanix.restaurant.modules.scale;

public class WeightReading extends ScaleMessage {
    private float importantPart;

    public WeightReading(float importantPart) {
        this.importantPart = importantPart;
    }

    public float getWeight() {
        return importantPart;
    }
}
