/*
 * Callback with a single method that receives a quantity as a float.
 */
package ro.ixsanix.restaurant.modules.scale;

public interface QuantityListener {
    public void readQuantity(float qty);
}
