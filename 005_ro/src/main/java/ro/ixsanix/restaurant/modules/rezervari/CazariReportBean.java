/*
 * Carries one line of a cazari report: client name, address, act, long and short room names, ids,
 * tariff and a virtuala flag. The period text is never set directly. settS and settE store the
 * start and end timestamps, and computePerioada turns them into perioada. getPerioada returns that
 * value and gives null until computePerioada has run.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Timestamp;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;

public class CazariReportBean {
    
    /**
     * Start and end of the stay; only computePerioada reads them, and no getter exposes them.
     */
    private Timestamp tS;
    private Timestamp tE;
    
    private String nume;
    private String adresa;
    private String act;
    private String cameraLong;
    private String cameraShort;
    private String perioada;
    
    private int idClient;
    private int idCalendar;
    private int idTable;
    private int idOrder;
    
    private double tarif;
    
    private boolean virtuala;
    
    
    public double getTarif() {
        return tarif;
    }

    
    public void setTarif(double tarif) {
        this.tarif = tarif;
    }

    public int getIdOrder() {
        return idOrder;
    }
    
    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }
    
    public int getIdTable() {
        return idTable;
    }
    
    public void setIdTable(int idTable) {
        this.idTable = idTable;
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
    
    public String getNume() {
        return nume;
    }
    
    public void setNume(String nume) {
        this.nume = nume;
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
    
    public String getCameraLong() {
        return cameraLong;
    }
    
    public void setCameraLong(String cameraLong) {
        this.cameraLong = cameraLong;
    }
    
    public String getPerioada() {
        return perioada;
    }
    /**
     * Builds "start - end (days)": both dates go through DATE_FORMAT_RO, and the day count comes
     * from DateUtils.getNrZileForDiff applied to the millisecond difference plus 2. Both
     * timestamps must be set first, since getTime on a null tE or tS throws NullPointerException.
     * The result is not refreshed when the timestamps change later.
     */
    public void computePerioada(){
        String s1=Formatters.DATE_FORMAT_RO.format(tS);
        String s2=Formatters.DATE_FORMAT_RO.format(tE);
        int nrZile=DateUtils.getNrZileForDiff(tE.getTime()-tS.getTime()+2);
        this.perioada=s1+" - "+s2+" ("+nrZile+")";
    }
    public void settE(Timestamp tE) {
        this.tE = tE;
    }
    public void settS(Timestamp tS) {
        this.tS = tS;
    }
    
    public String getCameraShort() {
        return cameraShort;
    }
    
    public void setCameraShort(String cameraShort) {
        this.cameraShort = cameraShort;
    }
    
    public boolean isVirtuala() {
        return virtuala;
    }
    
    public void setVirtuala(boolean virtuala) {
        this.virtuala = virtuala;
    }
    
}
