/*
 * Holds a named group of items plus a total; the total is set by callers and is not computed from
 * the items here.
 */
package ro.ixsanix.restaurant;

import java.util.Vector;

public class OrderGroup {
    private String name;
    private float total;
    /**
     * getItems hands out this same Vector, so callers fill the group by adding to it directly.
     */
    private Vector items = new Vector();


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public Vector getItems() {
        return items;
    }
}
