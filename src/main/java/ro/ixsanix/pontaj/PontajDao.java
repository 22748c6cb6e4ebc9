/*
 * Data access for time tracking (pontaj): punch-in and punch-out records for users and clients,
 * attendance reports, rules with their shifts, and the hourly plan (plan_orar). The constructor
 * stores the connection and prepares every statement once, and each public method then binds
 * parameters to one of those shared statements and executes it. Read methods turn each result row
 * into a model object collected in a Vector. Several queries use -1 as a wildcard id, so the same
 * statement serves both filtered and unfiltered reports.
 */
package ro.ixsanix.pontaj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.pontaj.gui.CounterView;
import ro.ixsanix.pontaj.gui.PlanOrarEntry;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.db.DaoInterface;

public class PontajDao implements DaoInterface
{
	/**
	 * Prepared once in buildPreparedStatements and reused by every call, so bound parameters
	 * persist between calls until each method rebinds all of them.
	 */
	private PreparedStatement punchUserIn, punchUserOut, getUsersRaport, addPlanOrar, deletePlanOrar, 
						selectAllPlanOrar, updatePlanOrar, addRule, deleteRule, updateRule, getRules, 
						addShift, deleteShiftsForRule, getShifts, punchClientIn, punchClientOut, getClientsRaport,
						getLastClientIn, getCounterReport, getNumarIntrari, deleteEntry, getPeopleInShift;
	
	private Connection connection;

	/**
	 * Removes a single pontaj record by primary key; it does not touch rules, shifts or plan
	 * entries.
	 */
	public void deleteEntry(int id) throws SQLException
	{
		deleteEntry.setInt(1, id);
		deleteEntry.execute();
	}
	
	/**
	 * Deletes every shift attached to a rule. It is a no-op when the rule has no shifts.
	 */
	public void deleteShiftsForRule(int id) throws SQLException
	{
		deleteShiftsForRule.setInt(1, id);
		deleteShiftsForRule.execute();
	}

	/**
	 * The parameter order differs from the SQL column order: idRule is bound first, then start,
	 * stop and tip.
	 */
	public void addShift(Timestamp start, Timestamp stop, int idRule, int tip) throws SQLException
	{
		addShift.setInt(1, idRule);
		addShift.setTimestamp(2, start);
		addShift.setTimestamp(3, stop);
		addShift.setInt(4, tip);
		addShift.execute();
	}
	
	/**
	 * The id is bound last, at position 5, because the WHERE clause follows the four SET columns.
	 */
	public void updateRule(String nume, int before, int late, int overtime, int id) throws SQLException
	{
		updateRule.setString(1, nume);
		updateRule.setInt(2, before);
		updateRule.setInt(3, late);
		updateRule.setInt(4, overtime);
		updateRule.setInt(5, id);
		updateRule.execute();
	}
	
	public void deleteRule(int id) throws SQLException
	{
		deleteRule.setInt(1, id);
		deleteRule.execute();
	}
	
	public void addRule(String nume, int before, int late, int overtime) throws SQLException
	{
		addRule.setString(1, nume);
		addRule.setInt(2, before);
		addRule.setInt(3, late);
		addRule.setInt(4, overtime);
		addRule.execute();
	}
	
	/**
	 * idRule is bound twice, once for the id match and once for the -1 test, so passing -1 returns
	 * shifts of all rules. tip is always filtered exactly. Rows are ordered by time of day only,
	 * so a shift starting at 08:00 sorts before one at 09:30 whatever their dates.
	 */
	public Vector getShifts(int idRule, int tip) throws SQLException
	{
		Vector result = new Vector();
		getShifts.setInt(1, idRule);
		getShifts.setInt(2, idRule);
		getShifts.setInt(3, tip);
		ResultSet rs = getShifts.executeQuery();
		while (rs.next())
		{
			PontajShift ps = new PontajShift();
			ps.setId(rs.getInt("id"));
			ps.setIdRule(rs.getInt("id_rule"));
			ps.setOraStart(rs.getTimestamp("start"));
			ps.setOraStop(rs.getTimestamp("stop"));
			ps.setTip(rs.getInt("tip"));
			result.add(ps);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Reads every rule with no filter. The SQL column "early" maps to the rule's early setter,
	 * matching the "before" parameter of addRule and updateRule.
	 */
	public Vector getAllRules() throws SQLException
	{
		Vector result = new Vector();
		ResultSet rs = getRules.executeQuery();
		while (rs.next())
		{
			PontajRule pr = new PontajRule();
			pr.setNume(rs.getString("name"));
			pr.setEarly(rs.getInt("early"));
			pr.setLate(rs.getInt("late"));
			pr.setOvertime(rs.getInt("overtime"));
			pr.setId(rs.getInt("id"));
			result.add(pr);
		}
		return result;
	}
	
	@Override
	public void buildPreparedStatements() throws SQLException
	{
		// an id parameter of -1 in the "(x = ? or ? = -1)" filters matches all rows
		getPeopleInShift = connection.prepareStatement("select count(id) from pontaj where punch_out is null");
		deleteEntry = connection.prepareStatement("delete from pontaj where id = ?");
		addShift = connection.prepareStatement("insert into pontaj_shift(id_rule, start, stop, tip) values (?, ?, ?, ?)");
		deleteShiftsForRule = connection.prepareStatement("delete from pontaj_shift where id_rule = ?");
		getShifts = connection.prepareStatement("select * from pontaj_shift where (id_rule = ? or ? = -1 ) and tip = ? order by hour(start), minute(start), hour(stop), minute(stop)");
		addRule = connection.prepareStatement("insert into pontaj_rule(name, early, late, overtime ) values ( ?, ?, ?, ?)");
		deleteRule = connection.prepareStatement("delete from pontaj_rule where id = ?");
		updateRule = connection.prepareStatement("update pontaj_rule set name = ?, early = ?, late = ?, overtime = ? where id = ?");
		getRules = connection.prepareStatement("select * from pontaj_rule");
		punchUserIn = connection.prepareStatement("insert into pontaj(id_user, detalii) values ( ?, ? )");
		punchUserOut = connection.prepareStatement("update pontaj set punch_out = current_timestamp where id_user = ? and punch_out is null");
		getUsersRaport = connection.prepareStatement("select pontaj.punch_in as start, pontaj.punch_out as stop, pontaj.detalii, users.login, id_user  from pontaj inner join users on pontaj.id_user = users.id where (id_user = ? or ? = -1)  and punch_in >= ? and (punch_out <= ? or punch_out is null)");
		punchClientIn = connection.prepareStatement("insert into pontaj(id_client, id_abonament, detalii, counted) values ( ?, ?, ?, ? )");
		punchClientOut = connection.prepareStatement("update pontaj set punch_out = current_timestamp where id_client = ? and punch_out is null");
		getClientsRaport = connection.prepareStatement("select pontaj.punch_in as start, pontaj.punch_out as stop, pontaj.detalii, pontaj.counted, id_client, pontaj.id as id_pontaj  from pontaj inner join clienti on pontaj.id_client = clienti.id where (id_client = ? or ? = -1)  and punch_in >= ? and (punch_out <= ? or punch_out is null) order by punch_in, id_client");
		getCounterReport = connection.prepareStatement("select count(pontaj.punch_in) as numar, persoane_fizice.nume || ' ' || persoane_fizice.prenume as nume, persoane_fizice.telefon_fix, persoane_juridice.nume as societate from pontaj inner join clienti on pontaj.id_client = clienti.id inner join persoane_fizice on clienti.idPersFizica = persoane_fizice.id inner join persoane_juridice on persoane_fizice.id_pers_juridica = persoane_juridice.id where 1 = 1 and (clienti.idPersFizica = ? or ? = -1) and (persoane_juridice.id = ? or ? = -1) and punch_in >= ? and punch_in < ? group by persoane_fizice.nume, persoane_fizice.prenume, persoane_juridice.nume, persoane_fizice.telefon_fix");
		// The subquery finds the client's latest counted punch_in, and the outer query returns a
		// row with that timestamp. When there is none, max is null, the equality matches nothing
		// and no row comes back.
		getLastClientIn = connection.prepareStatement("select punch_in from pontaj where punch_in = (select max(punch_in) from pontaj where id_client = ? and counted = 1)");
		addPlanOrar = connection.prepareStatement("insert into plan_orar(start, stop, pay) values (?,?,?)");
		updatePlanOrar = connection.prepareStatement("update plan_orar set start = ?, stop = ?, pay = ? where id = ?");
		selectAllPlanOrar = connection.prepareStatement("select * from plan_orar");
		deletePlanOrar = connection.prepareStatement("delete from plan_orar where id = ?");
		getNumarIntrari = connection.prepareStatement("select count(pontaj.punch_in) from pontaj where counted = 1 and pontaj.id_client = ? and punch_in >= ? and punch_in < ? and (id_abonament = ? or ? = -1)");
	}
	
	/**
	 * Counts only entries with counted = 1 in the half-open range start <= punch_in < stop.
	 * idAbonament -1 counts entries under any subscription.
	 */
	public int getNumarIntrari(int idClient, Timestamp start, Timestamp stop, int idAbonament) throws SQLException
	{
		int result = 0;
		getNumarIntrari.setInt(1, idClient);
		getNumarIntrari.setTimestamp(2, start);
		getNumarIntrari.setTimestamp(3, stop);
		getNumarIntrari.setInt(4, idAbonament);
		getNumarIntrari.setInt(5, idAbonament);
		ResultSet rs = getNumarIntrari.executeQuery();
		// A count query yields one row, so this branch normally runs, and zero matches return 0.
		if (rs.next())
			result = rs.getInt(1);
		rs.close();
		return result;
	}
	
	public int getPeopleInShift() throws SQLException
	{
		int result = 0;
		ResultSet rs = getPeopleInShift.executeQuery();
		if (rs.next())
			result = rs.getInt(1);
		rs.close();
		return result;
	}
	
	/**
	 * idAngajat is matched against clienti.idPersFizica and idCompanie against the company id,
	 * each with -1 meaning any. The result holds one row per person, with their visit count in
	 * start <= punch_in < stop. Because of the inner joins, people without a linked company do not
	 * appear.
	 */
	public Vector getCounterReport(int idCompanie, int idAngajat, Timestamp start, Timestamp stop) throws SQLException
	{
		Vector result = new Vector();
		getCounterReport.setInt(1, idAngajat);
		getCounterReport.setInt(2, idAngajat);
		getCounterReport.setInt(3, idCompanie);
		getCounterReport.setInt(4, idCompanie);
		getCounterReport.setTimestamp(5, start);
		getCounterReport.setTimestamp(6, stop);
		
		ResultSet rs = getCounterReport.executeQuery();
		while(rs.next())
		{
			CounterView cv = new CounterView();
			cv.setCount(rs.getInt("numar"));
			cv.setNume(rs.getString("nume"));
			cv.setNumar(rs.getString("telefon_fix"));
			cv.setDepartament(rs.getString("societate"));
			result.add(cv);
		}
		rs.close();
		
		return result;
	}
	
	/**
	 * Returns null when the client has no counted entry, letting callers tell "never counted"
	 * apart from a real time.
	 */
	public Timestamp getLastClientIn(int idClient) throws SQLException
	{
		Timestamp result = null;
		getLastClientIn.setInt(1, idClient);
		ResultSet rs = getLastClientIn.executeQuery();
		if (rs.next())
			result = rs.getTimestamp(1);
		
		rs.close();
		return result;
	}
	
	/**
	 * recordCounted is stored as 1 or 0. Only rows stored with 1 are seen by getNumarIntrari and
	 * getLastClientIn. punch_out is left null, so the record stays open.
	 */
	public void addClientPunchIn(int idClient, int idAbonament, String detalii, boolean recordCounted) throws SQLException
	{
		punchClientIn.setInt(1, idClient);
		punchClientIn.setInt(2, idAbonament);
		punchClientIn.setString(3, detalii);
		punchClientIn.setInt(4, (recordCounted ? 1 : 0));
		punchClientIn.execute();
	}
	
	/**
	 * Closes every open record of the client with the database's current time. If the client has
	 * no open record, nothing changes.
	 */
	public void punchClientOut(int idClient) throws SQLException
	{
		punchClientOut.setInt(1, idClient);
		punchClientOut.execute();
	}
	
	/**
	 * Selects entries that began at or after start and either ended by stop or are still open. The
	 * idUser field carries the client id here, and the display name comes from a ClientLogic
	 * lookup for each row. The record id and counted flag are filled in so callers can delete
	 * entries or tell counted ones apart.
	 */
	public Vector getRaportPontajClients(int idClient, Timestamp start, Timestamp stop) throws SQLException 
	{
		Vector result = new Vector();
		getClientsRaport.setInt(1, idClient);
		getClientsRaport.setInt(2, idClient);
		getClientsRaport.setTimestamp(3, start);
		getClientsRaport.setTimestamp(4, stop);
		ResultSet rs = getClientsRaport.executeQuery();
		while (rs.next())
		{
			RaportPontajEntry re = new RaportPontajEntry();
			re.setIdUser(rs.getInt("id_client"));
			Client c = ClientLogic.getInstance().getClientById(re.getIdUser());
			re.setUser(c.toString());
			re.setDetalii(rs.getString("detalii"));
			re.setStart(rs.getTimestamp("start"));
			re.setStop(rs.getTimestamp("stop"));
			re.setId(rs.getInt("id_pontaj"));
			re.setCounted(rs.getInt("counted") == 1);
			result.add(re);
		}
		rs.close();
		return result;
	}
	
	public Connection getConnection()
	{
		return connection;
	}
	
	/**
	 * The statements depend on the connection, so it must be assigned before
	 * buildPreparedStatements runs.
	 */
	public PontajDao(Connection conn) throws SQLException
	{
		connection = conn;
		this.buildPreparedStatements();
	}
	
	public void deletePlanOrar(int id) throws SQLException
	{
		deletePlanOrar.setInt(1, id);
		deletePlanOrar.execute();
	}
	
	public Vector selectAllPlanOrar() throws SQLException
	{
		Vector result = new Vector();
		ResultSet rs = selectAllPlanOrar.executeQuery();
		while (rs.next())
		{
			PlanOrarEntry poe = getPlanOrarEntryFromRS(rs);
			result.add(poe);
		}
		rs.close();
		return result;
	}
	
	/**
	 * Reads the row the cursor is on, so the caller must already have advanced it with next().
	 */
	public PlanOrarEntry getPlanOrarEntryFromRS(ResultSet rs) throws SQLException
	{
		PlanOrarEntry poe = new PlanOrarEntry();
		poe.setId(rs.getInt("id"));
		poe.setOraStart(rs.getTimestamp("start"));
		poe.setOraStop(rs.getTimestamp("stop"));
		poe.setPayedHours(rs.getDouble("pay"));
		
		return poe;
	}
	
	/**
	 * The id is bound last, matching its place in the WHERE clause after the three SET values.
	 */
	public void updatePlanOrar(int id, Timestamp start, Timestamp stop, double pay) throws SQLException
	{
		updatePlanOrar.setTimestamp(1, start);
		updatePlanOrar.setTimestamp(2, stop);
		updatePlanOrar.setDouble(3, pay);
		updatePlanOrar.setInt(4, id);
		updatePlanOrar.execute();
	}
	
	public void addPlanOrar(Timestamp start, Timestamp stop, double pay) throws SQLException
	{
		addPlanOrar.setTimestamp(1, start);
		addPlanOrar.setTimestamp(2, stop);
		addPlanOrar.setDouble(3, pay);
		addPlanOrar.execute();
	}
	
	/**
	 * Only the user and details are bound. punch_out stays null, so punchUserOut can later close
	 * this record.
	 */
	public void addUserPunchIn(int idUser, String detalii) throws SQLException
	{
		punchUserIn.setInt(1, idUser);
		punchUserIn.setString(2, detalii);
		punchUserIn.execute();
	}
	
	/**
	 * Like punchClientOut, this closes all open records of the user at once.
	 */
	public void punchUserOut(int idUser) throws SQLException
	{
		punchUserOut.setInt(1, idUser);
		punchUserOut.execute();
	}
	
	/**
	 * Uses the same time window rules as the client report, with the name taken from users.login
	 * through an inner join. The record id and counted flag are not read, so those fields keep
	 * their defaults in the returned entries.
	 */
	public Vector getRaportPontajUsers(int idUser, Timestamp start, Timestamp stop) throws SQLException 
	{
		Vector result = new Vector();
		getUsersRaport.setInt(1, idUser);
		getUsersRaport.setInt(2, idUser);
		getUsersRaport.setTimestamp(3, start);
		getUsersRaport.setTimestamp(4, stop);
		ResultSet rs = getUsersRaport.executeQuery();
		while (rs.next())
		{
			RaportPontajEntry re = new RaportPontajEntry();
			re.setUser(rs.getString("login"));
			re.setIdUser(rs.getInt("id_user"));
			re.setDetalii(rs.getString("detalii"));
			re.setStart(rs.getTimestamp("start"));
			re.setStop(rs.getTimestamp("stop"));
			result.add(re);
		}
		rs.close();
		return result;
	}
}
