/*
 * Reads and updates per-warehouse stock cards in the fisa_stoc table over one JDBC connection. The
 * constructor only stores the connection, and buildPreparedStatements must run before any other
 * method. The single-row setters and adders update the row for a stock and warehouse pair,
 * creating a zeroed row first if none exists. closeDay rolls each row's daily figures into its
 * initial quantity. getStocksForMagazie maps joined rows into SimpleStockEntry objects, and the
 * goleste methods zero columns for one warehouse, or for all warehouses when given -1.
 */
package ro.ixsanix.simplestocks.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.simplestocks.SimpleStockEntry;
import ro.ixsanix.utils.db.DaoInterface;

public class SimpleStocksDao implements DaoInterface {
	/**
	 * Supplied by the caller and never closed here; every statement below is prepared on it, so it
	 * must stay open while this object is used.
	 */
	private Connection connection;
	private PreparedStatement consumUpdate;
	private PreparedStatement consum2Update;
	private PreparedStatement intrareUpdate;
	private PreparedStatement intrarePartialaUpdate;
	private PreparedStatement fapticUpdate;
	private PreparedStatement stocksQuery;
	private PreparedStatement fisaInsert;
	private PreparedStatement resetDayUpdate;
	private PreparedStatement initialFromFapticUpdate;
	private PreparedStatement initialAccumulateUpdate;
	private PreparedStatement mergePartialUpdate;
	private PreparedStatement addIntrarePartialaUpdate;
	private PreparedStatement clearInitialUpdate;
	private PreparedStatement clearConsumUpdate;
	private PreparedStatement clearFapticUpdate;
	private PreparedStatement clearIntrariUpdate;
	private PreparedStatement initialUpdate;

	/**
	 * Call once after construction; until then every statement field is null. In the "? = -1"
	 * clauses the same value is bound to both placeholders, so passing -1 makes that filter match
	 * every row.
	 */
	public void buildPreparedStatements() throws SQLException {
		consumUpdate = connection.prepareStatement("update fisa_stoc set consum = consum + ?  where id_stock = ? and id_magazie = ?");
		consum2Update = connection.prepareStatement("update fisa_stoc set consum2 = consum2 + ?  where id_stock = ? and id_magazie = ?");
		intrareUpdate = connection.prepareStatement("update fisa_stoc set intrare = ?  where id_stock = ? and id_magazie = ?");
		intrarePartialaUpdate = connection.prepareStatement("update fisa_stoc set intrare_partiala = ?  where id_stock = ? and id_magazie = ?");
		addIntrarePartialaUpdate = connection.prepareStatement("update fisa_stoc set intrare_partiala = intrare_partiala + ?  where id_stock = ? and id_magazie = ?");
		fapticUpdate = connection.prepareStatement("update fisa_stoc set faptic = ? , faptic_set = 1 where id_stock = ? and id_magazie = ?");
		// id_magazie has no -1 escape, so exactly one warehouse is read; stock id and status each
		// match everything when -1. Rows are ordered by stock label, then warehouse label.
		stocksQuery = connection.prepareStatement("select fisa_stoc.*, stocks.label as nume, magazii.label as magazie from stocks inner join fisa_stoc on stocks.id = fisa_stoc.id_stock inner join magazii on fisa_stoc.id_magazie = magazii.id where id_magazie = ? and ( id_stock = ? or ? = -1 ) and (stocks.status = ? OR ? = -1 ) order by stocks.label, magazie");
		fisaInsert = connection.prepareStatement("insert into fisa_stoc ( id_stock, id_magazie, initial, intrare, consum, consum2, faptic ) values ( ?, ?, 0, 0, 0, 0, 0 ) ");
		resetDayUpdate = connection.prepareStatement("update fisa_stoc set faptic = 0, intrare = 0, intrare_partiala = 0, consum = 0, consum2 = 0, faptic_set = 0");
		// Example: initial 10, intrare 5, consum 3, consum2 1 with faptic_set 0 gives initial 11.
		initialAccumulateUpdate = connection.prepareStatement("update fisa_stoc set initial = initial + intrare - consum - consum2 where faptic_set = 0 ");
		initialFromFapticUpdate = connection.prepareStatement("update fisa_stoc set initial = faptic where faptic_set = 1 ");
		mergePartialUpdate = connection.prepareStatement("update fisa_stoc set intrare = intrare + intrare_partiala, intrare_partiala = 0 where (id_magazie = ? or ? = -1 )");
		clearInitialUpdate = connection.prepareStatement("update fisa_stoc set initial = 0 where ( id_magazie = ? or ? = -1 )");
		clearConsumUpdate = connection.prepareStatement("update fisa_stoc set consum = 0, consum2 = 0 where ( id_magazie = ? or ? = -1 )");
		clearIntrariUpdate = connection.prepareStatement("update fisa_stoc set intrare = 0, intrare_partiala = 0 where ( id_magazie = ? or ? = -1 )");
		clearFapticUpdate = connection.prepareStatement("update fisa_stoc set faptic = 0, faptic_set = 0 where ( id_magazie = ? or ? = -1 )");
		initialUpdate = connection.prepareStatement("update fisa_stoc set initial = ? where id_stock = ? and id_magazie = ?");
	}

	public SimpleStocksDao(Connection connection) throws SQLException {
		this.connection = connection;
	}

	/**
	 * Rows with a counted quantity (faptic_set 1) take it as the new initial; the rest add entries
	 * and subtract both consumptions. Both updates read faptic_set, so the reset, which zeroes
	 * faptic_set and the daily columns, has to run last.
	 */
	public void closeDay() throws SQLException {
		initialFromFapticUpdate.execute();
		initialAccumulateUpdate.execute();
		resetDayUpdate.execute();
	}

	// Creates an empty stock card row so that the next update finds it.
	private void insertFisa(int idStock, int idMagazie) throws SQLException {
		fisaInsert.setInt(1, idStock);
		fisaInsert.setInt(2, idMagazie);
		fisaInsert.execute();
	}

	/**
	 * Overwrites intrare. executeUpdate returns the number of matched rows; zero means no card
	 * exists yet, so one is inserted and the loop repeats the same update, which then matches it.
	 */
	public void setIntrare(int idStock, int idMagazie, float val) throws SQLException {
		int ret = 0;
		while (ret == 0) {
			intrareUpdate.setFloat(1, val);
			intrareUpdate.setInt(2, idStock);
			intrareUpdate.setInt(3, idMagazie);
			if ((ret = intrareUpdate.executeUpdate()) == 0) {
				insertFisa(idStock, idMagazie);
			}
		}
	}
	
	/**
	 * Same update-or-create loop as setIntrare, overwriting initial.
	 */
	public void setInitial(int idStock, int idMagazie, float val) throws SQLException {
		int ret = 0;
		while (ret == 0) {
			initialUpdate.setFloat(1, val);
			initialUpdate.setInt(2, idStock);
			initialUpdate.setInt(3, idMagazie);
			if ((ret = initialUpdate.executeUpdate()) == 0) {
				insertFisa(idStock, idMagazie);
			}
		}
	}
	
	/**
	 * Same update-or-create loop, overwriting intrare_partiala.
	 */
	public void setIntrarePartiala(int idStock, int idMagazie, float val) throws SQLException {
		int ret = 0;
		while (ret == 0) {
			intrarePartialaUpdate.setFloat(1, val);
			intrarePartialaUpdate.setInt(2, idStock);
			intrarePartialaUpdate.setInt(3, idMagazie);
			if ((ret = intrarePartialaUpdate.executeUpdate()) == 0) {
				insertFisa(idStock, idMagazie);
			}
		}
	}

	/**
	 * Adds to intrare_partiala instead of replacing it; a new card starts from zero, so the first
	 * call leaves exactly val.
	 */
	public void addIntrarePartiala(int idStock, int idMagazie, float val) throws SQLException {
		int ret = 0;
		while (ret == 0) {
			addIntrarePartialaUpdate.setFloat(1, val);
			addIntrarePartialaUpdate.setInt(2, idStock);
			addIntrarePartialaUpdate.setInt(3, idMagazie);
			if ((ret = addIntrarePartialaUpdate.executeUpdate()) == 0) {
				insertFisa(idStock, idMagazie);
			}
		}
	}

	/**
	 * Besides the value, marks the row with faptic_set 1 so closeDay takes faptic as the next
	 * initial.
	 */
	public void setFaptic(int idStock, int idMagazie, float val) throws SQLException {
		int ret = 0;
		while (ret == 0) {
			fapticUpdate.setFloat(1, val);
			fapticUpdate.setInt(2, idStock);
			fapticUpdate.setInt(3, idMagazie);
			if ((ret = fapticUpdate.executeUpdate()) == 0) {
				insertFisa(idStock, idMagazie);
			}
		}
	}

	/**
	 * Accumulates into consum using the update-or-create loop.
	 */
	public void addConsum(int idStock, int idMagazie, float val) throws SQLException {
		int ret = 0;
		while (ret == 0) {
			consumUpdate.setFloat(1, val);
			consumUpdate.setInt(2, idStock);
			consumUpdate.setInt(3, idMagazie);
			if ((ret = consumUpdate.executeUpdate()) == 0) {
				insertFisa(idStock, idMagazie);
			}
		}
	}

	/**
	 * Accumulates into consum2 using the update-or-create loop.
	 */
	public void addConsum2(int idStock, int idMagazie, float val) throws SQLException {
		int ret = 0;
		while (ret == 0) {
			consum2Update.setFloat(1, val);
			consum2Update.setInt(2, idStock);
			consum2Update.setInt(3, idMagazie);
			if ((ret = consum2Update.executeUpdate()) == 0) {
				insertFisa(idStock, idMagazie);
			}
		}
	}

	/**
	 * Returns a raw Vector of SimpleStockEntry in the query's order, possibly empty; combineMode
	 * picks which consumption columns become the exit quantity.
	 */
	public Vector getStocksForMagazie(int idMagazie, int idStock, int status, int combineMode) throws SQLException {
		Vector ret = new Vector();

		stocksQuery.setInt(1, idMagazie);
		stocksQuery.setInt(2, idStock);
		// Bound twice because each "? = -1" comparison needs its own placeholder.
		stocksQuery.setInt(3, idStock);
		stocksQuery.setInt(4, status);
		stocksQuery.setInt(5, status);

		ResultSet rs = stocksQuery.executeQuery();
		while (rs.next()) {
			ret.add(mapEntry(rs, combineMode));
		}
		rs.close();

		return ret;

	}

	/**
	 * Reads the current row only; the caller owns advancing and closing the result set.
	 */
	private static SimpleStockEntry mapEntry(ResultSet rs, int combineMode) throws SQLException {
		SimpleStockEntry se = new SimpleStockEntry();

		int idMagazie = rs.getInt("id_magazie");

		se.setNume(rs.getString("nume"));
		se.setIdStock(rs.getInt("id_stock"));
		se.setInitial(rs.getFloat("initial"));
		se.setIntrare(rs.getFloat("intrare"));
		se.setIntrarePartiala(rs.getFloat("intrare_partiala"));
		// 1: both consumption columns, 2: consum only, 3: consum2 only
		switch (combineMode) {
		case 1:
			se.setIesire(rs.getFloat("consum2") + rs.getFloat("consum"));
			break;
		case 2:
			se.setIesire(rs.getFloat("consum"));
			break;
		case 3:
			se.setIesire(rs.getFloat("consum2"));
			break;
		}
		se.setFaptic(rs.getFloat("faptic"));
		se.setId(rs.getInt("id"));
		se.setIdMagazie(idMagazie);
		se.setMagazie(rs.getString("magazie"));
		// compute runs after every setter above. With a combineMode other than 1, 2 or 3 the
		// switch never sets iesire.
		se.compute();
		return se;
	}

	/**
	 * Moves intrare_partiala into intrare and zeroes it, for one warehouse or all with -1.
	 */
	public void proceseazaIntrariPartiale(int idMagazie) throws SQLException {
		mergePartialUpdate.setInt(1, idMagazie);
		mergePartialUpdate.setInt(2, idMagazie);
		mergePartialUpdate.execute();		
	}

	/**
	 * Zeroes initial for one warehouse, or all with -1.
	 */
	public void golesteInitial(int idMagazie) throws SQLException {
		clearInitialUpdate.setInt(1, idMagazie);
		clearInitialUpdate.setInt(2, idMagazie);
		clearInitialUpdate.execute();		
	}

	/**
	 * Zeroes both consumption columns for the given warehouse or all.
	 */
	public void golesteConsum(int idMagazie) throws SQLException {
		clearConsumUpdate.setInt(1, idMagazie);
		clearConsumUpdate.setInt(2, idMagazie);
		clearConsumUpdate.execute();		
	}

	/**
	 * Zeroes intrare and intrare_partiala for the given warehouse or all.
	 */
	public void golesteIntrari(int idMagazie) throws SQLException {
		clearIntrariUpdate.setInt(1, idMagazie);
		clearIntrariUpdate.setInt(2, idMagazie);
		clearIntrariUpdate.execute();		
	}

	/**
	 * Clears faptic_set too, so closeDay accumulates these rows instead of copying faptic.
	 */
	public void golesteFaptic(int idMagazie) throws SQLException {
		clearFapticUpdate.setInt(1, idMagazie);
		clearFapticUpdate.setInt(2, idMagazie);
		clearFapticUpdate.execute();		
	}
}
