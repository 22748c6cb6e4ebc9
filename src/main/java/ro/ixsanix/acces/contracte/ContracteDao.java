/*
 * Reads and writes membership data over one JDBC connection: contract types (abonamente), client
 * contracts (abonamente_clients), their billing periods (abonamente_perioade), payments, client
 * comments and schedule plans (abonamente_orar). Every SQL statement is prepared once in
 * buildPreparedStatements, which the constructor runs, and each public method then binds its
 * arguments to one of those shared statements and executes it. Row mapping goes through helpers
 * that turn a result-set row into a ContractePerioada, PlanOrarBean, StatusContractView or
 * TipContract. Deletions are soft: contracts get activ = 0 and contract types get status 2, and
 * the listing queries filter those rows out. Periods carry a numeric status, and the queries treat
 * 1, 6 and 2 differently.
 */
package ro.ixsanix.acces.contracte;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.acces.PlanOrarBean;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.db.DaoInterface;

public class ContracteDao implements DaoInterface {
    /**
     * Each statement field is bound and executed by the method of the same or nearly the same
     * name, so its parameters stay bound between calls until that method overwrites them.
     */
    private PreparedStatement addTipContract;
    private PreparedStatement updateTipContract;
    private PreparedStatement deleteTipContract;
    private PreparedStatement getAllTipContract;
    private PreparedStatement getTipContractById;
    private PreparedStatement getTipContractByIdPlan;
    private PreparedStatement getTipContractByName;
    private PreparedStatement addContract;
    private PreparedStatement getContracte;
    private PreparedStatement updateContract;
    private PreparedStatement deleteContract;
    private PreparedStatement getLastPaymentForContract;
    private PreparedStatement getGrace;
    private PreparedStatement getRenew;
    private PreparedStatement getPeriod;
    private PreparedStatement updateStatusForContract;
    private PreparedStatement getContractByCard;
    private PreparedStatement addComment;
    private PreparedStatement getComments;
    private PreparedStatement createPerioadaAbonament;
    private PreparedStatement setForcedDaysForPerioada;
    private PreparedStatement addPayment;
    private PreparedStatement getCurrentPerioadaForAbonamentClient;
    private PreparedStatement addIntrarePerioadaCurenta;
    private PreparedStatement getTotalPaymentsForPerioadaContract;
    private PreparedStatement getPerioadaById;
    private PreparedStatement setPerioadaStatus;
    private PreparedStatement getAllPerioadeActiveForAbonament;
    private PreparedStatement getAllPerioadeForClient;
    private PreparedStatement updateStopDateForPerioada;
    private PreparedStatement updateStartDateForPerioada;
    private PreparedStatement getClientByIdAbonament;
    private PreparedStatement setCarduriForAbonament;
    private PreparedStatement getPlanOrarByCodExtern;
    private PreparedStatement getPlanOrarById;
    private PreparedStatement getAllPlanOrar;
    private PreparedStatement addPlanOrar;

    private PreparedStatement deletePlanOrar;
    private PreparedStatement updatePlanOrar;

    /**
     * Owned by the caller; every prepared statement is created from it, so it must stay open as
     * long as this DAO is used.
     */
    private Connection connection;
    private PreparedStatement updateTipAbonamentForAbonament;

    /**
     * Prepares all statements up front, so a bad SQL string or a closed connection fails here with
     * SQLException rather than on first use.
     */
    public ContracteDao(Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements();
    }


    /**
     * Overwrites every editable column of the contract row whose id is the last argument. An
     * idPromotie of 0 or below is stored as SQL NULL, which getFromRS later reads back as -1
     * through the query's coalesce. plataPartiala is stored as 1 or 0, matching the == 1 test used
     * when reading.
     */
    public void updateContract(int idClient, int idAbonament, String card, String cardTemporar, int status, int idPromotie, boolean plataPartiala, int zilePlataPartiala, int id) throws SQLException {
        updateContract.setInt(1, idClient);
        updateContract.setInt(2, idAbonament);
        updateContract.setString(3, card);
        updateContract.setString(4, cardTemporar);
        updateContract.setInt(5, status);
        if (idPromotie > 0) {
            updateContract.setInt(6, idPromotie);
        } else {
            updateContract.setNull(6, Types.INTEGER);
        }
        updateContract.setInt(7, plataPartiala ? 1 : 0);
        updateContract.setInt(8, zilePlataPartiala);
        updateContract.setInt(9, id);

        updateContract.execute();
    }


    /**
     * Returns the newest payment date over the contract's periods that have status 1. The query is
     * an aggregate, so it always yields one row; when no payment matches, max is NULL and
     * getTimestamp gives null, which the caller receives as is.
     */
    public Timestamp getLastPayment(int idContract) throws SQLException {
        Timestamp result = null;
        getLastPaymentForContract.setInt(1, idContract);
        ResultSet rs = getLastPaymentForContract.executeQuery();
        if (rs.next()) {
            result = rs.getTimestamp(1);
        }
        rs.close();

        return result;
    }

    /**
     * Moves the contract row to another contract type. The statement binds the new type first and
     * the contract id second, the reverse of the parameter order.
     */
    public void updateTipAbonamentForAbonament(int idAbonament, int tipAbonamentNou) throws SQLException {
        updateTipAbonamentForAbonament.setInt(1, tipAbonamentNou);
        updateTipAbonamentForAbonament.setInt(2, idAbonament);
        updateTipAbonamentForAbonament.execute();
    }

    /**
     * Reads zile_graced of a contract type; -1 means no type with that id exists, while a NULL
     * column value comes back as 0 from getInt.
     */
    public int getGraced(int idTipContract) throws SQLException {
        int result = -1;
        getGrace.setInt(1, idTipContract);
        ResultSet rs = getGrace.executeQuery();
        if (rs.next()) {
            result = rs.getInt(1);
        }
        rs.close();
        return result;
    }

    /**
     * Same pattern as getGraced for the zile_renew column: -1 only when the type id has no row.
     */
    public int getRenew(int idTipContract) throws SQLException {
        int result = -1;

        getRenew.setInt(1, idTipContract);
        ResultSet rs = getRenew.executeQuery();
        if (rs.next()) {
            result = rs.getInt(1);
        }
        rs.close();


        return result;
    }

    /**
     * Same pattern for zile_abonament, the period length column; -1 when the type id is not found.
     */
    public int getPeriod(int idTipContract) throws SQLException {
        int result = -1;

        getPeriod.setInt(1, idTipContract);
        ResultSet rs = getPeriod.executeQuery();
        if (rs.next()) {
            result = rs.getInt(1);
        }
        rs.close();


        return result;
    }

    /**
     * Changes only the status column of the contract row; deleteContract uses the separate activ
     * column, so the two are independent.
     */
    public void updateStatusForContract(int idContract, int newStatus) throws SQLException {
        updateStatusForContract.setInt(1, newStatus);
        updateStatusForContract.setInt(2, idContract);

        updateStatusForContract.execute();
    }

    /**
     * Appends a comment row for the client; nothing is checked, so the same text can be stored any
     * number of times.
     */
    public void addComment(int idClient, String comment) throws SQLException {
        addComment.setInt(1, idClient);
        addComment.setString(2, comment);

        addComment.execute();
    }

    /**
     * Collects the comment text of every row for the client, in whatever order the database
     * returns them; an unknown client gives an empty Vector.
     */
    public Vector getComments(int idClient) throws SQLException {
        Vector comments = new Vector();
        getComments.setInt(1, idClient);

        ResultSet rs = getComments.executeQuery();
        while (rs.next()) {
            String c = rs.getString(1);
            comments.add(c);
        }
        rs.close();

        return comments;
    }

    /**
     * Inserts a period for the contract with status 6 and no start or stop given, so it is listed
     * by getAllPerioadeActiveForAbonament but not by getCurrentPerioadaForAbonamentClient, which
     * wants status 1.
     */
    public void createPerioadaAbonament(int idAbonamentClient) throws SQLException {
       createPerioadaAbonament.setInt(1, idAbonamentClient);
       createPerioadaAbonament.execute();
    }

    /**
     * Sets forced_days of one period; the value is read back through getPerioadaFromRS and
     * getAllPerioadeForClient.
     */
    public void setForcedDaysForPerioada(int nrDays, int idPerioada) throws SQLException {
       setForcedDaysForPerioada.setInt(1, nrDays);
       setForcedDaysForPerioada.setInt(2, idPerioada);
       setForcedDaysForPerioada.execute();
    }

    /**
     * Records one payment against a period; getTotalPaymentsForPerioadaContract sums these rows
     * and getLastPayment takes their newest dateadd.
     */
    public void addPayment(int idPerioada, double suma) throws SQLException {
       addPayment.setInt(1, idPerioada);
       addPayment.setDouble(2, suma);
       addPayment.execute();
    }

    /**
     * Increments sedinte_consumate of the period by one in the database, so two calls count two
     * sessions without any read-modify-write in Java.
     */
    public void addIntrarePerioadaCurenta(int idPerioada) throws SQLException {
        addIntrarePerioadaCurenta.setInt(1, idPerioada);
        addIntrarePerioadaCurenta.execute();
    }

    /**
     * Maps the current row of a select * on abonamente_perioade; the caller must already have
     * moved the cursor with next(). NULL start or stop become null timestamps, while NULL counters
     * become 0 because getInt returns 0 for SQL NULL.
     */
    public ContractePerioada getPerioadaFromRS(ResultSet rs) throws SQLException {
        ContractePerioada result = new ContractePerioada();
        result.setId(rs.getInt("id"));
        result.setIdAbonamentClient(rs.getInt("id_abonamente_clients"));
        result.setStart(rs.getTimestamp("start"));
        result.setStop(rs.getTimestamp("stop"));
        result.setSedinteConsumate(rs.getInt("sedinte_consumate"));
        result.setForcedDays(rs.getInt("forced_days"));
        return result;
    }

    /**
     * Of the contract's periods with status 1, returns the one with the earliest start (the query
     * orders by start and only the first row is read), or null when there is none.
     */
    public ContractePerioada getCurrentPerioadaForAbonamentClient(int idAbonamentClient) throws SQLException {
        ContractePerioada result = null;
        getCurrentPerioadaForAbonamentClient.setInt(1, idAbonamentClient);
        ResultSet rs = getCurrentPerioadaForAbonamentClient.executeQuery();
        if (rs.next()) {
            result = getPerioadaFromRS(rs);
        }
        rs.close();
        return result;
    }

    /**
     * Sums all payments of the period. A period with no payments gives a NULL sum, which getDouble
     * turns into 0, so 0 is returned both for no payments and for payments totalling zero.
     */
    public double getTotalPaymentsForPerioadaContract(int idPerioada) throws SQLException {
        double result = 0;
        getTotalPaymentsForPerioadaContract.setInt(1, idPerioada);

        ResultSet rs = getTotalPaymentsForPerioadaContract.executeQuery();
        if (rs.next()) {
            result = rs.getDouble(1);
        }
        rs.close();

        return result;
    }

    /**
     * Loads one period by id regardless of its status; null when the id does not exist.
     */
    public ContractePerioada getPerioadaById(int id) throws SQLException {
        ContractePerioada result = null;
        getPerioadaById.setInt(1, id);
        ResultSet rs = getPerioadaById.executeQuery();
        if (rs.next()) {
            result = getPerioadaFromRS(rs);
        }
        rs.close();

        return result;
    }

    /**
     * Sets the status of one period, which decides which of the period queries will return it (1
     * and 6 for active listings, 1 alone for the current one, 1, 6 and 2 for the client overview).
     */
    public void setPerioadaStatus(int id, int newStatus) throws SQLException {
        setPerioadaStatus.setInt(1, newStatus);
        setPerioadaStatus.setInt(2, id);
        setPerioadaStatus.execute();
    }

    /**
     * Lists the contract's periods with status 1 or 6 in ascending start order; an empty Vector
     * means the contract has none.
     */
    public Vector<ContractePerioada> getAllPerioadeActiveForAbonament(int idAbonament) throws SQLException {
        Vector result = new Vector();

        getAllPerioadeActiveForAbonament.setInt(1, idAbonament);
        ResultSet rs = getAllPerioadeActiveForAbonament.executeQuery();
        while (rs.next()) {
            ContractePerioada cp = getPerioadaFromRS(rs);
            result.add(cp);
        }

        rs.close();
        return result;
    }

    /**
     * Builds one PerioadaEntry per period of the client's contracts that are still active (activ =
     * 1) and whose period status is 1, 6 or 2. The inner joins drop periods whose contract type
     * row is missing. Total sessions come from the contract type, used sessions from the period,
     * and plata_partiala is turned into a boolean by comparing with 1.
     */
    public Vector<PerioadaEntry> getAllPerioadeForClient(int idClient) throws SQLException {
        Vector<PerioadaEntry> result = new Vector<PerioadaEntry>();
        getAllPerioadeForClient.setInt(1, idClient);
        ResultSet rs = getAllPerioadeForClient.executeQuery();
        while ( rs.next() ) {
            int nrIntrariFolosite = rs.getInt("nr_intrari_folosite");
            int nrIntrariTotale = rs.getInt("nr_intrari_totale");
            String tipAbonament = rs.getString("nume_abonament");
            Timestamp tstart = rs.getTimestamp("data_start");
            Timestamp tstop = rs.getTimestamp("data_stop");
            int idContract = rs.getInt("id_contract");
            int idPerioada = rs.getInt("id_perioada");

            int idTipContract = rs.getInt("id_tip_contract");
            int plataPartiala = rs.getInt("plata_partiala");
            int zilePlataPartiala = rs.getInt("zile_plata_partiala");
            int status = rs.getInt("abonamente_perioade_status");


            PerioadaEntry pe = new PerioadaEntry(nrIntrariFolosite, nrIntrariTotale, tstart, tstop, idContract, tipAbonament, idPerioada, idTipContract, plataPartiala == 1, zilePlataPartiala, status, rs.getInt("forced_days"));
            result.add(pe);
        }
        return result;
    }

    /**
     * Loads one schedule plan by its numeric id, or null when it does not exist.
     */
    public PlanOrarBean getPlanOrarById(int id) throws SQLException {
        PlanOrarBean result = null;
        getPlanOrarById.setInt(1, id);
        ResultSet rs = getPlanOrarById.executeQuery();
        if ( rs.next() ) {
           PlanOrarBean toAdd= getPlanOrarFromRs(rs);

            result = toAdd;
        }
        rs.close();
        return result;
    }

    /**
     * Looks a plan up by external_id; if several rows share that value only the first returned is
     * used, and null means no match.
     */
    public PlanOrarBean getPlanOrarByExternalId(String externalId) throws SQLException {
        PlanOrarBean result = null;
        getPlanOrarByCodExtern.setString(1, externalId);
        ResultSet rs = getPlanOrarByCodExtern.executeQuery();
        if ( rs.next() ) {
            PlanOrarBean toAdd= getPlanOrarFromRs(rs);

            result = toAdd;
        }
        rs.close();
        return result;
    }

    /**
     * Returns every plan row, with no status filter, in database order.
     */
    public Vector<PlanOrarBean> getAllPlanOrar() throws SQLException {
        Vector<PlanOrarBean> result = new Vector<PlanOrarBean>();
        ResultSet rs = getAllPlanOrar.executeQuery();
        while ( rs.next() ) {
             PlanOrarBean toAdd= getPlanOrarFromRs(rs);

            result.add(toAdd);
        }
        rs.close();
        return result;
    }

    /**
     * Maps the current row of a select * on abonamente_orar; the cursor must already be
     * positioned. last_modified is read as is, so it may be null for rows never updated, depending
     * on the column default.
     */
    private PlanOrarBean getPlanOrarFromRs(ResultSet rs) throws SQLException {
        PlanOrarBean toAdd = new PlanOrarBean();
        toAdd.setExternalId(rs.getString("external_id"));
        toAdd.setId(rs.getInt("id"));
        toAdd.setLabel(rs.getString("label"));
        toAdd.setOrar(rs.getString("orar_def"));
        toAdd.setLastModified(rs.getTimestamp("last_modified"));
        return toAdd;
    }

    /**
     * Inserts label, external id and schedule definition only; id and last_modified are left to
     * the database.
     */
    public void addPlanOrar(PlanOrarBean toadd ) throws SQLException {
        addPlanOrar.setString(1, toadd.getLabel());
        addPlanOrar.setString(2,  toadd.getExternalId());
        addPlanOrar.setString(3, toadd.getOrar());
        addPlanOrar.execute();
    }

    /**
     * Rewrites the plan with the bean's id; last_modified is stamped by the database with
     * CURRENT_TIMESTAMP rather than taken from the bean.
     */
    public void updatePlanOrar(PlanOrarBean toUpdate) throws SQLException {
        updatePlanOrar.setString(1, toUpdate.getLabel());
        updatePlanOrar.setString(2,  toUpdate.getExternalId());
        updatePlanOrar.setString(3, toUpdate.getOrar());
        updatePlanOrar.setInt(4, toUpdate.getId());
        updatePlanOrar.execute();
    }


    @Override
    public void buildPreparedStatements() throws SQLException {

        // Must run before any other method, which the constructor guarantees. Statements with ?
        // placeholders are bound later; the literals built into the SQL (statuses 1, 2, 4, 6,
        // activ flags, -1 sentinels) are fixed here.
        updateTipAbonamentForAbonament = connection.prepareStatement("update abonamente_clients set id_abonament = ? where id = ?");
        updatePlanOrar = connection.prepareStatement("update abonamente_orar set label = ?, external_id = ?, orar_def = ?, last_modified = CURRENT_TIMESTAMP where id = ?");
        addPlanOrar = connection.prepareStatement("insert into abonamente_orar ( label, external_id, orar_def ) values ( ?,?,?)");

        // One base select is reused so the three plan lookups return the same columns for
        // getPlanOrarFromRs.
        String getPlanOrar = "select * from abonamente_orar";
        getAllPlanOrar = connection.prepareStatement(getPlanOrar);
        getPlanOrarById = connection.prepareStatement(getPlanOrar + " where id = ?");
        getPlanOrarByCodExtern = connection.prepareStatement(getPlanOrar + " where external_id = ?");


        // Filters on id_client, so it updates the cards of every contract row of that client, not
        // a single contract.
        setCarduriForAbonament = connection.prepareStatement("update abonamente_clients set card = ?, card_temporar = ? where id_client = ?");
        getClientByIdAbonament = connection.prepareStatement("select id_client from abonamente_clients where id = ?");
        updateStopDateForPerioada = connection.prepareStatement("update abonamente_perioade set stop = ? where id = ?");
        updateStartDateForPerioada = connection.prepareStatement("update abonamente_perioade set start = ? where id = ?");
        // Statuses 1, 6 and 2 are included here, one more than the active-period query below, so
        // the client overview also shows status 2 periods.
        getAllPerioadeForClient = connection.prepareStatement("select abonamente.nume as nume_abonament, abonamente_perioade.start as data_start, abonamente_perioade.stop as data_stop, abonamente_perioade.status as abonamente_perioade_status, abonamente_perioade.sedinte_consumate as nr_intrari_folosite, abonamente_perioade.forced_days as forced_days, abonamente.nr_sedinte as nr_intrari_totale, abonamente_clients.id as id_contract, abonamente_perioade.id as id_perioada, abonamente.id as id_tip_contract, abonamente_clients.plata_partiala, abonamente_clients.zile_plata_partiala from abonamente_clients inner join abonamente_perioade on abonamente_clients.id = abonamente_perioade.id_abonamente_clients inner join abonamente on abonamente_clients.id_abonament = abonamente.id where abonamente_clients.id_client = ? and abonamente_clients.activ = 1 and (abonamente_perioade.status = 1 or abonamente_perioade.status = 6 or abonamente_perioade.status = 2 )");
        getAllPerioadeActiveForAbonament = connection.prepareStatement("select * from abonamente_perioade where id_abonamente_clients = ? and ( abonamente_perioade.status = 1 or abonamente_perioade.status = 6 ) order by start");

        setPerioadaStatus = connection.prepareStatement("update abonamente_perioade set status = ? where id = ?");
        getPerioadaById = connection.prepareStatement("select * from abonamente_perioade where id = ?");
        getTotalPaymentsForPerioadaContract = connection.prepareStatement("select sum(suma) from abonamente_payments where id_perioade = ?");
        addIntrarePerioadaCurenta = connection.prepareStatement("update abonamente_perioade set sedinte_Consumate = sedinte_consumate + 1 where id = ?");
        getCurrentPerioadaForAbonamentClient = connection.prepareStatement("select * from abonamente_perioade where id_abonamente_clients = ? and status = 1 order by start");
        // New periods always start with status 6; start and stop are set later by
        // updateStartDateForPerioada and updateStopDateForPerioada.
        createPerioadaAbonament = connection.prepareStatement("insert into abonamente_perioade ( id_abonamente_clients, status) values ( ? , 6 ) ");
        setForcedDaysForPerioada = connection.prepareStatement("update abonamente_perioade set forced_days = ? where id = ?");
        addPayment = connection.prepareStatement("insert into abonamente_payments ( id_perioade, suma ) values ( ?, ? )");
        // Soft delete: the row stays and only activ becomes 0, which excludes it from the queries
        // that require activ = 1.
        deleteContract = connection.prepareStatement("update abonamente_clients set activ = 0 where id = ?");
        getComments = connection.prepareStatement("select comment from comments_clienti where id_client = ?");
        addComment = connection.prepareStatement("insert into comments_clienti ( id_client, comment) values ( ? , ? )");
        updateStatusForContract = connection.prepareStatement("update abonamente_clients set status = ? where id = ?");
        getGrace = connection.prepareStatement("select zile_graced from abonamente where id = ?");
        getRenew = connection.prepareStatement("select zile_renew from abonamente where id = ?");
        getPeriod = connection.prepareStatement("select zile_abonament from abonamente where id = ?");
        // The join condition limits payments to periods with status 1, unlike the lastpayment
        // subquery in the contract view below, which looks at periods of any status.
        getLastPaymentForContract = connection.prepareStatement("select max(dateadd) from abonamente_payments inner join abonamente_perioade on ( abonamente_payments.id_perioade = abonamente_perioade.id and abonamente_perioade.status = 1 ) where abonamente_perioade.id_abonamente_clients = ?");
        updateContract = connection.prepareStatement("update abonamente_clients set id_client = ?, id_abonament = ?, card = ?, card_temporar = ?, status = ? , id_promotie = ?, plata_partiala = ? , zile_plata_partiala = ? where id = ?");
        // New contracts are inserted with status 4 and activ 1; the remaining columns come from
        // addContract's seven parameters.
        addContract = connection.prepareStatement("insert into abonamente_clients ( id_abonament, id_client, card, card_temporar, id_promotie, status, activ, plata_partiala, zile_plata_partiala ) values ( ?, ?, ?, ?, ?, 4, 1, ?, ? )");
        // New contract types get status 1 so getAllTipContract lists them; deleteTipContract later
        // sets status 2.
        addTipContract = connection.prepareStatement("insert into abonamente ( nume, zile_abonament, id_produs, zile_renew, zile_graced, nr_sedinte, status ) values ( ?, ?, ?, ?, ?, ?, 1)");
        updateTipContract = connection.prepareStatement("update abonamente set nume = ?, zile_abonament = ?, id_produs = ?, zile_renew = ?, zile_graced = ?, nr_sedinte = ? where id = ?");
        deleteTipContract = connection.prepareStatement("update abonamente set status = 2 where id = ?");
        getAllTipContract = connection.prepareStatement("select * from abonamente where status = 1");
        getTipContractById = connection.prepareStatement("select * from abonamente where id = ?");
        // The inner join on abonamente_orar keeps only types whose id_orar points at an existing
        // plan with the given id.
        getTipContractByIdPlan = connection.prepareStatement("select abonamente.* from abonamente inner join abonamente_orar on abonamente.id_orar = abonamente_orar.id where abonamente_orar.id = ?");


        // Shared select for contract views. The aliases matter to getFromRS: id_abonament is the
        // contract row id, tip_abonament the contract type id, id_promotie becomes -1 and promotie
        // an empty string when there is no promotion, and lastpayment is the newest payment over
        // all periods of the contract.
        String s = "select  id_client, abonamente.nume as abonament, abonamente_clients.status as stare, card, card_temporar, abonamente_clients.id as id_abonament, coalesce(abonamente_clients.id_promotie, -1) as id_promotie, coalesce(promotions.label, '') as promotie, abonamente.zile_abonament, abonamente_clients.creationdate, abonamente.id as tip_abonament, abonamente_clients.plata_partiala, abonamente_clients.zile_plata_partiala, abonamente.nr_sedinte as nr_sedinte, ( select max(dateadd) from abonamente_payments inner join abonamente_perioade on abonamente_payments.id_perioade = abonamente_perioade.id where abonamente_clients.id = abonamente_perioade.id_abonamente_clients) as lastpayment from abonamente_clients inner join abonamente on abonamente_clients.id_abonament = abonamente.id left outer join promotions on abonamente_clients.id_promotie = promotions.id";
        getTipContractByName = connection.prepareStatement("select * from abonamente where nume = ?");
        // Each filter is written as (column = ? or ? = -1), so binding -1 to both placeholders of
        // a pair disables that filter; for example status -1 returns active contracts of any
        // status.
        getContracte = connection.prepareStatement(s + " where" +
                " abonamente_clients.activ = " + 1 +
                " and (id_abonament = ? or ? = " + -1 + " ) " +
                " and (id_client = ? or ? = "+ -1 + " ) " +
                " and (abonamente_clients.status = ? or ? = " + -1 + " )");

        // The same card value is matched against both the main and the temporary card, so a
        // contract is found by either; only active contracts qualify.
        getContractByCard = connection.prepareStatement(s + " where" +
                " abonamente_clients.activ = " + 1 +  " and (card = ? or card_temporar = ?)" );
    }

    /**
     * Returns every active contract whose card or temporary card equals the argument; several
     * contracts can match, and none gives an empty Vector.
     */
    public Vector<StatusContractView> getContract(String card) throws SQLException {
        Vector result = new Vector();
        getContractByCard.setString(1, card);
        getContractByCard.setString(2, card);
        ResultSet rs = getContractByCard.executeQuery();
        while ( rs.next() ) {
            StatusContractView scv = getFromRS(rs);
            result.add(scv);
        }
        rs.close();
        return result;
    }

    /**
     * Maps one row of the shared contract select into a StatusContractView. A contract with no
     * payment at all gets DateUtils.getStartOfDays() as its last payment, so setLastPayment never
     * receives null from this path. compute() is called only after every field has been filled, so
     * whatever it derives sees the complete row.
     */
    private StatusContractView getFromRS(ResultSet rs) throws SQLException {
        StatusContractView scv = new StatusContractView();
        scv.setCard(rs.getString("card"));
        scv.setId(rs.getInt("id_abonament"));
        scv.setIdPromotie(rs.getInt("id_promotie"));
        scv.setPromotie(rs.getString("promotie"));
        scv.setIdClient(rs.getInt("id_client"));
        scv.setNumeContract(rs.getString("abonament"));
        scv.setStatus(rs.getInt("stare"));
        scv.setIdTipContract(rs.getInt("tip_abonament"));
        scv.setCardTemporar(rs.getString("card_temporar"));
        Timestamp lastPayment = rs.getTimestamp("lastpayment");

        if ( lastPayment == null ) {
            lastPayment = DateUtils.getStartOfDays();
        }

        scv.setLastPayment(lastPayment);
        scv.setAddDate(rs.getTimestamp("creationdate"));
        scv.setPeriod(rs.getInt("zile_abonament"));
        scv.setNrSedinte(rs.getInt("nr_sedinte"));
        scv.setPlataPartiala(rs.getInt("plata_partiala") == 1);

        scv.setNrZilePlataPartiala(rs.getInt("zile_plata_partiala"));
        scv.compute();
        return scv;
    }

    /**
     * Binds each argument to both placeholders of its pair. Passing -1 for an argument removes
     * that filter; for example getContracte(7, -1, -1) returns all active contracts of client 7
     * with any type and status.
     */
    public Vector<StatusContractView> getContracte( int idClient, int idTipContract,  int status) throws SQLException {
        Vector result = new Vector();
        // first pair filters on id_abonament (contract type), second pair on id_client
        getContracte.setInt(1, idTipContract);
        getContracte.setInt(2, idTipContract);
        getContracte.setInt(3, idClient);
        getContracte.setInt(4, idClient);
        getContracte.setInt(5, status);
        getContracte.setInt(6, status);

        ResultSet rs = getContracte.executeQuery();
        while ( rs.next() ) {
            StatusContractView scv = getFromRS(rs);
            result.add(scv);
        }

        return result;
    }

    /**
     * Inserts an active contract; an idPromotie of 0 or below is stored as NULL, for example 0 is
     * written as NULL and later read back as -1 by getFromRS.
     */
    public void addContract(int idTipContract, int idClient, int idPromotie, String card, String cardTemporar, boolean plataPartiala, int zilePlataPartiala) throws SQLException {
        addContract.setInt(1, idTipContract);
        addContract.setInt(2, idClient);
        addContract.setString(3, card);
        addContract.setString(4, cardTemporar);
        if (idPromotie > 0 ) {
            addContract.setInt(5, idPromotie);
        } else {
            addContract.setNull(5, Types.INTEGER);
        }
        addContract.setInt(6, plataPartiala ? 1 : 0);
        addContract.setInt(7, zilePlataPartiala);
        addContract.execute();
    }

    /**
     * Updates both card columns on all contract rows of the client at once; card1 goes to card and
     * card2 to card_temporar.
     */
    public void setCarduriForClient(int idClient, String card1, String card2 ) throws SQLException {
        setCarduriForAbonament.setString(1, card1);
        setCarduriForAbonament.setString(2, card2);
        setCarduriForAbonament.setInt(3, idClient);
        setCarduriForAbonament.execute();
    }

    /**
     * Marks the contract inactive instead of removing it; its periods and payments stay untouched.
     */
    public void deleteContract(int id) throws SQLException {
        deleteContract.setInt(1, id);
        deleteContract.execute();
    }

    /**
     * Loads a contract type by id whatever its status, so soft-deleted types (status 2) are still
     * returned; null when the id is unknown.
     */
    public TipContract getTipContractById(int id) throws SQLException {
        TipContract result = null;
        getTipContractById.setInt(1, id);
        ResultSet rs = getTipContractById.executeQuery();
        if (rs.next()) {

            result = getTipContractFromRS(rs);
        }
        rs.close();

        return result;
    }

    /**
     * Returns all contract types linked to the given plan id; an empty Vector when no type uses
     * it.
     */
    public Vector<TipContract> getTipContractByIdPlan(int id) throws SQLException {
        Vector<TipContract> result = new Vector<TipContract>();
        getTipContractByIdPlan.setInt(1, id );
        ResultSet rs = getTipContractByIdPlan.executeQuery();
        while (rs.next()) {
            TipContract tc = getTipContractFromRS(rs);
            result.add(tc);
        }
        rs.close();

        return result;
    }


    /**
     * Matches the name exactly and includes soft-deleted types; with duplicate names only the
     * first row returned is used.
     */
    public TipContract getTipContractByName(String name) throws SQLException {
        TipContract result = null;
        getTipContractByName.setString(1, name);
        ResultSet rs = getTipContractByName.executeQuery();
        if ( rs.next()) {
            result = getTipContractFromRS(rs);
        }
        rs.close();

        return result;
    }

    /**
     * Maps a row of a select on abonamente; id_orar is read with getInt, so a type without a plan
     * gets 0.
     */
    private TipContract getTipContractFromRS(ResultSet rs) throws SQLException {
        TipContract tc = new TipContract();
        tc.setId(rs.getInt("id"));
        tc.setNume(rs.getString("nume"));
        tc.setPerioada(rs.getInt("zile_abonament"));
        tc.setRenew(rs.getInt("zile_renew"));
        tc.setGraced(rs.getInt("zile_graced"));
        tc.setIdProdus(rs.getInt("id_produs"));
        tc.setNrSedinte(rs.getInt("nr_sedinte"));
        tc.setIdOrar(rs.getInt("id_orar"));

        return tc;
    }

    /**
     * Lists only contract types with status 1, so those removed by deleteTipContract are left out.
     */
    public Vector getAllTipContract() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = getAllTipContract.executeQuery();

        while (rs.next()) {
            TipContract tc = getTipContractFromRS(rs);
            result.add(tc);
        }
        rs.close();

        return result;
    }

    /**
     * Inserts a contract type; the parameter order here is the same order updateTipContract binds,
     * apart from the id that update adds last.
     */
    public void addTipContract(String nume, int perioada, int idProdus, int renew, int graced, int sedinte) throws SQLException {
        addTipContract.setString(1, nume);
        addTipContract.setInt(2, perioada);
        addTipContract.setInt(3, idProdus);
        addTipContract.setInt(4, renew);
        addTipContract.setInt(5, graced);
        addTipContract.setInt(6, sedinte);

        addTipContract.execute();
    }

    /**
     * Soft delete of a contract type: status becomes 2 and the row stays readable through the id
     * and name lookups.
     */
    public void deleteTipContract(int id) throws SQLException {
        deleteTipContract.setInt(1, id);
        deleteTipContract.execute();
    }

    /**
     * Rewrites every editable column of the contract type with the given id; status is not
     * touched.
     */
    public void updateTipContract(String nume, int perioada, int idProdus, int renew, int graced, int sedinte, int id) throws SQLException {
        updateTipContract.setString(1, nume);
        updateTipContract.setInt(2, perioada);
        updateTipContract.setInt(3, idProdus);
        updateTipContract.setInt(4, renew);
        updateTipContract.setInt(5, graced);
        updateTipContract.setInt(6, sedinte);
        updateTipContract.setInt(7, id);

        updateTipContract.execute();
    }

    /**
     * Sets only the stop timestamp of one period; start and status are left as they are.
     */
    public void updateStopDateForPerioada(int idPerioada, Timestamp newStopTIme) throws SQLException {
        updateStopDateForPerioada.setTimestamp(1, newStopTIme);
        updateStopDateForPerioada.setInt(2, idPerioada);
        updateStopDateForPerioada.execute();
    }

    /**
     * Sets the start timestamp of one period; the timestamp parameter is bound as the new start
     * value.
     */
    public void updateStartDateForPerioada(int idPerioada, Timestamp newStopTIme) throws SQLException {
        updateStartDateForPerioada.setTimestamp(1, newStopTIme);
        updateStartDateForPerioada.setInt(2, idPerioada);
        updateStartDateForPerioada.execute();
    }

    /**
     * Returns the client id of the contract row with the given id, or -1 when no such contract
     * exists.
     */
    public int getClientByIdAbonament(int idAbonament) throws SQLException {
        int result = -1;
        getClientByIdAbonament.setInt(1, idAbonament);
        ResultSet rs = getClientByIdAbonament.executeQuery();
        if ( rs.next() ) {
            result = rs.getInt("id_client");
        }
        rs.close();
        return result;
    }
}
