/*
 * Holds one line of a detailed report: a timestamp, room and name strings, a payment type and
 * service, several ids, a status, a VAT rate and a sum. No value is computed from another. The
 * payment type id starts at -1, and the payment type name is never returned as null.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Timestamp;

public class RaportDetaliatBean {
    
    private Timestamp data;
    private String camera;
    private String nume;
    private String tipPlata;
    private String serviciu;
    
    /**
     * Starts at -1 rather than Java's default 0, so a line whose payment type was never set reads
     * -1.
     */
    private int idTipPlata=-1;
    private int idProdus;
    private int idTable;
    private int idCazat;
    private int idFirma;
    private int status;
    
    /**
     * cotaTva and suma are stored independently. Nothing here derives one from the other.
     */
    private double cotaTva;
    private double suma;
    
    public int getIdCazat() {
        return idCazat;
    }
    
    public void setIdCazat(int idCazat) {
        this.idCazat = idCazat;
    }
    
    public int getIdFirma() {
        return idFirma;
    }
    
    public void setIdFirma(int idFirma) {
        this.idFirma = idFirma;
    }
    
    public String getCamera() {
        return camera;
    }
    
    public void setCamera(String camera) {
        this.camera = camera;
    }
    
    public Timestamp getData() {
        return data;
    }
    
    public void setData(Timestamp data) {
        this.data = data;
    }
    
    public int getIdProdus() {
        return idProdus;
    }
    
    public void setIdProdus(int idProdus) {
        this.idProdus = idProdus;
    }
    
    public int getIdTable() {
        return idTable;
    }
    
    public void setIdTable(int idTable) {
        this.idTable = idTable;
    }
    
    public int getIdTipPlata() {
        return idTipPlata;
    }
    
    public void setIdTipPlata(int idTipPlata) {
        this.idTipPlata = idTipPlata;
    }
    
    public String getNume() {
        return nume;
    }
    
    public void setNume(String nume) {
        this.nume = nume;
    }
    
    public String getServiciu() {
        return serviciu;
    }
    
    public void setServiciu(String serviciu) {
        this.serviciu = serviciu;
    }
    
    public double getSuma() {
        return suma;
    }
    
    public void setSuma(double suma) {
        this.suma = suma;
    }
    
    /**
     * The empty-string concatenation turns a null field into the text "null", so callers always
     * get a String.
     */
    public String getTipPlata() {
        return tipPlata+"";
    }
    
    public void setTipPlata(String tipPlata) {
        this.tipPlata = tipPlata;
    }
    
    public double getCotaTva() {
        return cotaTva;
    }
    
    public void setCotaTva(double cotaTva) {
        this.cotaTva = cotaTva;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
}
