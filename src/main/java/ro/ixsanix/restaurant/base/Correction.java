/*
 * Holds one Correction: the constructor takes the waiter and user ids, product, ppu, explanation
 * and quantity, while id, date and status are set afterwards through setters. Product and ppu have
 * getters only, so they stay fixed after construction.
 */
package ro.ixsanix.restaurant.base;

public class Correction {
    
    private Integer id;
    private Integer idWaiter;
    private Integer idUser;
    private String product;
    private float ppu;
    private String explanation;
    private long date;
    private float quantity;
    private int status;

    /**
     * Stores the arguments as given, without null or range checks; id stays null, and date and
     * status stay 0, until their setters are called.
     */
    public Correction(Integer idWaiter, Integer idUser,  String product, float ppu, String explanation, float quantity) {
        this.idWaiter = idWaiter;
        this.idUser = idUser;
        this.explanation = explanation;
        this.quantity = quantity;
        this.product = product;
        this.ppu = ppu;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Null until setId is called, since the constructor does not assign it.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdUser() {
        return idUser;
    }

    public void setIdUser(Integer idUser) {
        this.idUser = idUser;
    }

    public Integer getIdWaiter() {
        return idWaiter;
    }

    public void setIdWaiter(Integer idWaiter) {
        this.idWaiter = idWaiter;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * No setter exists for ppu or product, so a different value needs a new Correction.
     */
    public float getPpu() {
        return ppu;
    }

    public String getProduct() {
        return product;
    }
    
    
}
