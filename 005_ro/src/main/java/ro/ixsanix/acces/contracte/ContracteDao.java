/*
 * Stores and reads gym-style subscription data over one JDBC connection: subscription types
 * (abonamente), client contracts (abonamente_clients), their periods (abonamente_perioade),
 * payments on periods, and free-text client comments. The constructor keeps the connection and
 * prepares every SQL statement once. Each public method then binds its arguments to one of those
 * shared statements, executes it, and maps the rows into value objects or a raw Vector. Calls on
 * one instance should not overlap, because they reuse the same statement objects and their bound
 * parameters. Single-row lookups return null, -1 or 0 when no row matches, rather than throwing.
 */
package ro.ixsanix.acces.contracte;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.db.DaoInterface;

public class ContracteDao implements DaoInterface {

	/**
	 * One statement per query, all built in buildPreparedStatements; each is reused across calls,
	 * so its parameters are overwritten on every call.
	 */
	private PreparedStatement insertTipContract;
	private PreparedStatement updateTipContract;
	private PreparedStatement deleteTipContract;
	private PreparedStatement selectActiveTipContracts;
	private PreparedStatement selectTipContractById;
	private PreparedStatement insertContract;
	private PreparedStatement selectContracts;
	private PreparedStatement updateContract;
	private PreparedStatement deactivateContract;
	private PreparedStatement selectLastPayment;
	private PreparedStatement selectGraced;
	private PreparedStatement selectRenew;
	private PreparedStatement selectPeriod;
	private PreparedStatement updateStatusForContract;
	private PreparedStatement selectContractByCard;
	private PreparedStatement insertComment;
	private PreparedStatement selectComments;
	private PreparedStatement insertPerioada;
	private PreparedStatement insertPayment;
	private PreparedStatement selectCurrentPerioada;
	private PreparedStatement incrementSedinte;
	private PreparedStatement selectTotalPayments;
	private PreparedStatement selectPerioadaById;
	private PreparedStatement updatePerioadaStatus;
	private PreparedStatement selectActivePerioade;
	private PreparedStatement selectPerioadeForClient;
	private PreparedStatement updatePerioadaStop;
	private PreparedStatement updatePerioadaStart;
	private PreparedStatement selectClientByIdAbonament;
	
	/**
	 * Supplied by the caller and never replaced. Every statement is prepared from it, so it must
	 * stay open for as long as this object is used.
	 */
	private Connection connection;
	
	public ContracteDao(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}
	
	/**
	 * Rewrites every editable column of one abonamente_clients row, keyed by idAbonamentClient,
	 * which is bound last as the where parameter.
	 */
	public void updateContract(int idClient, int idContract, String card, String cardTemporar, int status, int idPromotie, boolean plataPartiala, int zilePlataPartiala, int idAbonamentClient) throws SQLException {
		updateContract.setInt(1, idClient);
		updateContract.setInt(2, idContract);
		updateContract.setString(3, card);
		updateContract.setString(4, cardTemporar);
		updateContract.setInt(5, status);
		// A promotion id of zero or less is stored as SQL NULL. baseQuery coalesces that NULL back
		// to -1 when the contract is read.
		if ( idPromotie > 0 )
			updateContract.setInt(6, idPromotie);
		else
			updateContract.setNull(6, Types.INTEGER);
		// The flag is stored as 1 or 0, and toStatusContractView reads it back with == 1.
		updateContract.setInt(7, plataPartiala ? 1 : 0 );
		updateContract.setInt(8, zilePlataPartiala);
		updateContract.setInt(9, idAbonamentClient);
		updateContract.execute();
	}
	
	/**
	 * Only payments on periods with status 1 are joined, newest first, so the first row is the
	 * latest such payment. Null means there are none; for example, a contract whose periods all
	 * still have status 6 gets null.
	 */
	public Timestamp getLastPayment(int idAbonamentClient) throws SQLException {
		selectLastPayment.setInt(1, idAbonamentClient);
		
		Timestamp timeStamp = null;
		ResultSet rs;
		if ( (rs = selectLastPayment.executeQuery()).next() ) {
			timeStamp = rs.getTimestamp(1);
		}
		rs.close();
		
		return timeStamp;
	}
	
	/**
	 * The argument is compared with abonamente.id, the subscription-type key that
	 * getTipContractById also uses. -1 means no such type.
	 */
	public int getGraced(int idContract) throws SQLException
	{
		int days = -1;
		selectGraced.setInt(1, idContract);
		ResultSet rs;
		if ( (rs = selectGraced.executeQuery()).next() ) {
			days = rs.getInt(1);
		}
		rs.close();
		return days;
	}
	
	/**
	 * Same lookup as getGraced, reading zile_renew instead; -1 means no type row.
	 */
	public int getRenew(int idContract) throws SQLException
	{
		int days = -1;
		selectRenew.setInt(1, idContract);
		ResultSet rs;
		if ( (rs = selectRenew.executeQuery()).next() ) {
			days = rs.getInt(1);
		}
		rs.close();
		return days;
	}
	
	/**
	 * Same lookup as getGraced, reading zile_abonament; -1 means no type row.
	 */
	public int getPeriod(int idContract) throws SQLException
	{
		int days = -1;
		selectPeriod.setInt(1, idContract);
		ResultSet rs;
		if ( (rs = selectPeriod.executeQuery()).next() ) {
			days = rs.getInt(1);
		}
		rs.close();
		return days;
	}
	
	public void updateStatusForContract(int id, int statusNou) throws SQLException {
		updateStatusForContract.setInt(1, statusNou);
		updateStatusForContract.setInt(2, id);
		updateStatusForContract.execute();
	}
	
	/**
	 * Comments are keyed by client, not by contract, and getComments returns them as plain
	 * Strings.
	 */
	public void addComment(int idClient, String comment) throws SQLException {
		insertComment.setInt(1, idClient);
		insertComment.setString(2, comment);
		insertComment.execute();
	}
	
	public Vector getComments(int idClient) throws SQLException {
		Vector comments = new Vector();
		selectComments.setInt(1, idClient);
		ResultSet rs = selectComments.executeQuery();
		while ( rs.next() ) {
			String comment = rs.getString(1);
			comments.add(comment);
		}
		rs.close();
		return comments;
	}
	
	/**
	 * The new period gets status 6, one of the two statuses that getAllPerioadeActiveForAbonament
	 * matches. It is not status 1, so getCurrentPerioadaForAbonamentClient and getLastPayment
	 * ignore it until setPerioadaStatus changes it.
	 */
	public void createPerioadaAbonament(int idAbonamentClient) throws SQLException {
		insertPerioada.setInt(1, idAbonamentClient);
		insertPerioada.execute();
	}
	
	/**
	 * The amount is bound as a float, so values such as 0.1 are not stored exactly.
	 */
	public void addPayment(int idPerioada, float suma) throws SQLException {
		insertPayment.setInt(1, idPerioada);
		insertPayment.setFloat(2, suma);
		insertPayment.execute();
	}
	
	/**
	 * The bound value is compared with abonamente_perioade.id, the period row's own key, and
	 * sedinte_consumate is raised by one in the database itself.
	 */
	public void addIntrarePerioadaCurenta(int idAbonamentClient) throws SQLException {
		incrementSedinte.setInt(1, idAbonamentClient);
		incrementSedinte.execute();
	}
	
	/**
	 * Maps the current row of any select-* query on abonamente_perioade. Only id, the contract
	 * key, start and sedinte_consumate are copied; stop and status are not read.
	 */
	public ContractePerioada getPerioadaFromRS(ResultSet rs) throws SQLException {
		ContractePerioada cp = new ContractePerioada();
		cp.setId(rs.getInt("id"));
		cp.setIdAbonamentClient(rs.getInt("id_abonamente_clients"));
		cp.setStart(rs.getTimestamp("start"));
		cp.setSedinteConsumate(rs.getInt("sedinte_consumate"));
		return cp;
	}
	
	/**
	 * Among the contract's periods with status 1, ordered by start, only the first row is used, so
	 * the earliest one wins. Null when none has status 1.
	 */
	public ContractePerioada getCurrentPerioadaForAbonamentClient(int idAbonamentClient) throws SQLException {
		ContractePerioada perioada = null;
		
		selectCurrentPerioada.setInt(1, idAbonamentClient);
		ResultSet rs;
		if ( (rs = selectCurrentPerioada.executeQuery()).next() ) {
			perioada = getPerioadaFromRS(rs);
		}
		rs.close();
		return perioada;
	}
	
	/**
	 * sum() yields SQL NULL when a period has no payments, and getFloat reads NULL as 0. So a
	 * period with no payments and a missing period both return 0.
	 */
	public float getTotalPaymentsForPerioadaContract(int idPerioadaAbonament) throws SQLException {
		float suma = 0;
		selectTotalPayments.setInt(1, idPerioadaAbonament);
		ResultSet rs;
		if ( (rs = selectTotalPayments.executeQuery()).next() ) {
			suma = rs.getFloat(1);
		}
		rs.close();
		return suma;
	}
	
	/**
	 * Null when no period has this id.
	 */
	public ContractePerioada getPerioadaById(int idPerioada) throws SQLException {
		ContractePerioada perioada = null;
		selectPerioadaById.setInt(1, idPerioada);
		ResultSet rs;
		if ( (rs = selectPerioadaById.executeQuery()).next() ) {
			perioada = getPerioadaFromRS(rs);
		}
		rs.close();
		return perioada;
	}
	
	public void setPerioadaStatus(int idPerioada, int nouStatus) throws SQLException {
		updatePerioadaStatus.setInt(1, nouStatus);
		updatePerioadaStatus.setInt(2, idPerioada);
		updatePerioadaStatus.execute();
	}
	
	/**
	 * Returns periods with status 1 or 6 in start order, each mapped through getPerioadaFromRS.
	 */
	public Vector getAllPerioadeActiveForAbonament(int idAbonamentClient) throws SQLException {
		Vector perioade = new Vector();
		selectActivePerioade.setInt(1, idAbonamentClient);
		ResultSet rs = selectActivePerioade.executeQuery();
		while ( rs.next() ) {
			perioade.add(getPerioadaFromRS(rs));
		}
		rs.close();
		return perioade;
	}	
	
	/**
	 * Builds one PerioadaEntry per period of the client's active contracts (activ = 1) whose
	 * status is 1, 6 or 2. Each entry joins period progress with the type's session total and
	 * name.
	 */
	public Vector getAllPerioadeForClient(int idClient) throws SQLException {
		Vector clientPerioade = new Vector();
		selectPerioadeForClient.setInt(1, idClient);
		ResultSet rs = selectPerioadeForClient.executeQuery();
		while ( rs.next() ) {
			
			int nrIntrariFolosite = rs.getInt("nr_intrari_folosite");
			int nrIntrariTotale = rs.getInt("nr_intrari_totale");
			String numeAbonament = rs.getString("nume_abonament");
			Timestamp start = rs.getTimestamp("data_start");
			Timestamp stop = rs.getTimestamp("data_stop");
			int idAbonament = rs.getInt("id_contract");
			int idPerioada = rs.getInt("id_perioada");
			int idTipAbonament = rs.getInt("id_tip_contract");
			int status = rs.getInt("abonamente_perioade_status");
			int platapartiala = rs.getInt("plata_partiala");
			int ziplataPartiala = rs.getInt("zile_plata_partiala");
			// plata_partiala is turned into a boolean by comparing with 1, matching how
			// updateContract and addContract store it.
			PerioadaEntry perioada = new PerioadaEntry(nrIntrariFolosite, nrIntrariTotale, start, stop, idAbonament, numeAbonament, idPerioada, idTipAbonament, platapartiala == 1, ziplataPartiala, status);
			clientPerioade.add(perioada);
		}
		return clientPerioade;
	}
	
	/**
	 * Called by the constructor; every other method relies on the fields it sets.
	 */
	public void buildPreparedStatements() throws SQLException {
		
		selectClientByIdAbonament = connection.prepareStatement("select id_client from abonamente_clients where id = ?");
		
		updatePerioadaStop = connection.prepareStatement("update abonamente_perioade set stop = ? where id = ?");
		updatePerioadaStart = connection.prepareStatement("update abonamente_perioade set start = ? where id = ?");
		
		// Aliases such as nr_intrari_folosite and id_perioada are the exact names read in
		// getAllPerioadeForClient. Renaming one here means renaming it there too.
		selectPerioadeForClient = connection.prepareStatement(
				"select abonamente.nume as nume_abonament, abonamente_perioade.start as data_start, "+
				"abonamente_perioade.stop as data_stop, abonamente_perioade.status as abonamente_perioade_status, " +
				"abonamente_perioade.sedinte_consumate as nr_intrari_folosite, abonamente.nr_sedinte as nr_intrari_totale, "+
				"abonamente_clients.id as id_contract, abonamente_perioade.id as id_perioada, "+
				"abonamente.id as id_tip_contract, abonamente_clients.plata_partiala, abonamente_clients.zile_plata_partiala "+
				"from abonamente_clients inner join abonamente_perioade "+
				"on abonamente_clients.id = abonamente_perioade.id_abonamente_clients " +
				"inner join abonamente on abonamente_clients.id_abonament = abonamente.id " +
				"where abonamente_clients.id_client = ? and abonamente_clients.activ = 1 " +
				"and (abonamente_perioade.status = 1 or abonamente_perioade.status = 6 or abonamente_perioade.status = 2 )");
		selectActivePerioade = connection.prepareStatement("select * from abonamente_perioade where id_abonamente_clients = ? and ( abonamente_perioade.status = 1 or abonamente_perioade.status = 6 ) order by start");
		updatePerioadaStatus = connection.prepareStatement("update abonamente_perioade set status = ? where id = ?");
		selectPerioadaById = connection.prepareStatement("select * from abonamente_perioade where id = ?");
		selectTotalPayments = connection.prepareStatement("select sum(suma) from abonamente_payments where id_perioade = ?");
		// The where clause matches the period's own id, not the contract's.
		incrementSedinte = connection.prepareStatement("update abonamente_perioade set sedinte_Consumate = sedinte_consumate + 1 where id = ?");
		selectCurrentPerioada = connection.prepareStatement("select * from abonamente_perioade where id_abonamente_clients = ? and status = 1 order by start");
		// New contracts and periods carry no start or stop here; updateStartDateForPerioada and
		// updateStopDateForPerioada set them later.
		insertPerioada = connection.prepareStatement("insert into abonamente_perioade ( id_abonamente_clients, status) values ( ? , 6 ) ");
		insertPayment = connection.prepareStatement("insert into abonamente_payments ( id_perioade, suma ) values ( ?, ? )");
		// Contracts are never removed. Clearing activ hides them from selectContracts,
		// selectContractByCard and selectPerioadeForClient, which all require activ = 1.
		deactivateContract = connection.prepareStatement("update abonamente_clients set activ = 0 where id = ?");
		selectComments = connection.prepareStatement("select comment from comments_clienti where id_client = ?");
		insertComment = connection.prepareStatement("insert into comments_clienti ( id_client, comment) values ( ? , ? )");
		updateStatusForContract = connection.prepareStatement("update abonamente_clients set status = ? where id = ?");
		selectGraced = connection.prepareStatement("select zile_graced from abonamente where id = ?");
		selectRenew = connection.prepareStatement("select zile_renew from abonamente where id = ?");
		selectPeriod = connection.prepareStatement("select zile_abonament from abonamente where id = ?");
		// The join condition on status = 1 restricts payments to status-1 periods before ordering;
		// getLastPayment reads only the first row.
		selectLastPayment = connection.prepareStatement("select dateadd from abonamente_payments inner join abonamente_perioade on ( abonamente_payments.id_perioade = abonamente_perioade.id and abonamente_perioade.status = 1 ) where abonamente_perioade.id_abonamente_clients = ? order by abonamente_payments.dateadd desc");
		updateContract = connection.prepareStatement("update abonamente_clients set id_client = ?, id_abonament = ?, card = ?, card_temporar = ?, status = ? , id_promotie = ?, plata_partiala = ? , zile_plata_partiala = ? where id = ?");
		// New contracts start with status 4 and activ = 1, so they are visible to the contract
		// queries at once.
		insertContract = connection.prepareStatement("insert into abonamente_clients ( id_abonament, id_client, card, card_temporar, id_promotie, status, activ, plata_partiala, zile_plata_partiala ) values ( ?, ?, ?, ?, ?, 4, 1, ?, ? )");
		// New types get status 1, which selectActiveTipContracts requires.
		insertTipContract = connection.prepareStatement("insert into abonamente ( nume, zile_abonament, id_produs, zile_renew, zile_graced, nr_sedinte, status ) values ( ?, ?, ?, ?, ?, ?, 1)");
		updateTipContract = connection.prepareStatement("update abonamente set nume = ?, zile_abonament = ?, id_produs = ?, zile_renew = ?, zile_graced = ?, nr_sedinte = ? where id = ?");
		// Soft delete: status 2 drops the type from getAllTipContract, but getTipContractById
		// still finds it by id.
		deleteTipContract = connection.prepareStatement("update abonamente set status = 2 where id = ?");
		selectActiveTipContracts = connection.prepareStatement("select * from abonamente where status = 1");
		selectTipContractById = connection.prepareStatement("select * from abonamente where id = ?");
		
		// lastpayment is a correlated subquery that takes the latest payment over all of the
		// contract's periods, whatever their status. This differs from getLastPayment, which
		// counts only status-1 periods.
		String baseQuery = "select  id_client, abonamente.nume as abonament, abonamente_clients.status as stare," +
			" card, card_temporar, abonamente_clients.id as id_abonament, coalesce(abonamente_clients.id_promotie, -1) as id_promotie," +
			" coalesce(promotions.label, '') as promotie, abonamente.zile_abonament, " +
			" abonamente_clients.creationdate, abonamente.id as tip_abonament, abonamente_clients.plata_partiala, abonamente_clients.zile_plata_partiala," +
			" abonamente.nr_sedinte as nr_sedinte," +
			" ( select max(dateadd) from abonamente_payments inner join abonamente_perioade on abonamente_payments.id_perioade = abonamente_perioade.id where abonamente_clients.id = abonamente_perioade.id_abonamente_clients) as lastpayment from abonamente_clients" +
			" inner join abonamente on abonamente_clients.id_abonament = abonamente.id" +
			" left outer join promotions on abonamente_clients.id_promotie = promotions.id";
		
		// -1 for any parameter disables that filter
		selectContracts = connection.prepareStatement (baseQuery
			+ " where abonamente_clients.activ = 1 and (id_abonament = ? or ? = -1 )"
			+ " and (id_client = ? or ? = -1 )"
			+ " and (abonamente_clients.status = ? or ? = -1 )"
			);
		
		// One card value is matched against both the card and the temporary card columns, so
		// either number finds the contract.
		selectContractByCard = connection.prepareStatement(baseQuery
			+ " where abonamente_clients.activ = 1"
			+ " and (card = ? or card_temporar = ?)");
	}

	/**
	 * Returns every active contract whose card or temporary card equals cardNumber. The Vector is
	 * empty when none match and can hold several entries.
	 */
	public Vector getContract(String cardNumber) throws SQLException {
		Vector contracte  = new Vector();
		selectContractByCard.setString(1, cardNumber);
		selectContractByCard.setString(2, cardNumber);
		ResultSet rs = selectContractByCard.executeQuery();
		while ( rs.next() ) {
			StatusContractView scv = toStatusContractView(rs);
			contracte.add(scv);
		}
		rs.close();
		return contracte;
	}

	/**
	 * Maps one baseQuery row. The promotion columns are never null, because the query coalesces
	 * them.
	 */
	private static StatusContractView toStatusContractView(ResultSet rs) throws SQLException {
		StatusContractView abonamentClient = new StatusContractView();
		abonamentClient.setCard(rs.getString("card"));
		abonamentClient.setId(rs.getInt("id_abonament"));
		
		abonamentClient.setIdPromotie(rs.getInt("id_promotie"));
		abonamentClient.setPromotie(rs.getString("promotie"));
		
		abonamentClient.setIdClient(rs.getInt("id_client"));
		abonamentClient.setNumeContract(rs.getString("abonament"));
		abonamentClient.setStatus(rs.getInt("stare"));
		abonamentClient.setIdTipContract(rs.getInt("tip_abonament"));
		abonamentClient.setCardTemporar(rs.getString("card_temporar"));
		Timestamp lastPayment = rs.getTimestamp("lastpayment");
		// A contract with no payment at all gets DateUtils.getStartOfDays() instead of null, so
		// compute() always sees a timestamp.
		if ( lastPayment == null ) lastPayment = DateUtils.getStartOfDays();
		abonamentClient.setLastPayment(lastPayment);
		abonamentClient.setAddDate(rs.getTimestamp("creationdate"));
		abonamentClient.setPeriod(rs.getInt("zile_abonament"));
		abonamentClient.setNrSedinte(rs.getInt("nr_sedinte"));
		abonamentClient.setPlataPartiala(rs.getInt("plata_partiala") == 1);
		abonamentClient.setNrZilePlataPartiala(rs.getInt("zile_plata_partiala"));
		// compute() runs after every setter above, so it sees the fully filled object; moving a
		// setter below it would leave that value out of whatever it derives.
		abonamentClient.compute();
		return abonamentClient;
	}
	
	/**
	 * Any argument set to -1 drops that filter. For example, getContracte(-1, 42, -1) returns all
	 * active contracts of client 42 in any status.
	 */
	public Vector getContracte(int idContract, int idClient, int status) throws SQLException {
		
		Vector contracte = new Vector();
		
		// Each value is bound twice because each filter is written as "column = ? or ? = -1".
		selectContracts.setInt(1, idContract);
		selectContracts.setInt(2, idContract);
		selectContracts.setInt(3, idClient);
		selectContracts.setInt(4, idClient);
		selectContracts.setInt(5, status);
		selectContracts.setInt(6, status);
		
		ResultSet rs = selectContracts.executeQuery();
		while ( rs.next() ) {
			StatusContractView abonamentClient = toStatusContractView(rs);
			contracte.add(abonamentClient);
		}
		
		return contracte;
	}

	/**
	 * idContract fills the id_abonament column, the subscription type, while the contract row's
	 * own id comes from the database.
	 */
	public void addContract(int idContract, int idClient, int idPromotie, String cardNumber, String cardTemporar, boolean plataPartiala, int nrZilePlataPartiala ) throws SQLException {
		insertContract.setInt(1, idContract);
		insertContract.setInt(2, idClient);
		insertContract.setString(3, cardNumber);
		insertContract.setString(4, cardTemporar);
		// As in updateContract, zero or less is stored as NULL and read back as -1.
		if ( idPromotie > 0 )
			insertContract.setInt(5, idPromotie);
		else
			insertContract.setNull(5, Types.INTEGER);
		insertContract.setInt(6, (plataPartiala?1:0) );
		insertContract.setInt(7, nrZilePlataPartiala);
		insertContract.execute();
	}

	public void deleteContract(int idAbonamentClient) throws SQLException {
		deactivateContract.setInt(1, idAbonamentClient);
		deactivateContract.execute();
	}

	/**
	 * Null when no type has this id, including soft-deleted types, which are still returned.
	 */
	public TipContract getTipContractById(int id) throws SQLException {
		TipContract tc = null;
		selectTipContractById.setInt(1, id);
		ResultSet rs;
		if ( (rs = selectTipContractById.executeQuery()).next() ) {
			tc = toTipContract(rs);
		}
		rs.close();
		return tc;
	}
	
	/**
	 * Maps a select-* row on abonamente; the status column is not copied.
	 */
	private static TipContract toTipContract(ResultSet rs) throws SQLException {
		TipContract tc = new TipContract();
		tc.setId(rs.getInt("id"));
		tc.setNume(rs.getString("nume"));
		tc.setPerioada(rs.getInt("zile_abonament"));
		tc.setRenew(rs.getInt("zile_renew"));
		tc.setGraced(rs.getInt("zile_graced"));
		tc.setIdProdus(rs.getInt("id_produs"));
		tc.setNrSedinte(rs.getInt("nr_sedinte"));
		return tc;
	}

	/**
	 * Only status-1 types are returned, so types removed by deleteTipContract are excluded.
	 */
	public Vector getAllTipContract() throws SQLException {
		Vector tipuri = new Vector();
		ResultSet rs = selectActiveTipContracts.executeQuery();
		while ( rs.next() ) {
			TipContract tc = toTipContract(rs);
			tipuri.add(tc);
		}
		rs.close();
		return tipuri;
	}

	public void addTipContract(String nume, int perioada, int idProdus, int zileRenew, int zileGraced, int nrSedinte) throws SQLException {
		insertTipContract.setString(1, nume);
		insertTipContract.setInt(2, perioada);
		insertTipContract.setInt(3, idProdus);
		insertTipContract.setInt(4, zileRenew);
		insertTipContract.setInt(5, zileGraced);
		insertTipContract.setInt(6, nrSedinte);
		insertTipContract.execute();
	}

	public void deleteTipContract(int id) throws SQLException {
		deleteTipContract.setInt(1, id);
		deleteTipContract.execute();
	}

	/**
	 * Rewrites every column except status, so updating a soft-deleted type does not bring it back.
	 */
	public void updateTipContract(String nume, int perioada, int idProdus, int zileRenew, int zileGraced, int nrSedinte, int id) throws SQLException {
		updateTipContract.setString(1, nume);
		updateTipContract.setInt(2, perioada);
		updateTipContract.setInt(3, idProdus);
		updateTipContract.setInt(4, zileRenew);
		updateTipContract.setInt(5, zileGraced);
		updateTipContract.setInt(6, nrSedinte);
		updateTipContract.setInt(7, id);
		updateTipContract.execute();
	}

	/**
	 * A null Timestamp here is bound as SQL NULL by setTimestamp.
	 */
	public void updateStopDateForPerioada(int idPerioada, Timestamp stop) throws SQLException {
		updatePerioadaStop.setTimestamp(1, stop);
		updatePerioadaStop.setInt(2, idPerioada);
		updatePerioadaStop.execute();
	}

	public void updateStartDateForPerioada(int idPerioada, Timestamp start) throws SQLException {
		updatePerioadaStart.setTimestamp(1, start);
		updatePerioadaStart.setInt(2, idPerioada);
		updatePerioadaStart.execute();
	}

	/**
	 * Returns the client of one abonamente_clients row, or -1 when the id matches no row.
	 */
	public int getClientByIdAbonament(int idContract) throws SQLException {
		int idClient = -1;
		selectClientByIdAbonament.setInt(1, idContract);
		ResultSet rs;
		if ( (rs = selectClientByIdAbonament.executeQuery()).next() ) {
			idClient = rs.getInt("id_client");
		}
		rs.close();
		return idClient;
	}
}
