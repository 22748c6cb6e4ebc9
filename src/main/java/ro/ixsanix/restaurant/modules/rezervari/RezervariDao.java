/*
 * Reads and writes the calendar table and its side tables hotel_camere_asociate, rezervari_mese
 * and hotel_groups over one JDBC connection. The constructor prepares the statements once, and
 * each method then binds parameters on its own shared statement, runs it, and for queries copies
 * rows into beans returned singly or in a Vector. Optional foreign keys follow one convention: ids
 * of 0 or below are written as SQL NULL, and the select list used by readRezervare turns NULL back
 * into -1 with coalesce. Three queries also take -1 for a parameter to mean no filter on that
 * column.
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
import ro.ixsanix.utils.sql.SqlUtils;

public class RezervariDao implements DaoInterface
{
	/**
	 * Each statement is reused for every call to its method, and each method binds every
	 * placeholder of its statement before running it, so no value from an earlier call is carried
	 * over.
	 */
	private PreparedStatement selectOverlappingStmt, updateStopStmt, updateStartStmt, updateStatusStmt, insertCalendarStmt;
	private PreparedStatement updatePromoStmt, updateClientStmt,selectByStatusStmt, updateProductStmt, deleteCalendarStmt, 
	selectStopStmt, selectStartStmt, selectStatusStmt;
	private PreparedStatement checkoutTablesStmt, selectRoomNumberStmt;
	private PreparedStatement updateRoomNumberStmt, updateSexStmt,selectMealReservationsStmt, deleteMealReservationStmt;
	private PreparedStatement insertMealReservationStmt, selectReservationByIdStmt, selectActiveStaysStmt,updateTableStmt;
	private PreparedStatement selectReportStmt, insertGroupStmt,selectActiveGroupsStmt, updateTariffStmt, updateAgencyStmt;
	private PreparedStatement updatePersonsStmt, updateGroupStmt, updateOrderStmt, updateBlockedTariffStmt;
	private PreparedStatement insertAssociatedRoomStmt, deleteAssociatedRoomsStmt, selectAssociatedRoomsStmt;
	/**
	 * Used only to prepare the statements; getRaportDetaliat runs on the connection handed to it
	 * instead.
	 */
	private Connection connection;
	
	/**
	 * If any statement fails to prepare, the SQLException leaves the constructor and no DAO is
	 * built.
	 */
	public RezervariDao( Connection connection ) throws SQLException
	{
		super();
		this.connection = connection;
		buildPreparedStatements();
	}
	public void setTarif( float tarif, int idCalendar ) throws SQLException
	{
	    updateTariffStmt.setFloat( 1, tarif );
	    updateTariffStmt.setInt( 2, idCalendar );
	    updateTariffStmt.execute();
	}
	public void setNrPers( int numarPersoane, int idCalendar ) throws SQLException
	{
	    updatePersonsStmt.setInt( 1, numarPersoane );
	    updatePersonsStmt.setInt( 2, idCalendar );
	    updatePersonsStmt.execute();
	}
	/**
	 * Stored as 1 or 0; readRezervare turns only 1 back into true.
	 */
	public void setTarifBlocat( boolean blocat, int idCalendar ) throws SQLException
	{
	    updateBlockedTariffStmt.setInt( 1, blocat ? 1: 0 );
	    updateBlockedTariffStmt.setInt( 2, idCalendar );
	    updateBlockedTariffStmt.execute();
	}
	
	/**
	 * An idAgentie of 0 or below clears the column to NULL, which readRezervare reads back as -1,
	 * so writing 0 and reading the row gives -1, not 0.
	 */
	public void setIdAgentie( int idAgentie, int idCalendar ) throws SQLException
	{
	    if ( idAgentie > 0 )
	        updateAgencyStmt.setInt( 1, idAgentie );
	    else
	        updateAgencyStmt.setNull( 1, Types.INTEGER );
	    updateAgencyStmt.setInt( 2, idCalendar );
	    updateAgencyStmt.execute();
	}
	
	/**
	 * Same NULL rule as setIdAgentie: an idGrup of 0 or below clears id_grup.
	 */
	public void setIdGrup( int idGrup, int idCalendar ) throws SQLException
	{
	    if ( idGrup > 0 )
	        updateGroupStmt.setInt( 1, idGrup );
	    else
	        updateGroupStmt.setNull( 1, Types.INTEGER );
	    updateGroupStmt.setInt( 2, idCalendar );
	    updateGroupStmt.execute();
	    
	}
	
	/**
	 * An idOrder of 0 or below clears id_order, and getCazariActive then no longer returns the
	 * row, because it needs id_order above 0.
	 */
	public void setIdOrder( int idOrder, int idCalendar ) throws SQLException
	{
	    if ( idOrder > 0 )
	        updateOrderStmt.setInt( 1, idOrder );
	    else
	        updateOrderStmt.setNull( 1, Types.INTEGER );
	    updateOrderStmt.setInt( 2, idCalendar );
	    updateOrderStmt.execute();
	}
	
	
	/**
	 * Adds one host and guest pair. Nothing here looks for an existing pair, so calling twice with
	 * the same ids sends a second insert.
	 */
	public void addCameraAsociata( int idHost, int idGuest ) throws SQLException
	{
	    insertAssociatedRoomStmt.setInt( 1, idHost );
	    insertAssociatedRoomStmt.setInt( 2, idGuest );
	    insertAssociatedRoomStmt.execute();
	}
	
	/**
	 * Removes every row with this id_host in one statement.
	 */
	public void deleteCamereAsociate( int idHost ) throws SQLException
	{
	    deleteAssociatedRoomsStmt.setInt( 1, idHost );
	    deleteAssociatedRoomsStmt.execute();
	}
	
	/**
	 * Returns an empty Vector when the host has no rows. The query has no order by, so the order
	 * of the beans is whatever the database returns.
	 */
	public Vector getCamereAsociate( int idHost ) throws SQLException
	{
	    Vector toReturn = new Vector();
	    selectAssociatedRoomsStmt.setInt( 1, idHost );
	    ResultSet rs = selectAssociatedRoomsStmt.executeQuery();
	    while ( rs.next() )
	    {
	        CamereAsociateBean bean = new CamereAsociateBean();
	        bean.setIdGuest( rs.getInt( "id_guest" ) );
	        bean.setIdHost( rs.getInt( "id_host" ) );
	        toReturn.add( bean );
	    }
	    rs.close();
	    return toReturn;
	}
	
    /**
     * Must run before any other method, since each one uses a statement created here; the
     * constructor calls it. A second call assigns a new statement to every field.
     */
    public void buildPreparedStatements() throws SQLException
	{
        selectAssociatedRoomsStmt = connection.prepareStatement( "select * from hotel_camere_asociate where id_host = ?" );
        deleteAssociatedRoomsStmt = connection.prepareStatement( "delete from hotel_camere_asociate where id_host = ?" );
        insertAssociatedRoomStmt = connection.prepareStatement( "insert into hotel_camere_asociate ( id_host, id_guest ) values (?,?)" );
        
	    updateBlockedTariffStmt = connection.prepareStatement( "update calendar set tarif_blocat = ? where id = ?" );
	    updateTariffStmt = connection.prepareStatement( "update calendar set tarif = ? where id = ?" );
	    updateAgencyStmt = connection.prepareStatement( "update calendar set id_agentie = ? where id = ?" );
	    updatePersonsStmt =  connection.prepareStatement( "update calendar set numar_persoane = ? where id = ?" );
	    updateGroupStmt = connection.prepareStatement( "update calendar set id_grup = ? where id = ?" );
	    updateOrderStmt =  connection.prepareStatement( "update calendar set id_order = ? where id = ?" );
		updateSexStmt = connection.prepareStatement("update calendar set sex = ? where id = ?");
		updateRoomNumberStmt = connection.prepareStatement("update calendar set nr_fisa = ? where id = ?");
		selectRoomNumberStmt = connection.prepareStatement("select nr_fisa from calendar where id = ?");
		selectStatusStmt = connection.prepareStatement("select status from calendar where id = ?");
		// Only rows in status 4 or 5 are set to 6, so rows of the same table in any other status
		// are left alone, and one call can change several rows.
		checkoutTablesStmt = connection.prepareStatement("update calendar set status = 6 where id_table = ? and " +
				"(status = 4 or status = 5)");
		selectStartStmt = connection.prepareStatement("select start from calendar where id = ?");
		selectStopStmt = connection.prepareStatement("select stop from calendar where id = ?");
		// With -1 in the last placeholder the id test is always true. Passing idCalendar -1
		// returns every row with the status, while any other id returns at most that one row.
		selectByStatusStmt = connection.prepareStatement( "select id, id_table, id_product from calendar where status = ? and (id = ? or ? = -1)" );
		selectMealReservationsStmt = connection.prepareStatement("select * from rezervari_mese where id_calendar = ?");
		insertMealReservationStmt = connection.prepareStatement("insert into rezervari_mese ( id_calendar, id_product, persoane ) values ( ?,?,? ) ");
		deleteMealReservationStmt = connection.prepareStatement("delete from rezervari_mese where id_calendar = ?");
		updateClientStmt = connection.prepareStatement( "update calendar set id_client = ? where id = ?" );
		updateProductStmt = connection.prepareStatement( "update calendar set id_product = ? where id = ?" );
		updatePromoStmt = connection.prepareStatement( "update calendar set id_promotie = ? where id = ?" );
		// New rows always get status 2. The thirteen placeholders follow the column list in order,
		// and addCalendar binds them by those indexes.
		insertCalendarStmt = connection.prepareStatement(
												"insert into calendar(id_table, detalii, id_client, status, start, stop," +
    		" id_product, id_promotie, sex, tarif, id_agentie, numar_persoane, id_grup, id_order  )" +
    		" values (?, ?, ?, 2, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" );
		updateStatusStmt = connection.prepareStatement( "update calendar set status = ? where id = ?" );
		updateStartStmt = connection.prepareStatement( "update calendar set start = ? where id = ?" );
		updateStopStmt = connection.prepareStatement( "update calendar set stop = ? where id = ?" );
		// readRezervare reads the coalesce aliases, not the raw columns, so NULL optional ids
		// arrive as -1. The inner join drops calendar rows whose id_table has no match in tables.
		String selectSql = "select calendar.status, id_client, calendar.id, start, stop, id_product, coalesce(id_promotie, -1) as id_promo," +
		" sex, tarif, coalesce(id_agentie, -1) as id_agen, numar_persoane, tarif_blocat, coalesce(id_grup, -1) as id_grp, coalesce(id_order, -1) as id_ord, tables.label as nume_camera from calendar inner join tables on calendar.id_Table = tables.id";
		// Placeholder 2 takes the requested stop and 3 the requested start, so a row matches when
		// it starts before the requested stop and ends at or after the requested start. Example:
		// with a request of 12:00 to 14:00, a row from 10:00 to 12:00 matches because 12:00 >=
		// 12:00, but a row starting at 14:00 does not because 14:00 < 14:00 is false. An idOrder
		// of -1 drops the order test.
		selectOverlappingStmt = connection.prepareStatement( selectSql + " where id_table = ?" +
		" and start < ?" +
		" and stop >= ?" +
		" and (id_order = ? or ? = " + -1 + ")" 
		);
		
		selectReservationByIdStmt = connection.prepareStatement( selectSql + " where calendar.id = ?" );
		
		// Only status 4 or 5 with id_order above 0 is returned, and a NULL id_order fails that
		// comparison. An idClient of -1 returns these rows for every client.
		selectActiveStaysStmt = connection.prepareStatement( selectSql + " where calendar.status in (" + 4 + ", " +
		5 +
		")" +
		" and ( id_client = ? or ? = " + -1 + ") and id_order > 0 " );
		deleteCalendarStmt = connection.prepareStatement("delete from calendar where id = ?");
		updateTableStmt = connection.prepareStatement( "update calendar set id_table = ? where id = ?" );
		
		// A stay is included when it touches the range, with both ends inclusive, and its status
		// is 6, 4 or 5. camera is the table label, ' - ' and the location name, and rows sort by
		// start and then by that text. Tables without a matching location are dropped by the join.
		selectReportStmt = connection.prepareStatement( "select calendar.sex, tables.label || ' - ' || locations.name as camera, id_client, calendar.id as id_calendar," +
		" tables.id as id_table, id_order, start, stop, tarif from calendar inner join tables on calendar.id_table = tables.id" +
		" inner join locations on tables.id_locatie = locations.id" +
		" where start <= ? and stop >= ? and calendar.status in ( 6,4,5)" +
		" order by start, camera" );
		
		// Groups are inserted with status 1, the only status selectActiveGroupsStmt reads back.
		insertGroupStmt = connection.prepareStatement( "insert into hotel_groups(nume_group, id_agentie, status) values ( ?, ?, 1)");
		selectActiveGroupsStmt = connection.prepareStatement("select * from hotel_groups where status = 1" );
	}

    /**
     * The name is read from the nume_group column, the same column the insert above writes.
     */
    public Vector getAllActiveGroups() throws SQLException
	{
	    Vector toReturn = new Vector();
	    ResultSet rs = selectActiveGroupsStmt.executeQuery();
	    while ( rs.next() )
	    {
	        HotelGroup grup = new HotelGroup();
	        grup.setNume( rs.getString( "nume_group" ) );
	        grup.setIdAgentie( rs.getInt( "id_agentie" ) );
	        grup.setIdGrup( rs.getInt( "id" ) );
	        grup.setStatus( rs.getInt( "status" ) );
	        toReturn.add( grup );
	    }
	    rs.close();
	    return toReturn;
	}

    /**
     * Binds stop first and start second to match the query's start <= ? and stop >= ? order. With
     * the two swapped, only stays that enclose the whole range would come back.
     */
    public Vector getCazariReport( Timestamp start, Timestamp stop ) throws SQLException
	{
	    Vector toReturn = new Vector();
	    selectReportStmt.setTimestamp( 1, stop );
	    selectReportStmt.setTimestamp( 2, start );
	    ResultSet resultSet = selectReportStmt.executeQuery();
	    while ( resultSet.next() )
	    {
	        String numeCamera = resultSet.getString( "camera" );
	        CazariReportBean cazariReportBean = new CazariReportBean();
	    
	        Timestamp ts = resultSet.getTimestamp( "start" );
	        // settE receives the row's stop and settS its start.
	        cazariReportBean.settE( resultSet.getTimestamp( "stop" ) );
	        cazariReportBean.settS( ts );
	        cazariReportBean.setIdClient( resultSet.getInt( "id_client" ) );
	        cazariReportBean.setCamera( numeCamera );
	        cazariReportBean.setIdCalendar( resultSet.getInt( "id_calendar" ) );
	        cazariReportBean.setIdTable( resultSet.getInt( "id_table" ) );
	        // A NULL id_order reads as 0 here, unlike readRezervare, where coalesce turns it into
	        // -1.
	        cazariReportBean.setIdOrder( resultSet.getInt( "id_order" ) );
	        cazariReportBean.setTarif( resultSet.getFloat( "tarif" ));
	        
	        toReturn.add( cazariReportBean );
	    }
	    resultSet.close();
	    return toReturn;
	}
	
    /**
     * Returns 0 when no row has this id, when nr_fisa is NULL (JDBC getInt gives 0) and when the
     * stored value is negative; a stored -3 returns 0.
     */
    public int getNrFisa( int idCalendar ) throws SQLException
	{
		int toReturn = 0;
		
		selectRoomNumberStmt.setInt(1, idCalendar );
		ResultSet rs = selectRoomNumberStmt.executeQuery();
		if ( rs.next() )
			toReturn = rs.getInt( 1 );
		rs.close();
		if ( toReturn < 0 ) toReturn = 0;
				
		return toReturn;
	}
	
    /**
     * The value is stored as given, so a negative nr_fisa is kept in the table even though
     * getNrFisa reports it as 0.
     */
    public void setNrFisa( int nrFisa, int idCalendar ) throws SQLException
	{
		updateRoomNumberStmt.setInt( 1, nrFisa );
		updateRoomNumberStmt.setInt( 2, idCalendar );
		updateRoomNumberStmt.execute();
	}
	
    /**
     * Moves the stay to another table without checking the target for overlaps; getInfo is the
     * query that finds them.
     */
    public void updateCamera( int idCalendar, int idTable ) throws SQLException
	{
	    updateTableStmt.setInt( 1, idTable );
	    updateTableStmt.setInt( 2, idCalendar );
	    updateTableStmt.execute();
	}
	
    /**
     * idCamera is matched against id_table, and every status 4 or 5 row on that table is checked
     * out by the one statement.
     */
    public void checkoutAtCamera( int idCamera ) throws SQLException
	{
		checkoutTablesStmt.setInt( 1, idCamera );
		checkoutTablesStmt.execute();
	}
	
    /**
     * Touches only the calendar table. rezervari_mese rows keyed by this id are removed separately
     * by deleteMesePersoaneEntry.
     */
    public void deleteCalendar( int idCalendar ) throws SQLException
	{
	    deleteCalendarStmt.setInt( 1, idCalendar );
	    deleteCalendarStmt.execute();
	}
	
    /**
     * Start and stop are changed by separate statements, so changing both takes two calls. Nothing
     * here checks that stop stays after start.
     */
    public void updateStop( int idCalendar, Timestamp stop ) throws SQLException
	{
		updateStopStmt.setTimestamp( 1, stop );
		updateStopStmt.setInt( 2, idCalendar );
		updateStopStmt.execute();
	}
	
    public void updateStart( int idCalendar, Timestamp start ) throws SQLException
	{
		updateStartStmt.setTimestamp( 1, start );
		updateStartStmt.setInt( 2, idCalendar );
		updateStartStmt.execute();
	}
	
    public void updateStatus( int idCalendar, int status ) throws SQLException
	{
		updateStatusStmt.setInt( 1, status );
		updateStatusStmt.setInt( 2, idCalendar );
		updateStatusStmt.execute();
	}
	
    /**
     * Unlike updateIdPromo, the id is stored as given, including 0 or -1.
     */
    public void updateIdProduct( int idCalendar, int idProduct ) throws SQLException
	{
		updateProductStmt.setInt( 1, idProduct );
		updateProductStmt.setInt( 2, idCalendar );
		updateProductStmt.execute();
	}
	
    public void updateSex( int idCalendar, int sex ) throws SQLException
	{
		updateSexStmt.setInt( 1, sex );
		updateSexStmt.setInt( 2, idCalendar );
		updateSexStmt.execute();
	}
	
    /**
     * The id is stored as given; there is no NULL mapping for id_client.
     */
    public void updateIdClient( int idCalendar, int idClient ) throws SQLException
	{
		updateClientStmt.setInt( 1, idClient );
		updateClientStmt.setInt( 2, idCalendar );
		updateClientStmt.execute();
	}
	
    /**
     * Ids of 0 or below store NULL, which readRezervare returns as -1 through the id_promo alias.
     */
    public void updateIdPromo( int idCalendar, int idPromo ) throws SQLException
	{
		if ( idPromo > 0 )
			updatePromoStmt.setInt( 1, idPromo );
		else
			updatePromoStmt.setNull( 1, Types.INTEGER );
		updatePromoStmt.setInt( 2, idCalendar );
		updatePromoStmt.execute();
	}
	
    /**
     * Returns the first overlapping row, or null when there is none. The query has no order by, so
     * with several overlaps the row returned depends on the database. Pass idOrder -1 to check
     * stays of all orders.
     */
    public RezervareBean getInfo( Timestamp start, Timestamp stop, int idCamera, int idOrder ) throws SQLException
	{
		selectOverlappingStmt.setInt( 1, idCamera );
		selectOverlappingStmt.setTimestamp( 2, stop );
		selectOverlappingStmt.setTimestamp( 3, start );
		selectOverlappingStmt.setInt( 4, idOrder );
		selectOverlappingStmt.setInt( 5, idOrder );
		ResultSet rs = selectOverlappingStmt.executeQuery();
		RezervareBean rezervareBean = null;
		if ( rs.next() )
		{	
			rezervareBean = readRezervare( rs );
		}
		rs.close();
		return rezervareBean;
	}
	
	
	/**
	 * Reads by the aliases of selectSql, so only result sets from that select list can be passed
	 * here. tarif_blocat is true only when it equals exactly 1.
	 */
	private RezervareBean readRezervare( ResultSet rs ) throws SQLException
		{
			RezervareBean rezervareBean = new RezervareBean();
			rezervareBean.setStatus( rs.getInt( "status" ) );
			rezervareBean.setIdClient( rs.getInt( "id_client" ) );
			rezervareBean.setIdCalendar( rs.getInt( "id" ) );
			rezervareBean.setStart( rs.getTimestamp( "start" ) );
			rezervareBean.setStop( rs.getTimestamp( "stop" ) );
			rezervareBean.setIdProduct( rs.getInt( "id_product" ) );
			rezervareBean.setIdPromo( rs.getInt( "id_promo" ) );
			rezervareBean.setIdSex( rs.getInt( "sex" ) );
			rezervareBean.setIdAgentie( rs.getInt( "id_agen" ) );
			rezervareBean.setIdOrder( rs.getInt( "id_ord" ) );
			rezervareBean.setIdGrup( rs.getInt( "id_grp" ) );
			rezervareBean.setNumarPersoane( rs.getInt( "numar_persoane" ) );
			rezervareBean.setTarif( rs.getFloat( "tarif" ) );
			rezervareBean.setTarifBlocat( rs.getInt( "tarif_blocat" ) == 1 ? true: false );
			rezervareBean.setNumeCamera( rs.getString( "nume_camera" ) );
			return rezervareBean;
		}

    /**
     * Returns null when no calendar row has this id, or when its table row is missing from the
     * join.
     */
    public RezervareBean getRezervareById( int idCalendar ) throws SQLException
	{
	    RezervareBean toReturn = null;
	    selectReservationByIdStmt.setInt( 1, idCalendar );
	    ResultSet rs = selectReservationByIdStmt.executeQuery();
	    if ( rs.next() ) toReturn = readRezervare( rs );
	    rs.close();
	    return toReturn;
	}

    /**
     * The same idClient goes into both placeholders; -1 lists the active stays of every client.
     */
    public Vector getCazariActive( int idClient ) throws SQLException
	{
	    Vector toReturn = new Vector();
	    selectActiveStaysStmt.setInt( 1, idClient );
	    selectActiveStaysStmt.setInt( 2, idClient );
	    ResultSet rs = selectActiveStaysStmt.executeQuery();
	    while ( rs.next() )
	    {
	        toReturn.add( readRezervare( rs ) );
	    }
	    rs.close();
	    return toReturn;
	}
	
	/**
	 * idPromo, idAgentie, idGrup and idOrder of 0 or below are stored as NULL, while idTable,
	 * idClient, idProduct, sex and numarPersoane are stored as given. The id of the new row is not
	 * returned.
	 */
	public void addCalendar( int idTable, String detalii, int idClient, Timestamp start, Timestamp stop, int idProduct, int idPromo, int sex, float tarif, int idAgentie,
	        int numarPersoane, int idGrup, int idOrder ) throws SQLException
	{
		insertCalendarStmt.setInt( 1, idTable );
		insertCalendarStmt.setString( 2, detalii );
		insertCalendarStmt.setInt( 3, idClient );
		insertCalendarStmt.setTimestamp( 4, start );
		insertCalendarStmt.setTimestamp( 5, stop );
		insertCalendarStmt.setInt( 6, idProduct );
		if ( idPromo > 0 )
			insertCalendarStmt.setInt( 7, idPromo );
		else
			insertCalendarStmt.setNull( 7, Types.INTEGER );
		
		insertCalendarStmt.setInt( 8, sex );
		insertCalendarStmt.setFloat( 9, tarif );
		
		if ( idAgentie > 0 )
			insertCalendarStmt.setInt( 10, idAgentie );
		else
		    insertCalendarStmt.setNull( 10, Types.INTEGER );
		insertCalendarStmt.setInt( 11, numarPersoane );
		if ( idGrup > 0 )
			insertCalendarStmt.setInt( 12, idGrup );
		else
		    insertCalendarStmt.setNull( 12, Types.INTEGER );
		
		if ( idOrder > 0 )
			insertCalendarStmt.setInt( 13, idOrder );
		else
		    insertCalendarStmt.setNull( 13, Types.INTEGER );
		
		insertCalendarStmt.execute();
	}
	
    /**
     * idAgentie is stored as given, without the NULL mapping used for calendar rows.
     */
    public void addGroup( String nume, int idAgentie ) throws SQLException
	{
	    insertGroupStmt.setString( 1, nume );
	    insertGroupStmt.setInt( 2, idAgentie );
	    insertGroupStmt.execute();
	}
	
    /**
     * Each call inserts one row; calling again for the same calendar and product inserts another
     * row rather than changing the first.
     */
    public void addMasePersoaneEntry( int idCalendar, int idProduct, int persoane ) throws SQLException
	{
	    insertMealReservationStmt.setInt( 1, idCalendar );
	    insertMealReservationStmt.setInt( 2, idProduct );
	    insertMealReservationStmt.setInt( 3, persoane );
	    insertMealReservationStmt.execute();
	}
	
    /**
     * Removes every rezervari_mese row of the calendar entry at once.
     */
    public void deleteMesePersoaneEntry( int idCalendar ) throws SQLException
	{
	    deleteMealReservationStmt.setInt( 1, idCalendar );
	    deleteMealReservationStmt.execute();
	}
	
    /**
     * Only id_product and persoane are copied into each RezervariMeseView, and the result is empty
     * when the entry has none.
     */
    public Vector getRezervariMeseForCalendar( int idCalendar ) throws SQLException
	{
	    Vector toReturn = new Vector();
		selectMealReservationsStmt.setInt( 1, idCalendar );
		ResultSet rs = selectMealReservationsStmt.executeQuery();
		RezervariMeseView rezervariMeseView;
		while ( rs.next() )
		{
		    rezervariMeseView = new RezervariMeseView();
		    rezervariMeseView.setIdProduct( rs.getInt( "id_product" ) );
		    rezervariMeseView.setNrPersoane( rs.getInt( "persoane" ) );
		    toReturn.add( rezervariMeseView );
		}
		rs.close();
		return toReturn;
	}
	
    /**
     * The status set on each CameraId is the argument, not a column read from the row. It holds
     * the same value, because the query filters on it.
     */
    public Vector getCalendarByStatus( int status, int idCalendar ) throws SQLException
	{
	    Vector toReturn = new Vector();
		selectByStatusStmt.setInt( 1, status );
		selectByStatusStmt.setInt( 2, idCalendar );
		selectByStatusStmt.setInt( 3, idCalendar );
		ResultSet rs = selectByStatusStmt.executeQuery();
		CameraId cameraId;
		while ( rs.next() )
		{
		    cameraId = new CameraId();
		    cameraId.setIdCalendar( rs.getInt( "id" ) );
		    cameraId.setIdProduct( rs.getInt( "id_product" ) );
		    cameraId.setIdTable( rs.getInt( "id_table" ) );
		    cameraId.setStatus( status );
		    toReturn.add( cameraId );
		}
		rs.close();
		return toReturn;
	}
	
    /**
     * Returns null both when no row has this id and when start is NULL.
     */
    public Timestamp getStartDateForCalendar( int idCalendar ) throws SQLException
	{
		Timestamp toReturn = null;
		selectStartStmt.setInt( 1, idCalendar );
		ResultSet rs = selectStartStmt.executeQuery();
		if ( rs.next() )
		{
			toReturn = rs.getTimestamp( 1 );
		}
		rs.close();
		return toReturn;
	}
	
	/**
	 * Returns null both when no row has this id and when stop is NULL.
	 */
	public Timestamp getStopDateForCalendar( int idCalendar ) throws SQLException
	{
		Timestamp toReturn = null;
		selectStopStmt.setInt( 1, idCalendar );
		ResultSet rs = selectStopStmt.executeQuery();
		if ( rs.next() )
		{
			toReturn = rs.getTimestamp( 1 );
		}
		rs.close();
		return toReturn;
	}
	
    /**
     * -1 means no row has this id; a NULL status reads as 0.
     */
    public int getStatusForCalendar( int idCalendar ) throws SQLException
	{
		int toReturn = -1;
		selectStatusStmt.setInt( 1, idCalendar );
		ResultSet rs = selectStatusStmt.executeQuery();
		if ( rs.next() )
		{
			toReturn = rs.getInt( 1 );
		}
		rs.close();
		return toReturn;
	}

    /**
     * Sums quantity_float * ppu of the sales per payment time, room, client, agency, product and
     * payment type, for payments strictly between start and stop. It runs on the connection
     * argument, not the field. A sale counts only when its order is linked to a calendar row
     * through id_order, and an order linked to two calendar rows yields a line for each row.
     * id_firma is -1 when the calendar row has no agency, and lines sort by payment day, room
     * label and product label.
     */
    public Vector getRaportDetaliat( Timestamp start, Timestamp stop, Connection connection ) throws SQLException
	{
	    ResultSet resultSet;
	    resultSet = SqlUtils.executeQuery(
	            "select  rest_incasari.dateadd as dataincasarii, tables.label as camera_nume, tables.id as camera_id," +
	    		" calendar.id_client as id_cazat, coalesce(calendar.id_agentie, -1) as id_firma," +
	    		" products.label as produs_nume, products.id as produs_id, tip_plata.name as tipplata_nume," +
	    		" tip_plata.id as tipplata_id, " +
	    		" sum(sales.quantity_float * sales.ppu) as suma" +
	    		" from sales inner join rest_incasari on sales.id_plata = rest_incasari.id" +
	    		" inner join orders on sales.id_order = orders.id" +
	    		" inner join tables on tables.id = orders.id_table" +
	    		" inner join calendar on orders.id = calendar.id_order" +
	    		" inner join products on sales.id_product = products.id" +
	    		" inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id" +
	    		" where rest_incasari.dateadd > '" + start + "' and rest_incasari.dateadd < '" + stop + "' " +
	    		"group by rest_incasari.dateadd , tables.label, tables.id, calendar.id_client, calendar.id_agentie, products.label, products.id," +
	    		" tip_plata.name, tip_plata.id " +
	    		"order by date(dateadd), tables.label, products.label", connection );
	    Vector toReturn = new Vector();
	    RaportDetaliatBean raportDetaliatBean;
	    while ( resultSet.next() ) 
	    {
	        raportDetaliatBean = new RaportDetaliatBean();
	        raportDetaliatBean.setCamera( resultSet.getString( "camera_nume" ) );
	        raportDetaliatBean.setIdTable( resultSet.getInt( "camera_id" ) );
	        raportDetaliatBean.setData( resultSet.getTimestamp( "dataincasarii" ) );
	        raportDetaliatBean.setIdCazat( resultSet.getInt( "id_cazat" ) );
	        raportDetaliatBean.setIdFirma( resultSet.getInt( "id_firma" ) );
	        raportDetaliatBean.setServiciu( resultSet.getString( "produs_nume" ) );
	        raportDetaliatBean.setIdProdus( resultSet.getInt( "produs_id" ) );
	        raportDetaliatBean.setTipPlata( resultSet.getString( "tipplata_nume" ) );
	        raportDetaliatBean.setIdTipPlata( resultSet.getInt( "tipplata_id" ) );
	        raportDetaliatBean.setSuma( resultSet.getFloat( "suma" ) );
	        toReturn.add( raportDetaliatBean );
	    }
	    resultSet.close();
	    return toReturn;
	}

}
