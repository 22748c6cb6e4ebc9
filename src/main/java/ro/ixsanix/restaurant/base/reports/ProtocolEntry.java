/*
 * Immutable line pairing a name with a product, quantity and pret; the constructor sets all four
 * fields and only getters read them.
 */
package ro.ixsanix.restaurant.base.reports;

public class ProtocolEntry {
    private String produs;
    private double quantity;
    private double pret;
    private String name;
    
    /**
     * Arguments arrive as name, produs, quantity, pret, which is not the field declaration order.
     */
    public ProtocolEntry( final String name, final String produs, final double quantity,
                          final double pret )
    {
        this.name = name;
        this.produs = produs;
        this.quantity = quantity;
        this.pret = pret;
    }

    public String getName() {
        return name;
    }

    public String getProdus() {
        return produs;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getPret() {
        return pret;
    }

    
    
}
