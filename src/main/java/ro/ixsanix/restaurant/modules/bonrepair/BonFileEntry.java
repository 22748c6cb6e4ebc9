/*
 * Mutable record of one receipt file found on disk: its full path, a date, and the nrZ and nrBon
 * counters.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

import java.util.Date;

public class BonFileEntry {

    private String fullPath;
    private Date date;
    private int nrZ;
    private int nrBon;

    /**
     * Every field can be set here and changed later by its setter.
     */
    public BonFileEntry(String fullPath, Date date,
                        int nrZ, int nrBon) {
        this.fullPath = fullPath;
        // The Date is kept by reference, so later changes to the caller's Date object show through
        // getDate.
        this.date = date;
        this.nrZ = nrZ;
        this.nrBon = nrBon;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getNrZ() {
        return nrZ;
    }

    public void setNrZ(int nrZ) {
        this.nrZ = nrZ;
    }

    public int getNrBon() {
        return nrBon;
    }

    public void setNrBon(int nrBon) {
        this.nrBon = nrBon;
    }
}
