/*
 * Reads and writes production rows in productie_new, each tied to a sale. The constructor keeps
 * the given connection and prepares an insert and a status update on it, which add and setStatus
 * reuse by setting parameters on those shared statements and executing them. getBeansSimple builds
 * a join query from the caller's filters and sort flags, runs it on the connection it is passed,
 * and maps each row into a KitchenSaleBean.
 */
package ro.ixsanix.productie.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.sql.SqlUtils;
import ro.prinezo.android.kitchendroid.KitchenDroidStatus;
import ro.prinezo.android.kitchendroid.KitchenSaleBean;

public class NewProductieDao implements DaoInterface 
{
	private PreparedStatement add;
	private PreparedStatement updateStatus;

	private Connection connection;
	
	public Connection getConnection()
	{
		return connection;	
	}
	
	public NewProductieDao(Connection conn) throws SQLException
	{
		connection = conn;
		buildPreparedStatements();			
	}
	
	/**
	 * Called by the constructor after the connection field is set, since both statements are
	 * prepared on that connection.
	 */
	public void buildPreparedStatements() throws SQLException
	{
		add = connection.prepareStatement("insert into productie_new ( status, id_sale ) values ( ?, ? )");
		updateStatus = connection.prepareStatement("update productie_new set status = ? where id = ?");
	}

	/**
	 * The arguments are bound as status first and idSale second to match the column order of the
	 * insert, the reverse of this method's parameter order.
	 */
	public void add(int idSale, int status)  throws SQLException
	{
		add.setInt(1, status);
		add.setInt(2, idSale);
		add.execute();
	}

	/**
	 * Stores the numeric code of the status, the same code that getBeansSimple turns back into a
	 * status with getByCode.
	 */
	public void setStatus(int idProductie, KitchenDroidStatus newStatus) throws SQLException {
		updateStatus.setInt(1, newStatus.getCode());
		updateStatus.setInt(2, idProductie);
		updateStatus.execute();
	}

	/**
	 * Runs on the connection argument, not the field. Values under the three criteria keys are
	 * cast to Vector<Integer>, and a missing or empty list adds no filter for that key.
	 */
	public List<KitchenSaleBean> getBeansSimple(Connection connection, Hashtable searchCriteria, boolean byProduct, boolean oldestFirst) throws SQLException
	{
		ArrayList<KitchenSaleBean> result = new ArrayList<KitchenSaleBean>();
		
		String s = "select productie_new.id as id_productie, sales.mod_preparare as optiuni_preparare, products.label as nume_produs, sales.quantity_float as cantitate, sales.id_order as id_order, "
			+ "productie_new.status as status_productie, "
			+ " sales.saledate as sale_date, orders.opendate as order_date"
			+ " from productie_new"
			+" inner join sales on productie_new.id_sale = sales.id"
			+" inner join orders on sales.id_order = orders.id"
			+" inner join products on sales.id_product = products.id"
			+" inner join subcategories on products.id_subcategory = subcategories.id"
			+" inner join tables on orders.id_table = tables.id"
		;
		
		// The always-true condition lets every filter below start with " and", whichever of them
		// are present.
		s += " where 1=1";
		
		Vector<Integer> idSectii = (Vector<Integer>)searchCriteria.get(Constants.SECTIE_KEY);
		if ( idSectii != null && idSectii.size() > 0 )
		{
			s += " and (subcategories.id_category in " + Utils.getSqlInSequence(idSectii) + " )";
		}
		Vector<Integer> idLocatii = (Vector<Integer>)searchCriteria.get(Constants.LOCATIE_KEY);
		if ( idLocatii != null && idLocatii.size() > 0 )
		{
			s += " and (tables.id_locatie in " + Utils.getSqlInSequence(idLocatii) + " )";
		}
		Vector<Integer> readStatusList = (Vector<Integer>)searchCriteria.get(Constants.STATUS);
		if ( readStatusList != null && readStatusList.size() > 0 )
		{
				s += " and (productie_new.status in " + Utils.getSqlInSequence(readStatusList) + " )";					
		}
		// sort
		String desc = "desc";
		if ( oldestFirst )
		{
			// An empty string leaves each sort key ascending, so the oldest rows come first.
			desc = "";
		}
		if ( byProduct )
		{			
			s += " order by sale_date " + desc;
		}
		else
		{
			// With oldestFirst false this gives "order by order_date desc, sale_date desc": newest
			// orders first, and within one order the newest sales first.
			s += " order by order_date " + desc + ", sale_date " + desc;
		}
		
		Logger.logDebug(this, "getBeansSimpleQuery: " +  s);
		ResultSet rs = SqlUtils.executeQuery(s, connection);
		while ( rs.next() )
		{
			KitchenSaleBean toadd = new KitchenSaleBean();
			toadd.setOrderDate(rs.getTimestamp("order_date"));
			toadd.setSaleDate(rs.getTimestamp("sale_date"));
			toadd.setIdProductie(rs.getInt("id_productie"));
			toadd.setOptions(rs.getString("optiuni_preparare"));
			toadd.setQuantity(rs.getDouble("cantitate"));
			toadd.setProduct(rs.getString("nume_produs"));
			toadd.setIdOrder(rs.getInt("id_order"));
			KitchenDroidStatus status_productie = KitchenDroidStatus.getByCode(rs.getInt("status_productie"));
			toadd.setStatus(status_productie);
			result.add(toadd);				
		}
		rs.close();
		return result;
	}	
	
	
}
