/*
 * Mutable holder for one stock decrement tied to a sale: idMagazie, lot, stock item and sale ids,
 * sale time, document text, fiscal and protocol flags and a total quantity. It has only getters
 * and setters, so callers fill it field by field and hand it on; nothing checks that the fields
 * agree with each other.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Timestamp;

public class DecrementFastStockItem {
    
    private int idMagazie;
    /**
     * The only field with a non-zero default: it reads -1 until setIdLot is called, while every
     * other int field reads 0.
     */
    private int idLot = -1;
    private int stockItem;
    private int idSale;
    private Timestamp salesTime;
    private String document;
    private boolean fiscal;
    private boolean protocol;
    /**
     * A double, so fractional quantities are kept as given; no sign or range check is made.
     */
    private double totalQuantity;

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

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public int getIdLot() {
        return idLot;
    }

    public void setIdLot(int idLot) {
        this.idLot = idLot;
    }
}
