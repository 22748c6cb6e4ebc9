/*
 * Mutable record of one factura line. It holds the ids of the factura, product, unit, tva and lot,
 * plus a quantity, a ppuc, and display strings for the unit and product.
 */
package ro.ixsanix.contabilitate;

public class FacturaEntry {
    private int id;
    private int idFactura;
    private int idProduct;

    private int idUnit;
    private int idTva;
    private int idLot;

    private double cantitate;
    private double ppuc;

    private String unit;
    private String product;

    /**
     * Positional callers must follow this argument order, which differs from the field order: id,
     * idFactura, idUnit, unit, idProduct, product, cantitate, ppuc, idTva, idLot.
     */
    public FacturaEntry(
            int id, int idFactura,
            int idUnit,
            String unit,
            int idProduct,
            String product,

            double cantitate,
            double ppuc, int idTva, int idLot
    ) {
        this.id = id;
        this.idFactura = idFactura;
        this.idUnit = idUnit;
        this.unit = unit;
        this.idProduct = idProduct;
        this.product = product;
        this.cantitate = cantitate;
        this.ppuc = ppuc;
        this.idTva = idTva;
        this.idLot = idLot;
    }

    /**
     * idUnit, unit and product have no setters, so they keep the constructor values.
     */
    public int getIdUnit() {
        return idUnit;
    }

    public String getProduct() {
        return product;
    }

    public String getUnit() {
        return unit;
    }

    public double getCantitate() {
        return cantitate;
    }

    public void setCantitate(double cantitate) {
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

    public double getPpuc() {
        return ppuc;
    }

    public void setPpuc(double ppuc) {
        this.ppuc = ppuc;
    }

    public int getIdProduct() {
        return idProduct;
    }

    /**
     * The parameter is named idIngredient but is stored in idProduct.
     */
    public void setIdProduct(int idIngredient) {
        this.idProduct = idIngredient;
    }

    public int getIdTva() {
        return idTva;
    }

    public void setIdTva(int idTva) {
        this.idTva = idTva;
    }

    public int getIdLot() {
        return idLot;
    }

    public void setIdLot(int idLot) {
        this.idLot = idLot;
    }
}
