/*
 * Data access for the locations table, where mapLocation turns each row into a Location of id,
 * name and tip for all three finders. New locations are inserted with status 1, names can be
 * changed by id, and lookups go by tip, id or name. Statements are prepared once in the
 * constructor and rebound on each call.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.db.DaoInterface;

public class LocationsImpl implements DaoInterface
	{
	
	private PreparedStatement selectByTipStatement ,
		updateNameStatement ,
		insertStatement ,
		selectByIdStatement ,
		selectByNameStatement ;

	private Connection connection;

	public LocationsImpl( Connection con ) throws SQLException
		{
		super();
		connection = con;
		buildPreparedStatements();
		} // end LocationsImpl

	public void buildPreparedStatements() throws SQLException
		{
		selectByTipStatement = connection.prepareStatement( "select * from locations where tip = ? or ? = -1" );
		updateNameStatement = connection.prepareStatement( "update locations set name = ? where id= ?" );

		insertStatement = connection.prepareStatement( "insert into locations (name, tip, status) values ( ? , ? , 1 )" );

		selectByIdStatement = connection.prepareStatement( "select * from locations where id = ?" );
		selectByNameStatement = connection.prepareStatement( "select * from locations where name = ?" );
		} // end buildPreparedStatements

	public void insertLocation( Location loc ) throws SQLException
		{
		// Status is fixed to 1 by the statement itself, so only name and tip are taken from the
		// Location.
		insertStatement.setString( 1 , loc.getName() );
		insertStatement.setInt( 2 , loc.getTip() );
			
		insertStatement.execute();		
		} // end insertLocation

	/**
	 * Reads only id, name and tip, so the select * queries must keep returning these columns.
	 */
	private Location mapLocation( ResultSet rs ) throws SQLException
		{
		Location loc ;
		
		int id = rs.getInt( "id" );
		String name = rs.getString( "name" );
		int tip = rs.getInt( "tip" );

		loc = new Location( id , name , tip );

		return loc;
		} // end mapLocation
	
	public void updateName( String name , int id ) throws SQLException
		{
		updateNameStatement.setString( 1 , name );
		updateNameStatement.setInt( 2 , id );
		
		updateNameStatement.execute();				
		} // end updateName

	public Collection findByTip( int tip ) throws SQLException
		{
		Location loc;

		Vector entities = new Vector();

		// Binding tip twice lets -1 match every row; status is not filtered, so rows of any status
		// come back.
		selectByTipStatement.setInt( 1 , tip );
		selectByTipStatement.setInt( 2 , tip );

		ResultSet rs = selectByTipStatement.executeQuery();
		
		while( rs.next() )
			{
			loc = mapLocation( rs );
			
			entities.add( loc );
			} // end while
			
		rs.close();
		
		return entities;		
		} // end findByTip

	public Location findById( int id ) throws SQLException
		{
		// Stays null when no row has this id, and the caller has to handle that.
		Location found = null;

		selectByIdStatement.setInt( 1 , id );
		
		ResultSet rs = selectByIdStatement.executeQuery();

		// daca exista, ne va reveni un singur rand
		if( rs.next() )
			{
			found = mapLocation( rs );
			} // end if

		rs.close();
		
		return found;
		} // end findById

	public Location findByName( String name ) throws SQLException
		{
		// Null when no row has the name; if several rows share it, only the first one returned is
		// mapped.
		Location found = null;

		selectByNameStatement.setString( 1 , name );

		ResultSet rs = selectByNameStatement.executeQuery();

		// daca exista, maxim un rand !
		if( rs.next() )
			{
			found = mapLocation( rs );
			} // end if
			
		rs.close();
		
		return found;
		} // end findByName

	} // end class LocationsImpl
