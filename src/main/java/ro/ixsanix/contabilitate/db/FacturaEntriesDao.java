/*
 * Writes and removes invoice line rows in the factura_entries table, and reads the most recent
 * purchase unit price recorded for a stock item. The statements are prepared once on the
 * connection given to the constructor and reused by every call. Each method rebinds all of its
 * parameters before executing, so values left from an earlier call never carry over.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import ro.ixsanix.contabilitate.FacturaEntry;
import ro.ixsanix.utils.db.DaoInterface;

public class FacturaEntriesDao implements DaoInterface {
	/**
	 * Built by buildPreparedStatements and shared by all calls on this instance.
	 */
	private PreparedStatement add;
	private PreparedStatement delete;
	private PreparedStatement deleteAll;
	private PreparedStatement deleteByFacturaId;
	private PreparedStatement getUltimulPretAchizitie;
	
	private Connection conn;
	
	public FacturaEntriesDao(Connection conn) throws SQLException{
		this.conn = conn;
		
		buildPreparedStatements(); 
	}
		
	public Connection getConn() {
		return conn;
	}



	/**
	 * The constructor calls this; calling it again replaces every statement with a new one
	 * prepared on the same connection.
	 */
	public void buildPreparedStatements() throws SQLException{
		this.add = conn.prepareStatement("insert into factura_entries ( id_factura, id_ingredient, um, cantitate_2, ppuc_nou, ingredient_name, um_name, id_tva, id_lot ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		this.delete = conn.prepareStatement("delete from factura_entries where id = ?");
		this.deleteAll = conn.prepareStatement("delete from factura_entries");
		this.deleteByFacturaId = conn.prepareStatement("delete from factura_entries where id_factura = ?");
		this.getUltimulPretAchizitie = conn.prepareStatement("select ppuc_nou from factura_entries inner join facturi on factura_entries.id_factura = facturi.id where id_ingredient = ? order by dateadd desc");
	}

	/**
	 * Joins each entry to its invoice and sorts by the invoice's dateadd, newest first, so only
	 * the first row is read. Returns 0 when the ingredient has no entries.
	 */
	public double getUltimulPretAchizitie(int idStock) throws SQLException{
		double result = 0;
		getUltimulPretAchizitie.setInt( 1, idStock);
		ResultSet rs = getUltimulPretAchizitie.executeQuery();
		if ( rs.next() ) {
			result = rs.getDouble("ppuc_nou");
		}
		rs.close();
		
		return result;
	}

	public void deleteByFacturaId(int idFactura) throws SQLException{
		this.deleteByFacturaId.setInt(1, idFactura);
		this.deleteByFacturaId.execute();
	}
	
	public void deleteAll() throws SQLException{
		this.deleteAll.execute();
	}
	
	/**
	 * Binds the entry's values in the insert's column order; the row id is not in the column list,
	 * so the database supplies it.
	 */
	public void add( FacturaEntry fur ) throws SQLException{
		this.add.setInt(1, fur.getIdFactura() );
		this.add.setInt( 2, fur.getIdProduct() );
		this.add.setInt( 3, fur.getIdUnit() );
		this.add.setDouble( 4, fur.getCantitate() );
		this.add.setDouble( 5, fur.getPpuc()  );
		this.add.setString( 6, fur.getProduct() );
		this.add.setString( 7, fur.getUnit() );
		this.add.setInt(8, fur.getIdTva() );		
		// A lot id of zero or below is stored as SQL NULL, so getIdLot() of 0 writes NULL, not 0.
		if ( fur.getIdLot() > 0 ) {
			this.add.setInt( 9, fur.getIdLot() );
		} else {
			this.add.setNull( 9, Types.INTEGER );
		}
		this.add.execute();
	}

	public void delete(int idFacturaEntry) throws SQLException{
		this.delete.setInt(1, idFacturaEntry);
		this.delete.execute();
	}


}
