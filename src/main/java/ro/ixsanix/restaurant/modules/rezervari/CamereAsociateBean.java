package ro.ixsanix.restaurant.modules.rezervari;

/**
 * This bean detail the actual organisation of the rooms chosen for a cazare, whether it is asociated
 * or not.
 */
public class CamereAsociateBean {
    
    /**
     * Two room ids pairing a host room with a guest room. Both default to 0 until set.
     */
    private int idHost;
    private int idGuest;
    
    public int getIdGuest() {
        return idGuest;
    }
    
    public void setIdGuest(int idGuest) {
        this.idGuest = idGuest;
    }
    
    public int getIdHost() {
        return idHost;
    }
    
    public void setIdHost(int idHost) {
        this.idHost = idHost;
    }
    
}
