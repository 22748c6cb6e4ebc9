/*
 * Holds one product as the ECR sells it: name, code, department, group and VAT group as text,
 * price and quantity both as text and as numbers, and a database id. The typed setters turn ints
 * and doubles into the text fields, so callers can fill an object from either form. The numeric
 * price (pret) and the price text are only kept in step by setPriceAsFloat. Equality rests on
 * productId alone, and clone gives a field-by-field copy.
 */
package ro.ixsanix.ecr_online_native.database;

import ro.ixsanix.utils.Utils;

public class ProductData implements Cloneable {

    private double quantity;
    private String name, price, quantityString, productCode, departement, group, tvaGroup;
    /**
     * pret is not set by the constructor or by setPrice(String), so it stays 0.0 until
     * setPriceAsFloat or setPret is called.
     */
    private double pret;

    private int productId;

    /**
     * The name passes through setName, so it is cut to 22 characters; pret and productId keep
     * their defaults.
     */
    public ProductData(String code, String name, String price, String quantityString, String departament,
                       String group, String tvaGroup, double quantity) {
        this.productCode = code;
        this.setName(name);
        this.price = price;
        this.quantityString = quantityString;
        this.departement = departament;
        this.group = group;
        this.tvaGroup = tvaGroup;
        this.quantity = quantity;
    }

    public ProductData() {
    }

    /**
     * Stores the number in pret and writes the text from Utils.getString2DecimalsNoTrunc into
     * price, so both fields hold the same price.
     */
    public void setPriceAsFloat(double price) {
        pret = price;
        final String s = Utils.getString2DecimalsNoTrunc(price);
        this.setPrice(s);
    }

    /**
     * Writes the text only, e.g. 3 becomes "3.000"; the numeric quantity field is left as it was.
     */
    public void setQuantityAsInt(int quantity) {
        this.setQuantityString(quantity + ".000");
    }

    public void setGroupAsInt(int group) {
        this.group = Integer.toString(group);
    }

    public void setTvaGroupAsInt(int tvaGroup) {
        this.tvaGroup = Integer.toString(tvaGroup);
    }

    public void setDepartamentAsInt(int departament) {
        this.departement = Integer.toString(departament);
    }

    public double getPret() {
        return pret;
    }

    public void setPret(double pret) {
        this.pret = pret;
    }

    @Override
    public String toString() {

        return "Name : " + name + " price " + price + " quantity " + quantityString + " code " + productCode + " departament " + departement +
                " group " + group + " tvaGroup " + tvaGroup + " productId " + productId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return name;
    }

    /**
     * A name longer than 22 characters keeps its first 22, e.g. a 30-character name loses its last
     * 8; null is stored as null.
     */
    public void setName(String name) {
        if (name != null) {
            final int length = name.length();
            if (length > 22) {
                name = name.substring(0, 22);
            }
        }
        this.name = name;
    }


    public String getPrice() {
        return price;
    }

    public String getQuantityString() {
        return quantityString;
    }

    public String getDepartement() {
        return departement;
    }

    public String getGroup() {
        return group;
    }

    public String getTvaGroup() {
        return tvaGroup;
    }

    public void setTvaGroup(String tvaGroup) {
        this.tvaGroup = tvaGroup;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantityString(String quantityString) {
        this.quantityString = quantityString;
    }

    /**
     * Only productId is compared, so two objects whose id was never set (both 0) are equal
     * whatever their other fields hold.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof ProductData)) {
            return false;
        }

        ProductData p = (ProductData) o;

        return (o != null && p.getProductId() == this.getProductId());

    }

    /**
     * Object.clone makes a shallow copy; every field is a primitive or a String, so the copy
     * shares no mutable state. The catch would return null only if cloning were refused, which
     * implementing Cloneable rules out.
     */
    public ProductData clone() {
        ProductData result = null;
        try {
            result = (ProductData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }


}
