/*
 * Pairs an int id with a modPreparare string. The constructor sets both, and the setters allow
 * either one to be replaced later.
 */
package ro.ixsanix.restaurant.base;

public class ModPreparare {

    
    
    public ModPreparare(int id, String modPreparare) {
        this.id = id;
        this.modPreparare = modPreparare;
    }
    
    
    private int id;
    private String modPreparare;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModPreparare() {
        return modPreparare;
    }

    public void setModPreparare(String modPreparare) {
        this.modPreparare = modPreparare;
    }
    
    
}
