/*
 * Keeps mod_preparare text entries in the preparare table. New entries start with status 1,
 * markDone moves one to status 2, and findActive reads only status-1 rows, so a marked entry
 * disappears from every later lookup.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.base.IdLabel;
import ro.ixsanix.utils.db.DaoInterface;

public class ModPreparareDao implements DaoInterface
	{

	private PreparedStatement selectStatement ,
		insertStatement ,
		markDoneStatement ;

	private Connection connection ;

	public ModPreparareDao( Connection con ) throws SQLException
		{
		super();
		connection = con ;
		buildPreparedStatements();		
		} // end ModPreparareDao

	public void buildPreparedStatements() throws SQLException
		{
		selectStatement = connection.prepareStatement( "select * from preparare where (id = ? or ? = -1) and status = 1 order by mod_preparare" );
		
		insertStatement = connection.prepareStatement( "insert into preparare ( mod_preparare, status ) values ( ? , 1 )" );
		
		markDoneStatement = connection.prepareStatement( "update preparare set status = 2 where id = ?" );
		} // end buildPreparedStatements

	public void insert( String mod ) throws SQLException
		{
		insertStatement.setString( 1 , mod );
			
		insertStatement.execute();		
		} // end insert

	public void markDone( int id ) throws SQLException
		{
		markDoneStatement.setInt( 1 , id );
			
		markDoneStatement.execute();		
		} // end markDone

	public Vector findActive( int id ) throws SQLException
		{
		Vector entries = new Vector();
		
		// Passing -1 returns every active entry sorted by mod_preparare text; any other id returns
		// at most that one entry, and none once it is marked done.
		selectStatement.setInt( 1 , id );
		selectStatement.setInt( 2 , id );
		
		ResultSet rs = selectStatement.executeQuery();
		
		while( rs.next() )
			{
			// Each row becomes an IdLabel pairing the row id with its mod_preparare text.
			entries.add( new IdLabel( rs.getInt( "id" ) , rs.getString( "mod_preparare" ) ) );
			} // end while
		
		rs.close();
		
		return entries;		
		} // end findActive

	} // end class ModPreparareDao
