/*
 * Pairs an int id with a servire string; the constructor sets both and the setters can replace
 * either.
 */
package ro.ixsanix.restaurant.base;

public class OrdineServire {
    
    private int id;
    private String servire;

    public OrdineServire(int id, String servire) {
        this.id = id;
        this.servire = servire;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServire() {
        return servire;
    }

    public void setServire(String servire) {
        this.servire = servire;
    }
    
    
}
