/*
 * Gathers everything about one cazare: ids, display names, money amounts, the tourist and company
 * clients, the start and stop dates, and some flags. Most members are plain accessors. Four
 * getters add stored amounts in pairs, and getPerioada formats the two dates into one string. The
 * status look is fetched lazily from RezervariLogic by status and then cached in the bean.
 * HotelCazariCellRenderer reads the bean to colour a table row and to build its tooltip.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Date;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;

/**
 * This is a wrapper in which I put together all data about a cazare.
 * 
 */
public class CazariBean {
    
    /**
     * HotelCazariCellRenderer shows the tooltip only when this is greater than zero.
     */
    private int idCalendar;
    private int idCamera;
    private int idClient;
    private int idSocietate;
    /**
     * Key used to fetch the cached look. Changing it after the look is loaded does not reload the
     * look.
     */
    private int status;
    private int idOrder;
    private int idTarif;
    private int nrPersoane;
    private int idGrup;
    
    /**
     * Shown as the first tooltip line in HotelCazariCellRenderer.
     */
    private String camera;
    private String servicii;
    private String tarifNume;
    
    
    /**
     * These amounts are only stored here. getTotalPlatit, getTotal, getTotalNeincasat and
     * getTotalNefacturat each add one cazare value to one servicii value.
     */
    private double avans;
    private double tarifValoare;
    private double totalCazare;
    private double totalServicii;
    private double cazarePlatita;
    private double serviciiPlatite;
    private double valoareServiciiNeincasate;
    private double valoareCazareNeincasata;
    private double valoareServiciiNefacturate;
    private double valoareCazareNefacturata;
    
    
    
    /**
     * The renderer uses its toString and contact data, and shows "-" when it is null.
     */
    private Client turist;
    private Client societate;
    /**
     * getPerioada formats both dates with no null check. The renderer checks each one and shows
     * "-" for a missing date.
     */
    private Date start;
    private Date stop;
    
    /**
     * Drives the black-on-white or white-on-black colouring of every column except column 2 in
     * HotelCazariCellRenderer.
     */
    private boolean selected;
    private boolean avansStornatDeja;
    private boolean avansStornatDejaBF;
    
    /**
     * Null until getLooks or getStatusNume first runs. After that, the same cell is returned for
     * the bean's lifetime.
     */
    private ListaCamereCell looks;
    
    public double getAvans() {
        return avans;
    }
    
    public void setAvans(double avans) {
        this.avans = avans;
    }
    public String getCamera() {
        return camera;
    }
    
    public void setCamera(String camera) {
        this.camera = camera;
    }
    
    public int getIdCalendar() {
        return idCalendar;
    }
    
    public void setIdCalendar(int idCalendar) {
        this.idCalendar = idCalendar;
    }
    
    public int getIdCamera() {
        return idCamera;
    }
    
    public void setIdCamera(int idCamera) {
        this.idCamera = idCamera;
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
    
    public int getIdSocietate() {
        return idSocietate;
    }
    
    public void setIdSocietate(int idSocietate) {
        this.idSocietate = idSocietate;
    }
    
    public double getCazarePlatita() {
        return cazarePlatita;
    }
    
    public void setCazarePlatita(double cazarePlatita) {
        this.cazarePlatita = cazarePlatita;
    }
    
    public String getServicii() {
        return servicii;
    }
    
    public void setServicii(String servicii) {
        this.servicii = servicii;
    }
    
    public Client getSocietate() {
        return societate;
    }
    
    public void setSocietate(Client societate) {
        this.societate = societate;
    }
    
    public Date getStart() {
        return start;
    }
    
    public void setStart(Date start) {
        this.start = start;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public Date getStop() {
        return stop;
    }
    
    public void setStop(Date stop) {
        this.stop = stop;
    }
    
    public Client getTurist() {
        return turist;
    }
    
    public void setTurist(Client turist) {
        this.turist = turist;
    }
    
    /**
     * Expects both start and stop to be set, since neither is checked for null before formatting.
     * The two formatted dates are joined with " - ".
     */
    public String getPerioada() {
        return Formatters.DATE_FORMAT_RO.format(start) + " - " + Formatters.DATE_FORMAT_RO.format(stop);
    }
    
    public int getIdTarif() {
        return idTarif;
    }
    
    public void setIdTarif(int idTarif) {
        this.idTarif = idTarif;
    }
    
    public double getTarifValoare() {
        return tarifValoare;
    }
    
    public void setTarifValoare(double tarifValoare) {
        this.tarifValoare = tarifValoare;
    }
    
    public String getTarifNume() {
        return tarifNume;
    }
    public void setTarifNume(String tarifNume) {
        this.tarifNume = tarifNume;
    }
    public double getValoareServiciiNeincasate() {
        return valoareServiciiNeincasate;
    }
    public void setValoareServiciiNeincasate(double valoareServiciiNeincasate) {
        this.valoareServiciiNeincasate = valoareServiciiNeincasate;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public double getServiciiPlatite() {
        return serviciiPlatite;
    }
    public void setServiciiPlatite(double serviciiPlatite) {
        this.serviciiPlatite = serviciiPlatite;
    }
    public double getTotalCazare() {
        return totalCazare;
    }
    public void setTotalCazare(double totalCazare) {
        this.totalCazare = totalCazare;
    }
    public double getTotalServicii() {
        return totalServicii;
    }
    public void setTotalServicii(double totalServicii) {
        this.totalServicii = totalServicii;
    }
    public double getValoareCazareNeincasata() {
        return valoareCazareNeincasata;
    }
    public void setValoareCazareNeincasata(double valoareCazareNeincasata) {
        this.valoareCazareNeincasata = valoareCazareNeincasata;
    }
    public double getValoareCazareNefacturata() {
        return valoareCazareNefacturata;
    }
    public void setValoareCazareNefacturata(double valoareCazareNefacturata) {
        this.valoareCazareNefacturata = valoareCazareNefacturata;
    }
    
    public double getValoareServiciiNefacturate() {
        return valoareServiciiNefacturate;
    }
    
    public void setValoareServiciiNefacturate(double valoareServiciiNefacturate) {
        this.valoareServiciiNefacturate = valoareServiciiNefacturate;
    }
    
    /**
     * For example, cazarePlatita 200 and serviciiPlatite 50 give 250.
     */
    public double getTotalPlatit() {
        return cazarePlatita + serviciiPlatite;
    }
    
    /**
     * For example, totalCazare 400 and totalServicii 75 give 475.
     */
    public double getTotal() {
        return totalCazare + totalServicii;
    }
    
    /**
     * Adds the unpaid cazare value to the unpaid services value, for example 120 + 30 = 150.
     */
    public double getTotalNeincasat() {
        return valoareCazareNeincasata + valoareServiciiNeincasate;
    }
    
    /**
     * Adds the uninvoiced cazare value to the uninvoiced services value, for example 0 + 45 = 45.
     */
    public double getTotalNefacturat() {
        return valoareCazareNefacturata + valoareServiciiNefacturate;
    }
    
    public int getNrPersoane() {
        return nrPersoane;
    }
    
    public void setNrPersoane(int nrPersoane) {
        this.nrPersoane = nrPersoane;
    }
    
    /**
     * Loads the look the same way getLooks does, then returns its status text.
     */
    public String getStatusNume() {
        // The look is fetched only on the first call. A later setStatus leaves the cached look and
        // its status text unchanged.
        if (looks == null) {
            RezervariLogic.getInstance();
            looks = RezervariLogic.getLooks(status);
        }
        return looks.getStatusString();
        
    }
    /**
     * HotelCazariCellRenderer takes the background and foreground of column 2 from this cell.
     */
    public ListaCamereCell getLooks() {
        if (looks == null) {
            RezervariLogic.getInstance();
            looks = RezervariLogic.getLooks(status);
        }
        return looks;
    }
    
    public int getIdGrup() {
        return idGrup;
    }
    
    public void setIdGrup(int idGrup) {
        this.idGrup = idGrup;
    }
    
    public boolean isAvansStornatDeja() {
        return avansStornatDeja;
    }
    
    public void setAvansStornatDeja(boolean avansStornatDeja) {
        this.avansStornatDeja = avansStornatDeja;
    }
    
    public boolean isAvansStornatDejaBF() {
        return avansStornatDejaBF;
    }
    
    public void setAvansStornatDejaBF(boolean avansStornatDejaBF) {
        this.avansStornatDejaBF = avansStornatDejaBF;
    }
    
}
