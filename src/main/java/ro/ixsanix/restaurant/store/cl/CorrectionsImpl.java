/*
 * Records corrections in the corrections table through statements prepared once on the given
 * connection. Each new row starts with status 1. processCorrections moves every status-1 row to
 * status 3, and deleteCorrections removes all rows.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import ro.ixsanix.restaurant.base.Correction;
import ro.ixsanix.utils.db.DaoInterface;

public class CorrectionsImpl implements DaoInterface {
    private PreparedStatement addCorrection;
    private PreparedStatement processCorrection;
    private PreparedStatement deleteAll;
	private Connection conn;
	
	public CorrectionsImpl(Connection conn) throws SQLException {
		super();
		this.conn = conn;
		buildPreparedStatements();
	}
	public void buildPreparedStatements() throws SQLException {
		addCorrection = conn.prepareStatement(
			"insert into corrections ( id_waiter, id_supervizor, product, ppu, explanation, status, quantity ) " +
			"values ( ?, ?, ?, ?, ?, 1, ?)"
		);
		processCorrection = conn.prepareStatement(
			"update corrections set status = 3 where status = 1"
		);
		deleteAll = conn.prepareStatement(
			"delete from corrections"
		);
	}
	public void addCorrection(Correction corr) throws SQLException {
		addCorrection.setInt(1, corr.getIdWaiter());
		// The correction's user id fills the id_supervizor column.
		addCorrection.setInt(2, corr.getIdUser());
		addCorrection.setString(3, corr.getProduct());
		addCorrection.setDouble(4, corr.getPpu());
		addCorrection.setString(5, corr.getExplanation());
		addCorrection.setDouble(6, corr.getQuantity());
		addCorrection.execute();
	}
	public void processCorrections() throws SQLException {
		processCorrection.execute();
	}
	public void deleteCorrectionsIntreDate(
			Timestamp start, 
			Timestamp stop) throws SQLException {
	}
	public void deleteCorrections() throws SQLException {
		deleteAll.execute();
	}
}
