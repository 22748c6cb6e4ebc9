/*
 * Reads and writes rows of the tip_plata table and turns each row into a TipPlata. The constructor
 * prepares every statement once on the given connection, and each public method binds its
 * parameters, runs its statement and, for queries, hands the first row or every row to getFromRs.
 * All queries share one column list. Flags travel as 0/1 integers, and -1 stands for a missing
 * tip_cont or id_promo in both directions. Marking a default row takes clearDefault followed by
 * setDefault, since setDefault leaves other flagged rows as they are.
 */
package ro.ixsanix.utils.plati.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Holds one set of prepared statements on a single connection; statements are reused, so one
 * instance must not serve concurrent callers.
 */
public class TipPlataDao implements DaoInterface {

	//fields
        private Connection connection;

	//prepared statements
	private PreparedStatement allStatement;

	private PreparedStatement byIdStatement;

	private PreparedStatement insertStatement;
        
	private PreparedStatement updateStatement;

	private PreparedStatement deleteStatement;

	private PreparedStatement clearDefaultStatement;

	private PreparedStatement setDefaultStatement;

	private PreparedStatement defaultStatement;

	private PreparedStatement byCodCasaStatement;

	private PreparedStatement byNameStatement;

	//------------------------------------------------------------------
	public TipPlataDao(Connection connectionArg) throws SQLException {
                connection = connectionArg;
		// Every other method uses these statements, so they are prepared here before the instance
		// is returned. If any prepare fails, the constructor throws.
		buildPreparedStatements();
	}

	public Connection getConnection() {
		return connection;
	}
	//------------------------------------------------------------------

	//******************************************************************
	// DaoInterface implementation
	@Override
	public void buildPreparedStatements() throws SQLException {

		// Null tip_cont and id_promo come back as -1, the same sentinel the insert and update turn
		// back into NULL.
		String selectCrt = "select id,"
				+ "name,"
				+ "map_ecr,"
				+ "is_default,"
				+ "request_comment,"
				+ "request_password, "
				+ "coalesce(tip_cont,-1) as cont,"
				+ "coalesce(id_promo,-1) as promo, "
				+ "document_de_plata from tip_plata";
		
		// Only status 1 rows are listed, by name; byId and byCodCasa do not filter status, so they
		// also find deleted rows.
		allStatement = connection.prepareStatement(selectCrt
										+ " where status = 1"
										+ " order by name");

		// This matches rows flagged by setDefault and also rows flagged by insert or update with
		// isDefault true. Neither of those clears the flag on other rows.
		defaultStatement = connection.prepareStatement(selectCrt
										+ " where status = 1"
										+ " and is_default = 1");

		byIdStatement = connection.prepareStatement(selectCrt
										+ " where id = ?");

		byCodCasaStatement = connection.prepareStatement(selectCrt
										+ " where map_ecr = ?");

		// The status filter means a soft-deleted row with the same name is not found, unlike
		// lookups by id.
		byNameStatement = connection.prepareStatement(	selectCrt
											+ " where status = 1"
											+ " and name = ?");

		// The insert sets neither id nor status, so both come from the table itself. The column
		// order here fixes the placeholder indexes used in addTipPlata.
		insertStatement = connection.prepareStatement(	"insert into tip_plata"
										+ " ( name, map_ecr, is_default, tip_cont, id_promo, request_comment, request_password, document_de_plata ) values ( ? , ? , ? , ? , ?, ?, ?, ? )");

		updateStatement = connection.prepareStatement(	"update tip_plata"
										+ " set name = ?,"
										+ " map_ecr = ?,"
										+ " is_default = ?,"
										+ " tip_cont = ?,"
										+ " id_promo = ?,"
										+ " request_comment = ?,"
										+ " request_password = ?,"
										+ " document_de_plata = ?"
										+ " where id = ?");

		// Delete is soft: status 2 hides the row from the status-filtered queries but keeps it for
		// lookups by id or map_ecr.
		deleteStatement = connection.prepareStatement(	"update tip_plata"
										+ " set status = 2"
										+ " where id = ?");

		// No where clause: clears the flag on every row, deleted ones included.
		clearDefaultStatement = connection.prepareStatement(	"update tip_plata"
										+ " set is_default = 0");

		setDefaultStatement = connection.prepareStatement(	"update tip_plata"
										+ " set is_default = 1"
										+ " where id = ?");

	}
	//******************************************************************

	public void setDefault(int id) throws SQLException {

		// Only this row is flagged and others keep their flag. Call clearDefault first to keep a
		// single default, because getDefaultTipPlata reads only the first flagged row.
		setDefaultStatement.setInt(1, id);

		setDefaultStatement.execute();
	}

	public void clearDefault() throws SQLException {

		// Run before setDefault. On its own it leaves the table with no default, and
		// getDefaultTipPlata then returns null.
		clearDefaultStatement.execute();

	}

	public TipPlata getDefaultTipPlata() throws SQLException {

		TipPlata tp = null;

		// Only the first matching row is used if several are flagged default.
		ResultSet rs = defaultStatement.executeQuery();

		if (rs.next()) {
			tp = TipPlataDao.getFromRs(rs);
		}

		rs.close();

		return tp;
	}

	//CRUD's for tip_plata
	public void deleteTipPlata(int id) throws SQLException {
		deleteStatement.setInt(1, id);

		deleteStatement.execute();
	}

	/**
	 * The parameters follow the placeholder order of updateStatement, with id last because it
	 * binds to the where clause.
	 */
	public void updateTipPlata(	String label,
								String ecrMapping,
								boolean isDefault,
								int idTipCont,
								int idPromo,
								boolean requestComment,
								boolean requestPassword,
								boolean documentDePlata,
								int id) throws SQLException {

		updateStatement.setString(1, label);
		updateStatement.setString(2, ecrMapping);
		updateStatement.setInt(3, (isDefault ? 1 : 0));

		// -1 means no account type and is stored as NULL.
		if (idTipCont == -1) {
			updateStatement.setNull(4, Types.INTEGER);
		} else {
			updateStatement.setInt(4, idTipCont);
		}

		// The same -1 to NULL rule applies to the promo column.
		if (idPromo == -1) {
			updateStatement.setNull(5, Types.INTEGER);
		} else {
			updateStatement.setInt(5, idPromo);
		}

		updateStatement.setInt(6, (requestComment ? 1 : 0));
		updateStatement.setInt(7, (requestPassword ? 1 : 0));
		updateStatement.setInt(8, (documentDePlata ? 1 : 0));
		// An id that matches no row updates nothing and raises no error.
		updateStatement.setInt(9, id);

		updateStatement.execute();
	}

	/**
	 * Takes the same values as updateTipPlata without the id.
	 */
	public void addTipPlata(String label,
							String ecrMapping,
							boolean isDefault,
							int idTipCont,
							int idPromo,
							boolean requestComment,
							boolean requestPassword,
							boolean documentDePlata) throws SQLException {

		insertStatement.setString(1, label);
		insertStatement.setString(2, ecrMapping);
		insertStatement.setInt(3, (isDefault ? 1 : 0));

		// This round-trips with the read side. For example, idTipCont -1 is stored as NULL,
		// coalesce in selectCrt returns it as -1, and getFromRs reads that -1 back.
		if (idTipCont == -1) {
			insertStatement.setNull(4, Types.INTEGER);
		} else {
			insertStatement.setInt(4, idTipCont);
		}

		if (idPromo == -1) {
			insertStatement.setNull(5, Types.INTEGER);
		} else {
			insertStatement.setInt(5, idPromo);
		}

		insertStatement.setInt(6, (requestComment ? 1 : 0));
		insertStatement.setInt(7, (requestPassword ? 1 : 0));
		insertStatement.setInt(8, (documentDePlata ? 1 : 0));

		insertStatement.execute();
	}

	public Vector getAllTipPlata() throws SQLException {

		// Holds raw TipPlata objects in the name order of allStatement. It is empty, never null,
		// when no active rows exist.
		Vector v = new Vector();

		ResultSet rs = allStatement.executeQuery();

		while (rs.next()) {
			v.add(getFromRs(rs));
		}

		// Only the result set is closed. The statement stays open for reuse on the next call.
		rs.close();

		return v;
	}

	public static TipPlata getFromRs(ResultSet rs) throws SQLException {
		int id = rs.getInt("id");
		String name = rs.getString("name");
		String ecrMapping = rs.getString("map_ecr");
		// Any value other than 1, including NULL read as 0, maps to false.
		boolean isDefault = (rs.getInt("is_default") == 1 ? true : false);

		// Reads the coalesce aliases rather than tip_cont and id_promo. So rs must come from a
		// query built on selectCrt, or these lookups throw.
		int idTipCont = rs.getInt("cont");
		int idPromo = rs.getInt("promo");

		boolean requestComment = (rs.getInt("request_comment") == 1 ? true : false);
		boolean requestPassword = (rs.getInt("request_password") == 1 ? true : false);
		boolean documentDePlata = (rs.getInt("document_de_plata") == 1 ? true : false);

		return new TipPlata(id, name, ecrMapping, isDefault, idTipCont, idPromo, requestComment, requestPassword, documentDePlata);
	}

	/**
	 * Returns null when no row has this id. Because status is not checked, a soft-deleted row is
	 * still returned.
	 */
	public TipPlata getById(int id) throws SQLException {

		TipPlata tp = null;

		byIdStatement.setInt(1, id);

		ResultSet rs = byIdStatement.executeQuery();

		if (rs.next()) {
			tp = getFromRs(rs);
		}

		rs.close();

		return tp;

	}

	/**
	 * Lookup by map_ecr; with duplicates, whichever row the database returns first wins.
	 */
	public TipPlata getByCodCasa(String codCasa) throws SQLException {

		TipPlata tp = null;

		byCodCasaStatement.setString(1, codCasa);

		ResultSet rs = byCodCasaStatement.executeQuery();

		if (rs.next()) {
			tp = getFromRs(rs);
		}

		rs.close();

		return tp;
	}

	/**
	 * Returns null when no active row has this name. With duplicate active names, the first row
	 * returned wins.
	 */
	public TipPlata getByName(String name) throws SQLException {
		TipPlata tp = null;

		byNameStatement.setString(1, name);

		ResultSet rs = byNameStatement.executeQuery();

		if (rs.next()) {
			tp = getFromRs(rs);
		}

		rs.close();

		return tp;
	}

}
