/*
 * Mutable row of a retail table carrying a name, quantity, per-unit price, value and product id
 * through getter and setter pairs, with no validation or computation.
 */
package ro.ixsanix.restaurant.gui.retail;

public class RetailTableEntry {

    private String name;
    private double cantitate;
    private double ppu;
    /**
     * Stored as given by setValoare; no method here derives it from cantitate and ppu, so callers
     * keep the three consistent.
     */
    private double valoare;
    private int idRestProduct;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCantitate() {
        return cantitate;
    }

    public void setCantitate(double cantitate) {
        this.cantitate = cantitate;
    }

    public double getPpu() {
        return ppu;
    }

    public void setPpu(double ppu) {
        this.ppu = ppu;
    }

    public double getValoare() {
        return valoare;
    }

    public void setValoare(double valoare) {
        this.valoare = valoare;
    }

    public int getIdRestProduct() {
        return idRestProduct;
    }

    public void setIdRestProduct(int idRestProduct) {
        this.idRestProduct = idRestProduct;
    }
}
