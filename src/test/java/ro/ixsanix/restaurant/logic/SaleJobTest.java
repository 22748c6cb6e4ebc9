package ro.ixsanix.restaurant.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Location;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.SectieMagazieEntry;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * A sale at the touch POS, driven through RestLogic in the order TouchOrder2 calls it: the
 * product is added to the pre-order (price lookup, buildSale), marcaj creates the order for the
 * table and waiter and sends the sales per section (productsSold), the payment type panel adds a
 * payment (TouchTipPlataPanelHandler), nota puts the order at payment (laPlataOrder) and incasat
 * prints the fiscal receipt and closes the order (printBonFiscalSeparat, closeOrder). The fiscal
 * document that closing leaves is then processed as the background DescarcareThread does: the
 * recipe's ingredient goes out of the store that the product's section is mapped to at the
 * table's location (SectiiMagaziiPanel).
 * No fiscal device is configured, so RestLogic keeps its DummyCashRegister (AppInit sets a
 * register only when EcrLogic finds one).
 */
public class SaleJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("sale-test", "sale.log");
		// the part of AppInit.doSpecificStuff that the order screens rely on (RestaurantAppInit:
		// every user speaks language 1), started behind the licence check
		RestLogic resto = JobTestSupport.wireOrderScreens();
		// no fiscal device configured: EcrLogic finds none and RestLogic keeps its DummyCashRegister
		assertNull(EcrLogic.getInstance(new String[0], false, resto).getEcr());
	}

	@Test
	public void saleAtTableIsSentPaidClosedAndDischarged() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		StockLogic stocks = StockLogic.getInstance();
		long stamp = System.currentTimeMillis();

		// a bar store holding 1 kg of coffee beans since yesterday
		int idMagazie = stocks.addMagazie("Bar " + stamp, "", "", "", "", false);
		int idCafea = stocks.addStock("Cafea boabe " + stamp, UnitsLogic.getInstance().addUnit("kg " + stamp), 0, 0,
				-1, true);
		stocks.addFisaMagazieIntrareNoCommit(idCafea, idMagazie, 2, "NIR " + stamp,
				new Timestamp(stamp - 24L * 3600 * 1000), 50, 0, 1, 50, 0, "Cafea boabe " + stamp, "", true,
				StockLogic.COMANDA_TYPE.EFECTUAT, -1);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		assertEquals(1.0, stocks.getStocActual(idCafea, idMagazie), 0.0001);

		// nomenclature, room, table, waiter and payment type, as the admin screens create them
		int idSectie = nom.addSectie("Bar " + stamp, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		int idCategorie = nom.newCategory(idSectie, "Cafea " + stamp, 0, "1", tva.getId(), false, 0);
		// an espresso takes 0.02 kg of coffee beans
		NewRecipeEntry cafea = new NewRecipeEntry();
		cafea.setIdStock(idCafea);
		cafea.setQuantity(0.02f);
		Vector recipe = new Vector();
		recipe.add(cafea);
		int idProduct = logic.newRetetaProduct(idCategorie, "Espresso " + stamp, 7.5, recipe, 0,
				"Espresso", "Espresso", "", "", "", false, false, false, new Vector(), null, "",
				new Vector<String>());
		assertTrue(idProduct > 0);
		Location location = logic.addLocation("Sala " + stamp, 1, "");
		Table table = logic.newTable("M1", 4, false, "Masa 1 " + stamp, location.getId());
		// SectiiMagaziiPanel: tick the bar store on the row of this section in this room, save all rows
		Vector<SectieMagazieEntry> rows = logic.getSectieMagazieEntries();
		for (SectieMagazieEntry row : rows) {
			if (row.getIdSectie() == idSectie && row.getIdLocatie() == location.getId()) {
				for (Magazie magazie : stocks.getMagazii()) {
					if (magazie.getId() == idMagazie) {
						row.getValues().add(magazie);
					}
				}
			}
		}
		logic.saveSectieMagaziiEntries(rows);
		assertEquals(1, logic.getMagaziiForSectieAndLocatieCommit(idSectie, location.getId()).size());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar", "", "osp" + stamp, 1, new Vector(),
				new Vector(), "", "");
		TipPlataProvider.getInstance().addTipPlata("Numerar " + stamp, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar " + stamp);

		// addLaPrecomanda: price at this moment, then the pre-order sale
		long now = System.currentTimeMillis();
		Product product = nom.getProductById(idProduct);
		float price = logic.getPriceForProductCommit(idProduct, new Timestamp(now));
		assertEquals(7.5f, price, 0.001f);
		assertNull(logic.getOpenOrderAtTable(table));
		Sale sale = logic.buildSale(product, 0, 2, "", -1, -1, -1, -1, -1, now, price, "");

		// marcaj: the order is created at the first marcaj, then the sales go out per section
		Order order = logic.newOrder(table.getId(), waiter.getId());
		assertEquals(order.getId(), logic.getOpenOrderAtTable(table).getId());
		logic.switchAfisajClientOrderCommit(order.getId());
		Vector preSales = new Vector();
		preSales.add(sale);
		JobTestSupport.marcaj(order, table, preSales);
		logic.recomputePrices(order);
		assertEquals(15f, logic.getTotal(order, -1), 0.001f);

		// payment type panel: amount for the type, then the payment row
		float total = logic.getTotal(order, -1);
		float suma = logic.getSumaForPlata(order, numerar.getId(), total, -1, -1);
		assertEquals(15f, suma, 0.001f);
		logic.addPlataToOrder(order, new Plata(numerar.getId(), suma, numerar.getEcrMapping(), numerar.getLabel(), "", 0), 0);

		// nota (fiscal status 1, receipt not at nota)
		if (logic.getNrPersoaneForOrder(order.getId()) == -1) {
			logic.setNrPersoaneToOrder(order, 1);
		}
		logic.laPlataOrder(order, table, logic.getFinRespectWithDocumentPlata(order, true), null);

		// incasat
		boolean withDocument = logic.getFinRespectWithDocumentPlata(order, true);
		assertTrue(logic.cashRegisterLikesPlati(order));
		logic.printBonFiscalSeparat(order, withDocument);
		logic.closeOrder(order);

		Order closed = logic.getOrderById(order.getId());
		assertNotNull(closed);
		assertTrue(closed.isIncasat());
		assertTrue(closed.isFiscal());
		assertNull(logic.getOpenOrderAtTable(table));
		Vector plati = logic.getPlatiForOrder(order.getId());
		assertEquals(1, plati.size());
		assertEquals(15.0, ((Plata) plati.get(0)).getSuma(), 0.001);
		Vector sold = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
		assertEquals(1, sold.size());
		assertEquals(2f, ((Sale) sold.get(0)).getCantitateMarcata(), 0.001f);
		assertEquals(1, logic.getNrPersoaneForOrder(order.getId()));
		// Closing leaves a fiscal sale document; the stock moves only when it is processed.
		Document nota = null;
		for (Document d : (Vector<Document>) logic.getAllDocumenteNevalidate()) {
			if (d.getIdOrder() == order.getId()) {
				nota = d;
			}
		}
		assertNotNull(nota);
		assertTrue(nota.isFiscal());
		assertEquals(1.0, stocks.getStocActual(idCafea, idMagazie), 0.0001);

		JobTestSupport.processDocuments();
		assertEquals(1 - 0.02 * 2, stocks.getStocActual(idCafea, idMagazie), 0.0001);
	}

	/**
	 * The tips button (TipsAction, TipsInputListener) asks for the order's total tips and passes it
	 * to setTipsToOrder: typed again on an order that has tips, it replaces them instead of adding a
	 * second full tips line.
	 */
	@Test
	public void tipsTypedAgainReplaceTheOrdersTips() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.currentTimeMillis();
		int idSectie = nom.addSectie("Bar " + stamp, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(idSectie, "Cafea " + stamp, 0, "1", TvaLogic.getInstance().getTvaByCota(0.19).getId(),
				false, 0);
		Product espresso = nom.getProductById(JobTestSupport.newProduct(idCategorie, "Espresso " + stamp, 7.5, "Espresso", "Espresso"));
		// the tips product, found by its code (codProdusTips)
		int codTips = (int) (stamp % 1000000000L) + 1;
		logic.newRetetaProduct(idCategorie, "Tips " + stamp, 0, new Vector(), codTips, "Tips", "Tips", "", "", "", false, false,
				false, new Vector(), null, "", new Vector<String>());
		Table table = logic.newTable("M2", 4, false, "Masa 2 " + stamp, logic.addLocation("Sala " + stamp, 1, "").getId());
		int idWaiter = UsersLogic.getInstance().addUser("Ospatar", "", "tips" + stamp, 1, new Vector(), new Vector(), "", "").getId();
		Order order = logic.newOrder(table.getId(), idWaiter);
		Vector preSales = new Vector();
		preSales.add(logic.buildSale(espresso, 0, 2, "", -1, -1, -1, -1, -1, stamp, 7.5f, ""));
		JobTestSupport.marcaj(order, table, preSales);

		int codBefore = VpConfig.getInstance().codProdusTips;
		VpConfig.getInstance().codProdusTips = codTips;
		try {
			logic.setTipsToOrder(order, 2f, null);
			logic.setTipsToOrder(order, 3f, null);
		} finally {
			VpConfig.getInstance().codProdusTips = codBefore;
		}
		assertEquals(15f + 3f, logic.getTotal(order, -1), 0.001f);
	}
}
