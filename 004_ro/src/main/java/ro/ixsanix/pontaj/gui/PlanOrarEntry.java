/*
 * Mutable holder for one entry: two Timestamp fields, a float count of paid hours and an int id,
 * exposed through plain getters and setters that do no validation.
 */
package ro.ixsanix.pontaj.gui;

import java.sql.Timestamp;

public class PlanOrarEntry {
    private Timestamp oraStart;
    private Timestamp oraStop;
    /**
     * Not derived from oraStart and oraStop; the setter stores whatever value it is given.
     */
    private float payedHours;
    /**
     * Stays 0 until setId is called.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Timestamp getOraStart() {
        return oraStart;
    }

    public void setOraStart(Timestamp oraStart) {
        this.oraStart = oraStart;
    }

    public Timestamp getOraStop() {
        return oraStop;
    }

    public void setOraStop(Timestamp oraStop) {
        this.oraStop = oraStop;
    }

    public float getPayedHours() {
        return payedHours;
    }

    public void setPayedHours(float payedHours) {
        this.payedHours = payedHours;
    }

}
