/*
 * Mutable bean holding a data string, a float total and a raw Vector of totalPeSectii values.
 */
package ro.ixsanix.restaurant;

import java.util.Vector;

public class VanzariPeZileEntry {
    private String data;
    private float total;
    private Vector totalPeSectii;

    /**
     * Starts with an empty Vector, so the getter returns null only after setTotalPeSectii(null).
     */
    public VanzariPeZileEntry(){
        totalPeSectii = new Vector();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    /**
     * Returns the live Vector, not a copy, so changes made through it affect this entry.
     */
    public Vector getTotalPeSectii() {
        return totalPeSectii;
    }

    public void setTotalPeSectii(Vector totalPeSectii) {
        this.totalPeSectii = totalPeSectii;
    }
}
