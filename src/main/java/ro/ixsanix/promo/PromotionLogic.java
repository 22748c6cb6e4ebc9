/*
 * Wraps the PromotionsImpl data access object as a process-wide singleton for promotions, their
 * elements, client loyalty cards and instant prizes. Most public methods take the DAO through
 * getPromotionsImpl, run one or more DAO calls, then commit (rolling back on SQLException) and
 * release the pooled connection in a finally block. The NoCommit and deleteAll methods leave
 * commit and release to the caller, so several of them can share one transaction, as
 * addPromotiiClientiBulk does. Successful writes to promotions notify listeners with event 8. Bulk
 * card generation and Excel import drive the same methods from dialogs and spreadsheet rows.
 */
package ro.ixsanix.promo;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jxl.read.biff.BiffException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.promo.db.PromotionsImpl;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.PromotionsInterface;

/**
 * Implements PromotionsInterface over the pool's DAO; read failures are logged and turned into
 * empty vectors, null or false rather than thrown.
 */
public class PromotionLogic extends EventGenerator implements PromotionsInterface {

    /**
     * Created lazily by getInstance; the synchronized accessor keeps two threads from building
     * separate instances.
     */
    private static PromotionLogic instance = null;
    /**
     * commit, rollBack and releaseConnection are called on the pool without naming a connection,
     * so the pool itself tracks the connection handed out by requestConnection.
     */
    private ConnectionPool pool = ConnectionPool.getInstance();

    public static synchronized PromotionLogic getInstance() {
        if (instance == null) {
            instance = new PromotionLogic();
        }
        return instance;
    }

    private PromotionLogic() {
        super();
    }

    /**
     * Requests a connection on every call, even inside one operation (updatePromotion calls this
     * once per element), and loops until the pool returns a DAO for it, asking the pool to build
     * one whenever getDao yields null.
     */
    private synchronized PromotionsImpl getPromotionsImpl() {
        ConnectionWrapper connection = pool.requestConnection();
        PromotionsImpl dao = null;
        // build the DAO for this connection if it is missing, then retry
        while (dao == null) {
            dao = (PromotionsImpl) pool.getDao(PromotionsImpl.class, connection);
            if (dao == null) {
                pool.buildDao(PromotionsImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Commits in finally even after a plain read, to close the transaction the query opened; a
     * failing commit is only logged and the connection is still released.
     */
    public Vector<Promotion> getFidelitatePromotions() {
        try {
            return getPromotionsImpl().getFidelitatePromotions();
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
        // Reached only after a caught SQLException, since the try block returns on success.
        return new Vector<Promotion>();
    }

    @Override
    public Vector<Promotion> getPromotions() {
        try {
            return getPromotionsImpl().getPromotions();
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
        return new Vector<Promotion>();
    }

    /**
     * Inserts the promotion, then each element under the new promotion id, and commits them
     * together, so a failure on any element rolls back the promotion as well.
     */
    public void newPromotion(Promotion toAdd, Vector elements) {
        boolean modified = false;
        try {
            getPromotionsImpl().addPromotion(toAdd);
            // The identity is read straight after addPromotion so that it belongs to that insert;
            // the loop below depends on it.
            int idPromo = pool.requestConnection().getIndentityLocal();
            for (int i = 0; i < elements.size(); i++) {
                // Every entry of elements must be a PromotionElement; any other type throws
                // ClassCastException, which is not caught here, though finally still releases the
                // connection.
                PromotionElement o = (PromotionElement) elements.elementAt(i);
                getPromotionsImpl().addPromotionElement(idPromo, o);
            }
            pool.commit();
            modified = true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
        // Listeners are notified only after a successful commit and after the connection is
        // released, so they re-read committed data.
        if (modified) {
            notifyListeners(8);
        }
    }

    /**
     * Same commit, rollback and notify pattern as newPromotion, for a single delete.
     */
    public void deletePromotion(int promotionId) {
        boolean modified = false;
        try {
            getPromotionsImpl().deletePromotion(promotionId);
            pool.commit();
            modified = true;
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
        if (modified) {
            notifyListeners(8);
        }
    }

    /**
     * Replaces the element list wholesale: old elements are deleted and the given ones inserted,
     * all in one transaction. For example, a promotion with 3 elements updated with 2 ends with
     * exactly those 2, and a failure restores the original 3.
     */
    public void updatePromotion(Promotion toUpdate, Vector elements) {
        boolean modified = false;
        try {
            getPromotionsImpl().updatePromotion(toUpdate);
            getPromotionsImpl().deletePromotionsElementsForPromotion(toUpdate.getId());
            for (int i = 0; i < elements.size(); i++) {
                PromotionElement o = (PromotionElement) elements.elementAt(i);
                getPromotionsImpl().addPromotionElement(toUpdate.getId(), o);
            }
            pool.commit();
            modified = true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
        if (modified) {
            notifyListeners(8);
        }
    }

    /**
     * Returns the labels of promotions using the subcategory, each followed by a space (for
     * example "A B "), or an empty string when none match; every call reloads all promotions
     * through getPromotions.
     */
    public String getPromotionsThatUseSubcategory(Integer sc) {
        String result = "";
        Iterator iter = getPromotions().iterator();
        while (iter.hasNext()) {
            Promotion element = (Promotion) iter.next();
            if (element.usesSubcategory(sc)) {
                Logger.logDebugVerbose(this, "subcat for promotion : " + element.getLabel() + " is : " + sc);
                result += element.getLabel() + " ";
            }
        }
        return result;
    }

    /**
     * Same scan as getPromotionsThatUseSubcategory, testing usesProduct instead; the result
     * carries a trailing space when not empty.
     */
    public String getPromotionsThatUseProduct(Integer prod) {
        String result = "";
        Iterator iter = getPromotions().iterator();
        while (iter.hasNext()) {
            Promotion element = (Promotion) iter.next();
            if (element.usesProduct(prod)) {
                Logger.logDebugVerbose(this, "product for promotion : " + element.getLabel() + " is : " + prod);
                result += element.getLabel() + " ";
            }
        }
        return result;
    }

    /**
     * Removes a client card row; unlike the promotion writes, no listener is notified.
     */
    public void deletePromotionClient(int id) {
        try {
            getPromotionsImpl().deletePromotiiClient(id);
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
     * Stores the caller's codSync as given, whereas addPromotionClient derives one from the new
     * row id.
     */
    public void addPromotionClientCuCodSync(int idClient, int idPromotie, String cardStart, String cardStop, String codSync, Timestamp dateadded) {
        try {
            getPromotionsImpl().addPromotiiClientCuCodSync(idClient, idPromotie, cardStart, cardStop, codSync, dateadded);
            pool.commit();
        } catch (SQLException e) {
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Committing wrapper around addPromotionClientNoCommit; the insert and its codSync update
     * commit or roll back together.
     */
    public void addPromotionClient(int idClient, int idPromotie, String cardStart, String cardStop) {
        try {
            addPromotionClientNoCommit(idClient, idPromotie, cardStart, cardStop);
            pool.commit();
        } catch (SQLException e) {
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Inserts the card row, then sets its codSync to the configured codUnicDatabase, an underscore
     * and the new id; with codUnicDatabase "BAZA1" and id 42 it becomes "BAZA1_42". Nothing is
     * committed or released here, which is left to the caller.
     */
    public void addPromotionClientNoCommit(int idClient, int idPromotie, String cardStart, String cardStop) throws SQLException {
        int idPromotieClientCard = getPromotionsImpl().addPromotiiClient(idClient, idPromotie, cardStart, cardStop);
        setPromotiiClientiCodSync(idPromotieClientCard, VpConfig.getInstance().codUnicDatabase + "_" + String.valueOf(idPromotieClientCard));
    }

    public Vector<ClientPromotieView> getPromotiiClient() {
        try {
            return getPromotionsImpl().getAllPromotiiClient();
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
        return new Vector<ClientPromotieView>();
    }

    /**
     * Sorts in place by client name, ignoring case; on a read error the empty vector from
     * getPromotiiClient is returned unchanged.
     */
    public Vector<ClientPromotieView> getPromotiiClientSorted() {
        Vector<ClientPromotieView> promotiiClient = getPromotiiClient();
        Collections.sort(promotiiClient, new Comparator<ClientPromotieView>() {

            @Override
            public int compare(ClientPromotieView o1, ClientPromotieView o2) {
                return o1.getClient().compareToIgnoreCase(o2.getClient());
            }
        });
        return promotiiClient;
    }

    /**
     * Returns every card row matching the code, or an empty vector on error.
     */
    public Vector<ClientPromotieView> getPromotiiClientForCard(String card) {
        try {
            return getPromotionsImpl().getPromotieClientForCard(card);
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
        return new Vector<ClientPromotieView>();
    }

    /**
     * Returns null both when no row matches and when the query fails.
     */
    public ClientPromotieView getClientPromotieForCard(String card) {
        try {
            return getClientPromotieForCardNoCommit(card);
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
     * When several rows match the card, only the first one the DAO returns is used; null when
     * there is none.
     */
    public ClientPromotieView getClientPromotieForCardNoCommit(String card) throws SQLException {
        Vector clientiPromotii = getPromotionsImpl().getPromotieClientForCard(card);
        if (clientiPromotii.size() > 0) {
            return (ClientPromotieView) clientiPromotii.get(0);
        }
        return null;
    }

    /**
     * Committing wrapper around getPromotionByIdNoCommit; null on error.
     */
    @Override
    public Promotion getPromotionById(int id) {
        try {
            return getPromotionByIdNoCommit(id);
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

    public Promotion getPromotionByIdNoCommit(int id) throws SQLException {
        return getPromotionsImpl().getPromotionById(id);
    }

    /**
     * Neither commits nor releases the connection; the caller must do both.
     */
    public void deleteAllPromotions() throws SQLException {
        getPromotionsImpl().deleteAllPromotions();
    }

    /**
     * Like deleteAllPromotions, leaves commit and release to the caller.
     */
    public void deleteAllPromotiiClienti() throws SQLException {
        getPromotionsImpl().deleteAllPromotiiClienti();
    }

    /**
     * Returns the raw vector of instant prizes, or an empty one on error.
     */
    public Vector getPremiiInstant() {
        try {
            return getPromotionsImpl().getPremiiInstant();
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
        return new Vector();
    }

    public void deletePremiu(int id) {
        try {
            getPromotionsImpl().deletePremiuInstant(id);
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
     * Stores one instant prize with its value and number of days, committed on its own.
     */
    public void addPremiu(String premiu, double valoare, int nrZile) {
        try {
            getPromotionsImpl().addPremiuInstant(premiu, valoare, nrZile);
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
     * For each number from start to stop inclusive, creates a client, reloads and syncs it, and
     * links a card whose start and stop codes are both the same full card code. Everything stays
     * uncommitted until the loop ends, so any failure rolls back the whole range; if start is
     * greater than stop nothing is created.
     */
    public void addPromotiiClientiBulk(String clientPrefix, String cardPrefix, int start, int stop, int suffixSize, int idPromotion) {
        try {
            for (int i = start; i <= stop; i++) {
                // The suffix is built from i by Utils.getStringMaxSize with length suffixSize and
                // fill character '0'; it is shared by the card code and the client name.
                String suffix = Utils.getStringMaxSize(suffixSize, String.valueOf(i), '0', true);
                String fullCard = cardPrefix + suffix;
                String clientName = clientPrefix + "_" + suffix;
                // Every client in the range is created with the same fixed arguments; only the
                // name changes.
                int idClient = ClientLogic.getInstance().addPersFizicaNoCommit(
                        clientName, "", "",
                        1, "", -1, -1, -1, "", "", "", "", "", "", "", "",
                        new Date(), null, new Date(), "");
                Client c = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
                ClientLogic.getInstance().syncClientNoCommit(c);
                addPromotionClientNoCommit(idClient, idPromotion, fullCard, fullCard);
            }
            pool.commit();
        } catch (SQLException e) {            
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } catch (IOException e) {
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();
        }
    }

    private void setPromotiiClientiCodSync(int idPromotieClient, String codSync) throws SQLException {
        getPromotionsImpl().updateCodSyncForCard(codSync, idPromotieClient);
    }

    /**
     * Asks in turn for the card prefix, start and stop codes, client prefix and the promotion,
     * then after confirmation creates one client and card per number through
     * addPromotiiClientiBulk. Stops with an error dialog when no loyalty promotion exists or when
     * start or stop is not an integer; the prefixes are not checked.
     */
    public void generateCarduriFidelitate(Component panel) {
        Vector promotii = getInstance().getFidelitatePromotions();
        if (promotii.size() <= 0) {
            DialogUtils.errorDialog(panel, "Trebuie sa definiti cel putin o promotie", LangRoAll.nuPotContinua);
            return;
        }
        String prefix = DialogUtils.inputDialog(panel, "000000", "Introduceti prefixul");
        String startIndex = DialogUtils.inputDialog(panel, "0001", "Introduceti codul de start");
        if (!Validators.correctInteger(startIndex)) {
            DialogUtils.errorDialog(panel, startIndex + " nu este un numar intreg.", LangRoAll.nuPotContinua);
            return;
        }
        String stopIndex = DialogUtils.inputDialog(panel, "2999", "Introduceti codul de stop");
        if (!Validators.correctInteger(stopIndex)) {
            DialogUtils.errorDialog(panel, stopIndex + " nu este un numar intreg.", LangRoAll.nuPotContinua);
            return;
        }
        String clientPrefix = DialogUtils.inputDialog(panel, "cupon", "Introduceti prefixul clientului");
        // The promotion id is the one selected in the dialog built from the loyalty promotions.
        PromotiiDialog dialog = new PromotiiDialog(4, promotii);
        int idPromotie = dialog.getSelected();
        int start = Integer.valueOf(startIndex);
        int stop = Integer.valueOf(stopIndex);
        // The confirmation shows the raw input strings; with the defaults "000000", "0001" and
        // "2999" the range reads "0000000001" to "0000002999".
        String cardStart = prefix + startIndex;
        String cardStop = prefix + stopIndex;

        if (DialogUtils.confirmDialog(panel, "Adaugam carduri fidelitate de la \""
                + cardStart + "\" la \"" + cardStop + "\" ",
                LangRoAll.confirmare)) {
            // The suffix length is the length of the typed stop code, so with "2999" each suffix
            // is built to 4 characters. The success dialog follows regardless, as
            // addPromotiiClientiBulk only logs its failures.
            PromotionLogic.getInstance().addPromotiiClientiBulk(clientPrefix, prefix, start, stop, stopIndex.length(), idPromotie);
            DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
        }
    }

    /**
     * Returns false when the DAO reports no such card or when the query fails.
     */
    public boolean existaCardPentruClient(int idClient, int idPromotie, String cardStart, String cardStop) {
        boolean result = false;
        try {
            result = getPromotionsImpl().getPromotiiClientByIdClientCard(idClient, idPromotie, cardStart, cardStop);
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
     * Returns an empty vector when the query fails.
     */
    public Vector<ClientPromotieView> getPromotiiClientByIdClient(int idClient) {
        Vector<ClientPromotieView> result = new Vector<ClientPromotieView>();
        try {
            result = getPromotionsImpl().getPromotiiClientByIdClient(idClient);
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
     * Loads the client's card rows and all promotions in one transaction, indexes promotions by id
     * and returns one Promotion per card row, in card order. A client with two cards on the same
     * promotion gets it twice, and a card whose promotion id is not among those returned yields a
     * null entry.
     */
    public Vector<Promotion> getPromotiiForClientByIdClientV2(int idClient) {
        Vector<Promotion> result = null;
        try {
            result = new Vector<Promotion>();
            Vector<ClientPromotieView> cpvClient = getPromotionsImpl().getPromotiiClientByIdClient(idClient);
            Vector<Promotion> promotions = getPromotionsImpl().getPromotions();
            Hashtable<Integer, Promotion> promotiiHash = new Hashtable<Integer, Promotion>();
            for (Promotion promotion : promotions) {
                promotiiHash.put(promotion.getId(), promotion);                
            }
            for (ClientPromotieView cpv: cpvClient) {
                result.add(promotiiHash.get(cpv.getIdPromotie()));
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<Promotion>();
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
     * Deletes the card rows carrying the given codSync, committed on its own.
     */
    public void deletePromotionClientByCodSync(String codSync) {
        try {
            getPromotionsImpl().deletePromotiiClientByCodSync(codSync);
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
     * Returns null when no promotion has the label or when the query fails.
     */
    public Promotion getPromotionByLabel(String label) {
        Promotion result = null;
        try {
            result = getPromotionsImpl().getPromotionByLabel(label);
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
     * Used by the Excel import to resolve labels inside an open transaction.
     */
    public Promotion getPromotionByLabelNoCommit(String label) throws SQLException {
        return getPromotionsImpl().getPromotionByLabel(label);
    }

    /**
     * Only the id, start code and stop code of the view are written.
     */
    public void updatePromotieClient(ClientPromotieView promotieClient) {
        try {
            getPromotionsImpl().updatePromotieClient(promotieClient.getId(), promotieClient.getCodStart(), promotieClient.getCodStop());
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
     * Delegates the whole import to the given strategy; no transaction is opened here.
     */
    public void importPromotiiClientiGeneric(File file, importPromotiiClientiInterface importInterface) {
        importInterface.importPromotiiClienti(file);
    }

    /**
     * Reads the spreadsheet row by row into toAdd and, at the end of each sheet, resolves each row
     * to a client by name and a promotion by label before adding the card. Rows whose client or
     * promotion is not found are logged and skipped. The success dialog appears once readExcel
     * returns, also after a logged IOException or BiffException.
     */
    public void importPromotiiClientFromExcel(File fileExcel) {
        final Vector<ClientPromotieView> toAdd = new Vector<ClientPromotieView>();
        importPromotiiClientiGeneric(fileExcel, new importPromotiiClientiInterface() {

            @Override
            public void importPromotiiClienti(File fileToImport) {
                try {
                    // positionInBatch starts at 1 and rises after each row, committing when it
                    // reaches 500, so the first batch commit falls after row 499 and then after
                    // every further 499 rows.
                    final int batchSize = 500;
                    ExcelUtils.readExcel(fileToImport, new ExcelImportInterface() {

                        String numeClient;
                        String promotie;
                        String codStart;
                        String codStop;
                        int positionInBatch = 1;
                        // Counts processed rows across all sheets, starting at 1; it is never
                        // reset, so the logged line number is the row's position in import order.
                        int line = 1;

                        @Override
                        public void valueRead(int row, int column, String value) {
                            switch (column) {
                                case 0:
                                    numeClient = value;
                                    break;
                                case 1:
                                    promotie = value;
                                    break;
                                case 2:
                                    codStart = value;
                                    break;
                                case 3:
                                    codStop = value;
                                    break;
                            }
                        }

                        @Override
                        public void lineEnd() {
                            // An empty or missing stop code makes a single-card range with the
                            // stop code equal to the start code.
                            if (codStop == null || codStop.isEmpty()) {
                                codStop = codStart;
                            }
                            ClientPromotieView cpv = new ClientPromotieView();
                            cpv.setClient(numeClient);
                            cpv.setPromotie(promotie);
                            cpv.setCodStart(codStart);
                            cpv.setCodStop(codStop);
                            toAdd.add(cpv);
                        }

                        @Override
                        public void lineStart() {
                            codStop = "";
                            codStart = "";
                            promotie = "";
                            numeClient = "";
                        }

                        @Override
                        public void sheetStart(String sheetName) {
                        }

                        @Override
                        public void sheetEnd(String sheetName) {
                            // Lookups for the whole sheet run on the pool's connection, which is
                            // committed in batches and released in finally.
                            try {
                                for (int i = 0; i < toAdd.size(); i++) {
                                    ClientPromotieView cpv = toAdd.elementAt(i);
                                    Client client = ClientLogic.getInstance().getClientByNameNoCommit(cpv.getClient());
                                    Promotion promotion = getPromotionByLabelNoCommit(cpv.getPromotie());
                                    if (client != null) {
                                        if (promotion != null) {
                                            // addPromotionClient commits and releases the
                                            // connection itself for each row, besides the batch
                                            // commits below.
                                            addPromotionClient(client.getId(), promotion.getId(), cpv.getCodStart(), cpv.getCodStop());
                                        } else {
                                            Logger.logError(this, "Nu se gaseste promotia de la linia " + line);
                                        }
                                    } else {
                                        Logger.logError(this, "Nu se gaseste clientul de la linia " + line);
                                    }
                                    positionInBatch++;
                                    line++;
                                    if (batchSize <= positionInBatch) {
                                        positionInBatch = 1;
                                        pool.commit();
                                    }
                                }
                                // Commits whatever the last partial batch left open.
                                pool.commit();
                            } catch (SQLException e) {
                                Logger.logException(this, e);
                                try {
                                    pool.rollBack();
                                } catch (SQLException e1) {
                                    Logger.logException(this, e1);
                                }
                            } finally {
                                // Cleared even after a failure, so rows of one sheet are never
                                // processed again at the end of the next.
                                toAdd.clear();
                                pool.releaseConnection();
                            }
                        }
                    });
                } catch (IOException e) {
                    Logger.logException(this, e);
                } catch (BiffException e) {
                    Logger.logException(this, e);
                }
            }
        });
        DialogUtils.okDialog(GuiUtils.currentFrame, "Import realizat cu succes", LangRoAll.succes);
    }

    /**
     * Returns false both when the card is absent and when the query fails.
     */
    public boolean cardClientExists(String card) {
        try {
            return getPromotionsImpl().cardClientExists(card);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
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
