/*
 * Reads and writes rows of the tables relation over one JDBC connection, and turns each row into a
 * Table through one shared mapper. The constructor prepares every statement once. Each method then
 * rebinds that statement's parameters and executes it, so the statements are fields reused across
 * calls. Removal through deleteTable only sets status to 2, and most reads keep only status = 1
 * rows. cleanupTables, by contrast, physically deletes every row. The virtuala, defecta and
 * murdara flags are stored as the integers 1 or 0.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.gui.Validators;

public class TablesImpl implements DaoInterface {

	private PreparedStatement selectAllTables;
	private PreparedStatement selectTableById;
	private PreparedStatement deleteTable;
	private PreparedStatement addTable;
	private PreparedStatement selectTablesByLocation;
	private PreparedStatement selectTablesByLocationAndName;
	private PreparedStatement deleteAll;
	private PreparedStatement getFirstFreeTable;
	private PreparedStatement updateTable;
	private PreparedStatement setCodAutentificare;
	private PreparedStatement getByCodAutentificare;
	private PreparedStatement getAllCodAutentificareForTables;
	private PreparedStatement setDefectaStatusForTable;
	private PreparedStatement setMurdaraStatusForTable;
	
	/**
	 * The connection every statement is prepared on; only buildPreparedStatements reads it.
	 */
	private Connection connection;
	
	/**
	 * Statements are prepared right away, so an SQLException from any of them makes construction
	 * fail.
	 */
	public TablesImpl( Connection conn ) throws SQLException{
		connection = conn;
		buildPreparedStatements();
	}
	
	@Override public void buildPreparedStatements() throws SQLException{
		setDefectaStatusForTable = connection.prepareStatement("update tables set defecta = ? where id = ?");
		setMurdaraStatusForTable = connection.prepareStatement("update tables set murdara = ? where id = ?");
		updateTable = connection.prepareStatement("update tables set label = ?, scaune = ?, virtuala = ?, full_details = ? where id = ?");
		deleteAll = connection.prepareStatement("delete from tables");
		// Binding the same value to both placeholders lets -1 act as a wildcard: with -1 the "? =
		// -1" branch is true for every location, while binding 3 keeps only tables in locations
		// whose tip is 3.
		selectAllTables = connection.prepareStatement("select * from tables where status = 1 and id_locatie in (select id from locations where tip = ? or ? = -1 )");
		selectTableById = connection.prepareStatement("select * from tables where id =?");
		// This is a soft delete: the row stays, but the status = 1 filters elsewhere hide it.
		deleteTable = connection.prepareStatement("update tables set status = 2 where id = ?");
		addTable = connection.prepareStatement("insert into tables (label, id_locatie, scaune, virtuala, full_details, status) values ( ?, ?, ?, ?, ?, 1 )");
		selectTablesByLocation = connection.prepareStatement("select * from tables where id_locatie = ? and status = 1");
		selectTablesByLocationAndName = connection.prepareStatement("select * from tables where id_locatie = ? and status = 1 and label = ?");
		// A table counts as free when it is active, lies in the given location (or any location
		// for -1), and has no order whose closedate is NULL. There is no ORDER BY, so which free
		// table comes first is up to the database.
		getFirstFreeTable = connection.prepareStatement("select * from tables where status = 1 and (id_locatie = ? or ? = -1) and id not in ( select id_table from orders where closedate IS NULL )");
		setCodAutentificare = connection.prepareStatement("update tables set cod_autentificare = ? where id = ?");
		getByCodAutentificare = connection.prepareStatement("select * from tables where cod_autentificare = ? and status = 1");
		// Only active tables in active locations are listed, sorted by location name and then by
		// table label.
		getAllCodAutentificareForTables = connection.prepareStatement("select tables.label as nume_masa, locations.name as nume_locatie, cod_autentificare from tables inner join locations on tables.id_locatie = locations.id where locations.status = 1 and tables.status = 1 order by locations.name, tables.label");
	}
	
	/**
	 * Returns a raw Vector of TableCodsBean, one per row; rows whose code fails
	 * Validators.correctString are skipped.
	 */
	public Vector getAllCodAutentificareForTables() throws SQLException{
		ResultSet rs = getAllCodAutentificareForTables.executeQuery();
		
		Vector result = new Vector();
		
		while( rs.next() ){
			String cod = rs.getString("cod_autentificare");
			if( Validators.correctString( cod )){
				String tableName = rs.getString("nume_masa");
				String locatieName = rs.getString("nume_locatie");
				
				TableCodsBean tcb = new TableCodsBean();
				tcb.setCod(cod);
				tcb.setLocatieName(locatieName);
				tcb.setTableName(tableName);
				
				result.add(tcb);
			}
		}
		rs.close();
		return result;
		
	}
	
	public void setCodAutentificare( String cod, int id ) throws SQLException{
		setCodAutentificare.setString( 1, cod );
		setCodAutentificare.setInt(2, id );
		setCodAutentificare.execute();
	}
	
	/**
	 * Returns the first active table carrying this code, or null if none does; when codes repeat,
	 * the other matches are ignored.
	 */
	public Table getByCodAutentificare( String cod ) throws SQLException{
		getByCodAutentificare.setString(1, cod);
		ResultSet rs = getByCodAutentificare.executeQuery();
		Table t = null;
		if( rs.next() ){
			t = getTableFromResultSet(rs);
			
		}
		rs.close();
		
		return t;
	}
	
	/**
	 * idLocatie is bound twice because the query tests it twice; -1 means any location. Returns
	 * null when every table is busy.
	 */
	public Table getFirstFreeTable( int idLocatie ) throws SQLException{
		getFirstFreeTable.setInt(1, idLocatie);
		getFirstFreeTable.setInt(2, idLocatie);
		ResultSet rs = getFirstFreeTable.executeQuery();
		
		Table t = null;
		if( rs.next() ){
			t = getTableFromResultSet(rs);
		}
		rs.close();
		
		return t;
	}
	
	/**
	 * tipLocatie is a location type, not a location id; pass -1 for tables of every type.
	 */
	public Vector<Table> getTables( int tipLocatie ) throws SQLException{
		Vector result = new Vector();
		
		selectAllTables.setInt(1, tipLocatie);
		selectAllTables.setInt(2, tipLocatie);
		
		ResultSet rs = selectAllTables.executeQuery();
		
		while( rs.next() ){
			result.add( getTableFromResultSet(rs));
		}
		
		rs.close();
		return result;
	}
	
	/**
	 * Reads columns by name, so any query passed here must return all of them; the select *
	 * queries do. A flag is true only when its value is exactly 1.
	 */
	private Table getTableFromResultSet(ResultSet rs ) throws SQLException{
		Table t = new Table( new Integer( rs.getInt("id") ), rs.getString("label"), rs.getInt("id_locatie"), rs.getInt("scaune"), rs.getInt("virtuala") == 1, rs.getString("full_details")  );
		boolean defecta = rs.getInt("defecta") == 1;
		boolean murdara = rs.getInt("murdara") == 1;
		t.setDefecta(defecta);
		t.setMurdara(murdara);
		
		return t;
	}
	
	
	/**
	 * There is no status filter, so soft-deleted tables are returned too.
	 */
	public Table getTableById( int id ) throws SQLException{
		Table result = null;
		selectTableById.setInt(1, id);
		ResultSet rs = selectTableById.executeQuery();
		if( rs.next() ){
			result = getTableFromResultSet(rs);
		}
		rs.close();
		return result;
	}
	
	/**
	 * id_locatie, status and the defecta and murdara flags are left unchanged.
	 */
	public void updateTable( String newName, int scaune, boolean virtuala, String fullDetails, int id ) throws SQLException{
		updateTable.setString(1, newName);
		updateTable.setInt(2, scaune);
		updateTable.setInt(3, virtuala ? 1 : 0);
		updateTable.setString(4, fullDetails);
		updateTable.setInt(5, id);
		
		updateTable.execute();
	}
	
	
	
	/**
	 * The Table's id is not bound, and status is always written as 1; getLocuri fills the scaune
	 * column.
	 */
	public void addTable( Table table ) throws SQLException{
		addTable.setString(1, table.getLabel());
		addTable.setInt(2, table.getIdLocatie() );
		addTable.setInt(3, table.getLocuri() );
		addTable.setInt(4, table.isVirtuala() ? 1 : 0 );
		addTable.setString( 5, table.getFullDetails() );
		addTable.execute();
	}
	
	
	/**
	 * Only the table's id is used.
	 */
	public void deleteTable( Table toDelete ) throws SQLException{
		deleteTable.setInt(1, toDelete.getId());
		deleteTable.execute();
	}
	
	public Vector<Table> selectTablesByIdLocation( int idLocation ) throws SQLException{
		Vector result = new Vector();
		
		selectTablesByLocation.setInt(1, idLocation);
		ResultSet rs = selectTablesByLocation.executeQuery();
		
		while( rs.next() ){
			result.add( getTableFromResultSet(rs ) );
		}
		
		rs.close();
		return result;
	}
	
	/**
	 * Matches the label exactly among active tables; returns only the first match, or null.
	 */
	public Table selectTableByLocatieAndName( int idLocatie, String name ) throws SQLException{
		Table result = null;
		selectTablesByLocationAndName.setInt(1, idLocatie);
		selectTablesByLocationAndName.setString(2, name);
		
		ResultSet rs = selectTablesByLocationAndName.executeQuery();
		
		if( rs.next() ){
			result = getTableFromResultSet(rs);
		}
		
		rs.close();
		return result;
		
	}
	
	
	/**
	 * Hard-deletes all rows, soft-deleted ones included.
	 */
	public void cleanupTables() throws SQLException{
		deleteAll.execute();
	}
	
	/**
	 * idCamera is matched against tables.id.
	 */
	public void setDefecta( int idCamera, boolean defecta ) throws SQLException{
		setDefectaStatusForTable.setInt(1, defecta ? 1 : 0);
		setDefectaStatusForTable.setInt(2, idCamera);
		setDefectaStatusForTable.execute();
	}
	
	/**
	 * Same pattern as setDefecta, on the murdara column.
	 */
	public void setMurdara( int idCamera, boolean murdara ) throws SQLException{
		setMurdaraStatusForTable.setInt(1, murdara ? 1 : 0);
		setMurdaraStatusForTable.setInt(2, idCamera);
		setMurdaraStatusForTable.execute();
	}
	
	
	
}
