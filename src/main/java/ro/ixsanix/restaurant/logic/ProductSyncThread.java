/*
 * Copies product changes from the local logic singletons into a remote Derby database over JDBC.
 * The constructor registers three listeners that only append tagged SyncObject entries to a shared
 * queue, then starts the thread. run() connects, retrying until it succeeds, then applies queued
 * events one at a time through handleEvent, committing each as its own transaction. Listeners only
 * append at the end of the queue, while the thread reads and removes at index 0. All prepared
 * statements belong to the current connection, so connect() rebuilds every one of them each time
 * it reconnects.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.SyncObject;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.config.Config;

public class ProductSyncThread extends Thread {
	private PreparedStatement updateProductStmt;
	private PreparedStatement updateRecipeLabelStmt;
	private PreparedStatement insertRecipeStmt;
	private PreparedStatement insertProductStmt;
	private PreparedStatement findRecipeIdByCodeStmt;
	private PreparedStatement findSubcategoryStmt;
	private PreparedStatement identityStmt;
	private PreparedStatement updatePriceStmt;
	private PreparedStatement markRecipesDeletedStmt;
	private PreparedStatement markProductDeletedStmt;
	
	/**
	 * Opened with auto-commit off, so an event's statements take effect only at the commit in
	 * run().
	 */
	private Connection connection;
	
	/**
	 * FIFO of SyncObject events; a Vector, so appends from listeners and reads by run() go through
	 * synchronized methods.
	 */
	private Vector pendingEvents = new Vector();
	
	private int port;
	
	private String host;
	
	private RestLogic restLogic;

	/**
	 * Listeners are registered before start(), so events that arrive before the first connection
	 * wait in the queue and are applied once run() connects.
	 */
	public ProductSyncThread( String host, int port ){
		this.host = host;
		this.port = port;
		restLogic = RestLogic.getInstance();
		
		// queued event kinds: 1 = changed, 2 = added, 3 = deleted
		ObjectEventListener productChangeListener = new ObjectEventListener(){
			public void dataChanged( Object data ){
				SyncObject tagged = new SyncObject( 1, data );
				pendingEvents.add( tagged );
			}
			
			public String getName(){
				return "SaleSync_product_changed";
			}
		};
		
		restLogic.addObjectListener( productChangeListener, 100 );
		NomeclaturaLogic.getInstance().addObjectListener( productChangeListener, 100 );
		StockLogic.getInstance().addObjectListener( productChangeListener, 100 );
		
		ObjectEventListener productAddedListener = new ObjectEventListener(){
			public void dataChanged( Object data ){
				SyncObject tagged = new SyncObject( 2, data );
				pendingEvents.add( tagged );
			}
			
			public String getName(){
				return "SaleSync_product_added";
			}
		};
		
		// Unlike the change listener, the added and deleted listeners are registered with
		// RestLogic and StockLogic only, not with NomeclaturaLogic.
		restLogic.addObjectListener( productAddedListener, 101 );
		StockLogic.getInstance().addObjectListener( productAddedListener, 101 );
		
		ObjectEventListener productDeletedListener = new ObjectEventListener(){
			public void dataChanged( Object data ){
				SyncObject tagged = new SyncObject( 3, data );
				pendingEvents.add( tagged );
			}
			
			public String getName(){
				return "SaleSync_product_deleted";
			}
		};
		
		restLogic.addObjectListener( productDeletedListener, 106 );
		StockLogic.getInstance().addObjectListener( productDeletedListener, 106 );
		
		this.start();
	}
	
	private void connect() throws SQLException, IllegalAccessException, InstantiationException, ClassNotFoundException{
		String dbURL = "jdbc:derby://" + host + ":"
		+ port + "/db";
		Class.forName( "org.apache.derby.jdbc.ClientDriver" ).newInstance();
		Properties props = new java.util.Properties();
		if ( connection != null ){
			try{
				connection.rollback();
			}catch( SQLException ignorat ){}
			try{
				connection.close();
			}catch( SQLException ignorat ){}
		}
		props.put( "user", Config.getInstance().getString( "remoteSyncUser", "user1" ) ); 
		props.put( "password", Config.getInstance().getString( "remoteSyncPassword", "user1" ) );
		connection = DriverManager.getConnection( dbURL, props);
		connection.setAutoCommit( false );
		updatePriceStmt = connection.prepareStatement( "update produse_reteta set sell_price = ? where id = ?" );
		updateProductStmt = connection.prepareStatement( "update products set label = ?, id_subcategory = ?, " +
		"cod_bare = ?, short_label = ?, sectie_label = ?, liber1 = ?, liber2 = ?, uz_intern = ? where cod = ?" );
		updateRecipeLabelStmt = connection.prepareStatement( "update produse_reteta set label = ? where id = ?" );
		insertProductStmt = connection.prepareStatement( "insert into products " +
				"( label, short_label, sectie_label, liber1, liber2, id_subcategory, cod, cod_bare, status, uz_intern ) values " +
				"( ?, ?, ?, ?, ?, ?, ?, ?, 1, ? )" );
		insertRecipeStmt = connection.prepareStatement( "insert into produse_reteta( id_product, label, sell_price, status) " +
				"values " +
				"(?, ?, ?, 1 )" );
		findSubcategoryStmt = connection.prepareStatement( "select id from subcategories where cod = ?" );
		findRecipeIdByCodeStmt = connection.prepareStatement( "select produse_reteta.id from produse_reteta " +
				"inner join products on produse_reteta.id_product = products.id " +
				"where cod = ? " +
				"and products.status = 1" );
		// IDENTITY_VAL_LOCAL() returns the identity generated by the last single-row insert on
		// this connection, which lastInsertedId relies on.
		identityStmt = connection.prepareStatement( "values IDENTITY_VAL_LOCAL()" );
		
		// Deletion only marks rows with status 2. Inserts write status 1, and the recipe lookup
		// matches only products with status 1, so a marked product is no longer found by
		// updateProduct.
		markRecipesDeletedStmt = connection.prepareStatement( "update produse_reteta set status = 2 " +
				"where id_product in (select id from products where cod = ?)" );
		
		markProductDeletedStmt = connection.prepareStatement( "update products set status = 2 where cod = ?" );
	}
	
	/**
	 * Returns the value from the last row read, or -1 when the query yields no row.
	 */
	private int lastInsertedId() throws SQLException{
		int lastId = -1;
		ResultSet rs = identityStmt.executeQuery();
		while( rs.next() ){
			lastId = rs.getInt( 1 );
		}
		rs.close();
		return lastId;
	}
	
	/**
	 * Maps a local category code to the remote subcategory id, or -1 when no subcategory has that
	 * code; that -1 is then written as id_subcategory.
	 */
	private int findCategoryId( int cod ) throws SQLException{
		int idCategory = -1;
		findSubcategoryStmt.setInt( 1, cod );
		ResultSet rs = findSubcategoryStmt.executeQuery();
		if( rs.next() ){
			idCategory = rs.getInt( 1 );
		}
		rs.close();
		
		return idCategory;
	}
	
	/**
	 * Returns the id of the first recipe row joined to an active product with this code, or -1
	 * when there is none; with -1 the later label and price updates target id -1.
	 */
	private int findRecipeId( int cod ) throws SQLException{
		int idRecipe = -1;
		findRecipeIdByCodeStmt.setInt( 1, cod );
		ResultSet rs =  findRecipeIdByCodeStmt.executeQuery();
		if( rs.next() ){
			idRecipe = rs.getInt( 1 );
		}
		rs.close();
		
		return idRecipe;
	}
	
	/**
	 * Dispatches on the tag set by the constructor's listeners, and for change and add looks up
	 * the price at the current time through RestLogic. Any other tag does nothing, yet run() still
	 * commits and removes the event. A payload that is not a Product throws ClassCastException,
	 * and run() drops such an event.
	 */
	private void handleEvent( SyncObject tagged ) throws SQLException{
		switch( tagged.getOperation() ){
			case 1:
			{
				Product p = (Product )tagged.getToUpdate();
				float price = restLogic.getPriceForProductCommit( p.getId(), DateUtils.getCurrentTimestamp() );
				updateProduct( p, price );
				break;
			}
			
			case 2:
			{
				Product p = (Product)tagged.getToUpdate();
				float price = restLogic.getPriceForProductCommit( p.getId(), DateUtils.getCurrentTimestamp() );
				insertProduct( p, price );
				break;
			}
			
			case 3:
				Product p = (Product)tagged.getToUpdate();
				deleteProduct( p.getCod() );
				break;
		}
	}
	
	/**
	 * Inserts the product row, reads back its generated id, then inserts one recipe row pointing
	 * to it with the product's name and price. Both inserts share the transaction that run()
	 * commits.
	 */
	private void insertProduct( Product p, float price ) throws SQLException{
		int idCategory = findCategoryId( NomeclaturaLogic.getInstance().getCategoryById( p.getIdCategorie() ).getCod() );
		insertProductStmt.setString( 1, p.getName() );
		insertProductStmt.setString( 2, p.getNumeCasa() );
		insertProductStmt.setString( 3, p.getNumeSectie() );
		insertProductStmt.setString( 4, p.getLiber1() );
		insertProductStmt.setString( 5, p.getLiber2() );
		insertProductStmt.setInt( 6, idCategory );
		insertProductStmt.setInt( 7, p.getCod() );
		insertProductStmt.setString( 8, p.getCodBare() );
		insertProductStmt.setInt( 9, p.isUzIntern() ? 1 : 0 );
		
		insertProductStmt.execute();
		// Must run right after the product insert on the same connection, or IDENTITY_VAL_LOCAL
		// would report a different insert's id.
		int lastId = lastInsertedId();
		insertRecipeStmt.setInt( 1, lastId );
		insertRecipeStmt.setString( 2, p.getName() );
		insertRecipeStmt.setFloat( 3, price );
		
		insertRecipeStmt.execute();
	}
	
	/**
	 * Updates every product row with this code, then the label and sell price of the recipe found
	 * by findRecipeId; a code with no row changes nothing and raises no error.
	 */
	private void updateProduct( Product p, float price ) throws SQLException{
		int idCategoryCrt = findCategoryId( NomeclaturaLogic.getInstance().getCategoryById( p.getIdCategorie() ).getCod() );
		updateProductStmt.setString( 1, p.getName() );
		updateProductStmt.setInt( 2, idCategoryCrt );
		updateProductStmt.setString( 3, p.getCodBare() );
		updateProductStmt.setString( 4, p.getNumeCasa() );
		updateProductStmt.setString( 5, p.getNumeSectie() );
		updateProductStmt.setString( 6, p.getLiber1() );
		updateProductStmt.setString( 7, p.getLiber2() );
		updateProductStmt.setInt( 8, p.isUzIntern() ? 1 : 0 );
		updateProductStmt.setInt( 9, p.getCod() );
		updateProductStmt.execute();
		int idRecipe = findRecipeId( p.getCod() );
		updateRecipeLabelStmt.setString( 1, p.getName() );
		updateRecipeLabelStmt.setInt( 2, idRecipe );
		updateRecipeLabelStmt.execute();
		updatePriceStmt.setFloat( 1, price );
		updatePriceStmt.setInt( 2, idRecipe );
		updatePriceStmt.execute();
	}
	
	/**
	 * Marks every recipe of the products with this code, then those products; both updates commit
	 * together in run().
	 */
	private void deleteProduct( int cod ) throws SQLException{
		markRecipesDeletedStmt.setInt( 1, cod );
		markRecipesDeletedStmt.execute();
		markProductDeletedStmt.setInt( 1, cod );
		markProductDeletedStmt.execute();
	}
	
	/**
	 * Loops forever: one inner loop reconnects every 5 seconds until connect() succeeds, then a
	 * second loop handles one queued event per pass and sleeps 5 seconds when the queue is empty.
	 * Leaving the second loop leads back to connect(), and the outer catch of Throwable logs the
	 * error and restarts the cycle instead of ending the thread.
	 */
	public void run(){
		while( true ){
			try{
				boolean connected = false;
				while( !connected ){
					try{
						connect();
						connected = true;
						Logger.logInfo( this, "Connected" );
					}catch( Exception e ){
						try{
							sleep( 5000 ); 
						}catch( InterruptedException ignorat ){}
					}
				}
				
				while( connected ){
					try{
						// A closed connection ends this loop with connected false, so the outer
						// loop reconnects.
						if ( connection.isClosed() ){
							connected = false;
							break;
						}
					}catch( SQLException sqle ){
						// After this break, connected is still true, so the outer loop goes
						// straight back to connect(), which closes the old connection first.
						Logger.logException( this, sqle );
						break;
					}
					if ( pendingEvents.size() > 0 ){
						// The head event is removed after a successful commit, or when it fails in
						// a way a retry cannot mend; another failed event stays first and is
						// retried after reconnecting, and queue order is kept.
						SyncObject t = (SyncObject)pendingEvents.get( 0 );
						try{
							handleEvent( t );
							connection.commit();
							pendingEvents.remove( 0 );
						}catch( SQLException sqle ){
							Logger.logException( this, sqle );
							try{
								connection.rollback();
							}catch( SQLException sqle2 ){
								Logger.logException( this, sqle2 );
								
							}finally{
								// reconnect before retrying the event
								connected = false;
							}
							// An event the remote database refuses for its data (a constraint or
							// a value) would be refused again, so it is dropped, not retried.
							if ( sqle instanceof SQLIntegrityConstraintViolationException || sqle instanceof SQLDataException ){
								pendingEvents.remove( 0 );
							}
							
						}catch( RuntimeException re ){
							Logger.logError( this, re );
							try{
								connection.rollback();
							}catch( SQLException sqle2 ){
								Logger.logException( this, sqle2 );
							}
							// Unlike the SQLException path, the event is always dropped here and
							// the connection is kept.
							pendingEvents.remove( 0 );
						}
					}else{
						try{
							sleep( 5000 );
						}catch( InterruptedException ignorat ){}
					}
				}
			}catch( Throwable t ){
				Logger.logError( this, t );
			}
		}
	}
}
