/*
 * Reads and updates the productie table through prepared statements that are built once from the
 * connection passed to the constructor. Each public method binds all parameters of one shared
 * statement field, executes it and, for queries, maps rows into ProductieEntry, MasaProductie or
 * plain values. Reads join categories, subcategories and products to add labels.
 * buildProductieEntry does all row mapping and relies on each query selecting the columns it reads
 * for its mode. statusList limits most reads to the active statuses 1, 7, 6 and 5.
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

public class ProductieDao implements DaoInterface{

	private PreparedStatement insertStatement,
								updateStatusStatement,
								getAllForSectieStatement,
								processDayStatement,
								getByIdStatement,
								deleteAllStatement,
								getComenziStatement,
								getOrdineServireStatement,
								comandaVazutaStatement,
								updateStatusToManyStatement,
								getIdsStatement,
								updateDateStatement;
	/**
	 * This text is pasted into SQL when statements are prepared, so changing it later affects the
	 * prepared queries only after buildPreparedStatements runs again; getByWaiter reads it on
	 * every call.
	 */
	String statusList = "1,7,6,5";

	private Connection connection;
	public Connection getConnection(){
		return connection;
	}
	/**
	 * All statements are prepared here, so a failure on any one of them makes construction throw
	 * SQLException.
	 */
	public ProductieDao( Connection connection ) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}
	public void buildPreparedStatements() throws SQLException {
		updateDateStatement = connection.prepareStatement( "update productie set data = ? where id_order = ?" );
		// Only rows still at viewed = 1 move to 9, and only for the given table (free1) in either
		// of the two section ids.
		comandaVazutaStatement = connection.prepareStatement( "update productie set viewed = 9 where viewed = 1 and ( id_sectie = ? OR id_sectie = ? ) and free1 = ?" );
		getOrdineServireStatement = connection.prepareStatement( "select distinct free2 from productie where free1 = ? and status in (" + statusList + ")" );
		getComenziStatement = connection.prepareStatement( 	"select free1, login, productie.viewed as vazut, productie.status as stare, users.name as nume_user " +
																	"from productie inner join users on id_user = users.id " +
																	"where productie.status in ("+ statusList + ")" +
																	 " and ( productie.id_Sectie = ? OR productie.id_sectie = ?) " +
																	" and productie.data <= ?" +
																	" order by data, free1" );
		// status and viewed are fixed at 1 for every new row; the twelve placeholders follow the
		// column list in order, which addProductie mirrors.
		insertStatement = connection.prepareStatement( "insert into productie(free1, free2, id_user, id_sectie, id_subcategorie, id_produs, id_platou, cantitate, detalii, status, viewed, valoare, id_order, data) values (?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 1, ?, ?, ?)" );
		String selectBase = "select productie.*, categories.label as categorie, subcategories.label as subcategorie, products.sectie_label as nume_produs from productie inner join categories on productie.id_sectie = categories.id inner join subcategories on productie.id_subcategorie = subcategories.id inner join products on productie.id_produs = products.id";
		// Parameters are two section ids, table (free1), serving (free2) and an upper time bound,
		// so rows dated in the future stay hidden.
		getAllForSectieStatement = connection.prepareStatement( 	selectBase+
																	" where productie.status in ("+ statusList + ")" +
																	" and ( id_sectie = ? OR id_sectie = ? )" +
																	" and free1 = ?" +
																	" and free2 = ?" +
																	" and productie.data <= ?" +
																	" order by productie.id_platou, productie.data" ); // entries of the same platou come out together
		getByIdStatement = connection.prepareStatement( 	selectBase + " where productie.id = ?" );
		// Moves every row whose status is not 2 to status 3, across all sections, tables and
		// users.
		processDayStatement = connection.prepareStatement( "update productie set status = 3 where status != 2" );
		// Each filter value is bound twice so that -1 acts as a wildcard; for example
		// updateStatus(5, -1, 12, 1) sets status 5 on every row of user 12 that is now in status
		// 1.
		updateStatusStatement = connection.prepareStatement( "update productie set status = ?  where (id = ? or ? = -1) and (id_user = ? or ? = -1) and (status = ? or ? = -1)" );
		deleteAllStatement = connection.prepareStatement( "delete from productie" );
		// Besides changing status, this marks all matching rows as seen (viewed = 9).
		updateStatusToManyStatement = connection.prepareStatement( "update productie set status = ?, viewed = 9 where id_produs = ? and detalii = ? and status = ?" );
		getIdsStatement = connection.prepareStatement( "select * from productie where id_produs = ? and detalii = ? and status = ?" );
	}
	public void updateDateForOrderId(Timestamp date, int orderId) throws SQLException{
		updateDateStatement.setTimestamp( 1, date );
		updateDateStatement.setInt( 2, orderId );
		updateDateStatement.execute();
	}
	/**
	 * ids must hold at least two Integer elements; the first two are the section ids matched.
	 */
	public void comandaVazuta( Vector ids, String masa ) throws SQLException{
		comandaVazutaStatement.setInt( 1, (Integer)ids.get(0) );
		comandaVazutaStatement.setInt( 2, (Integer)ids.get(1) );
		comandaVazutaStatement.setString( 3, masa );
		comandaVazutaStatement.execute();
	}
	public void deleteAll() throws SQLException{
		deleteAllStatement.execute();
	}
	/**
	 * Returns null when no row has this id; -2 is passed so the time is never blanked, because it
	 * can never equal a real platou id greater than zero.
	 */
	public ProductieEntry getById( int id ) throws SQLException{
		ProductieEntry pe = null;
		getByIdStatement.setInt( 1, id );
		ResultSet r = getByIdStatement.executeQuery();
		if( r.next() ){
			pe = buildProductieEntry( r, -2, false );
		}
		r.close();
		return pe;
	}
	/**
	 * In combined mode rows are grouped by product, details, status and price with quantities
	 * summed, and per-row columns such as table, user, time and id are left out. The user filter
	 * applies only when not combined and idUser is above zero.
	 */
	public Vector getByWaiter( int idUser, int grupa1, int grupa2, boolean combined ) throws SQLException{
		Vector pes = new Vector();
		String q = "select";
		if( !combined ){
			q += " productie.free1, productie.id_user, ";
		}
		q += " productie.id_sectie, productie.id_subcategorie, productie.id_produs, productie.valoare,";

		if( !combined ){
			q += " productie.id_platou, productie.id_order, ";
		}
		if( combined ){
			q += " sum(productie.cantitate) as cantitate,";
		} else {
			q += " productie.cantitate,";
		}
		q += " productie.detalii, productie.status,";
		if( !combined ){
			q += " productie.data, productie.id,";
		}
		q += " categories.label as categorie, subcategories.label as subcategorie, products.sectie_label as nume_produs from productie inner join categories on productie.id_sectie = categories.id inner join subcategories on productie.id_subcategorie = subcategories.id inner join products on productie.id_produs = products.id where 1=1 ";
		if( !combined && idUser > 0 ){
			q += " and id_user = " + idUser;
		}
		q += " and ( id_sectie = " +grupa1 + " OR id_sectie = " +grupa2+ " )";
		q += " and productie.status in ( " +statusList+ " ) ";
		if( combined ){
			q += " group by id_sectie, id_subcategorie, id_produs, detalii, productie.status, categories.label, subcategories.label, products.sectie_label, productie.valoare";
		}

		// This runs on this DAO's own connection, and the result set is closed after reading.
		ResultSet r = SqlUtils.executeQuery( q, connection );
		while( r.next() ){
			ProductieEntry pe = buildProductieEntry( r, -2, combined );
			pes.add(pe);
		}
		r.close();
		return pes;
	}
	/**
	 * Reads the per-row columns only when not combined, matching what getByWaiter selects in that
	 * mode. The time is replaced by eight spaces when the row shares a positive platou id with the
	 * previous row; for example platou ids 4, 4, 0 give time, blank, time.
	 */
	private static ProductieEntry buildProductieEntry( ResultSet r, int oldIdPlatou, boolean combined ) throws SQLException{
		ProductieEntry productieEntry;
		productieEntry = new ProductieEntry();
		productieEntry.setLiber("");
		if( !combined ){
			productieEntry.setLiber(r.getString("free1") );;
			int idPlatou;
			productieEntry.setIdPlatou(idPlatou = r.getInt("id_platou"));
			productieEntry.setIdUser( r.getInt("id_user") );
			productieEntry.setOra(Formatters.TIME_FORMAT.format(r.getTimestamp("data")));
			if( idPlatou > 0 && idPlatou == oldIdPlatou ){
				productieEntry.setOra("        ");
			}
			productieEntry.setIdProductie( r.getInt("id") );
			productieEntry.setIdOrder(r.getInt("id_order"));
		}
		productieEntry.setIdSectie( r.getInt("id_sectie") );
		productieEntry.setIdSubcategory( r.getInt("id_subcategorie") );
		productieEntry.setIdProduct( r.getInt("id_produs") );;
		productieEntry.setCantitate( r.getFloat("cantitate") );
		productieEntry.setDetalii( r.getString("detalii") );
		productieEntry.setStatus( r.getInt("status") );
		productieEntry.setSubcategorie( r.getString( "subcategorie" ) );
		productieEntry.setProdus( r.getString( "nume_produs" ) );
		productieEntry.setPret( r.getFloat( "valoare" ) );
		return productieEntry;
	}
	/**
	 * oldIdPlatou starts at -1 and follows each row, which groups times per platou only because
	 * the query orders by id_platou.
	 */
	public Vector getAllForSectieAndMasaAndServire( Vector ids, String masa, String servire, Timestamp currentTime ) throws SQLException{
		Vector pes = new Vector();
		getAllForSectieStatement.setInt( 1, (Integer)ids.get(0)  );
		getAllForSectieStatement.setInt( 2, (Integer)ids.get(1)  );
		getAllForSectieStatement.setString( 3, masa );
		getAllForSectieStatement.setString( 4, servire );
		getAllForSectieStatement.setTimestamp( 5, currentTime );
		ResultSet r = getAllForSectieStatement.executeQuery();
		int oldIdPlatou = -1;
		while( r.next() ){
			ProductieEntry pe = buildProductieEntry( r, oldIdPlatou, false );
			pes.add(pe);
			oldIdPlatou = pe.getIdPlatou();
		}
		r.close();
		return pes;
	}
	/**
	 * Status filtering by enumList happens here in Java; contains uses equals, so enumList must
	 * hold Integer values for any row to pass. nou is set only when viewed is 1, otherwise it
	 * keeps the MasaProductie default.
	 */
	public Vector getComenzi( Vector ids, Vector enumList, Timestamp currentTime ) throws SQLException {
		Vector ret = new Vector();
		getComenziStatement.setInt( 1, (Integer)ids.get(0) );
		getComenziStatement.setInt( 2, (Integer)ids.get(1) );
		getComenziStatement.setTimestamp( 3, currentTime );
		ResultSet r = getComenziStatement.executeQuery();
		while( r.next() ){
			int stare;
			if( ! enumList.contains( Integer.valueOf(stare = r.getInt("stare")) ) ){
				continue;
			}
			MasaProductie masaProductie = new MasaProductie();
			masaProductie.setMasa( r.getString("free1") );
			masaProductie.setUser(r.getString("login"));
			masaProductie.setUserName(r.getString("nume_user"));
			int vazut;
			boolean nou = ( ( vazut = r.getInt("vazut") ) == 1 );
			if( nou ){
				masaProductie.setNou(true);
			}
			masaProductie.setStatus( stare );
			ret.add( masaProductie );
		}
		r.close();
		return ret;
	}
	/**
	 * Returns the distinct serving values (free2) of one table among active statuses; the query
	 * has no order by, so their order is up to the database.
	 */
	public Vector getOrdineServire(String masa) throws SQLException{
		Vector ordini = new Vector();
		getOrdineServireStatement.setString( 1, masa );
		ResultSet r = getOrdineServireStatement.executeQuery();
		while( r.next() ){
			ordini.add(r.getString( 1 ) );
		}
		r.close();
		return ordini;
	}
	/**
	 * baboasca is stored in the free2 column, the value getOrdineServire later lists per table.
	 */
	public void addProductie( String masa, String baboasca, int idUser, int idSectie, int idSubsectie, int idProdus, int idPlatou,
							float cantitate, String detalii, float valoare, int idOrder, Timestamp currentTime ) throws SQLException{
		insertStatement.setString( 1, masa);
		insertStatement.setString( 2, baboasca );
		insertStatement.setInt( 3, idUser );
		insertStatement.setInt( 4, idSectie );
		insertStatement.setInt( 5, idSubsectie );
		insertStatement.setInt( 6, idProdus );
		insertStatement.setInt( 7, idPlatou );
		insertStatement.setFloat( 8, cantitate );
		insertStatement.setString( 9, detalii );
		insertStatement.setFloat( 10, valoare );
		insertStatement.setInt( 11, idOrder );
		insertStatement.setTimestamp( 12, currentTime );
		insertStatement.execute();
	}
	public void processDay() throws SQLException{
		processDayStatement.execute();
	}
	/**
	 * Pass -1 for idProductie, idWaiter or oldStatus to drop that condition; all three at -1
	 * update every row.
	 */
	public void updateStatus( int status, int idProductie, int idWaiter, int oldStatus ) throws SQLException{
		updateStatusStatement.setInt( 1, status );
		updateStatusStatement.setInt( 2, idProductie );
		updateStatusStatement.setInt( 3, idProductie );
		updateStatusStatement.setInt( 4, idWaiter );
		updateStatusStatement.setInt( 5, idWaiter );
		updateStatusStatement.setInt( 6, oldStatus );
		updateStatusStatement.setInt( 7, oldStatus );
		updateStatusStatement.execute();
	}
	public void updateStatusToMany( int status, int idProdus, String detalii, int oldStatus ) throws SQLException{
		updateStatusToManyStatement.setInt( 1, status );
		updateStatusToManyStatement.setInt( 2, idProdus );
		updateStatusToManyStatement.setString( 3, detalii );
		updateStatusToManyStatement.setInt( 4, oldStatus );
		updateStatusToManyStatement.execute();
	}
	/**
	 * Returns the values of the first column of each matching row, because the query selects all
	 * columns and reads index 1.
	 */
	public Vector getIdsForProductDetaliiStatus( int idProdus, String detalii, int status ) throws SQLException{
		Vector data = new Vector();
		getIdsStatement.setInt( 1, idProdus );
		getIdsStatement.setString( 2, detalii );
		getIdsStatement.setInt( 3, status );
		ResultSet rs = getIdsStatement.executeQuery();
		while( rs.next() ){
			data.add(rs.getInt( 1 ) );
		}
		rs.close();
		return data;
	}

}
