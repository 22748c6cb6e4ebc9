package ro.ixsanix.restaurant.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Production from the "Productie" touch screen (TouchOrder7.notaClicked): RestLogic.productie
 * records a preparation of the order's products and a consumption note of their recipe
 * ingredients in the production store, then deletes the order. The stock moves are made when the
 * two documents are processed, as the background DescarcareThread does.
 */
public class ProductieJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		// the wiring of RestaurantAppInit that the job needs: every user speaks language 1, and the
		// stock logic dates its documents through RestLogic
		JobTestSupport.wireStocks();
	}

	private String run;
	private RestLogic logic;
	private StockLogic stockLogic;
	private int idMagazie;
	private int idFaina;
	private int idCategorie;
	private int idPaine;
	private Table table;
	private UserEntry waiter;

	/**
	 * The production store (as set in productieSemifabricateMagazieProductie) holding 10 kg of
	 * flour bought at 2.00, bread at 5.00 made of 0.25 kg of flour, and a waiter at a table.
	 */
	@Before
	public void storeWithFlourAndBread() throws Exception {
		run = "junit " + System.nanoTime();
		logic = RestLogic.getInstance();
		stockLogic = StockLogic.getInstance();
		idMagazie = stockLogic.addMagazie("Productie " + run, "", "", "", "", false);
		VpConfig.getInstance().productieSemifabricateMagazieProductie = String.valueOf(idMagazie);

		int kg = UnitsLogic.getInstance().addUnit("kg " + run);
		idFaina = stockLogic.addStock("Faina " + run, kg, 0, 0, -1, true);
		Timestamp yesterday = new Timestamp(System.currentTimeMillis() - 24L * 3600 * 1000);
		stockLogic.addFisaMagazieIntrareNoCommit(idFaina, idMagazie, 2, "NIR " + run, yesterday, 2, 0, 10, 20, 0,
				"Faina " + run, "", true, StockLogic.COMANDA_TYPE.EFECTUAT, -1);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();

		NomeclaturaLogic nomenclatura = NomeclaturaLogic.getInstance();
		int idSectie = nomenclatura.addSectie("Bucatarie " + run, "", "");
		idCategorie = nomenclatura.newCategory(idSectie, "Panificatie " + run, 0, "", -1, false, 0);
		NewRecipeEntry faina = new NewRecipeEntry();
		faina.setIdStock(idFaina);
		faina.setQuantity(0.25f);
		idPaine = newProduct("Paine " + run, 5.0, faina);

		waiter = UsersLogic.getInstance().addUser("Ospatar " + run, "", "osp" + run, 1, new Vector(), new Vector(),
				"", "");
		int idLocatie = logic.addLocation("Productie " + run, 0, "").getId();
		table = logic.newTable("P " + run, 0, true, "P", idLocatie);
	}

	@Test
	public void productieMovesRecipeIngredientsIntoThePreparedProduct() throws Exception {
		Order order = orderOf(idPaine, 4);

		assertTrue(produce(order));

		assertEquals(4.0, stockOf("Paine " + run), 0.0001);
		assertEquals(10 - 0.25 * 4, stockLogic.getStocActual(idFaina, idMagazie), 0.0001);
		assertNull(logic.getOrderById(order.getId()));
	}

	/**
	 * A semi-finished product in a recipe is expanded into its own ingredients: 2 sandwiches of 1
	 * bread each take 2 x 1 x 0.25 kg of flour. The touch screen has no back-office user logged in.
	 */
	@Test
	public void productieExpandsASemiFinishedProductIntoItsIngredients() throws Exception {
		NewRecipeEntry paine = new NewRecipeEntry();
		paine.setIdProduct(idPaine);
		paine.setQuantity(1);
		int idSandvis = newProduct("Sandvis " + run, 12.0, paine);
		Order order = orderOf(idSandvis, 2);

		assertTrue(produce(order));

		assertEquals(2.0, stockOf("Sandvis " + run), 0.0001);
		assertEquals(10 - 2 * 1 * 0.25, stockLogic.getStocActual(idFaina, idMagazie), 0.0001);
	}

	/**
	 * The consumption note takes the oldest flour first: with 3 kg bought at 1.00 before the 10 kg
	 * at 2.00, the 1 kg of flour in 4 breads is valued at 1.00 (a note item stored without a lot
	 * must not read back as lot 0, which finds no source entry).
	 */
	@Test
	public void productieConsumesTheOldestFlourFirst() throws Exception {
		Timestamp before = new Timestamp(System.currentTimeMillis() - 2 * 24L * 3600 * 1000);
		stockLogic.addFisaMagazieIntrareNoCommit(idFaina, idMagazie, 2, "NIR 0 " + run, before, 1, 0, 3, 3, 0,
				"Faina " + run, "", true, StockLogic.COMANDA_TYPE.EFECTUAT, -1);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();

		assertTrue(produce(orderOf(idPaine, 4)));

		PreparedStatement ps = DatabaseManager.getInstance().getFirstConnection()
				.prepareStatement("select sum(val_pa) from bonuri_consum_items where id_stock = ?");
		ps.setInt(1, idFaina);
		ResultSet rs = ps.executeQuery();
		rs.next();
		assertEquals(1 * 1.00, rs.getDouble(1), 0.0001);
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
	}

	/**
	 * A waiter who speaks a second language, in which the unit of flour has no label, still
	 * consumes the flour of the bread (the unit then reads as the default "Buc").
	 */
	@Test
	public void productieByAWaiterOfAnotherLanguageConsumesTheIngredients() throws Exception {
		PreparedStatement ps = DatabaseManager.getInstance().getFirstConnection()
				.prepareStatement("insert into languages (lang, lang_short) values (?, ?)");
		ps.setString(1, "English " + run);
		ps.setString(2, "en");
		ps.execute();
		ps.close();
		ps = DatabaseManager.getInstance().getFirstConnection().prepareStatement("select max(id) from languages");
		ResultSet rs = ps.executeQuery();
		rs.next();
		int english = rs.getInt(1);
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
		waiter = UsersLogic.getInstance().addUser("Waiter " + run, "", "wtr" + run, english, new Vector(),
				new Vector(), "", "");

		assertTrue(produce(orderOf(idPaine, 4)));

		assertEquals(10 - 0.25 * 4, stockLogic.getStocActual(idFaina, idMagazie), 0.0001);
	}

	private int newProduct(String name, double price, NewRecipeEntry ingredient) {
		Vector recipe = new Vector();
		recipe.add(ingredient);
		int id = logic.newRetetaProduct(idCategorie, name, price, recipe, 0, name, name, "", "", "", false, true, false,
				new Vector(), null, "", new Vector<String>());
		assertTrue(id > 0);
		return id;
	}

	/** An order at the table with one marked sale, read back as the screen's order table holds it. */
	private Order orderOf(int idProduct, float quantity) throws Exception {
		Order order = logic.newOrder(table.getId(), waiter.getId());
		Sale sale = logic.buildSale(NomeclaturaLogic.getInstance().getProductById(idProduct), 0, quantity, "", -1, -1,
				-1, -1, -1, System.currentTimeMillis());
		sale.setIdOrder(order.getId());
		logic.addSaleNoCommit(sale, waiter.getId());
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		return order;
	}

	/** What TouchOrder7.notaClicked does, then the discharge of the documents it recorded. */
	private boolean produce(Order order) throws Exception {
		Vector sales = logic.getSales(order.getId(), false, -1, new ScreenSaleInterface());
		assertEquals(1, sales.size());
		boolean done = logic.productie(sales, order,
				Integer.parseInt(VpConfig.getInstance().productieSemifabricateMagazieProductie));
		JobTestSupport.processDocuments();
		return done;
	}

	/** Quantity in the store of the stock that production made for a prepared product. */
	private double stockOf(String preparedProduct) {
		return stockLogic.getStocActual(stockLogic.getStockByName(preparedProduct).getId(), idMagazie);
	}
}
