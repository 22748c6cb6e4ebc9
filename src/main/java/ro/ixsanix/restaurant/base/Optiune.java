/*
 * Pairs an int id with a String label, both mutable.
 */
package ro.ixsanix.restaurant.base;

public class Optiune {
    
    private int id;
    private String label;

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
     * Returns the label itself, which is null until setLabel is called.
     */
    public String toString(){
        return label;
    }
    
}
