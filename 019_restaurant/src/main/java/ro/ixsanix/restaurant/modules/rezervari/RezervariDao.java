/*
 * Wraps every read and write on the calendar table and the rezervari_mese table behind prepared
 * statements that are created once, when the object is built. Each method binds its parameters
 * into its shared statement, executes it, and closes any result set before returning. A single
 * instance therefore serves one caller at a time, because concurrent calls would overwrite each
 * other's bound parameters. Single-row lookups return a fallback when no row matches: 0 for the
 * fisa number, -1 for status, and null for the start and stop times.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;

public class RezervariDao implements DaoInterface {
	private Connection connection;
	private PreparedStatement updateStatus;
	private PreparedStatement updateStart;
	private PreparedStatement updateStop;
	private PreparedStatement findOverlapping;
	private PreparedStatement deleteReservation;
	private PreparedStatement updateProduct;
	private PreparedStatement updatePromotion;
	private PreparedStatement insertMeal;
	private PreparedStatement deleteMeals;
	private PreparedStatement findMeals;
	private PreparedStatement updateClient;
	private PreparedStatement findByStatus;
	private PreparedStatement findStart;
	private PreparedStatement findStop;
	private PreparedStatement cancelTableBookings;
	private PreparedStatement findStatus;
	private PreparedStatement updateTable;
	private PreparedStatement findFisaNumber;
	private PreparedStatement updateFisaNumber;
	private PreparedStatement updateSex;

	/**
	 * All statements are prepared here before any accessor can run, so the connection must already
	 * be open. A failure to prepare any one of them aborts construction with the SQLException.
	 */
	public RezervariDao( final Connection connection ) throws SQLException {
		this.connection = connection;
		this.buildPreparedStatements();
	}

	public void buildPreparedStatements() throws SQLException {
		this.updateSex = this.connection.prepareStatement( "update calendar set sex = ? where id = ?" );
		this.updateFisaNumber = this.connection.prepareStatement( "update calendar set nr_fisa = ? where id = ?" );
		this.findFisaNumber = this.connection.prepareStatement( "select nr_fisa from calendar where id = ?" );
		this.findStatus = this.connection.prepareStatement( "select status from calendar where id = ?" );
		// Moves every booking on the given table that has status 4 or 5 to status 6, and leaves
		// rows with any other status unchanged.
		this.cancelTableBookings = this.connection.prepareStatement( "update calendar set status = 6 where id_table = ? and (status = 4 or status = 5)" );
		this.findStart = this.connection.prepareStatement( "select start from calendar where id = ?" );
		this.findStop = this.connection.prepareStatement( "select stop from calendar where id = ?" );
		// The clause "id = ? or ? = -1" lets one statement serve two cases: passing -1 returns
		// every row with the status, and any other id narrows the result to that single row.
		this.findByStatus = this.connection.prepareStatement( "select id, id_table, id_product from calendar where status = ? and (id = ? or ? = -1)" );
		this.findMeals = this.connection.prepareStatement( "select * from rezervari_mese where id_calendar = ?" );
		this.insertMeal = this.connection.prepareStatement( "insert into rezervari_mese "
			+ "( id_calendar, id_product, persoane ) values " + "( ?,?,? ) " );
		this.deleteMeals = this.connection.prepareStatement( "delete from rezervari_mese where id_calendar = ?" );
		this.updateClient = this.connection.prepareStatement( "update calendar set id_client = ? where id = ?" );
		this.updateProduct = this.connection.prepareStatement( "update calendar set id_product = ? where id = ?" );
		this.updatePromotion = this.connection.prepareStatement( "update calendar set id_promotie = ? where id = ?" );
		// The status column is fixed at 2 in the SQL, so every new calendar row starts with that
		// status whatever the caller passes.
		this.insertReservation = this.connection.prepareStatement( "insert into calendar(id_table, detalii, id_client, "
			+ "status, start, stop, id_product, id_promotie, sex) values ("
			+ "?, ?, ?, 2, ?, ?, ?, ?, ?"
			+ ")" );
		this.updateStatus = this.connection.prepareStatement( "update calendar set status = ? where id = ?" );
		this.updateStart = this.connection.prepareStatement( "update calendar set start = ? where id = ?" );
		this.updateStop = this.connection.prepareStatement( "update calendar set stop = ? where id = ?" );
		// A row matches when its start is before the requested stop and its stop is at or after
		// the requested start. For a request from 18:00 to 20:00, a booking from 16:00 to 18:00
		// matches, because 18:00 >= 18:00. A booking from 20:00 to 22:00 does not match, because
		// 20:00 < 20:00 is false.
		this.findOverlapping = this.connection.prepareStatement(
			"select "
			+ "status, id_client, id, start, stop, id_product, coalesce(id_promotie, -1) as id_promo, sex "
			+ "from "
			+ "calendar "
			+ "where "
			+ "id_table = ? and start < ? and stop >= ?" );
		this.deleteReservation = this.connection.prepareStatement( "delete from calendar where id = ?" );
		this.updateTable = this.connection.prepareStatement( "update calendar set id_table = ? where id = ?" );
	}

	private PreparedStatement insertReservation;

	/**
	 * JDBC getInt yields 0 for SQL NULL. Together with the missing-row case and the negative
	 * clamp, the method therefore returns 0 for no row, a NULL value or a negative value.
	 */
	public int getNrFisa( final int reservation ) throws SQLException {
		int nrFisa = 0;
		this.findFisaNumber.setInt( 1, reservation );
		final ResultSet resultSet = this.findFisaNumber.executeQuery();
		if ( resultSet.next() ) {
			nrFisa = resultSet.getInt( 1 );
		}
		resultSet.close();
		if ( nrFisa < 0 ) {
			return 0;
		}
		return nrFisa;
	}

	public void setNrFisa( final int nrFisa, final int reservation ) throws SQLException {
		this.updateFisaNumber.setInt( 1, nrFisa );
		this.updateFisaNumber.setInt( 2, reservation );
		this.updateFisaNumber.execute();
	}

	public void setTable( final int reservation, final int table ) throws SQLException {
		this.updateTable.setInt( 1, table );
		this.updateTable.setInt( 2, reservation );
		this.updateTable.execute();
	}

	public void cancelTableBookingsFor( final int table ) throws SQLException {
		this.cancelTableBookings.setInt( 1, table );
		this.cancelTableBookings.execute();
	}

	public void deleteCalendarEntry( final int idRezervare ) throws SQLException {
		this.deleteReservation.setInt( 1, idRezervare );
		this.deleteReservation.execute();
	}

	public void setStop( final int idRezervare, final Timestamp pickedDate ) throws SQLException {
		this.updateStop.setTimestamp( 1, pickedDate );
		this.updateStop.setInt( 2, idRezervare );
		this.updateStop.execute();
	}

	public void setStart( final int idRezervare, final Timestamp pickedDate ) throws SQLException {
		this.updateStart.setTimestamp( 1, pickedDate );
		this.updateStart.setInt( 2, idRezervare );
		this.updateStart.execute();
	}

	public void setStatus( final int idRezervare, final int status ) throws SQLException {
		this.updateStatus.setInt( 1, status );
		this.updateStatus.setInt( 2, idRezervare );
		this.updateStatus.execute();
	}

	public void setProduct( final int idRezervare, final int idProduct ) throws SQLException {
		this.updateProduct.setInt( 1, idProduct );
		this.updateProduct.setInt( 2, idRezervare );
		this.updateProduct.execute();
	}

	public void setSex( final int idRezervare, final int sex ) throws SQLException {
		this.updateSex.setInt( 1, sex );
		this.updateSex.setInt( 2, idRezervare );
		this.updateSex.execute();
	}

	public void setClient( final int idRezervare, final int idClient ) throws SQLException {
		this.updateClient.setInt( 1, idClient );
		this.updateClient.setInt( 2, idRezervare );
		this.updateClient.execute();
	}

	/**
	 * Any id of 0 or below is stored as SQL NULL. findOverlapping maps that NULL back to -1
	 * through coalesce, so a cleared promotion reads back as -1.
	 */
	public void setPromotion( final int idRezervare, final int idPromotion ) throws SQLException {
		if ( idPromotion > 0 ) {
			this.updatePromotion.setInt( 1, idPromotion );
		} else {
			this.updatePromotion.setNull( 1, Types.INTEGER );
		}
		this.updatePromotion.setInt( 2, idRezervare );
		this.updatePromotion.execute();
	}

	/**
	 * Only the first matching row is read, even when several bookings overlap. When no row
	 * matches, the array holds 1 in slot 0 and -1 in slot 1, and slots 2 to 7 stay null. Callers
	 * must check slot 2 before unboxing the later slots.
	 */
	public Object[] findOverlapping( final java.sql.Timestamp start, final Timestamp stop, final int table ) throws SQLException {
		this.findOverlapping.setInt( 1, table );
		this.findOverlapping.setTimestamp( 2, stop );
		this.findOverlapping.setTimestamp( 3, start );
		final ResultSet resultSet = this.findOverlapping.executeQuery();
		final Object[] result = new Object[8];
		result[0] = new Integer( 1 );
		result[1] = new Integer( -1 );
		if ( resultSet.next() ) {
			result[0] = new Integer( resultSet.getInt( "status" ) ); // status
			// rezervare
			result[1] = new Integer( resultSet.getInt( "id_client" ) ); // id
			// client
			result[2] = new Integer( resultSet.getInt( "id" ) ); // id
			// rezervare
			result[3] = resultSet.getTimestamp( "start" );
			result[4] = resultSet.getTimestamp( "stop" );
			result[5] = new Integer( resultSet.getInt( "id_product" ) );
			result[6] = new Integer( resultSet.getInt( "id_promo" ) );
			result[7] = new Integer( resultSet.getInt( "sex" ) );
		}
		resultSet.close();
		return result;
	}

	/**
	 * As in setPromotion, a promotion id of 0 or below is written as NULL. The generated
	 * reservation id is not returned.
	 */
	public void insertReservation( final int idTable, final String detalii, final int idClient, final java.sql.Timestamp start,
			final Timestamp stop, final int idProduct, final int idPromotion, final int sex ) throws SQLException {
		this.insertReservation.setInt( 1, idTable );
		this.insertReservation.setString( 2, detalii );
		this.insertReservation.setInt( 3, idClient );
		this.insertReservation.setTimestamp( 4, start );
		this.insertReservation.setTimestamp( 5, stop );
		this.insertReservation.setInt( 6, idProduct );
		if ( idPromotion > 0 ) {
			this.insertReservation.setInt( 7, idPromotion );
		} else {
			this.insertReservation.setNull( 7, Types.INTEGER );
		}
		this.insertReservation.setInt( 8, sex );
		this.insertReservation.execute();
	}

	/**
	 * Appends one meal row and does not check for duplicates. To replace a reservation's meals,
	 * call removeMeals first and then add each meal again.
	 */
	public void addMeal( final int idRezervare, final int idProduct, final int persoane ) throws SQLException {
		this.insertMeal.setInt( 1, idRezervare );
		this.insertMeal.setInt( 2, idProduct );
		this.insertMeal.setInt( 3, persoane );
		this.insertMeal.execute();
	}

	public void removeMeals( final int idRezervare ) throws SQLException {
		this.deleteMeals.setInt( 1, idRezervare );
		this.deleteMeals.execute();
	}

	/**
	 * Only the product id and the person count are filled in, so the product name on each
	 * ReservationProduct stays null. An unknown reservation id gives an empty vector, not null.
	 */
	public Vector getMeals( final int idRezervare ) throws SQLException {
		final Vector result = new Vector();
		this.findMeals.setInt( 1, idRezervare );
		final ResultSet rs = this.findMeals.executeQuery();
		ReservationProduct p = null;
		while ( rs.next() ) {
			p = new ReservationProduct();
			p.setProductId( rs.getInt( "id_product" ) );
			p.setPersons( rs.getInt( "persoane" ) );
			result.add( p );
		}
		rs.close();
		return result;
	}

	/**
	 * Each row becomes a Dimensions object: the reservation id goes in width, the product id in
	 * height, the table id in depth, and the queried status in padding. Pass -1 as idRezervare to
	 * list every reservation with that status.
	 */
	public Vector findReservations(final int status, final int idRezervare ) throws SQLException {
		final Vector result = new Vector();
		this.findByStatus.setInt( 1, status );
		this.findByStatus.setInt( 2, idRezervare );
		this.findByStatus.setInt( 3, idRezervare );
		final ResultSet resultSet = this.findByStatus.executeQuery();
		while ( resultSet.next() ) {
			final Dimensions dimension = new Dimensions();
			dimension.setWidth( resultSet.getInt( "id" ) ); // id-ul
			// rezervarii
			dimension.setHeight( resultSet.getInt( "id_product" ) ); // compozitia
			// meniului
			// rezervarii
			dimension.setDepth( resultSet.getInt( "id_table" ) ); // masa
			// rezervarii
			dimension.setPadding( status );
			result.add( dimension );
		}
		resultSet.close();
		return result;
	}

	public Timestamp getStart( final int idRezervare ) throws SQLException {
		Timestamp result = null;
		this.findStart.setInt( 1, idRezervare );
		final ResultSet resultSet = this.findStart.executeQuery();
		if ( resultSet.next() ) {
			result = resultSet.getTimestamp( 1 );
		}
		resultSet.close();
		return result;
	}

	public Timestamp getStop( final int idRezervare ) throws SQLException {
		Timestamp result = null;
		this.findStop.setInt( 1, idRezervare );
		final ResultSet resultSet = this.findStop.executeQuery();
		if ( resultSet.next() ) {
			result = resultSet.getTimestamp( 1 );
		}
		resultSet.close();
		return result;
	}

	public int getStatus( final int idRezervare ) throws SQLException {
		int result = -1;
		this.findStatus.setInt( 1, idRezervare );
		final ResultSet resultSet = this.findStatus.executeQuery();
		if ( resultSet.next() ) {
			result = resultSet.getInt( 1 );
		}
		resultSet.close();
		return result;
	}
}
