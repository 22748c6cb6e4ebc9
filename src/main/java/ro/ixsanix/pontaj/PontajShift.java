/*
 * Holds one shift of a rule: its start and stop times, rule id and tip. tip is SHIFT_WORK or
 * SHIFT_PAUSE. PontajLogic reads only the time-of-day remainder of the timestamps.
 */
package ro.ixsanix.pontaj;

import java.sql.Timestamp;

import ro.ixsanix.utils.Formatters;

public class PontajShift {
    public static final int SHIFT_WORK = 1;
    public static final int SHIFT_PAUSE = 2;

    private Timestamp oraStart, oraStop;
    private int id, idRule, tip;

    /**
     * Formats both times with Formatters.TIME_FORMAT. getRealOreReport uses this text in its
     * grouping keys.
     */
    @Override
    public String toString() {
        return Formatters.TIME_FORMAT.format(oraStart) + " - " + Formatters.TIME_FORMAT.format(oraStop);
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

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

    public int getIdRule() {
        return idRule;
    }

    public void setIdRule(int idRule) {
        this.idRule = idRule;
    }

}
