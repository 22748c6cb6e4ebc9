/*
 * Mutable data holder for an invoice record, with its id, supplier id, series, due and added
 * timestamps, three totals and an order type, marked as ExportedByXml. The full constructor fills
 * the identifying and date fields, while the three totals and comandaType are set only through
 * their setters. The getters return fields as stored, except getAuto, which replaces null with
 * blanks, and toString, which shows only the series.
 */
package ro.ixsanix.contabilitate;

import java.sql.Timestamp;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.ExportedByXml;

public class Factura implements ExportedByXml {

    private int id;
    private int idFurnizor;
    /**
     * Default of -1 survives only with the no-argument constructor, since the full constructor
     * always overwrites it.
     */
    private int idTipCheltuiala = -1;
    private String serieFactura;

    /**
     * May be null; getAuto replaces null with a blank string on read.
     */
    private  String auto;

    /**
     * No constructor sets the three totals, so they stay 0.0 until setTotal, setTotalTva or
     * setTotalGeneral is called.
     */
    private double total;
    private double totalTva;
    private double totalGeneral;

    private boolean transferBased;
    private Timestamp dateadd;
    private Timestamp dataScadenta;// data la care trebuie platita factura.

    /**
     * Same rule as idTipCheltuiala: -1 remains only when the no-argument constructor is used and
     * the setter is never called.
     */
    private int idSocietateProprie = -1;

    private int tipFactura;

    /**
     * Null until setComandaType is called, because neither constructor assigns it.
     */
    private StockLogic.COMANDA_TYPE comandaType;

    public Factura() {
    }

    /**
     * Assigns every field except total, totalTva, totalGeneral and comandaType.
     */
    public Factura(int id, int idFurnizor, String serieFactura,
                   Timestamp dateadd, String auto,
                   boolean transferBased,
                   int idTipCheltuiala, int idSocietateProprie,int tipFactura,
                   Timestamp dataScadenta) {
        this.id = id;
        this.idFurnizor = idFurnizor;
        this.serieFactura = serieFactura;
        this.auto = auto;
        this.dateadd = dateadd;
        this.transferBased = transferBased;
        this.idTipCheltuiala = idTipCheltuiala;
        this.idSocietateProprie = idSocietateProprie;
        this.tipFactura = tipFactura;
        this.dataScadenta = dataScadenta;
    }

    public int getIdSocietateProprie() {
        return idSocietateProprie;
    }

    public void setIdSocietateProprie(int idSocietateProprie) {
        this.idSocietateProprie = idSocietateProprie;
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
     * Never returns null: for example, a fresh Factura() yields a string of nine spaces, so
     * callers can format the value without a null check.
     */
    public String getAuto() {
        if (auto == null) {
            return "         ";
        } else {
            return auto;
        }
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

    /**
     * Returns the series alone, so the text form is null when no series was set.
     */
    @Override
    public String toString() {
        return serieFactura;
    }

    public int getTipFactura() {
        return tipFactura;
    }

    public void setTipFactura(int tipFactura) {
        this.tipFactura = tipFactura;
    }

    public StockLogic.COMANDA_TYPE getComandaType() {
        return comandaType;
    }

    public void setComandaType(StockLogic.COMANDA_TYPE comandaType) {
        this.comandaType = comandaType;
    }

    public Timestamp getDataScadenta() {
        return dataScadenta;
    }

    public void setDataScadenta(Timestamp dataScadenta) {
        this.dataScadenta = dataScadenta;
    }
}
