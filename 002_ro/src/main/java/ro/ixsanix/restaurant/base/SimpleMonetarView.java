package ro.ixsanix.restaurant.base;

/**
 * descrie o entry din modurile de plata care au fost folosite pentru incasarea
 * unei mese
 */
public class SimpleMonetarView {
    
    private String tipPlata;
    private float suma;
    private boolean documentPlata;

    public boolean isDocumentPlata() {
        return documentPlata;
    }

    public void setDocumentPlata(boolean documentPlata) {
        this.documentPlata = documentPlata;
    }
    

    public float getSuma() {
        return suma;
    }

    public void setSuma(float suma) {
        this.suma = suma;
    }

    public String getTipPlata() {
        return tipPlata;
    }

    public void setTipPlata(String tipPlata) {
        this.tipPlata = tipPlata;
    }
    
    
}
