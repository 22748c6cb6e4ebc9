package ro.ixsanix.restaurant.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.Item;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterEntry;
import ro.ixsanix.print.printers.NewAsciiPrinter;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DummySmsSender;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Closing the day ("Seara") as the order screens run it (RestaurantHelper.closeDay from the tables
 * screen, GuiUtilsRest.searaButtonPressed elsewhere): the last shift of the restaurant day,
 * checkSearaOrders (refuses while a note is open), then RestLogic.seara: Z on the cash register (the
 * DummyCashRegister, no fiscal device configured), the Z report built from the closed orders
 * (printed on the printers mapped to the X and Z reports, here a recording one; its totals go out
 * as the SMS, here to a recording sender in place of the DummySmsSender), the closed orders
 * processed, the day closed and a new one opened in events.
 */
public class InchidereZiJobTest {

	private static final long STAMP = System.nanoTime();
	private static final Vector<String> SMS = new Vector<String>();

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("inchidere-test", "inchidere.log");
		RestLogic resto = JobTestSupport.wireOrderScreens();
		assertNull(EcrLogic.getInstance(new String[0], false, resto).getEcr());
		resto.setSender(new SmsSender() {
			public void sendSms(String textToSend, Collection items) {
				SMS.add(textToSend);
			}
		});
	}

	@AfterClass
	public static void restoreSender() {
		RestLogic.getInstance().setSender(new DummySmsSender());
	}

	@Test
	public void dayWithOneClosedSaleIsReportedProcessedClosedAndReopened() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		EventsLogic events = EventsLogic.getInstance();
		Fixture f = new Fixture("Z");
		Order order = f.sale(2);
		float total = logic.getTotal(order, -1);
		assertEquals(15f, total, 0.001f);
		JobTestSupport.payAndClose(order, f.table, f.numerar);
		assertNull(logic.getOpenOrderAtTable(f.table));

		// RestaurantHelper.closeDay: the shift offered for closing is the last one of the day. (Its
		// checkSearaOrders is the other test: in the shared database other tests leave open notes,
		// e.g. PromotionJobTest's, which would refuse this close.)
		Vector shifts = logic.getShifts();
		Shift shift = (Shift) shifts.lastElement();
		assertTrue(events.isDayOpen(1));
		// a printer checked in the printing screen's row of the X and Z reports
		Vector<String> printed = new Vector<String>();
		PrinterEntry printer = new PrinterEntry();
		printer.setPrinterType(new NewAsciiPrinter() {
			public void printText(Vector pages, boolean isRaport) {
				printed.addAll(pages);
			}
		});
		for (Item item : (Vector<Item>) PrintLogic.getInstance().getItems()) {
			if (item.getLabel().equals("Rapoarte X si Z")) {
				printer.addItem(item.getId());
			}
		}
		PrintLogic.getInstance().getPrinters().add(printer);
		long before = System.currentTimeMillis();
		try {
			// the X button before closing (XReportListener, admin): the room's sold amount on paper
			logic.printX(1, UsersLogic.getInstance().getUserByLogin("admin"), f.location.getId());
			assertTrue(printed.toString(), printed.toString().contains("TOTAL GENERAL " + Utils.getString2Decimals(15)));
			printed.clear();
			SMS.clear();
			assertTrue(logic.seara(1, shift, f.user, null));
		} finally {
			PrintLogic.getInstance().getPrinters().remove(printer);
		}
		long after = System.currentTimeMillis();

		// the Z totals: the section's sales of the day, as the report (and its SMS) gives them
		assertEquals(1, SMS.size());
		assertTrue(SMS.get(0), SMS.get(0).contains(f.sectie.getName() + " " + Utils.getString2Decimals(15)
				+ ", discount " + Utils.getString2Decimals(0) + " ; "));
		// the Z report printed on the printer mapped to it
		assertTrue(printed.toString(), printed.toString().contains("TOTAL GENERAL"));
		// the day's closed order is processed: a later Z no longer counts it
		assertEquals(3, logic.getOrderById(order.getId()).getStatus());
		assertFalse(logic.buildZTotals(-1, 1, null, false, true)[1].contains(f.sectie.getName()));

		// the day is closed after the shift's start and a new one (the next shift) opened
		Timestamp closed = events.getCloseDateForTimestamp(new Timestamp(shift.getStart().getTime()));
		assertNotNull(closed);
		assertTrue(closed.getTime() >= before && closed.getTime() <= after);
		Vector shiftsAfter = logic.getShifts();
		assertEquals(shifts.size() + 1, shiftsAfter.size());
		Shift next = (Shift) shiftsAfter.lastElement();
		assertEquals(shift.getNr() + 1, next.getNr());
		assertTrue(next.getStart().getTime() >= closed.getTime() && next.getStart().getTime() <= after);
		assertTrue(events.isDayOpen(1));
	}

	@Test
	public void openTableRefusesTheCloseAndEmptyNoteIsDropped() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		Fixture f = new Fixture("Open");
		Order open = f.sale(1);
		Table other = logic.newTable("M2", 4, false, "Masa 2 " + STAMP, f.location.getId());
		Order empty = logic.newOrder(other.getId(), f.user.getId());

		// "Va rog inchideti toate notele de plata": a note with sales blocks the close; a note left
		// without sales does not count, checkSearaOrders removes it (ErpSalesMainPanel's argument
		// order: client, -1, room)
		assertFalse(logic.checkSearaOrders());
		Vector blocking = logic.getOpenOrders(-1, -1, f.location.getId());
		assertEquals(1, blocking.size());
		assertEquals(open.getId(), ((Order) blocking.get(0)).getId());
		assertNull(logic.getOrderById(empty.getId()));
		logic.deleteOrder(open.getId());
	}

	/** A section, product, room, table, waiter and cash payment type made for one test. */
	private static class Fixture {
		final Sectie sectie;
		final Location location;
		final Table table;
		final UserEntry user;
		final TipPlata numerar;
		final int idProduct;

		Fixture(String tag) throws Exception {
			RestLogic logic = RestLogic.getInstance();
			NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
			String name = tag + " " + STAMP;
			int idSectie = nom.addSectie("Bar " + name, "", "");
			Sectie found = null;
			for (Sectie s : (Vector<Sectie>) logic.getSectii()) {
				if (s.getId() == idSectie) {
					found = s;
				}
			}
			sectie = found;
			TvaLogic.getInstance().addTva(0.19, "A");
			Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
			int idCategorie = nom.newCategory(idSectie, "Cafea " + name, 0, "1", tva.getId(), false, 0);
			idProduct = JobTestSupport.newProduct(idCategorie, "Espresso " + name, 7.5, "Espresso", "Espresso");
			location = logic.addLocation("Sala " + name, 1, "");
			table = logic.newTable("M1", 4, false, "Masa 1 " + name, location.getId());
			user = UsersLogic.getInstance().addUser("Admin", "", "z" + tag + STAMP, 1, new Vector(), new Vector(), "", "");
			TipPlataProvider.getInstance().addTipPlata("Numerar " + name, "P", true, -1, -1, false, false, false);
			numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar " + name);
		}

		/** Marcaj of quantity espressos at the table: the order is open with its sales sent. */
		Order sale(int quantity) {
			RestLogic logic = RestLogic.getInstance();
			long now = System.currentTimeMillis();
			float price = logic.getPriceForProductCommit(idProduct, new Timestamp(now));
			Vector preSales = new Vector();
			preSales.add(logic.buildSale(NomeclaturaLogic.getInstance().getProductById(idProduct), 0, quantity, "",
					-1, -1, -1, -1, -1, now, price, ""));
			Order order = logic.newOrder(table.getId(), user.getId());
			JobTestSupport.marcaj(order, table, preSales);
			logic.recomputePrices(order);
			return order;
		}
	}
}
