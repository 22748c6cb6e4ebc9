/*
 * Carries one sale line as text fields (product, price, quantity, value and an optional sectie)
 * plus a flag that marks a blank line. Each constructor fills a different subset, and fields it
 * does not receive stay null. Amounts are kept as strings, so no arithmetic or formatting happens
 * here.
 */
package ro.ixsanix.print;

public class PrinterSale {

    /**
     * Builds a blank-line marker: every text field stays null and only the flag is set.
     */
    public PrinterSale() {
        emptyLine = true;
    }

    public PrinterSale(String product, String value) {
        this.product = product;
        this.value = value;
    }

    public PrinterSale(String product, String price, String quantity, String value) {
        this.product = product;
        this.price = price;
        this.quantity = quantity;
        this.value = value;
    }

    /**
     * sectie can be set only through this constructor, since it has no setter.
     */
    public PrinterSale(String product, String price, String quantity, String value, String sectie) {
        this(product, price, quantity, value);
        this.sectie = sectie;
    }

    private String product;
    private String price;
    private String quantity;
    private String value;
    private String sectie;
    private boolean emptyLine = false;

    public boolean isEmptyLine() {
        return emptyLine;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSectie() {
        return sectie;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
