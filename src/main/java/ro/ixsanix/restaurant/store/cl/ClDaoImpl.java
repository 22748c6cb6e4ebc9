/*
 * Reads and writes the restaurant database: menus and their option lines, PDA links for tables and
 * users, production runs, recipe-to-stock links, blocked stock, accounting export codes, the
 * documente queue, and sales, payment, correction and client reports. Most reports work in two
 * steps. A filter method turns a criteria Hashtable into a list of order ids, then a second query
 * reads sales, orders or payments for those ids through an IN list. Document rows enter at status
 * 1; documentProcesat moves them to 2, and valideazaPanaLaData moves 2 to 3 up to a given time.
 * documentNeprocesat, setNonFiscalForOrder and setDocumenteUlterioareNeprocesate put documents
 * back to 1. Methods that take a Connection argument run their SQL on that connection instead of
 * the held one.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.restaurant.Fabricare;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.restaurant.VanzariPeZileEntry;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.restaurant.base.Optiune;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.SimpleMonetarView;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.restaurant.base.reports.IncasariEntry;
import ro.ixsanix.restaurant.base.reports.ProtocolEntry;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.base.reports.SimpleIncasariEntry;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ClientiPeZileBean;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Database access for the restaurant module. Fixed queries use the prepared statements built in
 * buildPreparedStatements; report queries are assembled as SQL text from criteria tables.
 */
public class ClDaoImpl implements DaoInterface {
    /**
     * Connection used by every prepared statement field and by most text-built queries. The
     * methods that accept a Connection argument use that argument instead. The static
     * getTotalForSectieAndUser overloads never read this field, which lets them run without an
     * instance.
     */
    private Connection connection;

    /**
     * Statements for the link between recipes and prepared stocks, and for production runs
     * (fabricare) with their items. Each one is bound to the held connection in
     * buildPreparedStatements and is reused for the life of the object.
     */
    private PreparedStatement preparatStocksByReteta;
    private PreparedStatement productIdByStock;
    private PreparedStatement insertPreparare;
    private PreparedStatement insertFabricare;
    private PreparedStatement selectFabricare;
    private PreparedStatement insertFabricareItem;
    private PreparedStatement selectFabricareItems;
    private PreparedStatement fabricareReport;
    private PreparedStatement updateFabricareRow;
    private PreparedStatement deleteFabricareItemsStmt;
    private PreparedStatement deleteFabricareStmt;

    /**
     * Statements over the documente table. Each document row links to its source through exactly
     * one id column, such as id_order or id_factura, and also carries a status and a fiscal flag.
     */
    private PreparedStatement documenteInPeriod;
    private PreparedStatement documenteWithStatus;
    private PreparedStatement documenteNotStatus;
    private PreparedStatement validateUpToDate;
    private PreparedStatement updateDocumentStatus;
    private PreparedStatement updateStatusAfterDate;
    private PreparedStatement insertDocumentFactura;
    private PreparedStatement insertDocumentModificarePret;
    private PreparedStatement insertDocumentOrder;
    private PreparedStatement insertDocumentConsum;
    private PreparedStatement insertDocumentCorectie;
    private PreparedStatement insertDocumentAlterarePret;
    private PreparedStatement insertDocumentTransfer;
    private PreparedStatement insertDocumentFacturaEmisa;

    /**
     * updateDocumentRow rewrites time, name and fiscal flag only. insertDocumentFabricare links
     * through id_fabricare. lastValidateDate reads the newest time among validated documents.
     */
    private PreparedStatement updateDocumentRow;
    private PreparedStatement insertDocumentFabricare;
    private PreparedStatement lastValidateDate;

    /**
     * Statements for PDA links, menus, menu option lines, the product price report, order-related
     * writes, blocked stock, open order figures and the accounting export mappings.
     */
    private PreparedStatement deletePdaMeseStmt;
    private PreparedStatement insertPdaMasa;
    private PreparedStatement selectPdaMese;
    private PreparedStatement deletePdaUsersStmt;
    private PreparedStatement insertPdaUser;
    private PreparedStatement selectPdaUser;
    private PreparedStatement selectMeniuriByActiv;
    private PreparedStatement selectMeniuById;
    private PreparedStatement insertMeniu;
    private PreparedStatement deleteMeniuStmt;
    private PreparedStatement updateMeniuRow;
    private PreparedStatement insertOptiuneProdus;
    private PreparedStatement deleteOptiuneProdusStmt;
    private PreparedStatement selectAllOptiuni;
    private PreparedStatement selectOptiuniProdus;
    private PreparedStatement selectOptiuniForMeniu;
    private PreparedStatement selectPretOptiuneProdus;
    private PreparedStatement productsPriceReport;
    private PreparedStatement updateNonFiscalForOrder;
    private PreparedStatement insertBlockedStock;
    private PreparedStatement deleteBlockedStockStmt;
    private PreparedStatement openOrdersCount;
    private PreparedStatement openOrdersValue;
    private PreparedStatement openOrdersIds;
    private PreparedStatement deleteCorrectionsStmt;
    private PreparedStatement ordersByTipPlata;
    private PreparedStatement contaMappingByCod;
    private PreparedStatement contaMappingByProduct;
    private PreparedStatement contaMappingByStock;
    private PreparedStatement getAllContaExportMapping;
	/**
	 * These four statements also carry the comanda_type column, which the insert and update
	 * statements declared above leave out of their SQL.
	 */
	private PreparedStatement addDocumentFactura;
	private PreparedStatement addDocumentFacturaEmisa;
	private PreparedStatement updateDocument;
	private PreparedStatement getDocumentById;
    private PreparedStatement insertContaExportMapping;
    private PreparedStatement updateContaExportMappingCod;
    private PreparedStatement updateMappingTvaByIdStock;

    /**
     * Every statement is prepared once here and reused. Parameters are set on shared objects, so
     * calls on one instance must not overlap.
     */
    public ClDaoImpl(Connection connection) throws SQLException {
        this.connection = connection;
        // The statements are prepared only after the connection field is assigned, because
        // buildPreparedStatements reads it. If preparing any statement fails, the SQLException
        // leaves the constructor and no instance is created.
        buildPreparedStatements();
    }


    /**
     * Inserts one mapping row that ties an external accounting code to a stock, a product, or
     * both. Nothing here checks for an existing row with the same ids, so calling it twice stores
     * two rows.
     */
    public void addContaExportMapping(int idStock, int idProduct, String codExpo) throws SQLException {
        // An id of 0 or less is stored as SQL null. Readers return it as -1 through coalesce in
        // the select.
        if (idStock > 0) {
            insertContaExportMapping.setInt(1, idStock);
        } else {
            insertContaExportMapping.setNull(1, Types.INTEGER);
        }
        if (idProduct > 0) {
            insertContaExportMapping.setInt(2, idProduct);
        } else {
            insertContaExportMapping.setNull(2, Types.INTEGER);
        }
        insertContaExportMapping.setString(3, codExpo);
        insertContaExportMapping.execute();
    }

    /**
     * Changes only the external code of the mapping row with the given id. An id that matches no
     * row updates nothing and raises no error.
     */
    public void updateContaExportMappingById(String codExpo, int idMapping) throws SQLException {
        updateContaExportMappingCod.setString(1, codExpo);
        updateContaExportMappingCod.setInt(2, idMapping);
        updateContaExportMappingCod.execute();
    }

    /**
     * The three lookups share the select text built in buildPreparedStatements and the mapper
     * below. They differ only in the column compared with the bound value.
     */
    public ContaExportMapping getContaExportMappingForCodExtern(String codExtern) throws SQLException {
        ContaExportMapping contaExportMapping = null;
        contaMappingByCod.setString(1, codExtern);
        ResultSet rs = contaMappingByCod.executeQuery();
        // If several rows match, the last one read wins. null is returned when none matches.
        while (rs.next()) {
            contaExportMapping = mapContaExportMapping(rs);
        }
        rs.close();
        return contaExportMapping;
    }

    /**
     * Rows whose id_product is stored as SQL null never match here, because the where clause
     * compares the raw column and not the coalesced alias.
     */
    public ContaExportMapping getContaExportMappingForIdProduct(int idProduct) throws SQLException {
        ContaExportMapping contaExportMapping = null;
        contaMappingByProduct.setInt(1, idProduct);
        ResultSet rs = contaMappingByProduct.executeQuery();
        while (rs.next()) {
            contaExportMapping = mapContaExportMapping(rs);
        }
        rs.close();
        return contaExportMapping;
    }

    /**
     * Same pattern as the product lookup, keyed on id_stock. A mapping stored with no stock cannot
     * be found by passing -1, because the comparison uses the raw column.
     */
    public ContaExportMapping getContaExportMappingForIdStock(int idStock) throws SQLException {
        ContaExportMapping contaExportMapping = null;
        contaMappingByStock.setInt(1, idStock);
        ResultSet rs = contaMappingByStock.executeQuery();
        while (rs.next()) {
            contaExportMapping = mapContaExportMapping(rs);
        }
        rs.close();
        return contaExportMapping;
    }

    /**
     * Builds a new object from the row the cursor is on and never moves the cursor. The ids come
     * from the coalesced aliases stock_id and product_id, not from the raw columns.
     */
    private ContaExportMapping mapContaExportMapping(ResultSet rs) throws SQLException {
        ContaExportMapping contaExportMapping = new ContaExportMapping();
        contaExportMapping.setExternalCode(rs.getString("cod_extern"));
        contaExportMapping.setIdProduct(rs.getInt("product_id"));
        contaExportMapping.setIdStock(rs.getInt("stock_id"));
        return contaExportMapping;
    }


    public Hashtable getLatestBuyPriceForStocks(Connection connection) throws SQLException {
        // For each stock, the rows with the latest add_time give the buy price. With ties, the
        // last row read for a stock overwrites the earlier ones. The query runs on the given
        // connection, not on the one held by this object.
        Hashtable buyPricesForStock = new Hashtable();
        ResultSet rs =
                SqlUtils.executeQuery("select BUY_PRICE, id_stock, add_time from FISE_ACTIVE a where add_time = " +
                        "(select max(add_time) from FISE_ACTIVE b where a.id_stock = b.id_stock) order by id_stock", connection);
        while (rs.next()) {
            // Keys are stored as Integer and values as Float through autoboxing, so callers must
            // look up with Integer keys and cast the values to Float.
            float buyPrice = rs.getFloat("buy_price");
            buyPricesForStock.put(rs.getInt("id_stock"), buyPrice);
        }
        rs.close();
        return buyPricesForStock;
    }

    /**
     * protocol is written into the fiscal column of every documente row of the order, not into the
     * orders table. An order with several documents has all of them changed.
     */
    public void setNonFiscalForOrder(int idOrder, int protocol) throws SQLException {
        updateNonFiscalForOrder.setInt(1, protocol);
        updateNonFiscalForOrder.setInt(2, idOrder);
        updateNonFiscalForOrder.execute();
    }

    /**
     * Order ids come from getOrderIdsForFilter with isMonitor false, so only closed orders with
     * status 3 or 4 contribute to the sums.
     */
    public float[] getTotalNote(Hashtable salesCriteria, int fiscalMode) throws SQLException {
        float[] totalNota = new float[2];
        Vector idOrders = getOrderIdsForFilter(salesCriteria, fiscalMode, false);
        if (idOrders.size() > 0) {
            // Index 0 holds the gross value and index 1 the total discount. Both stay 0 when no
            // order matches.
            ResultSet r = SqlUtils.executeQuery("select sum(ppu * quantity_float), sum(discount * quantity_float)" +
                    " from sales where id_order in " + Utils.getSqlInSequence(idOrders), connection);
            // An aggregate query returns one row even when no sales match. Its null sums read as 0
            // through getFloat, so the array then stays at zero.
            if (r.next()) {
                totalNota[0] = r.getFloat(1);
                totalNota[1] = r.getFloat(2);
            }
            r.close();
        }
        return totalNota;

    }

    /**
     * Sums the commission over the sales of the filtered orders, using each sale's subcategory
     * percentage.
     */
    public float getComision(Hashtable salesCriteria, int fiscalMode) throws SQLException {
        float comision = 0f;
        Vector idOrders = getOrderIdsForFilter(salesCriteria, fiscalMode, false);
        if (idOrders.size() > 0) {
            // Commission is a percentage of the line value. Example: quantity 2, ppu 10 and
            // comision 5 give 1.0.
            ResultSet r = SqlUtils.executeQuery(" select sum(quantity_float * sales.ppu * subcategories.comision / 100) " +
                    "as comision " +
                    " from sales inner JOIN products ON sales.id_product = products.id inner " +
                    "JOIN subcategories ON products.id_subcategory = subcategories.id"
                    + " where sales.id_order in " + Utils.getSqlInSequence(idOrders), connection);
            // A sale whose product or subcategory row is missing drops out of the inner joins and
            // adds nothing to the commission.
            if (r.next()) {
                comision = r.getFloat(1);
            }
            r.close();
        }
        return comision;
    }

    public long getDurataTotalaNote(Hashtable salesCriteria, int fiscalMode) throws SQLException {
        long durata = 0l;
        Vector idOrders = getOrderIdsForFilter(salesCriteria, fiscalMode, false);
        if (idOrders.size() > 0) {
            ResultSet r = SqlUtils.executeQuery("select closedate, opendate from orders " +
                    "where id in" + Utils.getSqlInSequence(idOrders), connection);
            // Durations are summed in milliseconds, from open to close. Orders are selected with
            // isMonitor false, so only statuses 3 and 4 count, and those are expected to carry
            // both dates.
            while (r.next()) {
                Timestamp close = r.getTimestamp("closedate");
                Timestamp open = r.getTimestamp("opendate");
                // Example: an order opened at 12:00:00 and closed at 12:45:00 adds 2,700,000 ms.
                durata += (close.getTime() - open.getTime());
            }
            r.close();
        }
        return durata;
    }

    public Vector getRaportPreturi(int idCategorie, String codBare, int idSubcategorie) throws SQLException {
        Vector ret = new Vector();

        // Each filter value is bound twice, because the SQL reads "(column = ? or ? = -1)" so that
        // -1 means "no filter". The first pair is compared with products.id.
        productsPriceReport.setInt(1, idCategorie);
        productsPriceReport.setInt(2, idCategorie);

        productsPriceReport.setInt(3, idSubcategorie);
        productsPriceReport.setInt(4, idSubcategorie);

        // For the barcode the sentinel is the literal text 'NULL', not SQL null.
        productsPriceReport.setString(5, codBare);
        productsPriceReport.setString(6, codBare);

        // Only products with status 1 are listed. They are sorted by the subcategory label
        // (aliased categorie) and then by product label.
        ResultSet r = productsPriceReport.executeQuery();
        while (r.next()) {
            PricePanelEntry curPrice = new PricePanelEntry();
            // With a finished product, the left joins give a stock id and its sell price.
            // Otherwise the stock id reads as 0 and the recipe price is used.
            if (r.getInt("id_stoc") > 0) {
                // A product that has both a finished-stock link and a recipe row is reported with
                // the stock price, because this branch is checked first.
                curPrice.setIdStock(r.getInt("id_stoc"));
                curPrice.setPret(r.getFloat("pret_finit"));
            } else {
                curPrice.setIdReteta(r.getInt("id_reteta"));
                curPrice.setPret(r.getFloat("pret_reteta"));
            }
            curPrice.setCategory(r.getString("categorie"));
            curPrice.setProduct(r.getString("label"));
            // to_print is stored as a number, and only the value 1 sets mustPrint.
            curPrice.setMustPrint(r.getInt("to_print") == 1);
            curPrice.setIdProduct(r.getInt("id_product"));
            curPrice.setCodBare(r.getString("cod_bare"));
            curPrice.setIdCategorie(r.getInt("id_categorie"));
            ret.add(curPrice);
        }

        r.close();
        return ret;
    }

    public Vector getMonetarPeZile(Timestamp start, Timestamp stop) throws SQLException {
        return new Vector();
    }

    /**
     * criteriu must be a documente column name. Every row whose value in that column is above zero
     * is deleted.
     */
    public void deleteAllDocuments(String criteriu, Connection connection) throws SQLException {
        // Runs on the passed connection, not the one held by this object. criteriu is inserted
        // into the SQL text as is.
        SqlUtils.executeUpdate("delete from documente where " + criteriu + " > 0", connection);
    }

    public void valideazaPanaLaData(Timestamp time) throws SQLException {
        // Moves documents from status 2 to status 3 when their time is at or before the given
        // moment. Documents at status 1 are left alone.
        validateUpToDate.setInt(1, 3);
        validateUpToDate.setTimestamp(2, time);
        validateUpToDate.setInt(3, 2);
        validateUpToDate.execute();
    }

    public void documentProcesat(int idDocument) throws SQLException {
        // Status 2 marks a document as processed.
        updateDocumentStatus.setInt(1, 2);
        updateDocumentStatus.setInt(2, idDocument);
        updateDocumentStatus.execute();
    }

    public void documentNeprocesat(int idDocument) throws SQLException {
        // Status 1 marks a document as waiting to be processed, the status every insert below
        // starts with.
        updateDocumentStatus.setInt(1, 1);
        updateDocumentStatus.setInt(2, idDocument);
        updateDocumentStatus.execute();
    }

    public Vector getDocumente(Timestamp start, Timestamp stop, int tipPlata) throws SQLException {
        Vector ret = new Vector();

        documenteInPeriod.setTimestamp(1, start);
        documenteInPeriod.setTimestamp(2, stop);

        // Payment filter to fiscal flag: 2 selects fiscal documents (1) and 3 selects non-fiscal
        // documents (0). Any other value passes -1, which switches the filter off through the "? =
        // -1" clause.
        int tipPlataIdAux = -1;
        switch (tipPlata) {
            case 2:
                tipPlataIdAux = 1;
                break;
            case 3:
                tipPlataIdAux = 0;
                break;
            default:
                tipPlataIdAux = -1;
                break;
        }
        documenteInPeriod.setInt(3, tipPlataIdAux);
        documenteInPeriod.setInt(4, tipPlataIdAux);
        ResultSet r = documenteInPeriod.executeQuery();
        while (r.next()) {
            // mapDocument does not read comanda_type, so documents in this list carry no command
            // type. getDocumentById is the reader that sets it.
            ret.add(mapDocument(r));
        }
        r.close();
        return ret;
    }

    public Document getDocumentNeprocesat() throws SQLException {
        Document doc = null;
        // Returns the oldest status 1 document by time and then id, or null when none is waiting.
        documenteWithStatus.setInt(1, 1);
        ResultSet r = documenteWithStatus.executeQuery();
        // Only the first row of the ordered result is read. The rest is discarded when the set is
        // closed.
        if (r.next()) {
            doc = mapDocument(r);
        }
        r.close();
        return doc;
    }

    public Vector getDocumentNevalidate() throws SQLException {
        // Status 3 is validated, so this returns every document at status 1 or 2.
        return getDocumenteByNegateStatus(3);
    }


    /**
     * Rows whose status is SQL null are left out as well, because NOT (null = ?) is not true in
     * SQL.
     */
    public Vector getDocumenteByNegateStatus(int negateStatus) throws SQLException {
        Vector ret = new Vector();
        documenteNotStatus.setInt(1, negateStatus);
        ResultSet r = documenteNotStatus.executeQuery();
        while (r.next()) {
            ret.add(mapDocument(r));
        }
        r.close();
        return ret;
    }

    /**
     * Each linked id column is read through its coalesce alias, so a link that is not set reads as
     * 0. fiscal counts as set only when the stored value is 1.
     */
    private Document mapDocument(ResultSet r) throws SQLException {
        Document doc = new Document();
        doc.setDocument(r.getString("nume"));
        doc.setTimeDocument(r.getTimestamp("time_document"));
        doc.setStatus(r.getInt("status"));
        doc.setIdOrder(r.getInt("nota"));
        doc.setIdConsum(r.getInt("consum"));
        doc.setIdTransfer(r.getInt("transfer"));
        doc.setIdProductie(r.getInt("fabricare"));
        doc.setIdFacturaEmisa(r.getInt("factura_emisa"));
        doc.setIdCorectie(r.getInt("corectie"));
        doc.setIdModificarePret(r.getInt("modif_pret"));
        doc.setIdFactura(r.getInt("factura"));
        doc.setFiscal(r.getInt("fiscal") == 1);
        doc.setId(r.getInt("id"));
        return doc;
    }

    public Timestamp getLastValidate() throws SQLException {
        // The epoch default applies only when the query returns no row at all. max() normally
        // returns one row, so when no document is validated yet the result is null rather than the
        // epoch.
        Timestamp date = new Timestamp(0);
        ResultSet r = lastValidateDate.executeQuery();
        if (r.next()) {
            date = r.getTimestamp(1);
        }
        r.close();
        return date;
    }

    /**
     * Returns null when no fabricare row has that id. The run's items are read separately through
     * getFabricareItems.
     */
    public Fabricare getFabricareById(int idFabricare) throws SQLException {
        Fabricare fabricare = null;
        selectFabricare.setInt(1, idFabricare);
        ResultSet r = selectFabricare.executeQuery();
        if (r.next()) {
            fabricare = new Fabricare();
            fabricare.setData(r.getTimestamp("dateadd"));
            fabricare.setId(r.getInt("id"));
            fabricare.setIdMagazie(r.getInt("id_magazie"));
        }
        r.close();
        return fabricare;
    }

    /**
     * The new row's id is not returned here, while addFabricareItem needs it as idFabricare.
     */
    public void addFabricare(int idMagazie, Timestamp now) throws SQLException {
        insertFabricare.setInt(1, idMagazie);
        insertFabricare.setTimestamp(2, now);
        insertFabricare.execute();
    }

    /**
     * Adds one recipe product with its quantity to a run. This method makes no check that
     * idFabricare exists.
     */
    public void addFabricareItem(int idFabricare, int idProdusReteta, float cantitate) throws SQLException {
        insertFabricareItem.setInt(1, idFabricare);
        insertFabricareItem.setInt(2, idProdusReteta);
        insertFabricareItem.setFloat(3, cantitate);
        insertFabricareItem.execute();
    }

    /**
     * Items are inner joined to produse_reteta and products to get the label, so an item whose
     * recipe or product row is missing is not returned.
     */
    public Vector getFabricareItems(int idFabricare) throws SQLException {
        Vector ret = new Vector();
        selectFabricareItems.setInt(1, idFabricare);
        ResultSet r = selectFabricareItems.executeQuery();
        while (r.next()) {
            PreparareEntry entry = new PreparareEntry();
            entry.setCantitate(r.getFloat("quantity"));
            entry.setIdFabricare(r.getInt("id_fabricare"));
            entry.setIdProdusReteta(r.getInt("id_produs_reteta"));
            entry.setProdus(r.getString("produs"));
            ret.add(entry);
        }
        r.close();
        return ret;
    }

    public Vector getRaportProductie(Hashtable criteriu) throws SQLException {
        Vector ret = new Vector();
        Date start = (Date) criteriu.get(Constants.START_KEY);
        Date stop = (Date) criteriu.get(Constants.STOP_KEY);
        // START_KEY and STOP_KEY must both be present, because both are dereferenced at once. The
        // window on dateadd is start inclusive and stop exclusive.
        fabricareReport.setTimestamp(1, new Timestamp(start.getTime()));
        fabricareReport.setTimestamp(2, new Timestamp(stop.getTime()));
        ResultSet r = fabricareReport.executeQuery();
        while (r.next()) {
            RaportProductieEntry entry = new RaportProductieEntry();

            float q = r.getFloat("cantitate");

            entry.setCantitate(q);
            entry.setProdus(r.getString("produs"));
            Timestamp dateadd = r.getTimestamp("dateadd");
            entry.setData(Formatters.DATE_AND_TIME_FORMAT.format(dateadd));
            entry.setIdProductie(r.getInt("id_productie"));
            entry.setIdMagazie(r.getInt("id_magazie"));
            entry.setDateadd(dateadd);
            // pretCuTva is the current sell_price of the recipe product, read when the report
            // runs, not a price stored with the production run.
            float price = r.getFloat("pretCuTva");
            entry.setPretCuTva(price);
            // The value is the unit price with VAT times the quantity. Example: 12.5 × 4 = 50.
            entry.setValoareCuTva(price * q);

            ret.add(entry);
        }
        r.close();
        return ret;
    }

    /**
     * Removes every table-to-PDA link with no filter. addPdaMasa then adds links back one at a
     * time.
     */
    public void deletePdaMese() throws SQLException {
        this.deletePdaMeseStmt.execute();
    }

    public void addPdaMasa(int idTable, int pda) throws SQLException {
        insertPdaMasa.setInt(1, idTable);
        insertPdaMasa.setInt(2, pda);
        insertPdaMasa.execute();
    }

    /**
     * A table may be linked to several PDAs, so every match is returned. An empty vector means the
     * table has none.
     */
    public Vector getPdaMese(int idTable) throws SQLException {
        Vector pdas = new Vector();
        selectPdaMese.setInt(1, idTable);
        ResultSet r = selectPdaMese.executeQuery();
        while (r.next()) {
            pdas.add(Integer.valueOf(r.getInt("pda")));
        }
        r.close();
        return pdas;
    }

    public void deletePdaUsers(int pdaId) throws SQLException {
        deletePdaUsersStmt.setInt(1, pdaId);
        // The same id fills both markers of the (pda = ? or ? = -1) test.
        deletePdaUsersStmt.setInt(2, pdaId);
        deletePdaUsersStmt.execute();
    }

    public void addPdaUser(int idUser, int pda) throws SQLException {
        insertPdaUser.setInt(1, idUser);
        insertPdaUser.setInt(2, pda);
        insertPdaUser.execute();
    }

    public int getPdaUsers(int idUser) throws SQLException {
        // -1 means the user has no PDA assigned.
        int pda = -1;
        selectPdaUser.setInt(1, idUser);
        ResultSet r = selectPdaUser.executeQuery();
        // If a user has several pda_users rows, only the first returned is used. The query has no
        // order by, so the database decides which row comes first.
        if (r.next()) {
            pda = r.getInt("pda");
        }
        r.close();
        return pda;
    }

    /**
     * zile, orastart and orastop are kept as the stored text, with no parsing here. activ counts
     * as set only when the stored value is 1.
     */
    private Meniu mapMeniu(ResultSet r) throws SQLException {
        Meniu meniu = new Meniu();
        meniu.setLabel(r.getString("label"));
        meniu.setActiv(r.getInt("activ") == 1);
        meniu.setZile(r.getString("zile"));
        meniu.setOraStart(r.getString("orastart"));
        meniu.setOraStop(r.getString("orastop"));
        meniu.setId(r.getInt("id"));
        return meniu;
    }

    /**
     * Returns null when no menu has that id.
     */
    public Meniu getMeniuById(int menuId) throws SQLException {
        Meniu meniu = null;
        selectMeniuById.setInt(1, menuId);
        ResultSet r = selectMeniuById.executeQuery();
        if (r.next()) {
            meniu = mapMeniu(r);
        }
        r.close();
        return meniu;
    }

    public Vector getAllMeniuri(int onlyActive) throws SQLException {
        Vector meniuri = new Vector();
        // -1 returns every menu, and 1 or 0 filters by the activ flag.
        selectMeniuriByActiv.setInt(1, onlyActive);
        selectMeniuriByActiv.setInt(2, onlyActive);
        ResultSet r = selectMeniuriByActiv.executeQuery();
        while (r.next()) {
            meniuri.add(mapMeniu(r));
        }
        r.close();
        return meniuri;
    }

    /**
     * activ is not bound by this insert, so a new menu takes whatever value the table supplies for
     * that column.
     */
    public void addMeniu(String label, String zile, String oraStart, String oraStop) throws SQLException {
        insertMeniu.setString(1, label);
        insertMeniu.setString(2, zile);
        insertMeniu.setString(3, oraStart);
        insertMeniu.setString(4, oraStop);
        insertMeniu.execute();
    }

    /**
     * Overwrites every editable column at once. Callers must pass the current values for the
     * fields they are not changing.
     */
    public void updateMeniu(String label, boolean activ, String zile, String oraStart, String oraStop, int id) throws SQLException {

        updateMeniuRow.setString(1, label);
        updateMeniuRow.setInt(2, activ ? 1 : 0);
        updateMeniuRow.setString(3, zile);
        updateMeniuRow.setString(4, oraStart);
        updateMeniuRow.setString(5, oraStop);
        updateMeniuRow.setInt(6, id);
        updateMeniuRow.execute();
    }

    /**
     * Only the meniuri row is deleted. optiuni_produse rows that reference the menu are not
     * touched here.
     */
    public void deleteMeniu(int meniuId) throws SQLException {
        deleteMeniuStmt.setInt(1, meniuId);
        deleteMeniuStmt.execute();
    }

    /**
     * Adds one option line to a menu. The line is tied to a subcategory, a product, both, or
     * neither, with its own price and quantity.
     */
    public void addOptiuneProdus(int idMeniu, int idSubcategorie, int idProdus, int idOptiune, float pret, float cantitate) throws SQLException {
        insertOptiuneProdus.setInt(1, idMeniu);

        // Ids of 0 or less are stored as null. Readers map null back to -1 through coalesce.
        if (idSubcategorie > 0) {
            insertOptiuneProdus.setInt(2, idSubcategorie);
        } else {
            insertOptiuneProdus.setNull(2, Types.INTEGER);
        }

        if (idProdus > 0) {
            insertOptiuneProdus.setInt(3, idProdus);
        } else {
            insertOptiuneProdus.setNull(3, Types.INTEGER);
        }

        insertOptiuneProdus.setInt(4, idOptiune);
        insertOptiuneProdus.setFloat(5, pret);
        insertOptiuneProdus.setFloat(6, cantitate);
        insertOptiuneProdus.execute();
    }

    /**
     * idRow is the optiuni_produse id, which getOptiuniProdus returns in each entry's id.
     */
    public void deleteOptiuneProdus(int idRow) throws SQLException {
        deleteOptiuneProdusStmt.setInt(1, idRow);
        deleteOptiuneProdusStmt.execute();
    }

    /**
     * Returns every option in whatever order the database gives, since the select has no order by.
     */
    public Vector getAllOptiuni() throws SQLException {
        Vector ret = new Vector();
        ResultSet r = selectAllOptiuni.executeQuery();
        while (r.next()) {
            Optiune optiune = new Optiune();
            optiune.setId(r.getInt("id"));
            optiune.setLabel(r.getString("label"));
            ret.add(optiune);
        }
        r.close();
        return ret;
    }

    public Vector getOptiuniProdus(int idMeniu, int idOptiune) throws SQLException {
        Vector ret = new Vector();
        selectOptiuniProdus.setInt(1, idMeniu);
        selectOptiuniProdus.setInt(2, idOptiune);
        // -1 as the option id returns every option of the menu.
        selectOptiuniProdus.setInt(3, idOptiune);
        // Results are sorted by option label, then subcategory label, then product label. Lines
        // without a link sort under the '-' placeholder.
        ResultSet r = selectOptiuniProdus.executeQuery();
        while (r.next()) {
            OptiuneProdus optiuneProdus = new OptiuneProdus();
            optiuneProdus.setOptiune(r.getString("optiune"));
            // A line without a product or subcategory reads -1 for that id and '-' for its label,
            // from the coalesce columns.
            int idProdus = r.getInt("id_product");
            optiuneProdus.setIdCategorie(r.getInt("id_subcategory"));
            optiuneProdus.setIdProdus(idProdus);
            optiuneProdus.setPret(r.getFloat("pret"));
            optiuneProdus.setCantitate(r.getFloat("cantitate"));
            optiuneProdus.setProduct(r.getString("product"));
            optiuneProdus.setCategorie(r.getString("subcategory"));
            optiuneProdus.setId(r.getInt("id"));
            ret.add(optiuneProdus);
        }
        return ret;
    }

    public float getPretOptiuneProdusById(int idRow) throws SQLException {
        selectPretOptiuneProdus.setInt(1, idRow);
        ResultSet r = selectPretOptiuneProdus.executeQuery();
        // -1 means no row exists with that id.
        float pret = -1;
        if (r.next()) {
            pret = r.getFloat(1);
        }
        r.close();
        return pret;
    }

    /**
     * Adds up the guest counts of every closed order that passes the filter. When no order
     * matches, it returns 0 without running the sum query.
     */
    public int getNrPersoaneInPerioada(Hashtable salesCriteria, int fiscalMode) throws SQLException {
        int nrPersoane = 0;
        Vector idOrders = getOrderIdsForFilter(salesCriteria, fiscalMode, false);
        if (idOrders.size() > 0) {
            ResultSet r = SqlUtils.executeQuery("select sum(nr_persoane) from orders" +
                    " where id in " + Utils.getSqlInSequence(idOrders), connection);
            if (r.next()) {
                // A null sum reads as 0 through getInt.
                nrPersoane = r.getInt(1);
            }
            r.close();
        }
        return nrPersoane;
    }

    /**
     * Counts the rows returned, so with a payment type filter an order holding two payments of
     * that type adds 2 to the count.
     */
    public int getNrNoteInPerioada(Hashtable salesCriteria, int fiscalMode) throws SQLException {
        return getOrderIdsForFilter(salesCriteria, fiscalMode, false).size();
    }

    /**
     * Removes every blocked_stocks row of the order, whatever stock or id_magazie the row names.
     */
    public void deleteBlockedStockForOrder(int idOrder) throws SQLException {
        deleteBlockedStockStmt.setInt(1, idOrder);
        deleteBlockedStockStmt.execute();
    }

    /**
     * Empties the corrections table with no filter.
     */
    public void deleteCorrections() throws SQLException {
        deleteCorrectionsStmt.execute();
    }

    /**
     * Only orders whose fiscal column holds the text 'true' are returned. An order with several
     * payments of the given type appears once per payment row.
     */
    public Vector getOrdersForTipPlataRosu(int idTipPlata) throws SQLException {
        Vector orders = new Vector();
        ordersByTipPlata.setInt(1, idTipPlata);
        ResultSet r = ordersByTipPlata.executeQuery();
        while (r.next()) {
            orders.add(Integer.valueOf(r.getInt(1)));
        }
        r.close();
        return orders;
    }


    /**
     * Binds every statement field to the held connection. The constructor runs it, so it has
     * already happened before any other method can be called.
     */
    public void buildPreparedStatements() throws SQLException {
        updateContaExportMappingCod = connection.prepareStatement("update conta_export_mapping set cod_extern = ? where id = ?");
        updateMappingTvaByIdStock = connection.prepareStatement("update conta_export_mapping set cota_tva = ? where id_stock = ?");
        // Shared select for the mapping lookups. The trailing space lets a where clause be
        // appended directly.
        String selectContaExport = "select cod_extern, coalesce(id_stock, -1) as stock_id , " +
                " coalesce(id_product, -1) as product_id " +
                " from conta_export_mapping ";
        insertContaExportMapping = connection.prepareStatement("insert into conta_export_mapping ( id_stock, id_product, cod_extern) values ( ?, ? , ?)");
        contaMappingByCod = connection.prepareStatement(selectContaExport + " where cod_extern = ?");
        contaMappingByProduct = connection.prepareStatement(selectContaExport + " where id_product = ?");
        contaMappingByStock = connection.prepareStatement(selectContaExport + " where id_stock = ?");
        getAllContaExportMapping = connection.prepareStatement(selectContaExport);
		// Unlike insertDocumentFactura further down, this form also writes comanda_type, bound as
		// the fifth parameter.
		addDocumentFactura = connection.prepareStatement("insert into documente (time_document, nume, id_factura, status, fiscal, comanda_type) values ( ?, ?, ? , 1, ?, ?)");
		addDocumentFacturaEmisa = connection.prepareStatement("insert into documente (time_document, nume, id_factura_emisa, status, fiscal, comanda_type) values ( ?, ?, ? , 1, ?, ?)");
		updateDocument = connection.prepareStatement("update documente set time_document = ?, nume = ?, fiscal = ?, comanda_type = ? where id = ?");
		// Same columns as the documente select built further down, plus comanda_type, which
		// getDocumentFromResultSet reads.
		String selectDocumentStatus = "select nume, time_document, status, fiscal, coalesce(id_factura, 0) as factura, coalesce(id_order, 0) as nota" + 
		", coalesce(id_consum, 0) as consum, coalesce(id_transfer, 0) as transfer, coalesce(id_fabricare, 0) as fabricare, coalesce(id_factura_emisa, 0) as factura_emisa, " +
		" coalesce(id_corectie, 0) as corectie, coalesce(id_modif_pret, 0) as modif_pret, id, comanda_type from documente";
		getDocumentById = connection.prepareStatement(selectDocumentStatus + " where documente.id = ? ");
        insertDocumentModificarePret = connection.prepareStatement("insert into documente (time_document, nume, id_modif_pret, status, fiscal) values ( ?, ?, ? , 1, ?)");
        // orders.fiscal is compared with the text 'true' here, while documente.fiscal is bound as
        // 1 or 0 by the document methods.
        ordersByTipPlata = connection.prepareStatement("select orders.id from orders" +
                " inner join rest_incasari on orders.id = rest_incasari.id_order where rest_incasari.id_tip_plata = ?" +
                " and orders.fiscal='true'");
        deleteCorrectionsStmt = connection.prepareStatement("delete from corrections");
        deleteBlockedStockStmt = connection.prepareStatement("delete from blocked_stocks where id_order = ?");
        // The column order is id_stock, id_magazie, id_order, blocked_q. addBlockedStocForOrder
        // binds its parameters in that order, not in its own argument order.
        insertBlockedStock = connection.prepareStatement("insert into blocked_stocks( id_stock, id_magazie, id_order, " +
                "blocked_q) values ( ?, ?, ?, ?)");
        // Changing the fiscal flag of an order's document resets it to status 1, so the document
        // is processed again.
        updateNonFiscalForOrder = connection.prepareStatement("update documente set fiscal = ?, status = 1 where id_order = ?");
        selectPretOptiuneProdus = connection.prepareStatement("select optiuni_produse.pret as pret" +
                " from optiuni_produse" +
                " where id = ?");
        // The left joins keep a product even when it has neither a recipe row nor a finished-stock
        // row. Both price columns are then null.
        productsPriceReport = connection.prepareStatement("select products.label, " +
                "stocks.sell_price as pret_finit, produse_reteta.sell_price as pret_reteta, " +
                "stocks.id as id_stoc, produse_Reteta.id as id_reteta, subcategories.label as categorie, " +
                "subcategories.id as id_categorie, products.to_print, products.id as id_product, products.cod_bare as cod_bare" +
                " from products" +
                " inner join subcategories on products.id_subcategory = subcategories.id" +
                " left join produse_reteta on products.id = produse_reteta.id_product" +
                " left join produse_finite on products.id = produse_finite.id_product" +
                " left join stocks on produse_finite.id_stock = stocks.id" +
                " where products.status = 1 and (products.id = ? or ? = -1 )" +
                " and (products.id_subcategory = ? or ? = -1 ) and (products.cod_bare = ? or ? = 'NULL' )" +
                " order by categorie, products.label");
        // distinct over label and id gives one row per option used by the menu, however many lines
        // that option has.
        selectOptiuniForMeniu = connection.prepareStatement("select distinct(optiuni.label) as optiune," +
                " optiuni.id as id_optiune" +
                " from optiuni_produse" +
                " inner join optiuni on optiuni_produse.id_optiune = optiuni.id" +
                " where optiuni_produse.id_meniu = ?" +
                " order by optiune ");
        selectOptiuniProdus = connection.prepareStatement("select optiuni_produse.id," +
                " coalesce(products.label, '-') as product," +
                " coalesce(subcategories.label, '-') as subcategory," +
                " optiuni.label as optiune, optiuni_produse.pret as pret," +
                " optiuni_produse.cantitate as cantitate," +
                " coalesce(optiuni_produse.id_product, -1) as id_product," +
                " coalesce(optiuni_produse.id_subcategory, -1) as id_subcategory" +
                " from optiuni_produse" +
                " inner join optiuni on optiuni_produse.id_optiune = optiuni.id" +
                " left outer join products on optiuni_produse.id_product = products.id" +
                " left outer join subcategories on optiuni_produse.id_subcategory = subcategories.id" +
                " where optiuni_produse.id_meniu = ? " +
                " and ( optiuni_produse.id_optiune = ? or ? = -1 )" +
                " order by optiune, subcategory, product ");
        // select * is read by mapMeniu through named columns, so any extra columns in the table
        // are ignored.
        selectMeniuById = connection.prepareStatement("select * from meniuri where id = ?");
        selectAllOptiuni = connection.prepareStatement("select * from optiuni");
        selectMeniuriByActiv = connection.prepareStatement("select * from meniuri where activ = ? or -1 = ? ");
        insertMeniu = connection.prepareStatement("insert into meniuri ( label, zile, orastart, orastop )" +
                " values ( ?, ?, ?, ? )");
        updateMeniuRow = connection.prepareStatement("update meniuri set label = ?, " +
                "activ = ?, zile = ?, orastart = ?, orastop = ?" +
                " where id = ?");
        deleteMeniuStmt = connection.prepareStatement("delete from meniuri where id = ?");
        insertOptiuneProdus = connection.prepareStatement("insert into optiuni_produse ( id_meniu , " +
                "id_subcategory, id_product, id_optiune, pret, cantitate ) values ( ?, ?, ?, ?, ?, ? )");
        deleteOptiuneProdusStmt = connection.prepareStatement("delete from optiuni_produse where id = ?");
        insertPdaMasa = connection.prepareStatement("insert into pda_mese( id_table, pda ) values ( ?, ? )");
        selectPdaMese = connection.prepareStatement("select pda from pda_mese where id_table = ?");
        deletePdaMeseStmt = connection.prepareStatement("delete from pda_mese");
        insertPdaUser = connection.prepareStatement("insert into pda_users( id_user, pda ) values ( ?, ? )");
        selectPdaUser = connection.prepareStatement("select pda from pda_users where id_user = ?");
        // A pda id of -1 deletes the links of every PDA.
        deletePdaUsersStmt = connection.prepareStatement("delete from pda_users where (pda = ? or ? = -1)");
        lastValidateDate = connection.prepareStatement("select max(time_document) from documente where status = 3");

        insertDocumentFactura = connection.prepareStatement("insert into documente (time_document, nume, " +
                "id_factura, status, fiscal) values ( ?, ?, ? , 1, ?)");
        insertDocumentOrder = connection.prepareStatement("insert into documente (time_document, nume, " +
                "id_order, status, fiscal) values ( ?, ?, ? , 1, ?)");
        insertDocumentConsum = connection.prepareStatement("insert into documente (time_document, nume, " +
                "id_consum, status, fiscal) values ( ?, ?, ? , 1, ?)");
        insertDocumentCorectie = connection.prepareStatement("insert into documente (time_document, nume, " +
                "id_corectie, status, fiscal) values ( ?, ?, ? , 1, ?)");
        // The alterare, transfer and fabricare inserts have no fiscal column, so those documents
        // take the table's value for fiscal.
        insertDocumentAlterarePret = connection.prepareStatement("insert into documente (time_document, nume, " +
                "id_alterare_pret, status) values ( ?, ?, ? , 1)");
        insertDocumentTransfer = connection.prepareStatement("insert into documente (time_document, nume, " +
                "id_transfer, status) values ( ?, ?, ? , 1)");
        insertDocumentFacturaEmisa = connection.prepareStatement("insert into documente (time_document, nume, " +
                "id_factura_emisa, status, fiscal) values ( ?, ?, ? , 1, ?)");
        // Leaves comanda_type unchanged. The five-parameter updateDocument uses the statement that
        // also sets it.
        updateDocumentRow = connection.prepareStatement("update documente set time_document = ?, " +
                "nume = ?, fiscal = ? where id = ?");
        insertDocumentFabricare = connection.prepareStatement("insert into documente (time_document, nume, " +
                "id_fabricare, status) values ( ?, ?, ? , 1)");
        updateDocumentStatus = connection.prepareStatement("update documente set status = ? where id = ?");
        // Has no status condition, so documents at any status go back to the bound value,
        // validated ones included.
        updateStatusAfterDate = connection.prepareStatement("update documente set status = ? where time_document > ?");
        // Only runs whose items join to a recipe and a product appear. The result has one row per
        // item, sorted by product label.
        fabricareReport = connection.prepareStatement("select products.label as produs, fabricare_items.quantity as cantitate, " +
                "produse_reteta.sell_price as pretCuTva, fabricare.dateadd, fabricare.id as id_productie, fabricare.id_magazie as id_magazie " +
                "from fabricare inner join fabricare_items on fabricare.id = fabricare_items.id_fabricare " +
                "inner join produse_reteta on fabricare_items.id_produs_reteta = produse_reteta.id " +
                "inner join products on produse_reteta.id_product = products.id "
                + "where fabricare.dateadd >= ? and fabricare.dateadd < ? order by products.label");
        selectFabricare = connection.prepareStatement("select * from fabricare where id = ?");
        insertFabricare = connection.prepareStatement("insert into fabricare ( id_magazie, dateadd)" +
                " values ( ?, ?)");
        updateFabricareRow = connection.prepareStatement("update fabricare set id_magazie = ? , dateadd = ? where id = ?");
        // Items and the run are deleted by separate statements, which deleteFabricareItems and
        // deleteFabricare run one each.
        deleteFabricareItemsStmt = connection.prepareStatement("delete from fabricare_items where id_fabricare = ?");
        deleteFabricareStmt = connection.prepareStatement("delete from fabricare where id = ?");
        insertFabricareItem = connection.prepareStatement("insert into fabricare_items ( id_fabricare," +
                " id_produs_reteta, quantity) values ( ?, ?, ?)");
        selectFabricareItems = connection.prepareStatement("select fabricare_items.*, products.label as produs " +
                "from fabricare_items inner join produse_reteta on fabricare_items.id_produs_reteta = produse_Reteta.id " +
                "inner join products on produse_reteta.id_product = products.id " +
                "where id_fabricare = ?");
        validateUpToDate = connection.prepareStatement("update documente set status = ? where time_document <= ? and status = ?");
        // Shared documente select without comanda_type. mapDocument reads the aliases defined
        // here.
        String select = "select nume, time_document, status, fiscal, " +
                "coalesce(id_factura, 0) as factura," +
                " coalesce(id_order, 0) as nota, " +
                "coalesce(id_consum, 0) as consum, " +
                "coalesce(id_transfer, 0) as transfer, " +
                "coalesce(id_fabricare, 0) as fabricare, " +
                "coalesce(id_factura_emisa, 0) as factura_emisa, " +
                "coalesce(id_corectie, 0) as corectie, " +
                "coalesce(id_modif_pret, 0) as modif_pret, id from documente";
        documenteWithStatus = connection.prepareStatement(select
                + " where status = ? "
                + " order by time_document, id");
        documenteNotStatus = connection.prepareStatement(select
                + " where NOT (status = ?) "
                + " order by time_document, id"
        );
        // The period is half-open: start inclusive, stop exclusive. Results are ordered by time
        // and then id, so documents with the same timestamp come out in a stable order.
        documenteInPeriod = connection.prepareStatement(select + " where"
                + " time_document >= ?"
                + " and time_document < ?"
                + " and (fiscal = ? or ? = " + -1 + ")"
                + " order by time_document, id"
        );
        // The statement has no order by, so when one recipe has several active stocks the database
        // decides which row comes first.
        preparatStocksByReteta = connection.prepareStatement("select preparate.id_stock as id_stock " +
                "from preparate inner join stocks on preparate.id_stock = stocks.id " +
                "where id_reteta = ? and stocks.status = 1");
        // Maps a prepared stock back to the product of its recipe through the preparate link.
        productIdByStock = connection.prepareStatement("select produse_reteta.id_product from preparate" +
                " inner join produse_reteta on preparate.id_reteta = produse_reteta.id where preparate.id_stock = ?");
        insertPreparare = connection.prepareStatement("insert into preparate ( id_reteta, id_stock )" +
                " values ( ?, ? )");
        // Here an order counts as open when its closedate is null, whatever its status.
        openOrdersCount = connection.prepareStatement("select count(id) from orders where closedate is null");
        // Value of all orders that are still open, meaning they have no closedate.
        openOrdersValue = connection.prepareStatement("select sum(quantity_float * sales.ppu ) as total from " +
                "sales where id_order in (select id from orders where closedate is null)");
        openOrdersIds = connection.prepareStatement("select id from orders where closedate is null");

    }

    /**
     * Ids are added as boxed Integers, in database order.
     */
    public Vector getOpenOrdersIds() throws SQLException {
        Vector ids = new Vector();
        ResultSet r = openOrdersIds.executeQuery();
        while (r.next()) {
            ids.add(r.getInt(1));
        }
        r.close();
        return ids;
    }

    /**
     * count() returns one row, so the default 0 is only a fallback.
     */
    public int getOpenOrdersCount() throws SQLException {
        int value = 0;
        ResultSet r = openOrdersCount.executeQuery();
        if (r.next()) {
            value = r.getInt(1);
        }
        r.close();
        return value;
    }

    /**
     * With no open orders the sum is null, which getFloat reads as 0.
     */
    public float getOpenOrdersValue() throws SQLException {
        float value = 0f;
        ResultSet r = openOrdersValue.executeQuery();
        if (r.next()) {
            value = r.getFloat(1);
        }
        r.close();
        return value;
    }


    /**
     * Parameters are bound in the SQL's order, not in the argument order: idMagazie first, then
     * time, then idFabricare for the where clause.
     */
    public void updateFabricare(int idFabricare, Timestamp time, int idMagazie) throws SQLException {
        updateFabricareRow.setInt(1, idMagazie);
        updateFabricareRow.setTimestamp(2, time);
        updateFabricareRow.setInt(3, idFabricare);
        updateFabricareRow.execute();
    }

    /**
     * Touches only the fabricare table. The run's items are removed by deleteFabricareItems.
     */
    public void deleteFabricare(int idFabricare) throws SQLException {
        deleteFabricareStmt.setInt(1, idFabricare);
        deleteFabricareStmt.execute();
    }

    public void deleteFabricareItems(int idFabricare) throws SQLException {
        deleteFabricareItemsStmt.setInt(1, idFabricare);
        deleteFabricareItemsStmt.execute();
    }

    /**
     * Options come sorted by label, one per option used by the menu.
     */
    public Vector getOptiuniForMenu(int idMeniu) throws SQLException {
        Vector ret = new Vector();
        selectOptiuniForMeniu.setInt(1, idMeniu);
        ResultSet r = selectOptiuniForMeniu.executeQuery();
        while (r.next()) {
            OptiuneMeniu op = new OptiuneMeniu();
            op.setIdOptiune(r.getInt("id_optiune"));
            op.setNumeOptiune(r.getString("optiune"));
            ret.add(op);
        }
        r.close();
        return ret;
    }

    public int getPreparatByIdReteta(int idReteta) throws SQLException {
        // Returns the first prepared stock for the recipe whose stock has status 1, or -1 if there
        // is none.
        int idStocPreparat = -1;
        preparatStocksByReteta.setInt(1, idReteta);
        ResultSet r = preparatStocksByReteta.executeQuery();
        if (r.next()) {
            idStocPreparat = r.getInt(1);
        }
        r.close();
        return idStocPreparat;
    }

    public int getIdProductByIdStock(int idStock) throws SQLException {
        // -1 when no preparation links the stock to a recipe product.
        int idProduct = -1;
        productIdByStock.setInt(1, idStock);
        ResultSet r = productIdByStock.executeQuery();
        if (r.next()) {
            idProduct = r.getInt(1);
        }
        r.close();
        return idProduct;
    }

    /**
     * Links a recipe to a stock in preparate. getPreparatByIdReteta and getIdProductByIdStock read
     * this link.
     */
    public void addPreparare(int idReteta, int idStock) throws SQLException {
        insertPreparare.setInt(1, idReteta);
        insertPreparare.setInt(2, idStock);
        insertPreparare.execute();
    }


    /**
     * Delegates to the static overload on the held connection, and that overload fixes the order
     * status at 4.
     */
    public float[] getTotalForSectieAndUser(int idSectie, int idUser, int fiscalFilter, int idWaiter) throws SQLException {
        return getTotalForSectieAndUser(idSectie, idUser, fiscalFilter, idWaiter, connection);
    }

    public static float[] getTotalForSectieAndUser(int idSectie, int idUser, int fiscalFilter, int idWaiter, Connection connection) throws SQLException {
        // By default only orders with status 4 are summed.
        return getTotalForSectieAndUser(idSectie, idUser, fiscalFilter, idWaiter, connection, 4);
    }

    /**
     * An orderStatus of -1 disables the status filter. Each other filter id is skipped when it is
     * -1. fiscalFilter 2 keeps fiscal orders, 3 keeps non-fiscal or unflagged orders, and any
     * other value keeps all. The result is {total, discount, commission}.
     */
    public static float[] getTotalForSectieAndUser(int idSectie, int idUser, int fiscalFilter, int idWaiter, Connection connection, int orderStatus) throws SQLException {
        // Sales are joined to products, subcategories, categories, orders and tables, so the
        // filters below can refer to any of those tables. A sale missing any of these links is
        // left out.
        String queryS = "select sum(quantity_float * sales.ppu ) as total, sum(quantity_float * discount )"
                + " as discount,"
                + " sum(quantity_float * sales.ppu * subcategories.comision / 100) as comision " +
                " from sales JOIN products ON sales.id_product = products.id JOIN subcategories ON products.id_subcategory = subcategories.id " +
                "JOIN categories ON subcategories.id_category = categories.id inner join orders on sales.id_order = orders.id " +
                "inner JOIN tables ON orders.id_table = tables.id " +
                "where " +
                "(orders.status = " + orderStatus + " or " + orderStatus + " = " + -1 + " ) ";
        // idSectie is compared with categories.id, and idWaiter with tables.id_locatie.
        if (idSectie != -1) {
            queryS += " and categories.id = " + idSectie;
        }
        if (idUser != -1) {
            queryS += " and id_user = " + idUser;
        }
        if (idWaiter != -1) {
            queryS += " and tables.id_locatie = " + idWaiter;
        }
        switch (fiscalFilter) {
            case 2:
                queryS += " and fiscal='true' ";
                break;
            case 3:
                queryS += " and (fiscal='false' or fiscal is null)";
                break;
            default:
                break;
        }
        // Example: one sale of quantity 2 at ppu 10, with discount 1 and comision 5, gives {20, 2,
        // 1}.
        float[] ret = new float[3];
        ResultSet rTotal = SqlUtils.executeQuery(queryS, connection);
        boolean set0 = true;
        if (rTotal.next()) {
            ret[0] = rTotal.getFloat("total");
            ret[1] = rTotal.getFloat("discount");
            ret[2] = rTotal.getFloat("comision");
            set0 = false;
        }
        // An aggregate query normally returns one row even with no matches. This log line fires
        // only if no row comes back at all, in which case all three values stay 0.
        if (set0) {
            Logger.logError(ClDaoImpl.class, "Empty set fetched");
        }
        rTotal.close();
        return ret;
    }

    public Hashtable getInfoClienti(Vector idOrders) throws SQLException {
        Hashtable infoClienti = new Hashtable();
        // Maps order id to client id for the given orders, skipping orders without a client.
        // idOrders must not be empty.
        ResultSet rClienti = SqlUtils.executeQuery("select id_client, id from orders where id in " + Utils.getSqlInSequence(idOrders) + " and not (id_client is null)", connection);
        while (rClienti.next()) {
            int idClient = rClienti.getInt(1);
            // Keys are order ids and values are client ids, both stored as Integer.
            infoClienti.put(rClienti.getInt(2), idClient);
        }
        rClienti.close();
        return infoClienti;
    }

    /**
     * Builds and runs the grouped sales query and hands the open result set to the caller, who
     * must close it.
     */
    private ResultSet querySalesReport(Hashtable salesCriteria, int fiscalMode, boolean isMonitor) throws SQLException {
        Logger.logDebugVerbose(this, "Sales report criteria : " + salesCriteria.toString());

        // Rows are summed per product, price, original price, promotion and discount, so the same
        // product sold at two prices gives two rows.
        String query1 = "select sum(quantity_float) as quantity, products.id as p_id, " +
                "products.label as p_label, products.cod_bare as cod_bare, " +
                "categories.label as c_label, subcategories.label as s_label, " +
                "sales.ppu as ppu, sales.ppu_original, sales.id_promotion as promo_id, " +
                "sales.discount as discount, promotions.label as promo";

        // Grouping is chosen by one of four fixed Romanian labels, compared ignoring case. The
        // same label must add a matching column to the select list, the group by and the order by
        // below.
        String grupare = (String) salesCriteria.get(Constants.GRUPARE_KEY);
        if (grupare != null) {
            if (grupare.equalsIgnoreCase("Dupa data")) {
                query1 += ", date(saledate) as grupare";
            } else if (grupare.equalsIgnoreCase("Dupa ora")) {
                // The label shows the hour and the next hour. Example: 14 gives "14-15".
                query1 += ", char(hour(saledate),2) || '-' || char((hour(saledate)+1),2) as grupare";
            } else if (grupare.equalsIgnoreCase("Dupa comanda")) {
                query1 += ", id_order as grupare";
            } else if (grupare.equalsIgnoreCase("Dupa id sale")) {
                // Each sale then forms its own group. This choice adds nothing to the order by
                // further down.
                query1 += ", sales.id as grupare";
            }
        } else { // no grouping column
            // With no grouping, a constant empty grupare column keeps the result shape the same
            // for getSalesReport2.
            query1 += ", '' as grupare";
        }

        query1 += " from sales  INNER JOIN products on sales.id_product = products.id  " +
                "INNER JOIN subcategories on products.id_subcategory = subcategories.id " +
                "INNER JOIN categories on subcategories.id_category = categories.id ";


        // tip_produs_key narrows the report to finished or recipe products by inner joining the
        // matching table. Any other value, or none, keeps all products.
        String tipProdusReport = (String) salesCriteria.get("tip_produs_key");
        if (tipProdusReport != null) {
            if (tipProdusReport.equals("Produs finit")) {
                query1 += " INNER JOIN produse_finite on products.id = produse_finite.id_product";
            } else if (tipProdusReport.equals("Produs reteta")) {
                query1 += " INNER JOIN produse_reteta on products.id = produse_reteta.id_product";
            }
        }

        // Left join, so sales without a promotion stay in the result with a null promotion label.
        query1 += " LEFT JOIN promotions on sales.id_promotion = promotions.id ";

        // By default only closed orders are reported (status 3 or 4, as mapped in
        // getOrderIdsByStatus).
        int statusNota = 2;
        Integer statusNotaObj = (Integer) salesCriteria.get("StatusNota");
        if (statusNotaObj != null) {
            statusNota = statusNotaObj.intValue();
        }
        Vector idOrders = getOrderIdsByStatus(salesCriteria, fiscalMode, statusNota, isMonitor);
        // An empty id list would produce an empty IN list. A list above 48000 ids is refused as
        // well. Both cases return null, and getSalesReport2 treats null as an empty report.
        if (idOrders.size() == 0 || idOrders.size() > 48000) {
            return null;
        }

        String idsInCondition = Utils.getSqlInSequence(idOrders);

        query1 = query1 + " where id_order in " + idsInCondition;

        // In monitor mode the waiter filter applies to each sale's second user, not to the order's
        // owner. That is why getOrderIdsByStatus skips its own waiter filter here.
        if (isMonitor) {
            Integer ospatarId = (Integer) salesCriteria.get(Constants.WAITER_KEY);
            if (ospatarId != null) {
                query1 += " and sales.id_user2 = " + ospatarId;
            }
        }

        // category holds a Sectie and subcategory holds a Categorie. Each adds an equality test on
        // its table's id.
        if (salesCriteria.get("category") != null) {
            Sectie categorie = (Sectie) salesCriteria.get("category");
            query1 += " and categories.id = " + categorie.getId();
        }

        if (salesCriteria.get("subcategory") != null) {
            Categorie category = (Categorie) salesCriteria.get("subcategory");
            query1 += " and subcategories.id = " + category.getId();
        }

        // product holds an Integer product id.
        if (salesCriteria.get("product") != null) {
            Integer idProduct = (Integer) salesCriteria.get("product");
            query1 += " and products.id = " + idProduct;
        }

        // Every non-aggregated column of the select appears here, as SQL grouping requires.
        query1 += " group by products.id, categories.label, subcategories.label, sales.ppu, " +
                " sales.ppu_original, sales.id_promotion, promotions.label, sales.discount, " +
                "products.label, products.cod_bare";
        if (grupare != null) {
            if (grupare.equalsIgnoreCase("Dupa data")) {
                query1 += ", date(saledate)";
            } else if (grupare.equalsIgnoreCase("Dupa ora")) {
                // Grouping by hour(saledate) alone merges the same hour across different days. For
                // example, 14-15 on two dates becomes one row.
                query1 += ", hour(saledate)";
            } else if (grupare.equalsIgnoreCase("Dupa comanda")) {
                query1 += ", id_order";
            } else if (grupare.equalsIgnoreCase("Dupa id sale")) {
                query1 += ", sales.id";
            }
        }

        query1 += " order by";
        if (grupare != null) {
            if (grupare.equalsIgnoreCase("Dupa data")) {
                query1 += " date(saledate),";
            } else if (grupare.equalsIgnoreCase("Dupa ora")) {
                query1 += " hour(saledate),";
            } else if (grupare.equalsIgnoreCase("Dupa comanda")) {
                query1 += " id_order,";
            }
        }
        // Labels sort last, so within each grouping value the rows run by category, subcategory
        // and product.
        query1 += " categories.label, subcategories.label, products.label";
        System.out.println("executing query : " + query1);
        Logger.logDebugVerbose(this, "executing query : " + query1);
        return SqlUtils.executeQuery(query1, connection);
    }

    /**
     * nota picks which order statuses count, as the switch below maps them. onlyWaiter true leaves
     * out the orders.id_user test. Filters are appended in a fixed sequence after the where.
     */
    private Vector getOrderIdsByStatus(Hashtable salesCriteria, int fiscalMode, int nota, boolean onlyWaiter) throws SQLException {
        String order = "select orders.id from orders";
        if (salesCriteria.get(Constants.LOCATIE_KEY) != null) {
            // The tables join is added only when LOCATIE_KEY is set, to match the id_locatie test
            // near the end.
            order += " INNER JOIN tables on orders.id_table = tables.id";
        }

        if (salesCriteria.get("Tip plata") != null) {
            // With a payment type filter, an order can appear once per matching rest_incasari row.
            // Repeated ids in the later IN list do not repeat sales rows.
            order += " INNER JOIN rest_incasari on orders.id = rest_incasari.id_order";
        }
        String val = "";
        // 1 selects open orders (statuses 1 and 5), 2 selects closed orders (3 and 4), and 3
        // selects both. Any other value leaves the where clause empty.
        switch (nota) {
            case 1:
                val = "(orders.status = 1 or orders.status = 5)";
                break;
            case 2:
                val = "(orders.status = 4 or orders.status = 3)";
                break;
            case 3:
                val = "(orders.status = 4 or orders.status = 3 or orders.status = 1 or orders.status = 5)";
                break;
            default:
                break;
        }

        order += " where " + val;

        String tipProtocol = (String) salesCriteria.get("Tip protocol");
        if (tipProtocol != null) {
            // Single quotes in the text are doubled so it stays one SQL string literal.
            order += " and protocol = '" + tipProtocol.replace("'", "''") + "'";
        }

        Date startDate = (Date) salesCriteria.get(Constants.START_KEY);
        Date stopDate = (Date) salesCriteria.get(Constants.STOP_KEY);
        if (startDate != null || stopDate != null) {
            // Open orders have no closedate, so for modes 1 and 3 a null closedate passes both
            // date bounds. start and stop must both be present whenever either is.
            if (nota == 1 || nota == 3) {
                // Each bound is written as the Timestamp's text form inside quotes.
                order += " and (orders.closedate >= '" + new java.sql.Timestamp(startDate.getTime()) + "' or closedate is null)";
                order += " and (orders.closedate < '" + new java.sql.Timestamp(stopDate.getTime()) + "' or closedate is null)";
            } else {
                order += " and orders.closedate >= '" + new java.sql.Timestamp(startDate.getTime()) + "'";
                order += " and orders.closedate < '" + new java.sql.Timestamp(stopDate.getTime()) + "'";
            }
        }

        if (!onlyWaiter) {
            Integer ospatarId = (Integer) salesCriteria.get(Constants.WAITER_KEY);
            if (ospatarId != null) {
                order += " and orders.id_user = " + ospatarId;
            }
        }

        // id_order_key narrows the result to a single order.
        Integer id_order = (Integer) salesCriteria.get("id_order_key");
        if (id_order != null) {
            order += " and orders.id = " + id_order;
        }

        switch (fiscalMode) {
            case 2:
                // Open orders may have no fiscal flag yet, so in modes 1 and 3 null counts as
                // fiscal.
                if (nota == 1 || nota == 3) {
                    order += " and (fiscal='true' or fiscal is null)";
                } else {
                    order += " and fiscal='true' ";
                }
                break;
            case 3:
                order += " and (fiscal='false' or fiscal is null)";
                break;
            default:
                break;
        }


        if (salesCriteria.get("Tip plata") != null) {
            int idTipPlata = ((Integer) salesCriteria.get("Tip plata")).intValue();
            order += " and rest_incasari.id_tip_plata = " + idTipPlata;
        }
        if (salesCriteria.get(Constants.LOCATIE_KEY) != null) {
            int idTip = (Integer) salesCriteria.get(Constants.LOCATIE_KEY);
            order += " and tables.id_locatie = " + idTip;
        }

        System.out.println("executing query : " + order);
        Logger.logDebugVerbose(this, "executing query : " + order);

        ResultSet rOrders = SqlUtils.executeQuery(order, connection);
        Vector idOrders = new Vector();
        while (rOrders.next()) {
            idOrders.add(Integer.valueOf(rOrders.getInt(1)));
        }
        return idOrders;
    }

    /**
     * Turns each grouped row from querySalesReport into a SalesEntry. When the query returns
     * nothing, the vector stays empty.
     */
    public Vector getSalesReport2(Hashtable salesCriteria, int fiscalMode, boolean isMonitor) throws SQLException {
        Vector sales = new Vector();
        Object grupare = salesCriteria.get(Constants.GRUPARE_KEY);
        ResultSet rs = querySalesReport(salesCriteria, fiscalMode, isMonitor);
        if (rs != null) {
            while (rs.next()) {
                int productId = rs.getInt("p_id");
                // A sale with no promotion reads promo_id as 0 through getInt.
                int idPromotion = rs.getInt("promo_id");
                float ppu = rs.getFloat("ppu");

                SalesEntry entry = new SalesEntry();
                float quantity = rs.getFloat("quantity");
                String inDataOra = rs.getString("grupare");
                // Grouping values can be null, for example a null saledate. They are shown as
                // empty text.
                if (inDataOra == null) {
                    inDataOra = "";
                }

                entry.setQuantity(quantity);
                entry.setDataOra(inDataOra);
                entry.setCategory(rs.getString("c_label"));
                entry.setSubcategory(rs.getString("s_label"));
                entry.setProduct(rs.getString("p_label"));
                entry.setProductCodBare(rs.getString("cod_bare"));
                entry.setPrice(ppu);
                entry.setOriginalPrice(rs.getFloat("ppu_original"));
                entry.setIdProduct(productId);
                entry.setIdPromotion(idPromotion);
                entry.setPromotion(rs.getString("promo"));
                entry.setDiscount(rs.getFloat("discount"));
                // With grouping "Dupa id sale", grupare holds sales.id, so each entry carries its
                // own sale id.
                if (grupare != null && grupare.equals("Dupa id sale")) {
                    entry.setIdSale(rs.getInt("grupare"));
                }

                entry.computeTotal();
                sales.add(entry);
            }
            rs.close();
        }
        return sales;
    }


	/**
	 * Counts closed orders (status 3 or 4) that have at least one sale. distinct is needed because
	 * the sales join repeats each order once per line. The stop bound is inclusive.
	 */
	public int getNrOrders(Hashtable criteria, int idLocatie) throws SQLException {
		String s = "select count(distinct orders.id)  from sales inner join orders on sales.id_order = orders.id " +
		"inner join tables on orders.id_table = tables.id where (orders.status = 4 or orders.status = 3)";  
		Date start = (Date) criteria.get( Constants.START_KEY );
		if ( start != null ) {
			s += " and orders.closedate >= '" + new Timestamp( start.getTime()) + "'"; 
		}
		Date stop = (Date) criteria.get( Constants.STOP_KEY );
		if ( stop != null ) {
			s += " and orders.closedate <= '" + new Timestamp( stop.getTime()) + "'"; 
		}
		// An idLocatie of 0 or below keeps every location.
		if ( idLocatie > 0 ) {
			s += " and tables.id_locatie = " + idLocatie;
		}
		System.out.println("S: " + s);	
		ResultSet rs = SqlUtils.executeQuery(s, connection );
		// -1 is only a fallback, since count() returns a row.
		int result = -1;
		if ( rs.next() ) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	/**
	 * Start and stop are required and both are inclusive on closedate. Only clients with a
	 * promotii_clienti row are listed, one row per card.
	 */
	public Vector<ClientiPeZileBean> getClientiPeZileReport(Hashtable criteria) throws SQLException { 
		Date start = (Date) criteria.get( Constants.START_KEY );
		Date stop = (Date) criteria.get( Constants.STOP_KEY );
		// The grouping choice is read under the key LangRoAll.grupare, unlike the sales report,
		// which uses Constants.GRUPARE_KEY.
		String grupare = (String) criteria.get( LangRoAll.grupare );
		// Without the "Dupa client" grouping, rows are split by day as well. The unaliased
		// date(saledate) column is read back by the name "date".
		String toInsertIntoQuery = "date(saledate), ";
		boolean groupAll = true;
		if ( grupare != null ) {
			if ( grupare.equals( "Dupa client" ) ) {
				toInsertIntoQuery = "";
				groupAll = false;
			}
		}		 
		// count(DISTINCT orders.id) counts orders, not sales, so an order with three sale lines
		// adds 1 to nr_mese.
		String s = "select " + toInsertIntoQuery + "promotii_clienti.card, persoane_fizice.nume, clienti.id as id_client, " + 
		"count(DISTINCT orders.id) as nr_mese, sum(quantity_float*ppu) as plata_client, sum(quantity_float*discount) as discount from orders " +  
		"inner join sales on sales.id_order = orders.id " +
		"inner join clienti on orders.id_client = clienti.id " + 
		"inner join persoane_fizice on clienti.idpersfizica = persoane_fizice.id " + 
		"inner join promotii_clienti on clienti.id = promotii_clienti.id_client " + 
		"where orders.closedate is not null " +
		" and orders.closedate >= '" + new Timestamp( start.getTime() ) + "'" +
		" and orders.closedate <= '" + new Timestamp( stop.getTime() ) + "'";
		Object promoO = criteria.get( LangRoAll.promotie );
		// With a promotion filter, only sales under that promotion add to the sums and to the
		// order count.
		if ( promoO != null ) {
			Promotion p = (Promotion) promoO;
			s += " and sales.id_promotion = " + p.getId();
		}
		s += " group by " + toInsertIntoQuery + " promotii_clienti.card, persoane_fizice.nume, clienti.id";
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		Vector result = new Vector();
		while ( rs.next() ) {
			ClientiPeZileBean toAdd = new ClientiPeZileBean();
			toAdd.setCard( rs.getString("card"));
			if ( groupAll ) {
				// groupAll is false only for the Dupa client grouping. In that case the date
				// column is absent from the select and cannot be read.
				toAdd.setData(rs.getDate("date"));
			}
			toAdd.setClient( rs.getString("nume"));
			toAdd.setDiscount(rs.getDouble("discount"));
			toAdd.setPlatit( rs.getDouble("plata_client"));
			toAdd.setNrComenzi( rs.getInt("nr_mese"));
			toAdd.setIdClient( rs.getInt( "id_client" ));
			result.add(toAdd);
		}
		rs.close();
		return result;
	}
	
    /**
     * Sums payments per payment type over closed orders, filtered by user, close time, location
     * and fiscal flag.
     */
    public Vector getZMonetar(Hashtable criteria, int fiscalFilter, int idLocatie) throws SQLException {
        // tip_plata is inner joined, so the coalesce only covers null values in its name and
        // document_de_plata columns.
        String query = "select sum(rest_incasari.suma) as suma, coalesce(tip_plata.name, '') as " +
                "modPlata, coalesce(tip_plata.document_de_plata, 0) as " +
                "documentDePlata from orders " +
                "inner join users on orders.id_user = users.id " +
                "inner join rest_incasari on orders.id = rest_incasari.id_order " +
                "inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " +
                "inner join tables on orders.id_table = tables.id " +
                "where ";
        // Only closed orders (3 or 4) are counted, grouped per payment type.
        query += "(orders.status = 4 or orders.status = 3)";
        // user_fo holds an Integer id here, while getMonetar and getOrderIdsForFilter read a User
        // object under the same key.
        Integer idWaiter = (Integer) criteria.get("user_fo");
        if (idWaiter != null) {
            query += " and users.id = " + idWaiter;
        }
        Date date = (Date) criteria.get(Constants.START_KEY);
        if (date != null) {
            query += " and orders.closedate >= '" + new java.sql.Timestamp(date.getTime()) + "'";
        }
        date = (Date) criteria.get(Constants.STOP_KEY);
        if (date != null) {
            // Both date bounds are inclusive here.
            query += " and orders.closedate <= '" + new java.sql.Timestamp(date.getTime()) + "'";
        }

        if (idLocatie > 0) {
            query += " and tables.id_locatie = " + idLocatie;
        }

        switch (fiscalFilter) {
            case 2:
                query += " and fiscal='true' ";
                break;
            case 3:
                query += " and (fiscal='false' or fiscal is null)";
                break;
            default:
                break;
        }

        query += " group by tip_plata.name, tip_plata.document_de_plata";
        System.out.println("S: " + query);
        ResultSet r = SqlUtils.executeQuery(query, connection);
        Vector monetar = new Vector();
        while (r.next()) {
            SimpleMonetarView mView = new SimpleMonetarView();
            mView.setSuma(r.getFloat("suma"));
            mView.setTipPlata(r.getString("modPlata"));
            // Value 1 in document_de_plata marks a payment type that is backed by a payment
            // document.
            mView.setDocumentPlata(r.getInt("documentDePlata") == 1);
            monetar.add(mView);
        }
        r.close();
        return monetar;
    }


    /**
     * Lists payments with one row per order and payment. Rows run by closedate ascending and,
     * within one close time, by payment time newest first.
     */
    public Vector getMonetar(Hashtable criteria, int fiscalFilter) throws SQLException {
        String query = "select users.name as waiter, tables.label || ' ' || locations.name as masa, " +
                "orders.closedate, orders.opendate, orders.id as id_order, orders.id_client as " +
                "id_client, tables.id as id_table, sum(rest_incasari.suma) as suma, " +
                "rest_incasari.dateadd as dataincasarii, coalesce(rest_incasari.comment, '') as detalii, " +
                "locations.id as id_location, locations.tip as tip_locatie, tip_plata.name as modPlata " +
                "from orders inner join users on orders.id_user = users.id " +
                "inner join tables on orders.id_table = tables.id " +
                "inner join rest_incasari on orders.id = rest_incasari.id_order " +
                "inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " +
                "inner join locations on tables.id_locatie = locations.id " +
                "where 1 = 1";

        // LOCATIE_KEY holds a Location object here, while getOrderIdsByStatus reads an Integer
        // under the same key.
        Location locaIntrare = (Location) criteria.get(Constants.LOCATIE_KEY);
        if (locaIntrare != null) {
            query += " and locations.id = " + locaIntrare.getId();
        }

        User user = (User) criteria.get("user_fo");
        if (user != null) {
            query += " and users.id = " + user.getId();
        }
        Date date = (Date) criteria.get(Constants.START_KEY);
        if (date != null) {
            // Filtering is by payment time, not by order close time.
            query += " and (rest_incasari.dateadd >= '" + new java.sql.Timestamp(date.getTime()) + "')";
        }
        date = (Date) criteria.get(Constants.STOP_KEY);
        if (date != null) {
            query += " and (rest_incasari.dateadd <= '" + new java.sql.Timestamp(date.getTime()) + "')";
        }

        TipPlata tipPlata = (TipPlata) criteria.get("Tip plata");
        if (tipPlata != null) {
            query += " and tip_plata.id = " + tipPlata.getId();
        }

        Table table = (Table) criteria.get(Constants.TABLE_KEY);
        if (table != null) {
            query += " and tables.id = " + table.getId();
        }

        Client client = (Client) criteria.get(Constants.CLIENT_KEY);
        if (client != null) {
            query += " and orders.id_client = " + client.getId();
        }

        switch (fiscalFilter) {
            case 2:
                query += " and fiscal='true' ";
                break;
            case 3:
                query += " and (fiscal='false' or fiscal is null)";
                break;
            default:
                break;
        }
        // rest_incasari.suma, comment and dateadd are all in the group by, so sum(suma) merges
        // only payments that match in amount, type, comment and time on one order.
        query += " group by users.name, tables.label, orders.closedate, orders.id, " +
                "orders.id_client, tables.id, rest_incasari.suma, tip_plata.id, tip_plata.name, " +
                "locations.id, locations.name, rest_incasari.comment, rest_incasari.dateadd, " +
                "locations.tip, orders.opendate order by closedate,dataincasarii desc";
        ResultSet r = SqlUtils.executeQuery(query, connection);
        Vector monetar = new Vector();
        String lastProduct = "";
        Timestamp lastOrderDateadd = null;
        while (r.next()) {
            MonetarView mView = new MonetarView();
            String ospatarMasa = r.getString("waiter") + " " + r.getString("masa");
            int tipLocatie = r.getInt("tip_locatie");
            Timestamp closeTime = r.getTimestamp("closedate");
            // for this location type the payment date is shown instead of the close date
            if (tipLocatie == 2) {
                closeTime = r.getTimestamp("dataincasarii");
            }
            // ospatarMasa always contains a space, so it never equals the initial empty
            // lastProduct, and the first row starts a run. An open order has no close time, so
            // a null time matches only another null time. Waiter, table and date are set only on the
            // first row of each waiter/table/close-time run. Later rows of the same run leave them
            // unset, so the view shows them once per group.
            if (!lastProduct.equalsIgnoreCase(ospatarMasa) || (lastOrderDateadd == null ? closeTime != null : !lastOrderDateadd.equals(closeTime))) {
                mView.setOspatarMasa(ospatarMasa);
                lastProduct = ospatarMasa;
                lastOrderDateadd = closeTime;
                mView.setData(closeTime);
            }
            // Order, client, amount, payment type and comment are set on every row, so each line
            // stays identifiable even when the header fields are not set.
            mView.setIdOrder(r.getInt("id_order"));
            mView.setIdClient(r.getInt("id_client"));
            mView.setSuma(r.getFloat("suma"));
            mView.setModPlata(r.getString("modPlata"));
            mView.setDetalii(r.getString("detalii"));
            monetar.add(mView);
        }
        r.close();
        return monetar;
    }

    /**
     * Builds the order id query used by the totals, the counts and getNote. Unlike
     * getOrderIdsByStatus, both date bounds here are inclusive, and the criteria hold User,
     * TipPlata and Table objects.
     */
    private Vector getOrderIdsForFilter(Hashtable salesCriteria, int fiscalMode, boolean isMonitor) throws SQLException {
        String order = " select orders.id from orders";
        TipPlata tipPlata = (TipPlata) salesCriteria.get("Tip plata");
        if (tipPlata != null) {
            order += " inner join rest_incasari on orders.id = rest_incasari.id_order";
        }
        String companyIdCondition = "";
        String query = "";

        // Only closed orders (3 and 4) count, unless isMonitor is set, which also adds open orders
        // (5 and 1).
        String whereStart = order + " where (status = 4 or status = 3";

        if (isMonitor) {
            whereStart += " or status = 5 or status = 1";
        }
        query = whereStart + ")";

        User user = (User) salesCriteria.get("user_fo");
        if (user != null) {
            query += " and id_user = " + user.getId();
        }
        Date date = (Date) salesCriteria.get(Constants.START_KEY);
        if (date != null) {
            // A start or stop bound excludes open orders, because a null closedate fails the
            // comparison.
            query += " and closedate >= '" + new java.sql.Timestamp(date.getTime()) + "'";
        }
        date = (Date) salesCriteria.get(Constants.STOP_KEY);
        if (date != null) {
            query += " and closedate <= '" + new java.sql.Timestamp(date.getTime()) + "'";
        }
        String tipProtocol = (String) salesCriteria.get("Tip protocol");
        if (tipProtocol != null) {
            query += " and protocol = '" + tipProtocol.replace("'", "''") + "'";
        }
        if (tipPlata != null) {
            query += " and rest_incasari.id_tip_plata = " + tipPlata.getId();
        }
        // Only text that Validators.correctString accepts adds the substring test on detalii.
        String detalii = (String) salesCriteria.get(LangRoAll.detalii);
        if (Validators.correctString(detalii)) {
            query += " and detalii like '%" + detalii.replace("'", "''") + "%'";
        }
        switch (fiscalMode) {
            case 2:
                query += " and fiscal='true' ";
                break;
            case 3:
                query += " and (fiscal='false' or fiscal is null)";
                break;
            default:
                break;
        }

        Table table = (Table) salesCriteria.get(Constants.TABLE_KEY);
        if (table != null) {
            query += " and id_table = " + table.getId();
        }
        // With both a company and a person, only that person's orders count. With only a company,
        // both the company's own orders and those of persons linked to it count.
        ClientPersJuridica pj = (ClientPersJuridica) salesCriteria.get("client_pj");
        if (pj != null) {
            int idPj = pj.getId();
            ClientPersFizica pf = (ClientPersFizica) salesCriteria.get("client_pf");
            if (pf != null) {
                int idPf = pf.getId();
                companyIdCondition = " and id_client = " + idPf;
            } else {
                // getIdPersJuridica gives the id matched against persoane_fizice.id_pers_juridica,
                // while getId gives the company's own client id.
                int idLegtaruraPeJuridica = pj.getIdPersJuridica();
                companyIdCondition = " and  ( id_client in ( select clienti.id from clienti " +
                        "inner join persoane_Fizice on clienti.idPersFizica = persoane_fizice.id " +
                        "where persoane_fizice.id_pers_juridica = " + idLegtaruraPeJuridica + ")" +
                        " or id_client = " + idPj + " )";
            }
        } else {
            ClientPersFizica pf = (ClientPersFizica) salesCriteria.get("client_pf");
            if (pf != null) {
                int idPf = pf.getId();
                companyIdCondition = " and id_client = " + idPf;
            }
        }
        // companyIdCondition stays empty when neither client key is set.
        query += companyIdCondition;
        Integer id_order = (Integer) salesCriteria.get("id_order_key");
        if (id_order != null) {
            query += " and orders.id = " + id_order;
        }

        System.out.println("executing query : " + query);
        Logger.logDebugVerbose(this, "executing query : " + query);
        ResultSet rOrders = SqlUtils.executeQuery(query, connection);
        Vector idOrders = new Vector();
        while (rOrders.next()) {
            idOrders.add(Integer.valueOf(rOrders.getInt(1)));
        }
        return idOrders;
    }

    /**
     * Returns one NoteView per product line of the filtered orders. The first line of each group
     * acts as the header that collects the group's total.
     */
    public Vector getNote(Hashtable salesCriteria, boolean isMonitor, int fiscalMode) throws SQLException {

        Vector idOrders = getOrderIdsForFilter(salesCriteria, fiscalMode, isMonitor);

        // Same limits as the sales report: no matching orders, or more than 48000 ids, yields an
        // empty result instead of an IN list.
        if (idOrders.size() == 0 || idOrders.size() > 48000) {
            return new Vector();
        }

        // suma and discount_suma multiply the summed quantity by ppu or discount, which works
        // because both are group-by columns. Example: sales of 1 and 2 at ppu 5 give cantitate 3
        // and suma 15.
        String query = "select users.name as waiter, users.id as waiter_id, sum(sales.quantity_float) as cantitate," +
                " sum(sales.quantity_float) * sales.ppu as suma," +
                " sum(sales.quantity_float) * sales.discount as discount_suma," +
                " tables.label || ' ' || locations.name as masa, products.label as nume_produs, sales.id_product as id_product," +
                " orders.closedate, orders.opendate, orders.id as id_order, orders.id_client as id_client, " +
                "orders.fiscal as fiscal, tables.id as id_table, locations.id as id_location, orders.detalii as detalii " +
                "from orders inner join sales on orders.id = sales.id_order inner join products on sales.id_product = " +
                "products.id inner join users on orders.id_user = users.id inner join tables on orders.id_table = tables.id " +
                "inner join locations on tables.id_locatie = locations.id";

        String sqlInSequence = Utils.getSqlInSequence(idOrders);
        query += " where id_order in " + sqlInSequence;

        // Newest close time first. Where open orders with a null closedate sort depends on the
        // database.
        ResultSet r = SqlUtils.executeQuery(query
                + " group by users.name, users.id, sales.ppu, sales.discount, tables.label, products.label, " +
                "orders.closedate, orders.opendate, orders.id, orders.id_client, orders.fiscal, " +
                "tables.id, sales.id_product, locations.id, locations.name,orders.detalii order by closedate desc", connection);
        Vector monetar = new Vector();
        String lastProduct = "";
        Timestamp lastOrderDateadd = null;
        NoteView noteV = null;
        while (r.next()) {
            NoteView note = new NoteView();
            note.setCantitate(r.getFloat("cantitate"));

            int idProdus = r.getInt("id_product");
            String numeProdus = r.getString("nume_produs");

            note.setIdProdus(idProdus);
            note.setProdus(numeProdus);

            String ospatarMasa = r.getString("waiter") +
                    "," + r.getString("masa");
            String detalii = r.getString("detalii");
            Timestamp dateadd = r.getTimestamp("closedate");
            // Open orders have no close time, so the open time stands in for grouping and display.
            if (dateadd == null) {
                dateadd = r.getTimestamp("opendate");
            }
            // The first row never reaches lastOrderDateadd.equals while it is still null.
            // ospatarMasa always contains a comma, so it never matches the initial empty
            // lastProduct. A new header row starts whenever the waiter/table text or the close
            // time changes. Because rows are sorted by closedate desc, rows of one order stay
            // together.
            if (!lastProduct.equalsIgnoreCase(ospatarMasa) || !lastOrderDateadd.equals(dateadd)) {
                note.setOspatarMasa(ospatarMasa);
                note.setOspatar(r.getString("waiter"));
                note.setDetalii(detalii);
                lastProduct = ospatarMasa;
                lastOrderDateadd = dateadd;
                note.setData(dateadd);
                // noteV is always assigned on the first row, by the reasoning above. That keeps
                // the total accumulation below from touching a null reference.
                noteV = note;
            }
            float sumaSales = r.getFloat("suma");
            note.setSuma(sumaSales);
            note.setDiscount(r.getFloat("discount_suma"));
            note.setIdOrder(r.getInt("id_order"));
            note.setIdTable(r.getInt("id_table"));
            note.setIdWaiter(r.getInt("waiter_id"));
            note.setIdClient(r.getInt("id_client"));
            boolean flag = false;

            // The fiscal flag is stored as text, and only "true", ignoring case, counts as fiscal.
            String fiscalFlag = r.getString("fiscal");
            if (Validators.correctString(fiscalFlag) && fiscalFlag.equalsIgnoreCase("true")) {
                flag = true;
            }
            note.setFiscal(flag);
            // Each row's amount is added to the header row of its group, not to the row itself.
            // Example: three product rows of 10, 5 and 2.5 give the header a totalNota of 17.5.
            noteV.setTotalNota(noteV.getTotalNota() + sumaSales);
            monetar.add(note);
        }
        r.close();
        return monetar;
    }

    /**
     * Lists corrections with status 1 or 3, filtered by waiter (user_fo), supervisor (user_bo),
     * time window and type.
     */
    public Vector getCorrections(Hashtable criteria) throws SQLException {
        // suma is ppu times quantity for each correction. No aggregate is taken, so every
        // correction is its own row.
        String query = "select users.name as waiter, id_supervizor, ppu * quantity as suma, "
                + "quantity, ppu, product, explanation as explanation, date as date, type from corrections " +
                "inner join users on corrections.id_waiter = users.id where " +
                "( corrections.status = 1 or corrections.status = 3) ";
        User user = (User) criteria.get("user_fo");
        if (user != null) {
            query += " and users.id = " + user.getId();
        }
        User useradmin = (User) criteria.get("user_bo");
        if (useradmin != null) {
            query += " and corrections.id_supervizor = " + useradmin.getId();
        }
        java.util.Date date = (java.util.Date) criteria.get(Constants.START_KEY);
        if (date != null) {
            query += " and corrections.date >= '" + new java.sql.Timestamp(date.getTime()) + "'";
        }
        date = (java.util.Date) criteria.get(Constants.STOP_KEY);
        if (date != null) {
            query += " and corrections.date <= '" + new java.sql.Timestamp(date.getTime()) + "'";
        }
        // retur_cancel is an Integer compared with corrections.type.
        Integer returCancel = (Integer) criteria.get("retur_cancel");
        if (returCancel != null) {
            query += " and corrections.type = " + returCancel;
        }
        ResultSet r = SqlUtils.executeQuery(query, connection);
        Vector corrections = new Vector();
        while (r.next()) {
            // The supervisor is looked up by id for each correction row.
            User supervizor = UsersLogic.getInstance().getUserById(r.getInt("id_supervizor"));
            // Every id_supervizor must resolve to a user, because getLogin is called on the lookup
            // result at once.
            corrections.add(new CorrectionsEntry(r.getString("waiter"),
                    supervizor.getLogin(), r.getFloat("suma"),
                    r.getString("explanation"),
                    Formatters.DATE_AND_TIME_FORMAT.format(r.getTimestamp("date")),
                    r.getString("product"),
                    r.getFloat("quantity"),
                    r.getFloat("ppu"))
            );
        }
        r.close();
        return corrections;
    }

    /**
     * Totals the sold quantities on status 4 orders flagged as protocol, per user, product and
     * discount, optionally narrowed to one user and one location.
     */
    public Collection getProtocol(User user, int idLocatie) throws SQLException {
        String query = "select users.name as username, sum(sales.quantity_float) as cant," +
                " products.label as p_label, sales.discount as discount, sales.id_product " +
                "from sales inner join orders on sales.id_order = orders.id " +
                "inner join users on orders.id_user = users.id inner join products on sales.id_product = products.id " +
                "inner JOIN tables ON orders.id_table = tables.id where orders.protocol = 'true' and orders.status = 4";

        // A null user keeps the protocol orders of every user.
        if (user != null) {
            query += " and orders.id_user = " + user.getId();
        }

        if (idLocatie > 0) {
            query += " and tables.id_locatie = " + idLocatie;
        }

        ResultSet r = SqlUtils.executeQuery(query + " group by users.name, id_product, products.label, sales.discount order by user", connection);
        Vector protocolCol = new Vector();
        while (r.next()) {
            String pLabel = r.getString("p_label");
            protocolCol.add(new ProtocolEntry(r.getString("username"),
                    pLabel,
                    r.getFloat("cant"), r.getFloat("discount"))
            );
        }
        r.close();
        return protocolCol;
    }

    /**
     * Sums sale value per waiter over status 4 orders. No date bound is applied.
     */
    public Collection getIncasari(int fiscalFilter, int idLocatie) throws SQLException {
        String query = "select users.name as name, sum(sales.ppu * sales.quantity_float) as suma " +
                " from users " +
                "inner join orders on users.id = orders.id_user " +
                "inner join sales on orders.id = sales.id_order " +
                "inner JOIN tables ON orders.id_table = tables.id where orders.status = 4";

        if (idLocatie > 0) {
            query += " and tables.id_locatie = " + idLocatie;
        }

        switch (fiscalFilter) {
            case 2:
                query += " and fiscal='true' ";
                break;
            case 3:
                query += " and (fiscal='false' or fiscal is null)";
                break;
            default:
                break;
        }


        // Grouping also by orders.fiscal means that, under the default filter, a waiter with both
        // fiscal and non-fiscal orders gets two rows.
        query += " group by users.name, orders.fiscal";
        ResultSet r = SqlUtils.executeQuery(query, connection);
        Vector incasariCol = new Vector();
        while (r.next()) {
            incasariCol.add(new SimpleIncasariEntry(
                    r.getString("name"), "",
                    r.getFloat("suma"))
            );
        }
        r.close();
        return incasariCol;
    }

    /**
     * Per-waiter, per-product totals of status 4 sales, grouped by price and promotion and sorted
     * by waiter login, category and product.
     */
    public Vector getIncasariReport2(Hashtable criteria, int fiscalFilter) throws SQLException {
        Vector col = new Vector();
        String query = "select sum(sales.quantity_float) as quantity, products.id as p_id, products.label as " +
                "p_label, sales.ppu as ppu, users.login as w_firstname, categories.label as category, " +
                "sales.id_promotion as promo_id, promotions.label as promo from sales  inner JOIN products on " +
                "sales.id_product = products.id  inner JOIN orders on sales.id_order = orders.id  " +
                "inner JOIN users on orders.id_user = users.id  inner JOIN subcategories on products.id_subcategory = subcategories.id " +
                "inner JOIN categories on subcategories.id_category = categories.id  LEFT outer JOIN promotions on sales.id_promotion = promotions.id  " +
                "where orders.status = 4";

        // The date criterion is a String compared by equality with saledate.
        if (criteria.get("date") != null) {
            query += " and saledate = '" + ((String) criteria.get("date")).replace("'", "''") + "'";
        }

        // The LangRoAll.operator criterion holds a login, matched against users.login.
        if (criteria.get(LangRoAll.operator) != null) {
            query += " and users.login = '" + ((String) criteria.get(LangRoAll.operator)).replace("'", "''") + "'";
        }

        switch (fiscalFilter) {
            case 2:
                query += " and fiscal='true' ";
                break;
            case 3:
                query += " and (fiscal='false' or fiscal is null)";
                break;
            default:
                break;
        }
        ResultSet r = SqlUtils.executeQuery(query +
                " group by products.id, sales.ppu, users.login, categories.label, sales.id_promotion, promotions.label, products.label order by w_firstname, category, p_label", connection);

        while (r.next()) {
            int idProdus = r.getInt("p_id");
            String pLabel = r.getString("p_label");
            String waiter = r.getString("w_firstname");
            int idPromotion = r.getInt("promo_id");
            float ppu = r.getFloat("ppu");

            IncasariEntry entry = new IncasariEntry();
            entry.setProduct(pLabel);
            entry.setQuantity(r.getFloat("quantity"));
            entry.setPpu(ppu);
            entry.computeTotal();
            entry.setWaiter(waiter);
            entry.setIdProduct(idProdus);
            entry.setCategory(r.getString("category"));

            entry.setIdPromotion(idPromotion);
            entry.setPromotion(r.getString("promo"));

            col.add(entry);
        }
        r.close();
        return col;
    }

    /**
     * Exports every row of orders as insert statements through exportTableStatements.
     */
    public StringBuffer getOrdersImportStatements() throws SQLException {
        return exportTableStatements("orders");
    }

    /**
     * Same export for the sales table.
     */
    public StringBuffer getSalesImportStatements() throws SQLException {
        return exportTableStatements("sales");
    }

    /**
     * Builds one insert statement per row of the whole table, each ending with a newline. An empty
     * table yields an empty buffer.
     */
    private StringBuffer exportTableStatements(String tableName) throws SQLException {
        StringBuffer buff = new StringBuffer();
        ResultSet r = SqlUtils.executeQuery("select * from " + tableName, connection);
        ResultSetMetaData meta = r.getMetaData();
        int noColumns = meta.getColumnCount();
        String[] columnNames = new String[noColumns];
        for (int j = 1; j <= noColumns; j++) {
            columnNames[j - 1] = meta.getColumnName(j);
        }

        // The column list is built once and reused for every row, so each insert has the same
        // column order as the values.
        StringBuffer columnNamesStr = joinColumnNames(columnNames);
        while (r.next()) {
            buff.append("insert into " + tableName + " ( ");
            buff.append(columnNamesStr);
            buff.append(" ) values ( ");
            for (int j = 1; j <= noColumns; j++) {
                // Text values and columns whose metadata name contains the upper-case text DATE
                // get quotes. This relies on the driver reporting upper-case column names. Single
                // quotes inside text values are doubled. Every other value is written exactly as
                // getObject renders it.
                Object value = r.getObject(j);
                boolean quoted = columnNames[j - 1].indexOf("date".toUpperCase()) != -1 || value instanceof String;
                if (quoted) {
                    buff.append('\'');
                }
                // Example: the text it's becomes 'it''s' and the number 3 stays 3. A null value
                // appends the word null, quoted only when the column name contains DATE.
                buff.append(value instanceof String ? ((String) value).replace("'", "''") : value);
                if (quoted) {
                    buff.append('\'');
                }
                if (j < noColumns) {
                    buff.append(',');
                }
                buff.append(' ');
            }
            // Example with columns A and B: a row becomes insert into T ( A ,B  ) values ( 3, 'x'
            // ).
            buff.append(' ');
            buff.append(')');
            buff.append('\n');
        }
        r.close();
        return buff;
    }

    /**
     * Produces names separated by " ," with a trailing space. Example: {"ID", "QTY"} gives "ID
     * ,QTY ".
     */
    private StringBuffer joinColumnNames(String[] columnNames) {
        StringBuffer strB = new StringBuffer();
        for (int j = 0; j < columnNames.length; j++) {
            strB.append(columnNames[j]);
            strB.append(' ');
            if (j < columnNames.length - 1) {
                strB.append(',');
            }
        }
        return strB;
    }

    /**
     * Inserts a documente row linked through id_factura, stored at status 1 with fiscal as 1 or 0.
     * comanda_type is not written.
     */
    public void addDocumentFactura(int idFactura, Timestamp time, String nume, boolean fiscal) throws SQLException {
        insertDocumentFactura.setTimestamp(1, time);
        insertDocumentFactura.setString(2, nume);
        insertDocumentFactura.setInt(3, idFactura);
        insertDocumentFactura.setInt(4, fiscal ? 1 : 0);
        insertDocumentFactura.execute();
    }

    /**
     * Same pattern as addDocumentFactura, linking through id_modif_pret.
     */
    public void addModificarePret(int idModifPret, Timestamp time, String nume, boolean fiscal) throws SQLException {
        insertDocumentModificarePret.setTimestamp(1, time);
        insertDocumentModificarePret.setString(2, nume);
        insertDocumentModificarePret.setInt(3, idModifPret);
        insertDocumentModificarePret.setInt(4, fiscal ? 1 : 0);
        insertDocumentModificarePret.execute();
    }

    /**
     * Same pattern, linking through id_order. setNonFiscalForOrder later rewrites this row's
     * fiscal flag by the same order id.
     */
    public void addDocumentOrder(int idOrder, Timestamp time, String nume, boolean fiscal) throws SQLException {
        insertDocumentOrder.setTimestamp(1, time);
        insertDocumentOrder.setString(2, nume);
        insertDocumentOrder.setInt(3, idOrder);
        insertDocumentOrder.setInt(4, fiscal ? 1 : 0);
        insertDocumentOrder.execute();
    }

    /**
     * Same pattern, linking through id_factura_emisa, without comanda_type.
     */
    public void addDocumentFacturaEmisa(int idFacturaEmisa, Timestamp time, String nume, boolean fiscal) throws SQLException {
        insertDocumentFacturaEmisa.setTimestamp(1, time);
        insertDocumentFacturaEmisa.setString(2, nume);
        insertDocumentFacturaEmisa.setInt(3, idFacturaEmisa);
        insertDocumentFacturaEmisa.setInt(4, fiscal ? 1 : 0);
        insertDocumentFacturaEmisa.execute();
    }

    /**
     * Same pattern, linking through id_consum.
     */
    public void addDocumentConsum(int idConsum, Timestamp time, String nume, boolean fiscal) throws SQLException {
        insertDocumentConsum.setTimestamp(1, time);
        insertDocumentConsum.setString(2, nume);
        insertDocumentConsum.setInt(3, idConsum);
        insertDocumentConsum.setInt(4, fiscal ? 1 : 0);
        insertDocumentConsum.execute();
    }

    /**
     * Same pattern, linking through id_corectie.
     */
    public void addDocumentCorectie(int idCorectie, Timestamp time, String nume, boolean fiscal) throws SQLException {
        insertDocumentCorectie.setTimestamp(1, time);
        insertDocumentCorectie.setString(2, nume);
        insertDocumentCorectie.setInt(3, idCorectie);
        insertDocumentCorectie.setInt(4, fiscal ? 1 : 0);
        insertDocumentCorectie.execute();
    }


    /**
     * Takes no fiscal argument. The link column is id_alterare_pret.
     */
    public void addDocumentAlterarePret(int idAlterarePret, Timestamp time, String nume) throws SQLException {
        insertDocumentAlterarePret.setTimestamp(1, time);
        insertDocumentAlterarePret.setString(2, nume);
        insertDocumentAlterarePret.setInt(3, idAlterarePret);
        insertDocumentAlterarePret.execute();
    }

    /**
     * Takes no fiscal argument. The link column is id_transfer.
     */
    public void addDocumentTransfer(int idTransfer, Timestamp time, String nume) throws SQLException {
        insertDocumentTransfer.setTimestamp(1, time);
        insertDocumentTransfer.setString(2, nume);
        insertDocumentTransfer.setInt(3, idTransfer);
        insertDocumentTransfer.execute();
    }

    /**
     * Leaves status, the link columns and comanda_type untouched.
     */
    public void updateDocument(int idDocument, Timestamp time, String nume, boolean fiscal) throws SQLException {
        updateDocumentRow.setTimestamp(1, time);
        updateDocumentRow.setString(2, nume);
        updateDocumentRow.setInt(3, fiscal ? 1 : 0);
        updateDocumentRow.setInt(4, idDocument);
        updateDocumentRow.execute();
    }

    /**
     * Takes no fiscal argument. The link column is id_fabricare.
     */
    public void addDocumentFabricare(int idFabricare, Timestamp time, String nume) throws SQLException {
        insertDocumentFabricare.setTimestamp(1, time);
        insertDocumentFabricare.setString(2, nume);
        insertDocumentFabricare.setInt(3, idFabricare);
        insertDocumentFabricare.execute();

    }

    /**
     * Resets every document strictly after the given time back to status 1, so those documents are
     * processed again.
     */
    public void setDocumenteUlterioareNeprocesate(Timestamp time) throws SQLException {
        this.updateStatusAfterDate.setInt(1, 1);
        this.updateStatusAfterDate.setTimestamp(2, time);
        this.updateStatusAfterDate.execute();
    }

    /**
     * Maps a document type to the documente column holding its id. Types 3 and 13 share id_order.
     * When no document matches, the result is {1, -1}: status 1 and no document id.
     */
    public int[] getStatusForDocumentAndTip(int tipDocument, int idDocument) throws SQLException {
        String col = "";
        switch (tipDocument) {
            case 2:
                col = "id_factura";
                break;
            case 3:
            case 13:
                col = "id_order";
                break;
            case 4:
                col = "id_consum";
                break;
            case 5:
                col = "id_fabricare";
                break;
            case 7:
                col = "id_transfer";
                break;
            case 8:
                col = "id_factura_emisa";
                break;
            case 9:
                col = "id_corectie";
                break;
            default:
                col = "";
                break;
        }

        // The query relies on the type being one of the mapped values. For any other type col
        // stays empty.
        String query = "select status, id from documente where " + col + " = " + idDocument;
        int[] ret = new int[2];
        ret[0] = 1;
        ret[1] = -1;
        ResultSet r = SqlUtils.executeQuery(query, connection);
        // If several documents share the link value, only the first row returned is used.
        if (r.next()) {
            ret[0] = r.getInt("status");
            ret[1] = r.getInt("id");
        }
        r.close();
        return ret;
    }


    /**
     * One view per closed order in the period, with sale total and discount, sorted by client and
     * then by newest close time.
     */
    public Vector getIncasariClienti(Hashtable criteria, int fiscalFilter) throws SQLException {
        int idPfizica = -1;
        int idPjuridica = -1;
        java.util.Date date = (java.util.Date) criteria.get(Constants.START_KEY);
        java.util.Date stopDate = (java.util.Date) criteria.get(Constants.STOP_KEY);
        String query = "select sum(sales.quantity_float * sales.ppu) as total, " +
                "sum(sales.quantity_float * sales.discount) as discount, orders.closedate, " +
                "orders.id as id_order, orders.id_client from orders inner join sales " +
                "on orders.id = sales.id_order where (orders.status = 4";
        query += " or orders.status = 3)";

        ClientPersJuridica pj = (ClientPersJuridica) criteria.get("client_pj");
        String companyIdCondition = "";
        if (pj != null) {
            idPjuridica = pj.getId();
            ClientPersFizica pf = (ClientPersFizica) criteria.get("client_pf");
            if (pf != null) {
                idPfizica = pf.getId();
                companyIdCondition = " and id_client = " + idPfizica;
            } else {
                // Unlike getOrderIdsForFilter, a company alone selects only the persons linked to
                // it, not the company's own client id. Both dates are required here.
                companyIdCondition = " and id_client in ( select clienti.id from clienti " +
                        "inner join persoane_Fizice on clienti.idPersFizica = persoane_fizice.id " +
                        "where id_pers_juridica = " + pj.getIdPersJuridica() + ")";
            }
        } else {
            ClientPersFizica pf = (ClientPersFizica) criteria.get("client_pf");
            if (pf != null) {
                idPfizica = pf.getId();
                companyIdCondition = " and id_client = " + idPfizica;
            }
        }

        switch (fiscalFilter) {
            case 2:
                query += " and fiscal='true' ";
                break;
            case 3:
                query += " and (fiscal='false' or fiscal is null)";
                break;
            default:
                break;
        }

        query += companyIdCondition;

        // Both bounds are inclusive, and both dates must be present because they are dereferenced
        // here.
        query += " and orders.closedate >= '" + new java.sql.Timestamp(date.getTime()) + "'";
        query += " and orders.closedate <= '" + new java.sql.Timestamp(stopDate.getTime()) + "'";

        query += " group by orders.closedate, orders.id, orders.id_client" +
                " order by id_client, closedate desc";

        ResultSet rs = SqlUtils.executeQuery(query, connection);
        Vector views = new Vector();
        while (rs.next()) {
            IncasareClientView view = new IncasareClientView();
            // closedate is never null here, because the date bounds exclude null close times.
            Timestamp time = rs.getTimestamp("closedate");
            view.setData(Formatters.DATE_AND_TIME_FORMAT.format(time));
            view.setTotal(rs.getFloat("total"));
            view.setDiscount(rs.getFloat("discount"));
            view.setIdOrder(rs.getInt("id_order"));
            int idClient = rs.getInt("id_client");
            view.setIdClient(idClient);

            // Orders without a client read as id 0 and are labelled "Anonim" when no client is
            // found.
            Client client = ClientLogic.getInstance().getClientById(idClient);
            if (client != null) {
                view.setClient(client.toString());
            } else {
                view.setClient("Anonim");
            }
            views.add(view);
        }
        rs.close();
        return views;
    }

    /**
     * Per-day sale totals for each section (categories.label) in the window, with a grand total
     * per day.
     */
    public Vector getVanzariPeZile(Timestamp start, Timestamp stop) throws SQLException {
        Vector entries = new Vector();
        // The saledate test in the where clause removes the empty rows the left join would add, so
        // a day with no sales gets no entry. start is inclusive and stop exclusive.
        ResultSet r = SqlUtils.executeQuery("select  sum(sales.ppu * sales.quantity_float) as total" +
                ", date(sales.saledate) as zi, categories.label as sectie" +
                " from categories inner join subcategories on categories.id = subcategories.id_category" +
                " inner join products on subcategories.id = products.id_subcategory" +
                " left outer join sales on products.id = sales.id_product" +
                " where saledate >= '" + start + "' and saledate < '" + stop + "'" +
                " group by date(sales.saledate), categories.label" +
                " order by zi ", connection);

        // curDate starts null, so the first row always opens an entry, because zi.equals(null) is
        // false.
        java.sql.Date curDate = null;
        VanzariPeZileEntry entry = null;
        float totalGeneral = 0f;
        while (r.next()) {
            java.sql.Date zi = r.getDate("zi");
            // Rows come ordered by day. A change of day closes the previous entry by writing its
            // accumulated total, then opens a new entry. Example: day one has section totals 10
            // and 20, so its entry gets totalPeSectii [10, 20] and total 30.
            if (!zi.equals(curDate)) {
                curDate = zi;
                if (entry != null) {
                    entry.setTotal(totalGeneral);
                }
                totalGeneral = 0f;
                entry = new VanzariPeZileEntry();
                entry.setData(Formatters.DATE_FORMAT_RO.format(zi));
                totalGeneral += r.getFloat("total");
                // totalPeSectii holds one value per section that sold that day, in the order the
                // rows arrive, not in a fixed section order.
                entry.getTotalPeSectii().add(Float.valueOf(r.getFloat("total")));
                entries.add(entry);
            } else {
                entry.getTotalPeSectii().add(Float.valueOf(r.getFloat("total")));
                totalGeneral += r.getFloat("total");
            }
        }
        // The last day has no following day to close it, so its total is written here.
        if (entry != null) {
            entry.setTotal(totalGeneral);
        }
        r.close();
        return entries;
    }


    public void deleteAllDocumentsNF(Connection connection) throws SQLException {
        // Removes only the documents of closed orders (status 3 or 4) that are non-fiscal or have
        // no fiscal flag.
        SqlUtils.executeUpdate("delete from " +
                "documente where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') " +
                "and (orders.status = 3 or orders.status = 4) ) ", connection);
    }

    public void deleteOrdersByOrdersIds(Connection connection, Vector ids) throws SQLException {
        // Child rows in documente, sales and rest_incasari are deleted before the orders
        // themselves. ids must not be empty, because it is turned into an IN list.
        SqlUtils.executeUpdate("delete from documente where id_order in " + Utils.getSqlInSequence(ids), connection);
        SqlUtils.executeUpdate("delete from sales where id_order in " + Utils.getSqlInSequence(ids), connection);
        SqlUtils.executeUpdate("delete from rest_incasari where id_order in " + Utils.getSqlInSequence(ids), connection);
        SqlUtils.executeUpdate("delete from orders where id in " + Utils.getSqlInSequence(ids), connection);
    }

    public void deleteRestIncasariByOrdersIds(Connection connection, Vector ids) throws SQLException {
    }

    public void replaceIngredient(Connection connection, int idIngredient, String strSequenceFrom) throws SQLException {
        // idIngredient must not appear in strSequenceFrom, or the final delete removes the target
        // stock itself.
        SqlUtils.executeUpdate("update recipes set id_stock = " + idIngredient + " where id_stock in " + strSequenceFrom, connection);
        SqlUtils.executeUpdate("update preparate set id_stock = " + idIngredient + " where id_stock in " + strSequenceFrom, connection);
        SqlUtils.executeUpdate("update bonuri_consum_items set id_stock = " + idIngredient + " where id_stock in " + strSequenceFrom, connection);
        SqlUtils.executeUpdate("update corectii_items set id_stock = " + idIngredient + " where id_stock in " + strSequenceFrom, connection);
        SqlUtils.executeUpdate("update faptic set id_stock = " + idIngredient + " where id_stock in " + strSequenceFrom, connection);
        SqlUtils.executeUpdate("update inventare set id_stock = " + idIngredient + " where id_stock in " + strSequenceFrom, connection);
        SqlUtils.executeUpdate("update transfer_items set id_stock = " + idIngredient + " where id_stock in " + strSequenceFrom, connection);
        // factura_entries names its stock column id_ingredient rather than id_stock.
        SqlUtils.executeUpdate("update factura_entries set id_ingredient = " + idIngredient + " where id_ingredient in " + strSequenceFrom, connection);
        SqlUtils.executeUpdate("update modificari_pret set id_stock = " + idIngredient + " where id_stock in " + strSequenceFrom, connection);
        // This order is required. Sales are repointed while produse_finite still links the source
        // stocks to their products. The products are then flagged 100 through that same link,
        // before the produse_finite rows are deleted. The sales update expects one active
        // produse_finite row for the target stock, since it is a scalar subquery.
        SqlUtils.executeUpdate("update sales set id_product = (select id_product from produse_finite " +
                "where id_stock = " + idIngredient + " and status = " + 1 + ")" +
                " where id_product in (select id_product from produse_finite where id_stock in " +
                strSequenceFrom + " )", connection);
        // Status 100 is a temporary marker. Every product marked here is deleted two statements
        // later, along with any product already at status 100.
        SqlUtils.executeUpdate("update products set status = 100 where id in ( select id_product from produse_finite where id_stock in " +
                strSequenceFrom + " )", connection);
        SqlUtils.executeUpdate("delete from produse_finite where id_stock in " + strSequenceFrom, connection);
        SqlUtils.executeUpdate("delete from products where status = 100", connection);
        // fisa_magazie is repointed after the product cleanup and before the stocks rows are
        // deleted.
        SqlUtils.executeUpdate("update fisa_magazie set id_stock = " + idIngredient + " where id_stock in " + strSequenceFrom, connection);
        // The stocks rows go last, after every table that referenced the source ids has been
        // repointed to idIngredient. strSequenceFrom must be a complete parenthesised SQL list,
        // for example "(4, 7)".
        SqlUtils.executeUpdate("delete from stocks where id in " + strSequenceFrom, connection);
    }

    /**
     * The parameter order differs from the insert's column list. Each value is bound to its column
     * position, so the statement's order applies.
     */
    public void addBlockedStocForOrder(int idOrder, float quantity, int idStock, int idMagazie) throws SQLException {
        insertBlockedStock.setInt(1, idStock);
        insertBlockedStock.setInt(2, idMagazie);
        insertBlockedStock.setInt(3, idOrder);
        insertBlockedStock.setFloat(4, quantity);
        insertBlockedStock.execute();
    }

	/**
	 * The rate goes into cota_tva on every mapping of this stock. Readers return it as tva, and as
	 * -1 while it is still NULL.
	 */
	public void updateContaExportTvaByIdStock(double cotaTva, int idStock) throws SQLException {
		updateMappingTvaByIdStock.setDouble(1, cotaTva);
		updateMappingTvaByIdStock.setInt(2, idStock);
		updateMappingTvaByIdStock.execute();
	}

	/**
	 * Returns every mapping row, in database order, through the same mapper as the single lookups.
	 */
	public Vector<ContaExportMapping> getAllContaExportMapping() throws SQLException {
		Vector<ContaExportMapping> result = new Vector<>();
		ResultSet rs = getAllContaExportMapping.executeQuery();
		while (  rs.next() ) {
			ContaExportMapping item = mapContaExportMapping(rs);
			result.add(item);
		}
		rs.close();
		return result;
	}

	/**
	 * Same insert as the four-argument addDocumentFactura, plus the command type's id stored in
	 * comanda_type.
	 */
	public void addDocumentFactura(int factura, Timestamp data, String numar, boolean fiscal, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		addDocumentFactura.setTimestamp(1, data);
		addDocumentFactura.setString(2, numar);
		addDocumentFactura.setInt(3, factura);
		addDocumentFactura.setInt(4, fiscal ? 1 : 0 );
		addDocumentFactura.setInt(5, comandaType.getIdTip());
		addDocumentFactura.execute(); 
	}

	/**
	 * Same as addDocumentFacturaEmisa, plus comanda_type from the command type's id.
	 */
	public void addDocumentFacturaEmisa(int idFactura, Timestamp data, String numar, boolean fiscal, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		addDocumentFacturaEmisa.setTimestamp(1, data);
		addDocumentFacturaEmisa.setString(2, numar);
		addDocumentFacturaEmisa.setInt(3, idFactura);
		addDocumentFacturaEmisa.setInt(4, fiscal ? 1 : 0);
		addDocumentFacturaEmisa.setInt(5, comandaType.getIdTip());
		addDocumentFacturaEmisa.execute();
	}

	/**
	 * Rewrites time, name, fiscal flag and comanda_type. Status and the link columns stay as they
	 * were.
	 */
	public void updateDocument(int idDocument, Timestamp data, String numeDocument, boolean fiscal, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
		updateDocument.setTimestamp(1, data);
		updateDocument.setString(2, numeDocument);
		updateDocument.setInt(3, fiscal ? 1 : 0);
		updateDocument.setInt(4, comandaType.getIdTip());
		updateDocument.setInt(5, idDocument);
		updateDocument.execute();
	}

	/**
	 * Returns null when no document has that id. Unlike the list methods, the result carries its
	 * comanda_type.
	 */
	public Document getDocumentById(int idDocument) throws SQLException {
		Document result = null;
		getDocumentById.setInt(1, idDocument);
		ResultSet rs = getDocumentById.executeQuery();
		if ( rs.next() ) {
			result = getDocumentFromResultSet(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Linked ids that are NULL in the table come back as 0, so a document is tied to the one link
	 * that is above 0.
	 */
	private Document getDocumentFromResultSet(ResultSet rs) throws SQLException {
		Document d = new Document();
		d.setDocument (rs.getString("nume") );
		d.setTimeDocument( rs.getTimestamp("time_document") );
		d.setStatus ( rs.getInt("status") );
		d.setIdOrder(rs.getInt("nota"));
		d.setIdConsum(rs.getInt("consum"));
		d.setIdTransfer(rs.getInt("transfer"));
		d.setIdProductie(rs.getInt("fabricare"));
		d.setIdFacturaEmisa(rs.getInt("factura_emisa"));
		d.setIdCorectie(rs.getInt("corectie"));
		d.setIdModificarePret(rs.getInt("modif_pret"));
		d.setIdFactura( rs.getInt("factura") );
		d.setFiscal( rs.getInt("fiscal") == 1 );
		d.setId( rs.getInt("id") );
		// comanda_type is not wrapped in coalesce, so a stored null reads as 0 before the lookup.
		d.setComandaType(StockLogic.getInstance().getComandaTypeById(rs.getInt("comanda_type")));
		return d; 
	}

	/**
	 * Ids of the client's orders that hold a payment whose type is tied to one of the account
	 * types.
	 */
	public Vector<Integer> getOrdersForTipPlataCont(int idClient, Connection conn) throws SQLException {
		Vector<Integer> idTipContCLient = new Vector<>();
		// The ids of all account types form the IN list, so at least one account type must exist.
		Vector<TipCont> conturi = ClientLogic.getInstance().getAllConturiNoCommit();
		for ( TipCont tipCont : conturi) {
			idTipContCLient.add(tipCont.getId());
		}
		Vector<Integer> result = new Vector<>();
		String s = "select orders.id from orders inner join rest_incasari on rest_incasari.id_order = " + 
		"orders.id inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where orders.id_client = " +
		idClient + " and tip_plata.tip_cont in " + Utils.getSqlInSequence(idTipContCLient); 
		// Runs on conn. An order with two payments of account types appears twice in the result.
		ResultSet rs = SqlUtils.executeQuery(s, conn);
		while ( rs.next() ) {
			result.add(rs.getInt(1));
		}
		rs.close();
		return result;
	}
}
