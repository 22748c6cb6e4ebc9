package ro.ixsanix.restaurant;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrFactory;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecronline.datecs.RandomAccessDatecsEcrOnline;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.print.PrinterSale;
import ro.ixsanix.print.printers.FacturiConfig;
import ro.ixsanix.print.printers.GenericLabelPrinter;
import ro.ixsanix.print.printers.NewAsciiPrinter;
import ro.ixsanix.print.printers.datecs.LP50;
import ro.ixsanix.print.printers.epson.NewTMU220;
import ro.ixsanix.restaurant.gui.clinica.ComisionMediciReport;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.xmllauncher.XmlProperties;

/**
 * Run by {@link LaunchFolderJobTest} in a JVM started in the launch folder (the readers open their
 * files relative to the start folder): behind the licence check, the settings files and templates
 * under launch/conf are read by their own readers, as the program calls them after the check. Every
 * exception the program logs (a missing file is logged by its reader) and every check that fails is
 * printed; the exit code is the number of failures.
 */
public final class LaunchFolderRun {

	private static final List<String> failures = Collections.synchronizedList(new Vector<String>());

	private static final List<String> printed = Collections.synchronizedList(new Vector<String>());

	private LaunchFolderRun() {
	}

	public static void main(String[] args) {
		try {
			run(args);
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			failures.add(t.toString());
		}
		for (String failure : failures) {
			System.out.println("FAILED " + failure);
		}
		System.exit(failures.size());
	}

	private static void run(String[] args) throws Exception {
		Logger.getInstance(5, new File(args[0]).getPath());
		// AbstractAppInit: the start makes the temp folder the printers write their files to
		FileUtils.buildTempDir();
		Logger.addListener((t, message, time) -> failures.add("logged: " + message + " " + t));
		Utils.localComputerName = JobTestSupport.COMPUTER_NAME;
		DatabaseManager.getInstance(Integer.parseInt(System.getProperty("dever.port", "5432")),
				System.getProperty("dever.host", "127.0.0.1"), System.getProperty("dever.db", "dever"), true);
		ConnectionPool.getFirstInstance();
		RestLogic resto = JobTestSupport.wireOrderScreens();

		// AppInit.doSpecificStuff: the invoice layout, then the register chosen with -ecrType (without
		// the web server, whose /ecrPrint application is no settings file)
		FacturiConfig.getInstance(Config.getInstance());
		EcrLogic.getInstance(new String[] { "-ecrType", "sapel.Generic" }, false, null);
		AbstractCashRegister sapel = EcrLogic.getInstance().getEcr();
		Vector<EcrSale> sales = new Vector<EcrSale>();
		sales.add(new EcrSale("Espresso", 2, 7.5, 7.5, 0, 1, "1", 1, "A", 0.19));
		sales.add(new EcrSale("Apa plata", 1, 5, 5, 0, 2, "1", 1, "A", 0.19));
		sapel.printBonFiscal(sales, 20, null, null, new Vector(), "1", 1);
		File receipt = new File(sapel.onlineDirectory, sapel.onlineItemsFile);
		String text = "";
		for (int i = 0; i < 50 && !(text.contains("Espresso") && text.contains("Apa plata")); i++) {
			Thread.sleep(200);
			text = receipt.exists() ? FileUtils.readFileToString(receipt.getPath()) : "";
		}
		check("receipt of two items in " + receipt, text.contains("Espresso") && text.contains("Apa plata"));
		// a sale of another program's client.Generic, as /ecrPrint hands it on: the payment comes by
		// its name (the seed's Numerar) and is mapped to the register's code from the settings file
		String xml = FileUtils.getTempDir() + File.separator + "client-receipt.xml";
		FileUtils.writeTextToFile(xml, "<receipt bonId=\"1\" idOrder=\"1\"><product label=\"Espresso\" price=\"7.50\" priceOriginal=\"7.50\""
				+ " quantity=\"2\" department=\"1\" group=\"1\" vat=\"A\" vatRate=\"0.19\" productCode=\"1\"/><payment type=\"Numerar\" amount=\"15.00\"/></receipt>");
		sapel.processXml(xml);
		for (int i = 0; i < 50 && !text.contains("P1500"); i++) {
			Thread.sleep(200);
			text = FileUtils.readFileToString(receipt.getPath());
		}
		check("client receipt paid P1500 in " + receipt + ": " + text, text.contains("P1500"));

		// every other model EcrFactory names whose driver opens no device while it is built
		Field models = EcrFactory.class.getDeclaredField("availableModels");
		models.setAccessible(true);
		for (String model : (String[]) models.get(null)) {
			Class<?> driver;
			try {
				driver = Class.forName("ro.ixsanix.ecr." + model);
			} catch (ClassNotFoundException e) {
				continue;
			}
			if (driver.getMethod("finishInitialize").getDeclaringClass() == AbstractCashRegister.class) {
				AbstractCashRegister ecr = EcrFactory.buildEcr(model, false, null);
				check(model + " folder", ecr.onlineDirectory != null || model.equals("client.Generic"));
			}
		}

		// the bill and the kitchen ticket (NewAsciiPrinter), delivery ticket, TM-U220 and label printers
		Vector<PrinterSale> nota = new Vector<PrinterSale>();
		nota.add(new PrinterSale("Espresso", "7.50", "2", "15.00"));
		nota.add(new PrinterSale("Apa plata", "5.00", "1", "5.00"));
		Vector<PrinterBonItem> bon = new Vector<PrinterBonItem>();
		bon.add(new PrinterBonItem("Espresso", "2", "15.00", "", 1, new Vector<Integer>()));
		bon.add(new PrinterBonItem("Apa plata", "1", "5.00", "", 2, new Vector<Integer>()));
		NewAsciiPrinter ascii = new NewAsciiPrinter() {
			public void printText(Vector pagini, boolean isRaport) {
				printed.addAll(pagini);
			}
		};
		ascii.printNota(nota, null, "20.00", "20.00", "Ion", "Masa 1", false, "", new Vector(), "", 1, "", "", "", "", "", "");
		ascii.printBon(bon, "Ion", false, "7", "Masa 1", "Bucatarie", 1, "20.00", "", true, "", "", "");
		ascii.printBonLivrare(bon, "Ion", "Masa 1", "", 20);
		new NewTMU220() {
			public void printText(Vector pagini, boolean isRaport) {
				printed.addAll(pagini);
			}
		}.printBon(bon, "Ion", false, "7", "Masa 1", "Bucatarie", 1, "20.00", "", true);
		check("bill, tickets", printed.size() == 4);
		for (String page : printed) {
			check("products, table and waiter in " + page,
					page.contains("Espresso") && page.contains("Apa plata") && page.contains("Masa 1") && page.contains("Ion"));
		}
		printed.clear();
		GenericLabelPrinter labels = new GenericLabelPrinter() {
			public void printText(Vector pagini, boolean isRaport) {
				printed.addAll(pagini);
			}
		};
		labels.printBarcodeLabel("5940000000017", "Espresso", "");
		labels.printBarcodeLabel("5940000000017", "Espresso", "7.50", "6.00");
		Map<Constants.ETICHETA_LOT_FIELDS, String> lot = new EnumMap<Constants.ETICHETA_LOT_FIELDS, String>(
				Constants.ETICHETA_LOT_FIELDS.class);
		for (Constants.ETICHETA_LOT_FIELDS f : Constants.ETICHETA_LOT_FIELDS.values()) {
			lot.put(f, "Espresso");
		}
		labels.printBarcodeLot(lot, 1);
		new LP50() {
			public void printText(Vector pagini, boolean isRaport) {
				printed.addAll(pagini);
			}
		}.printBon(bon, "Ion", false, "7", "Masa 1", "", 1, "20.00", "", true, "", "", "");
		for (int i = 0; i < 50 && printed.size() < 5; i++) {
			Thread.sleep(100);
		}
		check("labels", printed.size() == 5);
		for (String page : printed) {
			check("label filled: " + page, (page.contains("Espresso") || page.contains("Apa plata")) && !page.contains("%%"));
		}

		// the A4 report
		String fo = PrintLogic.getInstance().buildReportPdfText(new Vector(Collections.singleton("Espresso")), new ReportInterface() {
			public String getReportTitle() {
				return "Vanzari";
			}

			public Hashtable getCriteria() {
				return new Hashtable();
			}

			public boolean isLandscape() {
				return false;
			}

			public int getColumnCount() {
				return 1;
			}

			public int getColumnSize(int column) {
				return 1;
			}

			public String getColumnName(int column) {
				return "Produs";
			}

			public String getCellContent(Object row, int column) {
				return (String) row;
			}

			public String getTotal(int column) {
				return "";
			}
		});
		String report = fo == null ? "" : FileUtils.readFileToString(fo);
		check("A4 report", report.contains("Vanzari") && report.contains("Espresso") && !report.contains("%%"));
		// the doctors' commission report, laid out as its preview lays it out (ComisionMediciReport)
		ComisionMediciReport comision = new ComisionMediciReport();
		comision.doStuff();
		Field layout = ComisionMediciReport.class.getDeclaredField("pdfReportInterface");
		layout.setAccessible(true);
		check("commission report", PrintLogic.getInstance().buildReportPdfText(new Vector(), (ReportInterface) layout.get(comision)) != null);
		// the invoice, the custody report and two-column text, made PDF as the printers do
		String[] pdfs = { fo,
				PrintLogic.getInstance().prepareFacturaPdf("FACTURA", "Client", "J1", "RO1", "Sediu", "Judet", "RO49", "Banca", "7",
						"12-12-2026", new Vector(), "20.00", "3.80", "23.80"),
				PrintLogic.getInstance().preparePVCustodiePdf("PROCES VERBAL", "Client", "J1", "RO1", "Sediu", "Judet", "RO49",
						"Banca", "7", "12-12-2026", new Vector(), "20.00", "3.80", "23.80"),
				PrintLogic.getInstance().preparePrint2ColumnText(new Vector(Collections.singleton("Espresso"))) };
		for (String pdf : pdfs) {
			check("template filled: " + pdf, !FileUtils.readFileToString(pdf).contains("%%"));
			PrintUtils.printPdf(pdf, pdf + ".pdf");
			check("PDF of " + pdf, new File(pdf + ".pdf").length() > 0);
		}

		// modules' settings: datecsonline (online.properties), datasyncsplitsales1
		new RandomAccessDatecsEcrOnline(null, 1, false);
		new ro.ixsanix.restaurant.modules.datasyncsplitsales1.Module().init(new String[0]);
		// XmlLauncher: the module files (module*.xml) name the order screen (fo) and the stock discharge (bo)
		String modules = "";
		for (String folder : new String[] { "fo", "bo" }) {
			for (File f : new File(folder).listFiles((dir, name) -> name.toLowerCase().startsWith(XmlProperties.MODULE_KEY))) {
				modules += folder + ":" + XmlProperties.readPropertiesFromXml(f.getPath(), false).getProperty(XmlProperties.MODULE_KEY) + ",";
			}
		}
		check("modules: " + modules, modules.contains("fo:touch,") && modules.contains("bo:descarcare,"));

		// the recipes screen's PDF of a section's recipes (printRetete, in conf/A4wrapper.txt and
		// conf/recipe.txt), a recipe with a '$' in its name and preparation text among them
		AdministrationPanel.loggedUser = new User(-1, "admin", "", "admin", 1, "", "", false);
		String tag = String.valueOf(System.nanoTime());
		int idSectie = NomeclaturaLogic.getInstance().addSectie("Retete " + tag, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = NomeclaturaLogic.getInstance().newCategory(idSectie, "Cafea " + tag, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		resto.newRetetaProduct(idCategorie, "Espresso 2$ " + tag, 7.5, new Vector(), 0, "Espresso", "Espresso", "", "",
				"Ceasca de 5$", false, false, false, new Vector(), null, "", new Vector<String>());
		String retete = resto.printRetete(idSectie);
		check("recipes PDF " + retete, retete != null && new File(retete).length() > 0);
		if (retete != null) {
			new File(retete).delete();
		}
	}

	private static void check(String what, boolean ok) {
		if (!ok) {
			failures.add(what);
		}
	}
}
