/*
 * Holds one payment row: the ospatarMasa, modPlata and detalii strings, a float suma, order and
 * client ids, and a java.util.Date. Each is exposed through a plain getter and setter.
 */
package ro.ixsanix.restaurant.base;

import java.util.Date;

public class MonetarView {
    
    private String ospatarMasa;
    private String modPlata;
    private String detalii;

    public int getIdClient() {
        return idClient;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    public int getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public String getDetalii() {
        return detalii;
    }

    public void setDetalii(String detalii) {
        this.detalii = detalii;
    }
    private float suma;
    /**
     * idOrder and idClient stay 0 until their setters run.
     */
    private int idOrder;
    private int idClient;
    /**
     * Date is mutable and getData returns the stored reference, so changing the returned Date
     * changes this object's value too.
     */
    private Date data;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getOspatarMasa() {
        return ospatarMasa;
    }

    public void setOspatarMasa(String ospatarMasa) {
        this.ospatarMasa = ospatarMasa;
    }

    public float getSuma() {
        return suma;
    }

    public void setSuma(float suma) {
        this.suma = suma;
    }

    public String getModPlata() {
        return modPlata;
    }

    public void setModPlata(String modPlata) {
        this.modPlata = modPlata;
    }
}
