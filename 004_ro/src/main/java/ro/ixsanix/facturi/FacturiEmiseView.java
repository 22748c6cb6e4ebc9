/*
 * Mutable holder for one record's display values: names, identifiers, a status code, two
 * timestamps, three amounts and a list of order ids, all filled through setters and read through
 * getters. No setter validates or derives anything, so the values agree with each other only as
 * far as the caller sets them. getSerieNumar is the one value computed rather than stored.
 */
package ro.ixsanix.facturi;

import java.sql.Timestamp;
import java.util.Vector;

public class FacturiEmiseView {

    private String client;
    private String serie;
    private String cui;
    /**
     * Plain float fields. Nothing here checks that totalGeneral equals total plus tva, so callers
     * must set all three themselves.
     */
    private float total;
    private float tva;
    private float totalGeneral;
    private int idFactura;
    private int idClient;
    private int statusFactura;
    private Timestamp data;
    private Timestamp scadenta;
    /**
     * Raw Vector with no element type. setOrderIds stores the caller's reference, so later changes
     * to that Vector show through getOrderIds.
     */
    private Vector orderIds;
    private String numarTipizat;
    private String numarAuto;

    /**
     * Defaults to 0 until set, and getSerieNumar then appends that 0.
     */
    private int numarIntern;
    private int idSocietateaNoastra;

    public int getIdSocietateaNoastra() {
        return idSocietateaNoastra;
    }

    public void setIdSocietateaNoastra(int idSocietateaNoastra) {
        this.idSocietateaNoastra = idSocietateaNoastra;
    }

    public String getCui() {
        return cui;
    }

    public void setCui(String cui) {
        this.cui = cui;
    }

    public String getNumarAuto() {
        return numarAuto;
    }

    public void setNumarAuto(String numarAuto) {
        this.numarAuto = numarAuto;
    }

    public int getNumarIntern() {
        return numarIntern;
    }

    public void setNumarIntern(int numarIntern) {
        this.numarIntern = numarIntern;
    }

    public String getNumarTipizat() {
        return numarTipizat;
    }

    public void setNumarTipizat(String numarTipizat) {
        this.numarTipizat = numarTipizat;
    }

    public Vector getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(Vector orderIds) {
        this.orderIds = orderIds;
    }

    public Timestamp getScadenta() {
        return scadenta;
    }

    public void setScadenta(Timestamp scadenta) {
        this.scadenta = scadenta;
    }

    public int getStatusFactura() {
        return statusFactura;
    }

    public void setStatusFactura(int statusFactura) {
        this.statusFactura = statusFactura;
    }

    public Timestamp getData() {
        return data;
    }

    public void setData(Timestamp data) {
        this.data = data;
    }

    public int getIdClient() {
        return idClient;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    public int getIdFactura() {
        return idFactura;
    }

    public void setIdFactura(int idFactura) {
        this.idFactura = idFactura;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    /**
     * Joins serie and numarIntern by string concatenation with no separator. For example, serie
     * "AB" and numarIntern 42 give "AB42", and a null serie gives "null42".
     */
    public String getSerieNumar() {
        return serie + numarIntern;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getTva() {
        return tva;
    }

    public void setTva(float tva) {
        this.tva = tva;
    }

    public float getTotalGeneral() {
        return totalGeneral;
    }

    public void setTotalGeneral(float totalGeneral) {
        this.totalGeneral = totalGeneral;
    }

}
