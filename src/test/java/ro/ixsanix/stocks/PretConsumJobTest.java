package ro.ixsanix.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Two back-office stock documents, saved as their screens save them and processed as
 * DescarcareThread does (RestLogic.proceseazaDocument):
 * <ul>
 * <li>a sale price change ("Modificari pret", RaportModificariPretPanel "Adauga":
 * StockLogic.addPriceModificationNew with the typed price and date). Processed by
 * StockLogic.processModificarePret: the quantity available at the change's date is revalued by
 * (new price - price before the change) as a type 6 row; the sale price read from then on is the new
 * one.</li>
 * <li>a consumption note (AddBonConsumPanel "Salveaza": the next number of the internal register,
 * then StockLogic.adaugaBonConsum). Processed by reproceseazaConsumNoCommit: the quantity leaves the
 * store oldest entry first as type 4 exits at each entry's buy price, and the item's and the note's
 * buy value are their sum.</li>
 * </ul>
 */
public class PretConsumJobTest {

	private static final double EPS = 1e-6;
	private static final long DAY = 24L * 3600 * 1000;

	private static StockLogic stocks;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		// the wiring of AppInit that the path uses: one language, stock documents dated by RestLogic
		JobTestSupport.wireStocks();
		stocks = StockLogic.getInstance();
	}

	private String run;
	private int idMagazie;
	private int idStock;

	/** A store and a stock item sold at 5.00 (its catalog price), with no entry yet. */
	@Before
	public void storeAndStock() {
		run = " " + System.nanoTime();
		idMagazie = stocks.addMagazie("Magazin pret" + run, "", "", "", "", false);
		int kg = UnitsLogic.getInstance().addUnit("kg pret" + run);
		idStock = stocks.addStock("Faina" + run, kg, 0, 0, 5.0, true);
		assertTrue("new ids", idMagazie > 0 && kg > 0 && idStock > 0);
	}

	/**
	 * The price is set to 5.00 three days ago (nothing in stock then), 10 kg enter two days ago at
	 * 5.00 (sale value 50.00), and yesterday the price goes to 6.50: the 10 kg are revalued by
	 * 10 * (6.50 - 5.00), so the sale value is 65.00. Before the first change the catalog price is
	 * read (the old price of a change is unknown, -1, when it is saved).
	 */
	@Test
	public void priceChangeRevaluesTheStockFromItsDate() throws Exception {
		savePriceChange(5.0, 3);
		addEntry(10, 2.0, 5.0, 2);
		savePriceChange(6.5, 1);
		JobTestSupport.processDocuments();

		assertEquals(6.5, stocks.getPriceForStock(idStock, daysAgo(0)), EPS);
		assertEquals(5.0, stocks.getPriceForStock(idStock, daysAgo(2)), EPS);
		assertEquals("the catalog price before any change", 5.0, stocks.getPriceForStock(idStock, daysAgo(4)), EPS);
		assertEquals("one revaluation", "15.0", query("select val_intrata_pv from fisa_magazie"
				+ " where type_document = 6 and id_stock = ? and id_magazie = ?"));
		assertEquals(10 * 6.5, Double.parseDouble(query("select sum(val_intrata_pv - val_iesita_pv)"
				+ " from fisa_magazie where id_stock = ? and id_magazie = ?")), EPS);
	}

	/**
	 * 3 kg bought at 2.00 two days ago and 10 kg at 3.00 yesterday, 4 kg consumed now: 3 kg leave at
	 * 2.00 and 1 kg at 3.00 (sold at the catalog 5.00), so the note's buy value is 9.00.
	 */
	@Test
	public void consumptionNoteTakesTheOldestEntriesFirst() throws Exception {
		addEntry(10, 3.0, 0, 1);
		addEntry(3, 2.0, 0, 2);

		BonConsumItem row = saveConsumptionNote(4);
		JobTestSupport.processDocuments();

		assertEquals(9.0, stocks.getStocActual(idStock, idMagazie), EPS);
		assertEquals("3.0@2.0@6.0@15.0 1.0@3.0@3.0@5.0", query("select iesita, buy_price, val_iesita_pa,"
				+ " val_iesita_pv from fisa_magazie where type_document = 4 and id_stock = ? and id_magazie = ? order by id"));
		BonConsum note = notesOfTheStore().get(0);
		assertEquals(3 * 2.0 + 1 * 3.0, note.getTotal(), EPS);
		BonConsumItem item = (BonConsumItem) stocks.getBonConsumItems(note.getId()).get(0);
		assertEquals(row.getId(), item.getId());
		assertEquals(9.0, item.getValoareAchizitie(), EPS);
	}

	/**
	 * RaportModificariPretPanel "Adauga" for the stock: the typed price and the date typed as
	 * yyyy-MM-dd HH:mm, some days ago.
	 */
	private void savePriceChange(double price, int days) throws Exception {
		String typed = Formatters.DATE_AND_TIME_FORMAT.format(daysAgo(days));
		Timestamp data = new Timestamp(Formatters.DATE_AND_TIME_FORMAT.parse(typed).getTime());
		stocks.addPriceModificationNew(idStock, price, data);
	}

	/**
	 * AddBonConsumPanel "Salveaza" for a new note in the store, dated now (to the minute), one row
	 * of the stock without a lot, the total of the rows (0: a new row has no buy value yet), the
	 * number from the internal register (bonConsumNrDocManual off). Returns the row.
	 */
	private BonConsumItem saveConsumptionNote(double quantity) throws Exception {
		BonConsumItem row = new BonConsumItem();
		row.setCantitate(quantity);
		row.setIdStock(idStock);
		row.setIdLot(-1);
		row.setDenumire("Faina" + run);
		Vector<BonConsumItem> items = new Vector<BonConsumItem>();
		items.add(row);

		int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistru(
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key,
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);
		assertTrue("register number", nrDoc > 0);
		Timestamp data = new Timestamp(Formatters.DATE_AND_TIME_FORMAT
				.parse(Formatters.DATE_AND_TIME_FORMAT.format(new Date())).getTime());
		int idDocument = stocks.adaugaBonConsum(idMagazie, data, items, "Bon consum", true,
				row.getValoareAchizitie(), nrDoc, "");
		assertTrue("adaugaBonConsum failed, see target/start-test/startup.log", idDocument > 0);
		// nothing moves before the document is processed
		assertEquals(13.0, stocks.getStocActual(idStock, idMagazie), EPS);
		return row;
	}

	/** The store's consumption notes of the last days, as the BonConsumReport lists them. */
	private Vector<BonConsum> notesOfTheStore() {
		Hashtable criteria = new Hashtable();
		criteria.put("id_magazie", idMagazie);
		criteria.put(Constants.START_KEY, daysAgo(1));
		criteria.put(Constants.STOP_KEY, daysAgo(-1));
		Vector<BonConsum> notes = stocks.getBonuriConsum(criteria);
		assertEquals(1, notes.size());
		return notes;
	}

	/** A reception of the stock into the store some days ago, as ProductieJobTest books it. */
	private void addEntry(double quantity, double buyPrice, double sellPrice, int days) throws Exception {
		stocks.addFisaMagazieIntrareNoCommit(idStock, idMagazie, 2, "NIR" + run, daysAgo(days), buyPrice,
				sellPrice, quantity, quantity * buyPrice, quantity * sellPrice, "Faina" + run, "", true,
				StockLogic.COMANDA_TYPE.EFECTUAT, -1);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
	}

	private static Timestamp daysAgo(int days) {
		return new Timestamp(System.currentTimeMillis() - days * DAY);
	}

	/** The rows of a query on the stock and the store, values joined by '@', rows by ' '. */
	private String query(String sql) throws Exception {
		PreparedStatement ps = DatabaseManager.getInstance().getFirstConnection().prepareStatement(sql);
		ps.setInt(1, idStock);
		ps.setInt(2, idMagazie);
		ResultSet rs = ps.executeQuery();
		StringBuilder result = new StringBuilder();
		while (rs.next()) {
			result.append(result.length() > 0 ? " " : "").append(rs.getDouble(1));
			for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
				result.append('@').append(rs.getDouble(i));
			}
		}
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
		return result.toString();
	}
}
