/*
 * Holds one row of the report. The start and stop timestamps, set through settS and settE, are
 * turned by computePerioada into display text that includes a day count. perioada has no setter,
 * so it stays null until computePerioada runs, and both timestamps must be set before that call.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Timestamp;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;

public class CazariReportBean {

    private String nume;

    private String adresa;
    
    private String act;

    private String camera;
    
    /**
     * Written only by computePerioada.
     */
    private String perioada;
    
    private int idClient;

    private int idCalendar;

    private int idTable;

    private int idOrder;
    
    private float tarif;
    
    private Timestamp startTime;
    
    private Timestamp stopTime;
    
    

    public CazariReportBean() {
        super();
    }

    /**
     * @return the tarif
     */
    public float getTarif() {
        return tarif;
    }

    /**
     * @param tarif the tarif to set
     */
    public void setTarif(float tarif) {
        this.tarif = tarif;
    }

    /**
     * @return the idOrder
     */
    public int getIdOrder() {
        return idOrder;
    }

    /**
     * @param idOrder the idOrder to set
     */
    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    /**
     * @return the idTable
     */
    public int getIdTable() {
        return idTable;
    }

    /**
     * @param idTable
     *            the idTable to set
     */
    public void setIdTable(int idTable) {
        this.idTable = idTable;
    }

    /**
     * @return the idCalendar
     */
    public int getIdCalendar() {
        return idCalendar;
    }

    /**
     * @param idCalendar
     *            the idCalendar to set
     */
    public void setIdCalendar(int idCalendar) {
        this.idCalendar = idCalendar;
    }

    /**
     * @return the idClient
     */
    public int getIdClient() {
        return idClient;
    }

    /**
     * @param idClient
     *            the idClient to set
     */
    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    public String getNume() {
        return nume;
    }

    public void setNume(String name) {
        this.nume = name;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public String getPerioada() {
        return perioada;
    }
    
    public void computePerioada() {
        // If either timestamp is still null when this runs, the calls here or getTime below throw
        // NullPointerException.
        String start = Formatters.DATE_FORMAT_RO.format(startTime);
        String stop = Formatters.DATE_FORMAT_RO.format(stopTime);
        
        // The difference in milliseconds, plus 2, goes to DateUtils.getNrZileForDiff. For example,
        // timestamps exactly 48 hours apart give 172800000 + 2 = 172800002.
        long diff = (stopTime.getTime() - startTime.getTime()) + 2;
        
        int nrZile = DateUtils.getNrZileForDiff(diff);
        
        // Produces "start - stop (n)", where both dates use DATE_FORMAT_RO and n is the computed
        // day count.
        perioada = start + " - " + stop + " " + "(" + nrZile + ")";
    }

    /**
     * @param stopTime the stopTime to set
     */
    public void settE(Timestamp stopTime) {
        // This is the stop timestamp, which computePerioada reads as the end of the period.
        this.stopTime = stopTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void settS(Timestamp startTime) {
        // This is the start timestamp, which computePerioada reads as the beginning of the period.
        this.startTime = startTime;
    }
    
    
}
