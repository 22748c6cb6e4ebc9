/*
 * Maps rows of the tva table (id, cota, casa_marcat) to Tva objects over one JDBC connection.
 * Every statement is prepared once in the constructor and reused by each call, with its parameters
 * rebound each time, so the connection has to stay open for the object's life. Single-row lookups
 * return null when nothing matches, and getAll gathers every row into a Vector.
 */
package ro.ixsanix.utils.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.tva.Tva;

public class TvaDao implements DaoInterface
{

	private Connection connection;
	
	private PreparedStatement insertStatement;
	private PreparedStatement selectAllStatement;
	private PreparedStatement deleteStatement;
	private PreparedStatement updateStatement;
	private PreparedStatement selectByIdStatement;
	private PreparedStatement selectByCotaStatement;
	
	public TvaDao(Connection connection) throws SQLException
	{
		this.connection = connection;
		buildPreparedStatements();
	}	
	
    public Connection getConn()
    {
        return this.connection;
    }
    
	/**
	 * Prepares all six statements on the stored connection; every method below depends on the
	 * statement built here.
	 */
	public void buildPreparedStatements() throws SQLException
	{
		insertStatement = connection.prepareStatement("insert into tva ( cota ) values ( ?)");
        selectAllStatement = connection.prepareStatement("select * from tva");
        deleteStatement = connection.prepareStatement("delete from tva where id = ?");
        updateStatement = connection.prepareStatement("update tva set cota = ?, casa_marcat = ? where id = ?");
        selectByIdStatement = connection.prepareStatement("select * from tva where id = ?");
        selectByCotaStatement = connection.prepareStatement("select * from tva where cota >= ? and cota <= ?"); 
	}
	
	/**
	 * Row mapper shared by the single-row lookups; getAll repeats the same mapping inline.
	 */
	private static Tva toTva(ResultSet rs) throws SQLException
	{
		return new Tva(rs.getInt("id"),
				       rs.getFloat("cota"),
				       rs.getString("casa_marcat"));
	}
	
	/**
	 * Both bounds are inclusive and only the first matching row is returned. The query has no
	 * ORDER BY, so with several matches the database decides which one comes back. Example:
	 * getByCota(18.5f, 19.5f) matches a cota of 19 but not one of 20.
	 */
	public Tva getByCota(float tvaMin, float tvaMax) throws SQLException
	{
		Tva tva = null;
		
		selectByCotaStatement.setFloat(1, tvaMin);
		selectByCotaStatement.setFloat(2, tvaMax);
		
		ResultSet rs = selectByCotaStatement.executeQuery();

		if (rs.next())
		{
			tva = toTva(rs);
		}
		
        rs.close();	
        return tva;
	}
	
	/**
	 * Returns null when no row has this id.
	 */
	public Tva getById(int id) throws SQLException
	{
		Tva tva = null;
		
		selectByIdStatement.setInt(1, id);
		
		ResultSet rs = selectByIdStatement.executeQuery();
		if (rs.next())
		{
			tva = toTva(rs);
		}
		
        rs.close();	
        return tva;
	}
	
	/**
	 * Only cota is bound, so the insert sets neither id nor casa_marcat.
	 */
	public void add(Tva tva) throws SQLException
	{
		insertStatement.setFloat(1, tva.getCota());
		insertStatement.execute();
	}
	
	public void delete(Tva tva) throws SQLException
	{
		deleteStatement.setInt(1, tva.getId());
		deleteStatement.execute();
	}
	
	/**
	 * Writes cota, plus getCodCasa into casa_marcat, on the row matching the Tva's id; the id
	 * itself never changes.
	 */
	public void update(Tva tva) throws SQLException
	{
		updateStatement.setFloat(1, tva.getCota());
		updateStatement.setString(2, tva.getCodCasa());
		updateStatement.setInt(3, tva.getId());
		updateStatement.execute();
	}

	public Vector getAll() throws SQLException
	{
		Vector v = new Vector();
		
		ResultSet rs = selectAllStatement.executeQuery();
		
    	while (rs.next())
    	{
	     	Tva tva = new Tva(rs.getInt("id"),
	     			          rs.getFloat("cota"),
	     			          rs.getString("casa_marcat"));
    		v.add(tva);
    	}
    	
    	rs.close();
		return v;
	}
}
