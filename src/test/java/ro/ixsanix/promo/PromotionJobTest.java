package ro.ixsanix.promo;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.ScreenDialogs;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Promotions at the POS. The admin screen (EditPromotionPanel) stores a promotion with its
 * targets through PromotionLogic.newPromotion; the order screen (TouchOrder2) sends the sales at
 * marcaj and has RestLogic.recomputePrices price every sale of the order through the price
 * provider AppInit sets (PromotionPriceProviderImpl): the order's own promotion (picked by
 * FidelitatePromoAction through setPromotionForOrder) wins where it applies, else the public
 * promotion active at the sale's time. Values are added to the price, so discounts are negative.
 */
public class PromotionJobTest {

	private static final long STAMP = System.nanoTime();

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("promo-test", "promo.log");
		// the part of AppInit.doSpecificStuff that the order screens rely on (as in SaleJobTest)
		JobTestSupport.wireOrderScreens();
		TvaLogic.getInstance().addTva(0.19, "A");
	}

	@Test
	public void happyHourAndLoyaltyPromotionPriceTheOrder() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		PromotionLogic promos = PromotionLogic.getInstance();
		int idSectie = NomeclaturaLogic.getInstance().addSectie("Bar " + STAMP, "", "");
		int idCategorie = newCategory(idSectie, "Cafea");
		Product espresso = newProduct(idCategorie, "Espresso", 7.5);
		Product ceai = newProduct(idCategorie, "Ceai", 6);

		// admin: a public happy hour 10:00-14:00 every day, 20% off the espresso, and a loyalty
		// promotion (public unticked) taking 1 off anything of the bar
		int idHappyHour = newPromotion("Happy hour", Promotion.REDUCERE_PROCENT, PromotionPeriod.INTRE_ORE,
				"10:00", "14:00", true, element(espresso, -20));
		int idLoyalty = newPromotion("Card", Promotion.REDUCERE_FIXA, PromotionPeriod.PERMANENT, null, null,
				false, element(idSectie, -1, -1, -1));

		// order screen: 2 espresso and a tea at 12:00, one more espresso at 16:00, sent at marcaj
		Location room = logic.addLocation("Terasa " + STAMP, 1, "");
		Table table = logic.newTable("T1", 4, false, "Masa T1 " + STAMP, room.getId());
		int idWaiter = UsersLogic.getInstance()
				.addUser("Ospatar", "", "promo" + STAMP, 1, new Vector(), new Vector(), "", "").getId();
		long noon = DateUtils.setTimeToDate(new Date(), 12, 0, 0, 0).getTime();
		long afternoon = DateUtils.setTimeToDate(new Date(), 16, 0, 0, 0).getTime();
		Order order = logic.newOrder(table.getId(), idWaiter);
		Vector preSales = new Vector();
		preSales.add(preSale(espresso, 2, noon));
		preSales.add(preSale(ceai, 1, noon));
		preSales.add(preSale(espresso, 1, afternoon));
		JobTestSupport.marcaj(order, table, preSales);
		logic.recomputePrices(order);
		// only the espresso inside the hours gets the happy hour; the loyalty one is not public
		assertEquals(Arrays.asList("Ceai 1 x 6.00", "Espresso 1 x 7.50", "Espresso 2 x 6.00 " + idHappyHour),
				lines(order));
		assertEquals(2 * 6 + 6 + 7.5, logic.getTotal(order, -1), 0.001);

		// FidelitatePromoAction: the loyalty promotion is picked for the order, prices recomputed;
		// where it applies it replaces the happy hour
		assertEquals(idLoyalty, labelled(promos.getFidelitatePromotions(), "Card").getId());
		logic.setPromotionForOrder(order, idLoyalty);
		logic.recomputePrices(order);
		assertEquals(Arrays.asList("Ceai 1 x 5.00 " + idLoyalty, "Espresso 3 x 6.50 " + idLoyalty), lines(order));
		assertEquals(3 * 6.5 + 5, logic.getTotal(order, -1), 0.001);
	}

	/**
	 * A promotion between two dates holds all day long from its start day until its stop day.
	 * It held only in the first minute after midnight: only the clock times of the dates were
	 * compared.
	 */
	@Test
	public void promotionBetweenDatesHoldsDuringTheDay() throws Exception {
		Date today = new Date();
		Product product = newProduct("Vin");
		int id = newPromotion("Saptamana vinului", Promotion.PRET_FIX, PromotionPeriod.INTRE_DATE,
				Formatters.DATE_FORMAT.format(DateUtils.addDaysToDate(today, -1)),
				Formatters.DATE_FORMAT.format(DateUtils.addDaysToDate(today, 1)), true, element(product, 5));

		assertEquals("5.00 " + id, price(product, DateUtils.setTimeToDate(today, 12, 0, 0, 0)));
		assertEquals("7.50 -1", price(product, DateUtils.setTimeToDate(DateUtils.addDaysToDate(today, 2), 12, 0, 0, 0)));
	}

	/**
	 * A happy hour that crosses midnight (22:00-02:00) holds on both sides of midnight. After
	 * midnight it was checked against the window that starts that evening.
	 */
	@Test
	public void happyHourAcrossMidnightHoldsAfterMidnight() throws Exception {
		Date today = new Date();
		Product product = newProduct("Bere");
		int id = newPromotion("Noaptea", Promotion.REDUCERE_FIXA, PromotionPeriod.INTRE_ORE, "22:00", "02:00", true,
				element(product, -2));

		assertEquals("5.50 " + id, price(product, DateUtils.setTimeToDate(today, 23, 0, 0, 0)));
		assertEquals("5.50 " + id, price(product, DateUtils.setTimeToDate(today, 1, 0, 0, 0)));
		assertEquals("7.50 -1", price(product, DateUtils.setTimeToDate(today, 3, 0, 0, 0)));
	}

	/**
	 * PromotiiClientiList, "Import Excel" (client, promotion, first card, last card a row): each
	 * row gives one card, whatever sheet it is on. The rows of the first sheet were added again at
	 * the end of the second.
	 */
	@Test
	public void cardsImportedFromTwoSheetsAreAddedOnce() throws Exception {
		Assume.assumeFalse("the import's closing message needs a screen", GraphicsEnvironment.isHeadless());
		String client = "Client carduri " + STAMP;
		int idClient = ClientLogic.getInstance().addPersJuridica(client, "", "", "", 1, "", "", "", "", "", "", "",
				"", "", "", 0, -1, "", 0, 0, "", "", "", "", "", "");
		newPromotion("Carduri", Promotion.REDUCERE_FIXA, PromotionPeriod.PERMANENT, null, null, false,
				element(newProduct("Suc"), -1));
		File xls = File.createTempFile("carduri", ".xls");
		xls.deleteOnExit();
		WritableWorkbook workbook = Workbook.createWorkbook(xls);
		for (int i = 0; i < 2; i++) {
			WritableSheet sheet = workbook.createSheet("Foaia " + i, i);
			sheet.addCell(new Label(0, 0, client));
			sheet.addCell(new Label(1, 0, "Carduri " + STAMP));
			sheet.addCell(new Label(2, 0, "C" + i + STAMP));
		}
		workbook.write();
		workbook.close();

		ScreenDialogs.answer(1, JDialog::dispose);
		PromotionLogic.getInstance().importPromotiiClientFromExcel(xls);
		assertEquals(2, PromotionLogic.getInstance().getPromotiiClientByIdClient(idClient).size());
	}

	/**
	 * EditPromotionPanel, "add": start and stop typed as the period's format (none for a permanent
	 * one), week days "*"; returns the new promotion's id.
	 */
	private static int newPromotion(String label, int type, int periodType, String start, String stop,
			boolean publicPromotion, PromotionElement element) throws Exception {
		Date from = new Date();
		Date to = from;
		if (periodType != PromotionPeriod.PERMANENT) {
			java.text.SimpleDateFormat format = periodType == PromotionPeriod.INTRE_DATE ? Formatters.DATE_FORMAT
					: Formatters.TIME_FORMAT;
			from = format.parse(start);
			to = format.parse(stop);
		}
		Promotion promotion = new Promotion(-1, label + " " + STAMP, type, from, to, periodType, "*");
		promotion.setPublicPromotion(publicPromotion);
		Vector elements = new Vector();
		elements.add(element);
		PromotionLogic.getInstance().newPromotion(promotion, elements);
		return PromotionLogic.getInstance().getPromotionByLabel(label + " " + STAMP).getId();
	}

	/** A target row of the panel: section, category, product (-1 = all) and the value. */
	private static PromotionElement element(int idSectie, int idCategorie, int idProduct, float value) {
		PromotionElement element = new PromotionElement();
		element.setCategory(idSectie);
		element.setSubcat(idCategorie);
		element.setProduct(idProduct);
		element.setValue(value);
		element.setOrderMinimValue(0);
		return element;
	}

	/** The panel's row for one product: its section and category chosen first, then the product. */
	private static PromotionElement element(Product product, float value) {
		int idSectie = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie()).getSectie();
		return element(idSectie, product.getIdCategorie(), product.getId(), value);
	}

	private static Promotion labelled(Vector<Promotion> promotions, String label) {
		for (Promotion promotion : promotions) {
			if (promotion.getLabel().equals(label + " " + STAMP)) {
				return promotion;
			}
		}
		return null;
	}

	/** The price recomputePrices gets for a sale of the product at that time, with no order promotion. */
	private static String price(Product product, Date saleTime) throws Exception {
		int idSectie = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie()).getSectie();
		PriceWrapper pw = new PromotionPriceProviderImpl().getPriceForProduct(product.getId(),
				product.getIdCategorie(), idSectie, -1, 7.5f, saleTime.getTime(), 7.5f, true);
		return String.format(Locale.ROOT, "%.2f %d", pw.getPrice(), pw.getIdPromotion());
	}

	private static int newCategory(int idSectie, String name) {
		return NomeclaturaLogic.getInstance().newCategory(idSectie, name + " " + STAMP, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
	}

	/** A product at 7.5 in a section and category of its own. */
	private static Product newProduct(String name) {
		int idSectie = NomeclaturaLogic.getInstance().addSectie("Bar " + STAMP, "", "");
		return newProduct(newCategory(idSectie, name), name, 7.5);
	}

	private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

	private static Product newProduct(int idCategorie, String name, double price) {
		int id = JobTestSupport.newProduct(idCategorie, name + " " + STAMP, price, name, name);
		NAMES.put(id, name);
		return NomeclaturaLogic.getInstance().getProductById(id);
	}

	/** addLaPrecomanda: the product's list price at that moment, then the pre-order sale. */
	private static Sale preSale(Product product, float quantity, long time) {
		RestLogic logic = RestLogic.getInstance();
		float price = logic.getPriceForProductCommit(product.getId(), new java.sql.Timestamp(time));
		return logic.buildSale(product, 0, quantity, "", -1, -1, -1, -1, -1, time, price, "");
	}

	/** The order's lines as the screen shows them: name, quantity, price and the promotion (if any). */
	private static List<String> lines(Order order) {
		List<String> lines = new ArrayList<String>();
		for (Object o : RestLogic.getInstance().getSales(order.getId(), true, -1, new ScreenSaleInterface())) {
			Sale sale = (Sale) o;
			lines.add(String.format(Locale.ROOT, "%s %.0f x %.2f", NAMES.get(sale.getIdProduct()),
					sale.getCantitateMarcata(), sale.getPrice())
					+ (sale.getIdPromotie() == -1 ? "" : " " + sale.getIdPromotie()));
		}
		Collections.sort(lines);
		return lines;
	}
}
