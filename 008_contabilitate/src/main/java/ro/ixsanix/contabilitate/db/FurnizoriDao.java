/*
 * Stores and reads supplier rows of the furnizori table through statements prepared in the
 * constructor. Deletion is soft: markDeleted sets status to 2. Only getAll filters on status 1, so
 * lookups by id, CUI or name still find marked suppliers. Every read maps its rows through
 * mapFurnizor. add and update bind the same ten supplier fields, but in different column orders.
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
    private PreparedStatement insertStmt, selectActiveStmt, markDeletedStmt, updateStmt,
            selectByIdStmt, deleteAllStmt, selectByCuiStmt, selectByNumeStmt;

    private Connection conn;

    public FurnizoriDao(Connection conn) throws SQLException {
        this.conn = conn;
        buildPreparedStatements();
    }

    public Connection getConn() {
        return conn;
    }

    public void buildPreparedStatements() throws SQLException {
        // status is not set here, so a new row gets whatever the table supplies for that column.
        insertStmt = conn
                .prepareStatement("insert into furnizori ( nume, cui, banca, iban, localitatea, adresa, j, autos, cod, analitic) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Sorted by name; rows that markDeleted set to status 2 are excluded.
        selectActiveStmt = conn
                .prepareStatement("select * from furnizori where status = 1 order by nume");
        selectByIdStmt = conn.prepareStatement("select * from furnizori where id = ?");
        selectByCuiStmt = conn.prepareStatement("select * from furnizori where cui = ?");
        selectByNumeStmt = conn.prepareStatement("select * from furnizori where nume = ?");
        markDeletedStmt = conn.prepareStatement("update furnizori set status = 2 where id = ?");
        // The column order differs from insertStmt, with j second here, so the setter positions in
        // update do not match those in add.
        updateStmt = conn
                .prepareStatement("update furnizori set nume = ?, j = ? , cui = ?, banca = ?, iban = ?, localitatea = ?, adresa =?, autos = ?, cod = ?, analitic = ? where id = ?");
        deleteAllStmt = conn.prepareStatement("delete from furnizori");
    }

    /**
     * Returns the first row with exactly this name, or null; if several suppliers share a name,
     * the query has no order by, so which one comes back is not fixed.
     */
    public Furnizor getByNume(String nume) throws SQLException {
        Furnizor furnizor = null;

        this.selectByNumeStmt.setString(1, nume);
        ResultSet rs = this.selectByNumeStmt.executeQuery();

        if (rs.next()) {
            furnizor = mapFurnizor(rs);
        }

        rs.close();

        return furnizor;
    }

    /**
     * Same lookup by CUI; a null argument binds SQL NULL, which an = comparison never matches, so
     * the result is null.
     */
    public Furnizor getByCui(String Cui) throws SQLException {
        Furnizor furnizor = null;

        this.selectByCuiStmt.setString(1, Cui);
        ResultSet rs = this.selectByCuiStmt.executeQuery();

        if (rs.next()) {
            furnizor = mapFurnizor(rs);
        }

        rs.close();

        return furnizor;
    }

    /**
     * Removes every supplier row, including rows only marked deleted.
     */
    public void deleteAll() throws SQLException {
        this.deleteAllStmt.execute();
    }

    public void add(Furnizor furnizor) throws SQLException {
        insertStmt.setString(1, furnizor.getNume());
        insertStmt.setString(2, furnizor.getCui());
        insertStmt.setString(3, furnizor.getBanca());
        insertStmt.setString(4, furnizor.getIban());
        insertStmt.setString(5, furnizor.getLocalitate());
        insertStmt.setString(6, furnizor.getAdresa());
        insertStmt.setString(7, furnizor.getJ());
        insertStmt.setString(8, furnizor.getAutos());
        insertStmt.setString(9, furnizor.getCod());
        insertStmt.setString(10, furnizor.getAnalitic());

        insertStmt.execute();
    }

    /**
     * Only the object's id is used; the row stays in the table with status 2.
     */
    public void markDeleted(Furnizor furnizor) throws SQLException {
        this.markDeletedStmt.setInt(1, furnizor.getId());
        this.markDeletedStmt.execute();
    }

    public void update(Furnizor furnizor) throws SQLException {
        this.updateStmt.setString(1, furnizor.getNume());
        this.updateStmt.setString(2, furnizor.getJ());
        this.updateStmt.setString(3, furnizor.getCui());
        this.updateStmt.setString(4, furnizor.getBanca());
        this.updateStmt.setString(5, furnizor.getIban());
        this.updateStmt.setString(6, furnizor.getLocalitate());
        this.updateStmt.setString(7, furnizor.getAdresa());
        this.updateStmt.setString(8, furnizor.getAutos());
        this.updateStmt.setString(9, furnizor.getCod());
        this.updateStmt.setString(10, furnizor.getAnalitic());
        this.updateStmt.setInt(11, furnizor.getId());

        this.updateStmt.execute();
    }

    public Vector getAll() throws SQLException {
        Vector furnizori = new Vector();

        ResultSet rs = this.selectActiveStmt.executeQuery();

        while (rs.next()) {
            Furnizor furnizor = mapFurnizor(rs);
            furnizori.add(furnizor);
        }

        rs.close();

        return furnizori;
    }

    /**
     * The Furnizor constructor takes iban before banca, the reverse of the column order in
     * insertStmt; autos is set separately afterwards.
     */
    private static Furnizor mapFurnizor(ResultSet rs) throws SQLException {
        Furnizor furnizor = new Furnizor(rs.getInt("id"), rs.getString("nume"), rs.getString("j"),
                rs.getString("cui"), rs.getString("iban"), rs.getString("banca"), rs
                        .getString("localitatea"), rs.getString("adresa"), rs.getString("cod"), rs
                        .getString("analitic"));

        furnizor.setAutos(rs.getString("autos"));

        return furnizor;
    }

    /**
     * Returns null when the id matches no row; suppliers marked deleted are returned too.
     */
    public Furnizor getById(int idFurnizor) throws SQLException {
        this.selectByIdStmt.setInt(1, idFurnizor);
        ResultSet rs = this.selectByIdStmt.executeQuery();

        if (rs.next()) {
            Furnizor furnizor = mapFurnizor(rs);
            return furnizor;
        }

        rs.close();

        return null;
    }
}
