/*
 * Manages supplier rows in the furnizori table: inserting, updating, marking as deleted by setting
 * status to 2, deleting every row, and looking rows up. The statements are prepared once in the
 * constructor, and every lookup turns rows into Furnizor objects through getFromRs. getAll returns
 * only rows with status 1, sorted by name. getById, getByCui and getByNume apply no status filter,
 * so they also return suppliers that are marked deleted.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.contabilitate.Furnizor;
import ro.ixsanix.utils.db.DaoInterface;

public class FurnizoriDao implements DaoInterface {
	private PreparedStatement add;
	private PreparedStatement selectAll;
	private PreparedStatement markDeleted;
	private PreparedStatement update;
	private PreparedStatement getById;
	private PreparedStatement deleteAll;
	private PreparedStatement getByCui;
	private PreparedStatement getByNume;
	
	private Connection conn;
	
	public FurnizoriDao(Connection conn) throws SQLException{
		this.conn = conn;
		
		buildPreparedStatements();
		
	}
		
	public Connection getConn() {
		return conn;
	}

	public void buildPreparedStatements() throws SQLException{
		// The id and status columns are not set, so the database supplies them for the new row.
		this.add = conn.prepareStatement("insert into furnizori ( nume, cui, banca, iban, localitatea, adresa, j, autos, cod, analitic ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");	
		this.selectAll = conn.prepareStatement("select * from furnizori where status = 1 order by nume");
		
		this.getById = conn.prepareStatement("select * from furnizori where id = ?");
		
		this.getByCui = conn.prepareStatement("select * from furnizori where cui = ?" );
		
		this.getByNume = conn.prepareStatement("select * from furnizori where nume = ?");
		
		// Keeps the row, so getById, getByCui and getByNume can still find it, but getAll no
		// longer lists it.
		this.markDeleted = conn.prepareStatement("update furnizori set status = 2 where id = ?");
		
		// The column order differs from the insert: here j is second and the id is the eleventh
		// parameter.
		this.update = conn.prepareStatement("update furnizori set nume = ?, j = ? , cui = ?, banca = ?, iban = ?, localitatea = ?, adresa =?, autos = ?, cod = ?," +
				" analitic = ? where id = ?");
		
		this.deleteAll = conn.prepareStatement("delete from furnizori");
	}
	
	/**
	 * Returns the first matching row, or null when none matches; if several suppliers share a
	 * name, only one of them is returned.
	 */
	public Furnizor getByNume(String nume) throws SQLException{
		Furnizor result = null;
		this.getByNume.setString( 1, nume );
		ResultSet rs = getByNume.executeQuery();
		if ( rs.next() ) {
			result = getFromRs(rs);
		}
		rs.close();
		return result;
	}

	/**
	 * Works like getByNume but matches the cui column exactly.
	 */
	public Furnizor getByCui( String cui ) throws SQLException{
		Furnizor result = null;
		this.getByCui.setString(1, cui);
		ResultSet rs = getByCui.executeQuery();
		if ( rs.next() ) {
			result = getFromRs(rs);
		}
		rs.close();
		return result;
	}
	
	public void deleteAll() throws SQLException{
		this.deleteAll.execute();
	}
	
	public void add( Furnizor fur ) throws SQLException{
		this.add.setString(1, fur.getNume() );
		this.add.setString(2, fur.getCui() );
		this.add.setString(3, fur.getBanca() );
		this.add.setString(4, fur.getIban() );
		this.add.setString(5, fur.getLocalitate() );
		this.add.setString(6, fur.getAdresa() );
		this.add.setString(7, fur.getJ() );
		this.add.setString(8, fur.getAutos() );
		this.add.setString(9, fur.getCod() );
		this.add.setString(10, fur.getAnalitic() );
		
		this.add.execute();
	}

	public void markDeleted(Furnizor fur) throws SQLException{
		this.markDeleted.setInt( 1, fur.getId() );
		this.markDeleted.execute();
	}
	
	public void update( Furnizor fur ) throws SQLException{
		this.update.setString(1, fur.getNume() );
		this.update.setString(2, fur.getJ() );
		this.update.setString(3, fur.getCui() );
		this.update.setString(4, fur.getBanca() );
		this.update.setString(5, fur.getIban() );
		this.update.setString(6, fur.getLocalitate() );
		this.update.setString(7, fur.getAdresa() );
		this.update.setString(8, fur.getAutos() );
		this.update.setString(9, fur.getCod() );
		this.update.setString(10, fur.getAnalitic() );
		this.update.setInt(11, fur.getId() );
		this.update.execute();
	}
		
	/**
	 * Returns a raw Vector of Furnizor objects for the active suppliers only.
	 */
	public Vector getAll() throws SQLException{
		Vector result = new Vector();
		ResultSet rs = selectAll.executeQuery();
		while ( rs.next() ) {
			Furnizor f = getFromRs(rs);
			result.add(f);
		}
		rs.close();
		return result;
	}

	private Furnizor getFromRs(ResultSet rs) throws SQLException {
		// Columns are read by name; note that the constructor takes iban before banca.
		Furnizor f = new Furnizor( rs.getInt("id"), rs.getString("nume"), rs.getString("j"), rs.getString("cui"), rs.getString("iban"), rs.getString("banca"), rs.getString("localitatea"), 
				rs.getString("adresa"), rs.getString("cod"), rs.getString("analitic"));
		f.setAutos( rs.getString("autos") );
		return f;
	}

	/**
	 * Returns null when no row has this id.
	 */
	public Furnizor getById(int idFur) throws SQLException{
		this.getById.setInt( 1, idFur);
		ResultSet rs = this.getById.executeQuery();
		if ( rs.next() ) {
			return getFromRs(rs);
		}
		rs.close();
		return null;
	}
}
