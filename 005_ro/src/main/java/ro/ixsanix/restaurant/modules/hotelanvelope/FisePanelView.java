/*
 * Holds one row of a record listing: ids, client and vehicle text, dates, counts and amounts. Only
 * getValoare does any work, combining the three amounts into one display string.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.sql.Timestamp;

import ro.ixsanix.utils.Utils;

public class FisePanelView {
    private int idFisa;
    private int idClient;
    private int idStatus;
    private String client;
    private String auto;
    /**
     * A text form of the date, set separately from data and never derived from it.
     */
    private String dataS;
    /**
     * Display text set independently of idStatus; nothing keeps the two in step.
     */
    private String status;
    /**
     * data and termen stay null until they are set.
     */
    private java.sql.Timestamp data;
    private java.sql.Timestamp termen;
    private int nrAnvelope;
    /**
     * A double, so fractional months can be stored.
     */
    private double nrLuniPlatite;
    private int nrKm;
    private double achitat;
    private double neachitat;
    private double totalDePlata;

    public java.sql.Timestamp getTermen() {
        return termen;
    }

    public void setTermen(java.sql.Timestamp termen) {
        this.termen = termen;
    }
    
    
    public int getNrKm() {
        return nrKm;
    }

    public void setNrKm(int nrKm) {
        this.nrKm = nrKm;
    }
    
    
    public double getNrLuniPlatite() {
        return nrLuniPlatite;
    }

    public void setNrLuniPlatite(double nrLuniPlatite) {
        this.nrLuniPlatite = nrLuniPlatite;
    }
    

    
    
    /**
     * Formats paid, unpaid and total, in that order, each with two decimals and separated by " /
     * "; nothing checks that paid plus unpaid equals the total.
     */
    public String getValoare() {
        return Utils.getString2Decimals(achitat) + " / " + Utils.getString2Decimals(neachitat) + " / " + Utils.getString2Decimals(totalDePlata);
    }

    public double getAchitat() {
        return achitat;
    }

    public void setAchitat(double achitat) {
        this.achitat = achitat;
    }

    public double getNeachitat() {
        return neachitat;
    }

    public void setNeachitat(double neachitat) {
        this.neachitat = neachitat;
    }

    
    
    
    public int getNrAnvelope() {
        return nrAnvelope;
    }

    public void setNrAnvelope(int nrAnvelope) {
        this.nrAnvelope = nrAnvelope;
    }
    
    

    public double getTotalDePlata() {
        return totalDePlata;
    }

    public void setTotalDePlata(double totalDePlata) {
        this.totalDePlata = totalDePlata;
    }
 
    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public java.sql.Timestamp getData() {
        return data;
    }

    public void setData(java.sql.Timestamp data) {
        this.data = data;
    }

    public String getDataS() {
        return dataS;
    }

    public void setDataS(String dataS) {
        this.dataS = dataS;
    }

    public int getIdClient() {
        return idClient;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    public int getIdFisa() {
        return idFisa;
    }

    public void setIdFisa(int idFisa) {
        this.idFisa = idFisa;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }   
    
}
