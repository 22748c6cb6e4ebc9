package ro.ixsanix.restaurant.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.DummyCashRegister;
import ro.ixsanix.ecr.EcrFactory;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.EcrMainGui;
import ro.ixsanix.ecr.GenericXmlHandler;
import ro.ixsanix.ecr.datecs.nativeImpl.ReaderImpl;
import ro.ixsanix.ecr.datecs.nativeImpl.SerialPortWrapper;
import ro.ixsanix.ecr.datecs.nativeImpl.Wrapper;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import standin.fiscal.DatecsClassicStandIn;
import standin.fiscal.DatecsGen3StandIn;
import standin.fiscal.FiscalDeviceStandIn;

/**
 * A sale of two products paid in cash, made and paid at the touch POS as RestLogic does it (see
 * SaleJobTest), printed on a fiscal printer driver built as AppInit builds it (-ecrType, EcrLogic,
 * RestLogic.setCashRegister; the settings go in EcrFactory.launcherProperties as XmlLauncher puts
 * them), one test per Datecs driver family, each against the device stand-in (stubs/standin/fiscal):
 * the first generations on a pseudo-terminal that socat links to the stand-in, through RXTX
 * (datecs.Generic, and datecs.NewMP55 as the MP55 model prefers it; PureJavaComm asks a
 * pseudo-terminal for modem lines it has not got), the third generation over TCP
 * (datecsgen3.Generic). Each ends with a receipt closed on the device and the order closed as
 * fiscal. datecs.Generic checks the device's serial against the licence codes before every
 * receipt; the stand-in's serial is not licensed, so its device gets the driver's no-licence
 * receipt and not the sale lines.
 */
public class FiscalPrinterJobTest {

	/** The pseudo-terminal of the serial tests, one name that RXTX is told of once per JVM. */
	private static String tty;
	private AbstractCashRegister ecr;
	private FiscalDeviceStandIn device;

	@BeforeClass
	public static void connect() throws Exception {
		tty = new File(Files.createTempDirectory("fiscal-pty").toFile(), "ttyDatecs").getPath();
		System.setProperty("gnu.io.rxtx.SerialPorts", tty);
		JobTestSupport.start("fiscal-test", "fiscal.log");
		JobTestSupport.wireOrderScreens();
	}

	@After
	public void stop() throws Exception {
		if (ecr != null) {
			// the driver's last queued work (gen3: reading the last receipt's number) ends first
			for (int i = 0; i < 50 && ecr.getNoOfBonsToPrint() > 0; i++) {
				Thread.sleep(100);
			}
			ecr.stopECR();
			Thread.sleep(500);
		}
		if (device != null) {
			device.close();
		}
		RestLogic.getInstance().cashRegister = new DummyCashRegister();
		// the drivers keep their queues and last detected port in the process's folder
		for (String name : new String[] { "_datecs_gen1_persistent_product_list", "_datecs_gen3_persistent_product_list", "_ecr_last_detected_" }) {
			new File(name).delete();
		}
		// and the first generation's receipt logs (bonuri/<time>__<Z>_<receipt>.log; the stand-in is at Z 1)
		File[] logs = new File("bonuri").listFiles();
		for (int i = 0; logs != null && i < logs.length; i++) {
			if (logs[i].getName().matches(".*__1_[0-9]+[.]log")) {
				logs[i].delete();
			}
		}
		new File("bonuri").delete();
	}

	@Test
	public void classicDatecsOnSerialPortWithoutLicence() throws Exception {
		device = new DatecsClassicStandIn(0, "DT4711");
		device.linkPty(tty);
		Properties conf = new Properties();
		conf.setProperty("serialLibraryType", "RXTX");
		conf.setProperty("ecrPortFilters", tty);
		startDriver("datecs.Generic", conf);
		FiscalDeviceStandIn.Receipt receipt = sellTwoProductsPaidInCash("1", "0");
		assertEquals(receipt.lines.toString(), 1, receipt.lines.size());
		assertTrue(receipt.lines.get(0), receipt.lines.get(0).contains(";NO LICENSE;"));
		assertEquals(0.0, receipt.total, 0.001);
	}

	@Test
	public void mp55OnSerialPort() throws Exception {
		device = new DatecsClassicStandIn(0, "DT4712");
		device.linkPty(tty);
		Properties conf = new Properties();
		conf.setProperty("ECR_TYPE", "Datecs_MP55");
		conf.setProperty("SERIAL_TYPE", "RxTx_ForceDTR");
		conf.setProperty("ecrPort", tty);
		startDriver("datecs.NewMP55", conf);
		assertSold(sellTwoProductsPaidInCash("1", "0"));
	}

	/**
	 * The register program's second start (EcrMainGui reads the model chosen at its first start from
	 * its conf/ecr.properties, here with the port of the stand-in) starts the MP55 driver with the
	 * settings it hands it: the driver's file queue is made in ecr/datecs.NewMP55. In its own JVM
	 * started in the program's folder, headless (its window is behind the reseller key, not shipped).
	 */
	@Test
	public void mp55StartedByTheRegisterProgram() throws Exception {
		device = new DatecsClassicStandIn(0, "DT4714");
		device.linkPty(tty);
		File folder = Files.createTempDirectory("fiscal-gui").toFile();
		new File(folder, "conf").mkdir();
		Files.write(new File(folder, "conf/ecr.properties").toPath(),
				("ECR_TYPE=Datecs_MP55\necrPort=" + tty + "\nSERIAL_TYPE=RxTx_ForceDTR\n").getBytes());
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, "-Djava.awt.headless=true",
				"-Dgnu.io.rxtx.SerialPorts=" + tty, EcrMainGui.class.getName()).directory(folder).redirectErrorStream(true)
				.redirectOutput(new File(folder, "out.txt")).start();
		File queue = new File(folder, "ecr/datecs.NewMP55/bf.log");
		for (int i = 0; i < 300 && !queue.exists(); i++) {
			Thread.sleep(100);
		}
		p.destroyForcibly().waitFor();
		assertTrue(queue.getPath(), queue.exists());
	}

	@Test
	public void gen3OverTcp() throws Exception {
		device = new DatecsGen3StandIn(0, "DT004713");
		Properties conf = new Properties();
		conf.setProperty("ecrPort", "tcp=127.0.0.1=" + device.getPort());
		startDriver("datecsgen3.Generic", conf);
		assertSold(sellTwoProductsPaidInCash("A", "P"));
	}

	/**
	 * A register fed by file (elcom.Generic: each receipt is written to ecrItemsFile for the
	 * register's own program), prices in hundredths: water at 1.15, which is 114.999... hundredths
	 * in double arithmetic, sold and paid in cash, reaches the register at 115.
	 */
	@Test
	public void fileRegisterGetsThePriceInHundredths() throws Exception {
		Properties conf = new Properties();
		conf.setProperty("ecrItemsFile", "elcom.txt");
		startDriver("elcom.Generic", conf);
		File items = new File(conf.getProperty("ecrDirectory"), "elcom.txt");
		items.delete();

		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.currentTimeMillis();
		int idCategorie = nom.newCategory(nom.addSectie("Bar E " + stamp, "", ""), "Bauturi E " + stamp, 0, "1",
				tva(0.19f, "1").getId(), false, 0);
		int idApa = JobTestSupport.newProduct(idCategorie, "Apa E " + stamp, 1.15, "Apa", "Apa");
		Table table = logic.newTable("E1", 4, false, "Masa E " + stamp, logic.addLocation("Sala E " + stamp, 1, "").getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar", "", "ose" + stamp, 1, new Vector(), new Vector(), "", "");
		TipPlataProvider.getInstance().addTipPlata("Cash E " + stamp, "P", true, -1, -1, false, false, false);
		long now = System.currentTimeMillis();
		Vector preSales = new Vector();
		preSales.add(logic.buildSale(nom.getProductById(idApa), 0, 1, "", -1, -1, -1, -1, -1, now,
				logic.getPriceForProductCommit(idApa, new Timestamp(now)), ""));
		Order order = logic.newOrder(table.getId(), waiter.getId());
		JobTestSupport.marcaj(order, table, preSales);
		logic.recomputePrices(order);
		JobTestSupport.payAndClose(order, table, TipPlataProvider.getInstance().getTipPlataByNameCommit("Cash E " + stamp));

		for (int i = 0; i < 100 && !items.exists(); i++) {
			Thread.sleep(100);
		}
		String receipt = new String(Files.readAllBytes(items.toPath()));
		// 1;name;unit;department;VAT;price;quantity;0;1
		assertEquals(receipt, "115", receipt.split("\n")[0].split(";")[5]);
	}

	/**
	 * The first generations' serial reader (datecs.Generic) given in one read the device's status
	 * frame, an ACK and the start of a frame the device does not finish: it hands on the status, then
	 * the ACK, and the next read gives up on the unfinished frame instead of waiting for ever.
	 */
	@Test(timeout = 10000)
	public void serialReaderReadsPastAFrameAndStopsAtAnUnfinishedOne() throws Exception {
		ByteArrayOutputStream chunk = new ByteArrayOutputStream();
		chunk.write(Wrapper.constructMessage("DT4715;3;A;;0;1;0.00;0;1;"));
		chunk.write(new byte[] { 0x06, 0x0A, 'D', 'T' });
		SerialPortWrapper port = (SerialPortWrapper) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { SerialPortWrapper.class }, (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
		ReaderImpl reader = new ReaderImpl(new ByteArrayInputStream(chunk.toByteArray()), port);
		assertTrue(reader.read(100).isType_A());
		assertTrue(reader.read(100).isACK());
		assertFalse(reader.read(100).isValid());
	}

	/** A receipt file for the register program keeps, once read, the receipt and order ids it names. */
	@Test
	public void receiptFileKeepsItsReceiptAndOrderIds() throws Exception {
		GenericXmlHandler handler = new GenericXmlHandler(type -> "0");
		Utils.importXml(handler, new ByteArrayInputStream(("<receipt bonId=\"B7\" idOrder=\"42\"><product label=\"Apa\" price=\"4\""
				+ " priceOriginal=\"4\" quantity=\"1\" vat=\"1\" vatRate=\"0.19\" productCode=\"1\" department=\"1\" group=\"1\"/>"
				+ "<payment type=\"Cash\" amount=\"4\"/></receipt>").getBytes()));
		assertEquals(1, handler.getSales().size());
		assertEquals("B7", handler.getIdBon());
		assertEquals(42, handler.getIdOrder());
	}

	/**
	 * A register fed by file that also prints non-fiscal receipts (xkube.Generic: a receipt left at
	 * nonfiscalReceiptLocation is moved to nonfiscalReceiptDestinationMask, %%nrbon%% being its
	 * number): two receipts in a row reach the register as two files.
	 */
	@Test
	public void fileRegisterGetsEachNonFiscalReceiptInItsOwnFile() throws Exception {
		File dir = Files.createTempDirectory("fiscal-nf").toFile();
		File printed = new File(dir, "nf.txt");
		Properties conf = new Properties();
		conf.setProperty("nonfiscalReceiptLocation", printed.getPath());
		conf.setProperty("nonfiscalReceiptDestinationMask", new File(dir, "Online_nf_%%nrbon%%.txt").getPath());
		startDriver("xkube.Generic", conf);
		for (String text : new String[] { "NOTA 1", "NOTA 2" }) {
			File spooled = new File(dir, "spool.tmp");
			Files.write(spooled.toPath(), text.getBytes());
			Files.move(spooled.toPath(), printed.toPath());
			for (int i = 0; i < 100 && printed.exists(); i++) {
				Thread.sleep(100);
			}
		}
		assertEquals("NOTA 1", new String(Files.readAllBytes(new File(dir, "Online_nf_1.txt").toPath())));
		assertEquals("NOTA 2", new String(Files.readAllBytes(new File(dir, "Online_nf_2.txt").toPath())));
	}

	/**
	 * The network register client (client.Generic) keeps the receipts not yet taken by the print
	 * server in client.ser, in the process's folder. A queue file cut short (the program stopped
	 * while writing it) is kept aside when the next sale's receipt is queued, not written over.
	 */
	@Test
	public void networkClientKeepsADamagedQueueAside() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new Vector(Arrays.asList("pending receipt")));
		out.close();
		byte[] cut = Arrays.copyOf(bytes.toByteArray(), bytes.size() - 8);
		File queue = new File("client.ser");
		Files.write(queue.toPath(), cut);
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Properties conf = new Properties();
		conf.setProperty("ecrClientHost", "127.0.0.1");
		conf.setProperty("ecrClientPort", "" + closed.getLocalPort());
		conf.setProperty("serverErrorNotifications", "false");
		try {
			startDriver("client.Generic", conf);
			RestLogic logic = RestLogic.getInstance();
			NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
			long stamp = System.currentTimeMillis();
			int idCategorie = nom.newCategory(nom.addSectie("Bar C " + stamp, "", ""), "Bauturi C " + stamp, 0, "1",
					tva(0.19f, "1").getId(), false, 0);
			int idApa = JobTestSupport.newProduct(idCategorie, "Apa C " + stamp, 4, "Apa", "Apa");
			Table table = logic.newTable("C1", 4, false, "Masa C " + stamp, logic.addLocation("Sala C " + stamp, 1, "").getId());
			UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar", "", "osc" + stamp, 1, new Vector(), new Vector(), "", "");
			TipPlataProvider.getInstance().addTipPlata("Cash C " + stamp, "P", true, -1, -1, false, false, false);
			long now = System.currentTimeMillis();
			Vector preSales = new Vector();
			preSales.add(logic.buildSale(nom.getProductById(idApa), 0, 1, "", -1, -1, -1, -1, -1, now,
					logic.getPriceForProductCommit(idApa, new Timestamp(now)), ""));
			Order order = logic.newOrder(table.getId(), waiter.getId());
			JobTestSupport.marcaj(order, table, preSales);
			logic.recomputePrices(order);
			JobTestSupport.payAndClose(order, table, TipPlataProvider.getInstance().getTipPlataByNameCommit("Cash C " + stamp));

			for (int i = 0; i < 100 && (queue.length() == cut.length || !queue.exists()); i++) {
				Thread.sleep(100);
			}
			File[] kept = new File(".").listFiles((d, name) -> name.startsWith("client.ser.") && name.endsWith(".bad"));
			assertEquals(1, kept.length);
			assertArrayEquals(cut, Files.readAllBytes(kept[0].toPath()));
			assertTrue(new String(Files.readAllBytes(queue.toPath()), "ISO-8859-1").contains("idOrder%3D%22" + order.getId() + "%22"));
		} finally {
			for (File f : new File(".").listFiles((d, name) -> name.startsWith("client.ser"))) {
				f.delete();
			}
		}
	}

	/** AppInit's start of the register named by -ecrType. */
	private void startDriver(String ecrType, Properties conf) {
		conf.setProperty("errorNotifications", "false");
		// the folder of the register's file queue (AbstractCashRegister.start) and a web port of its own
		conf.setProperty("ecrDirectory", new File("target/fiscal-test/ecr").getAbsolutePath());
		conf.setProperty("webServerPort", "18401");
		EcrFactory.launcherProperties.put(ecrType, conf);
		RestLogic resto = RestLogic.getInstance();
		ecr = EcrLogic.getInstance(new String[] { "-ecrType", ecrType }, false, resto).getEcr();
		assertNotNull(ecrType, ecr);
		resto.setCashRegister(ecr);
	}

	/**
	 * Espresso 7.50 x 2 and water 4.00 x 1 at a table, paid 19.00 with a payment type whose register
	 * code is cashCode; the products' VAT has the register code vatCode. Returns the one receipt
	 * closed on the device.
	 */
	private FiscalDeviceStandIn.Receipt sellTwoProductsPaidInCash(String vatCode, String cashCode) throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.currentTimeMillis();

		int idSectie = nom.addSectie("Bar " + stamp, "", "");
		Tva tva = tva(0.19f, vatCode);
		int idCategorie = nom.newCategory(idSectie, "Bauturi " + stamp, 0, "1", tva.getId(), false, 0);
		int idEspresso = JobTestSupport.newProduct(idCategorie, "Espresso " + stamp, 7.5, "Espresso", "Espresso");
		int idApa = JobTestSupport.newProduct(idCategorie, "Apa " + stamp, 4, "Apa", "Apa");
		Location location = logic.addLocation("Sala " + stamp, 1, "");
		Table table = logic.newTable("F1", 4, false, "Masa F " + stamp, location.getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar", "", "osf" + stamp, 1, new Vector(), new Vector(), "", "");
		TipPlataProvider.getInstance().addTipPlata("Cash " + stamp, cashCode, true, -1, -1, false, false, false);
		TipPlata cash = TipPlataProvider.getInstance().getTipPlataByNameCommit("Cash " + stamp);

		// addLaPrecomanda, then marcaj per section (SaleJobTest)
		long now = System.currentTimeMillis();
		Vector preSales = new Vector();
		preSales.add(logic.buildSale(nom.getProductById(idEspresso), 0, 2, "", -1, -1, -1, -1, -1, now,
				logic.getPriceForProductCommit(idEspresso, new Timestamp(now)), ""));
		preSales.add(logic.buildSale(nom.getProductById(idApa), 0, 1, "", -1, -1, -1, -1, -1, now,
				logic.getPriceForProductCommit(idApa, new Timestamp(now)), ""));
		Order order = logic.newOrder(table.getId(), waiter.getId());
		JobTestSupport.marcaj(order, table, preSales);
		logic.recomputePrices(order);
		float total = logic.getTotal(order, -1);
		assertEquals(19f, total, 0.001f);

		// payment, nota, incasat: the receipt goes to the register, the order is closed
		JobTestSupport.payAndClose(order, table, cash);
		assertTrue(logic.cashRegisterLikesPlati(order));

		List<FiscalDeviceStandIn.Receipt> receipts = device.waitForClosedReceipts(1, 60000);
		assertEquals("receipts closed on the device: " + receipts, 1, receipts.size());
		Order closed = logic.getOrderById(order.getId());
		assertTrue(closed.isIncasat());
		assertTrue(closed.isFiscal());
		return receipts.get(0);
	}

	/** The receipt holds the two sale lines, 19.00 sold and paid. */
	private static void assertSold(FiscalDeviceStandIn.Receipt receipt) {
		assertEquals(receipt.lines.toString(), 2, receipt.lines.size());
		assertEquals(19.0, receipt.total, 0.001);
		assertEquals(19.0, receipt.paid, 0.001);
	}

	/** The VAT rate with this rate and register code, added and then given its code as the VAT screen does. */
	private static Tva tva(float cota, String codCasa) {
		Tva added = null;
		for (Tva t : TvaLogic.getInstance().getTvas()) {
			if (Math.abs(t.getCota() - cota) < 0.0001 && codCasa.equals(t.getCodCasa())) {
				return t;
			}
		}
		TvaLogic.getInstance().addTva(cota, codCasa);
		for (Tva t : TvaLogic.getInstance().getTvas()) {
			if (Math.abs(t.getCota() - cota) < 0.0001 && (added == null || t.getId() > added.getId())) {
				added = t;
			}
		}
		added.setCodCasa(codCasa);
		TvaLogic.getInstance().updateTva(added);
		return added;
	}
}
