/*
 * Mutable line of a stock transfer: a stock id, a transfer id, a lot id, a quantity, buy and sell
 * unit prices, a name and unit text, rulaj fields and an image string. Total values are computed
 * on demand as unit price times quantity, so they always follow the latest setters. idLot and
 * rulaj start at -1 and rulajInPerioada starts at NOT_SET, so items never given these values can
 * be told apart.
 */
package ro.ixsanix.stocks;

import ro.ixsanix.utils.Utils;

public class StockTransferItem implements ConsumTransferInterface {

    private String denumire;
    private String um;
    private double quantity;
    private double sellPrice;
    private double buyPrice;
    private int id;
    private int idStock;
    private int idTransfer;
    /**
     * Starts at -1 rather than 0, so an item never given a lot differs from one with lot id 0.
     */
    private int idLot = -1;
    
    /**
     * Stays NOT_SET until a caller sets it to OK or CRITICAL.
     */
    private RulajEnum rulajInPerioada = RulajEnum.NOT_SET;
    /**
     * Stays -1 until setRulaj is called, because nothing in this class computes it.
     */
    private double rulaj = -1;
    private String img = null;

    public double getRulaj() {
        return rulaj;
    }

    public void setRulaj(double rulaj) {
        this.rulaj = rulaj;
    }

    public enum RulajEnum {
        OK,
        CRITICAL,
        NOT_SET;
    }

    public RulajEnum getRulajInPerioada() {
        return rulajInPerioada;
    }

    public void setRulajInPerioada(RulajEnum rulajInPerioada) {
        this.rulajInPerioada = rulajInPerioada;
    }

    public String getUm() {
        return um;
    }

    public void setUm(String um) {
        this.um = um;
    }

    /**
     * The buy price has no getBuyPrice; this method and getPretVz return the buy and sell unit
     * prices.
     */
    public double getPretAcz() {
        return buyPrice;
    }

    public double getPretVz() {
        return getSellPrice();
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Example: sell price 2.5 and quantity 4 give 10.0; nothing is rounded, so double error
     * carries through.
     */
    public double getValoareVanzare(){
        return sellPrice * quantity;
    }

    public double getValoareAchizitie(){
        return buyPrice * quantity;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getIdTransfer() {
        return idTransfer;
    }

    public void setIdTransfer(int idTransfer) {
        this.idTransfer = idTransfer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdStock() {
        return idStock;
    }

    public void setIdStock(int idStock) {
        this.idStock = idStock;
    }

    /**
     * Formats the quantity with Utils.getString3Decimals; the name prints as "null" if it was
     * never set.
     */
    public String toString(){
        return denumire + " cantitate=" + Utils.getString3Decimals( quantity );
    }

    public String getDenumire() {
        return denumire;
    }

    public void setDenumire(String stockName) {
        this.denumire = stockName;
    }

    /**
     * Returns the same field as getQuantity.
     */
    public double getCantitate() {
        return quantity;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIdLot() {
        return idLot;
    }

    public void setIdLot(int idLot) {
        this.idLot = idLot;
    }
}
