/*
 * Records and queries kitchen production entries in the productie table, one row per product line
 * of an order, keyed by the free1 and free2 strings, a section, a user and a status. Most queries
 * are prepared once in buildPreparedStatements, which the constructor calls. Those statements
 * embed workingStatus in their SQL text, so reads see only rows whose status is in that list.
 * Section filters always take two section ids joined by OR. getFromRS is the shared row mapper: in
 * cumulate mode it reads only the columns that the grouped query of getByWaiter selects. Status
 * and viewed values are changed singly, in bulk, or for a whole day through the update methods.
 */
package ro.ixsanix.productie.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.productie.MasaProductie;
import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.sql.SqlUtils;

public class ProductieDao implements DaoInterface 
{
	private PreparedStatement processDay;
	private PreparedStatement getById;
	private PreparedStatement deleteAll;
	private PreparedStatement updateDateForOrderId;
	/**
	 * The list is pasted into the SQL text when the statements are prepared, so changing it later
	 * affects only getByWaiter until buildPreparedStatements runs again.
	 */
	String workingStatus = "1,7,6,5";

	private Connection connection;
	
	public Connection getConnection()
	{
		return connection;	
	}
	
	public ProductieDao(Connection conn) throws SQLException
	{
		connection = conn;
		buildPreparedStatements();			
	}
	
	public void buildPreparedStatements() throws SQLException
	{
		updateDateForOrderId = connection.prepareStatement("update productie set data = ? where id_order = ?");
		// Moves entries of one free1 from viewed 1 to viewed 9 in either of the two sections.
		comandaVazuta = connection.prepareStatement("update productie set viewed = 9 where viewed = 1 and ( id_sectie = ? OR id_sectie = ? ) and free1 = ?");
		getOrdineServire = connection.prepareStatement("select distinct free2 from productie where free1 = ? and status in (" + workingStatus + ")");
		// Returns one row per entry, not per free1, with its user joined through id_user. Rows are
		// ordered by data, then free1.
		getComenzi = connection.prepareStatement("select free1, login, productie.viewed as vazut, productie.status as stare, users.name as nume_user from productie " +
			" inner join users on id_user = users.id where productie.status in (" + workingStatus + ")"+
			" and ( productie.id_Sectie = ? OR productie.id_sectie = ?) "+
			" and productie.data <= ?" + 
			" order by data, free1"
		);
		// New entries always start with status 1 and viewed 1. Only the twelve other columns are
		// bound.
		add = connection.prepareStatement("insert into productie(free1, free2, id_user, id_sectie, id_subcategorie, id_produs, id_platou, cantitate, detalii," 
									+" status, viewed, valoare, id_order, data" 
									+ ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 1, ?, ?, ?)"
		);
		// Shared base for the per-table query and for getById. The inner joins drop entries whose
		// section, subcategory or product row is absent.
		String s = "select productie.*, categories.label as categorie, subcategories.label as subcategorie, products.sectie_label as nume_produs from productie" 
				+ " inner join categories on productie.id_sectie = categories.id" 
				+ " inner join subcategories on productie.id_subcategorie = subcategories.id" 
				+ " inner join products on productie.id_produs = products.id";
		getAllForSectieAndFree1AndFree2 = connection.prepareStatement( s
				+ " where productie.status in (" + workingStatus + ")"+ 
				" and ( id_sectie = ? OR id_sectie = ? )"+ 
				" and free1 = ?"+ 
				" and free2 = ?"+ 
				" and productie.data <= ?"+
				" order by productie.id_platou, productie.data"
				);
		getById = connection.prepareStatement(s+ " where productie.id = ?");
		// Sets status 3 on every row whose status is not 2, with no date or section filter.
		processDay = connection.prepareStatement("update productie set status = 3 where status != 2");
		// a value of -1 for id, id_user or status disables that filter
		updateStatus = connection.prepareStatement("update productie set status = ? " +
													" where (id = ? or ? = -1) " + 
														" and (id_user = ? or ? = -1)" +
														" and (status = ? or ? = -1)");
		deleteAll = connection.prepareStatement("delete from productie");
		// Besides the new status, it also marks every matched row as viewed 9.
		updateStatusToMany = connection.prepareStatement("update productie set status = ?, viewed = 9 where id_produs = ? and detalii = ? and status = ?");
		getIdsForProductDetaliiAndStatus = connection.prepareStatement("select * from productie where id_produs = ? and detalii = ? and status = ?");
	}

	public void updateDateForOrderId(Timestamp newDate, int idOrder) throws SQLException
	{
		this.updateDateForOrderId.setTimestamp(1, newDate);
		this.updateDateForOrderId.setInt(2, idOrder);
		this.updateDateForOrderId.execute();
	}
	/**
	 * idSectii must hold at least two Integer elements. To target one section, pass its id twice.
	 */
	public void comandaVazuta(Vector idSectii,  String free1) throws SQLException
	{
		this.comandaVazuta.setInt(1, (Integer)idSectii.get(0));
		this.comandaVazuta.setInt(2, (Integer)(idSectii.get(1)));
		this.comandaVazuta.setString(3, free1);
		this.comandaVazuta.execute();
	}
	
	public void deleteAll() throws SQLException
	{
		deleteAll.execute();
	}

	/**
	 * Returns null when no row has this id. Passing -2 as the previous platou never equals a
	 * positive platou id, so the time is always kept.
	 */
	public ProductieEntry getById(int idProductie) throws SQLException
	{
		ProductieEntry result = null;
		getById.setInt(1, idProductie);
		ResultSet rs = getById.executeQuery();
		if ( rs.next() )
		{
			 result = getFromRS(rs, -2, false);
		}
		rs.close();
		return result;
	}
	
	/**
	 * The SQL text is built on each call. With summQuantity, the per-entry columns are left out
	 * and the rows are grouped, and the waiter filter applies only when summQuantity is false and
	 * idWaiter is greater than 0.
	 */
	public Vector<ProductieEntry> getByWaiter(int idWaiter, int idSectie1, int idSectie2, boolean summQuantity)throws SQLException {
		Vector result = new Vector<ProductieEntry>();

		String s = "select";
		if(!summQuantity)
			s += " productie.free1, productie.id_user, ";		
		s += " productie.id_sectie, productie.id_subcategorie, productie.id_produs, productie.valoare,";
		if(!summQuantity)
			s += " productie.id_platou, productie.id_order, "; 
		
		// For example, two working rows with the same product, details, status and price, with
		// quantities 2 and 3, come back as one entry with quantity 5.
		if(summQuantity)
			s += " sum(productie.cantitate) as cantitate,";  
		else
			s += " productie.cantitate,"; 
		
		s += " productie.detalii, productie.status,";		
		if(!summQuantity)
			s += " productie.data, productie.id," ;
		
		s += " categories.label as categorie, subcategories.label as subcategorie, products.sectie_label as nume_produs" +
			" from productie" 
			+ " inner join categories on productie.id_sectie = categories.id" 
			+ " inner join subcategories on productie.id_subcategorie = subcategories.id" 
			+ " inner join products on productie.id_produs = products.id" +
			" where 1=1 ";
		
		if(!summQuantity && idWaiter > 0)
			s +=" and id_user = " + idWaiter ;
		s += " and ( id_sectie = " + idSectie1 + " OR id_sectie = "+ idSectie2 +" )";						
		s += " and productie.status in ( " + workingStatus + " ) ";				
		if(summQuantity)
			s += " group by id_sectie, id_subcategorie, id_produs, detalii, productie.status, categories.label, subcategories.label, products.sectie_label, productie.valoare";
		else
			s += " order by productie.data";				
		
		// Runs on a connection requested from ConnectionPool, not on the connection held by the
		// DAO.
		ResultSet rs = SqlUtils.executeQuery(s, ConnectionPool.getInstance().requestConnection().getConnection());
		while ( rs.next() )
		{						 
			ProductieEntry pe = getFromRS(rs, -2, summQuantity);
			result.add(pe);
		}
		rs.close();			
		return result;
	}

	/**
	 * In cumulate mode, free1, id_platou, id_user, data, id and id_order are not read, because the
	 * grouped query does not select them; liber stays an empty string.
	 */
	private ProductieEntry getFromRS(ResultSet rs, int lastPlatou, boolean cummulate)
			throws SQLException {
		ProductieEntry add = new ProductieEntry();
		add.setLiber("");
		if(!cummulate) {
			add.setLiber(rs.getString("free1"));		
			int currentPlatou = rs.getInt("id_platou");
			add.setIdPlatou(currentPlatou);
			add.setIdUser(rs.getInt("id_user"));
			add.setOra(Formatters.TIME_FORMAT.format(rs.getTimestamp("data")));
			
			// Blanks the time when an entry shares a positive platou with the previous row, so
			// only the first line of a platou shows it. For example, platous 4, 4, 0 give time,
			// blank, time.
			if(currentPlatou > 0 && currentPlatou == lastPlatou)
				add.setOra("        ");
			add.setIdProductie(rs.getInt("id"));
			add.setIdOrder(rs.getInt("id_order"));
		}

		add.setIdSectie(rs.getInt("id_sectie"));		
		add.setIdSubcategory(rs.getInt("id_subcategorie"));
		add.setIdProduct(rs.getInt("id_produs"));
		add.setCantitate(rs.getDouble("cantitate"));
		add.setDetalii(rs.getString("detalii"));
		add.setStatus(rs.getInt("status"));
		add.setSubcategorie(rs.getString("subcategorie"));
		add.setProdus(rs.getString("nume_produs"));
		add.setPret(rs.getDouble("valoare"));
		return add;
	}
	
	
	public Vector<ProductieEntry> getAllForSectieAndMasaAndServire(Vector<Integer> idSectii,  String free1, String free2, Timestamp startAt) throws SQLException
	{
		Vector result = new Vector<ProductieEntry>();
		getAllForSectieAndFree1AndFree2.setInt(1, idSectii.get(0));
		getAllForSectieAndFree1AndFree2.setInt(2, idSectii.get(1));
		
		
		getAllForSectieAndFree1AndFree2.setString(3, free1);
		getAllForSectieAndFree1AndFree2.setString(4, free2);
		getAllForSectieAndFree1AndFree2.setTimestamp(5, startAt);
		
		ResultSet rs = getAllForSectieAndFree1AndFree2.executeQuery();
		// Starting at -1 means the first row always keeps its time. The query orders by id_platou,
		// so rows of one platou are adjacent.
		int lastPlatou =  -1;
		while ( rs.next() )
		{
			ProductieEntry add = getFromRS(rs, lastPlatou, false);
			result.add(add);
			lastPlatou = add.getIdPlatou();
		}
		rs.close();
		return result;
	}
	
	/**
	 * The SQL filters only by the working statuses, the two sections and the date; the narrower
	 * statuses list is applied here in Java, row by row.
	 */
	public Vector<MasaProductie> getComenzi(Vector idSectii, Vector<Integer> statuses, Timestamp startAt) throws SQLException
	{
		Vector<MasaProductie> result = new Vector<MasaProductie>();
		getComenzi.setInt(1, (Integer)idSectii.get(0));
		getComenzi.setInt(2, (Integer)idSectii.get(1));
		getComenzi.setTimestamp(3, startAt);
		ResultSet rs = getComenzi.executeQuery();
		while ( rs.next() )
		{
			boolean nou = false;
			int status = rs.getInt("stare");
			if(!statuses.contains(status)) continue;
			MasaProductie mp = new MasaProductie();
			mp.setMasa(rs.getString("free1"));
			mp.setUser(rs.getString("login"));
			mp.setUserName(rs.getString("nume_user"));
			int c3 = rs.getInt("vazut");
			// setNou is called only for viewed 1; for other values the flag keeps the default that
			// MasaProductie gives it.
			nou = c3 == 1;
			if(nou)
				mp.setNou(nou);
			mp.setStatus(status);
			result.add(mp);
		}
		rs.close();			
		return result;
	}

	/**
	 * Returns the distinct free2 values of one free1 among the working statuses. The query has no
	 * order by, so the order of the values is not fixed.
	 */
	public Vector getOrdineServire(String free1)throws SQLException {
		Vector result = new Vector();
		getOrdineServire.setString(1, free1);
		ResultSet rs = getOrdineServire.executeQuery();
		while ( rs.next() )
		{
			String ordine = rs.getString(1);						 
			result.add(ordine);
		}
		rs.close();			
		return result;
	}
	
	public void addProductie(
			String free1, 
			String free2, 
			int idUser, 
			int idSectie, 
			int idSubcategory, 
			int idProdus, 
			int idPlatou, 
			double cantitate,
			String detalii, 
			double valoare,
			int idOrder,
			Timestamp dateadd
			) throws SQLException
	{
		add.setString(1, free1);
		add.setString(2, free2);
		add.setInt(3, idUser);
		add.setInt(4, idSectie);
		add.setInt(5, idSubcategory);
		add.setInt(6, idProdus);
		add.setInt(7, idPlatou);
		add.setDouble(8, cantitate);
		add.setString(9, detalii);		
		add.setDouble(10, valoare);		
		add.setInt(11, idOrder);		
		add.setTimestamp(12, dateadd);
		add.execute();
	}
	
	public void processDay() throws SQLException
	{
		processDay.execute();
	}

	private PreparedStatement updateStatusToMany;

	private PreparedStatement add;
	private PreparedStatement updateStatus;

	private PreparedStatement getAllForSectieAndFree1AndFree2;

	private PreparedStatement getComenzi;

	private PreparedStatement getOrdineServire;

	private PreparedStatement comandaVazuta;

	private PreparedStatement getIdsForProductDetaliiAndStatus;
	/**
	 * Each filter value is bound twice because it appears twice in the SQL. For example,
	 * updateStatus(2, -1, 5, 1) sets status 2 on all rows of user 5 that now have status 1.
	 */
	public void updateStatus(int newStatus, int idProductie, int idUser, int oldStatus) throws SQLException
	{
		updateStatus.setInt(1, newStatus);
		updateStatus.setInt(2, idProductie);
		updateStatus.setInt(3, idProductie);
		updateStatus.setInt(4, idUser);
		updateStatus.setInt(5, idUser);
		updateStatus.setInt(6, oldStatus);
		updateStatus.setInt(7, oldStatus);
		updateStatus.execute();
	}
	
	/**
	 * detalii is compared with "=", so by SQL rules a null detalii matches no row.
	 */
	public void updateStatusToMany(int newStatus, int idProdus, String detalii, int oldStatus) throws SQLException
	{
		updateStatusToMany.setInt(1, newStatus);
		updateStatusToMany.setInt(2, idProdus);
		updateStatusToMany.setString(3, detalii);
		updateStatusToMany.setInt(4, oldStatus);
		updateStatusToMany.execute();
	}
	
	/**
	 * Reads column 1 of "select *", that is, whichever column comes first in the productie table.
	 */
	public Vector<Integer> getIdsForProductDetaliiStatus(int idProdus, String detalii, int oldStatus)throws SQLException
	{
		Vector<Integer> result = new Vector<Integer>();
		getIdsForProductDetaliiAndStatus.setInt(1, idProdus);
		getIdsForProductDetaliiAndStatus.setString(2, detalii);
		getIdsForProductDetaliiAndStatus.setInt(3, oldStatus);
		ResultSet rs = getIdsForProductDetaliiAndStatus.executeQuery();
		while ( rs.next() )
		{
			int id = rs.getInt(1);
			result.add(id);
		}
		rs.close();			
		return result;
	}
}
