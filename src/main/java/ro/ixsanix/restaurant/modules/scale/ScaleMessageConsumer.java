/*
 * Callback that receives a quantity read from a scale.
 */
package ro.ixsanix.restaurant.modules.scale;

public interface ScaleMessageConsumer {
    abstract public void readQuantity(double quantity);
}
