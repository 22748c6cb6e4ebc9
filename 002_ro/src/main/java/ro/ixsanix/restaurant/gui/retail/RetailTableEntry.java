/*
 * Plain data holder with get/set pairs for name, cantitate, ppu, valoare and idRestProduct. No
 * setter computes or checks anything, so valoare matches cantitate and ppu only if callers set all
 * three.
 */
package ro.ixsanix.restaurant.gui.retail;

public class RetailTableEntry {
    private String name;
    private float cantitate;
    private float ppu;
    private float valoare;
    private int idRestProduct;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getCantitate() {
        return cantitate;
    }

    public void setCantitate(float cantitate) {
        this.cantitate = cantitate;
    }

    public float getPpu() {
        return ppu;
    }

    public void setPpu(float ppu) {
        this.ppu = ppu;
    }

    public float getValoare() {
        return valoare;
    }

    public void setValoare(float valoare) {
        this.valoare = valoare;
    }

    public int getIdRestProduct() {
        return idRestProduct;
    }

    /**
     * The parameter named idProduct is stored in idRestProduct and returned unchanged by
     * getIdRestProduct.
     */
    public void setIdRestProduct(int idProduct) {
        this.idRestProduct = idProduct;
    }
}
