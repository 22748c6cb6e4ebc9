/*
 * Mutable record linking a numarNir and three float totals to an idFactura, with a status flag.
 * ContaPrint.makeFoFile reads numarNir from it and prints nothing for values of 0 or below.
 */
package ro.ixsanix.contabilitate;

import ro.ixsanix.utils.ExportedByXml;

public class Nir implements ExportedByXml {
    /**
     * Values for status; nothing in this class restricts status to them.
     */
    public static final int OPEN = 0;
    public static final int CLOSED = 1;
    
    private int id;
    private int status;
    private int idFactura;
    private int numarNir;
    private float total;
    private float totalTva;
    private float totalGeneral;

    /**
     * Fields stay at 0, so a default instance has status OPEN and numarNir 0.
     */
    public Nir() {
    }

    /**
     * status is the last argument, after the three totals.
     */
    public Nir(int id, int idFactura, int numarNir, float total, float totalTva, float totalGeneral, int status) {
        this.id = id;
        this.idFactura = idFactura;
        this.numarNir = numarNir;
        this.total = total;
        this.totalTva = totalTva;
        this.totalGeneral = totalGeneral;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getNumarNir() {
        return numarNir;
    }

    public void setNumarNir(int numarNir) {
        this.numarNir = numarNir;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getTotalGeneral() {
        return totalGeneral;
    }

    public void setTotalGeneral(float totalGeneral) {
        this.totalGeneral = totalGeneral;
    }

    public float getTotalTva() {
        return totalTva;
    }

    public void setTotalTva(float totalTva) {
        this.totalTva = totalTva;
    }
}
