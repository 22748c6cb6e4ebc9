/*
 * Wraps one JDBC connection with prepared statements for the calendar table and its related tables
 * (hotel_camere_asociate, hotel_groups, rezervari_mese), and maps query rows into beans. The
 * constructor prepares every statement once, so the connection must be open before construction
 * and stay open while the object is used. Each public method binds its arguments onto a shared
 * statement field and executes it. Because those fields are reused, calls on one instance must not
 * overlap. Optional foreign keys are written as SQL NULL when a non-positive id is given, and are
 * read back as -1 through coalesce in the shared select.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Implements DaoInterface; its buildPreparedStatements hook is called from the constructor rather
 * than by callers.
 */
public class RezervariDao implements DaoInterface {

    /**
     * Statement fields are prepared in buildPreparedStatements and rebound on every call, so a
     * parameter set by one call stays bound until the next call overwrites it.
     */
    private PreparedStatement addCalendar;
    private PreparedStatement updateStatus;
    private PreparedStatement updateStart;
    private PreparedStatement updateStop;
    private PreparedStatement getInfo;
    private PreparedStatement deleteCalendar;
    private PreparedStatement updateIdProduct;
    private PreparedStatement updateIdPromotie;
    private PreparedStatement addMesePersoaneEntry;
    private PreparedStatement deleteMesePersoaneForCalendar;
    private PreparedStatement updateIdClient;
    private PreparedStatement getCalendarByStatus;

    private PreparedStatement getStartDateForCalendar;
    private PreparedStatement getStopDateForCalendar;
    private PreparedStatement checkoutAtCamera;
    private PreparedStatement getStatusForCalendar;
    private PreparedStatement updateCamera;
    private PreparedStatement getNrFisa;
    private PreparedStatement setNrFisaForCalendar;
    private PreparedStatement updateSexForCalendar;

    private PreparedStatement getCazariReport;
    private PreparedStatement addGroup;
    private PreparedStatement getAllActiveGroups;
    private PreparedStatement updateGroup;
    private PreparedStatement getHotelGroupById;

    private PreparedStatement updateTarif;
    private PreparedStatement updateIdAgentie;
    private PreparedStatement updateNrPers;
    private PreparedStatement updateIdGrup;
    private PreparedStatement updateIdOrder;
    private PreparedStatement setTarifBlocat;

    private PreparedStatement addCameraAsociata;
    private PreparedStatement deleteCamereAsociate;
    private PreparedStatement getCamereAsociateForHost;

    private PreparedStatement getCalendarInfoById;

    private PreparedStatement getCazariActive;
    private PreparedStatement updateDetalii;
    private PreparedStatement updateAvans;
    private PreparedStatement stroneazaAvansFactura;
    private PreparedStatement stroneazaAvansBF;

    /**
     * Used to prepare every statement and by getRezervariMeseForCalendar; getRaportDetaliat
     * ignores it and uses the connection passed to it.
     */
    private Connection connection;


    /**
     * Any SQLException from preparing a statement propagates out of the constructor, so no
     * half-built instance reaches the caller.
     */
    public RezervariDao(Connection conn) throws SQLException {
        this.connection = conn;
        buildPreparedStatements();
    }

    /**
     * A plain update by calendar id; an id with no row updates nothing and raises no error.
     */
    public void setTarif(double tarif, int id) throws SQLException{
        updateTarif.setDouble(1, tarif);
        updateTarif.setInt(2, id);
        updateTarif.execute();
    }

    public void setNrPers(int nr, int id) throws SQLException{
        updateNrPers.setInt(1, nr);
        updateNrPers.setInt(2, id);
        updateNrPers.execute();
    }

    /**
     * Stores the flag as 1 or 0; getRezervareBeanFromRs reads it back as true only when the column
     * equals 1.
     */
    public void setTarifBlocat(boolean blocat, int id) throws SQLException{
        setTarifBlocat.setInt(1, blocat ? 1 : 0);
        setTarifBlocat.setInt(2, id);
        setTarifBlocat.execute();
    }

    /**
     * Any id_value of zero or below clears the link by writing SQL NULL. For example,
     * setIdAgentie(0, 12) stores NULL, and getInfo later reports -1 for calendar 12 through
     * coalesce.
     */
    public void setIdAgentie(int id_value, int id) throws SQLException{
        if (id_value > 0){
            updateIdAgentie.setInt(1, id_value);
        }else{
            updateIdAgentie.setNull(1, java.sql.Types.INTEGER);
        }
        updateIdAgentie.setInt(2, id);
        updateIdAgentie.execute();
    }

    /**
     * Same rule as setIdAgentie: a non-positive group id is stored as NULL and read back as -1.
     */
    public void setIdGrup(int id_value, int id) throws SQLException{
        if (id_value > 0){
            updateIdGrup.setInt(1, id_value);
        }else{
            updateIdGrup.setNull(1, java.sql.Types.INTEGER);
        }
        updateIdGrup.setInt(2, id);
        updateIdGrup.execute();
    }

    /**
     * Same rule for the order link: a non-positive value stores NULL, which also keeps the row out
     * of getCazariActive because that query requires id_order > 0.
     */
    public void setIdOrder(int id_value, int id) throws SQLException{
        if (id_value > 0){
            updateIdOrder.setInt(1, id_value);
        }else{
            updateIdOrder.setNull(1, java.sql.Types.INTEGER);
        }
        updateIdOrder.setInt(2, id);
        updateIdOrder.execute();
    }

    /**
     * Inserts one host/guest pair; nothing here checks for an existing pair, so calling twice
     * inserts two rows unless the table rejects it.
     */
    public void addCameraAsociata(int id_host, int id_guest) throws SQLException{
        addCameraAsociata.setInt(1, id_host);
        addCameraAsociata.setInt(2, id_guest);
        addCameraAsociata.execute();
    }

    /**
     * Removes every pair for the host in one statement.
     */
    public void deleteCamereAsociate(int id_host) throws SQLException{
        deleteCamereAsociate.setInt(1, id_host);
        deleteCamereAsociate.execute();
    }

    /**
     * Returns an empty vector when the host has no pairs; rows come in whatever order the database
     * returns, since the query has no ORDER BY.
     */
    public Vector<CamereAsociateBean> getCamereAsociate(int idHost) throws SQLException{
        Vector<CamereAsociateBean> result = new Vector<CamereAsociateBean>();
        getCamereAsociateForHost.setInt(1, idHost);
        ResultSet rs = getCamereAsociateForHost.executeQuery();
        while (rs.next()){
            CamereAsociateBean cab = new CamereAsociateBean();
            cab.setIdGuest(rs.getInt("id_guest"));
            cab.setIdHost(rs.getInt("id_host"));
            result.add(cab);
        }
        rs.close();
        return result;
    }

    /**
     * Several statements use the pattern (column = ? or ? = -1): binding -1 into both slots makes
     * the second test true for every row, which turns that filter off.
     */
    @Override
    public void buildPreparedStatements() throws SQLException {
        getCamereAsociateForHost = connection.prepareStatement("select * from hotel_camere_asociate where id_host = ?");
        deleteCamereAsociate = connection.prepareStatement("delete from hotel_camere_asociate where id_host = ?");
        addCameraAsociata = connection.prepareStatement("insert into hotel_camere_asociate ( id_host, id_guest ) values (?,?)");
        setTarifBlocat = connection.prepareStatement("update calendar set tarif_blocat = ? where id = ?");
        updateTarif = connection.prepareStatement("update calendar set tarif = ? where id = ?");
        updateIdAgentie = connection.prepareStatement("update calendar set id_agentie = ? where id = ?");
        updateNrPers = connection.prepareStatement("update calendar set numar_persoane = ? where id = ?");
        updateIdGrup = connection.prepareStatement("update calendar set id_grup = ? where id = ?");
        updateIdOrder = connection.prepareStatement("update calendar set id_order = ? where id = ?");
        updateSexForCalendar = connection.prepareStatement("update calendar set sex = ? where id = ?");
        setNrFisaForCalendar = connection.prepareStatement("update calendar set nr_fisa = ? where id = ?");
        getNrFisa = connection.prepareStatement("select nr_fisa from calendar where id = ?");
        getStatusForCalendar = connection.prepareStatement("select status from calendar where id = ?");
        // Only rows of the given order whose status is 4 or 5 move to status 6; rows of that order
        // in any other status are left unchanged.
        checkoutAtCamera = connection.prepareStatement("update calendar set status = 6 where id_order = ? and (status = 4 or status = 5)");
        getStartDateForCalendar =  connection.prepareStatement("select start from calendar where id = ?");
        getStopDateForCalendar = connection.prepareStatement("select stop from calendar where id = ?");
        getCalendarByStatus = connection.prepareStatement("select id, id_table, id_product, id_order from calendar where status = ? and (id = ? or ? = -1)");
        addMesePersoaneEntry = connection.prepareStatement("insert into rezervari_mese ( id_calendar, id_product, persoane ) values ( ?,?,? ) ");
        deleteMesePersoaneForCalendar = connection.prepareStatement("delete from rezervari_mese where id_calendar = ?");
        updateIdClient = connection.prepareStatement("update calendar set id_client = ? where id = ?");
        updateIdProduct = connection.prepareStatement("update calendar set id_product = ? where id = ?");
        updateIdPromotie = connection.prepareStatement("update calendar set id_promotie = ? where id = ?");
        // Status is fixed at 2 in the SQL, so it has no placeholder; the 14 parameters run
        // id_table, detalii, id_client, start, stop, id_product, id_promotie, sex, tarif,
        // id_agentie, numar_persoane, id_grup, id_order, avans, and addCalendar binds them in that
        // order.
        addCalendar = connection.prepareStatement("insert into calendar(id_table, detalii, id_client, status, start, stop, id_product, id_promotie, sex, tarif, id_agentie, numar_persoane, id_grup, id_order, avans ) values (?, ?, ?, 2, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        updateStatus = connection.prepareStatement("update calendar set status = ? where id = ?");
        updateStart = connection.prepareStatement("update calendar set start = ? where id = ?");
        updateStop = connection.prepareStatement("update calendar set stop = ? where id = ?");
        updateDetalii = connection.prepareStatement("update calendar set detalii = ? where id = ?");
        updateAvans = connection.prepareStatement("update calendar set avans = ? where id = ?");
        stroneazaAvansFactura = connection.prepareStatement("update calendar set stornat_avans = ? where id = ?");

        // Shared column list for getInfo, getCalendarInfoById and getCazariActive.
        // getRezervareBeanFromRs reads by these aliases, so renaming one means changing the mapper
        // too. The inner join drops calendar rows whose id_table matches no table.
        String infoQ = "select calendar.status, id_client, calendar.id, start, stop, id_product, coalesce(id_promotie, -1) as id_promo, " +
                "sex, tarif, coalesce(id_agentie, -1) as id_agen, numar_persoane, tarif_blocat, coalesce(id_grup, -1) as id_grp, " +
                "coalesce(id_order, -1) as id_ord, tables.label as nume_camera, tables.id as id_camera, avans, stornat_avans, stornat_avans_bf, calendar.detalii as detalii_rezervare from calendar inner join tables on calendar.id_Table = tables.id";

        // The start < ? slot receives the range stop and the stop >= ? slot receives the range
        // start, which selects rows overlapping the range. For a range from day 3 to day 5, a row
        // from day 4 to day 8 matches (4 < 5, 8 >= 3), but a row starting on day 5 does not.
        getInfo = connection.prepareStatement(infoQ +
                " where (id_table = ? or ? = " + -1 + ")" +
                " and start < ?" +
                " and stop >= ?" +
                " and (id_order = ? or ? = " + -1 + ")" +
                " and (id_grup = ? or ? = " + -1 + ")"

        );
        getCalendarInfoById = connection.prepareStatement(infoQ + " where calendar.id = ?");
        // Keeps rows in status 4 or 5 with a set order; a NULL id_order fails id_order > 0 and is
        // excluded. Binding -1 for the client returns every client.
        getCazariActive = connection.prepareStatement(infoQ + " where calendar.status in (" + 4 + ", " + 5 + ")" +
                " and ( id_client = ? or ? = " + -1 + ") and id_order > 0 ");
        deleteCalendar = connection.prepareStatement("delete from calendar where id = ?");
        updateCamera = connection.prepareStatement("update calendar set id_table = ? where id = ?");

        // camera_long joins the table label and location name with " - ". Unlike getInfo, both
        // range bounds are inclusive, and rows are ordered by start, then by short label.
        getCazariReport = connection.prepareStatement("select calendar.sex, tables.label || ' - ' || locations.name as camera_long, tables.label as camera_short, id_client, tables.virtuala, " +
                " calendar.id as id_calendar, tables.id as id_table, id_order, start, stop, tarif from calendar inner join tables on calendar.id_table = tables.id" +
                " inner join locations on tables.id_locatie = locations.id where start <= ? and stop >= ? and calendar.status in ( "
                + 6 + "," + 4 + "," + 5 + ") order by start, camera_short");

        // New groups always start with status 1, which is the status getAllActiveGroups selects.
        addGroup = connection.prepareStatement("insert into hotel_groups(nume_group, id_agentie, status) values ( ?, ?, 1)");
        updateGroup = connection.prepareStatement("update hotel_groups set nume_group = ?, id_agentie = ?, status = ? where id = ?");
        getAllActiveGroups = connection.prepareStatement("select * from hotel_groups where status = 1");
        getHotelGroupById = connection.prepareStatement("select * from hotel_groups where id = ?");
        // Reassigns the field prepared earlier in this method; this one-parameter form, which
        // always sets the flag to true, is the one storneazaAvansFactura binds.
        stroneazaAvansFactura = connection.prepareStatement("update calendar set stornat_avans = true where id = ?");
        stroneazaAvansBF = connection.prepareStatement("update calendar set stornat_avans_bf = true where id = ?");
    }

    /**
     * Returns null when no group has that id.
     */
    public HotelGroup getHotelGroupById ( int id ) throws SQLException{
        HotelGroup result = null;
        getHotelGroupById.setInt(1, id);
        ResultSet rs = getHotelGroupById.executeQuery();
        if(rs.next()){
            result = getHotelGroupFromRs(rs);
        }
        rs.close();
        return result;
    }

    public Vector<HotelGroup> getAllActiveGroups () throws SQLException{
        Vector<HotelGroup> result = new Vector<HotelGroup>();
        ResultSet rs = getAllActiveGroups.executeQuery();
        while (rs.next()){
            HotelGroup hg = getHotelGroupFromRs(rs);
            result.add(hg);
        }
        rs.close();
        return result;
    }

    /**
     * Reads hotel_groups columns by name, since both group queries select *.
     */
    private HotelGroup getHotelGroupFromRs(ResultSet rs) throws SQLException {
        HotelGroup hg = new HotelGroup();
        hg.setNume(rs.getString("nume_group"));
        hg.setIdAgentie(rs.getInt("id_agentie"));
        hg.setIdGrup(rs.getInt("id"));
        hg.setStatus(rs.getInt("status"));
        return hg;
    }


    /**
     * The argument order is swapped on purpose: stop fills start <= ? and start fills stop >= ?.
     * For a report from day 3 to day 5, a row ending exactly on day 3 is included, because both
     * tests are inclusive.
     */
    public Vector<CazariReportBean> getCazariReport ( Timestamp start, Timestamp stop) throws SQLException {
        Vector<CazariReportBean> result = new Vector<CazariReportBean>();
        getCazariReport.setTimestamp(1, stop);
        getCazariReport.setTimestamp(2, start);
        ResultSet rs = getCazariReport.executeQuery();
        while (rs.next()){
            String camera = rs.getString("camera_long");
            String camera_short = rs.getString("camera_short");
            CazariReportBean cb = new CazariReportBean();
            Timestamp tS = rs.getTimestamp("start");
            Timestamp tE = rs.getTimestamp("stop");
            cb.settE(tE);
            cb.settS(tS);
            int idClient = rs.getInt("id_client");
            cb.setIdClient(idClient);
            cb.setCameraLong(camera);
            cb.setCameraShort(camera_short);
            cb.setIdCalendar(rs.getInt("id_calendar"));
            cb.setIdTable(rs.getInt("id_table"));
            cb.setIdOrder(rs.getInt("id_order"));
            cb.setTarif(rs.getDouble("tarif"));
            // Any non-zero virtuala value counts as true.
            cb.setVirtuala(rs.getInt("virtuala") != 0 );
            result.add(cb);
        }
        rs.close();
        return result;
    }

    /**
     * Returns 0 when no row matches, when nr_fisa is NULL (getInt yields 0), or when the stored
     * value is negative; otherwise it returns the stored number.
     */
    public int getNrFisa(int id_calendar) throws SQLException {
        int max = 0;
        getNrFisa.setInt(1, id_calendar);
        ResultSet rs = getNrFisa.executeQuery();
        if ( rs.next() ){
            max = rs.getInt(1);
        }
        rs.close();
        if (max < 0 ){
            return 0;
        }
        return max ;
    }

    public void setNrFisa(int nrFisa, int id) throws SQLException {
        setNrFisaForCalendar.setInt(1, nrFisa);
        setNrFisaForCalendar.setInt(2, id);
        setNrFisaForCalendar.execute();
    }

    public void updateCamera( int id, int new_camera ) throws SQLException {
        updateCamera.setInt(1, new_camera );
        updateCamera.setInt(2, id );
        updateCamera.execute();
    }

    /**
     * Affects every calendar row of the order, not a single calendar entry.
     */
    public void checkoutAtCamera ( int id_order ) throws SQLException {
        checkoutAtCamera.setInt(1, id_order);
        checkoutAtCamera.execute();
    }
    public void deleteCalendar ( int id ) throws SQLException {
        deleteCalendar.setInt(1, id);
        deleteCalendar.execute();
    }

    public void updateStop ( int id, Timestamp stop ) throws SQLException {
        updateStop.setTimestamp(1, stop);
        updateStop.setInt(2, id);
        updateStop.execute();
    }

    public void updateStart ( int id, Timestamp start  ) throws SQLException {
        updateStart.setTimestamp(1, start);
        updateStart.setInt(2, id);
        updateStart.execute();
    }

    /**
     * Writes the status as given, with no check on the value or on the current status.
     */
    public void updateStatus ( int id, int newSstatus ) throws SQLException {
        updateStatus.setInt(1, newSstatus);
        updateStatus.setInt(2, id);
        updateStatus.execute();
    }

    public void updateIdProduct ( int id, int newId ) throws SQLException {
         updateIdProduct.setInt(1, newId);
         updateIdProduct.setInt(2, id);
         updateIdProduct.execute();
    }

    public void updateSex ( int id, int newSex ) throws SQLException {
        updateSexForCalendar.setInt(1, newSex);
        updateSexForCalendar.setInt(2, id);
        updateSexForCalendar.execute();
    }

    /**
     * Takes the value first and the id second, the reverse of updateStatus and updateIdClient.
     */
    public void updateDetalii ( String detalii, int id ) throws SQLException {
        updateDetalii.setString(1, detalii);
        updateDetalii.setInt(2, id);
        updateDetalii.execute();
    }

    /**
     * Value first, then id, like updateDetalii and setTarif.
     */
    public void updateAvans ( double avans, int id ) throws SQLException {
        updateAvans.setDouble(1, avans);
        updateAvans.setInt(2, id);
        updateAvans.execute();
    }

    public void updateIdClient ( int id, int newId ) throws SQLException {
        updateIdClient.setInt(1, newId);
        updateIdClient.setInt(2, id);
        updateIdClient.execute();
    }

    /**
     * Takes the id first and the value second, unlike setIdAgentie; a non-positive newId stores
     * NULL, which getInfo returns as -1.
     */
    public void updateIdPromo ( int id, int newId ) throws SQLException{
        if ( newId > 0 ){
            updateIdPromotie.setInt(1, newId);
        }else{
            updateIdPromotie.setNull(1, java.sql.Types.INTEGER);
        }
        updateIdPromotie.setInt(2, id);
        updateIdPromotie.execute();
    }

    /**
     * Passing -1 for id_table, id_order or id_grup turns that filter off; each is bound twice
     * because its placeholder appears twice. The map is keyed by calendar id and keeps rows in
     * result-set order, which the query does not fix because it has no ORDER BY.
     */
    public Map<Integer, RezervareBean> getInfo ( Timestamp start, Timestamp stop, int id_table, int id_order, int id_grup ) throws SQLException {
        Map<Integer, RezervareBean> result = Collections.synchronizedMap(new LinkedHashMap<Integer, RezervareBean>());

        getInfo.setInt(1, id_table);
        getInfo.setInt(2, id_table);
        getInfo.setTimestamp(3, stop);
        getInfo.setTimestamp(4, start);
        getInfo.setInt(5, id_order);
        getInfo.setInt(6, id_order);
        getInfo.setInt(7, id_grup);
        getInfo.setInt(8, id_grup);

        ResultSet rs = getInfo.executeQuery();
        RezervareBean bean = null;

        while ( rs.next() ){
            bean = getRezervareBeanFromRs(rs);
            result.put(bean.getIdCalendar(), bean);
        }
        rs.close();
        return result;
    }

    /**
     * Expects a row shaped by infoQ, because it reads aliases such as id_promo, id_agen, id_grp,
     * id_ord and id_camera, not raw column names.
     */
    private RezervareBean getRezervareBeanFromRs(ResultSet rs) throws SQLException {
        RezervareBean bean;
        bean = new RezervareBean();
        bean.setStatus(rs.getInt("status"));
        bean.setIdClient(rs.getInt("id_client"));
        bean.setIdCalendar(rs.getInt("id"));
        bean.setStart(rs.getTimestamp("start"));
        bean.setStop(rs.getTimestamp("stop"));
        bean.setIdProduct(rs.getInt("id_product"));
        bean.setIdPromo(rs.getInt("id_promo"));
        bean.setIdSex(rs.getInt("sex"));
        bean.setIdAgentie(rs.getInt("id_agen"));
        bean.setIdOrder(rs.getInt("id_ord"));
        bean.setIdGrup(rs.getInt("id_grp"));
        bean.setNumarPersoane(rs.getInt("numar_persoane"));
        bean.setTarif(rs.getDouble("tarif"));
        // Only a stored 1 gives true; 0 or any other value gives false.
        bean.setTarifBlocat(rs.getInt("tarif_blocat") == 1);
        bean.setNumeCamera(rs.getString("nume_camera"));
        bean.setDetaliiRezervare(rs.getString("detalii_rezervare"));
        bean.setIdTable(rs.getInt("id_camera"));
        bean.setAvans(rs.getDouble("avans"));
        bean.setStornatAvansFactura(rs.getBoolean("stornat_avans"));
        bean.setStornatAvansBF(rs.getBoolean("stornat_avans_bf"));
        return bean;
    }

    /**
     * Returns null when the id is unknown, or when the row's id_table matches no table because of
     * the inner join.
     */
    public RezervareBean getRezervareById ( int id_calendar ) throws SQLException {
        RezervareBean bean = null;
        getCalendarInfoById.setInt(1, id_calendar);
        ResultSet rs = getCalendarInfoById.executeQuery();
        if (rs.next()){
            bean = getRezervareBeanFromRs(rs);
        }
        rs.close();
        return bean;
    }

    /**
     * Binding -1 as id_client returns active rows for all clients.
     */
    public Vector<RezervareBean> getCazariActive( int id_client ) throws SQLException{
        Vector<RezervareBean> result = new Vector<RezervareBean>();
        getCazariActive.setInt(1, id_client);
        getCazariActive.setInt(2, id_client);
        ResultSet rs = getCazariActive.executeQuery();
        while (rs.next()){
            RezervareBean rb = getRezervareBeanFromRs(rs);
            result.add(rb);
        }
        rs.close();
        return result;
    }

    /**
     * The four optional links (promotion, agency, group, order) become NULL when the value is zero
     * or below, while idClient and idProduct are bound as given. The generated calendar id is not
     * returned.
     */
    public void addCalendar(int idTable, String detalii, int idClient, Timestamp start, Timestamp stop, int idProduct, int idPromotion, int sex, double tarif,
                            int idAgentie, int numarPersoane, int idGrup, int idOrder, double avans ) throws SQLException {
        addCalendar.setInt(1, idTable);
        addCalendar.setString(2, detalii);
        addCalendar.setInt(3, idClient);
        addCalendar.setTimestamp(4, start);
        addCalendar.setTimestamp(5, stop);
        addCalendar.setInt(6, idProduct);
        if (idPromotion > 0) {
            addCalendar.setInt(7, idPromotion);
        } else {
            addCalendar.setNull(7, java.sql.Types.INTEGER);
        }
        addCalendar.setInt(8, sex);
        addCalendar.setDouble(9, tarif);
        if ( idAgentie > 0 ){
            addCalendar.setInt(10, idAgentie);
        }else{
            addCalendar.setNull(10, java.sql.Types.INTEGER);
        }
        addCalendar.setInt(11, numarPersoane);
        if ( idGrup > 0 ){
            addCalendar.setInt(12, idGrup);
        }else{
            addCalendar.setNull(12, java.sql.Types.INTEGER);
        }
        if ( idOrder > 0 ){
            addCalendar.setInt(13, idOrder);
        }else{
            addCalendar.setNull(13, java.sql.Types.INTEGER);
        }
        addCalendar.setDouble(14, avans);
        addCalendar.execute();
    }

    /**
     * Unlike the calendar setters, idAgentie is bound as given, so zero is stored as 0 rather than
     * NULL.
     */
    public void addGroup ( String nume, int idAgentie ) throws SQLException {
        addGroup.setString(1, nume);
        addGroup.setInt(2, idAgentie);
        addGroup.execute();
    }

    /**
     * Overwrites the name, agency and status of the group with the bean's id; an unknown id
     * updates nothing.
     */
    public void updateGroup ( HotelGroup hg ) throws SQLException {
        updateGroup.setString(1, hg.getNume());
        updateGroup.setInt(2, hg.getIdAgentie());
        updateGroup.setInt(3, hg.getStatus());
        updateGroup.setInt(4, hg.getIdGrup());

        updateGroup.execute();
    }


    /**
     * Adds one product/person-count row for the calendar; existing rows are kept, so replacing a
     * set means calling deleteMesePersoaneEntry first.
     */
    public void addMasePersoaneEntry(int idCalendar, int idProduct, int nrPersoane) throws SQLException{
        addMesePersoaneEntry.setInt(1, idCalendar);
        addMesePersoaneEntry.setInt(2, idProduct);
        addMesePersoaneEntry.setInt(3, nrPersoane);
        addMesePersoaneEntry.execute();
    }

    /**
     * Removes every meal row for the calendar id in one statement.
     */
    public void deleteMesePersoaneEntry(int idCalendar) throws SQLException{
        deleteMesePersoaneForCalendar.setInt(1, idCalendar);
        deleteMesePersoaneForCalendar.execute();
    }

    /**
     * Groups meal rows by calendar id. For ids [7, 9], with two rows for 7 and one for 9, the
     * result is {7:[a,b], 9:[c]}. An id with no rows gets no key, so get returns null for it, not
     * an empty vector.
     */
    public Map<Integer, Vector<RezervariMeseView>> getRezervariMeseForCalendar(Vector<Integer> idCalendar) throws SQLException{
        Map<Integer, Vector<RezervariMeseView>> result = Collections.synchronizedMap(new LinkedHashMap<Integer, Vector<RezervariMeseView>>());

        // An empty list returns before the IN clause is built, so no SQL runs.
        if (idCalendar.size() == 0)
            return result;


        String in = Utils.getSqlInSequence(idCalendar);
        String s = "select * from rezervari_mese inner join products on products.id = rezervari_mese.id_product where id_calendar in " + in;
        ResultSet rs = SqlUtils.executeQuery(s, connection);
        while (rs.next()){
            RezervariMeseView rmv = new RezervariMeseView();
            rmv.setIdProduct(rs.getInt("id_product"));
            rmv.setNrPersoane(rs.getInt("persoane"));
            rmv.setProduct(rs.getString("label"));
            int id_calendar = rs.getInt("id_calendar");
            rmv.setIdCalendar(id_calendar);
            Vector<RezervariMeseView> resultsForCal = result.get(id_calendar);
            if (resultsForCal == null){
                resultsForCal = new Vector<RezervariMeseView>();
                result.put(id_calendar, resultsForCal);
            }
            resultsForCal.add(rmv);
        }
        rs.close();
        return result;
    }

    /**
     * Passing -1 as toFind returns every row with the status. Each CameraId's status is copied
     * from the argument rather than read from the row.
     */
    public Vector<CameraId> getCalendarByStatus ( int idStatus, int toFind ) throws SQLException{
        Vector <CameraId> result = new Vector<CameraId>();
        getCalendarByStatus.setInt(1, idStatus);
        getCalendarByStatus.setInt(2, toFind);
        getCalendarByStatus.setInt(3, toFind);
        ResultSet rs = getCalendarByStatus.executeQuery();
        while ( rs.next() ){
            CameraId id = new CameraId();
            id.setIdCalendar(rs.getInt("id"));
            id.setIdProduct(rs.getInt("id_product"));
            id.setIdTable(rs.getInt("id_table"));
            id.setIdOrder(rs.getInt("id_order"));
            id.setStatus(idStatus);
            result.add(id);
        }
        rs.close();
        return result;
    }

    /**
     * Returns null when no row matches or when start is NULL.
     */
    public Timestamp getStartDateForCalendar(int id) throws SQLException{
        Timestamp result = null;
        getStartDateForCalendar.setInt(1, id);
        ResultSet rs = getStartDateForCalendar.executeQuery();
        if (rs.next()){
            result = rs.getTimestamp(1);
        }
        rs.close();
        return result;
    }

    /**
     * Returns null when no row matches or when stop is NULL.
     */
    public Timestamp getStopDateForCalendar(int id) throws SQLException {
        Timestamp result = null;
        getStopDateForCalendar.setInt(1, id);
        ResultSet rs = getStopDateForCalendar.executeQuery();
        if (rs.next()){
            result = rs.getTimestamp(1);
        }
        rs.close();
        return result;
    }

    /**
     * Returns -1 when no row matches; a NULL status reads as 0 through getInt.
     */
    public int getStatusForCalendar(int id) throws SQLException {
        int result = -1;
        getStatusForCalendar.setInt(1, id);
        ResultSet rs = getStatusForCalendar.executeQuery();
        if (rs.next()){
            result = rs.getInt(1);
        }
        rs.close();
        return result;
    }

    /**
     * Sums quantity_float times ppu per group, in two modes. With incasate true, it joins the
     * payment tables, keeps payments dated strictly between start and stop, and groups by payment
     * date and type. With incasate false, start and stop are ignored, and only sales with no
     * id_plata on orders with status 1 are kept.
     */
    public Vector<RaportDetaliatBean> getRaportDetaliat( java.sql.Timestamp start, java.sql.Timestamp stop, java.sql.Connection connection, boolean incasate) throws SQLException {
        String s = "select " +
                (incasate ? " rest_incasari.dateadd as dataincasarii," : "" ) +
                (incasate ? " tip_plata.name as tipplata_nume, tip_plata.id as tipplata_id, " : "") +
                " tables.label as camera_nume, tables.id as camera_id, calendar.id_client as id_cazat," +
                " coalesce(calendar.id_agentie, " + -1 + ") as id_firma, products.label as produs_nume, products.id as produs_id," +
                " sum(sales.quantity_float * sales.ppu) as suma, tva.cota as cota_tva " +
                "from sales " +
                "inner join orders on sales.id_order = orders.id " +
                "inner join tables on tables.id = orders.id_table " +
                "inner join calendar on orders.id = calendar.id_order " +
                "inner join products on sales.id_product = products.id " +
                "inner join subcategories on products.id_subcategory = subcategories.id " +
                "inner join tva on subcategories.id_tva = tva.id " +
                (incasate ? "inner join rest_incasari on sales.id_plata = rest_incasari.id " : "") +
                (incasate ? "inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " : "" ) +
                "where 1 = 1 " +
                (incasate ? " AND rest_incasari.dateadd > '" + start + "' and rest_incasari.dateadd < '" + stop + "' " : " AND orders.status = 1") +
                (incasate ? "" : " AND sales.id_plata is null")+
                " group by" +
                ( incasate ? " rest_incasari.dateadd ," : "" ) +
                ( incasate ? " tip_plata.name, tip_plata.id ," : "" ) +
                " tables.label, tables.id, calendar.id_client, calendar.id_agentie, products.label, products.id, tva.cota" +
                " order by " + (incasate ? "date(dateadd)," : "") + " tables.label, products.label";
        // Runs on the connection argument, not the field, so the report can use a different
        // connection than the prepared statements.
        ResultSet rs = SqlUtils.executeQuery(s, connection);
        Vector<RaportDetaliatBean> result = new Vector<RaportDetaliatBean>();
        while (rs.next()){
            RaportDetaliatBean bean = new RaportDetaliatBean();
            bean.setCamera(rs.getString("camera_nume"));
            bean.setIdTable(rs.getInt("camera_id"));
            // The payment columns exist only in the incasate form of the query, so reading them in
            // the other mode would fail.
            if (incasate){
                bean.setData(rs.getTimestamp("dataincasarii"));
                bean.setTipPlata(rs.getString("tipplata_nume"));
                bean.setIdTipPlata(rs.getInt("tipplata_id"));
            }
            bean.setIdCazat(rs.getInt("id_cazat"));
            // Rows with no agency come back as -1 through coalesce in the select.
            bean.setIdFirma(rs.getInt("id_firma"));
            bean.setServiciu(rs.getString("produs_nume"));
            bean.setIdProdus(rs.getInt("produs_id"));
            bean.setCotaTva(rs.getDouble("cota_tva"));
            bean.setSuma(rs.getDouble("suma"));
            result.add(bean);
        }
        rs.close();
        return result;
    }

    /**
     * Binds only the calendar id, because the statement in use sets stornat_avans to true itself.
     */
    public void storneazaAvansFactura ( int idCalendar ) throws SQLException {
        stroneazaAvansFactura.setInt(1, idCalendar);
        stroneazaAvansFactura.execute();
    }

    /**
     * Sets stornat_avans_bf to true for the calendar id; stornat_avans is left as it is.
     */
    public void storneazaAvansBF ( int idCalendar ) throws SQLException {
        stroneazaAvansBF.setInt(1, idCalendar);
        stroneazaAvansBF.execute();
    }

}
