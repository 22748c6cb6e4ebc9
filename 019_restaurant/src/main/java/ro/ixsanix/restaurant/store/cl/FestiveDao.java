/*
 * Data access for festive events. It covers the festive header row, the per-product festive_date
 * rows that carry a festive price and an effective quantity, the festive_intrari quantities keyed
 * by id_fel, and the festive_feluri rows read as ServingOption objects. Rows link by id:
 * festive_date.id_festive points to festive, and festive_intrari.id_date points to festive_date.
 * No insert returns the generated id, so ids for child rows have to be read back. Statements are
 * prepared once in the constructor and rebound per call, so calls on one instance must not
 * overlap.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.festive.Allocation;
import ro.ixsanix.restaurant.gui.festive.Receipt;
import ro.ixsanix.restaurant.gui.festive.ServingOption;
import ro.ixsanix.utils.db.DaoInterface;

public class FestiveDao implements DaoInterface
	{
	private Connection connection ;

	private PreparedStatement insertFestiveStatement ,
		insertFestiveDateStatement ,
		insertIntrariStatement ,
		selectServingsStatement ,
		updateFestiveStatement ,
		updateFestiveDatePriceStatement ,
		updateIntrariStatement ,
		deleteFestiveDateStatement ,
		selectFestivesStatement ,
		selectIntrariQuantityStatement ,
		deleteIntrariStatement ,
		selectFestiveDateStatement ,
		updateFestiveDateEffectiveStatement ;

	public FestiveDao( Connection connection ) throws SQLException
		{
		super();
		this.connection = connection;
		buildPreparedStatements();
		} // end FestiveDao

	/* (non-Javadoc)
	 * @see ro.ixsanix.utils.db.DaoInterface#buildPreparedStatements()
	 */
	public void buildPreparedStatements() throws SQLException
		{
		insertFestiveStatement = connection.prepareStatement( "insert into festive (id_client, eventdate, total, profit, aprovizionare) values ( ?, ?, ?, ?, ? ) " );
		
		insertFestiveDateStatement = connection.prepareStatement( "insert into festive_date (id_festive, id_product, pret_festiv ) values ( ?, ?, ? ) " );
		
		insertIntrariStatement = connection.prepareStatement( "insert into festive_intrari ( id_fel, id_date, cantitate ) values ( ?, ?, ? ) " );

		updateFestiveStatement = connection.prepareStatement( "update festive set id_client = ?, eventdate = ?, total = ?, profit = ?, aprovizionare = ? where id = ?" );
		
		updateFestiveDatePriceStatement = connection.prepareStatement( "update festive_date set pret_festiv = ? where id = ?" );
		
		updateIntrariStatement = connection.prepareStatement( "update festive_intrari set cantitate = ? where id = ?" );
		
		deleteFestiveDateStatement = connection.prepareStatement( "delete from festive_date where id = ?" );
		
		
		selectServingsStatement = connection.prepareStatement( "select * from festive_feluri" );
		
		selectFestivesStatement = connection.prepareStatement( "select festive.* from festive where (id_client = ? or ? = -1) and eventdate >= ? and eventdate < ?" );
		
		selectIntrariQuantityStatement = connection.prepareStatement( "select festive_intrari.cantitate from festive_date inner join festive_intrari on festive_date.id = festive_intrari.id_date where id_product = ? and id_festive = ? and id_fel = ?" );
		
		deleteIntrariStatement = connection.prepareStatement( "delete from festive_intrari where id_date = ? and id_fel = ?" );
		
		selectFestiveDateStatement = connection.prepareStatement( "select * from festive_date where id_product = ? and id_festive = ?" );
		
		updateFestiveDatePriceStatement = connection.prepareStatement( "update festive_date set pret_festiv = ? where id = ?" );
		
		updateFestiveDateEffectiveStatement = connection.prepareStatement( "update festive_date set cant_efectiva = ? where id = ?" );
		} // end buildPreparedStatements

	/**
	 * idFestive is bound to festive_date.id; the id that findAllocation stores as batch count fits
	 * here.
	 */
	public void setEffectiveQuantity( int idFestive , float quantity ) throws SQLException
		{
		updateFestiveDateEffectiveStatement.setFloat( 1 , quantity );
		updateFestiveDateEffectiveStatement.setInt( 2 , idFestive );
			
		updateFestiveDateEffectiveStatement.execute();
		} // end setEffectiveQuantity

	/**
	 * As above, idFestive matches festive_date.id, so only the pret_festiv of that one row
	 * changes.
	 */
	public void setFestivePrice( int idFestive , float price ) throws SQLException
		{
		updateFestiveDatePriceStatement.setFloat( 1 , price );
		updateFestiveDatePriceStatement.setInt( 2 , idFestive );
			
		updateFestiveDatePriceStatement.execute();
		} // end setFestivePrice

	public Allocation findAllocation( int idProd , int idFestive ) throws SQLException
		{
		// Stays null when the product has no festive_date row for this festive; otherwise the
		// first row maps id to batch count, id_festive to warehouse id, id_product to product id,
		// pret_festiv to amount and cant_efectiva to ratio.
		Allocation xs = null;
		selectFestiveDateStatement.setInt( 1 , idProd );
		selectFestiveDateStatement.setInt( 2 , idFestive );
		
		ResultSet rs = selectFestiveDateStatement.executeQuery();
		
		// poate fi numai un singur rand ...
		if( rs.next() )
			{
			xs = new Allocation();
			xs.setBatchCount( rs.getInt( "id" ) );
			xs.setWarehouseId( rs.getInt( "id_festive" ) );
			xs.setProductId( rs.getInt( "id_product" ) );
			xs.setAmount( rs.getFloat( "pret_festiv" ) );
			xs.setRatio( rs.getFloat( "cant_efectiva" ) );
			} // end if
		
		rs.close();
		
		return xs;
		} // end findAllocation

	public void deleteIntrari( int idDate , int idFel ) throws SQLException
		{
		// Removes the festive_intrari rows for one festive_date id and one fel.
		deleteIntrariStatement.setInt( 1 , idDate );
		deleteIntrariStatement.setInt( 2 , idFel );
		
		deleteIntrariStatement.execute();
		} // end deleteIntrari

	public float getIntrariQuantity( int idProd , int idFestive , int idFel ) throws SQLException
		{
		// Stays 0 when the product, festive and fel combination has no intrari row, so a missing
		// entry reads as zero quantity.
		float quantity = 0f;
		
		selectIntrariQuantityStatement.setInt( 1 , idProd );
		selectIntrariQuantityStatement.setInt( 2 , idFestive );
		selectIntrariQuantityStatement.setInt( 3 , idFel );
		
		ResultSet rs = selectIntrariQuantityStatement.executeQuery();
		
		// maxim un rand
		if( rs.next() )
			{
			quantity = rs.getFloat( "cantitate" );
			} // end if
		
		rs.close();
		
		return quantity;
		} // end getIntrariQuantity

	public Vector findFestives( int idClient , Timestamp dateBegin , Timestamp dateEnd ) throws SQLException
		{
		Receipt r;
		
		Vector festives = new Vector();
		
		// Both placeholders take idClient so that -1 disables the client filter; the range
		// includes dateBegin and excludes dateEnd, so midnight of one day to midnight of the next
		// selects that single day.
		selectFestivesStatement.setInt( 1 , idClient );
		selectFestivesStatement.setInt( 2 , idClient );

		selectFestivesStatement.setTimestamp( 3 , dateBegin );
		selectFestivesStatement.setTimestamp( 4 , dateEnd );
		
		ResultSet rs = selectFestivesStatement.executeQuery();
		
		while( rs.next() )
			{
			r = new Receipt();
			// Columns map onto Receipt as aprovizionare to unit price, profit to quantity, total
			// to total value, id_client to document id and id to line number.
			r.setUnitPrice( rs.getFloat( "aprovizionare" ) );
			r.setDate( rs.getTimestamp( "eventdate" ) );
			r.setQuantity( rs.getFloat( "profit" ) );
			r.setTotalValue( rs.getFloat( "total" ) );
			r.setDocumentId( rs.getInt( "id_client" ) );
			r.setLineNumber( rs.getInt( "id" ) );

			festives.add( r );
			} // end while
		
		rs.close();
		
		return festives;
		} // end findFestives

	public void insertFestive( int idClient , Timestamp eventDate , float total , float profit , float aprov ) throws SQLException
		{
		// The generated festive id is not returned; findFestives reads it back as the Receipt line
		// number.
		insertFestiveStatement.setInt( 1 , idClient );
		insertFestiveStatement.setTimestamp( 2 , eventDate );
		insertFestiveStatement.setFloat( 3 , total );
		insertFestiveStatement.setFloat( 4 , profit );
		insertFestiveStatement.setFloat( 5 , aprov );
			
		insertFestiveStatement.execute();
		} // end insertFestive

	public void insertFestiveDate( int idFestive , int idProd , float price ) throws SQLException
		{
		insertFestiveDateStatement.setInt( 1 , idFestive );
		insertFestiveDateStatement.setInt( 2 , idProd );
		insertFestiveDateStatement.setFloat( 3 , price );
			
		insertFestiveDateStatement.execute();
		} // end insertFestiveDate

	public void insertIntrari( int idFel , float quantity , int idFestiveDate ) throws SQLException
		{
		// Parameters arrive as fel, quantity and festive_date id but are bound in column order
		// id_fel, id_date, cantitate.
		insertIntrariStatement.setInt( 1 , idFel );
		insertIntrariStatement.setInt( 2 , idFestiveDate );
		insertIntrariStatement.setFloat( 3 , quantity );
			
		insertIntrariStatement.execute();
		} // end insertIntrari

	public Vector findServingOptions() throws SQLException
		{
		ServingOption s;
		
		Vector options = new Vector();
		
		ResultSet rs = selectServingsStatement.executeQuery();
		
		// Every festive_feluri row becomes a ServingOption with label as name and id as serving
		// id, in database order, since the query has no order by.
		while( rs.next() )
			{
			s = new ServingOption();
			s.setName( rs.getString( "label" ) );
			s.setServingId( rs.getInt( "id" ) );
			
			options.add( s );
			} // end while
		
		rs.close();
		
		return options;
		} // end findServingOptions

	} // end class FestiveDao
