/*
 * Holds a few fields of an Order from the remote database, each with a getter and setter.
 */
package ro.ixsanix.restaurant.base;

import java.sql.Timestamp;

/**
 * informatii despre un Order de pe baza remote
 */
public class RemoteOrder {
    
    private Timestamp closedate;
    private int id;
    private boolean protocol;
    private int id_promotie;
    private String fiscal;
    
    /**
     * fiscal is a String here, while Order keeps fiscal as a boolean; it is null until set.
     */
    public String getFiscal() {
        return fiscal;
    }

    public void setFiscal(String fiscal) {
        this.fiscal = fiscal;
    }
    

    /**
     * Null until setClosedate is called.
     */
    public Timestamp getClosedate() {
        return closedate;
    }

    public void setClosedate(Timestamp closedate) {
        this.closedate = closedate;
    }

    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }

    public boolean isProtocol() {
        return protocol;
    }

    public void setProtocol(boolean protocol) {
        this.protocol = protocol;
    }

    /**
     * Starts at 0, unlike Order.idPromotie, which starts at -1.
     */
    public int getId_promotie() {
        return id_promotie;
    }

    public void setId_promotie(int id_promotie) {
        this.id_promotie = id_promotie;
    }
}
