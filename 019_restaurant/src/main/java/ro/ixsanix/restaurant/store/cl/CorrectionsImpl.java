package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ro.ixsanix.restaurant.base.Route;
import ro.ixsanix.utils.db.DaoInterface;

public class CorrectionsImpl implements DaoInterface
	{
	
	/** instructiuni pregatite */
	private PreparedStatement insertStatement ,
		archiveStatement ,
		deleteStatement ;

	/** conexiunea la baza de date */
	private Connection connection ;

	public CorrectionsImpl( Connection con ) throws SQLException
		{
		super();
		connection  = con;
		buildPreparedStatements();
		} // end CorrectionsImpl

	public void buildPreparedStatements() throws SQLException
		{
		// id_waiter = from
		// id_supervizor = to
		// status = 1 = activ
		// status = 3 = arhivat
		// quantity of correction -> delta
		insertStatement = connection.prepareStatement( "insert into corrections ( id_waiter, id_supervizor, product, ppu, explanation, status, quantity ) values ( ?, ?, ?, ?, ?, 1, ?)" );		
		
		// setam status-ul la 3 = arhivate
		archiveStatement = connection.prepareStatement( "update corrections set status = 3 where status = 1" );
		
		deleteStatement = connection.prepareStatement( "delete from corrections" );
		} // end buildPreparedStatements

	public void insertCorrection( Route r ) throws SQLException
		{
		insertStatement.setInt( 1 , r.getFromId() );
		insertStatement.setInt( 2 , r.getToId() );
		insertStatement.setString( 3 , r.getCode() );
		insertStatement.setFloat( 4 , r.getWeight() );
		insertStatement.setString( 5 , r.getDescription() );
		insertStatement.setFloat( 6 , r.getRate() );
			
		insertStatement.execute();
		} // end insertCorrection

	public void archivePending() throws SQLException
		{
		archiveStatement.execute();				
		} // end archivePending

	public void deleteAll() throws SQLException
		{
		deleteStatement.execute();
		} // end deleteAll

	} // end class CorrectionsImpl
