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

/**
 * Singleton that writes and reads facturi and NIRs through the shared ConnectionPool. Methods
 * named NoCommit leave the transaction open, so the caller must commit or roll back and then
 * release the connection. The public wrappers commit, or roll back, and always release in finally.
 */
public class ContaLogic implements CheckStockInDepositInterface {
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
        int id = pool.requestConnection().getIndentityLocal();
        return id;
    }


    private void updateNirNoCommit(Nir toUpdate) throws SQLException {
        getNiruriDao().update(toUpdate.getId(), toUpdate.getNumarNir(), toUpdate.getStatus(), toUpdate.getTotal(), toUpdate.getTotalTva(), toUpdate.getTotalGeneral());
    }


    public Nir getNirByIdNoCommit(int id) throws SQLException {
        Nir result = getNiruriDao().getById(id);
        return result;
    }

    public Nir getNirByNrNirNoCommit(int nr) throws SQLException {
        Nir result = getNiruriDao().getByNrNir(nr);
        return result;
    }

    /**
     * Returns null when the lookup throws, the same as when no row is found.
     */
    public Nir getNirById(int id) {

        try {
            Nir result = getNirByIdNoCommit(id);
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
        return null;
    }

    private int addFacturaNoCommit(int idFurnizor, String seria, Timestamp dateadd, String auto, boolean transferBased, int idTipCheltuiala, boolean fiscal, int idSocietateaNoastra, int tipFactura, Timestamp scadenta) throws SQLException {
        getFacturiDao().add(idFurnizor, seria, dateadd, auto, transferBased, idTipCheltuiala, idSocietateaNoastra, tipFactura, scadenta);
        int result = pool.requestConnection().getIndentityLocal();
        return result;
    }

    private int addFacturaEntryNoCommit(int idFactura, int idUnit, String unit, int idProduct, String product, double cantitate, double ppuc, int idTva, int idLot) throws SQLException {
        FacturaEntry fe = new FacturaEntry(-1, idFactura, idUnit, unit, idProduct, product, cantitate, ppuc, idTva, idLot);
        getFacturaEntriesDao().add(fe);
        int id = pool.requestConnection().getIndentityLocal();
        return id;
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
        int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(RestLogic.RegistreInterne.NIR.key + suffix, RestLogic.RegistreInterne.NIR.nume + suffix, increment, forcedNumber);
        return nrDoc;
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
            boolean result = documentInterface.canAddDocument(time);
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

}
