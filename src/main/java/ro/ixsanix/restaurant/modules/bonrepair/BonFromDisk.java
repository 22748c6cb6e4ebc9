/*
 * Gathers one receipt read from disk: sale and payment entries kept in insertion order, plus a
 * total that is only stored through setTotal and never derived from them.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

import java.util.Vector;

public class BonFromDisk {

    private double total;

    private Vector<BonFromDiskSale> sales = new Vector<BonFromDiskSale>();
    private Vector<BonFromDiskPlata> plati = new Vector<BonFromDiskPlata>();

    public void addSale(BonFromDiskSale sale) {
        sales.add(sale);
    }

    public void addPlata(BonFromDiskPlata plata) {
        plati.add(plata);
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal() {
        return this.total;
    }

    /**
     * This returns the live Vector, so adding to it changes this receipt.
     */
    public Vector<BonFromDiskSale> getSales() {
        return sales;
    }

    public Vector<BonFromDiskPlata> getPlati() {
        return plati;
    }
}
