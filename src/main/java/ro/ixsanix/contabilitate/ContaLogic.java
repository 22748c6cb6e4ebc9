package ro.ixsanix.contabilitate;

import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;
import ro.ixsanix.contabilitate.db.CommonsDao;
import ro.ixsanix.contabilitate.db.FacturaEntriesDao;
import ro.ixsanix.contabilitate.db.FacturiDao;
import ro.ixsanix.contabilitate.db.NirEntriesDao;
import ro.ixsanix.contabilitate.db.NiruriDao;
import ro.ixsanix.contabilitate.db.RegCasaDao;
import ro.ixsanix.nomenclatura.FacturiDataProvider;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.simplestocks.SimpleStockDiff;
import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.UnitsProvider;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.registre.RegistreLogic;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import jxl.write.WriteException;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.Lot;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.gui.IntrariFurnizoriEntry;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.IncasareDetaliataEntry;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.PlatiEntry;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tva.Tva;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import ro.ixsanix.contabilitate.export.platforma.ExportNirPlatforma;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.restaurant.logic.PrintEticheteInterface;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ReceptieFromStockInterface;
import ro.ixsanix.contabilitate.export.NotaContabila;
import ro.ixsanix.contabilitate.tvalaincasare.TvaLaIncasareInterface;
import ro.ixsanix.contabilitate.tvalaincasare.TvaLaIncasareNUSeAplicaImpl;
import ro.ixsanix.contabilitate.tvalaincasare.TvaLaIncasareSeAplicaImpl;
import ro.ixsanix.facturi.FacturatEntry;
import ro.ixsanix.facturi.FacturatKey;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.contabilitate.gui.InvoicedCollectedEntryCategorii;
import ro.ixsanix.contabilitate.gui.ResumeEntry;
import ro.ixsanix.facturi.AgedDebtorsEntry;
import java.util.LinkedHashMap;
import ro.ixsanix.facturi.InvoicedCollectedEntry;
import ro.ixsanix.utils.plati.Plata;
import com.google.gson.Gson;
import java.awt.Color;
import java.util.List;
import ro.ixsanix.clienti.PersJuridicaViewEntry;
import ro.ixsanix.contabilitate.conta.DateIntrare;
import ro.ixsanix.contabilitate.conta.InformationBean;
import ro.ixsanix.contabilitate.conta.VariabileIntrareNir;
import ro.ixsanix.contabilitate.gui.ProfitFacturiReportEntryDetalii;
import ro.ixsanix.contabilitate.gui.ProfitReportPanelEntry;
import ro.ixsanix.contabilitate.gui.SituatieParteneriEntry;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.facturi.FacturaItemView;

/**
 * Singleton that writes and reads facturi and NIRs through the shared ConnectionPool. Methods
 * named NoCommit leave the transaction open, so the caller must commit or roll back and then
 * release the connection. The public wrappers commit, or roll back, and always release in finally.
 */
public class ContaLogic extends EventGenerator implements CheckStockInDepositInterface {
    private static ContaLogic instance = null;
    private Config config;
    private StockLogic stockLogic;
    private UnitsProvider unitsProvider;
    private LanguageProvider languageProvider;
    private DocumentInterface documentInterface;
    private FacturiDataProvider inter;
    private CheckStockInDepositInterface checkStockInterface;
    private ConnectionPool pool = ConnectionPool.getInstance();
    private ProductPriceInterface priceInterface;
    private ContaExportInterface winmentorExportInterface;

    public static final String TIP_COLECTAT_KEY = "Colectat";
    public static final String AN_RAPORT_KEY = "An";

    public static final String COLLECTAT_IN_LUNA_RESPECTIVA = "in luna respectiva";
    public static final String AFERENT_LUNII_RESPECTIVE = "aferent lunii respective";
    public static final String COLLECTAT_PANA_LA_DATA = "pana la data";
    public static final String COLLECTAT_LA_ZI = "la zi";

    public static final String GROUP_PLATITOR_TVA_KEY = "pers_juridice_groups_platitor_tva";

    private static double totalDatoriiA, totalDatoriiB, totalDatoriiC, totalDatoriiGeneral;

    public enum TIP_DOCUMENT_NIR {
        Factura(1), BonFiscal(2), BorderouAchizitii(3);

        private int tip;

        TIP_DOCUMENT_NIR(int tip) {
            this.tip = tip;
        }

        public int getTip() {
            return tip;
        }
    }

    /**
     * Maps the stored integer code back to the enum and returns null for any code not listed, so
     * callers must handle null.
     */
    public TIP_DOCUMENT_NIR getTipDocumentNirFromDb(int tipInDb) {
        if (tipInDb == TIP_DOCUMENT_NIR.Factura.getTip()) {
            return TIP_DOCUMENT_NIR.Factura;
        }
        if (tipInDb == TIP_DOCUMENT_NIR.BonFiscal.getTip()) {
            return TIP_DOCUMENT_NIR.BonFiscal;
        }
        if (tipInDb == TIP_DOCUMENT_NIR.BorderouAchizitii.getTip()) {
            return TIP_DOCUMENT_NIR.BorderouAchizitii;
        }
        return null;
    }

    public ContaExportInterface getWinmentorExportInterface() {
        return winmentorExportInterface;
    }

    public void setWinmentorExportInterface(ContaExportInterface winmentorExportInterface) {
        this.winmentorExportInterface = winmentorExportInterface;
    }

    public FacturiDataProvider getInter() {
        return inter;
    }

    public void setInter(FacturiDataProvider inter) {
        this.inter = inter;
    }

    public ProductPriceInterface getPriceInterface() {
        return priceInterface;
    }

    public void setPriceInterface(ProductPriceInterface priceInterface) {
        this.priceInterface = priceInterface;
    }

    public DocumentInterface getDocumentInterface() {
        return documentInterface;
    }

    public void setDocumentInterface(DocumentInterface documentInterface) {
        this.documentInterface = documentInterface;
    }

    /**
     * checkStockInterface is assigned only when the system-wide deposit check is licensed;
     * otherwise it stays null.
     */
    private ContaLogic() {
        config = Config.getInstance();
        stockLogic = StockLogic.getInstance();
        if (LicenseManager.getInstance().isFunctionLicensed("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE")) {
            checkStockInterface = new CheckStockInDepositInterface() {
                @Override
                public boolean isStockInDeposit(int idStock, int idMagazie) {
                    Vector existente = stockLogic.getStocksViewsForMagazie(idMagazie, idStock, -1, -1, false, -1, -1);
                    if (existente.size() == 0) {
                        return false;
                    }
                    return true;
                }
            };
        }
    }

    /**
     * Retries until the pool hands back a DAO bound to the requested connection, building one
     * after each miss. The other DAO getters below follow the same pattern.
     */
    private synchronized RegCasaDao getRegCasaDao() {
        ConnectionWrapper connection = pool.requestConnection();
        RegCasaDao dao = null;
        while (dao == null) {
            dao = (RegCasaDao) pool.getDao(RegCasaDao.class, connection);
            if (dao == null) {
                pool.buildDao(RegCasaDao.class.getName(), connection);
            }
        }
        return dao;
    }

    private synchronized CommonsDao getCommonsDao() {
        ConnectionWrapper connection = pool.requestConnection();
        CommonsDao dao = null;
        while (dao == null) {
            dao = (CommonsDao) pool.getDao(CommonsDao.class, connection);
            if (dao == null) {
                pool.buildDao(CommonsDao.class.getName(), connection);
            }
        }
        return dao;
    }

    private synchronized FacturaEntriesDao getFacturaEntriesDao() {
        ConnectionWrapper connection = pool.requestConnection();
        FacturaEntriesDao dao = null;
        while (dao == null) {
            dao = (FacturaEntriesDao) pool.getDao(FacturaEntriesDao.class, connection);
            if (dao == null) {
                pool.buildDao(FacturaEntriesDao.class.getName(), connection);
            }
        }
        return dao;
    }

    private synchronized FacturiDao getFacturiDao() {
        ConnectionWrapper connection = pool.requestConnection();
        FacturiDao dao = null;
        while (dao == null) {
            dao = (FacturiDao) pool.getDao(FacturiDao.class, connection);
            if (dao == null) {
                pool.buildDao(FacturiDao.class.getName(), connection);
            }
        }
        return dao;
    }

    private synchronized NiruriDao getNiruriDao() {
        ConnectionWrapper connection = pool.requestConnection();
        NiruriDao dao = null;
        while (dao == null) {
            dao = (NiruriDao) pool.getDao(NiruriDao.class, connection);
            if (dao == null) {
                pool.buildDao(NiruriDao.class.getName(), connection);
            }
        }
        return dao;
    }

    private synchronized NirEntriesDao getNirEntriesDao() {
        ConnectionWrapper connection = pool.requestConnection();
        NirEntriesDao dao = null;
        while (dao == null) {
            dao = (NirEntriesDao) pool.getDao(NirEntriesDao.class, connection);
            if (dao == null) {
                pool.buildDao(NirEntriesDao.class.getName(), connection);
            }
        }
        return dao;
    }

    public void init() {

    }

    public void setLanguageProvider(LanguageProvider languageProvider) {
        this.languageProvider = languageProvider;
    }

    /**
     * Lazy creation is synchronized so that concurrent first calls cannot build two instances.
     */
    public synchronized static ContaLogic getInstance() {
        if (instance == null) {
            instance = new ContaLogic();
        }
        return instance;
    }

    public UnitsProvider getUnitsProvider() {
        return unitsProvider;
    }

    public void setUnitsProvider(UnitsProvider unitsProvider) {
        this.unitsProvider = unitsProvider;
    }

    /**
     * Returns an empty Vector instead of failing on an SQL error. Commit and release run on both
     * paths.
     */
    public Vector getAllTipRegistru(int idLanguage) {
        try {
            return getRegCasaDao().getAllTipRegistru(idLanguage);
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
     * Reads the new id from the connection right after the insert, so no other insert may run on
     * that connection in between.
     */
    private int addNirNoCommit(int idFactura, int numarNir) throws SQLException {
        getNiruriDao().add(idFactura, numarNir);
        return pool.requestConnection().getIndentityLocal();
    }

    private int addNirEntryNoCommit(int idNir, int idFacturaEntry, double adaos, double ppu, double pputva, int idMagazie) throws SQLException {
        NirEntry ne = new NirEntry(-1, idNir, idFacturaEntry, adaos, ppu, pputva, idMagazie);
        getNirEntriesDao().add(ne);
        return pool.requestConnection().getIndentityLocal();
    }


    private void updateNirNoCommit(Nir toUpdate) throws SQLException {
        getNiruriDao().update(toUpdate.getId(), toUpdate.getNumarNir(), toUpdate.getStatus(), toUpdate.getTotal(), toUpdate.getTotalTva(), toUpdate.getTotalGeneral());
    }


    public Nir getNirByIdNoCommit(int id) throws SQLException {
        return getNiruriDao().getById(id);
    }

    public Nir getNirByNrNirNoCommit(int nr) throws SQLException {
        return getNiruriDao().getByNrNir(nr);
    }

    /**
     * Returns null when the lookup throws, the same as when no row is found.
     */
    public Nir getNirById(int id) {

        try {
            return getNirByIdNoCommit(id);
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
        return null;
    }

    private int addFacturaNoCommit(int idFurnizor, String seria, Timestamp dateadd, String auto, boolean transferBased, int idTipCheltuiala, boolean fiscal, int idSocietateaNoastra, int tipFactura, Timestamp scadenta) throws SQLException {
        getFacturiDao().add(idFurnizor, seria, dateadd, auto, transferBased, idTipCheltuiala, idSocietateaNoastra, tipFactura, scadenta);
        return pool.requestConnection().getIndentityLocal();
    }

    private int addFacturaEntryNoCommit(int idFactura, int idUnit, String unit, int idProduct, String product, double cantitate, double ppuc, int idTva, int idLot) throws SQLException {
        FacturaEntry fe = new FacturaEntry(-1, idFactura, idUnit, unit, idProduct, product, cantitate, ppuc, idTva, idLot);
        getFacturaEntriesDao().add(fe);
        return pool.requestConnection().getIndentityLocal();
    }

    /**
     * Each company of ours with a positive id gets its own NIR register. For example, id 3 uses
     * the NIR key and name with "_3" appended, while 0 or a negative id uses the shared register.
     */
    public int getNextNrNirNoCommit(int idSocietateaNoastra, boolean increment, int forcedNumber) throws SQLException {
        String suffix = "";
        if (idSocietateaNoastra > 0) {
            suffix = "_" + idSocietateaNoastra;
        }
        return RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(RestLogic.RegistreInterne.NIR.key + suffix, RestLogic.RegistreInterne.NIR.nume + suffix, increment, forcedNumber);
    }

    public int getNextNrNir(int idSocietateaNoastra, boolean increment) {
        return getNextNrNir(idSocietateaNoastra, increment, -1);
    }


    /**
     * Returns 0 on an SQL error after rolling back. The finally block still commits and releases
     * on every path.
     */
    public int getNextNrNir(int idSocietateaNoastra, boolean increment, int forcedNumber) {
        try {
            return getNextNrNirNoCommit(idSocietateaNoastra, increment, forcedNumber);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return 0;
    }

    /**
     * Any SQL error is reported as false, meaning the NIR may not be added.
     */
    public boolean canAddNir(Timestamp time) {
        try {
            return documentInterface.canAddDocument(time);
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
     * Adds each quantity as a partial entry in the stock card, in vector order. An empty vector
     * changes nothing.
     */
    private void addToFisaStocNoCommit(Vector addedQuantities) throws SQLException {
        for (int i = 0; i < addedQuantities.size(); i++) {
            SimpleStockDiff o = (SimpleStockDiff) addedQuantities.elementAt(i);
            SimpleStockLogic.getInstance().addIntrarePartialaNoCommit(o.getIdStock(), o.getIdMagazie(), o.getQuantity());
        }
    }


    /**
     * Used without a GUI. panel is null so no dialogs appear, no stock-card quantities or lots are
     * passed, both differences are 0, fiscal is true, and the due date is set to the invoice date.
     */
    public boolean updateNirExternal(Nir nir, Factura factura, Vector nirEntriesFull, int tipFactura, StockLogic.COMANDA_TYPE comandaType) {
        return updateNir(factura.getSerieFactura(), factura.getAuto(), factura.getDateadd(), factura.getIdFurnizor(), nir.getNumarNir(), nirEntriesFull, factura, nir, null, new Vector(), true, nir.getTotal(), nir.getTotalTva(), nir.getTotalGeneral(),
                factura.getTotal(), factura.getTotalTva(), factura.getTotalGeneral(), 0, 0,
                tipFactura, comandaType, new Vector<Integer>(), factura.getDateadd());

    }



    /**
     * Rewrites a factura and its NIR in one transaction. Old entries are cleared first, then
     * headers, stock card, entries, totals, differences and lot removal are written before a
     * single commit. Returns true only if that commit succeeds.
     */
    public boolean updateNir(String serieFactura, String auto, Timestamp data, int idFurnizor, int numarNir, Collection nirFullEntries, Factura factura, Nir nir, Component panel,
                             Vector diffQuantities, boolean fiscal, double total, double totaltva, double totalgeneral, double valoareFactura, double tvaFactura, double totalFactura, double diffValoare, double diffTva, int tipFactura,
                             StockLogic.COMANDA_TYPE comandaType, Vector<Integer> idLoturiToRemove, Timestamp scadenta) {
        boolean result = false;
        try {
            // When the document may not be modified, the method rolls back, releases and returns
            // false before anything is written.
            if (documentInterface.canModifyDocument(2, factura.getId()) == false) {
                if (panel != null) {
                    DialogUtils.errorDialog(panel, "Nu puteti modifica aceasta factura", LangRoAll.nuPotContinua);
                }
                pool.requestConnection().rollback();
                pool.releaseConnection();
                return false;
            }
            // Existing entries must be removed before addNirEntriesNoCommit re-adds them, or every
            // line would be stored twice.
            cleanupNirFacturaNoCommit(factura.getId(), nir.getId(), false);

            Timestamp t1 = factura.getDateadd();
            Timestamp t2 = data;
            Timestamp newData = factura.getDateadd();
            // The document time is recomputed only when the minute changes. An edit within the
            // same minute keeps the exact original timestamp.
            if (DateUtils.sameMinute(t1, t2) == false) {
              newData = documentInterface.getTimeDocument(2,data);
            }

            Logger.logDebugVerbose(this, "Modificare NIR : data veche = '" + Formatters.FULL_TIMESTAMP.format(factura.getDateadd()) + "' data noua = '" + Formatters.FULL_TIMESTAMP.format(newData));
            // Both the old and the new time are reported as deleted, even when they are equal,
            // before facturaUpdated reports the new time.
            documentInterface.documentDeleted(factura.getDateadd());
            documentInterface.documentDeleted(newData);

            factura.setIdFurnizor(idFurnizor);
            factura.setSerieFactura(serieFactura);
            factura.setDateadd(newData);
            factura.setAuto(auto);
            factura.setTipFactura(tipFactura);
            factura.setDataScadenta(scadenta);
            getFacturiDao().update(factura);
            int idNir = nir.getId();
            nir.setNumarNir(numarNir);
            updateNirNoCommit(nir);
            // The stock card is touched only when nirIncarcaFisaStoc is enabled. Otherwise
            // diffQuantities is ignored.
            if (config.getBoolean("nirIncarcaFisaStoc")) {
                addToFisaStocNoCommit(diffQuantities);
            }
            // Entries receive newData here, while addNirNoCommit passes the unadjusted date.
            addNirEntriesNoCommit(nirFullEntries, factura.getId(), idNir, idFurnizor, newData);
            documentInterface.facturaUpdated(factura.getId(), newData, "Factura " + serieFactura + " ; Nir " + numarNir, fiscal, comandaType);
            closeNirNoCommit(idNir, total, totaltva, totalgeneral, valoareFactura, tvaFactura, totalFactura);
            getNiruriDao().updateNirDiff(idNir, diffValoare, diffTva);
            stockLogic.deleteLotsByIds(idLoturiToRemove);
            // The success dialog and listener notifications come only after this commit, so a
            // failed update never triggers them.
            pool.commit();

            if (panel != null) {
                DialogUtils.okDialog(panel, "Operatie efectuata", LangRoAll.succes);
            }
            result = true;
            GenericListenersLogic.getInstance().notifyListeners(14);
            GenericListenersLogic.getInstance().notifyListeners(16);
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

    /**
     * Does nothing unless nirIncarcaFisaStoc is enabled. Otherwise it adds the full quantity of
     * every entry of the factura's NIR to the stock card again and commits in its own transaction.
     */
    public void reprocessFisaStocForNir(FacturiEntry nv) {
        if (config.getBoolean("nirIncarcaFisaStoc")) {
            try {
                int idFactura = nv.getIdFactura();
                Nir nir = getNiruriDao().getByFacturaId(idFactura);
                Vector newData = getDataForNir(nir.getId());
                Vector stockDiffQuantities = new Vector();
                for (int i = 0; i < newData.size(); i++) {
                    NirEntryFull nirEntryFull = (NirEntryFull) newData.elementAt(i);
                    SimpleStockDiff addedDiff = new SimpleStockDiff();
                    addedDiff.setIdMagazie(nirEntryFull.getIdMagazie());
                    addedDiff.setIdStock(nirEntryFull.getIngredientId());
                    addedDiff.setQuantity(nirEntryFull.getCant());
                    stockDiffQuantities.add(addedDiff);
                }
                addToFisaStocNoCommit(stockDiffQuantities);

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
    }


    /**
     * Creates the factura, its NIR and their entries without committing, and returns the NIR id,
     * not the factura id. The factura is stored at the time returned by getTimeDocument, and
     * facturaAdded reports that same time, but the entries receive the date as passed in. The
     * expense type is always stored as -1.
     */
    public int addNirNoCommit(String serieFactura, String auto, Timestamp data, int idFurnizor, int numarNir, Collection nirFullEntries, boolean transferBased, Vector addedQuantities, boolean fiscal, int idSocietateaNoastra, int tipFactura, StockLogic.COMANDA_TYPE comandaType, Timestamp scadenta) throws SQLException {
        int idFactura = -1;
        Timestamp newData = documentInterface.getTimeDocument(2,data);
        idFactura = addFacturaNoCommit(idFurnizor, serieFactura, newData, auto, transferBased, -1, fiscal, idSocietateaNoastra, tipFactura, scadenta);
        int idNir = addNirNoCommit(idFactura, numarNir);
        if (config.getBoolean("nirIncarcaFisaStoc")) {
            addToFisaStocNoCommit(addedQuantities);
        }
        addNirEntriesNoCommit(nirFullEntries, idFactura, idNir, idFurnizor, data);
        documentInterface.facturaAdded(idFactura, newData, "Factura " + serieFactura + " ; Nir " + numarNir, fiscal, comandaType);
        return idNir;
    }


	
    /**
     * Adds the nir and its invoice, closes them with the totals and stores the differences, all in
     * one transaction. Returns the new nir id, or -1 after a rollback.
     */
    public int addNir(String serieFactura, String auto, Timestamp data, 
    		int idFurnizor, int numarNir, Collection nirFullEntries, 
    	    boolean transferBased,Vector addedQuantities,boolean fiscal,double total, double totaltva, double totalgeneral,
    	    double valoareFactura, double tvaFactura, double totalFactura, double diffValoare, double diffTva, 
    	    int idSocietateaNoastra, int tipFactura, StockLogic.COMANDA_TYPE comandaType, Timestamp scadenta)  {
        int idNir = -1;
        try {
        	idNir = addNirNoCommit(serieFactura, auto, data, idFurnizor, numarNir, nirFullEntries,transferBased,addedQuantities,
        			fiscal, idSocietateaNoastra, tipFactura, comandaType, scadenta);
        	closeNirNoCommit(idNir,total,totaltva,totalgeneral,valoareFactura, tvaFactura, totalFactura);
        	getNiruriDao().updateNirDiff(idNir, diffValoare, diffTva);
        	// Listeners are notified only after the commit, so a failed commit never notifies
        	// them.
        	pool.commit();
        	GenericListenersLogic.getInstance().notifyListeners(16);
            GenericListenersLogic.getInstance().notifyListeners(14);
        } catch (SQLException e) {
        	// Reset even when the insert itself succeeded, because the rollback removes that row.
        	idNir = -1;
        	Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
        	pool.releaseConnection();
        }
        return idNir;
    }

	
    /**
     * Returns an error text when some lots are still in use; the entries are deleted either way.
     */
    private String cleanupNirFacturaNoCommit(int idFactura, int idNir, boolean deleteAllLots) throws SQLException {
    	String errors = "";
		if (deleteAllLots) {
			boolean allDeletedOK = stockLogic.deleteLotsForFactura(idFactura);
			if (!allDeletedOK) {
				errors = "Nu am sters toate loturile asociate , pentru ca sunt folosite. Consultati Raport loturi !";
			}
		}
		// Nir entries go before invoice entries, since each nir entry holds the id of an invoice
		// entry.
		getNirEntriesDao().deleteByNirId(idNir);
    	getFacturaEntriesDao().deleteByFacturaId(idFactura);
    	return errors;
    }

    
    /**
     * For each entry: resolve its lot, add the invoice entry, then add the nir entry. A lot is
     * created or updated only when it has a valid number and an expiry date; otherwise the entry
     * keeps its lot id as it is. New lot ids are written back into the entries themselves.
     */
    private void addNirEntriesNoCommit(Collection nirFullEntries, int idFactura, int idNir, int idFurnizor, Date dataFacturii) throws SQLException {
    	Iterator iter = nirFullEntries.iterator();
    	while (iter.hasNext()) {
    		NirEntryFull element = (NirEntryFull) iter.next();
    		int idLotNou = element.getIdLot();
    		// A lot id of zero or less means the entry has no lot row yet.
    		if (idLotNou <= 0) {
    			Lot lot = element.getLot();
    			if (lot != null && Validators.correctString(lot.getNr()) 
    					&& lot.getExpirare() != null) {
	    			// daca exista lot nou trebuie creat
	    			idLotNou = stockLogic.addLotNoCommit(idFurnizor, lot.getNr(), 
	    					lot.getExpirare(), dataFacturii, element.getIngredientId()
	    					);
	    			element.setIdLot(idLotNou);
    			}
    		} else {
    			Lot lot = element.getLot();
    			if (lot != null && Validators.correctString(lot.getNr()) 
    					&& lot.getExpirare() != null) {
	    			// daca are lot trebuie modificat lotul
	    			// in tabela loturi 
	    			// daca lotul nu mai exista trebuie creat
    				boolean needNewLot = false;
    				// The stored lot is overwritten with this invoice's supplier, number, expiry,
    				// stock and reception date.
    				Lot existingLot = stockLogic.getLotByIdNoCommit(idLotNou);
    				if (existingLot != null) {
    					existingLot.setIdFurnizor(idFurnizor);
    					existingLot.setNr(lot.getNr());
    					existingLot.setExpirare(lot.getExpirare());
	    				existingLot.setIdStock(element.getIngredientId());
    					existingLot.setReceptie(dataFacturii);
    					stockLogic.updateLotNoCommit(existingLot);
    				} else {
    					// The lot id points to a lot that no longer exists, so a new one is
    					// created and the entry is switched to it.
    					needNewLot = true;
    				}
    				if (needNewLot) {
		    			idLotNou = stockLogic.addLotNoCommit(idFurnizor, lot.getNr(), 
		    					lot.getExpirare(), dataFacturii, element.getIngredientId()
		    					);
	    				element.setIdLot(idLotNou);	    					
    				}
    			}
    		}
    		// The invoice entry goes first because the nir entry stores its id.
    		int idFacturaEntry = addFacturaEntryNoCommit(idFactura, element.getIdUnit(), 
				element.getUm(), element.getIngredientId(), element.getDenumireProdus(), 
				element.getCant(), element.getPpuc(),element.getIdTva(),idLotNou);
    		addNirEntryNoCommit(idNir, idFacturaEntry, element.getAdaosProcentOriginal(), 
				element.getPpuvOriginal(), element.getPpuvtvaOriginal(),element.getIdMagazie());
    	}
    }

    
    /**
     * Commits and releases the connection itself. On SQLException it returns an empty vector.
     */
    public Vector<NirEntryFull> getDataForNir(int idNir) {
        Vector result = new Vector<NirEntryFull>();
        try {
			result = getDataForNirNoCommit(idNir);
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

    
    /**
     * Rows are numbered from 1 in the order the dao returns them, e.g. three items get 1, 2, 3.
     * compute() fills in the derived values.
     */
    public Vector<NirEntryFull> getDataForNirNoCommit(int idNir) throws SQLException {
        Vector<NirEntryFull> result = new Vector<NirEntryFull>();
        int i = 1;
        Collection<NirEntryFull> nirItems = getCommonsDao().getByNirId(idNir,languageProvider.getCurrentUserLanguage());
        Iterator iter = nirItems.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            element.setNrCrt(i++);
            element.compute();
            result.add(element);
        }
        return result;
    }

    
    /**
     * Copies the invoice totals to the invoice and the nir totals to the nir, and sets the nir
     * status to 1.
     */
    public void closeNirNoCommit(int idNir, double total, double totaltva, double totalgeneral, 
    		double valoareFactura, double tvaFactura, double totalFactura) throws SQLException {
    	int idFactura = getNiruriDao().getFacturaIdNoCommit(idNir);
    	Factura f = getFacturiDao().getByIdNoCommit(idFactura);
    	f.setTotal(valoareFactura);
    	f.setTotalTva(tvaFactura);
    	f.setTotalGeneral(totalFactura);
    	getFacturiDao().update(f);
    	Nir toClose = getNirByIdNoCommit(idNir);
    	toClose.setStatus(1);
    	toClose.setTotal(total);
    	toClose.setTotalTva(totaltva);
    	toClose.setTotalGeneral(totalgeneral);
    	updateNirNoCommit(toClose);
    }

    
    public void closeNir(int idNir, double total, double totaltva, double totalgeneral, 
    		double valoareFactura, double tvaFactura, double totalFactura) {
        // -1 is the id addNir returns on failure; such a call does nothing.
        if (idNir != -1) {
            try {
            	closeNirNoCommit(idNir,total,totaltva,totalgeneral,valoareFactura, tvaFactura, totalFactura);
            	pool.requestConnection().commitTransaction();
                GenericListenersLogic.getInstance().notifyListeners(16);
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
    }

    
    /**
     * Returns null on SQLException. getDataForNir and prepareNirPrint each commit and release on
     * their own.
     */
    public String pdfNir(int idFactura, String societate) {
        String path = null;
        try {
            Nir r = getNiruriDao().getByFacturaId(idFactura);
            Vector entries = getDataForNir(r.getId());
            String foFile = prepareNirPrint(r.getId(), entries, societate);
            path = pdfNir(foFile, r.getId());
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return path;
    }

    
    public String excelNirCuFormule(int idFactura) {
    	String result = null;
        try {
        	String outputFile =  FileUtils.buildCurrentDataDir("");
            Nir r = getNiruriDao().getByFacturaId(idFactura);
            Vector entries = getDataForNir(r.getId());
            Factura f = getFacturiDao().getByIdNoCommit(idFactura);
            int idFurnizor = f.getIdFurnizor();
            Client fur = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
            try {
            	// The name holds the invoice date and nir number, e.g. for nir 12:
            	// Nir_<date>__nr_12.xls.
            	outputFile = outputFile + File.separator + "Nir_" + Formatters.DATE_FORMAT.format(f.getDateadd()) + "_" 
            		+ "_nr_" + r.getNumarNir() +   ".xls";
            	File f1 = new File(outputFile);
            	String data = Formatters.DATE_FORMAT_RO.format(f.getDateadd());
            	NirExcelFormulaProcessor nirFP = new NirExcelFormulaProcessor(fur.toString() + "_" + data + "_" + f.getSerieFactura(),
            			Config.getInstance().getString("societate"), f.getSerieFactura(), r.getNumarNir() + "", fur.toString(), data, 
            			"", Config.getInstance().getString("comisiaReceptie"));
				ExcelUtils.writeExcel(f1, entries, nirFP,new Hashtable<String, Object>());
				// Set only after the write succeeds, so any failure returns null.
				result = outputFile;
			} catch (IOException e) {
				Logger.logException(this, e);
			} catch (WriteException e) {
				Logger.logException(this, e);
			}
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
        	// Only reads are done here; the commit ends the transaction those reads opened.
        	try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
        }
        return result;
    }

    
    public void excelNir(int idFactura, File path) {
        try {
            Nir r = getNiruriDao().getByFacturaId(idFactura);
            Vector entries = getDataForNir(r.getId());
            Factura f = getFacturiDao().getByIdNoCommit(idFactura);
            int idFurnizor = f.getIdFurnizor();
            Client fur = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
            try {
				ExcelUtils.writeExcel(
				path,entries,
						new NirExcelProcessor(fur.toString() + "_" + f.getDateadd() + "_" + f.getSerieFactura(),
								EditNirPanel.columns),new Hashtable<String, Object>()
				);
			} catch (IOException e) {
				Logger.logException(this, e);
			} catch (WriteException e) {
				Logger.logException(this, e);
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
    }

    
    /**
     * Returns false when modifying is refused or on SQLException.
     */
    public boolean deleteFactura(int idFactura, Component parent) {
        try {
        	Nir nir = getNiruriDao().getByFacturaId(idFactura);
        	if (!documentInterface.canModifyDocument(2,nir.getIdFactura())) {
        		DialogUtils.errorDialog(parent, "Nu puteti sterge aceasta factura", LangRoAll.nuPotContinua);
        		// A refused delete rolls back and releases before returning.
        		pool.requestConnection().rollback();
                pool.releaseConnection();
        		return false;
        	}
        	Factura f = getFacturaById(idFactura);
        	UsersLogic.getInstance().addBOUserLogNoCommit( 
            		"Sters factura " + f.getSerieFactura() + " nir " + nir.getNumarNir() + " din : " + 
            		Formatters.DATE_AND_TIME_FORMAT.format(f.getDateadd()) + " total : " +Utils.getString2Decimals(f.getTotalGeneral()));
            // The stock card is reversed by adding each entry's quantity negated, e.g. 5 received
            // becomes -5.
            if (config.getBoolean("nirIncarcaFisaStoc")) {
            	Vector nirData = getDataForNir(nir.getId());
            	Vector toEraseFromFisaStoc = new Vector();            	
            	for (int i = 0; i < nirData.size(); i++) {
					NirEntryFull nirEntryFull = (NirEntryFull) nirData.elementAt(i);
					SimpleStockDiff ssd = new SimpleStockDiff();
					ssd.setIdMagazie(nirEntryFull.getIdMagazie());
					ssd.setIdStock(nirEntryFull.getIngredientId());
					//Set-ul este cu cantitati negative :)
					ssd.setQuantity(-nirEntryFull.getCant());
					toEraseFromFisaStoc.add(ssd);
				}
            	addToFisaStocNoCommit(toEraseFromFisaStoc);
            }
        	
        	// deleteAllLots is true, so lots tied to this invoice are removed if they are not in
        	// use.
        	cleanupNirFacturaNoCommit(idFactura, nir.getId(),true);
        	// The nir goes before the invoice it refers to.
        	getNiruriDao().delete(nir);
        	getFacturiDao().delete(idFactura);
        	
        	documentInterface.documentDeleted(f.getDateadd());

        	GenericListenersLogic.getInstance().notifyListeners(14);
        	GenericListenersLogic.getInstance().notifyListeners(16);
        	pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        } finally {
        	pool.releaseConnection();
        }
    }

    
    /**
     * Sums over the entries; an empty collection gives 0. Every element must be a NirEntryFull.
     */
    public double computeTotalFactura(Collection nirEntries) {
        double result = 0;
        Iterator iter = nirEntries.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getTotalFactura();
        }
        return result;
    }

    
    public double computeTvaFactura(Collection nirEntries) {
        double result = 0;
        Iterator iter = nirEntries.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getTvaFurnizorTotal();
        }
        return result;
    }

    
    public double computeValoareFactura(Collection nirEntries ) {
        double result = 0;
        Iterator iter = nirEntries.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getValoareCumparare();
        }
        return result;
    }

    
    /**
     * Commits after the reads, so building the fo file runs after the transaction ends. Any
     * exception, including one from makeFoFile, is logged and rolled back, and the method returns
     * null.
     */
    public String prepareNirPrint(int idNir, Collection nirEntries, String societate) {
        try {
            int idFactura = getNiruriDao().getFacturaIdNoCommit(idNir);
            Factura f = getFacturiDao().getByIdNoCommit(idFactura);
            Nir nir = getNirByIdNoCommit(idNir);
            int idFurnizor = f.getIdFurnizor();
            Client fur = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
            pool.commit();
            return ContaPrint.makeFoFile(nirEntries, "A", config, nir, f, fur,this, societate);
        } catch (Exception e) {
        	Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return null;
        } finally {
        	pool.releaseConnection();
        }
    }

    
    /**
     * Reads the invoice and nir, then commits and releases before rendering; returns null if those
     * reads fail.
     */
    public String pdfNir(String foFile, int idNir) {
        try {
            Factura result = null;
            Nir nir = null;
            try {
                int idFactura = getNiruriDao().getFacturaIdNoCommit(idNir);
                result = getFacturiDao().getByIdNoCommit(idFactura);
                nir = getNirByIdNoCommit(idNir);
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
            
            File dir = new File("data");
            // Makes sure the data directory exists before the file is written.
            dir.mkdirs();
            
            File destinationFile = new File(FileUtils.buildCurrentDataDir(".") + File.separator + 
            		"Nir_" + nir.getNumarNir() + "_" + Formatters.DATE_FORMAT_RO.format(result.getDateadd()) + ".pdf");
            PrintUtils.printPdf(foFile,destinationFile.getAbsolutePath());

    		Hashtable toSend = new Hashtable();
    		toSend.put("factura",result);
    		toSend.put("nir", nir);
    		toSend.put("filePath",destinationFile.getAbsolutePath());
    		
			Factura factura = result;
			String furnizor = ClientLogic.getInstance().getClientById(factura.getIdFurnizor()).toString();
			SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm");
			String data = formatSimple.format(factura.getDateadd());

			// Rounded to the configured decimals; with 2, 123.456 shows as 123.46.
			double totalGeneral = FloatUtils.roundDouble(factura.getTotalGeneral(), VpConfig.getInstance().facturareRoundDecimals);
			String nodeTitle = "Factura Marfa " + furnizor + " " + totalGeneral;
			String nodeDescription = "";
			// Lines are separated with <br/>, so the description is HTML.
			nodeDescription += "Furnizor : " + furnizor + "<br/>";
			nodeDescription += "Data : " + data + "<br/>";
			
			nodeDescription += "Total : " + totalGeneral + "<br/>";
			nodeDescription += "Numar Nir : " + nir.getNumarNir() + "<br/>";
			
			toSend.put("node_title", nodeTitle);
			toSend.put("node_description", nodeDescription);
			Vector<String> nodeFiles = new Vector<String>();
			nodeFiles.add(destinationFile.getAbsolutePath());
			toSend.put("node_files", nodeFiles);

    		// The map carries the invoice, the nir, the pdf path, a title, a description and the
    		// file list.
    		GenericListenersLogic.getInstance().notifyObjectListeners(
    				66, 
    				toSend
    				);
            
            return destinationFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }

	/**
	 * Reproceseaza o factura anterior  
	 * @param idFactura id-ul facturii ce trebuie reprocesata
	 * @param timeDocument ora documentului
	 * @param document numarul documentului
	 * @param fiscal fiscal sau nefiscal ?
	 * @param comandaType tipul comenzii
	 * @return true daca factura a fost reprocesata, false daca nu exista nir sau la exceptie/rollback
	 */
	public boolean reproceseazaFactura(int idFactura, Timestamp timeDocument, String document, boolean fiscal,StockLogic.COMANDA_TYPE comandaType) {
		// Stays false if the commit fails, even after the reprocessing ran.
		boolean result = false;
        try {
			result = reproceseazaFacturaNoCommit(idFactura, timeDocument, document, fiscal,comandaType);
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
		return result;
	}

	
	public boolean reproceseazaFacturaNoCommit(int idFactura, Timestamp timeDocument, String document, boolean fiscal,StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		boolean result = false;
		Nir r = getNirByFacturaIdNoCommit(idFactura);
		// An invoice without a nir returns false and changes nothing.
		if (r != null) {
			result = addFacturaToStockNoCommit(r.getIdFactura(), timeDocument, document, fiscal,comandaType);
		}
		return result;
	}

	
	/**
	 * Transfer-based invoices return true without touching stock. Every path that does not throw
	 * returns true. Only stocks with isDescarcaStoc get a stock card entry. Purchase value is ppuc
	 * times quantity, e.g. 4 at 2.5 gives 10; sale value uses ppuvtva the same way.
	 */
	private boolean addFacturaToStockNoCommit(int idFactura, Timestamp dataFactura, String document, boolean fiscal,StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		Factura f = getFacturiDao().getByIdNoCommit(idFactura);
		if (f.isTransferBased()) {
			return true;
		}
		Nir nir = getNiruriDao().getByFacturaId(idFactura);
		Vector<NirEntryFull> nirEntries = getDataForNirNoCommit(nir.getId());
		boolean result = true;
		Iterator iter = nirEntries.iterator();
		while (iter.hasNext()) {
			NirEntryFull e = (NirEntryFull) iter.next();
		    double quantity = e.getCant();
		    double valIntrarePa = e.getPpuc() * quantity;
		    double valIntrarePv = e.getPpuvtva() * quantity;
		    Stock s = stockLogic.getStockById(e.getIngredientId());
		    if(s.isDescarcaStoc()){
		    	if (isGestiuneCMP()) {
		    		// The average cost is recomputed from the document date onward before the new
		    		// entry is written.
		    		computeCMPForStockAfterData(e.getIngredientId(), dataFactura);
		    	}
		    	stockLogic.addFisaMagazieIntrareNoCommit(e.getIngredientId(), e.getIdMagazie(),
		    			2, document, dataFactura,
		    			e.getPpuc(), e.getPpuvtva(), e.getCant(), valIntrarePa, valIntrarePv,
		    			e.getDenumireProdus(), e.getCodBare(), fiscal,comandaType,e.getIdLot());
		    }
		}
		return result;
	}


    public void computeCMPForStockAfterData(int idStock, Timestamp data) throws SQLException {
        // Stored CMP values from this date on are removed first, so the replay below rebuilds them
        // instead of adding to them.
        stockLogic.deleteStockCMPsForStockAfterData(idStock, data);
        Hashtable hh = new Hashtable();
        hh.put(Constants.START_KEY, data);
        hh.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
        hh.put("id_stock_key", idStock);
        hh.put("facturi_furnizor_key", -1);
        Vector<RaportIntrariEntry> v = getRaportIntrariNoCommit(hh, 2, false);
        // Entries are replayed oldest first, whatever order the report returns. Each CMP step
        // builds on the ones before it.
        Collections.sort(v, new Comparator<RaportIntrariEntry>() {

            @Override
            public int compare(RaportIntrariEntry o1, RaportIntrariEntry o2) {
                return o1 .getDateadd() .compareTo(o2.getDateadd());
            }
        });
        for (RaportIntrariEntry re : v) {
            Timestamp dt = re.getDateadd();
            double quantity = re .getCantitate();
            double nirCmpValue = re .getValoareCumparare();
            stockLogic.processStockCmpForStock(dt, idStock, quantity,
                    nirCmpValue);
        }
    }



    public Vector getAllFacturi() {
        try {
            return getFacturiDao().getAll();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            // Commit runs even after a failed read, and the connection is always released.
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }



    /**
     * Deletes run in this fixed order. Nothing is committed or released here, so the caller owns
     * the transaction.
     */
    public void deleteAllNirs() throws SQLException {
        NirEntriesDao nirEntriesDao = getNirEntriesDao();
        nirEntriesDao.deleteAll();
        NiruriDao niruriDao = getNiruriDao();
        niruriDao.deleteAll();
        FacturaEntriesDao facturaEntriesDao = getFacturaEntriesDao();
        facturaEntriesDao.deleteAll();
        FacturiDao facturiDao = getFacturiDao();
        facturiDao.deleteAll();
    }


    public void deleteAllNiruri(Timestamp start, Timestamp stop)
            throws SQLException {
    }


    public String printPdfRegistruCasa(Vector items, String casaName,
            String data, double incasari, double plati, double soldVechi, double soldNou) {
        try {
            String folder = FileUtils.buildCurrentDataDir(".");
            // The file is written as RegCasa_<casa>_<data>.pdf inside the current date's
            // directory. On an I/O failure, null is returned instead of the path.
            File destinationFile = new File(folder + File.separator + "RegCasa_"
                    + casaName
                    + "_" + data + ".pdf");
            // The company name goes into an XML-based FO document, so it is escaped first.
            String socEscaped = TextUtils.escapeForXML(config.getString("societate"));
            String foFile = ContaPrint.makeRegCasaFoFile(items, socEscaped, data, casaName, incasari, plati, soldVechi, soldNou);
            PrintUtils.printPdf(foFile, destinationFile.getAbsolutePath());
            return destinationFile.getAbsolutePath();
        } catch (UnsupportedOperationException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }


    public Hashtable getDetalierePlataPerProduse(
            int idFacturaEmisa, double platimAcum, int what) {
        Hashtable result = new Hashtable();
        boolean detaliereByDefault = config.getBoolean("platiDetalierePerProduseByDefault");
        // With the setting off, an empty table is returned and no per-product split is made.
        if (detaliereByDefault) {
            double restDePlata = 0;
            Vector detaliiIncasare = FacturiLogic.getInstance().getDetaliiIncasare(idFacturaEmisa, what);
            for (int i = 0; i < detaliiIncasare.size(); i++) {
                IncasareDetaliataEntry incasareDetaliataEntry = (IncasareDetaliataEntry) detaliiIncasare.elementAt(i);
                restDePlata += incasareDetaliataEntry.getRest();
            }
            for (int i = 0; i < detaliiIncasare.size(); i++) {
                IncasareDetaliataEntry incasareDetaliataEntry = (IncasareDetaliataEntry) detaliiIncasare.elementAt(i);
                // Splits the payment in proportion to each line's remaining amount. For example,
                // rests of 30 and 70 give restDePlata 100, and paying 50 now yields 15 and 35. If
                // every rest is 0, the division gives NaN or Infinity rather than an error.
                double incasamAcum = incasareDetaliataEntry.getRest() * platimAcum / restDePlata;
                result.put(incasareDetaliataEntry.getIdEntry(), incasamAcum);
            }
        }
        return result;
    }



    public void addIncasare(double total, String nrAct, String anexa,
            String explicatii, int tipRegistru, Date data,
            Vector facturiEmise, boolean fiscal, int idTva) {
        addRegCasaEntry(nrAct, anexa, explicatii, total, 0, tipRegistru, data, facturiEmise,
                new Vector() , fiscal, idTva);
    }


    public Map buildIncasareClientMap(String nrAct,
            String explicatii, String data, String total,
            String client, String chitantaPath) {
        Hashtable result = new Hashtable();
        result.put("actCasa", nrAct);
        result.put("Explicatii", explicatii);
        result.put("Data", data);
        result.put("Total", total);
        result.put("Client", client);

        SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
        String nodeTitle = result.get("Client") + " " +
                result.get("actCasa") + " " + result.get("Total");
        String nodeDescription = "";
        Set<String> keySet = result.keySet();
        // Hashtable iteration order is not insertion order, so field order in the description can
        // change. All five values here are Strings, and Hashtable rejects nulls, so none of the
        // arguments may be null.
        for (String key : keySet) {
            Object value = result.get(key);
            if (value instanceof String) {
                String valoare = (String) value;
                nodeDescription += key + " : " + valoare + "<br/>";
            } else if (value instanceof Date) {
                String formatted = formatSimple.format((Date) value);
                nodeDescription += key + " : " + formatted + "<br/>";
            } else if (value instanceof Double) {
                Double rounded = FloatUtils.roundDouble(
                        ((Double) value).doubleValue(),
                        VpConfig.getInstance().facturareRoundDecimals);
                nodeDescription += key + " : " + String.valueOf(rounded) + "<br/>";
            }
        }
        // Added after the loop, so the receipt path and file list stay out of the description
        // text.
        if (chitantaPath != null && !chitantaPath.isEmpty()) {
            result.put("chitantaPath", chitantaPath);
            Vector<String> nodeFiles = new Vector<String>();
            nodeFiles.add(chitantaPath);
            result.put("node_files", nodeFiles);
        }

        result.put("node_title", nodeTitle);
        result.put("node_description", nodeDescription);
        return result;
    }


    public Map builIncasareFortataMap(String nrAct,
                                      String explicatii, String data, String total, String anexa) {
        Hashtable result = new Hashtable();
        result.put("actCasa", nrAct);
        result.put("Explicatii", explicatii);
        result.put("Data", data);
        result.put("Total", total);
        result.put("Anexa", anexa);
        // total must be numeric text, or new Double throws NumberFormatException.
        FloatUtils.roundDouble(new Double(total).doubleValue(), VpConfig.getInstance().facturareRoundDecimals);
        // Title and description use total exactly as passed in.
        String nodeTitle = "Incasare " + nrAct + " " +
                anexa + " " + total;
        String nodeDescription = "";
        nodeDescription += "actCasa : " + nrAct + "<br/>";
        nodeDescription += "Anexa : " + anexa + "<br/>";
        nodeDescription += "Explicatii : " + explicatii + "<br/>";
        nodeDescription += "Data : " + data + "<br/>";
        nodeDescription += "Total : " + total + "<br/>";
        result.put("node_title", nodeTitle);
        result.put("node_description", nodeDescription);
        return result;
    }


    public void removeRegCasaEntry(RegistruCasaEntry toRemove) {
        try {
            getRegCasaDao().deleteRegCasaEntry(toRemove.getId());
            // Commit only after the delete succeeds. On failure, roll back, then log.
            pool .requestConnection().commitTransaction();
        } catch (SQLException e) {
            try {
                pool .rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            pool .releaseConnection();
        }
    }


    /**
     * Writes one cash-register row and links it to invoices in one transaction. A non-zero plata
     * wins: if both amounts are non-zero, only facturiPrimite are linked and facturiEmise are
     * ignored. SQL errors are logged and rolled back, not rethrown, so callers cannot tell that
     * the write failed.
     */
    private void addRegCasaEntry(String act, String anexa, String expl,
            double incasare, double plata, int idCont, Date data, Vector facturiEmise, Vector facturiPrimite, boolean fiscal, int idTva) {
        try {
            getRegCasaDao().addEntry(idCont, act, anexa, expl, incasare, plata, data, fiscal ? 1 : 0, idTva);
            // Read the generated id straight after addEntry, before any other insert on this
            // connection. Otherwise it would return the id of a later row.
            int idEntry = pool .getIdentityLocal();
            if (plata != 0) {
                for (int i = 0; i < facturiPrimite.size(); i++) {
                    PlatiEntry plataEntry = (PlatiEntry) facturiPrimite.elementAt(i);
                    getRegCasaDao().addFisaPlata(idEntry, plataEntry.getIdFactura(), -1, plataEntry.getSuma());
                }
            } else if (incasare != 0) {
                for (int i = 0; i < facturiEmise.size(); i++) {
                    PlatiEntry emisa = (PlatiEntry) facturiEmise.elementAt(i);

                    getRegCasaDao().addFisaPlata(idEntry, -1, emisa.getIdFactura(), emisa .getSuma());
                    // Same rule: this id must be taken right after addFisaPlata and before
                    // addDetaliereIncasare adds more rows.
                    int idFisaPlata = pool .getIdentityLocal();
                    Hashtable detalii = emisa.getDetaliereIncasari();
                    Set keySet = detalii.keySet();
                    for (Object aKeySet : keySet) {
                        // Detail maps must hold Integer keys (invoice entry ids) and Double values
                        // (amounts). Any other type throws ClassCastException.
                        int idFacturaEmisaEntry = (Integer) aKeySet;
                        double rest = (Double) detalii.get(idFacturaEmisaEntry);
                        getRegCasaDao().addDetaliereIncasare(idFisaPlata, idFacturaEmisaEntry, rest);
                    }
                }
            }
            pool .requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool .rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool .releaseConnection();
        }
    }



    public void addPlata(String actCasa, String anexa, String explain, double total,
            int tipRegistru, Date data, Vector facturiPrimite, boolean fiscal, int idTva) {
        addRegCasaEntry(actCasa, anexa, explain, 0, total, tipRegistru, data, new Vector(),
                facturiPrimite, fiscal, idTva);
    }


    public Map buildMapForPlata(String actCasa, String expl, Date data,
            double total, String anexa, String cont) {
        Hashtable result = new Hashtable();
        result.put("actCasa", actCasa);
        result.put("Nume", expl);
        result.put("Data", data);
        result.put("Total", total);
        result.put("Anexa", anexa);
        result.put("Cont", cont);
        SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
        String nodeTitle = "Plata " + expl + " " +
                actCasa + " " + total;
        String nodeDescription = "";
        Set<String> keySet = result.keySet();
        // Data is formatted as dd-MM-yyyy and Total is rounded to facturareRoundDecimals. The
        // title still shows the unrounded total. No argument may be null, because Hashtable
        // rejects null values.
        for (String key : keySet) {
            Object value = result.get(key);
            if (value instanceof String) {
                String valoare = (String) value;
                nodeDescription += key + " : " + valoare + "<br/>";
            } else if (value instanceof Date) {
                String formatted = formatSimple.format((Date) value);
                nodeDescription += key + " : " + formatted + "<br/>";
            } else if (value instanceof Double) {
                Double rounded = FloatUtils.roundDouble(
                        ((Double) value).doubleValue(),
                        VpConfig.getInstance().facturareRoundDecimals);
                nodeDescription += key + " : " + String.valueOf(rounded) + "<br/>";
            }
        }
        result.put("node_title", nodeTitle);
        result.put("node_description", nodeDescription);
        return result;
    }


    public Map buildMapForPlataFortat(String actCasa, String expl, Date data,
                                      double total, String anexa) {
        Hashtable result = new Hashtable();
        result.put("actCasa", actCasa);
        result.put("Nume", expl);
        result.put("Data", data);
        result.put("Total", total);
        result.put("Anexa", anexa);
        return result;
    }


    public Vector<RegistruCasaEntry> getRegistruCasa(Date start, Date stop,
            int idCont, int what) {
        int ficus = -1;
        // what 2 maps to ficus 1 and what 3 to ficus 0. Any other value keeps -1.
        switch (what) {
            case 2: {
                ficus = 1;
                break;
            }
            case 3: {
                ficus = 0;
                break;
            }
        }
        Vector<RegistruCasaEntry> result = new Vector<RegistruCasaEntry>();
        try {
            // The first row is a synthetic opening balance. Each later row carries the running
            // balance, for example 100 + 50 incasari - 20 plati = 130. On a SQL error the rows
            // collected so far are returned.
            double sold = getRegCasaDao().getSoldLaData(start, idCont, ficus);
            RegistruCasaEntry soldStart = new RegistruCasaEntry("", "", "Sold start",
                    sold, 0, start , false, false, -1, "");
            soldStart.setSold(sold);
            result.add(soldStart);

            Vector tranzactii = getRegCasaDao().getTranzactii(start, stop, idCont, ficus);
            for (int i = 0; i < tranzactii.size(); i++) {
                RegistruCasaEntry tranzactie = (RegistruCasaEntry) tranzactii.elementAt(i);
                sold += tranzactie.getIncasari() - tranzactie.getPlati();
                tranzactie.setSold(sold);
                result.add(tranzactie);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return result;
    }


    private String preparePrintRegistruCasa(Vector items, String contName,
                                            String data, double incasari, double plati,
                                            double soldVechi, double soldNou)
            throws IOException {
        String socEscaped = TextUtils.escapeForXML(config.getString("societate"));
        return ContaPrint.makeRegCasaFoFile(items, socEscaped,
                data, contName, incasari, plati, soldVechi, soldNou);
    }


    public void printRegistruCasa(Vector items, String contName,
            String data, double incasari, double plati,
            double soldVechi, double soldNou) {
        try {
            String foFile = preparePrintRegistruCasa(items, contName, data, incasari, plati, soldVechi, soldNou);
            PrintLogic.getInstance().printPdf(foFile, 1);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }


    public void previewRegistruCasa(Vector items, String contName,
            String data, double incasari, double plati,
            double soldVechi, double soldNou) {
        try {
            String foFile = preparePrintRegistruCasa(items, contName, data, incasari, plati, soldVechi, soldNou);
            PrintLogic.getInstance().printPreview(foFile);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }




    /**
     * Every element must be a NirEntryFull. An empty collection gives 0. The three totals below
     * follow the same rules.
     */
    public double getTotalAmanunt(Collection data) {
        double result = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getValoareaLaPretAmanuntFaraTva();
        }
        return result;
    }


    public double getTotalAmanuntTva(Collection data) {
        double result = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getTvaTotalAmanunt();
        }
        return result;
    }


    public double getTotalAdaos(Collection data) {
        double result = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getTotalAdaos();
        }
        return result;
    }


    public double getTotalAmanuntGeneral(Collection data) {
        double result = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            NirEntryFull element = (NirEntryFull) iter.next();
            result += element.getValoareaLaPretAmanuntCuTva();
        }
        return result;
    }


    public Vector getIntrariFurnizori(Hashtable criteria, int whatToPrint) {
        try {
            Date startDate = (Date) criteria.get(Constants.START_KEY);
            Date stopDate = (Date) criteria.get(Constants.STOP_KEY);
            // Start and stop dates are required. A missing one throws, and the method returns an
            // empty Vector.
            Timestamp startTs = new Timestamp(startDate.getTime());
            Timestamp stopTs = new Timestamp(stopDate.getTime());
            Integer idMagazie = (Integer) criteria.get("id_magazie");
            Integer tipProdus = (Integer) criteria.get("finit_ingredient");
            String idsStocks = stockLogic.getStockSqlInSequenceForBalanta
                    (tipProdus, true, pool .requestConnection().getConnection(), (Tag) criteria.get(""));
            int idSocietateaNoastra = -1;
            Object societateObj = criteria.get("Societate");
            if (societateObj != null) {
                ClientPersJuridica societatea = (ClientPersJuridica) societateObj;
                idSocietateaNoastra = societatea.getIdPersJuridica();
            }
            int comandaType = -1;
            StockLogic.COMANDA_TYPE comandaTypeObj = (StockLogic.COMANDA_TYPE)
                    criteria.get("Comanda Type");
            if (comandaTypeObj != null) {
                comandaType = comandaTypeObj.getIdTip();
            }
            Tva tvaFilter = (Tva) criteria.get(LangRoAll.tva);
            // Grouping by VAT is on when a VAT filter is given, or when the grouping option is
            // "Dupa TVA" (case ignored).
            boolean groupByTva = tvaFilter != null;
            if (!groupByTva) {
                String grupare = (String) criteria.get(Constants.GRUPARE_KEY);
                if (grupare != null) {
                    if (grupare.equalsIgnoreCase("Dupa TVA")) {
                        groupByTva = true;
                    }
                }
            }
            Vector result = getFacturiDao().getIntrariFurnizori(
                    idMagazie, startTs, stopTs,
                    whatToPrint, idSocietateaNoastra,
                    idsStocks, pool .requestConnection().getConnection(),
                    comandaType, tvaFilter, groupByTva);
            for (int i = 0; i < result.size(); i++) {
                IntrariFurnizoriEntry intrariFurnizoriEntry = (IntrariFurnizoriEntry) result.elementAt(i);
                Client c = ClientLogic.getInstance().getClientByIdNoCommit(intrariFurnizoriEntry.getIdFurnizor());
                intrariFurnizoriEntry.setFurnizor(c.toString());
                // Every supplier must be a ClientPersJuridica. Any other client throws, and the
                // whole result is replaced by an empty Vector.
                ClientPersJuridica cpj = (ClientPersJuridica) c;
                intrariFurnizoriEntry.setCui(cpj.getCui());
            }
            return result;
        } catch (Exception e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            // Commit and release run on every path, including after a failure.
            try {
                pool .requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool .releaseConnection();
        }
    }


    public Vector<FacturiEntry> getFacturi(Hashtable criteria, int whatToPrint) {
        Vector result = new Vector();
        try {
            // On a SQL error the empty Vector is returned, and commit and release still run.
            result = getFacturiNoCommit(criteria, whatToPrint);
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


	/**
	 * START_KEY and STOP_KEY must be present. Every other filter stays -1 when absent.
	 */
	public Vector<FacturiEntry> getFacturiNoCommit(Hashtable criteria,
			int whatToPrint) throws SQLException {
		Vector<FacturiEntry> result = new Vector<FacturiEntry>();
		Object furnizorObj = criteria
				.get("facturi_furnizor_key");
		int furnizor = -1;
		if (furnizorObj != null) {
			furnizor = (Integer) furnizorObj;
		}

		Date start = (Date) criteria.get(Constants.START_KEY);
		Date stop = (Date) criteria.get(Constants.STOP_KEY);
		Timestamp startTs = new Timestamp(start.getTime());
		Timestamp stopTs = new Timestamp(stop.getTime());

		int idSocietateaNoastra = -1;
		Object societateObj = criteria.get("Societate");
		if (societateObj != null) {
			ClientPersJuridica societatea = (ClientPersJuridica) societateObj;
			idSocietateaNoastra = societatea.getIdPersJuridica();
		}
		int tipFactura = -1;
		TIP_DOCUMENT_NIR tip_document_nir = (TIP_DOCUMENT_NIR) criteria
				.get("Tip Factura");
		if (tip_document_nir != null) {
			tipFactura = tip_document_nir.getTip();
		}

		int comandaType = -1;
		StockLogic.COMANDA_TYPE comandaTypeValue = (StockLogic.COMANDA_TYPE) criteria
				.get("Comanda Type");
		if (comandaTypeValue != null) {
			comandaType = comandaTypeValue.getIdTip();
		}

		result = getFacturiDao().getFacturi(furnizor, startTs, stopTs,
				whatToPrint, idSocietateaNoastra, tipFactura, comandaType);

		for (int i = 0; i < result.size(); i++) {
			FacturiEntry intrariFurnizoriEntry = result
					.elementAt(i);
			int idFurnizor = intrariFurnizoriEntry.getIdFurnizor();
			Client c = ClientLogic.getInstance()
					.getClientByIdNoCommit(idFurnizor);
			// The supplier name is set only for a positive id that resolves to a client.
			if (idFurnizor > 0 && c != null) {
				intrariFurnizoriEntry.setFurnizor(c.toString());
			}
		}

		return result;
	}


	/**
	 * Get facturile neplatite pentru idFurnizor
	 * 
	 * @param idFurnizor
	 * @param whatToPrint
	 * @return
	 */
	public Vector getFacturiNeplatite(int idFurnizor, int whatToPrint) {
		// Returns an empty Vector when the query fails.
		Vector result = new Vector();
		try {
			result = getFacturiDao().getFacturiNeplatitePtFurnizor(idFurnizor,
					whatToPrint);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return result;
	}


	public Vector getRaportIntrariNoCommit(Hashtable criteria, int whatToPrint,
			boolean setFurnizor) throws SQLException {
		Vector result = new Vector();

		// These two keys must hold Integers; unboxing a missing value throws NullPointerException.
		int idStock = (Integer) criteria.get("id_stock_key");
		int idFurnizor = (Integer) criteria
				.get("facturi_furnizor_key");
		Date start = (Date) criteria.get(Constants.START_KEY);
		Date stop = (Date) criteria.get(Constants.STOP_KEY);
		Timestamp startTs = new Timestamp(start.getTime());
		Timestamp stopTs = new Timestamp(stop.getTime());

		int idSocietateaNoastra = -1;
		Object societateObj = criteria.get("Societate");
		if (societateObj != null) {
			ClientPersJuridica societatea = (ClientPersJuridica) societateObj;
			idSocietateaNoastra = societatea.getIdPersJuridica();
		}

		int comandaType = -1;
		StockLogic.COMANDA_TYPE comandaTypeValue = (StockLogic.COMANDA_TYPE) criteria
				.get("Comanda Type");
		if (comandaTypeValue != null) {
			comandaType = comandaTypeValue.getIdTip();
		}

		// The tag filter stays -1 when no Tag is stored.
		int idTag = -1;
		Tag tag = (Tag) criteria.get("");
		if (tag != null) {
			idTag = tag.getId();
		}

		int idMagazie = -1;
		Integer idMag = (Integer) criteria
				.get("id_magazie");
		if (idMag != null) {
			idMagazie = idMag;
		}

		result = getCommonsDao().getRaportIntrari(idStock, idFurnizor,
				startTs, stopTs, whatToPrint, idSocietateaNoastra,
				comandaType, idTag, idMagazie);

		// With setFurnizor, every row's supplier id must resolve to a client.
		if (setFurnizor) {
			for (int i = 0; i < result.size(); i++) {
				RaportIntrariEntry intrariFurnizoriEntry = (RaportIntrariEntry) result
						.elementAt(i);
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(
						intrariFurnizoriEntry.getIdFurnizor());
				intrariFurnizoriEntry.setFurnizor(c.toString());
			}
		}

		return result;
	}


	/**
	 * Returns an empty Vector when the query fails.
	 */
	public Vector getRaportIntrari(Hashtable criteria, int whatToPrint) {
		try {
			return getRaportIntrariNoCommit(criteria, whatToPrint,
					true);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}


	public Factura getFacturaByIdNoCommit(int idFactura) throws SQLException {
		return getFacturiDao().getByIdNoCommit(idFactura);
	}


	public Factura getFacturaById(int idFactura) {
		try {
			return this
					.getFacturaByIdNoCommit(idFactura);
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
		// Null here means either no invoice or a logged SQL error.
		return null;
	}


	public Nir getNirByFacturaId(int idFactura) {
		try {
			return this.getNirByFacturaIdNoCommit(idFactura);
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
		return null;
	}


	public Nir getNirByFacturaIdNoCommit(int idFactura) throws SQLException {
		return getNiruriDao().getByFacturaId(idFactura);
	}


	public Vector<ExportNirPlatforma> getExportNirPlatforma(Timestamp start,
			Timestamp stop) {
		Vector result = new Vector();
		try {
			result = getCommonsDao().getExportNirPlatforma(start, stop);
			for (int i = 0; i < result.size(); i++) {
				ExportNirPlatforma intrariFurnizoriEntry = (ExportNirPlatforma) result
						.elementAt(i);
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(
						intrariFurnizoriEntry.getIdFurnizor());
				// Every exported supplier must be a legal-person client for this cast. If a lookup
				// fails midway, the rows filled so far are still returned.
				ClientPersJuridica cpj = (ClientPersJuridica) c;
				intrariFurnizoriEntry.setFurnizor(c.toString());
				intrariFurnizoriEntry.setCui(cpj.getCodFurnizor());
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
		return result;
	}


	/**
	 * Reprint nirul pentru factura asociata
	 * 
	 * @param parent
	 * @param idFactura
	 * @param societate
	 */
	public void reprintNir(Component parent, int idFactura, String societate) {
		// Looks up the NIR of the invoice, then reprints it with its current entries.
		try {
			Nir nir = getNiruriDao().getByFacturaId(idFactura);
			Vector entries = getDataForNir(nir.getId());
			reprintNir(parent, nir.getId(), entries, societate);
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
	}


	public void reprintNir(Component parent, int idNir, Vector items,
			String societate) {
		String foFile = prepareNirPrint(idNir, items, societate);
		if (foFile != null) {
			// 0 or less skips printing, 1 prints without asking, and any other value asks first.
			int printNir = Config.getInstance().getInt("printNir");
			if (printNir > 0) {
				int nrExemplare = Config.getInstance().getInt("niruriNrExemplare");
				if (printNir == 1) {
					PrintLogic.getInstance().printPdf(foFile, nrExemplare);
				} else {
					if (DialogUtils.confirmDialog(parent, "Tiparim nir",
							LangRoAll.confirmare)) {
						PrintLogic.getInstance().printPdf(foFile,
								nrExemplare);
					}
				}
			}
			// The PDF is saved and the path shown whether or not it was printed.
			String destination = pdfNir(foFile, idNir);
			DialogUtils.okDialog(parent, "Nirul a fost salvat pe disc la "
							+ destination, "Nir salvat");
		} else {
			DialogUtils.errorDialog(parent, "Erori la salvare nir",
					"Nir nesalvat");
		}
	}


	/**
	 * Print etichete barcode de lot pentru intrarile din nir
	 * @param items
	 * @param nrCopii
	 */
	public void printEticheteReceptieLot(Vector<NirEntryFull> items, int nrCopii) {
		
			try {
				for (NirEntryFull item : items) {
					int idLot = item.getIdLot();
					if (idLot<=0) continue;
					
					Lot lot = stockLogic.getLotByIdNoCommit(idLot);
					item.setLot(lot);
					if (lot == null) continue;
					Map<Constants.ETICHETA_LOT_FIELDS,String> map = new Hashtable<Constants.ETICHETA_LOT_FIELDS, String>();
					map.put(Constants.ETICHETA_LOT_FIELDS.PRODUS_NAME, item.getDenumireProdus());
					map.put(Constants.ETICHETA_LOT_FIELDS.PRODUS_BARCODE, item.getCodBare());
					map.put(Constants.ETICHETA_LOT_FIELDS.LOT_NR, lot.getNr());
					map.put(Constants.ETICHETA_LOT_FIELDS.LOT_EXPIRARE,
							Formatters.DATE_FORMAT_RO.format(lot.getExpirare()));
					map.put(Constants.ETICHETA_LOT_FIELDS.LOT_BARCODE, lot.getCodbare());
					
					PrintLogic.getInstance().printEtichetaBarcodeLot(map,nrCopii);
				}
			} catch (SQLException e) {
				Logger.logException(this, e);
			}finally {
				try {
					pool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}
		
		
	}


	public void printEticheteReceptieLot(Component parent,
			Vector<NirEntryFull> items) {
		// 0 or less disables lot labels, 2 asks first, and any other positive value prints without
		// asking. Copy counts that are not valid integers print nothing.
		int printNir = Config.getInstance().getInt("lotPrintEticheteAtNir");
		if (printNir > 0) {
			boolean print = true;
			if (printNir == 2) {
				print = DialogUtils.confirmDialog(parent, "Tiparim etichete LOT",
						LangRoAll.confirmare);
			}

			if (print) {
				String s = DialogUtils.inputDialog(parent, "1",
						LangRoAll.numarCopii);
				if (Validators.correctInteger(s)) {
					int i = Integer.parseInt(s);
					printEticheteReceptieLot(items, i);
				}
			}
		}
	}


	/**
	 * Labels are built only for products whose first barcode starts with the configured
	 * barcodePrefix; "NULL" is the default prefix when none is set. The path from
	 * printEticheteRaftA4 is returned, or null when no labels were requested.
	 */
	public String printEticheteReceptieA4(Component parent,
			Vector<NirEntryFull> items) {
		// print etichete daca este cazul
		int printNir = Config.getInstance().getInt("printEticheteAtNir");
		String etichetePath = null;
		boolean somethingToDo = false;
		if (printNir > 0) {
			if (printNir == 1) {
				somethingToDo = true;
			} else {
				if (DialogUtils.confirmDialog(parent, "Tiparim etichete",
						LangRoAll.confirmare)) {
					somethingToDo = true;
				}
			}
		}

		if (somethingToDo) {
			Vector<PricePanelEntry> entries = null;
			try {
				String generatedCodBarePrefix = config.getStringNoCommit(
						"barcodePrefix", "NULL");
				entries = new Vector<PricePanelEntry>();
				for (NirEntryFull nirEntryFull : items) {
					Product product = stockLogic
							.getProductForStockNoCommit(nirEntryFull
									.getIngredientId());
					if (product == null)
						continue;
					String codBare = NomeclaturaLogic.getInstance()
							.getFirstBarcodeByIdProd(product.getId());
					if (codBare != null
							&& codBare.startsWith(generatedCodBarePrefix)) {
						PricePanelEntry pe = new PricePanelEntry();
						pe.setProduct(nirEntryFull.getDenumireProdus());
						pe.setPret(nirEntryFull.getPpuvtva());
						pe.setIdProduct(product.getId());
						pe.setCodBare(codBare);
						pe.setCodIntern(product.getCod() + "");
						pe.setMustPrint(true);
						// The quantity is truncated to whole copies, e.g. 2.7 gives 2 labels and
						// 0.5 gives none.
						pe.setCopies((int) nirEntryFull.getCant());

						entries.add(pe);
					}
				}
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			} finally {
				try {
					pool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}

			// Printing happens after the connection is released. A failed query leaves only the
			// entries gathered before the error.
			etichetePath = RestLogic.getInstance().printEticheteRaftA4(entries,
					new PrintEticheteInterface() {

						@Override
						public int getCopyCount(PricePanelEntry currentItem) {

							return currentItem.getCopies();
						}
					});
		}
		return etichetePath;
	}


	/**
	 * Preia pretul de achizitie pentru un produs. La gestiune CMP foloseste
	 * pretul CMP, altfel, daca se cere, pretul lotului curent; daca nu
	 * gaseste pret, foloseste ultimul pret de achizitie.
	 * 
	 * @param idStock
	 * 
	 * @param quantity
	 * 
	 * @param useCurrentLot
	 * 
	 * @return pretul de achizitie
	 */
	public double getPretAchizitieForStock(int idStock, double quantity,
			boolean useCurrentLot) {
		double result = 0;
		try {
			result = getPretAchizitieForStockNoCommit(idStock,
					quantity, useCurrentLot);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}

		return result;
	}


	/**
	 * -1 is the "no price found" marker. In CMP mode, or when useCurrentLot is true and no lot
	 * price is found, the value falls back to the last purchase price. With useCurrentLot false
	 * outside CMP, the last purchase price is always used.
	 */
	public double getPretAchizitieForStockNoCommit(int idStock,
			double quantity, boolean useCurrentLot) throws SQLException {
		double result = -1;
		boolean pretOK = false;

		if (isGestiuneCMP()) {
			result = stockLogic.getPriceByCMP(idStock,
					DateUtils.getCurrentTimestamp());
		} else {
			if (useCurrentLot) {
				result = stockLogic.getPretAchizitieLotCurentNoCommit(
						DateUtils.getCurrentTimestamp(), idStock, -1, quantity);
			}
		}
		// A CMP price of exactly -1 is treated the same as a missing one.
		pretOK = result != -1;

		if (!pretOK) {
			result = getFacturaEntriesDao()
					.getUltimulPretAchizitie(idStock);
		}
		return result;
	}


	private boolean isGestiuneCMP() throws SQLException {
		// The gestiuneTip value is compared case-insensitively, so "CMP" and "cmp" both select CMP
		// pricing.
		return config.getStringNoCommit("gestiuneTip").equalsIgnoreCase("cmp");
	}


	public Magazie getLastMagazieIntrareForStock(int idStock) {
		try {
			int id = getNirEntriesDao().getLastMagazieIntrare(
					idStock);
			if (id > 0) {
				return this.stockLogic.getMagazieById(id);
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
		return null;
	}


	public void readFacturaXml(String xmlFile,
			ReceptieFromStockInterface inter, int idSocietateaNoastra) {
		try {
			SAXParser p = new SAXParser();
			XMLReader reader = p;
			// fara DOCTYPE, deci fara entitati externe
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			ImportFacturaXmlHandler handler = new ImportFacturaXmlHandler(
					inter, stockLogic, idSocietateaNoastra);

			reader.setContentHandler(handler);
			reader.setErrorHandler(handler);
			// Results reach the caller only through the handler and inter. IO and parse errors are
			// logged, not thrown.
			reader.parse(xmlFile);

		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
	}


	/**
	 * Returns the written path, or null when writing fails.
	 */
	public String exportFacturaXml(String outFile, Factura f, Nir nir) {
		try {
			StringBuffer result = prepareExportFacturaXml(f, nir);
			FileUtils.writeTextToFile(outFile, result.toString());
			return outFile;
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return null;
	}


	/**
	 * Construieste XML-ul de export pentru factura si intrarile nirului
	 */
	private StringBuffer prepareExportFacturaXml(Factura f, Nir nir) {
		StringBuffer result = new StringBuffer();
		Timestamp date = f.getDateadd();
		String data = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(date);
		String serie = f.getSerieFactura();
		int idFurnizor = f.getIdFurnizor();
		String auto = f.getAuto();
		double total = f.getTotal();
		double totaGen = f.getTotalGeneral();
		double totalTva = f.getTotalTva();
		// Root element carrying the invoice header and NIR number; one stock child per NIR entry
		// follows.
		result.append("<factura serie=\"" + serie + "\"" + " nr_nir=\""
				+ nir.getNumarNir() + "\"" + " data=\"" + data + "\"" + " id_furnizor=\""
				+ idFurnizor + "\"" + " auto=\"" + auto + "\"" + " total=\""
				+ total + "\"" + " total_tva=\"" + totalTva + "\""
				+ " total_general=\"" + totaGen + "\"" + " >\n");

		Vector newData = getDataForNir(nir.getId());

		for (int i = 0; i < newData.size(); i++) {
			NirEntryFull nirEntryFull = (NirEntryFull) newData.elementAt(i);
			result.append("\t<stock ");
			result.append(" idStock=\"" + nirEntryFull.getIngredientId()
					+ "\"");
			result.append(" idMagazie=\"" + nirEntryFull.getIdMagazie() + "\"");
			// Quantities and prices are written with three decimals.
			result.append(" cant=\""
					+ Utils.getString3Decimals(nirEntryFull.getCant()) + "\"");
			result.append(" pretAcz=\""
					+ Utils.getString3Decimals(nirEntryFull.getPpuc()) + "\"");
			result.append(" id_tva=\"" + nirEntryFull.getIdTva() + "\"");

			// Entries marked facturaOnly get a sale price of -1, so no sale price is written for
			// them.
			double ppuvTva = -1;

			if (!nirEntryFull.isFacturaOnly())
				ppuvTva = nirEntryFull.getPpuvtva();

			result.append(" pretVz=\"" + Utils.getString3Decimals(ppuvTva)
					+ "\" />\n");
		}

		result.append("</factura>");
		return result;
	}


    public boolean importNiruriFromFactura(String xmlFile, final Magazie magazieDefault, final EditNirPanel parent){
        ReceptieFromStockInterface interface1=new ReceptieFromStockInterface() {
            boolean okSoFar=true;
            public Magazie getMagazieForStock(int magazieFromFile)
            {
                return magazieDefault;
            }

            public void addNirItem(int idStock, String productName,
                                   String unitName, double cant, double ppuc, double pretCuTva, int idUnit,int idMagazie,String magazie,boolean incarcaStoc,double cotaTva,int idTva) {
               parent.addEntryFixedTva(idStock,productName,unitName,cant,ppuc,pretCuTva,idUnit, idMagazie,magazie,cotaTva, idTva);
            }

            public void addNir(int nrNir, int idFurnizor,String auto, String serieFactura,Timestamp dataT, double total, double totalTva, double totalGeneral,int idSocietateaNoastra,int tipFactura,Timestamp scadenta) {
            }

            public boolean okSoFar() {
                return okSoFar;
            }
        };

        try {
	        XMLReader r = new SAXParser();
	        // fara entitati externe in fisierul importat
	        r.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            ImportFacturaXmlHandler handler=new ImportFacturaXmlHandler(interface1,stockLogic,parent.getIdSocietateaNoastra());
	        r.setContentHandler(handler);
	        r.setErrorHandler(handler);
	        r.parse(xmlFile);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
        return interface1.okSoFar();
    }


    public boolean importNiruriFromXml(String xmlFile,int idSocietateaNoastra){
        final Vector items=new Vector();
        ReceptieFromStockInterface interface1=new ReceptieFromStockInterface() {
            boolean okSoFar=true ;
            double tvaNoi = TvaLogic.getInstance().getCotaTva();
            public Magazie getMagazieForStock(int magazieFromFile)
            {
                return stockLogic.getMagazieById(magazieFromFile);
            }

            public void addNirItem(int idStock, String productName,
                                   String unitName, double cant, double ppuc, double pretCuTva, int idUnit,int idMagazie,String magazie,boolean incarcaStoc,double cotaTva,int idTva) {
                try {
                    Product p=stockLogic.getProductForStockNoCommit(idStock);
                    if(p!=null){
                        Categorie cat=NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(p.getIdCategorie());
                        Tva t= TvaLogic.getInstance().getTvaByIdNoCommit(cat.getIdTva());
                        tvaNoi = t.getCota();
                    }
                    NirEntryFull toAdd=new NirEntryFull(-1,-1, idStock,productName,unitName,cant,ppuc,-1.0,-1.0,pretCuTva,tvaNoi,idUnit,tvaNoi,idMagazie,magazie,idTva);
                    toAdd.setNrCrt(items.size()+1);
                    toAdd.compute();
                    items.add(toAdd);
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    okSoFar=false;
                }
            }

            public void addNir(int nrNir, int idFurnizor,String auto, String serieFactura,Timestamp dataT, double total, double totalTva, double totalGeneral,int idSocietateaNoastra,int tipFactura,Timestamp scadenta) {
                try {
                    int idNir=ContaLogic.getInstance().addNirNoCommit(serieFactura, auto, dataT, idFurnizor,nrNir,items,false,new Vector(),true,idSocietateaNoastra,tipFactura,StockLogic.COMANDA_TYPE.EFECTUAT,scadenta);
                    ContaLogic.getInstance().closeNirNoCommit(idNir,0,0,0,total,totalTva,totalGeneral);
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    okSoFar=false;
                }
                items.clear();
            }

            public boolean okSoFar() {
                return okSoFar;
            }
        };
        readFacturaXml(xmlFile, interface1,idSocietateaNoastra);
        try {
            if(!interface1.okSoFar())
                return false;
            pool.commit();
        } catch (SQLException e) {
           Logger.logException(this,e); 
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this,e1);
            }
            return false;
        } finally {
            pool.releaseConnection();
        }
        return true;
    }



    public boolean exportFacturiToXml(Vector data,String outFile){
        StringBuffer xmlBuf=new StringBuffer();
        xmlBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlBuf.append("<document>\n");
        for(int i=0;i<data.size();i++){
            FacturiEntry fe=(FacturiEntry)data.elementAt(i);
            Factura f=getFacturaById(fe.getIdFactura());
            Nir n=getNirByFacturaId(f.getId());
            StringBuffer line=prepareExportFacturaXml(f,n);
            xmlBuf.append(line);
            xmlBuf.append('\n');
        }
        xmlBuf.append("</document>\n");
        try {
            FileUtils.writeTextToFile(outFile, xmlBuf.toString(), "UTF-8");
        } catch (IOException e) {
            Logger.logException(this,e);
            return false;
        }
        return true;
    }


    public Vector<Integer> getProduseForFurnizor(int idFurnizor,int idStoc){
        Vector<Integer> result = new Vector<Integer>();
        try {
            result =getCommonsDao().getProdusePerFurnizor(idFurnizor,idStoc);
        } catch (SQLException e) {
            Logger.logException(this,e);
            return new Vector<Integer>();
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


    public void platesteFactura(int idFactura,int status)
    {
       try{
          getFacturiDao().setFacturaPlatita(idFactura,status);
          pool.commit();
       }catch(SQLException e)
       {
          Logger.logException(this,e);
          try
          {
            pool.rollBack();
          }catch(SQLException ex)
          {
             Logger.logException(this,ex);
          }
       }finally{
          pool.releaseConnection();
       }
    }


    public void stergeFacturaFaraNir(int idFactura){
       try{
          getFacturiDao().delete(idFactura);
          pool.commit();
       }catch(SQLException e)
       {
          Logger.logException(this,e);
          try
          {
            pool.rollBack();
          }catch(SQLException ex)
          {
             Logger.logException(this,ex);
          }
       }finally{
          pool.releaseConnection();
       }
    }



    public boolean isFacturaCuNir(int idFactura)
    {
        try {
            Nir n=getNiruriDao().getByFacturaId(idFactura);
            if(n!=null)
                return true;
        } catch (SQLException e) {
            Logger.logException(this,e); 
        }finally{
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this,e);
            }
            pool.releaseConnection();
        }
        return false;
    }



    public void notifyFacturaFaraNir(String nume,double totalGeneral,Timestamp newData,String serieFactura,TipCheltuiala tipCheltuiala) {
        Hashtable o=new Hashtable();
        o.put("Total",new Double(totalGeneral));
        o.put("Data",newData);
        o.put("Furnizor",nume);
        o.put("Serie",serieFactura);
        String furnizor = nume;
        SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
        String data = formatSimple.format(newData);
        totalGeneral= FloatUtils.roundDouble(totalGeneral,VpConfig.getInstance().facturareRoundDecimals);
        String nodeTitle="Alte Facturi "+furnizor+" "+serieFactura+" "+totalGeneral;
        String nodeDescription="";
        nodeDescription+="Furnizor : "+furnizor+"<br/>";
        nodeDescription+="Data : "+data+"<br/>";
        nodeDescription+="Total : "+totalGeneral+"<br/>";
        if(tipCheltuiala!=null) {
            nodeDescription+="TipCheltuiala : "+tipCheltuiala.getNume()+" cont "+tipCheltuiala.getCont();
        }
        o.put("node_title",nodeTitle);
        o.put("node_description",nodeDescription);
        GenericListenersLogic.getInstance().notifyObjectListeners(89,o);
    }


    public int addFacturaFaraNir(int idFurnizor, String serieFactura, Timestamp newData,int idTva, double total, double totalTva, double totalGeneral,int idTipCheltuiala,boolean fiscal,int idSocietateaNoastra,int tipFactura, StockLogic.COMANDA_TYPE comandaType, Timestamp scadenta) {
       try{

          int idFactura = addFacturaNoCommit(idFurnizor,serieFactura,newData,"",false,idTipCheltuiala,fiscal,idSocietateaNoastra,tipFactura,scadenta);
          newData = documentInterface.getTimeDocument(2,newData);
          documentInterface.facturaAdded(idFactura,newData,"Factura "+serieFactura,fiscal,comandaType);
          Factura f= getFacturaById(idFactura);
          f.setTotal(total);
          f.setTotalGeneral(totalGeneral);
          f.setTotalTva(totalTva);
          getFacturiDao().update(f);
          pool.commit();
          return idFactura;
       }catch(SQLException e)
       {
          Logger.logException(this,e);
          try
          {
            pool.rollBack();
          }catch(SQLException ex)
          {
             Logger.logException(this,ex);
          }
       }finally{
          pool.releaseConnection();
       }
        return -1;
    }


    public void updateFacturaFaraNir(Factura toUpdate) {
       try{
          getFacturiDao().update(toUpdate);
          pool.commit();
       }catch(SQLException e)
       {
          Logger.logException(this,e);
          try
          {
            pool.rollBack();
          }catch(SQLException ex)
          {
             Logger.logException(this,ex);
          }
       }finally{
          pool.releaseConnection();
       }
    }


    public Vector getNoteContabileRegCasa(Timestamp start, Timestamp stop) {
        Vector result=new Vector();
        try {
            Vector tipRegistre=getAllTipRegistru(AdministrationPanel.loggedUser.getLanguage());
            Vector<Client> clientTvaLaIncasare=ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_tvaincasare",-1);

            boolean tvaLaIncasareEnabled=config.getBooleanNoCommit("contaTvaLaIncasareEnabled");
            String contTvaNeexigibilAdaosIncasare=config.getStringNoCommit("contaTvaLaIncasareContTvaNeexigibil");            
            String contaContTvaDeductibil=config.getStringNoCommit("contaContTvaDeductibil");

            for(int i=0;i<tipRegistre.size();i++){
                TipRegistru tipRegistru =(TipRegistru) tipRegistre.elementAt(i);
                if(Validators.correctString(tipRegistru.getCont())) {
                    Vector<RegistruCasaEntry> regCasa=getRegistruCasa(start, stop, tipRegistru.getId(), 2);
                    for(int j=0;j<regCasa.size();j++){
                        RegistruCasaEntry registruCasaEntry = regCasa.elementAt(j);
                        int idFurnizor=getFacturiDao().getIdFurnizori(registruCasaEntry.getId());
                        Client f=ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
                        if(f!=null){
                            ClientPersJuridica cpj=(ClientPersJuridica)f;
                            boolean partenerCuTvaLaIncasare=clientTvaLaIncasare.contains(cpj);
                            TvaLaIncasareInterface inter=getTvaLaIncasareInterface(partenerCuTvaLaIncasare,tvaLaIncasareEnabled);
                            Tva tva= TvaLogic.getInstance().getTvaByIdNoCommit(registruCasaEntry.getIdCotaTva());
                            if(tva!=null){
                                double procent=tva.getCota();
                                Vector<NotaContabila> noteContabile=inter.getNoteContabileRegistruCasa(registruCasaEntry,contTvaNeexigibilAdaosIncasare,cpj,tipRegistru.getCont(),procent,contaContTvaDeductibil);
                                result.addAll(noteContabile);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (Exception e) {
               Logger.logException(this,e);
            }
            pool.releaseConnection();
        }
        return result;
    }


    /**
     * Alege implementarea notelor contabile in functie de TVA la incasare
     * (setarea generala sau partenerul cu TVA la incasare).
     */
    private TvaLaIncasareInterface getTvaLaIncasareInterface(boolean partenerCuTvaLaIncasare, boolean tvaLaIncasareEnabled) {
        TvaLaIncasareInterface inter;
        if(!tvaLaIncasareEnabled&&!partenerCuTvaLaIncasare)
            inter=new TvaLaIncasareNUSeAplicaImpl();
        else
            inter=new TvaLaIncasareSeAplicaImpl();
        return inter;
    }


    public Vector getNoteContabileNiruri(Timestamp start, Timestamp stop){
        Vector result=new Vector();
        try {
            Vector magazii = stockLogic.getMagazii();
            Vector<Client> clientTvaLaIncasare=ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_tvaincasare",-1);
            boolean tvaLaIncasareEnabled=config.getBooleanNoCommit("contaTvaLaIncasareEnabled");
            String contTvaNeexigibilAdaosIncasare=config.getStringNoCommit("contaTvaLaIncasareContTvaNeexigibil");
            String contaContTvaDeductibil=config.getStringNoCommit("contaContTvaDeductibil");
            for(int i=0;i<magazii.size();i++){
                Magazie magazie =(Magazie) magazii.elementAt(i);
                Vector<IntrariFurnizoriEntry> intrari=getFacturiDao().getIntrariFurnizori(magazie.getId(),start, stop,2,-1,null, pool.requestConnection().getConnection(),-1,null,true);
                for(int j=0;j<intrari.size();j++){
                    IntrariFurnizoriEntry intrariFurnizoriEntry = intrari.elementAt(j);
                    Client f=ClientLogic.getInstance().getClientByIdNoCommit(intrariFurnizoriEntry.getIdFurnizor());
                    ClientPersJuridica cpj=(ClientPersJuridica)f;
                    boolean partenerCuTvaLaIncasare=clientTvaLaIncasare.contains(cpj);
                    TvaLaIncasareInterface inter=getTvaLaIncasareInterface(partenerCuTvaLaIncasare,tvaLaIncasareEnabled);
                    Vector<NotaContabila> noteContabileNiruri = inter.getNoteContabileNiruri(intrariFurnizoriEntry, magazie, contTvaNeexigibilAdaosIncasare, cpj,contaContTvaDeductibil);
                    result.addAll(noteContabileNiruri);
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
        return result;
    }



    public Vector getInvoicedCollectedCategories(Hashtable criteria) {
        String tip = (String)criteria.get("Colectat");
        if(tip.equalsIgnoreCase("in luna respectiva")) {
            return getInvoicedCollectedCategories(criteria,new GetTotalIncasariCategoriesInterface() {
                public Hashtable<FacturatKey,FacturatEntry> getTotalIncasariAsHash(Timestamp start, Timestamp stop, int idCategorie) throws SQLException {
                    return getTotalIncasariInPerioadaForCategorieAsHash(start,stop,idCategorie);
                }
            });
        } else {
            return getInvoicedCollectedCategories(criteria,new GetTotalIncasariCategoriesInterface() {
                public Hashtable<FacturatKey,FacturatEntry> getTotalIncasariAsHash(Timestamp start, Timestamp stop, int idCategorie) throws SQLException {
                    return getTotalIncasariAferentePerioadaForCategorieNoCommit(start,stop,idCategorie);
                }
            });
        }
    }


    private double[] getInvoiceCollectedForCategories(Categorie categorie, Timestamp[][] months, int i, GetTotalIncasariCategoriesInterface inter,int idClientForced) throws SQLException {
        double[] result=getInvoiceCollectedForCategoriesEndOfRecurse(categorie,months,i,inter,idClientForced);
        Vector copii=NomeclaturaLogic.getInstance().getCategoriiCopil(categorie);
        for(int j=0;j<copii.size();j++){
            Categorie categorie1 = (Categorie)copii.elementAt(j);
            double[] result1=getInvoiceCollectedForCategories(categorie1,months,i,inter,idClientForced);
            result[0]+=result1[0];
            result[1]+=result1[1];
            result[2]+=result1[2];
            result[3]+=result1[3];
            result[4]+=result1[4];
            result[5]+=result1[5];
        }
        return result;
    }






    /**
     * Totals for one category and one month. Result layout: 0 invoiced with VAT, 1 invoiced net, 2
     * invoiced VAT, 3 collected with VAT, 4 collected net, 5 collected VAT.
     */
    private double[] getInvoiceCollectedForCategoriesEndOfRecurse(Categorie categorie, Timestamp[][] months, int i, GetTotalIncasariCategoriesInterface inter, int idClientForced) throws SQLException {
        // Runs without committing; the caller commits and releases the pooled connection.
        Hashtable<Integer, AgedDebtorsEntry> facturat = FacturiLogic.getInstance().getTotalFacturatCategoriesNoCommit(months[i][0],
                months[i][1], categorie.getId());

        if (i == 1) {
            System.out.println("ianuarie");
        }

        double tvaInvoiced = 0;
        double invoicedFaraTva = 0;
        double invoicedCuTVA = 0;

        double collectedTva = 0;
        double collectedFaraTva = 0;
        double collectedCuTva = 0;


        //start with invoiced
        for (Integer idClient : facturat.keySet()) {
            // A forced id above zero keeps only that client; zero or less keeps all clients.
            if (idClientForced > 0 && idClient != idClientForced) continue;
            tvaInvoiced += facturat.get(idClient).getTotalTva();
            invoicedFaraTva += facturat.get(idClient).getTotalFaraTva();
            invoicedCuTVA += facturat.get(idClient).getTotalCuTva();
        }

        //collected
        Hashtable<FacturatKey, FacturatEntry> collectedHash = inter.getTotalIncasariAsHash(months[i][0], months[i][1], categorie.getId());
        for (FacturatKey key : collectedHash.keySet()) {
            int idClient = key.getIdClient();
            if (idClientForced > 0 && idClient != idClientForced) continue;

            double cotaTvaFacturat = key.getCotaTva();
            double collectedNowWithTva = collectedHash.get(key).getTotalFacturat();
            // Collected amounts are stored with VAT, so net and VAT are split back out using the
            // key's rate as a fraction. For example, 119 at 0.19 gives 100 net and 19 VAT.
            double collectedNowTva = (collectedNowWithTva / (1 + cotaTvaFacturat)) * cotaTvaFacturat;
            double collectedNowFaraTVA = collectedNowWithTva / (1 + cotaTvaFacturat);

            collectedTva += collectedNowTva;
            collectedFaraTva += collectedNowFaraTVA;
            collectedCuTva += collectedNowWithTva;
        }

        double result[] = new double[6];
        //return back
        result[0] = invoicedCuTVA;
        result[1] = invoicedFaraTva;
        result[2] = tvaInvoiced;

        result[3] = collectedCuTva;
        result[4] = collectedFaraTva;
        result[5] = collectedTva;

        return result;
    }


    /**
     * Reads the year as a String from "An" and the client filter from CLIENT_KEY; a missing client
     * key throws NullPointerException on unboxing. Builds three rows per month (Facturat, Incasat,
     * Ratio), followed by three TOTAL rows, so twelve months give 39 entries.
     */
    private Vector getInvoicedCollectedCategories(Hashtable criteria, GetTotalIncasariCategoriesInterface inter) {
        Vector result = new Vector();
        String an = (String) criteria.get("An");
        int idClient = (Integer) criteria.get(Constants.CLIENT_KEY);
        Vector categories = NomeclaturaLogic.getInstance().getCategoriiPrincipale();

        double allTotalInvoiced = 0;
        double allTotalCollected = 0;
        double allTVAInvoiced = 0;
        double allTVACollected = 0;

        //hold the per category values here
        Vector<Double> totalsInvoiced = new Vector<Double>();
        Vector<Double> totalsCollected = new Vector<Double>();
        Vector<Double> totalsRatio = new Vector<Double>();

        // Pre-fill with zeros so setElementAt(j) can be used. Index j follows the order of
        // categories in every row.
        for (int i = 0; i < categories.size(); i++) {
            totalsInvoiced.add(0.00d);
            totalsCollected.add(0.00d);
        }

        // On SQLException the months already processed stay in result, and the TOTAL rows below
        // are still built from the partial sums.
        try {
            Timestamp months[][] = DateUtils.getMonthsInYear(an);
            for (int i = 0; i < months.length; i++) {
                // The year must parse as an int; NumberFormatException is not caught here.
                String period = DateUtils.getHumanDate(i, Integer.parseInt(an));

                //totals invoiced and collected for the current month
                double totalInvoicedFaraTVA = 0;
                double totalInvoicedCuTVA = 0;
                double totalTVAInvoiced = 0;
                double totalCollectedFaraTVA = 0;
                double totalCollectedCuTVA = 0;
                double totalTVACollected = 0;

                //vector with category values for current month
                Vector invoicedValues = new Vector();
                Vector collectedValues = new Vector();
                Vector ratioValues = new Vector();


                for (int j = 0; j < categories.size(); j++) {
                    Categorie categorie = (Categorie) categories.elementAt(j);
                    if (categorie.getId() == 3) {
                        System.out.println("others");
                    }

                    double values[] = getInvoiceCollectedForCategories(categorie, months, i, inter, idClient);
                    totalInvoicedCuTVA += values[0];
                    totalInvoicedFaraTVA += values[1];
                    totalTVAInvoiced += values[2];

                    totalCollectedCuTVA += values[3];
                    totalCollectedFaraTVA += values[4];
                    totalTVACollected += values[5];

                    //update category
                    double f = totalsInvoiced.elementAt(j);
                    f += values[1];
                    totalsInvoiced.setElementAt(f, j);

                    f = totalsCollected.elementAt(j);
                    f += values[4];
                    totalsCollected.setElementAt(f, j);

                    // The category ratio is net collected over net invoiced, in percent. A
                    // category with nothing invoiced gives NaN (0/0) or Infinity, since double
                    // division does not throw.
                    double ratio = ((100 * values[4]) / values[1]);
                    invoicedValues.add(values[1]);
                    collectedValues.add(values[4]);
                    ratioValues.add(ratio);
                }

                //here we have current month, build the objects for the resume and add to result
                InvoicedCollectedEntryCategorii entryInvoiced = new InvoicedCollectedEntryCategorii(period + ": Facturat",
                        totalInvoicedCuTVA, totalTVAInvoiced, invoicedValues);

                InvoicedCollectedEntryCategorii entryCollected = new InvoicedCollectedEntryCategorii(period + ": Incasat",
                        totalCollectedCuTVA, totalTVACollected, collectedValues);

                // Month ratios compare totals with VAT, and the VAT ratio compares VAT collected
                // to VAT invoiced. For example, 500 collected of 1000 invoiced gives 50.
                double totalRatio = (100 * totalCollectedCuTVA) / totalInvoicedCuTVA;
                double tvaRatio = (100 * totalTVACollected) / totalTVAInvoiced;
                InvoicedCollectedEntryCategorii entryRatio = new InvoicedCollectedEntryCategorii(period + ": Ratio",
                        totalRatio, tvaRatio, ratioValues);


                //add into result
                result.add(entryInvoiced);
                result.add(entryCollected);
                result.add(entryRatio);

                //update the total with /without TVA
                allTotalInvoiced += totalInvoicedCuTVA;
                allTotalCollected += totalCollectedCuTVA;

                allTVACollected += totalTVACollected;
                allTVAInvoiced += totalTVAInvoiced;
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            // This commit and release close out all the NoCommit queries made in the loop on the
            // pooled connection.
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

        InvoicedCollectedEntryCategorii entryInvoiced = new InvoicedCollectedEntryCategorii("TOTAL " + an + ": Facturat",
                allTotalInvoiced, allTVAInvoiced, totalsInvoiced);

        InvoicedCollectedEntryCategorii entryCollected = new InvoicedCollectedEntryCategorii("TOTAL " + an + ": Incasat",
                allTotalCollected, allTVACollected, totalsCollected);

        // The yearly ratio comes from the summed totals, not from the mean of monthly ratios. For
        // example, 100 of 100 plus 0 of 300 gives 25, not 50.
        double allTotalRatio = (allTotalCollected * 100) / allTotalInvoiced;
        double allTvaRatio = (allTVACollected * 100) / allTVAInvoiced;

        for (int i = 0; i < categories.size(); i++) {
            double collected = totalsCollected.elementAt(i);
            double invoiced = totalsInvoiced.elementAt(i);
            double ratio = (100 * collected) / invoiced;
            totalsRatio.add(ratio);
        }

        InvoicedCollectedEntryCategorii entryRatio = new InvoicedCollectedEntryCategorii("TOTAL " + an + ": Ratio",
                allTotalRatio, allTvaRatio, totalsRatio);

        //add into result
        result.add(entryInvoiced);
        result.add(entryCollected);
        result.add(entryRatio);

        return result;
    }


    /**
     * Commits and releases its own connection. On SQLException it returns an empty table, so
     * callers see no collections.
     */
    private Hashtable<FacturatKey, FacturatEntry> getTotalIncasariInPerioadaForCategorieAsHash(Timestamp start, Timestamp stop, int idCategorie) {
        try {
            return getRegCasaDao().getTotalIncasariInPerioadaForCategorie(start, stop, idCategorie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Hashtable<FacturatKey, FacturatEntry>();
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
     * The caller must commit and release the connection.
     */
    private Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAferentePerioadaForCategorieNoCommit(Timestamp start, Timestamp stop, int idCategorie) throws SQLException {
        return getRegCasaDao().getTotalIncasariAferentePerioadaForCategorie(start, stop, idCategorie);
    }


    /**
     * The caller must commit and release the connection.
     */
    private Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaDataNoCommit(Timestamp start, Timestamp stop, int idCategorie, Timestamp incasariStop) throws SQLException {
        return getRegCasaDao().getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData(start, stop, incasariStop, idCategorie);
    }


    /**
     * STOP_KEY must hold a Date. The report is the area 1 rows, one blank row, then the area 2
     * rows.
     */
    public Vector getFinanciarResumeReport(Hashtable criteria) {
        Vector result = new Vector();

        //extract the stop date, the moment of the report
        Date stop = (Date) criteria.get(Constants.STOP_KEY);
        Timestamp t1 = new Timestamp(stop.getTime());

        try {
            //get the report for area 1
            Vector aged = getAgedDebtors(t1);
            result.addAll(aged);

            //leave an empty row
            ResumeEntry space = new ResumeEntry();
            // Nine empty cells match the nine columns of the area 2 header.
            space.addEmptyCell(9);
            result.add(space);

            Vector area2 = getAgedDebtorsArea2(stop);
            result.addAll(area2);
        } catch (SQLException e) {
            Logger.logException(this, e);
            // On failure it returns whatever rows were already added; the finally block still
            // commits and releases.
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


    private Vector getAgedDebtorsArea2(Date stop) throws SQLException {
        Vector result = new Vector();
        // Cell 7 of each grade divides by a static debt total. It reflects whatever that field
        // holds when this runs, and being static it is shared by every ContaLogic instance.
        double gradRiskA[] = getArea2ForGradRisk("a", stop, totalDatoriiA);
        double gradRiskB[] = getArea2ForGradRisk("b", stop, totalDatoriiB);
        double gradRiskC[] = getArea2ForGradRisk("c", stop, totalDatoriiC);

        double total0 = gradRiskA[0] + gradRiskB[0] + gradRiskC[0];
        double total1 = gradRiskA[1] + gradRiskB[1] + gradRiskC[1];
        double total2 = gradRiskA[2] + gradRiskB[2] + gradRiskC[2];
        double total3 = gradRiskA[3] + gradRiskB[3] + gradRiskC[3];
        double total4 = gradRiskA[4] + gradRiskB[4] + gradRiskC[4];
        double total5 = gradRiskA[5] + gradRiskB[5] + gradRiskC[5];
        double total6 = gradRiskA[6] + gradRiskB[6] + gradRiskC[6];
        // Guarantees as a percent of the static general debt total, with the same dependency on
        // its value at call time.
        double total7 = (total6 * 100) / totalDatoriiGeneral;

        String month = Formatters.MONTH_YEAR_HUMAN_FORMAT.format(stop);

        ResumeEntry linia1 = new ResumeEntry();
        linia1.addCell("Grad Risk");
        linia1.addCell("Inv last 12 months");
        linia1.addCell("Col last 12 months");
        linia1.addCell("Col % last 12 months");
        linia1.addCell("Inv " + month);
        linia1.addCell("Col " + month);
        linia1.addCell("Col % " + month);
        linia1.addCell("Garantii");
        linia1.addCell("% of total debt");
        result.add(linia1);

        ResumeEntry linia2 = new ResumeEntry();
        linia2.addCell("A");
        linia2.addCell(Utils.getString2Decimals(gradRiskA[0]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[1]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[2]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[3]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[4]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[5]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[6]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[7]));
        result.add(linia2);

        ResumeEntry linia3 = new ResumeEntry();
        linia3.addCell("B");
        linia3.addCell(Utils.getString2Decimals(gradRiskB[0]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[1]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[2]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[3]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[4]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[5]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[6]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[7]));
        result.add(linia3);

        ResumeEntry linia4 = new ResumeEntry();
        linia4.addCell("C");
        linia4.addCell(Utils.getString2Decimals(gradRiskC[0]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[1]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[2]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[3]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[4]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[5]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[6]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[7]));
        result.add(linia4);

        ResumeEntry linia5 = new ResumeEntry();
        linia5.addCell("TOTAL A+B+C");
        linia5.addCell(Utils.getString2Decimals(total0));
        linia5.addCell(Utils.getString2Decimals(total1));
        linia5.addCell(Utils.getString2Decimals(total2));
        linia5.addCell(Utils.getString2Decimals(total3));
        linia5.addCell(Utils.getString2Decimals(total4));
        linia5.addCell(Utils.getString2Decimals(total5));
        linia5.addCell(Utils.getString2Decimals(total6));
        // The debt share is shown with ten decimals, unlike the other cells.
        linia5.addCell(Utils.getString10Decimals(total7));
        result.add(linia5);

        return result;
    }


    /**
     * Returns eight values for one risk grade. 0 to 2 are invoiced, collected and collected
     * percent over the year up to stop. 3 to 5 are the same over the month up to stop. 6 is
     * guarantees, and 7 is guarantees as a percent of the grade's debt total.
     */
    private double[] getArea2ForGradRisk(String gradRisk, Date stop, double totalDatoriiForGradRisk) throws SQLException {
        double result[] = new double[8];

        // The group name is built from the grade, so the grade letter must match an existing group
        // suffix.
        Vector clienti = ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_risk_" + gradRisk, -1);

        Date d2 = stop;
        double invoicedLastYear = 0;
        double collectedLastYear = 0;

        double invoicedLastMonth = 0;
        double collectedLastMonth = 0;
        double totalGarantii = 0;

        //one year back
        Date d1 = DateUtils.addYearsToDate(d2, -1);
        Hashtable<Integer, FacturatEntry> totalInvoicedForClient = FacturiLogic.getInstance().getTotalFacturat(new Timestamp(d1.getTime()), new Timestamp(d2.getTime()), -1);
        Hashtable<Integer, FacturatEntry> totalCollectedForClient = getTotalIncasariInPerioada(new Timestamp(d1.getTime()), new Timestamp(d2.getTime()), -1);

        //one month back
        d1 = DateUtils.addMonthsToDate(d2, -1);
        Hashtable<Integer, FacturatEntry> totalInvoicedForClient2 = FacturiLogic.getInstance().getTotalFacturat(new Timestamp(d1.getTime()), new Timestamp(d2.getTime()), -1);
        Hashtable<Integer, FacturatEntry> totalCollectedForClient2 = getTotalIncasariInPerioada(new Timestamp(d1.getTime()), new Timestamp(d2.getTime()), -1);

        //now the totals
        for (int i = 0; i < clienti.size(); i++) {
            Client client = (Client) clienti.elementAt(i);
            // Hashtable.get returns null for an id with no entry. Every client in the group
            // therefore needs an invoiced and a collected entry in both windows, or this throws
            // NullPointerException.
            invoicedLastYear += totalInvoicedForClient.get(client.getId()).getTotalFacturat();
            collectedLastYear += totalCollectedForClient.get(client.getId()).getTotalFacturat();

            invoicedLastMonth += totalInvoicedForClient2.get(client.getId()).getTotalFacturat();
            collectedLastMonth += totalCollectedForClient2.get(client.getId()).getTotalFacturat();
            // Only legal-person clients add guarantees; other clients count toward invoices and
            // collections only.
            if (client instanceof ClientPersJuridica) {
                ClientPersJuridica pj = (ClientPersJuridica) client;
                totalGarantii += pj.getGarantie();
            }
        }

        result[0] = invoicedLastYear;
        result[1] = collectedLastYear;
        // Percent of invoiced: 80 collected of 200 invoiced gives 40. Nothing invoiced gives NaN
        // or Infinity.
        result[2] = collectedLastYear * 100 / invoicedLastYear;

        result[3] = invoicedLastMonth;
        result[4] = collectedLastMonth;
        result[5] = collectedLastMonth * 100 / invoicedLastMonth;
        result[6] = totalGarantii;
        result[7] = totalGarantii * 100 / totalDatoriiForGradRisk;

        return result;

    }


    /**
     * Returns a header row, one row per risk grade A, B and C, and a "TOTAL A+B+C" row. Each row
     * has nine cells, and the last cell is always a blank.
     */
    private Vector getAgedDebtors(Timestamp stop) throws SQLException
    {
        Vector result = new Vector();
        int prag1 = config.getInt("resumeReportNrZilePrag1");
        int prag2 = config.getInt("resumeReportNrZilePrag2");
        double[] gradRiskA = getAgedDebtorsForGradRisk("a", stop, prag1, prag2);
        double[] gradRiskB = getAgedDebtorsForGradRisk("b", stop, prag1, prag2);
        double[] gradRiskC = getAgedDebtorsForGradRisk("c", stop, prag1, prag2);
        double totalClienti = gradRiskA[0] + gradRiskB[0] + gradRiskC[0];
        double totalLunaTrecuta = gradRiskA[1] + gradRiskB[1] + gradRiskC[1];
        double totalDatoriiNoi = gradRiskA[2] + gradRiskB[2] + gradRiskC[2];
        double totalDatoriiMedii = gradRiskA[3] + gradRiskB[3] + gradRiskC[3];
        double totalDatoriiVechi = gradRiskA[4] + gradRiskB[4] + gradRiskC[4];
        double totalLunaAsta = gradRiskA[5] + gradRiskB[5] + gradRiskC[5];
        // Each grade's share of the total due at the stop date. If totalLunaAsta is 0, double
        // division does not throw, so these cells show NaN or Infinity.
        double procentA = gradRiskA[5] * 100 / totalLunaAsta;
        double procentB = gradRiskB[5] * 100 / totalLunaAsta;
        double procentC = gradRiskC[5] * 100 / totalLunaAsta;
        ResumeEntry linia1 = new ResumeEntry();
        linia1.addCell("Grad Risk");
        linia1.addCell("Nr clienti");
        // One millisecond before the start of the stop date's month, i.e. the last instant of the
        // previous month, e.g. a stop date in March gives the end of February.
        Date d2 = DateUtils.getStartOfMonth(stop);
        d2 = DateUtils.addMillisToDate(d2, -1);
        linia1.addCell("Due at " + Formatters.DATE_FORMAT_RO.format(d2));
        linia1.addCell("0 - " + prag1 + " days");
        linia1.addCell(prag1 + " - " + prag2 + " days");
        linia1.addCell("> " + prag2 + " days");
        linia1.addCell("Total due");
        linia1.addCell("% of total due");
        linia1.addCell(" ");
        result.add(linia1);
        ResumeEntry linia2 = new ResumeEntry();
        linia2.addCell("A");
        linia2.addCell(Utils.getString2Decimals(gradRiskA[0]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[1]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[2]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[3]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[4]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[5]));
        linia2.addCell(Utils.getString2Decimals(procentA));
        linia2.addCell(" ");
        result.add(linia2);
        ResumeEntry linia3 = new ResumeEntry();
        linia3.addCell("B");
        linia3.addCell(Utils.getString2Decimals(gradRiskB[0]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[1]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[2]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[3]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[4]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[5]));
        linia3.addCell(Utils.getString2Decimals(procentB));
        linia3.addCell(" ");
        result.add(linia3);
        ResumeEntry linia4 = new ResumeEntry();
        linia4.addCell("C");
        linia4.addCell(Utils.getString2Decimals(gradRiskC[0]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[1]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[2]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[3]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[4]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[5]));
        linia4.addCell(Utils.getString2Decimals(procentC));
        linia4.addCell(" ");
        result.add(linia4);
        ResumeEntry linia5 = new ResumeEntry();
        linia5.addCell("TOTAL A+B+C");
        linia5.addCell(Utils.getString2Decimals(totalClienti));
        linia5.addCell(Utils.getString2Decimals(totalLunaTrecuta));
        linia5.addCell(Utils.getString2Decimals(totalDatoriiNoi));
        linia5.addCell(Utils.getString2Decimals(totalDatoriiMedii));
        linia5.addCell(Utils.getString2Decimals(totalDatoriiVechi));
        linia5.addCell(Utils.getString2Decimals(totalLunaAsta));
        // The total row's percentage is written as the literal "100", not computed from the three
        // grades.
        linia5.addCell("100");
        linia5.addCell(" ");
        result.add(linia5);
        // These are column 5 of each grade, the same values shown in the "Total due" column.
        totalDatoriiA = gradRiskA[5];
        totalDatoriiB = gradRiskB[5];
        totalDatoriiC = gradRiskC[5];
        totalDatoriiGeneral = totalDatoriiA + totalDatoriiB + totalDatoriiC;
        return result;
    }



    /**
     * Result layout: [0] number of clients in the grade, [1] due up to the end of the previous
     * month, [2] due over the last prag1 days, [3] due from prag2 to prag1 days back, [4] due
     * before prag2 days back, [5] everything due up to stopDate.
     */
    private double[] getAgedDebtorsForGradRisk(String gradRisk, Date stopDate, int prag1, int prag2) throws SQLException
    {
        double[] result = new double[6];
        // The group name is built from the grade letter, e.g. "a" gives
        // "pers_juridice_groups_risk_a".
        Vector clienti = ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_risk_" + gradRisk, -1);
        int nrClienti = clienti.size();
        result[0] = nrClienti;
        Date d1 = DateUtils.getStartOfCentury();
        Date d2 = DateUtils.getStartOfMonth(stopDate);
        d2 = DateUtils.addMillisToDate(d2, -1);
        Timestamp t1 = new Timestamp(d1.getTime());
        Timestamp t2 = new Timestamp(d2.getTime());
        double datoriiLunaTrecuta = getResumeDatorii(t1, t2, clienti);
        result[1] = datoriiLunaTrecuta;
        // With prag1 = 30 and prag2 = 60, the three aging ranges are stop-30..stop,
        // stop-60..stop-30 and start of century..stop-60. Adjacent ranges share their boundary
        // instants.
        d1 = DateUtils.addDaysToDate(stopDate, -prag1);
        d2 = stopDate;
        t1 = new Timestamp(d1.getTime());
        t2 = new Timestamp(d2.getTime());
        double datoriiNoi = getResumeDatorii(t1, t2, clienti);
        result[2] = datoriiNoi;
        d1 = DateUtils.addDaysToDate(stopDate, -prag2);
        d2 = DateUtils.addDaysToDate(stopDate,-prag1);
        t1 = new Timestamp(d1.getTime());
        t2 = new Timestamp(d2.getTime());
        double datoriiMedii = getResumeDatorii(t1, t2, clienti);
        result[3] = datoriiMedii;
        d1 = DateUtils.getStartOfCentury();
        d2 = DateUtils.addDaysToDate(stopDate,-prag2);
        t1 = new Timestamp(d1.getTime());
        t2 = new Timestamp(d2.getTime());
        double datoriiVechi = getResumeDatorii(t1, t2, clienti);
        result[4] = datoriiVechi;
        d1 = DateUtils.getStartOfCentury();
        d2 = stopDate;
        t1 = new Timestamp(d1.getTime());
        t2 = new Timestamp(d2.getTime());
        double deColectatLaStop = getResumeDatorii(t1, t2, clienti);
        result[5] = deColectatLaStop;
        return result;
    }


    /**
     * Amount due for the given clients in the range, computed as invoiced minus collected. Both
     * totals are fetched once for all clients (-1) and then summed only over the given clients.
     */
    private double getResumeDatorii(Timestamp startDate, Timestamp stopDate, Vector clients) throws SQLException
    {
        double totalInvoiced = 0, totalCollected = 0;
        Hashtable<Integer, FacturatEntry> totalInvoicedForClient = FacturiLogic.getInstance().getTotalFacturat(startDate, stopDate, -1);
        Hashtable<Integer, FacturatEntry> totalCollectedForClient = getTotalIncasariAferentePerioada(startDate, stopDate, -1);
        for (int i = 0; i < clients.size(); i++)
        {
            Client client = (Client) clients.elementAt(i);
            // Every client in clients is expected to have an entry in both tables; get() returns
            // null for a missing id.
            totalInvoiced += totalInvoicedForClient.get(client.getId()).getTotalFacturat();
            totalCollected += totalCollectedForClient.get(client.getId()).getTotalFacturat();
        }
        return totalInvoiced - totalCollected;
    }





    /**
     * criteria must hold a Date under Constants.STOP_KEY and a non-null String under "Colectat".
     */
    public Vector getAgedDebtorsReport(Hashtable criteria)
    {
        final Date stopDate = (Date) criteria.get(Constants.STOP_KEY);

        GetTotalIncasariCategoriesInterface inter = null;
        String tip = (String)criteria.get("Colectat");
        // "pana la data" limits collections to payments made by the stop date. Any other value
        // counts payments up to DateUtils.getEndOfDays().
        if (tip.equalsIgnoreCase("pana la data"))
        {
           inter = new GetTotalIncasariCategoriesInterface()
           {
               public Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAsHash(Timestamp start, Timestamp stop, int idCategorie) throws SQLException
               {
                    // The flag is read on every callback call, not once per report, so a change
                    // takes effect between buckets.
                    if (config.getBooleanNoCommit("agedDebtorsUseCategories"))
                        return getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaDataNoCommit(start, stop, idCategorie, new Timestamp(stopDate.getTime()));
                   return getRegCasaDao().getTotalIncasariAferentePerioada(start, stop, new Timestamp(stopDate.getTime()), -1);
               }
           };
        }
        else
        {
           inter = new GetTotalIncasariCategoriesInterface()
           {
               public Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAsHash(Timestamp start, Timestamp stop, int idCategorie) throws SQLException
               {
                   if (config.getBooleanNoCommit("agedDebtorsUseCategories"))
                        return getTotalIncasariAferentePerioadaForCategorieNoCommit(start, stop, idCategorie);
                   return getRegCasaDao().getTotalIncasariAferentePerioada(start, stop, DateUtils.getEndOfDays(), -1);
               }
           };
        }
        return getAgedDebtorsReport(stopDate, inter);
    }




     /**
      * One row per client with a nonzero amount, then a closing "TOTAL" row. On SQLException it
      * returns an empty Vector instead.
      */
     private Vector getAgedDebtorsReport(Date stopDate, GetTotalIncasariCategoriesInterface inter)
     {
        try
        {
            Vector result = new Vector();
            Vector<Client> allClients = getClientiNeRedadiati(-1);
            Vector<Categorie> categories = NomeclaturaLogic.getInstance().getCategoriiPrincipale();
            Date d1,d2;

            // Aging buckets of 0-30, 31-60, 61-90, 91-120 and 121-180 days, then over 180 days and
            // the overall total. Adjacent buckets share their boundary dates.
            d1 = DateUtils.addDaysToDate(stopDate, -30);
            d2 = stopDate;
            Hashtable<Integer, FacturatEntry> _0_30h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.addDaysToDate(stopDate, -60);
            d2 =  DateUtils.addDaysToDate(stopDate, -30);
            Hashtable<Integer, FacturatEntry> _31_60h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.addDaysToDate(stopDate, -90);
            d2 =  DateUtils.addDaysToDate(stopDate, -60);
            Hashtable<Integer, FacturatEntry> _61_90h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.addDaysToDate(stopDate, -120);
            d2 =  DateUtils.addDaysToDate(stopDate, -90);
            Hashtable<Integer, FacturatEntry> _91_120h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.addDaysToDate(stopDate, -180);
            d2 =  DateUtils.addDaysToDate(stopDate, -120);
            Hashtable<Integer, FacturatEntry> _121_180h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.getStartOfCentury();
            d2 =  DateUtils.addDaysToDate(stopDate, -180);
            Hashtable<Integer, FacturatEntry> over180h = getAgedDebtorsDatorii(d1, d2, inter);
            d1 = DateUtils.getStartOfCentury();
            d2 = stopDate;
            Hashtable<Integer, FacturatEntry> totalh = getAgedDebtorsDatorii(d1, d2, inter);
            // Insertion order follows getCategoriiPrincipale, and so does each client's map. This
            // keeps the TOTAL row's category columns aligned with the client rows.
            Map<Integer, Double> totalsCategories = Collections.synchronizedMap(new LinkedHashMap());
            for (int j = 0; j < categories.size(); j++)
            {
                Categorie cat =  categories.get(j);
                totalsCategories.put(cat.getId(), 0.0D);
            }
            // the category totals are computed separately before and after this date
            final Date tvaChangeDate = DateUtils.getDate("2010-07-01 00:00:00", Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT);
            Hashtable<Integer, Map<Integer, Double>> categoriesResults = new Hashtable<Integer, Map<Integer, Double>>();
            Hashtable<Integer, Double> totalDueFaraTvaH = new Hashtable<Integer, Double>();
            d1 = DateUtils.getStartOfCentury();
            d2 = stopDate;
            // Each side of tvaChangeDate is processed separately, and both passes add into the
            // same maps. A client's category value is therefore the sum of both periods.
            if (tvaChangeDate.after(d1))
                processAgedDebtorsCategories(categories, d1, tvaChangeDate, allClients, categoriesResults, totalsCategories, totalDueFaraTvaH, inter);
            if (tvaChangeDate.before(d2))
                processAgedDebtorsCategories(categories, tvaChangeDate, d2, allClients, categoriesResults, totalsCategories, totalDueFaraTvaH, inter);

            double Ttva = 0, Ttotal = 0, T_0_30 = 0, T_121_180 = 0, T_31_60 = 0, T_61_90=0, T_91_120=0, Tover180 = 0;
            for (int i = 0; i < allClients.size(); i++)
            {
                    Client client = allClients.elementAt(i);
                    int idClient = client.getId();
                    double _0_30 = 0, _121_180 = 0, _31_60 = 0, _61_90=0, _91_120=0, over180 = 0, total = 0;
                    if (_0_30h.get(idClient) != null) _0_30 = _0_30h.get(idClient).getTotalFacturat();
                    if (_121_180h.get(idClient) != null) _121_180 = _121_180h.get(idClient).getTotalFacturat();
                    if (_31_60h.get(idClient) != null) _31_60 = _31_60h.get(idClient).getTotalFacturat();
                    if (_61_90h.get(idClient) != null) _61_90 = _61_90h.get(idClient).getTotalFacturat();
                    if (_91_120h.get(idClient) != null) _91_120 = _91_120h.get(idClient).getTotalFacturat();
                    if (over180h.get(idClient) != null) over180 = over180h.get(idClient).getTotalFacturat();
                    if (totalh.get(idClient) != null) total = totalh.get(idClient).getTotalFacturat();
                    double tva = 0, totalDueFaraTva = 0;
                    if (totalDueFaraTvaH.get(idClient) != null) totalDueFaraTva = totalDueFaraTvaH.get(idClient).doubleValue();
                    // Whatever is not covered by the category sums counts as TVA, e.g. a total of
                    // 1190 with 1000 across categories gives a TVA of 190.
                    tva = total - totalDueFaraTva;
                    // Every pass stores a map for every client, so c1 is null only when no pass
                    // ran.
                    Map<Integer, Double> c1 = categoriesResults.get(idClient);
                    if (c1 != null)
                    {
                        Vector<Double> cat1 = new Vector<Double>();
                        for (Double aDouble : c1.values()) { cat1.add(aDouble); }
                        // The constructor takes the 121-180 bucket right after 0-30. Keep this
                        // argument order in step with AgedDebtorsEntry.
                        ro.ixsanix.contabilitate.gui.AgedDebtorsEntry ade = new ro.ixsanix.contabilitate.gui.AgedDebtorsEntry(client.toString(), total, tva, cat1, _0_30, _121_180, _31_60, _61_90, _91_120, over180);
                        // Totals are accumulated even for rows skipped below; those rows
                        // contribute only zeros.
                        Ttva += tva;
                        Ttotal += total;
                        T_0_30 += _0_30;
                        T_121_180 += _121_180;
                        T_31_60 += _31_60;
                        T_61_90 += _61_90;
                        T_91_120 += _91_120;
                        Tover180 += over180;
                        if (total != 0 || _0_30 != 0 || _31_60 != 0 || _61_90 != 0 || _91_120 != 0 || _121_180 != 0 || over180 != 0) result.add(ade);
                    }
                    else
                    {
                        System.out.println("null !! ciudat !!");
                    }
            }
            // The TOTAL row is always last and uses the category totals in the same order as the
            // client rows.
            ro.ixsanix.contabilitate.gui.AgedDebtorsEntry ade = new ro.ixsanix.contabilitate.gui.AgedDebtorsEntry("TOTAL", Ttotal, Ttva, new Vector<Double>(totalsCategories.values()),T_0_30, T_121_180, T_31_60, T_61_90, T_91_120, Tover180);
            result.add(ade);
            return result;
        }
        catch (SQLException e)
        {
            // After an SQLException, the empty Vector returned at the end is the result.
            Logger.logException(this, e);
        }
        finally
        {
            // Runs on both success and failure, including after the return in the try, so the
            // connection is always committed and released.
            try
            {
                pool.commit();
            }
            catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }  
        return new Vector();
    }


    /**
     * For each category and client, it adds invoiced minus collected in [start, stop] to three
     * places: the client's category value, the client's running total without TVA, and the
     * category total.
     */
    private void processAgedDebtorsCategories(Vector<Categorie> categories, Date start, Date stop, Vector<Client> allClients, Hashtable<Integer, Map<Integer, Double>> categoriesResults, Map<Integer, Double> totalsCategories, Hashtable<Integer, Double> totalDueFaraTvaH, GetTotalIncasariCategoriesInterface inter) throws SQLException
    {
        for (int j = 0; j < categories.size(); j++)
        {
            Categorie categorie = categories.elementAt(j);
            Hashtable<Integer, InvoicedCollectedEntry> values = getAgedDebtorsReportForCategorie(start, stop, categorie, inter);
            for (Client client : allClients)
            {
                int idClient = client.getId();
                Map<Integer, Double> resultsForClient = categoriesResults.get(idClient);
                if (resultsForClient == null)
                {
                    resultsForClient = Collections.synchronizedMap(new LinkedHashMap());
                    categoriesResults.put(idClient, resultsForClient);
                }
                // Seeds a 0 for every category, so every client map ends up with the same keys in
                // the same order.
                if (resultsForClient.get(categorie.getId()) == null) resultsForClient.put(categorie.getId(), 0.0D);
                InvoicedCollectedEntry ic = values.get(idClient);
                if (ic != null)
                {
                    double diff = ic.getInvoiced() - ic.getCollected();
                    double totalDueFaraTva = 0.0D;
                    if (totalDueFaraTvaH.get(idClient) != null) totalDueFaraTva = totalDueFaraTvaH.get(idClient).doubleValue();
                    totalDueFaraTva = totalDueFaraTva + diff;
                    totalDueFaraTvaH.put(idClient, totalDueFaraTva);
                    double oldVal = resultsForClient.get(categorie.getId()).doubleValue();
                    double newVal = diff + oldVal;
                    resultsForClient.put(categorie.getId(), newVal);
                    // totalsCategories must already hold every category id, otherwise get()
                    // returns null here.
                    double newTotal = totalsCategories.get(categorie.getId()).doubleValue();
                    newTotal += diff;
                    totalsCategories.put(categorie.getId(), newTotal);
                }
            }
        }
    }



     /**
      * The category's own amounts plus those of all its subcategories, recursively. For example, a
      * parent with 100 invoiced and 40 collected and a child with 50 and 10 gives 150 and 50.
      */
     private Hashtable<Integer, InvoicedCollectedEntry> getAgedDebtorsReportForCategorie(Date d1, Date d2, Categorie categorie, GetTotalIncasariCategoriesInterface inter) throws SQLException
     {
        Hashtable<Integer, InvoicedCollectedEntry> result = getAgedDebtorsReportCategorieEndOfRecurse(d1, d2, categorie, inter);
        Vector copii = NomeclaturaLogic.getInstance().getCategoriiCopil(categorie);                    
        for (int j = 0; j < copii.size(); j++)
        {
            Categorie categorie1 = (Categorie) copii.elementAt(j);
            Hashtable<Integer, InvoicedCollectedEntry> result1 = getAgedDebtorsReportForCategorie(d1, d2, categorie1, inter);
            for (Integer idClient : result1.keySet())
            {
                InvoicedCollectedEntry partial = result1.get(idClient);
                if (partial == null) continue;
                // Child amounts are added into the map returned for the parent itself, which is
                // then returned.
                InvoicedCollectedEntry total = result.get(idClient);
                if (total == null)
                {
                    total = new InvoicedCollectedEntry();
                    result.put(idClient, total);
                }
                total.setCollected(total.getCollected() + partial.getCollected());
                total.setInvoiced(total.getInvoiced() + partial.getInvoiced());
            }
        }
        return result;
    }


	/**
	 * Per-client net invoiced and net collected totals for one category over the period; the
	 * result holds every client seen in either source.
	 */
	private Hashtable<Integer, InvoicedCollectedEntry> getAgedDebtorsReportCategorieEndOfRecurse(
			Date start, Date stop, Categorie categorie,
			GetTotalIncasariCategoriesInterface inter) throws SQLException {
		// invoiced
		Hashtable<Integer, AgedDebtorsEntry> invoicedArray = FacturiLogic.getInstance().getTotalFacturatCategoriesNoCommit(new Timestamp(start.getTime()),
						new Timestamp(stop.getTime()), categorie .getId());
		// collected
		Hashtable<FacturatKey, FacturatEntry> collectedCuTva = inter
				.getTotalIncasariAsHash(new Timestamp(start.getTime()),
						new Timestamp(stop.getTime()), categorie.getId());
		// all clients
		Hashtable<Integer, InvoicedCollectedEntry> result = new Hashtable<Integer, InvoicedCollectedEntry>();
		// Union of clients from both sides, so a client who only paid or was only invoiced in the
		// period still gets an entry, with 0 on the missing side.
		Hashtable<Integer, Integer> allClients = new Hashtable<Integer, Integer>();
		for (Iterator iter = invoicedArray.keySet().iterator(); iter.hasNext();) {
			Integer idClient = (Integer) iter.next();
			allClients.put(idClient, idClient);
		}
		for (Iterator iter = collectedCuTva.keySet().iterator(); iter.hasNext();) {
			FacturatKey facturatKey = (FacturatKey) iter.next();
			allClients.put(facturatKey.getIdClient(), facturatKey.getIdClient());
		}
		for (Iterator iter = allClients.keySet().iterator(); iter.hasNext();) {
			Integer idClient = (Integer) iter.next();
			double invoicedFaraTva = 0;
			double collectedFaraTva = 0;
			AgedDebtorsEntry invoicedEntry = invoicedArray.get(idClient);
			if (invoicedEntry != null) {
				invoicedFaraTva = invoicedEntry.getTotalFaraTva();
			}
			// Collections are keyed by client and VAT rate, so one client can own several keys,
			// each with its own rate; all of them are gathered before summing.
			Vector<FacturatKey> validKeys = new Vector<FacturatKey>();
			for (Iterator it = collectedCuTva.keySet().iterator(); it.hasNext();) {
				FacturatKey key = (FacturatKey) it.next();
				if (key.getIdClient() == idClient.intValue()) {
					validKeys.add(key);
				}
			}
			for (Iterator it = validKeys.iterator(); it.hasNext();) {
				FacturatKey key = (FacturatKey) it.next();
				FacturatEntry colectatEntry = collectedCuTva.get(key);
				double colectat = colectatEntry.getTotalFacturat();
				double cotaTva = key.getCotaTva();
				// Collected amounts include VAT, so each one is divided by (1 + rate) to compare
				// with the net invoiced total; at a rate of 0.19, 119 collected becomes 100.
				double colectatNowFaraTva = colectat / (1 + cotaTva);
				collectedFaraTva = collectedFaraTva + colectatNowFaraTva;
			}
			InvoicedCollectedEntry ic = new InvoicedCollectedEntry();
			ic.setCollected(collectedFaraTva);
			ic.setInvoiced(invoicedFaraTva);
			result.put(idClient, ic);
		}
		return result;
	}


	/**
	 * Per-client balance over the period: gross invoiced minus gross collected, across all clients
	 * (-1 passed as the client id).
	 */
	private Hashtable<Integer, FacturatEntry> getAgedDebtorsDatorii(Date start, Date stop,
			GetTotalIncasariCategoriesInterface inter) throws SQLException {
		Timestamp t1 = new Timestamp(start.getTime());
		Timestamp t2 = new Timestamp(stop.getTime());
		Hashtable<Integer, FacturatEntry> totalInvoicedForClient = FacturiLogic.getInstance().getTotalFacturatNoCommit(t1, t2, -1);
		Hashtable<FacturatKey, FacturatEntry> totalCollectedForClient = inter.getTotalIncasariAsHash(t1, t2, -1);
		// build hashtable of all clients
		Hashtable<Integer, Integer> allClients = new Hashtable<Integer, Integer>();
		for (Iterator iter = totalInvoicedForClient.keySet().iterator(); iter.hasNext();) {
			Integer idClient = (Integer) iter.next();
			allClients.put(idClient, idClient);
		}
		for (Iterator iter = totalCollectedForClient.keySet().iterator(); iter.hasNext();) {
			FacturatKey facturatKey = (FacturatKey) iter.next();
			allClients.put(facturatKey.getIdClient(), facturatKey.getIdClient());
		}
		Hashtable<Integer, FacturatEntry> result = new Hashtable<Integer, FacturatEntry>();
		for (Iterator iter = allClients.keySet().iterator(); iter.hasNext();) {
			Integer idClient = (Integer) iter.next();
			double facturat = 0;
			double colectat = 0;
			FacturatEntry facturatFE = totalInvoicedForClient.get(idClient);
			if (facturatFE != null) {
				facturat = facturatFE.getTotalFacturat();
			}
			Vector<FacturatKey> validKeys = new Vector<FacturatKey>();
			for (Iterator it = totalCollectedForClient.keySet().iterator(); it.hasNext();) {
				FacturatKey key = (FacturatKey) it.next();
				if (key.getIdClient() == idClient.intValue()) {
					validKeys.add(key);
				}
			}
			for (Iterator it = validKeys.iterator(); it.hasNext();) {
				FacturatKey key = (FacturatKey) it.next();
				FacturatEntry colectatEntry = totalCollectedForClient.get(key);
				double colectatValue = colectatEntry.getTotalFacturat();
				// Unlike the category version, amounts are summed as stored, with VAT still
				// included.
				colectat += colectatValue;
			}
			// Can be negative when a client paid more than was invoiced; the balance is stored in
			// the invoiced-total field.
			double val = facturat - colectat;
			FacturatEntry fe = new FacturatEntry();
			fe.setIdClient(idClient.intValue());
			fe.setTotalFacturat(val);
			result.put(idClient, fe);
		}
		return result;
	}


	public Vector getInvoicedCollected(Hashtable criteria) {
		String tip = (String)criteria.get("Colectat");
		// Any value other than "in luna respectiva" selects the per-invoice-month variant; a
		// missing "Colectat" entry throws a NullPointerException.
		if(tip.equalsIgnoreCase("in luna respectiva")){
			return getInvoicedCollectedInLunaRespectiva(criteria);
		}
		else{
			return getInvoicedCollectedAferentLuniiRespective(criteria);
		}
	}


	/**
	 * Cand datele nu se colecteaza in luna in care sunt facturate
	 */
	private Vector getInvoicedCollectedAferentLuniiRespective(Hashtable criteria) {
		Vector result = new Vector();
		String an = (String) criteria.get("An");
		// A value of 0 or below keeps every client; a positive id limits both totals to that
		// client.
		int idClientForced = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
		Timestamp[][] months = DateUtils.getMonthsInYear(an);
		// One result entry per month of the year, in the order DateUtils returns them; the index i
		// also labels the period.
		for (int i = 0; i < months.length; i++) {
			// invoiced
			Hashtable<Integer, FacturatEntry> totalInvoiced = FacturiLogic.getInstance().getTotalFacturat(months[i][0], months[i][1], -1);
			// collected
			Hashtable<Integer, FacturatEntry> totalCollected = getTotalIncasariAferentePerioada(months[i][0], months[i][1], -1);
			// put together the collected and invoiced amounts
			String period = DateUtils.getHumanDate(i, Integer.parseInt(an));
			double totalInvoicedD = 0;
			for (Iterator j = totalInvoiced.keySet().iterator(); j.hasNext();) {
				Integer idClient = (Integer) j.next();
				if (idClientForced > 0) {
					if (idClient.intValue() != idClientForced) {
						continue;
					}
				}
				double d = totalInvoiced.get(idClient).getTotalFacturat();
				totalInvoicedD = totalInvoicedD + d;
			}
			double totalCollectedD = 0;
			for (Iterator j = totalCollected.keySet().iterator(); j.hasNext();) {
				Integer idClient = (Integer) j.next();
				if (idClientForced > 0) {
					if (idClient.intValue() != idClientForced) {
						continue;
					}
				}
				double d = totalCollected.get(idClient).getTotalFacturat();
				totalCollectedD = totalCollectedD + d;
			}
			ro.ixsanix.contabilitate.gui.InvoicedCollectedEntry e = new ro.ixsanix.contabilitate.gui.InvoicedCollectedEntry(totalInvoicedD,
						totalCollectedD, period);
			result.add(e);
		}
		return result;
	}


	private Vector getInvoicedCollectedInLunaRespectiva(Hashtable criteria) {
		Vector result = new Vector();
		String an = (String) criteria.get("An");
		int idClientForced = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
		Timestamp[][] months = DateUtils.getMonthsInYear(an);
		for (int i = 0; i < months.length; i++) {
			// invoiced
			Hashtable<Integer, FacturatEntry> totalInvoiced = FacturiLogic.getInstance().getTotalFacturat(months[i][0], months[i][1], -1);
			// collected
			Hashtable<Integer, FacturatEntry> totalCollected = getTotalIncasariInPerioada(months[i][0], months[i][1], -1);
			// put together the collected and invoiced amounts
			double totalInvoicedD = 0;
			for (Iterator j = totalInvoiced.keySet().iterator(); j.hasNext();) {
				Integer idClient = (Integer) j.next();
				if (idClientForced > 0) {
					if (idClient.intValue() != idClientForced) {
						continue;
					}
				}
				double d = totalInvoiced.get(idClient).getTotalFacturat();
				totalInvoicedD = totalInvoicedD + d;
			}
			double totalCollectedD = 0;
			for (Iterator j = totalCollected.keySet().iterator(); j.hasNext();) {
				Integer idClient = (Integer) j.next();
				if (idClientForced > 0) {
					if (idClient.intValue() != idClientForced) {
						continue;
					}
				}
				double d = totalCollected.get(idClient).getTotalFacturat();
				totalCollectedD = totalCollectedD + d;
			}
			String period = DateUtils.getHumanDate(i, Integer.parseInt(an));
			ro.ixsanix.contabilitate.gui.InvoicedCollectedEntry e = new ro.ixsanix.contabilitate.gui.InvoicedCollectedEntry(totalInvoicedD,
					totalCollectedD, period);
			result.add(e);
		}
		return result;
	}


	/**
	 * aferente perioadei
	 */
	private Hashtable<Integer, FacturatEntry> getTotalIncasariAferentePerioada(Timestamp start, Timestamp stop, int idClient) {
		try {
			Hashtable<Integer, FacturatEntry> result = new Hashtable<Integer, FacturatEntry>();
			// The DAO groups by key, which can split one client over several entries; they are
			// merged here into one total per client.
			Hashtable<FacturatKey, FacturatEntry> entries = getRegCasaDao().getTotalIncasariAferentePerioada(start, stop, DateUtils.getEndOfDays(), idClient);
			for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
				FacturatEntry entry = (FacturatEntry) iterator.next();
				int idClientNow = entry.getIdClient();
				// add to result
				FacturatEntry resultEntry = result.get(new Integer(idClientNow));
				if (resultEntry == null) {
					resultEntry = new FacturatEntry();
					result.put(new Integer(idClientNow), resultEntry);
				}
				resultEntry.setTotalFacturat(resultEntry.getTotalFacturat() + entry.getTotalFacturat());
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			// Commit and release run on every path, success or failure, so the pooled connection
			// is always handed back.
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		// Reached only after an SQLException; callers get an empty table, the same as a period
		// with no receipts.
		return new Hashtable<Integer, FacturatEntry>();
	}


	/**
	 * in perioada 
	 */
	private Hashtable<Integer, FacturatEntry> getTotalIncasariInPerioada(Timestamp start, Timestamp stop, int idClient) {
		// Same commit and release pattern as the method above; an error yields an empty table.
		try {
			return getRegCasaDao().getTotalIncasariInPerioada(start, stop, idClient);
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Hashtable<Integer, FacturatEntry>();
	}


	public Vector getIncasariInPerioada(Hashtable criteria, int what) {
		Date s1 = (Date) criteria.get(Constants.START_KEY);
		Date s2 = (Date) criteria.get(Constants.STOP_KEY);
		Timestamp t1 = new Timestamp(s1.getTime());
		Timestamp t2 = new Timestamp(s2.getTime());
		int idClient = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
		// execute
		try {
			// The what argument is passed through unchanged to the DAO.
			Vector result = getRegCasaDao().getIncasariInPerioada(t1, t2, idClient, what);
			for (int i = 0; i < result.size(); i++) {
				IncasariClientiEntry incasariClientiEntry = (IncasariClientiEntry) result.elementAt(i);
				// The NoCommit lookup runs before the commit in finally, inside the same unit of
				// work.
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(incasariClientiEntry.getIdClient());
				incasariClientiEntry.setClient(c.toString());
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}


	public Vector getPlatiInPerioada(Hashtable criteria, int what) {
		Date s1 = (Date) criteria.get(Constants.START_KEY);
		Date s2 = (Date) criteria.get(Constants.STOP_KEY);
		Timestamp t1 = new Timestamp(s1.getTime());
		Timestamp t2 = new Timestamp(s2.getTime());
		int idClient = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
		// execute
		try {
			Vector result = getRegCasaDao().getPlatiInPerioada(t1, t2, idClient, what);
			for (int i = 0; i < result.size(); i++) {
				IncasariClientiEntry incasariClientiEntry = (IncasariClientiEntry) result.elementAt(i);
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(incasariClientiEntry.getIdClient());
				incasariClientiEntry.setClient(c.toString());
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}


	public Vector<Client> getFurnizori(int status) {
		// Partners from group 1, sorted case-insensitively by their display text.
		Vector fur = ClientLogic.getInstance().getPartnersInGroup(1, status);
		Collections.sort(fur, new Comparator() {

			public int compare(Object o1, Object o2) {
				Client c1 = (Client) o1;
				Client c2 = (Client) o2;
				return c1.toString().compareToIgnoreCase(c2.toString());
			}
		});
		return fur;
	}


	public Vector getClienti(int status) {
		Vector fur = ClientLogic.getInstance().getPartnersInGroup(2, status);
		Collections.sort(fur, new Comparator() {

			public int compare(Object o1, Object o2) {
				Client c1 = (Client) o1;
				Client c2 = (Client) o2;
				return c1.toString().compareToIgnoreCase(c2.toString());
			}
		});
		return fur;
	}


	public Vector getClientiNeRedadiati(int status) {
		Vector<Client> allClients = ClientLogic.getInstance().getPartnersInGroup(2, status);
		// The removed partners group is looked up by name, and entries are matched with
		// Client.equals.
		Vector<Client> radiati = ClientLogic.getInstance().getPartnersInGroup("pers_juridice_groups_radiate", status);
		Vector<Client> neradiati = new Vector<Client>();
		// Keeps the order of allClients until the sort below; a client listed twice in allClients
		// stays twice.
		for(Iterator i = allClients.iterator(); i.hasNext();){
			Client client = (Client)i.next();
			if (radiati.contains(client)){
				continue;
			}
			neradiati.add(client);
		}
		Collections.sort(neradiati, new Comparator() {

			public int compare(Object o1, Object o2) {
				Client c1 = (Client) o1;
				Client c2 = (Client) o2;
				return c1.toString().compareToIgnoreCase(c2.toString());
			}
		});
		return neradiati;
	}


	public Vector getFurnizoriActiviInPerioada(Timestamp start, Timestamp stop) {
		// Every supplier in group 1 is checked one by one, so this makes two queries per supplier.
		Vector<Client> allFurnizori = ClientLogic.getInstance().getPartnersInGroup(1, -1);
		try {
			Vector result = new Vector();
			for (Iterator iter = allFurnizori.iterator(); iter.hasNext();) {
				Client furnizor = (Client) iter.next();
				boolean activ = isFurnizorulActivInPerioadaNoCommit(start, stop, furnizor.getId());
				if (activ) {
					ClientPersJuridica clientPersJuridica = (ClientPersJuridica) furnizor;
					result.add(clientPersJuridica);
				}
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}


	public Vector getClientiActiviInPerioada(Timestamp start, Timestamp stop) {
		Vector allClients = ClientLogic.getInstance().getPartnersInGroup(2, -1);
		try {
			Vector result = new Vector();
			for (int i = 0; i < allClients.size(); i++) {
				Client c = (Client) allClients.elementAt(i);
				// Only legal-entity clients are checked; any other Client type is left out of the
				// result.
				if (c instanceof ClientPersJuridica) {
					ClientPersJuridica clientPersJuridica = (ClientPersJuridica) c;
					boolean activ = isClientulActivInPerioadaNoCommit(start, stop, clientPersJuridica.getId());
					if (activ) {
						result.add(clientPersJuridica);
					}
				}
			}
			return result;
		}
		catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}


	/**
	 * Active if the supplier has invoices or cash-register payments in the period. Both queries
	 * always run, and the caller commits.
	 */
	public boolean isFurnizorulActivInPerioadaNoCommit(Timestamp start, Timestamp stop, int idFurnizor)
			throws SQLException {
		boolean activCuNiruri = getCommonsDao().areFurnizorulFacturiInPerioada(start, stop, idFurnizor);
		boolean activCuRegCasa = getRegCasaDao().areFurnizorulPlatiInPerioada(start, stop, idFurnizor);
		return activCuNiruri || activCuRegCasa;
	}


	/**
	 * Same rule for clients, using invoices issued and cash-register payments.
	 */
	public boolean isClientulActivInPerioadaNoCommit(Timestamp start, Timestamp stop, int idClient)
			throws SQLException {
		boolean activCuNiruri = getCommonsDao().areClientulFacturiEmiseInPerioada(start, stop, idClient);
		boolean activCuRegCasa = getRegCasaDao().areClientulPlatiInPerioada(start, stop, idClient);
		return activCuNiruri || activCuRegCasa;
	}

	
	/**
	 * Runs inside the caller's transaction; the caller must commit and release. Returns false,
	 * with nothing recorded, when no register matches the payment type and location.
	 */
	public boolean adaugaIncasareBonFiscalNoCommit(Plata plata, int idLocatie, int nrNota, Date data, String explicatii) throws SQLException{
		TipRegistru tr = getRegCasaDao().getTipRegistruForTipPlataAndLocatie(plata.getIdTipPlata(), idLocatie, 1);
		if (tr != null){
			// The document text is "BF " followed by the receipt number; the receipt pays no
			// invoices, so an empty list is passed.
			addIncasare(	plata.getSuma(), 
							"BF " + nrNota, 
							"",
							explicatii,
							tr.getId(),
							data, 
							new Vector<PlatiEntry>(),
							true,
							-1);
			return true;
		}
		else{
			return false;
		}
	}


	/**
	 * Same as the receipt variant, but the document label, annex and paid invoices come from the
	 * caller.
	 */
	public boolean adaugaIncasareNoCommit(Plata plata, int idLocatie, String tipDocument, String nrDocument, Date data, String anexa, String explicatii, Vector<PlatiEntry> facturiEmisePlatite) throws SQLException{
		TipRegistru tr = getRegCasaDao().getTipRegistruForTipPlataAndLocatie(plata.getIdTipPlata(), idLocatie, 1);
		if (tr != null){
			addIncasare(	plata.getSuma(), 
							tipDocument+ " " + nrDocument, 
							anexa,
							explicatii,
							tr.getId(),
							data, 
							facturiEmisePlatite,
							true,
							-1);
			return true;
		}
		else{
			return false;
		}
	}

	
	/**
	 * Returns null if the query fails; the connection is committed and released either way.
	 */
	public TipCheltuiala getTipCheltuialaById(int id){
		try {
			return getCommonsDao().getTipCheltuialaById(id);
		}
		catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		}
		finally{
			try {
				pool.commit();
			}
			catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	
	/**
	 * The commit in finally ends the read before the connection is released, and it runs on error
	 * too. In that case the method returns an empty Vector.
	 */
	public Vector getAllTipCheltuiala() {
		Vector result = new Vector();
		try {
			result = getCommonsDao().getAllTipCheltuiala();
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
	 * Any exception is logged and rolled back, and the caller is not told that the insert failed.
	 */
	public void addTipCheltuiala(String cont, String nume) {
		try {
			getCommonsDao().addTipCheltuiala(cont, nume);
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


	public Vector getAllTipVenit() {
		Vector result = new Vector();
		try {
			result = getCommonsDao().getAllTipVenit();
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


	public void addTipVenit(String cont, String nume) {
		try {
			getCommonsDao().addTipVenit(cont, nume);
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
	 * Creates the stock or updates the existing one found by name, then creates or updates its
	 * finished product. Every call is a NoCommit variant, so the single commit at the end applies
	 * all steps together, and an SQLException rolls them all back. Other exceptions are not caught
	 * here.
	 */
	public int importNirProductFromExcel(String um, String magazia, String numeProdus, double pretVanzare, String codBare, String categoria, int idUnit, int currentLine, int idSectie, Sectie first, Tva tva) {
		int idStock = -1;
		try {
			Stock s = stockLogic.getStockByNameNoCommit(numeProdus);
			
			if (s == null) {
				idStock = stockLogic.addStockNoCommit(numeProdus, idUnit, 0, 0 , pretVanzare, true);
			} else {
				idStock = s.getId();
				stockLogic.updateStockNoCommit(idStock, numeProdus, idUnit, s.getWarningLevel(), s.getCriticalLevel(), true);
			}
			boolean isProdusFinit = stockLogic.isProdusFinitNoCommit(idStock);
			// A stock created just above always takes the else branch. An existing stock that is
			// not yet a finished product also takes it, so it gets a product when a price is
			// given.
			if (s != null && isProdusFinit) {
				Product p = stockLogic.getProductForStockNoCommit(idStock);
				stockLogic.updatePriceForStockNoCommit(idStock, pretVanzare);
				NomeclaturaLogic.getInstance().updateProductNoCommit(p, pretVanzare, new Vector());
			} else {
			
				// With a sale price of 0 or less, only the stock is created or updated and no
				// finished product is made.
				if (pretVanzare > 0) {
					int idCategorie = -1;
					Categorie sc = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(categoria);
					if (sc == null) {
						// A missing category is created under idSectie with a white colour, the id
						// of first as text, and the given Tva.
						Categorie cat = NomeclaturaLogic.getInstance().newCategoryNoCommit(idSectie, categoria, Color.WHITE.getRGB(), first.getId() + "", tva.getId(), false, 0);
						idCategorie = cat.getId();
					} else {
						idCategorie = sc.getId();
					}
					
					
					// The next product code is read inside the same transaction that inserts the
					// product.
					int cod = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
					Vector<String> barcodes = new Vector<String>();
					barcodes.add(codBare);
					stockLogic.addProdusFinitNoCommit(numeProdus, idStock, idCategorie, cod, false, true, null, codBare, barcodes);
				}
			}
			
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
		return idStock;
	}


	/**
	 * Builds one row per legal-person partner. Unpaid issued invoices count as the client side and
	 * unpaid received invoices as the supplier side. For example, issued 1000 and received 400
	 * give an invoice balance of 600; to collect 300 and to pay 100 give a payment balance of 200.
	 * A partner with no invoices gets a row of zeros.
	 */
	public Vector getSituatieParteneri(Hashtable criteria, int whatToPrint) {
		Vector result = new Vector();
		Vector persJuridice = ClientLogic.getInstance().getPersJuridiceViewEntry(criteria);
		for(int i = 0; i < persJuridice.size(); i++) {
			PersJuridicaViewEntry persJuridicaViewEntry = (PersJuridicaViewEntry) persJuridice.elementAt(i);
			double totalFacturiEmise = 0;
			double deIncasat = 0;
			int idPartener = persJuridicaViewEntry.getClientObject().getId();
			Vector facturiNeplatiteClienti = FacturiLogic.getInstance().getFacturiNeplatite(idPartener, whatToPrint);
			for(int j = 0; j< facturiNeplatiteClienti.size(); j++) {
				FacturiNeplatiteEntry facturiNeplatiteEntry = (FacturiNeplatiteEntry)facturiNeplatiteClienti.elementAt(j);
				totalFacturiEmise += facturiNeplatiteEntry.getTotal();
				deIncasat += facturiNeplatiteEntry.getDePlata();
			}
			double totalFacturiPrimite = 0;
			double dePlata = 0;
			Vector facturiNeplatiteFurnizori = ContaLogic.getInstance().getFacturiNeplatite(idPartener, whatToPrint);
			for(int j = 0; j < facturiNeplatiteFurnizori.size(); j++) {
				FacturiNeplatiteEntry facturiNeplatiteEntry = (FacturiNeplatiteEntry)facturiNeplatiteFurnizori.elementAt(j);
				totalFacturiPrimite += facturiNeplatiteEntry.getTotal();
				dePlata += facturiNeplatiteEntry.getDePlata();
			}
			SituatieParteneriEntry se = new SituatieParteneriEntry();
			se.setFacturiEmise(totalFacturiEmise);
			se.setDeincasat(deIncasat);
			se.setPartener(persJuridicaViewEntry.getClientObject().toString());
			se.setFacturiPrimite(totalFacturiPrimite);
			se.setDeplata(dePlata);
			se.setBalantaFacturi(totalFacturiEmise - totalFacturiPrimite);
			se.setBalantaPlati(deIncasat - dePlata);
			result.add(se);
		}
		return result;
	}


	/**
	 * Returns false when the query fails, the same answer as for a free number.
	 */
	public boolean isNrNirTaken(int nr, int idSocietateaNoastra) {
		try {
			return getNiruriDao().isNrNirTaken(nr, idSocietateaNoastra);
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


	/**
	 * Returns -1 when the query fails.
	 */
	public int getLastNirNr(int idSocietateaNoastra) {
		try {
			return getNiruriDao().getLastNrNir(idSocietateaNoastra);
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


	/**
	 * With no delegate set, every stock counts as present in every deposit.
	 */
	@Override
	public boolean isStockInDeposit(int idStock, int idMagazie) {
		if(checkStockInterface != null ) {
			return checkStockInterface.isStockInDeposit(idStock, idMagazie);
		}
		return true;
	}


	public void setCheckStockInterface(CheckStockInDepositInterface checkStockInterface) {
		this.checkStockInterface = checkStockInterface;
	}


	/**
	 * Needs Date values under START_KEY and STOP_KEY, otherwise the casts or getTime fail. Each
	 * invoice gets one detail line per deposit. Magazii are fetched again for every invoice.
	 */
	public Vector getProfitabilitateFacturi(Hashtable criteria, int what) {
		Vector result = new Vector();
		try {
			Date startDate = (Date)criteria.get(Constants.START_KEY);
			Date stopDate = (Date)criteria.get(Constants.STOP_KEY);
			Timestamp start = new Timestamp(startDate.getTime());
			Timestamp stop = new Timestamp(stopDate.getTime());
			// This writes into the caller's criteria table, and the value stays there after the
			// call returns.
			criteria.put(Constants.STATUS_FACTURA_KEY, -1);
			Vector<FacturiEmiseView> facturiEmise = FacturiLogic.getInstance().getFacturiEmise(criteria, what);
			
			for(int i = 0; i < facturiEmise.size(); i++) {
				FacturiEmiseView fev = facturiEmise.elementAt(i);
				ProfitReportPanelEntry pe = new ProfitReportPanelEntry();
				pe.setClient(fev.getClient());
				pe.setData(Formatters.DATE_FORMAT_RO.format(fev.getData()));
				pe.setNrFactura(fev.getSerieNumar());
				double tva = fev.getTva();
				pe.setVzTva(fev.getTotal() + tva);
				pe.setVzFrTva(fev.getTotal());
				Vector detaliiMagazii = new Vector();
				Vector magazii = StockLogic.getInstance().getMagazii();
				// one detail line per deposit: sales value of the invoice vs. consumption on that day
				for(int j = 0; j < magazii.size(); j++) {
					Magazie m = (Magazie)magazii.elementAt(j);
					ProfitFacturiReportEntryDetalii ped = new ProfitFacturiReportEntryDetalii();
					double vz = 0;
					vz = getCommonsDao().getValoareVzCuTvaForFactura(fev.getIdFactura(), m.getId());
					vz = vz / (1+tva);
					ped.setValVz(vz);
					double consum = 0;
					consum = getCommonsDao().getValoareConsumLaData(m.getId(), fev.getData());
					ped.setValIesire(consum);
					ped.compute();
					detaliiMagazii.add(ped);
				}
				pe.setDetaliiMagazii(detaliiMagazii);
				result.add(pe);
			}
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


	/**
	 * Only lines with a purchase price of exactly 0 are filled in, from the price the DAO finds
	 * for that ingredient relative to data. A result of 0 or less leaves the line untouched.
	 * Entries are changed in place and nothing is written to the database.
	 */
	public void updatePreturiAchizitieDinViitor(Vector<NirEntryFull> dataForNir, Timestamp data) {
		try {
			for(NirEntryFull nirEntryFull: dataForNir) {
				if(nirEntryFull.getPpuc() == 0) {
					double pret = getCommonsDao().getPretAchizitieInViitorForStock(nirEntryFull.getIngredientId(), data);
					if(pret > 0) {
						nirEntryFull.setPpuc(pret);
						nirEntryFull.compute();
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
	}


	public boolean isPlatitorTva(int idPartner) {
		return ClientLogic.getInstance().isPartnerInGroup(idPartner, "pers_juridice_groups_platitor_tva");
	}


	/**
	 * The supplier must be a ClientPersJuridica, or the cast throws. Each NIR line becomes one
	 * produs entry of five values, written as plain double-to-text strings. Returns false only
	 * when the file write fails.
	 */
	public boolean exportFacturaToJSON(FacturiEntry fe, String file) {
		System.out.println(file);
		Factura f = getFacturaById(fe.getIdFactura());
		Nir n = getNirByFacturaId(f.getId());
		Vector<NirEntryFull> dataForNir = getDataForNir(n.getId());
		Client client = ClientLogic.getInstance().getClientById(f.getIdFurnizor());
		ClientPersJuridica furnizor = (ClientPersJuridica)client;
		System.out.println(furnizor.getCui());
		System.out.println("Serie factura: " + f.getSerieFactura());
		
		Gson gson = new Gson();

		VariabileIntrareNir variabileIntrareNir = new VariabileIntrareNir();
		
		List<InformationBean> header = new Vector<InformationBean>();
		
		header.add(new InformationBean("cui", furnizor.getCui()));
		header.add(new InformationBean("document", f.getSerieFactura()));
		
		List<DateIntrare> dateIntrare = new Vector<DateIntrare>();
		
		for(NirEntryFull nirEntryFull : dataForNir) {
			DateIntrare data1 = new DateIntrare();
			
			List<InformationBean> element = new Vector<InformationBean>();
			element.add(new InformationBean("valoareTotalaFaraTva", (nirEntryFull.getValoareCumparare() + "")));
			element.add(new InformationBean("valoareTvaAchizitie", (nirEntryFull.getTvaFurnizorTotal() + "")));
			element.add(new InformationBean("pretVanzareCuTva", (nirEntryFull.getValoareaLaPretAmanuntCuTva() + "")));
			element.add(new InformationBean("valoareAdaosComercial", (nirEntryFull.getTotalAdaos() + "")));
			element.add(new InformationBean("valoareTvaVanzare", (nirEntryFull.getTvaTotalAmanunt() + "")));
			
			data1.setProdus(element);
			
			dateIntrare.add(data1);
		}
		
		variabileIntrareNir.setHeader(header);
		variabileIntrareNir.setDateIntrare(dateIntrare);
		
		String fileContent = gson.toJson(variabileIntrareNir);
		try {
			FileUtils.writeTextToFile(file, fileContent.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
			return false;
		}
		
		return true;
	}


	/**
	 * Files go under export/dever/NIR/<dataStart> - <dataStop>, relative to the working directory,
	 * and are named NIR_<nr>_<serie>_<cui>.json. The first failed write returns false, and files
	 * already written stay on disk.
	 */
	public boolean exportFacturaNirToJSON(Vector<FacturiEntry> data,
			String dataStart, String dataStop) {
		System.out.println(dataStart + " " + dataStop);
		
		String directories = "export/dever/NIR";
		File dir = new File(directories + File.separator + dataStart + " - " + dataStop);
		dir.mkdirs();
		
		for(FacturiEntry fe: data) {
			Factura f = getFacturaById(fe.getIdFactura());
			Nir n = getNirByFacturaId(f.getId());
			Vector<NirEntryFull> dataForNir = getDataForNir(n.getId());
			Client client = ClientLogic.getInstance().getClientById(f.getIdFurnizor());
			ClientPersJuridica furnizor = (ClientPersJuridica)client;
			System.out.println(furnizor.getCui());
			System.out.println("Serie factura: " + f.getSerieFactura());
			
			Gson gson = new Gson();

			VariabileIntrareNir variabileIntrareNir = new VariabileIntrareNir();
			
			List<InformationBean> header = new Vector<InformationBean>();
			
			header.add(new InformationBean("cui", furnizor.getCui()));
			header.add(new InformationBean("document", f.getSerieFactura()));
			header.add(new InformationBean("dataDocument", f.getDateadd().toString()));
			
			header.add(new InformationBean("tipDocument", "nir"));
			
			List<DateIntrare> dateIntrare = new Vector<DateIntrare>();
			
			for(NirEntryFull nirEntryFull : dataForNir) {
				DateIntrare data1 = new DateIntrare();
				
				List<InformationBean> element = new Vector<InformationBean>();
				element.add(new InformationBean("valoareTotalaFaraTva", (nirEntryFull.getValoareCumparare() + "")));
				element.add(new InformationBean("valoareTvaAchizitie", (nirEntryFull.getTvaFurnizorTotal() + "")));
				element.add(new InformationBean("pretVanzareCuTva", (nirEntryFull.getValoareaLaPretAmanuntCuTva() + "")));
				element.add(new InformationBean("valoareAdaosComercial", (nirEntryFull.getTotalAdaos() + "")));
				element.add(new InformationBean("valoareTvaVanzare", (nirEntryFull.getTvaTotalAmanunt() + "")));
				
				data1.setProdus(element);
				
				dateIntrare.add(data1);
			}
			
			variabileIntrareNir.setHeader(header);
			variabileIntrareNir.setDateIntrare(dateIntrare);
			
			String fileContent = gson.toJson(variabileIntrareNir);
			
			String filename = dir + File.separator +  "NIR_" + n.getNumarNir() + "_" +  f.getSerieFactura() + "_" + furnizor.getCui() + ".json";
			
			try {
				FileUtils.writeTextToFile(filename, fileContent.toString());
			} catch (IOException e) {
				Logger.logException(this, e);
				return false;
			}
		}
		
		return true;
	}


	/**
	 * The folder name comes from the dates formatted as dd-MM-yyyy HH:mm. File names include the
	 * client name, so two invoices with the same series, client and CUI write to the same file.
	 * The first failed write returns false.
	 */
	public boolean exportFacturiEmiseToJSON(Vector<FacturiEmiseView> facturi, Date start, Date stop) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String startString = formatter.format(start);
		String stopString = formatter.format(stop);
		
		String directories = "export/dever/EMISE";
		File dir = new File(directories + File.separator + startString + " - " + stopString);
		dir.mkdirs();
		
		for(FacturiEmiseView few : facturi) {
			VariabileIntrareNir variabileIntrare = new VariabileIntrareNir();
			
			List<InformationBean> header = new Vector<InformationBean>();
			
			header.add(new InformationBean("cui", few.getCui()));
			header.add(new InformationBean("client", few.getClient()));
			header.add(new InformationBean("document", few.getSerieNumar()));
			header.add(new InformationBean("dataDocument", few.getData().toString()));
			header.add(new InformationBean("tipDocument", "emisa"));
			
			List<DateIntrare> dateIntrare = new Vector<DateIntrare>();
			
			Vector<FacturaItemView> facturiItems = FacturiLogic.getInstance().getFacturiItems(few.getIdFactura());
			
			for(FacturaItemView item : facturiItems) {	
				
				DateIntrare intrari = new DateIntrare();
				
				List<InformationBean> element = new Vector<InformationBean>();
				element.add(new InformationBean("pretVanzareFaraTva", item.getPpuFaraTva() + ""));
				element.add(new InformationBean("cantitate", item.getCantitate() + ""));
				element.add(new InformationBean("valoareTotalaFaraTva", item.getValoare() + ""));
				element.add(new InformationBean("valoareTva", item.getValoareTva() + ""));
				element.add(new InformationBean("valoareCuTva", item.getValoareCuTva() + ""));
				element.add(new InformationBean("cotaTva", item.getCotaTva() + ""));
				
				intrari.setProdus(element);
				
				dateIntrare.add(intrari);
			}
			
			variabileIntrare.setHeader(header);
			variabileIntrare.setDateIntrare(dateIntrare);
			
			Gson gson = new Gson();
			
			String fileContent = gson.toJson(variabileIntrare);
			
			String filename = dir + File.separator +  "EMISA_" + few.getSerieNumar() + "_" +  few.getClient() + "_" + few.getCui() + ".json";
			
			try {
				FileUtils.writeTextToFile(filename, fileContent.toString());
			} catch (IOException e) {
				Logger.logException(this, e);
				return false;
			}
		}
		
		return true;
	}

	
	/**
	 * Does not commit or release the connection, and lets SQLException through; the caller owns
	 * the transaction.
	 */
	public Map<Integer, Double> getTvaForIntrariNoCommit(Date start, Date stop) throws SQLException {
		return getCommonsDao().getIntrariForIngredient(-1, new Timestamp(start.getTime()), new Timestamp(stop.getTime()));
	}
}
