/*
 * Reads and writes the nir_entries table through prepared statements that the constructor builds
 * once on the given connection and every method then reuses. Each method binds its parameters on
 * one shared statement, runs it, and maps each row to a NirEntry through a single private mapper,
 * closing the result set before it returns. Single-row lookups return null, or -1 for the storage
 * lookup, when nothing matches. List lookups return a possibly empty Vector.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.contabilitate.NirEntry;
import ro.ixsanix.utils.db.DaoInterface;

public class NirEntriesDao implements DaoInterface {

    private PreparedStatement add; 
    private PreparedStatement selectAll;
    private PreparedStatement delete;
    private PreparedStatement getByNirId;
    private PreparedStatement deleteAllNirEntries;
    private PreparedStatement deleteByNirId;
    private PreparedStatement getByFacturaEntryId;
    private PreparedStatement getLastMagazieIntrare;
    private PreparedStatement getById;
    
    private Connection conn;
    /**
     * @return the conn
     */
    public Connection getConn() {
        return conn;
    }

    /**
     * The connection must be open here, because every statement is prepared right away and a
     * failure is raised from the constructor.
     */
    public NirEntriesDao( Connection conn ) throws SQLException 
    {
        this.conn = conn;
        buildPreparedStatements();
    }
    
    /**
     * Calling this again replaces all nine statements with new ones on the same connection.
     */
    public void buildPreparedStatements() throws SQLException 
    {
        add = conn.prepareStatement( "insert into nir_entries ( id_nir, id_factura_entry, adaos_nou, ppuv_nou, ppuvtva_nou, id_magazie) values ( ?, ?, ?, ?, ?, ?)" );
        selectAll = conn.prepareStatement( "select * from nir_entries" );
        delete = conn.prepareStatement( "delete from nir_entries where id = ?" );
        getByNirId = conn.prepareStatement( "select * from nir_entries where id_nir = ?" );
        deleteAllNirEntries = conn.prepareStatement( "delete from nir_entries" );
        deleteByNirId = conn.prepareStatement( "delete from nir_entries where id_nir = ?" );
        getByFacturaEntryId = conn.prepareStatement( "select * from nir_entries where id_factura_entry = ?" );
        getById = conn.prepareStatement( "select * from nir_entries where id = ?" );
        getLastMagazieIntrare = conn.prepareStatement( "select id_magazie from nir_entries where id_factura_entry = (select max(id) from factura_entries where id_ingredient = ?)" );
        
                
    }
    
    /**
     * The subquery takes the highest factura_entries id for the ingredient bound from idStock. The
     * result is the id_magazie of the first nir entry that points at that factura entry.
     */
    public int getLastMagazieIntrare( int idStock ) throws SQLException
    {    
        // -1 is returned when no factura entry exists for the ingredient, or when the newest one
        // has no nir entry. In the first case the subquery yields null and the equality matches no
        // row.
        int result = -1;
        
        getLastMagazieIntrare.setInt( 1, idStock );
        ResultSet rs = getLastMagazieIntrare.executeQuery();
        if( rs.next() )
            result = rs.getInt(1);
        rs.close();    
        return result;
    }
    
    public void deleteByNirId( int idNir ) throws SQLException
    {
        deleteByNirId.setInt( 1, idNir );
        deleteByNirId.execute();
    }
    
    public void deleteAll() throws SQLException
    {
        deleteAllNirEntries.execute();
    }
    
    /**
     * No id is bound, so the insert leaves that column to the table. The getters fill the six
     * placeholders in the column order of the insert, with the adaos and both unit prices stored
     * in the *_nou columns.
     */
    public void add( NirEntry nirEntry ) throws SQLException
    {
        add.setInt( 1, nirEntry.getIdNir() );
        add.setInt( 2, nirEntry.getIdFacturaEntry() );
        add.setDouble( 3, nirEntry.getAdaos() );
        add.setDouble( 4, nirEntry.getPpu() );
        add.setDouble( 5, nirEntry.getPputva() );
        add.setInt( 6, nirEntry.getIdMagazie() );
        add.execute();
    }
    
    public void delete( int idNirEntry ) throws SQLException
    {
        delete.setInt( 1, idNirEntry );
        delete.execute();
        
    }
    
    /**
     * Both this mapper and its callers expect every column of nir_entries. A SQL NULL in an int or
     * double column comes back as 0 through getInt and getDouble.
     */
    private NirEntry getFromResultSet( ResultSet rs ) throws SQLException
    {
        return new NirEntry( rs.getInt( "id") ,
                rs.getInt( "id_nir" ),
                rs.getInt( "id_factura_entry" ),
                rs.getDouble( "adaos_nou" ),
                rs.getDouble( "ppuv_nou" ),
                rs.getDouble( "ppuvtva_nou" ),
                rs.getInt( "id_magazie" ));
    }
    
    /**
     * Rows are read in whatever order the database returns, since the query has no order by
     * clause.
     */
    public Vector getAll() throws SQLException
    {
        Vector result = new Vector();
        ResultSet rs = selectAll.executeQuery();
        while( rs.next() )
        {
            NirEntry nirEntry = getFromResultSet(rs);    
            result.add(nirEntry);
        }
        rs.close();
        return result;
    }
    
    /**
     * Returns null when no row has this id.
     */
    public NirEntry getById( int idNirEntry ) throws SQLException
    {
        NirEntry result = null;
        getById.setInt( 1, idNirEntry );
        ResultSet rs = getById.executeQuery();
        if( rs.next() )
        {
            NirEntry nirEntry = getFromResultSet(rs);    
            result = nirEntry;
        }
        rs.close();
        return result;
    }
    
    /**
     * Only the first matching row is mapped. Any further nir entries for the same factura entry
     * are ignored, and null is returned when there is none.
     */
    public NirEntry getByFacturaEntryId( int idFacturaEntry ) throws SQLException
    {
        NirEntry result = null;
        getByFacturaEntryId.setInt( 1, idFacturaEntry );
        ResultSet rs = getByFacturaEntryId.executeQuery();
        if( rs.next() )
        {
            NirEntry nirEntry = getFromResultSet(rs);    
            result = nirEntry;
        }
        rs.close();
        return result;
    }
    
    public Vector getByNirId( int idNir ) throws SQLException
    {
        Vector result = new Vector();
        getByNirId.setInt( 1, idNir );
        ResultSet rs = getByNirId.executeQuery();
        while( rs.next() )
        {
            NirEntry nirEntry = getFromResultSet(rs);
            result.add( nirEntry );
        }
        rs.close();
        return result;
    }
    
}
