/*
 * Reads and writes payment-type rows in the tip_plata table. It uses prepared statements that the
 * constructor builds once and every call reuses on the given connection. Each lookup selects the
 * same column list and turns rows into TipPlata objects through getFromRs, which reads a null
 * account or promo column as -1. Writes go the other way: add and update bind -1 as SQL NULL and
 * store each boolean as 1 or 0. Deleting only sets status to 2, and the list, default and name
 * lookups see just rows with status 1.
 */
package ro.ixsanix.utils.plati.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.plati.TipPlata;

public class TipPlataDao implements DaoInterface
{
	private Connection connection;
	private PreparedStatement getAllTipPlata;
	private PreparedStatement selectById;
	private PreparedStatement addTipPlata;
	private PreparedStatement updateTipPlata;
	private PreparedStatement deleteTipPlata;
	private PreparedStatement clearDefault;
	private PreparedStatement setDefault;
	private PreparedStatement getDefault;
	private PreparedStatement selectByCodCasa;
	private PreparedStatement selectByName;
	
	public TipPlataDao(Connection connection) throws SQLException
	{
		this.connection = connection;
		buildPreparedStatements();
	}
	
	public Connection getConnection()
	{
		return connection;
	}
	
	public void buildPreparedStatements() throws SQLException 
	{
		// coalesce turns a NULL tip_cont or id_promo into -1 under the aliases cont and promo,
		// which getFromRs reads; for example a row added with cont -1 is stored as NULL and read
		// back as -1.
		String s = "select id,name,map_ecr,is_default,request_comment,request_password, coalesce(tip_cont,-1) as cont,coalesce(id_promo,-1) as promo, document_de_plata from tip_plata";
		getAllTipPlata = connection.prepareStatement(s + " where status = "+1+" order by name");
		getDefault = connection.prepareStatement(s + " where status = "+1+" and is_default = 1");
		// Unlike the list, default and name queries, lookups by id and by map_ecr apply no status
		// filter, so they also find rows deleted with status 2.
		selectById = connection.prepareStatement(s+ " where id = ?");
		selectByCodCasa = connection.prepareStatement(s+ " where map_ecr = ?");
		selectByName = connection.prepareStatement(s+ " where status = "+1+" and name = ?");
		addTipPlata = connection.prepareStatement("insert into tip_plata ( name, map_ecr, is_default, tip_cont, id_promo, request_comment, request_password, document_de_plata ) values ( ? , ? , ? , ? , ?, ?, ?, ? )");
		updateTipPlata = connection.prepareStatement("update tip_plata set name = ?, map_ecr = ?, is_default = ?, tip_cont = ?, id_promo = ?, request_comment = ?, request_password = ?, document_de_plata = ? where id = ?");
		deleteTipPlata = connection.prepareStatement("update tip_plata set status = 2 where id = ?");
		// Clears is_default on every row, deleted ones included; running it before setDefault
		// leaves only the chosen row marked.
		clearDefault = connection.prepareStatement("update tip_plata set is_default = 0");
		setDefault = connection.prepareStatement("update tip_plata set is_default = 1 where id = ?");
	}

	/**
	 * Marks one row without touching the others, so several rows can stay marked unless
	 * clearDefault runs first.
	 */
	public void setDefault(int id) throws SQLException
	{
		setDefault.setInt(1, id);
		setDefault.execute();
	}

	public void clearDefault() throws SQLException
	{
		clearDefault.execute();
	}

	/**
	 * Returns null when no active row is marked default; if several are, the first row the
	 * database returns wins, as the query has no order.
	 */
	public TipPlata getDefaultTipPlata() throws SQLException 
	{
		TipPlata result = null;
		ResultSet rs = getDefault.executeQuery();
		if ( rs.next())
		{
			result = getFromRs(rs);
		}
		rs.close();
		return result;
	}

	public void deleteTipPlata(int id) throws SQLException 
	{
		deleteTipPlata.setInt(1, id);
		deleteTipPlata.execute();
	}

	/**
	 * A cont or promo of -1 is written as SQL NULL and the three flags as 1 or 0; id picks the row
	 * and is bound last, at position 9.
	 */
	public void updateTipPlata(String nume, String ecr, boolean isDefault, int cont,int promo, 
			boolean requestComment, boolean requestPassword , boolean documentDePlata, int id) throws SQLException 
	{
		updateTipPlata.setString(1, nume);
		updateTipPlata.setString(2, ecr);
		updateTipPlata.setInt(3, isDefault ? 1 : 0);
		if ( cont == -1 )
			updateTipPlata.setNull(4, java.sql.Types.INTEGER);
		else
			updateTipPlata.setInt(4, cont);
		if ( promo == -1 )
			updateTipPlata.setNull(5, java.sql.Types.INTEGER);
		else
			updateTipPlata.setInt(5, promo);
		updateTipPlata.setInt(6, requestComment?1:0);
		updateTipPlata.setInt(7, requestPassword?1:0);
		updateTipPlata.setInt(8, documentDePlata?1:0);
		updateTipPlata.setInt(9, id);
		updateTipPlata.execute();
		
	}

	/**
	 * Binds like updateTipPlata but without an id; is_default is written as given, so other
	 * default rows remain unless clearDefault is called.
	 */
	public void addTipPlata(String nume, String ecr, boolean isDefault,
			int cont,int promo, boolean requestComment, boolean requestPassword, boolean documentDePlata) throws SQLException 
	{
		addTipPlata.setString(1, nume);
		addTipPlata.setString(2, ecr);
		addTipPlata.setInt(3, isDefault ? 1 : 0);
		if ( cont == -1 )
			addTipPlata.setNull(4, java.sql.Types.INTEGER);
		else 
			addTipPlata.setInt(4, cont);
		if ( promo == -1 )
			addTipPlata.setNull(5, java.sql.Types.INTEGER);
		else
			addTipPlata.setInt(5, promo);
		addTipPlata.setInt(6, requestComment ? 1 : 0);
		addTipPlata.setInt(7, requestPassword ? 1 : 0);
		addTipPlata.setInt(8, documentDePlata?1:0);
		addTipPlata.execute();
	}

	public Vector<TipPlata> getAllTipPlata() throws SQLException 
	{
		Vector result = new Vector();
		ResultSet rs = getAllTipPlata.executeQuery();
		while ( rs.next())
		{
			TipPlata toAdd = getFromRs(rs);
			
			result.add(toAdd);
		}
		rs.close();
		return result;
	}

	/**
	 * Expects the aliased columns cont and promo, so the result set must come from the shared
	 * select; any flag value other than 1 reads as false.
	 */
	public static TipPlata getFromRs(ResultSet rs) throws SQLException 
	{
		int id = rs.getInt("id");
		String name = rs.getString("name");
		String ecr = rs.getString("map_ecr");
		boolean def = rs.getInt("is_default") == 1;
		int cont = rs.getInt("cont");
		int promo = rs.getInt("promo");
		boolean requestComment = rs.getInt("request_comment")==1;
		boolean requestPassword = rs.getInt("request_password")==1;
		boolean documentDePlata = rs.getInt("document_de_plata")==1;
		TipPlata toAdd = new TipPlata(id, name, ecr, def, cont, promo, requestComment,requestPassword, documentDePlata);
		return toAdd;
	}

	/**
	 * Returns null when no row has that id.
	 */
	public TipPlata getById(int id) throws SQLException 
	{
		TipPlata p = null;
		selectById.setInt(1,id);
		ResultSet rs = selectById.executeQuery();
		if (rs.next())
			p = getFromRs(rs);
		rs.close();
		return p;
	}

	public TipPlata getByCodCasa(String codCasa) throws SQLException 
	{
		TipPlata p = null;
		selectByCodCasa.setString(1, codCasa);
		ResultSet rs = selectByCodCasa.executeQuery();
		if (rs.next())
			p = getFromRs(rs);
		rs.close();
		return p;
	}

	public TipPlata getByName(String name) throws SQLException 
	{
		TipPlata p = null;
		selectByName.setString(1, name);
		ResultSet rs = selectByName.executeQuery();
		if ( rs.next())
			p = getFromRs(rs);
		rs.close();
		return p;
	}
}
