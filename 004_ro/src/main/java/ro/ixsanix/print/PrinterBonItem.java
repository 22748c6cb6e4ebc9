/*
 * Holds one row as three strings, product, quantity and valoare. DocumentXmlHandler copies them
 * into the produs, cantitate and valoare fields for each comenzi row.
 */
package ro.ixsanix.print;

public class PrinterBonItem {
    private String product;
    /**
     * Kept as a String because it goes directly into the template field map, whose values are cast
     * to String when printed.
     */
    private String quantity;
    private String valoare;

    public PrinterBonItem(String product, String quantity, String valoare) {
        this.product = product;
        this.quantity = quantity;
        this.valoare = valoare;
    }

    public String getValoare() {
        return valoare;
    }

    public void setValoare(String valoare) {
        this.valoare = valoare;
    }


    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
