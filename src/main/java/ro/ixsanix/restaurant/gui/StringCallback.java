/*
 * A single-method callback that receives one String.
 */
package ro.ixsanix.restaurant.gui;

interface StringCallback {
    public void accept(String s);
}
