package ro.ixsanix.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.winmentor.WinmentorExportLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Issuing a sales invoice to a company from the invoicing screen (AddFacturaPanel): the number is
 * the next one of the series (setNrFactura: getLastNrFactura + 1), each line is built as addEntry
 * does (sale price with VAT split by the category's rate, buildFacturaItemView), the totals as
 * updateTotals sums them, and "Tipareste factura" saves it as salveaza does (canAddFactura,
 * addFactura with status 3 = Listata). The stock document the invoice leaves is then processed
 * as DescarcareThread does. The ODT print before the save needs a template in conf/ that is not
 * shipped, so it is left out. FacturiLogic is wired as AppInit wires it (FacturiDataProviderImpl,
 * RestLogic as document interface).
 */
public class FacturaJobTest {

	private static final double EPS = 1e-6;

	private static FacturiLogic facturi;
	private static RestLogic resto;
	private static StockLogic stocks;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		// the wiring of AppInit.doSpecificStuff that the invoicing path uses
		resto = JobTestSupport.wireStocks();
		stocks = StockLogic.getInstance();
		facturi = FacturiLogic.getInstance();
		facturi.setDataProvider(new FacturiDataProviderImpl(null, NomeclaturaLogic.getInstance(), resto, stocks,
				UnitsLogic.getInstance()));
		stocks.setFacturiEmiseInterface(facturi);
		facturi.setDocumentInterface(resto);
		// started behind the licence check (see SaleJobTest)
		LicenseManager.licenseDate = new Date(0);
	}

	@Test
	public void invoiceTakesNextNumberKeepsLinesAndTotalsAndDischargesStock() throws Exception {
		String run = " " + System.nanoTime();
		long now = System.currentTimeMillis();
		// a store, two goods (19% and 9% VAT) with stock in it, and the client company
		int idMagazie = stocks.addMagazie("Magazie fact" + run, "", "", "", "", true);
		int idUnit = UnitsLogic.getInstance().addUnit("buc fact" + run);
		Product apa = addMarfa("Apa" + run, idUnit, 0.19, "A", 10.0, idMagazie, now);
		Product paine = addMarfa("Paine" + run, idUnit, 0.09, "B", 4.5, idMagazie, now);
		// ticked in the company form's group "Client" (PersJuridicaAddEditPanel lists getParteneriGroups)
		String clienti = JobTestSupport.partnerGroup("Client");
		int idClient = ClientLogic.getInstance().addPersJuridica("Client Factura SRL" + run, "RO456", "J40/2/2020", "",
				1, "", "Str. 1", "Bucuresti", "", "", "", "", "", "", "", 0, -1, "", 30, 0, clienti, "", "", "", "", "");
		ClientPersJuridica client = (ClientPersJuridica) ClientLogic.getInstance().getClientById(idClient);
		// AddFacturaPanel's "Client" list (getClientsSorted) offers it
		assertTrue(ClientLogic.getInstance().getClientsSorted().contains(client));

		// setNrFactura: the series of the combo (facturareSerii), number = last of the series + 1
		// (a series without invoices gives -1, so its first proposed number is 0)
		String serie = "FJ" + now;
		int nr = facturi.getLastNrFactura(serie) + 1;

		// addEntry: 3 x Apa from the store at 10.00 with VAT, 2 x Paine at 4.50 without discharge
		Vector<FacturaItemView> items = new Vector<FacturaItemView>();
		items.add(addEntry(apa, 3, idMagazie, "Magazie fact" + run, 0.19));
		items.add(addEntry(paine, 2, 0, LangRoAll.faraDescarcare, 0.09));
		// the net unit price is rounded to 2 decimals (8.403.. -> 8.40) and multiplied by the
		// quantity; the VAT is split out of the line's gross value and rounded (4.7899.. -> 4.79)
		assertEquals(8.40, items.get(0).getPpuFaraTva(), EPS);
		assertEquals(25.20, items.get(0).getValoare(), EPS);
		assertEquals(4.79, items.get(0).getValoareTva(), EPS);
		assertEquals(30.00, items.get(0).getValoareCuTva(), EPS);
		assertEquals(8.26, items.get(1).getValoare(), EPS);
		assertEquals(0.74, items.get(1).getValoareTva(), EPS);

		// updateTotals: net and VAT summed over the lines, total = net + VAT (29.99 + 9.00)
		double valoare = 0;
		double tva = 0;
		for (FacturaItemView item : items) {
			valoare += item.getValoare();
			tva += item.getValoareTva();
		}
		double total = valoare + tva;
		assertEquals(33.46, valoare, EPS);
		assertEquals(5.53, tva, EPS);
		assertEquals(38.99, total, EPS);

		// salveaza(3, ...) of "Tipareste factura": no agent, due in 30 days, no orders, fiscal
		Timestamp data = new Timestamp(now);
		Timestamp scadenta = new Timestamp(now + 30L * 24 * 3600 * 1000);
		assertTrue(facturi.canAddFactura(data));
		int idFactura = facturi.addFactura(client.getId(), valoare, tva, total, serie, nr, data, items, -1, scadenta,
				FacturiLogic.FACTURA_LISTATA, new Vector(), "", "", false, 1, -1, StockLogic.COMANDA_TYPE.EFECTUAT);
		assertTrue("addFactura failed, see target/start-test/startup.log", idFactura > 0);
		assertEquals(nr, facturi.getLastNrFactura(serie));

		// read back as the invoice list shows it
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.CLIENT_KEY, idClient);
		criteria.put("Agent", -1);
		criteria.put(Constants.STATUS_FACTURA_KEY, -1);
		criteria.put(Constants.START_KEY, new Date(now - 24L * 3600 * 1000));
		criteria.put(Constants.STOP_KEY, new Date(now + 24L * 3600 * 1000));
		Vector<FacturiEmiseView> list = facturi.getFacturiEmise(criteria, 1);
		assertEquals(1, list.size());
		FacturiEmiseView factura = list.get(0);
		assertEquals(idFactura, factura.getIdFactura());
		assertEquals(serie, factura.getSerie());
		assertEquals(nr, factura.getNumarIntern());
		assertEquals(FacturiLogic.FACTURA_LISTATA, factura.getStatusFactura());
		assertEquals("RO456", factura.getCui());
		assertEquals(33.46, factura.getTotal(), EPS);
		assertEquals(5.53, factura.getTva(), EPS);
		assertEquals(38.99, factura.getTotalGeneral(), EPS);

		Vector<FacturaItemView> lines = facturi.getFacturiItems(idFactura);
		assertEquals(2, lines.size());
		assertEquals(apa.getId(), lines.get(0).getIdProduct());
		assertEquals(3.0, lines.get(0).getCantitate(), EPS);
		assertEquals(idMagazie, lines.get(0).getIdMagazie());
		assertEquals(10.00, lines.get(0).getPpuCuTva(), EPS);
		assertEquals(25.20, lines.get(0).getValoare(), EPS);
		assertEquals(4.79, lines.get(0).getValoareTva(), EPS);
		assertEquals("buc fact" + run, lines.get(0).getUm());
		assertEquals(paine.getId(), lines.get(1).getIdProduct());
		assertEquals(0, lines.get(1).getIdMagazie());
		assertEquals(8.26, lines.get(1).getValoare(), EPS);
		assertEquals(0.74, lines.get(1).getValoareTva(), EPS);

		// the invoice leaves a fiscal stock document; the stock moves only when it is processed,
		// and only for the line that names a store
		Document doc = null;
		for (Document d : (Vector<Document>) resto.getAllDocumenteNevalidate()) {
			if (d.getIdFacturaEmisa() == idFactura) {
				doc = d;
			}
		}
		assertNotNull(doc);
		assertTrue(doc.isFiscal());
		assertEquals(LangRoAll.factura + " " + serie + nr, doc.getDocument());
		int idStockApa = resto.getIdStock(apa.getId());
		int idStockPaine = resto.getIdStock(paine.getId());
		assertEquals(10.0, stocks.getStocActual(idStockApa, idMagazie), EPS);
		JobTestSupport.processDocuments();
		assertEquals(7.0, stocks.getStocActual(idStockApa, idMagazie), EPS);
		assertEquals(10.0, stocks.getStocActual(idStockPaine, idMagazie), EPS);
	}

	/**
	 * The issued invoices list's "Export WinMentor" (FacturiEmiseReport): the two date dialogs
	 * answered with the proposed month, each invoice line goes to facturiemise_*.txt as
	 * product;LEI;quantity;unit price with VAT.
	 */
	@Test
	public void winMentorExportGivesEachInvoiceLineItsUnitPrice() throws Exception {
		Assume.assumeFalse("the date dialogs need a screen", GraphicsEnvironment.isHeadless());
		String run = " wm" + System.nanoTime();
		long now = System.currentTimeMillis();
		int idMagazie = stocks.addMagazie("Magazie wm" + run, "", "", "", "", true);
		Product apa = addMarfa("Apa" + run, UnitsLogic.getInstance().addUnit("buc wm" + run), 0.19, "A", 10.0,
				idMagazie, now);
		int idClient = ClientLogic.getInstance().addPersJuridica("Client WM SRL" + run, "RO789", "J40/3/2020", "",
				1, "", "Str. 2", "Bucuresti", "", "", "", "", "", "", "", 0, -1, "", 30, 0,
				JobTestSupport.partnerGroup("Client"), "", "", "", "", "");
		Vector<FacturaItemView> items = new Vector<FacturaItemView>();
		items.add(addEntry(apa, 3, 0, LangRoAll.faraDescarcare, 0.19));
		FacturaItemView line = items.get(0);
		String serie = "WM" + now;
		int idFactura = facturi.addFactura(idClient, line.getValoare(), line.getValoareTva(), line.getValoareCuTva(),
				serie, 1, new Timestamp(now), items, -1, new Timestamp(now + 30L * 24 * 3600 * 1000),
				FacturiLogic.FACTURA_LISTATA, new Vector(), "", "", false, 1, -1, StockLogic.COMANDA_TYPE.EFECTUAT);
		assertTrue(idFactura > 0);
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.CLIENT_KEY, idClient);
		criteria.put("Agent", -1);
		criteria.put(Constants.STATUS_FACTURA_KEY, -1);
		criteria.put(Constants.START_KEY, new Date(now - 24L * 3600 * 1000));
		criteria.put(Constants.STOP_KEY, new Date(now + 24L * 3600 * 1000));
		Vector<FacturiEmiseView> list = facturi.getFacturiEmise(criteria, 1);
		assertEquals(1, list.size());

		File dir = new File("target", "winmentor-facturi" + File.separator + now).getAbsoluteFile();
		Config.getInstance().updateValueAndCommit("contaExportDir", dir.getPath());
		Thread answer = ScreenDialogs.answer(2, d -> {
			for (JButton b : ScreenDialogs.find(d, JButton.class)) {
				if (b.getText().equals(UIManager.getString("OptionPane.okButtonText"))) {
					b.doClick();
				}
			}
		});
		String saved = WinmentorExportLogic.getInstance().exportDateWinMentorFacturiEmise(null, list);
		answer.join(10000);
		assertNotNull(saved);
		String text = "";
		for (File f : new File(saved).listFiles()) {
			if (f.getName().startsWith("facturiemise_")) {
				text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
		}
		assertTrue(text, text.contains("Item_1=Apa" + run + ";LEI;" + Utils.getString5DecimalsNoTrunc(3) + ";"
				+ Utils.getString4DecimalsNoTrunc(10)));
		// the stock document the invoice leaves is processed, as the other invoice's is
		JobTestSupport.processDocuments();
	}

	/**
	 * A good as StockInput adds it (addProdusFinitWithTip: stock item + product at the sale price
	 * with VAT, in a category of the given VAT rate, of the stock type "Marfuri" picked in its
	 * "Tip stoc" list), with 10 pieces received yesterday.
	 */
	private static Product addMarfa(String name, int idUnit, double cota, String codTva, double pret, int idMagazie,
			long now) throws Exception {
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		TvaLogic.getInstance().addTva(cota, codTva);
		int idTva = TvaLogic.getInstance().getTvaByCota(cota).getId();
		int idSectie = nom.addSectie("Sectie " + name, "", "");
		int idCategorie = nom.newCategory(idSectie, "Cat " + name, 0, "1", idTva, false, 0);
		int tip = stocks.getTipuriArticole().stream().filter(t -> t.getNume().equals("Marfuri")).findFirst().get().getId();
		int idStock = stocks.addProdusFinitWithTip(name, idUnit, idCategorie, nom.getNextProductCode(), 0, 0, pret,
				false, null, true, tip, new Vector<String>());
		assertTrue("addProdusFinitWithTip failed", idStock > 0);
		stocks.addFisaMagazieIntrareNoCommit(idStock, idMagazie, 2, "NIR" + name, new Timestamp(now - 24L * 3600 * 1000),
				6, 0, 10, 60, 0, name, "", true, StockLogic.COMANDA_TYPE.EFECTUAT, -1);
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		return stocks.getProductForStock(idStock);
	}

	/**
	 * AddFacturaPanel.addEntry with the price field as updatePriceFieldsForProduct fills it (the
	 * product's price with VAT, shown with 2 decimals) and the VAT rate of the product's category.
	 */
	private static FacturaItemView addEntry(Product p, double cant, int idMagazie, String magazie, double cota) {
		double ppu = Utils.parseDouble(Utils.getString2Decimals(facturi.getPriceForProduct(p)));
		double tva = FloatUtils.getTva(cant * ppu, cota);
		double ppuFaraTva = FloatUtils.getValoareFaraTva(ppu, cota);
		FacturaItemView fi = facturi.buildFacturaItemView(cant, idMagazie, p.getId(), p.getIdCategorie(), magazie, ppu,
				ppuFaraTva, tva, p.getName(), facturi.getUmForProduct(p.getId()), "");
		fi.setProdusLine1(p.getName());
		return fi;
	}
}
