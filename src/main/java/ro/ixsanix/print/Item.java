/*
 * Holds a mutable pair of an integer id and a text label; the constructor sets both, and each has
 * its own getter and setter.
 */
package ro.ixsanix.print;

public class Item {
    private int id;
    private String label;

    public Item(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
