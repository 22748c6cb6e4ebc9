package ro.ixsanix.restaurant.modules.bonrepair;

/**
 * One sale line of a disk receipt: register product name, quantity and price, fixed at
 * construction.
 */
public class BonFromDiskSale {

    private String produs;
    private float cantitate;
    private float pret;

    public BonFromDiskSale(String produs, float cantitate, float pret) {
        this.produs = produs;
        this.cantitate = cantitate;
        this.pret = pret;
    }

    public String getProdus() {
        return produs;
    }

    public float getCantitate() {
        return cantitate;
    }

    public float getPret() {
        return pret;
    }
}
