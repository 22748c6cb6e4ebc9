/*
 * Mutable holder for a tipPlata string, a suma amount stored as a double, and a documentPlata
 * flag; setters accept any value unchecked, and unset fields stay null, 0.0 and false.
 */
package ro.ixsanix.restaurant.base;

public class SimpleMonetarView {
    private String tipPlata;
    private double suma;
    private boolean documentPlata;

    public boolean isDocumentPlata() {
        return documentPlata;
    }

    public void setDocumentPlata(boolean documentPlata) {
        this.documentPlata = documentPlata;
    }

    public double getSuma() {
        return suma;
    }

    public void setSuma(double suma) {
        this.suma = suma;
    }

    public String getTipPlata() {
        return tipPlata;
    }

    public void setTipPlata(String tipPlata) {
        this.tipPlata = tipPlata;
    }
}
