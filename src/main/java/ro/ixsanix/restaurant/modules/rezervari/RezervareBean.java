/*
 * Holds one reservation: ids for calendar, order, table, client, agency, product, promotion, sex
 * and group, plus start and stop timestamps, the rate, the advance, three flags, the room name and
 * the details text. Identity depends only on idCalendar, because equals and hashCode use nothing
 * else. toString returns the room name, so wherever the bean is shown as text, that name appears.
 * AvansStornatInterface receives beans of this type.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Timestamp;

public class RezervareBean {
    
    private int idCalendar;
    private int idOrder;
    private int idTable;
    private int idClient;
    private int idAgentie;
    private int idProduct;
    private int idPromo;
    private int idSex;
    private int status;
    private int numarPersoane;
    private int idGrup;

    
    private Timestamp start;
    private Timestamp stop;
    
    private double tarif;
    private double avans;
    
    private boolean tarifBlocat;
    private boolean stornatAvansFactura;
    private boolean stornatAvansBF;
    private String numeCamera;
    /**
     * Starts as an empty string, so the getter returns "" until something else is set. The setter
     * still accepts null.
     */
    private String detaliiRezervare="";
    
    public String getDetaliiRezervare() {
        return detaliiRezervare;
    }
    
    public void setDetaliiRezervare(String detaliiRezervare) {
        this.detaliiRezervare = detaliiRezervare;
    }
    
    public String getNumeCamera() {
        return numeCamera;
    }
    
    public void setNumeCamera(String numeCamera) {
        this.numeCamera = numeCamera;
    }
    
    public boolean isTarifBlocat() {
        return tarifBlocat;
    }
    
    public void setTarifBlocat(boolean tarifBlocat) {
        this.tarifBlocat = tarifBlocat;
    }
    
    public double getTarif() {
        return tarif;
    }
    
    public void setTarif(double tarif) {
        this.tarif = tarif;
    }
    
    public int getIdGrup() {
        return idGrup;
    }
    
    public void setIdGrup(int idGrup) {
        this.idGrup = idGrup;
    }
    
    public int getNumarPersoane() {
        return numarPersoane;
    }
    
    public void setNumarPersoane(int numarPersoane) {
        this.numarPersoane = numarPersoane;
    }
    
    public int getIdAgentie() {
        return idAgentie;
    }
    
    public void setIdAgentie(int idAgentie) {
        this.idAgentie = idAgentie;
    }
    
    public int getIdCalendar() {
        return idCalendar;
    }

    public void setIdCalendar(int idCalendar) {
        this.idCalendar = idCalendar;
    }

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

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public int getIdPromo() {
        return idPromo;
    }

    public void setIdPromo(int idPromo) {
        this.idPromo = idPromo;
    }

    public int getIdSex() {
        return idSex;
    }

    public void setIdSex(int idSex) {
        this.idSex = idSex;
    }

    public int getIdTable() {
        return idTable;
    }

    public void setIdTable(int idTable) {
        this.idTable = idTable;
    }

    public Timestamp getStart() {
        return start;
    }

    public void setStart(Timestamp start) {
        this.start = start;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Timestamp getStop() {
        return stop;
    }

    public void setStop(Timestamp stop) {
        this.stop = stop;
    }

    /**
     * Two beans are equal when they have the same class and the same idCalendar. For example, two
     * beans with idCalendar 5 and different rooms are equal, so a HashSet keeps only one of them.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance is never equal to a RezervareBean,
        // even when the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        final RezervareBean that = (RezervareBean) o;

        // No other field is compared, so rate, dates or status may differ between equal beans.
        if (idCalendar != that.idCalendar) return false;

        return true;
    }

    /**
     * Consistent with equals because both use only idCalendar. Changing idCalendar while the bean
     * is inside a hash-based collection makes it unreachable there.
     */
    public int hashCode() {
        return idCalendar;
    }
    /**
     * Returns the room name as is, which is null until setNumeCamera is called.
     */
    public String toString(){
        return numeCamera;
    }
    public double getAvans() {
        return avans;
    }
    public void setAvans(double avans) {
        this.avans = avans;
    }
    public boolean isStornatAvansFactura() {
        return stornatAvansFactura;
    }
    public void setStornatAvansFactura(boolean stornatAvansFactura) {
        this.stornatAvansFactura = stornatAvansFactura;
    }
    public boolean isStornatAvansBF() {
        return stornatAvansBF;
    }
    public void setStornatAvansBF(boolean stornatAvansBF) {
        this.stornatAvansBF = stornatAvansBF;
    }
    
    
    
    
}
