/*
 * Records one customer payment against an invoice: the customer id, invoice number, payment date
 * kept as text, and amount. The client name is not set by the constructor and stays null until
 * setClient is called. The customer id has no setter and is fixed at construction.
 */
package ro.ixsanix.contabilitate;

public class IncasariClientiEntry {
    private int idClient;
    private String client;
    private String numarFactura;
    private String dataPlata;
    private double suma;

    public IncasariClientiEntry(int idClient, String numarFactura, String dataPlata, double suma) {
        this.idClient = idClient;
        this.numarFactura = numarFactura;
        this.dataPlata = dataPlata;
        this.suma = suma;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public int getIdClient() {
        return idClient;
    }

    public String getNumarFactura() {
        return numarFactura;
    }

    public void setNumarFactura(String numarFactura) {
        this.numarFactura = numarFactura;
    }

    public String getDataPlata() {
        return dataPlata;
    }

    public void setDataPlata(String dataPlata) {
        this.dataPlata = dataPlata;
    }

    public double getSuma() {
        return suma;
    }

    public void setSuma(double suma) {
        this.suma = suma;
    }
}
