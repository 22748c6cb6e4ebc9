package ro.ixsanix.restaurant.logic;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * The credit fast-sale screen (touch9 TouchOrder9.incasat) clears a client's account orders through
 * RestLogic.deleteAllOrdersWithContForClient: the client's orders paid with a payment type tied to
 * an account type are deleted and each account balance is brought back to zero.
 * Catches: generated ids unreadable on PostgreSQL (ConnectionWrapper), the account of a balance not
 * set (ClientLogic.getConturiClientNoCommit, NPE), and deleteOrderNoCommit deleting the sale whose
 * id equals the order id (another order's sale).
 * Database: db/schema.sql + db/data.sql (-Ddever.db, default "dever").
 */
public class ClientCreditJobTest {

	private static RestLogic logic;
	private static ClientLogic clients;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		VpConfig.getInstance(Config.getInstance());
		logic = RestLogic.getInstance();
		clients = ClientLogic.getInstance();
	}

	@Test
	public void payingAtCreditScreenDeletesAccountOrdersAndZeroesAccount() throws Exception {
		String tag = "credit" + System.nanoTime();
		int idCont = addTipCont(tag);
		int idTipPlataCont = addTipPlata(tag, idCont);
		int idTipPlataCash = addTipPlata(tag + "cash", -1);
		int idClient = clients.addPersFizica("Pop", "Ion", "", 0, "", -1, -1, -1, "", "", "", "", "", "", "",
				"", new Date(), null, "");

		Location location = logic.addLocation(tag, 1, "");
		Table table = logic.newTable(tag, 4, false, tag, location.getId());
		int waiter = UsersLogic.getInstance().addUser("Ospatar", "", tag, 1, new Vector(), new Vector(), "", "").getId();

		// order on the account, and the debit its closing writes to the account
		Order onAccount = logic.newOrder(table.getId(), waiter);
		logic.setClientForOrder(onAccount, idClient, "");
		logic.addPlataToOrder(onAccount, new Plata(idTipPlataCont, 30, "", tag, ""));
		clients.adaugaTranzactieClient(idCont, idClient, -30f, "Nota " + onAccount.getId());

		// order of the same client paid another way; its sale's id equals the account order's id
		Order paidCash = logic.newOrder(table.getId(), waiter);
		logic.setClientForOrder(paidCash, idClient, "");
		logic.addPlataToOrder(paidCash, new Plata(idTipPlataCash, 12, "", tag + "cash", ""));
		// (unless a sale of another test already has that id); later sale ids go on after it
		sql("insert into sales (id, id_order) select ?, ? where not exists (select 1 from sales where id = ?)",
				onAccount.getId(), paidCash.getId(), onAccount.getId());
		count("select setval('sales_id_seq', greatest(max(id), (select last_value from sales_id_seq))) from sales");

		logic.deleteAllOrdersWithContForClient(idClient);

		assertEquals(0, count("select count(*) from orders where id = ?", onAccount.getId()));
		assertEquals(0, count("select count(*) from rest_incasari where id_order = ?", onAccount.getId()));
		assertEquals(1, count("select count(*) from orders where id = ?", paidCash.getId()));
		assertEquals(1, count("select count(*) from sales where id = ?", onAccount.getId()));
		Vector<?> conturi = clients.getConturiClient(idClient, idCont);
		assertEquals(1, conturi.size());
		assertEquals(0.0, ((ValoareContClient) conturi.get(0)).getValoare(), 0.001);
	}

	/** A payment type through TipPlataProvider, tied to the account type idCont (-1: none). */
	private static int addTipPlata(String name, int idCont) {
		TipPlataProvider.getInstance().addTipPlata(name, "", false, idCont, -1, false, false, false);
		return TipPlataProvider.getInstance().getTipPlataByNameCommit(name).getId();
	}

	/** An account type (tip_cont_client) with its label in keys/messages; the program has no add for it. */
	private static int addTipCont(String label) throws SQLException {
		int idKey = count("insert into keys (label) values (?) returning id", label);
		sql("insert into messages (id_key, id_lang, label) values (?, 1, ?)", idKey, label);
		return count("insert into tip_cont_client (id_key, status) values (?, 1) returning id", idKey);
	}

	private static void sql(String sql, Object... args) throws SQLException {
		Connection c = DatabaseManager.getInstance().getFirstConnection();
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		ps.execute();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
	}

	private static int count(String sql, Object... args) throws SQLException {
		Connection c = DatabaseManager.getInstance().getFirstConnection();
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		ResultSet rs = ps.executeQuery();
		rs.next();
		int n = rs.getInt(1);
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
		return n;
	}
}
