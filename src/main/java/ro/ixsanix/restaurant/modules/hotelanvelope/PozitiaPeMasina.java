/*
 * The four wheel positions on a car, each with display text that toString returns, so lists and
 * combo boxes show that text.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public enum PozitiaPeMasina {
    F_ST("Fata stanga"),
    F_DR("Fata dreapta"),
    S_ST("Spate stanga"),
    S_DR("Spate dreapta");
    private String poz;

    PozitiaPeMasina(String poz) {
        this.poz = poz;
    }

    public String toString() {
        return this.poz;
    }

    public String getPoz() {
        return poz;
    }
    
    /**
     * Matches the display text case-insensitively, not the constant name, and returns null when
     * nothing matches; a null id throws NullPointerException.
     */
    public static PozitiaPeMasina valueByString(String id) {
        if (id.equalsIgnoreCase(F_ST.getPoz())) {
            return F_ST;
        } else if (id.equalsIgnoreCase(F_DR.getPoz())) {
            return F_DR;
        } else if (id.equalsIgnoreCase(S_ST.getPoz())) {
            return S_ST;
        } else if (id.equalsIgnoreCase(S_DR.getPoz())) {
            return S_DR;
        } else {
            return null;
        }
    }
}
