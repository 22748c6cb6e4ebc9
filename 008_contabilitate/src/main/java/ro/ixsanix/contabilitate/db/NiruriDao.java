/*
 * Reads and writes NIR records in the niruri table, plus one difference row per NIR in
 * niruri_diferente, through a single JDBC connection. The constructor prepares every statement
 * once on that connection, and each method then binds its own parameters before running its
 * statement. Lookups that find nothing return null, 0 or -1 rather than throwing. Rows created by
 * add always get status 1, which is the only status getAll lists, and totals and status are
 * changed later through update. The statements are shared fields, so calls on one instance must
 * not overlap.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.utils.db.DaoInterface;

public class NiruriDao implements DaoInterface
{      
      /**
       * Its SQL fixes status to 1, so callers cannot choose the status of a new row.
       */
      private PreparedStatement insertNirStatement;
      private PreparedStatement selectActiveNiruriStatement;
      private PreparedStatement deleteNirStatement;
      private PreparedStatement updateNirStatement;
      private PreparedStatement selectFacturaIdStatement;
      private PreparedStatement selectByIdStatement;
      private PreparedStatement selectLastNrNirStatement;
      private PreparedStatement selectByFacturaIdStatement;
      private PreparedStatement deleteAllNiruriStatement;
      
      /**
       * These three statements work on niruri_diferente, keyed by id_nir rather than by their own
       * id.
       */
      private PreparedStatement insertDiffStatement;
      private PreparedStatement deleteDiffStatement;
      private PreparedStatement selectDiffStatement;
        
      private PreparedStatement selectNrNirTakenStatement;
      private PreparedStatement selectByNrNirStatement;
      
      /**
       * Every statement is prepared on this connection, and getConn hands out the same object.
       */
      private Connection conn;
      
      public NiruriDao(Connection conn) throws SQLException
      {
            // The connection must be set before buildPreparedStatements runs, because that method
            // prepares every statement on it.
            this.conn = conn;
            
            buildPreparedStatements();
      }
      
      
      public Connection getConn()
      {
            return conn;
      }
      
      /**
       * The method is public; calling it again prepares a fresh set on conn and replaces the
       * fields.
       */
      public void buildPreparedStatements() throws SQLException
      {
            selectNrNirTakenStatement = conn.prepareStatement("select * from niruri where nr_nir = ?");
            insertDiffStatement = conn.prepareStatement("insert into niruri_diferente ( id_nir, diff_valoare, diff_tva ) values ( ?, ?, ?) ");
            selectDiffStatement = conn.prepareStatement("select * from niruri_diferente where id_nir = ?");
            deleteDiffStatement = conn.prepareStatement("delete from niruri_diferente where id_nir = ?");
            insertNirStatement = conn.prepareStatement("insert into niruri ( id_factura, nr_nir, tvaNir, status ) values ( ?, ?, ?, 1)");
            selectActiveNiruriStatement = conn.prepareStatement("select * from niruri where status = 1");
            selectByIdStatement = conn.prepareStatement("select * from niruri where id = ?");
            selectByNrNirStatement = conn.prepareStatement("select * from niruri where nr_nir = ?");
            selectFacturaIdStatement = conn.prepareStatement("select id_factura from niruri where id = ?");            
            deleteNirStatement = conn.prepareStatement("delete from niruri where id = ?");
            updateNirStatement = conn.prepareStatement("update niruri set total_nou = ?, " + 
                                                                          "totaltva_nou = ?, " +
                                                                          "totalgeneral_nou = ?, " +
                                                                          "status = ?, nr_nir = ? " + 
                                                       "where id = ?");
            // This takes the nr_nir of the row with the highest id, not the highest nr_nir. If the
            // newest row holds 5 and an older row holds 9, the result is 5.
            selectLastNrNirStatement = conn.prepareStatement("select nr_nir from niruri where id = (select max(id) from niruri)");
            selectByFacturaIdStatement = conn.prepareStatement("select * from niruri where id_factura = ?");
            deleteAllNiruriStatement = conn.prepareStatement("delete from niruri");
      }
      
      /**
       * This returns true as soon as one row carries the number. It runs the same SQL as
       * selectByNrNirStatement, but on its own statement object.
       */
      public boolean isNrNirTaken(int nrNir) throws SQLException
      {
            selectNrNirTakenStatement.setInt(1, nrNir);
            
            ResultSet rs = selectNrNirTakenStatement.executeQuery();
            
            boolean taken = false;
            
            if ( rs.next() )
            {
                  taken = true;
            }
            
            rs.close();
            
            return taken;
      }
      
      /**
       * This removes every diff row for the NIR, then inserts one, so after success exactly one
       * row remains. If the insert throws after the delete, whether the old rows stay deleted
       * depends on the connection's commit mode.
       */
      public void updateNirDiff(int idNir, float diffValoare, float diffTva) throws SQLException
      {
            deleteDiffStatement.setInt(1, idNir);
            deleteDiffStatement.execute();
            
            insertNirDiff(idNir, diffValoare, diffTva);
      }
      
      private void insertNirDiff(int idNir, float diffValoare, float diffTva) throws SQLException
      {            
            insertDiffStatement.setInt(1, idNir);
            insertDiffStatement.setFloat(2, diffValoare);
            insertDiffStatement.setFloat(3, diffTva);
            
            insertDiffStatement.execute();
      }
      
      /**
       * Only the first matching row is read, and the result is null when there is none. The
       * constructor takes diff_tva before diff_valoare, which is the order passed here.
       */
      public NiruriDiferente getNirDiff(int idNir) throws SQLException
      {
            selectDiffStatement.setInt(1, idNir);
            
            ResultSet rs = selectDiffStatement.executeQuery();

            NiruriDiferente diferente = null;            
            if ( rs.next() )
            {
                  diferente = new NiruriDiferente( rs.getInt("id"), rs.getInt("id_nir"), rs.getFloat("diff_tva"), rs.getFloat("diff_valoare") );
            }
            
            rs.close();
            
            return diferente;
      }
      
      /**
       * This deletes every NIR row whatever its status. niruri_diferente rows are not touched by
       * this statement.
       */
      public void deleteAll() throws SQLException
      {
            deleteAllNiruriStatement.execute();
      }
      
      /**
       * An empty table yields 0, so a caller adding 1 gets 1 for the first NIR.
       */
      public int getLastNrNir() throws SQLException
      {
            ResultSet rs = selectLastNrNirStatement.executeQuery();
            
            int nrNir = 0;            
            if ( rs.next() )
            {
                  nrNir = rs.getInt(1);
            }
            
            rs.close();            
            return nrNir;
      }
      
      /**
       * The total columns are not set here; they are filled in later by update.
       */
      public void add(int idFactura, int nrNir, float tvaNir) throws SQLException
      {
            insertNirStatement.setInt(1, idFactura);
            insertNirStatement.setInt(2, nrNir);
            insertNirStatement.setFloat(3, tvaNir);
            
            insertNirStatement.execute();
      }
      
      /**
       * Only nir.getId() is read; the other fields of the object do not affect which row is
       * deleted.
       */
      public void delete(Nir nir) throws SQLException
      {
            deleteNirStatement.setInt(1, nir.getId());
            
            deleteNirStatement.execute();
      }
      
      /**
       * The argument order differs from the placeholder order. total, totalTva and totalGeneral go
       * to slots 1 to 3, status to 4, nrNir to 5, and id to the WHERE slot 6.
       */
      public void update(int id, int nrNir, int status, float total, float totalTva, float totalGeneral) throws SQLException
      {
            updateNirStatement.setFloat(1, total);
            updateNirStatement.setFloat(2, totalTva);
            updateNirStatement.setFloat(3, totalGeneral);
            updateNirStatement.setInt(4, status);
            updateNirStatement.setInt(5, nrNir);
            updateNirStatement.setInt(6, id);
            
            updateNirStatement.execute();
      }
      
      public Nir getById(int id) throws SQLException
      {
            selectByIdStatement.setInt(1, id);
            
            ResultSet rs = selectByIdStatement.executeQuery();

            Nir nir = null;            
            if ( rs.next() )
            {
                  nir = mapNir(rs);
            }
            
            rs.close();
            
            return nir;
      }
      
      /**
       * If several rows share the number, only the first row the database returns is mapped.
       */
      public Nir getByNrNir( int nrNir ) throws SQLException
      {
            selectByNrNirStatement.setInt(1, nrNir);
            ResultSet rs = selectByNrNirStatement.executeQuery();
            
            Nir nir = null;
            if ( rs.next() )
            {
                  nir = mapNir(rs);
            }
            
            rs.close();
            
            return nir;
      }
      
      /**
       * Several NIRs for one invoice still yield a single Nir, namely the first row returned.
       */
      public Nir getByFacturaId(int idFactura) throws SQLException
      {
            selectByFacturaIdStatement.setInt(1, idFactura);
            
            ResultSet rs = selectByFacturaIdStatement.executeQuery();

            Nir nir = null;            
            if ( rs.next() )
            {
                  nir = mapNir(rs);
            }
            
            rs.close();
            
            return nir;
      }
      
      /**
       * Only status-1 rows are returned, as a raw Vector of Nir in the database's row order.
       */
      public Vector getAll() throws SQLException
      {
            Vector vector = new Vector();

            ResultSet rs = selectActiveNiruriStatement.executeQuery();

            while ( rs.next() )
            {
                  vector.add( mapNir(rs) );
            }
            rs.close();      
            
            return vector;
      }

      /**
       * Every named column must be present, so this fits only the select * queries on niruri.
       */
      private static Nir mapNir(ResultSet rs) throws SQLException
      {   
            Nir nir;         
            return nir = new Nir( rs.getInt("id"), rs.getInt("id_factura"), rs.getInt("nr_nir"), rs.getFloat("total_nou"), rs.getFloat("totaltva_nou"), rs.getFloat("totalgeneral_nou"), rs.getInt("status") );
      }
      
      /**
       * The result is -1 when no NIR has this id, which callers can tell apart from a real invoice
       * id.
       */
      public int getFacturaIdNoCommit(int id) throws SQLException
      {
            selectFacturaIdStatement.setInt(1, id);
            
            ResultSet rs = selectFacturaIdStatement.executeQuery();
            
            int idFactura = -1;
            if ( rs.next() )
            {
                  idFactura = rs.getInt(1);
            }
            
            rs.close();
            
            return idFactura;
      }
}
