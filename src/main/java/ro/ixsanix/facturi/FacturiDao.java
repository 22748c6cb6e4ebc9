/*
 * Reads and writes issued invoices (facturi_emise), their item lines, order links and attached
 * file through one JDBC connection. The constructor prepares every SQL statement once on that
 * connection. Each public method then binds its parameters onto one of those shared statements,
 * runs it, and maps the rows into Hashtables, Vectors or entry objects. Many queries use the
 * pattern "(column = ? or ? = -1)", so the method binds the same value twice and a value of -1
 * switches that filter off.
 */
package ro.ixsanix.facturi;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.facturi.FacturaItem;

/**
 * Implements DaoInterface, whose buildPreparedStatements hook is called from the constructor here.
 */
public class FacturiDao implements DaoInterface {

    /**
     * Single connection on which all statements below are prepared; the statements stay tied to it
     * for the life of this object.
     */
    private Connection connection;
    /**
     * Each PreparedStatement field is created once in buildPreparedStatements and reused by the
     * method with the matching name. A JDBC statement keeps its bound parameters between
     * executions, so the methods set every placeholder on each call.
     */
    private PreparedStatement addFactura;
    private PreparedStatement selectLastFacturaNumber;
    private PreparedStatement updateTotalPtFactura;
    private PreparedStatement selectFacturi;
    private PreparedStatement addFacturaItem;
    private PreparedStatement selectFacturaItems;
    private PreparedStatement updateFactura;
    private PreparedStatement deleteItemsForFactura;
    private PreparedStatement deleteFactura;
    private PreparedStatement getFacturiNeplatitePtClient;
    private PreparedStatement getDetaliiPlataForFactura;
    private PreparedStatement getTotalFacturatForClients;
    private PreparedStatement getTotalFacturatForClientsCategories;
    private PreparedStatement setStatusForFactura;
    private PreparedStatement addOrderIdToFactura;
    private PreparedStatement getOrderIdsForFactura;
    private PreparedStatement linkFacturaFileToFactura;
    private PreparedStatement getIdFileByIdFactura;
    private PreparedStatement getIdDocumentForComandaFerma;
    private PreparedStatement deleteItemsByid;

    public Connection getConnection() {
        return connection;
    }

    /**
     * Prepares all statements at once, so a SQLException while preparing any single query aborts
     * construction.
     */
    public FacturiDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    /**
     * Creates every statement on the current connection; calling it again replaces the fields with
     * fresh statements.
     */
    @Override
    public void buildPreparedStatements() throws SQLException {
        setStatusForFactura = connection.prepareStatement("update facturi_emise set status_factura = ? where id = ?");
        // Per-client sums of item value with VAT, without VAT, and of VAT alone, each unit amount
        // multiplied by quantity, over invoices with status 1 and dateadd in the half-open range
        // [start, stop). The product filter compares products.id_subcategory, and -1 includes
        // every product. Unlike the query below, it does not filter on status_factura.
        getTotalFacturatForClientsCategories = connection.prepareStatement("select sum(facturi_emise_items.sell_price * facturi_emise_items.quantity) as total_cu_tva, " +
                "sum(facturi_emise_items.sell_price_fara_tva * facturi_emise_items.quantity) as total_fara_tva," +
                " sum(facturi_emise_items.valoare_tva * facturi_emise_items.quantity) as total_tva, id_client " +
                "from facturi_emise inner join facturi_emise_items on facturi_emise.id = facturi_emise_items.id_factura " +
                "inner join products on facturi_emise_items.id_product = products.id where facturi_emise.status = 1 and facturi_emise.dateadd >= ? " +
                "and facturi_emise.dateadd < ? and (products.id_subcategory = ? OR ? = -1 ) group by id_client");
        // Sums total_general per client for invoices with status 1, status_factura 2, 3 or 4, and
        // dateadd in [start, stop); an id_client of -1 returns one row for every client.
        getTotalFacturatForClients = connection.prepareStatement("select sum(total_general), id_client from facturi_emise" +
                " where status_factura in (2, 3, 4) and status = 1 and dateadd >= ? and dateadd < ? and (id_client = ? OR ? = -1) group by id_client");

        // One row per item line of an invoice: the product label, the line value quantity ×
        // sell_price, and incasat, the sum of facturi_emise_plati rows for that line, which is
        // NULL when the line has no payments. The inner join to documente drops invoices without a
        // documente row; fiscal = -1 keeps both fiscal and non-fiscal ones.
        getDetaliiPlataForFactura = connection.prepareStatement("select products.label as product, " +
                "( select sum(facturi_emise_plati.platit) from facturi_emise_plati " +
                "where facturi_emise_items.id = facturi_emise_plati.id_facturi_emise_items ) as incasat," +
                " facturi_emise_items.quantity * facturi_emise_items.sell_price as valoare, " +
                "facturi_emise_items.id as id_entry from facturi_emise_items inner join products on facturi_emise_items.id_product = products.id" +
                " inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id " +
                "inner join documente on facturi_emise.id = documente.id_factura_emisa where (documente.fiscal = ? or ? = -1) and facturi_emise_items.id_factura = ?");
        // Unpaid invoices of one client (plata = 0, status_factura 2, 3 or 4). suma_achitata is
        // summed from fisa_plati and coalesced to 0 when no payment exists. Rows come oldest
        // first, with ties broken by id.
        getFacturiNeplatitePtClient = connection.prepareStatement("select facturi_emise.*," +
                "  coalesce( ( select sum(suma) from fisa_plati where fisa_plati.id_factura_emisa = facturi_emise.id ), 0) as suma_achitata from facturi_emise" +
                " inner join documente on facturi_emise.id = documente.id_factura_emisa where status_factura in (2, 3, 4) and (documente.fiscal = ? or ? = -1) and facturi_emise.plata = 0 and id_client = ? order by dateadd, " +
                "facturi_emise.id");
        selectFacturaItems = connection.prepareStatement("select * from facturi_emise_items where id_factura = ? order by id");
        addFacturaItem = connection.prepareStatement("insert into facturi_emise_items ( id_factura, id_product, quantity, sell_price, sell_price_fara_tva," +
                " valoare_tva, id_magazie, produs_factura, produs_line_1 ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        addFactura = connection.prepareStatement("insert into facturi_emise ( id_client, valoare," +
                " serie_factura, numar, dateadd, status, total_tva, total_general, id_agent, scadenta, status_factura, numar_tipizat, numar_auto, id_societatea_noastra ) " +
                "values ( ?, ?, ?, ?, ?, 1, ?, ?, ?, ?, ?, ?, ?, ? ) ");
        updateFactura = connection.prepareStatement("update facturi_emise set id_client = ?, valoare = ?," +
                " serie_factura = ?, numar = ?, dateadd = ?, scadenta = ?, total_tva = ?, total_general = ?, status_factura = ?, numar_tipizat = ?, numar_auto = ?, id_societatea_noastra = ? where id = ?");
        // numar is text, so it is converted with to_number before sorting; sorting the text would
        // rank "9" above "10". A NULL numar counts as 0, and the first row holds the highest
        // number in the series.
        selectLastFacturaNumber = connection.prepareStatement("select to_number(coalesce(numar,'0'), '99999999999999999999') as nr_fact from facturi_emise where serie_factura = ? order by nr_fact desc");
        updateTotalPtFactura = connection.prepareStatement("update facturi_emise set valoare = ?, total_tva = ?, total_general = ? where id = ?");
        // Left outer join, so invoices without a documente row have fiscal NULL and pass the
        // fiscal filter whatever value is bound. Number and series are both matched with LIKE
        // against the same pattern, so one search term can hit either column.
        selectFacturi = connection.prepareStatement("select * from facturi_emise left outer join documente on facturi_emise.id = documente.id_factura_emisa where (documente.fiscal = ? or ? = -1 or documente.fiscal is null) and dateadd >=? and dateadd < ? and (id_client = ? or ? = -1)"
                + " and (id_agent = ? or ? = -1) and (status_Factura = ? or ? = -1) and ( ( numar like ?) or (serie_factura like ?) ) AND (facturi_emise.id_societatea_noastra = ? or ? = -1) order by dateadd, numar");
        deleteItemsForFactura = connection.prepareStatement("delete from facturi_emise_items where id_factura = ?");
        deleteFactura = connection.prepareStatement("delete from facturi_emise where id = ?");
        addOrderIdToFactura = connection.prepareStatement("insert into facturi_emise_orders (id_order, id_factura) values (?,?)");
        getOrderIdsForFactura = connection.prepareStatement("select * from facturi_emise_orders where id_factura = ?");
        linkFacturaFileToFactura = connection.prepareStatement("update facturi_emise set file_id = ? where id = ?");
        getIdFileByIdFactura = connection.prepareStatement("select files.id, files.title from files inner join facturi_emise on facturi_emise.file_id = files.id where facturi_emise.id = ?");
        // Finds documente rows of a given comanda_type on invoices linked to an order through
        // facturi_emise_orders. Because facturi_emise_items is joined, an invoice with no item
        // lines yields no row, and an invoice with several lines yields the same document id once
        // per line.
        getIdDocumentForComandaFerma = connection.prepareStatement("select documente.id as id_document from facturi_emise_items inner join facturi_emise on facturi_emise.id = facturi_emise_items.id_factura " +
                "inner join facturi_emise_orders on facturi_emise_orders.id_factura = facturi_emise.id inner join orders on orders.id = facturi_emise_orders.id_order " +
                "inner join documente on documente.id_factura_emisa = facturi_emise.id where orders.id = ? and documente.comanda_type = ?");
        deleteItemsByid = connection.prepareStatement("delete from facturi_emise_items where id = ?");
    }

    /**
     * Returns totals keyed by client id, one entry per client because the query groups by
     * id_client. idClient = -1 fills the table with every client that has matching invoices; an
     * empty table means none matched.
     */
    public Hashtable<Integer, FacturatEntry> getTotalFacturiForClient(int idClient, Timestamp start, Timestamp stop) throws SQLException {
        Hashtable<Integer, FacturatEntry> result = new Hashtable<Integer, FacturatEntry>();

        getTotalFacturatForClients.setTimestamp(1, start);
        getTotalFacturatForClients.setTimestamp(2, stop);
        getTotalFacturatForClients.setInt(3, idClient);
        getTotalFacturatForClients.setInt(4, idClient);

        ResultSet rs = getTotalFacturatForClients.executeQuery();

        while (rs.next()) {
            FacturatEntry fe = new FacturatEntry();

            // Column 1 is the unnamed sum(total_general), so it is read by position.
            fe.setTotalFacturat(rs.getDouble(1));
            int idClient1 = rs.getInt("id_client");
            fe.setIdClient(idClient1);

            result.put(idClient1, fe);
        }

        rs.close();
        return result;
    }

    /**
     * Same shape as getTotalFacturiForClient, but split into with-VAT, without-VAT and VAT totals;
     * idCategory is compared with products.id_subcategory, and -1 covers every product. Example:
     * lines of 3 × 11.9 and 1 × 23.8 for one client give total_cu_tva 59.5.
     */
    public Hashtable<Integer, AgedDebtorsEntry> getTotalFacturiForClientCategories(Timestamp start, Timestamp stop, int idCategory) throws SQLException {
        Hashtable<Integer, AgedDebtorsEntry> result = new Hashtable<Integer, AgedDebtorsEntry>();
        getTotalFacturatForClientsCategories.setTimestamp(1, start);
        getTotalFacturatForClientsCategories.setTimestamp(2, stop);
        getTotalFacturatForClientsCategories.setInt(3, idCategory);
        getTotalFacturatForClientsCategories.setInt(4, idCategory);
        ResultSet rs = getTotalFacturatForClientsCategories.executeQuery();
        while (rs.next()) {
            AgedDebtorsEntry ae = new AgedDebtorsEntry();
            int idClient1 = rs.getInt("id_client");
            ae.setIdClient(idClient1);
            // Columns 1 to 3 are total_cu_tva, total_fara_tva and total_tva in query order;
            // id_client is column 4.
            ae.setTotalCuTva(rs.getDouble(1));
            ae.setTotalFaraTva(rs.getDouble(2));
            ae.setTotalTva(rs.getDouble(3));

            result.put(idClient1, ae);
        }
        rs.close();
        return result;
    }

    /**
     * Adds one row to facturi_emise_orders; nothing here checks for an existing link before
     * inserting.
     */
    public void addOrderIdToFactura(int idOrder, int idFactura) throws SQLException {
        addOrderIdToFactura.setInt(1, idOrder);
        addOrderIdToFactura.setInt(2, idFactura);
        addOrderIdToFactura.execute();
    }

    /**
     * Deletes only the facturi_emise row. Item lines, order links and payments are not touched
     * here; deleteItemsForFactura handles the items.
     */
    public void deleteFactura(int idFactura) throws SQLException {
        deleteFactura.setInt(1, idFactura);
        deleteFactura.execute();
    }

    public void deleteItemsForFactura(int idFactura) throws SQLException {
        deleteItemsForFactura.setInt(1, idFactura);
        deleteItemsForFactura.execute();
    }

    /**
     * Changes status_factura only. This is the column that the totals and unpaid-invoice queries
     * filter on 2, 3 or 4, so a new value can move an invoice into or out of those results.
     */
    public void setStatusForFactura(int idFactura, int status) throws SQLException {
        setStatusForFactura.setInt(1, status);
        setStatusForFactura.setInt(2, idFactura);
        setStatusForFactura.execute();
    }

    /**
     * Overwrites every editable column of invoice id at once, so callers must pass the current
     * values for fields they do not mean to change. id_agent and status are not in the statement
     * and keep their stored values.
     */
    public void updateFactura(int idClient, double valoare, double tva, double total, String serie, int numar,
                              Timestamp dateadd, Timestamp scadenta, int newStatus, String numarTipizat, String numarAuto, int id, int idSocietateaNoastra) throws SQLException {
        updateFactura.setInt(1, idClient);
        updateFactura.setDouble(2, valoare);
        updateFactura.setString(3, serie);
        updateFactura.setInt(4, numar);
        updateFactura.setTimestamp(5, dateadd);
        updateFactura.setTimestamp(6, scadenta);
        updateFactura.setDouble(7, tva);
        updateFactura.setDouble(8, total);
        updateFactura.setInt(9, newStatus);
        updateFactura.setString(10, numarTipizat);
        updateFactura.setString(11, numarAuto);
        // Company ids of 0 or below are stored as NULL, as in addFactura; getFacturiList turns
        // that NULL back into -1.
        if (idSocietateaNoastra > 0) {
            updateFactura.setInt(12, idSocietateaNoastra);
        } else {
            updateFactura.setNull(12, Types.INTEGER);
        }
        updateFactura.setInt(13, id);

        updateFactura.execute();
    }

    /**
     * Inserts one item line. The caller supplies both prices and the VAT amount, and nothing is
     * computed or checked here. The invoice totals are not updated; updateTotal does that
     * separately.
     */
    public void addFacturaItem(int idFactura, int idProduct, double quantity, double sellPriceCuTva, double sellPriceFaraTva,
                               double valoareTva, int idMagazie, String numeProdus, String produsLine1) throws SQLException {
        addFacturaItem.setInt(1, idFactura);
        addFacturaItem.setInt(2, idProduct);
        addFacturaItem.setDouble(3, quantity);
        addFacturaItem.setDouble(4, sellPriceCuTva);
        addFacturaItem.setDouble(5, sellPriceFaraTva);
        addFacturaItem.setDouble(6, valoareTva);
        addFacturaItem.setInt(7, idMagazie);
        addFacturaItem.setString(8, numeProdus);
        addFacturaItem.setString(9, produsLine1);

        addFacturaItem.execute();
    }

    /**
     * Returns a raw Vector of FacturaItem ordered by item id. Each item carries its own row id, so
     * it can later be removed with deleteItemsById. An invoice with no lines gives an empty
     * Vector.
     */
    public Vector getFacturaItems(int idFactura) throws SQLException {
        Vector result = new Vector();
        selectFacturaItems.setInt(1, idFactura);

        ResultSet rs = selectFacturaItems.executeQuery();

        while (rs.next()) {
            FacturaItem fItem = new FacturaItem(rs.getDouble("quantity"), rs.getInt("id_magazie"), rs.getInt("id_product"), rs.getDouble("sell_price"),
                    rs.getDouble("sell_price_fara_tva"), rs.getDouble("valoare_tva"), rs.getInt("id_factura"), rs.getString("produs_factura"), rs.getString("produs_line_1"));
            fItem.setId(rs.getInt("id"));
            result.add(fItem);
        }

        rs.close();

        return result;
    }

    /**
     * Lists every order id linked to the invoice, one per facturi_emise_orders row, so a
     * duplicated link appears twice.
     */
    public Vector<Integer> getOrderIdsForFactura(int idFactura) throws SQLException {
        Vector result = new Vector();
        getOrderIdsForFactura.setInt(1, idFactura);

        ResultSet rs = getOrderIdsForFactura.executeQuery();

        while (rs.next()) {
            result.add(rs.getInt("id_order"));
        }
        rs.close();

        return result;
    }

    /**
     * fisc selects which documents count: 2 maps to fiscal = 1, 3 to fiscal = 0, and any other
     * value to -1, which disables the filter. numar is wrapped in % on both sides, so a partial
     * term matches; for example "12" finds 112 and 1203. For instance, fisc 3, idClient -1 and
     * status 4 return the non-fiscal or document-less invoices of all clients with status_factura
     * 4 in [start, stop).
     */
    public Vector<FacturiEmiseView> getFacturiList(int idClient, Timestamp start, Timestamp stop,
                                                   int idAgent, int status, String numar, int fisc, int idSocietateaNoastraFilter) throws SQLException {
        int f = -1;

        switch (fisc) {
            case 2:
                f = 1;
                break;
            case 3:
                f = 0;
                break;
        }

        selectFacturi.setInt(1, f);
        selectFacturi.setInt(2, f);
        selectFacturi.setTimestamp(3, start);
        selectFacturi.setTimestamp(4, stop);
        selectFacturi.setInt(5, idClient);
        selectFacturi.setInt(6, idClient);

        selectFacturi.setInt(7, idAgent);
        selectFacturi.setInt(8, idAgent);

        selectFacturi.setInt(9, status);
        selectFacturi.setInt(10, status);

        selectFacturi.setString(11, "%" + numar + "%");
        selectFacturi.setString(12, "%" + numar + "%");

        selectFacturi.setInt(13, idSocietateaNoastraFilter);
        selectFacturi.setInt(14, idSocietateaNoastraFilter);

        Vector result = new Vector();

        ResultSet rs = selectFacturi.executeQuery();

        while (rs.next()) {
            FacturiEmiseView toAdd = new FacturiEmiseView();

            toAdd.setIdClient(rs.getInt("id_client"));
            // With select * over the join, both facturi_emise and documente have an id column.
            // JDBC returns the first column with that name, which is facturi_emise.id.
            toAdd.setIdFactura(rs.getInt("id"));
            toAdd.setData(rs.getTimestamp("dateadd"));
            toAdd.setScadenta(rs.getTimestamp("scadenta"));
            toAdd.setSerie(rs.getString("serie_factura"));

            // numar is stored as text. parseInt requires each matched row to hold a plain decimal
            // integer and throws NumberFormatException otherwise, which ends the whole listing.
            String s = rs.getString("numar");
            int nr = Integer.parseInt(s);

            toAdd.setNumarIntern(nr);
            toAdd.setTotal(rs.getDouble("valoare"));
            toAdd.setTva(rs.getDouble("total_tva"));
            toAdd.setTotalGeneral(rs.getDouble("total_general"));
            toAdd.setStatusFactura(rs.getInt("status_factura"));
            toAdd.setNumarTipizat(rs.getString("numar_tipizat"));
            toAdd.setNumarAuto(rs.getString("numar_auto"));
            // getInt returns 0 for SQL NULL, so an invoice without a company becomes -1, the same
            // value used as the no-filter marker.
            int idSocietateaNoastra = rs.getInt("id_societatea_noastra");
            toAdd.setIdSocietateaNoastra(idSocietateaNoastra > 0? idSocietateaNoastra : -1);

            result.add(toAdd);
        }

        rs.close();
        return result;
    }

    /**
     * Inserts a new invoice with status fixed to 1 in the SQL. numar is bound as text, so 42
     * becomes "42", and getLastFacturaNumber and getFacturiList convert it back to a number.
     * idAgent and idSocietateaNoastra of 0 or below are stored as NULL. The generated id is not
     * returned.
     */
    public void addFactura(int idClient, double valoare, String seria, int numar,
                           Timestamp data, double tva, double totalGeneral, int idAgent, Timestamp scadenta, int status, String numarTipizat, String nrAuto, int idSocietateaNoastra) throws SQLException {
        addFactura.setInt(1, idClient);
        addFactura.setDouble(2, valoare);
        addFactura.setString(3, seria);
        addFactura.setString(4, numar + "");
        addFactura.setTimestamp(5, data);
        addFactura.setDouble(6, tva);
        addFactura.setDouble(7, totalGeneral);
        if (idAgent > 0) {
            addFactura.setInt(8, idAgent);
        } else {
            addFactura.setNull(8, Types.INTEGER);
        }
        addFactura.setTimestamp(9, scadenta);
        addFactura.setInt(10, status);
        addFactura.setString(11, numarTipizat);
        addFactura.setString(12, nrAuto);
        if (idSocietateaNoastra > 0) {
            addFactura.setInt(13, idSocietateaNoastra);
        } else {
            addFactura.setNull(13, Types.INTEGER);
        }
        addFactura.execute();

    }

    /**
     * Points the invoice's file_id at a files row; a later call replaces the previous link.
     */
    public void linkFacturaFile(int fileId, int idFactura) throws SQLException {
        linkFacturaFileToFactura.setInt(1, fileId);
        linkFacturaFileToFactura.setInt(2, idFactura);
        linkFacturaFileToFactura.execute();
    }

    /**
     * Returns the highest numeric numar in the series, or -1 when the series has no invoices; a
     * series whose only numbers are NULL yields 0.
     */
    public int getLastFacturaNumber(String seria) throws SQLException {
        selectLastFacturaNumber.setString(1, seria);
        ResultSet rs = selectLastFacturaNumber.executeQuery();
        int result = -1;
        if (rs.next()) {
            result = rs.getInt(1);
        }
        rs.close();
        return result;
    }

    /**
     * Rewrites the three stored totals of one invoice with the values given; it does not sum the
     * item lines itself.
     */
    public void updateTotal(double valoare, double tva, double total, int idFactura) throws SQLException {
        updateTotalPtFactura.setDouble(1, valoare);
        updateTotalPtFactura.setDouble(2, tva);
        updateTotalPtFactura.setDouble(3, total);
        updateTotalPtFactura.setInt(4, idFactura);
        updateTotalPtFactura.execute();

    }

    /**
     * what uses the same mapping as getFacturiList: 2 for fiscal, 3 for non-fiscal, anything else
     * for both. Invoices without a documente row are excluded by the inner join.
     */
    public Vector<FacturiNeplatiteEntry> getFacturiNeplatitePtClient(int idClient, int what) throws SQLException {

        Vector<FacturiNeplatiteEntry> result = new Vector<FacturiNeplatiteEntry>();

        int f1 = -1;
        switch (what) {
            case 2:
                f1 = 1;
                break;
            case 3:
                f1 = 0;
                break;
        }

        getFacturiNeplatitePtClient.setInt(1, f1);
        getFacturiNeplatitePtClient.setInt(2, f1);
        getFacturiNeplatitePtClient.setInt(3, idClient);

        ResultSet rs = getFacturiNeplatitePtClient.executeQuery();

        while (rs.next()) {
            FacturiNeplatiteEntry f = new FacturiNeplatiteEntry();

            f.setDate(rs.getTimestamp("dateadd"));
            f.setPlatit(rs.getDouble("suma_achitata"));
            f.setTotal(rs.getDouble("total_general"));
            // compute is called once platit and total are set, so whatever it derives from them
            // sees both amounts; the fields set after it are not yet filled when it runs.
            f.compute();
            f.setFactura(rs.getString("numar"));
            f.setIdFactura(rs.getInt("id"));
            f.setScadenta(rs.getTimestamp("scadenta"));

            result.add(f);
        }

        rs.close();
        return result;
    }

    /**
     * Uses the same what mapping as above. Lines without payments have incasat NULL, which
     * getDouble reads as 0; for example, a line of 2 × 50 with no payments gives valoare 100 and
     * incasat 0.
     */
    public Vector<IncasareDetaliataEntry> getDetaliiPlataForFactura(int idFactura, int what) throws SQLException {
        Vector<IncasareDetaliataEntry> result = new Vector<IncasareDetaliataEntry>();

        int f1 = -1;
        switch (what) {
            case 2:
                f1 = 1;
                break;
            case 3:
                f1 = 0;
                break;
        }

        getDetaliiPlataForFactura.setInt(1, f1);
        getDetaliiPlataForFactura.setInt(2, f1);
        getDetaliiPlataForFactura.setInt(3, idFactura);

        ResultSet rs = getDetaliiPlataForFactura.executeQuery();

        while (rs.next()) {
            IncasareDetaliataEntry f = new IncasareDetaliataEntry(rs.getString("product"), rs.getInt("id_entry"),
                    rs.getDouble("valoare"), rs.getDouble("incasat"));

            result.add(f);
        }
        rs.close();
        return result;
    }

    /**
     * Returns a Hashtable with keys "id" and "title" for the linked file. It is empty when file_id
     * is NULL or matches no files row; if several rows matched, the last one's values would
     * remain.
     */
    public Hashtable getIdFileByIdFactura(int idFactura) throws SQLException {
        getIdFileByIdFactura.setInt(1, idFactura);
        Hashtable result = new Hashtable();
        ResultSet rs = getIdFileByIdFactura.executeQuery();
        while (rs.next()) {
            int idFile = rs.getInt("id");
            String fileName = rs.getString("title");
            result.put("id", idFile);
            result.put("title", fileName);
        }
        return result;
    }

    /**
     * Binds the order id and the id of the COMANDA_FERMA order type, then returns the first
     * matching document id, or -1 when the order has none.
     */
    public int getIdDocumentForComandaFerma(int orderId) throws SQLException {
        getIdDocumentForComandaFerma.setInt(1, orderId);
        getIdDocumentForComandaFerma.setInt(2, StockLogic.COMANDA_TYPE.COMANDA_FERMA.getIdTip());
        ResultSet resultSet = getIdDocumentForComandaFerma.executeQuery();
        if (resultSet.next()) {
            return resultSet.getInt("id_document");
        }

        return -1;
    }

    /**
     * Deletes a single item line by its own id, unlike deleteItemsForFactura, which clears all
     * lines of an invoice. The stored totals stay as they are until updateTotal is called.
     */
    public void deleteItemsById(int id) throws SQLException {
        deleteItemsByid.setInt(1, id);
        deleteItemsByid.execute();
    }

}
