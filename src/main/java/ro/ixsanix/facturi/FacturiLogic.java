/*
 * Handles invoices (facturi) and delivery notes for the rest of the program. It saves invoices
 * with their items and linked order ids, edits, validates, cancels and deletes them, and reads
 * lists, items, unpaid entries and totals back through a FacturiDao bound to the shared
 * ConnectionPool. Most public methods wrap a "NoCommit" variant that does the database work, then
 * commit, roll back on SQLException and release the connection in finally, so NoCommit methods can
 * be chained inside one transaction that the caller owns. Changes are reported to the injected
 * DocumentInterface, stock effects go through StockLogic and the FacturiDataProvider, and printing
 * is handed to PrintLogic. The data provider and document interface are set from outside after
 * getInstance() and are used without null checks.
 */
package ro.ixsanix.facturi;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.gui.AddFacturaPanel;
import ro.ixsanix.nomenclatura.FacturiDataProvider;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.FacturaEmitent;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FacturiAfterAddInterface;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.PlatiEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.facturi.FacturaItem;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.facturi.FacturiEmiseInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.valute.Valuta;
import ro.ixsanix.utils.valute.ValuteLogic;

/**
 * Process-wide singleton reached through getInstance(). It keeps only injected collaborators and
 * cached singletons, so every caller shares the same panel, data provider and document interface.
 */
public class FacturiLogic implements FacturiEmiseInterface {

    /**
     * Created lazily by getInstance(). It is never reset, so the first successful construction
     * lasts for the life of the program.
     */
    private static FacturiLogic instance = null;

    /**
     * Target for addFacturaItemToGui. While it is null, items sent to the GUI are dropped without
     * error.
     */
    private AddFacturaPanel addFacturaPanel;

    /**
     * Source of stock ids, prices, units of measure, categories and recipe discharges.
     * reprocessFacturaItems and getFacturiItemsNoCommit call it directly, so setDataProvider must
     * run before them or they throw NullPointerException.
     */
    private FacturiDataProvider dataProvider;

    /**
     * Taken once when the singleton is built. It is used for stock decrements and warehouse
     * (magazie) lookups while items are reprocessed or read.
     */
    private StockLogic stockLogic = StockLogic.getInstance();

    /**
     * Supplies document timestamps and is told when an invoice document is added, updated or
     * deleted. Every add, update, cancel and delete path dereferences it, so it must be set first.
     */
    private DocumentInterface documentInterface;

    /**
     * Shared pool. getFacturiDao takes its connection from here, and each wrapper ends with commit
     * or rollBack followed by releaseConnection on this same pool.
     */
    private ConnectionPool pool = ConnectionPool.getInstance();

    /**
     * Stored callback, exposed only through its setter and getter. The printing methods take their
     * own FacturiAfterAddInterface argument rather than reading this field.
     */
    private FacturiAfterAddInterface afterAddInterface;

    /**
     * Status codes. Their numeric order matters: adding and updating compare status >=
     * FACTURA_LISTATA to decide whether an invoice is registered as a document, so LISTATA,
     * VALIDATA, ANULATA and AVIZ (3 to 6) all count as listed or beyond, and PROFORMA and TEMPORAR
     * do not.
     */
    public static final int FACTURA_PROFORMA = 1;

    public static final String FACTURA_PROFORMA_LABEL = LangRoAll.proforma;

    public static final int FACTURA_TEMPORAR = 2;

    /**
     * Each label is used for display and also parsed back by getStatusForString. Changing the text
     * therefore changes which input strings are recognised.
     */
    public static final String FACTURA_TEMPORAR_LABEL = "Comanda ferma";

    public static final int FACTURA_LISTATA = 3;

    public static final String FACTURA_LISTATA_LABEL = "Listata";

    public static final int FACTURA_VALIDATA = 4;

    public static final String FACTURA_VALIDATA_LABEL = "Validata";

    public static final int FACTURA_ANULATA = 5;

    public static final String FACTURA_ANULATA_LABEL = "Anulata";

    /**
     * A delivery note also has a status code. Because 6 is above FACTURA_LISTATA, it passes the
     * same document-registration checks as a listed invoice.
     */
    public static final int AVIZ = 6;

    public static final String AVIZ_LABEL = "Aviz";

    /**
     * Private so that instances come only from getInstance(). The empty body throws nothing
     * itself, but the declared SQLException is still caught there.
     */
    private FacturiLogic() throws SQLException {
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot both build an
     * instance. If construction fails, the exception is logged and the program exits instead of
     * returning null.
     */
    public static synchronized FacturiLogic getInstance() {
        if (FacturiLogic.instance == null) {
            try {
                FacturiLogic.instance = new FacturiLogic();
            } catch (SQLException e) {
                Logger.logException(FacturiLogic.class, e);
                Utils.systemExit();
            } catch(Exception e) {
                Logger.logException(FacturiLogic.class, e);
                Utils.systemExit();
            }
        }
        return FacturiLogic.instance;
    }

    /**
     * Returns a DAO bound to the connection from pool.requestConnection(). Callers of the public
     * wrappers rely on the same pool connection being committed and released afterwards, so DAO
     * calls made within one method share one transaction.
     */
    private synchronized FacturiDao getFacturiDao() {
        ConnectionWrapper connection = pool.requestConnection();

        FacturiDao dao = null;

        // getDao may return null when no DAO of this class is registered for the connection yet.
        // buildDao registers one, and the next pass of the loop picks it up.
        while (dao == null) {
            dao = (FacturiDao) pool.getDao(FacturiDao.class, connection);
            if (dao == null) {
                pool.buildDao(FacturiDao.class.getName(), connection);
            }
        }

        return dao;
    }

    /**
     * Maps a code to its label. Any code outside 1 to 6, for example 0 or -1, gives an empty
     * string.
     */
    public String getStringForStatus(int status) {
        switch (status) {
            case FacturiLogic.FACTURA_PROFORMA : {
                return FACTURA_PROFORMA_LABEL;
            }
            case FacturiLogic.FACTURA_TEMPORAR : {
                return FACTURA_TEMPORAR_LABEL;
            }
            case FacturiLogic.FACTURA_LISTATA : {
                return FACTURA_LISTATA_LABEL;
            }
            case FacturiLogic.FACTURA_VALIDATA : {
                return FACTURA_VALIDATA_LABEL;
            }
            case FacturiLogic.FACTURA_ANULATA : {
                return FACTURA_ANULATA_LABEL;
            }
            case FacturiLogic.AVIZ : {
                return AVIZ_LABEL;
            }
            default : {
                return "";
            }
        }
    }

    /**
     * Case-insensitive inverse of getStringForStatus, so "validata" returns 4. An unknown label
     * returns -1, and a null argument throws NullPointerException because equalsIgnoreCase is
     * called on it.
     */
    public int getStatusForString(String status) {
        if (status.equalsIgnoreCase(FACTURA_PROFORMA_LABEL)) {
            return FACTURA_PROFORMA;
        } else if (status.equalsIgnoreCase(FACTURA_TEMPORAR_LABEL)) {
            return FACTURA_TEMPORAR;
        } else if (status.equalsIgnoreCase(FACTURA_LISTATA_LABEL)) {
            return FACTURA_LISTATA;
        } else if (status.equalsIgnoreCase(FACTURA_VALIDATA_LABEL)) {
            return FACTURA_VALIDATA;
        } else if (status.equalsIgnoreCase(FACTURA_ANULATA_LABEL)) {
            return FACTURA_ANULATA;
        } else if (status.equalsIgnoreCase(AVIZ_LABEL)) {
            return AVIZ;
        } else {
            return -1;
        }
    }

    /**
     * The returned order is the list order, not the numeric order: Aviz (6) comes third, right
     * after Comanda ferma (2).
     */
    public Vector getAllStatuses() {
        Vector result = new Vector();

        result.add(FACTURA_PROFORMA_LABEL);
        result.add(FACTURA_TEMPORAR_LABEL);
        result.add(AVIZ_LABEL);
        result.add(FACTURA_LISTATA_LABEL);
        result.add(FACTURA_VALIDATA_LABEL);
        result.add(FACTURA_ANULATA_LABEL);

        return result;
    }

    @Override
    public FacturaItemView buildFacturaItemView(double cantitate, int idMagazie, int idProduct,
        int idCategorie, String magazie, double ppuCuTva, double ppuFaraTva, double valoareTVA,
        String produs, String um, String produsLine2) {

        // Each input is rounded to the configured invoicing decimals before the products are
        // formed, so value and valoareCuTva are built from already rounded figures and are not
        // rounded again.
        double qtyRounded = round4Facturare(cantitate);

        double ppuCuTvaRound = round4Facturare(ppuCuTva);

        double ppuFaraTvaRound = round4Facturare(ppuFaraTva);

        double valTvaRound = round4Facturare(valoareTVA);

        // Net line value from rounded figures. For example, a net unit price of 10.00 times
        // quantity 3 gives 30.00.
        double value = ppuFaraTvaRound * qtyRounded;

        double valoareCuTva = ppuCuTvaRound * qtyRounded;

        // The rate is kept as a gross-to-net multiplier, not a percentage. A net price of 100 and
        // a gross price of 119 give 1.19. A zero net price leaves it at 0, which avoids dividing
        // by zero.
        double cotaTva = 0;

        if (ppuFaraTva != 0) {
            // The ratio uses the unrounded prices and only the result is rounded.
            cotaTva = round4Facturare(ppuCuTva / ppuFaraTva);
        }

        // Id -1 marks an item that is not stored yet; getFacturiItemsNoCommit overwrites it with
        // the stored id. The trailing arguments repeat the rounded net price, value, VAT, gross
        // price and gross value for a second group of constructor fields.
        return new FacturaItemView(-1, qtyRounded, // cantitate
            idMagazie, idProduct, magazie, // magazie
            ppuFaraTvaRound, // ppufaratva
            produs, um, // nume, um
            value, // valoare
            valTvaRound, // valoare tva
            ppuCuTvaRound, // ppu cu tva
            valoareCuTva, // val cu tva
            cotaTva, ppuFaraTvaRound, value, valTvaRound, ppuCuTvaRound, valoareCuTva, produsLine2);
    }

    /**
     * Rounds with FloatUtils.roundDoubleUp to VpConfig's facturareRoundDecimals. Any exception,
     * such as configuration not being available, is printed and produces 0 instead of propagating,
     * so callers then see zero amounts.
     */
    public static double round4Facturare(double toRound) {
        try {
            return FloatUtils.roundDoubleUp(toRound, VpConfig.getInstance().facturareRoundDecimals);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public DocumentInterface getDocumentInterface() {
        return documentInterface;
    }

    public void setDocumentInterface(DocumentInterface documentInterface) {
        this.documentInterface = documentInterface;
    }

    /**
     * Asks the document interface whether a document may be added at the given time and commits
     * the read. An SQLException returns false, which callers cannot tell apart from a refusal.
     */
    public boolean canAddFactura(Timestamp time) {
        try {
            boolean result = documentInterface.canAddDocument(time);
            pool.commit();

            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);

            return false;
        } finally {
            pool.releaseConnection();

        }
    }

    /**
     * Performs the whole add in order: adjust the time, insert the header, read the new id, insert
     * items and order links, then register the document if needed. It neither commits nor
     * releases, so the caller owns the transaction and must roll back if any step throws.
     */
    public int addFacturaNoCommit(int idClient, double valoare, double tva, double total,
        String seria, int numar, Timestamp data, Vector<FacturaItemView> items, int idAgent,
        Timestamp scadenta, int status, Vector orderIds, String numarTipizat, String numarAuto,
        boolean aviz, int whatToPrint, int idSocietateaNoastra,
        StockLogic.COMANDA_TYPE comandaType) throws SQLException {

        // The stored timestamp is the one returned by documentInterface.getTimeDocument, not data
        // itself. The same adjusted value is later passed to facturaEmisaAdded, which keeps the
        // invoice and its document entry on the same time.
        Timestamp newData = documentInterface.getTimeDocument(8, data);

        getFacturiDao().addFactura(idClient, valoare, seria, numar, newData, tva, total,
            idAgent, scadenta, status, numarTipizat, numarAuto, idSocietateaNoastra);

        // The new invoice id is read from the pool's connection right after the header insert and
        // before any item or order rows are written for it.
        int idFactura = pool.requestConnection().getIndentityLocal();

        addItemsNoCommit(idFactura, items);

        addOrderIdsNoCommit(idFactura, orderIds);

        // Only the aviz flag chooses the title word "Aviz"; the numeric status is not consulted
        // for this.
        String docName = aviz ? "Aviz" : LangRoAll.factura;

        boolean fiscal = true;

        // Only whatToPrint value 3 makes the document non-fiscal; every other value keeps it
        // fiscal.
        if (whatToPrint == 3) {
            fiscal = false;
        } else {
            fiscal = true;
        }

        // Registered as a document when the status is listed or beyond, or when either
        // configuration flag is on. For example, a FACTURA_TEMPORAR (2) invoice with both flags
        // off gets no document entry here.
        if ((status >= FACTURA_LISTATA) || (Config.getInstance().getBoolean("facturareAddTemporarLaDocumente"))
            || (VpConfig.getInstance().futureStocksEnabledFacturiEmise)) {
            String titlu = docName + " " + seria + numar;
            // A firm order gets a title without the series. Series "A" and number 12 give "Comanda
            // ferma 12" instead of "Factura A12"; note that the normal title joins series and
            // number with no space.
            if (comandaType == StockLogic.COMANDA_TYPE.COMANDA_FERMA) {
                titlu = "Comanda ferma " + numar;
            }
            documentInterface.facturaEmisaAdded(idFactura, newData, titlu, fiscal, comandaType);
        }

        if (status == FACTURA_TEMPORAR) {
            for (int i = 0; i < items.size(); i++) {
                FacturaItemView facturaItemView = items.elementAt(i);
                int idMagazie = facturaItemView.getIdMagazie();
                if (idMagazie > 0) {
                    int idProduct = facturaItemView.getIdProduct();
                    stockLogic.getStockInterface().getIdStockForProductNoCommit(idProduct);
                }
            }
        }

        return idFactura;
    }

    /**
     * Committing wrapper around addFacturaNoCommit. It returns the new id, or -1 after rollback on
     * SQLException. items must hold FacturaItemView objects and orderIds must hold Integer
     * objects, because the helpers cast them.
     */
    public int addFactura(int idClient, double valoare, double tva, double total, String seria,
        int numar, Timestamp data, Vector items, int idAgent, Timestamp scadenta, int status,
        Vector orderIds, String numarTipizat, String numarAuto, boolean aviz, int what,
        int idSocietateaNoastra, StockLogic.COMANDA_TYPE comandaType) {

        try {
            int idFactura
                = addFacturaNoCommit(idClient, valoare, tva, total, seria, numar, data, items,
                    idAgent, scadenta, status, orderIds, numarTipizat, numarAuto, aviz, what,
                    idSocietateaNoastra, comandaType);

            pool.commit();

            return idFactura;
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
     * Links a stored file id to an invoice in its own transaction. Failure is only logged, so the
     * caller gets no signal.
     */
    public void linkFacturaFileToDb(int fileId, int facturaId) {
        try {
            getFacturiDao().linkFacturaFile(fileId, facturaId);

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
     * Builds a notification map with the raw values plus a title and an HTML description that uses
     * <br/> line breaks. c must be non-null, because toString() is called on it.
     */
    public Hashtable buildMapForNotify(double tva, double total, String seria, Timestamp data,
        String numarFactura, Client c) {
        Hashtable result = new Hashtable();

        result.put("tva", tva);
        result.put("total", total);
        result.put("seria", seria);
        result.put("data", data);
        result.put("numarFactura", numarFactura);
        result.put("client", c);

        SimpleDateFormat formatSimple = new SimpleDateFormat("dd-MM-yyyy");
        String dataN = formatSimple.format(data);

        // The total is rounded only for the title and description text. The "total" key was stored
        // earlier and keeps the unrounded value.
        total = FloatUtils.roundDouble(total, VpConfig.getInstance().facturareRoundDecimals);

        String nodeTitle = "Alte Facturi " + seria + " Nr " + numarFactura + " " + c.toString()
            + " " + total;

        String nodeDescription = "";

        nodeDescription = nodeDescription + "Numar factura : " + numarFactura + "<br/>";

        nodeDescription = nodeDescription + "Seria : " + seria + "<br/>";

        nodeDescription = nodeDescription + "Client : " + c.toString() + "<br/>";

        nodeDescription = nodeDescription + "Data : " + dataN + "<br/>";

        nodeDescription = nodeDescription + "Total : " + total + "<br/>";

        result.put("node_title", nodeTitle);

        result.put("node_description", nodeDescription);

        return result;
    }

    /**
     * Re-applies the stock effects of an already stored invoice in one transaction. It returns
     * false after rollback if any decrement or discharge throws SQLException.
     */
    public boolean reprocessFactura(int idFactura, Timestamp data, String document, boolean fiscal,
        boolean protocol, StockLogic.COMANDA_TYPE comandaType) {
        try {
            reprocessFacturaNoCommit(idFactura, data, document, fiscal, protocol, comandaType);

            pool.commit();

            return true;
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
     * Reads the stored items as views and runs them through reprocessFacturaItems. It returns true
     * whenever no exception is thrown.
     */
    public boolean reprocessFacturaNoCommit(int idFactura, Timestamp data, String document,
        boolean fiscal, boolean protocol, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
        Vector items = getFacturiItemsNoCommit(idFactura);
        reprocessFacturaItems(items, data, document, fiscal, protocol, comandaType);

        return true;
    }

    /**
     * Appends items to an existing invoice in one transaction. Errors are logged and rolled back,
     * and nothing is returned to the caller.
     */
    public void addFacturaItems(int idFactura, Vector items) {
        try {
            addItemsNoCommit(idFactura, items);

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
     * Issues one DAO insert per item, storing the product, quantity, prices, VAT, warehouse and
     * both text lines. An empty vector inserts nothing, and a non-FacturaItemView element throws
     * ClassCastException.
     */
    private void addItemsNoCommit(int idFactura, Vector items) throws SQLException {
        for (int i = 0; i < items.size(); i++) {
            FacturaItemView o = (FacturaItemView) items.elementAt(i);

            int idMagazie = o.getIdMagazie();
            double quantity = o.getCantitate();

            getFacturiDao().addFacturaItem(idFactura, o.getIdProduct(), quantity, o.getPpuCuTva(),
                o.getPpuFaraTva(), o.getValoareTva(), idMagazie, o.getProdusLine2Full(),
                o.getProdusLine1());
        }
    }

    /**
     * Links each order id to the invoice. Elements must be Integer objects.
     */
    private void addOrderIdsNoCommit(int idFactura, Vector orders) throws SQLException {
        for (int i = 0; i < orders.size(); i++) {
            Integer orderId = (Integer) orders.elementAt(i);
            getFacturiDao().addOrderIdToFactura(orderId, idFactura);
        }
    }

    /**
     * For each item tied to a warehouse (idMagazie > 0): if the product has its own stock entry,
     * that stock is decremented, except for TEMPORARA orders; otherwise the product's recipe is
     * discharged and comandaType is passed on. Items with idMagazie <= 0, shown as "fara
     * descarcare", are skipped.
     */
    private void reprocessFacturaItems(Vector items, Timestamp data, String serieNumar,
        boolean fiscal, boolean protocol, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
        for (int i = 0; i < items.size(); i++) {
            FacturaItemView o = (FacturaItemView) items.elementAt(i);

            int idMagazie = o.getIdMagazie();
            double quantity = o.getCantitate();
            int idFacturaItem = o.getId();

            if (idMagazie > 0) {
                int idStock;

                idStock = dataProvider.getStockForProductNoCommit(o.getIdProduct());

                if (idStock > 0) {

                    // Temporary orders do not touch direct stock here, but the recipe branch below
                    // still runs for them and receives the order type.
                    if (comandaType != StockLogic.COMANDA_TYPE.TEMPORARA) {
                        stockLogic.decrementStock(idMagazie, idStock, quantity, idFacturaItem, data,
                            serieNumar, fiscal, false, comandaType, o.getIdLot());
                    }

                } else {
                    // A product without a direct stock id is handled as a recipe: its recipe id is
                    // looked up and the recipe is discharged for the item quantity with the text
                    // "Factura " plus the series and number.
                    int idProdusReteta = dataProvider.getIdReteta(o.getIdProduct());

                    dataProvider.descarcaFactura(idProdusReteta, quantity, data,
                        "Factura " + serieNumar, idMagazie, fiscal, protocol, comandaType,
                        o.getIdLot());
                }
            }
        }
    }

    /**
     * Deletes the invoice, collects the product ids of its items, removes the stock card (fisa
     * magazie) entries for those products at dateadd, and tells the document interface that the
     * document at dateadd is gone. All of this is committed together or rolled back on
     * SQLException.
     */
    public void deleteFactura(int idFactura, Timestamp dateadd) {
        try {
            getFacturiDao().deleteFactura(idFactura);

            Vector<Integer> idProducts = getIdProductsFromFacturaItems(idFactura);

            StockLogic.getInstance().deleteFisaMagazieByProductIdAndDate(idProducts, dateadd);

            documentInterface.documentDeleted(dateadd);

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
     * Sets only the status to FACTURA_VALIDATA (4). Items, totals and the document entry are left
     * unchanged.
     */
    public void valideazaFactura(FacturiEmiseView factura) {
        try {
            getFacturiDao().setStatusForFactura(factura.getIdFactura(), FACTURA_VALIDATA);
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
     * Cancels in one transaction: the items are deleted, the status becomes ANULATA and all three
     * totals become 0. Stock card entries at the invoice date are removed, the document is updated
     * as EFECTUAT and a back-office log line is written. Any SQLException undoes the whole
     * cancellation.
     */
    public void anuleazaFactura(FacturiEmiseView factura, int whatToPrint) {
        try {
            int idFactura = factura.getIdFactura();

            // The product ids are read before the items are deleted below.
            Vector<Integer> idProducts = getIdProductsFromFacturaItems(idFactura);

            getFacturiDao().deleteItemsForFactura(idFactura);

            getFacturiDao().setStatusForFactura(idFactura, FACTURA_ANULATA);

            getFacturiDao().updateTotal(0, 0, 0, idFactura);

            StockLogic.getInstance().deleteFisaMagazieByProductIdAndDate(idProducts, factura.getData());

            boolean fiscal = true;
            // Same rule as when adding: only whatToPrint 3 gives a non-fiscal document.
            if (whatToPrint == 3) {
                fiscal = false;
            } else {
                fiscal = true;
            }
            documentInterface.facturaEmisaUpdated(idFactura, factura.getData(),
                "Factura " + factura.getSerieNumar(), fiscal, StockLogic.COMANDA_TYPE.EFECTUAT);

            UsersLogic.getInstance().addBOUserLogNoCommit(
                "Anulare factura  serie numar: " + factura.getSerieNumar());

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
     * Rewrites an invoice: it chooses the time, clears old document entries, replaces all items,
     * updates the header and then updates or adds the document entry depending on the old and new
     * status. oldStatus must be the status stored before this edit, because it decides which
     * document branch runs.
     */
    public void updateFactura(FacturiEmiseView factura, int idClient, double valoare, double tva,
        double total, String seria, int numar, Timestamp data, Timestamp scadenta, Vector items,
        int status, int oldStatus, String numarTipizat, String numarAuto, boolean aviz,
        int whatToPrint, int idSocietateaNoastra, StockLogic.COMANDA_TYPE comandaType) {
        try {
            // t1 is the stored time and t2 the time the user requested. While the minute is
            // unchanged, newData keeps the stored value.
            Timestamp t1 = factura.getData();
            Timestamp t2 = data;
            Timestamp newData = factura.getData();
            // a new document time is requested only when the minute was changed
            if (!DateUtils.sameMinute(t1, t2)) {
                newData = documentInterface.getTimeDocument(8, data);
            }

            // A previously registered invoice has its document entries removed at both the old and
            // the new time before re-registration. When the minute is unchanged, the two times are
            // equal and the same time is cleared twice.
            if (oldStatus >= FACTURA_LISTATA || Config.getInstance().getBoolean("facturareAddTemporarLaDocumente")) {
                documentInterface.documentDeleted(factura.getData());
                documentInterface.documentDeleted(newData);
            }

            int idFactura = factura.getIdFactura();

            // Items are replaced wholesale: every old row is deleted and the new list is inserted,
            // so the old item ids are not kept.
            getFacturiDao().deleteItemsForFactura(idFactura);

            getFacturiDao().updateFactura(idClient, valoare, tva, total, seria, numar, newData,
                scadenta, status, numarTipizat, numarAuto, idFactura, idSocietateaNoastra);

            addItemsNoCommit(idFactura, items);

            String docName = aviz ? "Aviz" : LangRoAll.factura;

            boolean fiscal = true;
            if (whatToPrint == 3) {
                fiscal = false;
            } else {
                fiscal = true;
            }

            // An invoice already registered by its old status or by a flag is updated. Otherwise
            // it is added if the new status qualifies. For example, going from proforma (1) to
            // listata (3) with both flags off skips the first branch and adds the document. With
            // either flag on, the first branch always wins.
            if ((oldStatus >= FACTURA_LISTATA) || (Config.getInstance().getBoolean("facturareAddTemporarLaDocumente"))
                || (VpConfig.getInstance().futureStocksEnabledFacturiEmise)) {
                documentInterface.facturaEmisaUpdated(idFactura, newData,
                    docName + " " + seria + numar, fiscal, comandaType);
            } else if ((status >= FACTURA_LISTATA) || (Config.getInstance().getBoolean("facturareAddTemporarLaDocumente"))
                || (VpConfig.getInstance().futureStocksEnabledFacturiEmise)) {
                documentInterface.facturaEmisaAdded(idFactura, newData, docName + " " + seria + numar, fiscal, comandaType);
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
    }

    /**
     * Returns the highest number used for the series, or 0 when the query fails, so 0 is both
     * "none yet" and "error". The read is closed with commitTransaction on the pool's connection
     * before the connection is released.
     */
    public int getLastNrFactura(String seria) {
        try {
            return getFacturiDao().getLastFacturaNumber(seria);
        } catch (SQLException e) {
            Logger.logException(this, e);

            return 0;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Passes straight to the data provider without any pool handling.
     */
    public Vector getAllProducts() {
        return dataProvider.getAllProducts();
    }

    /**
     * Returns the product's price, or -1 on SQLException; callers must treat -1 as failure.
     */
    public double getPriceForProduct(Product product) {
        try {
            return dataProvider.getPriceForProductNoCommit(product.getId());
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
     * Returns the purchase price, or -1 on SQLException, and commits and releases like the other
     * read wrappers.
     */
    public double getPretAchizitieForProduct(Product product) {
        try {
            return dataProvider.getPretAchizitieForProduct(product.getId());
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
     * s is a product id; getFacturiItemsNoCommit passes o.getIdProduct() to the same provider
     * call. On error the result is an empty string.
     */
    public String getUmForProduct(int s) {
        try {
            return dataProvider.getUmForProduct(s);
        } catch (SQLException e) {
            Logger.logException(this, e);

            return "";
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public AddFacturaPanel getAddFacturaPanel() {
        return addFacturaPanel;
    }

    public void setAddFacturaPanel(AddFacturaPanel addFacturaPanel) {
        this.addFacturaPanel = addFacturaPanel;
    }

    /**
     * Forwards an item to the open add panel. Without a panel the call does nothing.
     */
    @Override
    public void addFacturaItemToGui(FacturaItemView fi) {
        if (addFacturaPanel != null) {
            addFacturaPanel.addFacturaItem(fi);
        }
    }

    public FacturiDataProvider getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(FacturiDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Reads the filter values from criteria. The client, agent and status values are passed on as
     * Integer or null, but the start and stop dates must be present, because they are
     * dereferenced. It then fills in each returned view with the client name, CUI or CNP, and
     * order ids.
     */
    public Vector<FacturiEmiseView> getFacturiEmise(Hashtable criteria, int what) {
        try {
            Integer idClient = (Integer) criteria.get(Constants.CLIENT_KEY);
            Integer idAgent = (Integer) criteria.get("Agent");
            Integer status = (Integer) criteria.get(Constants.STATUS_FACTURA_KEY);
            // The criteria values are cast to java.util.Date. A Timestamp is also accepted because
            // it is a Date subclass.
            Timestamp start = new Timestamp(((Date) criteria.get(Constants.START_KEY)).getTime());
            Timestamp stop = new Timestamp(((Date) criteria.get(Constants.STOP_KEY)).getTime());

            // A missing invoice number is treated as an empty string before being passed to the
            // DAO.
            String numar = (String) criteria.get("Numar factura");
            if (numar == null) {
                numar = "";
            }

            // Without a "Societate" entry, -1 is passed to the DAO as the company id.
            int idSocietateaNoastra = -1;
            Object societateObj = criteria.get("Societate");
            if (societateObj != null) {
                ClientPersJuridica societatea = (ClientPersJuridica) societateObj;
                idSocietateaNoastra = societatea.getIdPersJuridica();
            }

            FacturiDao dao = getFacturiDao();

            Vector<FacturiEmiseView> result = dao.getFacturiList(idClient, start, stop,
                idAgent, status, numar, what, idSocietateaNoastra);

            for (FacturiEmiseView facturiEmiseView : result) {
                int idClient1 = facturiEmiseView.getIdClient();
                // The client is looked up first in ClientLogic's hash and then in the database.
                Client c = ClientLogic.getInstance().getClientFromHash(facturiEmiseView.getIdClient());
                if (c == null) {
                    c = ClientLogic.getInstance().getClientByIdNoCommit(idClient1);
                }
                // A view whose client cannot be found is only logged. continue skips its name, CUI
                // and order ids, but the view stays in the result.
                if (c == null) {
                    Logger.logWarning(this, "Factura " + facturiEmiseView.getSerieNumar()
                        + " - nu am gasit clientul asociat !!");
                    continue;
                }

                facturiEmiseView.setClient(c.toString());

                // Natural persons get their CNP in the CUI column. Every other client is cast to
                // ClientPersJuridica, so any other Client subtype would throw ClassCastException.
                if (c instanceof ClientPersFizica) {
                    ClientPersFizica cpf = (ClientPersFizica) c;

                    String cnp = ClientLogic.getInstance().getCNPForClientNoCommit(cpf);

                    //cnp sau null sau cine stie ce este aici...
                    facturiEmiseView.setCui(cnp);
                } else {
                    ClientPersJuridica cpj = (ClientPersJuridica) c;
                    facturiEmiseView.setCui(cpj.getCui());
                }

                // Runs one extra DAO query per invoice to attach its order ids.
                Vector<Integer> ids = getFacturiDao().getOrderIdsForFactura(facturiEmiseView.getIdFactura());
                facturiEmiseView.setOrderIds(ids);
            }

            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);

            return new Vector<FacturiEmiseView>();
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
     * Prepares a custody report PDF (PV custodie) in a temporary file and builds an output path
     * "Custodie_<nrFactura>_<data>.pdf" under the data directory. It passes both paths to
     * PrintUtils.printPdf and sends the temporary file to the printer nrCopii times. It returns
     * the output path, or null on IOException.
     */
    public String printPvCustodie(String titlu, String cumparator, String j, String cui,
        String sediu, String judet, String iban, String banca, String nrFactura, String data,
        Vector items, String totalFaraTva, String totalTva, String totalGeneral, int nrCopii) {

        try {
            String tempFile
                = PrintLogic.getInstance().preparePVCustodiePdf(titlu, cumparator, j, cui, sediu,
                    judet, iban, banca, nrFactura, data, items, totalFaraTva, totalTva,
                    totalGeneral);

            String outFile = FileUtils.getCurrentDir() + File.separator + "data" + File.separator
                + "Custodie_" + nrFactura + "_" + data + ".pdf";

            PrintUtils.printPdf(tempFile, outFile);

            PrintLogic.getInstance().printPVCustodie(tempFile, nrCopii);

            return outFile;
        } catch (IOException e) {
            Logger.logException(this, e);
        }

        return null;
    }

    /**
     * Committing wrapper around getFacturiItemsNoCommit. It returns an empty Vector when the query
     * fails.
     */
    public Vector getFacturiItems(int idFactura) {
        Vector result = new Vector();

        try {
            result = getFacturiItemsNoCommit(idFactura);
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
     * Turns stored FacturaItem rows into views. The product name comes from the nomenclature, the
     * unit from the provider and the warehouse label from StockLogic. Prices go back through
     * buildFacturaItemView, so they are rounded again and the line values are recomputed rather
     * than read.
     */
    public Vector getFacturiItemsNoCommit(int idFactura) throws SQLException {
        Vector result = new Vector();

        Vector items = getFacturiDao().getFacturaItems(idFactura);

        for (int i = 0; i < items.size(); i++) {
            FacturaItem o = (FacturaItem) items.elementAt(i);

            // The product must still exist, because getName() is called on the result without a
            // null check.
            Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(o.getIdProduct());
            String product = p.getName();

            String linieProdus2 = o.getNumeProdus();
            String linieProdus1 = o.getProdusLine1();
            // A non-empty stored first line replaces the nomenclature name as the displayed
            // product text.
            if ((linieProdus1 != null) && !linieProdus1.equals("")) {
                product = linieProdus1;
            }

            String um = dataProvider.getUmForProduct(o.getIdProduct());

            int idMagazie = o.getIdMagazie();
            String magazie = LangRoAll.faraDescarcare;

            // An id of 0 or below keeps the "fara descarcare" label; a positive id must resolve to
            // a warehouse, because getLabel() is called on it.
            if (idMagazie > 0) {
                Magazie m = stockLogic.getMagazieByIdNoCommit(idMagazie);
                magazie = m.getLabel();
            }

            int idCategorie = dataProvider.getCategorieForProduct(o.getIdProduct()).getId();

            FacturaItemView fiv = buildFacturaItemView(o.getCantitate(), idMagazie, // id magazie
                o.getIdProduct(), idCategorie, magazie, // magazie
                o.getPpuCuTva(), o.getPpuFaraTva(), o.getValoareTva(), product, um, linieProdus2 != null ? linieProdus2 : "");

            // The stored id and first line are set after building, because buildFacturaItemView
            // always starts with id -1 and does not take the first line.
            fiv.setId(o.getId());
            fiv.setProdusLine1(linieProdus1);

            result.add(fiv);
        }

        return result;
    }

    /**
     * Unpaid invoices for a client. An empty Vector means either none or an error.
     */
    public Vector<FacturiNeplatiteEntry> getFacturiNeplatite(int idCLient, int what) {
        Vector result = new Vector();
        try {
            result = getFacturiDao().getFacturiNeplatitePtClient(idCLient, what);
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


    /**
     * Payment details for one invoice, read and closed the same way as getFacturiNeplatite.
     */
    public Vector getDetaliiIncasare(int idFactura, int what) {
        Vector result = new Vector();
        try {
            result = getFacturiDao().getDetaliiPlataForFactura(idFactura, what);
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

    /**
     * Billed totals per client over a period, keyed by Integer. The caller owns the transaction.
     */
    public Hashtable<Integer, FacturatEntry> getTotalFacturatNoCommit(Timestamp start, Timestamp stop, int idClient)
        throws SQLException {

        return getFacturiDao().getTotalFacturiForClient(idClient, start, stop);
    }

    /**
     * Committing form of getTotalFacturatNoCommit. It returns an empty table on SQLException.
     */
    public Hashtable<Integer, FacturatEntry> getTotalFacturat(Timestamp start, Timestamp stop, int idClient) {
        try {
            return getTotalFacturatNoCommit(start, stop, idClient);
        } catch (SQLException e) {
            Logger.logException(this, e);

            return new Hashtable<Integer, FacturatEntry>();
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
     * Aged-debtors totals by client category. The caller owns the transaction.
     */
    public Hashtable<Integer, AgedDebtorsEntry> getTotalFacturatCategoriesNoCommit(Timestamp start,
        Timestamp stop, int idCategory) throws SQLException {

        return getFacturiDao().getTotalFacturiForClientCategories(start, stop, idCategory);
    }

    /**
     * Writes one pipe-separated record per NoteView, ended by CRLF: barcode, barcode again, name,
     * quantity, the fixed unit "BUC", unit price twice, and a closing pipe. The result goes to
     * exportCiel.txt in the current directory.
     */
    public void exportFacturaToCiel(Vector newData) throws IOException {
        StringBuffer exportBuffer = new StringBuffer();

        for (int i = 0; i < newData.size(); i++) {
            NoteView noteView = (NoteView) newData.elementAt(i);

            int idProdus = noteView.getIdProdus();

            Product p = NomeclaturaLogic.getInstance().getProductById(idProdus);

            String codBare = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(idProdus);

            double q = noteView.getCantitate();

            double total = noteView.getSuma();

            // The unit price is derived from the line total. A total of 30 for quantity 4 gives
            // 7.5, which is then formatted with getString2DecimalsNoTrunc.
            double ppu = total / q;

            // building ciel export record
            exportBuffer.append(codBare);// codul din nomenc ciel
            exportBuffer.append('|');
            exportBuffer.append(codBare);// ean
            exportBuffer.append('|');
            exportBuffer.append(p.getName());
            exportBuffer.append('|');
            exportBuffer.append(Utils.getString2DecimalsNoTrunc(q));
            exportBuffer.append('|');
            exportBuffer.append("BUC");
            exportBuffer.append('|');
            exportBuffer.append(Utils.getString2DecimalsNoTrunc(ppu)); // pretul fara tva
            exportBuffer.append('|');
            exportBuffer.append(Utils.getString2DecimalsNoTrunc(ppu)); // pret achizitie
            exportBuffer.append('|');
            exportBuffer.append('\r');
            exportBuffer.append('\n');
        }

        FileUtils.writeTextToFile(
            FileUtils.getCurrentDir() + File.separator + "exportCiel.txt", exportBuffer.toString());
    }

    /**
     * If an XML export directory is configured, an item XML file is written first. All arguments
     * are then handed to PrintLogic, and its result is returned unchanged. PrintLogic receives
     * chitanta before templateFactura, which is the reverse of this method's parameter order.
     */
    public String tiparesteFacturaOdt(String titlu, String cumparator, String j, String cui,
        String sediu, String judet, String iban, String banca, String numarIntern, String data,
        Vector<FacturaItemView> items, String totalFaraTva, String totalTva, String totalGeneral,
        String scadenta, String modPlata, String observatii, String numeDelegat,
        String numeEmitent, String cnpEmitent, String seria, String seriaBuletin,
        String nrBuletin, String eliberatDe, String auto, String ora, String templateFactura,
        boolean chitanta, String platit, FacturiAfterAddInterface afterAddInterface, int idClient,
        FacturaEmitent emitent, String totalFaraTvaV2, String totalTvaV2, String totalGeneralV2,
        String serieChitanta, String numarChitanta, Hashtable optionalHash) {

        String xmlDir = Config.getInstance().getString("facturareExportFacturaXmlDirectory");
        if (Validators.correctString(xmlDir)) {
            writeFacturaXmlToDisk(items, xmlDir, numarIntern);
        }

        return PrintLogic.getInstance().tiparesteFacturaOdtNew(titlu, cumparator, j, cui,
            sediu, judet, iban, banca, numarIntern, data, items, totalFaraTva, totalTva,
            totalGeneral, scadenta, modPlata, observatii, numeDelegat, numeEmitent, cnpEmitent,
            seria, seriaBuletin, nrBuletin, eliberatDe, auto, ora, chitanta, templateFactura,
            platit, afterAddInterface, idClient, emitent, totalFaraTvaV2, totalTvaV2,
            totalGeneralV2, serieChitanta, numarChitanta, optionalHash);
    }

    /**
     * Collects delegates in two passes. The first takes every natural person in the
     * "delegati_proprii" group, whatever idPersJuridica is. The second takes natural persons
     * returned by getAnjagati for the given company who are also in the "delegat" group. A person
     * found by both passes appears twice.
     */
    public Vector getDelegati(int idPersJuridica) {
        Vector result = new Vector();

        Vector allDelegati = ClientLogic.getInstance().getPartnersInGroup(
            "pers_juridice_groups_delegati_proprii", 1);

        for (int i = 0; i < allDelegati.size(); i++) {
            Client client = (Client) allDelegati.get(i);

            if (client instanceof ClientPersFizica) {
                ClientPersFizica clientPersFizica = (ClientPersFizica) client;

                Delegat d = new Delegat();
                d.setIdPersFizica(clientPersFizica.getIdPersFizica());
                d.setLabel(clientPersFizica.toString());

                // ID card data is copied only for a positive card id, and getBiCiById must then
                // return a card, because its fields are read directly.
                int idBuletin = clientPersFizica.getIdBuletin();
                if (idBuletin > 0) {
                    BiCi bi = ClientLogic.getInstance().getBiCiById(idBuletin);

                    d.setSerBi(bi.getSeria());
                    d.setNrBi(bi.getNumarul());
                    d.setPolitia(bi.getSectia());
                }

                result.add(d);
            }
        }

        allDelegati = ClientLogic.getInstance().getPartnersInGroup(
            "pers_juridice_groups_delegat", 1);

        Vector delegatiPJ = ClientLogic.getInstance().getAnjagati(idPersJuridica);

        for (int i = 0; i < delegatiPJ.size(); i++) {
            ClientPersFizica clientPersFizica = (ClientPersFizica) delegatiPJ.elementAt(i);

            // Membership is decided by Vector.contains, so it depends on how ClientPersFizica
            // defines equals.
            if (allDelegati.contains(clientPersFizica)) {
                Delegat d = new Delegat();
                d.setIdPersFizica(clientPersFizica.getIdPersFizica());
                d.setLabel(clientPersFizica.toString());

                int idBuletin = clientPersFizica.getIdBuletin();
                if (idBuletin > 0) {
                    BiCi bi = ClientLogic.getInstance().getBiCiById(idBuletin);

                    d.setSerBi(bi.getSeria());
                    d.setNrBi(bi.getNumarul());
                    d.setPolitia(bi.getSectia());
                }

                result.add(d);
            }
        }

        return result;
    }

    /**
     * Saves the invoice as FACTURA_LISTATA with no linked orders and not as aviz, and commits.
     * Only then does it build the buyer fields and print. It returns false if saving fails. The
     * invoice stays saved even when printing returns null and the method then returns false.
     */
    public boolean adaugaFacturaOdtBg(Client client, Vector<FacturaItemView> items, int numarIntern,
        String seria, Timestamp dataFacturii, double valoareTotala, double tvaTotal,
        double totalGeneral, Timestamp scadenta, String modPlata, String observatii,
        String numeDelegat, String nume, String cnp, String numarTipizat, int idAgent,
        String seriaBi, String nrBi, String politia, String numarAuto, String title, int what,
        String templateFactura, boolean chitanta, String platit,
        FacturiAfterAddInterface afterAddInterface, int idClient, int idSocietateaNoastra,
        FacturaEmitent emitent, String totalFaraTvaV2, String totalTvaV2, String totalGeneralV2,
        StockLogic.COMANDA_TYPE comandaType, String serieChitanta, String numarChitanta) {

        try {
            addFacturaNoCommit(client.getId(), valoareTotala, tvaTotal, totalGeneral, seria,
                numarIntern, dataFacturii, items, idAgent, scadenta, FACTURA_LISTATA,
                new Vector(), numarTipizat, numarAuto, false, what, idSocietateaNoastra, comandaType);

            pool.commit();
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

        String cumparator, j, cui, iban, banca;

        // For a natural person, j holds the CNP text and cui holds the ID card text, while the
        // bank fields stay empty. When no card is found, j and cui stay empty as well.
        if (client instanceof ClientPersFizica) {
            ClientPersFizica pf = (ClientPersFizica) client;
            cumparator = pf.getFirstname() + " " + pf.getLastname();
            j = "";
            cui = "";
            iban = "";
            banca = "";

            int idBuletin = pf.getIdBuletin();
            BiCi bici = ClientLogic.getInstance().getBiCiById(idBuletin);

            if (bici != null) {
                j = "CNP: " + bici.getCnp();
                cui = "Bi/Ci: " + bici.getSeria() + " " + bici.getNumarul() + " emis de "
                    + bici.getSectia();
            }
        } else {
            ClientPersJuridica pj = (ClientPersJuridica) client;

            cumparator = pj.getCompanyName();
            j = pj.getJ();
            cui = pj.getCui();
            iban = pj.getBankIban();
            banca = pj.getBank();
        }
        String adresa = client.getAddress1();
        String judet = client.getCity();
        // Date, due date and time are formatted with the shared Formatters. scadenta must not be
        // null, because it is formatted directly.
        String dataS = Formatters.DATE_FORMAT_RO.format(dataFacturii);
        String scadentaS = Formatters.DATE_FORMAT_RO.format(scadenta);
        String ora = Formatters.TIME_FORMAT.format(dataFacturii);

        // Totals are turned into text with getString2DecimalsNoTrunc. The auto argument is passed
        // as "", and an empty Hashtable is given for the optional values.
        String s = tiparesteFacturaOdt(title, cumparator, j, cui, adresa, judet, iban, banca,
            numarIntern + "", dataS, items, Utils.getString2DecimalsNoTrunc(valoareTotala),
            Utils.getString2DecimalsNoTrunc(tvaTotal), Utils.getString2DecimalsNoTrunc(totalGeneral),
            scadentaS, modPlata, observatii, numeDelegat, nume, cnp, seria, seriaBi, nrBi, politia,
            "", ora, templateFactura, chitanta, platit, afterAddInterface, idClient, emitent,
            totalFaraTvaV2, totalTvaV2, totalGeneralV2, serieChitanta, numarChitanta, new Hashtable());

        if (s != null) {
            return true;
        }

        return false;
    }

    /**
     * Builds issuer details from a company. The address (sediu) is the first address line and the
     * city joined by a space.
     */
    public static FacturaEmitent getFacturaEmitent(ClientPersJuridica cpj) {
        FacturaEmitent fe = new FacturaEmitent();
        fe.setSediu(cpj.getAddress1() + " " + cpj.getCity());
        fe.setBanca(cpj.getBank());
        fe.setIban(cpj.getBankIban());
        fe.setJ(cpj.getJ());
        fe.setCui(cpj.getCui());
        fe.setSocietate(cpj.getCompanyName());

        return fe;
    }

    /**
     * Prints a receipt (chitanta) from a fixed OpenOffice template. A natural person shows the
     * name and ID card text, and a company shows its name and CUI. It returns PrintLogic's result.
     */
    public boolean tiparesteChitanta(String numarIntern, String data, Client client,
        String explicatii, String platit) {

        String cumparator, cui;
        if (client instanceof ClientPersFizica) {
            ClientPersFizica pf = (ClientPersFizica) client;
            cumparator = pf.getFirstname() + " " + pf.getLastname();
            cui = "";
            int idBuletin = pf.getIdBuletin();
            BiCi bici = ClientLogic.getInstance().getBiCiById(idBuletin);
            if (bici != null) {
                cui = "Bi/Ci: " + bici.getSeria() + " " + bici.getNumarul() + " emis de "
                    + bici.getSectia();
            }
        } else {
            ClientPersJuridica pj = (ClientPersJuridica) client;
            cumparator = pj.getCompanyName();
            cui = pj.getCui();
        }
        String adresa = client.getAddressAsString();
        String judet = client.getCity();

        // After printing, the generated file is attached to the client's documents with type
        // "Chitanta incasare".
        FacturiAfterAddInterface addInterface = new FacturiAfterAddInterface() {

            @Override
            public void afterAdd(String generatedFile, String title, int idClient) {
                ClientLogic.getInstance().addDocumentToClient(generatedFile, title,
                    "Chitanta incasare", idClient);
            }
        };

        return PrintLogic.getInstance().tiparesteChitanta(numarIntern, data, cumparator, cui,
            adresa, judet, explicatii, platit, "template_chitanta_openoffice.odt", addInterface,
            client.getId(), "Chitanta");
    }

    /**
     * Writes factura_<numarIntern>.xml in the given directory, creating the directory first. It
     * contains one produs element per item with quantity, gross value, VAT rate and first barcode.
     * A write failure is only logged.
     */
    private void writeFacturaXmlToDisk(Vector<FacturaItemView> items, String directory,
        String numarIntern) {
        FileUtils.buildDir(directory);
        String fullPath = new File(directory).getAbsolutePath();
        String filename = fullPath + File.separator + "factura_" + numarIntern + ".xml";
        StringBuffer buff = new StringBuffer();
        buff.append("<facturafurnizor>\n");
        for (FacturaItemView item : items) {
            String cant = Utils.getString2Decimals(item.getCantitate());
            // cotaTva is stored as a multiplier, so subtracting 1 gives the rate as a fraction:
            // 1.19 becomes 0.19.
            String cotaTva = Utils.getString2Decimals(item.getCotaTva() - 1);
            Utils.getString2Decimals(item.getPpuCuTva());
            Utils.getString2Decimals(item.getPpuFaraTva());
            String valoare = Utils.getString2Decimals(item.getValoareCuTva());

            int idProdus = item.getIdProduct();
            String cod = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(idProdus);

            String line = "<produs cantitate=\"" + cant + "\" valoarecutva=\"" + valoare
                + "\" cotatva=\"" + cotaTva + "\" codbare=\"" + cod + "\" " + "/>\n";
            buff.append(line);
        }
        buff.append("</facturafurnizor>\n");

        try {
            FileUtils.writeTextToFile(filename, buff.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void setAfterAddInterface(FacturiAfterAddInterface afterAddInterface) {
        this.afterAddInterface = afterAddInterface;
    }

    public FacturiAfterAddInterface getAfterAddInterface() {
        return afterAddInterface;
    }

    /**
     * Records a cash receipt for one invoice. It uses a single payment of the default payment type
     * for the full amount, dated now, with the note "Factura " plus the number, and a PlatiEntry
     * that ties the amount to idFactura. The pool is not touched here.
     */
    public void addPlataLaFactura(double totalAchitat, String cumparator, int idLocatie,
        int numarInter, int idFactura) {
        TipPlata cash = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
        Plata plata = new Plata(cash.getId(), totalAchitat, cash.getEcrMapping(), cash.getLabel(),
            "", 0);
        Vector<Plata> plati = new Vector<Plata>();
        plati.add(plata);

        Vector<PlatiEntry> facturiEmise = new Vector<PlatiEntry>();
        PlatiEntry pe = new PlatiEntry();
        pe.setIdFactura(idFactura);
        pe.setSuma(totalAchitat);
        pe.setDetaliereIncasari(new Hashtable());

        facturiEmise.add(pe);
        String anexa = "Factura " + numarInter;
        // Called through getInstance(), which returns this same singleton, so it uses the data
        // provider set on this object.
        FacturiLogic.getInstance().getDataProvider().addIncasareFacturaCashInRegCasa(plati,
            idLocatie, "" + numarInter, DateUtils.getCurrentTimestamp(), anexa, cumparator,
            facturiEmise);

    }

    /**
     * Reads the "societatiMultipleEnabled" configuration flag each time it is called.
     */
    public boolean isMultipleSocietatiEnabled() {
        return Config.getInstance().getBoolean("societatiMultipleEnabled");
    }

    /**
     * Stores the file's name and contents through DocumenteLogic and returns the new file id, or
     * -1 when the file does not exist. The length is narrowed to int before being passed on.
     */
    public int writeAndLinkFileToDb(String file) {
        try {
            File f = new File(file);

            String fileName = f.getName();

            int size = (int) f.length();

            FileInputStream fin = new FileInputStream(file);

            return DocumenteLogic.getInstance().addFileCommit(fileName, "", file, "", fin,
                size);
        } catch (FileNotFoundException e) {
            Logger.logException(this, e);

            return -1;
        }
    }

    /**
     * Stores the file and then links the id returned by writeAndLinkFileToDb to the invoice.
     */
    public void linkFacturaFileInDb(String file, int idFactura) {
        int fileId = writeAndLinkFileToDb(file);
        linkFacturaFileToDb(fileId, idFactura);
    }

    /**
     * Returns the DAO's file mapping for the invoice, or an empty table on error.
     */
    public Hashtable getFileIdByIdFactura(int idFactura) {
        Hashtable result = new Hashtable();
        try {
            result = getFacturiDao().getIdFileByIdFactura(idFactura);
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
     * Loads the full item views and keeps only their product ids, one entry per item, so a product
     * that appears on two lines appears twice. The caller owns the transaction.
     */
    public Vector<Integer> getIdProductsFromFacturaItems(int idFactura) throws SQLException {
        Vector<Integer> result = new Vector<Integer>();

        Vector<FacturaItemView> facturiItemsNoCommit = getFacturiItemsNoCommit(idFactura);
        for (FacturaItemView fiv : facturiItemsNoCommit) {
            result.add(fiv.getIdProduct());
        }

        return result;
    }

    /**
     * facturareChitanteSerii is a comma-separated list of series=user entries, where "*" matches
     * every user and usernames match without regard to case. For "CH=user1,CV=*", user1 gets [CH,
     * CV] and must choose one, while any other user gets only CV. Entries without "=" are skipped,
     * and spaces are not trimmed. Each failure shows an error dialog and returns null.
     */
    public Hashtable<String, String> getSerieSiNumarChitanteForUser(Component parent, String username) {
        Hashtable<String, String> result = new Hashtable<String, String>();

        String seriiChitante = VpConfig.getInstance().facturareChitanteSerii;

        if (seriiChitante.isEmpty()) {
            DialogUtils.errorDialog(parent, "Configurare vida, setati seriile de chitanta", LangRoAll.nuPotContinua);
            return null;
        }

        String[] asocieri = seriiChitante.split(",");

        Vector<String> seriiAsociateUserului = new Vector<String>();

        for (String s : asocieri) {
            String[] split = s.split("=");
            if ((split.length >= 2) && (split[1].equalsIgnoreCase(username) || split[1].equals("*"))) {
                String serie = split[0];
                seriiAsociateUserului.add(serie);
            }
        }

        if (seriiAsociateUserului.isEmpty()) {
            DialogUtils.errorDialog(parent, "Configurare incompleta, userul nu are o serie de chitanta asociata",
                LangRoAll.nuPotContinua);
            return null;
        }

        String serieChitanta;
        if (seriiAsociateUserului.size() == 1) {
            serieChitanta = seriiAsociateUserului.get(0);
        } else {
            // The chooser may return null when cancelled; in that case no series is returned.
            serieChitanta = (String) DialogUtils.getItemChooserDialog(seriiAsociateUserului, 2,
                false);
            if (serieChitanta == null) {
                return null;
            }
        }

        // A new receipt number is taken from the register for the chosen series and returned as
        // text with the series.
        int numarChitanta = RegistreLogic.getInstance().getNewNumberForRegistru(serieChitanta, "", true);
        String numarChitantaString = numarChitanta + "";

        result.put("serie_chitanta", serieChitanta);
        result.put("numar_chitanta", numarChitantaString);

        return result;
    }

    /**
     * Returns the document id recorded for the order's firm order, or -1 on SQLException.
     */
    public int getDocumentForComandaFermaOnOrder(Order o) {
        try {
            return getFacturiDao().getIdDocumentForComandaFerma(o.getId());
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
     * Deletes item rows through the DAO's deleteItemsById. The caller owns the transaction.
     */
    public void deleteFacturaItemsByIdNoCommit(int id) throws SQLException {
        getFacturiDao().deleteItemsById(id);
    }

	/**
	 * Committing wrapper around deleteFacturaItemsByIdNoCommit. Failure is logged and rolled back.
	 */
	public void deleteFacturaItemsById(int id) {
		try {
			deleteFacturaItemsByIdNoCommit(id);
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
	 * Converts item prices in place into the selected currency. Items whose product currency
	 * already equals the selection are left alone. Any exception stops the loop, so items handled
	 * before the failure stay converted, and the finally block still commits and releases.
	 */
	public void updatePricesFacturaItemViewValuta(Vector<FacturaItemView> data, Valuta valutaSelectata) {
        Vector<Valuta> allValute = ValuteLogic.getInstance().getAllValute();
        Hashtable<Integer, Valuta> valuteHash = new Hashtable<>();

        for (Valuta valuta : allValute) {
            valuteHash.put(valuta.getId(), valuta);
        }

		try {
			for (FacturaItemView f : data) {
				Valuta valutaProdusului = ValuteLogic.getInstance().getValutaFromProductNoCommit(f.getIdProduct());

                if (!valutaSelectata.equals(valutaProdusului)) {
                    Double coeficient;
                    // If the selected currency is the main one, the factor is the product
                    // currency's parity, for example 5. Otherwise it is the ratio of the two
                    // parities, so 5 and 4.9 give about 1.0204.
                    if (valutaSelectata.isPrincipala()) {

                        coeficient = valutaProdusului.getParitate();

                    } else {
                        coeficient = valutaProdusului.getParitate() / valutaSelectata.getParitate();

                    }
                    updateFacturaItemViewPricesWithCoeficient(f, coeficient);
				}
			}
		} catch (Exception e) {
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
     * Scales the net price and the VAT by the factor and recomputes the gross price and both line
     * values from them, without the rounding buildFacturaItemView applies. For example, net 10,
     * rate 1.19, quantity 2 and factor 5 give net 50, gross 59.5, gross value 119 and value 100.
     */
    private void updateFacturaItemViewPricesWithCoeficient(FacturaItemView f, Double coeficient) {
        double ppuFaraTva = f.getPpuFaraTva();
        f.setPpuFaraTva(ppuFaraTva * coeficient);
        f.setPpuCuTva(f.getPpuFaraTva() * f.getCotaTva());
        f.setValoareCuTva(f.getPpuCuTva() * f.getCantitate());
        f.setValoare(f.getCantitate() * f.getPpuFaraTva());
        // VAT is scaled rather than recomputed from the new prices.
        f.setValoareTva(f.getValoareTva() * coeficient);
    }
}
