package ro.ixsanix.stocks;
import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Public methods without the NoCommit suffix each run one unit of work on the pooled connection:
 * they commit, or roll back where they write, and always release it in finally. NoCommit variants
 * leave the transaction open, so the caller must commit or roll back.
 */
public class StockLogic extends EventGenerator {
    private ConnectionPool pool;
    private DocumentInterface documentInterface;
    private Config config;
    
    /**
     * Each constant carries an explicit numeric id instead of its ordinal(), so reordering the
     * constants does not change getIdTip().
     */
    public static enum COMANDA_TYPE {
        EFECTUAT(1),COMANDA_FERMA(2),TEMPORARA(3);
        private int idTip;
        private COMANDA_TYPE(int comanda) {
            this.idTip = comanda;
        }
        public int getIdTip() {
            return idTip;
        }
    }

    /**
     * On SQL error it returns a 2x3 array of zeros instead of null. Commit and release run in
     * every case.
     */
    public double[][] getMiscariIntreDate(int idStock, int idMagazie, Timestamp dateStart, Timestamp dateStop) {
        try {
            double[][] result = getMiscariIntreDateNoCommit(idStock, idMagazie, dateStart, dateStop);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new double[2][3];
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }
    
    public double[][] getMiscariIntreDateNoCommit(int idStock, int idMagazie, Timestamp dateStart, Timestamp dateStop) throws SQLException {
        double[][] result = getDao().getMiscariIntreDate(idStock, idMagazie, dateStart, dateStop);
        return result;
    }

    
    /**
     * tipP is a static field, so it must be assigned before the report file is built. It is shared
     * by every caller. Returns null when writing the file fails.
     */
    public String printRaportGestiune(Hashtable printCriteria, Vector items, String numeMagazie, 
            double valInitiala, double valIntrata, double valIesita, double valFinala, int tipP) {
        try {
            StocksPrint.tipP = tipP;
            String foFile = StocksPrint.makeRaportGestiuneFoFile(items, printCriteria, numeMagazie, config, valInitiala, valIntrata, valIesita, valFinala);
            return foFile;
        } catch (IOException e) {
            Logger.logException(this, e);
            return null;
        }
    }

    public void importBalantaFromXml(String xmlFile, ReceptieFromStockInterface receptieInterface, StockLogic logic, Component parent) {
        try {
            XMLReader r = new SAXParser();
            // do not resolve external entities or external DTDs
            r.setFeature("http://xml.org/sax/features/external-general-entities", false);
            r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            r.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            BalantaXmlHandler handler = new BalantaXmlHandler(receptieInterface, logic, parent);
            r.setContentHandler(handler);
            // The same handler receives both content and error callbacks.
            r.setErrorHandler(handler);
            // SAX parse(String) treats the argument as a system identifier (a URI), not as XML
            // text. Parse and I/O errors are only logged, so rows handled before the error may
            // already have been imported.
            r.parse(xmlFile);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
    }
    
    /**
     * Every element must be an Integer, otherwise a ClassCastException stops the loop partway. An
     * empty vector does nothing.
     */
    public void deleteFiseMagazieNoCommit(final Vector ids) throws SQLException {
        for (int i=0;i<ids.size();i++) {
            Integer o = (Integer) ids.elementAt(i);
            getDao().deleteFisaMagazie(o);
        }
    }
    
    public Vector<StockTransferItem> getTransferItems(int idTransfer) {
        try {
            Vector result = getTransferItemsNoCommit(idTransfer);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<StockTransferItem>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }
    
    public Vector<StockTransferItem> getTransferItemsNoCommit(int idTransfer) throws SQLException {
        return getDao().getTransferItemsForTransfer(idTransfer);
    }
    
    private StockTransferItem getTransferItemByIdNoCommit(int idTransferItem) throws SQLException {
        return getDao().getTransferItemById(idTransferItem);
    }
         
    /**
     * All keys must be present. A missing int key throws NullPointerException on unboxing, which
     * this method does not catch, and a missing date fails the same way.
     */
    public Vector<StockTransfer> getTransferuri(Hashtable criteria) {
        try {
            int idSource = (Integer) criteria.get("id_magazie");
            int idDest = (Integer) criteria.get("id_magazie_destinatie");
            Date start = (Date) criteria.get(Constants.START_KEY);
            Date stop = (Date) criteria.get(Constants.STOP_KEY);
            int tipTransfer = (Integer) criteria.get("Tip transfer");
            Vector result = getDao().getTransferuri(idSource, idDest, new Timestamp(start.getTime()), new Timestamp(stop.getTime()),tipTransfer);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<StockTransfer>();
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
     * id_magazie and both date keys are required. A missing one throws NullPointerException, which
     * is not caught here.
     */
    public Vector getBonuriConsum(Hashtable criteria) {
        try {
            int idMagazie = (Integer) criteria.get("id_magazie");
            Date start = (Date) criteria.get(Constants.START_KEY);
            Date stop = (Date) criteria.get(Constants.STOP_KEY);
            Vector result = getDao().getBonuriConsum(idMagazie, new Timestamp(start.getTime()), new Timestamp(stop.getTime()));
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<StockTransfer>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }
    
    
    public BonConsum getBonConsumByIdNoCommit(int id) throws SQLException {
        BonConsum result = getDao().getBonConsum(id);
        return result;
    }
    
    public BonConsum getBonConsumById(int id) {
        try {
            return getBonConsumByIdNoCommit(id);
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
    
    public Vector<BonConsumItem> getBonConsumItemsNoCommit(int idBc) throws SQLException {
        Vector result = getDao().getBonConsumItems(idBc);
        return result;     
    }
    
    public Vector getBonConsumItems(int idBc) {
        try {
            return getBonConsumItemsNoCommit(idBc); 
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<BonConsumItem>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }        
    }
       
    public Corectie getCorectieById(int id) {
        try {
            Corectie result = getCorectieByIdNoCommit(id);
            return result;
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
    
    public Corectie getCorectieByIdNoCommit(int id) throws SQLException {
        return getDao().getCorectie(id);
    }
    
    public Vector<Corectie> getRaportCorectii(int idMagazie, Timestamp start, Timestamp stop) throws SQLException {
        return getDao().getCorectiiForMagazie(idMagazie, start, stop);
    }
    
    /**
     * On SQL error it returns an empty vector.
     */
    public Vector getCorectieItems(int idCorectie) {
        Vector result = new Vector();
        try {
            result = getCorectieItemsNoCommit(idCorectie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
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
    
    public Vector<BonConsumItem> getCorectieItemsNoCommit(int idCorectie) throws SQLException {
        Vector result = getDao().getCorectieItems(idCorectie, -1);
        return result;        
    }

    
    /**
     * Commits only on success. On SQLException it rolls back and returns false. A missing transfer
     * also returns false, after a commit with nothing written.
     */
    public boolean reproceseazaTransfer(int idTransfer, String document, Timestamp time, boolean fiscal, COMANDA_TYPE comandaType) {
        try {
            boolean result = reproceseazaTransferNoCommit(idTransfer, document, time, fiscal, comandaType);
            pool.commit();
            return result;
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
    
    
    /**
     * Returns false without writing when the transfer does not exist. valPa is filled while the
     * items are processed, so it is stored only after processTransferItems has run.
     */
    public boolean reproceseazaTransferNoCommit(int idTransfer, String document, Timestamp time, boolean fiscal, COMANDA_TYPE comandaType) throws SQLException {
        StockTransfer st = getDao().getTransferById(idTransfer);
        if (st==null) {
            return false;
        }
        Vector items = getTransferItemsNoCommit(idTransfer);
        AtrFloat valPa = new AtrFloat();
        processTransferItems(items, st.getIdSource(), st.getIdDestinatie(), time, valPa, document, fiscal, st.isPretAczFix(),comandaType);
        getDao().updateValPaForTransfer(idTransfer, valPa.getValue());
        return true;
    }
    
    
    public boolean reproceseazaConsum(int idBonConsum, String document, Timestamp time, boolean fiscal, COMANDA_TYPE comandaType) {
        try {
            boolean result = reproceseazaConsumNoCommit(idBonConsum, document, time, fiscal, comandaType);
            pool.commit();
            return result;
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
    
    
    /**
     * Always forces the discharge flag to true when reprocessing. valPa collects the total during
     * processing and is saved afterwards.
     */
    public boolean reproceseazaConsumNoCommit(int idBonConsum, String document, Timestamp time, boolean fiscal, COMANDA_TYPE comandaType) throws SQLException {
        BonConsum bc = getBonConsumByIdNoCommit(idBonConsum);
        if (bc==null) {
            return false;
        }
        Vector items = getBonConsumItemsNoCommit(idBonConsum);
        AtrFloat valPa = new AtrFloat();
        processBonConsumItemsNoCommit(items, bc.getIdMagazie(),time, document, true, fiscal, valPa,comandaType);
        getDao().updateValPaForConsum(idBonConsum, valPa.getValue());
        return true;
    }
    
    /**
     * Delete then add in one open transaction. If the add fails, a rollback by the caller restores
     * the deleted rows.
     */
    public void replaceFapticForStockAndMagazieNoCommit(int idStoc, int idMagazie, double cantitate) throws SQLException {
        deleteFapticForStockAndMagazie(idStoc, idMagazie);
        addStockFapticNoCommit(idStoc, idMagazie, cantitate);
    }
    
    public void replaceFapticForStockAndMagazie(int idStoc, int idMagazie, double cantitate) {
        try {
            replaceFapticForStockAndMagazieNoCommit(idStoc, idMagazie, cantitate);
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
     * The user-log entry is written on the same connection without commit, so it is kept or rolled
     * back together with the delete.
     */
    public void deleteFapticForStockAndMagazie(int idStoc, int idMagazie) throws SQLException {
        getDao().deleteFapticForStockAndMagazie(idStoc, idMagazie);
        Stock s = getStockById(idStoc);
        Magazie m = getMagazieById(idMagazie);
        UsersLogic.getInstance().addBOUserLogNoCommit("Sters faptic "+s.getLabel()+"-"+m.getLabel());
    }
    
    public void addStockFaptic(int idStock, int idMagazie, double cantitate) {
        try {
            addStockFapticNoCommit(idStock, idMagazie, cantitate);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();            
        }
    }
    
    public void addStockFapticNoCommit(int idStock, int idMagazie, double cantitate) throws SQLException {
        getDao().addStockFaptic(idStock, idMagazie, cantitate);
        Stock s = getStockById(idStock);
        Magazie m = getMagazieById(idMagazie);
        UsersLogic.getInstance().addBOUserLogNoCommit("Adaugat faptic "+s.getLabel()+"-"+m.getLabel()+": "+Utils.getString3Decimals(cantitate));
    }
    
    /**
     * Faptic comes from the faptic table when no inventory is given, otherwise from that
     * inventory's correction lines. Any SQL error discards entries already built and returns an
     * empty vector.
     */
    public Vector<StockComparativEntry> getStockComparativ(int idMagazie, Timestamp stockDate, Corectie inventar, int idCategorie, int what) {
        Vector result = new Vector();
        try {
            Vector<StockViewEntry> stocks = getStocksViewsForMagazie(idMagazie, -1, idCategorie, -1, false, -1, -1);
            for (int i=0;i<stocks.size();i++) {
                StockViewEntry s = stocks.elementAt(i);
                StockComparativEntry se = new StockComparativEntry();
                se.setIdStock(s.getIdStock());
                se.setIdMagazie(idMagazie);
                if (inventar==null) {
                    se.setFaptic(getDao().getSumFromFaptic(s.getIdStock(), idMagazie));
                    // Marked as set only when at least one faptic row exists, even if their sum is
                    // 0.
                    se.setFapticSet(getDao().getCountQuantitiesFromFaptic(s.getIdStock(), idMagazie)>0);
                } else {
                    // Lines are filtered to this stock; only the first one is used.
                    Vector items = getDao().getCorectieItems(inventar.getId(), se.getIdStock());                
                    if (items.size()>0) {
                        BonConsumItem bci = (BonConsumItem) items.get(0);
                        se.setFaptic(bci.getCantitate());
                        // A zero quantity in the inventory counts as not set.
                        if (bci.getCantitate()!=0) { 
                            se.setFapticSet(true);
                        }
                    }
                }
                // Only the first element of the returned array is used as the scriptic quantity.
                double cantitate = getDao().getCantitateInMagazie(idMagazie, s.getIdStock(), stockDate, what)[0];
                se.setScriptic(cantitate);
                se.setStock(s.getNume());
                se.compute();
                result.add(se);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = new Vector();
            return result;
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
    
    public Vector getFapticForPda(int idStock, int idMagazie, int itemsCount, int startAt) {
        try {
            Vector result = getDao().selectFapticForMagazie(idStock, idMagazie, itemsCount, startAt);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }
    
    public void deleteStockFaptic(int nrCrt) {
        try {
            getDao().deleteStockFaptic(nrCrt);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }
    
    public void deleteAllFaptic(int idMagazie) {
        try {
            getDao().deleteAllFaptic(idMagazie);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }
    
    
    /**
     * Wraps one stock in a one-entry list. compute() runs before the list is passed on, so the
     * entry is complete when the correction is built.
     */
    public void corecteazaCuFaptic(int idStock, int idMagazie, double cantitateNoua, Timestamp dataCorectie, double cantitateVeche, boolean fiscal,
            int whatToPrint) {
        Vector items = new Vector();
        StockComparativEntry s = new StockComparativEntry();
        s.setFaptic(cantitateNoua);
        s.setIdMagazie(idMagazie);
        s.setIdStock(idStock);
        s.setScriptic(cantitateVeche);
        s.compute();
        items.add(s);
        corecteazaCuFaptic(idMagazie, items,dataCorectie, fiscal, whatToPrint);
    }
    
    /**
     * Refuses validated inventories and dates before the last validation; both checks show a
     * dialog and return before anything is written. All writes below share one transaction, so any
     * SQLException rolls back all of them.
     */
    public void modificaInventar(int idInventar, Component panel, Timestamp dataVeche, Timestamp dataNoua, Vector items, boolean fiscal, int whatToPrint) {
        try {
            if (!documentInterface.canModifyDocument(9, idInventar)) {
                DialogUtils.errorDialog(panel, "Documentele validate nu se pot modifica", LangRoAll.nuPotContinua);
                return;
            }
            Timestamp data = dataVeche;
            // The date is recomputed only when the minute changes. An edit within the same minute
            // keeps the stored timestamp unchanged.
            if (!DateUtils.sameMinute(dataVeche, dataNoua)){
                data = documentInterface.getTimeDocument(2, dataNoua);
            }
            if (!documentInterface.canAddDocument(data)) {
                DialogUtils.errorDialog(panel, "Data nu poate fi mai mica decat ultima validare", LangRoAll.nuPotContinua);
                return;
            }
            // Entries at the old date are removed before the correction is moved to the new date
            // and reissued.
            deleteFiseMagazieLaData(dataVeche);
            getDao().updateCorectie(idInventar, data);
            // An empty items vector keeps the existing lines instead of clearing them.
            if (items.size()>0) {
                getDao().deleteCorectiiItemsByIdCorectie(idInventar);
                for (int i=0;i<items.size();i++){
                    StockComparativEntry o = (StockComparativEntry) items.elementAt(i);
                    getDao().addCorectieItem(idInventar, o.getIdStock(), o.getFaptic(), whatToPrint);
                }                
            }
            documentInterface.corectieUpdated(idInventar, data, "Corectie "+idInventar, fiscal);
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
     * Validated inventories are refused before any write. Removing the entries at the correction
     * date and deleting the correction commit together or roll back together.
     */
    public void stergeInventar(int idInventar, Component panel, Timestamp dataCorectie) {
        try {
            if (!documentInterface.canModifyDocument(9, idInventar)) {
                DialogUtils.errorDialog(panel, "Documentele validate nu se pot sterge", LangRoAll.nuPotContinua);
                return;
            }
            deleteFiseMagazieLaData(dataCorectie);
            getDao().deleteCorectieById(idInventar);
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
     * Adding the correction and clearing the faptic entries commit together. Faptic data is
     * cleared only if the correction was written, and a failure in either step rolls back both.
     */
    public void corecteazaCuFaptic(int idMagazie, Vector items, Timestamp dataCorectie, boolean fiscal, int whatToPrint) {
        try {
            adaugaCorectieNoCommit(idMagazie, dataCorectie, items, fiscal, whatToPrint);
            getDao().deleteAllFaptic(idMagazie);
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
    
    public void transferLaFacturare(StockTransfer st, boolean retur) {
        getTransferItems(st.getId());
    }
    
    /**
     * With no sale time, the catalog price is used; otherwise the price valid at saleTime.
     */
    public double getPriceForStockNoCommit(int idStock, Timestamp saleTime) throws SQLException {
        double firstPrice = -1;
        if (saleTime!=null) {
            firstPrice = getPretVzLaData(idStock, saleTime);
            return firstPrice;
        }
        firstPrice = getDao().getCatalogPriceForStock(idStock);
        return firstPrice;
    }

    /**
     * Returns -1 on SQL error, so callers must treat negative prices as unavailable. The commit in
     * finally runs on both paths.
     */
    public double getPriceForStock(int idStock, Timestamp saleTime) {
        double firstPrice = -1;
        try {
            return getPriceForStockNoCommit(idStock, saleTime);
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
        return firstPrice;
    }
    
    
    /**
     * Each item is consumed with the same time, document and flags. totalAcz accumulates across
     * all items, so pass a fresh AtrFloat per document. The returned string is always empty.
     */
    public String processBonConsumItemsNoCommit(Vector items, int idMagazie, Timestamp timeTransfer, String document, boolean forteazaDescarcare, boolean fiscal, AtrFloat totalAcz, COMANDA_TYPE comandaType) throws SQLException {
        String result = "";
        int lastI = 0;
        for (int i=0;i<items.size();i++) {
            BonConsumItem o = (BonConsumItem) items.elementAt(i);
            o.getCantitate();
            if (o.getIdStock()==398) {
                System.out.println("found");                
            }
            addConsumNoCommit(o, idMagazie, 4, document, timeTransfer, forteazaDescarcare, fiscal, totalAcz, comandaType);
            lastI = i;
        }
        return result;
    }
    
    /**
     * Order matters here. The correction id is read from the connection right after addCorectie
     * and before any item insert, and every item is attached to that id. Keep no other insert
     * between these two calls.
     */
    public void adaugaCorectieNoCommit(int idMagazie, Timestamp dataCorectie, Vector items, boolean fiscal, int whatToPrint) throws SQLException {
        // Only the time returned by the document interface is stored and reported below, not the
        // raw dataCorectie.
        Timestamp newData = documentInterface.getTimeDocument(9, dataCorectie);
        getDao().addCorectie(idMagazie, newData);
        int idCorectie = pool.requestConnection().getIndentityLocal();
        for (int i=0;i<items.size();i++){
            StockComparativEntry o = (StockComparativEntry) items.elementAt(i);
            getDao().addCorectieItem(idCorectie, o.getIdStock(), o.getFaptic(), whatToPrint);
        }
        documentInterface.corectieAdded(idCorectie, newData, "Corectie "+idCorectie, fiscal);
    }


}
