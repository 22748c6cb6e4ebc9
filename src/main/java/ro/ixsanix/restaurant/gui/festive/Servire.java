/*
 * Holds a settable text label and integer id, and uses the label as its string form.
 */
package ro.ixsanix.restaurant.gui.festive;

public class Servire {

    private String label;
    private int id;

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

    /**
     * Returns null until setLabel is called, because label starts unset.
     */
    @Override
    public String toString() {
        return label;
    }
}
