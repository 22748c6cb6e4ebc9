/*
 * Stores and reads invoice lines in factura_entries over one JDBC connection. The constructor
 * prepares the statements once, and every call reuses them. Each line keeps the product and unit
 * names next to their ids, so getAllById rebuilds FacturaEntry objects from this one table without
 * joins.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.contabilitate.FacturaEntry;
import ro.ixsanix.utils.db.DaoInterface;

public class FacturaEntriesDao implements DaoInterface {
	
	private PreparedStatement insertEntry;
	
	private PreparedStatement selectByFacturaId;
	
	private PreparedStatement deleteById;
	
	private PreparedStatement deleteAllEntries;
	
	private PreparedStatement deleteByFacturaIdStmt;
	
	private Connection conn;
	
	public FacturaEntriesDao( Connection conn ) throws SQLException {
		this.conn = conn;
		buildPreparedStatements();
	}
	
	public Connection getConn() {
		return conn;
	}
	
	/**
	 * Must run before any other method, and the constructor calls it. The statements are shared
	 * fields, so calls on one instance should not overlap.
	 */
	public void buildPreparedStatements() throws SQLException {
		insertEntry = conn.prepareStatement(
			"insert into factura_entries ( id_factura, id_ingredient, um, cantitate_2, " +
			"ppuc_nou, ingredient_name, um_name ) values ( ?, ?, ?, ?, ?, ?, ?)" );
		
		selectByFacturaId = conn.prepareStatement( "select * from factura_entries where " +
			"id_factura = ?" );
		
		deleteById = conn.prepareStatement( "delete from factura_entries where id = ?" );
		
		deleteAllEntries = conn.prepareStatement( "delete from factura_entries" );
		
		deleteByFacturaIdStmt = conn.prepareStatement( "delete from factura_entries where " +
			"id_factura = ?" );
	}
	
	public void deleteByFacturaId( int idFactura ) throws SQLException {
		deleteByFacturaIdStmt.setInt( 1, idFactura );
		deleteByFacturaIdStmt.execute();
	}
	
	/**
	 * Removes every row of factura_entries, with no filter on invoice.
	 */
	public void deleteAll() throws SQLException {
		deleteAllEntries.execute();
	}

	/**
	 * Binds the seven entry fields in the insert's column order. The row id is neither supplied
	 * nor read back, so the entry's own id plays no part.
	 */
	public void add( FacturaEntry entry ) throws SQLException {
		insertEntry.setInt( 1, entry.getIdFactura() );
		insertEntry.setInt( 2, entry.getIdProduct() );
		insertEntry.setInt( 3, entry.getIdUnit() );
		insertEntry.setFloat( 4, entry.getCantitate() );
		insertEntry.setFloat( 5, entry.getPpuc() );
		insertEntry.setString( 6, entry.getProduct() );
		insertEntry.setString( 7, entry.getUnit() );
		insertEntry.execute();
	}
	
	public void delete( int id ) throws SQLException {
		deleteById.setInt( 1, id );
		deleteById.execute();
	}
	
	public Vector getAllById( int idFactura ) throws SQLException {
		Vector vector = new Vector();
		ResultSet rs;
		selectByFacturaId.setInt( 1, idFactura );
		rs = selectByFacturaId.executeQuery();
		while ( rs.next() ) {
			// The FacturaEntry constructor takes the unit id and name before the product id and
			// name, which differs from the insert's order.
			vector.add( new FacturaEntry( 
				rs.getInt( "id" ), 
				rs.getInt( "id_factura" ), 
				rs.getInt( "um" ),
				rs.getString( "um_name" ), 
				rs.getInt( "id_ingredient" ), 
				rs.getString( "ingredient_name" ), 
				rs.getFloat( "cantitate_2" ), 
				rs.getFloat( "ppuc_nou" ) ) );
		}
		rs.close();
		return vector;
	}
}
