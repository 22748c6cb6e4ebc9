/*
 * Stores and reads a restaurant's loyalty data over one JDBC connection: event definitions
 * (ev_def), their scheduled instances per location (ev_instance) and the points rows written for
 * clients (ev_clienti). The constructor prepares a fixed set of statements once, and each data
 * method binds its arguments to one of them, runs it and maps the rows into beans through the
 * shared getEventDefFromRs, getEventInstanceFromRS and getEventClientFromRS helpers. Each of the
 * three tables can be reached by numeric id and by its cod_sync text. Inserts return the generated
 * id, and the cod_sync is written by a separate update afterwards. The report methods instead
 * build SQL text on each call and return Vectors of 16 cells (title, twelve months, three years)
 * for tables.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Holds one connection for its whole life, and every prepared statement is an instance field
 * shared by all calls. Each method rebinds every parameter of its statement before executing, so
 * values bound by an earlier call never reach a later one.
 */
public class FidelityDao implements DaoInterface {

    /**
     * Inserts a points row whose data_puncte the database fills with current_timestamp, and asks
     * for generated keys so addPuncteForClient can return the new id.
     */
    private PreparedStatement addEvClient;

    /**
     * Insert with an explicit data_puncte and cod_sync, used by addEventClient; no generated keys
     * are requested, so that method returns nothing.
     */
    private PreparedStatement addEvClientFull;

    /**
     * Definition insert that requests generated keys; the column order here decides the parameter
     * indexes used in addEventDef.
     */
    private PreparedStatement addEventDef;

    private PreparedStatement addEventInstance;

    /**
     * Supplied by the caller and exposed through getConnection; nothing in this class closes it.
     */
    private Connection connection;

    private PreparedStatement deleteEvClientByCodSync;

    private PreparedStatement getCurrentEvInstances;

    private PreparedStatement getEvInstance;

    private PreparedStatement getEventClientByClientId;

    private PreparedStatement getEventClientByCodSync;

    private PreparedStatement getEventClientById;

    private PreparedStatement getEventDefByCodSync;

    private PreparedStatement getEventDefById;

    private PreparedStatement getEventDefs;

    private PreparedStatement getEventInstanceByCodSync;

    private PreparedStatement getEventInstanceById;

    /**
     * Finds points rows for a definition and client whose data_puncte lies strictly inside a time
     * window; eventAlreadyProcessed only checks whether any row exists.
     */
    private PreparedStatement isEventConsumedForClient;

    private PreparedStatement setEvClientCodSync;

    /**
     * Writes the deleted flag of one ev_instance row, so instances are flagged rather than
     * removed.
     */
    private PreparedStatement setEvInstaceDeletedStatusById;

    private PreparedStatement setEvInstanceCodSync;

    private PreparedStatement setEvDefCodSync;

    /**
     * Writes status 2 to a definition; the active-definition queries select status 1, so such rows
     * drop out of them.
     */
    private PreparedStatement setStatusDeletedToEvDef;

    /**
     * Writes cod_sync by numeric id; used through updateEventDefCodSync after addEventDef.
     */
    private PreparedStatement updateCodSyncToEventDef;

    /**
     * Same column list and order as updateEventDefWhereCodSync, but the row is matched by id
     * instead of cod_sync.
     */
    private PreparedStatement updateEventDefById;

    private PreparedStatement updateEventDefWhereCodSync;

    private PreparedStatement updateEventInstanceWhereCodSync;

    /**
     * Prepares every statement before returning, so a closed connection or a statement the
     * database rejects makes construction fail with SQLException and no half-built DAO is handed
     * out.
     */
    public FidelityDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Public, so calling it again replaces every statement field with a freshly prepared one on
     * the same connection.
     */
    public void buildPreparedStatements() throws SQLException {
        // Here activ is the second column and tip_cont the third, while both update statements put
        // activ ninth. Any change to a column list has to be mirrored in the setXxx indexes of the
        // matching method.
        addEventDef =
            connection.prepareStatement("insert into ev_def(tip, "
                                        + "activ, tip_cont, puncte_def, delta_t_inainte, delta_t_dupa, notify_sms_period, "
                                        + "notify_email_period, label, status) "
                                        + "values ( ?, ? ,? ,? ,? ,? ,? , ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        getEventDefs = connection.prepareStatement("select * from ev_def");
        updateEventDefWhereCodSync =
            connection.prepareStatement("update ev_def set tip = ? , tip_cont = ? , puncte_def = ? , "
                                        + "delta_t_inainte = ? , delta_t_dupa = ? , notify_sms_period = ? , "
                                        + "notify_email_period = ?, label = ?, activ = ?,"
                                        + " status = ? where cod_sync = ?");
        updateEventDefById =
            connection.prepareStatement("update ev_def set tip = ? , tip_cont = ? , puncte_def = ? , "
                                        + "delta_t_inainte = ? , delta_t_dupa = ? , notify_sms_period = ? , "
                                        + "notify_email_period = ?, label = ?, activ = ?,"
                                        + " status = ? where id = ?");
        // Used after addEventDef has returned the generated id, so the new row can receive its
        // sync code.
        updateCodSyncToEventDef = connection.prepareStatement("update ev_def set cod_sync = ? where id = ?");
        setStatusDeletedToEvDef = connection.prepareStatement("update ev_def set status = 2 where id = ?");
        // The deleted flag is stored on insert as well, so an instance can be created already
        // flagged.
        addEventInstance =
            connection.prepareStatement("insert into ev_instance (id_ev_def, id_locatie, data_Start, data_stop, deleted "
                                        + ") values ( ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        setEvInstanceCodSync = connection.prepareStatement("update ev_instance set cod_sync = ? where id = ?");
        setEvInstaceDeletedStatusById = connection.prepareStatement("update ev_instance set deleted = ? where id = ?");

        // The inner joins drop instances whose location or definition row is missing. The aliases
        // nume_event and nume_locatie are read by getEventInstanceFromRS, so every instance query
        // built from this text can be mapped by it. The where 1 = 1 lets each statement add its
        // filters with a leading "and".
        String evInstanceSelect = "select ev_instance.* , ev_def.label as nume_event , locations.name as nume_locatie"
                                  + " from ev_instance"
                                  + " inner join locations on ev_instance.id_locatie = locations.id"
                                  + " inner join ev_def on ev_instance.id_ev_def = ev_def.id" + " where 1 = 1 ";

        // a value of -1 for the location or the event definition disables that filter
        getEvInstance =
            connection.prepareStatement(evInstanceSelect + " and data_start <= ? and data_stop >= ?"
                                        + " and ( id_locatie = ? or ? = " + -1 + ")"
                                        + " and ( id_ev_Def = ? or ? = " + -1 + ") ");
        // Matches by cod_sync rather than id and rewrites every mutable column, including the
        // deleted flag.
        updateEventInstanceWhereCodSync = connection.prepareStatement(
            "UPDATE ev_instance SET id_locatie = ?, id_ev_def = ?, data_start = ?, "
            + " data_stop = ?, deleted = ? where cod_sync = ?");
        addEvClient =
            connection.prepareStatement("insert into ev_clienti(id_ev_def, id_client, id_locatie, puncte_client, nr_Card, "
                                        + "tip_card, data_puncte) values (?,?, ?,?, ?,?, current_timestamp)", Statement.RETURN_GENERATED_KEYS);
        addEvClientFull =
            connection.prepareStatement("insert into ev_clienti(id_ev_def, id_client, id_locatie, puncte_client, nr_Card, "
                                        + "tip_card, data_puncte, cod_sync)" + " values (?,?, ?,?, ?,?, ?, ?)");
        setEvClientCodSync = connection.prepareStatement("update ev_clienti set cod_sync = ? where id = ?");
        // Both bounds are strict, so a row stamped exactly at the window start or end is not
        // found.
        isEventConsumedForClient =
            connection.prepareStatement(
                "select * from ev_clienti where id_ev_def = ? and id_client = ? and data_puncte < ? and data_puncte > ?");
        getEventDefById = connection.prepareStatement("select * from ev_def where id = ?");
        // Reuses the joined instance select so the result carries the event and location names
        // needed by getEventInstanceFromRS.
        getEventInstanceById = connection.prepareStatement(evInstanceSelect + " and ev_instance.id = ?");
        getEventDefByCodSync = connection.prepareStatement("select * from ev_def where cod_sync = ?");
        getEventInstanceByCodSync = connection.prepareStatement(evInstanceSelect + " and ev_instance.cod_sync = ?");

        // The aliases locatie and ev_def_label are read by getEventClientFromRS. Because of the
        // inner joins, a points row whose location or definition row is missing is not returned by
        // any of the three lookups below.
        String selectEventClient = "select ev_clienti.*,"
                                   + " locations.name as locatie, ev_def.label as ev_def_label" + " from ev_clienti"
                                   + " inner join locations on locations.id = ev_clienti.id_locatie"
                                   + " inner join ev_def on ev_def.id = ev_clienti.id_ev_def ";

        getEventClientById = connection.prepareStatement(selectEventClient + " where ev_clienti.id = ?");
        getEventClientByCodSync = connection.prepareStatement(selectEventClient + " where ev_clienti.cod_sync = ?");
        getEventClientByClientId = connection.prepareStatement(selectEventClient + " where ev_clienti.id_client = ?");
        deleteEvClientByCodSync = connection.prepareStatement("delete from ev_clienti where cod_sync = ?");
        // Returns instances that are not flagged deleted, whose definition has the MANUAL type,
        // and whose window holds the current time with strict bounds at both ends.
        getCurrentEvInstances = connection.prepareStatement(evInstanceSelect + " and ev_instance.deleted is false"
                + " and ev_def.tip = " + FidelityLogic.TIP_EVENIMENT.MANUAL.code + " and ev_instance.data_start"
                + " < current_timestamp" + " and ev_instance.data_stop > current_timestamp");
    }

    /**
     * Returns definitions with status 1, optionally limited to the given types; the activ column
     * is not checked here. A null or empty list adds no type filter, so every status 1 definition
     * is returned.
     */
    public Vector<EventDef> getAllActiveEventsDefs(Vector<FidelityLogic.TIP_EVENIMENT> tipEveniment) throws SQLException {
        Vector<EventDef> result = new Vector<EventDef>();
        String s = "select * from ev_def " + " where ev_def.status = " + 1;

        // For a list of two types the text gains " and ( ev_def.tip = a or  ev_def.tip = b)", with
        // a and b being the codes of the two enum values. The " or " is skipped after the last
        // entry so the clause stays well formed.
        if ((tipEveniment != null) && (tipEveniment.size() > 0)) {
            s += " and (";

            for (int i = 0; i < tipEveniment.size(); i++) {
                s += " ev_def.tip = " + tipEveniment.get(i).code;

                if (i < tipEveniment.size() - 1) {
                    s += " or ";
                }
            }

            s += ")";
        }

        ResultSet rs = SqlUtils.executeQuery(s, connection);

        while (rs.next()) {
            EventDef toadd = this.getEventDefFromRs(rs);

            result.add(toadd);
        }

        rs.close();

        return result;
    }

    /**
     * Returns one bean per definition that is activ and has status 1, for the given location. The
     * instance conditions sit in the ON clause of the left outer join rather than in WHERE, so a
     * definition with no current instance is still listed, with no instance attached. An instance
     * matches when it is not flagged deleted, belongs to idLocatie and either has both dates null
     * or has a window that contains the current time. A definition with two matching instances
     * yields two beans.
     */
    public Vector<EventDefInstanceBean> getAllActiveEventsNow(int idLocatie) throws SQLException {
        Vector<EventDefInstanceBean> result = new Vector<EventDefInstanceBean>();
        // idLocatie is written into the text as a number; the select takes ev_def.* first, so the
        // "id" column read by getEventDefFromRs is the definition id.
        String s = "select ev_def.*, coalesce(ev_instance.id, -1 ) as id_instance, data_Start, data_stop from ev_def "
                   + "left outer join ev_instance on ("
                   + " ev_instance.deleted is false  and "
                   + "ev_def.id = ev_instance.id_ev_def and id_locatie = " + idLocatie + "" + " and "
                   + "((data_start is null and data_stop is null) or"
                   + " (data_start <= current_timestamp and data_Stop >= current_timestamp)) )" + " where "
                   + "ev_def.activ = true and ev_def.status = " + 1;
        ResultSet rs = SqlUtils.executeQuery(s, connection);

        while (rs.next()) {
            EventDefInstanceBean toadd = new EventDefInstanceBean();
            EventDef evdef = this.getEventDefFromRs(rs);

            toadd.setDefinition(evdef);

            // definitions without a matching instance come back with id_instance = -1
            int idInstace = rs.getInt("id_instance");

            // Any non-positive id is treated as "no instance". The attached instance carries only
            // its id and dates, and its other fields keep their defaults.
            if (idInstace > 0) {
                EventInstance add = new EventInstance();

                add.setDataStart(rs.getTimestamp("data_start"));
                add.setDataStop(rs.getTimestamp("data_stop"));
                add.setId(idInstace);
                toadd.setInstance(add);
            }

            result.add(toadd);
        }

        rs.close();

        return result;
    }

    /**
     * Maps the ev_def columns of the current row. It works on any result set that contains those
     * column names, which is why getAllActiveEventsNow can reuse it on its joined rows. The
     * numeric tip is turned back into an enum through getEvenimentByCode.
     */
    private EventDef getEventDefFromRs(ResultSet rs) throws SQLException {
        EventDef add = new EventDef();

        add.setId(rs.getInt("id"));
        add.setTip_eveniment(FidelityLogic.TIP_EVENIMENT.getEvenimentByCode(rs.getInt("tip")));
        add.setIdTipCont(rs.getInt("tip_cont"));
        add.setDeltaInainte(rs.getInt("delta_t_inainte"));
        add.setDeltaDupa(rs.getInt("delta_t_dupa"));
        add.setEmailPeriod(rs.getInt("notify_email_period"));
        add.setSmsPeriod(rs.getInt("notify_sms_period"));
        add.setPuncte(rs.getInt("puncte_def"));
        add.setActiv(rs.getBoolean("activ"));
        add.setLabel(rs.getString("label"));
        add.setCodSync(rs.getString("cod_sync"));
        add.setStatus(rs.getInt("status"));

        return add;
    }

    /**
     * Reports whether the client already has a points row for this definition strictly between
     * start and stop. For example, with a window from 10:00 to 12:00 a row at 11:00 gives true,
     * while a row at exactly 10:00 gives false.
     */
    public boolean eventAlreadyProcessed(int evDefId, int idClient, Timestamp start, Timestamp stop) throws SQLException {
        boolean result = false;

        isEventConsumedForClient.setInt(1, evDefId);
        isEventConsumedForClient.setInt(2, idClient);
        // The query reads "data_puncte < ? and data_puncte > ?", so stop is bound before start.
        isEventConsumedForClient.setTimestamp(3, stop);
        isEventConsumedForClient.setTimestamp(4, start);

        ResultSet rs = this.isEventConsumedForClient.executeQuery();

        if (rs.next()) {
            result = true;
        }

        rs.close();

        return result;
    }

    /**
     * Binds the points as a double and returns the id generated for the new row, or -1 when the
     * driver returns no key. The cod_sync is not set here; updateEvClientCodSync does that with
     * the returned id.
     */
    public int addPuncteForClient(int evDefId, int idClient, int idLocatie, double puncte, String nrCard,
                                  int tipCard)
            throws SQLException {
        addEvClient.setInt(1, evDefId);
        addEvClient.setInt(2, idClient);
        addEvClient.setInt(3, idLocatie);
        addEvClient.setDouble(4, puncte);
        addEvClient.setString(5, nrCard);
        addEvClient.setInt(6, tipCard);
        addEvClient.execute();

        int result = -1;
        ResultSet rs = this.addEvClient.getGeneratedKeys();

        if (rs.next()) {
            result = rs.getInt(1);
        }

        rs.close();

        return result;
    }

    /**
     * Sets the sync code of an existing points row by its numeric id; a missing id updates nothing
     * and raises no error.
     */
    public void updateEvClientCodSync(int idEvClient, String codSync) throws SQLException {
        this.setEvClientCodSync.setString(1, codSync);
        this.setEvClientCodSync.setInt(2, idEvClient);
        this.setEvClientCodSync.execute();
    }

    /**
     * Returns the generated ev_instance id, or -1 when no key comes back; as with the other
     * inserts, the cod_sync is written later through updateEvInstanceCodSync.
     */
    public int addEventInstance(int idEventDef, int idLocatie, Timestamp start, Timestamp stop,
                                boolean deleted)
            throws SQLException {
        addEventInstance.setInt(1, idEventDef);
        addEventInstance.setInt(2, idLocatie);
        addEventInstance.setTimestamp(3, start);
        addEventInstance.setTimestamp(4, stop);
        addEventInstance.setBoolean(5, deleted);
        this.addEventInstance.execute();

        int result = -1;
        ResultSet rs = this.addEventInstance.getGeneratedKeys();

        if (rs.next()) {
            result = rs.getInt(1);
        }

        rs.close();

        return result;
    }

    /**
     * The int argument is bound to ev_instance.id in the where clause, so it must be an instance
     * id.
     */
    public void setEventInstanceDeletedStatusById(int idEventDef, boolean deleted) throws SQLException {
        setEvInstaceDeletedStatusById.setBoolean(1, deleted);
        setEvInstaceDeletedStatusById.setInt(2, idEventDef);
        setEvInstaceDeletedStatusById.execute();
    }

    public void updateEvInstanceCodSync(int id, String codSync) throws SQLException {
        setEvInstanceCodSync.setString(1, codSync);
        setEvInstanceCodSync.setInt(2, id);
        setEvInstanceCodSync.execute();
    }

    /**
     * Returns instances whose window overlaps [start, stop]: data_start <= stop and data_stop >=
     * start. For example, an instance running from day 10 to day 20 is returned for a report from
     * day 15 to day 30 (10 <= 30 and 20 >= 15), but not for one from day 21 to day 30.
     */
    public Vector<EventInstance> getEvInstancesReport(int idLocatie, int idEvDef, Timestamp start, Timestamp stop)
            throws SQLException {
        Vector<EventInstance> result = new Vector<EventInstance>();

        // Stop is bound first because the statement compares data_start with it before comparing
        // data_stop with start. Location and definition are each bound twice because each appears
        // twice in its filter.
        getEvInstance.setTimestamp(1, stop);
        getEvInstance.setTimestamp(2, start);
        getEvInstance.setInt(3, idLocatie);
        getEvInstance.setInt(4, idLocatie);
        getEvInstance.setInt(5, idEvDef);
        getEvInstance.setInt(6, idEvDef);

        ResultSet rs = getEvInstance.executeQuery();

        while (rs.next()) {
            EventInstance add = this.getEventInstanceFromRS(rs);

            result.add(add);
        }

        rs.close();

        return result;
    }

    /**
     * Needs the nume_event and nume_locatie aliases, so it can only map rows produced from the
     * joined instance select in buildPreparedStatements.
     */
    public EventInstance getEventInstanceFromRS(ResultSet rs) throws SQLException {
        EventInstance result = new EventInstance();

        result.setDataStart(rs.getTimestamp("data_start"));
        result.setDataStop(rs.getTimestamp("data_stop"));
        result.setId(rs.getInt("id"));
        result.setIdEventDef(rs.getInt("id_ev_def"));
        result.setIdLocatie(rs.getInt("id_locatie"));
        result.setNumeEventDef(rs.getString("nume_event"));
        result.setNumeLocatie(rs.getString("nume_locatie"));
        result.setCodSync(rs.getString("cod_sync"));
        result.setDeleted(rs.getBoolean("deleted"));

        return result;
    }

    /**
     * Lists points rows between the START_KEY and STOP_KEY times, narrowed by whichever optional
     * criteria are present. Both times must be Long values; a missing one makes the unboxing throw
     * NullPointerException before any SQL runs.
     */
    public Vector<RaportPuncteView> getAllPuncteForRaport(Hashtable criteria) throws SQLException {
        Vector<RaportPuncteView> result = new Vector<RaportPuncteView>();
        Long startTime = (Long) criteria.get(Constants.START_KEY);
        Long stopTime = (Long) criteria.get(Constants.STOP_KEY);
        Timestamp start = new Timestamp(startTime.longValue());
        Timestamp stop = new Timestamp(stopTime.longValue());
        String client = (String) criteria.get(Constants.CLIENT_KEY);
        Location location = (Location) criteria.get(Constants.LOCATIE_KEY);
        // These three keys are literal strings rather than Constants; when a value is absent, its
        // filter is simply not added.
        TipCont tipCont = (TipCont) criteria.get("tip_cont");
        String card = (String) criteria.get("cont");
        EventDef event = (EventDef) criteria.get("tip_eveniment");
        // promotii_clienti is inner-joined on the client, so a points row is repeated once per
        // card row of that client and dropped when the client has none. persoane_fizice is a left
        // join, so clients without a person row are kept unless the name filter is used.
        String sql =
            "select ev_clienti.puncte_client, ev_clienti.id_client, ev_clienti.id_locatie, ev_def.tip as code_tip_eveniment,"
            + " locations.name as location_name, ev_def.label as eveniment, ev_def.id as id_eveniment, keys.label as tip_card,"
            + " promotii_clienti.card, ev_clienti.data_puncte, persoane_fizice.nume, persoane_fizice.prenume"
            + " from ev_clienti"
            + " inner join clienti on clienti.id = ev_clienti.id_client"
            + " inner join locations on locations.id = ev_clienti.id_locatie"
            + " inner join ev_def on ev_def.id = ev_clienti.id_ev_def"
            + " inner join tip_cont_client on tip_cont_client.id = ev_clienti.tip_card"
            + " inner join keys on keys.id = tip_cont_client.id_key"
            + " inner join promotii_clienti on promotii_clienti.id_client = clienti.id"
            + " left outer join persoane_fizice on persoane_fizice.id = clienti.idpersfizica"
            + " where ev_clienti.data_puncte >= '" + start + "'"
            + " and ev_clienti.data_puncte <= '" + stop + "' ";

        // text filters are bound as parameters, in the order they appear in the query
        Vector<String> parameters = new Vector<String>();

        // Only nume is searched, lower-cased on both sides as a substring. For example, "Pop"
        // becomes the pattern "%pop%" and matches "popescu". A row with no person record fails the
        // like and is excluded.
        if (client != null) {
            sql += " and lower(persoane_fizice.nume) like ?";
            parameters.add("%" + client.toLowerCase() + "%");
        }

        // Location, account type and event ids are written into the text as numbers, so they take
        // no entry in the parameter list and do not shift its indexes.
        if (location != null) {
            sql += " and ev_clienti.id_locatie = " + location.getId();
        }

        if (tipCont != null) {
            sql += " and ev_clienti.tip_card = " + tipCont.getId();
        }

        if (card != null) {
            sql += " and promotii_clienti.card = ?";
            parameters.add(card);
        }

        if (event != null) {
            sql += " and ev_def.id = " + event.getId();
        }

        // Built fresh for each call because the text changes with the criteria, and closed at the
        // end, unlike the field statements.
        PreparedStatement statement = connection.prepareStatement(sql);

        // JDBC parameters start at 1, hence i + 1; the list order matches the order in which the ?
        // marks were appended above.
        for (int i = 0; i < parameters.size(); i++) {
            statement.setString(i + 1, parameters.get(i));
        }

        ResultSet rs = statement.executeQuery();

        while (rs.next()) {
            RaportPuncteView raportPuncteView = new RaportPuncteView();

            raportPuncteView.setNrPuncte(rs.getDouble("puncte_client"));
            raportPuncteView.setIdClient(rs.getInt("id_client"));
            raportPuncteView.setIdLocatie(rs.getInt("id_locatie"));
            raportPuncteView.setEvenimentCode(rs.getInt("code_tip_eveniment"));
            raportPuncteView.setLocatie(rs.getString("location_name"));
            raportPuncteView.setTipEveniment(rs.getString("eveniment"));
            raportPuncteView.setIdEveniment(rs.getInt("id_eveniment"));
            raportPuncteView.setTipCard(rs.getString("tip_card"));
            raportPuncteView.setCard(rs.getString("card"));
            raportPuncteView.setData(rs.getTimestamp("data_puncte"));
            raportPuncteView.setClient(rs.getString("nume") + " " + rs.getString("prenume"));
            result.add(raportPuncteView);
        }

        rs.close();
        statement.close();

        return result;
    }

    /**
     * Lists sales lines of orders with status 3 or 4 whose saledate falls in the range. The
     * location is reached through the order's table, and the clienti join is inner, so orders
     * without a client row are left out. sales.ppu is returned as the consumed points of each
     * line.
     */
    public Vector<RaportComenziView> getAllComenziView(Hashtable criteria) throws SQLException {
        Vector<RaportComenziView> result = new Vector<RaportComenziView>();
        Long startTime = (Long) criteria.get(Constants.START_KEY);
        Long stopTime = (Long) criteria.get(Constants.STOP_KEY);
        Timestamp start = new Timestamp(startTime.longValue());
        Timestamp stop = new Timestamp(stopTime.longValue());
        String client = (String) criteria.get(Constants.CLIENT_KEY);
        Location location = (Location) criteria.get(Constants.LOCATIE_KEY);
        String produs = (String) criteria.get("Product");
        String sql =
            "select sales.quantity_float as cantitate, products.label as produs, products.id as id_produs, "
            + "orders.id_client, persoane_fizice.nume, persoane_fizice.prenume, "
            + "sales.ppu as puncte, sales.saledate as data, "
            + "locations.id as id_location, locations.name as location "
            + "from sales "
            + "inner join orders on orders.id = sales.id_order "
            + "inner join products on products.id = sales.id_product "
            + "inner join tables on tables.id = orders.id_table "
            + "inner join locations on locations.id = tables.id_locatie "
            + "inner join clienti on clienti.id = orders.id_client "
            + "left outer join persoane_fizice on persoane_fizice.id = clienti.idpersfizica "
            + "where (orders.status = " + 4 + " or orders.status = " + 3
            + ") and sales.saledate >= '" + start + "' and sales.saledate <= '" + stop + "' ";

        // text filters are bound as parameters, in the order they appear in the query
        Vector<String> parameters = new Vector<String>();

        // As in getAllPuncteForRaport, only nume is matched, as a lower-cased substring.
        if (client != null) {
            sql += " and lower(persoane_fizice.nume) like ?";
            parameters.add("%" + client.toLowerCase() + "%");
        }

        if (location != null) {
            sql += " and locations.id = " + location.getId();
        }

        // The product filter is a lower-cased substring match on products.label and is bound as
        // the next parameter after the client pattern.
        if (produs != null) {
            sql += " and lower(products.label) like ?";
            parameters.add("%" + produs.toLowerCase() + "%");
        }

        PreparedStatement statement = connection.prepareStatement(sql);

        for (int i = 0; i < parameters.size(); i++) {
            statement.setString(i + 1, parameters.get(i));
        }

        ResultSet rs = statement.executeQuery();

        while (rs.next()) {
            RaportComenziView raportComenziView = new RaportComenziView();

            raportComenziView.setLocatie(rs.getString("location"));
            raportComenziView.setIdLocatie(rs.getInt("id_location"));
            raportComenziView.setCantitate(rs.getDouble("cantitate"));
            raportComenziView.setData(rs.getTimestamp("data"));
            raportComenziView.setClient(rs.getString("nume") + " " + rs.getString("prenume"));
            raportComenziView.setIdClient(rs.getInt("id_client"));
            raportComenziView.setProdus(rs.getString("produs"));
            raportComenziView.setIdProdus(rs.getInt("id_produs"));
            raportComenziView.setPuncteConsumate(rs.getDouble("puncte"));
            result.add(raportComenziView);
        }

        rs.close();
        statement.close();

        return result;
    }

    /**
     * Returns null when no row has this id. The Integer is unboxed for setInt, so a null argument
     * throws NullPointerException.
     */
    public EventDef getEventDefById(Integer id) throws SQLException {
        EventDef result = null;
        getEventDefById.setInt(1, id);

        ResultSet rs = getEventDefById.executeQuery();

        if (rs.next()) {
            result = getEventDefFromRs(rs);
        }

        rs.close();

        return result;
    }

    /**
     * Returns null when no instance has this id or when its location or definition row is missing,
     * since the lookup uses the inner-joined select.
     */
    public EventInstance getEventInstanceById(Integer id) throws SQLException {
        EventInstance result = null;
        this.getEventInstanceById.setInt(1, id);

        ResultSet rs = getEventInstanceById.executeQuery();

        if (rs.next()) {
            result = this.getEventInstanceFromRS(rs);
        }

        rs.close();

        return result;
    }

    /**
     * Maps only the first row; if several definitions share a cod_sync, the others are ignored.
     */
    public EventDef getEventDefByCodSync(String codSync) throws SQLException {
        EventDef evDef = null;

        getEventDefByCodSync.setString(1, codSync);

        ResultSet rs = getEventDefByCodSync.executeQuery();

        if (rs.next()) {
            evDef = getEventDefFromRs(rs);
        }

        rs.close();

        return evDef;
    }

    /**
     * Returns the first instance carrying this sync code, or null.
     */
    public EventInstance getEventInstanceByCodSync(String codSync) throws SQLException {
        EventInstance result = null;

        getEventInstanceByCodSync.setString(1, codSync);

        ResultSet rs = getEventInstanceByCodSync.executeQuery();

        if (rs.next()) {
            result = this.getEventInstanceFromRS(rs);
        }

        rs.close();

        return result;
    }

    /**
     * Copies a complete points row, date and cod_sync included. The points are bound as an int
     * here, while addPuncteForClient binds a double.
     */
    public void addEventClient(EventClients eventClient) throws SQLException {
        this.addEvClientFull.setInt(1, eventClient.getIdEventDef());
        this.addEvClientFull.setInt(2, eventClient.getIdClient());
        this.addEvClientFull.setInt(3, eventClient.getIdLocatie());
        this.addEvClientFull.setInt(4, eventClient.getNrPuncte());
        this.addEvClientFull.setString(5, eventClient.getNrCard());
        this.addEvClientFull.setInt(6, eventClient.getTipCard());
        this.addEvClientFull.setTimestamp(7, eventClient.getDataPuncte());
        this.addEvClientFull.setString(8, eventClient.getCodSync());
        this.addEvClientFull.execute();
    }

    /**
     * Removes the row outright, unlike instances and definitions, which are only flagged.
     */
    public void deleteEvClientByCodSync(String codSync) throws SQLException {
        this.deleteEvClientByCodSync.setString(1, codSync);
        this.deleteEvClientByCodSync.execute();
    }

    /**
     * Overwrites every mutable column of the definition whose cod_sync equals the bean's. A null
     * sync code compares as unknown in SQL and updates no row. getTip_eveniment must be non-null,
     * or reading its code throws NullPointerException.
     */
    public void updateEventDefWhereCodSync(EventDef eventDef) throws SQLException {
        this.updateEventDefWhereCodSync.setInt(1, eventDef.getTip_eveniment().code);
        this.updateEventDefWhereCodSync.setInt(2, eventDef.getIdTipCont());
        this.updateEventDefWhereCodSync.setInt(3, eventDef.getPuncte());
        this.updateEventDefWhereCodSync.setInt(4, eventDef.getDeltaInainte());
        this.updateEventDefWhereCodSync.setInt(5, eventDef.getDeltaDupa());
        this.updateEventDefWhereCodSync.setInt(6, eventDef.getSmsPeriod());
        this.updateEventDefWhereCodSync.setInt(7, eventDef.getEmailPeriod());
        this.updateEventDefWhereCodSync.setString(8, eventDef.getLabel());
        this.updateEventDefWhereCodSync.setBoolean(9, eventDef.isActiv());
        this.updateEventDefWhereCodSync.setInt(10, eventDef.getStatus());
        this.updateEventDefWhereCodSync.setString(11, eventDef.getCodSync());
        this.updateEventDefWhereCodSync.executeUpdate();
    }

    /**
     * Executes an update, so an unknown id changes nothing and raises no error.
     */
    public void updateEventDefCodSync(int idEvDef, String codSync) throws SQLException {
        this.updateCodSyncToEventDef.setString(1, codSync);
        this.updateCodSyncToEventDef.setInt(2, idEvDef);
        this.updateCodSyncToEventDef.executeUpdate();
    }

    /**
     * Matches by cod_sync and overwrites location, definition, dates and deleted flag; the numeric
     * id of the row is left unchanged.
     */
    public void updateEventInstanceWhereCodSync(EventInstance eventInstance) throws SQLException {
        this.updateEventInstanceWhereCodSync.setInt(1, eventInstance.getIdLocatie());
        this.updateEventInstanceWhereCodSync.setInt(2, eventInstance.getIdEventDef());
        this.updateEventInstanceWhereCodSync.setTimestamp(3, eventInstance.getDataStart());
        this.updateEventInstanceWhereCodSync.setTimestamp(4, eventInstance.getDataStop());
        this.updateEventInstanceWhereCodSync.setBoolean(5, eventInstance.isDeleted());
        this.updateEventInstanceWhereCodSync.setString(6, eventInstance.getCodSync());
        this.updateEventInstanceWhereCodSync.executeUpdate();
    }

    /**
     * Returns the generated id, or -1 if no key is returned; the caller attaches the cod_sync
     * afterwards with updateEventDefCodSync.
     */
    public int addEventDef(EventDef eventDef) throws SQLException {
        this.addEventDef.setInt(1, eventDef.getTip_eveniment().code);
        this.addEventDef.setBoolean(2, eventDef.isActiv());
        this.addEventDef.setInt(3, eventDef.getIdTipCont());
        this.addEventDef.setInt(4, eventDef.getPuncte());
        this.addEventDef.setInt(5, eventDef.getDeltaInainte());
        this.addEventDef.setInt(6, eventDef.getDeltaDupa());
        this.addEventDef.setInt(7, eventDef.getSmsPeriod());
        this.addEventDef.setInt(8, eventDef.getEmailPeriod());
        this.addEventDef.setString(9, eventDef.getLabel());
        this.addEventDef.setInt(10, eventDef.getStatus());
        this.addEventDef.execute();

        int result = -1;
        ResultSet rs = this.addEventDef.getGeneratedKeys();

        if (rs.next()) {
            result = rs.getInt(1);
        }

        rs.close();

        return result;
    }

    /**
     * Returns null when no points row with this id joins to an existing location and definition.
     */
    public EventClients getEventClientById(Integer id) throws SQLException {
        EventClients result = null;
        getEventClientById.setInt(1, id);

        ResultSet rs = getEventClientById.executeQuery();

        if (rs.next()) {
            result = getEventClientFromRS(rs);
        }

        rs.close();

        return result;
    }

    /**
     * Needs the locatie and ev_def_label aliases from the selectEventClient text, so it only maps
     * rows from the three client lookups.
     */
    public EventClients getEventClientFromRS(ResultSet rs) throws SQLException {
        EventClients result = new EventClients();

        result.setId(rs.getInt("id"));
        result.setIdEventDef(rs.getInt("id_ev_def"));
        result.setIdClient(rs.getInt("id_client"));
        result.setIdLocatie(rs.getInt("id_locatie"));
        result.setNrPuncte(rs.getInt("puncte_client"));
        result.setDataPuncte(rs.getTimestamp("data_puncte"));
        result.setNrCard(rs.getString("nr_card"));
        result.setTipCard(rs.getInt("tip_card"));
        result.setCodSync(rs.getString("cod_sync"));
        result.setLocatie(rs.getString("locatie"));
        result.setEvDefName(rs.getString("ev_def_label"));

        return result;
    }

    /**
     * Returns the first matching row or null, so addEventClient can be guarded by checking whether
     * a sync code already exists.
     */
    public EventClients getEventClientByCodSync(String codSync) throws SQLException {
        EventClients result = null;
        getEventClientByCodSync.setString(1, codSync);

        ResultSet rs = getEventClientByCodSync.executeQuery();

        if (rs.next()) {
            result = getEventClientFromRS(rs);
        }

        rs.close();

        return result;
    }

    /**
     * Returns every points row of the client in database order, which this query does not fix, and
     * an empty Vector when there are none.
     */
    public Vector<EventClients> getAllEventsClientsForClient(Integer idClient) throws SQLException {
        Vector<EventClients> result = new Vector<EventClients>();
        getEventClientByClientId.setInt(1, idClient);

        ResultSet rs = getEventClientByClientId.executeQuery();

        while (rs.next()) {
            EventClients evcl = getEventClientFromRS(rs);
            result.add(evcl);
        }

        rs.close();

        return result;
    }

    /**
     * Takes no arguments; "current" is decided by the database clock through current_timestamp in
     * the prepared text.
     */
    public Vector<EventInstance> getCurrentEventInstances() throws SQLException {
        Vector<EventInstance> result = new Vector<EventInstance>();
        ResultSet rs = getCurrentEvInstances.executeQuery();

        while (rs.next()) {
            EventInstance evInstance = getEventInstanceFromRS(rs);

            result.add(evInstance);
        }

        rs.close();

        return result;
    }

    /**
     * Same bindings as updateEventDefWhereCodSync except that parameter 11 is the id; the bean's
     * cod_sync is not written.
     */
    public void updateEventDefById(EventDef eventDef) throws SQLException {

        this.updateEventDefById.setInt(1, eventDef.getTip_eveniment().code);
        this.updateEventDefById.setInt(2, eventDef.getIdTipCont());
        this.updateEventDefById.setInt(3, eventDef.getPuncte());
        this.updateEventDefById.setInt(4, eventDef.getDeltaInainte());
        this.updateEventDefById.setInt(5, eventDef.getDeltaDupa());
        this.updateEventDefById.setInt(6, eventDef.getSmsPeriod());
        this.updateEventDefById.setInt(7, eventDef.getEmailPeriod());
        this.updateEventDefById.setString(8, eventDef.getLabel());
        this.updateEventDefById.setBoolean(9, eventDef.isActiv());
        this.updateEventDefById.setInt(10, eventDef.getStatus());
        this.updateEventDefById.setInt(11, eventDef.getId());
        this.updateEventDefById.executeUpdate();
    }

    /**
     * Only the id of the bean is used; every other field is ignored.
     */
    public void deleteEventDefSetStatusDeleted(EventDef eventDef) throws SQLException{
        this.setStatusDeletedToEvDef.setInt(1, eventDef.getId());
        this.setStatusDeletedToEvDef.executeUpdate();
    }

    /**
     * Builds one row of 16 cells: a bold title, twelve monthly counts, then totals for year, year
     * - 1 and year - 2. Only points rows of DAILY definitions count. A locationId of -1 adds no
     * location filter.
     */
    public Vector getRaportClientiActivi(Integer locationId, Integer year) throws SQLException {
        Vector result = new Vector();
        result.add("<html><b>Clienti activi</b></html>");

        for (int i = 0; i < 12; i++) {
            Date firstDay = DateUtils.getFirstDay(i, year);
            Date lastDay = DateUtils.getLastDay(i, year);

            // Counts distinct clients per location, and the loop below adds the per-location
            // counts. For example, a client with points in March at locations 1 and 2 adds 2 to
            // the March cell.
            String monthsSQL =
                "select locations.id, locations.name, count(distinct(ev_clienti.id_client)) as clienti "
                + "from ev_clienti " + "inner join ev_def on ev_def.id = ev_clienti.id_ev_def "
                + "inner join locations on ev_clienti.id_locatie = locations.id " + "where ev_def.tip = "
                + FidelityLogic.TIP_EVENIMENT.DAILY.code + " and ev_clienti.data_puncte >= '" + firstDay
                + "'" + " and ev_clienti.data_puncte <= '" + lastDay + "'";

            // The Integer is unboxed for the comparison, so a null locationId throws
            // NullPointerException.
            if (locationId != -1) {
                monthsSQL += " and locations.id = " + locationId;
            }

            monthsSQL += " group by locations.id, locations.name";

            ResultSet rs = SqlUtils.executeQuery(monthsSQL, connection);
            Integer clientiFull = 0;

            while (rs.next()) {
                Integer clienti = rs.getInt("clienti");
                clientiFull = clientiFull + clienti;
            }

            // One value is added per month even when no rows match, so the cell is 0 and the
            // column positions stay fixed.
            result.add(clientiFull);
        }

        int z = 13;

        // yearly totals for the given year and the two years before it
        for (int j = year; j > year - 3; j--) {
            Date firstDayInYear = DateUtils.getFirstDay(0, j);
            Date lastDayInYear = DateUtils.getLastDay(11, j);
            Date now = new Date();

            // Same grouping as the monthly query, so a client active at several locations in a
            // year is counted once per location in the yearly cell.
            String totalYearSQL =
                "select locations.id, locations.name, count(distinct(ev_clienti.id_client)) as clienti "
                + "from ev_clienti " + "inner join ev_def on ev_def.id = ev_clienti.id_ev_def "
                + "inner join locations on ev_clienti.id_locatie = locations.id " + "where ev_def.tip = "
                + FidelityLogic.TIP_EVENIMENT.DAILY.code + " and ev_clienti.data_puncte >= '" + firstDayInYear
                + "'" + " and ev_clienti.data_puncte <= '" + lastDayInYear + "'";

            if (locationId != -1) {
                totalYearSQL += " and locations.id = " + locationId;
            }

            totalYearSQL += " group by locations.id, locations.name";

            ResultSet rs = SqlUtils.executeQuery(totalYearSQL, connection);
            Integer clientiFull = 0;

            while (rs.next()) {
                Integer clienti = rs.getInt("clienti");
                clientiFull = clientiFull + clienti;
            }

            result.add(clientiFull);
            z++;
        }

        return result;
    }

    /**
     * Same 16-cell layout as getRaportClientiActivi, but each points row of a DAILY definition
     * counts as one visit, so the same client is counted once per row.
     */
    public Vector getRaportVizite(Integer locationId, Integer year) throws SQLException {
        Vector result = new Vector();
        result.add("<html><b>Vizite</b></html>");

        for (int i = 0; i < 12; i++) {
            Date firstDay = DateUtils.getFirstDay(i, year);
            Date lastDay = DateUtils.getLastDay(i, year);

            String monthsSQL =
                "select locations.id, locations.name, count(*) as vizite " + "from ev_clienti "
                + "inner join ev_def on ev_def.id = ev_clienti.id_ev_def "
                + "inner join locations on ev_clienti.id_locatie = locations.id " + "where ev_def.tip = "
                + FidelityLogic.TIP_EVENIMENT.DAILY.code + " and ev_clienti.data_puncte >= '" + firstDay
                + "'" + " and ev_clienti.data_puncte <= '" + lastDay + "'";

            if (locationId != -1) {
                monthsSQL += " and locations.id = " + locationId;
            }

            monthsSQL += " group by locations.id, locations.name ";

            ResultSet rs = SqlUtils.executeQuery(monthsSQL, connection);
            Integer viziteFull = 0;

            while (rs.next()) {
                Integer vizite = rs.getInt("vizite");
                viziteFull = viziteFull + vizite;
            }

            result.add(viziteFull);
        }

        Date now = new Date();

        // yearly totals for the given year and the two years before it
        for (int j = year; j > year - 3; j--) {
            Date firstDayInYear = DateUtils.getFirstDay(0, j);
            Date lastDayInYear = DateUtils.getLastDay(11, j);

            String totalYearSQL =
                "select locations.id, locations.name, count(*) as vizite " + "from ev_clienti "
                + "inner join ev_def on ev_def.id = ev_clienti.id_ev_def "
                + "inner join locations on ev_clienti.id_locatie = locations.id " + "where ev_def.tip = "
                + FidelityLogic.TIP_EVENIMENT.DAILY.code + " and ev_clienti.data_puncte >= '" + firstDayInYear
                + "'" + " and ev_clienti.data_puncte <= '" + lastDayInYear + "'";

            if (locationId != -1) {
                totalYearSQL += " and locations.id = " + locationId;
            }

            totalYearSQL += " group by locations.id, locations.name ";

            ResultSet rs = SqlUtils.executeQuery(totalYearSQL, connection);
            Integer viziteFull = 0;

            while (rs.next()) {
                Integer vizite = rs.getInt("vizite");
                viziteFull = viziteFull + vizite;
            }

            // The yearly cells follow in the order year, year - 1, year - 2, after the twelve
            // monthly cells.
            result.add(viziteFull);
        }

        return result;
    }

    /**
     * Counts promotii_clienti rows by their dateadded, per month and then per year. With a
     * location, the joins through clients_locations let each matching link row add one, so a
     * client linked to the location through two rows is counted twice.
     */
    public Vector getRaportCarduriEmiseTotal(Integer locId, Integer year) throws SQLException {
        Vector result = new Vector();
        result.add("<html><b>Carduri emise</b><br>\n(total)</html>");

        for (int i = 0; i < 12; i++) {
            Date firstDay = DateUtils.getFirstDay(i, year);
            Date lastDay = DateUtils.getLastDay(i, year);

            String monthsSQL = "select count(*) as nr_carduri from promotii_clienti ";

            // The location joins are added only when filtering, so the unfiltered count is taken
            // over promotii_clienti alone.
            if (locId != -1) {
                monthsSQL +=
                    " inner join clienti on promotii_clienti.id_client = clienti.id "
                    + "inner join clients_locations on clients_locations.id_client = clienti.id  "
                    + "inner join locations on locations.id = clients_locations.id_location ";
            }

            monthsSQL += "where promotii_clienti.dateadded >= '" + firstDay + "'"
                         + "and promotii_clienti.dateadded <= '" + lastDay + "'";

            if (locId != -1) {
                monthsSQL += " and locations.id = " + locId;
            }

            ResultSet rs = SqlUtils.executeQuery(monthsSQL, connection);

            // A count(*) without group by returns exactly one row, so a month without cards still
            // adds a 0 cell.
            if (rs.next()) {
                Integer clienti = rs.getInt("nr_carduri");
                result.add(clienti);
            }
        }

        int z = 13;

        // yearly totals for the given year and the two years before it
        for (int j = year; j > year - 3; j--) {
            Date firstDayInYear = DateUtils.getFirstDay(0, j);
            Date lastDayInYear = DateUtils.getLastDay(11, j);
            Date now = new Date();

            String totalYearSQL = "select count(*) as nr_carduri from promotii_clienti ";

            if (locId != -1) {
                totalYearSQL +=
                    " inner join clienti on promotii_clienti.id_client = clienti.id "
                    + "inner join clients_locations on clients_locations.id_client = clienti.id  "
                    + "inner join locations on locations.id = clients_locations.id_location ";
            }

            totalYearSQL += " where promotii_clienti.dateadded >= '" + firstDayInYear + "'"
                            + " and promotii_clienti.dateadded <= '" + lastDayInYear + "'";

            if (locId != -1) {
                totalYearSQL += " and locations.id = " + locId;
            }

            ResultSet rs = SqlUtils.executeQuery(totalYearSQL, connection);

            if (rs.next()) {
                Integer clienti = rs.getInt("nr_carduri");
                result.add(clienti);
            }

            z++;
        }

        return result;
    }

    /**
     * Same layout, but every month uses the lower bound from DateUtils.getStartOfDays while the
     * upper bound moves with the month. Each cell therefore counts everything from that fixed
     * start to the end of month i, and the values never decrease across the twelve columns. For
     * example, 4 cards in January and 3 in February give 4 then 7.
     */
    public Vector getRaportCarduriEmiseCumulat(Integer locId, Integer year) throws SQLException {
        Vector result = new Vector();
        result.add("<html><b>Carduri emise</b><br>\n(cumulat)</html>");

        for (int i = 0; i < 12; i++) {
            Date firstDay = DateUtils.getStartOfDays();
            Date lastDay = DateUtils.getLastDay(i, year);

            String monthsSQL = "select count(*) as nr_carduri from promotii_clienti ";

            if (locId != -1) {
                monthsSQL +=
                    " inner join clienti on promotii_clienti.id_client = clienti.id "
                    + "inner join clients_locations on clients_locations.id_client = clienti.id  "
                    + "inner join locations on locations.id = clients_locations.id_location ";
            }

            monthsSQL += "where promotii_clienti.dateadded >= '" + firstDay + "'"
                         + "and promotii_clienti.dateadded <= '" + lastDay + "'";

            if (locId != -1) {
                monthsSQL += " and locations.id = " + locId;
            }

            // Unlike the other report methods, this one closes each monthly result set after
            // reading it.
            ResultSet rs = SqlUtils.executeQuery(monthsSQL, connection);

            if (rs.next()) {
                Integer clienti = rs.getInt("nr_carduri");
                result.add(clienti);
            }

            rs.close();
        }

        // no cumulated values for the yearly columns
        for (int j = year; j > year - 3; j--) {
            result.add(" ");
        }

        return result;
    }

    /**
     * Returns a totals row first, then one row per event definition, with month i in column i + 1
     * and the three yearly sums in columns 13 to 15. Rows are kept in a Hashtable keyed by the
     * definition id, so a definition seen in any month or year gets exactly one row.
     */
    public Vector<Vector> getRaportPuncteTotal(Integer locId, Integer year) throws SQLException {
        Vector<Vector> result = new Vector<Vector>();
        Hashtable<Integer, Vector> datasHashtable = new Hashtable<Integer, Vector>();

        for (int i = 0; i < 12; i++) {
            Date firstDay = DateUtils.getFirstDay(i, year);
            Date lastDay = DateUtils.getLastDay(i, year);

            // Sums puncte_client per definition. The locations join is inner, so points at a
            // location whose row is missing do not count even without a location filter.
            String monthsSQL =
                "select ev_def.id, ev_def.label, sum(ev_clienti.puncte_client) as puncte from ev_clienti "
                + " inner join ev_def on ev_def.id = ev_clienti.id_ev_def "
                + " inner join locations on locations.id = ev_clienti.id_locatie "
                + " where ev_clienti.data_puncte >= '" + firstDay + "'" + " and ev_clienti.data_puncte <= '"
                + lastDay + "'";

            if (locId != -1) {
                monthsSQL += " and locations.id = " + locId;
            }

            monthsSQL += " group by ev_def.label, ev_def.id";

            ResultSet rs = SqlUtils.executeQuery(monthsSQL, connection);

            while (rs.next()) {
                Integer id = rs.getInt("id");
                String label = rs.getString("label");
                // Read with getInt, so the sum is taken as an int.
                int puncte = rs.getInt("puncte");
                Vector vector = datasHashtable.get(id);

                if (vector != null) {
                    vector.set((i + 1), puncte);
                } else {
                    // A definition seen for the first time starts as a row of 0 cells, so months
                    // and years without points stay 0 and every cell can later be read as an
                    // Integer.
                    Vector rowWithTitle = getEmptyRowWithTitle(16, label);

                    rowWithTitle.set((i + 1), puncte);
                    datasHashtable.put(id, rowWithTitle);
                }
            }
        }

        int z = 13;

        // yearly totals go in columns 13 to 15, starting with the given year
        for (int j = year; j > year - 3; j--) {
            Date firstDayInYear = DateUtils.getFirstDay(0, j);
            Date lastDayInYear = DateUtils.getLastDay(11, j);

            String totalYearSQL =
                "select ev_def.id, ev_def.label, sum(ev_clienti.puncte_client) as puncte from ev_clienti "
                + " inner join ev_def on ev_def.id = ev_clienti.id_ev_def "
                + " inner join locations on locations.id = ev_clienti.id_locatie "
                + " where ev_clienti.data_puncte >= '" + firstDayInYear + "'"
                + " and ev_clienti.data_puncte <= '" + lastDayInYear + "'";

            if (locId != -1) {
                totalYearSQL += " and locations.id = " + locId;
            }

            totalYearSQL += " group by ev_def.label, ev_def.id";

            ResultSet rs = SqlUtils.executeQuery(totalYearSQL, connection);

            while (rs.next()) {
                Integer id = rs.getInt("id");
                String label = rs.getString("label");
                int puncte = rs.getInt("puncte");
                Vector vector = datasHashtable.get(id);

                if (vector != null) {
                    // The definition row may have been created in the monthly pass or by an
                    // earlier year, so z places the value in the right yearly column either way.
                    vector.set(z, puncte);
                } else {
                    Vector rowWithTitle = getEmptyRowWithTitle(16, label);

                    rowWithTitle.set(z, puncte);
                    datasHashtable.put(id, rowWithTitle);
                }
            }

            z++;
        }

        // Starts with a bold title followed by 15 blank cells.
        Vector rowWithTotals = getRowWithTitle(16, "Puncte (total)");

        // Sums each column over all definition rows; the cast to Integer holds because every such
        // cell is either a 0 from getEmptyRowWithTitle or an int stored by set.
        for (int x = 1; x < 16; x++) {
            int sum = 0;

            for (Integer integer : datasHashtable.keySet()) {
                Vector vector = datasHashtable.get(integer);
                Integer value = (Integer) vector.get(x);

                sum = sum + value;
            }

            // add(x, sum) inserts at position x rather than replacing, so the blank cells from
            // getRowWithTitle are pushed right and the sums occupy columns 1 to 15.
            rowWithTotals.add(x, sum);
        }

        result.add(rowWithTotals);

        // Definition rows follow in Hashtable key order, which is not sorted by id or label.
        for (Integer integer : datasHashtable.keySet()) {
            Vector vector = datasHashtable.get(integer);

            result.add(vector);
        }

        return result;
    }

    /**
     * Returns a title row followed by one row per product. Monthly cells count sales lines and
     * yearly cells hold the sum of ppu times quantity_float. The location comes from the order's
     * table, and a locId of -1 adds no filter.
     */
    public Vector<Vector> getRaportComenzi(Integer locId, Integer year) throws SQLException {
        Vector<Vector> result = new Vector<Vector>();
        Hashtable<Integer, Vector> datasHashtable = new Hashtable<Integer, Vector>();

        for (int i = 0; i < 12; i++) {
            Date firstDay = DateUtils.getFirstDay(i, year);
            Date lastDay = DateUtils.getLastDay(i, year);

            String monthsSQL =
                "select products.id, products.label, sales.ppu, count(products.id) as number from orders "
                + " inner join sales on sales.id_order = orders.id "
                + " inner join products on products.id = sales.id_product "
                + " inner join tables on tables.id = orders.id_table "
                + " inner join locations on locations.id = tables.id_locatie "
                + " where sales.saledate >= '" + firstDay + "'" + " and sales.saledate <= '" + lastDay + "'";

            if (locId != -1) {
                monthsSQL += " and locations.id = " + locId;
            }

            // Grouping by ppu as well as product returns one row per price. The branch below adds
            // these counts into a single monthly cell for the product.
            monthsSQL += " group by products.id, sales.ppu";

            ResultSet rs = SqlUtils.executeQuery(monthsSQL, connection);

            while (rs.next()) {
                Integer id = rs.getInt("id");
                String label = rs.getString("label");
                int number = rs.getInt("number");
                int ppu = rs.getInt("ppu");
                Vector vector = datasHashtable.get(id);

                if (vector != null) {
                    // For example, if March has 3 lines of product 7 at ppu 10 and 2 lines at ppu
                    // 12, the first result creates the row with 3 and the second raises column 3
                    // to 5.
                    vector.set((i + 1), (Integer) vector.get(i + 1) + number);
                } else {
                    // The label includes the ppu of whichever result first created the row, even
                    // when the product sold at other prices.
                    Vector rowWithTitle = getEmptyRowWithTitle(16, label + " (" + ppu + ")");

                    rowWithTitle.set((i + 1), number);
                    datasHashtable.put(id, rowWithTitle);
                }
            }
        }

        int z = 13;

        // yearly totals go in columns 13 to 15, starting with the given year
        for (int j = year; j > year - 3; j--) {
            Date firstDayInYear = DateUtils.getFirstDay(0, j);
            Date lastDayInYear = DateUtils.getLastDay(11, j);

            String totalYearSQL =
                "select products.id, products.label, sum(sales.ppu * sales.quantity_float) as price from orders "
                + " inner join sales on sales.id_order = orders.id "
                + " inner join products on products.id = sales.id_product "
                + " inner join tables on tables.id = orders.id_table "
                + " inner join locations on locations.id = tables.id_locatie "
                + " where sales.saledate >= '" + firstDayInYear + "'" + " and  sales.saledate <= '"
                + lastDayInYear + "'";

            if (locId != -1) {
                totalYearSQL += " and locations.id = " + locId;
            }

            totalYearSQL += " group by products.id";

            ResultSet rs = SqlUtils.executeQuery(totalYearSQL, connection);

            while (rs.next()) {
                Integer id = rs.getInt("id");
                String label = rs.getString("label");
                // The sum of ppu times quantity_float is read with getInt, so it is taken as an
                // int.
                int price = rs.getInt("price");
                Vector vector = datasHashtable.get(id);

                if (vector != null) {
                    vector.set(z, price);
                } else {
                    // A product first seen in the yearly pass gets its plain label without a ppu
                    // suffix.
                    Vector rowWithTitle = getEmptyRowWithTitle(16, label);

                    rowWithTitle.set(z, price);
                    datasHashtable.put(id, rowWithTitle);
                }
            }

            z++;
        }

        // The "Comenzi" row keeps only its title and blank cells; no column sums are computed for
        // this report.
        Vector rowWithTotals = getRowWithTitle(16, "Comenzi");

        result.add(rowWithTotals);

        for (Integer integer : datasHashtable.keySet()) {
            Vector vector = datasHashtable.get(integer);

            result.add(vector);
        }

        return result;
    }

    /**
     * Produces a header-style row: the title wrapped in bold HTML in cell 0 and a single space in
     * every other cell, so numberOfColumns 16 gives 1 title plus 15 blanks.
     */
    private Vector getRowWithTitle(int numberOfColumns, String title) {
        Vector result = new Vector();

        for (int i = 0; i < numberOfColumns; i++) {
            if (i == 0) {
                result.add("<html><b>" + title + "</b></html>");
            } else {
                result.add(" ");
            }
        }

        return result;
    }

    /**
     * Produces a data row: the plain title in cell 0 and Integer 0 in each other cell, which lets
     * the report code add to cells or cast them to Integer without null checks.
     */
    private Vector getEmptyRowWithTitle(int numberOfColumns, String title) {
        Vector result = new Vector();

        for (int i = 0; i < numberOfColumns; i++) {
            if (i == 0) {
                result.add(title);
            } else {
                result.add(0);
            }
        }

        return result;
    }
}
