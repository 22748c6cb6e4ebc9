/*
 * Wraps one JDBC connection passed in by the caller and runs all reads and writes on the productie
 * table through it. Most statements are prepared once in buildPreparedStatements and then reused
 * by every call, each method rebinding its parameters before executing. Reads join productie with
 * categories, subcategories and products, or with users, and turn each row into a ProductieEntry
 * through toEntry or into a MasaProductie directly. The active status codes in statusList are
 * pasted into the SQL text: once when the statements are prepared, and again on every getByWaiter
 * call.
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

public class ProductieDao implements DaoInterface {
    private Connection connection;
    
    private PreparedStatement insertStmt;
    private PreparedStatement updateStatusStmt;
    private PreparedStatement getAllForSectieStmt;
    private PreparedStatement processDayStmt;
    private PreparedStatement deleteAllStmt;
    private PreparedStatement getComenziStmt;
    private PreparedStatement getByIdStmt;
    private PreparedStatement getOrdineServireStmt;
    private PreparedStatement comandaVazutaStmt;
    private PreparedStatement updateStatusToManyStmt;
    private PreparedStatement getIdsStmt;
    private PreparedStatement updateDateStmt;

    // statuses still active in production
    private String statusList = "1,7,6,5";
    @Override
	public Connection getConnection() {
    		return connection;
    	}
   
    
    /**
     * The statements are prepared here, so the connection must already be open; if any prepare
     * fails, the SQLException propagates and no DAO is returned.
     */
    public ProductieDao(Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements( );
    }
    
    /**
     * statusList is read at this moment and written into three of the statements, so a later
     * change to it reaches them only if this method runs again.
     */
    public void buildPreparedStatements() throws SQLException {
    		updateDateStmt = connection.prepareStatement("update productie set data = ? where id_order = ?");
    		// Only rows whose viewed value is still 1 move to 9, so a repeated call for the same
    		// table and sections changes nothing.
    		comandaVazutaStmt = connection.prepareStatement("update productie set viewed = 9 where viewed = 1 and ( id_sectie = ? OR id_sectie = ? ) and free1 = ?");
    		getOrdineServireStmt = connection.prepareStatement("select distinct free2 from productie where free1 = ? and status in ("+statusList+")");
    		// No DISTINCT is used, so a table returns one row per production line, ordered by time
    		// and then by table.
    		getComenziStmt = connection.prepareStatement("select free1, login, productie.viewed as vazut, productie.status as stare, users.name as nume_user from productie inner join users on id_user = users.id where productie.status in ("+statusList+") and ( productie.id_Sectie = ? OR productie.id_sectie = ?) "+
    				" and productie.data <= ? order by data, free1");
        // New rows always start with status 1 and viewed 1; the twelve placeholders are bound by
        // addProductie in exactly this column order.
        insertStmt = connection.prepareStatement("insert into productie(free1, free2, id_user, id_sectie, id_subcategorie, id_produs, id_platou, cantitate, detalii, status, viewed, valoare, id_order, data) values (?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 1, ?, ?, ?)");
        String fromSql = "select productie.*, categories.label as categorie, subcategories.label as subcategorie, products.sectie_label as nume_produs from productie inner join " +
        		"categories on productie.id_sectie = categories.id inner join subcategories on productie.id_subcategorie = subcategories.id inner join products on productie.id_produs = products.id"; 
        // Sorting by id_platou before time keeps rows of the same platou next to each other, which
        // toEntry needs in order to blank repeated times.
        getAllForSectieStmt = connection.prepareStatement(fromSql+" where productie.status in ("+statusList+") and ( id_sectie = ? OR id_sectie = ? )"+
        		" and free1 = ? and free2 = ?"+" and productie.data <= ? order by productie.id_platou, productie.data");
        getByIdStmt = connection.prepareStatement(fromSql+" where productie.id = ?");
        // There is no WHERE on date, section or user: every row in the table not already at status
        // 2 becomes 3.
        processDayStmt = connection.prepareStatement("update productie set status = 3 where status != 2");
        // Each filter value is bound twice, and -1 turns that filter off; e.g. status 4, id -1,
        // user 12, old status 1 sets status 4 on every row of user 12 that is at status 1.
        updateStatusStmt = connection.prepareStatement("update productie set status = ?  where (id = ? or ? = -1) and (id_user = ? or ? = -1) and (status = ? or ? = -1)");
        deleteAllStmt = connection.prepareStatement("delete from productie");
        // Besides the status, every matched row is also marked viewed 9, whatever table or user it
        // belongs to.
        updateStatusToManyStmt = connection.prepareStatement("update productie set status = ?, viewed = 9 where id_produs = ? and detalii = ? and status = ?");
        getIdsStmt = connection.prepareStatement("select * from productie where id_produs = ? and detalii = ? and status = ?");
    }
    
    /**
     * Sets the same timestamp on every row that carries this order id.
     */
    public void updateDateForOrderId(Timestamp data, int idOrder) throws SQLException {
    	updateDateStmt.setTimestamp(1, data);
    	updateDateStmt.setInt(2, idOrder);

    		updateDateStmt.execute();
    }

    /**
     * sectieIds must hold at least two Integer elements; only indexes 0 and 1 are bound, and a
     * shorter Vector throws ArrayIndexOutOfBoundsException.
     */
    public void comandaVazuta( Vector sectieIds, String free1) throws SQLException {
    		comandaVazutaStmt.setInt(1, (int) sectieIds.elementAt(0));
    		comandaVazutaStmt.setInt(2, (int) sectieIds.elementAt(1));
    		comandaVazutaStmt.setString(3, free1);
    		comandaVazutaStmt.execute();
    }
    
    public void deleteAll() throws SQLException {
 		deleteAllStmt.execute();
    }
    
    /**
     * Returns null when no row has this id. Passing -2 as the previous platou means the time is
     * never blanked, because only a positive id_platou can match.
     */
    public ProductieEntry getById(int id) throws SQLException {
    		ProductieEntry pe = null;
    		getByIdStmt.setInt(1, id);
    		ResultSet rs = getByIdStmt.executeQuery();
    		if (rs.next()) {
    	    		pe = toEntry(rs, -2, false);
    		}
    		rs.close();
    		return pe;
    }

    /**
     * Builds its SQL by string concatenation on each call. With byWaiter true, quantities are
     * summed per product, details, status and price across all tables, and the per-row columns
     * (table, user, platou, order, time, id) are left out. With byWaiter false, every matching row
     * is returned individually.
     */
    public Vector getByWaiter(int idUser, int idSectieBar, int idSectieBucatarie, boolean byWaiter) throws SQLException {
    	Vector productieEntries = new Vector();
    	String query = "select";
    	if (! byWaiter)
    		query += " productie.free1, productie.id_user, ";
        	query +=  " productie.id_sectie, productie.id_subcategorie, productie.id_produs, productie.valoare,"; 
    	if (! byWaiter)
    		query +=  " productie.id_platou, productie.id_order, ";
    	if (byWaiter) {
    		query += " sum(productie.cantitate) as cantitate,";
    	} else {
    		query += " productie.cantitate,";    		
    	}
    	query += " productie.detalii, productie.status,";
    	if (! byWaiter)
    		query += " productie.data, productie.id,";
    	query += 
    		" categories.label as categorie, subcategories.label as subcategorie, products.sectie_label as nume_produs from productie inner join " +
    	"categories on productie.id_sectie = categories.id inner join subcategories on productie.id_subcategorie = subcategories.id inner join products on productie.id_produs = products.id where 1=1 ";
    	// The user filter applies only to the ungrouped query and only for an idUser above 0, so 0
    	// or a negative value returns every user's rows.
    	if (! byWaiter&&idUser > 0)
        	query +=  " and id_user = "+idUser;
    	query +=  " and ( id_sectie = "+idSectieBar+" OR id_sectie = "+idSectieBucatarie+" )";
    	query += " and productie.status in ( "+statusList+" ) ";
    	if (byWaiter) {
    		// Every non-aggregated selected column is listed in the GROUP BY, so the grouped query
    		// stays valid.
    		query += " group by id_sectie, id_subcategorie, id_produs, detalii, productie.status, categories.label, subcategories.label, products.sectie_label, productie.valoare";
    	}
    	
        // Runs on this DAO's own connection.
        ResultSet rs   = SqlUtils.executeQuery( query, connection);
        while( rs.next() ) {
        		productieEntries.add(toEntry(rs, -2, byWaiter));
        }
        rs.close();
    		return productieEntries;
    	}

    /**
     * The byWaiter flag must match the query that produced the row, since the grouped query lacks
     * free1, id_platou, id_user, data, id and id_order. In that case liber stays an empty string.
     */
    private static ProductieEntry toEntry(ResultSet rs, int oldIdPlatou, boolean byWaiter) throws SQLException {
    		ProductieEntry nou = new ProductieEntry();
    		nou.setLiber("");
    		if (! byWaiter) {
    			nou.setLiber(rs.getString("free1"));
    			int idPlatou = rs.getInt("id_platou");
    			nou.setIdPlatou(idPlatou);
    			nou.setIdUser(rs.getInt("id_user"));
    			nou.setOra(Formatters.TIME_FORMAT.format(rs.getTimestamp("data")));
    			// Consecutive rows of the same platou show the time only once; e.g. platou 5 at
    			// 12:01 then platou 5 at 12:03 gives the second row eight spaces. Platou 0 rows
    			// always keep their time.
    			if (idPlatou > 0 && idPlatou == oldIdPlatou)
    				nou.setOra("        ");
    			nou.setIdProductie(rs.getInt("id") );
    			nou.setIdOrder(rs.getInt("id_order") );
    		} 
    		nou.setIdSectie(rs.getInt("id_sectie"));
    		nou.setIdSubcategory(rs.getInt("id_subcategorie"));
    		nou.setIdProduct(rs.getInt("id_produs"));
    		nou.setCantitate(rs.getFloat("cantitate"));
    		nou.setDetalii(rs.getString("detalii"));
    		nou.setStatus( rs.getInt( "status"));
    		nou.setSubcategorie(rs.getString("subcategorie"));
    		nou.setProdus(rs.getString("nume_produs"));
    		nou.setPret(rs.getFloat("valoare"));
    		return nou;
    }

	public Vector getAllForSectieAndMasaAndServire(Vector sectieIds, String masa, String servire, Timestamp data) throws SQLException {
 		Vector productieEntries = new Vector();
 		getAllForSectieStmt.setInt(1, (int) sectieIds.elementAt(0));
 		getAllForSectieStmt.setInt(2, (int) sectieIds.elementAt(1));
		getAllForSectieStmt.setString(3, masa);
		getAllForSectieStmt.setString(4, servire);
		getAllForSectieStmt.setTimestamp(5, data);
         
        ResultSet rs = getAllForSectieStmt.executeQuery();
        // Starting at -1 guarantees the first row keeps its time, since only a positive id_platou
        // can match.
        int oldIdPlatou = -1;
        while( rs.next() ) {
        		ProductieEntry nou = toEntry(rs, oldIdPlatou, false);
	        productieEntries.add( nou );
	        oldIdPlatou = nou.getIdPlatou();
        }
        rs.close();
		return productieEntries;
	}
    
	/**
	 * The statusList parameter hides the field: the SQL already limits rows to the field's codes,
	 * and this Vector narrows them further in Java through contains on the boxed int.
	 */
	public Vector getComenzi(Vector sectieIds, Vector statusList, Timestamp data) throws SQLException {
		Vector rows = new Vector();
		getComenziStmt.setInt(1, (int) sectieIds.elementAt(0));
		getComenziStmt.setInt(2, (int) sectieIds.elementAt(1));
		getComenziStmt.setTimestamp(3, data);
		ResultSet rs = getComenziStmt.executeQuery();
		while (rs.next()) {
			int stare = rs.getInt("stare");
			if (statusList.contains(stare)) {
				MasaProductie productie = new MasaProductie();
	   			productie.setMasa(rs.getString("free1"));
	   			productie.setUser(rs.getString("login"));
	   			productie.setUserName(rs.getString("nume_user"));
	   			boolean nou = rs.getInt("vazut") == 1;
	   			// nou is set only for rows still at viewed 1; any other value leaves the default
	   			// false.
	   			if (nou) {
	   				productie.setNou(true);
	   			}
	   			productie.setStatus(stare);
	   			rows.add(productie);
			}
		}
		rs.close();	
		return rows;
	}
	
    /**
     * Returns the distinct free2 values for one table among rows with an active status; no ORDER
     * BY is given, so their order is whatever the database returns.
     */
    public Vector getOrdineServire(String masa) throws SQLException {
    	Vector rows = new Vector();
    	getOrdineServireStmt.setString(1, masa);
    	ResultSet rs = getOrdineServireStmt.executeQuery();
        while (rs.next())  {
            rows.add((String) rs.getString(1));
        }
        rs.close();	
        return rows;
    }

    

    /** add a production record */
    public void addProductie(
    	String masa, String comandaNume, int idUser, int idSectie, int idSubcategory, 
    	int idProduct, int idPlatou, float qty, String detalii, float pret, int idOrder, Timestamp data) throws SQLException {
    		
		// masa goes to free1 and comandaNume to free2, the columns that the table and serving
		// queries later filter on.
		insertStmt.setString(1, masa);
		insertStmt.setString( 2, comandaNume );
		insertStmt.setInt( 3, idUser );
		insertStmt.setInt( 4, idSectie );
		insertStmt.setInt( 5, idSubcategory );
		insertStmt.setInt( 6, idProduct );
		insertStmt.setInt( 7, idPlatou);
		insertStmt.setFloat( 8, qty );
		insertStmt.setString( 9, detalii);
		insertStmt.setFloat( 10, pret);
		insertStmt.setInt( 11, idOrder);
		insertStmt.setTimestamp( 12, data);
        insertStmt.execute();
    }

    /**
     * Runs the day-wide status change described on processDayStmt; the affected rows are not
     * returned.
     */
    public void processDay() throws SQLException {
		processDayStmt.execute();
    }

    public void updateStatus(int status, int idProductie, int idUser, int status1) throws SQLException {
		updateStatusStmt.setInt(1, status );
		updateStatusStmt.setInt(2, idProductie );
		updateStatusStmt.setInt(3, idProductie );
		updateStatusStmt.setInt(4, idUser );
		updateStatusStmt.setInt(5, idUser );
		updateStatusStmt.setInt(6, status1 );
		updateStatusStmt.setInt(7, status1 );
		updateStatusStmt.execute();    		
    }

	/**
	 * Matches on product, details and current status only, so identical lines of different tables
	 * or users change together.
	 */
	public void updateStatusToMany(int status, int idProdus, String detalii, int status1) throws SQLException {
		updateStatusToManyStmt.setInt(1, status );
		updateStatusToManyStmt.setInt(2, idProdus );
		updateStatusToManyStmt.setString(3, detalii );
		updateStatusToManyStmt.setInt(4, status1 );
		updateStatusToManyStmt.execute();    		
	}

	/**
	 * Returns column 1 of each matching row as an int, with no ORDER BY.
	 */
	public Vector getIdsForProductDetaliiStatus(int idProdus, String detalii, int status) throws SQLException {
		Vector ids = new Vector();
		getIdsStmt.setInt( 1, idProdus );
		getIdsStmt.setString( 2, detalii );
		getIdsStmt.setInt(3, status);
		ResultSet rs = getIdsStmt.executeQuery();
		while (rs.next()) {
			ids.add(rs.getInt(1));
		}
		rs.close();
		return ids;
	}
}
