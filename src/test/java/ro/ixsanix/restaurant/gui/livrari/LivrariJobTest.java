package ro.ixsanix.restaurant.gui.livrari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.ScreenDialogs;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * A phone delivery order on the deliveries screen (LivrariMainPanel / LivrariOrderPanel), driven
 * through ClientLogic and RestLogic in the order the screen calls them: the caller is not found by
 * phone and is added with the short client form (ClientSelectPanel.searchByPhoneNumber,
 * PersFizicaAddEditPanel.saveButton), the delivery address is the first of the client's addresses
 * (selectClient), "Comanda noua" opens the order on the first free table of the screen's location
 * with the client and address (comandaNoua), the product goes to the pre-order and marcaj sends it
 * to the kitchen as the client's (addLaPrecomanda, marcaj), the delivery time is set
 * (SetDeliveryTimeAction), the courier is put on the order (ChangeWaiterListener), the payment type
 * panel pays it (LivrariPaymentOperations), nota puts it at payment and incasat closes it.
 * Catches: the short client form saving through the ClientLogic.addPersFizica overload of other
 * parameters, which dropped the typed address and stored the prefilled phone as no phone at all
 * (the caller was not found by the number afterwards).
 * No fiscal device is configured, so RestLogic keeps its DummyCashRegister.
 * Database: db/schema.sql + db/data.sql + db/parts/livrari.sql (-Ddever.db, default "dever").
 */
public class LivrariJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("livrari-test", "livrari.log");
		// the part of AppInit.doSpecificStuff that the order screens rely on (as SaleJobTest)
		RestLogic resto = JobTestSupport.wireOrderScreens();
		assertNull(EcrLogic.getInstance(new String[0], false, resto).getEcr());
	}

	/**
	 * "Client nou" in the caller's client selection, then the new client's form closed without
	 * saving (selectClient): the screen is left with no client.
	 */
	@Test
	public void newClientFormClosedUnsavedLeavesNoClient() throws Exception {
		Assume.assumeFalse("the client dialogs need a screen", GraphicsEnvironment.isHeadless());
		Thread answer = ScreenDialogs.answer(2, d -> {
			for (JButton b : ScreenDialogs.find(d, JButton.class)) {
				if ("Client nou".equals(b.getText())) {
					b.doClick();
					return;
				}
			}
			d.dispose();
		});
		Vector<Client> set = new Vector<Client>();
		new ro.ixsanix.restaurant.modules.livrari.Module().init(new String[0]);
		new LivrariMainPanel().selectClient((client, address) -> set.add(client), "0700000001", null, null);
		answer.join();
		assertEquals(1, set.size());
		assertNull(set.get(0));
	}

	@Test
	public void deliveryOrderTakenSentAssignedPaidAndClosed() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		ClientLogic clients = ClientLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String tag = "livr" + System.nanoTime();
		String phone = "07" + (System.nanoTime() % 100000000L);

		// the screen's location (-livrarilocations), a pizza at 32.5, the operator, a courier, cash
		Location location = logic.addLocation("Livrari " + tag, 1, "");
		int idSectie = nom.addSectie("Bucatarie " + tag, "", "");
		if (TvaLogic.getInstance().getTvaByCota(0.19) == null) {
			TvaLogic.getInstance().addTva(0.19, "A");
		}
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		int idCategorie = nom.newCategory(idSectie, "Pizza " + tag, 0, "1", tva.getId(), false, 0);
		int idProduct = JobTestSupport.newProduct(idCategorie, "Pizza " + tag, 32.5, "Pizza", "Pizza");
		UserEntry operator = UsersLogic.getInstance().addUser("Operator", "", "op" + tag, 1, new Vector(),
				new Vector(), "", "");
		UserEntry courier = UsersLogic.getInstance().addUser("Curier", "", "cur" + tag, 1, new Vector(),
				new Vector(), "", "");
		TipPlataProvider.getInstance().addTipPlata("Numerar " + tag, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar " + tag);

		// the caller's number finds nobody (ClientSelectPanel.searchByPhoneNumber), so "new client"
		// opens the short form with the number prefilled (selectClient -> ClientEditDialog); the
		// operator types the name and the address and saves; the client is then found by the number
		assertEquals(0, clients.getAllByTelefon(phone).size());
		if (LanguageLogic.getInstance().getAllCountries().isEmpty()) {
			LanguageLogic.getInstance().addCountry("RO", "Romania");
		}
		PersFizicaAddEditPanel form = new ShortPfClientEditPanelProvider(null).getPfPanel();
		form.setLogic(clients);
		form.setNewClientData(phone, "Str. Florilor 3", "Popescu " + tag, "");
		form.setClientGroup();
		form.setAction(() -> { });
		form.setActionAtAdauga(true);
		form.saveButton();
		int idClient = form.getNewClientId();
		assertTrue(idClient > 0);
		Vector found = clients.getAllByTelefon(phone);
		assertEquals(1, found.size());
		Client client = clients.getClientById(((Client) found.get(0)).getId());
		assertEquals(idClient, client.getId());
		// no address picked in the dialog: the first of the client's addresses (selectClient)
		String address = (String) Utils.splitString(client.getAddress1(), '|').get(0);
		assertEquals("Str. Florilor 3", address);

		// Comanda noua: the location has no table yet, so getFirstFreeTable makes one there; new
		// order on it for the operator, with the client and the address
		Vector names = new Vector();
		names.add(location.getName());
		Vector locations = logic.getLocationsByLocationNames(names);
		Table table = logic.getFirstFreeTable(locations);
		assertEquals(location.getId(), table.getIdLocatie());
		Order order = logic.newOrder(table.getId(), operator.getId());
		logic.setClientForOrder(order, idClient, address);

		// addLaPrecomanda 2 pizzas, then marcaj sends them to the kitchen as the client's
		long now = System.currentTimeMillis();
		Product pizza = nom.getProductById(idProduct);
		float price = logic.getPriceForProductCommit(idProduct, new Timestamp(now));
		Sale sale = logic.buildSale(pizza, 0f, 2, "", -1, -1, -1, -1, -1, now, price, "");
		Vector preorder = new Vector();
		preorder.add(sale);
		logic.switchAfisajClientOrderCommit(order.getId());
		for (Sectie s : (Vector<Sectie>) logic.getSectii()) {
			Vector sales = logic.getTemporarySalesForCategory(s, preorder);
			if (sales.size() != 0) {
				logic.productsSoldClientAsWaiter(sales, order, table, s, order.isProtocol(), null,
						clients.getClientById(order.getIdClient()));
			}
		}
		logic.recomputePrices(order);
		Vector sold = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
		assertEquals(1, sold.size());
		assertEquals(2f, ((Sale) sold.get(0)).getCantitateMarcata(), 0.001f);
		assertEquals(65f, logic.getTotal(order), 0.001f);

		// Ora livrare: delivery at now + 1h is stored as the start, minus the view-ahead minutes
		Date delivery = new Date(((now / 60000) + 60) * 60000);
		Date start = new Date(delivery.getTime() - VpConfig.getInstance().productieViewAheadMinutes * 60000L);
		logic.updateStartTimeForOrder(order, start);
		// Schimba ospatar: the courier takes the order
		logic.setUserToOrder(courier.getId(), order);
		// Observatii client: a dated remark kept on the client
		String remark = Formatters.DATE_AND_TIME_FORMAT.format(new Date()) + ": Interfon 12";
		ContracteLogic.getInstance().addComment(remark, order.getIdClient());

		Order open = logic.getOrderById(order.getId());
		assertEquals(1, open.getStatus());
		assertEquals(idClient, open.getIdClient());
		assertEquals("Str. Florilor 3", open.getAdresaLivrare());
		assertEquals(courier.getId(), open.getUser());
		assertEquals(start.getTime(), open.getStartTime());
		assertTrue(openIds(logic, idClient, location).contains(order.getId()));

		// payment type panel: cash for the whole total
		float suma = logic.getSumaForPlata(order, numerar.getId(), logic.getTotal(order), -1);
		assertEquals(65f, suma, 0.001f);
		logic.addPlataToOrder(order, new Plata(numerar.getId(), suma, numerar.getEcrMapping(), numerar.getLabel(), "", 0));

		// nota: one person, then the order goes to payment and stays on the screen's list
		if (logic.getNrPersoaneForOrder(order.getId()) == -1) {
			logic.setNrPersoaneToOrder(order, 1);
		}
		logic.laPlataOrder(order, table, true, null);
		Order atPayment = logic.getOrderById(order.getId());
		assertEquals(5, atPayment.getStatus());
		assertTrue(atPayment.isLaPlata());
		assertTrue(openIds(logic, idClient, location).contains(order.getId()));

		// incasat: the register takes the payment, receipt, close
		assertTrue(logic.cashRegisterLikesPlati(order));
		logic.printBonFiscal(order, true, -1);
		logic.closeOrder(order);

		Order closed = logic.getOrderById(order.getId());
		assertEquals(4, closed.getStatus());
		assertTrue(closed.isIncasat());
		assertEquals(idClient, closed.getIdClient());
		assertEquals("Str. Florilor 3", closed.getAdresaLivrare());
		assertEquals(65f, logic.getTotal(closed), 0.001f);
		Vector plati = logic.getPlatiForOrder(order.getId());
		assertEquals(1, plati.size());
		assertEquals(65.0, ((Plata) plati.get(0)).getSuma(), 0.001);
		assertTrue(openIds(logic, idClient, location).isEmpty());
		assertEquals(table.getId(), logic.getFirstFreeTable(locations).getId());

		// the client's next call: the history shown on selection (showClientHistory) holds the
		// paid delivery and the remark
		Date today = DateUtils.getEndOfDay(new Date());
		Date yearAgo = DateUtils.getStartOfDay(DateUtils.addDaysToDate(today, -365));
		assertEquals(65f, logic.getTotalIncasariClient(client, yearAgo, today), 0.001f);
		assertEquals(1, logic.getCountIncasariClient(client, yearAgo, today));
		assertEquals(remark, ContracteLogic.getInstance().getComments(idClient).get(0));
	}

	/** The ids of the open orders the screen lists for the client at its location (refreshOrders). */
	private static Vector<Integer> openIds(RestLogic logic, int idClient, Location location) {
		Vector<Integer> ids = new Vector<Integer>();
		for (Order o : (Vector<Order>) logic.getOpenOrders(idClient, -1, location.getId())) {
			ids.add(o.getId());
		}
		return ids;
	}
}
