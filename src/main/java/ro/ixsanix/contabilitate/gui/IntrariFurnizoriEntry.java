package ro.ixsanix.contabilitate.gui;

import java.util.Date;

import ro.ixsanix.utils.Utils;

/**
 * One supplier invoice row pairing the supplier's values with the sale-side values and the markup.
 */
public class IntrariFurnizoriEntry {
    
    private String factura;
    /**
     * Holds the date as display text, separate from the Date kept in the date field.
     */
    private String data;
    private String furnizor;
    private String cui;
    
    private double valFurnizor;
    private double tvaFurnizor;
    private double totalFurnizor;
    private double adaos;
    private double valVz;
    private double tvaVz;
    /**
     * Boxed so a missing rate can be told apart from a zero rate.
     */
    private Double cotaTvaFurnizor;
    private Double cotaTvaVz;
   

    private int idFurnizor;
    private Date date;

    /**
     * @return the cui
     */
    public String getCui() {
        return cui;
    }

    /**
     * @param cui the cui to set
     */
    public void setCui(String cui) {
        this.cui = cui;
    }

    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * @return the idFurnizor
     */
    public int getIdFurnizor() {
        return idFurnizor;
    }

    /**
     * @param idFurnizor the idFurnizor to set
     */
    public void setIdFurnizor(int idFurnizor) {
        this.idFurnizor = idFurnizor;
    }

    /**
     * @return the furnizor
     */
    public String getFurnizor() {
        return furnizor;
    }

    /**
     * @param furnizor the furnizor to set
     */
    public void setFurnizor(String furnizor) {
        this.furnizor = furnizor;
    }

    /**
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * @return the adaos
     */
    public double getAdaos() {
        return adaos;
    }

    /**
     * @param adaos the adaos to set
     */
    public void setAdaos(double adaos) {
        this.adaos = adaos;
    }

    /**
     * @return the factura
     */
    public String getFactura() {
        return factura;
    }

    /**
     * @param factura the factura to set
     */
    public void setFactura(String factura) {
        this.factura = factura;
    }

    /**
     * @return the totalFurnizor
     */
    public double getTotalFurnizor() {
        return totalFurnizor;
    }

    /**
     * @param totalFurnizor the totalFurnizor to set
     */
    public void setTotalFurnizor(double totalFurnizor) {
        this.totalFurnizor = totalFurnizor;
    }

    /**
     * @return the tvaFurnizor
     */
    public double getTvaFurnizor() {
        return tvaFurnizor;
    }

    /**
     * @param tvaFurnizor the tvaFurnizor to set
     */
    public void setTvaFurnizor(double tvaFurnizor) {
        this.tvaFurnizor = tvaFurnizor;
    }

    /**
     * @return the tvaVz
     */
    public double getTvaVz() {
        return tvaVz;
    }

    /**
     * @param tvaVz the tvaVz to set
     */
    public void setTvaVz(double tvaVz) {
        this.tvaVz = tvaVz;
    }

    /**
     * @return the valFurnizor
     */
    public double getValFurnizor() {
        return valFurnizor;
    }

    /**
     * @param valFurnizor the valFurnizor to set
     */
    public void setValFurnizor(double valFurnizor) {
        this.valFurnizor = valFurnizor;
    }

    /**
     * @return the valVz
     */
    public double getValVz() {
        return valVz;
    }

    /**
     * @param valVz the valVz to set
     */
    public void setValVz(double valVz) {
        this.valVz = valVz;
    }
    
    /**
     * Shows "-" when no supplier VAT rate was set.
     */
    public String getCotaTvaFurnizorPretty() {
        if(cotaTvaFurnizor != null)
            return Utils.getString2Decimals(cotaTvaFurnizor);
        
        return "-";
    }

    public void setCotaTvaFurnizor(Double cotaTvaFurnizor) {
        this.cotaTvaFurnizor = cotaTvaFurnizor;
    }
    
    public void setCotaTvaVz(Double cotaTvaVz) {
        this.cotaTvaVz = cotaTvaVz;
    }

    /**
     * Shows "-" when no sale VAT rate was set.
     */
    public String getCotaTvaVzPretty() {
        if(cotaTvaVz != null)
            return Utils.getString2Decimals(cotaTvaVz);
        
        return "-";
    }
    
}
