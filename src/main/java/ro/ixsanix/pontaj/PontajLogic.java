/*
 * Records punches for users and clients and edits the rate plan (plan orar), shift rules and their
 * shifts, all through a PontajDao on the shared ConnectionPool. It also builds attendance reports.
 * Most public methods get the DAO from getDao and run their DAO calls. They commit, or roll back
 * on SQLException, and release the connection in a finally block. SQL errors are logged and the
 * caller gets a default value. The NoCommit variants leave commit, rollback and release to the
 * caller. getRealOreReport groups a user's attendance by day and work shift, and computeRealOre
 * and getExtraMillis turn each group into normal and extra milliseconds.
 */
package ro.ixsanix.pontaj;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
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

/**
 * Singleton created lazily by getInstance. It inherits listener notification from EventGenerator,
 * which addRule uses.
 */
public class PontajLogic extends EventGenerator {
    /**
     * Set once by the first getInstance call, under the class lock.
     */
    private static PontajLogic instance;
    /**
     * Shared pool: getDao requests its connections, and commit, rollBack and releaseConnection are
     * called on it, not on a connection object.
     */
    private ConnectionPool pool = ConnectionPool.getInstance();
    public static final int PUNCH_IN = 1, PUNCH_OUT = 2;

    private PontajLogic() {
    }

    /**
     * Requests a pooled connection and looks up the PontajDao registered for it. If the lookup
     * yields null, it calls buildDao with the class name and looks again, looping until a DAO
     * comes back. Synchronized on the instance, so only one thread runs the lookup-and-build at a
     * time.
     */
    private synchronized PontajDao getDao() {
        ConnectionWrapper connection = pool.requestConnection();
        PontajDao dao = null;
        while (dao == null) {
            dao = (PontajDao) pool.getDao(PontajDao.class, connection);
            if (dao == null) {
                pool.buildDao(PontajDao.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Synchronized on the class, so concurrent first calls still create exactly one instance.
     */
    public static synchronized PontajLogic getInstance() {
        if (instance == null) {
            instance = new PontajLogic();

        }
        return instance;
    }

    /**
     * Delegates the count to the DAO for the client, contract and time range. It returns 0 when
     * the query throws.
     */
    public int getNumarIntrari(int idClient, Timestamp start, Timestamp stop, int idContract) {
        int result = 0;
        try {

            result = getDao().getNumarIntrari(idClient, start, stop, idContract);
        } catch (SQLException e) {
            Logger.logException(this, e);
            // The return inside catch still runs the finally block, so the connection is committed
            // and released on both paths.
            return result;
        } finally {
            // A failed commit is only logged, so releaseConnection below still runs and the
            // connection goes back to the pool.
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Reads optional filters from criteria and passes -1 for any that are absent. START_KEY and
     * STOP_KEY must hold Dates: a missing one throws NullPointerException at getTime. On SQL
     * failure it returns an empty Vector.
     */
    public Vector getCounterClienti(Hashtable criteria) {
        Vector result = new Vector();
        int idCompanie = -1;
        // Uses the literal key "Departament". Its value must be an Integer and becomes idCompanie.
        Object comp = criteria.get("Departament");
        if (comp != null) {
            idCompanie = ((Integer) comp).intValue();
        }
        int idAngajat = -1;
        comp = criteria.get(CounterReport.ANGAJAT_KEY);
        if (comp != null) {
            idAngajat = ((Integer) comp).intValue();
        }

        Date s1 = (Date) criteria.get(Constants.START_KEY);
        Date s2 = (Date) criteria.get(Constants.STOP_KEY);

        try {

            result = getDao().getCounterReport(idCompanie, idAngajat, new Timestamp(s1.getTime()),
                    new Timestamp(s2.getTime()));
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Same shape as getCounterClienti, but result starts as null, so an SQL failure returns null
     * rather than an empty Vector. The optional "user" key gives the id, and -1 is passed when it
     * is absent.
     */
    public Vector getRaportPontajUsers(Hashtable criteria) {
        Date s1 = (Date) criteria.get(Constants.START_KEY);
        Date s2 = (Date) criteria.get(Constants.STOP_KEY);
        Vector result = null;
        try {
            int idUser = -1;
            Object user = criteria.get("user");
            if (user != null) {
                idUser = ((Integer) user).intValue();
            }
            result = getDao().getRaportPontajUsers(idUser, new Timestamp(s1.getTime()), new Timestamp(s2.getTime()));
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Reads the client id from the "user" key as well, with -1 when it is absent. It returns null
     * on SQL failure.
     */
    public Vector getClientsRaportPontaj(Hashtable criteria) {
        Date s1 = (Date) criteria.get(Constants.START_KEY);
        Date s2 = (Date) criteria.get(Constants.STOP_KEY);
        Vector result = null;
        try {
            int idClient = -1;
            Object user = criteria.get("user");
            if (user != null) {
                idClient = ((Integer) user).intValue();
            }
            result = getDao().getRaportPontajClients(idClient, new Timestamp(s1.getTime()), new Timestamp(s2.getTime()));
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Write path: it commits only after the DAO call succeeds. On SQLException it rolls back, and
     * a failed rollback is only logged.
     */
    public void punchUserOut(int idUser) {
        try {
            getDao().punchUserOut(idUser);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Wraps punchUserInNoCommit in one transaction, so both of its DAO calls are committed or
     * rolled back together.
     */
    public void punchUserIn(int idUser, String detalii) {
        try {
            punchUserInNoCommit(idUser, detalii);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Runs the DAO's punchUserOut before addUserPunchIn, always in that order. The caller owns
     * commit, rollBack and releaseConnection.
     */
    public void punchUserInNoCommit(int idUser, String detalii) throws SQLException {
        getDao().punchUserOut(idUser);
        getDao().addUserPunchIn(idUser, detalii);
    }

    public void punchClientOut(int idClient) {
        try {
            getDao().punchClientOut(idClient);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Same transaction wrapper as punchUserIn. counted is passed through unchanged to
     * addClientPunchIn.
     */
    public void punchClientIn(int idClient, int idAbonament, String detalii, boolean counted) {
        try {
            punchClientInNoCommit(idClient, idAbonament, detalii, counted);

            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }

    }

    /**
     * Same order as the user variant: punchClientOut first, then addClientPunchIn. It throws
     * SQLException to the caller instead of logging.
     */
    public void punchClientInNoCommit(int idClient, int idAbonament, String detalii, boolean counted) throws SQLException {
        getDao().punchClientOut(idClient);
        getDao().addClientPunchIn(idClient, idAbonament, detalii, counted);

    }

    public boolean isUserCheckedInNoCommit(int idUser) throws SQLException {
        return false;
    }

    /**
     * Returns the DAO's last check-in time for the client, or null when the query throws.
     */
    public Timestamp getLastClientCheckIn(int idClient) {
        try {
            return getLastClientCheckInNoCommit(idClient);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public Timestamp getLastClientCheckInNoCommit(int idClient) throws SQLException {
        return getDao().getLastClientIn(idClient);
    }

    /**
     * The Vector holds PlanOrarEntry elements, as getExtraMillis casts them, and is empty on
     * failure. getExtraMillis calls this, so it commits and releases through the pool in the
     * middle of a report.
     */
    public Vector getPlanOrar() {
        try {
            return getDao().selectAllPlanOrar();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Updates rate-plan entry id. payedHours becomes a multiplier in getExtraMillis, where only
     * payedHours - 1 adds extra time. For example, 1.5 adds half of the overlap and 1.0 adds
     * nothing.
     */
    public void savePlanOrarEntry(int id, Timestamp oraStart, Timestamp oraStop, double payedHours) {
        try {
            getDao().updatePlanOrar(id, oraStart, oraStop, payedHours);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void addPlanOrarEntry(Timestamp oraStart, Timestamp oraStop, double payedHours) {
        try {
            getDao().addPlanOrar(oraStart, oraStop, payedHours);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void deletePlanOrarEntry(int id) {
        try {
            getDao().deletePlanOrar(id);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * The argument order differs from the DAO's addShift, which takes start, stop, idRule, tip.
     */
    public void addPontajShift(int idRule, Timestamp start, Timestamp stop, int tip) {
        try {
            getDao().addShift(start, stop, idRule, tip);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void deletePontajEntry(int id) {
        try {
            getDao().deleteEntry(id);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * The id is passed to deleteShiftsForRule, so it is treated as a rule id, not as the id of a
     * single shift.
     */
    public void deletePontajShift(int id) {
        try {
            getDao().deleteShiftsForRule(id);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * tip selects PontajShift.SHIFT_WORK or SHIFT_PAUSE. It returns an empty Vector on failure, so
     * callers can loop without a null check.
     */
    public Vector getPontajShifts(int idRule, int tip) {
        try {
            return getDao().getShifts(idRule, tip);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Inserts the rule, then its work and pause shifts, in one transaction. It returns the new
     * rule id, or -1 when the rule insert throws before the id is read.
     */
    public int addRule(String nume, int before, int late, int overtime, Vector lucruShifts, Vector pauzaShifts) {
        int id = -1;
        try {
            getDao().addRule(nume, before, late, overtime);
            ConnectionWrapper crt = pool.requestConnection();
            // The id is read right after the rule insert and before any shift insert, because
            // every shift below is linked to it.
            id = crt.getIndentityLocal();
            PontajShift pontajShift = null;
            for (int i = 0; i < lucruShifts.size(); i++) {
                pontajShift = (PontajShift) lucruShifts.elementAt(i);
                getDao().addShift(pontajShift.getOraStart(), pontajShift.getOraStop(), id, pontajShift.getTip());
            }
            for (int i = 0; i < pauzaShifts.size(); i++) {
                pontajShift = (PontajShift) pauzaShifts.elementAt(i);
                getDao().addShift(pontajShift.getOraStart(), pontajShift.getOraStop(), id, pontajShift.getTip());
            }

            pool.commit();
            // Listeners are notified only after a successful commit. The SQLException path skips
            // this call.
            this.notifyListeners(601);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
        return id;
    }

    /**
     * Replaces the rule's whole shift set: it deletes the existing shifts, updates the rule
     * fields, then re-inserts both Vectors.
     */
    public void updateRule(String nume, int early, int late, int overtime, int id, Vector lucruShifts, Vector pauzaShifts) {
        try {
            // The delete runs in the same transaction as the re-inserts, so a failure rolls back
            // and the previous shifts stay.
            getDao().deleteShiftsForRule(id);
            getDao().updateRule(nume, early, late, overtime, id);
            PontajShift pontajShift = null;
            for (int i = 0; i < lucruShifts.size(); i++) {
                pontajShift = (PontajShift) lucruShifts.elementAt(i);
                getDao().addShift(pontajShift.getOraStart(), pontajShift.getOraStop(), id, pontajShift.getTip());
            }
            for (int i = 0; i < pauzaShifts.size(); i++) {
                pontajShift = (PontajShift) pauzaShifts.elementAt(i);
                getDao().addShift(pontajShift.getOraStart(), pontajShift.getOraStop(), id, pontajShift.getTip());
            }
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void deleteRule(int id) {
        try {
            getDao().deleteRule(id);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Returns an empty Vector on failure. getRealOreReport expects PontajRule objects from this
     * list in criteria.
     */
    public Vector getAllRules() {
        try {
            return getDao().getAllRules();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Returns the normal and extra milliseconds for one day's entries on one shift. Example:
     * early=5, late=5, overtime=30, reference shift 09:00-17:00, pause 12:00-12:30, entries
     * 08:50-12:10 and 12:50-17:40. First entry: 10m early, which is over 5, so comeEarly is 10m.
     * Last entry: 40m late, which is over 30, so leaveLate is 40m. The gap between entries is 40m.
     */
    private long[] computeRealOre(Vector entries, PontajRule pr) {
        long[] result = new long[2];
        long comeEarlyMillis = 0, comeLateMillis = 0, leaveEarlyMillis = 0, leaveLateMillis = 0, allowedBreak = 0, intreruperi = 0;
        long totalShiftMillis = 0, lastPrezentaStop = 0;

        // Each call goes through getPontajShifts, which commits and releases a pool connection of
        // its own.
        Vector lucru = this.getPontajShifts(pr.getId(), PontajShift.SHIFT_WORK);
        Vector pauze = this.getPontajShifts(pr.getId(), PontajShift.SHIFT_PAUSE);

        PontajShift pontajShift = null;
        // allowedBreak is the sum of all pause shift lengths, 30m in the example.
        for (int i = 0; i < pauze.size(); i++) {
            pontajShift = (PontajShift) pauze.elementAt(i);
            allowedBreak += pontajShift.getOraStop().getTime() - pontajShift.getOraStart().getTime();
        }
        // Only the rule's first work shift is the reference, whatever shift the entries were
        // grouped under. lucru must not be empty, or get(0) throws.
        pontajShift = (PontajShift) lucru.get(0);
        Timestamp startShift = pontajShift.getOraStart();
        Timestamp stopShift = pontajShift.getOraStop();
        // Times are compared as remainders modulo DateUtils.dayMillis, so entries from any date
        // line up with the rule's shift times.
        long startShiftMillis = startShift.getTime() % DateUtils.dayMillis;
        long stopShiftMillis = stopShift.getTime() % DateUtils.dayMillis;
        PontajShiftPrezenta psp = null;
        for (int i = 0; i < entries.size(); i++) {
            psp = (PontajShiftPrezenta) entries.elementAt(i);
            RaportPontajEntry raportPontajEntry = psp.getPrezenta();
            Timestamp start = raportPontajEntry.getStartTime();
            Timestamp stop = raportPontajEntry.getStopTime();
            long millisStart = start.getTime() % DateUtils.dayMillis;
            long millisStop = stop.getTime() % DateUtils.dayMillis;
            //start trebuie comparat cu timpul de start
            if (i == 0) { //prima pozitie in vector
                // An early arrival counts only beyond the early allowance, and then the whole
                // difference counts. Arriving at 08:57 gives 0, while 08:50 gives 10m.
                if (startShiftMillis > millisStart) {
                    long diff = startShiftMillis - millisStart;
                    if (diff > pr.getEarly() * 60 * 1000) {
                        comeEarlyMillis = diff;
                    }
                }
                // A late arrival also counts in full once past the allowance. It is subtracted in
                // the total below.
                if (startShiftMillis < millisStart) {
                    long diff = millisStart - startShiftMillis;
                    if (diff > pr.getLate() * 60 * 1000) {
                        comeLateMillis = diff;
                    }
                }
                lastPrezentaStop = millisStop;
                // totalShiftMillis is set from the reference shift only here, so it stays 0 if
                // entries is empty.
                totalShiftMillis += stopShiftMillis - startShiftMillis;
            }
            // A single entry is both first and last, so it goes through both branches. A leave
            // before shift end is deducted in full with no allowance, while a late leave counts
            // only past the overtime minutes.
            if (i == entries.size() - 1) {
                if (stopShiftMillis > millisStop)
                {
                    leaveEarlyMillis = stopShiftMillis - millisStop;
                }
                if (millisStop > stopShiftMillis) {
                    long diff = millisStop - stopShiftMillis;
                    if (diff > pr.getOvertime() * 60 * 1000) {
                        leaveLateMillis = diff;
                    }
                }
            }
            // For every entry after the first, the gap from the previous stop to this start is
            // added to intreruperi. In the example that is 12:10 to 12:50, or 40m.
            if ((i > 0) && (i < entries.size())) {//adica in rest
                intreruperi += millisStart - lastPrezentaStop;
                lastPrezentaStop = millisStop;
            }
        }
        // Example: 8h + 10m - 0 + 40m - 0 = 8h50m. The gaps (40m) exceed the 30m break by 10m,
        // leaving 8h40m.
        long totalRealMillis = totalShiftMillis + comeEarlyMillis - comeLateMillis + leaveLateMillis - leaveEarlyMillis;
        if ((allowedBreak < intreruperi)) // pauza depasita -> penalizat cu diferenta
        {
            totalRealMillis -= (intreruperi - allowedBreak);
        }
        // de aici incep OVERTIME.
        //daca totalRealMillis e mai mare decat shiftul cu overtime-ul permis - atunci se impune overtime-ul suplimentar
        long extraMillis = 0;
        // Time above the shift length moves into extraMillis, and normal time is capped at the
        // shift length. In the example that gives 8h normal and 40m extra, which is over the 30m
        // threshold.
        if (totalRealMillis > totalShiftMillis) { //e mai mult.. se poate da tipul de overtime
            extraMillis = totalRealMillis - totalShiftMillis;
            totalRealMillis = totalShiftMillis;
            if (extraMillis > (pr.getOvertime() * 60 * 1000)) //OVERTIME
            {
                // Adds the rate-plan bonus on top of the raw extra time. With a plan entry
                // 17:00-18:00 at 1.5, getExtraMillis(17:00, 40m) returns 20m, so extra becomes
                // 60m.
                extraMillis += getExtraMillis(stopShiftMillis, extraMillis);
            } else { //sub pragul de overtime nu se plateste extra
                extraMillis = 0;
            }

        } else { //ramane valoarea initiala
            extraMillis = 0;
        }

        result[0] = totalRealMillis;
        result[1] = extraMillis;
        return result;
    }

    /**
     * Computes the bonus for the stretch from endShift to endShift + extraMillis. For each
     * rate-plan entry, it multiplies the stretch's overlap with that entry by payedHours - 1 and
     * sums the results.
     */
    private long getExtraMillis(long endShift, long extraMillis) {
        long result = 0;
        long e1 = endShift;
        long e2 = endShift + extraMillis;
        // getPlanOrar commits and releases through the pool on each call.
        Vector plan = getPlanOrar();
        PlanOrarEntry planOrarEntry = null;
        for (int i = 0; i < plan.size(); i++) {
            planOrarEntry = (PlanOrarEntry) plan.elementAt(i);
            Timestamp s1 = planOrarEntry.getOraStart();
            long s1m = s1.getTime() % DateUtils.dayMillis;
            Timestamp s2 = planOrarEntry.getOraStop();
            long s2m = s2.getTime() % DateUtils.dayMillis;
            // The closed comparison counts intervals that only touch the stretch, but they add
            // zero overlap. A stretch lying wholly inside an interval falls to the last branch,
            // which counts up to the earlier of the interval's end and e2.
            if ((e1 <= s2m) && (e2 >= s1m)) // daca se suprapune cu intervalul
            {
                if ((e1 <= s1m) && (e2 >= s2m)) //acopera tot intervalul
                {
                    // The product is a double. The compound += narrows it back to long, dropping
                    // any fraction of a millisecond.
                    result += (s2m - s1m) * (planOrarEntry.getPayedHours() - 1);
                } else {
                    if (e1 <= s1m) //intra in interval prin stanga
                    {
                        // In this branch the stretch doesn't cover the whole interval, so e2 is
                        // below s2m and e2 - s1m is the overlap.
                        result += (e2 - s1m) * (planOrarEntry.getPayedHours() - 1);
                    } else { //incepe in interval si se duce peste
                        result += (Math.min(s2m, e2) - e1) * (planOrarEntry.getPayedHours() - 1);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds one RealOreEntry per day and work shift that has overlapping attendance for one user.
     * The "user" (Integer) and "rule" (PontajRule) keys are required: a missing "user" throws
     * NullPointerException. Returns an empty Vector on SQL failure.
     */
    public Vector getRealOreReport(Hashtable criteria) {
        Date s1 = (Date) criteria.get(Constants.START_KEY);
        Date s2 = (Date) criteria.get(Constants.STOP_KEY);

        Vector result = new Vector();
        try {
            int idUser = ((Integer) criteria.get("user")).intValue();
            PontajRule pr = (PontajRule) criteria.get("rule");
            //vectorul de shifts
            Vector lucru = getDao().getShifts(pr.getId(), PontajShift.SHIFT_WORK);
            Hashtable shifts = new Hashtable();
            // One Date per day in the period, each paired below with its end of day from
            // DateUtils.getEndOfDay.
            Vector days = DateUtils.getDaysInPerioada(s1, s2);
            for (int i = 0; i < days.size(); i++) {
                //start day e data
                Date startDay = (Date) days.elementAt(i);
                Date stopDay = DateUtils.getEndOfDay(startDay);
                //prezenta doar pentru idUser - raport personal
                Vector prezenta = getDao().getRaportPontajUsers(idUser, new Timestamp(startDay.getTime()), new Timestamp(stopDay.getTime()));
                // An entry can overlap several work shifts and then joins the group of each one.
                for (int j = 0; j < lucru.size(); j++) {
                    PontajShift pontajShift = (PontajShift) lucru.elementAt(j);
                    Timestamp startShift = pontajShift.getOraStart();
                    Timestamp stopShift = pontajShift.getOraStop();
                    long startShiftMillis = startShift.getTime() % DateUtils.dayMillis;
                    long stopShiftMillis = stopShift.getTime() % DateUtils.dayMillis;

                    for (int k = 0; k < prezenta.size(); k++) {
                        RaportPontajEntry raportPontajEntry = (RaportPontajEntry) prezenta.elementAt(k);
                        Timestamp start = raportPontajEntry.getStartTime();
                        Timestamp stop = raportPontajEntry.getStopTime();
                        long millisStart = start.getTime() % DateUtils.dayMillis;
                        // Entries without a stop time are still open and are skipped.
                        if (stop == null) {
                            continue;
                        }
                        long millisStop = stop.getTime() % DateUtils.dayMillis;

                        // The overlap test is on remainders and closed at both ends, so an entry
                        // ending exactly at the shift start still joins that shift.
                        if ((startShiftMillis <= millisStop) && (stopShiftMillis >= millisStart)) {
                            // aici adaug
                            System.out.println("Prezenta: " + start + " - " + stop);
                            System.out.println("Shift: " + startShift + " - " + stopShift + "\n");
                            // The key joins the formatted day with the shift's "start - stop"
                            // text, so entries for the same day and shift collect in one Vector.
                            String key = Formatters.DATE_FORMAT_RO.format(startDay) + "  " + pontajShift.toString();
                            Vector curr = (Vector) shifts.get(key);
                            if (curr == null) {
                                curr = new Vector();
                            }
                            PontajShiftPrezenta psp = new PontajShiftPrezenta(pontajShift, raportPontajEntry);
                            curr.add(psp);
                            shifts.put(key, curr);
                        }
                    }

                }
            }
            //acum trebuie sa luam shifturile pe rand si sa calculam ce orele au fost lucrate, extra, etc. 
            Iterator iter = shifts.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                Vector entries = (Vector) shifts.get(key);
                if (entries == null) {
                    continue;
                }
                long[] cifre = computeRealOre(entries, pr);
                RealOreEntry toAdd = new RealOreEntry();
                toAdd.setTura(key);
                toAdd.setNormalWork(cifre[0]);
                toAdd.setExtraWork(cifre[1]);
                // Groups with no positive normal time are left out. compute fills the display
                // strings of each kept entry.
                if (cifre[0] > 0) {
                    result.add(toAdd);
                    toAdd.compute();
                }

            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = new Vector();
            return result;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Returns the DAO's count, or -1 when the query throws, so callers can tell a failure apart
     * from an empty shift.
     */
    public int getPeopleInShift() {
        try {
            return getDao().getPeopleInShift();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return -1;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }
}
