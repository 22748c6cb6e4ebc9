/*
 * Stores NIR lines in nir_entries, each tying a NIR to one invoice line with its markup, two sale
 * prices and warehouse. All statements are prepared in the constructor and reused. The read
 * methods map rows through mapNirEntry, and the single-row lookups return null when nothing
 * matches. getLastMagazieIntrare finds the warehouse of an ingredient's invoice line with the
 * highest id. The ppuvtva_nou values written by add are the ones FacturiDao's supplier-entry
 * report sums as sale value.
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
    private PreparedStatement insertStmt, selectAllStmt, deleteByIdStmt, selectByNirIdStmt,
            deleteAllStmt, deleteByNirIdStmt, selectByFacturaEntryIdStmt, lastMagazieStmt,
            selectByIdStmt;

    private Connection conn;

    public Connection getConn() {
        return conn;
    }

    public NirEntriesDao(Connection conn) throws SQLException {
        this.conn = conn;
        buildPreparedStatements();
    }

    public void buildPreparedStatements() throws SQLException {
        insertStmt = conn
                .prepareStatement("insert into nir_entries ( id_nir, id_factura_entry, adaos_nou, ppuv_nou, ppuvtva_nou, id_magazie) values ( ?, ?, ?, ?, ?, ?)");
        selectAllStmt = conn.prepareStatement("select * from nir_entries");
        deleteByIdStmt = conn.prepareStatement("delete from nir_entries where id = ?");
        selectByNirIdStmt = conn.prepareStatement("select * from nir_entries where id_nir = ?");
        deleteAllStmt = conn.prepareStatement("delete from nir_entries");
        deleteByNirIdStmt = conn.prepareStatement("delete from nir_entries where id_nir = ?");
        selectByFacturaEntryIdStmt = conn
                .prepareStatement("select * from nir_entries where id_factura_entry = ?");
        selectByIdStmt = conn.prepareStatement("select * from nir_entries where id = ?");
        // The subquery picks the factura_entries row with the highest id for the ingredient, and
        // the outer query reads the warehouse of the NIR line pointing at it.
        lastMagazieStmt = conn
                .prepareStatement("select id_magazie from nir_entries where id_factura_entry = (select max(id) from factura_entries where id_ingredient = ?)");
    }

    /**
     * Returns -1 when the ingredient has no invoice line or that line has no NIR line; if several
     * NIR lines point at it, the first row returned wins.
     */
    public int getLastMagazieIntrare(int idIngredient) throws SQLException {
        int magazie = -1;

        this.lastMagazieStmt.setInt(1, idIngredient);
        ResultSet rs = this.lastMagazieStmt.executeQuery();

        if (rs.next()) {
            magazie = rs.getInt(1);
        }

        rs.close();

        return magazie;
    }

    /**
     * Removes all lines of one NIR in a single statement; an id with no lines deletes nothing.
     */
    public void deleteByNirId(int idNir) throws SQLException {
        this.deleteByNirIdStmt.setInt(1, idNir);
        this.deleteByNirIdStmt.execute();
    }

    public void deleteAll() throws SQLException {
        this.deleteAllStmt.execute();
    }

    /**
     * getPpu goes to ppuv_nou and getPputva to ppuvtva_nou; the insert leaves out id, so the
     * object's id is not written.
     */
    public void add(NirEntry nirEntry) throws SQLException {
        this.insertStmt.setInt(1, nirEntry.getIdNir());
        this.insertStmt.setInt(2, nirEntry.getIdFacturaEntry());
        this.insertStmt.setFloat(3, nirEntry.getAdaos());
        this.insertStmt.setFloat(4, nirEntry.getPpu());
        this.insertStmt.setFloat(5, nirEntry.getPputva());
        this.insertStmt.setInt(6, nirEntry.getIdMagazie());

        this.insertStmt.execute();
    }

    public void delete(int id) throws SQLException {
        this.deleteByIdStmt.setInt(1, id);
        this.deleteByIdStmt.execute();
    }

    /**
     * Arguments follow the NirEntry constructor order: the three ids, then adaos, ppuv, ppuvtva
     * and the warehouse.
     */
    private static NirEntry mapNirEntry(ResultSet rs) throws SQLException {
        NirEntry nirEntry = new NirEntry(rs.getInt("id"), rs.getInt("id_nir"), rs
                .getInt("id_factura_entry"), rs.getFloat("adaos_nou"), rs.getFloat("ppuv_nou"),
                rs.getFloat("ppuvtva_nou"), rs.getInt("id_magazie"));

        return nirEntry;
    }

    /**
     * Returns every row, with no NIR filter and no ordering.
     */
    public Vector getAll() throws SQLException {
        Vector ingr = new Vector();

        ResultSet rs = this.selectAllStmt.executeQuery();

        while (rs.next()) {
            NirEntry nirEntry = mapNirEntry(rs);
            ingr.add(nirEntry);
        }

        rs.close();

        return ingr;
    }

    public NirEntry getById(int idNirEntry) throws SQLException {
        NirEntry nirEntry = null;
        this.selectByIdStmt.setInt(1, idNirEntry);
        ResultSet rs = this.selectByIdStmt.executeQuery();
        if (rs.next()) {
            nirEntry = mapNirEntry(rs);
        }
        rs.close();
        return nirEntry;
    }

    /**
     * If several NIR lines reference the same invoice line, only the first row returned is mapped.
     */
    public NirEntry getByFacturaEntryId(int idFacturaEntry) throws SQLException {
        NirEntry nirEntry = null;
        this.selectByFacturaEntryIdStmt.setInt(1, idFacturaEntry);
        ResultSet rs = this.selectByFacturaEntryIdStmt.executeQuery();
        if (rs.next()) {
            nirEntry = mapNirEntry(rs);
        }
        rs.close();
        return nirEntry;
    }

    /**
     * Returns an empty Vector, not null, when the NIR has no lines.
     */
    public Vector getByNirId(int idNir) throws SQLException {
        Vector entries = new Vector();
        this.selectByNirIdStmt.setInt(1, idNir);
        ResultSet rs = this.selectByNirIdStmt.executeQuery();
        while (rs.next()) {
            NirEntry nirEntry = mapNirEntry(rs);
            entries.add(nirEntry);
        }
        rs.close();
        return entries;
    }

}
