/*
 * Plain mutable holder of eight values that performs no calculation, validation or persistence.
 * All meaning of idMagazie, stockItem, idSale, salesTime, document, the two flags and
 * totalQuantity comes from the code that fills and reads it.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Timestamp;

public class DecrementFastStockItem {
    private int idMagazie;
    private int stockItem;
    private int idSale;
    private Timestamp salesTime;
    private String document;
    private boolean fiscal;
    private boolean protocol;
    private float totalQuantity;

    /**
     * The numeric fields start at 0, the flags false, and salesTime and document null until set.
     * No setter checks its input, so negative or null values are stored as given.
     */
    public DecrementFastStockItem() {
    }

    public int getIdMagazie() {
        return idMagazie;
    }

    public void setIdMagazie(int idMagazie) {
        this.idMagazie = idMagazie;
    }

    public int getStockItem() {
        return stockItem;
    }

    public void setStockItem(int stockItem) {
        this.stockItem = stockItem;
    }

    public int getIdSale() {
        return idSale;
    }

    public void setIdSale(int idSale) {
        this.idSale = idSale;
    }

    public Timestamp getSalesTime() {
        return salesTime;
    }

    public void setSalesTime(Timestamp salesTime) {
        this.salesTime = salesTime;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public boolean isFiscal() {
        return fiscal;
    }

    public void setFiscal(boolean fiscal) {
        this.fiscal = fiscal;
    }

    public boolean isProtocol() {
        return protocol;
    }

    public void setProtocol(boolean protocol) {
        this.protocol = protocol;
    }

    public float getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(float totalQuantity) {
        this.totalQuantity = totalQuantity;
    }
}
