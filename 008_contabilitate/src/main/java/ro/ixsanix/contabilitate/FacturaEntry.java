/*
 * Holds one item line: the owning idFactura, product and unit ids with their labels, a quantity
 * and ppuc. Product, unit and idUnit have no setters, so they keep their constructed values.
 */
package ro.ixsanix.contabilitate;

public class FacturaEntry {
    private int id;
    private int idUnit;
    private int idFactura;
    private int idProduct;
    private float cantitate;
    private float ppuc;
    private String unit;
    private String product;

    /**
     * Argument order is id, idFactura, idUnit, unit, idProduct, product, cantitate, ppuc; each
     * label follows its id, unlike the field order.
     */
    public FacturaEntry(int id, int idFactura, int idUnit, String unit, int idProduct, String product, float cantitate, float ppuc) {
        this.id = id;
        this.idFactura = idFactura;
        this.idUnit = idUnit;
        this.unit = unit;
        this.idProduct = idProduct;
        this.product = product;
        this.cantitate = cantitate;
        this.ppuc = ppuc;
    }


    public int getIdUnit() {
        return idUnit;
    }

    public String getProduct() {
        return product;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * cantitate is a float and may be fractional; no range is checked.
     */
    public float getCantitate() {
        return cantitate;
    }

    public void setCantitate(float cantitate) {
        this.cantitate = cantitate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdFactura() {
        return idFactura;
    }

    public void setIdFactura(int idFactura) {
        this.idFactura = idFactura;
    }

    public float getPpuc() {
        return ppuc;
    }

    public void setPpuc(float ppuc) {
        this.ppuc = ppuc;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }
}
