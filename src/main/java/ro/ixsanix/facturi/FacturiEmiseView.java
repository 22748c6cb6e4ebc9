/*
 * Holds one issued invoice's row data: identity, client name and tax code, series and numbers,
 * issue and due timestamps, status code, net, VAT and grand totals, and the related order ids.
 * Every field is set through its setter and returned as stored, with no checks. The only derived
 * value is the series-and-number string built from serie and numarIntern.
 */
package ro.ixsanix.facturi;

import java.sql.Timestamp;
import java.util.Vector;

public class FacturiEmiseView {

    /**
     * Numeric key of the invoice; it stays 0 until setIdFactura is called.
     */
    private int idFactura;
    private String client;
    private String serie;
    private Timestamp data;
    /**
     * The three amounts are stored separately; nothing here keeps totalGeneral equal to total plus
     * tva.
     */
    private double total;
    private double tva;
    private double totalGeneral;
    private int idClient;
    private String cui;

    private int statusFactura;
    private Timestamp scadenta;
    /**
     * Raw Vector of order ids; the getter returns and the setter keeps this same instance, so
     * changes a caller makes through either reference show up here.
     */
    private Vector orderIds;
    private String numarTipizat;
    private String numarAuto;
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
     * Joins the series text and the internal number by string concatenation: serie "AB" with
     * numarIntern 15 gives "AB15", and a null serie gives "null15"; numarTipizat and numarAuto
     * play no part.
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


    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTva() {
        return tva;
    }

    public void setTva(double tva) {
        this.tva = tva;
    }

    public double getTotalGeneral() {
        return totalGeneral;
    }

    public void setTotalGeneral(double totalGeneral) {
        this.totalGeneral = totalGeneral;
    }
}
