/*
 * Mutable holder pairing a warehouse and product id with a released quantity and value, set and
 * read through accessors without checks.
 */
package ro.ixsanix.stocks;

/**
 * Value of stock released from one warehouse; the value may be null.
 */
public class SaleDescarcareBean {
    /**
     * Primitive ids read as 0 until set, so an unset id looks like id 0.
     */
    private int idMagazie;
    private Float valDescarcarePa;
    private int idProduct;
    /**
     * Boxed, so it stays null until set and throws if unboxed then.
     */
    private Double quantity;

    public int getIdMagazie() {
        return idMagazie;
    }

    public void setIdMagazie(int idMagazie) {
        this.idMagazie = idMagazie;
    }

    public Float getValDescarcarePa() {
        return valDescarcarePa;
    }

    public void setValDescarcarePa(Float valDescarcarePa) {
        this.valDescarcarePa = valDescarcarePa;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
}
