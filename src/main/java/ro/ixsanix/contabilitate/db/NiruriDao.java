/*
 * Reads and writes the niruri table and its niruri_diferente companion through statements prepared
 * once per instance on the given connection. New niruri are inserted with status 1, and getAll
 * lists only status-1 rows, while the id, number and factura lookups return a row whatever its
 * status. NIR numbers are compared per company by joining niruri to facturi. A company id of -1
 * widens those searches to all companies. Per-nir difference totals are kept as a single row by
 * deleting and then reinserting on each update.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.utils.db.DaoInterface;

public class NiruriDao implements DaoInterface {
    
    private PreparedStatement add;
    private PreparedStatement selectAll;
    private PreparedStatement delete;
    private PreparedStatement update;
    private PreparedStatement getFacturaId;
    private PreparedStatement getById;
    private PreparedStatement getLastNrNir;
    private PreparedStatement getByFacturaId;
    private PreparedStatement deleteAllNiruri;
    private PreparedStatement addNirDiff;
    private PreparedStatement deleteNirDiff;
    private PreparedStatement getNirDiff;
    private PreparedStatement isNrNirTaken;
    private PreparedStatement getByNrNir;
    
    /**
     * Each method rebinds parameters on statements shared by the whole instance, so calls on one
     * instance must not overlap.
     */
    private Connection conn;
    
    public NiruriDao( Connection conn ) throws SQLException 
    {
        this.conn = conn;
        buildPreparedStatements();
    }
    
    /*
     * @return the conn
     */
    public Connection getConn() {
        return conn;
    }
    
    public void buildPreparedStatements() throws SQLException
    {
        // A null nr_nir is read as '0' before conversion. The company id is bound twice so that
        // passing -1 disables the company filter.
        isNrNirTaken = conn.prepareStatement( "select niruri.* from niruri inner join facturi on niruri.id_factura = facturi.id " + 
                                              "where to_number(coalesce(nr_nir,'0'), '99999999') = ? and (id_societatea_noastra = ? or ? = -1)" );
        addNirDiff = conn.prepareStatement( "insert into niruri_diferente ( id_nir, diff_valoare, diff_tva ) values ( ?, ?, ?) " );
        getNirDiff = conn.prepareStatement( "select * from niruri_diferente where id_nir = ?" );
        deleteNirDiff = conn.prepareStatement( "delete from niruri_diferente where id_nir = ?" );
        add = conn.prepareStatement( "insert into niruri ( id_factura, nr_nir, status ) values ( ?, ?, 1)" );
        selectAll = conn.prepareStatement( "select * from niruri where status = 1" );
        getById = conn.prepareStatement( "select * from niruri where id = ?" );
        getByNrNir = conn.prepareStatement( "select * from niruri where nr_nir = ?" );
        getFacturaId = conn.prepareStatement( "select id_factura from niruri where id = ?" );
        delete = conn.prepareStatement( "delete from niruri where id = ?" );
        update = conn.prepareStatement( "update niruri set total_nou = ?, totaltva_nou = ?, totalgeneral_nou = ?, status = ?, nr_nir = ? where id = ?" );
        getLastNrNir = conn.prepareStatement( "select to_number(coalesce(nr_nir,'0'), '99999999') as nr_nir_integer from niruri inner join facturi on niruri.id_factura = facturi.id where facturi.id_societatea_noastra = ? or ? = -1 order by dateadd desc" );
        getByFacturaId = conn.prepareStatement( "select * from niruri where id_factura = ?" );
        deleteAllNiruri = conn.prepareStatement( "delete from niruri" );
    }
    
    /**
     * For example, nr 5 with company 3 is true if any nir whose factura belongs to company 3 has
     * nr_nir converting to 5. With company -1, any company counts.
     */
    public boolean isNrNirTaken( int nr, int idSocietateaNoastra ) throws SQLException
    {
        isNrNirTaken.setInt( 1, nr );
        isNrNirTaken.setInt( 2, idSocietateaNoastra );
        isNrNirTaken.setInt( 3, idSocietateaNoastra );
        ResultSet rs = isNrNirTaken.executeQuery();
        boolean result = false;
        if( rs.next() )
            result = true;
        rs.close();
        return result;    
    }
    
    /**
     * Deleting first means that calling this only ever leaves one difference row for the nir, as
     * long as no other code adds more.
     */
    public void updateNirDiff( int idNir, double diffValoare, double diffTva ) throws SQLException
    {
        deleteNirDiff.setInt( 1, idNir );
        deleteNirDiff.execute();
        addNirDiff( idNir, diffValoare, diffTva );
        
    }
    
    private void addNirDiff( int idNir, double diffValoare, double diffTva ) throws SQLException
    {
        addNirDiff.setInt( 1, idNir );
        addNirDiff.setDouble( 2, diffValoare );
        addNirDiff.setDouble( 3, diffTva );
        addNirDiff.execute();
    }
    
    /**
     * Returns the first difference row for the nir, or null if none was stored.
     */
    public NiruriDiferente getNirDiff( int idNir ) throws SQLException
    {
        getNirDiff.setInt( 1, idNir );
        ResultSet rs = getNirDiff.executeQuery();
        NiruriDiferente result = null;
        if( rs.next() )
        {    
            result = new NiruriDiferente( rs.getInt( "id"),
                                          rs.getInt( "id_nir" ),
                                          rs.getDouble( "diff_tva" ),
                                          rs.getDouble( "diff_valoare" ));
        }
        rs.close();
        return result;
    }
    
    public void deleteAll() throws SQLException
    {
        deleteAllNiruri.execute();
    }
    
    /**
     * The rows are ordered by dateadd descending, so the result is the number of the most recently
     * added nir, not the largest number. For example, if the newest is '12' and an older one is
     * '15', it returns 12. It returns 0 when the company has no niruri, or when the newest nr_nir
     * is null.
     */
    public int getLastNrNir( int idSocietateaNoastra ) throws SQLException
    {
        getLastNrNir.setInt( 1, idSocietateaNoastra );
        getLastNrNir.setInt( 2, idSocietateaNoastra );
        ResultSet rs = getLastNrNir.executeQuery();
        int result = 0;
        if( rs.next() )
        {
            result = rs.getInt( 1 );
        }
        rs.close();
        return result;
    }
    
    /**
     * Status is fixed at 1 in the insert, which makes the new nir appear in getAll.
     */
    public void add(int idFactura, int numarNir ) throws SQLException
    {
        add.setInt( 1, idFactura );
        add.setInt( 2, numarNir );
        add.execute();
    }
    
    public void delete( Nir nir ) throws SQLException
    {
        delete.setInt( 1, nir.getId() );
        delete.execute();
    }
    
    /**
     * Overwrites the number, the status and all three totals at once. A status other than 1
     * removes the nir from getAll.
     */
    public void update( int idNir, int numar, int status, double total, double tva, double totalCuTva ) throws SQLException
    {
        update.setDouble( 1, total );
        update.setDouble( 2, tva );
        update.setDouble( 3, totalCuTva );
        update.setInt( 4, status );
        update.setInt( 5, numar );
        update.setInt( 6, idNir );
        update.execute();
    }

    public Nir getById( int idNir ) throws SQLException
    {
        getById.setInt( 1, idNir );
        ResultSet rs = getById.executeQuery();
        Nir result = null;
        if( rs.next() )
        {
            result = getFromResultSet( rs );
        }
        rs.close();
        return result;
    }
    
    /**
     * The number is matched on its own, without a company filter, so when several companies share
     * a number only the first row returned is used.
     */
    public Nir getByNrNir( int nrNir ) throws SQLException
    {
        getByNrNir.setInt( 1, nrNir );
        ResultSet rs = getByNrNir.executeQuery();
        Nir result = null;
        if( rs.next() )
        {
            result = getFromResultSet( rs );
        }
        rs.close();
        return result;
    }
    
    public Nir getByFacturaId( int idFactura ) throws SQLException
    {
        getByFacturaId.setInt( 1, idFactura );
        ResultSet rs = getByFacturaId.executeQuery();
        Nir result = null;
        if( rs.next() )
        {
            result = getFromResultSet( rs );
        }
        rs.close();
        return result;
    }
    
    public Vector getAll() throws SQLException 
    {
        Vector result = new Vector();
        
        ResultSet rs = selectAll.executeQuery();
        
        while( rs.next() ) 
        {
            Nir nir = getFromResultSet( rs );    
            result.add( nir );
        }
        rs.close();    
        return result;
    }
    
    /**
     * NULL totals, for instance on a nir that has never been updated, are read as 0 by getDouble.
     */
    private Nir getFromResultSet( ResultSet rs ) throws SQLException 
    {
        return new Nir( rs.getInt( "id"),
                rs.getInt( "id_factura" ),
                rs.getInt( "nr_nir" ),
                rs.getDouble( "total_nou" ),
                rs.getDouble( "totaltva_nou" ),
                rs.getDouble( "totalgeneral_nou" ),
                rs.getInt( "status" ));
    }
    
    /**
     * Returns -1 when no nir has this id.
     */
    public int getFacturaIdNoCommit( int nirId ) throws SQLException
    {
        getFacturaId.setInt( 1, nirId );
        ResultSet rs = getFacturaId.executeQuery();
        int result = -1;
        if( rs.next() )
            result = rs.getInt( 1 );
        rs.close();
        return result;
        
    }
}
