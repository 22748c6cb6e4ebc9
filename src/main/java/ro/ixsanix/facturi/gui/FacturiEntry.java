/*
 * Holds one invoice row for listing: id, client name, invoice number and date kept as text,
 * details, value and a paid amount. The constructor fills every field except plata, which stays
 * 0.0 until setPlata is called.
 */
package ro.ixsanix.facturi.gui;

public class FacturiEntry {

    private int idFactura;
    private String client;
    /**
     * The invoice number and date are plain strings, so no format or ordering is enforced here.
     */
    private String numarFactura;
    private String data;
    private String detalii;
    private double plata;
    private double valoare;

    public FacturiEntry(int idFactura, String client, String numarFactura, double valoare, String data, String detalii) {
        this.idFactura = idFactura;
        this.client = client;
        this.numarFactura = numarFactura;
        this.valoare = valoare;
        this.data = data;
        this.detalii = detalii;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIdFactura() {
        return idFactura;
    }

    public void setIdFactura(int idFactura) {
        this.idFactura = idFactura;
    }

    public String getNumarFactura() {
        return numarFactura;
    }

    public void setNumarFactura(String numarFactura) {
        this.numarFactura = numarFactura;
    }

    public double getValoare() {
        return valoare;
    }

    public void setValoare(double valoare) {
        this.valoare = valoare;
    }

    public double getPlata() {
        return plata;
    }

    public void setPlata(double plata) {
        this.plata = plata;
    }

    /**
     * Joins the date text and the value with a space. A value of 100 prints as 100.0 because it is
     * a double, and a null date prints as null.
     */
    @Override
    public String toString() {
        return data +" "+valoare;
    }


    public String getDetalii() {
        return detalii;
    }

    public void setDetalii(String detalii) {
        this.detalii = detalii;
    }
}
