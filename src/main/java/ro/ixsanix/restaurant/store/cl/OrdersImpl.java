/*
 * Reads and writes restaurant orders, their sales lines and their payments through JDBC on one
 * Connection given at construction. Most queries are prepared once in buildPreparedStatements and
 * then reused: each method binds its parameters, executes, and maps rows back through readOrder or
 * readSale. The sales readers and getTipPlataForSale instead build SQL text per call and run it on
 * a Connection passed in as an argument. Order state lives in the status column: inserts start at
 * 1, laPlata sets 5, closeOrder sets 4 and processAllOrders turns every 4 into 3. The open-order
 * queries accept 1 or 5, getClosedOrders reads 4 and getClosedOrdersForPeriod reads 3.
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
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlataValue;
import ro.ixsanix.utils.sql.SqlUtils;
import ro.ixsanix.utils.users.db.UsersImpl;

/**
 * Every public method throws SQLException straight through, and none of them commits or rolls
 * back, so transaction handling stays with whoever owns the connection.
 */
public class OrdersImpl implements DaoInterface{
	
	/**
	 * Every prepared statement below is created on this connection, so it must stay open for as
	 * long as this object is used.
	 */
	private Connection conn = null;
	
	
	/**
	 * Calls on the same instance share these statement objects, and each call overwrites the
	 * parameters it binds. Queries with a pair like "(col = ? or ? = -1)" take the same value
	 * twice: passing -1 turns that filter off, and any other value matches it exactly.
	 */
	private PreparedStatement closedOrdersStmt, periodOrdersStmt, orderByIdStmt, openOrdersStmt, openOrderAtTableStmt, openOrdersByUserStmt, insertOrderStmt, deleteOrderStmt, closeOrderStmt, setPaidStmt, processAllOrdersStmt, transferOrderStmt, setFiscalStmt, userByOrderStmt, deleteSalesStmt, maxPlatouStmt, recentOrdersStmt, setClientStmt, setPromotionStmt, setProtocolStmt, deleteAllOrdersStmt, insertPlataStmt, deletePlatiStmt, deleteAllPlatiStmt, platiForOrderStmt, setDetaliiStmt, setBarcodeStmt, setUserStmt, setNrPersoaneStmt, nrPersoaneStmt, setCloseTimeStmt, closeTimeStmt, deleteAllPlatiNfStmt, deleteAllOrdersNfStmt, setExternalIdStmt, orderByExternalIdStmt, setAdresaStmt, maxClientIndexStmt, orderIdsByTipPlataStmt, setOpendateStmt, clientIndexesStmt, updateTableStmt, addPlataToSaleStmt;
	/**
	 * Used only by getBonFiscalNumberForIdOrder, which reads the first bonfiscal_numbers row for
	 * an order.
	 */
	private PreparedStatement getBonFiscalNumberForIdOrder;
	/**
	 * Used only by setCodFiscalToOrder to write orders.cod_fiscal.
	 */
	private PreparedStatement setCodFiscalToOrder;
	
	/**
	 * Prepares all statements up front, so a bad SQL string or a closed connection fails here
	 * rather than at first use.
	 */
	public OrdersImpl(Connection conn) throws SQLException {
		super();
		this.conn = conn;
		buildPreparedStatements();
	}
	
	/**
	 * Same update as transferOrder, but it takes raw ids instead of Order and Table objects.
	 */
	public void updateTableForOrder(int idTable, int idOrder) throws SQLException{
		updateTableStmt.setInt(1, idTable);
		updateTableStmt.setInt(2, idOrder);
		updateTableStmt.execute();
	}

	
	
	/**
	 * Has to run before any statement-based method, because the fields stay null until it does;
	 * the constructor calls it once. Calling it again replaces the fields with new statements and
	 * does not close the old ones.
	 */
	public void buildPreparedStatements() throws SQLException {
		
		addPlataToSaleStmt = conn.prepareStatement("update sales set id_plata = ? where id = ?");
		
		updateTableStmt = conn.prepareStatement("update orders set id_table = ? where id = ?");
		
		setExternalIdStmt = conn.prepareStatement("update orders set external_id = ? where id = ?");
		orderByExternalIdStmt = conn.prepareStatement("select * from orders where external_id = ?");
		
		setNrPersoaneStmt = conn.prepareStatement("update orders set nr_persoane = ? where id = ?");
		setUserStmt = conn.prepareStatement("update orders set id_user = ? where id = ?");
		
		insertPlataStmt = conn.prepareStatement("insert into rest_incasari (id_order, id_tip_plata, suma, comment, client_index ) values ( ?, ?, ?, ?, ? )");
		// With client_index -1 the second condition is true for every row, so all payments of the
		// order are deleted.
		deletePlatiStmt = conn.prepareStatement("delete from rest_incasari where id_order = ? and (client_index = ? or ? = -1)");
		deleteAllPlatiStmt = conn.prepareStatement("delete from rest_incasari");
		// The subquery picks the orders that deleteAllOrdersNF removes, so this must run before
		// it. Once those orders are gone the subquery matches nothing and their payments stay
		// behind.
		deleteAllPlatiNfStmt = conn.prepareStatement("delete from rest_incasari where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) "); // not fiscal, status 3 or 4
		// Sums amounts per comment, client index and payment type. For example, two rows of 10 and
		// 15 with the same type, comment and client come back as one row with 25. Rows are ordered
		// by tip_plata.is_default.
		platiForOrderStmt = conn.prepareStatement("select sum(rest_incasari.suma) as suma, rest_incasari.comment as comment, tip_plata.id as idTipPlata, tip_plata.map_ecr, tip_plata.name, rest_incasari.client_index from rest_incasari inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where id_order = ? and (client_index = ? or ? = -1) group by rest_incasari.comment, rest_incasari.client_index, tip_plata.id, tip_plata.map_ecr, tip_plata.name, tip_plata.is_default order by tip_plata.is_default");
		closedOrdersStmt = conn.prepareStatement("select * from orders where status = ? order by closedate desc");
		periodOrdersStmt = conn.prepareStatement("select * from orders where status = ? and opendate >= ? and closedate <= ?");
		
		openOrdersStmt = conn.prepareStatement("select * from orders inner join tables on orders.id_table = tables.id inner join locations on tables.id_locatie = locations.id where locations.tip = 1 and (orders.status = 1 OR orders.status = 5) and (orders.id_client = ? or ? = -1) and (orders.id_user = ? or ? = -1) and (tables.id_locatie = ? or ? = -1)");
		openOrderAtTableStmt = conn.prepareStatement("select * from orders where (status = 1 OR status = 5) AND id_table = ? order by opendate");
		setOpendateStmt = conn.prepareStatement("update orders set opendate = ? where id = ?");
		openOrdersByUserStmt = conn.prepareStatement("select * from orders where (status = 1 OR status = 5) AND id_user = ?");
		orderByIdStmt = conn.prepareStatement("select * from orders where id = ?");
		// opendate is filled by the database clock, and status always starts at 1. Booleans such
		// as protocol are stored as text.
		insertOrderStmt = conn.prepareStatement("insert into orders (id_table, id_user, persoane, opendate, protocol, detalii, status ) values ( ? , ? , ? , CURRENT_TIMESTAMP, ?, ?, 1)");
		deleteOrderStmt = conn.prepareStatement("delete from orders where id = ?");
		setCloseTimeStmt = conn.prepareStatement("update orders set closedate = ? where id = ?");
		closeTimeStmt = conn.prepareStatement("select closedate from orders where id = ?");
		// Closing stamps the time, moves status to 4 and stores the barcode in one statement.
		closeOrderStmt = conn.prepareStatement("update orders set closedate = current_timestamp, status = 4, barcode = ?  where id = ?");
		setPaidStmt = conn.prepareStatement("update orders set status = 5 where id = ?");
		processAllOrdersStmt = conn.prepareStatement("update orders set status = 3 where status = 4");
		transferOrderStmt = conn.prepareStatement("update orders set id_table = ? where id = ? ");
		setDetaliiStmt = conn.prepareStatement("update orders set detalii = ? where id = ?");
		setBarcodeStmt = conn.prepareStatement("update orders set barcode = ? where id = ?");
		setFiscalStmt = conn.prepareStatement("update orders set fiscal = ? where id = ? ");
		deleteSalesStmt = conn.prepareStatement("delete from sales where id_order = ?");
		userByOrderStmt = conn.prepareStatement("select users.id as id, users.name as name, users.login as login, users.password as password, users.id_language as id_language, users.cod_autentificare as cod_autentificare, users.cod_unic, users.is_god, users.virtual from users JOIN orders on users.id = orders.id_user where orders.id = ?");
		maxPlatouStmt = conn.prepareStatement("select max(id_platou) from sales where id_order = ?");
		recentOrdersStmt = conn.prepareStatement("select * from orders where closedate > ? ");
		setClientStmt = conn.prepareStatement("update orders set id_client = ? where id = ?");
		setPromotionStmt = conn.prepareStatement("update orders set id_promotie = ? where id = ?");
		setProtocolStmt = conn.prepareStatement("update orders set protocol = ? where id = ?");
		deleteAllOrdersStmt = conn.prepareStatement("delete from orders");
		deleteAllOrdersNfStmt = conn.prepareStatement("delete from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ");
		nrPersoaneStmt= conn.prepareStatement("select nr_persoane from orders where id = ?");

		setAdresaStmt = conn.prepareStatement("update orders set adresa_livrare = ? where id = ?");
		maxClientIndexStmt = conn.prepareStatement("select max(client_index) from sales where id_order = ?");
		orderIdsByTipPlataStmt = conn.prepareStatement("select orders.id from orders inner join rest_incasari on orders.id = rest_incasari.id_order inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where (orders.status = 3 or orders.status = 4 ) and tip_plata.name = ?");
		clientIndexesStmt = conn.prepareStatement("select distinct client_index from sales where id_order = ?");
		getBonFiscalNumberForIdOrder = conn.prepareStatement("select * from bonfiscal_numbers where id_order = ?");
		setCodFiscalToOrder = conn.prepareStatement("update orders set cod_fiscal = ? where id = ?");
	}
	
	/**
	 * Runs on the conn argument, not the field. The id list is turned into an SQL IN list by
	 * Utils.getSqlInSequence. Only sales whose id_plata points at a rest_incasari row can match,
	 * and suma is ppu times quantity_float. The result is keyed by sale id, so if several rows
	 * share a sale id the last one read wins.
	 */
	@SuppressWarnings("rawtypes")
	public Hashtable getTipPlataForSale(Vector idSale, Connection conn) throws SQLException{
		Hashtable result = new Hashtable();
		String in = Utils.getSqlInSequence(idSale);
		
		ResultSet rs = SqlUtils.executeQuery("select sales.id as id_sale, tip_plata.name as nume_tip_plata, tip_plata.id as id_tip_plata, (sales.ppu * sales.quantity_float) as suma from tip_plata inner join rest_incasari on tip_plata.id = rest_incasari.id_tip_plata inner join sales on sales.id_plata = rest_incasari.id where sales.id in "+in, conn);
		while(rs.next()){
			TipPlataValue tpv = new TipPlataValue();
			tpv.setTipPlata(rs.getString("nume_tip_plata"));
			tpv.setIdTipPlata(rs.getInt("id_tip_plata"));
			tpv.setSuma(rs.getFloat("suma"));
			int id_sale = rs.getInt("id_sale");
			tpv.setIdSale(id_sale);
			result.put(id_sale, tpv);
		}
		rs.close();
		return result;
		
	}
	
	public void addPlataToSale(int id_plata, int id_sale) throws SQLException{
		addPlataToSaleStmt.setInt(1, id_plata);
		addPlataToSaleStmt.setInt(2, id_sale);
		addPlataToSaleStmt.execute();
	}
	
	// returneaza valorile ClientIndex
	public Vector getClientIndexesForOrder(int idOrder) throws SQLException{
		// The ids come from the sales table, not from payments, and their order is whatever the
		// database returns. A SQL NULL client_index arrives as 0, because getInt maps NULL to 0.
		Vector result = new Vector();
		clientIndexesStmt.setInt(1, idOrder);
		ResultSet rs = clientIndexesStmt.executeQuery();
		while(rs.next()){
			result.add(rs.getInt(1));
		}
		rs.close();
		return result;
	}
	
	/**
	 * Matches orders with status 3 or 4 by payment type name. Because of the join, an order with
	 * two payments of that type shows up twice in the result.
	 */
	public Vector getOrderIdsByTipPlata(String tipPlata) throws SQLException{
		Vector result = new Vector();
		orderIdsByTipPlataStmt.setString(1, tipPlata);
		ResultSet rs = orderIdsByTipPlataStmt.executeQuery();
		while(rs.next()){
			result.add(rs.getInt(1));
		}
		rs.close();
		return result;
	}
	
	public int getNrPersoaneForOrder(int idOrder) throws SQLException{
		// -1 means no order with that id. A NULL nr_persoane reads as 0.
		int result = -1;
		nrPersoaneStmt.setInt(1, idOrder);
		ResultSet rs = nrPersoaneStmt.executeQuery();
		if (rs.next()){
			result = rs.getInt("nr_persoane");
		}
		rs.close();
		return result;
	}

	
	public int getMaxClientIndexForOrder(int idOrder) throws SQLException{
		// max() with no GROUP BY always returns one row, so an order with no sales yields NULL,
		// which getInt turns into 0. The -1 start value is kept only if no row comes back at all.
		int result = -1;
		maxClientIndexStmt.setInt(1, idOrder);
		ResultSet rs = maxClientIndexStmt.executeQuery();
		if (rs.next()){
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}
	
	public void setNrPersoaneToOrder(int idOrder, int nrPersoane) throws SQLException{
		// The first placeholder sets nr_persoane and the second is the order id; the arguments are
		// bound to them in the order written here.
		setNrPersoaneStmt.setInt(1, idOrder);
		setNrPersoaneStmt.setInt(2, nrPersoane);
		setNrPersoaneStmt.execute();
	}
	
	public void setDetaliiForOrder(int idOrder, String detalii) throws SQLException{
		setDetaliiStmt.setString(1, detalii);
		setDetaliiStmt.setInt(2, idOrder);
		setDetaliiStmt.execute();
	}
	
	public void setBarcodeForOrder(int idOrder, String barcode) throws SQLException{
		setBarcodeStmt.setString(1, barcode);
		setBarcodeStmt.setInt(2, idOrder);
		setBarcodeStmt.execute();
	}
	
	public Vector getPlatiForOrder(int idOrder, int client_index) throws SQLException{
		// client_index is bound twice for the "or ? = -1" test, so -1 returns the grouped payments
		// of every client on the order. Each row becomes one Plata carrying the summed amount.
		Vector result = new Vector();
		platiForOrderStmt.setInt(1, idOrder);
		platiForOrderStmt.setInt(2, client_index);
		platiForOrderStmt.setInt(3, client_index);
		ResultSet rs = platiForOrderStmt.executeQuery();
		while(rs.next()){
			result.add(new Plata(rs.getInt("idTipPlata"), rs.getFloat("suma"), rs.getString("map_ecr"), rs.getString("name"), rs.getString("comment"), rs.getInt("client_index")));
		}
		rs.close();
		return result;
	}
	
	public void deleteAllPlati() throws SQLException{
		deleteAllPlatiStmt.execute();
	}
	
	public void deleteAllPlatiNF() throws SQLException{
		deleteAllPlatiNfStmt.execute();
	}
	
	/**
	 * The second argument is bound to client_index in both placeholders, not to a payment id, so
	 * -1 deletes every payment of the order.
	 */
	public void deletePlatiForOrder(int idOrder, int idPlata) throws SQLException{
		deletePlatiStmt.setInt(1, idOrder);
		deletePlatiStmt.setInt(2, idPlata);
		deletePlatiStmt.setInt(3, idPlata);
		deletePlatiStmt.execute();
	}
	
	/**
	 * Appends a payment row and never merges it with existing ones; getPlatiForOrder does the
	 * summing when reading.
	 */
	public void addPlata(int idOrder, int idTipPlata, float suma, String comment, int client_index) throws SQLException{
		insertPlataStmt.setInt(1, idOrder);
		insertPlataStmt.setInt(2, idTipPlata);
		insertPlataStmt.setFloat(3, suma);
		insertPlataStmt.setString(4, comment);
		insertPlataStmt.setInt(5, client_index);
		insertPlataStmt.execute();
	}
	
	public void deleteAllOrders() throws SQLException{
		deleteAllOrdersStmt.execute();
	}
	
	public void deleteAllOrdersNF() throws SQLException{
		deleteAllOrdersNfStmt.execute();
	}
	
	// neimplementata: nu sterge nimic
	public void deleteAllOrdersIntreDate(Timestamp prima_data, Timestamp a_doua_data) throws SQLException{
		
	}
	
	/**
	 * Stored as the text "true" or "false", which readOrder parses back with Boolean.valueOf.
	 */
	public void setProtocol(boolean protocol, int idOrder) throws SQLException {
		setProtocolStmt.setString(1, ""+protocol);
		setProtocolStmt.setInt(2, idOrder);
		setProtocolStmt.execute();
	}

	public void setIdPromotion(int idPromotie, int idOrder) throws SQLException {
		setPromotionStmt.setInt(1, idPromotie);
		setPromotionStmt.setInt(2, idOrder);
		setPromotionStmt.execute();
	}

	public void setIdClient(int idClient, int idOrder) throws SQLException {
		setClientStmt.setInt(1, idClient);
		setClientStmt.setInt(2, idOrder);
		setClientStmt.execute();
	}
	
	
	public void setAdresaLivrare(String adresa, int idOrder) throws SQLException{
		setAdresaStmt.setString(1, adresa);
		setAdresaStmt.setInt(2, idOrder);
		setAdresaStmt.execute();
	}

	/**
	 * Returns null when no order has this id.
	 */
	public Order getOrderById(int orderId) throws SQLException {
		Order order = null;
		orderByIdStmt.setInt(1, orderId);
		ResultSet rs = orderByIdStmt.executeQuery();
		if (rs.next()){
			order = readOrder(rs);
		}
		rs.close();
		return order;
	}

	/**
	 * Only the table id on the order row changes. Sales and payments stay linked through id_order,
	 * so they follow the order.
	 */
	public void transferOrder(Order fromOrder, Table toTable)
			throws SQLException {
		transferOrderStmt.setInt(1, toTable.getId());
		transferOrderStmt.setInt(2, fromOrder.getId());
		transferOrderStmt.execute();
	}

	public int getLastPlatouForOrderId(int orderId) throws SQLException {
		// Starts at 0, and getInt also gives 0 when max(id_platou) is NULL for an order without
		// sales, so 0 covers both "no sales" and "highest platou is 0".
		int result = 0;
		maxPlatouStmt.setInt(1, orderId);
		ResultSet rs = maxPlatouStmt.executeQuery();
		if (rs.next()){
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	/**
	 * The order's own id is not used; the database assigns it, and this method does not read it
	 * back. Status and opendate are set by the SQL itself.
	 */
	public void addOrder(Order order) throws SQLException {
		insertOrderStmt.setInt(1, order.getTable());
		insertOrderStmt.setInt(2, order.getUser());
		insertOrderStmt.setInt(3, order.getNrClienti());
		insertOrderStmt.setString(4, ""+order.isProtocol());
		insertOrderStmt.setString(5, order.getDetalii());
		insertOrderStmt.execute();
	}

	public void setOpendateForOrder(int idOrder, Timestamp opendate) throws SQLException{
		setOpendateStmt.setTimestamp(1, opendate);
		setOpendateStmt.setInt(2, idOrder);
		setOpendateStmt.execute();
	}
	
	/**
	 * Only the order's id is read from the Order object; its in-memory status and stop time are
	 * not updated.
	 */
	public void closeOrder(Order order, String barcode) throws SQLException {
		closeOrderStmt.setString(1, barcode); 
		closeOrderStmt.setInt(2, order.getId());
		closeOrderStmt.execute();
	}

	public Timestamp getCloseTimeForOrder(int idOrder) throws SQLException {
		// null both when the order does not exist and when it has no closedate yet.
		Timestamp result = null;
		closeTimeStmt.setInt(1, idOrder);
		ResultSet rs = closeTimeStmt.executeQuery();
		if (rs.next()){
			result = rs.getTimestamp(1);
		}
		rs.close();
		return result;
	}
	
	public void updateCloseTimeForOrder(int idOrder, Timestamp closeTime) throws SQLException{
		setCloseTimeStmt.setTimestamp(1, closeTime);
		setCloseTimeStmt.setInt(2, idOrder);
		setCloseTimeStmt.execute();
	}

	/**
	 * Moves the order to status 5, which the open-order queries still count as open.
	 */
	public void laPlata(Order order) throws SQLException {
		setPaidStmt.setInt(1, order.getId());
		setPaidStmt.execute();
	}
	
	public void setFiscal(Order order) throws SQLException {
		setFiscalStmt.setString(1, ""+order.isFiscal());
		setFiscalStmt.setInt(2, order.getId());
		setFiscalStmt.execute();
	}

	/**
	 * Moves every order at status 4 to 3 in one statement, with no per-order filter.
	 */
	public void processAllOrders() throws SQLException {
		processAllOrdersStmt.execute();
	}

	/**
	 * Returns only orders at tables whose location has tip = 1. Each of the three arguments turns
	 * its filter off when it is -1; for example (-1, 7, -1) returns the open orders of user 7
	 * anywhere.
	 */
	public Vector getOpenOrders(int clientDefault, int userId, int locatie) throws SQLException {
		Vector result = new Vector();
		openOrdersStmt.setInt(1, clientDefault);
		openOrdersStmt.setInt(2, clientDefault);
		openOrdersStmt.setInt(3, userId);
		openOrdersStmt.setInt(4, userId);
		openOrdersStmt.setInt(5, locatie);
		openOrdersStmt.setInt(6, locatie);
		ResultSet rs = openOrdersStmt.executeQuery();
		while (rs.next()){
			result.add(readOrder(rs));
		}
		rs.close();
		return result;
	}
	
	public Order getOpenOrderAtTable(int tableId) throws SQLException{
		// Several open orders can sit at one table, and since the query sorts by opendate this
		// returns the earliest one, or null if there is none.
		Order order = null;
		openOrderAtTableStmt.setInt(1, tableId);
		ResultSet rs = openOrderAtTableStmt.executeQuery();
		if (rs.next()){
			 order = readOrder(rs);
		}
		rs.close();
		return order;
	}

	/**
	 * Reuses the same statement as getOpenOrderAtTable, but collects every open order at the
	 * table, oldest first.
	 */
	public Vector<Order> getOpenOrdersAtTable(int tableId) throws SQLException{
		Vector<Order> result = new Vector<Order>();
		openOrderAtTableStmt.setInt(1, tableId);
		ResultSet rs = openOrderAtTableStmt.executeQuery();
		while (rs.next()){
			result.add(readOrder(rs));
		}
		rs.close();
		return result;
	}

	public Vector getOpenOrdersByUser(int userId) throws SQLException {
		Vector result = new Vector();
		openOrdersByUserStmt.setInt(1, userId);
		ResultSet rs = openOrdersByUserStmt.executeQuery();
		while (rs.next()){
			result.add(readOrder(rs));
		}
		rs.close();
		return result;
	}

	public Collection getClosedOrders() throws SQLException {
		Vector result = new Vector();
		// Status 4 means closed but not yet moved to 3 by processAllOrders. Newest closedate comes
		// first.
		closedOrdersStmt.setInt(1, 4);
		ResultSet rs = closedOrdersStmt.executeQuery();
		while (rs.next()){
			result.add(readOrder(rs));
		}
		rs.close();
		return result;
	}
	
	public Collection getClosedOrdersForPeriod(Date since, Date until) throws SQLException{
		Vector result = new Vector();
		// A missing bound gives an empty result instead of a query. The query itself reads only
		// status 3 orders that opened on or after since and closed on or before until.
		if (since == null || until == null){
			return result;
		}
		periodOrdersStmt.setInt(1, 3);
		periodOrdersStmt.setTimestamp(2, new Timestamp(since.getTime()));
		periodOrdersStmt.setTimestamp(3, new Timestamp(until.getTime()));
		ResultSet rs = periodOrdersStmt.executeQuery();
		while (rs.next()){
			result.add(readOrder(rs));
		}
		rs.close();
		return result;
	}

	/**
	 * Strictly after since, and with no status filter, so any order with a later closedate
	 * matches.
	 */
	public Vector getRecentOrders(Timestamp since) throws SQLException {
		Vector result = new Vector();
		recentOrdersStmt.setTimestamp(1, since);
		ResultSet rs = recentOrdersStmt.executeQuery();
		while (rs.next()){
			result.add(readOrder(rs));
		}
		rs.close();
		return result;
	}

	/**
	 * Fills an Order from the current row of any "select *" on orders; getOpenOrders joins tables
	 * and locations as well. The third constructor argument is the id_user column. opendate is
	 * read without a null check, so every row mapped here needs one; addOrder always sets it. The
	 * stop time first copies the start time, then takes closedate when that is present, so an open
	 * order reports zero duration. fiscal and protocol are true only when the stored text is
	 * "true" in any letter case; NULL or anything else gives false.
	 */
	private Order readOrder(ResultSet rs) throws SQLException {
		int idOrder = rs.getInt("id");
		int idTable = rs.getInt("id_table");
		int idClient = rs.getInt("id_user");
		int status = rs.getInt("status");
		int nr_persoane = rs.getInt("persoane");
		boolean fiscal = Boolean.valueOf(rs.getString("fiscal")).booleanValue();
		boolean protocol = Boolean.valueOf(rs.getString("protocol")).booleanValue();
		int id_client = rs.getInt("id_client");
		int id_promotie = rs.getInt("id_promotie");
		Timestamp startTime = rs.getTimestamp("opendate");
		Order order = new Order(new Integer(idOrder), new Integer(idTable), new Integer(idClient));
		order.setStartTime(startTime.getTime());
		order.setStopTime(startTime.getTime());
		order.setStatus(status);
		order.setFiscal(fiscal);
		order.setNrClienti(nr_persoane);
		order.setProtocol(protocol);
		order.setIdClient(id_client);
		order.setIdPromotie(id_promotie);
		order.setDetalii(rs.getString("detalii"));
		order.setBarcode(rs.getString("barcode"));
		order.setExternalId(rs.getString("external_id"));
		order.setAdresaLivrare(rs.getString("adresa_livrare"));
		Timestamp stopTime = rs.getTimestamp("closedate");
		if (stopTime != null){
			order.setStopTime(stopTime.getTime());
		}
		return order;
	}

	public void setExternalIdForOrder(String text, int idOrder)
			throws SQLException {
		setExternalIdStmt.setString(1, text);
		setExternalIdStmt.setInt(2, idOrder);
		setExternalIdStmt.execute();
	}

	/**
	 * Returns only the id, not an Order, and -1 when nothing matches; if several rows share the
	 * external id, the first one returned wins.
	 */
	public int getOrderByExternalId(String externalId) throws SQLException {
		int result = -1;
		orderByExternalIdStmt.setString(1, externalId);
		ResultSet rs = orderByExternalIdStmt.executeQuery();
		if (rs.next()){
			result = rs.getInt("id");
		}
		rs.close();
		return result;
	}
	
	public void deleteOrder(Order order) throws SQLException{
		deleteOrder(order.getId());
	}
	
	/**
	 * Removes the sales first, so no sales row is left pointing at the removed order id. Payment
	 * rows in rest_incasari are left untouched; deletePlatiForOrder removes those.
	 */
	public void deleteOrder(int idOrder) throws SQLException {
		deleteSalesStmt.setInt(1, idOrder);
		deleteSalesStmt.execute();
		deleteOrderStmt.setInt(1, idOrder);
		deleteOrderStmt.execute();
		
	}

	/**
	 * Leaves the order row and its payments in place.
	 */
	public void deleteSalesForOrder(Order order) throws SQLException {
		deleteSalesStmt.setInt(1, order.getId());
		deleteSalesStmt.execute();
	}
	
	/**
	 * Filters are added only for positive ids, so 0 or a negative value drops that condition. With
	 * both at 0 it returns the first sale of the whole table in category order. The ids are
	 * concatenated into the SQL text, and only the first matching row is mapped.
	 */
	public Sale getSaleById(int idSale, int idOrder, Connection conn) throws SQLException{
		Sale result = null;
		ResultSet rs = SqlUtils.executeQuery(
					"select "+
					"sales.id as id, " +
					"sales.id_product as id_product, " +
					"sales.id_promotion as id_promotion, "+
					"sales.quantity_float as quantity_float, " +
					"sales.saledate as saledate, " +
					"sales.ppu as ppu, " +
					"sales.ppu_original as ppu_original, " +
					"sales.discount as discount, " +
					"sales.printed, " +
					"sales.facturata, " +
					"sales.mod_preparare as mod_preparare, " +
					"sales.id_platou as id_platou, " +
					"products.label as nume_produs, " +
					"products.sectie_label as nume_sectie, " +
					"coalesce(sales.id_servire, -1) as id_servire, " +
					"subcategories.id as subcategoryId, "+
					"subcategories.id_category as categoryId from sales " +
					"inner join products on sales.id_product = products.id " +
					"inner join subcategories on products.id_subcategory = subcategories.id " +
					"where 1 = 1 " +
					((idOrder>0) ? " and id_order = "+idOrder: "" ) +
					((idSale > 0) ? " and sales.id = "+ idSale : "")+
					" order by subcategories.id_category",
					conn);
		
		if (rs.next()){
			result = readSale(rs,idOrder);
		}
		rs.close();
		
		return result;
	}
	
	
	/**
	 * Same column list as getSales, but with no client_index filter and no ORDER BY, so rows come
	 * back in whatever order the database picks. idOrder <= 0 reads sales of all orders, and
	 * printedFilter < 0 ignores the printed flag; for example (12, false, 0) returns the unprinted
	 * sales of order 12 one by one.
	 */
	public Vector getSalesNoSort(int idOrder, boolean grouped, int printedFilter, Connection conn, SearchSaleInterface searchAlgo) throws SQLException{
			
		String parid_order = (idOrder>0)?" and id_order = "+idOrder:"";
		String parfacturate = (printedFilter >=0)?" and (sales.printed = "+printedFilter+")":"";
		String extra = parid_order+parfacturate;
		String sql = 
				"select "+
				"sales.id as id, " +
				"sales.id_product as id_product, " +
				"sales.id_promotion as id_promotion, "+
				"sales.quantity_float as quantity_float, " +
				"sales.saledate as saledate, " +
				"sales.ppu as ppu, " +
				"sales.ppu_original as ppu_original, " +
				"sales.discount as discount, " +
				"sales.printed, " +
				"sales.facturata, " +
				"sales.mod_preparare as mod_preparare, " +
				"sales.id_platou as id_platou, " +
				"products.label as nume_produs, " +
				"products.sectie_label as nume_sectie, " +
				"coalesce(sales.id_servire, -1) as id_servire, " +
				"subcategories.id as subcategoryId, "+
				"subcategories.id_category as categoryId "+
				"from sales " +
				"inner join products on sales.id_product = products.id " +
				"inner join subcategories on products.id_subcategory = subcategories.id " +
				"where 1 = 1 "+
				extra;
		
		
		Vector result = new Vector();
		ResultSet rs = SqlUtils.executeQuery(sql, conn);
		while (rs.next()){
			Sale sale = readSale(rs,idOrder);
			// When grouping, searchAlgo decides which earlier Sale a row belongs to. A match adds
			// both quantities and records the row's sale id, so rows of 1 and 2 merge into one
			// Sale of 3 with two ids; a row with no match (-1) starts a new entry.
			if (grouped){
				int poz = searchAlgo.getIndexForSale(sale, result);
				if (poz != -1){
					// modifica elementul din Vector, eventual s-ar putea modifica direct din referinta care i-am dat
					Sale sv = (Sale)result.elementAt(poz);
					sv.setCantitateMarcata(sv.getCantitateMarcata() + sale.getCantitateMarcata());
					sv.setCantitateNoua(sv.getCantitateNoua() + sale.getCantitateNoua());
					sv.addIdSale(sale.getFirstIdSale());
				} else {
					result.add(sale);
				}
			} else {
				result.add(sale);
			}
		}
		rs.close();
		return result;
	}

	/**
	 * Same filtering as getSalesNoSort, plus an optional client filter and an ordering by category
	 * id. Grouping keeps the first Sale of each match and folds later rows into it, so which entry
	 * survives depends on that ordering.
	 */
	public Vector getSales(int idOrder, boolean grouped, int printedFilter, int client_index, Connection conn, SearchSaleInterface searchAlgo) throws SQLException{
			
		String parid_order = (idOrder>0)?" and id_order = "+idOrder:"";
		String parfacturate = (printedFilter >=0)?" and (sales.printed = "+printedFilter+")":"";
		
		String extra = parid_order+parfacturate;
		
		String sql = 
				"select "+
				"sales.id as id, " +
				"sales.id_product as id_product, " +
				"sales.id_promotion as id_promotion, "+
				"sales.quantity_float as quantity_float, " +
				"sales.saledate as saledate, " +
				"sales.ppu as ppu, " +
				"sales.ppu_original as ppu_original, " +
				"sales.discount as discount, " +
				"sales.printed, " +
				"sales.facturata, " +
				"sales.mod_preparare as mod_preparare, " +
				"sales.id_platou as id_platou, " +
				"products.label as nume_produs, " +
				"products.sectie_label as nume_sectie, " +
				"coalesce(sales.id_servire, -1) as id_servire, " +
				"subcategories.id as subcategoryId, "+
				"subcategories.id_category as categoryId "+
				"from sales " +
				"inner join products on sales.id_product = products.id " +
				"inner join subcategories on products.id_subcategory = subcategories.id " +
				"where 1 = 1 "+
				extra;
		
		String parClientIndex;
		// Any client_index other than -1, including 0, is added as an exact match.
		switch (client_index) {
		// -1: toti clientii comenzii
		case -1:
			parClientIndex = "";
			break;
		default:
			parClientIndex = " and sales.client_index = "+client_index;
			break;
		}
		
		sql+=parClientIndex;
		
		sql+=" order by subcategories.id_category";
		
		Vector result = new Vector();
		ResultSet rs = SqlUtils.executeQuery(sql, conn);
		while (rs.next()){
			Sale sale = readSale(rs,idOrder);
			if (grouped){
				int poz = searchAlgo.getIndexForSale(sale, result);
				if (poz != -1){
					// modifica elementul din Vector, eventual s-ar putea modifica direct din referinta care i-am dat
					Sale sv = (Sale)result.elementAt(poz);
					sv.setCantitateMarcata(sv.getCantitateMarcata() + sale.getCantitateMarcata());
					sv.setCantitateNoua(sv.getCantitateNoua() + sale.getCantitateNoua());
					sv.addIdSale(sale.getFirstIdSale());
				} else {
					result.add(sale);
				}
			} else {
				result.add(sale);
			}
		}
		rs.close();
		return result;
	}
		

	/**
	 * Expects the column aliases built by getSaleById and the getSales methods. idOrder is the
	 * caller's argument, not read from the row, so with idOrder <= 0 every Sale gets that value.
	 * saledate is read without a null check. subcategoryId goes to setIdCategorie and categoryId
	 * to setIdSectie. id_servire is already -1 when NULL because of the coalesce in SQL, and
	 * printed and facturata become true only when they equal 1.
	 */
	private Sale readSale(ResultSet rs,int idOrder) throws SQLException {
		int idSale = rs.getInt("id");
		int idProduct = rs.getInt("id_product");
		int idPromotion = rs.getInt("id_promotion");
		int id_platou = rs.getInt("id_platou");
		Sale sale = new Sale();
		sale.addIdSale(idSale);
		sale.setIdProduct(idProduct);
		sale.setIdOrder(idOrder);
		sale.setCantitateMarcata(rs.getFloat("quantity_float"));
		sale.setSaledate(rs.getTimestamp("saledate").getTime());
		sale.setPrice(rs.getFloat("ppu"));
		sale.setPpuOriginal(rs.getFloat("ppu_original"));
		sale.setIdPromotie(idPromotion);
		sale.setModPreparare(rs.getString("mod_preparare"));
		sale.setIdPlatou(id_platou);
		sale.setDiscount(rs.getFloat("discount"));
		sale.setIdCategorie(rs.getInt("subcategoryId"));
		sale.setIdSectie(rs.getInt("categoryId"));
		sale.setIdServire(rs.getInt("id_servire"));
		sale.setProductName(rs.getString("nume_produs"));
		sale.setSectieName(rs.getString("nume_sectie"));
		sale.setPrinted(rs.getInt("printed")==1);
		sale.setFacturata(rs.getInt("facturata")==1);
		return sale;
	}

	/**
	 * Builds the user from the aliased users columns through UsersImpl.getUserFromResultSet.
	 * Returns null when the order does not exist or its id_user matches no user.
	 */
	public User getUserByOrderId(int idOrder) throws SQLException {
		User user = null;
		userByOrderStmt.setInt(1, idOrder);
		ResultSet rs = userByOrderStmt.executeQuery();
		if (rs.next()){
			user = UsersImpl.getUserFromResultSet(rs);
		}
		rs.close();
		return user;
	}
	
	public void setUserToOrder(int idOrder, int idUser) throws SQLException{
		setUserStmt.setInt(1, idUser);
		setUserStmt.setInt(2, idOrder);
		setUserStmt.execute();
	}

    /**
     * Returns null when the order has no row in bonfiscal_numbers. Only the first row is mapped if
     * there are several.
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
     * Overwrites any existing cod_fiscal on the order; an id that matches no order changes nothing
     * and raises no error.
     */
    public void setCodFiscalToOrder(int idOrder, String codFiscal) throws SQLException {
        setCodFiscalToOrder.setString(1, codFiscal);
        setCodFiscalToOrder.setInt(2, idOrder);
        setCodFiscalToOrder.executeUpdate();
    }
}
