/*
 * Mutable record for a document numbered by numarNir, linked to an invoice through idFactura. It
 * holds three totals and an open or closed status, and is marked as ExportedByXml. Fields are read
 * and written through plain getters and setters, with no computation.
 */
package ro.ixsanix.contabilitate;

import ro.ixsanix.utils.ExportedByXml;

public class Nir implements ExportedByXml{
    /**
     * Status codes stored in the status field.
     */
    public static final int OPEN = 0;
    public static final int CLOSED = 1;

    private  int id;
    private  int idFactura;
    private  int status; // one of the OPEN,CLOSED CONSTANTS
    private  int numarNir;
    private  double total;
    private  double totalTva;
    private  double totalGeneral;

    /**
     * Leaves status at 0, which equals OPEN.
     */
    public Nir() {
    }

    /**
     * Status is the last argument, unlike its field order.
     */
    public Nir(int id, int idFactura, int numarNir,
               double total, double totalTva, double totalGeneral,int status) {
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

    /**
     * Stores any int as given; only OPEN and CLOSED are defined.
     */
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

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotalGeneral() {
        return totalGeneral;
    }

    public void setTotalGeneral(double totalGeneral) {
        this.totalGeneral = totalGeneral;
    }

    public double getTotalTva() {
        return totalTva;
    }

    public void setTotalTva(double totalTva) {
        this.totalTva = totalTva;
    }
}
