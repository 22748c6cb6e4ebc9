/*
 * Mutable holder for one lot record: a supplier id, its own id, an idStock value, a number string,
 * a barcode string and two Date fields, expirare and receptie. Every field is read and written
 * through plain accessors with no checks.
 */
package ro.ixsanix.stocks;

import java.util.Date;

public class Lot {

    private int idFurnizor;
    private int id;
    private int idStock;
    private String nr;
    private String codbare;
    private Date expirare;
    private Date receptie;

    /**
     * Leaves every int at 0 and every string and date null until the setters run.
     */
    public Lot() {
    }

    public String getCodbare() {
        return codbare;
    }

    public void setCodbare(String codbare) {
        this.codbare = codbare;
    }

    public Date getExpirare() {
        return expirare;
    }

    /**
     * Keeps the caller's Date object itself, so later changes to that object show through this
     * lot.
     */
    public void setExpirare(Date expirare) {
        this.expirare = expirare;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdFurnizor() {
        return idFurnizor;
    }

    public void setIdFurnizor(int idFurnizor) {
        this.idFurnizor = idFurnizor;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public Date getReceptie() {
        return receptie;
    }

    public void setReceptie(Date receptie) {
        this.receptie = receptie;
    }

    public int getIdStock() {
        return idStock;
    }

    public void setIdStock(int idStock) {
        this.idStock = idStock;
    }
}
