package ro.ixsanix.contabilitate;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jxl.write.WriteException;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.PersJuridicaViewEntry;
import ro.ixsanix.contabilitate.db.CommonsDao;
import ro.ixsanix.contabilitate.db.FacturaEntriesDao;
import ro.ixsanix.contabilitate.db.FacturiDao;
import ro.ixsanix.contabilitate.db.NirEntriesDao;
import ro.ixsanix.contabilitate.db.NiruriDao;
import ro.ixsanix.contabilitate.db.RegCasaDao;
import ro.ixsanix.contabilitate.export.NotaContabila;
import ro.ixsanix.contabilitate.export.platforma.ExportNirPlatforma;
import ro.ixsanix.contabilitate.gui.AgedDebtorsEntry;
import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.ixsanix.contabilitate.gui.IntrariFurnizoriEntry;
import ro.ixsanix.contabilitate.gui.InvoicedCollectedEntry;
import ro.ixsanix.contabilitate.gui.InvoicedCollectedEntryCategorii;
import ro.ixsanix.contabilitate.gui.ResumeEntry;
import ro.ixsanix.contabilitate.gui.SituatieParteneriEntry;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.IncasareDetaliataEntry;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.FacturiDataProvider;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.simplestocks.SimpleStockDiff;
import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ReceptieFromStockInterface;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.UnitsProvider;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class ContaLogic extends EventGenerator implements CheckStockInDepositInterface {

    private static ContaLogic instance = null;
    private Config config;
    private StockLogic stockLogic;

    private ConnectionPool connectionPool = ConnectionPool.getInstance();
    private UnitsProvider unitsProvider;
    private LanguageProvider languageProvider;
    private DocumentInterface documentInterface;

    private FacturiDataProvider inter;
    private CheckStockInDepositInterface stockInDepositChecker;

    public FacturiDataProvider getInter() {
        return inter;
    }

    public void setInter(FacturiDataProvider inter) {
        this.inter = inter;
    }

    public DocumentInterface getDocumentInterface() {
        return documentInterface;
    }

    public void setDocumentInterface(DocumentInterface documentInterface) {
        this.documentInterface = documentInterface;
    }

    private ContaLogic() {
        config = Config.getInstance();
        stockLogic = StockLogic.getInstance();
        if (LicenseManager.getInstance().isFunctionLicensed("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE")) {
            this.stockInDepositChecker = new CheckStockInDepositInterface() {
                public boolean isStockInDeposit(int idStock, int idMagazie) {
                    Vector stocks = stockLogic.getStocksViewsForMagazie(idMagazie, idStock, -1, -1, false, -1, -1);
                    if (stocks.size() == 0) {
                        return false;
                    }
                    return true;
                }
            };
        }
    }

    private synchronized RegCasaDao getRegCasaDao() {
        ConnectionWrapper wrapper = connectionPool.requestConnection();
        RegCasaDao dao = null;
        while (dao == null) {
            dao = (RegCasaDao) connectionPool.getDao(RegCasaDao.class, wrapper);
            if (dao == null) {
                connectionPool.buildDao(RegCasaDao.class.getName(), wrapper);
            }
        }
        return dao;
    }

    private synchronized CommonsDao getCommonsDao() {
        ConnectionWrapper wrapper = connectionPool.requestConnection();
        CommonsDao dao = null;
        while (dao == null) {
            dao = (CommonsDao) connectionPool.getDao(CommonsDao.class, wrapper);
            if (dao == null) {
                connectionPool.buildDao(CommonsDao.class.getName(), wrapper);
            }
        }
        return dao;
    }

    private synchronized FacturaEntriesDao getFacturaEntriesDao() {
        ConnectionWrapper wrapper = connectionPool.requestConnection();
        FacturaEntriesDao dao = null;
        while (dao == null) {
            dao = (FacturaEntriesDao) connectionPool.getDao(FacturaEntriesDao.class, wrapper);
            if (dao == null) {
                connectionPool.buildDao(FacturaEntriesDao.class.getName(), wrapper);
            }
        }
        return dao;
    }

    private synchronized FacturiDao getFacturiDao() {
        ConnectionWrapper wrapper = connectionPool.requestConnection();
        FacturiDao dao = null;
        while (dao == null) {
            dao = (FacturiDao) connectionPool.getDao(FacturiDao.class, wrapper);
            if (dao == null) {
                connectionPool.buildDao(FacturiDao.class.getName(), wrapper);
            }
        }
        return dao;
    }

    private synchronized NiruriDao getNiruriDao() {
        ConnectionWrapper wrapper = connectionPool.requestConnection();
        NiruriDao dao = null;
        while (dao == null) {
            dao = (NiruriDao) connectionPool.getDao(NiruriDao.class, wrapper);
            if (dao == null) {
                connectionPool.buildDao(NiruriDao.class.getName(), wrapper);
            }
        }
        return dao;
    }

    private synchronized NirEntriesDao getNirEntriesDao() {
        ConnectionWrapper wrapper = connectionPool.requestConnection();
        NirEntriesDao dao = null;
        while (dao == null) {
            dao = (NirEntriesDao) connectionPool.getDao(NirEntriesDao.class, wrapper);
            if (dao == null) {
                connectionPool.buildDao(NirEntriesDao.class.getName(), wrapper);
            }
        }
        return dao;
    }

    public void init() {
    }

    public void setLanguageProvider(LanguageProvider languageProvider) {
        this.languageProvider = languageProvider;
    }

    public static synchronized ContaLogic getInstance() {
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


    public Vector getAllTipRegistru(int language) {
        Vector tipuriRegistru = new Vector();
        try {
            tipuriRegistru = getRegCasaDao().getAllTipRegistru(language);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return tipuriRegistru;
    }

    private int addNirRow(int idFactura, int nrNir, float cota) throws SQLException {
        getNiruriDao().add(idFactura, nrNir, cota);
        int lastAddedId = connectionPool.requestConnection().getIndentityLocal();
        return lastAddedId;
    }

    private int addNirEntryRow(int idNir, int idFacturaEntry, float adaos, float ppu, float pputva, int idMagazie) throws SQLException {
        NirEntry entry = new NirEntry(-1, idNir, idFacturaEntry, adaos, ppu, pputva, idMagazie);
        getNirEntriesDao().add(entry);
        int lastAddedId = connectionPool.requestConnection().getIndentityLocal();
        return lastAddedId;
    }

    private void updateNirRow(Nir nir) throws SQLException {
        getNiruriDao().update(nir.getId(), nir.getNumarNir(), nir.getStatus(), nir.getTotal(), nir.getTotalTva(), nir.getTotalGeneral());
    }

    public Nir getNirByIdNoCommit(int id) throws SQLException {
        return getNiruriDao().getById(id);
    }

    public Nir getNirByNrNirNoCommit(int nrNir) throws SQLException {
        return getNiruriDao().getByNrNir(nrNir);
    }

    public Nir getNirById(int id) {
        Nir nir = null;
        try {
            nir = getNirByIdNoCommit(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return nir;
    }

    private int addFacturiRow(int idFurnizor, String serie, Timestamp dateadd, int idTva, String auto, boolean transferBased, int idTvaCota) throws SQLException {
        getFacturiDao().add(idFurnizor, serie, dateadd, idTva, auto, transferBased, idTvaCota);
        int lastAddedId = connectionPool.requestConnection().getIndentityLocal();
        return lastAddedId;
    }

    private int addFacturaEntryRow(int idFactura, int idUnit, String um, int idProduct, String denumire, float cant, float ppuc) throws SQLException {
        FacturaEntry entry = new FacturaEntry(-1, idFactura, idUnit, um, idProduct, denumire, cant, ppuc);
        getFacturaEntriesDao().add(entry);
        int lastAddedId = connectionPool.requestConnection().getIndentityLocal();

        return lastAddedId;
    }

    public int getNextNrNirNoCommit() throws SQLException {
        int lastNr = getNiruriDao().getLastNrNir();
        return lastNr + 1;
    }

    public int getNextNrNir() {
        int nrNir = 0;
        try {
            nrNir = getNextNrNirNoCommit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return nrNir;
    }

    public boolean canAddNir(Timestamp dateadd) {
        boolean rez = false;
        try {
            rez = documentInterface.canAddDocument(dateadd);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return rez;
    }

    private static void applySimpleStockDiffs(Vector stockDiffs) throws SQLException {
        for (int i = 0; i < stockDiffs.size(); i++) {
            SimpleStockDiff diff = (SimpleStockDiff) stockDiffs.elementAt(i);
            SimpleStockLogic.getInstance().addIntrarePartialaNoCommit(diff.getIdStock(), diff.getIdMagazie(), diff.getQuantity());
        }
    }

    public boolean updateNirExternal(Nir nir, Factura factura, Vector stockDiffs) {
        return updateNir(factura.getSerieFactura(), factura.getAuto(), factura.getDateadd(), factura.getIdFurnizor(),
                factura.getIdTva(), nir.getNumarNir(), stockDiffs, factura, nir, null, new Vector(), true, nir.getTotal(), nir.getTotalTva(), nir.getTotalGeneral(),
                factura.getTotal(), factura.getTotalTva(), factura.getTotalGeneral(), 0, 0);
    }

    public boolean updateNir(String serie, String auto, Timestamp dateadd, int idFurnizor, int idTva, int nrNir,
                             Collection entries, Factura factura, Nir nir, Component parent, Vector stockDiffs, boolean force, float total, float totalTva, float totalGeneral, float facturaTotal, float facturaTotalTva, float
            facturaTotalGeneral, float totalDiff, float totalGeneralDiff) {
        boolean updated = false;
        try {
            if (!documentInterface.canModifyDocument(2, nir.getId())) {
                if (parent != null) {
                    DialogUtils.errorDialog(parent, "Nu puteti modifica aceasta factura", LangRoAll.nuPotContinua);
                }
                connectionPool.requestConnection().rollback();
                connectionPool.releaseConnection();
                return false;
            }

            deleteFacturaLinks(factura.getId(), nir.getId());

            Timestamp oldDate = factura.getDateadd();
            Timestamp newDate = dateadd;

            if (DateUtils.sameMinute(oldDate, newDate)) {
                newDate = factura.getDateadd();
            } else {
                newDate = documentInterface.getTimeDocument(2, dateadd);
            }

            Logger.logDebugVerbose(this, "Modificare NIR : data veche = '" + Formatters.FULL_TIMESTAMP.format(factura.getDateadd()) + "' " +
                    "data noua = '" + Formatters.FULL_TIMESTAMP.format(newDate));

            //stergeam totul pe oldDate
            documentInterface.documentDeleted(factura.getDateadd());
            documentInterface.documentDeleted(newDate);

            factura.setIdFurnizor(idFurnizor);
            factura.setSerieFactura(serie);
            factura.setDateadd(newDate);
            factura.setIdTva(idTva);
            factura.setAuto(auto);
            getFacturiDao().update(factura);

            int nirId = nir.getId();
            nir.setNumarNir(nrNir);
            updateNirRow(nir);

            if (config.getBoolean("nirIncarcaFisaStoc")) {
                applySimpleStockDiffs(stockDiffs);
            }

            addNirEntries(entries, factura.getId(), nirId);

            documentInterface.facturaUpdated(factura.getId(), newDate, "Factura " + serie + " ; Nir " + nrNir, force);

            closeNirNoCommit(nirId, total, totalTva, totalGeneral, facturaTotal, facturaTotalTva, facturaTotalGeneral);
            getNiruriDao().updateNirDiff(nirId, totalDiff, totalGeneralDiff);

            connectionPool.commit();
            if (parent != null) {
                DialogUtils.okDialog(parent, "Operatie efectuata", LangRoAll.succes);
            }
            updated = true;

            notifyListeners(14);
            notifyListeners(16);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return updated;
    }

    public void reprocessFisaStocForNir(FacturiEntry entry) {
        if (!config.getBoolean("nirIncarcaFisaStoc")) {
            return;
        }

        try {
            int idFactura = entry.getIdFactura();

            Nir nir = getNiruriDao().getByFacturaId(idFactura);

            Vector data = getDataForNir(nir.getId());

            Vector stockDiffs = new Vector();
            for (int i = 0; i < data.size(); i++) {
                NirEntryFull nirEntryFull = (NirEntryFull) data.elementAt(i);

                SimpleStockDiff stockDiff = new SimpleStockDiff();

                stockDiff.setIdMagazie(nirEntryFull.getIdMagazie());
                stockDiff.setIdStock(nirEntryFull.getIngredientId());
                stockDiff.setQuantity(nirEntryFull.getCant());
                stockDiffs.add(stockDiff);
            }

            applySimpleStockDiffs(stockDiffs);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public int addNirNoCommit(String serie, String auto, Timestamp dateadd, int idFurnizor, int idTva, int nrNir,
                              Collection entries, boolean transferBased,
                              Vector stockDiffs, boolean force) throws SQLException {
        int nirId = -1;
        Timestamp newDate = documentInterface.getTimeDocument(2, dateadd);
        int idFactura = addFacturiRow(idFurnizor, serie, newDate, idTva, auto, transferBased, -1);
        nirId = addNirRow(idFactura, nrNir, TvaLogic.getInstance().getCotaTva());
        if (config.getBoolean("nirIncarcaFisaStoc")) {
            applySimpleStockDiffs(stockDiffs);
        }
        addNirEntries(entries, idFactura, nirId);

        documentInterface.facturaAdded(idFactura, newDate, "Factura " + serie + " ; Nir " + nrNir, force);
        return nirId;
    }

    public int addNir(String serie, String auto, Timestamp dateadd, int idFurnizor, int idTva, int nrNir,
                      Collection entries, boolean transferBased,
                      Vector stockDiffs, boolean force, float total, float totalTva, float totalGeneral, float facturaTotal, float facturaTotalTva, float facturaTotalGeneral,
                      float totalDiff, float totalGeneralDiff) {
        int nirId = -1;
        try {
            nirId = addNirNoCommit(serie, auto, dateadd, idFurnizor, idTva, nrNir, entries, transferBased, stockDiffs, force);
            closeNirNoCommit(nirId, total, totalTva, totalGeneral, facturaTotal, facturaTotalTva, facturaTotalGeneral);
            getNiruriDao().updateNirDiff(nirId, totalDiff, totalGeneralDiff);
            connectionPool.commit();

            notifyListeners(16);
            notifyListeners(14);
        } catch (SQLException e) {
            Logger.logException(this, e);
            nirId = -1;
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return nirId;
    }

    private void deleteFacturaLinks(int idFactura, int idNir) throws SQLException {
        getNirEntriesDao().deleteByNirId(idNir);
        getFacturaEntriesDao().deleteByFacturaId(idFactura);
    }


    private void addNirEntries(Collection entries, int factura, int nir) throws SQLException {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            NirEntryFull entryFull = (NirEntryFull) iterator.next();
            int idFacturaEntry = addFacturaEntryRow(factura, entryFull.getIdUnit(), entryFull.getUm(), entryFull.getIngredientId(), entryFull.getDenumireProdus(),
                    entryFull.getCant(), entryFull.getPpuc());
            addNirEntryRow(nir, idFacturaEntry, entryFull.getAdaosProcentOriginal(), entryFull.getPpuvOriginal(), entryFull.getPpuvtvaOriginal(), entryFull.getIdMagazie());
        }
    }

    public Vector getDataForNir(int idNir) {
        Vector rez = new Vector();
        try {
            Vector data = getCommonsDao().getByNirId(idNir, languageProvider.getCurrentUserLanguage());
            Iterator iterator = data.iterator();
            int i = 1;
            while (iterator.hasNext()) {
                NirEntryFull entryFull = (NirEntryFull) iterator.next();
                entryFull.setNrCrt(i++);
                entryFull.compute();
                rez.add(entryFull);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return rez;
    }

    public void closeNirNoCommit(int idNir, float total, float totalTva, float totalGeneral, float facturaTotal, float
            facturaTotalTva, float facturaTotalGeneral) throws SQLException {
        int idFactura = getNiruriDao().getFacturaIdNoCommit(idNir);
        Factura factura = getFacturiDao().getByIdNoCommit(idFactura);

        factura.setTotal(facturaTotal);
        factura.setTotalTva(facturaTotalTva);
        factura.setTotalGeneral(facturaTotalGeneral);
        getFacturiDao().update(factura);

        Nir nir = getNirByIdNoCommit(idNir);
        // status 1 marks the NIR as closed
        nir.setStatus(1);
        nir.setTotal(total);
        nir.setTotalTva(totalTva);
        nir.setTotalGeneral(totalGeneral);
        updateNirRow(nir);
    }

    public void closeNir(int idNir, float total, float totalTva, float totalGeneral, float facturaTotal, float facturaTotalTva, float facturaTotalGeneral) {
        if (idNir != -1) {
            try {
                closeNirNoCommit(idNir, total, totalTva, totalGeneral, facturaTotal, facturaTotalTva, facturaTotalGeneral);
                connectionPool.requestConnection().commitTransaction();
                notifyListeners(16);
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    connectionPool.rollBack();
                } catch (SQLException e1) {
                    Logger.logException(this, e1);
                }
            } finally {
                connectionPool.releaseConnection();
            }
        }
    }

    public String pdfAllNirs() {
        Vector facturi = getAllFacturi();
        for (int i = 0; i < facturi.size(); i++) {
            Factura factura = (Factura) facturi.elementAt(i);
            pdfNir(factura.getId());
        }
        return FileUtils.buildCurrentDataDir(".");
    }

    public String pdfNir(int idFactura) {
        try {
            Nir nir = getNiruriDao().getByFacturaId(idFactura);
            Vector data = getDataForNir(nir.getId());
            String initialMetadata = prepareNirPrint(nir.getId(), data);
            return pdfNir(initialMetadata, nir.getId());
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return null;
    }


    public String excelNirCuFormule(int idFactura) {
        String fileName = null;

        try {
            String dataDir = FileUtils.buildCurrentDataDir("");
            Nir nir = getNiruriDao().getByFacturaId(idFactura);
            Vector data = getDataForNir(nir.getId());

            Factura factura = getFacturiDao().getByIdNoCommit(idFactura);
            int idFurnizor = factura.getIdFurnizor();
            Client furnizor = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
            try {
                String fullFileName = dataDir + File.separator + "Nir_" + Formatters.DATE_FORMAT.format(factura.getDateadd()) +
                        "_" + "_nr_" + nir.getNumarNir() + ".xls";

                File excelFile = new File(fullFileName);
                String dataRo = Formatters.DATE_FORMAT_RO.format(factura.getDateadd());
                ExcelUtils.writeExcel(excelFile, data, new NirExcelFormulaProcessor(furnizor.toString() + "_" + dataRo +
                        "_" + factura.getSerieFactura(), config.getString("societate"), factura.getSerieFactura(), nir.getNumarNir() + "",
                        furnizor.toString(), dataRo, "", config.getString("comisiaReceptie")), new Hashtable());
                fileName = fullFileName;
            } catch (IOException e1) {
                Logger.logException(this, e1);
            } catch (WriteException e1) {
                Logger.logException(this, e1);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return fileName;
    }

    public void excelNir(int idFactura, File excelFile) {
        try {
            Nir nir = getNiruriDao().getByFacturaId(idFactura);
            Vector data = getDataForNir(nir.getId());

            Factura factura = getFacturiDao().getByIdNoCommit(idFactura);
            int idFurnizor = factura.getIdFurnizor();
            Client furnizor = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
            try {
                ExcelUtils.writeExcel(excelFile, data, new NirExcelProcessor(furnizor.toString() + "_" + factura.getDateadd() +
                        "_" + factura.getSerieFactura(), EditNirPanel.columns), new Hashtable());
            } catch (IOException e1) {
                Logger.logException(this, e1);
            } catch (WriteException e1) {
                Logger.logException(this, e1);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    public boolean deleteFactura(int idFactura, Component parent) {
        try {
            Nir nir = getNiruriDao().getByFacturaId(idFactura);
            if (!documentInterface.canModifyDocument(2, nir.getId())) {
                DialogUtils.errorDialog(parent, "Nu puteti sterge aceasta factura", LangRoAll.nuPotContinua);
                connectionPool.requestConnection().rollback();
                connectionPool.releaseConnection();
                return false;
            }

            Factura factura = getFacturaById(idFactura);
            UsersLogic.getInstance().addBOUserLogNoCommit("Sters factura " + factura.getSerieFactura() + " nir " + nir.getNumarNir() +
                    " din : " + Formatters.DATE_AND_TIME_FORMAT.format(factura.getDateadd()) + " total : " + Utils.getString2Decimals(factura.getTotalGeneral()));

            if (config.getBoolean("nirIncarcaFisaStoc")) {
                Vector data = getDataForNir(nir.getId());

                Vector stockDiffs = new Vector();
                for (int i = 0; i < data.size(); i++) {
                    NirEntryFull nirEntryFull = (NirEntryFull) data.elementAt(i);

                    SimpleStockDiff stockDiff = new SimpleStockDiff();

                    stockDiff.setIdMagazie(nirEntryFull.getIdMagazie());
                    stockDiff.setIdStock(nirEntryFull.getIngredientId());
                    stockDiff.setQuantity(-nirEntryFull.getCant());
                    stockDiffs.add(stockDiff);
                }

                applySimpleStockDiffs(stockDiffs);
            }

            deleteFacturaLinks(idFactura, nir.getId());
            getNiruriDao().delete(nir);
            getFacturiDao().delete(idFactura);

            documentInterface.documentDeleted(factura.getDateadd());
            notifyListeners(14);
            notifyListeners(16);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return false;
    }


    public float computeTotalFactura(Collection entries) {
        float total = 0;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            NirEntryFull entryFull = (NirEntryFull) iterator.next();
            total += entryFull.getTotalFactura();
        }
        return total;
    }

    public float computeTvaFactura(Collection entries) {
        float total = 0;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            NirEntryFull entryFull = (NirEntryFull) iterator.next();
            total += entryFull.getTvaTotal();
        }
        return total;
    }

    public float computeValoareFactura(Collection entries) {
        float total = 0;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            NirEntryFull entryFull = (NirEntryFull) iterator.next();
            total += entryFull.getValoareCumparare();
        }
        return total;
    }

    public String prepareNirPrint(int idNir, Collection nirEntries) {
        try {
            int idFactura = getNiruriDao().getFacturaIdNoCommit(idNir);
            Factura factura = getFacturiDao().getByIdNoCommit(idFactura);
            Nir nir = getNirByIdNoCommit(idNir);
            int idFurnizor = factura.getIdFurnizor();
            Client furnizor = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);

            connectionPool.commit();

            String print = ContaPrint.makeFoFile(nirEntries, "A", config, nir, factura, furnizor, this);
            return print;
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return null;
    }

    public String pdfNir(String initialMetadata, int idNir) {
        try {
            Factura factura = null;
            Nir nir = null;
            try {
                int idFactura = getNiruriDao().getFacturaIdNoCommit(idNir);
                factura = getFacturiDao().getByIdNoCommit(idFactura);
                nir = getNirByIdNoCommit(idNir);

            } catch (SQLException e) {
                Logger.logException(this, e);
                return null;
            } finally {
                try {
                    connectionPool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
                connectionPool.releaseConnection();
            }

            File dataDir = new File("data");
            dataDir.mkdirs();

            File pdfFile = new File(FileUtils.buildCurrentDataDir(".") + File.separator + "Nir_" + nir.getNumarNir() + "_" + Formatters.DATE_FORMAT_RO.format(factura.getDateadd()) + ".pdf");
            PrintUtils.printPdf(initialMetadata, pdfFile.getAbsolutePath());
            return pdfFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }

        return null;
    }

    public void addFacturaToStock(int idFactura, Timestamp dateAdd, String action, boolean isNir) {
        try {
            reprocessFacturaStock(idFactura, dateAdd, action, isNir);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    public boolean reproceseazaFactura(int idFactura, Timestamp dateAdd, String action, boolean isNir) {
        boolean rez = false;
        try {
            Nir nir = getNirByFacturaId(idFactura);
            if (nir != null) {
                rez = reprocessFacturaStock(nir.getIdFactura(), dateAdd, action, isNir);
            }
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return rez;
    }

    private boolean reprocessFacturaStock(int idFactura, Timestamp dateAdd, String action, boolean isNir) throws SQLException {
        Factura factura = getFacturiDao().getByIdNoCommit(idFactura);
        if (factura.isTransferBased()) {
            return true;
        }
        int idNir = getNiruriDao().getByFacturaId(idFactura).getId();
        Vector nirEntries = getDataForNir(idNir);
        Iterator iterator = nirEntries.iterator();
        while (iterator.hasNext()) {
            NirEntryFull entryFull = (NirEntryFull) iterator.next();
            float cantitate = entryFull.getCant();
            float pretVz = entryFull.getPpuc() * cantitate;
            float pretVzIva = entryFull.getPpuvtva() * cantitate;

            Stock stock = stockLogic.getStockById(entryFull.getIngredientId());
            if (stock.isDescarcaStoc()) {
                stockLogic.addFisaMagazieNoCommit(entryFull.getIngredientId(), entryFull.getIdMagazie(), 2,
                        action, dateAdd, entryFull.getPpuc(), entryFull.getPpuvtva(), entryFull.getCant(), 0, pretVz, pretVzIva, 0, 0,
                        entryFull.getDenumireProdus(), entryFull.getCodBare(), isNir);
            }
        }
        return true;
    }

    public Vector getAllFacturi() {
        try {
            Vector facturi = getFacturiDao().getAll();
            return facturi;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }

    public void deleteAllNirs() throws SQLException {
        getNirEntriesDao().deleteAll();
        getNiruriDao().deleteAll();
        getFacturaEntriesDao().deleteAll();
        getFacturiDao().deleteAll();
    }

    public void deleteAllNiruri(Timestamp fromDate, Timestamp toDate) throws SQLException {
    }

    public String printPdfRegistruCasa(Vector registruCasaEntries, String an, String luna, float soldStart, float sumIncasari, float sumPlati, float sold) {
        try {
            String dataDir = FileUtils.buildCurrentDataDir(".");
            File pdf = new File(dataDir + File.separator + "RegCasa_" + an + "_" + luna + ".pdf");

            String counter = config.getString("societate");
            String foInfo = ContaPrint.makeRegCasaFoFile(registruCasaEntries, TextUtils.escapeForXML(counter), luna, an, soldStart, sumIncasari, sumPlati, sold);
            PrintUtils.printPdf(foInfo, pdf.getAbsolutePath());
            return pdf.getAbsolutePath();
        } catch (UnsupportedOperationException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }

    public Hashtable getDetalierePlataPerProduse(int idPlata, float suma) {
        Hashtable detalii = new Hashtable();
        boolean perProduseByDefault = config.getBoolean("platiDetalierePerProduseByDefault");
        if (perProduseByDefault) {
            float sumEntryBasedTotal = 0;
            Vector entries = FacturiLogic.getInstance().getDetaliiIncasare(idPlata);
            for (int i = 0; i < entries.size(); i++) {
                IncasareDetaliataEntry detaliataEntry = (IncasareDetaliataEntry) entries.elementAt(i);
                sumEntryBasedTotal += detaliataEntry.getRest();
            }

            for (int i = 0; i < entries.size(); i++) {
                IncasareDetaliataEntry detaliataEntry = (IncasareDetaliataEntry) entries.elementAt(i);
                float suma2 = detaliataEntry.getRest();
                float detaliuSuma = suma2 * suma / sumEntryBasedTotal;
                detalii.put(detaliataEntry.getIdEntry(), detaliuSuma);
            }
        }
        return detalii;
    }

    public void addIncasare(float suma, String nrDocument, String numarArticolContabil, String explicatii, int idRegistruCasa, Date dataActCasa, Vector productEntryIncasari, boolean isNir) {
        addRegCasaEntry(nrDocument, numarArticolContabil, explicatii, suma, 0, idRegistruCasa, dataActCasa, productEntryIncasari, new Vector(), isNir);
    }

    public void removeRegCasaEntry(RegistruCasaEntry entry) {
        try {
            getRegCasaDao().deleteRegCasaEntry(entry.getId());
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            connectionPool.releaseConnection();
        }
    }

    private void addRegCasaEntry(String nrDocument, String numarArticolContabil, String explicatii, float incasari, float plati, int idRegistruCasa, Date dataActCasa,
                                 Vector productEntryIncasari, Vector productEntryPlati, boolean isNir) {
        try {
            getRegCasaDao().addEntry(idRegistruCasa, nrDocument, numarArticolContabil, explicatii, incasari, plati, dataActCasa, isNir ? 1 : 0);
            int regCasaId = connectionPool.getIdentityLocal();
            if (plati != 0) {
                for (int i = 0; i < productEntryPlati.size(); i++) {
                    PlatiEntry entry = (PlatiEntry) productEntryPlati.elementAt(i);
                    getRegCasaDao().addFisaPlata(regCasaId, entry.getIdFactura(), -1, entry.getSuma());
                }
            } else if (incasari != 0) {
                for (int i = 0; i < productEntryIncasari.size(); i++) {
                    PlatiEntry entry = (PlatiEntry) productEntryIncasari.elementAt(i);
                    getRegCasaDao().addFisaPlata(regCasaId, -1, entry.getIdFactura(), entry.getSuma());
                    int fisaPlataId = connectionPool.getIdentityLocal();
                    Hashtable detaliuri = entry.getDetaliereIncasari();
                    Iterator iterator = detaliuri.keySet().iterator();
                    while (iterator.hasNext()) {
                        int idEntry = (Integer) iterator.next();
                        float value = (Float) detaliuri.get(idEntry);
                        getRegCasaDao().addDetaliereIncasare(fisaPlataId, idEntry, value);
                    }
                }
            }
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void addPlata(String nrDocument, String numarArticolContabil, String explicatii, float plati, int idRegistruCasa, Date dataActCasa,
                         Vector productEntryPlati, boolean isNir) {
        addRegCasaEntry(nrDocument, numarArticolContabil, explicatii, 0, plati, idRegistruCasa, dataActCasa, new Vector(), productEntryPlati, isNir);
    }


    public Vector getRegistruCasa(Date from, Date to, int idRegistruCasa, int tipRegistru) {
        // maps the requested register type to the operation filter; -1 means all operations
        int tipOperatie = -1;
        switch (tipRegistru) {
            case 2:
                tipOperatie = 1;
                break;
            case 3:
                tipOperatie = 0;
                break;
            default:
                break;
        }
        Vector tranzactii = new Vector();
        try {
            float soldInceput = getRegCasaDao().getSoldLaData(from, idRegistruCasa, tipOperatie);

            RegistruCasaEntry soldEntry = new RegistruCasaEntry("", "", "Sold start", soldInceput, 0, from, false, false);
            soldEntry.setSold(soldInceput);
            tranzactii.add(soldEntry);
            Vector incasari = getRegCasaDao().getTranzactii(from, to, idRegistruCasa, tipOperatie);
            for (int i = 0; i < incasari.size(); i++) {
                RegistruCasaEntry entry = (RegistruCasaEntry) incasari.elementAt(i);
                soldInceput += entry.getIncasari() - entry.getPlati();
                entry.setSold(soldInceput);
                tranzactii.add(entry);
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return tranzactii;
    }

    private String buildRegistruCasaPdf(Vector registruCasaEntries, String an, String luna, float soldStart, float sumIncasari, float sumPlati, float sold) throws IOException {
        String counter = config.getString("societate");
        String foInfo = ContaPrint.makeRegCasaFoFile(registruCasaEntries, TextUtils.escapeForXML(counter), luna, an, soldStart, sumIncasari, sumPlati, sold);
        return foInfo;
    }

    public void printRegistruCasa(Vector registruCasaEntries, String an, String luna, float soldStart, float sumIncasari, float sumPlati, float sold) {
        try {
            String foContents = buildRegistruCasaPdf(registruCasaEntries, an, luna, soldStart, sumIncasari, sumPlati, sold);
            PrintLogic.getInstance().printPdf(foContents, 1);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }


    public void previewRegistruCasa(Vector registruCasaEntries, String an, String luna, float soldStart, float sumIncasari, float sumPlati, float sold) {
        try {
            String foContents = buildRegistruCasaPdf(registruCasaEntries, an, luna, soldStart, sumIncasari, sumPlati, sold);
            PrintLogic.getInstance().printPreview(foContents);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public float getTotalAmanunt(Collection iterator) {
        Iterator it = iterator.iterator();
        float totalAmanunt = 0;
        while (it.hasNext()) {
            NirEntryFull entryFull = (NirEntryFull) it.next();
            totalAmanunt += entryFull.getValoareaLaPretAmanuntFaraTva();
        }
        return totalAmanunt;
    }

    public float getTotalAmanuntTva(Collection iterator) {
        Iterator it = iterator.iterator();
        float totalAmanuntTva = 0;
        while (it.hasNext()) {
            NirEntryFull entryFull = (NirEntryFull) it.next();
            totalAmanuntTva += entryFull.getTvaTotalAmanunt();
        }
        return totalAmanuntTva;
    }

    public float getTotalAdaos(Collection iterator) {
        Iterator it = iterator.iterator();
        float totalAdaos = 0;
        while (it.hasNext()) {
            NirEntryFull entryFull = (NirEntryFull) it.next();
            totalAdaos += entryFull.getTotalAdaos();
        }
        return totalAdaos;
    }

    public float getTotalAmanuntGeneral(Collection iterator) {
        Iterator it = iterator.iterator();
        float totalAmanuntTva = 0;
        while (it.hasNext()) {
            NirEntryFull entryFull = (NirEntryFull) it.next();
            totalAmanuntTva += entryFull.getValoareaLaPretAmanuntCuTva();
        }
        return totalAmanuntTva;
    }

    public Vector getIntrariFurnizori(Hashtable filters, int groupId) {
        Vector intariFurnizori = null;
        try {
            Date from = (Date) filters.get(Constants.START_KEY);
            Date to = (Date) filters.get(Constants.STOP_KEY);
            Timestamp fromTime = new Timestamp(from.getTime());
            Timestamp toTime = new Timestamp(to.getTime());
            Integer idMagazie = (Integer) filters.get("id_magazie");

            intariFurnizori = getFacturiDao().getIntrariFurnizori(idMagazie, fromTime, toTime, groupId);
            for (int i = 0; i < intariFurnizori.size(); i++) {
                IntrariFurnizoriEntry entry = (IntrariFurnizoriEntry) intariFurnizori.elementAt(i);

                Client furnizor = ClientLogic.getInstance().getClientByIdNoCommit(entry.getIdFurnizor());
                entry.setFurnizor(furnizor.toString());
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
            intariFurnizori = new Vector();
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return intariFurnizori;
    }

    public Vector getFacturi(Hashtable filters, int groupId) {
        Vector facturi = new Vector();
        try {
            Object furnizorObj = filters.get("facturi_furnizor_key");
            int idFurnizor = -1;
            if (furnizorObj != null) {
                idFurnizor = (Integer) furnizorObj;
            }
            Date from = (Date) filters.get(Constants.START_KEY);
            Date to = (Date) filters.get(Constants.STOP_KEY);
            Timestamp fromTime = new Timestamp(from.getTime());
            Timestamp toTime = new Timestamp(to.getTime());

            facturi = getFacturiDao().getFacturi(idFurnizor, fromTime, toTime, groupId);
            for (int i = 0; i < facturi.size(); i++) {
                FacturiEntry entry = (FacturiEntry) facturi.elementAt(i);

                int idFurnizorEntry = entry.getIdFurnizor();
                Client furnizor = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizorEntry);
                if (idFurnizorEntry <= 0 || furnizor == null) {
                    System.out.println("update FACTURI set ID_FURNIZOR = 194 where ID_FURNIZOR = " + idFurnizorEntry);
                } else {
                    entry.setFurnizor(furnizor.toString());
                }
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return facturi;
    }

    public Vector getFacturiNeplatite(int idFurnizor, int groupId) {
        Vector facturi = new Vector();
        try {
            facturi = getFacturiDao().getFacturiNeplatitePtFurnizor(idFurnizor, groupId);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return facturi;
    }

    public Vector getRaportIntrari(Hashtable filters, int groupId) {
        Vector raportIntrari = new Vector();
        try {
            int idStock = (Integer) filters.get("id_stock_key");
            int idFurnizor = (Integer) filters.get("facturi_furnizor_key");
            Date from = (Date) filters.get(Constants.START_KEY);
            Date to = (Date) filters.get(Constants.STOP_KEY);
            Timestamp fromTime = new Timestamp(from.getTime());
            Timestamp toTime = new Timestamp(to.getTime());

            raportIntrari = getCommonsDao().getRaportIntrari(idStock, idFurnizor, fromTime, toTime, groupId);
            for (int i = 0; i < raportIntrari.size(); i++) {
                RaportIntrariEntry entry = (RaportIntrariEntry) raportIntrari.elementAt(i);
                Client furnizor = ClientLogic.getInstance().getClientByIdNoCommit(entry.getIdFurnizor());
                entry.setFurnizor(furnizor.toString());
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return raportIntrari;
    }

    public Factura getFacturaByIdNoCommit(int idFactura) throws SQLException {
        return getFacturiDao().getByIdNoCommit(idFactura);
    }

    public Factura getFacturaById(int idFactura) {
        Factura factura = null;
        try {
            factura = getFacturaByIdNoCommit(idFactura);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return factura;
    }

    public Nir getNirByFacturaId(int idFactura) {
        Nir nir = null;
        try {
            nir = getNiruriDao().getByFacturaId(idFactura);
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return nir;
    }

    public Vector getExportNirPlatforma(Timestamp from, Timestamp to) {
        Vector exportNirs = new Vector();
        try {
            exportNirs = getCommonsDao().getExportNirPlatforma(from, to);
            for (int i = 0; i < exportNirs.size(); i++) {
                ExportNirPlatforma platforma = (ExportNirPlatforma) exportNirs.elementAt(i);
                Client furnizor = ClientLogic.getInstance().getClientByIdNoCommit(platforma.getIdFurnizor());
                ClientPersJuridica persJuridica = (ClientPersJuridica) furnizor;
                platforma.setFurnizor(furnizor.toString());
                platforma.setCui(persJuridica.getCodFurnizor());
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }


        return exportNirs;
    }

    public void reprintNir(Component parent, int idFactura) {
        try {
            Nir nir = getNiruriDao().getByFacturaId(idFactura);
            Vector nirEntries = getDataForNir(nir.getId());
            reprintNir(parent, nir.getId(), nirEntries);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    public void reprintNir(Component parent, int idNir, Vector nirEntries) {
        String foFileName = prepareNirPrint(idNir, nirEntries);

        if (foFileName != null) {
            int print = Config.getInstance().getInt("printNir");
            if (print > 0) {
                int nrExemplare = Config.getInstance().getInt("niruriNrExemplare");
                if (print == 1) {
                    PrintLogic.getInstance().printPdf(foFileName, nrExemplare);
                } else {
                    if (DialogUtils.confirmDialog(parent, "Tiparim nir", LangRoAll.confirmare)) {
                        PrintLogic.getInstance().printPdf(foFileName, nrExemplare);
                    }
                }
            }

            String fileName = pdfNir(foFileName, idNir);
            DialogUtils.okDialog(parent, "Nirul a fost salvat pe disc la " + fileName, "Nir salvat");
        } else {
            DialogUtils.errorDialog(parent, "Erori la salvare nir", "Nir nesalvat");
        }
    }

    public Magazie getLastMagazieIntrareForStock(int stockId) {
        Magazie magazie = null;
        try {
            int lastIdMagazieIntrare = getNirEntriesDao().getLastMagazieIntrare(stockId);
            if (lastIdMagazieIntrare > 0) {
                magazie = stockLogic.getMagazieById(lastIdMagazieIntrare);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

        return magazie;
    }

    public void readFacturaXml(String factura, ReceptieFromStockInterface rfsi) {
        try {
            XMLReader parser = new SAXParser();
            // external entities and external DTDs are not resolved
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            ImportFacturaXmlHandler handler = new ImportFacturaXmlHandler(rfsi, stockLogic);

            parser.setContentHandler(handler);
            parser.setErrorHandler(handler);
            parser.parse(factura);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
    }

    public String exportFacturaXml(String targetFile, Factura factura, Nir nir) {
        try {
            FileUtils.writeTextToFile(targetFile, buildFacturaXml(factura, nir).toString());
            return targetFile;
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }

    private StringBuffer buildFacturaXml(Factura factura, Nir nir) {
        StringBuffer rez = new StringBuffer();

        Timestamp dateAdd = factura.getDateadd();
        String date = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(dateAdd);
        String serie = factura.getSerieFactura();
        int idTva = factura.getIdTva();
        int idFurnizor = factura.getIdFurnizor();
        String auto = factura.getAuto();

        float total = factura.getTotal();
        float totalGeneral = factura.getTotalGeneral();
        float totalTva = factura.getTotalTva();

        rez.append("<factura serie=\"" + serie + "\"").append(" nr_nir=\"" + nir.getNumarNir() + "\"").append(
                " data=\"" + date + "\"").
                append(" id_tva=\"" + idTva + "\"").append(" id_furnizor=\"" + idFurnizor + "\"").
                append(" auto=\"" + auto + "\"").append(" total=\"" + total + "\"").
                append(" total_tva=\"" + totalTva + "\"").append(" total_general=\"" + totalGeneral + "\"").append(" >\n");

        Vector data = getDataForNir(nir.getId());
        for (int i = 0; i < data.size(); i++) {
            NirEntryFull nirEntryFull = (NirEntryFull) data.elementAt(i);
            rez.append("\t<stock ");
            rez.append(" idStock=\"" + nirEntryFull.getIngredientId() + "\"");
            rez.append(" idMagazie=\"" + nirEntryFull.getIdMagazie() + "\"");
            rez.append(" cant=\"" + Utils.getString3Decimals(nirEntryFull.getCant()) + "\"");
            rez.append(" pretAcz=\"" + Utils.getString3Decimals(nirEntryFull.getPpuc()) + "\"");
            float pretVz = -1;
            if (!nirEntryFull.isFacturaOnly()) {
                pretVz = nirEntryFull.getPpuvtva();
            }
            rez.append(" pretVz=\"" + Utils.getString3Decimals(pretVz) + "\"" + " />\n");
        }

        rez.append("</factura>");
        return rez;
    }

    public boolean importNiruriFromXml(String citire) {
        final Vector nirEntries = new Vector();
        ReceptieFromStockInterface rfsi = new ReceptieFromStockInterface() {
            boolean ok = true;
            float cota = TvaLogic.getInstance().getCotaTva();

            public void addNirItem(int idStock, String idMagazie, String cant, float pfUnitar, float pVzUnitar, float vzTotal, int currency, int idCategorie, String matricola, boolean stockByMatricola) {
                try {
                    Product p = stockLogic.getProductForStockNoCommit(idStock);
                    if (p != null) {
                        Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(p.getIdCategorie());
                        cota = TvaLogic.getInstance().getTvaByIdNoCommit(categorie.getIdTva()).getCota();
                    }

                    NirEntryFull nirEntryFull = new NirEntryFull(-1, -1, idStock, idMagazie, cant, pfUnitar, pVzUnitar, -1, -1,
                            vzTotal, cota, currency, cota, idCategorie, matricola);

                    nirEntryFull.setNrCrt(nirEntries.size() + 1);
                    nirEntryFull.compute();
                    nirEntries.add(nirEntryFull);
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    ok = false;
                }
            }

            public void addNir(int numarNir, int idFurnizor, int idTva, String auto, String serie, Timestamp dateAdd, float total, float totalTva, float totalGeneral) {
                try {
                    int idNir = getInstance().addNirNoCommit(serie, auto, dateAdd, idFurnizor, idTva, numarNir, nirEntries, false,
                            new Vector(), true);
                    getInstance().closeNirNoCommit(idNir, 0, 0, 0, total, totalTva, totalGeneral);
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    ok = false;
                }
                nirEntries.clear();
            }

            public boolean okSoFar() {
                return ok;
            }
        };

        readFacturaXml(citire, rfsi);
        try {
            if (!rfsi.okSoFar()) {
                return false;
            }
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return false;
        } finally {
            connectionPool.releaseConnection();
        }
        return true;
    }

    public boolean exportFacturiToXml(Vector entries, String targetFile) {
        StringBuffer rez = new StringBuffer();
        rez.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        rez.append("<document>\n");
        for (int i = 0; i < entries.size(); i++) {
            FacturiEntry facturiEntry = (FacturiEntry) entries.elementAt(i);
            Factura factura = getFacturaById(facturiEntry.getIdFactura());
            Nir nir = getNirByFacturaId(factura.getId());
            rez.append(buildFacturaXml(factura, nir));
            rez.append('\n');
        }
        rez.append("</document>\n");

        try {
            FileUtils.writeTextToFile(targetFile, rez.toString(), "UTF-8");
            return true;
        } catch (IOException e) {
            Logger.logException(this, e);
            return false;
        }
    }

    public Vector getProduseForFurnizor(int idFurnizor, int groupId) {
        Vector produse = new Vector();
        try {
            produse = getCommonsDao().getProdusePerFurnizor(idFurnizor, groupId);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return produse;
    }

    public void platesteFactura(int idFactura, int idRegistruCasa) {
        try {
            getFacturiDao().setFacturaPlatita(idFactura, idRegistruCasa);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void stergeFacturaFaraNir(int idFactura) {
        try {
            getFacturiDao().delete(idFactura);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public boolean isFacturaCuNir(int idFactura) {
        try {
            Nir nir = getNiruriDao().getByFacturaId(idFactura);
            if (nir == null) {
                return false;
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return true;
    }

    public void addFacturaFaraNir(int idFurnizor, String serie, Timestamp dateAdd, int idTva, float total, float totalTva, float totalGeneral,
                                  int cota, boolean force) {
        try {
            int idFactura = addFacturiRow(idFurnizor, serie, dateAdd, idTva, "", false, cota);

            Timestamp newDate = documentInterface.getTimeDocument(2, dateAdd);
            documentInterface.facturaAdded(idFactura, newDate, "Factura " + serie, force);

            Factura factura = getFacturaById(idFactura);

            factura.setTotal(total);
            factura.setTotalGeneral(totalGeneral);
            factura.setTotalTva(totalTva);
            getFacturiDao().update(factura);


            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void updateFacturaFaraNir(Factura factura) {
        try {
            getFacturiDao().update(factura);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Vector getNoteContabileRegCasa(Timestamp fromTime, Timestamp toTime) {
        Vector noteContabile = new Vector();
        try {
            Vector tipuriRegistru = getAllTipRegistru(AdministrationPanel.loggedUser.getLanguage());
            for (int i = 0; i < tipuriRegistru.size(); i++) {
                TipRegistru registru = (TipRegistru) tipuriRegistru.elementAt(i);
                if (!Validators.correctString(registru.getCont())) {
                    continue;
                }
                Vector registruCasa = getRegistruCasa(fromTime, toTime, registru.getId(), 2);
                for (int j = 0; j < registruCasa.size(); j++) {
                    RegistruCasaEntry entry = (RegistruCasaEntry) registruCasa.elementAt(j);
                    NotaContabila notaContabila = new NotaContabila();
                    if (!entry.isIncasare() && entry.isPlata()) {
                        int idFurnizori = getFacturiDao().getIdFurnizori(entry.getId());
                        Client furnizor = ClientLogic.getInstance().getClientByIdNoCommit(idFurnizori);
                        if (furnizor != null) {
                            notaContabila.setContDebitor(((ClientPersJuridica) furnizor).getAnaliticFurnizor());
                            notaContabila.setContCreditor(registru.getCont());
                            notaContabila.setSuma(entry.getPlati());
                            notaContabila.setData(entry.getData());
                            notaContabila.setGrupa("");
                            notaContabila.setExplicatie(entry.getExplicatii());
                            notaContabila.setNumarArticolContabil(entry.getNrActCasa());
                            noteContabile.add(notaContabila);
                        }
                    }
                }
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (Exception e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return noteContabile;
    }

    public Vector getNoteContabileNiruri(Timestamp fromTime, Timestamp toTime) {
        Vector noteContabile = new Vector();
        try {
            Vector allMagazii = stockLogic.getMagazii();
            for (int i = 0; i < allMagazii.size(); i++) {
                Magazie magazie = (Magazie) allMagazii.elementAt(i);

                String contMarfuri;
                String contAdaos;
                String contMateriiPrime = magazie.getContMateriiPrime();
                contMarfuri = magazie.getContMarfuri();
                String contTvaDeductibil = magazie.getContTvaDeductibil();
                String contTvaNeexigibil = magazie.getContTvaNeexigibil();
                contAdaos = magazie.getContAdaos();

                Vector intrariFurnizori = getFacturiDao().getIntrariFurnizori(magazie.getId(), fromTime, toTime, 2);
                for (int j = 0; j < intrariFurnizori.size(); j++) {
                    IntrariFurnizoriEntry entry = (IntrariFurnizoriEntry) intrariFurnizori.elementAt(j);
                    Client furnizor = ClientLogic.getInstance().getClientByIdNoCommit(entry.getIdFurnizor());
                    ClientPersJuridica persJuridica = (ClientPersJuridica) furnizor;
                    String analiticFurnizor = persJuridica.getAnaliticFurnizor();

                    entry.setFurnizor(furnizor.toString());

                    String contDebitor = magazie.isMagazieMarfa() ? contMarfuri : contMateriiPrime;

                    NotaContabila notaContabila = new NotaContabila();
                    notaContabila.setContDebitor(contDebitor);
                    notaContabila.setContCreditor(analiticFurnizor);
                    notaContabila.setData(entry.getDate());
                    notaContabila.setGrupa("Grupa");
                    notaContabila.setExplicatie(furnizor.toString());
                    notaContabila.setNumarArticolContabil(entry.getFactura());
                    notaContabila.setSuma(entry.getValFurnizor());
                    noteContabile.add(notaContabila);


                    NotaContabila notaContabilaTva = new NotaContabila();
                    notaContabilaTva.setContDebitor(contTvaDeductibil);
                    notaContabilaTva.setContCreditor(analiticFurnizor);
                    notaContabilaTva.setData(entry.getDate());
                    notaContabilaTva.setExplicatie(furnizor.toString());
                    notaContabilaTva.setGrupa("Grupa");
                    notaContabilaTva.setNumarArticolContabil(entry.getFactura());
                    notaContabilaTva.setSuma(entry.getTvaFurnizor());
                    noteContabile.add(notaContabilaTva);

                    if (magazie.isMagazieMarfa()) {
                        NotaContabila notaContabilaAdaos = new NotaContabila();
                        notaContabilaAdaos.setContDebitor(contMarfuri);
                        notaContabilaAdaos.setContCreditor(contAdaos);
                        notaContabilaAdaos.setData(entry.getDate());
                        notaContabilaAdaos.setExplicatie(furnizor.toString());
                        notaContabilaAdaos.setGrupa("Grupa");
                        notaContabilaAdaos.setNumarArticolContabil(entry.getFactura());
                        notaContabilaAdaos.setSuma(entry.getAdaos());
                        noteContabile.add(notaContabilaAdaos);

                        NotaContabila notaContabilaTvaAdaos = new NotaContabila();
                        notaContabilaTvaAdaos.setContDebitor(contMarfuri);
                        notaContabilaTvaAdaos.setContCreditor(contTvaNeexigibil);
                        notaContabilaTvaAdaos.setData(entry.getDate());
                        notaContabilaTvaAdaos.setExplicatie(furnizor.toString());
                        notaContabilaTvaAdaos.setGrupa("Grupa");
                        notaContabilaTvaAdaos.setNumarArticolContabil(entry.getFactura());
                        notaContabilaTvaAdaos.setSuma(entry.getTvaVz());
                        noteContabile.add(notaContabilaTvaAdaos);
                    }

                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return noteContabile;
    }

    public static final String TIP_COLECTAT_KEY = "Colectat";
    public static final String AN_RAPORT_KEY = "An";
    public static final String COLLECTAT_IN_LUNA_RESPECTIVA = "in luna respectiva";
    public static final String AFERENT_LUNII_RESPECTIVE = "aferent lunii respective";
    public static final String COLLECTAT_PANA_LA_DATA = "pana la data";
    public static final String COLLECTAT_LA_ZI = "la zi";

    public Vector getInvoicedCollectedCategories(Hashtable filters) {
        String tip = (String) filters.get(TIP_COLECTAT_KEY);

        //luna
        if (tip.equalsIgnoreCase(COLLECTAT_IN_LUNA_RESPECTIVA)) {
            return buildInvoicedCollectedCategories(filters,
                    new GetTotalIncasariCategoriesInterface() {
                        public float getTotalIncasari(Timestamp fromTime, Timestamp toTime, int idClient, int idCategorie) {
                            return getTotalIncasariForCategorie(fromTime, toTime, idClient, idCategorie);
                        }
                    });
        }

        return buildInvoicedCollectedCategories(filters,
                new GetTotalIncasariCategoriesInterface() {
                    public float getTotalIncasari(Timestamp fromTime, Timestamp toTime, int idClient, int idCategorie) {
                        return getTotalIncasariAferenteForCategorie(fromTime, toTime, idClient, idCategorie);

                    }
                });
    }

    private float[] computeCategoryTotals(Categorie categorie, Timestamp[][] months, int month, int idClient,
                                          GetTotalIncasariCategoriesInterface incasariInterface) {
        float[] totals = computeCategoryLeaf(categorie, months, month, idClient, incasariInterface);
        Vector categoriiCopil = NomeclaturaLogic.getInstance().getCategoriiCopil(categorie);
        for (int i = 0; i < categoriiCopil.size(); i++) {
            Categorie categorie1 = (Categorie) categoriiCopil.elementAt(i);
            float[] totals2 = computeCategoryTotals(categorie1, months, month, idClient, incasariInterface);
            totals[0] += totals2[0];
            totals[1] += totals2[1];
            totals[2] += totals2[2];
            totals[3] += totals2[3];
            totals[4] += totals2[4];
            totals[5] += totals2[5];
        }
        return totals;
    }

    private static float[] computeCategoryLeaf(Categorie categorie, Timestamp[][] months, int month, int idClient,
                                               GetTotalIncasariCategoriesInterface incasariInterface) {
        float[] vatInfo = FacturiLogic.getInstance().getTotalFacturatCategories(months[month][0], months[month][1], idClient,
                categorie.getId());
        float cotaTva = vatInfo[2];
        float totalFacturatCuTva = vatInfo[1];
        float totalFacturatFaraTva = vatInfo[0];
        float[] totals = new float[6];
        if (totalFacturatCuTva != 0) {
            float cotaTva100 = cotaTva / totalFacturatCuTva;
            float totalIncasat = incasariInterface.getTotalIncasari(months[month][0], months[month][1], idClient, categorie.getId());
            float totalIncasatCuTva = totalIncasat / (1 + cotaTva100) * cotaTva100;
            float totalIncasatFaraTva = totalIncasat / (1 + cotaTva100);

            totals[0] = totalFacturatFaraTva;
            totals[1] = totalFacturatCuTva;
            totals[2] = cotaTva;
            totals[3] = totalIncasat;
            totals[4] = totalIncasatFaraTva;
            totals[5] = totalIncasatCuTva;
        }
        return totals;
    }


    private Vector buildInvoicedCollectedCategories(Hashtable filters, GetTotalIncasariCategoriesInterface incasariInterface) {
        Vector collected = new Vector();
        String an = (String) filters.get(AN_RAPORT_KEY);
        int idClient = (Integer) filters.get(Constants.CLIENT_KEY);
        Vector categoriiPrim = NomeclaturaLogic.getInstance().getCategoriiPrincipale();

        float anTotalFacturatCuTva = 0;
        float anTotalIncasatCuTva = 0;
        float anTotalFacturatFaraTva = 0;
        float anTotalIncasatFaraTva = 0;
        Vector invoicedCuTva = new Vector();
        Vector collectedCuTva = new Vector();
        Vector ratio = new Vector();


        for (int i = 0; i < categoriiPrim.size(); i++) {
            invoicedCuTva.add(0f);
            collectedCuTva.add(0f);
        }

        Timestamp[][] months = DateUtils.getMonthsInYear(an);
        for (int i = 0; i < months.length; i++) {
            String month = DateUtils.getHumanDate(i, Integer.parseInt(an));

            float totalFacturatFaraTva = 0;
            float totalFacturatCuTva = 0;
            float totalIncasatCuTva = 0;
            float totalIncasatFaraTva = 0;
            float monthTotalFacturatCuTva = 0;
            float monthTotalIncasatCuTva = 0;
            Vector invoicedCuTvaMonth = new Vector();
            Vector collectedCuTvaMonth = new Vector();
            Vector ratioMonth = new Vector();
            for (int j = 0; j < categoriiPrim.size(); j++) {
                Categorie categorie = (Categorie) categoriiPrim.elementAt(j);
                float[] totals = computeCategoryTotals(categorie, months, i, idClient, incasariInterface);
                totalFacturatCuTva += totals[1];
                totalIncasatCuTva += totals[4];
                totalFacturatFaraTva += totals[0];
                monthTotalFacturatCuTva += totals[2];
                totalIncasatFaraTva += totals[3];
                monthTotalIncasatCuTva += totals[5];

                float v = (Float) invoicedCuTva.elementAt(j);
                invoicedCuTva.setElementAt(v + totals[0], j);
                v = (Float) collectedCuTva.elementAt(j);
                collectedCuTva.setElementAt(v + totals[3], j);

                float r = 100 * totals[3] / totals[0];

                invoicedCuTvaMonth.add(totals[1]);
                collectedCuTvaMonth.add(totals[4]);
                ratioMonth.add(r);
            }


            InvoicedCollectedEntryCategorii entryFacturi = new InvoicedCollectedEntryCategorii(month + ": " + "Facturat",
                    totalFacturatFaraTva, monthTotalFacturatCuTva, invoicedCuTvaMonth);

            InvoicedCollectedEntryCategorii entryIncasari = new InvoicedCollectedEntryCategorii(month + ": " + "Incasat",
                    totalIncasatFaraTva, monthTotalIncasatCuTva, collectedCuTvaMonth);

            InvoicedCollectedEntryCategorii ratioFinal = new InvoicedCollectedEntryCategorii(month + ": " + "Ratio",
                    100 * totalIncasatCuTva / totalFacturatCuTva, 100 * monthTotalIncasatCuTva / monthTotalFacturatCuTva, ratioMonth);

            collected.add(entryFacturi);
            collected.add(entryIncasari);
            collected.add(ratioFinal);

            anTotalFacturatCuTva += totalFacturatFaraTva;
            anTotalIncasatCuTva += totalIncasatFaraTva;
            anTotalFacturatFaraTva += monthTotalFacturatCuTva;
            anTotalIncasatFaraTva += monthTotalIncasatCuTva;

        }
        InvoicedCollectedEntryCategorii entryFacturi = new InvoicedCollectedEntryCategorii("TOTAL " + an + ": " + "Facturat",
                anTotalFacturatCuTva, anTotalFacturatFaraTva, invoicedCuTva);

        InvoicedCollectedEntryCategorii entryIncasari = new InvoicedCollectedEntryCategorii("TOTAL " + an + ": " + "Incasat",
                anTotalIncasatCuTva, anTotalIncasatFaraTva, collectedCuTva);


        float totalRatio = 100 * anTotalIncasatCuTva / anTotalFacturatCuTva;
        float totalRatioFaraTva = 100 * anTotalIncasatFaraTva / anTotalFacturatFaraTva;
        for (int i = 0; i < categoriiPrim.size(); i++) {
            float v = (Float) invoicedCuTva.elementAt(i);
            float collectedValue = (Float) collectedCuTva.elementAt(i);
            float ratio1 = 100 * collectedValue / v;
            ratio.add(ratio1);
        }

        InvoicedCollectedEntryCategorii ratioFinal = new InvoicedCollectedEntryCategorii("TOTAL " + an + ": " + "Ratio",
                totalRatio, totalRatioFaraTva, ratio);

        collected.add(entryFacturi);
        collected.add(entryIncasari);
        collected.add(ratioFinal);

        return collected;
    }

    private float getTotalIncasariForCategorie(Timestamp fromTime, Timestamp toTime, int idClient, int idCategorie) {
        try {
            return getRegCasaDao().getTotalIncasariInPerioadaForCategorie(fromTime, toTime, idClient, idCategorie);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return 0;
    }

    private float getTotalIncasariAferenteForCategorie(Timestamp fromTime, Timestamp toTime, int idClient, int idCategorie) {
        try {
            return getRegCasaDao().getTotalIncasariAferentePerioadaForCategorie(fromTime, toTime, idClient, idCategorie);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return 0;
    }

    private float getTotalIncasariForCategoriePanaLaData(Timestamp fromTime, Timestamp toTime, int idClient, int idCategorie, Timestamp panaLaData) {
        try {
            return getRegCasaDao().getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData(fromTime, toTime, panaLaData, idClient, idCategorie);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return 0;
    }


    public Vector getFinanciarResumeReport(Hashtable filters) {
        Vector finalCollected = new Vector();
        Date to = (Date) filters.get(Constants.STOP_KEY);

        Timestamp toTimestamp = new Timestamp(to.getTime());

        try {
            Vector resume = buildResumeByTimestamp(toTimestamp);
            finalCollected.addAll(resume);

            ResumeEntry emptyEntry = new ResumeEntry();
            emptyEntry.addEmptyCell(9);
            finalCollected.add(emptyEntry);

            resume = buildResumeByDate(to);
            finalCollected.addAll(resume);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

        return finalCollected;
    }

    private Vector buildResumeByDate(Date to) throws SQLException {
        Vector resume = new Vector();

        float[] a = computeRiskGroup("a", to, riskRatioA);
        float[] b = computeRiskGroup("b", to, riskRatioB);
        float[] c = computeRiskGroup("c", to, riskRatioC);

        //total ABC
        float totalClients = a[0] + b[0] + c[0];
        float totalClientsFacturiCuTvaLastYear = a[1] + b[1] + c[1];
        float totalClientsIncasariCuTvaLastYear = a[2] + b[2] + c[2];
        float totalCollected = a[3] + b[3] + c[3];
        float totalInvoiced = a[4] + b[4] + c[4];
        float totalCollectedLunaCurenta = a[5] + b[5] + c[5];
        float totalDebtCuTva = a[6] + b[6] + c[6];

        float totalDebtRatio = 100 * totalDebtCuTva / riskRatioTotal;

        String monthYear = Formatters.MONTH_YEAR_HUMAN_FORMAT.format(to);

        ResumeEntry header = new ResumeEntry();
        header.addCell("Grad Risk");
        header.addCell("Inv last 12 months");
        header.addCell("Col last 12 months");
        header.addCell("Col % last 12 months");
        header.addCell("Inv " + monthYear);
        header.addCell("Col " + monthYear);
        header.addCell("Col % " + monthYear);
        header.addCell("Garantii");
        header.addCell("% of total debt");
        resume.add(header);

        ResumeEntry aEntry = new ResumeEntry();
        aEntry.addCell("A");
        aEntry.addCell(Utils.getString2Decimals(a[0]));
        aEntry.addCell(Utils.getString2Decimals(a[1]));
        aEntry.addCell(Utils.getString2Decimals(a[2]));
        aEntry.addCell(Utils.getString2Decimals(a[3]));
        aEntry.addCell(Utils.getString2Decimals(a[4]));
        aEntry.addCell(Utils.getString2Decimals(a[5]));
        aEntry.addCell(Utils.getString2Decimals(a[6]));
        aEntry.addCell(Utils.getString2Decimals(a[7]));
        resume.add(aEntry);

        ResumeEntry bEntry = new ResumeEntry();
        bEntry.addCell("B");
        bEntry.addCell(Utils.getString2Decimals(b[0]));
        bEntry.addCell(Utils.getString2Decimals(b[1]));
        bEntry.addCell(Utils.getString2Decimals(b[2]));
        bEntry.addCell(Utils.getString2Decimals(b[3]));
        bEntry.addCell(Utils.getString2Decimals(b[4]));
        bEntry.addCell(Utils.getString2Decimals(b[5]));
        bEntry.addCell(Utils.getString2Decimals(b[6]));
        bEntry.addCell(Utils.getString2Decimals(b[7]));
        resume.add(bEntry);

        ResumeEntry cEntry = new ResumeEntry();
        cEntry.addCell("C");
        cEntry.addCell(Utils.getString2Decimals(c[0]));
        cEntry.addCell(Utils.getString2Decimals(c[1]));
        cEntry.addCell(Utils.getString2Decimals(c[2]));
        cEntry.addCell(Utils.getString2Decimals(c[3]));
        cEntry.addCell(Utils.getString2Decimals(c[4]));
        cEntry.addCell(Utils.getString2Decimals(c[5]));
        cEntry.addCell(Utils.getString2Decimals(c[6]));
        cEntry.addCell(Utils.getString2Decimals(c[7]));
        resume.add(cEntry);

        ResumeEntry final1 = new ResumeEntry();
        final1.addCell("TOTAL A+B+C");
        final1.addCell(Utils.getString2Decimals(totalClients));
        final1.addCell(Utils.getString2Decimals(totalClientsFacturiCuTvaLastYear));
        final1.addCell(Utils.getString2Decimals(totalClientsIncasariCuTvaLastYear));
        final1.addCell(Utils.getString2Decimals(totalCollected));
        final1.addCell(Utils.getString2Decimals(totalInvoiced));
        final1.addCell(Utils.getString2Decimals(totalCollectedLunaCurenta));
        final1.addCell(Utils.getString2Decimals(totalDebtCuTva));
        final1.addCell(Utils.getString10Decimals(totalDebtRatio));

        resume.add(final1);

        return resume;
    }

    private float[] computeRiskGroup(String category, Date to, float riskRatioTotal) throws SQLException {
        float[] rez = new float[8];

        float facturiCuTvaLastYear = 0;
        float incasariCuTvaLastYear = 0;
        float facturiCuTvaCrtMonth = 0;
        float incasariCuTvaCrtMonth = 0;
        float debtCuTva = 0;


        Vector clients = ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_risk_" + category, -1);
        Date from;
        Date intermediateFrom;

        for (int i = 0; i < clients.size(); i++) {
            Client client = (Client) clients.elementAt(i);

            from = to;
            intermediateFrom = DateUtils.addYearsToDate(from, -1);

            Timestamp fromTime = new Timestamp(intermediateFrom.getTime());
            Timestamp toTime = new Timestamp(from.getTime());
            float facturiCuTva = FacturiLogic.getInstance().getTotalFacturat(fromTime, toTime, client.getId());
            float incasariCuTva = getTotalCollectedInPerioada(fromTime, toTime, client.getId());

            facturiCuTvaLastYear += facturiCuTva;
            incasariCuTvaLastYear += incasariCuTva;

            intermediateFrom = DateUtils.addMonthsToDate(from, -1);

            fromTime = new Timestamp(intermediateFrom.getTime());
            toTime = new Timestamp(from.getTime());
            facturiCuTva = FacturiLogic.getInstance().getTotalFacturat(fromTime, toTime, client.getId());
            incasariCuTva = getTotalCollectedInPerioada(fromTime, toTime, client.getId());

            facturiCuTvaCrtMonth += facturiCuTva;
            incasariCuTvaCrtMonth += incasariCuTva;

            if (client instanceof ClientPersJuridica) {
                ClientPersJuridica persJuridica = (ClientPersJuridica) client;
                debtCuTva += persJuridica.getGarantie();
            }
        }

        rez[0] = facturiCuTvaLastYear;
        rez[1] = incasariCuTvaLastYear;
        rez[2] = 100 * incasariCuTvaLastYear / facturiCuTvaLastYear;
        rez[3] = facturiCuTvaCrtMonth;
        rez[4] = incasariCuTvaCrtMonth;
        rez[5] = 100 * incasariCuTvaCrtMonth / facturiCuTvaCrtMonth;
        rez[6] = debtCuTva;
        rez[7] = 100 * debtCuTva / riskRatioTotal;
        return rez;
    }

    private Vector buildResumeByTimestamp(Timestamp to) throws SQLException {
        Vector resume = new Vector();

        int prag1 = config.getInt("resumeReportNrZilePrag1");
        int prag2 = config.getInt("resumeReportNrZilePrag2");

        float[] a = computeAgingGroup("a", to, prag1, prag2);
        float[] b = computeAgingGroup("b", to, prag1, prag2);
        float[] c = computeAgingGroup("c", to, prag1, prag2);

        float totalClients = a[0] + b[0] + c[0];
        float totalDue = a[1] + b[1] + c[1];
        float totalDueLast30Days = a[2] + b[2] + c[2];
        float totalDuePrag1 = a[3] + b[3] + c[3];
        float totalDuePrag2 = a[4] + b[4] + c[4];
        float totalDueCurrent = a[5] + b[5] + c[5];

        float aDueRatio = 100 * a[5] / totalDueCurrent;
        float bDueRatio = 100 * b[5] / totalDueCurrent;
        float cDueRatio = 100 * c[5] / totalDueCurrent;


        ResumeEntry header = new ResumeEntry();
        header.addCell("Grad Risk");
        header.addCell("Nr clienti");
        Date intermediateTo = DateUtils.getStartOfMonth(to);
        intermediateTo = DateUtils.addMillisToDate(intermediateTo, -1);
        header.addCell("Due at " + Formatters.DATE_FORMAT_RO.format(intermediateTo));
        header.addCell("0 - " + prag1 + " days");
        header.addCell(prag1 + " - " + prag2 + " days");
        header.addCell("> " + prag2 + " days");
        header.addCell("Total due");
        header.addCell("% of total due");
        header.addCell(" ");
        resume.add(header);

        ResumeEntry aEntry = new ResumeEntry();
        aEntry.addCell("A");
        aEntry.addCell(Utils.getString2Decimals(a[0]));
        aEntry.addCell(Utils.getString2Decimals(a[1]));
        aEntry.addCell(Utils.getString2Decimals(a[2]));
        aEntry.addCell(Utils.getString2Decimals(a[3]));
        aEntry.addCell(Utils.getString2Decimals(a[4]));
        aEntry.addCell(Utils.getString2Decimals(a[5]));
        aEntry.addCell(Utils.getString2Decimals(aDueRatio));
        aEntry.addCell(" ");
        resume.add(aEntry);

        ResumeEntry bEntry = new ResumeEntry();
        bEntry.addCell("B");
        bEntry.addCell(Utils.getString2Decimals(b[0]));
        bEntry.addCell(Utils.getString2Decimals(b[1]));
        bEntry.addCell(Utils.getString2Decimals(b[2]));
        bEntry.addCell(Utils.getString2Decimals(b[3]));
        bEntry.addCell(Utils.getString2Decimals(b[4]));
        bEntry.addCell(Utils.getString2Decimals(b[5]));
        bEntry.addCell(Utils.getString2Decimals(bDueRatio));
        bEntry.addCell(" ");
        resume.add(bEntry);

        ResumeEntry cEntry = new ResumeEntry();
        cEntry.addCell("C");
        cEntry.addCell(Utils.getString2Decimals(c[0]));
        cEntry.addCell(Utils.getString2Decimals(c[1]));
        cEntry.addCell(Utils.getString2Decimals(c[2]));
        cEntry.addCell(Utils.getString2Decimals(c[3]));
        cEntry.addCell(Utils.getString2Decimals(c[4]));
        cEntry.addCell(Utils.getString2Decimals(c[5]));
        cEntry.addCell(Utils.getString2Decimals(cDueRatio));
        cEntry.addCell(" ");
        resume.add(cEntry);

        ResumeEntry total = new ResumeEntry();
        total.addCell("TOTAL A+B+C");
        total.addCell(Utils.getString2Decimals(totalClients));
        total.addCell(Utils.getString2Decimals(totalDue));
        total.addCell(Utils.getString2Decimals(totalDueLast30Days));
        total.addCell(Utils.getString2Decimals(totalDuePrag1));
        total.addCell(Utils.getString2Decimals(totalDuePrag2));
        total.addCell(Utils.getString2Decimals(totalDueCurrent));
        total.addCell("100");
        total.addCell(" ");
        resume.add(total);

        riskRatioA = a[5];
        riskRatioB = b[5];
        riskRatioC = c[5];
        riskRatioTotal = riskRatioA + riskRatioB + riskRatioC;

        return resume;
    }

    private static float riskRatioA;
    private static float riskRatioB;
    private static float riskRatioC;
    private static float riskRatioTotal;


    private float[] computeAgingGroup(String category, Date forDate, int prag1, int prag2) throws SQLException {
        float[] rez = new float[6];

        Vector clients = ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_risk_" + category, -1);
        rez[0] = clients.size();

        Date from;
        Date to;
        from = DateUtils.getStartOfCentury();
        to = DateUtils.addMillisToDate(DateUtils.getStartOfMonth(forDate), -1);
        float totalDue = sumDebtsForClients(new Timestamp(from.getTime()), new Timestamp(to.getTime()), clients);
        rez[1] = totalDue;

        int lastDays = prag1;
        to = DateUtils.addDaysToDate(forDate, -lastDays);
        from = forDate;
        float totalDueLast30Days = sumDebtsForClients(new Timestamp(to.getTime()), new Timestamp(from.getTime()), clients);
        rez[2] = totalDueLast30Days;

        lastDays = prag2;
        to = DateUtils.addDaysToDate(forDate, -lastDays);
        from = DateUtils.addDaysToDate(forDate, -prag1);
        float totalDuePrag1 = sumDebtsForClients(new Timestamp(to.getTime()), new Timestamp(from.getTime()), clients);
        rez[3] = totalDuePrag1;

        from = DateUtils.getStartOfCentury();
        to = DateUtils.addDaysToDate(forDate, -prag2);
        float totalDuePrag2 = sumDebtsForClients(new Timestamp(from.getTime()), new Timestamp(to.getTime()), clients);
        rez[4] = totalDuePrag2;

        from = DateUtils.getStartOfCentury();
        to = forDate;
        float totalDueCurrent = sumDebtsForClients(new Timestamp(from.getTime()), new Timestamp(to.getTime()), clients);
        rez[5] = totalDueCurrent;

        return rez;
    }


    private float sumDebtsForClients(Timestamp fromTime, Timestamp toTime, Vector clients) throws SQLException {
        float totalDue = 0;
        float totalIncasari = 0;
        for (int i = 0; i < clients.size(); i++) {
            Client client = (Client) clients.elementAt(i);
            float totalFacturat = FacturiLogic.getInstance().getTotalFacturat(fromTime, toTime, client.getId());
            float totalIncasat = getTotalCollectedAferente(fromTime, toTime, client.getId());
            totalDue += totalFacturat;
            totalIncasari += totalIncasat;
        }

        float rez = totalDue - totalIncasari;
        return rez;
    }

    public Vector getAgedDebtorsReport(Hashtable filters) {
        Vector agedDebtors = new Vector();

        Date to = (Date) filters.get(Constants.STOP_KEY);

        String tip = (String) filters.get(TIP_COLECTAT_KEY);
        GetTotalIncasariCategoriesInterface incasariInterface = null;
        if (tip.equalsIgnoreCase(COLLECTAT_PANA_LA_DATA)) {
            incasariInterface = new GetTotalIncasariCategoriesInterface() {
                public float getTotalIncasari(Timestamp fromTime, Timestamp toTime, int idClient, int idCategorie) {
                    return getTotalIncasariForCategoriePanaLaData(fromTime, toTime, idClient, idCategorie, new Timestamp(to.getTime()));
                }
            };
        } else {
            incasariInterface = new GetTotalIncasariCategoriesInterface() {
                public float getTotalIncasari(Timestamp fromTime, Timestamp toTime, int idClient, int idCategorie) {
                    return getTotalIncasariAferenteForCategorie(fromTime, toTime, idClient, idCategorie);
                }
            };
        }
        agedDebtors = buildAgedDebtors(to, incasariInterface);
        return agedDebtors;
    }

    private Vector buildAgedDebtors(Date to, GetTotalIncasariCategoriesInterface incasariInterface) {
        Vector agedDebtors = new Vector();
        try {
            Vector clienti = getClienti(-1);
            Vector categoriiPrim = NomeclaturaLogic.getInstance().getCategoriiPrincipale();
            Vector categoriasAll = new Vector();
            for (int i = 0; i < categoriiPrim.size(); i++) {
                categoriasAll.add(0f);
            }
            float totalDebit = 0;
            float totalDue = 0;

            float totalDebto30 = 0;
            float totalDebt31to60 = 0;
            float totalDebt61to90 = 0;
            float totalDebt91to120 = 0;
            float totalDebt121to180 = 0;
            float totalDebtOver180 = 0;

            for (int i = 0; i < clienti.size(); i++) {
                Client client = (Client) clienti.elementAt(i);

                Date from = DateUtils.addDaysToDate(to, -30);
                float debito30 = computeClientDebt(from, to, client, incasariInterface);

                from = DateUtils.addDaysToDate(to, -60);
                Date to1 = DateUtils.addDaysToDate(to, -30);
                float debt31to60 = computeClientDebt(from, to1, client, incasariInterface);

                from = DateUtils.addDaysToDate(to, -90);
                to1 = DateUtils.addDaysToDate(to, -60);
                float debt61to90 = computeClientDebt(from, to1, client, incasariInterface);

                from = DateUtils.addDaysToDate(to, -120);
                to1 = DateUtils.addDaysToDate(to, -90);
                float debt90to120 = computeClientDebt(from, to1, client, incasariInterface);

                from = DateUtils.addDaysToDate(to, -180);
                to1 = DateUtils.addDaysToDate(to, -120);
                float debt121to180 = computeClientDebt(from, to1, client, incasariInterface);

                from = DateUtils.getStartOfCentury();
                to1 = DateUtils.addDaysToDate(to, -180);
                float debtOver180 = computeClientDebt(from, to1, client, incasariInterface);

                from = DateUtils.getStartOfCentury();
                float totalClientDebit = computeClientDebt(from, to, client, incasariInterface);
                float totalClientDebitFacturi30NuPlatite = 0;

                Date startDatePrimeFacturi = DateUtils.getStartOfCentury();
                Date since31CrtMonth = to;
                Date startRegEmulator = DateUtils.getDate("2010-07-01 00:00:00", Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT);

                Vector categorii = new Vector();
                if (startRegEmulator.after(startDatePrimeFacturi)) {
                    for (int j = 0; j < categoriiPrim.size(); j++) {
                        float[] totalCategory = computeCategoryDebtsRecursive(startDatePrimeFacturi, startRegEmulator, client,
                                (Categorie) categoriiPrim.elementAt(j), incasariInterface);
                        float total = totalCategory[0] - totalCategory[1];
                        totalClientDebitFacturi30NuPlatite += total;
                        categorii.add(total);
                        float v = (Float) categoriasAll.get(j);
                        categoriasAll.setElementAt(v + total, j);
                    }
                }

                if (startRegEmulator.before(since31CrtMonth)) {
                    for (int j = 0; j < categoriiPrim.size(); j++) {
                        float[] totalCategory = computeCategoryDebtsRecursive(startRegEmulator, since31CrtMonth, client,
                                (Categorie) categoriiPrim.elementAt(j), incasariInterface);
                        float total = totalCategory[0] - totalCategory[1];
                        totalClientDebitFacturi30NuPlatite += total;
                        Float currentCategory = (Float) categorii.get(j);
                        if (currentCategory != null) {
                            categorii.setElementAt(currentCategory + total, j);
                        } else {
                            categorii.add(total);
                        }
                        float v = (Float) categoriasAll.get(j);
                        categoriasAll.setElementAt(v + total, j);
                    }
                }


                float totalClientDue = totalClientDebit - totalClientDebitFacturi30NuPlatite;

                AgedDebtorsEntry adEntry = new AgedDebtorsEntry(client.toString(), totalClientDebit, totalClientDue, categorii, debito30,
                        debt121to180, debt31to60, debt61to90, debt90to120, debtOver180);

                totalDebit += totalClientDue;
                totalDue += totalClientDebit;

                totalDebto30 += debito30;
                totalDebt31to60 += debt31to60;
                totalDebt61to90 += debt61to90;
                totalDebt91to120 += debt90to120;
                totalDebt121to180 += debt121to180;
                totalDebtOver180 += debtOver180;

                agedDebtors.add(adEntry);
            }

            AgedDebtorsEntry total = new AgedDebtorsEntry("TOTAL", totalDue, totalDebit, categoriasAll, totalDebto30,
                    totalDebt121to180, totalDebt31to60, totalDebt61to90, totalDebt91to120, totalDebtOver180);
            agedDebtors.add(total);

        } catch (SQLException e) {
            Logger.logException(this, e);
            agedDebtors = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

        return agedDebtors;
    }

    private float[] computeCategoryDebtsRecursive(Date startDate, Date endDate, Client client, Categorie categorie,
                                                  GetTotalIncasariCategoriesInterface incasariInterface) {
        float[] rez = computeCategoryDebt(startDate, endDate, client, categorie, incasariInterface);
        Vector categoriiCopii = NomeclaturaLogic.getInstance().getCategoriiCopil(categorie);
        for (int i = 0; i < categoriiCopii.size(); i++) {
            float[] copilValues = computeCategoryDebtsRecursive(startDate, endDate, client,
                    (Categorie) categoriiCopii.elementAt(i), incasariInterface);
            rez[0] += copilValues[0];
            rez[1] += copilValues[1];
        }
        return rez;
    }

    private static float[] computeCategoryDebt(Date startDate, Date endDate, Client client, Categorie categorie,
                                               GetTotalIncasariCategoriesInterface incasariInterface) {
        float[] infoFacturi = FacturiLogic.getInstance().getTotalFacturatCategories(new Timestamp(startDate.getTime()), new Timestamp(endDate.getTime()),
                client.getId(), categorie.getId());
        float totalCuTva = infoFacturi[1];
        float tva = infoFacturi[2];
        float[] rez = new float[2];
        if (Utils.isValueZero(totalCuTva)) {
            return rez;
        }
        float clientIncasari = incasariInterface.getTotalIncasari(new Timestamp(startDate.getTime()), new Timestamp(endDate.getTime()), client.getId(), categorie.getId());
        float tva100 = tva / totalCuTva;
        float suplimentaraMaiMica = 1 + tva100;
        float clientIncarasariFaraTva = clientIncasari / suplimentaraMaiMica;
        rez[0] = totalCuTva;
        rez[1] = clientIncarasariFaraTva;
        return rez;
    }


    private static float computeClientDebt(Date from, Date to, Client client, GetTotalIncasariCategoriesInterface incasariInterface) throws SQLException {
        Timestamp fromTime = new Timestamp(from.getTime());
        Timestamp toTime = new Timestamp(to.getTime());
        float clientTotalDebit = FacturiLogic.getInstance().getTotalFacturat(fromTime, toTime, client.getId());
        float clientTotalDue = incasariInterface.getTotalIncasari(fromTime, toTime, client.getId(), -1);
        return clientTotalDebit - clientTotalDue;
    }


    public Vector getInvoicedCollected(Hashtable filters) {
        String tip = (String) filters.get(TIP_COLECTAT_KEY);

        //luna
        if (tip.equalsIgnoreCase(COLLECTAT_IN_LUNA_RESPECTIVA)) {
            return buildInvoicedCollectedAferente(filters);
        }

        return buildInvoicedCollected(filters);
    }

    private Vector buildInvoicedCollected(Hashtable filters) {
        Vector collected = new Vector();
        String an = (String) filters.get(AN_RAPORT_KEY);
        int idClient = (Integer) filters.get(Constants.CLIENT_KEY);
        Timestamp[][] months = DateUtils.getMonthsInYear(an);
        for (int i = 0; i < months.length; i++) {
            float totalFacturat = FacturiLogic.getInstance().getTotalFacturat(months[i][0], months[i][1], idClient);
            float totalFacturatAferent = getTotalCollectedAferente(months[i][0], months[i][1], idClient);
            String month = DateUtils.getHumanDate(i, Integer.parseInt(an));
            InvoicedCollectedEntry invoicedCollectedEntry = new InvoicedCollectedEntry(totalFacturat, totalFacturatAferent, month);
            collected.add(invoicedCollectedEntry);
        }

        return collected;
    }

    private Vector buildInvoicedCollectedAferente(Hashtable filters) {
        Vector collected = new Vector();
        String an = (String) filters.get(AN_RAPORT_KEY);
        int idClient = (Integer) filters.get(Constants.CLIENT_KEY);
        Timestamp[][] months = DateUtils.getMonthsInYear(an);
        for (int i = 0; i < months.length; i++) {
            float totalFacturat = FacturiLogic.getInstance().getTotalFacturat(months[i][0], months[i][1], idClient);
            float totalFacturatAferent = getTotalCollectedInPerioada(months[i][0], months[i][1], idClient);
            String month = DateUtils.getHumanDate(i, Integer.parseInt(an));
            InvoicedCollectedEntry invoicedCollectedEntry = new InvoicedCollectedEntry(totalFacturat, totalFacturatAferent, month);
            collected.add(invoicedCollectedEntry);
        }

        return collected;
    }

    private float getTotalCollectedAferente(Timestamp from, Timestamp to, int idClient) {
        float totalFacturatAferent = 0;
        try {
            totalFacturatAferent = getRegCasaDao().getTotalIncasariAferentePerioada(from, to, idClient);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return totalFacturatAferent;
    }

    private float getTotalCollectedInPerioada(Timestamp from, Timestamp to, int idClient) {
        float totalFacturatAferent = 0;
        try {
            totalFacturatAferent = getRegCasaDao().getTotalIncasariInPerioada(from, to, idClient);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return totalFacturatAferent;
    }

    public Vector getIncasariInPerioada(Hashtable filters) {
        Date from = (Date) filters.get(Constants.START_KEY);
        Date to = (Date) filters.get(Constants.STOP_KEY);
        Timestamp fromTime = new Timestamp(from.getTime());
        Timestamp toTime = new Timestamp(to.getTime());
        int idClient = (Integer) filters.get(Constants.CLIENT_KEY);

        Vector incasari = new Vector();
        try {
            incasari = getRegCasaDao().getIncasariInPerioada(fromTime, toTime, idClient);
            for (int i = 0; i < incasari.size(); i++) {
                IncasariClientiEntry entry = (IncasariClientiEntry) incasari.elementAt(i);

                Client client = ClientLogic.getInstance().getClientByIdNoCommit(entry.getIdClient());
                entry.setClient(client.toString());
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
            incasari = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return incasari;
    }

    public Vector getPlatiInPerioada(Hashtable filters) {
        Date from = (Date) filters.get(Constants.START_KEY);
        Date to = (Date) filters.get(Constants.STOP_KEY);
        Timestamp fromTime = new Timestamp(from.getTime());
        Timestamp toTime = new Timestamp(to.getTime());
        int idClient = (Integer) filters.get(Constants.CLIENT_KEY);

        Vector incasari = new Vector();
        try {
            incasari = getRegCasaDao().getPlatiInPerioada(fromTime, toTime, idClient);
            for (int i = 0; i < incasari.size(); i++) {
                IncasariClientiEntry entry = (IncasariClientiEntry) incasari.elementAt(i);

                Client client = ClientLogic.getInstance().getClientByIdNoCommit(entry.getIdClient());
                entry.setClient(client.toString());
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
            incasari = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return incasari;
    }


    public Vector getFurnizori(int groupId) {
        Vector partnersInGroup = ClientLogic.getInstance().getPartnersInGroup(1, groupId);
        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                Client first = (Client) o1;
                Client second = (Client) o2;
                return first.toString().compareToIgnoreCase(second.toString());
            }
        };
        Collections.sort(partnersInGroup, comparator);
        return partnersInGroup;
    }

    public Vector getClienti(int groupId) {
        Vector partnersInGroup = ClientLogic.getInstance().getPartnersInGroup(2, groupId);
        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                Client first = (Client) o1;
                Client second = (Client) o2;
                return first.toString().compareToIgnoreCase(second.toString());
            }
        };
        Collections.sort(partnersInGroup, comparator);
        return partnersInGroup;
    }

    public Vector getFurnizoriActiviInPerioada(Timestamp from, Timestamp to) {
        Vector furnizoriActivi = new Vector();
        Vector furnizori = ClientLogic.getInstance().getPartnersInGroup(1, -1);
        try {
            for (int i = 0; i < furnizori.size(); i++) {
                ClientPersJuridica client = (ClientPersJuridica) furnizori.elementAt(i);
                boolean furnizorulActivInPerioada = isFurnizorulActivInPerioadaNoCommit(from, to, client.getId());
                if (furnizorulActivInPerioada) {
                    furnizoriActivi.add(client);
                }
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
            furnizoriActivi = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return furnizoriActivi;
    }

    public Vector getClientiActiviInPerioada(Timestamp from, Timestamp to) {
        Vector clientiActivi = new Vector();
        Vector clienti = ClientLogic.getInstance().getPartnersInGroup(2, -1);
        try {
            for (int i = 0; i < clienti.size(); i++) {
                Client client = (Client) clienti.elementAt(i);
                if (client instanceof ClientPersJuridica) {
                    ClientPersJuridica clientJuridic = (ClientPersJuridica) client;
                    boolean clientulActivInPerioada = isClientulActivInPerioadaNoCommit(from, to, clientJuridic.getId());
                    if (clientulActivInPerioada) {
                        clientiActivi.add(clientJuridic);
                    }
                }
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
            clientiActivi = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return clientiActivi;
    }

    public boolean isFurnizorulActivInPerioadaNoCommit(Timestamp from, Timestamp to, int idFurnizor) throws SQLException {
        boolean areFurnizorulFacturiInPerioada = getCommonsDao().areFurnizorulFacturiInPerioada(from, to, idFurnizor);
        boolean areFurnizorulPlatiInPerioada = getRegCasaDao().areFurnizorulPlatiInPerioada(from, to, idFurnizor);
        if (!areFurnizorulFacturiInPerioada && !areFurnizorulPlatiInPerioada) {
            return false;
        }
        return true;
    }

    public boolean isClientulActivInPerioadaNoCommit(Timestamp from, Timestamp to, int idClient) throws SQLException {
        boolean areClientulFacturiEmiseInPerioada = getCommonsDao().areClientulFacturiEmiseInPerioada(from, to, idClient);
        boolean areClientulPlatiInPerioada = getRegCasaDao().areClientulPlatiInPerioada(from, to, idClient);
        if (!areClientulFacturiEmiseInPerioada && !areClientulPlatiInPerioada) {
            return false;
        }
        return true;
    }


    public boolean adaugaIncasareBonFiscalNoCommit(Plata plata, int idCasaDeMarcat, int nrDoc, Date data, String explicatie) throws SQLException {
        int tipRegistruIncasaci = 1;
        TipRegistru tipRegistru = getRegCasaDao().getTipRegistruForTipPlataAndLocatie(plata.getIdTipPlata(), idCasaDeMarcat, tipRegistruIncasaci);
        if (tipRegistru != null) {
            addIncasare(plata.getSuma(), "BF " + nrDoc,
                    "", explicatie, tipRegistru.getId(), data, new Vector(), true);
            return true;
        }
        return false;
    }

    public TipCheltuiala getTipCheltuialaById(int idTipCheltuiala) {
        TipCheltuiala tipCheltuiala = null;
        try {
            tipCheltuiala = getCommonsDao().getTipCheltuialaById(idTipCheltuiala);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return tipCheltuiala;
    }

    public Vector getAllTipCheltuiala() {
        Vector tipChelt = new Vector();
        try {
            tipChelt = getCommonsDao().getAllTipCheltuiala();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return tipChelt;
    }

    public void addTipCheltuiala(String numeTipCheltuiala, String cont) {
        try {
            getCommonsDao().addTipCheltuiala(numeTipCheltuiala, cont);
            connectionPool.commit();
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Vector getAllTipVenit() {
        Vector tipVenit = new Vector();
        try {
            tipVenit = getCommonsDao().getAllTipVenit();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return tipVenit;
    }

    public void addTipVenit(String numeTipVenit, String cont) {
        try {
            getCommonsDao().addTipVenit(numeTipVenit, cont);
            connectionPool.commit();
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public int importNirProductFromExcel(String productCode, String productName, String stockName, float pret, String codBare, String catName, int produsFinit, int notPriceList, int codVamal, Sectie sectie, Tva cota) {
        int stockId = -1;
        try {
            Stock currentStock = stockLogic.getStockByNameNoCommit(stockName);
            if (currentStock == null) {
                stockId = stockLogic.addStockNoCommit(stockName, produsFinit, 0, 0, pret, true);
            } else {
                stockId = currentStock.getId();
                stockLogic.updateStockNoCommit(stockId, stockName, produsFinit, currentStock.getWarningLevel(), currentStock.getCriticalLevel(), true);
            }

            boolean isProdusFinit = stockLogic.isProdusFinitNoCommit(stockId);
            if (currentStock == null || !isProdusFinit) {
                if (pret > 0) {
                    int catId = 0;
                    Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(catName);
                    if (categorie == null) {
                        categorie = NomeclaturaLogic.getInstance().newCategoryNoCommit(codVamal, catName, Color.WHITE.getRGB(), sectie.getId() + "", cota.getId(), false, 0);
                        catId = categorie.getId();
                    } else {
                        catId = categorie.getId();
                    }

                    int productCodeNoCommit = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
                    stockLogic.addProdusFinitNoCommit(stockName, stockId, catId, productCodeNoCommit, codBare, false, true, null);
                }

            } else {
                Product product = stockLogic.getProductForStockNoCommit(stockId);
                product.setCodBare(codBare);
                stockLogic.updatePriceForStockNoCommit(stockId, pret);
                NomeclaturaLogic.getInstance().updateProductNoCommit(product, pret, new Vector());
            }

            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return stockId;
    }

    public Vector getSituatieParteneri(Hashtable filters, int groupId) {
        Vector situatieParteneriRezult = new Vector();
        Vector furnizori = ClientLogic.getInstance().getPersJuridiceViewEntry(filters);
        for (int i = 0; i < furnizori.size(); i++) {
            PersJuridicaViewEntry clientJuridicaViewEntry = (PersJuridicaViewEntry) furnizori.elementAt(i);

            float totalClienti = 0;
            float deIncasat = 0;
            int idClient = clientJuridicaViewEntry.getClientObject().getId();
            Vector facturiNeplatiteClient = FacturiLogic.getInstance().getFacturiNeplatite(idClient);
            for (int j = 0; j < facturiNeplatiteClient.size(); j++) {
                FacturiNeplatiteEntry entry = (FacturiNeplatiteEntry) facturiNeplatiteClient.elementAt(j);
                totalClienti += entry.getTotal();
                deIncasat += entry.getDePlata();
            }

            float totalChelt = 0;
            float deIncasatChelt = 0;
            Vector facturiNeplatiteChelt = getInstance().getFacturiNeplatite(idClient, groupId);
            for (int j = 0; j < facturiNeplatiteChelt.size(); j++) {
                FacturiNeplatiteEntry entry = (FacturiNeplatiteEntry) facturiNeplatiteChelt.elementAt(j);
                totalChelt += entry.getTotal();
                deIncasatChelt += entry.getDePlata();
            }

            SituatieParteneriEntry entry = new SituatieParteneriEntry();
            entry.setFacturiEmise(totalClienti);
            entry.setDeincasat(deIncasat);
            entry.setPartener(clientJuridicaViewEntry.getClientObject().toString());
            entry.setFacturiPrimite(totalChelt);
            entry.setDeplata(deIncasatChelt);
            entry.setBalantaFacturi(totalClienti - totalChelt);
            entry.setBalantaPlati(deIncasat - deIncasatChelt);
            situatieParteneriRezult.add(entry);
        }
        return situatieParteneriRezult;
    }

    public boolean isNrNirTaken(int nrNir) {
        try {
            return getNiruriDao().isNrNirTaken(nrNir);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return false;
    }

    public boolean isStockInDeposit(int idStock, int idMagazie) {
        if (stockInDepositChecker != null) {
            return stockInDepositChecker.isStockInDeposit(idStock, idMagazie);
        }
        return true;
    }

    public void setCheckStockInterface(CheckStockInDepositInterface stockInDepositChecker) {
        this.stockInDepositChecker = stockInDepositChecker;
    }
}
