package ro.ixsanix.contabilitate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.gui.EditNirAddEntryInterface;
import ro.ixsanix.contabilitate.imports.ciel.CielInventarDeschidereImporter;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.simplestocks.SimpleStockDiff;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.LoturiReportEntry;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Goods reception (NIR): a supplier invoice received into a store. The test builds one NIR line
 * the way EditNirPanel.addEntry does, saves it with the calls of EditNirPanel.saveNir
 * (canAddNir, getNextNrNir, ContaLogic.addNir), then lets the stock document be processed the
 * way DescarcareThread does (RestLogic.proceseazaDocument + documentProcessed + commit).
 * Database: -Ddever.db (default dever) on -Ddever.host/-Ddever.port, schema db/schema.sql +
 * db/data.sql.
 */
public class NirJobTest {

	private static final double EPS = 1e-6;

	private static ContaLogic conta;
	private static StockLogic stocks;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		// the wiring of AppInit.doSpecificStuff that the NIR path uses
		RestLogic resto = JobTestSupport.wireStocks();
		stocks = StockLogic.getInstance();
		conta = ContaLogic.getInstance();
	}

	@Test
	public void nirRaisesStockAtBuyPriceAndKeepsTotals() throws Exception {
		// a store, a unit, a VAT rate, a stock item and a supplier, through the program's logic
		String run = " " + System.nanoTime();
		int idMagazie = stocks.addMagazie("Magazie NIR", "301", "371", "4428", "378", true);
		int idUnit = UnitsLogic.getInstance().addUnit("kg nir" + run);
		TvaLogic.getInstance().addTva(0.19, "A");
		int idTva = TvaLogic.getInstance().getTvaByCota(0.19).getId();
		int idStock = stocks.addStock("Faina NIR" + run, idUnit, 0, 0, 0, true);
		// the company form (PersJuridicaAddEditPanel) lists the partner groups and saves the ids
		// ticked: here "Furnizor", the group the NIR's supplier list reads
		String furnizori = JobTestSupport.partnerGroup("Furnizor");
		int idFurnizor = ClientLogic.getInstance().addPersJuridica("Furnizor NIR SRL", "RO123", "J40/1/2020", "",
				1, "", "", "", "", "", "", "", "", "", "", 0, -1, "", 30, 0, furnizori, "", "", "", "", "");
		// new ids are read back through ConnectionWrapper.getIndentityLocal
		assertTrue("new ids", idMagazie > 0 && idUnit > 0 && idStock > 0 && idFurnizor > 0);
		assertEquals(0.0, stocks.getStocActual(idStock, idMagazie), EPS);
		// EditNirPanel.refreshFurnizoriCombo: the supplier is offered in the NIR's "Furnizor" list
		assertTrue(conta.getFurnizori(1).contains(ClientLogic.getInstance().getClientById(idFurnizor)));

		// one line as addEntry builds it: 10 kg for 50.00 + 9.50 VAT, sale price 7.14 with VAT
		NirEntryFull line = new NirEntryFull(-1, -1, idStock, "Faina NIR" + run, "kg nir" + run, 10, 5.0, -1, -1, 7.14, 9.5,
				idUnit, 0.19, idMagazie, "Magazie NIR", idTva);
		line.setNrCrt(1);
		line.compute();
		Vector<NirEntryFull> items = new Vector<NirEntryFull>();
		items.add(line);
		Vector<SimpleStockDiff> diffs = new Vector<SimpleStockDiff>();
		SimpleStockDiff diff = new SimpleStockDiff();
		diff.setIdMagazie(idMagazie);
		diff.setIdStock(idStock);
		diff.setQuantity(10);
		diffs.add(diff);

		// updateTotals
		double valFact = conta.computeValoareFactura(items);
		double tvaFact = conta.computeTvaFactura(items);
		double amanuntFaraTva = conta.getTotalAmanunt(items);
		double amanuntTva = conta.getTotalAmanuntTva(items);
		double amanuntCuTva = conta.getTotalAmanuntGeneral(items);
		assertEquals(50.0, valFact, EPS);
		assertEquals(9.5, tvaFact, EPS);
		assertEquals(59.5, conta.computeTotalFactura(items), EPS);
		assertEquals(71.4, amanuntCuTva, EPS);

		// saveNir for a new document, no company of ours (-1), with stock loading, fiscal
		Timestamp dataFactura = new Timestamp(System.currentTimeMillis() - 3600000L);
		assertTrue(conta.canAddNir(dataFactura));
		int nrNir = conta.getNextNrNir(-1, false);
		int idNir = conta.addNir("NIR-A 1", "", dataFactura, idFurnizor, nrNir, items, false, diffs, true,
				amanuntFaraTva, amanuntTva, amanuntCuTva, valFact, tvaFact, valFact + tvaFact, 0, 0, -1,
				ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(), StockLogic.COMANDA_TYPE.EFECTUAT, dataFactura);
		assertTrue("addNir failed, see target/start-test/startup.log", idNir > 0);
		assertEquals(nrNir, conta.getNextNrNir(-1, true));
		assertEquals(nrNir + 1, conta.getNextNrNir(-1, false));

		// the stock moves only when the document is processed
		assertEquals(0.0, stocks.getStocActual(idStock, idMagazie), EPS);
		JobTestSupport.processDocuments();
		assertEquals(10.0, stocks.getStocActual(idStock, idMagazie), EPS);

		// the entry is booked at the line's unit buy price; valued at cost and at sale price with VAT
		PreparedStatement ps = DatabaseManager.getInstance().getFirstConnection().prepareStatement(
				"select buy_price, val_intrata_pa, val_intrata_pv, type_document from fisa_magazie"
						+ " where id_stock = ? and id_magazie = ?");
		ps.setInt(1, idStock);
		ps.setInt(2, idMagazie);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(5.0, rs.getDouble("buy_price"), EPS);
		assertEquals(50.0, rs.getDouble("val_intrata_pa"), EPS);
		assertEquals(71.4, rs.getDouble("val_intrata_pv"), EPS);
		assertEquals(2, rs.getInt("type_document"));
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
		assertEquals(5.0, conta.getPretAchizitieForStock(idStock, 1, false), EPS);

		// read back: the NIR keeps the sale-side totals, its invoice the supplier totals
		Nir nir = conta.getNirById(idNir);
		assertNotNull(nir);
		assertEquals(nrNir, nir.getNumarNir());
		assertEquals(amanuntFaraTva, nir.getTotal(), EPS);
		assertEquals(amanuntTva, nir.getTotalTva(), EPS);
		assertEquals(71.4, nir.getTotalGeneral(), EPS);
		Factura factura = conta.getFacturaById(nir.getIdFactura());
		assertEquals(50.0, factura.getTotal(), EPS);
		assertEquals(9.5, factura.getTotalTva(), EPS);
		assertEquals(59.5, factura.getTotalGeneral(), EPS);
		Vector<NirEntryFull> lines = conta.getDataForNir(idNir);
		assertEquals(1, lines.size());
		NirEntryFull back = lines.get(0);
		assertEquals(10.0, back.getCant(), EPS);
		assertEquals(5.0, back.getPpuc(), EPS);
		assertEquals(50.0, conta.computeValoareFactura(lines), EPS);
		assertEquals(9.5, conta.computeTvaFactura(lines), EPS);
		assertEquals(59.5, conta.computeTotalFactura(lines), EPS);
		assertEquals(71.4, back.getValoareaLaPretAmanuntCuTva(), EPS);
	}

	/**
	 * The lots report (LoturiReport, grouped "Dupa lot furnizor"): a lot received on a NIR, 10 kg,
	 * then 3 kg of it used, has two ledger rows; the quantity received is counted once and the
	 * stock is what is left of the lot.
	 */
	@Test
	public void lotsReportCountsTheLotsReceptionOnce() throws Exception {
		String run = " " + System.nanoTime();
		int idMagazie = stocks.addMagazie("Magazie lot" + run, "301", "371", "4428", "378", true);
		int idUnit = UnitsLogic.getInstance().addUnit("kg lot" + run);
		TvaLogic.getInstance().addTva(0.19, "A");
		int idTva = TvaLogic.getInstance().getTvaByCota(0.19).getId();
		int idStock = stocks.addStock("Lapte lot" + run, idUnit, 0, 0, 0, true);
		int idFurnizor = ClientLogic.getInstance().addPersJuridica("Furnizor lot" + run, "RO124", "J40/2/2020", "",
				1, "", "", "", "", "", "", "", "", "", "", 0, -1, "", 30, 0, JobTestSupport.partnerGroup("Furnizor"),
				"", "", "", "", "");

		// a lot of the supplier for the stock, chosen on the NIR line; lots are stored where the licence
		// names the lots function, as a passed check leaves it
		Timestamp dataFactura = new Timestamp(System.currentTimeMillis() - 3600000L);
		Vector licensed = LicenseManager.licensedFunctions;
		Vector withLots = new Vector();
		withLots.add("ALLOW_LOT_CHOOSING_BY_USER");
		LicenseManager.licensedFunctions = withLots;
		int idLot;
		try {
			idLot = stocks.addLotNoCommit(idFurnizor, "L" + run.trim(), new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000),
					dataFactura, idStock);
		} finally {
			LicenseManager.licensedFunctions = licensed;
		}
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		NirEntryFull line = new NirEntryFull(-1, -1, idStock, "Lapte lot" + run, "kg lot" + run, 10, 5.0, -1, -1, 7.14,
				9.5, idUnit, 0.19, idMagazie, "Magazie lot" + run, idTva);
		line.setNrCrt(1);
		line.setIdLot(idLot);
		line.compute();
		Vector<NirEntryFull> items = new Vector<NirEntryFull>();
		items.add(line);
		int idNir = conta.addNir("NIR-L 1", "", dataFactura, idFurnizor, conta.getNextNrNir(-1, false), items, false,
				new Vector<SimpleStockDiff>(), true, conta.getTotalAmanunt(items), conta.getTotalAmanuntTva(items),
				conta.getTotalAmanuntGeneral(items), 50, 9.5, 59.5, 0, 0, -1,
				ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(), StockLogic.COMANDA_TYPE.EFECTUAT, dataFactura);
		assertTrue("addNir failed, see target/start-test/startup.log", idNir > 0);
		JobTestSupport.processDocuments();
		// 3 kg of the lot leave the store (the exit of a transfer line that names the lot)
		stocks.addIesireDinMagazie(idStock, idMagazie, 7, "Consum" + run, new Timestamp(System.currentTimeMillis()), 3,
				5.0, 0, "Lapte lot" + run, "", true, -1, StockLogic.COMANDA_TYPE.EFECTUAT, idLot);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();

		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, new Date(dataFactura.getTime() - 60000L));
		criteria.put(Constants.STOP_KEY, new Date());
		criteria.put("Furnizor", idFurnizor);
		criteria.put("id_stock_key", idStock);
		criteria.put("id_magazie", -1);
		criteria.put(Constants.GRUPARE_KEY, "Dupa lot furnizor");
		Vector<LoturiReportEntry> report = stocks.loturiReport(criteria);
		assertEquals(1, report.size());
		assertEquals(10.0, report.get(0).getCantitateTotala(), EPS);
		assertEquals(7.0, report.get(0).getStocExistent(), EPS);
		// the same per store, for the lot's store
		criteria.put("id_magazie", idMagazie);
		criteria.put(Constants.GRUPARE_KEY, "Dupa lot furnizor si magazie");
		report = stocks.loturiReport(criteria);
		assertEquals(1, report.size());
		assertEquals(10.0, report.get(0).getCantitateTotala(), EPS);
		assertEquals(7.0, report.get(0).getStocExistent(), EPS);
	}

	/**
	 * The NIR's Ciel opening-inventory import (EditNirPanel "Import"): a line with fewer than seven
	 * columns, such as a short or blank trailing line, is skipped and adds nothing, instead of
	 * ending the import with an exception.
	 */
	@Test
	public void cielOpeningInventorySkipsAShortLine() throws Exception {
		String run = " " + System.nanoTime();
		int idMagazie = stocks.addMagazie("Magazie Ciel" + run, "301", "371", "4428", "378", true);
		Magazie magazie = stocks.getMagazieById(idMagazie);
		File file = File.createTempFile("ciel_inventar", ".txt");
		file.deleteOnExit();
		FileWriter fw = new FileWriter(file);
		fw.write("5940000000001|Faina\n\n");
		fw.close();
		final Vector<String> added = new Vector<String>();
		new CielInventarDeschidereImporter(stocks, magazie, new EditNirAddEntryInterface() {
			public void addEntry(int cod, String um, String desc, double cant, double pret, double valoare, int idArt,
					int idTva, String pct, int marja) {
				added.add(um);
			}
		}).importInventarDeschidere(file.getPath());
		assertEquals(0, added.size());
	}
}
