/*
 * Receipt line item holding code, name, price and quantity, with a cached value equal to price
 * times quantity. The value is kept current by recomputing it in both setPrice and setQuantity.
 * The item serializes through the XmlData contract to a single-quoted XML element and to a
 * fixed-width CSV fragment.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import ro.ixsanix.utils.Utils;

public class Produs implements XmlData {
    private String code;
    private double price;
    private double quantity;
    private String name;
    /**
     * This field is only changed by compute, so it stays 0 until a price or quantity is set.
     */
    private double value;

    public void compute()
    {
        value = price * quantity;

    }

    public double getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
        // Recomputing in both setters makes the call order irrelevant: setQuantity(2) then
        // setPrice(3.5) gives a value of 7.0, and the reverse order gives the same.
        compute();
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
        compute();
    }

    public String toXml()
    {
        StringBuffer buffer = new StringBuffer();
        // Attributes are single-quoted, the name is left out, the price uses two decimals and the
        // quantity three.
        buffer.append("<product");
        buffer.append(" code=").append("'").append(code).append("'");
        buffer.append(" price=").append("'").append(Utils.getString2DecimalsNoTrunc(price)).append("'");
        buffer.append(" quantity=").append("'").append(Utils.getString3DecimalsNoTrunc(quantity)).append("'");
        buffer.append("/>");
        return buffer.toString();
    }


    public String toCSV() {
        StringBuffer buffer = new StringBuffer();
        // Each field is passed to getStringMaxSize with a width (name 40, code 13, price 15,
        // quantity 10) and a space fill character. Every field, including the last, is followed by
        // the separator.
        buffer.append(Utils.getStringMaxSize(40, name, Character.valueOf(' '), true));
        buffer.append(CSV_separator);
        buffer.append(Utils.getStringMaxSize(13, code, Character.valueOf(' '), true));
        buffer.append(CSV_separator);
        buffer.append(Utils.getStringMaxSize(15, Utils.getString2DecimalsNoTrunc(price), Character.valueOf(' '), true));
        buffer.append(CSV_separator);
        buffer.append(Utils.getStringMaxSize(10, Utils.getString3DecimalsNoTrunc(quantity), Character.valueOf(' '), true));
        buffer.append(CSV_separator);
        return buffer.toString();
    }

    public String toString()
    {
        // Only the code, price and quantity appear here; the name is not included.
        return "Product code: " +code+ " price: "+ Utils.getString2DecimalsNoTrunc(price) +" quantity: "+Utils.getString3DecimalsNoTrunc(quantity);
    }
}
