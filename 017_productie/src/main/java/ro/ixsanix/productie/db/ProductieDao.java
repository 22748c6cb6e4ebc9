/*
 * Wraps one JDBC connection with prepared statements over the productie table, built once by the
 * constructor and reused by every call. The reads keep only rows whose status is in the open set
 * 1,7,6,5 and, where a section filter applies, whose id_sectie equals either of two ids. They join
 * category, subcategory and product labels, and buildEntry maps each row to a ProductieEntry. The
 * writes insert rows with status and viewed both set to 1, mark rows as viewed (9), rewrite
 * statuses or delete every row. Each call binds all parameters of its statement and then executes
 * it.
 */
package ro.ixsanix.productie.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.productie.MasaProductie;
import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.DaoInterface;

public class ProductieDao implements DaoInterface {
	/**
	 * Every statement below is prepared on this connection, and getConnection hands the same
	 * object out.
	 */
	private Connection connection;

	private PreparedStatement insertProductie;
	private PreparedStatement updateStatusStmt;
	private PreparedStatement getAllPerMasa;
	private PreparedStatement processDayStmt;
	private PreparedStatement getByIdStmt;
	private PreparedStatement deleteAllStmt;
	private PreparedStatement comenziStmt;
	private PreparedStatement ordineServireStmt;

	private PreparedStatement comandaVazutaStmt;
	private PreparedStatement getByWaiterStmt;


	public Connection getConnection(){
		return this.connection;
	}

	public ProductieDao(Connection connection) throws SQLException{
		this.connection = connection;
		buildPreparedStatements();
	}

	/**
	 * Must finish before any other method runs, because every statement field is null until it
	 * does. The constructor calls it for that reason.
	 */
	public void buildPreparedStatements() throws SQLException{
		// The open statuses, pasted into the SQL text rather than bound, and shared by the three
		// read queries that filter on status.
		String productieStates = "1,7,6,5";
		// Only rows still at viewed 1 change, so a row already marked 9 is never touched again.
		comandaVazutaStmt = connection.prepareStatement("update productie set viewed = 9 where viewed = 1 and ( id_sectie = ? OR id_sectie = ? ) and free1 = ?");
		ordineServireStmt = connection.prepareStatement("select distinct free2 from productie where free1 = ? and status in (" + productieStates + ")");
		// Because inserts set viewed to 1 and comandaVazuta sets it to 9, min(viewed) is 1 while
		// any row of that table and waiter is still unseen.
		comenziStmt = connection.prepareStatement("select free1, login, min(productie.viewed) from productie inner join users on id_user = users.id where productie.status in (" + 
				productieStates + ")"
				+ " and ( productie.id_Sectie = ? OR productie.id_sectie = ?) "
				+ " group by free1, login");
		insertProductie = connection.prepareStatement("insert into productie(free1, free2, id_user, id_sectie, id_subcategorie, id_produs, id_platou, cantitate, detalii, status, viewed) values (?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 1)");
		String getAllBase = "select productie.*, categories.label as categorie, subcategories.label as subcategorie, products.sectie_label as nume_produs from productie"
				+ " inner join categories on productie.id_sectie = categories.id"
				+ " inner join subcategories on productie.id_subcategorie = subcategories.id"
				+ " inner join products on productie.id_produs = products.id";
		// Sorting by id_platou first keeps rows of the same platou next to each other, which the
		// time blanking in buildEntry depends on.
		getAllPerMasa = connection.prepareStatement(getAllBase + " where productie.status in (" + productieStates + ")"
				+ " and ( id_sectie = ? OR id_sectie = ? )"
				+ " and free1 = ?"
				+ " and free2 = ?"
				+ " order by productie.id_platou, productie.data");
		getByIdStmt = connection.prepareStatement(getAllBase + " where productie.id = ?");
		getByWaiterStmt = connection.prepareStatement(getAllBase + " where id_user = ?"
				+ " and ( id_sectie = ? OR id_sectie = ? )"
				+ " and productie.status in ( " + productieStates + " ) ");
		// Moves every row whose status is not 2 to status 3, which takes it out of the open set
		// the reads use.
		processDayStmt = connection.prepareStatement("update productie set status = 3 where status != 2");
		// Each condition pair is switched off by passing -1. For example, status 3 with id -1,
		// user 5 and old status 1 updates every status-1 row of user 5.
		updateStatusStmt = connection.prepareStatement("update productie set status = ?  where (id = ? or ? = -1) and (id_user = ? or ? = -1) and (status = ? or ? = -1)");
		deleteAllStmt = connection.prepareStatement("delete from productie");
	}



	/**
	 * idSectie must hold at least two Integer elements. To use one section, pass the same id
	 * twice.
	 */
	public void comandaVazuta(Vector idSectie, String masa) throws SQLException{
		comandaVazutaStmt.setInt(1, (Integer)idSectie.get(0));
		comandaVazutaStmt.setInt(2, (Integer)idSectie.get(1));
		comandaVazutaStmt.setString(3, masa);
		comandaVazutaStmt.execute();
	}

	public void deleteAll() throws SQLException {
		deleteAllStmt.execute();
	}
	/**
	 * Get by PK
	 * 
	 * @param id
	 * @throws SQLException
	 */
	public ProductieEntry getById(int id) throws SQLException {
		// Returns null when no row has this id. Passing -2 as the previous platou never matches a
		// positive id, so the time is always shown.
		ProductieEntry i = null;
		getByIdStmt.setInt(1, id);
		ResultSet rs = null;
		if ((rs = getByIdStmt.executeQuery()).next())
			i = buildEntry(rs, -2);
		rs.close();
		return i;
	}


	/**
	 * masa and sectie fill the two id_sectie placeholders, so a row matches when its section
	 * equals either value. The result is in the database's order.
	 */
	public Vector getByWaiter(int idUser, int masa, int sectie) throws SQLException{
		Vector status = new Vector();

		getByWaiterStmt.setInt(1, idUser);
		getByWaiterStmt.setInt(2, masa);
		getByWaiterStmt.setInt(3, sectie);

		ResultSet rs = getByWaiterStmt.executeQuery();
		while(rs.next()){
			status.add(buildEntry(rs, -2));
		}

		rs.close();

		return status;
	}
	/**
	 * oldPlatou is the platou of the previous row. If the two match and are above zero, the time
	 * becomes eight spaces so only the first row of a group shows it. For platous 0,4,4,7 the
	 * third time is blanked; platou 0 is never blanked.
	 */
	private static ProductieEntry buildEntry(ResultSet rs, int oldPlatou) throws SQLException {
		ProductieEntry entry = new ProductieEntry();

		entry.setIdUser(rs.getInt("id_user"));
		entry.setIdSectie(rs.getInt("id_sectie"));
		entry.setIdSubcategory(rs.getInt("id_subcategorie"));
		entry.setIdProduct(rs.getInt("id_produs"));
		int idPlatou = rs.getInt("id_platou");

		entry.setIdPlatou(idPlatou);
		entry.setCantitate(rs.getFloat("cantitate"));
		entry.setDetalii(rs.getString("detalii"));
		entry.setStatus(rs.getInt("status"));

		entry.setSubcategorie(rs.getString("subcategorie"));

		entry.setOra(Formatters.TIME_FORMAT.format(rs.getTimestamp("data")));
		entry.setIdProductie(rs.getInt("id"));

		entry.setProdus(rs.getString("nume_produs"));

		if ( idPlatou > 0 ) {
			if ( idPlatou == oldPlatou ) {
				entry.setOra("        ");
			}
		}
		return entry;
	}

	/**
	 * sectii must hold at least two Integers. masa and servire are compared with free1 and free2
	 * as strings.
	 */
	public Vector getAllForSectieAndMasaAndServire(Vector sectii, String masa, String servire) throws SQLException {
		Vector status = new Vector();

		getAllPerMasa.setInt(1, (Integer)sectii.get(0));
		getAllPerMasa.setInt(2, (Integer)sectii.get(1));
		getAllPerMasa.setString(3, masa);
		getAllPerMasa.setString(4, servire);

		ResultSet rs = getAllPerMasa.executeQuery();


		// Starting at -1 means the first row can never match, so its time is always shown.
		int oldPlatou = -1;

		while(rs.next()){
			ProductieEntry entry = buildEntry(rs, oldPlatou);
			status.add(entry);

			oldPlatou = entry.getIdPlatou();
		}

		rs.close();

		return status;
	}


	/**
	 * Returns one MasaProductie per free1 and login pair of open rows. nou is set only when some
	 * row of the pair is still unseen, and is otherwise left as MasaProductie initialises it.
	 */
	public Vector getComenzi(Vector sectii) throws SQLException {
		Vector status = new Vector();
		comenziStmt.setInt(1, (Integer)sectii.get(0));
		comenziStmt.setInt(2, (Integer)sectii.get(1));

		ResultSet rs = comenziStmt.executeQuery();
		while(rs.next()){
			MasaProductie entry = new MasaProductie();
			entry.setMasa(rs.getString("free1"));
			entry.setUser(rs.getString("login"));
			// Read by position because the min aggregate has no alias.
			int minViewed = rs.getInt(3);
			boolean nou = minViewed == 1;
			if (nou)
				entry.setNou(true);
			status.add(entry);
		}
		rs.close();
		return status;
	}

	/**
	 * Returns the distinct free2 values of the table's open rows. Unlike the other reads it has no
	 * section filter, and the query gives no order.
	 */
	public Vector getOrdineServire(String masa) throws SQLException {
		Vector status = new Vector();
		ordineServireStmt.setString(1, masa);
		ResultSet rs = ordineServireStmt.executeQuery();
		while(rs.next()){
			String ordineServire = rs.getString(1);
			status.add(ordineServire);

		}
		rs.close();
		return status;
	}

	/**
	 * Parameters are bound in the order of the insert's column list.
	 */
	public void addProductie(String masa, String ordineServire, int idUser, int idSectie, int idSubcategory, int idProdus, int idPlatou, float cantitate, String detalii) throws SQLException{
		insertProductie.setString(1, masa);
		insertProductie.setString(2, ordineServire);
		insertProductie.setInt(3, idUser);
		insertProductie.setInt(4, idSectie);
		insertProductie.setInt(5, idSubcategory);
		insertProductie.setInt(6, idProdus);
		insertProductie.setInt(7, idPlatou);
		insertProductie.setFloat(8, cantitate);
		insertProductie.setString(9, detalii);

		insertProductie.execute();
	}

	public void processDay() throws SQLException{
		processDayStmt.execute();
	}
	

	/**
	 * Update status
	 * 
	 * 
	 * @param newStatus new status
	 * @param idProductie pk in productie -- if any
	 * @param idUser    id_user  -- if any
	 * @param oldStatus status    -- if any
	 * @throws SQLException
	 */
	public void updateStatus(int newStatus, int idProductie, int idUser, int oldStatus) throws SQLException {
		// Each filter value is bound twice, once for the equality test and once for the -1 test
		// that switches it off.
		updateStatusStmt.setInt(1, newStatus);

		updateStatusStmt.setInt(2, idProductie);
		updateStatusStmt.setInt(3, idProductie);

		updateStatusStmt.setInt(4, idUser);
		updateStatusStmt.setInt(5, idUser);

		updateStatusStmt.setInt(6, oldStatus);
		updateStatusStmt.setInt(7, oldStatus);

		updateStatusStmt.execute();
	}

}
