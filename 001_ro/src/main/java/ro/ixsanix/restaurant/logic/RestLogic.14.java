package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jxl.read.biff.BiffException;
import jxl.write.WriteException;
import org.xml.sax.SAXException;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.export.platforma.ExportNirPlatforma;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.restaurant.logic.imports.silence.SilenceOrder;
import ro.ixsanix.restaurant.logic.imports.silence.SilenceSale;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.export.ExportBCPlatforma;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions, ProductieInterface, MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer, DeleteStockImpediments, StockInterface, UserDeleteInterface, ContaExportInterface, ProductPriceInterface, DocumentInterface, NonPrintedBonInterface, TrickyInterface, WebServerInterface {
	// Instance
	private static RestLogic instance = null;

	// Instante
	StockLogic stockLogic;
	SmsSender smsSender;
	Collection collection;
	CashRegisterInterface cashRegister;

	// Liste
	private Vector items = new Vector();
	NomeclaturaLogic nomenclaturaLogic;

	// Obiecte
	private PluFilePrinter pluFilePrinter;

	// Low level
	ConnectionPool connectionPool;

	private Hashtable cachedSales = new Hashtable();
	private Hashtable cachedOrders = new Hashtable();
	private Hashtable cachedTables = new Hashtable();
	private Hashtable cachedWaiters = new Hashtable();
	private Hashtable cachedProducts = new Hashtable();

	public void importProduseFromExcel(final String file) {
		try {
			ExcelUtils.readExcel(new File(file), new ExcelProduseReader(this));
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (BiffException e) {
			Logger.logException(this, e);
		}
	}

	public void importOrdersFromSilenceXml(String filename, Product produsDefault) {
		try {
			// Citire din fisier in tabela tampon
			Hashtable orders = new Hashtable();
			Vector waiters = getWaiters();
			Vector tables = getTables();
			if (waiters.size() > 0 && tables.size() > 0) {
				User defaultW = (User) waiters.get(0);
				Table defaultT = (Table) tables.get(0);
				Utils.importXml(new SilenceXmlOrderHandler(this, defaultW, defaultT, orders, produsDefault), filename);
			}
			System.out.println("items read : " + orders.size());
			// Import in DB
			int imported = 0;
			for (SilenceOrder order : (Collection<SilenceOrder>) orders.values()) {
				Order newOrder = newOrderNoCommit(order.getIdTable(), order.getIdWaiter(), order.isProtocol());
				//
				Vector vSales = order.getSales();
				for (int i = 0; i < vSales.size(); i++) {
					SilenceSale sale = (SilenceSale) vSales.elementAt(i);
					//
					Sale s = buildSale(sale.getProduct(), 0f, sale.getQuantity(), "", -1, -1, -1, -1, -1, order.getClosedate().getTime(), sale.getPriceAfterDiscount(), "");
					s.setIdOrder(newOrder.getId());
					addSaleNoCommit(s, newOrder.getUser());
				}
				newOrder.setFiscal(order.isFiscal());
				getOrdersDao().setFiscal(newOrder);
				closeOrderFastNoCommit(newOrder, order.getClosedate());
				imported++;
			}
			connectionPool.commit();
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public void importOrdersFromXml(String filename) {
		try {
			Utils.importXml(new OrdersXmlHandler(this), filename);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
	}

	public void exportOrdersToXml(Hashtable params, Vector orders, String filename) {
		StringBuffer txt = new StringBuffer();
		txt.append("<document>\n");
		// Parametri
		txt.append("<filters ");
		for (Object o : params.keySet()) {
			Object value = params.get(o);
			txt.append("\t" + TextUtils.escapeForXML(o.toString()) + "=\"" + TextUtils.escapeForXML(value.toString()) + "\"\n");
		}
		txt.append("/>\n");
		// Situatie
		boolean first = true;
		int crtIdOrder = -1;
		for (int i = 0; i < orders.size(); i++) {
			NoteView nv = (NoteView) orders.elementAt(i);
			//
			boolean sameOrder = false;
			int idOrder = nv.getIdOrder();
			if (crtIdOrder != idOrder) {
				sameOrder = false;
				crtIdOrder = idOrder;
			} else {
				sameOrder = true;
			}
			if (sameOrder == false) {
				if (first == false) {
					txt.append("</order>\n");
				}

				txt.append("<order ");
				txt.append("dateadd=\"" + nv.getData().getTime() + "\" ");
				txt.append("idTable=\"" + nv.getIdTable() + "\" ");
				txt.append("idWaiter=\"" + nv.getIdWaiter() + "\" ");
				txt.append("f=\"" + nv.isFiscal() + "\" ");
				if (VpConfig.getInstance().showDetaliiNota) {
					txt.append("detalii=\"" + nv.getDetalii() + "\" ");
				}
				txt.append(">\n");
				first = false;
			}
			txt.append("\t<sale ");
			txt.append("idProduct=\"" + nv.getIdProdus() + "\" ");
			txt.append("productName=\"" + TextUtils.escapeForXML(nv.getProdus()) + "\" ");
			txt.append("quantity=\"" + Utils.getString3Decimals(nv.getCantitate()) + "\" ");
			// Pretul nu-l am propriu-zis... il calculez dupa formula Suma =
			// Pret*Cantitate
			float price = nv.getSuma() / nv.getCantitate();
			txt.append("price=\"" + Utils.getString3Decimals(price) + "\"/>\n");
		}
		if (first == false) {
			txt.append("</order>\n");
		}
		txt.append("</document>");
		try {
			FileUtils.writeTextToFile(filename, txt.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public void introduNumerar(float amount) {
		cashRegister.introduNumerar(amount);
	}

	public void forceEcrTotal() {
		cashRegister.forceTotal();
	}

	public void setUserToOrder(int idUser, Order order) {
		try {
			assignUserToOrder(idUser, order);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	private void assignUserToOrder(int idUser, Order order) throws SQLException {
		order.setUser(idUser);
		getOrdersDao().setUserToOrder(order.getId(), idUser);
	}

	public Vector getShifts() {
		return EventsLogic.getInstance().getShifts(1);
	}

	public String salveazaCoduriCantarBizerba(final Component c) {
		StringBuffer txt = new StringBuffer();
		String receta = "";
		Vector produseCantar = nomenclaturaLogic.getProduseCantar();
		Collections.sort(produseCantar, new ScaleProductComparator(this));
		int cantardigicharsperline = VpConfig.getInstance().cantardigicharsperline;
		for (int i = 0; i < produseCantar.size(); i++) {
			Product p = (Product) produseCantar.elementAt(i);
			String code = p.getCodBare();
			if (code.length() < 5) {
				String line = "";
				String name = p.getNumeCasa();
				name = Utils.getStringMaxSize(cantardigicharsperline, name, ' ', false);
				code = Utils.getStringMaxSize(4, code, '0', true);
				long pret = FloatUtils.convertToLong(getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp()), 2);
				String pricestr = Utils.getStringMaxSize(7, pret + "", '0', true);
				line = code + name + pricestr + "0001";
				txt.append(line + "\r\n");
			}
		}
		//
		String finalExpFile = null;
		try {
			String expFile = VpConfig.getInstance().cantarExportFile;
			FileUtils.writeTextToFile(expFile, txt.toString());
			finalExpFile = new File(expFile).getAbsolutePath();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return finalExpFile;
	}

	public String salveazaCoduriCantarDigi(final Component c) {
		StringBuffer txt = new StringBuffer();
		String receta = "";
		Vector produseCantar = nomenclaturaLogic.getProduseCantar();
		// Sortare
		Collections.sort(produseCantar, new ScaleDigiProductComparator(this));
		//
		int cantardigicharsperline = VpConfig.getInstance().cantardigicharsperline;
		for (int i = 0; i < produseCantar.size(); i++) {
			String numarInstructiune = "";
			Product p = (Product) produseCantar.elementAt(i);
			String code = p.getCodBare();
			if (code.length() < 5) {
				String line = "";
				String s1 = p.getNumeCasa();
				String s2 = "";
				if (s1.length() > cantardigicharsperline) {
					s2 = s1.substring(cantardigicharsperline, Math.min(2 * cantardigicharsperline, s1.length())).trim();
					s1 = s1.substring(0, cantardigicharsperline);
				}
				int nrbytes = 29;
				if (Validators.correctString(s2)) {
					nrbytes += 2;
				}
				nrbytes += s1.length();
				nrbytes += s2.length();
				///
				String paddedCode = Utils.getStringMaxSize(8, code, '0', true);
				line += paddedCode;
				//
				numarInstructiune = Utils.getStringMaxSize(4, Utils.hexString((byte) nrbytes), '0', true);
				line += numarInstructiune;
				//
				line += "7000";
				line += "0D2000";
				long pret = FloatUtils.convertToLong(getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp()), 2);
				String pricestr = Utils.getStringMaxSize(8, pret + "", Character.valueOf('0'), true);
				line += pricestr;
				line += "11";
				line += "05";

				line += "29";
				line += Utils.getStringMaxSize(5, code, Character.valueOf('0'), true);
				line += "0000000";
				line += VpConfig.getInstance().cantardigifontsize;
				line += Utils.getStringMaxSize(2, Utils.hexString((byte) s1.length()), Character.valueOf('0'), true);
				line += Utils.getAsciiEncoding(s1);
				line += "0D";
				if (Validators.correctString(s2)) {
					line += VpConfig.getInstance().cantardigifontsize;
					line += Utils.getStringMaxSize(2, Utils.hexString((byte) s2.length()), Character.valueOf('0'), true);
					line += Utils.getAsciiEncoding(s2);
				}
				line += "0C";
				line += "00";
				txt.append(line);
			}
		}
		//
		String finalExpFile = null;
		try {
			String expFile = VpConfig.getInstance().cantarExportFile;
			FileUtils.writeTextToFile(expFile, txt.toString());
			finalExpFile = new File(expFile).getAbsolutePath();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return finalExpFile;
	}

	public String salveazaCoduriCantarDatecsDT15(final Component c) {
		StringBuffer txt = new StringBuffer();
		txt.append("\"Nr\",\"Code\",\"Price\",\"Name\",\r\n");
		String receta = "";
		Vector produseCantar = nomenclaturaLogic.getProduseCantar();
		// Sortare
		Collections.sort(produseCantar, new ScaleDatecsProductComparator(this));
		//
		int no = 0;
		for (int i = 0; i < produseCantar.size(); i++) {
			Product p = (Product) produseCantar.elementAt(i);
			String code = p.getCodBare();
			if (code.length() < 5) {
				long pret = FloatUtils.convertToLong(getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp()), 2);
				txt.append("\"" + (no + 1) + "\",\"" + p.getCodBare() + "\",\"" + pret + "\",\"" + p.getNumeCasa() + "\",\r\n");
				no++;
			}
		}
		//
		String finalExpFile = null;
		try {
			String expFile = VpConfig.getInstance().cantarExportFile;
			FileUtils.writeTextToFile(expFile, txt.toString());
			finalExpFile = new File(expFile).getAbsolutePath();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return finalExpFile;
	}

	public String salveazaCoduriCantarAclas(final Component c) {
		String expFile = VpConfig.getInstance().cantarExportFile;
		String absoluteFinalFile = null;
		if (Validators.correctString(expFile)) {
			Vector produseCantar = nomenclaturaLogic.getProduseCantar();
			// sortare
			Collections.sort(produseCantar, new ScaleAclasProductComparator(this));
			File fis = new File(expFile);
			try {
				ExcelUtils.writeExcel(fis, produseCantar, new ScaleAclasExcelRowWriter(this), new Hashtable());
				absoluteFinalFile = fis.getAbsolutePath();
			} catch (IOException e) {
				Logger.logException(this, e);
			} catch (WriteException e) {
				Logger.logException(this, e);
			}
		}
		return absoluteFinalFile;
	}

	public void lanseazaProgramCantar() {
		Utils.runCommand(VpConfig.getInstance().cantarCmdLine, new File(VpConfig.getInstance().cantarDirectory), VpConfig.getInstance().cantarTimeoutSeconds);
	}

	/****************************************************************************************************************************************************************************** Export date Platforma
	 ******************************************************************************************************************************************************************************/
	public String exportDatePlatforma(Component c) {
		Date d = DateUtils.getFirstDayOfCurrentMonth();
		// Citire data
		String dataStr = DialogUtils.inputDialog(c, Formatters.DATE_AND_TIME_FORMAT.format(d), "Introduceti data de start");
		if (Validators.correctDate(dataStr, Formatters.DATE_AND_TIME_FORMAT) == false) {
			DialogUtils.errorDialog(c, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		}
		try {
			d = Formatters.DATE_AND_TIME_FORMAT.parse(dataStr);
		} catch (ParseException e1) {
		}
		Timestamp dataStart = new Timestamp(d.getTime());
		Date dStop = DateUtils.advanceOneMonth(DateUtils.getFirstDayOfCurrentMonth());
		dataStr = DialogUtils.inputDialog(c, Formatters.DATE_AND_TIME_FORMAT.format(dStop), "Introduceti data de stop");
		if (Validators.correctDate(dataStr, Formatters.DATE_AND_TIME_FORMAT) == false) {
			DialogUtils.errorDialog(c, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		}
		try {
			dStop = Formatters.DATE_AND_TIME_FORMAT.parse(dataStr);
		} catch (ParseException e2) {
		}
		Timestamp dataStop = new Timestamp(dStop.getTime());
		// fisiere
		String dir = VpConfig.getInstance().contaExportDir;
		String absPath = new File(dir).getAbsolutePath();
		File ff = new File(absPath);
		if (ff.exists() && ff.isFile()) {
			DialogUtils.errorDialog(c, "Fisierul " + absPath + " ar trebui sa fie director. Va rugam sa-l stergeti.", LangRoAll.nuPotContinua);
			return null;
		}
		if (!ff.exists()) {
			if (!ff.mkdirs()) {
				DialogUtils.errorDialog(c, "Nu am putut crea directorul " + absPath + ". Verificati drepturile de scriere.", LangRoAll.nuPotContinua);
				return null;
			}
		}
		// NIR : 1 fisier / zi
		if (exportNirPlatformaFiles(absPath, dataStart, dataStop) == false) {
			return null;
		}
		// BC : 1 fisier
		if (exportBcPlatformaFiles(absPath, d, dStop) == false) {
			return null;
		}
		//
		return absPath;
	}

	private boolean exportBcPlatformaFiles(String root, Date dataStart, Date dataStop) {
		String ultima = Formatters.PLATFORMA_BC_FILE_FORMAT.format(dataStart);
		String file = root + File.separator + "BC" + ultima + ".TXT";
		Vector export = stockLogic.getInstance().getExportConsumPlatforma(dataStart, dataStop);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < export.size(); i++) {
			ExportBCPlatforma exportBCPlatforma = (ExportBCPlatforma) export.elementAt(i);
			text.append(exportBCPlatforma.toString());
			text.append("\n");
		}
		try {
			FileUtils.writeTextToFile(file, text.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
			return false;
		}
		return true;
	}

	private boolean exportNirPlatformaFiles(String root, Timestamp dataStart, Timestamp dataStop) {
		boolean gata = false;
		for (Date crt = dataStart; !gata;) {
			Date next = DateUtils.advanceOneDay(crt);
			Vector export = ContaLogic.getInstance().getExportNirPlatforma(new Timestamp(crt.getTime()), new Timestamp(next.getTime()));
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < export.size(); i++) {
				ExportNirPlatforma exportNirPlatforma = (ExportNirPlatforma) export.elementAt(i);
				text.append(exportNirPlatforma.toString());
				text.append("\n");
			}
			try {
				String ultima = Formatters.PLATFORMA_NIR_FILE_FORMAT.format(crt);
				FileUtils.writeTextToFile(root + File.separator + "NIR" + ultima + ".TXT", text.toString());
			} catch (IOException e) {
				Logger.logException(this, e);
				return false;
			}

			// advance
			crt = next;
			if (crt.getTime() >= dataStop.getTime()) {
				gata = true;
			}
		}
		return true;
	}

	public Vector getPricesPanelEntries() {
		Hashtable params = new Hashtable();
		params.put("Cod bare", "NULL");
		params.put("Categorie", -1);
		params.put("Product", -1);
		return getPricesPanelEntries(params);
	}

	public void updatePretCostForPricePanelEntries(Vector entries) {
		try {
			computePretCostForEntries(entries);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/***************************************************************************************************************************************************************************** computePretCostForEntries
	 *
	 * @param entries
	 * @throws SQLException
	 ****************************************************************************************************************************************************************************/
	private void computePretCostForEntries(Vector entries) throws SQLException {
		// Date pe care le cache-ui
		Hashtable categories = new Hashtable();
		Hashtable tvas = new Hashtable();
		// Initializri
		Hashtable latestStocks = getClDao().getLatestBuyPriceForStocks(connectionPool.requestConnection().getConnection());
		//
		for (PricePanelEntry ppe : (Vector<PricePanelEntry>) entries) {
			int idProd = ppe.getIdProduct();
			int idCateg = ppe.getIdCategorie();
			Categorie catProd = (Categorie) categories.get(idCateg);
			if (catProd == null) {
				catProd = nomenclaturaLogic.getCategoryById(idCateg);
				categories.put(idCateg, catProd);
			}
			Tva tva = (Tva) tvas.get(idCateg);
			if (tva == null) {
				tva = TvaLogic.getInstance().getTvaById(catProd.getIdTva());
				tvas.put(idCateg, tva);
			}
			float cotaTva = tva.getCota();
			//
			float ppl = ppe.getPret();
			float lastPretAcz = getPretCost(idProd, ppe.getIdReteta(), ppe.getProduct(), latestStocks);
			float ad = (ppl / ((1 + cotaTva) * lastPretAcz) - 1) * 100;
			ppe.setLastPretAcz(lastPretAcz);
			ppe.setAdaos(ad);
		}
	}

	public Vector getPricesPanelEntries(Hashtable params) {
		Vector entries = new Vector();
		try {
			int idProd = (Integer) params.get("Product");
			int idCateg = (Integer) params.get("Categorie");
			String codBare = (String) params.get("Cod bare");
			entries = getClDao().getRaportPreturi(idProd, codBare, idCateg);
			if (VpConfig.getInstance().pricesReportComputePretCostByDefault) {
				updatePretCostForPricePanelEntries(entries);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return entries;
	}
}
