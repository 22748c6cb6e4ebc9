/*
 * Reads and writes reservation rows in the calendar table and the tables linked to it: associated
 * rooms in hotel_camere_asociate, per-product person counts in rezervari_mese, hotel groups, and
 * two reports. The constructor stores the connection and prepares every statement once. Each
 * public method then binds all parameters of one shared statement and executes it, so no call
 * depends on values left bound by an earlier call. Optional foreign keys passed as zero or a
 * negative number are written as SQL NULL, and the shared select maps NULL keys back to -1. A
 * filter argument of -1 turns off its condition.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Implements DaoInterface through buildPreparedStatements. Because every statement object is a
 * field that each call rebinds, calls on one instance must not overlap.
 */
public class RezervariDao implements DaoInterface {

    /**
     * Each statement field is assigned exactly once in buildPreparedStatements and reused by the
     * method of the same or a similar name.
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
    private PreparedStatement getMesePersoaneForCalendar;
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
    /**
     * Four statements over hotel_groups, used by addGroup, getAllActiveGroups, updateGroup and
     * getHotelGroupById.
     */
    private PreparedStatement addGroup, getAllActiveGroups, updateGroup, getHotelGroupById;
    private PreparedStatement updateTarif;
    private PreparedStatement updateIdAgentie;
    private PreparedStatement updateNrPers;
    private PreparedStatement updateIdGrup;
    private PreparedStatement updateIdOrder;
    private PreparedStatement setTarifBlocat;
    /**
     * Statements for the host-to-guest room links in hotel_camere_asociate.
     */
    private PreparedStatement addCameraAsociata, deleteCamereAsociate, getCamereAsociateForHost;
    
    /**
     * These two share the infoQ select list with getInfo, so all three are mapped by
     * getRezervareBeanFromRs.
     */
    private PreparedStatement getCalendarInfoById;
    private PreparedStatement getCazariActive;
    private PreparedStatement updateDetalii;
    
    /**
     * Used only to prepare statements. getRaportDetaliat runs on the connection passed to it
     * instead.
     */
    private Connection connection;

    /**
     * Prepares the statements before the instance is returned. If preparing fails, the
     * SQLException propagates and no usable object exists.
     */
    public RezervariDao(Connection conn) throws SQLException
    {
        connection = conn;
        buildPreparedStatements();
    }

    /**
     * Overwrites tarif for one calendar row. This code does not consult tarif_blocat.
     */
    public void setTarif(double tarif, int id) throws SQLException
    {
        updateTarif.setDouble(1, tarif);
        updateTarif.setInt(2, id);
        updateTarif.execute();
    }
    
    public void setNrPers(int nr, int id) throws SQLException
    {
        updateNrPers.setInt(1, nr);
        updateNrPers.setInt(2, id);
        updateNrPers.execute();
    }
    
    /**
     * Stored as the integer 1 or 0. getRezervareBeanFromRs treats only 1 as blocked.
     */
    public void setTarifBlocat(boolean blocat, int id) throws SQLException
    {
        setTarifBlocat.setInt(1, (blocat) ? 1 : 0);
        setTarifBlocat.setInt(2, id);
        setTarifBlocat.execute();
    }
    
    /**
     * An agency id of zero or below is written as NULL. For example, setIdAgentie(0, 12) clears
     * the agency of row 12. Reads through infoQ then return -1, not 0.
     */
    public void setIdAgentie(int idValue, int id) throws SQLException
    {
        if(idValue > 0)
            updateIdAgentie.setInt(1, idValue);
        else
            updateIdAgentie.setNull(1, Types.INTEGER);
        updateIdAgentie.setInt(2, id);
        updateIdAgentie.execute();
    }
    
    /**
     * Same NULL rule as setIdAgentie, applied to id_grup.
     */
    public void setIdGrup(int idValue, int id) throws SQLException
    {
        if(idValue > 0)
            updateIdGrup.setInt(1, idValue);
        else
            updateIdGrup.setNull(1, Types.INTEGER);
        updateIdGrup.setInt(2, id);
        updateIdGrup.execute();
    }
    
    /**
     * Same NULL rule, applied to id_order. getCazariActive skips rows whose id_order is NULL.
     */
    public void setIdOrder(int idValue, int id) throws SQLException
    {
        if(idValue > 0)
            updateIdOrder.setInt(1, idValue);
        else
            updateIdOrder.setNull(1, Types.INTEGER);
        updateIdOrder.setInt(2, id);
        updateIdOrder.execute();
    }
    
    /**
     * Inserts one host-guest pair per call. Nothing here checks whether the pair already exists.
     */
    public void addCameraAsociata(int idHost, int idGuest) throws SQLException
    {
        addCameraAsociata.setInt(1, idHost);
        addCameraAsociata.setInt(2, idGuest);
        addCameraAsociata.execute();
    }
    
    /**
     * Removes every guest link of the host in one statement. Calling it before addCameraAsociata
     * replaces the whole set.
     */
    public void deleteCamereAsociate(int idHost) throws SQLException
    {
        deleteCamereAsociate.setInt(1, idHost);
        deleteCamereAsociate.execute();
    }
    
    /**
     * Returns one bean per link row, and an empty vector when the host has none.
     */
    public Vector<CamereAsociateBean> getCamereAsociate(int idHost) throws SQLException
    {
        Vector<CamereAsociateBean> result = new Vector<CamereAsociateBean>();
        getCamereAsociateForHost.setInt(1, idHost);
        ResultSet rs = getCamereAsociateForHost.executeQuery();
        while(rs.next())
        {
            CamereAsociateBean cab = new CamereAsociateBean();
            cab.setIdGuest(rs.getInt("id_guest"));
            cab.setIdHost(rs.getInt("id_host"));
            result.add(cab);
        }
        rs.close();
        return result;
    }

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
        // Changes every row on the given table whose status is 4 or 5 to status 6, not just one
        // reservation.
        checkoutAtCamera = connection.prepareStatement("update calendar set status = 6 where id_table = ? and (status = 4 or status = 5)");
        getStartDateForCalendar = connection.prepareStatement("select start from calendar where id = ?");
        getStopDateForCalendar = connection.prepareStatement("select stop from calendar where id = ?");
        // The "id = ? or ? = -1" form receives toFind twice. A value of -1 makes the second test
        // true, so all rows with the status match.
        getCalendarByStatus = connection.prepareStatement("select id, id_table, id_product from calendar where status = ? and (id = ? or ? = -1)");
        getMesePersoaneForCalendar = connection.prepareStatement("select * from rezervari_mese where id_calendar = ?");
        addMesePersoaneEntry = connection.prepareStatement("insert into rezervari_mese ( id_calendar, id_product, persoane ) values ( ?,?,? ) ");
        deleteMesePersoaneForCalendar = connection.prepareStatement("delete from rezervari_mese where id_calendar = ?");
        updateIdClient = connection.prepareStatement("update calendar set id_client = ? where id = ?");
        updateIdProduct = connection.prepareStatement("update calendar set id_product = ? where id = ?");
        updateIdPromotie = connection.prepareStatement("update calendar set id_promotie = ? where id = ?");
        // New rows always get status 2. The other thirteen values are bound by addCalendar in the
        // listed column order.
        addCalendar = connection.prepareStatement("insert into calendar(id_table, detalii, id_client, status, start, stop, id_product, id_promotie, sex, tarif, id_agentie, numar_persoane, id_grup, id_order  ) values (?, ?, ?, 2, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        updateStatus = connection.prepareStatement("update calendar set status = ? where id = ?");
        updateStart = connection.prepareStatement("update calendar set start = ? where id = ?");
        updateStop = connection.prepareStatement("update calendar set stop = ? where id = ?");
        updateDetalii = connection.prepareStatement("update calendar set detalii = ? where id = ?");
        // The select list is shared by three queries. Nullable keys are coalesced to -1 under
        // aliases that getRezervareBeanFromRs reads. The inner join to tables drops calendar rows
        // whose id_table has no matching table.
        String infoQ = "select calendar.status, id_client, calendar.id, start, stop, id_product, coalesce(id_promotie, -1) as id_promo, sex, tarif, coalesce(id_agentie, -1) as id_agen, numar_persoane, tarif_blocat, coalesce(id_grup, -1) as id_grp, coalesce(id_order, -1) as id_ord, tables.label as nume_camera, calendar.detalii as detalii_rezervare from calendar inner join tables on calendar.id_Table = tables.id";
        // Finds rows that overlap the window: start < windowStop and stop >= windowStart. The
        // order and group filters are skipped when their argument is -1.
        getInfo = connection.prepareStatement(infoQ + 
                                              " where id_table = ?" + 
                                              " and start < ?" +
                                              " and stop >= ?" + " and (id_order = ? or ? = " + (-1) + ")" +
                                              " and (id_grup = ? or ? = " + (-1) +")");
        getCalendarInfoById = connection.prepareStatement(infoQ + 
                                                          " where calendar.id = ?");
        // Active stays are statuses 4 and 5. Client -1 means any client. Rows with a NULL id_order
        // fail "id_order > 0" and are left out.
        getCazariActive = connection.prepareStatement(infoQ + " where calendar.status in (" + 
                                                      4 + ", " +
                                                      5 + ")" +
                                                      " and ( id_client = ? or ? = " + (-1) +") and id_order > 0 ");
        deleteCalendar = connection.prepareStatement("delete from calendar where id = ?");
        updateCamera = connection.prepareStatement("update calendar set id_table = ? where id = ?");
        // Inclusive overlap test over statuses 6, 4 and 5. The camera text is the table label
        // joined to the location name with " - ". Rows are ordered by start, then by that text.
        getCazariReport = connection.prepareStatement("select calendar.sex, tables.label || ' - ' || locations.name as camera, id_client, calendar.id as id_calendar, tables.id as id_table, id_order, start, stop, tarif from calendar" +
                " inner join tables on calendar.id_table = tables.id" +
                " inner join locations on tables.id_locatie = locations.id" +
                " where start <= ? and stop >= ? and calendar.status in ( 6,4,5)" +
                " order by start, camera");
        // New groups start at status 1, which is the only status getAllActiveGroups returns.
        addGroup = connection.prepareStatement("insert into hotel_groups(nume_group, id_agentie, status) values ( ?, ?, 1)");
        updateGroup = connection.prepareStatement("update hotel_groups set nume_group = ?, id_agentie = ?, status = ? where id = ?");
        getAllActiveGroups = connection.prepareStatement("select * from hotel_groups where status = 1");
        getHotelGroupById = connection.prepareStatement("select * from hotel_groups where id = ?");
    }

    /**
     * Returns null when no group has the id.
     */
    public HotelGroup getHotelGroupById(int id) throws SQLException
    {
        HotelGroup result = null;
        getHotelGroupById.setInt(1, id);
        ResultSet rs = getHotelGroupById.executeQuery();
        if(rs.next()) result = getHotelGroupFromRs(rs);
        rs.close();
        return result;
    }
    
    public Vector<HotelGroup> getAllActiveGroups() throws SQLException
    {
        Vector<HotelGroup> result = new Vector<HotelGroup>();
        ResultSet rs = getAllActiveGroups.executeQuery();
        while(rs.next())
        {
            HotelGroup hg = getHotelGroupFromRs(rs);
            result.add(hg);
        }
        rs.close();
        return result;
    }

    /**
     * Expects the cursor to be on a row. Column "id" becomes the group id.
     */
    private HotelGroup getHotelGroupFromRs(ResultSet rs) throws SQLException
    {
        HotelGroup hg = new HotelGroup();
        hg.setNume(rs.getString("nume_group"));
        hg.setIdAgentie(rs.getInt("id_agentie"));
        hg.setIdGrup(rs.getInt("id"));
        hg.setStatus(rs.getInt("status"));
        return hg;
    }
    
    public Vector<CazariReportBean> getCazariReport(Timestamp start, Timestamp stop) throws SQLException
    {
        Vector<CazariReportBean> result = new Vector<CazariReportBean>();
        // overlap check: start <= stop of interval, stop >= start of interval
        getCazariReport.setTimestamp(1, stop);
        // The window stop goes to "start <= ?" and the window start goes to "stop >= ?". For
        // example, a stay from day 3 to day 5 with a window from day 5 to day 7 gives 3 <= 7 and 5
        // >= 5, so a touching endpoint is included.
        getCazariReport.setTimestamp(2, start);
        ResultSet rs = getCazariReport.executeQuery();
        while(rs.next())
        {
            String camera = rs.getString("camera");
            CazariReportBean cb = new CazariReportBean();
            Timestamp tS = rs.getTimestamp("start");
            Timestamp tE = rs.getTimestamp("stop");
            cb.settE(tE);
            cb.settS(tS);
            int idClient = rs.getInt("id_client");
            cb.setIdClient(idClient);
            cb.setCamera(camera);
            cb.setIdCalendar(rs.getInt("id_calendar"));
            cb.setIdTable(rs.getInt("id_table"));
            cb.setIdOrder(rs.getInt("id_order"));
            cb.setTarif(rs.getDouble("tarif"));
            result.add(cb);
        }
        rs.close();
        return result;
    }
    
    /**
     * Returns 0 when the row is missing, when nr_fisa is NULL (getInt reads NULL as 0), or when
     * the stored number is negative. Any other value is returned unchanged.
     */
    public int getNrFisa(int idCalendar) throws SQLException
    {
        int max = 0;
        getNrFisa.setInt(1, idCalendar);
        ResultSet rs = getNrFisa.executeQuery();
        if(rs.next()) max = rs.getInt(1);
        rs.close();
        if(max < 0) return 0;
        return max;
    }
    
    public void setNrFisa(int nrFisa, int id) throws SQLException
    {
        setNrFisaForCalendar.setInt(1, nrFisa);
        setNrFisaForCalendar.setInt(2, id);
        setNrFisaForCalendar.execute();
    }
    
    /**
     * Takes the calendar id first and the new table second, which is the reverse of the bind
     * order.
     */
    public void updateCamera(int id, int newCamera) throws SQLException
    {
        updateCamera.setInt(1, newCamera);
        updateCamera.setInt(2, id);
        updateCamera.execute();
    }
    
    /**
     * Acts on the whole table (room), so every active stay on it is checked out together.
     */
    public void checkoutAtCamera(int idTable) throws SQLException
    {
        checkoutAtCamera.setInt(1, idTable);
        checkoutAtCamera.execute();
    }
    
    /**
     * Deletes only the calendar row. Its rezervari_mese entries are removed separately, through
     * deleteMesePersoaneEntry.
     */
    public void deleteCalendar(int id) throws SQLException
    {
        deleteCalendar.setInt(1, id);
        deleteCalendar.execute();
    }
    
    /**
     * Stores the timestamp as given. It is not compared with the row's start here.
     */
    public void updateStop(int id, Timestamp stop) throws SQLException
    {
        updateStop.setTimestamp(1, stop);
        updateStop.setInt(2, id);
        updateStop.execute();
    }
    
    public void updateStart(int id, Timestamp start) throws SQLException
    {
        updateStart.setTimestamp(1, start);
        updateStart.setInt(2, id);
        updateStart.execute();
    }
    
    /**
     * The status integer is stored as passed, with no check against the values used elsewhere (2,
     * 4, 5, 6).
     */
    public void updateStatus(int id, int newSstatus) throws SQLException
    {
        updateStatus.setInt(1, newSstatus);
        updateStatus.setInt(2, id);
        updateStatus.execute();
    }
    
    public void updateIdProduct(int id, int newId) throws SQLException
    {
        updateIdProduct.setInt(1, newId);
        updateIdProduct.setInt(2, id);
        updateIdProduct.execute();
    }
    
    /**
     * Note the argument order (id, value), unlike setTarif and the other set methods, which take
     * (value, id).
     */
    public void updateSex(int id, int newSex) throws SQLException
    {
        updateSexForCalendar.setInt(1, newSex);
        updateSexForCalendar.setInt(2, id);
        updateSexForCalendar.execute();
    }
    
    /**
     * Here the text comes first and the id second. Passing a null String leaves the meaning of a
     * null bind to the driver.
     */
    public void updateDetalii(String detalii, int id) throws SQLException
    {
        updateDetalii.setString(1, detalii);
        updateDetalii.setInt(2, id);
        updateDetalii.execute();
    }
    
    /**
     * id_client is always bound as an integer. Unlike the agency or group keys, zero is not turned
     * into NULL.
     */
    public void updateIdClient(int id, int newId) throws SQLException
    {
        updateIdClient.setInt(1, newId);
        updateIdClient.setInt(2, id);
        updateIdClient.execute();
    }
    
    /**
     * A promotion id of zero or below clears the column. Reads through infoQ return it as -1.
     */
    public void updateIdPromo(int id, int newId) throws SQLException
    {
        if(newId > 0)
            updateIdPromotie.setInt(1, newId);
        else
            updateIdPromotie.setNull(1, Types.INTEGER);
        updateIdPromotie.setInt(2, id);
        updateIdPromotie.execute();
    }
    
    public Map<Integer, RezervareBean> getInfo(Timestamp start, Timestamp stop, int idTable, int idOrder, int idGrup) throws SQLException
    {
        // Keyed by calendar id, in the order rows arrive. The query has no ORDER BY, so that order
        // is whatever the database returns.
        Map<Integer, RezervareBean> result = Collections.synchronizedMap(new LinkedHashMap<Integer, RezervareBean>());
        getInfo.setInt(1, idTable);
        // The window stop binds to "start < ?" and the window start to "stop >= ?". With a window
        // of 10 to 20, a row from 18 to 25 matches, a row starting at 20 does not, and a row
        // ending exactly at 10 does.
        getInfo.setTimestamp(2, stop);
        getInfo.setTimestamp(3, start);
        // Each filter value is bound twice, once for the equality test and once for the "= -1"
        // bypass.
        getInfo.setInt(4, idOrder);
        getInfo.setInt(5, idOrder);
        getInfo.setInt(6, idGrup);
        getInfo.setInt(7, idGrup);
        ResultSet rs = getInfo.executeQuery();
        RezervareBean bean = null;
        while(rs.next()) 
        {
            bean = getRezervareBeanFromRs(rs);
           result.put(bean.getIdCalendar(), bean);
        }
        rs.close();
        return result;
    }

    /**
     * Reads the infoQ aliases. Coalesced keys come back as -1 when absent. Other NULL numbers read
     * as 0, and NULL text or timestamps read as null.
     */
    private RezervareBean getRezervareBeanFromRs(ResultSet rs) throws SQLException
    {
        RezervareBean bean = new RezervareBean();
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
            bean.setTarifBlocat(rs.getInt("tarif_blocat") == 1);
            bean.setNumeCamera(rs.getString("nume_camera"));
            bean.setDetaliiRezervare(rs.getString("detalii_rezervare"));
            return bean;
    }
    
    /**
     * Returns null when no calendar row matches, or when its table row is missing because of the
     * inner join.
     */
    public RezervareBean getRezervareById(int idCalendar) throws SQLException
    {
        RezervareBean bean = null;
        getCalendarInfoById.setInt(1, idCalendar);
        ResultSet rs = getCalendarInfoById.executeQuery();
        if(rs.next()) bean = getRezervareBeanFromRs(rs);
        rs.close();
        return bean;
    }
    
    /**
     * Pass -1 to list active stays of every client. Each row is mapped like getInfo rows.
     */
    public Vector<RezervareBean> getCazariActive(int idClient) throws SQLException
    {
        Vector<RezervareBean> result = new Vector<RezervareBean>();
        getCazariActive.setInt(1, idClient);
        getCazariActive.setInt(2, idClient);
        ResultSet rs = getCazariActive.executeQuery();
        while(rs.next())
        {
            RezervareBean rb = getRezervareBeanFromRs(rs);
            result.add(rb);
        }
        rs.close();
        return result;
    }
    
    /**
     * Promotion, agency, group and order are written as NULL when zero or below. Table, client,
     * product, sex and person count are always bound as given. The generated id is not returned.
     */
    public void addCalendar(int idTable, String detalii, int idClient, Timestamp start, Timestamp stop, int idProduct, int idPromotion, int sex, double tarif, int idAgentie, int numarPersoane, int idGrup, int idOrder) throws SQLException
    {
        addCalendar.setInt(1, idTable);
        addCalendar.setString(2, detalii);
        addCalendar.setInt(3, idClient);
        addCalendar.setTimestamp(4, start);
        addCalendar.setTimestamp(5, stop);
        addCalendar.setInt(6, idProduct);
        if(idPromotion > 0)
            addCalendar.setInt(7, idPromotion);
        else
            addCalendar.setNull(7, Types.INTEGER);
        addCalendar.setInt(8, sex);
        addCalendar.setDouble(9, tarif);
        if(idAgentie > 0)
            addCalendar.setInt(10, idAgentie);
        else
            addCalendar.setNull(10, Types.INTEGER);
        addCalendar.setInt(11, numarPersoane);
        if(idGrup > 0)
            addCalendar.setInt(12, idGrup);
        else addCalendar.setNull(12, Types.INTEGER);
        if(idOrder > 0)
            addCalendar.setInt(13, idOrder);
        else addCalendar.setNull(13, Types.INTEGER);
        addCalendar.execute();
    }
    
    /**
     * The agency id is bound as given, so zero is stored as 0, not NULL. The new group has status
     * 1.
     */
    public void addGroup(String nume, int idAgentie) throws SQLException
    {
        addGroup.setString(1, nume);
        addGroup.setInt(2, idAgentie);
        addGroup.execute();
    }
    
    /**
     * Rewrites name, agency and status together, keyed by hg.getIdGrup(). Leaving a field unset in
     * the bean overwrites the stored value.
     */
    public void updateGroup(HotelGroup hg) throws SQLException
    {
        updateGroup.setString(1, hg.getNume());
        updateGroup.setInt(2, hg.getIdAgentie());
        updateGroup.setInt(3, hg.getStatus());
        updateGroup.setInt(4, hg.getIdGrup());
        updateGroup.execute();
    }
    
    /**
     * Adds one product row with its person count for a calendar. To replace the whole list, call
     * deleteMesePersoaneEntry first.
     */
    public void addMasePersoaneEntry(int idCalendar, int idProduct, int nrPersoane) throws SQLException
    {
        addMesePersoaneEntry.setInt(1, idCalendar);
        addMesePersoaneEntry.setInt(2, idProduct);
        addMesePersoaneEntry.setInt(3, nrPersoane);
        addMesePersoaneEntry.execute();
    }
    
    public void deleteMesePersoaneEntry(int idCalendar) throws SQLException
    {
        deleteMesePersoaneForCalendar.setInt(1, idCalendar);
        deleteMesePersoaneForCalendar.execute();
    }
    
    /**
     * Returns a raw Vector of RezervariMeseView. Only product and person count are read, and the
     * vector is empty when the calendar has no entries.
     */
    public Vector getRezervariMeseForCalendar(int idCalendar) throws SQLException
    {
        Vector result = new Vector();
        getMesePersoaneForCalendar.setInt(1, idCalendar);
        ResultSet rs = getMesePersoaneForCalendar.executeQuery();
        while(rs.next())
        {
            RezervariMeseView rmv = new RezervariMeseView();
            rmv.setIdProduct(rs.getInt("id_product"));
            rmv.setNrPersoane(rs.getInt("persoane"));
            result.add(rmv);
        }
        rs.close();
        return result;
    }
    
    /**
     * The status on each result is copied from the argument, which matches the column because the
     * query filters on it.
     */
    public Vector<CameraId> getCalendarByStatus(int idStatus, int toFind) throws SQLException
    {
        Vector result = new Vector();
        getCalendarByStatus.setInt(1, idStatus);
        getCalendarByStatus.setInt(2, toFind);
        getCalendarByStatus.setInt(3, toFind);
        ResultSet rs = getCalendarByStatus.executeQuery();
        while(rs.next())
        {
            CameraId id = new CameraId();
            id.setIdCalendar(rs.getInt("id"));
            id.setIdProduct(rs.getInt("id_product"));
            id.setIdTable(rs.getInt("id_table"));
            id.setStatus(idStatus);
            result.add(id);
        }
        rs.close();
        return result;
    }
    
    /**
     * Returns null both when the row is missing and when start is NULL.
     */
    public Timestamp getStartDateForCalendar(int id) throws SQLException
    {
        Timestamp result = null;
        getStartDateForCalendar.setInt(1, id);
        ResultSet rs = getStartDateForCalendar.executeQuery();
        if(rs.next()) result = rs.getTimestamp(1);
        rs.close();
        return result;
    }
    
    /**
     * Same null cases as getStartDateForCalendar, for the stop column.
     */
    public Timestamp getStopDateForCalendar(int id) throws SQLException
    {
        Timestamp result = null;
        getStopDateForCalendar.setInt(1, id);
        ResultSet rs = getStopDateForCalendar.executeQuery();
        if(rs.next()) result = rs.getTimestamp(1);
        rs.close();
        return result;
    }
    
    /**
     * Returns -1 when no row exists. A NULL status reads as 0.
     */
    public int getStatusForCalendar(int id) throws SQLException
    {
        int result = -1;
        getStatusForCalendar.setInt(1, id);
        ResultSet rs = getStatusForCalendar.executeQuery();
        if(rs.next()) result = rs.getInt(1);
        rs.close();
        return result;
    }
    
    /**
     * Builds one of two grouped sales reports. With incasate set, it joins payments and payment
     * types, keeps sales whose payment dateadd lies strictly between start and stop, and groups
     * per payment date and type as well. Without it, it keeps unpaid sales (id_plata null) on
     * orders with status 1, and start and stop are not used. Only orders linked to a calendar row
     * appear.
     */
    public Vector<RaportDetaliatBean> getRaportDetaliat(Timestamp start, Timestamp stop, Connection connection, boolean incasate) throws SQLException
    {
        
        // The start and stop timestamps are placed into the SQL text through their toString form,
        // not through bound parameters.
        String s = "select " + (incasate ? " rest_incasari.dateadd as dataincasarii," : "") +
                    (incasate ? " tip_plata.name as tipplata_nume, tip_plata.id as tipplata_id, " : "") +
                " tables.label as camera_nume, tables.id as camera_id, calendar.id_client as id_cazat," +
                " coalesce(calendar.id_agentie, " + (-1) + ") as id_firma, products.label as produs_nume, products.id as produs_id," +
                " sum(sales.quantity_float * sales.ppu) as suma, tva.cota as cota_tva " +
                "from sales " + 
                "inner join orders on sales.id_order = orders.id " +
                "inner join tables on tables.id = orders.id_table " +
                "inner join calendar on orders.id = calendar.id_order " +
                "inner join products on sales.id_product = products.id " +
                "inner join subcategories on products.id_subcategory = subcategories.id " +
                "inner join tva on subcategories.id_tva = tva.id " +
                (incasate ? "inner join rest_incasari on sales.id_plata = rest_incasari.id " : "") +
                (incasate ? "inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " : "") +
                "where 1 = 1 " + 
                (incasate ? " AND rest_incasari.dateadd > '" + start + "' and rest_incasari.dateadd < '" + stop + "' " : " AND orders.status = 1") +
                (incasate ? "" : " AND sales.id_plata is null") +
                " group by" +
                (incasate ? " rest_incasari.dateadd ," : "") +
                (incasate ? " tip_plata.name, tip_plata.id ," : "") +
                " tables.label, tables.id, calendar.id_client, calendar.id_agentie, products.label, products.id, tva.cota" +
                " order by " +
                (incasate ? "date(dateadd)," : "") +
                " tables.label, products.label";
        // Runs on the connection argument. Inside this method that name hides the field.
        ResultSet rs = SqlUtils.executeQuery(s, connection);
        Vector<RaportDetaliatBean> result = new Vector<RaportDetaliatBean>();
        while(rs.next())
        {
            RaportDetaliatBean bean = new RaportDetaliatBean();
            bean.setCamera(rs.getString("camera_nume"));
            bean.setIdTable(rs.getInt("camera_id"));
            // The payment columns exist only in the incasate query, so they are read only in that
            // mode.
            if(incasate)
            {
                bean.setData(rs.getTimestamp("dataincasarii"));
                bean.setTipPlata(rs.getString("tipplata_nume"));
                bean.setIdTipPlata(rs.getInt("tipplata_id"));
            }
            bean.setIdCazat(rs.getInt("id_cazat"));
            // id_firma is -1 when the stay has no agency, because of the coalesce in the query.
            bean.setIdFirma(rs.getInt("id_firma"));
            bean.setServiciu(rs.getString("produs_nume"));
            bean.setIdProdus(rs.getInt("produs_id"));
            bean.setCotaTva(rs.getDouble("cota_tva"));
            // suma is the total of quantity_float times ppu over all sales in the group.
            bean.setSuma(rs.getDouble("suma"));
            result.add(bean);
        }
        rs.close();
        return result;
    }
}
