/*
 * Singleton service layer over the pontaj DAO: it records user and client punch-in and punch-out
 * intervals, manages plan entries, shifts and rules, and builds reports, including a computed
 * worked-hours report. Every public method follows one pattern: get a PontajDao bound to a pooled
 * connection, run one or more DAO calls, then commit (or roll back on SQLException) and release
 * the connection in a finally block. SQL errors never leave these methods; they are logged and a
 * fallback value is returned. The NoCommit variants skip this handling so a caller can group
 * several steps, and that caller must then commit and release. addRule notifies listeners with
 * event code 601 once its commit has succeeded.
 */
package ro.ixsanix.pontaj;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import ro.ixsanix.pontaj.gui.CounterReport;
import ro.ixsanix.pontaj.gui.PlanOrarEntry;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public class PontajLogic extends EventGenerator {

    /**
     * Created lazily by getInstance; the private constructor keeps this the only instance, so all
     * callers share one pool reference and one DAO lookup path.
     */
    private static PontajLogic instance;

    public static final int PUNCH_IN = 1;
    public static final int PUNCH_OUT = 2;

    /**
     * Shared pool; commit, rollBack and releaseConnection are issued through the pool itself, not
     * through the wrapper obtained in getPontajDao.
     */
    private ConnectionPool pool = ConnectionPool.getInstance();

    private PontajLogic() {
    }

    /**
     * Requests a connection and asks the pool for a PontajDao bound to it; when none exists yet it
     * builds one by class name and asks again, so the loop ends only once getDao returns a DAO. It
     * never releases the connection itself: each public caller does that in its finally block.
     * Synchronized, so two threads never run this lookup at the same time.
     */
    private synchronized PontajDao getPontajDao() {
        PontajDao ret = null;
        ConnectionWrapper wrapper = pool.requestConnection();
        while (ret == null) {
            ret = (PontajDao) pool.getDao(PontajDao.class, wrapper);
            if (ret == null) {
                pool.buildDao(PontajDao.class.getName(), wrapper);
            }
        }
        return ret;
    }

    /**Returneaza instanta asociata acestei clase*/
    public static synchronized PontajLogic getInstance() {
        // Check and creation happen under the class lock of this synchronized method, so
        // concurrent first calls still produce a single instance.
        if (instance == null) {
            instance = new PontajLogic();
        }
        return instance;
    }

    public int getNumarIntrari(int userId, Timestamp start, Timestamp stop, int todo) {
        int ret = 0;
        try {
            return getPontajDao().getNumarIntrari(userId, start, stop, todo);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            // Read-only methods also commit, in finally, to end the transaction opened by the read
            // whether it succeeded or not.
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
        return ret;
    }

    /**
     * Returns the counter report for the provided interval
     * params are:
     * Departament : int, Angajat : int, start : Date, stop : Date
     */
    public Vector getCounterClienti(Hashtable params) {
        // Returned only when the query fails; a successful call returns the DAO's vector instead.
        Vector ret = new Vector();
        // Absent Departament or angajat keys reach the DAO as -1. Start and stop are required: a
        // missing one throws NullPointerException inside try after getPontajDao has taken a
        // connection, finally still commits and releases, and the exception leaves the method.
        int departamentId = -1;
        int angajatId = -1;
        Object dep;
        if ((dep = params.get("Departament")) != null)
            departamentId = ((Integer) dep).intValue();
        Object ang;
        if ((ang = params.get(CounterReport.ANGAJAT_KEY)) != null)
            angajatId = ((Integer) ang).intValue();
        Date start = (Date) params.get(Constants.START_KEY);
        Date stop = (Date) params.get(Constants.STOP_KEY);
        try {
            return getPontajDao().getCounterReport(departamentId, angajatId,
                    new Timestamp(start.getTime()), new Timestamp(
                            stop.getTime()));
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
        return ret;
    }

    /**
     * Returns the users punch report for the interval provided
     * @param params a {@link Hashtable} with start : Date,
     *                                      stop : Date,
     *                                      user : int
     */
    public Vector getRaportPontajUsers(Hashtable params) {
        Date start = (Date) params.get(Constants.START_KEY);
        Date stop = (Date) params.get(Constants.STOP_KEY);
        // Unlike getCounterClienti, a failed query makes this method return null rather than an
        // empty vector, so callers must check for null.
        Vector ret = null;
        try {
            int userId = -1;
            Object obj;
            // A missing "user" key is passed to the DAO as -1.
            if ((obj = params.get("user")) != null)
                userId = ((Integer) obj).intValue();
            return getPontajDao().getRaportPontajUsers(userId,
                    new Timestamp(start.getTime()),
                    new Timestamp(stop.getTime()));
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
        return ret;
    }

    /**
     * Returns the clients punch report for the interval provided
     * @param params a {@link Hashtable} with start : Date,
     *                                      stop : Date,
     *                                      user : int
     */
    public Vector getClientsRaportPontaj(Hashtable params) {
        Date start = (Date) params.get(Constants.START_KEY);
        Date stop = (Date) params.get(Constants.STOP_KEY);
        // As in getRaportPontajUsers, failure yields null, not an empty vector.
        Vector ret = null;
        try {
            int userId = -1;
            Object obj;
            if ((obj = params.get("user")) != null)
                userId = ((Integer) obj).intValue();
            return getPontajDao().getRaportPontajClients(userId,
                    new Timestamp(start.getTime()),
                    new Timestamp(stop.getTime()));
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
        return ret;
    }

    /**
     * Runs in its own transaction; on SQL failure the rollback undoes any partial change and the
     * error is only logged, so the caller cannot tell that the punch-out did not happen.
     */
    public void punchUserOut(int userId) {
        try {
            getPontajDao().punchUserOut(userId);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void punchUserIn(int userId, String details) {
        try {
            // Both DAO statements of the NoCommit variant share this single commit, so either both
            // the punch-out and the punch-in persist or the rollback discards both.
            punchUserInNoCommit(userId, details);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Issues the punch-out first so that the previous interval is closed before the new one is
     * added. Both statements stay uncommitted; the caller must commit or roll back and release the
     * connection.
     */
    public void punchUserInNoCommit(int userId, String details) throws SQLException {
        getPontajDao().punchUserOut(userId);
        getPontajDao().addUserPunchIn(userId, details);
    }

    /**
     * Unpunch the provided client. Close the interval
     * @param clientId the id of the client to be unpunched
     */
    public void punchClientOut(int clientId) {
        try {
            // Same single-statement transaction as punchUserOut, applied to the client's open
            // interval.
            getPontajDao().punchClientOut(clientId);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Punch the provided client in under the provided program
     */
    public void punchClientIn(int clientId, int programId, String details, boolean computed) {
        try {
            punchClientInNoCommit(clientId, programId, details, computed);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Client counterpart of punchUserInNoCommit: closes the open interval, then adds the new one
     * carrying programId, details and the computed flag; commit and release are left to the
     * caller.
     */
    public void punchClientInNoCommit(int clientId, int programId, String details, boolean computed) throws SQLException {
        getPontajDao().punchClientOut(clientId);
        getPontajDao().addClientPunchIn(clientId, programId, details, computed);
    }

    public boolean isUserCheckedInNoCommit(int userId) throws SQLException {
        return false;
    }

    /**
     * Returns null both on failure and when the DAO itself returns null, so null does not tell an
     * error apart from a client with no check-in.
     */
    public Timestamp getLastClientCheckIn(int clientId) {
        try {
            return getPontajDao().getLastClientIn(clientId);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
        return null;
    }

    /**
     * Falls back to an empty vector on failure, which computeExtraPay then treats as no premium
     * windows.
     */
    public Vector getPlanOrar() {
        try {
            return getPontajDao().selectAllPlanOrar();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
        return new Vector();
    }

    /**
     * payedHours is the rate multiplier that computeExtraPay applies to overtime in this window:
     * 1.0 adds no bonus, 1.5 adds half of each overlapping millisecond.
     */
    public void savePlanOrarEntry(int id, Timestamp ora_start, Timestamp ora_stop, float payedHours) {
        try {
            getPontajDao().updatePlanOrar(id, ora_start, ora_stop, payedHours);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void addPlanOrarEntry(Timestamp ora_start, Timestamp ora_stop, float payedHours) {
        try {
            getPontajDao().addPlanOrar(ora_start, ora_stop, payedHours);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void deletePlanOrarEntry(int id) {
        try {
            getPontajDao().deletePlanOrar(id);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * The DAO's addShift takes the times first and the rule id third, unlike this method's
     * parameter order.
     */
    public void addPontajShift(int regulaId, Timestamp ora_start, Timestamp ora_stop, int tip) {
        try {
            getPontajDao().addShift(ora_start, ora_stop, regulaId, tip);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void deletePontajEntry(int id) {
        try {
            getPontajDao().deleteEntry(id);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Removes every shift belonging to the rule; the rule row itself is not touched by this call.
     */
    public void deletePontajShift(int regulaId) {
        try {
            getPontajDao().deleteShiftsForRule(regulaId);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * tip selects the shift kind: computeHours asks for 1 to get the work shift and 2 to get the
     * allowed break (masa) periods. On failure an empty vector is returned, which computeHours
     * cannot tell apart from a rule with no shifts of that kind.
     */
    public Vector getPontajShifts(int regulaId, int tip) {
        try {
            return getPontajDao().getShifts(regulaId, tip);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
        return new Vector();
    }

    /**
     * Creaza o noua regula de pontaj
     *
     * @return id-ul obiectului creat
     */
    public int addRule(String name, int best, int max, int extra, Vector shiftsIn, Vector shiftsOut) {
        // Remains -1 when the rule insert fails.
        int ret = -1;
        try {
            getPontajDao().addRule(name, best, max, extra);
            // The value from getIndentityLocal is read straight after the rule insert and before
            // any shift insert, then used as the rule id of every shift from both vectors.
            ret = pool.requestConnection().getIndentityLocal();
            for (int i = 0; i < shiftsIn.size(); i++) {
                PontajShift ps = (PontajShift) shiftsIn.elementAt(i);
                getPontajDao().addShift(ps.getOraStart(), ps.getOraStop(), ret, ps.getTip());
            }
            for (int i = 0; i < shiftsOut.size(); i++) {
                PontajShift ps = (PontajShift) shiftsOut.elementAt(i);
                getPontajDao().addShift(ps.getOraStart(), ps.getOraStop(), ret, ps.getTip());
            }
            // The rule and all its shifts commit together; an SQL error anywhere rolls back the
            // whole set.
            pool.commit();
            // Sent only after a successful commit, so listeners that reload rules already see the
            // new one.
            notifyListeners(601);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
        return ret;
    }

    /**
     * Replaces the rule's shifts wholesale: deletes them all, updates the rule, then reinserts
     * every shift from both vectors, all in one transaction so a failure rolls back and keeps the
     * old shifts. Unlike addRule it notifies no listeners.
     */
    public void updateRule(String name, int best, int max, int extra, int regulaId, Vector shiftsIn, Vector shiftsOut) {
        try {
            getPontajDao().deleteShiftsForRule(regulaId);
            getPontajDao().updateRule(name, best, max, extra, regulaId);
            for (int i = 0; i < shiftsIn.size(); i++) {
                PontajShift ps = (PontajShift) shiftsIn.elementAt(i);
                getPontajDao().addShift(ps.getOraStart(), ps.getOraStop(), regulaId, ps.getTip());
            }
            for (int i = 0; i < shiftsOut.size(); i++) {
                PontajShift ps = (PontajShift) shiftsOut.elementAt(i);
                getPontajDao().addShift(ps.getOraStart(), ps.getOraStop(), regulaId, ps.getTip());
            }
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void deleteRule(int regulaId) {
        try {
            getPontajDao().deleteRule(regulaId);
            pool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public Vector getAllRules() {
        try {
            return getPontajDao().getAllRules();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
        return new Vector();
    }

    /******** RAPORT ORE *************
     * din userii specificati
     * identificam pe cei care au prezenta intr-o tura
     * si punem afara din tura cand termina de mancat
     *  */

    private long[] computeHours(Vector prezente, PontajRule regula) {
        // Returns two durations in milliseconds: normal work credited against the shift (index 0)
        // and extra work including any premium bonus (index 1). Arrival and departure deviations
        // come from the first and last presence, and gaps between presences count as pause.
        long[] ret = new long[2];
        long earlyIn = 0;
        long lateIn = 0;
        long earlyOut = 0;
        long lateOut = 0;
        long masa = 0;
        long pause = 0;
        long totalTura = 0;
        long tmpTime = 0;
        Vector shiftsIn = getPontajShifts(regula.getId(), 1);
        Vector shiftsOut = getPontajShifts(regula.getId(), 2);
        // masa is the total length of all type-2 periods, the break time that may be taken without
        // losing work time.
        for (int i = 0; i < shiftsOut.size(); i++) {
            PontajShift p = (PontajShift) shiftsOut.elementAt(i);
            masa += ((p.getOraStop().getTime() - p.getOraStart().getTime()));
        }
        // Only the rule's first type-1 shift is used as the reference, whichever shift the
        // presences were grouped under; a rule with no type-1 shift makes get(0) throw
        // ArrayIndexOutOfBoundsException.
        PontajShift shift = (PontajShift) shiftsIn.get(0);
        Timestamp oraStart = shift.getOraStart();
        Timestamp oraStop = shift.getOraStop();
        //din cauza zilei
        oraStart = new Timestamp(oraStart.getTime() % DateUtils.dayMillis);
        oraStop = new Timestamp(oraStop.getTime() % DateUtils.dayMillis);

        for (int k = 0; k < prezente.size(); k++) {//facem bilantul del
            PontajShiftPrezenta psp = (PontajShiftPrezenta) prezente.elementAt(k);

            RaportPontajEntry pp = psp.getPrezenta();
            Timestamp startTime = pp.getStartTime();
            Timestamp stopTime = pp.getStopTime();
            startTime = new Timestamp(startTime.getTime() % DateUtils.dayMillis);
            stopTime = new Timestamp(stopTime.getTime() % DateUtils.dayMillis);
            // First presence sets the arrival deviation: arriving earlier than shift start by more
            // than getEarly() minutes credits the whole difference, arriving later by more than
            // getLate() minutes records the whole delay, and anything within these tolerances
            // counts as zero. With start 08:00 and early 10, arriving at 07:55 credits nothing, at
            // 07:40 credits 20 minutes.
            if (k == 0) {
                if (oraStart.getTime() > startTime.getTime()) {
                    long diff = oraStart.getTime() - startTime.getTime();
                    if (diff > regula.getEarly() * 60 * 1000)
                        earlyIn = diff;
                }
                if (oraStart.getTime() < startTime.getTime()) {
                    long diff = startTime.getTime() - oraStart.getTime();
                    if (diff > regula.getLate() * 60 * 1000)
                        lateIn = diff;
                }
                // tmpTime keeps the end of the previous presence for the gap computation;
                // totalTura is set only here, so it equals a single shift's length.
                tmpTime = stopTime.getTime();
                totalTura += oraStop.getTime() - oraStart.getTime();
            }
            // Last presence sets the departure deviation: leaving early counts in full with no
            // tolerance, while staying late counts only when it exceeds getOvertime() minutes, and
            // then in full. A single presence is both first and last and adds no pause.
            if (k == prezente.size() - 1) {
                if (oraStop.getTime() > stopTime.getTime()) {
                    earlyOut = oraStop.getTime() - stopTime.getTime();
                }
                if (stopTime.getTime() > oraStop.getTime()) {
                    long diff = stopTime.getTime() - oraStop.getTime();
                    if (diff > regula.getOvertime() * 60 * 1000)
                        lateOut = diff;
                }
            }
            // From the second presence onward, the gap since the previous presence ended is added
            // to pause; this assumes the presences arrive in chronological order.
            if (k > 0 && k < prezente.size()) {
                pause += (startTime.getTime() - tmpTime);
                tmpTime = stopTime.getTime();
            }
        }
        // Worked example: shift 08:00–16:00 (8h), early 10, overtime 30, masa 30 min, presences
        // 07:40–12:00 and 12:45–16:50 give earlyIn 20m, lateOut 50m, pause 45m, so perTura starts
        // at 8h + 20m + 50m = 9h10m.
        long perTura = totalTura + earlyIn - lateIn + lateOut - earlyOut;
        // Pause is charged only beyond the allowed masa: in the example, 45m of pause against 30m
        // of masa removes 15m, leaving 8h55m.
        if (masa < pause) perTura -= (pause - masa);
        long extra = 0;
        // Time above the shift length moves to extra and normal work is capped at the shift
        // length. Extra is kept only when it exceeds the overtime threshold, and then it grows by
        // the premium bonus for overtime starting at shift end; otherwise it is dropped. In the
        // example, 55m is over 30m, so extra is 55m plus computeExtraPay(16:00, 55m).
        if (perTura > totalTura) {
            extra = perTura - totalTura;
            perTura = totalTura;
            if (extra > regula.getOvertime() * 60 * 1000) {
                extra += computeExtraPay(oraStop.getTime() % DateUtils.dayMillis, extra);
            } else {
                extra = 0;
            }
        }
        ret[0] = perTura;
        ret[1] = extra;
        return ret;
    }

    /**
     * Treats overtime as a window that starts at oraStart (an offset within the day) and lasts
     * extra ms. For each plan entry, reduced to its offset within the day, the overlapping length
     * is multiplied by payedHours - 1, so only the bonus beyond the normal rate is returned.
     * Fractions are truncated by the long cast. getPlanOrar commits and releases the pool
     * connection on its own.
     */
    private long computeExtraPay(long oraStart, long extra) {
        long extraPay = 0;
        long newTimeStart = oraStart;
        long newTimeEnd = oraStart + extra;
        Vector v = getPlanOrar();
        for (int i = 0; i < v.size(); i++) {
            PlanOrarEntry poe = (PlanOrarEntry)v.elementAt(i);
            Timestamp ts = new Timestamp(poe.getOraStart().getTime() %
                DateUtils.dayMillis);
            Timestamp te = new Timestamp(poe.getOraStop().getTime() %
                DateUtils.dayMillis);
        	//not in range
            if((newTimeStart > te.getTime()) || (newTimeEnd < ts.getTime())){
            	continue;
            }
            else if(newTimeStart <= ts.getTime() && newTimeEnd >= te.getTime()) {
            	extraPay += (long) ((te.getTime() - ts.getTime()) 
                        * (poe.getPayedHours() - 1));
            }
            else if(newTimeStart <= ts.getTime()){
            	extraPay += (long) ((newTimeEnd - ts.getTime()) 
                        * (poe.getPayedHours() - 1));
            }
            else{
            	extraPay += (long) ((Math.min(te.getTime(), newTimeEnd) - newTimeStart) 
                        * (poe.getPayedHours() - 1));
            }
        }
        return extraPay;
    }

    public Vector getRealOreReport(Hashtable params) {
        // Builds one row per day and shift in which the user has finished presences: it gathers
        // matching punches per day, groups them by date and shift, then converts each group
        // through computeHours.
        Date start = (Date) params.get(Constants.START_KEY);
        Date stop = (Date) params.get(Constants.STOP_KEY);
        Vector ret = new Vector();
        try {
            // Unlike the other reports, "user" is required here: a missing key throws
            // NullPointerException. "rule" must also be present.
            int userId = ((Integer) params.get("user")).intValue();
            PontajRule regula = (PontajRule) params.get("rule");
            Vector shiftsIn = getPontajDao().getShifts(regula.getId(), 1);
            Hashtable prezenteTura = new Hashtable();
            Vector zile = DateUtils.getDaysInPerioada(start, stop);
            for (int j = 0; j < zile.size(); j++) {
                Date da = (Date) zile.elementAt(j);
                Date stp = DateUtils.getEndOfDay(da);
                // Each day is queried on its own, from the day returned by getDaysInPerioada up to
                // DateUtils.getEndOfDay of it.
                Vector raport = getPontajDao().getRaportPontajUsers(userId,
                    new Timestamp(da.getTime()), new Timestamp(stp.getTime()));
                for (int i = 0; i < shiftsIn.size(); i++) {
                    PontajShift shift = (PontajShift) shiftsIn.elementAt(i);
                    Timestamp oraStart = shift.getOraStart();
                    Timestamp oraStop = shift.getOraStop();
                    //din cauza zilei
                    oraStart = new Timestamp(oraStart.getTime() %
                        DateUtils.dayMillis);
                    oraStop = new Timestamp(oraStop.getTime() %
                        DateUtils.dayMillis);

                    for (int k = 0; k < raport.size(); k++) {
                        RaportPontajEntry pp = (RaportPontajEntry) raport.elementAt(k);
                        Timestamp startTime = pp.getStartTime();
                        Timestamp stopTime = pp.getStopTime();
                        startTime = new Timestamp(startTime.getTime() %
                            DateUtils.dayMillis);
                        // Skips presences that are still open (no stop time) and those not
                        // overlapping the shift's window within the day; a presence is kept when
                        // it starts no later than the shift ends and ends no earlier than the
                        // shift starts.
                        if (stopTime == null ||
                                oraStart.getTime() >
                                stopTime.getTime() % DateUtils.dayMillis ||
                                oraStop.getTime() <
                                startTime.getTime() % DateUtils.dayMillis)
                            continue;
                        System.out.println("Prezenta: " + pp.getStartTime() + " - " + pp.getStopTime());
                        System.out.println("Shift: " + shift.getOraStart() + " - "
                                + shift.getOraStop() + "\n");
                        // Grouping key: the date formatted with DATE_FORMAT_RO, two spaces, then
                        // shift.toString(). Presences of the same day and shift collect under one
                        // key in the order the DAO returned them, which is the order computeHours
                        // relies on.
                        String tura = Formatters.DATE_FORMAT_RO.format(da) +
                            "  " + shift.toString();
                        Vector prs;
                        if ((prs = (Vector) prezenteTura.get(tura)) == null) {
                            prs = new Vector();
                        }
                        prs.add(new PontajShiftPrezenta(shift, pp));
                        prezenteTura.put(tura, prs);
                    }
                }
            }
            // Hashtable key order is unspecified, so result rows come in no defined order.
            // computeHours calls getPontajShifts and getPlanOrar, which commit and release the
            // pool connection themselves before this method's finally does.
            for (String key : (Set<String>) prezenteTura.keySet()) {
                Vector prezente;
                if ((prezente = (Vector) prezenteTura.get(key)) == null) {
                    continue;
                }
                long[] hours = computeHours(prezente, regula);
                RealOreEntry roe = new RealOreEntry();
                roe.setTura(key);
                roe.setNormalWork(hours[0]);
                roe.setExtraWork(hours[1]);
                // Only groups with positive normal work become rows; compute is called on the
                // entry after it has been added.
                if (hours[0] > 0) {
                    ret.add(roe);
                    roe.compute();
                }
            }
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            // On an SQL error the partially built rows are discarded and an empty vector is
            // returned; finally still commits and releases.
            return new Vector();
        } finally {
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
        return ret;
    }

    /**
     * Returns -1 on failure, so an error can be told apart from nobody being in a shift.
     */
    public int getPeopleInShift() {
        int rez = 0;
        try {
            return getPontajDao().getPeopleInShift();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            return -1;
        } finally{
            try {
                pool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            pool.releaseConnection();
        }
    }
}
