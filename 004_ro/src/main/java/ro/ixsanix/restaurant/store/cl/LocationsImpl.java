/*
 * Reads and writes rows of the locations table through statements prepared once in the constructor
 * and reused on every call. One shared mapper turns each row into a Location. Only getAll filters
 * on status = 1. The id, name and cod lookups return a row whatever its status, and return null
 * when nothing matches.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.db.DaoInterface;

public class LocationsImpl implements DaoInterface
{
	private Connection connection;
	private PreparedStatement selectAll;
	private PreparedStatement update;
	private PreparedStatement add;
	private PreparedStatement getById;
	private PreparedStatement getByName;
	private PreparedStatement getByCod;

	public LocationsImpl(Connection connection) throws SQLException
	{
		this.connection = connection;
		buildPreparedStatements();
	}

	public void buildPreparedStatements() throws SQLException
	{
		// Passing -1 for tip makes the second condition true, so getAll(-1) lists every active
		// location, while getAll(2) keeps only active rows with tip 2.
		selectAll = connection.prepareStatement("select * from locations where status = 1 and (tip = ? or ? = -1)");
		update = connection.prepareStatement("update locations set name = ? where id= ?");
		// New rows always start with status 1, so they show up in getAll right away;
		// allow_happyhour is not given a value by this insert.
		add = connection.prepareStatement("insert into locations (name, tip, status, cod) values ( ? , ? , 1, ? )");
		getById = connection.prepareStatement("select * from locations where id = ?");
		getByName = connection.prepareStatement("select * from locations where name = ?");
		getByCod = connection.prepareStatement("select * from locations where cod = ?");
	}

	public void add(Location user) throws SQLException
	{
		add.setString(1, user.getName());
		add.setInt(2, user.getTip());
		add.setString(3, user.getCod());
		add.execute();
	}

	private Location getLocationFromResultSet(ResultSet rs) throws SQLException
	{
		int id = rs.getInt("id");
		String name = rs.getString("name");
		String cod = rs.getString("cod");
		int tip = rs.getInt("tip");
		// Both flags are true only for the value 1; any other number, or SQL NULL which getInt
		// reads as 0, yields false.
		boolean allowHH = rs.getInt("allow_happyhour") == 1;
		boolean active = rs.getInt("status") == 1;
		Location result = new Location(id, name, tip, allowHH, cod, active);
		return result;
	}

	public void update(String newName, int id) throws SQLException
	{
		update.setString(1, newName);
		update.setInt(2, id);
		update.execute();
	}

	public Collection getAll(int tip) throws SQLException
	{
		Vector result = new Vector<Location>();
		selectAll.setInt(1, tip);
		// The same tip is bound twice because the query uses it both as the match value and in the
		// -1 test.
		selectAll.setInt(2, tip);
		ResultSet rs = selectAll.executeQuery();
		while(rs.next())
		{
			Location u = getLocationFromResultSet(rs);
			result.add(u);
		}
		rs.close();
		return result;
	}

	public Location getLocationById(int id) throws SQLException
	{
		Location result = null;
		getById.setInt(1, id);
		ResultSet rs = getById.executeQuery();
		// With no matching id the method returns null, so callers must check the result before
		// using it.
		if(rs.next())
			result = getLocationFromResultSet(rs);
		rs.close();
		return result;
	}

	public Location getLocationByName(String name) throws SQLException
	{
		Location result = null;
		getByName.setString(1, name);
		ResultSet rs = getByName.executeQuery();
		// If several locations share a name, only the first row the database returns is mapped.
		if(rs.next())
			result = getLocationFromResultSet(rs);
		rs.close();
		return result;
	}

	public Location getLocationByCod(String cod) throws SQLException
	{
		Location result = null;
		getByCod.setString(1, cod);
		ResultSet rs = getByCod.executeQuery();
		if(rs.next())
			result = getLocationFromResultSet(rs);
		rs.close();
		return result;
	}
}
