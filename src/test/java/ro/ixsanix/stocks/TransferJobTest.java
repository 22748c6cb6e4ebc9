package ro.ixsanix.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Stock transfer between two stores, as AddTransferPanel's "Salveaza transfer" does it: the next
 * number of the internal consumption/transfer register, then StockLogic.addTransfer with the rows
 * built by addEntry (sell price from getPriceForStock; buy price 0 unless the fixed buy price box
 * is ticked). The stock moves when the transfer document is processed as DescarcareThread does
 * (RestLogic.proceseazaDocument -> StockLogic.reproceseazaTransferNoCommit): each source entry
 * consumed (FIFO) leaves the source store and enters the destination store at its buy price.
 */
public class TransferJobTest {

	private static final double EPS = 1e-6;

	private static StockLogic stocks;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		// the wiring of AppInit that the path uses: one language, stock documents dated by RestLogic
		JobTestSupport.wireStocks();
		stocks = StockLogic.getInstance();
	}

	private String run;
	private int idSursa;
	private int idDest;
	private int idStock;

	/** Two stores and a stock item with no entry yet. */
	@Before
	public void twoStores() {
		run = " " + System.nanoTime();
		idSursa = stocks.addMagazie("Depozit" + run, "", "", "", "", false);
		idDest = stocks.addMagazie("Bar" + run, "", "", "", "", false);
		int kg = UnitsLogic.getInstance().addUnit("kg transfer" + run);
		idStock = stocks.addStock("Zahar" + run, kg, 0, 0, -1, true);
		assertTrue("new ids", idSursa > 0 && idDest > 0 && kg > 0 && idStock > 0);
	}

	@Test
	public void transferMovesQuantityAtTheSourceBuyPrice() throws Exception {
		addEntry(idSursa, 10, 2.0, 2);

		int idTransfer = saveTransfer(4);
		JobTestSupport.processDocuments();

		assertEquals(6.0, stocks.getStocActual(idStock, idSursa), EPS);
		assertEquals(4.0, stocks.getStocActual(idStock, idDest), EPS);
		assertEquals("one entry at the source cost", "4.0@2.0", destinationEntries());
		// the row and the transfer keep the cost the stock left at
		assertEquals(2.0, stocks.getTransferItems(idTransfer).get(0).getPretAcz(), EPS);
		assertEquals(8.0, transferValPa(idTransfer), EPS);
	}

	/**
	 * FIFO over two entries: 3 kg bought at 2.00 two days ago, 10 kg at 3.00 yesterday. 4 kg
	 * arrive as two entries, 3 at 2.00 and 1 at 3.00; the row keeps the last price consumed. (A row
	 * without a lot read back as lot 0 finds no source entry and is charged whole at the latest
	 * purchase.)
	 */
	@Test
	public void transferTakesTheOldestEntriesFirst() throws Exception {
		addEntry(idSursa, 10, 3.0, 1);
		addEntry(idSursa, 3, 2.0, 2);

		int idTransfer = saveTransfer(4);
		JobTestSupport.processDocuments();

		assertEquals(9.0, stocks.getStocActual(idStock, idSursa), EPS);
		assertEquals("3.0@2.0 1.0@3.0", destinationEntries());
		assertEquals(3.0, stocks.getTransferItems(idTransfer).get(0).getPretAcz(), EPS);
		assertEquals(3 * 2.0 + 1 * 3.0, transferValPa(idTransfer), EPS);
	}

	/** A reception of the stock into a store some days ago, as ProductieJobTest books it. */
	private void addEntry(int idMagazie, double quantity, double buyPrice, int daysAgo) throws Exception {
		Timestamp time = new Timestamp(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000);
		stocks.addFisaMagazieIntrareNoCommit(idStock, idMagazie, 2, "NIR" + run, time, buyPrice, 0, quantity,
				quantity * buyPrice, 0, "Zahar" + run, "", true, StockLogic.COMANDA_TYPE.EFECTUAT, -1);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
	}

	/**
	 * "Salveaza transfer" for a new transfer of type Marfa with one row made by addEntry, the fixed
	 * buy price box unticked (stockTransferPretAczFix not set), no back-office user logged in.
	 * Returns the transfer's id.
	 */
	private int saveTransfer(double quantity) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		StockTransferItem row = new StockTransferItem();
		row.setQuantity(quantity);
		row.setIdStock(idStock);
		row.setDenumire("Zahar" + run);
		row.setSellPrice(Math.max(0, stocks.getPriceForStock(idStock, now)));
		row.setBuyPrice(0);
		Vector<StockTransferItem> items = new Vector<StockTransferItem>();
		items.add(row);

		int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistru(
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key,
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);
		assertTrue("register number", nrDoc > 0);
		int idDocument = stocks.addTransfer(idSursa, idDest, now, items, row.getValoareVanzare(),
				row.getValoareAchizitie(), stocks.getTransferTip("Marfa"), false, nrDoc, null);
		assertTrue("addTransfer failed, see target/start-test/startup.log", idDocument > 0);
		// nothing moves before the document is processed
		assertEquals(0.0, stocks.getStocActual(idStock, idDest), EPS);
		return row.getIdTransfer();
	}

	/** The destination store's entries of the stock, oldest first, as "quantity@buy price". */
	private String destinationEntries() throws Exception {
		return query("select intrata, buy_price from fisa_magazie where id_stock = " + idStock
				+ " and id_magazie = ? and type_document = 7 and intrata > 0 order by id", idDest);
	}

	private double transferValPa(int idTransfer) throws Exception {
		return Double.parseDouble(query("select val_pa from stock_transfer where id = ?", idTransfer));
	}

	/** The rows of a query on one id, each row's values joined by '@', rows by ' '. */
	private static String query(String sql, int id) throws Exception {
		PreparedStatement ps = DatabaseManager.getInstance().getFirstConnection().prepareStatement(sql);
		ps.setInt(1, id);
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
