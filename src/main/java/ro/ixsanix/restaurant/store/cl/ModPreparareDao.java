/*
 * Reads, adds and soft-deletes rows of the preparare table. All three statements are prepared once
 * in the constructor on the given connection and reused by each call, so that connection has to
 * stay open while the DAO is used.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.utils.db.DaoInterface;

public class ModPreparareDao implements DaoInterface
{
	private Connection connection;
	private PreparedStatement selectModuriPreparare;
	private PreparedStatement addModPreparare;
	private PreparedStatement deleteModPreparare;

	public ModPreparareDao(Connection conn) throws SQLException
	{
		this.connection = conn;
		buildPreparedStatements();
	}

	public void buildPreparedStatements() throws SQLException
	{
		// The id is bound to both placeholders. Passing -1 makes the second test true and returns
		// every row with status 1, while any other id returns only rows with that id. In both
		// cases rows are sorted by mod_preparare.
		selectModuriPreparare = connection.prepareStatement("select * from preparare where (id = ? or ? = -1) and status = 1 order by mod_preparare");
		addModPreparare = connection.prepareStatement("insert into preparare ( mod_preparare, status ) values ( ? , 1 )");
		// Deleting only sets status to 2, so the row stays in the table but the select, which
		// keeps status 1, no longer returns it.
		deleteModPreparare = connection.prepareStatement("update preparare set status = 2 where id = ?");
	}

	public void addModPreparare(String modPreparare) throws SQLException
	{
		addModPreparare.setString(1, modPreparare);
		addModPreparare.execute();
	}

	public void deleteModPreparare(int id) throws SQLException
	{
		deleteModPreparare.setInt(1, id);
		deleteModPreparare.execute();
	}

	public Vector getModuriPreparare(int id) throws SQLException
	{
		Vector result = new Vector();
		// The same id fills both placeholders of (id = ? or ? = -1), which is what makes -1 act as
		// "all".
		selectModuriPreparare.setInt(1, id);
		selectModuriPreparare.setInt(2, id);
		ResultSet rs = selectModuriPreparare.executeQuery();
		while (rs.next())
		{
			ModPreparare mp = new ModPreparare(rs.getInt("id"), rs.getString("mod_preparare"));
			result.add(mp);
		}
		rs.close();
		return result;
	}
}
