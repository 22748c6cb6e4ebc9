package ro.ixsanix.stocks;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tags.Tag;

/**
 * Stock operations over the shared connection pool. Methods ending in NoCommit leave commit,
 * rollback and release to the caller. The wrappers without that suffix finish the transaction
 * themselves and always release the pooled connection.
 */
public class StockLogic extends EventGenerator {
    private Config config;
    private LanguageProvider languageProvider;
    private StockInterface stockInterface;
    private DeleteStockImpediments deleteImpediments;
    private ConnectionPool pool;

    /**
     * Each constant carries an explicit id, so reordering the constants does not change what
     * getIdTip returns.
     */
    public enum COMANDA_TYPE {
        EFECTUAT(1), COMANDA_FERMA(2), TEMPORARA(3);

        private int idTip;

        COMANDA_TYPE(int comanda) {
            idTip = comanda;
        }

        public int getIdTip() {
            return idTip;
        }
    }

    public void addConsumEntry(int idFisaCuStockPozitiv, double quantity, Timestamp salestamp) throws SQLException {
        getDao().addConsum(idFisaCuStockPozitiv, quantity, salestamp);
    }

    public LanguageProvider getLanguageProvider() {
        return languageProvider;
    }

    public void setLanguageProvider(LanguageProvider languageProvider) {
        this.languageProvider = languageProvider;
    }

    public void cleanupStocks() throws SQLException {
        getDao().cleanupStocks();
    }

    public void toIngredientNoCommit(int idStock) throws SQLException {
        getDao().toIngredient(idStock);
    }

    /**
     * Commits the change on the pooled connection. An SQLException is only logged, so callers get
     * no signal that it failed.
     */
    public void toIngredient(int idStock) {
        try {
            toIngredientNoCommit(idStock);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Commits even when the check fails. An error returns an empty Vector, the same result as "no
     * impediments", so callers cannot tell the two apart.
     */
    public Vector getDeleteImpediments(int idStock) {
        try {
            Vector impediments = deleteImpediments.deleteImpedimentsNoCommit(idStock);
            return impediments;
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

    /**
     * Deletes the stock without checking impediments and without a dialog. The caller must commit.
     * The product is looked up before the stock row is removed, and listeners hear stockDeleted
     * last.
     */
    public void deleteStockShortNoCommit(int idStock) throws SQLException {
        Product produsFinit = getProductForStockNoCommit(idStock);
        toIngredientNoCommit(idStock);
        getDao().deleteStock(idStock);
        //daca se va executa syncProdusFinit doar daca exista produsul in baza
        if (produsFinit != null) {
            getDao().syncProdusFinit(produsFinit.getId(), idStock, true);
        }
        stockDeleted(idStock);
    }

    /**
     * Returns false and writes nothing when any impediment exists. The dialog is shown only if
     * parent is not null. The finished product found is added to toNotify so the caller can notify
     * after commit, not while the transaction is open.
     */
    public boolean deleteStockNoCommit(int idStock, Component parent, Vector<Product> toNotify) throws SQLException {
        Vector impediments = deleteImpediments.deleteImpedimentsNoCommit(idStock);
        if (impediments.size() > 0) {
            String text = getDeleteImpedimentsString(impediments);
            if (parent != null) {
                DialogUtils.errorDialog(parent, text, LangRoAll.nuPotContinua);
            }
            return false;
        }
        toIngredientNoCommit(idStock);
        getDao().deleteStock(idStock);
        Product produsFinit = getProductForStockNoCommit(idStock);
        if (produsFinit != null) {
            toNotify.add(produsFinit);
            getDao().syncProdusFinit(produsFinit.getId(), idStock, true);
        }
        stockDeleted(idStock);

        return true;
    }

    /**
     * Listeners get event 106 only after a successful commit, and only for the first product
     * collected. An impediment still leads to a commit, of an unchanged transaction, and returns
     * false.
     */
    public boolean deleteStock(int idStock, Component parent) {
        boolean result = false;
        try {
            Vector<Product> toNotify = new Vector<Product>();
            result = deleteStockNoCommit(idStock, parent, toNotify);
            pool.requestConnection().commitTransaction();
            if (toNotify.size() > 0) {
                Product produsFinit = toNotify.get(0);
                notifyObjectListeners(106, produsFinit);
            }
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
        return result;
    }

    public String getDeleteImpedimentsString(Vector impediments) {
        String s1 = "Stocul este folosit in retetele :";
        String s2 = "Stocul nu este folosit in nici o reteta";
        return Utils.getStringForJDialogList(s1, s2, impediments);
    }

    public void deleteAllFiseMagazie() throws SQLException {
        getDao().deleteAllFiseMagazie(DateUtils.getStartOfDays(), DateUtils.getEndOfDays());
    }

    public void deleteAllFutureFiseMagazie(Timestamp start) {
        try {
            // stergem toate fisele de dupa start, exclusiv
            Timestamp start1 = new Timestamp(start.getTime() + 1);
            getDao().deleteAllFiseMagazie(start1, DateUtils.getEndOfDays());
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                // On rollback failure the original exception is logged again, not e1.
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void deleteAllFiseMagazie(Timestamp start, Timestamp stop) throws SQLException {
        getDao().deleteAllFiseMagazie(start, stop);
    }

    /**
     * Entry-only record: quantity out, both exit values and idSale (-1) are fixed, so only the
     * entry side is written.
     */
    public void addFisaMagazieIntrareNoCommit(int idStock, int idMagazie, int tipDocument,
                                              String document, Timestamp timeDocument,
                                              double buyPrice,
                                              double sellPrice,
                                              double intrata,
                                              double intrareValuePa,
                                              double intrareValuePv,
                                              String denumireLaFurnizor,
                                              String codBare,
                                              boolean fiscal,
                                              COMANDA_TYPE comandaType, int idLot) throws SQLException {
        addFisaMagazieNoCommit(idStock, idMagazie, tipDocument, document, timeDocument, buyPrice, sellPrice, intrata, 0, intrareValuePa, intrareValuePv, 0, 0, denumireLaFurnizor, codBare, fiscal, -1, comandaType, idLot);
    }

    /**
     * The config value must be present; a null from getStringNoCommit throws here. The comparison
     * ignores case.
     */
    private boolean isGestiuneCMP() throws SQLException {
        return config.getStringNoCommit("gestiuneTip").equalsIgnoreCase("cmp");
    }

    /**
     * Keeps a running total per stock. The latest CMP row at timeDocument gets this entry's
     * quantity and purchase value added. For example, 10 units worth 50 plus 4 units worth 24
     * becomes 14 units worth 74. The same timestamp updates that row in place. Any other
     * timestamp, including the null time of a freshly created StockCMP, inserts a new row holding
     * the totals.
     */
    public void processStockCmpForStock(Timestamp timeDocument, int idStock, double cantitate, double valIntrarePa) throws SQLException {
        StockCMP latest = new StockCMP();
        Vector<StockCMP> cmps = getDao().getLatestStockCMPAtTimestamp(idStock, timeDocument);
        if (cmps.size() > 0) {
            latest = cmps.get(0);
        }
        latest.setCantitate(latest.getCantitate() + cantitate);
        latest.setValoare(latest.getValoare() + valIntrarePa);
        if (!timeDocument.equals(latest.getTimeDocument())) {
            getDao().addStockCMP(idStock, timeDocument, latest.getValoare(), latest.getCantitate());
        } else {
            getDao().updateStockCmp(latest);
        }
    }

    public void deleteStockCMPsForStockAfterData(int idStock, Timestamp data) throws SQLException {
        getDao().deleteAllCMPForStockAfterData(idStock, data);
    }

    public int addFisaMagazieNoCommit(int idStock, int idMagazie, int tipDocument,
                                      String document, Timestamp timeDocument,
                                      double buyPrice,
                                      double sellPrice,
                                      double intrata,
                                      double iesita,
                                      double intrareValuePa,
                                      double intrareValuePv,
                                      double iesireValuePa,
                                      double iesireValuePv,
                                      String denumireLaFurnizor,
                                      String codBare,
                                      boolean fiscal,
                                      int idSale, COMANDA_TYPE comandaType) throws SQLException {
        // Passes -1 as idLot for records with no lot.
        return addFisaMagazieNoCommit(idStock, idMagazie, tipDocument,
                document, timeDocument,
                buyPrice,
                sellPrice, intrata, iesita, intrareValuePa, intrareValuePv, iesireValuePa, iesireValuePv, denumireLaFurnizor, codBare, fiscal, idSale, comandaType, -1);
    }


    public int addFisaMagazieNoCommit(int idStock, int idMagazie,
                                      int tipDocument, String document,
                                      Timestamp timeDocument,
                                      double buyPrice,
                                      double sellPrice,
                                      double intrata,
                                      double iesita,
                                      double intrareValuePa,
                                      double intrareValuePv,
                                      double iesireValuePa,
                                      double iesireValuePv, String denumireLaFurnizor, String codBare, boolean fiscal, int idSale, COMANDA_TYPE comandaType, int idLot) throws SQLException {

        // fiscal is stored as 1 or 0.
        getDao().addFisaMagazie(idStock, idMagazie, tipDocument,
                document, timeDocument,
                buyPrice,
                intrata, iesita, intrareValuePa, intrareValuePv, iesireValuePa, iesireValuePv, denumireLaFurnizor, codBare, fiscal ? 1 : 0, idSale, comandaType, idLot);
        // The generated id is read from the same pooled connection that ran the insert. No other
        // insert may run on it in between, or the wrong id is returned.
        int idFisaMagazie = pool.requestConnection().getIndentityLocal();
        return idFisaMagazie;
    }

    public void deleteFisaMagazieNoCommit(int idFisaMagazie) throws SQLException {
        getDao().deleteFisaMagazie(idFisaMagazie);
    }

    //id_magazie','id_stock_key',START_KEY,STOP_KEY,'Comanda Type')
    public Vector getFisaMagazie(Hashtable criteria, int what) {
        try {
            Integer idMagazie = (Integer) criteria.get("id_magazie");
            Integer idStock = (Integer) criteria.get("id_stock_key");
            Date start = (Date) criteria.get(Constants.START_KEY);
            Date stop = (Date) criteria.get(Constants.STOP_KEY);
            COMANDA_TYPE ct = (COMANDA_TYPE) criteria.get("Comanda Type");
            return getFisaMagazie(idStock.intValue(), idMagazie.intValue(), new Timestamp(start.getTime()), new Timestamp(stop.getTime()), what, ct);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    /**
     * Takes a connection from the pool and neither commits nor releases it. That is left to the
     * caller.
     */
    public Vector getFisaMagazie(int idStock, int idMagazie, Timestamp start, Timestamp stop, int what, COMANDA_TYPE comandaType) throws SQLException {
        Connection c = pool.requestConnection().getConnection();
        Vector fise = getDao().getFisaMagazie(idStock, idMagazie, start, stop, what, c, comandaType);
        return fise;
    }

    public Vector<FisaMagazieEntry> getFisaMagazieByTimeDocument(Timestamp timestamp) throws SQLException {
        return getDao().getFisaMagazieByTimeDocument(timestamp);
    }

    public void cleanupSectiiMagazii() throws SQLException {
        getDao().deleteMagaziiSectii();
    }

    public void cleanupCantitati() throws SQLException {
        getDao().cleanupCantitati();
    }

    public void setStockInterface(StockInterface stockInterface) {
        this.stockInterface = stockInterface;
    }

    public StockInterface getStockInterface() {
        return stockInterface;
    }

    /**
     * A product id of -1 means no finished product is linked to the stock.
     */
    public boolean isProdusFinitNoCommit(int idStock) throws SQLException {
        boolean result = getProductForStockFromDBNoCommit(idStock) != -1;
        return result;
    }

    /**
     * Returns false when the query fails, the same as "not a finished product".
     */
    public boolean isProdusFinit(int idStock) {
        boolean result = false;
        try {
            result = isProdusFinitNoCommit(idStock);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    public void setDeleteImpediments(DeleteStockImpediments deleteImpediments) {
        this.deleteImpediments = deleteImpediments;
    }

    /**
     * replaceAll treats its replacement as a regex replacement string, so a '$' or '\' in inserted
     * text, including the stock template, is interpreted, not copied. The stock template is
     * re-read for every item. Returns null when reading or writing fails.
     */
    public String printBalantaXML(String destinationFile, Date endDate, Vector items, int idMagazie) {
        try {
            String balantaTemplate = "conf" + File.separator + "exportBalanta.xml";
            String stockTemplate = "conf" + File.separator + "exportStock.xml";
            String bigFile = "<magazii data=\""+ Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(endDate)+"\">";
            String balanta = FileUtils.readFileToString(balantaTemplate);
            balanta = balanta.replaceAll("%%idMagazie%%", idMagazie + "");
            String stocksString = "";
            for (int i = 0; i < items.size(); i++) {
                RaportGestiuneEntry o = (RaportGestiuneEntry) items.elementAt(i);
                String stock = FileUtils.readFileToString(stockTemplate);
                stock = stock.replaceAll("%%idStock%%", o.getIdStoc() + "");
                stock = stock.replaceAll("%%stoc%%", o.getCantFinala() + "");
                stock = stock.replaceAll("%%valoareAchizitie%%", o.getValFinalaAcz() + "");
                stock = stock.replaceAll("%%valoareVanzare%%", o.getValFinalaVz() + "");
                stocksString += stock +"\n";
            }
            balanta = balanta.replaceAll("%%stocks%%", stocksString);
            bigFile += balanta +"\n";
            bigFile += "\n</magazii>";
            FileUtils.writeTextToFile(destinationFile, bigFile);
            return destinationFile;
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }

    /**
     * Uses every stock, with no product type filter, no deleted stocks and no tag. An id list of 2
     * characters or fewer is treated as empty and gives an empty result without querying.
     */
    public Vector getStockForValidation(int idMagazie, Timestamp t1, int what) throws SQLException {
        Connection c = pool.requestConnection().getConnection();

        String sqlIn = getStockSqlInSequenceForBalanta(-1, false, c, null);
        if (sqlIn.length() <= 2)
            return new Vector();

        Hashtable stocInitial = getDao().getStocLaData(sqlIn, idMagazie, t1, what, c);
        return new Vector<StockBean>(stocInitial.values());
    }

    /**
     * Returns null when the DAO has no entry for idStock.
     */
    public StockBean getStockInitialForStockId(int idStock, int idMagazie, Timestamp t1, int what) throws SQLException {

        Vector ids = new Vector();
        ids.add(Integer.valueOf(idStock));
        String s = Utils.getSqlInSequence(ids);

        Hashtable<Integer, StockBean> stocInitial = getDao().getStocLaData(s, idMagazie, t1, what, pool.requestConnection().getConnection());
        return stocInitial.get(idStock);
    }

    /**
     * The flag keys count as set when any non-null value is stored under them. The tag is read
     * from the empty-string key. The caller owns the transaction.
     */
    public Vector<RaportGestiuneEntry> generateRaportGestiuneNoCommit(Hashtable criteria, boolean consumOnly, int what) throws SQLException {
        Integer magazieId = (Integer) criteria.get("id_magazie");
        Integer tipProdus = (Integer) criteria.get("finit_ingredient");
        Date startTime = (Date) criteria.get(Constants.START_KEY);
        Date stopTime = (Date) criteria.get(Constants.STOP_KEY);
        String dbIn = (String) criteria.get("tip_document");
        Tag tag = (Tag) criteria.get("");
        boolean produseFaraTranzactii = (criteria.get("Include produse fara tranzactii") != null);
        boolean produseSterse = (criteria.get("Include produse sterse") != null);

        Timestamp t1 = new Timestamp(startTime.getTime());
        Timestamp t2 = new Timestamp(stopTime.getTime());

        Connection c = pool.requestConnection().getConnection();

        String sqlIn = getStockSqlInSequenceForBalanta(tipProdus, produseSterse, c, tag);
        if (sqlIn.length() <= 2)
            return new Vector();

        Hashtable<Integer, RaportGestiuneEntry> hash = getDao().getStockNamesForBalanta(sqlIn, 1, c);
        Hashtable<Integer, StockBean> stocInitial = getDao().getStocLaData(sqlIn, magazieId, t1, what, c);
        Hashtable<Integer, MIscariStockBean> miscari = getDao().getMiscariIntreDateForBalanta(sqlIn, magazieId, t1, t2, dbIn, what, c);
        // feed the entries
        Hashtable<Integer, Integer> idsDeAfisat = new Hashtable<Integer, Integer>();
        for (Integer idStock : hash.keySet()) {
            StockBean sb = stocInitial.get(idStock);
            RaportGestiuneEntry rge = hash.get(idStock);
            if (sb != null && rge != null) {
                rge.setCantInitiala(sb.getCantitate());
                rge.setValInitialaVz(sb.getVanzare());
                rge.setValInitialaAcz(sb.getAchizitie());
                idsDeAfisat.put(idStock, idStock);
            } else if (rge == null) {
                System.out.println("RGE is null desi nu ar trb");
            }

            // The stock id is set on the entry only when it has movements.
            MIscariStockBean msb = miscari.get(idStock);
            if (msb != null) {
                rge.setCantIntrata(msb.getIntrare());
                rge.setCantIesita(msb.getIesire());

                rge.setValIntrataAcz(msb.getValIntrareAcz());
                rge.setValIesitaAcz(msb.getValIesireAcz());

                rge.setValIntrataVz(msb.getValIntrareVz());
                rge.setValIesitaVz(msb.getValIesireVz());
                rge.setIdStoc(idStock);
                idsDeAfisat.put(idStock, idStock);
            }

            if (consumOnly) {
                if (produseFaraTranzactii || rge.getCantIesita() != 0)
                    idsDeAfisat.put(idStock, idStock);
            } else {
                if (produseFaraTranzactii || rge.getCantIesita() != 0 || rge.getCantIntrata() != 0 || rge.getCantInitiala() != 0)
                    idsDeAfisat.put(idStock, idStock);
            }
            // Final values are computed for every entry, including those that end up not listed.
            rge.computeFinal();
        }

        Vector<RaportGestiuneEntry> result = new Vector<RaportGestiuneEntry>();
        for (Integer idStock : idsDeAfisat.keySet()) {
            RaportGestiuneEntry e = hash.get(idStock);
            if (e.getIdStoc() <= 0) {
                System.out.println("id stoc is zero");
            }
            result.add(e);
        }

        // Sorted by product name, ignoring case.
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                RaportGestiuneEntry r1=(RaportGestiuneEntry) o1;
                RaportGestiuneEntry r2=(RaportGestiuneEntry) o2;
                return r1.getProdus().compareToIgnoreCase(r2.getProdus());
            }
        });
        return result;
    }

    public String getStockSqlInSequenceForBalanta(Integer tipProdus, boolean produseSterse, Connection c, Tag tag) throws SQLException {
        Hashtable<Integer, Integer> ids = getStockSqlInSequenceForBalantaAsHash(tipProdus, produseSterse, c, tag);
        String inSql = Utils.getSqlInSequence(new Vector(ids.keySet()));
        return inSql;
    }

    public Hashtable<Integer, Integer> getStockSqlInSequenceForBalantaAsHash(Integer tipProdus, boolean produseSterse, Connection c, Tag tag) throws SQLException {
        return getDao().getStocksSqlInSequenceForBalanta(produseSterse, tipProdus, c, tag);
    }

    /**
     * Commits and releases even after a failure. An error returns an empty Vector.
     */
    public Vector<RaportGestiuneEntry> generateRaportGestiune(Hashtable criteria, boolean consumOnly, int what) {
        try {
            return generateRaportGestiuneNoCommit(criteria, consumOnly, what);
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
        return new Vector<RaportGestiuneEntry>();
    }

    /**
     * Builds a running balance. The first row is the opening balance computed from zero. Each
     * movement then computes its balance from the row before it, so the order the DAO returns
     * movements in decides the balance of every row. Commits and releases in all cases; an error
     * or an empty id list returns an empty Vector.
     */
    public Vector generateRaportGestiuneValorica(Hashtable criteria, int what) {

        try {
            Integer magazieId = (Integer) criteria.get("id_magazie");
            Integer tipProdus = (Integer) criteria.get("finit_ingredient");
            Date startTime = (Date) criteria.get(Constants.START_KEY);
            Date stopTime = (Date) criteria.get(Constants.STOP_KEY);
            String dbIn = (String) criteria.get("tip_document");
            Tag tag=(Tag)criteria.get("");
            boolean produseSterse = (criteria.get("Include produse sterse") != null);

            Timestamp t1 = new Timestamp(startTime.getTime());
            Timestamp t2 = new Timestamp(stopTime.getTime());

            Connection c = pool.requestConnection().getConnection();
            String sqlIn = getStockSqlInSequenceForBalanta(tipProdus, produseSterse, c, tag);

            Vector result = new Vector();

            if (sqlIn.length() <= 2)
                return new Vector();

            double[] stocValoricInitial = getDao().getStocValoricLaData(sqlIn, magazieId, t1, what, c);
            RaportGestiuneValoricaEntry rge = new RaportGestiuneValoricaEntry("Sold initial", stocValoricInitial[0], 0.0, stocValoricInitial[1], 0.0, new Date(t1.getTime()));
            rge.computeSold(0.0, 0.0);
            result.add(rge);
            double soldPa = rge.getSoldPa();
            double soldPv = rge.getSoldPv();
            Vector miscari = getDao().getMiscariValoriceIntreDateForRaportGestiuneValorica(sqlIn, magazieId, t1, t2, dbIn, what, c);
            for (int i = 0; i < miscari.size(); i++) {
                RaportGestiuneValoricaEntry raportGestiuneValoricaEntry = (RaportGestiuneValoricaEntry) miscari.elementAt(i);
                raportGestiuneValoricaEntry.computeSold(soldPa, soldPv);
                soldPa = raportGestiuneValoricaEntry.getSoldPa();
                soldPv = raportGestiuneValoricaEntry.getSoldPv();
            }
            result.addAll(miscari);
            return result;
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

    /**
     * Consumption report: the stock report with consumOnly set, so the filter looks only at
     * quantities out.
     */
    public Vector<RaportGestiuneEntry> generateRaportConsumuri(Hashtable criteria, int what) {
        return generateRaportGestiune(criteria, true, what);
    }
}
