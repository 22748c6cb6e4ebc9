package ro.ixsanix.contabilitate.export.platforma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.simplestocks.SimpleStockDiff;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Accounting export "Export Platphorma" (back office, ActiuniPanel, PlatformaExportAction →
 * RestLogic.exportDatePlatforma): the NIRs of the period go to one tab-separated text file per day,
 * NIRddMMyy.TXT, one line per invoice, store and VAT rate (ContaLogic.getExportNirPlatforma,
 * ExportNirPlatforma.toString). exportDatePlatforma first asks the two dates in JOptionPane input
 * dialogs, which a headless test cannot answer, so the test runs the step that follows them,
 * RestLogic.exportNirPlatformaFiles(folder, start, stop), into a folder under target/.
 * The NIR is saved as NirJobTest does (EditNirPanel.saveNir: canAddNir, getNextNrNir, addNir).
 */
public class PlatformaExportJobTest {

	private static ContaLogic conta;
	private static StockLogic stocks;
	private static RestLogic resto;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		// the wiring of AppInit.doSpecificStuff that the NIR path uses
		resto = JobTestSupport.wireStocks();
		stocks = StockLogic.getInstance();
		conta = ContaLogic.getInstance();
	}

	@Test
	public void nirOfTheDayIsWrittenToThatDaysPlatformaFile() throws Exception {
		// a NIR: 10 kg at 5.00 + 19% VAT, sale price 7.14 with VAT, from a supplier with code
		String run = " " + System.nanoTime();
		int idMagazie = stocks.addMagazie("Magazie EXP" + run, "301", "371", "4428", "378", true);
		int idUnit = UnitsLogic.getInstance().addUnit("kg exp" + run);
		TvaLogic.getInstance().addTva(0.19, "A");
		int idTva = TvaLogic.getInstance().getTvaByCota(0.19).getId();
		int idStock = stocks.addStock("Zahar EXP" + run, idUnit, 0, 0, 0, true);
		int idFurnizor = ClientLogic.getInstance().addPersJuridica("Furnizor EXP" + run, "RO456", "J40/2/2020", "",
				1, "", "", "", "", "", "", "", "", "", "", 0, -1, "", 30, 0, "", "F77", "", "", "", "");
		assertTrue("new ids", idMagazie > 0 && idUnit > 0 && idStock > 0 && idFurnizor > 0);

		NirEntryFull line = new NirEntryFull(-1, -1, idStock, "Zahar EXP" + run, "kg exp" + run, 10, 5.0, -1, -1, 7.14,
				9.5, idUnit, 0.19, idMagazie, "Magazie EXP" + run, idTva);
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
		double valFact = conta.computeValoareFactura(items);
		double tvaFact = conta.computeTvaFactura(items);
		Timestamp dataFactura = new Timestamp(System.currentTimeMillis() - 3600000L);
		assertTrue(conta.canAddNir(dataFactura));
		int nrNir = conta.getNextNrNir(-1, false);
		int idNir = conta.addNir("NIR-E 1", "", dataFactura, idFurnizor, nrNir, items, false, diffs, true,
				conta.getTotalAmanunt(items), conta.getTotalAmanuntTva(items), conta.getTotalAmanuntGeneral(items),
				valFact, tvaFact, valFact + tvaFact, 0, 0, -1, ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(),
				StockLogic.COMANDA_TYPE.EFECTUAT, dataFactura);
		assertTrue("addNir failed, see target/start-test/startup.log", idNir > 0);
		conta.getNextNrNir(-1, true);
		Nir nir = conta.getNirById(idNir);
		assertNotNull(nir);
		// the document time the program gave the invoice (RestLogic.getTimeDocument)
		Date dateadd = conta.getFacturaById(nir.getIdFactura()).getDateadd();

		// export two days: the NIR's day and the next one
		File dir = new File("target", "export-test" + File.separator + System.nanoTime()).getAbsoluteFile();
		assertTrue(dir.mkdirs());
		Date day = DateUtils.getStartOfDay(dateadd);
		Date nextDay = DateUtils.advanceOneDay(day);
		Method step = RestLogic.class.getDeclaredMethod("exportNirPlatformaFiles", String.class, Timestamp.class,
				Timestamp.class);
		step.setAccessible(true);
		Object ok = step.invoke(resto, dir.getPath(), new Timestamp(day.getTime()),
				new Timestamp(DateUtils.advanceOneDay(nextDay).getTime()));
		assertEquals(Boolean.TRUE, ok);

		// one file per day; the NIR only in its own day's file
		File dayFile = new File(dir, "NIR" + Formatters.PLATFORMA_NIR_FILE_FORMAT.format(day) + ".TXT");
		File nextFile = new File(dir, "NIR" + Formatters.PLATFORMA_NIR_FILE_FORMAT.format(nextDay) + ".TXT");
		assertEquals(2, dir.list().length);
		assertTrue(dayFile.isFile());
		assertTrue(nextFile.isFile());
		assertTrue(!read(nextFile).contains("Furnizor EXP" + run));

		// the line: invoice id, nr NIR, date, store, supplier, supplier code, date, value without VAT,
		// VAT, VAT id, sale value with VAT
		String mine = null;
		for (String l : read(dayFile).split("\n")) {
			if (l.startsWith(nir.getIdFactura() + "\t")) {
				assertEquals("one line for one store and one VAT rate", null, mine);
				mine = l;
			}
		}
		assertNotNull("the NIR's line in " + dayFile, mine);
		String date = Formatters.PLATFORMA_DATE_AND_TIME_FORMAT.format(dateadd);
		assertEquals(nir.getIdFactura() + "\t" + nrNir + "\t" + date + "\tMagazie EXP" + run + "\tFurnizor EXP" + run
				+ "\tF77\t" + date + "\t50\t9.5\t" + idTva + "\t71.4", mine);
	}

	@Test
	public void nirWithTwoVatRatesExportsEachRateWithItsOwnTotals() throws Exception {
		// one store, two lines: 10 kg at 5.00 + 19% VAT sold at 7.14, and 4 pcs at 2.50 + 9% VAT
		// sold at 3.27; each rate's line carries only its own values
		String run = " " + System.nanoTime();
		int idMagazie = stocks.addMagazie("Magazie EXP2" + run, "301", "371", "4428", "378", true);
		int idUnit = UnitsLogic.getInstance().addUnit("buc exp2" + run);
		TvaLogic.getInstance().addTva(0.19, "A");
		TvaLogic.getInstance().addTva(0.09, "B");
		int idTva19 = TvaLogic.getInstance().getTvaByCota(0.19).getId();
		int idTva9 = TvaLogic.getInstance().getTvaByCota(0.09).getId();
		int idStock1 = stocks.addStock("Zahar EXP2" + run, idUnit, 0, 0, 0, true);
		int idStock2 = stocks.addStock("Paine EXP2" + run, idUnit, 0, 0, 0, true);
		int idFurnizor = ClientLogic.getInstance().addPersJuridica("Furnizor EXP2" + run, "RO457", "J40/3/2020", "",
				1, "", "", "", "", "", "", "", "", "", "", 0, -1, "", 30, 0, "", "F78", "", "", "", "");
		Vector<NirEntryFull> items = new Vector<NirEntryFull>();
		items.add(new NirEntryFull(-1, -1, idStock1, "Zahar EXP2" + run, "buc", 10, 5.0, -1, -1, 7.14, 9.5, idUnit,
				0.19, idMagazie, "Magazie EXP2" + run, idTva19));
		items.add(new NirEntryFull(-1, -1, idStock2, "Paine EXP2" + run, "buc", 4, 2.5, -1, -1, 3.27, 0.9, idUnit,
				0.09, idMagazie, "Magazie EXP2" + run, idTva9));
		Vector<SimpleStockDiff> diffs = new Vector<SimpleStockDiff>();
		for (int i = 0; i < items.size(); i++) {
			NirEntryFull line = items.elementAt(i);
			line.setNrCrt(i + 1);
			line.compute();
			SimpleStockDiff diff = new SimpleStockDiff();
			diff.setIdMagazie(idMagazie);
			diff.setIdStock(line.getIngredientId());
			diff.setQuantity(line.getCant());
			diffs.add(diff);
		}
		double valFact = conta.computeValoareFactura(items);
		double tvaFact = conta.computeTvaFactura(items);
		Timestamp dataFactura = new Timestamp(System.currentTimeMillis() - 3600000L);
		int nrNir = conta.getNextNrNir(-1, false);
		int idNir = conta.addNir("NIR-E 2", "", dataFactura, idFurnizor, nrNir, items, false, diffs, true,
				conta.getTotalAmanunt(items), conta.getTotalAmanuntTva(items), conta.getTotalAmanuntGeneral(items),
				valFact, tvaFact, valFact + tvaFact, 0, 0, -1, ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(),
				StockLogic.COMANDA_TYPE.EFECTUAT, dataFactura);
		assertTrue("addNir failed, see target/start-test/startup.log", idNir > 0);
		conta.getNextNrNir(-1, true);
		int idFactura = conta.getNirById(idNir).getIdFactura();
		Date day = DateUtils.getStartOfDay(conta.getFacturaById(idFactura).getDateadd());

		Vector<ExportNirPlatforma> export = conta.getExportNirPlatforma(new Timestamp(day.getTime()),
				new Timestamp(DateUtils.advanceOneDay(day).getTime()));
		int found = 0;
		for (ExportNirPlatforma line : export) {
			if (line.getIdNir() != idFactura) {
				continue;
			}
			found++;
			if (line.getIdTva() == idTva19) {
				assertEquals(50.0, line.getTotalFTva(), 1e-6);
				assertEquals(9.5, line.getTotalTva(), 1e-6);
				assertEquals(71.4, line.getValVz(), 1e-6);
			} else {
				assertEquals(idTva9, line.getIdTva());
				assertEquals(10.0, line.getTotalFTva(), 1e-6);
				assertEquals(0.9, line.getTotalTva(), 1e-6);
				assertEquals(13.08, line.getValVz(), 1e-6);
			}
		}
		assertEquals("one line per VAT rate", 2, found);
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
