/*
 * Lists the four wheel positions on a car, front or rear and left or right, each with a display
 * label. The label is shown through toString and can be mapped back to a position.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public enum Position{
    F_ST("Fata stanga"),
    F_DR("Fata dreapta"),

    S_ST("Spate stanga"),
    S_DR("Spate dreapta")
    ;

    public static Position[] getAll(){
        // Gives the caller its own array, so changing it does not touch the enum's constants.
        return values().clone();
    }

    private String label;

    private Position(String label){
        this.label = label;
    }

    public String toString(){
        return label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Compares labels ignoring case and returns null when none match. For example "fata STANGA"
     * gives F_ST. A null label throws NullPointerException.
     */
    public static Position fromLabel(String label){
        if (label.equalsIgnoreCase(F_ST.getLabel()))
            return F_ST;
        if (label.equalsIgnoreCase(F_DR.getLabel()))
            return F_DR;
        if (label.equalsIgnoreCase(S_ST.getLabel()))
            return S_ST;
        if (label.equalsIgnoreCase(S_DR.getLabel()))
            return S_DR;
        return null;
    }
}
