/*
 * A mutable holder for one report row: client, date text, invoice number, two amounts and a vector
 * of detail items. Fields are null or 0 until their setters run, and nothing checks or derives any
 * value.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Vector;

public class ProfitReportPanelEntry {
    
    private String client;
    private String data;
    private String nrFactura;
    private double vzTva; 
    private double vzFrTva;
    /**
     * The vector is kept by reference. The getter returns the same instance, so changes made by
     * callers show through this entry.
     */
    private Vector detaliiMagazii;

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

    public String getNrFactura() {
        return nrFactura;
    }

    public void setNrFactura(String nrFactura) {
        this.nrFactura = nrFactura;
    }

    public double getVzTva() {
        return vzTva;
    }

    public void setVzTva(double vzTva) {
        this.vzTva = vzTva;
    }

    public double getVzFrTva() {
        return vzFrTva;
    }

    public void setVzFrTva(double vzFrTva) {
        this.vzFrTva = vzFrTva;
    }

    public Vector getDetaliiMagazii() {
        return detaliiMagazii;
    }

    public void setDetaliiMagazii(Vector detaliiMagazii) {
        this.detaliiMagazii = detaliiMagazii;
    }
    
    

}
