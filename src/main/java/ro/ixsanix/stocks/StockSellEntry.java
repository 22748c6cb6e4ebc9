/*
 * Links a quantity to a source fisa and a destination fisa, along with a sale id, a consumption id
 * and its own id. It has only plain accessors; ints default to 0, so an id that was never set
 * reads as 0 and cannot be told apart from a stored 0.
 */
package ro.ixsanix.stocks;

public class StockSellEntry{
    private int id;
    private int idFisaSursa;
    private int idFisaDestinatie;
    private int idSale;
    private int idConsum;
    private double quantity;

    public int getIdFisaDestinatie() {
        return idFisaDestinatie;
    }

    public void setIdFisaDestinatie(int idFisaDestinatie) {
        this.idFisaDestinatie = idFisaDestinatie;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdSale() {
        return idSale;
    }

    public void setIdSale(int idSale) {
        this.idSale = idSale;
    }

    public int getIdFisaSursa() {
        return idFisaSursa;
    }

    public void setIdFisaSursa(int idFisaSursa) {
        this.idFisaSursa = idFisaSursa;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public int getIdConsum() {
        return idConsum;
    }

    public void setIdConsum(int idConsum) {
        this.idConsum = idConsum;
    }
}
