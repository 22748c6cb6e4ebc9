package ro.ixsanix.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Stock taking on the back office's "Diferente inventar" screen (StocFapticPanel, mode "Nou"): the
 * report lists the store's stocks with their book quantity (StockLogic.getStockComparativ), the
 * counted quantity typed in the "Faptic" column is stored at once (replaceFapticForStockAndMagazie),
 * and "Salveaza inventar" saves the correction (corecteazaCuFaptic, whatToPrint 1, fiscal). When
 * the correction document is processed as DescarcareThread does (RestLogic.proceseazaDocument ->
 * StockLogic.processCorectieItems), the difference is booked as a type 9 exit of (book - counted)
 * at the latest purchase price, the stock's value is then set to the counted quantity valued from
 * the newest entries backwards (a rest beyond them at the oldest entry's price), and the entries'
 * consumption is rebuilt so that only the counted quantity stays available, in the newest entries.
 */
public class InventarJobTest {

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
	private int idMagazie;
	private int idStock;

	/** A store and a stock item sold at 5.00, with no entry yet. */
	@Before
	public void storeAndStock() {
		run = " " + System.nanoTime();
		idMagazie = stocks.addMagazie("Bar inventar" + run, "", "", "", "", false);
		int kg = UnitsLogic.getInstance().addUnit("kg inventar" + run);
		idStock = stocks.addStock("Cafea" + run, kg, 0, 0, 5.0, true);
		assertTrue("new ids", idMagazie > 0 && kg > 0 && idStock > 0);
	}

	/**
	 * 3 kg bought at 1.00 two days ago and 10 kg at 2.00 yesterday, 8 kg counted: 5 kg leave at the
	 * latest price (10.00 off a book value of 23.00), the value is set to the newest 8 kg (16.00),
	 * the sales value to 8 kg at 5.00, and the older entry is used up, so the next exit is taken
	 * at 2.00.
	 */
	@Test
	public void countBelowTheBookBooksTheShortfall() throws Exception {
		addEntry(3, 1.0, 2);
		addEntry(10, 2.0, 1);

		saveInventory(13, 8);
		JobTestSupport.processDocuments();

		assertEquals(8.0, stocks.getStocActual(idStock, idMagazie), EPS);
		assertEquals("5.0@10.0@25.0 0.0@-3.0@0.0 0.0@0.0@-65.0", corrections());
		assertEquals(8 * 2.0, value("val_intrata_pa - val_iesita_pa"), EPS);
		assertEquals(8 * 5.0, value("val_intrata_pv - val_iesita_pv"), EPS);
		assertEquals(2.0, stocks.getPretAchizitieLotCurent(now(), idStock, idMagazie, 1), EPS);
	}

	/**
	 * 3 kg at 1.00 two days ago and 1 kg at 3.00 yesterday, 6 kg counted: the 2 kg found enter as a
	 * negative exit at the latest price (+6.00 on 6.00), then the value is set to the newest 1 kg at
	 * 3.00 plus 5 kg at the oldest price 1.00 (8.00). Both entries stay whole, so the next exit is
	 * still taken from the oldest at 1.00 (all entries were marked used up when none of them held
	 * the rest of the count).
	 */
	@Test
	public void countAboveTheBookBooksTheSurplus() throws Exception {
		addEntry(3, 1.0, 2);
		addEntry(1, 3.0, 1);

		saveInventory(4, 6);
		JobTestSupport.processDocuments();

		assertEquals(6.0, stocks.getStocActual(idStock, idMagazie), EPS);
		assertEquals("-2.0@-6.0@-10.0 0.0@4.0@0.0 0.0@0.0@-20.0", corrections());
		assertEquals(1 * 3.0 + 5 * 1.0, value("val_intrata_pa - val_iesita_pa"), EPS);
		assertEquals(6 * 5.0, value("val_intrata_pv - val_iesita_pv"), EPS);
		assertEquals(1.0, stocks.getPretAchizitieLotCurent(now(), idStock, idMagazie, 1), EPS);
	}

	/** A reception of the stock into the store some days ago, as ProductieJobTest books it. */
	private void addEntry(double quantity, double buyPrice, int daysAgo) throws Exception {
		Timestamp time = new Timestamp(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000);
		stocks.addFisaMagazieIntrareNoCommit(idStock, idMagazie, 2, "NIR" + run, time, buyPrice, 0, quantity,
				quantity * buyPrice, 0, "Cafea" + run, "", true, StockLogic.COMANDA_TYPE.EFECTUAT, -1);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
	}

	/**
	 * StocFapticPanel in mode "Nou": "Raport" for the store at the current time, the count typed
	 * into the Faptic column of the stock's row, then "Salveaza inventar" (whatToPrint 1, no pirate
	 * mode, so fiscal).
	 */
	private void saveInventory(double book, double counted) {
		Timestamp dataStoc = now();
		Vector<StockComparativEntry> data = stocks.getStockComparativ(idMagazie, dataStoc, null, -1, 1);
		StockComparativEntry row = rowOfTheStock(data);
		assertEquals(book, row.getScriptic(), EPS);

		stocks.replaceFapticForStockAndMagazie(row.getIdStock(), row.getIdMagazie(), counted);
		row.setFaptic(counted);
		row.setFapticSet(true);
		row.compute();
		assertEquals(counted - book, row.getDiferenta(), EPS);
		assertEquals("the count is kept", counted,
				rowOfTheStock(stocks.getStockComparativ(idMagazie, now(), null, -1, 1)).getFaptic(), EPS);

		stocks.corecteazaCuFaptic(idMagazie, data, dataStoc, true, 1);
		assertFalse("counted quantities cleared",
				rowOfTheStock(stocks.getStockComparativ(idMagazie, now(), null, -1, 1)).isFapticSet());
		// nothing moves before the document is processed
		assertEquals(book, stocks.getStocActual(idStock, idMagazie), EPS);
	}

	private StockComparativEntry rowOfTheStock(Vector<StockComparativEntry> report) {
		for (StockComparativEntry e : report) {
			if (e.getIdStock() == idStock) {
				return e;
			}
		}
		throw new AssertionError("the stock is not listed");
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * The stock's correction rows (type 9) in the store, as "iesita@val_iesita_pa@val_iesita_pv":
	 * the quantity, then the buy value, then the sales value correction.
	 */
	private String corrections() throws Exception {
		return query("select iesita, val_iesita_pa, val_iesita_pv from fisa_magazie where type_document = 9 and id_stock = "
				+ idStock + " and id_magazie = ? order by id");
	}

	/** The stock's value in the store: a sum over its ledger rows. */
	private double value(String column) throws Exception {
		return Double.parseDouble(query("select sum(" + column + ") from fisa_magazie"
				+ " where id_stock = " + idStock + " and id_magazie = ?"));
	}

	/** The rows of a query on the store's id, each row's values joined by '@', rows by ' '. */
	private String query(String sql) throws Exception {
		PreparedStatement ps = DatabaseManager.getInstance().getFirstConnection().prepareStatement(sql);
		ps.setInt(1, idMagazie);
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
