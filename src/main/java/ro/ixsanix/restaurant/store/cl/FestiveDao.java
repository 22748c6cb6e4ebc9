/*
 * Persists festive events and their per-product data in the tables festive, festive_date,
 * festive_intrari and festive_feluri, with every statement prepared once on the connection passed
 * in. An event row in festive holds client, date and totals. Each festive_date row links an event
 * to a product with a festive price and an actual quantity. Each festive_intrari row ties a
 * festive_date id to a serving kind (fel) with a quantity. Readers map rows onto FestiveEntry,
 * FestiveDate and Servire beans, and writers bind parameters and execute.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.festive.FestiveDate;
import ro.ixsanix.restaurant.gui.festive.FestiveEntry;
import ro.ixsanix.restaurant.gui.festive.Servire;
import ro.ixsanix.utils.db.DaoInterface;

public class FestiveDao implements DaoInterface {
    private PreparedStatement addFestive; 
    private PreparedStatement addFestivePret; 
    private PreparedStatement addFestiveIntrari;
    private PreparedStatement getFestiveFeluri; 
    private PreparedStatement updateFestive; 
    private PreparedStatement updateFestiveIntrari; 
    private PreparedStatement deleteFromFestiveDate; 
    private PreparedStatement getFestive; 
    private PreparedStatement getTabel1Beans;

    private PreparedStatement deleteFromFestiveIntrari; 
    private PreparedStatement getFestiveDate; 
    private PreparedStatement updateFestiveDatePret; 
    private PreparedStatement updateFestiveDateQuantity; 
	private Connection connection;

	public FestiveDao(Connection conn) throws SQLException {
		super();
		connection = conn;
		buildPreparedStatements();
	}
	public void buildPreparedStatements() throws SQLException {
        addFestive = connection.prepareStatement(
                "insert into festive (id_client, eventdate, total, profit, aprovizionare) values ( ?, ?, ?, ?, ? ) "
        );
        addFestivePret = connection.prepareStatement(
                "insert into festive_date (id_festive, id_product, pret_festiv ) values ( ?, ?, ? ) "
        );
        addFestiveIntrari = connection.prepareStatement(
                "insert into festive_intrari ( id_fel, id_date, cantitate ) values ( ?, ?, ? ) "
        );
        updateFestive = connection.prepareStatement(
                "update festive set id_client = ?, eventdate = ?, total = ?, profit = ?, aprovizionare = ? where id = ?"
        );
        updateFestiveDatePret = connection.prepareStatement(
                "update festive_date set pret_festiv = ? where id = ?"
        );
        updateFestiveIntrari = connection.prepareStatement(
                "update festive_intrari set cantitate = ? where id = ?"
        );
        deleteFromFestiveDate = connection.prepareStatement(
                "delete from festive_date where id = ?"
        );
        getFestiveFeluri = connection.prepareStatement(
                "select * from festive_feluri");
        // The client id is bound twice, so passing -1 lists events of every client. eventdate must
        // be at or after start and strictly before stop.
        getFestive = connection.prepareStatement(
            "select festive.* from festive where (id_client = ? or ? = -1) and eventdate >= ? and eventdate < ?");
        // Joins a product's festive_date row for one event to its festive_intrari rows, keeping
        // only the given serving kind.
        getTabel1Beans = connection.prepareStatement(
            "select festive_intrari.cantitate from festive_date inner join festive_intrari on festive_date.id = festive_intrari.id_date where id_product = ? and id_festive = ? and id_fel = ?");
        deleteFromFestiveIntrari = connection.prepareStatement(
                "delete from festive_intrari where id_date = ? and id_fel = ?");
        getFestiveDate = connection.prepareStatement(
                "select * from festive_date where id_product = ? and id_festive = ?");
        updateFestiveDatePret = connection.prepareStatement(
                "update festive_date set pret_festiv = ? where id = ?");
        updateFestiveDateQuantity = connection.prepareStatement(
                "update festive_date set cant_efectiva = ? where id = ?");
	}
	/**
	 * Writes the actual quantity (cant_efectiva) of the festive_date row with this id.
	 */
	public void updateFestiveQuantity(int id, double newQ) throws SQLException {
		updateFestiveDateQuantity.setDouble(1, newQ);
		updateFestiveDateQuantity.setInt(2, id);
		updateFestiveDateQuantity.execute();
	}
	/**
	 * Changes only pret_festiv of the festive_date row with this id.
	 */
	public void updateFestiveDate(int id, double newPrice) throws SQLException {
		updateFestiveDatePret.setDouble(1, newPrice);
		updateFestiveDatePret.setInt(2, id);
		updateFestiveDatePret.execute();
	}
	/**
	 * Returns null when no festive_date row matches the product and event. When several match,
	 * only the first returned row is read.
	 */
	public FestiveDate getFestiveDate(int idProduct, int idEvent) throws SQLException {
		FestiveDate result = null;
		getFestiveDate.setInt(1, idProduct);
		getFestiveDate.setInt(2, idEvent);
		ResultSet rs = getFestiveDate.executeQuery();
		if(rs.next()) {
			result = new FestiveDate();
			result.setId(rs.getInt("id"));
			result.setIdFestive(rs.getInt("id_festive"));
			result.setIdProdus(rs.getInt("id_product"));
			result.setPret(rs.getDouble("pret_festiv"));
			result.setCantEfectiva(rs.getDouble("cant_efectiva"));
		}
		rs.close();
		return result;
	}
	/**
	 * Removes only the rows for this festive_date and serving kind; other kinds of the same
	 * product stay.
	 */
	public void deleteFestiveIntrare(int idDate, int idFel) throws SQLException {
		deleteFromFestiveIntrari.setInt(1, idDate);
		deleteFromFestiveIntrari.setInt(2, idFel);
		deleteFromFestiveIntrari.execute();
	}
	public double getTabel1Beans(int idProduct, int idEvent, int idFel) throws SQLException {
		// Returns 0 when no row matches, so a missing entry and a zero quantity look the same.
		// When several rows match, the first one's quantity is used.
		double result = 0;
		getTabel1Beans.setInt(1, idProduct);
		getTabel1Beans.setInt(2, idEvent);
		getTabel1Beans.setInt(3, idFel);
		ResultSet rs = getTabel1Beans.executeQuery();
		if(rs.next()) {
			result = rs.getDouble("cantitate");
		}
		rs.close();
		return result;
	}
	public Vector getFestive(int clientId, Timestamp start, Timestamp stop) throws SQLException {
		Vector result = new Vector();
		getFestive.setInt(1, clientId);
		getFestive.setInt(2, clientId);
		getFestive.setTimestamp(3, start);
		getFestive.setTimestamp(4, stop);
		ResultSet rs = getFestive.executeQuery();
		while(rs.next()) {
			FestiveEntry fe = new FestiveEntry();
			// The money columns are read as double and narrowed to float for the bean.
			fe.setCost((float) rs.getDouble("aprovizionare"));
			fe.setData(rs.getTimestamp("eventdate"));
			fe.setProfit((float) rs.getDouble("profit"));
			fe.setTotal((float) rs.getDouble("total"));
			fe.setIdClient(rs.getInt("id_client"));
			fe.setIdEvent(rs.getInt("id"));
			result.add(fe);
		}
		rs.close();
		return result;
	}
	public void addFestive(int idClient, Timestamp eventDate, double total, double profit, double aprovizionare) throws SQLException {
		addFestive.setInt(1, idClient);
		addFestive.setTimestamp(2, eventDate);
		addFestive.setDouble(3, total);
		addFestive.setDouble(4, profit);
		addFestive.setDouble(5, aprovizionare);
		addFestive.execute();
	}
	public void addFestiveDate(int idFestive, int idProduct, double pretFestiv) throws SQLException {
		addFestivePret.setInt(1, idFestive);
		addFestivePret.setInt(2, idProduct);
		addFestivePret.setDouble(3, pretFestiv);
		addFestivePret.execute();
	}
	/**
	 * The argument order differs from the SQL's: idFestiveDate binds to the second placeholder
	 * (id_date) and cantitate to the third.
	 */
	public void addFestiveIntrari(int idFel, double cantitate, int idFestiveDate) throws SQLException {
		addFestiveIntrari.setInt(1, idFel);
		addFestiveIntrari.setInt(2, idFestiveDate);
		addFestiveIntrari.setDouble(3, cantitate);
		addFestiveIntrari.execute();
	}
	/**
	 * Lists every serving kind as a Servire carrying its label and id, in the order the query
	 * returns them.
	 */
	public Vector getFeluri() throws SQLException {
		Vector result = new Vector();
		ResultSet rs = getFestiveFeluri.executeQuery();
		while(rs.next()) {
			Servire s = new Servire();
			s.setLabel(rs.getString("label"));
			s.setId(rs.getInt("id"));
			result.add(s);
		}
		rs.close();
		return result;
	}
}
