package ro.ixsanix.restaurant.gui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * The back office's sales reports for a period, after the sales were closed at the touch POS.
 * Three orders of one waiter are sold, paid and closed through RestLogic as the touch order screen
 * does it (see SaleJobTest): one is then dated a day back, the two others, closed now, are the
 * period's (one paid in cash, one by card). The reports are asked with the criteria their panels
 * build (operator = the waiter, other filters on "All", closed notes, the panels' default mode 1):
 * SalesReport (getSalesReport: per product, and with the payment type filter), MonetarReportPanel
 * (getMonetar: the payments, summed per payment type) and ManagerReport (getManagerReport: number
 * and total of the notes).
 * Closing stamps an order's close time into the sales slot of its minute (RestLogic.getTimeDocument),
 * so the period is the last hour.
 */
public class SalesReportJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("raport-test", "raport.log");
		// the part of AppInit.doSpecificStuff that the order screens rely on, behind the licence
		// check (see SaleJobTest)
		RestLogic resto = JobTestSupport.wireOrderScreens();
		// no fiscal device: RestLogic keeps its DummyCashRegister
		assertNull(EcrLogic.getInstance(new String[0], false, resto).getEcr());
	}

	@Test
	public void periodSalesByProductAndPaymentType() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.nanoTime();

		int idSectie = nom.addSectie("Bar " + stamp, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		int idCategorie = nom.newCategory(idSectie, "Bauturi " + stamp, 0, "1", tva.getId(), false, 0);
		Product espresso = nom.getProductById(JobTestSupport.newProduct(idCategorie, "Espresso " + stamp, 7.5, "Espresso", "Espresso"));
		Product apa = nom.getProductById(JobTestSupport.newProduct(idCategorie, "Apa " + stamp, 5, "Apa", "Apa"));
		Location location = logic.addLocation("Sala " + stamp, 1, "");
		Table table = logic.newTable("M1", 4, false, "Masa 1 " + stamp, location.getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar", "", "osp" + stamp, 1, new Vector(),
				new Vector(), "", "");
		TipPlataProvider tipuri = TipPlataProvider.getInstance();
		// the cash type is the default one, which the receipt needs
		tipuri.addTipPlata("Numerar " + stamp, "P", true, -1, -1, false, false, false);
		tipuri.addTipPlata("Card " + stamp, "C", false, -1, -1, false, false, false);
		TipPlata numerar = tipuri.getTipPlataByNameCommit("Numerar " + stamp);
		TipPlata card = tipuri.getTipPlataByNameCommit("Card " + stamp);

		// one espresso sold and closed yesterday, then two orders closed within the last hour
		Order ieri = sellAndClose(table, waiter, numerar, new Product[] {espresso}, new float[] {1});
		moveOrderOneDayBack(ieri.getId());
		Date start = new Date(System.currentTimeMillis() - 3600 * 1000L);
		sellAndClose(table, waiter, numerar, new Product[] {espresso, apa}, new float[] {2, 1});
		sellAndClose(table, waiter, card, new Product[] {apa}, new float[] {3});
		Date stop = new Date(System.currentTimeMillis() + 1000);

		// SalesReport.buildCriteria: this waiter as operator, status "Inchisa", the other combos on "All"
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, stop);
		criteria.put("tip_produs_key", "All");
		criteria.put(Constants.WAITER_KEY, Integer.valueOf(waiter.getId()));
		criteria.put("StatusNota", Integer.valueOf(2));
		Hashtable<Integer, SalesEntry> perProduct = byProduct(logic.getSalesReport(criteria, 1));
		assertEquals(2, perProduct.size());
		assertEquals(2f, perProduct.get(espresso.getId()).getQuantity(), 0.001f);
		assertEquals(15f, perProduct.get(espresso.getId()).getTotalValue(), 0.001f);
		assertEquals(4f, perProduct.get(apa.getId()).getQuantity(), 0.001f);
		assertEquals(20f, perProduct.get(apa.getId()).getTotalValue(), 0.001f);
		// the payment type combo on "Card": the panel puts the type's id
		criteria.put("Tip plata", Integer.valueOf(card.getId()));
		perProduct = byProduct(logic.getSalesReport(criteria, 1));
		assertEquals(1, perProduct.size());
		assertEquals(3f, perProduct.get(apa.getId()).getQuantity(), 0.001f);
		assertEquals(15f, perProduct.get(apa.getId()).getTotalValue(), 0.001f);

		// MonetarReportPanel.buildCriteria with this waiter as operator: the payments, per type
		Hashtable monetar = new Hashtable();
		monetar.put(Constants.START_KEY, start);
		monetar.put(Constants.STOP_KEY, stop);
		monetar.put("user_fo", waiter);
		Hashtable<String, Double> perTipPlata = new Hashtable<String, Double>();
		for (MonetarView view : (Vector<MonetarView>) logic.getMonetar(monetar, 1)) {
			Double sum = perTipPlata.get(view.getModPlata());
			perTipPlata.put(view.getModPlata(), (sum == null ? 0 : sum) + view.getSuma());
		}
		assertEquals(2, perTipPlata.size());
		assertEquals(20.0, perTipPlata.get(numerar.getLabel()), 0.001);
		assertEquals(15.0, perTipPlata.get(card.getLabel()), 0.001);

		// ManagerReport.buildCriteria with this waiter as operator
		Hashtable manager = new Hashtable();
		manager.put(Constants.START_KEY, start);
		manager.put(Constants.STOP_KEY, stop);
		manager.put("user_fo", waiter);
		Hashtable<String, String> stats = new Hashtable<String, String>();
		for (ManagerReportEntry entry : (Vector<ManagerReportEntry>) logic.getManagerReport(manager, 1)) {
			stats.put(entry.getAttributeName(), entry.getAttributeValue());
		}
		assertEquals(Utils.getString2Decimals(2), stats.get("Numar note"));
		assertEquals(Utils.getString2Decimals(35), stats.get("Total note"));

		JobTestSupport.processDocuments();
	}

	/**
	 * The payments report (MonetarReportPanel) while an order is still open: it was paid in part,
	 * 5.00 in cash and 10.00 by card, and has no close time yet. Both payments are listed, the
	 * waiter and table once, on the first of them.
	 */
	@Test
	public void paymentsOfAnOpenOrderAreListed() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.nanoTime();
		int idSectie = nom.addSectie("Bar " + stamp, "", "");
		int idCategorie = nom.newCategory(idSectie, "Bauturi " + stamp, 0, "1", -1, false, 0);
		Product espresso = nom.getProductById(JobTestSupport.newProduct(idCategorie, "Espresso " + stamp, 7.5, "Espresso", "Espresso"));
		Location location = logic.addLocation("Sala " + stamp, 1, "");
		Table table = logic.newTable("M1", 4, false, "Masa 1 " + stamp, location.getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar", "", "osp" + stamp, 1, new Vector(),
				new Vector(), "", "");
		TipPlataProvider tipuri = TipPlataProvider.getInstance();
		tipuri.addTipPlata("Numerar " + stamp, "P", false, -1, -1, false, false, false);
		tipuri.addTipPlata("Card " + stamp, "C", false, -1, -1, false, false, false);
		TipPlata numerar = tipuri.getTipPlataByNameCommit("Numerar " + stamp);
		TipPlata card = tipuri.getTipPlataByNameCommit("Card " + stamp);
		Date start = new Date(System.currentTimeMillis() - 1000);

		long now = System.currentTimeMillis();
		Vector preSales = new Vector();
		preSales.add(logic.buildSale(espresso, 0, 2, "", -1, -1, -1, -1, -1, now,
				logic.getPriceForProductCommit(espresso.getId(), new Timestamp(now)), ""));
		Order order = logic.newOrder(table.getId(), waiter.getId());
		JobTestSupport.marcaj(order, table, preSales);
		logic.addPlataToOrder(order, new Plata(numerar.getId(), 5, numerar.getEcrMapping(), numerar.getLabel(), "", 0), 0);
		logic.addPlataToOrder(order, new Plata(card.getId(), 10, card.getEcrMapping(), card.getLabel(), "", 0), 0);

		Hashtable monetar = new Hashtable();
		monetar.put(Constants.START_KEY, start);
		monetar.put(Constants.STOP_KEY, new Date(System.currentTimeMillis() + 1000));
		monetar.put("user_fo", waiter);
		Vector<MonetarView> rows = logic.getMonetar(monetar, 1);
		assertEquals(2, rows.size());
		assertEquals(15.0, rows.get(0).getSuma() + rows.get(1).getSuma(), 0.001);
		assertNotNull(rows.get(0).getOspatarMasa());
		assertNull(rows.get(1).getOspatarMasa());
	}

	/**
	 * The markup report (AdaosReportPanel): in the row of a recipe whose ingredients cost 2.00
	 * before 19% VAT, sold at 10.00, the user types 100 in the "Adaos %" cell. The recipe's sale
	 * price becomes the one recomputed for that markup, 2 * 2.00 * 1.19 = 4.76.
	 */
	@Test
	public void markupEditStoresTheRecomputedSalePrice() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.nanoTime();
		int idSectie = nom.addSectie("Bar " + stamp, "", "");
		int idCategorie = nom.newCategory(idSectie, "Racoritoare " + stamp, 0, "1", -1, false, 0);
		int idLimonada = JobTestSupport.newProduct(idCategorie, "Limonada " + stamp, 10, "Limonada", "Limonada");

		// the report's row as RestLogic.getAdaosEntry makes it for a recipe
		AdaosReportEntry entry = new AdaosReportEntry();
		entry.setProdus("Limonada " + stamp);
		entry.setIdReteta(logic.getIdReteta(idLimonada));
		entry.setValIngrediente(2);
		entry.setCotaTva(0.19);
		entry.setCompleted(true);
		entry.computeByPretVanzare(10);
		Vector rows = new Vector();
		rows.add(entry);
		AdaosReportPanel panel = new AdaosReportPanel();
		panel.tm.refresh(rows);
		panel.tm.setValueAt("100", 0, 5);

		assertEquals(4.76f, logic.getPriceForProductCommit(idLimonada, new Timestamp(System.currentTimeMillis() + 1000)),
				0.001f);
	}

	/** Keeps the rows of the test's products (the period holds only this test's orders). */
	private static Hashtable<Integer, SalesEntry> byProduct(Vector rows) {
		Hashtable<Integer, SalesEntry> result = new Hashtable<Integer, SalesEntry>();
		for (SalesEntry entry : (Vector<SalesEntry>) rows) {
			assertNull(result.put(entry.getIdProduct(), entry));
		}
		return result;
	}

	/** A sale at the table paid with one payment type and closed, in TouchOrder2's order. */
	private static Order sellAndClose(Table table, UserEntry waiter, TipPlata tip, Product[] products,
			float[] quantities) throws Exception {
		RestLogic logic = RestLogic.getInstance();
		long now = System.currentTimeMillis();
		Vector preSales = new Vector();
		for (int i = 0; i < products.length; i++) {
			float price = logic.getPriceForProductCommit(products[i].getId(), new Timestamp(now));
			preSales.add(logic.buildSale(products[i], 0, quantities[i], "", -1, -1, -1, -1, -1, now, price, ""));
		}
		Order order = logic.newOrder(table.getId(), waiter.getId());
		JobTestSupport.marcaj(order, table, preSales);
		logic.recomputePrices(order);
		JobTestSupport.payAndClose(order, table, tip);
		assertTrue(logic.getOrderById(order.getId()).isIncasat());
		return order;
	}

	/** The program has no way to date a POS sale back: its rows are moved a day back by SQL. */
	private static void moveOrderOneDayBack(int idOrder) throws Exception {
		ConnectionPool pool = ConnectionPool.getInstance();
		Connection connection = pool.requestConnection().getConnection();
		String[] updates = {"update orders set opendate = opendate - interval '1 day', closedate = closedate - interval '1 day' where id = ?",
				"update sales set saledate = saledate - interval '1 day' where id_order = ?",
				"update rest_incasari set dateadd = dateadd - interval '1 day' where id_order = ?"};
		for (String sql : updates) {
			PreparedStatement statement = connection.prepareStatement(sql);
			statement.setInt(1, idOrder);
			assertTrue(statement.executeUpdate() > 0);
			statement.close();
		}
		pool.commit();
		pool.releaseConnection();
	}

	/**
	 * The clients' payments report (ClientiIncasariReport) with a company picked and no person:
	 * the closed order of a person employed by that company is listed.
	 */
	@Test
	public void companyFilterListsItsEmployeesOrders() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		ClientLogic clienti = ClientLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.nanoTime();
		// a person first, so the company's client id differs from its company id
		clienti.addPersFizica("Alt", "Client " + stamp, "", 0, "", -1, -1, -1, "", "", "", "", "", "", "", "",
				new Date(), null, "");
		ClientPersJuridica firma = (ClientPersJuridica) clienti.getClientById(clienti.addPersJuridica("Firma " + stamp,
				"RO" + stamp, "", "", 0, "", "", "", "", "", "", "", "", "", "", 0, -1, "", 0, 0, "", "", "", "", "",
				""));
		int idAngajat = clienti.addPersFizica("Angajat", "Ion " + stamp, "", 0, "", -1, -1,
				firma.getIdPersJuridica(), "", "", "", "", "", "", "", "", new Date(), null, "");
		int idSectie = nom.addSectie("Bar " + stamp, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(idSectie, "Bauturi " + stamp, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		Product ceai = nom.getProductById(JobTestSupport.newProduct(idCategorie, "Ceai " + stamp, 6, "Ceai", "Ceai"));
		Location location = logic.addLocation("Sala " + stamp, 1, "");
		Table table = logic.newTable("M1", 4, false, "Masa 1 " + stamp, location.getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar", "", "osp" + stamp, 1, new Vector(),
				new Vector(), "", "");
		TipPlataProvider.getInstance().addTipPlata("Numerar " + stamp, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar " + stamp);
		Date start = new Date(System.currentTimeMillis() - 1000);
		long now = System.currentTimeMillis();
		Vector preSales = new Vector();
		preSales.add(logic.buildSale(ceai, 0, 1, "", -1, -1, -1, -1, -1, now,
				logic.getPriceForProductCommit(ceai.getId(), new Timestamp(now)), ""));
		Order order = logic.newOrder(table.getId(), waiter.getId());
		logic.setClientForOrder(order, idAngajat, "");
		JobTestSupport.marcaj(order, table, preSales);
		JobTestSupport.payAndClose(order, table, numerar);

		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, new Date(System.currentTimeMillis() + 3600 * 1000L));
		criteria.put("client_pj", firma);
		Vector<IncasareClientView> rows = logic.getIncasariClienti(criteria, 1);
		assertEquals(1, rows.size());
		assertEquals(order.getId(), rows.get(0).getIdOrder());
		assertEquals(idAngajat, rows.get(0).getIdClient());
	}
}
