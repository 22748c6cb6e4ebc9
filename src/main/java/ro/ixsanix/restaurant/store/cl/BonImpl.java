/*
 * Stores tickets (bons) and their text lines in SQL tables, using statements prepared once on the
 * given connection and reused by every call. A bon row is inserted with status 1, and its lines go
 * to bon_entries keyed by the bon's id. getAllBons joins both tables with users and categories to
 * list every line. processAllBons empties both tables, entries first.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Bon;
import ro.ixsanix.utils.db.DaoInterface;

public class BonImpl implements DaoInterface {
    private PreparedStatement addBon;
    private PreparedStatement processAllBons;
    private PreparedStatement getLastBonForCategory;
    private PreparedStatement addBonEntry;
    private PreparedStatement processAllBonEntries;
    private PreparedStatement getAllBonuri;
    private PreparedStatement getBonItemsByNr;
	private Connection conn;
	
	public BonImpl(Connection conn) throws SQLException {
		super();
		this.conn = conn;
		buildPreparedStatements();
	}
	/**
	 * Called from the constructor, so each statement is bound to conn before any other method
	 * runs.
	 */
	public void buildPreparedStatements() throws SQLException {
        getLastBonForCategory = conn.prepareStatement(
		"select max(nrbon) from bons where id_category = ? and status = 1");
        addBon = conn.prepareStatement(
		"insert into bons ( nrbon, date, id_waiter, id_category, status ) values ( ?, ?, ?, ?, ?)");
        processAllBons = conn.prepareStatement(
		"delete from bons");
        processAllBonEntries = conn.prepareStatement(
		"delete from bon_entries");
        addBonEntry = conn.prepareStatement(
		"insert into bon_entries( text, id_bon) values ( ? , ? )");
        getAllBonuri = conn.prepareStatement(
		"select  " +
		"users.login as login, " +
		"categories.label as categorie, " +
		"bons.nrbon, " +
		"bons.date as data, " +
		"bon_entries.text, " +
		"id_bon " +
		"from bons " +
		"inner join bon_entries on bons.id = bon_entries.id_bon " +
		"inner join users on bons.id_waiter = users.id " +
		"inner join categories on bons.id_category = categories.id " +
		"order by data, login, bon_entries.id");
        // The subquery takes the highest bon id with that number and category, so older bons
        // reusing the same number are ignored.
        getBonItemsByNr = conn.prepareStatement(
        "select text from bon_entries where id_bon = ( select max(id) from bons where nrbon = ? and id_category = ?) ");
	}
	/**
	 * Returns the text of each entry in the order the database yields it, or an empty Vector when
	 * no bon matches.
	 */
	public Vector getEntriesForBon(int nrBon, int idCategory) throws SQLException {
		Vector result = new Vector();
		getBonItemsByNr.setInt(1, nrBon);
		getBonItemsByNr.setInt(2, idCategory);
        ResultSet rs = getBonItemsByNr.executeQuery();
        while(rs.next()) {
        	String t = rs.getString(1);
        	result.add(t);
        }
        return result;
	}
	public void addBon(Bon bon) throws SQLException {
		addBon.setInt(1, bon.getNrBon());
		addBon.setTimestamp(2, new Timestamp(bon.getTimestamp()));
		addBon.setInt(3, bon.getIdUser());
		addBon.setInt(4, bon.getIdCategory());
		// Status is always written as 1, the value getLastBonForCategory filters on.
		addBon.setInt(5, 1);
		addBon.execute();
	}
	public void addBonEntry(int idBon, String entry) throws SQLException {
		addBonEntry.setString(1, entry);
		addBonEntry.setInt(2, idBon);
		addBonEntry.execute();
	}
	public void processAllBons() throws SQLException {
		// Entries are deleted before the bons rows that their id_bon values refer to.
		processAllBonEntries.execute();
		processAllBons.execute();
	}
	public Vector getAllBons() throws SQLException {
		Vector result = new Vector();
		ResultSet rs = getAllBonuri.executeQuery();
		// Starting at -1 keeps the first row unindented. A row whose nrbon equals the previous
		// row's gets three leading spaces, so nrbon 5, 5, 7 with texts a, b, c gives "a", "   b",
		// "c".
		int lastNrBon = -1;
		while(rs.next()) {
			int nrBon = rs.getInt("nrbon");
			String s = "";
			if(nrBon == lastNrBon) { s = s + "   ";}
			s = s + rs.getString("text");
			lastNrBon = nrBon;
			result.add(s);
		}
		return result;
	}
	public int getLastBonForCategory(Integer idCategory) throws SQLException {
		// A max over no rows is SQL NULL, which getInt reads as 0. With no open bons in the
		// category the result is therefore 0, not -1.
		int result = -1;
		getLastBonForCategory.setInt(1, idCategory.intValue());
		ResultSet rs = getLastBonForCategory.executeQuery();
		if(rs.next()) {
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}
}
