/*
 * Holds the data of one Bon as plain mutable fields, each with a getter and setter, and no
 * constructor or checks, so every field keeps its Java default until a caller sets it. The
 * category, user and table ids are Integer and start as null, while id, nrBon, status, timestamp
 * and valoare start at zero and protocol at false.
 */
package ro.ixsanix.restaurant.base;

public class Bon {

    /**
     * id local
     */
    private int id;
    
    /**
     * numarul bonului ce va fi printat pe bon
     */
    private int nrBon;
    
    /**
     * id categorie
     */
    private Integer idCategory;
    
    /**
     * id user 
     */
    private Integer idUser;
    
    /**
     * id table
     */
    private Integer idTable;
    
    /**
     * data bonului
     */
    private long timestamp;
    
     private boolean protocol;
    
    private float valoare;

    /**
     * Returns null when setIdTable was never called; unboxing that null into an int throws
     * NullPointerException.
     */
    public Integer getIdTable() {
        return idTable;
    }

    public void setIdTable(Integer idTable) {
        this.idTable = idTable;
    }

    public boolean isProtocol() {
        return protocol;
    }

    public void setProtocol(boolean protocol) {
        this.protocol = protocol;
    }  
    
    
    public float getValoare() {
        return valoare;
    }

    public void setValoare(float valoare) {
        this.valoare = valoare;
    }
    
    /**
     * status-ul bonului
     */
    private int status;
    

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

   
    
    

    /**
     * Timestamp is 0 until set, because nothing fills it in when the object is created.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(Integer idCategory) {
        this.idCategory = idCategory;
    }

    public Integer getIdUser() {
        return idUser;
    }

    public void setIdUser(Integer idUser) {
        this.idUser = idUser;
    }

    public int getNrBon() {
        return nrBon;
    }

    public void setNrBon(int nrBon) {
        this.nrBon = nrBon;
    }
    
    
    
}
