/*
 * Business logic for subscription contracts: contract types, the contracts held by clients, their
 * time periods, payments and entry counts, and the sync of access rights to external readers. Each
 * public operation gets a DAO through getDao, which takes a connection from the shared pool, does
 * its work, then commits or rolls back and releases the connection on the pool. The NoCommit
 * variants do only the DAO work, so a caller can chain several into one transaction and must
 * commit and release itself. Check-ins, payments, period changes and imports end by recomputing
 * the contract status through updateContractStatusNoCommit.
 */
package ro.ixsanix.acces.contracte;

import java.awt.Component;
import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.acces.ExternalDeviceListener;
import ro.ixsanix.acces.ExternalReaderBean;
import ro.ixsanix.acces.PlanOrarBean;
import ro.ixsanix.acces.advancedcontrol.AdvancedControlUtils;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.acces.gui.AbonamentChooser;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Lazily created singleton that is also an EventGenerator, so screens registered through the
 * inherited listener mechanism get event 801 after any change to contract types. External readers
 * register separately, in the listeners vector.
 */
public class ContracteLogic extends EventGenerator {
    /**
     * Single shared instance, created on first call to getInstance.
     */
    private static ContracteLogic instance;
    /**
     * Connection pool that owns the connection behind every DAO; commit, rollBack and
     * releaseConnection are always called on it, never on the wrapper.
     */
    private ConnectionPool pool;
    /**
     * Price source used only by getPerioadeEntryNoCommit for partial-payment coverage; it must be
     * set through setPriceInterface before that method runs on a partial-payment period.
     */
    private ProductPriceInterface priceInterface;

    public static final String CODED_KEY__USER_TEXT = "t";
    public static final String CODED_KEY__USER_STATUS = "s";
    public static final String CODED_KEY__ID_CLIENT = "u";
    /**
     * Config key holding the last sync time, stored as text in Formatters.FULL_TIMESTAMP format;
     * it is read by syncAdvancedControlLogic and written by that method and by the import.
     */
    public static final String lastSyncKey = "accesLastSyncTime";
    /**
     * External readers that receive the timezone, user and authorization maps during
     * syncAdvancedControlLogic.
     */
    private Vector<ExternalDeviceListener> listeners = new Vector<ExternalDeviceListener>();

    private ContracteLogic() {
        pool = ConnectionPool.getInstance();
    }

    /**
     * Requests a connection from the pool and loops until the pool returns a ContracteDao bound to
     * it, asking the pool to build one when none exists yet. Every call requests a connection, so
     * even NoCommit helpers leave the releaseConnection to the caller.
     */
    private synchronized ContracteDao getDao() {
        ConnectionWrapper connection = pool.requestConnection();
        ContracteDao dao = null;
        while (dao == null) {
            dao = (ContracteDao) pool.getDao(ContracteDao.class, connection);
            if (dao == null) {
                pool.buildDao(ContracteDao.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized ContracteLogic getInstance() {
        if (instance == null) {
            instance = new ContracteLogic();
        }
        return instance;
    }

    /**
     * Listeners are kept in registration order; duplicates are not filtered, so a listener added
     * twice is called twice per sync.
     */
    public void addExternalDeviceListener(ExternalDeviceListener listener) {
        listeners.add(listener);
    }

    /**
     * Inserts a contract type and commits at once; on an SQL error it logs and rolls back without
     * notifying listeners, so screens are refreshed only on success.
     */
    public void addTipContract(String nume, int perioada, int idProdus, int renew, int graced, int sedinte) {
        try {

            getDao().addTipContract(nume, perioada, idProdus, renew, graced, sedinte);

            pool.commit();
            notifyListeners(801);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Deletes by the type's id only; the rest of the TipContract object is ignored.
     */
    public void deleteTipContract(TipContract tc) {
        try {

            getDao().deleteTipContract(tc.getId());

            pool.commit();
            notifyListeners(801);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Reads all types and sorts them by TipContract's natural order; on failure it returns an
     * empty vector instead of throwing. A read still ends with a commit in finally, so the
     * connection is left without an open transaction before it is released.
     */
    public Vector<TipContract> getTipuriContract() {
        try {
            Vector contracte = getDao().getAllTipContract();
            Collections.sort(contracte);
            return contracte;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<TipContract>();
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
     * Runs inside the caller's transaction; the caller commits and releases.
     */
    public TipContract getTipContractByIdNoCommit(int id) throws SQLException {
        return getDao().getTipContractById(id);
    }

    public Vector<TipContract> getTipContractByPlanOrarNoCommit(int idPlan) throws SQLException {
        return getDao().getTipContractByIdPlan(idPlan);
    }

    public TipContract getTipContractByNameNoCommit(String name) throws SQLException {
        return getDao().getTipContractByName(name);
    }

    /**
     * Returns null both when the name is not found and when the query fails; the failure is only
     * logged.
     */
    public TipContract getTipContractByName(String name) {
        try {
            return getTipContractByNameNoCommit(name);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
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
     * Same pattern as getTipContractByName: null on error, commit and release in finally.
     */
    public TipContract getTipContractById(int id) {
        try {
            return getTipContractByIdNoCommit(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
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
     * Every field of the given object is written back by id, so the caller must pass a fully
     * loaded TipContract, not a partial one.
     */
    public void updateTipContract(TipContract tc) {
        try {

            getDao().updateTipContract(tc.getNume(), tc.getPerioada(), tc.getIdProdus(), tc.getRenew(), tc.getGraced(),
                    tc.getNrSedinte(), tc.getId());

            pool.commit();
            notifyListeners(801);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Wraps addContractNoCommit in its own transaction and returns the new contract id, or -1
     * after a rollback.
     */
    public int addContract(int idClient, int idTipContract, int idPromotie, String card, String cardTemporar,
                           boolean plataPartiala, int zilePlataPartiala) {
        try {
            int idContract = addContractNoCommit(idClient, idTipContract, idPromotie, card, cardTemporar,
                    plataPartiala, zilePlataPartiala);
            pool.commit();
            return idContract;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return -1;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * The DAO insert takes the type id before the client id, the reverse of this method's order.
     * The returned id is the identity generated by that insert, read from the pool, so no other
     * insert may run on the connection in between.
     */
    public int addContractNoCommit(int idClient, int idTipContract, int idPromotie, String card, String cardTemporar,
                                   boolean plataPartiala, int zilePlataPartiala) throws SQLException {
        getDao().addContract(idTipContract, idClient, idPromotie, card, cardTemporar, plataPartiala,
                zilePlataPartiala);
        return pool.getIdentityLocal();
    }

    /**
     * Writes both cards for the client in a separate transaction; errors are logged and rolled
     * back, never thrown.
     */
    public void setCarduriForClient(int idClient, String card1, String card2) {
        try {
            setCarduriForClientNoCommit(idClient, card1, card2);
            pool.commit();

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void setCarduriForClientNoCommit(int idClient, String card1, String card2) throws SQLException {
        getDao().setCarduriForClient(idClient, card1, card2);
    }

    /**
     * Writes every editable field of the view back by contract id, including status and
     * partial-payment settings.
     */
    public void updateContract(StatusContractView toUpdate) {
        try {
            getDao().updateContract(toUpdate.getIdClient(), toUpdate.getIdTipContract(), toUpdate.getCard(),
                    toUpdate.getCardTemporar(), toUpdate.getStatus(), toUpdate.getIdPromotie(),
                    toUpdate.isPlataPartiala(), toUpdate.getNrZilePlataPartiala(), toUpdate.getId());

            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Deletes one contract row by id in its own transaction.
     */
    public void deleteContract(StatusContractView toDelete) {
        try {
            deleteContractNoCommit(toDelete);
            pool.commit();

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    private void deleteContractNoCommit(StatusContractView toDelete) throws SQLException {
        getDao().deleteContract(toDelete.getId());
    }

    /**
     * Public entry for a filtered contract search; returns an empty vector on error.
     */
    public Vector<StatusContractView> getContracte(Hashtable criteria) {
        try {
            return getContracteNoCommit(criteria);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<StatusContractView>();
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
     * Turns the criteria table into three integer filters; any key that is absent is passed to the
     * DAO as -1. Values must be Integer, because they are cast directly.
     */
    private Vector<StatusContractView> getContracteNoCommit(Hashtable criteria) throws SQLException {
        int idTipContract = -1;
        // This key is a literal string, while the other two come from Constants.
        Object tipAbonamentValue = criteria.get("Tip abonament");
        if (tipAbonamentValue != null) {
            idTipContract = (Integer) tipAbonamentValue;
        }

        int idClient = -1;

        Object clientValue = criteria.get(Constants.CLIENT_KEY);
        if (clientValue != null) {
            idClient = (Integer) clientValue;
        }

        int status = -1;
        Object statusValue = criteria.get(Constants.STATUS_CONTRACT_KEY);
        if (statusValue != null) {
            status = (Integer) statusValue;
        }

        return getDao().getContracte(idTipContract, idClient, status);
    }

    /**
     * A contract counts as valid only when it has a current period. Then partial-payment contracts
     * are always valid; otherwise sessions must be unlimited (-1) or not used up. Example: 8
     * allowed and 7 used gives true, 8 used gives false. Any SQL error gives false.
     */
    public boolean isContractValid(StatusContractView scv) {
        try {
            ContractePerioada cp = ContracteLogic.getInstance().getCurrentPerioadaNoCommit(scv.getId());
            if (cp != null) {
                if (scv.isPlataPartiala()) {
                    return true;
                } else {
                    int sedinteConsumate = cp.getSedinteConsumate();
                    int sedinteMaxime = scv.getNrSedinte();

                    // -1 in the contract type's session count means no session limit.
                    if (sedinteMaxime == -1 || (sedinteConsumate < sedinteMaxime)) {
                        return true;
                    }
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return false;
    }

    /**
     * Committing wrapper around activeazaPerioadaNoCommit; recordClientInNoCommit also calls it
     * while retrying.
     */
    public void activeazaPerioada(int idPerioada) {
        try {
            activeazaPerioadaNoCommit(idPerioada);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Activation restarts the period: the start date becomes now before period status 1 is set, so
     * the stop computed later in getPerioadeEntryNoCommit counts from the activation moment.
     */
    public void activeazaPerioadaNoCommit(int idPerioada) throws SQLException {
        getDao().updateStartDateForPerioada(idPerioada, DateUtils.getCurrentTimestamp());
        getDao().setPerioadaStatus(idPerioada, 1);
    }

    /**
     * Status 2 is the value that updateContractStatusNoCommit also writes for exhausted or expired
     * periods.
     */
    public void dezactiveazaPerioadaNoCommit(int idPerioada) throws SQLException {
        getDao().setPerioadaStatus(idPerioada, 2);
    }

    public Vector<ContractePerioada> getAllPerioadeActiveForAbonamentNoCommit(int idAbonament) throws SQLException {
        return getDao().getAllPerioadeActiveForAbonament(idAbonament);
    }

    /**
     * Pulls the three ids out of the view and runs the id-based recomputation.
     */
    public void updateContractStatusNoCommit(StatusContractView contract) throws SQLException {
        int idTipContract = contract.getIdTipContract();
        int idClient = contract.getIdClient();
        int contractId = contract.getId();
        updateContractStatusNoCommit(contractId, idTipContract, idClient);
    }

    /**
     * Recomputes the contract status from its active periods and the type's renew and grace days.
     * Example with renew 5, graced 3 and stop on day 30: now on day 27 gives 2, day 20 gives 1,
     * day 32 gives 3, day 34 gives 4 and closes the period. Periods with used-up sessions are
     * closed without changing the status. A valid period stops the scan and closes any earlier
     * period still in grace. Any unstarted period forces status 1. With no active periods the
     * status stays 4. The client's last-updated mark is then set so the next sync picks it up.
     */
    public void updateContractStatusNoCommit(int contractId, int idTipContract, int idClient) throws SQLException {
        TipContract tc = getDao().getTipContractById(idTipContract);
        tc.getPerioada();
        int graced = tc.getGraced();
        int renew = tc.getRenew();
        // Day length in milliseconds; renew and graced are ints but are multiplied by this long,
        // so the day offsets are computed in long arithmetic.
        long dayMillis = DateUtils.dayMillis;
        int newStatus = 4;
        ContractePerioada gracedPerioada = null;
        boolean atLeastOnePeriodInactiva = false;
        // Periods are scanned in the order the DAO returns them; the result depends on that order
        // because the scan stops at the first valid period.
        Vector perioade = getDao().getAllPerioadeActiveForAbonament(contractId);
        for (int i = 0; i < perioade.size(); i++) {
            ContractePerioada contractePerioada = (ContractePerioada) perioade.elementAt(i);
            int sedinteInContract = tc.getNrSedinte();
            // A period whose consumed sessions reach the type's limit is closed, whatever its
            // dates.
            if (sedinteInContract != -1 && contractePerioada.getSedinteConsumate() >= sedinteInContract) {
                getDao().setPerioadaStatus(contractePerioada.getId(), 2);
            } else {
                Timestamp ts = contractePerioada.getStart();
                if (ts != null) {
                    long validUntil = contractePerioada.getStop().getTime();
                    // renewAt lies renew days before the stop and suspendedAt lies graced days
                    // after it, so the order is renewAt, validUntil, suspendedAt.
                    long renewAt = validUntil - renew * dayMillis;
                    long suspendedAt = validUntil + graced * dayMillis;
                    long now = System.currentTimeMillis();
                    if (now > suspendedAt) { //expirat
                        newStatus = 4;
                        getDao().setPerioadaStatus(contractePerioada.getId(), 2);
                    } else {
                        if (now <= validUntil) { //valid
                            if (now > renewAt) { //se poate renova
                                newStatus = 2;
                                // A period kept in grace earlier in the scan is closed once a
                                // later valid period is found.
                                if (gracedPerioada != null) {
                                    getDao().setPerioadaStatus(gracedPerioada.getId(), 2);
                                }
                            } else {//valid, fara renew
                                newStatus = 1;
                                if (gracedPerioada != null) {
                                    getDao().setPerioadaStatus(gracedPerioada.getId(), 2);
                                }

                            }
                            // The first valid period decides the status, so later periods are not
                            // looked at.
                            break;
                        } else { //suspendat in grace period
                            // A period in grace is remembered and the scan goes on, in case a
                            // later period is still valid.
                            newStatus = 3;
                            gracedPerioada = contractePerioada;
                        }
                    }
                } else {
                    atLeastOnePeriodInactiva = true;
                }
            }
        }

        // A period that has not started yet overrides every date-based result, so a prepaid next
        // period keeps the contract at status 1.
        if (atLeastOnePeriodInactiva) {
            newStatus = 1;
        }

        // The status is written even when it did not change.
        getDao().updateStatusForContract(contractId, newStatus);

        // Marks the client as changed so syncAdvancedControlLogic includes it in the next push to
        // the readers.
        ClientLogic.getInstance().setLastUpdatedForClientNoCommit(idClient);
    }

    /**
     * Committing variant taking raw ids; errors are logged and rolled back.
     */
    public void updateContractStatus(int contractId, int idTipContract, int idClient) {
        try {
            updateContractStatusNoCommit(contractId, idTipContract, idClient);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Committing variant taking a contract view.
     */
    public void updateContractStatus(StatusContractView statusContractView) {
        try {
            updateContractStatusNoCommit(statusContractView);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Catches any exception, not only SQL ones, rolls back and returns an empty vector.
     */
    public Vector<CardClientBean> getCardsForClient(int idClient) {
        try {
            return getCardsForClientNoCommit(idClient);
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
            return new Vector<CardClientBean>();
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Builds one CardClientBean per contract of the client, so a client with several contracts
     * gets several beans, usually with the same cards.
     */
    public Vector<CardClientBean> getCardsForClientNoCommit(int idClient) throws SQLException {
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.CLIENT_KEY, idClient);

        Vector<StatusContractView> contracte = getContracteNoCommit(criteria);
        Vector<CardClientBean> result = new Vector<CardClientBean>();
        for (int i = 0; i < contracte.size(); i++) {
            StatusContractView statusContractView = contracte.elementAt(i);
            CardClientBean ccb = new CardClientBean();
            ccb.setCard(statusContractView.getCard());
            ccb.setCardSecundar(statusContractView.getCardTemporar());
            // The bean's abonament id receives the contract type id, not the contract id.
            ccb.setIdAbonament(statusContractView.getIdTipContract());
            ccb.setIdClient(idClient);
            ccb.setNumeAbonament(statusContractView.getNumeContract());

            result.add(ccb);
        }
        return result;
    }

    /**
     * Returns one TipContract per contract the client holds, in DAO order; two contracts of the
     * same type give the same type twice. On error it returns whatever was collected before the
     * failure.
     */
    public Vector<TipContract> getTipContractSelected(int idClient) {
        Vector<TipContract> selectedContracts = new Vector<TipContract>();
        try {
            Hashtable criteria = new Hashtable();
            criteria.put(Constants.CLIENT_KEY, idClient);
            Vector<StatusContractView> contracteActive = getContracteNoCommit(criteria);
            for (StatusContractView statusContractView : contracteActive) {
                int idTipContract = statusContractView.getIdTipContract();
                TipContract tp = getTipContractByIdNoCommit(idTipContract);
                selectedContracts.add(tp);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            return selectedContracts;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return selectedContracts;
    }

    /**
     * Changes which type an existing contract points to; periods and payments are not touched.
     */
    public void modificaTipAbonamentNoCommit(int idContract, int tipAbonamentNou) throws SQLException {
        getDao().updateTipAbonamentForAbonament(idContract, tipAbonamentNou);
    }

    /**
     * Committing wrapper around modificaTipAbonamentNoCommit.
     */
    public void modificaTipAbonament(int idContract, int tipAbonamentNou) {
        try {
            modificaTipAbonamentNoCommit(idContract, tipAbonamentNou);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * @return true daca s-a modificat ceva
     */
    public boolean modificaAbonamente(int idClient, Vector<TipContract> oldAbonamente, Vector<TipContract> newAbonamente,
                                      String card1, String card2) {
        // Compares the two type lists through TipContract.equals: types only in the new list get a
        // new contract with both cards, types only in the old list lose the contracts found by
        // card1. Example: old {A, B} and new {B, C} adds C, removes A and returns true. Equal
        // lists change nothing and return false.
        try {
            Vector<TipContract> toAdd = new Vector<TipContract>();
            Vector<TipContract> toRemove = new Vector<TipContract>();
            for (TipContract tipContract : oldAbonamente) {
                if (!newAbonamente.contains(tipContract)) {
                    toRemove.add(tipContract);
                }
            }

            for (TipContract tipContract : newAbonamente) {
                if (!oldAbonamente.contains(tipContract)) {
                    toAdd.add(tipContract);
                }
            }

            if (toAdd.size() > 0) {
                for (TipContract tipContract : toAdd) {
                    // New contracts have no promotion and no partial payment, so -1 is passed for
                    // both the promotion and the partial-payment days.
                    addContractNoCommit(idClient, tipContract.getId(), -1, card1, card2, false, -1);
                }
            }

            if (toRemove.size() > 0) {
                for (TipContract tipContract : toRemove) {
                    // Contracts to remove are located by card1, so a contract of that type
                    // registered under another card is not deleted.
                    Vector<StatusContractView> contracte = getStatusContracteByCard(card1);
                    for (StatusContractView statusContractView : contracte) {
                        if (statusContractView.getIdTipContract() == tipContract.getId()) {
                            deleteContractNoCommit(statusContractView);
                        }
                    }
                }
            }
            pool.commit();
            // The method reports whether any contract was added or removed, not whether the
            // database rows changed.
            return toRemove.size() > 0 || toAdd.size() > 0;

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
            return false;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Looks up every contract registered on the card; returns an empty vector on error.
     */
    public Vector<StatusContractView> getStatusContracteByCard(String card) {
        try {
            return getStatusContracteByCardNoCommit(card);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<StatusContractView>();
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
     * Runs inside the caller's transaction; the card is matched by the DAO query.
     */
    public Vector<StatusContractView> getStatusContracteByCardNoCommit(String card) throws SQLException {
        return getDao().getContract(card);
    }

    /**
     * Appends a free-text note to the client's history, used to record payments.
     */
    public void addCommentNoCommit(String comment, int idClient) throws SQLException {
        getDao().addComment(idClient, comment);
    }

    public void addComment(String comment, int idClient) {
        try {
            addCommentNoCommit(comment, idClient);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Returns the client's notes, or an empty vector if the query fails; commit and release run in
     * finally either way.
     */
    public Vector getComments(int idClient) {
        try {
            return getDao().getComments(idClient);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                try {
                    pool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
            } catch (Throwable e) {
                throw e;
            }
            pool.releaseConnection();
        }
    }

    /**
     * Inserts an empty period for the contract and returns its generated id, read from the
     * connection the pool hands back. The period has no start until it is activated.
     */
    public int createPerioadaAbonamentNoCommit(int idAbonament) throws SQLException {
        getDao().createPerioadaAbonament(idAbonament);
        return pool.requestConnection().getIndentityLocal();
    }

    /**
     * Committing wrapper that stores a forced day count on a period.
     */
    public void setDaysForcedToPerioadaCommit(int days, int idPerioada) {
        try {
            setDaysForcedToPerioada(days, idPerioada);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * A positive forced day count replaces the type's period length when getPerioadeEntryNoCommit
     * computes the stop date.
     */
    public void setDaysForcedToPerioada(int days, int idPerioada) throws SQLException {
        getDao().setForcedDaysForPerioada(days, idPerioada);
    }

    /**
     * Splits a period at the given moment in one transaction: closes it, sets its stop to that
     * moment, then creates a new unstarted period forced to the days that were left. Example:
     * interrupted on day 20 of a period ending on day 30, the new period gets as many days as
     * getDaysInPerioada counts between them. Returns false after a rollback.
     */
    public boolean intrerupePerioada(PerioadaEntry pe, Timestamp dataIntrerupere) {
        try {
            // The period is closed before its stop is moved, both inside the same uncommitted
            // transaction.
            dezactiveazaPerioadaNoCommit(pe.getId());

            // Only the database row changes here; pe still holds the old stop, which the day count
            // below relies on.
            updateStopForPerioadaNoCommit(pe.getId(), dataIntrerupere);

            //cate zile raman din perioada

            int daysLeft = DateUtils.getDaysInPerioada(DateUtils.getStartOfDay(dataIntrerupere), pe.getStopTime())
                    .size();

            //cream o perioada noua
            int idPerioadaNoua = createPerioadaAbonamentNoCommit(pe.getIdContract());

            //setam cate zile mai avem de la cea veche
            setDaysForcedToPerioada(daysLeft, idPerioadaNoua);

            // Deactivation, new stop, new period and forced days are committed together or not at
            // all.
            pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
            return false;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Committing read of the contract's current period; null if there is none or the query fails.
     */
    public ContractePerioada getCurrentPerioada(int idAbonament) {
        try {
            return getCurrentPerioadaNoCommit(idAbonament);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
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
     * The DAO decides which period is current; callers treat null as no usable period.
     */
    public ContractePerioada getCurrentPerioadaNoCommit(int idAbonament) throws SQLException {
        return getDao().getCurrentPerioadaForAbonamentClient(idAbonament);
    }

    /**
     * Records the amount against the period's id.
     */
    public void addPaymentToContractNoCommit(Timestamp dateadd, ContractePerioada cp, double suma)
            throws SQLException {
        getDao().addPayment(cp.getId(), suma);
    }

    /**
     * @param lastCheckIn latest check in record for this user, for this contract
     */
    public String recordClientInNoCommit(StatusContractView statusContractView, Client c, Timestamp lastCheckIn,
                                         int abonamenteCheckInSeconds, String card, boolean consumeSedinte) throws SQLException {
        // Registers a card swipe for one contract inside the caller's transaction. A swipe within
        // abonamenteCheckInSeconds of lastCheckIn is only logged as a duplicate; lastCheckIn must
        // not be null. Otherwise it finds the current period, trying once to activate one of the
        // client's periods of the same type if none is current, then consumes a session if asked,
        // punches the client in and recomputes the status. Returns the period's stop date
        // formatted, or null when the swipe is ignored or no period is found.
        String result = null;
        int idContract = statusContractView.getId();
        // Example: with 60 seconds and a last check-in 30 seconds ago, 30000 + 60000 is past now,
        // so the swipe counts as a duplicate. A value of 0 or less turns the check off.
        if (lastCheckIn.getTime() + (abonamenteCheckInSeconds * DateUtils.secondsMillis) >= System
                .currentTimeMillis() && (abonamenteCheckInSeconds > 0)) {
            Logger.logDebug(this,
                    "DUBLARE in interval de " + abonamenteCheckInSeconds + " secunde pt client " + c + " card : " + card);
        } else {
            // Only one activation attempt is made; after it the current period is read again once.
            int retries = 1;

            ContractePerioada perioadaCurenta = getCurrentPerioadaNoCommit(idContract);
            
            while (perioadaCurenta == null && retries > 0) {
                Logger.logDebug(this, "Perioada ACTIVA NEGASITA pt client " + c + " card : " + card);

                Vector<PerioadaEntry> perioadeAbonamentCurent = new Vector<PerioadaEntry>();

                Vector<PerioadaEntry> perioade = getPerioadeEntryNoCommit(c.getId());
                for (PerioadaEntry perioadaEntry : perioade) {
                    if (perioadaEntry.getIdTipContract() == statusContractView.getIdTipContract()) {
                        perioadeAbonamentCurent.add(perioadaEntry);
                    }
                }
                if (perioadeAbonamentCurent.size() > 0) {
                    // The first matching entry is taken in the order getPerioadeEntryNoCommit
                    // sorts them.
                    PerioadaEntry pe = perioadeAbonamentCurent.get(0);
                    //reactivam perioada
                    activeazaPerioada(pe.getId());
                    Logger.logDebug(this, "Gasit perioada libera cu id " + pe.getId() + ", am activat perioada !!");
                } else {
                    Logger.logDebug(this, "Perioada for client " + c + " card : " + card);
                }

                perioadaCurenta = getCurrentPerioadaNoCommit(idContract);
                retries--;
            }
            if (perioadaCurenta != null) {
                Logger.logDebug(this, "Perioada CURENTA pt client " + c + " card : " + card);
                // The session is counted before the status recomputation, so a swipe that uses up
                // the last session closes the period in the same transaction.
                if (consumeSedinte) {
                    addIntrareClientNoCommit(idContract);
                }
                // The punch is recorded even when consumeSedinte is false, so attendance is kept
                // for non-session contracts too.
                PontajLogic.getInstance().punchClientInNoCommit(c.getId(), idContract, statusContractView.getNumeContract(), true);

                updateContractStatusNoCommit(statusContractView);
                
                Timestamp stop = perioadaCurenta.getStop();
                if (stop != null) {
                    // The returned text is the period's stored stop; a period without a stop gives
                    // null even though the swipe was recorded.
                    result = Formatters.DATE_FORMAT_RO.format(stop);
                }
            }
        }
        return result;
    }

    /**
     * Punches the client out in its own transaction; any exception is logged and rolled back.
     */
    public void recordClientOut(int idClient) {
        try {
            PontajLogic.getInstance().punchClientOut(idClient);
            pool.commit();
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Returns the sessions used in the current period, or -1 when there is no current period or
     * the query fails.
     */
    public int getIntrariPerioadaCurenta(StatusContractView scv) {
        int intrari = -1;
        try {
            ContractePerioada cp = getDao().getCurrentPerioadaForAbonamentClient(scv.getId());
            if (cp != null) {
                int sedinteConsumate = cp.getSedinteConsumate();
                intrari = sedinteConsumate;
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return intrari;
    }

    /**
     * Committing wrapper that adds one entry to the current period.
     */
    public void addIntrareClient(int idAbonament) {
        try {
            addIntrareClientNoCommit(idAbonament);
            pool.commit();

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Silently does nothing when the contract has no current period.
     */
    private void addIntrareClientNoCommit(int idAbonament) throws SQLException {
        ContractePerioada cp = getDao().getCurrentPerioadaForAbonamentClient(idAbonament);
        if (cp != null) {
            int idPerioada = cp.getId();
            getDao().addIntrarePerioadaCurenta(idPerioada);
        }
    }

    /**
     * Sum of payments recorded against one period, used to find partially paid periods.
     */
    public double getTotalPaymentsForPerioadaContractNoCommit(int idPerioada) throws SQLException {
        return getDao().getTotalPaymentsForPerioadaContract(idPerioada);
    }

    /**
     * Loads one period by id within the caller's transaction.
     */
    public ContractePerioada getPerioadaByIdNoCommit(int id) throws SQLException {
        return getDao().getPerioadaById(id);
    }

    /**
     * Computes the expiry as the current period's start plus the type's period length in days,
     * formatted, so forced days and a stored stop are not taken into account. Returns "-" when
     * there is no current period or on error.
     */
    public String getExpirare(int idTipContract, int idAbonament) {
        String s = "-";
        try {
            TipContract tc = ContracteLogic.getInstance().getTipContractById(idTipContract);
            ContractePerioada cp = ContracteLogic.getInstance().getCurrentPerioadaNoCommit(idAbonament);
            if (cp != null) {
                Timestamp exp = new Timestamp(cp.getStart().getTime() + tc.getPerioada() * DateUtils.dayMillis);
                s = Formatters.DATE_FORMAT_RO.format(exp);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return s;
    }

    /**
     * Committing wrapper that moves a period's stop date.
     */
    public void updateStopForPerioadaCommit(int idPerioada, Timestamp newStopTime) {
        try {
            updateStopForPerioadaNoCommit(idPerioada, newStopTime);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Takes only the id from the entry; the entry object itself is not updated.
     */
    public void updateStopForPerioada(PerioadaEntry pe, Timestamp newStopTime) throws SQLException {
        updateStopForPerioadaNoCommit(pe.getId(), newStopTime);
    }

    /**
     * Writes the stop date inside the caller's transaction.
     */
    public void updateStopForPerioadaNoCommit(int idPerioada, Timestamp newStopTime) throws SQLException {
        getDao().updateStopDateForPerioada(idPerioada, newStopTime);
    }

    /**
     * Committing wrapper; returns an empty vector if the read fails.
     */
    public Vector<PerioadaEntry> getPerioadeEntry(int idClient) {
        Vector<PerioadaEntry> result = new Vector<PerioadaEntry>();
        try {
            result = getPerioadeEntryNoCommit(idClient);
        } catch (SQLException e) {
            Logger.logException(this, e);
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
     * Loads every period of the client and fills in derived values. Started periods with no stop
     * get a stop of start plus the type's days, or plus the forced days when positive, and that
     * stop is written to the database. Partial-payment periods get their paid total and the date
     * the payments cover. The result is sorted by PerioadaEntry's natural order.
     */
    private Vector<PerioadaEntry> getPerioadeEntryNoCommit(int idClient) throws SQLException {
        Vector<PerioadaEntry> result = new Vector<PerioadaEntry>();
        result = getDao().getAllPerioadeForClient(idClient);
        for (int i = 0; i < result.size(); i++) {
            PerioadaEntry perioadaEntry = result.elementAt(i);

            // Only started and unfinished periods are touched; unstarted ones keep a null stop.
            if (perioadaEntry.getStartTime() != null && perioadaEntry.getStopTime() == null) {
                //daca nu e terminata, adaugam data de expirare conform tipului de abonament
                TipContract tc = getTipContractByIdNoCommit(perioadaEntry.getIdTipContract());
                int days = tc.getPerioada();
                Timestamp ts1 = perioadaEntry.getStartTime();
                long startMillis = ts1.getTime();
                Date startDate = new Date(startMillis);
                Date newDate = DateUtils.addDaysToDate(startDate, days);
                Timestamp ts2 = new Timestamp(newDate.getTime());
                // Forced days replace the type's length rather than add to it: a 30-day type with
                // 12 forced days stops 12 days after start.
                if (perioadaEntry.getForcedDays() > 0) {
                    ts2 = new Timestamp(DateUtils.addDaysToDate(startDate, perioadaEntry.getForcedDays()).getTime());
                }

                perioadaEntry.setStopTime(ts2);
                // This read writes to the database, so callers must commit for the computed stop
                // to persist.
                updateStopForPerioada(perioadaEntry, ts2);
            }

            // The paid total is set even for periods that have not started.
            if (perioadaEntry.isPlataPartiala()) {
                double totalPlati = getDao().getTotalPaymentsForPerioadaContract(perioadaEntry.getId());
                perioadaEntry.setPlataPartialaPayedSum(totalPlati);

                Timestamp start = perioadaEntry.getStartTime();
                if (start != null) {
                    TipContract tc = getTipContractByIdNoCommit(perioadaEntry.getIdTipContract());
                    int ipProdus = tc.getIdProdus();
                    double totalDePlata = priceInterface.getPriceForProductNoCommit(ipProdus);
                    int totalZile = tc.getPerioada();

                    // Coverage is proportional: a 30-day type priced 150 with 50 paid gives 30 *
                    // 50 / 150 = 10 days; the cast to int drops the fraction, so 55 paid still
                    // gives 11 days.
                    int zileAcoperite = (int) (totalZile * totalPlati / totalDePlata);

                    // The covered days are counted from the start, so payedUntil is start plus the
                    // covered days.
                    Date payedUntil = DateUtils.addDaysToDate(start, zileAcoperite);
                    perioadaEntry.setPayedUntil(new Timestamp(payedUntil.getTime()));
                }
            }
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Returns the id of the client holding the contract, or -1 on error.
     */
    public int getClientByIdAbonament(int idAbonament) {
        try {
            return getClientByIdAbonamentNoCommit(idAbonament);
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

    private int getClientByIdAbonamentNoCommit(int idAbonament) throws SQLException {
        return getDao().getClientByIdAbonament(idAbonament);
    }

    /**
     * Must be called before any partial-payment period is read through getPerioadeEntryNoCommit.
     */
    public void setPriceInterface(ProductPriceInterface priceInterface) {
        this.priceInterface = priceInterface;
    }

    /**
     * Creates a natural-person client with only the given names set and every other text field
     * empty; both date fields get the current date. Returns the id that ClientLogic.addPersFizica
     * returns.
     */
    private int addClientPersFizica(String nume, String prenume) {
        String phone = "";
        String adresa = "";
        String oras = "";
        String fax = "";
        String mobil = "";
        String email = "";
        String web = "";
        String loculNasterii = "";
        String cetatenie = "";
        String nationalitate = "";
        Date dataNasterii = new Date();
        Date dataNumeului = new Date();
        String groups = "";
        return ClientLogic.getInstance().addPersFizica(nume, prenume, adresa, 1, oras, -1, -1, -1, phone, fax, mobil,
                email, web, loculNasterii, cetatenie, nationalitate, dataNasterii, null, "", dataNumeului, "", true);
    }

    /**
     * Tops up the tag given by card1 with one contract period in a single transaction. It picks a
     * configured contract type, asking through a chooser when several are listed, and checks the
     * default payment type and the card. It then finds or creates the contract on that card,
     * printing a fiscal receipt for the full product price. Finally it creates a new period,
     * records the payment, recomputes the status and notes the payment on the client. Returns
     * false with an error dialog when a check fails, or after a rollback.
     */
    public boolean incarcaTag(String card1, Component parent, int idUser, Vector<Location> locations) {
        try {
            String s = VpConfig.getInstance().accesIncarcaTagTipAbonament;
            Vector<String> tipContracteS = Utils.splitString(s, ',');
            // The config value is a comma-separated list of contract type names; an empty list
            // stops here.
            if (tipContracteS.size() <= 0) {
                DialogUtils.errorDialog(parent, "accesIncarcaTagTipAbonament : necompletat", LangRoAll.nuPotContinua);
                return false;
            }

            // With one name configured it is used directly; with several the chooser's selection
            // replaces it.
            String tipContractAles = tipContracteS.get(0);

            if (tipContracteS.size() > 1) {
                AbonamentChooser chooser = new AbonamentChooser(4, tipContracteS);
                tipContractAles = (String) chooser.getSelected();
            }

            TipContract tipContractTag = getDao().getTipContractByName(tipContractAles);

            if (tipContractTag == null) {
                DialogUtils.errorDialog(parent, "accesIncarcaTagTipAbonament : \"" + s + "\" negasit in baza !!",
                        LangRoAll.nuPotContinua);
                return false;
            }

            // The payment type comes from configuration here, not from a dialog as in
            // prelungesteContract.
            String tip1 = VpConfig.getInstance().accesTipPlataDefault;
            TipPlata tp = TipPlataProvider.getInstance().getTipPlataByNameNoCommit(tip1);

            if (tp == null) {
                DialogUtils.errorDialog(parent, "accesTipPlataDefault \"" + tip1 + "\" negasit in baza !!",
                        LangRoAll.nuPotContinua);
                return false;
            }

            // Card validation comes after the configuration checks, so a bad card is reported only
            // once configuration is valid.
            if (!Validators.correctString(card1)) {
                DialogUtils.errorDialog(parent, "Card incorect", LangRoAll.nuPotContinua);
                return false;
            }

            Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(tipContractTag.getIdProdus());
            double suma = RestLogic.getInstance().getPriceForProductNoCommit(product.getId());

            // -1 is passed as the partial-payment days because the new contract is not a
            // partial-payment one.
            int nrZile = -1;

            //daca nu exista abonament, il cream
            StatusContractView existingContract = null;

            // The receipt is printed on the first free table among the given locations.
            Table currentTable = RestLogic.getInstance().getFirstFreeTableNoCommit(locations);

            // The loop re-reads the card's contracts after creating one, so the contract found is
            // the one actually stored, with its generated id.
            while (existingContract == null) {
                Vector contracte = getDao().getContract(card1);

                for (int i = 0; i < contracte.size(); i++) {
                    StatusContractView scv = (StatusContractView) contracte.elementAt(i);
                    if (scv.getIdTipContract() == tipContractTag.getId()) {
                        existingContract = scv;
                        break;
                    }
                }
                if (existingContract == null) {
                    //cream un abonament nou
                    int idClient = -1;

                    // The client is looked up by the card text used as its name, and a new client
                    // is given that same text as name.
                    ClientPersFizica cpf = ClientLogic.getInstance().getPersFizicaByNameNoCommit(card1);

                    if (cpf == null) {
                        //cream clientul
                        idClient = addClientPersFizica(card1, "Piscina");
                    } else {
                        //exista clientul
                        idClient = cpf.getId();
                    }
                    int idPromotion = -1;
                    //crearea contractului
                    addContractNoCommit(idClient, tipContractTag.getId(), idPromotion, card1, card1,
                            false, nrZile);
                }
            }

            // The receipt is printed before the period is created, all in the same uncommitted
            // transaction.
            RestLogic.getInstance().printBonFiscalAlimentareContNoCommit(product.getId(), (float) suma, currentTable, idUser,
                    existingContract.getIdClient(), tp, existingContract.getIdPromotie(), null);

            // Each top-up creates a new unstarted period; the contract status then depends on
            // updateContractStatusNoCommit.
            int idPerioadaNoua = getInstance().createPerioadaAbonamentNoCommit(existingContract.getId());
            ContractePerioada cp = getPerioadaByIdNoCommit(idPerioadaNoua);
            // The full product price is recorded as paid on the new period.
            getInstance().addPaymentToContractNoCommit(DateUtils.getCurrentTimestamp(), cp, suma);
            getInstance().updateContractStatusNoCommit(existingContract);

            //ezactiuni / plati
            String detaliiPlata = "Plata " + existingContract.getNumeContract() + " =" + Utils.getString2Decimals(suma);
            // The note starts with the current date and time so the client's history stays
            // readable in order.
            getInstance().addCommentNoCommit(Formatters.DATE_AND_TIME_FORMAT.format(new Date()) + ": " + detaliiPlata,
                    existingContract.getIdClient());
            // Client, contract, receipt, period, payment, status and note are committed together.
            pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
            return false;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Finds a schedule by the id it has on the external device.
     */
    public PlanOrarBean getPlanOrarByExternalIdNoCommit(String extId) throws SQLException {
        return getDao().getPlanOrarByExternalId(extId);
    }

    /**
     * Finds a schedule by its database id.
     */
    public PlanOrarBean getPlanOrarByIdNoCommit(int id) throws SQLException {
        return getDao().getPlanOrarById(id);
    }

    /**
     * Inserts a schedule inside the caller's transaction.
     */
    public void addPlanOrarNoCommit(PlanOrarBean planOrarBean) throws SQLException {
        getDao().addPlanOrar(planOrarBean);
    }

    /**
     * Updates a schedule inside the caller's transaction.
     */
    public void updatePlanOrarNoCommit(PlanOrarBean planOrarBean) throws SQLException {
        getDao().updatePlanOrar(planOrarBean);
    }

    /**
     * Advanced control sync !!
     */
    public String syncAdvancedControlLogic() {
        // Pushes to every external device listener what changed since the last sync: schedules
        // modified after it, and for each client updated after it, its card, its PIN, the device
        // schedule of its first contract's type and the current period's validity window. Clients
        // without a valid PIN get the next free one, stored on the client. The sync time is stored
        // only after the listeners have been called, and then the transaction is committed.
        // Returns null on success or the SQL error message.
        try {
            Vector<ClientPersFizica> cpf = ClientLogic.getInstance().getAllPersFiziceSorted();
            String lastUpdatedS = Config.getInstance().getStringNoCommit(lastSyncKey);
            // If no valid last sync time is stored, now is used as the threshold, so only records
            // marked later than this moment are sent.
            Date lastSync = new Date();
            if (Validators.correctDate(lastUpdatedS, Formatters.FULL_TIMESTAMP)) {
                try {
                    lastSync = Formatters.FULL_TIMESTAMP.parse(lastUpdatedS);
                } catch (ParseException e) {
                }

            }

            // Maps each changed schedule's external id to its schedule text.
            Hashtable<String, String> planOrarToSync = new Hashtable<String, String>();
            Vector<PlanOrarBean> allPlanOrar = getDao().getAllPlanOrar();
            for (PlanOrarBean planOrarBean : allPlanOrar) {
                if (planOrarBean.getLastModified().after(lastSync)) {
                    planOrarToSync.put(planOrarBean.getExternalId(), planOrarBean.getOrar());
                }
            }

            // Listeners are called only when something changed, once per map.
            if (planOrarToSync.size() > 0) {
                for (ExternalDeviceListener listener : listeners) {
                    listener.syncTimezones(planOrarToSync);
                }
            }

            Vector<ClientPersFizica> toSync = new Vector<ClientPersFizica>();

            // The client's last-updated mark, set by updateContractStatusNoCommit among others,
            // decides whether it is sent.
            for (ClientPersFizica persFizica : cpf) {
                if (persFizica.getLastUpdated().after(lastSync)) {
                    toSync.add(persFizica);
                }
            }

            // authMap maps a PIN to the external id of its schedule; usersMap maps a PIN to its
            // reader data.
            Map<String, String> authMap = new Hashtable<String, String>(); //pin to orar
            Map<String, ExternalReaderBean> usersMap = new Hashtable<String, ExternalReaderBean>(); //pin to user

            for (ClientPersFizica clientPersFizica : toSync) {
                // Clients without any contract are skipped.
                Vector<CardClientBean> carduri = getCardsForClientNoCommit(clientPersFizica.getId());
                if (carduri.size() == 0) {
                    continue;
                }

                // Only the first card and the first contract on that card are used, even when the
                // client holds several contracts.
                CardClientBean cardClientBean = carduri.get(0);
                String card = cardClientBean.getCard();

                // The contract is looked up again by card, so it is the first contract the DAO
                // returns for that card.
                Vector<StatusContractView> contractViews = getStatusContracteByCardNoCommit(card);
                StatusContractView contract = contractViews.get(0);
                if (contract == null) {
                    continue;
                }
                int idTipAbonament = contract.getIdTipContract();
                TipContract tc = getTipContractByIdNoCommit(idTipAbonament);
                // The schedule comes from the contract type, so every client on a type shares its
                // device schedule.
                int idPlanOrar = tc.getIdOrar();
                PlanOrarBean planOrarBean = getDao().getPlanOrarById(idPlanOrar);
                String externalId = planOrarBean.getExternalId();
                String pin = clientPersFizica.getExternalId() + "";
                // A PIN that is not an integer or is "0" is replaced by the next free external id,
                // which is stored on the client within this transaction.
                if (!Validators.correctInteger(pin) || pin.equals("0")) {
                    int pinNou = ClientLogic.getInstance().getNextExternalIdPersFizicaNoCommit();
                    clientPersFizica.setExternalId(pinNou);
                    ClientLogic.getInstance().setMExternalId(clientPersFizica.getIdPersFizica(), pinNou);
                    pin = pinNou + "";
                }

                // A later client with the same PIN overwrites the earlier entry in both maps.
                authMap.put(pin, externalId);

                ExternalReaderBean externalReaderBean = new ExternalReaderBean();
                externalReaderBean.setCard(card);
                externalReaderBean.setPin(pin);

                int idAbonament = contract.getId();
                ContractePerioada cp = getCurrentPerioadaNoCommit(idAbonament);
                // Without a current period the window is set from two days ago to yesterday, so it
                // has already ended when the readers receive it.
                if (cp == null) {
                    externalReaderBean.setStart(DateUtils.addDaysToDate(new Date(), -2));
                    externalReaderBean.setStop(DateUtils.addDaysToDate(new Date(), -1));
                } else {
                    externalReaderBean.setStart(cp.getStart());
                    externalReaderBean.setStop(cp.getStop());
                }

                usersMap.put(pin, externalReaderBean);
            }
            // Users are sent before authorizations, so the users a PIN refers to exist when the
            // authorization arrives.
            if (usersMap.size() > 0) {
                for (ExternalDeviceListener listener : listeners) {
                    listener.syncUsers(usersMap);
                }
            }

            if (authMap.size() > 0) {
                for (ExternalDeviceListener listener : listeners) {
                    listener.syncAuth(authMap);
                }
            }

            // The new sync time is the end of this run, so changes made while the run was going
            // are not sent next time.
            Config.getInstance().updateValueNoCommit(lastSyncKey, Formatters.FULL_TIMESTAMP.format(new Date()));

            pool.commit();

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
            // The error message goes back to the caller after the rollback, so the stored sync
            // time stays unchanged.
            return e.getMessage();
        } finally {
            pool.releaseConnection();
        }
        return null;
    }

    public boolean importClientiAdvancedControlUtils(String authFile, String expiryDatesFile, String numeFile,
                                                     String carduriFile, String pictureFolder, Component parent) {
        // Card numbers read from the file are handled with this many digits, 10 unless configured.
        int digits = Config.getInstance().getInt("codFidelitateLength", 10);

        try {
            // The four files are read into maps keyed by PIN; the schedule file decides which PINs
            // are imported.
            Map<String, PlanOrarBean> usersPlanOrar = AdvancedControlUtils.processAuth(new File(authFile), parent);
            Map<String, Date> expiry = AdvancedControlUtils.getExpiryForUsers(new File(expiryDatesFile), parent);

            Map<String, String> names = AdvancedControlUtils.getUsersNames(new File(numeFile));
            Map<String, String> carduri = AdvancedControlUtils.getUsersCards(new File(carduriFile), digits);

            // For each PIN: creates a client with the name and photo, puts it in group "2" and
            // gives it the PIN as external id. It then adds a contract on the card, using the
            // first type tied to the PIN's schedule. Next it creates a period that stops at the
            // expiry date and is active only if that date is still ahead. The status is then
            // recomputed from the card's first contract.
            for (String pin : usersPlanOrar.keySet()) {
                PlanOrarBean planOrarBean = usersPlanOrar.get(pin);
                Date dezactivare = expiry.get(pin);
                String name = names.get(pin);
                String clientCard = carduri.get(pin);
                // The photo is expected as the card number plus ".jpg" in the given folder; a
                // missing file is logged and the client is created without a photo.
                String pictureFile = pictureFolder + File.separator + clientCard + ".jpg";
                if (!new File(pictureFile).exists()) {
                    Logger.logDebug(this, "Picture missing at pin : " + pin + " card : " + clientCard);
                    pictureFile = null;
                }

                // The client is created with the name from the file and empty or default values
                // for every other field.
                int idClientNew = ClientLogic.getInstance().addPersFizicaNoCommit(name, "", "", 1, "", -1, -1, -1, "",
                        "", "", "", "", "", "", "", new Date(), pictureFile, new Date(), "");
                ClientLogic.getInstance().updateGroupsForPartnerNoCommit(idClientNew, "2");

                ClientPersFizica cpf = (ClientPersFizica) ClientLogic.getInstance().getClientByIdNoCommit(idClientNew);
                // Integer.parseInt throws on a non-numeric PIN; that exception is caught below and
                // rolls back the whole import.
                ClientLogic.getInstance().setMExternalId(cpf.getIdPersFizica(), Integer.parseInt(pin));

                // The first contract type linked to the schedule is used when several match.
                Vector<TipContract> tpPosibile = getInstance().getTipContractByPlanOrarNoCommit(planOrarBean.getId());
                TipContract tipContractTag = null;
                if (tpPosibile.size() > 0) {
                    tipContractTag = tpPosibile.get(0);
                }
                if (tipContractTag == null) {
                    DialogUtils.errorDialog(parent, "Tip Abonament negasit pentru plan orar : "
                            + planOrarBean.getExternalId() + " " + planOrarBean.getLabel(), LangRoAll.nuPotContinua);
                }

                //adaugam contractul
                int idAbonament = getInstance().addContractNoCommit(idClientNew, tipContractTag.getId(), -1,
                        clientCard, clientCard, false, -1);

                if (pin.startsWith("747")) {
                    System.out.println("Found 747");
                }
                //creeam o perioada
                int idPerioada = getInstance().createPerioadaAbonamentNoCommit(idAbonament);
                //setam data de stop din fisierul de expirari
                getInstance().updateStopForPerioadaNoCommit(idPerioada, new Timestamp(dezactivare.getTime()));

                // Periods already expired are closed; the others are activated, which sets their
                // start to now while keeping the imported stop.
                if (dezactivare.before(DateUtils.getCurrentTimestamp())) {
                    getInstance().dezactiveazaPerioadaNoCommit(idPerioada);
                    Logger.logDebug(this, "Perioada dezactivata : " + pin + " card : " + clientCard + " stop = "
                            + Formatters.DATE_FORMAT_RO.format(dezactivare));
                } else {
                    getInstance().activeazaPerioadaNoCommit(idPerioada);
                    Logger.logDebug(this, "Perioada ACTIVA : " + pin + " card : " + clientCard + " stop = "
                            + Formatters.DATE_FORMAT_RO.format(dezactivare));
                }
                //verificare
                StatusContractView scv = getInstance().getStatusContracteByCardNoCommit(
                        clientCard).get(0);
                getInstance().updateContractStatusNoCommit(scv);

            }
            // Storing the sync time means the next syncAdvancedControlLogic does not send the
            // imported clients again unless they change.
            Config.getInstance().updateValueNoCommit(lastSyncKey, Formatters.FULL_TIMESTAMP.format(new Date()));

            pool.commit();
        } catch (Exception e) {
            // Any failure, including a file or parse error, rolls back every client imported so
            // far.
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
            return false;
        } finally {
            pool.releaseConnection();
        }
        return true;
    }

    /**
     * Extends a contract by taking a payment in one transaction. The payment type comes from a
     * chooser; without one nothing is done. Full-payment contracts pay the product price into a
     * new period. Partial-payment contracts pay a rate into the first active period not yet fully
     * paid, or into a new period after confirmation, with the user able to change the amount.
     * Returns true when a payment was recorded.
     */
    public boolean prelungesteContract(StatusContractView scv, int idUser, Table table, Component panel) {
        boolean somethingToDo = true;
        boolean createPerioadaNoua = true;

        try {
            // tp stays null when no payment types exist or nothing is chosen, which stops the
            // extension below.
            TipPlata tp = null;
            Vector tipuriPlata = TipPlataProvider.getInstance().getTipPlataNoCommit();
            if (tipuriPlata.size() > 0) {
                TipPlataChooser tpc = new TipPlataChooser(4, tipuriPlata);
                tp = tpc.getSelected();
            }

            // The method still reaches the commit and returns false without writing anything.
            if (tp == null) {
                DialogUtils.errorDialog(panel, "Tip de plata nesetat. Plata neefectuata.", LangRoAll.nuPotContinua);
                somethingToDo = false;
            }

            if (somethingToDo) {
                //platim
                TipContract tc = ContracteLogic.getInstance().getTipContractByIdNoCommit(scv.getIdTipContract());
                int ipProdus = tc.getIdProdus();
                double suma = RestLogic.getInstance().getPriceForProductNoCommit(ipProdus);
                ContractePerioada cp = null;
                double dePlata = 0;

                String detaliiPlata = "";
                //vedem la ce perioada sa adaugam
                if (scv.isPlataPartiala()) {

                    //platim doar partial
                    double rata = (suma * scv.getNrZilePlataPartiala()) / tc.getPerioada();

                    // The rate is the price of the partial-payment days: a product priced 300 for
                    // a 30-day type with 10-day instalments gives 300 * 10 / 30 = 100.
                    dePlata = rata; //valoarea de inceput care poate fi modificata de user

                    //cautam un abonament incomplet
                    Vector perioadePtAbonament = ContracteLogic.getInstance().getAllPerioadeActiveForAbonamentNoCommit(
                            scv.getId());

                    // Periods are checked in DAO order and the first one paid below the product
                    // price is chosen.
                    if (perioadePtAbonament.size() > 0) {
                        boolean gasitPerioadaIncompleta = false;
                        for (int i = 0; i < perioadePtAbonament.size(); i++) {
                            cp = (ContractePerioada) perioadePtAbonament.elementAt(i);
                            double totalPlatit = ContracteLogic.getInstance()
                                    .getTotalPaymentsForPerioadaContractNoCommit(cp.getId());
                            // The remainder is proposed, capped at one rate when it reaches two
                            // rates: price 300, rate 100, paid 100 gives 200, which is capped to
                            // 100; paid 250 gives 50.
                            if (suma > totalPlatit) {
                                dePlata = suma - totalPlatit;
                                if (dePlata >= 2 * rata) //sa nu dea bula
                                {
                                    dePlata = rata;
                                }
                                gasitPerioadaIncompleta = true;
                                break;
                            }

                        }
                        // When an underpaid period was found, cp still points to it after the
                        // break, so the payment goes into that period.
                        if (gasitPerioadaIncompleta) {
                            //s-a gasit un abonament incomplet in care putem da plati
                            createPerioadaNoua = false;
                        } else {
                            //abonamentele complete, urmeaza sa cream o perioada noua, dar avem nevoie de confirm
                            if (DialogUtils.confirmDialog(panel, "Platim in avans", LangRoAll.confirmare)) {
                                // When every active period is fully paid, a new period is created
                                // only if the user confirms paying ahead.
                                dePlata = rata;
                            } else {
                                somethingToDo = false;
                            }
                        }
                    } else {
                        // A contract with no active period starts a new period paid by one rate.
                        dePlata = rata;
                    }

                    if (somethingToDo) {
                        // The proposed amount is shown with two decimals and the user may change
                        // it.
                        String s = DialogUtils.inputDialog(panel, Utils.getString2Decimals(dePlata),
                                "Introduceti suma de plata");

                        if (!Validators.correctDouble(s)) {
                            DialogUtils.errorDialog(panel, "Valoarea trebuie sa fie un numar",
                                    LangRoAll.nuPotContinua);
                            somethingToDo = false;
                        }

                        dePlata = Utils.parseDouble(s);

                        detaliiPlata = "Plata " + scv.getNumeContract() + " =" + Utils.getString2Decimals(dePlata);

                    }
                } else {
                    //platim integral
                    dePlata = suma;
                    detaliiPlata = "Plata " + scv.getNumeContract() + " =" + Utils.getString2Decimals(dePlata);
                }
                //plata
                if (somethingToDo) {
                    // The payment method label is appended so the client note records how the
                    // payment was made.
                    detaliiPlata += " Plata prin: " + tp.getLabel();

                    // The receipt amount is the final amount, cast to float.
                    RestLogic.getInstance().printBonFiscalAlimentareContNoCommit(ipProdus, (float) dePlata, table, idUser,
                            scv.getIdClient(), tp, scv.getIdPromotie(), null);

                    // Marks the client as changed so the next device sync sends its new validity.
                    ClientLogic.getInstance().setLastUpdatedForClientNoCommit(scv.getIdClient());

                    // A new period is created only here, after the receipt, so a declined
                    // confirmation or invalid input leaves no empty period.
                    if (createPerioadaNoua) {
                        int idPerioadaNoua = ContracteLogic.getInstance().createPerioadaAbonamentNoCommit(scv.getId());
                        cp = ContracteLogic.getInstance().getPerioadaByIdNoCommit(idPerioadaNoua);
                    }

                    // The payment is recorded before the status is recomputed, so the new period
                    // counts toward the status.
                    ContracteLogic.getInstance().addPaymentToContractNoCommit(DateUtils.getCurrentTimestamp(), cp,
                            dePlata);
                    //update status
                    ContracteLogic.getInstance().updateContractStatusNoCommit(scv);

                    //ezactiuni / plati

                    ContracteLogic.getInstance().addCommentNoCommit(
                            Formatters.DATE_AND_TIME_FORMAT.format(new Date()) + ": " + detaliiPlata,
                            scv.getIdClient());
                }

            }

            // The commit also runs when nothing was done, closing the read-only work before the
            // connection is released.
            pool.commit();
            return somethingToDo;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return false;
        } finally {
            pool.releaseConnection();
        }
    }
}
