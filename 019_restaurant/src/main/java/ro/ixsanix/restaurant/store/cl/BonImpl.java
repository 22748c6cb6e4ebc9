/*
 * Data access for receipts (bons) and their text lines (bon_entries). All statements are prepared
 * once in the constructor on the given Connection and are rebound on each call, so one instance
 * must not be used by several threads at once. Headers are written with status 1, and lines attach
 * to them through id_bon. The readers join from the lines back to the headers, and deleteAll
 * empties both tables.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Counters;
import ro.ixsanix.utils.db.DaoInterface;

/** clasa ce se face de lucru cu tabelele de bon */
public class BonImpl implements DaoInterface
	{
	private PreparedStatement
		insertBonStatement ,
		deleteBonsStatement ,
		selectMaxNrBonStatement ,
		insertEntryStatement ,
		deleteEntriesStatement ,
		selectReceiptsStatement ,
		selectEntryTextStatement ;

	private Connection connection ;

	public BonImpl( Connection con ) throws SQLException
		{
		super();
		connection = con;
		buildPreparedStatements();
		} // end BonImpl

	public void buildPreparedStatements() throws SQLException
		{
		// intai aflam ultimul numar de ordine inregistrat
		selectMaxNrBonStatement = connection.prepareStatement( "select max(nrbon) from bons where id_category = ? and status = 1" );
		// inregistram un bon nou
		insertBonStatement = connection.prepareStatement( "insert into bons ( nrbon, date, id_waiter, id_category, status ) values ( ?, ?, ?, ?, ?)" );
		
		deleteBonsStatement = connection.prepareStatement( "delete from bons" );
		deleteEntriesStatement = connection.prepareStatement( "delete from bon_entries" );

		insertEntryStatement = connection.prepareStatement( "insert into bon_entries( text, id_bon) values ( ? , ? )" );

		// Lines of one bon share its date and login and are sorted by entry id, so they come out
		// in insertion order; getReceiptLines relies on this for its indentation.
		selectReceiptsStatement = connection.prepareStatement( "select " +
			" users.login as login, categories.label as categorie, bons.nrbon, bons.date as data, bon_entries.text, id_bon" +
			" from bons" +
			" inner join bon_entries on bons.id = bon_entries.id_bon" +
			" inner join users on bons.id_waiter = users.id" +
			" inner join categories on bons.id_category = categories.id" +
			" order by data, login, bon_entries.id" );

		// The subquery picks the highest bons.id with the given number and category whatever its
		// status, so only that newest bon's lines are returned.
		selectEntryTextStatement = connection.prepareStatement( "select text from bon_entries where id_bon = ( select max(id) from bons where nrbon = ? and id_category = ?) " );		
		} // end buildPreparedStatements
		
	/*
	 * textele liniilor ultimului bon cu numarul si categoria date
	 */
	public Vector findTexts( int nrBon , int idCategory ) throws SQLException
		{
		Vector v = new Vector();

		selectEntryTextStatement.setInt( 1 , nrBon );
		selectEntryTextStatement.setInt( 2 , idCategory );
		
		ResultSet rs = selectEntryTextStatement.executeQuery();
		
		while( rs.next() )
			{
			v.add( rs.getString( 1 ) );
			} // end while
		
		return v;
		} // end findTexts
	
	public void insertBon( Counters b ) throws SQLException
		{
		// Counters values map onto bon columns as capacity to nrbon, time millis to date, max
		// value to id_waiter and min value to id_category.
		insertBonStatement.setInt( 1 , b.getCapacity() );
		insertBonStatement.setTimestamp( 2 , new Timestamp( b.getTimeMillis() ));
		insertBonStatement.setInt( 3 , b.getMaxValue() );
		insertBonStatement.setInt( 4 , b.getMinValue() );
			
		insertBonStatement.setInt( 5 , 1 ); // active by default		
			
		insertBonStatement.execute();
		} // end  insertBon
		
	public void insertEntry( int idBon , String text ) throws SQLException
		{
		insertEntryStatement.setString( 1 , text );
		insertEntryStatement.setInt( 2 , idBon );
			
		insertEntryStatement.execute();
		} // end insertEntry
		
	public void deleteAll() throws SQLException
		{
		// Entries are deleted before bons, so no line points to a removed bon if the schema
		// enforces that reference.
		deleteEntriesStatement.execute();
		deleteBonsStatement.execute();
		} // end deleteAll
	
	/** 
	 * liniile tuturor bonurilor, pentru raport;
	 * liniile urmatoare ale aceluiasi bon sunt indentate
	 */
	public Vector getReceiptLines() throws SQLException
		{
		Vector elements = new Vector();

		int lastNr = -1 , tmp;
		
		ResultSet rs = selectReceiptsStatement.executeQuery();
		
		while( rs.next() )
			{
			tmp = rs.getInt( "nrbon" );

			String line = "";
			
			// A line gets a three-space indent when its nrbon equals the previous row's; rows with
			// nrbon 5, 5, 6 give "A", "   B", "C".
			if( tmp == lastNr )
				{
				line += "   ";
				} // end if
				
			line += rs.getString( "text" );
			
			lastNr = tmp;
			
			elements.add( line );
			} // end while
		return elements;		
		} // end getReceiptLines

	public int getMaxNrBon( Integer idCateg ) throws SQLException
		{
		int nr = -1;
		
		selectMaxNrBonStatement.setInt( 1 , idCateg.intValue() );
		
		ResultSet rs = selectMaxNrBonStatement.executeQuery();
		
		// poate fi numai un singur rand ...
		if( rs.next() )
			{
			// max over no matching rows is SQL NULL, which getInt reads as 0, so a category with
			// no active bon yields 0; an aggregate query always returns one row.
			nr = rs.getInt( 1 );
			} // end if
		
		rs.close();

		return nr;
		} // end getMaxNrBon

	} // end class BonImpl
