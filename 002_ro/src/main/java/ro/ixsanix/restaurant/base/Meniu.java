/*
 * Plain holder for a menu definition: a label, a zile string, start and stop times kept as
 * strings, an activ flag and an id. None of them is parsed or checked here.
 */
package ro.ixsanix.restaurant.base;

public class Meniu {
    
    private String label;
    /**
     * zile, oraStart and oraStop are stored as raw strings, so any parsing or range check falls to
     * the callers.
     */
    private String zile;
    private String oraStart;
    private String oraStop;
    private boolean activ;
    private int id;

    public String getZile() {
        return zile;
    }

    public void setZile(String zile) {
        this.zile = zile;
    }
    
    

    public String getOraStart() {
        return oraStart;
    }

    public void setOraStart(String oraStart) {
        this.oraStart = oraStart;
    }

    public String getOraStop() {
        return oraStop;
    }

    public void setOraStop(String oraStop) {
        this.oraStop = oraStop;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isActiv() {
        return activ;
    }

    public void setActiv(boolean activ) {
        this.activ = activ;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    
    
    
}
