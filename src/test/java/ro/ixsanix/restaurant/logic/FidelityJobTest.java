package ro.ixsanix.restaurant.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionElement;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.PromotionPeriod;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.fidelitybo.FidelityLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Client fidelity at the touch POS. The admin screens give a client a card tied to a fidelity
 * (non-public) promotion (PromotiiClientiList: PromotionLogic.addPromotionClient, card stop = card
 * start) and define an instant prize: a threshold the client's paid orders of the last N days must
 * reach (PremiiInstantPanel: addPremiu). At the order screen the card button (touch2
 * CardLoginAction) finds the card's client and promotion, shows the prizes for the client with the
 * current order total (RestLogic.getPremiiForClient, "!! " before a reached one) and puts client
 * and promotion on the order; the sale is then priced with the card's discount, paid and closed as
 * in SaleJobTest. At the client's next card read the closed sale counts towards the prize.
 * Database: db/schema.sql + db/data.sql + db/parts/fidelitate.sql (-Ddever.db, default "dever").
 */
public class FidelityJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("fidelity-test", "fidelity.log");
		// the part of AppInit.doSpecificStuff that the order screens rely on (as in SaleJobTest)
		RestLogic resto = JobTestSupport.wireOrderScreens();
		// no fiscal device configured: RestLogic keeps its DummyCashRegister
		EcrLogic.getInstance(new String[0], false, resto);
		TvaLogic.getInstance().addTva(0.19, "A");
	}

	@Test
	public void cardGivesTheDiscountAndTheClosedSaleReachesThePrize() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		PromotionLogic promos = PromotionLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String tag = "fid" + System.nanoTime();

		// admin: an espresso at 10, a fidelity promotion of 10% off the bar, a client with card
		// <tag>, and a prize for 15 paid in the last 30 days
		int idSectie = nom.addSectie("Bar " + tag, "", "");
		int idCategorie = nom.newCategory(idSectie, "Cafea " + tag, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		int idEspresso = JobTestSupport.newProduct(idCategorie, "Espresso " + tag, 10, "Espresso", "Espresso");
		Promotion promotion = new Promotion(-1, "Card " + tag, Promotion.REDUCERE_PROCENT, new Date(), new Date(),
				PromotionPeriod.PERMANENT, "*");
		promotion.setPublicPromotion(false);
		PromotionElement element = new PromotionElement();
		element.setCategory(idSectie);
		element.setSubcat(-1);
		element.setProduct(-1);
		element.setValue(-10);
		element.setOrderMinimValue(0);
		Vector elements = new Vector();
		elements.add(element);
		promos.newPromotion(promotion, elements);
		int idPromotie = promos.getPromotionByLabel("Card " + tag).getId();
		int idClient = ClientLogic.getInstance().addPersFizica("Pop", "Ion " + tag, "", 0, "", -1, -1, -1, "", "",
				"", "", "", "", "", "", new Date(), null, "", null, "", false);
		promos.addPromotionClient(idClient, idPromotie, tag, tag);
		promos.addPremiu("Desert " + tag, 15, 30);

		Location room = logic.addLocation("Sala " + tag, 1, "");
		Table table = logic.newTable("F1", 4, false, "Masa " + tag, room.getId());
		int idWaiter = UsersLogic.getInstance().addUser("Ospatar", "", "osp" + tag, 1, new Vector(), new Vector(), "",
				"").getId();
		TipPlataProvider.getInstance().addTipPlata("Numerar " + tag, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar " + tag);

		// order screen, card button: the card's client and promotion; the prize is not reached yet
		Order order = logic.newOrder(table.getId(), idWaiter);
		ClientPromotieView card = readCard(tag);
		assertEquals(idClient, card.getIdClient());
		assertEquals(idPromotie, card.getIdPromotie());
		assertEquals("Desert " + tag + " ( Prag pt premiu = 15, Necesar = -15)",
				prize(logic.getPremiiForClient(idClient, logic.getTotal(order)), tag));
		logic.setClientAndPromotionForOrder(order, card.getIdClient(), card.getIdPromotie());

		// marcaj of 2 espresso: the card's promotion prices them at 9
		Product espresso = nom.getProductById(idEspresso);
		long now = System.currentTimeMillis();
		float price = logic.getPriceForProductCommit(idEspresso, new Timestamp(now));
		Vector preSales = new Vector();
		preSales.add(logic.buildSale(espresso, 0, 2, "", -1, -1, -1, -1, -1, now, price, ""));
		JobTestSupport.marcaj(order, table, preSales);
		logic.recomputePrices(order);
		Sale sale = (Sale) logic.getSales(order.getId(), true, -1, new ScreenSaleInterface()).get(0);
		assertEquals(9f, sale.getPrice(), 0.001f);
		assertEquals(idPromotie, sale.getIdPromotie());
		assertEquals(18f, logic.getTotal(order, -1), 0.001f);

		// paid in cash, nota, incasat
		JobTestSupport.payAndClose(order, table, numerar);
		assertTrue(logic.getOrderById(order.getId()).isIncasat());
		assertEquals(idClient, logic.getOrderById(order.getId()).getIdClient());

		// next visit: the card read on a new order shows the prize reached by the 18 paid
		Order next = logic.newOrder(table.getId(), idWaiter);
		assertEquals(idClient, readCard(tag).getIdClient());
		assertEquals("!! Desert " + tag, prize(logic.getPremiiForClient(idClient, logic.getTotal(next)), tag));
	}

	/**
	 * The fidelity summary report (FidelityLogic.getRaportCentralizator, the orders part): a product
	 * sold at two prices this month counts both sales in this month's column.
	 */
	@Test
	public void summaryCountsAProductSoldAtTwoPricesInItsMonth() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String tag = "rap" + System.nanoTime();
		int idCategorie = nom.newCategory(nom.addSectie("Bar " + tag, "", ""), "Ceai " + tag, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		Product ceai = nom.getProductById(JobTestSupport.newProduct(idCategorie, "Ceai " + tag, 10, "Ceai", "Ceai"));
		Location room = logic.addLocation("Sala " + tag, 1, "");
		Table table = logic.newTable("F2", 4, false, "Masa " + tag, room.getId());
		int idWaiter = UsersLogic.getInstance().addUser("Ospatar", "", "osp" + tag, 1, new Vector(), new Vector(), "",
				"").getId();
		Order order = logic.newOrder(table.getId(), idWaiter);
		long now = System.currentTimeMillis();
		Vector preSales = new Vector();
		preSales.add(logic.buildSale(ceai, 0, 1, "", -1, -1, -1, -1, -1, now, 10, ""));
		preSales.add(logic.buildSale(ceai, 0, 1, "", -1, -1, -1, -1, -1, now, 12, ""));
		JobTestSupport.marcaj(order, table, preSales);

		Calendar today = Calendar.getInstance();
		Hashtable criteria = new Hashtable();
		criteria.put("year", today.get(Calendar.YEAR));
		Vector row = null;
		for (Vector r : FidelityLogic.getInstance().getRaportCentralizator(criteria)) {
			if (String.valueOf(r.get(0)).startsWith("Ceai " + tag)) {
				row = r;
			}
		}
		assertEquals(2, row.get(today.get(Calendar.MONTH) + 1));
	}

	/**
	 * The fidelity shop's pre-order (fidelityfo SimpleProductOrderingList) is totalled, and checked
	 * against the client's accounts, by getTotalOnSales: each sale counts with its quantity.
	 */
	@Test
	public void preOrderTotalCountsEachSalesQuantity() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String tag = "fidq" + System.nanoTime();
		int idCategorie = nom.newCategory(nom.addSectie("Bar " + tag, "", ""), "Cafea " + tag, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		Product espresso = nom.getProductById(JobTestSupport.newProduct(idCategorie, "Espresso " + tag, 10, "Espresso", "Espresso"));
		Vector sales = new Vector();
		sales.add(logic.buildSale(espresso, 0, 2, "", -1, -1, -1, -1, -1, System.currentTimeMillis()));
		sales.add(logic.buildSale(espresso, 0, 1, "", -1, -1, -1, -1, -1, System.currentTimeMillis()));
		assertEquals(30.0, logic.getTotalOnSales(sales), 0.001);
	}

	/** CardLoginAction: the first client promotion of the card read. */
	private static ClientPromotieView readCard(String card) {
		Vector found = PromotionLogic.getInstance().getPromotiiClientForCard(card);
		assertEquals(1, found.size());
		return (ClientPromotieView) found.get(0);
	}

	/** The line of the prize list that names this test's prize ("!! " before it once reached). */
	private static String prize(Vector premii, String tag) {
		String result = null;
		for (Object o : premii) {
			String line = (String) o;
			if (line.equals("!! Desert " + tag) || line.startsWith("Desert " + tag + " (")) {
				result = line;
			}
		}
		return result;
	}
}
