/*
 * Stores and reads restaurant orders, their sales lines and their payments through JDBC on one
 * Connection given to the constructor. Most statements are prepared once in
 * buildPreparedStatements and kept in fields, so each public method just binds its parameters,
 * executes, and for queries walks the rows, turning order rows into TableVisit objects via
 * mapOrder and sales rows into MenuItem objects via mapSale. The sales readers build their SQL
 * text at each call and run it through SqlUtils on a connection passed by the caller. Order status
 * moves through integer codes written here: 1 on insert, 5 from markServed, 4 from closeOrder and
 * 3 from resetStatus.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.base.reports.PriceEntry;
import ro.ixsanix.restaurant.base.ItemFinder;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.sql.SqlUtils;
import ro.ixsanix.utils.users.db.UsersImpl;

public class OrdersImpl implements DaoInterface
{
   // fields
   private PreparedStatement selectPersonsStatement;
   /**
    * Used by getNotes, which reads data_nota, cantitate and id_nota columns from it and binds an
    * order id and a type id as its two parameters.
    */
   private PreparedStatement selectNotesStatement;
   
   private PreparedStatement selectByIdStatement;
   private PreparedStatement selectFilteredStatement;
   private PreparedStatement selectOpenByTableStatement;
   private PreparedStatement selectOpenByUserStatement;
   private PreparedStatement insertOrderStatement;
   private PreparedStatement deleteOrderStatement;
   
   /**
    * The order update statements below each change one column of one order row keyed by id, except
    * resetStatusStatement, which changes every row with status 4.
    */
   private PreparedStatement closeOrderStatement;
   private PreparedStatement markServedStatement;
   private PreparedStatement resetStatusStatement;
   private PreparedStatement updateTableStatement;
   private PreparedStatement updateFiscalStatement;
   private PreparedStatement selectUserStatement;
   private PreparedStatement deleteSalesStatement;
   private PreparedStatement selectMaxPlatouStatement;
   private PreparedStatement selectClosedAfterStatement;
   private PreparedStatement updateClientStatement;
   private PreparedStatement updatePromotionStatement;
   private PreparedStatement updateProtocolStatement;
   private PreparedStatement deleteAllOrdersStatement;
   /**
    * Payment rows live in rest_incasari and are keyed back to orders through id_order.
    */
   private PreparedStatement insertPaymentStatement;
   
   private PreparedStatement deletePaymentsByOrderStatement;
   private PreparedStatement deleteAllPaymentsStatement;
   private PreparedStatement selectPaymentsStatement; 
   
   private PreparedStatement updateDetailsStatement;
   private PreparedStatement updateBarcodeStatement;
   
   private PreparedStatement selectNotesByPeriodStatement;
   
   private PreparedStatement updateUserStatement;
   
   private PreparedStatement updatePersonsStatement;
   
   private PreparedStatement selectPersonCountStatement;
   
   private PreparedStatement updateCloseDateStatement;
   private PreparedStatement selectCloseDateStatement;
   
   private PreparedStatement deletePaidPaymentsStatement;
   private PreparedStatement deleteUnfiscalClosedStatement;

   /**
    * The connection all prepared statements belong to; the sales readers take their own connection
    * argument instead and do not use this field.
    */
   private Connection connection;
   
   // constructors
   public OrdersImpl( Connection connection ) throws SQLException
   {
      // The connection must be set first because buildPreparedStatements prepares every statement
      // on it.
      this.connection = connection;
      // Every field statement is null until this runs, so the constructor prepares them all before
      // any method can be called.
      buildPreparedStatements();
   }
   
   /**
    * Prepares every shared statement once; each method later rebinds parameters on the same
    * object, so two calls running at once on one instance would overwrite each other's parameters.
    */
   public void buildPreparedStatements() throws SQLException
   {
      updatePersonsStatement = connection.prepareStatement( "update orders set nr_persoane = ? where id = ?" );
      updateUserStatement = connection.prepareStatement( "update orders set id_user = ? where id = ?" );
      insertPaymentStatement = connection.prepareStatement( 
         "insert into rest_incasari (id_order, id_tip_plata, suma, comment ) values ( ?, ?, ?, ? )" );
      deletePaymentsByOrderStatement = connection.prepareStatement( "delete from rest_incasari where id_order = ?" );
      deleteAllPaymentsStatement = connection.prepareStatement( "delete from rest_incasari" );
      // Removes payments of orders whose fiscal text is null or 'false' and whose status is 3 or
      // 4; it looks the orders up through a subquery, so it has to run before deleteUnfiscalClosed
      // removes those same orders.
      deletePaidPaymentsStatement = connection.prepareStatement( 
         "delete from rest_incasari where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) " );
      // Sums payment amounts per comment and payment type, so two payments of the same type and
      // comment come back as one row; rows are ordered by tip_plata.is_default.
      selectPaymentsStatement = connection.prepareStatement( 
         "select sum(rest_incasari.suma) as suma, rest_incasari.comment as comment, tip_plata.id as idTipPlata, tip_plata.map_ecr, tip_plata.name from rest_incasari inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where id_order = ? group by rest_incasari.comment, tip_plata.id, tip_plata.map_ecr, tip_plata.name, tip_plata.is_default order by tip_plata.is_default" );
      selectPersonsStatement = connection.prepareStatement(
         "select * from orders where status = ? order by closedate desc" );
      selectNotesStatement = connection.prepareStatement(
         "select * from orders where status = ? and opendate >= ? and closedate <= ?" );
      // Each filter is written as (column = ? or ? = -1), so passing -1 switches that filter off;
      // the same value is therefore bound twice, as getOrdersByFilters does. Only orders with
      // status 1 or 5 in locations with tip 1 are returned.
      selectFilteredStatement = connection.prepareStatement(
         "select * from orders inner join tables on orders.id_table = tables.id inner join locations on tables.id_locatie = locations.id where " +
         "locations.tip = 1 and (orders.status = 1 OR orders.status = 5) and "  + 
         "(orders.id_client = ? or ? = -1) and (orders.id_user = ? or ? = -1) and " +
         "(tables.id_locatie = ? or ? = -1)" );
      selectOpenByTableStatement = connection.prepareStatement(
         "select * from orders where (status = 1 OR status = 5) AND id_table = ? order by opendate" );
      selectOpenByUserStatement = connection.prepareStatement(
         "select * from orders where (status = 1 OR status = 5) AND id_user = ?" );
      selectByIdStatement = connection.prepareStatement(
         "select * from orders where id = ?" );
      // The database stamps opendate and sets status to 1, so the caller does not supply either.
      insertOrderStatement = connection.prepareStatement( 
         "insert into orders (id_table, id_user, persoane, opendate, protocol, detalii, status ) values ( ? , ? , ? , CURRENT_TIMESTAMP, ?, ?, 1)" );
      deleteOrderStatement = connection.prepareStatement( 
         "delete from orders where id = ?" );
      updateCloseDateStatement = connection.prepareStatement( 
         "update orders set closedate = ? where id = ?" );
      selectCloseDateStatement = connection.prepareStatement( 
         "select closedate from orders where id = ?" );
      // Closing sets status 4, stamps closedate with the database time and stores the barcode in
      // one statement.
      closeOrderStatement = connection.prepareStatement( 
         "update orders set closedate = current_timestamp, status = 4, barcode = ?  where id = ?" );
      markServedStatement = connection.prepareStatement( 
          "update orders set status = 5 where id = ?" );
      // Moves every order in status 4 to status 3 at once, with no id filter.
      resetStatusStatement = connection.prepareStatement(
         "update orders set status = 3 where status = 4" );
      updateTableStatement = connection.prepareStatement(
         "update orders set id_table = ? where id = ? " );
      updateDetailsStatement = connection.prepareStatement(
         "update orders set detalii = ? where id = ?" );
      updateBarcodeStatement = connection.prepareStatement( 
         "update orders set barcode = ? where id = ?" );
      updateFiscalStatement = connection.prepareStatement(
         "update orders set fiscal = ? where id = ? " );
      deleteSalesStatement = connection.prepareStatement(
         "delete from sales where id_order = ?" );
      selectUserStatement = connection.prepareStatement(
         "select users.id as id, users.name as name, users.login as login, users.password as password, users.id_language as id_language, " +
            "users.cod_autentificare as cod_autentificare, users.cod_unic, users.is_god, users.virtual from " +         
            "users JOIN orders on users.id = orders.id_user where orders.id = ?" );
      selectMaxPlatouStatement = connection.prepareStatement(
         "select max(id_platou) from sales where id_order = ?" );
      selectClosedAfterStatement = connection.prepareStatement(
         "select * from orders where closedate > ? " );
      updateClientStatement = connection.prepareStatement(
         "update orders set id_client = ? where id = ?" );
      updatePromotionStatement = connection.prepareStatement(
         "update orders set id_promotie = ? where id = ?" );
      updateProtocolStatement = connection.prepareStatement(
         "update orders set protocol = ? where id = ?" );
      deleteAllOrdersStatement = connection.prepareStatement( "delete from orders" );
      // Uses the same fiscal and status condition as deletePaidPaymentsStatement, so the pair
      // removes matching orders and their payments together.
      deleteUnfiscalClosedStatement = connection.prepareStatement(
         "delete from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) " );
      
      selectPersonCountStatement = connection.prepareStatement(
         "select nr_persoane from orders where id = ?"  );
      
   }
         
   /**
    * Returns -1 when no order has this id, so callers can tell a missing order from a stored count
    * of zero.
    */
   public int getPersonCount( int idOrder ) throws SQLException
   {
      int numberOfPersons = -1; 
      selectPersonCountStatement.setInt( 1, idOrder );
      ResultSet resultSet = selectPersonCountStatement.executeQuery();
      if ( resultSet.next() )
      {
         numberOfPersons = resultSet.getInt( "nr_persoane" );
      }
      resultSet.close();
      return numberOfPersons;
   }    
   
   /**
    * Writes nr_persoane, the column getPersonCount reads; mapOrder fills seats from the persoane
    * column instead.
    */
   public void updatePersons( int persons, int idOrder ) throws SQLException
   {
      updatePersonsStatement.setInt( 1, persons );
      updatePersonsStatement.setInt( 2, idOrder );
      updatePersonsStatement.execute(); 
   }
      
   /**
    * Builds one PriceEntry per returned row: the description is data_nota formatted with
    * Formatters.DATE_AND_TIME_FORMAT, the price holds cantitate, and the code is "Nota " followed
    * by id_nota, so id_nota 12 gives "Nota 12".
    */
   public Vector getNotes( int idOrder, int idTip ) throws SQLException
   {
      Vector notes = new Vector();      
      selectNotesByPeriodStatement.setInt( 1, idOrder );
      selectNotesByPeriodStatement.setInt( 2, idTip );
      
      ResultSet resultSet = selectNotesByPeriodStatement.executeQuery();
      while ( resultSet.next() )
      {  
         PriceEntry priceEntry = new PriceEntry();
         priceEntry.setDescription( 
            Formatters.DATE_AND_TIME_FORMAT.format(
               resultSet.getTimestamp( "data_nota" ) ) );
         priceEntry.setPrice( resultSet.getFloat( "cantitate" ) );
         priceEntry.setCode( "Nota " + resultSet.getInt( "id_nota" ) );
         notes.add( priceEntry );
      }
      resultSet.close();
      return notes;
   }     
   
   public void updateDetails( int orderId, String details ) throws SQLException
   {
      updateDetailsStatement.setString( 1, details );
      updateDetailsStatement.setInt( 2, orderId );
      updateDetailsStatement.execute();
   }
   
   public void updateBarcode( int orderId, String barcode ) throws SQLException
   {
      updateBarcodeStatement.setString( 1, barcode );
      updateBarcodeStatement.setInt( 2, orderId );
      updateBarcodeStatement.execute();
   }  
   
   /**
    * Returns one Plata per grouped payment row, each carrying the type id, the summed amount,
    * map_ecr, the type name and the comment; an order with no payments gives an empty Vector.
    */
   public Vector getPayments( int idOrder ) throws SQLException
   {
      Vector results = new Vector();
      selectPaymentsStatement.setInt( 1, idOrder );
      ResultSet resultSet = selectPaymentsStatement.executeQuery();
      while ( resultSet.next() )
      {
         results.add( 
            new Plata( resultSet.getInt( "idTipPlata" ),
                       resultSet.getFloat( "suma" ),
                       resultSet.getString( "map_ecr" ),
                       resultSet.getString( "name" ),
                       resultSet.getString( "comment" ) ) );
      }      
      resultSet.close();
      return results;
   }
   
   public void deleteAllPayments() throws SQLException
   {
      deleteAllPaymentsStatement.execute(); 
   }
   
   /**
    * Removes only payments belonging to non-fiscal orders with status 3 or 4; payments of other
    * orders are kept.
    */
   public void deletePaidPayments() throws SQLException
   {
      deletePaidPaymentsStatement.execute(); 
   }
      
   public void deletePaymentsByOrder( int idOrder ) throws SQLException
   {
      deletePaymentsByOrderStatement.setInt( 1, idOrder );
      deletePaymentsByOrderStatement.execute();
   }
   
   public void addPayment( int idOrder, int idPlata, float suma, String comment ) throws SQLException
   {
      insertPaymentStatement.setInt( 1, idOrder );
      insertPaymentStatement.setInt( 2, idPlata );
      insertPaymentStatement.setFloat( 3, suma );      
      insertPaymentStatement.setString( 4, comment );      
      insertPaymentStatement.execute(); 
   }
   
   public void deleteAllOrders() throws SQLException
   {
      deleteAllOrdersStatement.execute();
   }

   /**
    * Call after deletePaidPayments when both are wanted, because the payment delete finds its
    * orders through these rows.
    */
   public void deleteUnfiscalClosed() throws SQLException
   {
      deleteUnfiscalClosedStatement.execute();
   }

   /**
    * The boolean is stored as the text "true" or "false", which mapOrder turns back into a boolean
    * with Boolean.valueOf.
    */
   public void updateProtocol( boolean served, int id ) throws SQLException
   {
      updateProtocolStatement.setString( 1, "" + served );
      updateProtocolStatement.setInt( 2, id );
      updateProtocolStatement.execute();
   }

   public void updatePromotion( int promotionId, int orderId ) throws SQLException
   {
      updatePromotionStatement.setInt( 1, promotionId );
      updatePromotionStatement.setInt( 2, orderId );
      updatePromotionStatement.execute();
   }
   
   public void updateClient( int clientId, int orderId ) throws SQLException
   {
      updateClientStatement.setInt( 1, clientId );
      updateClientStatement.setInt( 2, orderId );
      updateClientStatement.execute();
   }
   
   /**
    * Returns null when no row has this id, otherwise the order mapped by mapOrder.
    */
   public TableVisit getOrder( int orderId ) throws SQLException
   {
      TableVisit result = null;      
      selectByIdStatement.setInt( 1, orderId );
      ResultSet resultSet = selectByIdStatement.executeQuery();
      if ( resultSet.next() )
      {
         result = mapOrder( resultSet );
      }
      resultSet.close();
      return result;
   }
   /**
    * max over no sales rows yields a single SQL NULL, which getInt reads as 0, so an order without
    * sales returns 0.
    */
   public int getMaxPlatouId( int orderId ) throws SQLException
   {
      int result = 0;
      selectMaxPlatouStatement.setInt( 1, orderId );
      ResultSet resultSet = selectMaxPlatouStatement.executeQuery();
      if ( resultSet.next() )
      {
         result = resultSet.getInt( 1 );
      }
      resultSet.close();
      return result;
   }   
   
   /**
    * The new order's generated id is not read back, so callers must look the order up afterwards,
    * for example with getOpenOrderByTable, if they need it.
    */
   public void addOrder( TableVisit tableVisit ) throws SQLException
   {
      // setting parameters
      insertOrderStatement.setInt( 1, tableVisit.getTable() );
      insertOrderStatement.setInt( 2, tableVisit.getWaiter() );
      insertOrderStatement.setInt( 3, tableVisit.getSeats() );
      // isServed is stored as "true" or "false" in protocol and read back the same way by
      // mapOrder.
      insertOrderStatement.setString( 4, tableVisit.isServed() + "" );
      insertOrderStatement.setString( 5, tableVisit.getNote() );
      insertOrderStatement.execute();    
   }
   /**
    * tableVisit.getNumber() supplies the order id for the where clause; closedate is set from the
    * database clock, not from the TableVisit.
    */
   public void closeOrder( TableVisit tableVisit, String barcode ) throws SQLException
   {
      // setting parameters
      closeOrderStatement.setString( 1, barcode );
      closeOrderStatement.setInt( 2, tableVisit.getNumber() );
      closeOrderStatement.execute();    
   }
   
   /**
    * Returns null both when the order is missing and when its closedate is still NULL.
    */
   public Timestamp getCloseDate( int orderId ) throws SQLException
   {
      Timestamp closeDate = null;
      selectCloseDateStatement.setInt( 1, orderId );
      ResultSet resultSet = selectCloseDateStatement.executeQuery();
      if ( resultSet.next() )
         closeDate = resultSet.getTimestamp( 1 ); 
      resultSet.close();
      return closeDate;
   }

   /**
    * Lets a caller overwrite the close date that closeOrder stamped, for example with a value
    * saved earlier by getCloseDate.
    */
   public void updateCloseDate( int orderId, Timestamp closeDate ) throws SQLException
   {
      updateCloseDateStatement.setTimestamp( 1, closeDate );
      updateCloseDateStatement.setInt( 2, orderId );
      updateCloseDateStatement.execute();    
   }

   /**
    * Sets status 5, which the open-order queries still accept together with status 1.
    */
   public void markServed( TableVisit tableVisit ) throws SQLException
   {
      markServedStatement.setInt( 1, tableVisit.getNumber() );
      markServedStatement.execute();        
   }
   
   /**
    * isPaid is written as "true" or "false" into fiscal; mapOrder reads that text back into
    * setPaid, and the delete statements treat null or 'false' as not fiscal.
    */
   public void updateFiscal( TableVisit tableVisit ) throws SQLException
   {
      updateFiscalStatement.setString( 1, "" + tableVisit.isPaid() );
      updateFiscalStatement.setInt( 2, tableVisit.getNumber() );
      updateFiscalStatement.execute();        
   }   
   
   /**
    * Affects all orders currently in status 4, so after it runs getClosedOrders returns nothing
    * until closeOrder is called again.
    */
   public void resetStatus() throws SQLException
   {
      resetStatusStatement.execute();      
   }
   
   /**
    * Pass -1 for any argument to ignore it; for example clientId -1, userId 7, locatieId -1
    * returns every order of user 7 in status 1 or 5 in a location with tip 1.
    */
   public Vector getOrdersByFilters( int clientId, int userId, int locatieId ) throws SQLException
   {
      Vector result = new Vector();
      
      // Each id goes into both placeholders of its (column = ? or ? = -1) pair, so the order of
      // these six bindings must match the SQL text.
      selectFilteredStatement.setInt( 1, clientId );
      selectFilteredStatement.setInt( 2, clientId );
      selectFilteredStatement.setInt( 3, userId );
      selectFilteredStatement.setInt( 4, userId );
      selectFilteredStatement.setInt( 5, locatieId );
      selectFilteredStatement.setInt( 6, locatieId );
      
      ResultSet resultSet = selectFilteredStatement.executeQuery();
      while ( resultSet.next() )
      {
         result.add( mapOrder( resultSet ) );
      }
      resultSet.close();
      return result;
   }
   
   /**
    * Only the first row is used and rows are ordered by opendate, so when a table has several
    * orders in status 1 or 5 the earliest opened one is returned; null means none.
    */
   public TableVisit getOpenOrderByTable( int tableId ) throws SQLException
   {
      TableVisit tableVisit = null;
      selectOpenByTableStatement.setInt( 1, tableId );
      ResultSet resultSet = selectOpenByTableStatement.executeQuery();
      if ( resultSet.next() )
         tableVisit = mapOrder( resultSet );
      resultSet.close();
      return tableVisit;
   }
   /**
    * Returns every order of this user in status 1 or 5, in no set order; an empty Vector means
    * none.
    */
   public Vector getOpenOrdersByUser( int idUser ) throws SQLException
   {
      Vector result = new Vector();
      selectOpenByUserStatement.setInt( 1, idUser );             
      ResultSet resultSet = selectOpenByUserStatement.executeQuery();
      while ( resultSet.next() )
         result.add( mapOrder( resultSet ) );
      resultSet.close();
      return result;
   }
   
   /**
    * Reuses selectPersonsStatement with status 4, so only orders closed by closeOrder and not yet
    * moved by resetStatus are returned, newest closedate first.
    */
   public Collection getClosedOrders() throws SQLException
   {
      
      Vector result = new Vector();      
      selectPersonsStatement.setInt( 1, 4 );
      ResultSet resultSet = selectPersonsStatement.executeQuery();
      while ( resultSet.next() )
      {
         result.add( mapOrder( resultSet ) );
      }
      resultSet.close();
      return result;
      
   }   
   
   /**
    * The comparison is strict, so an order closed exactly at closeDate is left out, and orders
    * with a NULL closedate never match.
    */
   public Vector getOrdersClosedAfter( Timestamp closeDate ) throws SQLException
   {
      Vector result = new Vector(); 
      selectClosedAfterStatement.setTimestamp( 1, closeDate );
      ResultSet resultSet = selectClosedAfterStatement.executeQuery();
      while ( resultSet.next() )
      {
         result.add( mapOrder( resultSet ) );
      }
      resultSet.close();
      return result;
   }
   
   /**
    * Reads the current row only, without advancing the cursor, so callers handle next(); the text
    * columns fiscal and protocol become booleans that are true only for the text "true", ignoring
    * case, and a NULL gives false.
    */
   private TableVisit mapOrder( ResultSet resultSet ) throws SQLException
   {
      int idOrder = resultSet.getInt( "id" );
      int idTable = resultSet.getInt( "id_table" );
      int idUser = resultSet.getInt( "id_user" );
      int status = resultSet.getInt( "status" );
      int nrPersoane = resultSet.getInt( "persoane" );
      boolean fiscal = Boolean.valueOf( resultSet.getString( "fiscal" ) ).booleanValue();
      boolean protocol = Boolean.valueOf( resultSet.getString( "protocol" ) ).booleanValue();
      int idClient = resultSet.getInt( "id_client" );
      int idPromotie = resultSet.getInt( "id_promotie" );
      Timestamp openDate = resultSet.getTimestamp( "opendate" );
      // The order id, table id and user id go to the TableVisit constructor; the remaining columns
      // are applied through setters below.
      TableVisit tableVisit = 
         new TableVisit( new Integer( idOrder ), new Integer( idTable ), new Integer( idUser ));
      // Both start and end time begin as the open time, so an order with no closedate reports zero
      // duration.
      tableVisit.setStartTime( openDate.getTime() );
      tableVisit.setEndTime( openDate.getTime() );
      tableVisit.setStatus( status );
      tableVisit.setPaid( fiscal );
      tableVisit.setSeats( nrPersoane );
      tableVisit.setServed( protocol );
      tableVisit.setProductId( idClient );
      tableVisit.setOrderId( idPromotie );
      tableVisit.setNote( resultSet.getString( "detalii" ) );
      tableVisit.setComment( resultSet.getString( "barcode" ) );
      
      // Only a non-NULL closedate replaces the end time set from opendate above.
      Timestamp closeDate = resultSet.getTimestamp( "closedate" );
      if ( closeDate != null )
         tableVisit.setEndTime( closeDate.getTime() );
            
      return tableVisit;
   }
   
   /**
    * Sales rows are removed before the order row so that no sales row is left referring to the
    * deleted order; both use getNumber() as the order id.
    */
   public void deleteOrder( TableVisit tableVisit ) throws SQLException
   {
      deleteSalesStatement.setInt( 1, tableVisit.getNumber() );
      deleteSalesStatement.execute();
      
      deleteOrderStatement.setInt( 1, tableVisit.getNumber() );
      deleteOrderStatement.execute();      
   }   
   
   /**
    * Clears an order's sales while keeping the order row itself.
    */
   public void deleteSales( TableVisit tableVisit ) throws SQLException
   {
      deleteSalesStatement.setInt( 1, tableVisit.getNumber() );
      deleteSalesStatement.execute();
   }
   
   /**
    * Each filter is added only when its id is positive, so passing 0 for orderId searches the sale
    * id across all orders, and passing 0 for both matches every sale and returns the first by
    * category.
    */
   public MenuItem findSale( int idVanzare, int orderId, Connection connection  ) throws SQLException
   {
      MenuItem result = null;
      ResultSet resultSet = SqlUtils.executeQuery(
         "select " + 
            "sales.id as id, " + 
            "sales.id_product as id_product, " +
            "sales.id_promotion as id_promotion, " +
            "sales.quantity_float as quantity_float, " +
            "sales.saledate as saledate, " + 
            "sales.ppu as ppu, " +
            "sales.ppu_original as ppu_original, " + 
            "sales.discount as discount, " +
            "sales.mod_preparare as mod_preparare, " + 
            "sales.id_platou as id_platou, " + 
            "products.label as nume_produs, " +   
            "products.sectie_label as nume_sectie, " +
            "coalesce(sales.id_servire, -1) as id_servire, " +
            "subcategories.id as subcategoryId, " +
            "subcategories.id_category as categoryId from " +
            "sales inner join products on sales.id_product = products.id " + 
            "inner join subcategories on products.id_subcategory = subcategories.id " + 
            "where 1 = 1 " + 
            ( orderId > 0 ? " and id_order = " + orderId : "" ) + 
            ( idVanzare > 0 ? " and sales.id = " + idVanzare : "" ) + 
            " order by subcategories.id_category",
         connection );
      
      
      // Only the first matching row is mapped; null is returned when nothing matches.
      if ( resultSet.next() )
         result = mapSale( resultSet, orderId );
      
      resultSet.close();
      return result;            
   }

   
   /**
    * Leaves out the order filter when orderId is 0 or less and the printed filter when printed is
    * negative; with mergeZero false each sales row becomes its own MenuItem, with no order by
    * clause.
    */
   public Vector getSalesMerged( int orderId, boolean mergeZero, int printed, 
      Connection connection, ItemFinder itemFinder  ) throws SQLException
   {
      String statement = 
         "select " + 
            "sales.id as id, " + 
            "sales.id_product as id_product, " +
            "sales.id_promotion as id_promotion, " +
            "sales.quantity_float as quantity_float, " +
            "sales.saledate as saledate, " + 
            "sales.ppu as ppu, " +
            "sales.ppu_original as ppu_original, " + 
            "sales.discount as discount, " +
            "sales.mod_preparare as mod_preparare, " + 
            "sales.id_platou as id_platou, " + 
            "products.label as nume_produs, " +   
            "products.sectie_label as nume_sectie, " +
            "coalesce(sales.id_servire, -1) as id_servire, " +
            "subcategories.id as subcategoryId, " +
            "subcategories.id_category as categoryId from " +
            "sales inner join products on sales.id_product = products.id " + 
            "inner join subcategories on products.id_subcategory = subcategories.id " + 
            "where 1 = 1 " + 
            ( orderId > 0 ? " and id_order = " + orderId : "" ) + 
            ( printed >= 0 ? " and (sales.printed = " + printed + ")" : "" );            
            

      Vector result = new Vector();      
      ResultSet resultSet = SqlUtils.executeQuery( statement, connection );

      MenuItem menuItem = null;
      while ( resultSet.next() )
      {
         MenuItem sale = mapSale( resultSet, orderId );
                 
         // When merging, itemFinder decides which earlier item counts as the same line; the first
         // occurrence stays in the result and later matches are folded into it.
         if ( mergeZero )
         {      
            // indexOf returns -1 when no matching item is already in result, which sends the sale
            // down the add branch.
            int index = itemFinder.indexOf( sale, result );
            if ( index != -1 )
            {
               menuItem = ( MenuItem ) result.elementAt( index );
               // getPrice is read from both items here, so the new value is the sum of the two
               // quantities. For example, quantities 2 and 3 give 5.
               menuItem.setPrice( menuItem.getPrice() + sale.getPrice() );
               menuItem.setExtraPrice( menuItem.getExtraPrice() + sale.getExtraPrice() );
               // The folded sale's id, kept as its first child id by mapSale, is added to the
               // surviving item so all merged sales ids stay reachable.
               menuItem.addChildId( sale.getFirstChildId() );
            }
            else
            {
               result.add( sale );
            }                     
         }
         else
         {
            result.add( sale );
         }
                           
      }
      resultSet.close();
      return result;            
   }    

   /**
    * Same building and merging as getSalesMerged, but rows are ordered by category id, so merged
    * items keep the position of the first sale met in that order.
    */
   public Vector getSalesMergedOrdered( int orderId, boolean mergeZero, int printed, 
      Connection connection, ItemFinder itemFinder  ) throws SQLException
   {
      String statement = 
         "select " + 
            "sales.id as id, " + 
            "sales.id_product as id_product, " +
            "sales.id_promotion as id_promotion, " +
            "sales.quantity_float as quantity_float, " +
            "sales.saledate as saledate, " + 
            "sales.ppu as ppu, " +
            "sales.ppu_original as ppu_original, " + 
            "sales.discount as discount, " +
            "sales.mod_preparare as mod_preparare, " + 
            "sales.id_platou as id_platou, " + 
            "products.label as nume_produs, " +   
            "products.sectie_label as nume_sectie, " +
            "coalesce(sales.id_servire, -1) as id_servire, " +
            "subcategories.id as subcategoryId, " +
            "subcategories.id_category as categoryId from " +
            "sales inner join products on sales.id_product = products.id " + 
            "inner join subcategories on products.id_subcategory = subcategories.id " + 
            "where 1 = 1 " + 
            ( orderId > 0 ? " and id_order = " + orderId : "" ) + 
            ( printed >= 0 ? " and (sales.printed = " + printed + ")" : "" ) +
            " order by subcategories.id_category";
            
      // Prints the generated SQL to standard output on every call.
      System.out.println( "s: " + statement );   
      Vector result = new Vector();      
      ResultSet resultSet = SqlUtils.executeQuery( statement, connection );

      MenuItem menuItem = null;
      while ( resultSet.next() )
      {
         MenuItem sale = mapSale( resultSet, orderId );
                 
         if ( mergeZero )
         {      
            int index = itemFinder.indexOf( sale, result );
            if ( index != -1 )
            {
               menuItem = ( MenuItem ) result.elementAt( index );
               // Price holds quantity_float from mapSale, so this adds the quantities, for example
               // 1.5 and 2 give 3.5.
               menuItem.setPrice( menuItem.getPrice() + sale.getPrice() );
               menuItem.setExtraPrice( menuItem.getExtraPrice() + sale.getExtraPrice() );
               menuItem.addChildId( sale.getFirstChildId() );
            }
            else
            {
               result.add( sale );
            }                     
         }
         else
         {
            result.add( sale );
         }
                           
      }
      resultSet.close();
      return result;            
   }
   
   /**
    * Reads the current row only; the sale id is stored as the item's first child id, which the
    * merge code later reads with getFirstChildId.
    */
   private MenuItem mapSale( ResultSet resultSet, int orderId ) throws SQLException
   {
      int idVanzare = resultSet.getInt( "id" );
      int idProdus = resultSet.getInt( "id_product" );
      int idPromotie = resultSet.getInt( "id_promotion" );
      int idPlatou = resultSet.getInt( "id_platou" );
      
      MenuItem result = new MenuItem();
      
      result.addChildId( idVanzare );
      result.setQuantity( idProdus );
      result.setKind( orderId );
      // quantity_float is put into the price field, which is the value the merge loops add up.
      result.setPrice( resultSet.getFloat( "quantity_float" ) );
      result.setTimestamp( resultSet.getTimestamp( "saledate" ).getTime() );
      result.setRate( resultSet.getFloat( "ppu" ) );
      result.setWeight( resultSet.getFloat( "ppu_original" ) );
      result.setSeat( idPromotie );
      result.setLabel( resultSet.getString( "mod_preparare" ) );
      result.setPriority( idPlatou );
      result.setCost( resultSet.getFloat( "discount" ) );
      result.setOrder( resultSet.getInt( "subcategoryId" ) );
      result.setSequence( resultSet.getInt( "categoryId" ) );
      
      // id_servire comes back as -1 when the sales column is NULL because the query wraps it in
      // coalesce.
      result.setGroup( resultSet.getInt( "id_servire" ) );

      
      result.setTitle( resultSet.getString( "nume_produs" ) );
      result.setDescription( resultSet.getString( "nume_sectie" ) );
      
      return result;            
   }   

   /**
    * Joins users to the order by id_user and builds the User through
    * UsersImpl.getUserFromResultSet from the aliased columns; null when the order or its user is
    * not found.
    */
   public User getUser( int orderId ) throws SQLException
   {
      User resultUser = null;      
      selectUserStatement.setInt( 1, orderId );
      ResultSet resultSet = selectUserStatement.executeQuery();
      if ( resultSet.next() )
      {
         resultUser = UsersImpl.getUserFromResultSet( resultSet );
      }
      resultSet.close();
      return resultUser;
   }

   /**
    * Parameters are bound in the SQL order, user id first and order id second, which is the
    * reverse of this method's argument order.
    */
   public void updateUser( int orderId, int userId ) throws SQLException
   {
      updateUserStatement.setInt( 1, userId );
      updateUserStatement.setInt( 2, orderId );
      updateUserStatement.execute();   
   }   
}
