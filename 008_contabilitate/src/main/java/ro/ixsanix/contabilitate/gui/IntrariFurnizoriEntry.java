/*
 * Mutable holder for one row of the supplier-entries report, which IntrariFurnizoriReport reads
 * for its table, totals, print and Excel output through these getters and setters.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Date;

public class IntrariFurnizoriEntry {
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getIdFurnizor() {
        return idFurnizor;
    }

    public void setIdFurnizor(int i) {
        idFurnizor = i;
    }

    public String getFurnizor() {
        return furnizor;
    }

    public void setFurnizor(String s) {
        furnizor = s;
    }

    public String getData() {
        return data;
    }

    public void setData(String s) {
        data = s;
    }

    public float getAdaos() {
        return adaos;
    }

    public void setAdaos(float f) {
        adaos = f;
    }

    public String getFactura() {
        return factura;
    }

    public void setFactura(String s) {
        factura = s;
    }

    public float getTotalFurnizor() {
        return totalFurnizor;
    }

    public void setTotalFurnizor(float f) {
        totalFurnizor = f;
    }

    public float getTvaFurnizor() {
        return tvaFurnizor;
    }

    public void setTvaFurnizor(float f) {
        tvaFurnizor = f;
    }

    public float getTvaVz() {
        return tvaVz;
    }

    public void setTvaVz(float f) {
        tvaVz = f;
    }

    public float getValFurnizor() {
        return valFurnizor;
    }

    public void setValFurnizor(float f) {
        valFurnizor = f;
    }

    public float getValVz() {
        return valVz;
    }

    public void setValVz(float f) {
        valVz = f;
    }

    public IntrariFurnizoriEntry() {
    }

    private String factura;
    /**
     * Date as text; this string, not the Date field, is what the report's date column shows and
     * exports.
     */
    private String data;
    private String furnizor;
    /**
     * Each of the six float amounts is summed on its own by
     * IntrariFurnizoriReport.refreshTotalPanel and written as a numeric Excel cell.
     */
    private float valFurnizor;
    private float tvaFurnizor;
    private float totalFurnizor;
    private float adaos;
    /**
     * Shown in the totals panel under the caption Total la pret vanzare, with tvaVz under Din care
     * tva.
     */
    private float valVz;
    private float tvaVz;
    private int idFurnizor;
    private Date date;
}
