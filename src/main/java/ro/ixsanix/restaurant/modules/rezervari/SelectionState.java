/*
 * Public holder for a flag array, an index and a label.
 */
package ro.ixsanix.restaurant.modules.rezervari;

public final class SelectionState {

    public boolean[] flags;

    public int index;

    public String label;
}
