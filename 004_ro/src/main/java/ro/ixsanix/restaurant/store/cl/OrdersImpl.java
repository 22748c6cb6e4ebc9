/*
 * Moves restaurant orders and their sales between database rows and Order and Sale objects over
 * one JDBC Connection. The constructor prepares every fixed statement once into fields; each
 * method then binds its parameters, runs one statement and turns rows into objects through
 * getOrderFromResultSet or getSaleFromResultSet. The status column links the methods: addOrder
 * inserts 1, laPlata sets 5, closeOrder sets 4 and processAllOrders turns every 4 into 3, while
 * the open-order queries read 1 and 5. Sale queries and getFilteredOrders instead build SQL text
 * at run time, from selectSalesQuery or a base select plus appended conditions. Prepared
 * statements keep their bound values between calls, so each method sets every placeholder before
 * it executes.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.base.BonFiscalNumber;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.SearchSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.plati.TipPlataValue;
import ro.ixsanix.utils.sql.SqlUtils;
import ro.ixsanix.utils.users.db.UsersImpl;

/**
 * The data access object for the orders table and related sales, payment and fiscal receipt rows;
 * buildPreparedStatements is the DaoInterface hook that fills the statement fields.
 */
public class OrdersImpl implements DaoInterface {
    /**
     * Each PreparedStatement field stays null until buildPreparedStatements assigns it; the
     * constructor runs that step, so no method here can be called on an unprepared field.
     */
    private PreparedStatement selectOrdersByStatus;
    private PreparedStatement selectOrdersByStatusAndTime;
    private PreparedStatement selectOrdersById;

    private PreparedStatement selectOpenOrders;
    private PreparedStatement selectOpenOrderAtTable;
    private PreparedStatement selectOpenOrderByUser;
    private PreparedStatement addOrder;
    private PreparedStatement deleteOrder;
    private PreparedStatement closeOrder;
    private PreparedStatement laPlata;
    private PreparedStatement processAllOrders;
    private PreparedStatement transferOrder;
    private PreparedStatement setFiscal;
    private PreparedStatement selectWaiterByOrderId;
    private PreparedStatement deleteAllSalesFromOrder;
    private PreparedStatement getLastPlatouForOrderId;
    private PreparedStatement getRecentOrders;
    private PreparedStatement setClient;
    private PreparedStatement setPromotion;
    private PreparedStatement setProtocol;
    private PreparedStatement deleteAllOrders;
    private PreparedStatement setDetaliiForOrder;
    private PreparedStatement setBarcodeForOrder;
    private PreparedStatement setUserToOrder;
    private PreparedStatement setNrPersoaneToOrder;
    private PreparedStatement getNrPersoaneForOrder;
    private PreparedStatement setCloseTimeForOrder;
    private PreparedStatement getCloseTimeForOrder;
    private PreparedStatement deleteAllOrdersNF;
    private PreparedStatement setExternalIdForOrder;
    private PreparedStatement getOrderByExternalId;
    private PreparedStatement setAdresaLivrareForOrder;
    private PreparedStatement getMaxClientIndexForOrder;
    private PreparedStatement getOrderIdsByTipPlata;
    private PreparedStatement setOpendateForOrder;
    private PreparedStatement getClientIndexesForOrder;
    private PreparedStatement setTableForOrder;
    private PreparedStatement setTipOrderForOrderId;
    private PreparedStatement getBonFiscalNumberForIdOrder;
    private PreparedStatement setReducereValoricaForOrder;
    private PreparedStatement setCodFiscalToOrder;
    /**
     * Holds the connection given to the constructor; the statements are prepared on it, and
     * getFilteredOrders and setStatusForOrder run their dynamic SQL on it, whereas the sale
     * readers use the Connection passed in by the caller; nothing in this class closes it.
     */
    private Connection connection;

    /**
     * Ends in "where 1 = 1" so each caller can append " and ..." conditions without checking
     * whether one came first. The joins supply the product and section labels, and coalesce turns
     * a null id_servire or id_lot into -1. The aliases subcategoryId and categoryId are the names
     * getSaleFromResultSet reads.
     */
    private static final String selectSalesQuery = "select sales.id as id, sales.id_product as id_product, "
            + "sales.id_promotion as id_promotion, sales.quantity_float as quantity_float, "
            + "sales.saledate as saledate, sales.ppu as ppu, sales.ppu_original as ppu_original, "
            + "sales.discount as discount, sales.printed, sales.facturata, " +
            "sales.mod_preparare as mod_preparare, sales.id_platou as id_platou, " +
            "sales.freeS1, sales.freeS2, sales.freeD1, sales.freeD2, sales.freeI1, " +
            "products.label as nume_produs, products.sectie_label as nume_sectie, " +
            "coalesce(sales.id_servire, -1) as id_servire, sales.ignore_promo,  subcategories.id as subcategoryId," +
            " subcategories.id_category as categoryId, coalesce(sales.id_lot, -1) as id_lot," +
            " id_order" +
            " from sales inner join products on sales.id_product = products.id " +
            "inner join subcategories on products.id_subcategory = subcategories.id" +
            " where 1 = 1 ";


    /**
     * Prepares every statement at once, so an SQLException from any one of them aborts
     * construction and no instance exists with half-built fields.
     */
    public OrdersImpl(Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements();
    }

    /**
     * Runs the same update text as transferOrder, but takes raw ids instead of Order and Table
     * objects.
     */
    public void updateTableForOrder(int idTable, int idOrder) throws SQLException{
        setTableForOrder.setInt(1, idTable);
        setTableForOrder.setInt(2, idOrder);
        setTableForOrder.execute();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        getBonFiscalNumberForIdOrder = connection.prepareStatement("select * from bonfiscal_numbers where id_order = ?");
        setTipOrderForOrderId = connection.prepareStatement("update orders set tip_order = ? where id = ?");
        setTableForOrder = connection.prepareStatement("update orders set id_table = ? where id = ?");
        setExternalIdForOrder = connection.prepareStatement("update orders set external_id = ? where id = ?");
        getOrderByExternalId = connection.prepareStatement("select * from orders where external_id = ?");
        setNrPersoaneToOrder = connection.prepareStatement("update orders set nr_persoane = ? where id = ?");
        setUserToOrder = connection.prepareStatement("update orders set id_user = ? where id = ?");
        // Sorted by closedate descending, so the most recently closed order comes first.
        selectOrdersByStatus = connection.prepareStatement("select * from orders where status = ? " +
                "order by closedate desc");
        // Both bounds must hold: an order is matched only if it opened at or after the start and
        // closed at or before the stop.
        selectOrdersByStatusAndTime = connection.prepareStatement("select * from orders " +
                "where status = ? and opendate >= ? " +
                "and closedate <= ?");
        // Each optional filter appears as "(column = ? or ? = -1)", so binding -1 to both of its
        // placeholders disables it; this is why getOpenOrders sets each value twice. Only tables
        // in locations with tip 1 are included.
        selectOpenOrders = connection.prepareStatement("select * from orders " +
                "inner join tables on orders.id_table = tables.id " +
                "inner join locations on tables.id_locatie = locations.id " +
                "where locations.tip = 1 and (orders.status in (1,5) ) " +
                "and (orders.id_client = ? or ? = -1) and (orders.id_user = ? or ? = -1) " +
                "and (tables.id_locatie = ? or ? = -1)");

        // Sorted by opendate, so the oldest open order at the table comes first.
        selectOpenOrderAtTable = connection.prepareStatement("select * from orders where (status = 1 OR status = 5) "
                + "AND id_table = ? order by opendate");

        setOpendateForOrder = connection.prepareStatement("update orders set opendate = ? where id = ?");

        selectOpenOrderByUser = connection.prepareStatement("select * from orders where (status = 1 OR status = 5) "
                + "AND id_user = ?");

        selectOrdersById = connection.prepareStatement("select * from orders where id = ?");

        // opendate comes from the database clock and status is always 1; the generated id is not
        // read back, so addOrder returns nothing about the new row.
        addOrder = connection.prepareStatement("insert into orders " +
                "(id_table, id_user, persoane, opendate, protocol, detalii," +
                " status ) values ( ? , ? , ? , CURRENT_TIMESTAMP," +
                " ?, ?, 1)");
        deleteOrder = connection.prepareStatement("delete from orders where id = ?");
        setCloseTimeForOrder = connection.prepareStatement("update orders set closedate = ? where id = ?");
        getCloseTimeForOrder = connection.prepareStatement("select closedate from orders where id = ?");
        // Stamps closedate with database time, sets status 4 and stores the barcode in one update.
        closeOrder = connection.prepareStatement("update orders set closedate = current_timestamp, status = 4, barcode = ? " +
                " where id = ?");
        laPlata = connection.prepareStatement("update orders set status = 5 where id = ?");
        // Has no parameters and touches every row with status 4, moving them all to 3 at once.
        processAllOrders = connection.prepareStatement("update orders set status = 3 where status = 4");
        transferOrder = connection.prepareStatement("update orders set id_table = ? where id = ? ");
        setDetaliiForOrder = connection.prepareStatement("update orders set detalii = ? where id = ?");
        setBarcodeForOrder = connection.prepareStatement("update orders set barcode = ? where id = ?");

        setFiscal = connection.prepareStatement("update orders set fiscal = ? where id = ? ");
        deleteAllSalesFromOrder = connection.prepareStatement("delete from sales where id_order = ?");
        // Finds the order's user through the id_user join and selects the user columns by name for
        // UsersImpl.getUserFromResultSet.
        selectWaiterByOrderId = connection.prepareStatement("select users.id as id, users.name as name, " +
                "users.login as login, users.password as password, " +
                "users.id_language as id_language, users.cod_autentificare as cod_autentificare, " +
                "users.cod_unic, users.is_god, users.virtual " +
                "from users JOIN orders on " +
                "users.id = orders.id_user where orders.id = ?");
        // max over no rows still yields one row holding SQL null, which getInt reads as 0.
        getLastPlatouForOrderId = connection.prepareStatement("select max(id_platou) from sales where id_order = ?");
        getRecentOrders = connection.prepareStatement("select * from orders where closedate > ? ");
        setClient = connection.prepareStatement("update orders set id_client = ? where id = ?");
        setPromotion = connection.prepareStatement("update orders set id_promotie = ? where id = ?");
        setProtocol = connection.prepareStatement("update orders set protocol = ? where id = ?");
        deleteAllOrders = connection.prepareStatement("delete from orders");
        // fiscal is stored as text, so both null and 'false' count as non-fiscal; only orders with
        // status 3 or 4 are deleted.
        deleteAllOrdersNF = connection.prepareStatement("delete from orders where (fiscal is null or fiscal = 'false') " +
                "and (orders.status = 3 or orders.status = 4) ");
        getNrPersoaneForOrder = connection.prepareStatement("select nr_persoane from orders where id = ?");
        setAdresaLivrareForOrder = connection.prepareStatement("update orders set adresa_livrare = ? where id = ?");
        getMaxClientIndexForOrder = connection.prepareStatement("select max(client_index) from sales where id_order = ?");
        // There is no distinct, so an order with several matching payment rows of the same type is
        // returned once per row.
        getOrderIdsByTipPlata = connection.prepareStatement("select orders.id from orders inner join rest_incasari " +
                "on orders.id = rest_incasari.id_order inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " +
                "where (orders.status = 3 or orders.status = 4 ) and tip_plata.name = ?");
        getClientIndexesForOrder = connection.prepareStatement("select distinct client_index from sales where " +
                "id_order = ?");
        setReducereValoricaForOrder = connection.prepareStatement("update orders set reducere_valorica = ? where id = ?");
        setCodFiscalToOrder = connection.prepareStatement("update orders set cod_fiscal = ? where id = ?");
    }

    /**
     * Reads only the first matching row; returns null when the order has no fiscal receipt number.
     */
    public BonFiscalNumber getBonFiscalNumberForIdOrder(int idOrder) throws SQLException{
        BonFiscalNumber result = null;

        getBonFiscalNumberForIdOrder.setInt(1, idOrder);
        ResultSet rs = getBonFiscalNumberForIdOrder.executeQuery();
        if (rs.next()){
            result = new BonFiscalNumber();
            result.setIdOrder(rs.getInt("id_order"));
            result.setNrCasa(rs.getInt("nr_casa"));
            result.setNrZ(rs.getInt("nr_z"));
            result.setNrBon(rs.getInt("nr_bon"));
            result.setCodOper(rs.getInt("cod_oper"));
        }
        rs.close();

        return result;
    }

    /**
     * The IN list comes from Utils.getSqlInSequence. The connection parameter shadows the field,
     * so the query runs on the caller's connection. Results are keyed by sale id, so a later row
     * for the same sale replaces an earlier one. suma is ppu times quantity, for example 12.5 * 2
     * = 25.0.
     */
    public Hashtable<Integer, TipPlataValue> getTipPlataForSale(Vector<Integer> idSales, Connection connection) throws SQLException{
        Hashtable<Integer, TipPlataValue> result = new Hashtable<Integer, TipPlataValue>();

        String inS = Utils.getSqlInSequence(idSales);
        String s = "select sales.id as id_sale, tip_plata.name as nume_tip_plata, tip_plata.id as id_tip_plata, " +
                "(sales.ppu * sales.quantity_float) as suma " +
                "from tip_plata inner join rest_incasari on tip_plata.id = rest_incasari.id_tip_plata " +
                "inner join sales on sales.id_plata = rest_incasari.id where sales.id in " + inS;

        ResultSet rs = SqlUtils.executeQuery(s, connection);
        while (rs.next()){
            TipPlataValue tpv = new TipPlataValue();

            String tipPlata = rs.getString("nume_tip_plata");
            tpv.setTipPlata(tipPlata);

            int idTip = rs.getInt("id_tip_plata");
            tpv.setIdTipPlata(idTip);

            double suma = rs.getDouble("suma");
            tpv.setSuma(suma);

            int idSale = rs.getInt("id_sale");
            tpv.setIdSale(idSale);

            result.put(idSale, tpv);
        }
        rs.close();

        return result;
    }

    /**
     * The query has no order by, so the indexes come back in whatever order the database returns
     * them.
     */
    public Vector<Integer> getClientIndexesForOrder(int idOrder) throws SQLException {
        Vector<Integer> result = new Vector<Integer>();

        getClientIndexesForOrder.setInt(1, idOrder);
        ResultSet rs = getClientIndexesForOrder.executeQuery();
        while (rs.next()){
            result.add(rs.getInt(1));
        }
        rs.close();

        return result;
    }

    public Vector<Integer> getOrderIdsByTipPlata(String tipPlata) throws SQLException{
        Vector<Integer> result = new Vector<Integer>();

        getOrderIdsByTipPlata.setString(1, tipPlata);
        ResultSet rs = getOrderIdsByTipPlata.executeQuery();
        while (rs.next()){
            int id = rs.getInt(1);
            result.add(id);
        }
        rs.close();

        return result;
    }

    /**
     * Returns -1 only when no order has this id; a stored null nr_persoane reads as 0.
     */
    public int getNrPersoaneForOrder(int idOrder)throws SQLException{
        int result = -1;
        getNrPersoaneForOrder.setInt(1, idOrder);
        ResultSet rs = getNrPersoaneForOrder.executeQuery();
        if (rs.next()){
            result = rs.getInt("nr_persoane");
        }
        rs.close();

        return result;

    }

    /**
     * Because the aggregate always returns a row, an order with no sales gives 0 rather than the
     * initial -1.
     */
    public int getMaxClientIndexForOrder(int idOrder) throws SQLException {
        int result = -1;
        getMaxClientIndexForOrder.setInt(1, idOrder);
        ResultSet rs = getMaxClientIndexForOrder.executeQuery();
        if (rs.next()) result = rs.getInt(1);
        rs.close();

        return result;
    }

    /**
     * The value comes first and the id second here, unlike setDetaliiForOrder and
     * setBarcodeForOrder, which take the id first; callers must match each signature.
     */
    public void setNrPersoaneToOrder(int nrPersoane, int id) throws SQLException{
        setNrPersoaneToOrder.setInt(1, nrPersoane);
        setNrPersoaneToOrder.setInt(2, id);
        setNrPersoaneToOrder.execute();
    }

    public void setDetaliiForOrder(int idOrder, String detalii) throws SQLException{
        setDetaliiForOrder.setString(1, detalii);
        setDetaliiForOrder.setInt(2, idOrder);
        setDetaliiForOrder.execute();
    }

    public void setBarcodeForOrder(int idOrder, String barcode) throws SQLException {
        setBarcodeForOrder.setString(1, barcode);
        setBarcodeForOrder.setInt(2, idOrder);
        setBarcodeForOrder.execute();
    }

    /**
     * Removes every order row in one statement; sales rows are not touched by it.
     */
    public void deleteAllOrders() throws SQLException {
        deleteAllOrders.execute();
    }

    public void deleteAllOrdersNF() throws SQLException {
        deleteAllOrdersNF.execute();
    }

    public void deleteAllOrdersIntreDate(Timestamp start, Timestamp stop) throws SQLException {
    }

    /**
     * The boolean is stored as the text "true" or "false", which getOrderFromResultSet reads back
     * through Boolean.valueOf.
     */
    public void setProtocol(boolean protocol, int idOrder) throws SQLException {
        setProtocol.setString(1, "" + protocol);
        setProtocol.setInt(2, idOrder);
        setProtocol.execute();
    }

    public void setIdPromotion(int idPromotion, int idOrder) throws SQLException {
        setPromotion.setInt(1, idPromotion);
        setPromotion.setInt(2, idOrder);
        setPromotion.execute();
    }

    public void setIdClient(int idClient, int idOrder) throws SQLException {
        setClient.setInt(1, idClient);
        setClient.setInt(2, idOrder);
        setClient.execute();
    }

    /**
     * Stores the enum's numeric tip; getOrderFromResultSet maps it back with
     * Order.getTipOrderByTip.
     */
    public void setTipOrderForId(Order.TIP_ORDER newTip, int idOrder) throws SQLException {
        setTipOrderForOrderId.setInt(1, newTip.getTip());
        setTipOrderForOrderId.setInt(2, idOrder);
        setTipOrderForOrderId.execute();
    }

    public void setAdresaLivrare(String adresa, int idOrder) throws SQLException {
        setAdresaLivrareForOrder.setString(1, adresa);
        setAdresaLivrareForOrder.setInt(2, idOrder);
        setAdresaLivrareForOrder.execute();
    }

	/**
	 * Returns null when no row has this id.
	 */
	public Order getOrderById(int id) throws SQLException{
		Order o = null;
        selectOrdersById.setInt(1, id);
        ResultSet rs = selectOrdersById.executeQuery();
        if (rs.next()) {
            o = getOrderFromResultSet(rs);
        }
        rs.close();
		
		return o;
	}	

    /**
     * Changes only id_table; status, sales and times stay as they are.
     */
    public void transferOrder(Order order, Table toTable) throws SQLException {
        transferOrder.setInt(1, toTable.getId());
        transferOrder.setInt(2, order.getId());
        transferOrder.execute();
    }

    /**
     * Returns 0 both when the order has no sales and when no row is found, because of the
     * aggregate's null.
     */
    public int getLastPlatouForOrderId(int idOrder) throws SQLException{
        int result = 0;

        getLastPlatouForOrderId.setInt(1, idOrder);
        ResultSet rs = getLastPlatouForOrderId.executeQuery();
        if (rs.next()){
            result = rs.getInt(1);
        }
        rs.close();

        return result;
    }

    /**
     * The count of clients goes into the persoane column, which getOrderFromResultSet reads as
     * nrClienti; the separate nr_persoane column is handled only by setNrPersoaneToOrder and
     * getNrPersoaneForOrder. The order's own id is ignored, because the database assigns it.
     */
    public void addOrder(Order order) throws SQLException {
        addOrder.setInt(1, order.getTable());
        addOrder.setInt(2, order.getUser());
        addOrder.setInt(3, order.getNrClienti());
        addOrder.setString(4, order.isProtocol() + "");
        addOrder.setString(5, order.getDetalii());
        addOrder.execute();
    }

    public void setOpendateForOrder(int idOrder, Timestamp opendate) throws SQLException{
        setOpendateForOrder.setTimestamp(1, opendate);
        setOpendateForOrder.setInt(2, idOrder);
        setOpendateForOrder.execute();
    }

    /**
     * Only the order's id is read from the object; the in-memory Order is not updated to status 4.
     */
    public void closeOrder(Order order, String barcode) throws SQLException {
        closeOrder.setString(1, barcode);
        closeOrder.setInt(2, order.getId());
        closeOrder.execute();
    }

    /**
     * Returns null both when the order is missing and when its closedate is still null.
     */
    public Timestamp getCloseTimeForOrder(int idOrder) throws SQLException {
        Timestamp result = null;
        getCloseTimeForOrder.setInt(1, idOrder);
        ResultSet rs = getCloseTimeForOrder.executeQuery();
        if (rs.next()){
            result = rs.getTimestamp(1);
        }
        rs.close();

        return result;
    }

    public void updateCloseTimeForOrder(int idOrder, Timestamp stop) throws SQLException {
        setCloseTimeForOrder.setTimestamp(1, stop);
        setCloseTimeForOrder.setInt(2, idOrder);
        setCloseTimeForOrder.execute();
    }

    /**
     * Status 5 still counts as open for getOpenOrders, getOpenOrderAtTable and
     * getOpenOrdersByUser.
     */
    public void laPlata(Order order) throws SQLException {
        laPlata.setInt(1, order.getId());
        laPlata.execute();
    }

    /**
     * Writes the Order's fiscal flag as text, in the same "true"/"false" form that
     * deleteAllOrdersNF compares against.
     */
    public void setFiscal(Order order) throws SQLException {
        setFiscal.setString(1, "" + order.isFiscal());
        setFiscal.setInt(2, order.getId());
        setFiscal.execute();
    }

    /**
     * Typically run after closing orders: every status 4 order becomes status 3, which is the
     * status getClosedOrdersForPeriod reads.
     */
    public void processAllOrders() throws SQLException {
        processAllOrders.execute();
    }

    /**
     * Pass -1 for any filter to ignore it; for example getOpenOrders(-1, 7, -1) returns the open
     * orders of user 7 for every client and location.
     */
    public Vector<Order> getOpenOrders(int idClient, int idUser, int idLocatie) throws SQLException {
        Vector<Order> result = new Vector<Order>();
        selectOpenOrders.setInt(1, idClient);
        selectOpenOrders.setInt(2, idClient);
        selectOpenOrders.setInt(3, idUser);
        selectOpenOrders.setInt(4, idUser);
        selectOpenOrders.setInt(5, idLocatie);
        selectOpenOrders.setInt(6, idLocatie);

        ResultSet rs = selectOpenOrders.executeQuery();
        while (rs.next()) {
            Order toAdd = getOrderFromResultSet(rs);
            result.add(toAdd);
        }

        rs.close();

        return result;
    }

    /**
     * Several open orders can share a table, so the result is a list ordered oldest first, and it
     * is empty when the table is free.
     */
    public Vector<Order> getOpenOrderAtTable(int idTable) throws SQLException {
        Vector<Order> result = new Vector<Order>();
        selectOpenOrderAtTable.setInt(1, idTable);
        ResultSet rs = selectOpenOrderAtTable.executeQuery();
        while (rs.next()) {
            Order toAdd = getOrderFromResultSet(rs);
            result.add(toAdd);
        }
        rs.close();

        return result;
    }

    /**
     * Returns a raw Vector whose elements are Order objects.
     */
    public Vector getOpenOrdersByUser(int idUser) throws SQLException{
    	Vector result = new Vector();
    	selectOpenOrderByUser.setInt(1, idUser);
        ResultSet rs = selectOpenOrderByUser.executeQuery();
        while (rs.next()) {
            Order o = getOrderFromResultSet(rs);
            result.add(o);
        }
    	rs.close();
        return result;
    }
    

    /**
     * Reads only status 4, so orders already moved to 3 by processAllOrders are excluded.
     */
    public Collection getClosedOrders() throws SQLException {
        Vector result = new Vector();
        selectOrdersByStatus.setInt(1, 4);
        ResultSet rs = selectOrdersByStatus.executeQuery();
        while (rs.next()) {
            Order toAdd = getOrderFromResultSet(rs);
            result.add(toAdd);
        }
        rs.close();
        return result;
    }

    /**
     * A null start or stop returns an empty list without querying. Only status 3 is read, so
     * status 4 orders appear here only after processAllOrders has moved them.
     */
    public Collection getClosedOrdersForPeriod(Date start, Date stop) throws SQLException {
        Vector result = new Vector();
        if ((start == null) || (stop == null)) {
            return result;
        }
        selectOrdersByStatusAndTime.setInt(1, 3);
        selectOrdersByStatusAndTime.setTimestamp(2, new Timestamp(start.getTime()));
        selectOrdersByStatusAndTime.setTimestamp(3, new Timestamp(stop.getTime()));
        ResultSet rs = selectOrdersByStatusAndTime.executeQuery();
        while (rs.next()) {
            Order toAdd = getOrderFromResultSet(rs);
            result.add(toAdd);
        }
        rs.close();
        return result;
    }

    /**
     * The comparison is strict and any status is accepted; orders with a null closedate never
     * match, because a comparison with null is not true.
     */
    public Vector getRecentOrders(Timestamp t) throws SQLException{
        Vector result = new Vector();
        getRecentOrders.setTimestamp(1, t);
        ResultSet rs = getRecentOrders.executeQuery();
        while (rs.next()) {
            Order o = getOrderFromResultSet(rs);
            result.add(o);
        }
        rs.close();
        return result;
    }

    /**
     * Reads columns by label. When the row comes from a join with tables and locations, JDBC
     * returns the first column named id, which is orders.id because orders comes first in select
     * *. opendate must be non-null, or getTime throws. Both times start at opendate and stopTime
     * is replaced only when closedate is set, so an open order has equal start and stop.
     * Boolean.valueOf gives false for null or for any text other than "true", ignoring case.
     */
    private Order getOrderFromResultSet(ResultSet rs) throws SQLException {
        int id = rs.getInt("id");
        int table = rs.getInt("id_table");
        int user = rs.getInt("id_user");
        int status = rs.getInt("status");
        int nrClienti = rs.getInt("persoane");
        boolean fiscal = Boolean.valueOf(rs.getString("fiscal")).booleanValue();
        boolean protocol = Boolean.valueOf(rs.getString("protocol")).booleanValue();
        int idClient = rs.getInt("id_client");
        int idPromo = rs.getInt("id_promotie");
        Timestamp t = rs.getTimestamp("opendate");
        Order o = new Order(new Integer(id), new Integer(table), new Integer(user));
        o.setStartTime(t.getTime());
        o.setStopTime(t.getTime());
        o.setStatus(status);
        o.setFiscal(fiscal);
        o.setNrClienti(nrClienti);
        o.setProtocol(protocol);
        o.setIdClient(idClient);
        o.setIdPromotie(idPromo);
        o.setDetalii(rs.getString("detalii"));
        o.setBarcode(rs.getString("barcode"));
        o.setExternalId(rs.getString("external_id"));
        o.setAdresaLivrare(rs.getString("adresa_livrare"));
        o.setReducereValorica(rs.getDouble("reducere_valorica"));
        o.setCodFiscal(rs.getString("cod_fiscal"));
        t = rs.getTimestamp("closedate");
        if ((t != null)) {
            long closeDate = t.getTime();
            o.setStopTime(closeDate);
        }
        o.setTipOrder(Order.getTipOrderByTip(rs.getInt("tip_order")));
        return o;
    }

    /**
     * external_id links an order to an identifier from outside; getOrderByExternalId looks up the
     * reverse mapping.
     */
    public void setExternalIdForOrder(String externalIdForOrder, int idOrder) throws SQLException {
        setExternalIdForOrder.setString(1, externalIdForOrder);
        setExternalIdForOrder.setInt(2, idOrder);
        setExternalIdForOrder.execute();
    }

    /**
     * Sales are deleted before the order, so no sale rows are left pointing at the removed order
     * id. The two statements run as separate executions here.
     */
    public void deleteOrder(int idOrder) throws SQLException {
        deleteAllSalesFromOrder.setInt(1, idOrder);
        deleteAllSalesFromOrder.execute();
        deleteOrder.setInt(1, idOrder);
        deleteOrder.execute();
    }

    /**
     * Clears the order's sales but keeps the order row itself.
     */
    public void deleteSalesForOrder(Order o) throws SQLException{
        deleteAllSalesFromOrder.setInt(1, o.getId());
        deleteAllSalesFromOrder.execute();
    }

    /**
     * An id of 0 or less drops its condition. For example, getSaleById(42, 0, c) finds sale 42 in
     * any order, yet the returned Sale gets idOrder 0, because it takes the argument and not the
     * row's id_order. Only the first row in category order is used.
     */
    public Sale getSaleById(int idSale, int idOrder, Connection conn) throws SQLException{
        Sale result = null;

        String s = selectSalesQuery +
                (idOrder > 0 ? " and id_order = " + idOrder: "") +
                (idSale > 0 ? " and sales.id = " + idSale : "") +
                " order by subcategories.id_category";

        ResultSet rs = SqlUtils.executeQuery(s, conn);

        if (rs.next()) {
            result = getSaleFromResultSet(rs, idOrder);
        }

        rs.close();

        return result;
    }

    /**
     * An empty list returns an empty result before any query runs. Each Sale takes id_order from
     * its own row, since the rows can belong to different orders.
     */
    public Vector<Sale> getSales(Vector<Integer> orders, Connection conn) throws SQLException {
        String s = selectSalesQuery +
                " and id_order in " + Utils.getSqlInSequence(orders);

        Vector result = new Vector();

        if (orders.size() == 0){
            return result;
        }

        ResultSet rs = SqlUtils.executeQuery(s, conn);

        while (rs.next()) {
            Sale toAdd = getSaleFromResultSet(rs, rs.getInt("id_order"));
            result.add(toAdd);
        }

        rs.close();

        return result;
    }

    /**
     * Same filters as the other per-order getSales, but with no client-index filter and no order
     * by. search is used only when cumulate is true. For example, rows with quantities 1 and 2
     * that search matches become one Sale with quantity 3 and both sale ids.
     */
    public Vector<Sale> getSalesNoSort(int idOrder, boolean cumulate, int printedStatus,
                                                Connection conn,
                                                SearchSaleInterface search) throws SQLException {
        //printedStatus = -1 -> not printed and printed
        //printedStatus = 0 -> not printed
        //printedStatus = 1 -> printed
        String s = selectSalesQuery +
                (idOrder > 0 ? " and id_order = " + idOrder : "") +
                (printedStatus >= 0 ? " and (sales.printed = " + printedStatus + ")" : "");

        Vector result = new Vector();

        ResultSet rs = SqlUtils.executeQuery(s, conn);

        while (rs.next()) {
            Sale toAdd = getSaleFromResultSet(rs, idOrder);

            if (cumulate) {
                int index = search.getIndexForSale(toAdd, result);
                if (index != -1) {
                    Sale existing = (Sale) result.elementAt(index);
                    existing.setCantitateMarcata(existing.getCantitateMarcata() + toAdd.getCantitateMarcata());
                    existing.setCantitateNoua(existing.getCantitateNoua() + toAdd.getCantitateNoua());
                    existing.addIdSale(toAdd.getFirstIdSale());
                } else {
                    result.add(toAdd);
                }
            } else {
                result.add(toAdd);
            }
        }

        rs.close();

        return result;
    }

    /**
     * printedStatus works as in getSalesNoSort. A clientIndex of -1 drops the client filter and
     * any other value restricts to that index. Rows are sorted by category, so merged groups take
     * the position of their first row.
     */
    public Vector<Sale> getSales(int idOrder, boolean cumulate, int printedStatus, int clientIndex,
                                                Connection conn,
                                                SearchSaleInterface search) throws SQLException {
        //printedStatus = -1 -> not printed and printed
        //printedStatus = 0 -> not printed
        //printedStatus = 1 -> printed
        String s = selectSalesQuery +
                (idOrder > 0 ? " and id_order = " + idOrder : "") +
                (printedStatus >= 0 ? " and (sales.printed = " + printedStatus + ")" : "");

        String clientIndexWhere = "";

        // Only -1 means every client; 0 and other values all become an equality condition.
        switch (clientIndex) {
            case -1: clientIndexWhere = ""; break;
            default:
                clientIndexWhere = " and sales.client_index = " + clientIndex;
        }

        s = s + clientIndexWhere;

        s = s + " order by subcategories.id_category";

        Vector result = new Vector();

        ResultSet rs = SqlUtils.executeQuery(s, conn);

        while (rs.next()) {
            Sale toAdd = getSaleFromResultSet(rs, idOrder);

            // A merged row's quantities and id are folded into the earlier Sale, and the new Sale
            // is dropped, so the result keeps one entry per match group.
            if (cumulate) {
                int index = search.getIndexForSale(toAdd, result);
                if (index != -1) {
                    Sale existing = (Sale) result.elementAt(index);
                    existing.setCantitateMarcata(existing.getCantitateMarcata() + toAdd.getCantitateMarcata());
                    existing.setCantitateNoua(existing.getCantitateNoua() + toAdd.getCantitateNoua());
                    existing.addIdSale(toAdd.getFirstIdSale());
                } else {
                    result.add(toAdd);
                }
            } else {
                result.add(toAdd);
            }
        }

        rs.close();

        return result;
    }

    /**
     * idOrder is taken from the caller rather than the row, so callers that search across orders
     * must pass the row's id_order. The query's subcategoryId goes to idCategorie and categoryId
     * goes to idSectie. printed and facturata are true only when they equal 1. saledate must be
     * non-null. id_lot and id_servire arrive as -1 when unset, because of the coalesce in
     * selectSalesQuery.
     */
    private Sale getSaleFromResultSet(ResultSet rs, int idOrder) throws SQLException {
        int id = rs.getInt("id");
        int pId = rs.getInt("id_product");
        int promotionId = rs.getInt("id_promotion");
        int idPlatou = rs.getInt("id_platou");

        Sale s = new Sale();
        s.addIdSale(id);
        s.setIdProduct(pId);
        s.setIdOrder(idOrder);
        s.setCantitateMarcata(rs.getDouble("quantity_float"));
        s.setSaledate(rs.getTimestamp("saledate").getTime());
        s.setPrice(rs.getDouble("ppu"));
        s.setPpuOriginal(rs.getDouble("ppu_original"));
        s.setIdPromotie(promotionId);
        s.setModPreparare(rs.getString("mod_preparare"));
        s.setIdPlatou(idPlatou);
        s.setDiscount(rs.getDouble("discount"));
        s.setIdCategorie(rs.getInt("subcategoryId"));
        s.setIdSectie(rs.getInt("categoryId"));

        s.setIdServire(rs.getInt("id_servire"));
        s.setProductName(rs.getString("nume_produs"));
        s.setSectieName(rs.getString("nume_sectie"));
        s.setPrinted(rs.getInt("printed") == 1);
        s.setFacturata(rs.getInt("facturata") == 1);


        s.setFreeS1(rs.getString("freeS1"));
        s.setFreeS2(rs.getString("freeS2"));
        s.setFreeD1(rs.getDouble("freeD1"));
        s.setFreeD2(rs.getDouble("freeD2"));
        s.setFreeI1(rs.getInt("freeI1"));

        int idLot = rs.getInt("id_lot");
        s.setIdLot(idLot);

        int ignore_promo = rs.getInt("ignore_promo");
        s.setIgnorePromotion(ignore_promo != 0);

        return s;
    }

    /**
     * Returns null when the order is missing or its id_user matches no user row.
     */
    public User getUserByOrderId(int id) throws SQLException {
        User result = null;
        selectWaiterByOrderId.setInt(1, id);
        ResultSet rs = selectWaiterByOrderId.executeQuery();
        if (rs.next()) {
            result = UsersImpl.getUserFromResultSet(rs);
        }
        rs.close();
        return result;
    }

    public void setUserToOrder(int idOrder, int idUser) throws SQLException {
        setUserToOrder.setInt(1, idUser);
        setUserToOrder.setInt(2, idOrder);
        setUserToOrder.execute();
    }

    /**
     * Returns the local order id for an external id, or -1 when none matches; if several orders
     * share it, the first row wins.
     */
    public int getOrderByExternalId(String externalOrderId) throws SQLException {
        int result = -1;

        getOrderByExternalId.setString(1, externalOrderId);
        ResultSet rs = getOrderByExternalId.executeQuery();
        if (rs.next()){
            result = rs.getInt("id");
        }
        rs.close();

        return result;
    }

    /**
     * Runs with executeUpdate, like setCodFiscalToOrder, while the other setters here use execute;
     * both run the same update.
     */
    public void setReducereValoricaForOrder(int idOrder, double reducereValorica)throws SQLException {
        setReducereValoricaForOrder.setDouble(1, reducereValorica);
        setReducereValoricaForOrder.setInt(2, idOrder);
        setReducereValoricaForOrder.executeUpdate();
    }

    public void setCodFiscalToOrder(int idOrder, String codFiscal) throws SQLException {
        setCodFiscalToOrder.setString(1, codFiscal);
        setCodFiscalToOrder.setInt(2, idOrder);
        setCodFiscalToOrder.executeUpdate();
    }

    /**
     * A status of -1 selects statuses 1, 5 and 6, and a client or user of -1 is left out of the
     * query. The values in idTables are matched against tables.id_locatie; for example, [2, 3]
     * appends " and (tables.id_locatie in (2,3))". When idTables is non-null it must hold at least
     * one element, because get(0) is read unconditionally. Results are sorted with the newest
     * order id first.
     */
    public Vector<Order> getFilteredOrders(int status, int idClient, int idUser, Vector<Integer> idTables) throws SQLException {
        Vector<Order> result = new Vector();

        String allStatuses = "1,5,6";

        String query = "select * from orders " +
                "inner join tables on orders.id_table = tables.id " +
                "inner join locations on tables.id_locatie = locations.id " +
                "where locations.tip = 1 and orders.status in (" + ((status == -1) ? allStatuses : status) + ")";

        StringBuffer queryS = new StringBuffer(query);
        if (idClient != -1){
            queryS.append(" and (orders.id_client = " + idClient + ")");
        }

        if (idUser != -1){
            queryS.append(" and (orders.id_user = " + idUser + ")");
        }

        if (idTables != null)  {
            queryS.append(" and (tables.id_locatie in (" + idTables.get(0));
            if (idTables.size() > 1){
                for (int i = 1; i < idTables.size(); i++) {
                    queryS.append("," + idTables.get(i));
                }
            }
            queryS.append("))");
        }

        queryS.append(" order by orders.id desc");

        query = queryS.toString();
        ResultSet rs = SqlUtils.executeQuery(query, connection);

        while (rs.next()){
            Order order = getOrderFromResultSet(rs);
            result.add(order);
        }
        rs.close();

        return result;
    }
    
    /**
     * Builds the update from the two int values and runs it on the shared connection, with no
     * status checks.
     */
    public void setStatusForOrder(Order o, int status) throws SQLException{
    	String query = "update orders set status = " + status + " where id = " + o.getId();
    	SqlUtils.executeUpdate(query, connection);
    }
}
