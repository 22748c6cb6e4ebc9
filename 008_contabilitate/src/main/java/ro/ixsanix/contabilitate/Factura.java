/*
 * Mutable record with the ids idFurnizor, idTva and idTipCheltuiala, a serieFactura, an auto
 * value, three float totals, a transferBased flag and a dateadd timestamp. The full constructor
 * sets everything except the totals, which stay 0 until their setters run; ContaPrint.makeFoFile
 * reads the series, totals, date and auto value when filling templates.
 */
package ro.ixsanix.contabilitate;

import java.sql.Timestamp;

import ro.ixsanix.utils.ExportedByXml;

public class Factura implements ExportedByXml {
    private int id;
    private int idFurnizor;
    private int idTva;
    /**
     * -1 applies only when the no-argument constructor is used; the full constructor always
     * overwrites it with its argument.
     */
    private int idTipCheltuiala = -1;
    private String serieFactura;
    private String auto;
    private float total;
    private float totalTva;
    private float totalGeneral;
    private boolean transferBased;
    private Timestamp dateadd;

    public Factura() {
    }

    /**
     * Argument order differs from field order: dateadd comes before idTva, and idTipCheltuiala is
     * last.
     */
    public Factura(int id, int idFurnizor, String serieFactura, Timestamp dateadd, int idTva, String auto, boolean transferBased, int idTipCheltuiala) {
        this.id = id;
        this.idFurnizor = idFurnizor;
        this.serieFactura = serieFactura;
        this.idTva = idTva;
        this.auto = auto;
        this.dateadd = dateadd;
        this.transferBased = transferBased;
        this.idTipCheltuiala = idTipCheltuiala;
    }

    public int getIdTipCheltuiala() {
        return idTipCheltuiala;
    }

    public void setIdTipCheltuiala(int idTipCheltuiala) {
        this.idTipCheltuiala = idTipCheltuiala;
    }

    public boolean isTransferBased() {
        return transferBased;
    }

    public void setTransferBased(boolean transferBased) {
        this.transferBased = transferBased;
    }

    public Timestamp getDateadd() {
        return dateadd;
    }

    public void setDateadd(Timestamp dateadd) {
        this.dateadd = dateadd;
    }

    /**
     * A null auto is reported as a run of spaces, so template substitution in ContaPrint never
     * receives null here.
     */
    public String getAuto() {
        if (auto == null)
            return "         ";
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdFurnizor() {
        return idFurnizor;
    }

    public void setIdFurnizor(int idFurnizor) {
        this.idFurnizor = idFurnizor;
    }

    public String getSerieFactura() {
        return serieFactura;
    }

    public void setSerieFactura(String serieFactura) {
        this.serieFactura = serieFactura;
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

    public int getIdTva() {
        return idTva;
    }

    public void setIdTva(int idTva) {
        this.idTva = idTva;
    }

    /**
     * toString returns the series alone, which is null if it was never set.
     */
    @Override
    public String toString() {
        return serieFactura;
    }
}
