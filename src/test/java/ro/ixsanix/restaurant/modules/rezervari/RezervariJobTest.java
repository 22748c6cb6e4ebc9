package ro.ixsanix.restaurant.modules.rezervari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.HotelOrderSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * A hotel stay driven through RezervariLogic and RestLogic in the order the screens call them:
 * the reservation dialog (EditRezervarePanel / SaveReservationListener.adaugaRezervare), the
 * reservations list (ListaRezervariPanel: getListaCamere, verificaRezervari), check-in from the
 * list (ListaRezervariPanel.checkIn -> HotelOrder.salveazaTot(true): new order at the room,
 * modificareRezervare with checkin), the locked tariff (TarifLockActionListener), the nights keyed
 * on the room's order (HotelOrder.productChosen: one unit per night at the reservation's tariff,
 * dated by getRightTimeForMarcatProduct, sent by marcaj), payment on the payment panel
 * (PaymentPanelCallback.editSuma, stays not cumulated, no tax) and Checkout (HotelOrder.incasat ->
 * closeOrder, which moves the stay to history and marks the room dirty).
 * A room is a table of a location of type 2; no fiscal device is configured (DummyCashRegister).
 * Database: db/schema.sql + db/data.sql + db/parts/hotel.sql (-Ddever.db, default "dever").
 */
public class RezervariJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("hotel-test", "hotel.log");
		// the part of AppInit.doSpecificStuff that the order screens rely on (as SaleJobTest)
		RestLogic resto = JobTestSupport.wireOrderScreens();
		assertNull(EcrLogic.getInstance(new String[0], false, resto).getEcr());
	}

	@Test
	public void roomReservedCheckedInChargedPerNightPaidAndCheckedOut() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		RezervariLogic rez = RezervariLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String tag = "hotel" + System.nanoTime();

		// a room (table of a hotel location), the tariff category with a room rate (list price 200)
		// and the "Cazare" product the payment panel bills stays on, a receptionist, a client
		Location hotel = logic.addLocation("Hotel " + tag, 2, "");
		Table room = logic.newTable("101", 2, false, "Camera 101 " + tag, hotel.getId());
		int idSectie = nom.addSectie("Receptie " + tag, "", "");
		if (TvaLogic.getInstance().getTvaByCota(0.19) == null) {
			TvaLogic.getInstance().addTva(0.19, "A");
		}
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		int idTarife = nom.newCategory(idSectie, "Tarife " + tag, 0, "1", tva.getId(), false, 0);
		Product dubla = product(logic, idTarife, "Camera dubla " + tag, 200);
		Product cazare = product(logic, idTarife, "Cazare " + tag, 0);
		UserEntry receptioner = UsersLogic.getInstance().addUser("Receptie", "", "rec" + tag, 1, new Vector(),
				new Vector(), "", "");
		int idClient = ClientLogic.getInstance().addPersFizica("Pop", "Ion " + tag, "", 0, "", -1, -1, -1, "", "",
				"", "", "", "", "", "", new Date(), null, "");
		TipPlataProvider.getInstance().addTipPlata("Numerar " + tag, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar " + tag);

		// SaveReservationListener: two nights from today noon to 11:59:59.999 two days later, 150 a night
		Timestamp start = noon(0);
		Timestamp stop = new Timestamp(noon(2).getTime() - 1);
		rez.adaugaRezervare(room.getId(), "", idClient, start, stop, dubla.getId(), -1, new Vector(), false, 1,
				RezervariLogic.SEX_NA, 150f, -1, 2, 0, -1);

		// ListaRezervariPanel: the room's row holds the reservation on both nights; the third day is free.
		// Arrival is within a day, so it is shown as Sosiri.
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.LOCATIE_KEY, hotel);
		Vector rows = rez.getListaCamere(criteria, RezervariLogic.getRezervariIntervals(start, noon(3)));
		assertEquals(1, rows.size());
		ListaCamereView row = (ListaCamereView) rows.get(0);
		ListaCamereCell cell = row.getData().get(0);
		int idCalendar = cell.getIdCalendar();
		assertEquals(RezervariLogic.SOSIRI, cell.getStatus());
		assertEquals(idClient, cell.getClient().getId());
		assertEquals(idCalendar, row.getData().get(1).getIdCalendar());
		assertEquals(RezervariLogic.LIBERA, row.getData().get(2).getStatus());

		// verificaRezervari: a stay from tomorrow is refused, one arriving on the checkout day is not
		Vector rooms = rez.getCamere(rows);
		String overlap = rez.verificaRezervari(rooms, noon(1), new Timestamp(noon(3).getTime() - 1), -1, "<li>");
		assertNotNull(overlap);
		assertTrue(overlap, overlap.contains("ocupata intre"));
		assertNull(rez.verificaRezervari(rooms, noon(2), new Timestamp(noon(4).getTime() - 1), -1, "<li>"));

		// check-in (HotelOrder.salveazaTot(true)): room free, the order is opened at the room,
		// then the reservation is saved as checked in on that order
		assertNull(logic.getOpenOrderAtTable(room));
		assertNull(rez.verificaRezervari(rooms, start, stop, idCalendar, "<li>"));
		Order order = logic.newOrder(room.getId(), receptioner.getId());
		logic.setClientAndPromotionForOrder(order, idClient, -1);
		rez.modificareRezervare(idCalendar, start, stop, idClient, dubla.getId(), -1, new Vector(), true,
				receptioner.getId(), room.getId(), false, RezervariLogic.SEX_NA, order.getId(), -1, 2, 150f, 0);
		// the screen reloads the stay for its order; then the tariff is locked (TarifLockActionListener)
		rez.setTarifBlocat(idCalendar, true);
		RezervareBean stay = rez.getCurrentRezervareForOrder(order.getId(), room.getId());
		assertNotNull(stay);
		assertEquals(idCalendar, stay.getIdCalendar());
		assertEquals(RezervariLogic.CAZATA, stay.getStatus());
		assertEquals(order.getId(), stay.getIdOrder());
		assertTrue(stay.isTarifBlocat());

		// HotelOrder.productChosen with 3 on the keypad: one unit a night at the stay's tariff, each
		// dated at noon of the first free night of the form's days; there is no third night
		Date startDay = DateUtils.getStartOfDay(stay.getStart());
		Date stopDay = DateUtils.getStartOfDay(stay.getStop());
		Vector preSales = new Vector();
		for (int keyed = 0; keyed < 3; keyed++) {
			int night = rez.getRightTimeForMarcatProduct(dubla, order, startDay, stopDay, preSales, -1, room);
			if (night < 0) {
				break;
			}
			long when = rez.getDate(night, startDay);
			Sale s = logic.buildSale(dubla, 0, 1, " " + Formatters.DATE_FORMAT_RO.format(new Date(when)) + " ",
					-1, -1, -1, -1, -1, when, (float) stay.getTarif(), "");
			s.setClientIndex1(0);
			preSales.add(s);
		}
		assertEquals(2, preSales.size());
		// marcaj: the nights go to the room's order
		JobTestSupport.marcaj(order, room, preSales);
		logic.recomputePrices(order);
		assertEquals(2 * 150f, logic.getTotal(order, -1), 0.001f);
		Vector nights = logic.getSales(order.getId(), false, -1, new HotelOrderSaleInterface(), -1);
		assertEquals(2, nights.size());
		for (int i = 0; i < 2; i++) {
			Sale night = (Sale) nights.get(i);
			assertEquals(dubla.getId(), night.getIdProduct());
			assertEquals(150f, night.getPrice(), 0.001f);
			assertEquals(noon(i).getTime(), night.getSaledate());
		}

		// payment panel (PaymentPanelCallback.editSuma): the unpaid rows of the cumulated view, each
		// stay row billed as one "Cazare" line for its total, the nota, the payment and the receipt
		Vector view = logic.getSales(order.getId(), true, -1, new HotelOrderSaleInterface(), -1);
		Vector bon = new Vector();
		float sum = 0;
		for (Object o : view) {
			Sale r = (Sale) o;
			assertFalse(r.isPrinted());
			sum += r.getTotal();
			Sale line = new Sale();
			line.setCantitateMarcata(1);
			line.setProductName(cazare.getName());
			line.setPpuOriginal(r.getTotal());
			line.setPrice(r.getTotal());
			line.setIdProduct(cazare.getId());
			line.addIdSales(r.getIdSales());
			line.setIdCategorie(cazare.getIdCategorie());
			bon.add(line);
		}
		assertEquals(300f, sum, 0.001f);
		logic.notaIntermediaraForTipPlata(order, room, null, bon);
		Plata plata = new Plata(numerar.getId(), sum, numerar.getEcrMapping(), numerar.getLabel(), "", 0);
		logic.addPlataToOrderForHotel(order, plata, 0, bon);
		Vector plati = new Vector();
		plati.add(plata);
		logic.printBonFiscal(order, bon, plati, 0);

		// Checkout (HotelOrder.incasat): allowed once every row is paid; closing the order moves
		// the stay to history and marks the room dirty
		for (Object o : logic.getSales(order.getId(), true, -1, new HotelOrderSaleInterface(), -1)) {
			assertTrue(((Sale) o).isPrinted());
		}
		logic.closeOrder(order);
		assertTrue(logic.getOrderById(order.getId()).isIncasat());
		assertNull(logic.getOpenOrderAtTable(room));
		Vector paid = logic.getPlatiForOrder(order.getId());
		assertEquals(1, paid.size());
		assertEquals(300.0, ((Plata) paid.get(0)).getSuma(), 0.001);
		rows = rez.getListaCamere(criteria, RezervariLogic.getRezervariIntervals(start, noon(3)));
		row = (ListaCamereView) rows.get(0);
		assertEquals(RezervariLogic.ISTORIC, row.getData().get(0).getStatus());
		assertTrue(row.isMurdara());
	}

	/**
	 * The hotel shift report's "Realizari" rows (printTuraHoteliera -> buildRealizariRows) with the
	 * meal setting listing two categories, as getServiciiHoteliereForInchidereZi reads it: the
	 * closed sales of a listed meal category's section count in the total.
	 */
	@Test
	public void shiftReportTotalCountsTheSectionOfAListedMealCategory() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String tag = "masa" + System.nanoTime();
		if (TvaLogic.getInstance().getTvaByCota(0.19) == null) {
			TvaLogic.getInstance().addTva(0.19, "A");
		}
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		nom.newCategory(nom.addSectie("Receptie " + tag, "", ""), "Tarife " + tag, 0, "1", tva.getId(), false, 0);
		int idMicDejun = nom.newCategory(nom.addSectie("Restaurant " + tag, "", ""), "Mic dejun " + tag, 0, "1",
				tva.getId(), false, 0);
		Product micDejun = product(logic, idMicDejun, "Mic dejun " + tag, 25);
		Table table = logic.newTable("R1", 4, false, "Restaurant " + tag, logic.addLocation("Sala " + tag, 1, "").getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar", "", "osp" + tag, 1, new Vector(), new Vector(), "", "");
		TipPlataProvider.getInstance().addTipPlata("Numerar " + tag, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar " + tag);

		// two breakfasts sold at a restaurant table and paid
		long now = System.currentTimeMillis();
		Order order = logic.newOrder(table.getId(), waiter.getId());
		Vector preSales = new Vector();
		preSales.add(logic.buildSale(micDejun, 0, 2, "", -1, -1, -1, -1, -1, now, 25f, ""));
		JobTestSupport.marcaj(order, table, preSales);
		JobTestSupport.payAndClose(order, table, numerar);

		VpConfig config = VpConfig.getInstance();
		String tarife = config.hotelCategorieTarife;
		String masa = config.hotelCategorieMasa;
		config.hotelCategorieTarife = "Tarife " + tag;
		config.hotelCategorieMasa = "Pranz " + tag + ",Mic dejun " + tag;
		try {
			Method realizari = RezervariLogic.class.getDeclaredMethod("buildRealizariRows", Timestamp.class,
					Timestamp.class, Hashtable.class);
			realizari.setAccessible(true);
			ArrayList rows = (ArrayList) realizari.invoke(RezervariLogic.getInstance(), new Timestamp(now - 60000),
					new Timestamp(System.currentTimeMillis() + 60000), new Hashtable());
			ArrayList total = (ArrayList) rows.get(rows.size() - 1);
			assertEquals("TOTAL", total.get(2));
			assertEquals(Utils.getString2Decimals(50), total.get(5));
		} finally {
			config.hotelCategorieTarife = tarife;
			config.hotelCategorieMasa = masa;
		}
	}

	/**
	 * HotelOrder.productChosen on a stay shortened to one night after two nights were keyed on the
	 * room's order: the night dated on the new checkout day has no slot of its own, and no night is
	 * left to key (-1) instead of an ArrayIndexOutOfBoundsException.
	 */
	@Test
	public void nightKeyedOnTheCheckoutDayOfAShortenedStayLeavesNoNightToKey() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String tag = "scurt" + System.nanoTime();
		Table room = logic.newTable("102", 2, false, "Camera 102 " + tag, logic.addLocation("Hotel " + tag, 2, "").getId());
		if (TvaLogic.getInstance().getTvaByCota(0.19) == null) {
			TvaLogic.getInstance().addTva(0.19, "A");
		}
		int idTarife = nom.newCategory(nom.addSectie("Receptie " + tag, "", ""), "Tarife " + tag, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		Product dubla = product(logic, idTarife, "Camera dubla " + tag, 200);
		UserEntry receptioner = UsersLogic.getInstance().addUser("Receptie", "", "rec" + tag, 1, new Vector(),
				new Vector(), "", "");
		Order order = logic.newOrder(room.getId(), receptioner.getId());
		Vector keyed = new Vector();
		for (int night = 0; night < 2; night++) {
			keyed.add(logic.buildSale(dubla, 0, 1, "", -1, -1, -1, -1, -1, noon(night).getTime(), 150f, ""));
		}
		JobTestSupport.marcaj(order, room, keyed);

		Date startDay = DateUtils.getStartOfDay(noon(0));
		Date stopDay = DateUtils.getStartOfDay(new Timestamp(noon(1).getTime() - 1));
		assertEquals(-1, RezervariLogic.getInstance().getRightTimeForMarcatProduct(dubla, order, startDay, stopDay,
				new Vector(), -1, room));
	}

	/** Noon of today plus the given days (a hotel day starts at noon, SaveReservationListener). */
	private static Timestamp noon(int days) {
		return new Timestamp(DateUtils.setTimeToDate(DateUtils.addDaysToDate(new Date(), days), 12, 0, 0, 0).getTime());
	}

	/** A product as the nomenclature screen adds it (price, no recipe). */
	private static Product product(RestLogic logic, int idCategorie, String name, double price) {
		int id = JobTestSupport.newProduct(idCategorie, name, price, name, name);
		assertTrue(id > 0);
		return NomeclaturaLogic.getInstance().getProductById(id);
	}
}
