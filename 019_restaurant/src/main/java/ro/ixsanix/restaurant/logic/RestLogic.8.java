package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;
import org.xml.sax.SAXException;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.ProductionItem;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.base.IdLabel;
import ro.ixsanix.restaurant.base.IdName;
import ro.ixsanix.restaurant.base.Inventory;
import ro.ixsanix.restaurant.base.Product2;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.Setting;
import ro.ixsanix.restaurant.base.Tag;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface, StockIdProvider, QuantityListener, PhoneEventHandler {

	private StockLogic stockLogic;
	private SmsSender smsSender;
	private CashRegisterInterface cashRegister, secondCashRegister;
	private ro.ixsanix.restaurant.clinicabase.CellListener clinicaBase;
	private PrintLogic printLogic;
	private UsersLogic usersLogic;
	private NomeclaturaLogic nomenclaturaLogic;
	private PluFilePrinter pluFilePrinter;
	private Server webServer;
	private ConnectionPool connectionPool;
	private AlarmInterface alarm;
	private AccesInterface accesInterface;
	private Hashtable cache = new Hashtable();

	public String pdfMenu(int idSectie, int idCategorie) {
		try {
			Vector categoriiVector = new Vector();
			String prefixNumeMeniu = "";
			if ( idSectie > 0 ) {
				if ( idCategorie > 0 ) {
					categoriiVector.add( nomenclaturaLogic.getCategoryById(idCategorie));
				} else {
					categoriiVector.addAll(nomenclaturaLogic.getCategoriiForcedOrder(Integer.valueOf(idSectie)));
				}
				Sectie sectie = nomenclaturaLogic.getSectieById( idSectie );
				prefixNumeMeniu = "_" + sectie.getName();
			} else {
				categoriiVector.addAll(nomenclaturaLogic.getCategoriiForcedOrder(Integer.valueOf(idSectie)));
			}
			StringBuffer result = new StringBuffer();

			for ( int i = 0; i < categoriiVector.size(); i ++ ) {
				Categorie cat = (Categorie) categoriiVector.elementAt(i);
				Vector productsVector = nomenclaturaLogic.getProductsForCategorie( cat );
				String categorie = buildCategoryHtml(cat.getName(), productsVector);
				result.append(categorie);
			}

			String template = "conf" + File.separator + "meniu.txt";
			String fo = FileUtils.getTempDir() + File.separator + "meniu.fo";
			String html = FileUtils.readFileToString(template);
			String regex = "%%content%%";
			html = html.replaceAll(regex, result.toString());
			FileWriter fw = new FileWriter(fo);
			fw.write(html);
			fw.close();
			File pdfFile = new File(LangRoAll.meniu + prefixNumeMeniu + ".pdf");
			PrintUtils.printPdf(fo, pdfFile.getAbsolutePath());
			return pdfFile.getAbsolutePath();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return null;
	}

	private String buildCategoryHtml(String name, Vector productsVector) throws IOException {
		StringBuffer result = new StringBuffer();
		for ( int i  = 0; i < productsVector.size(); i ++ ) {
			Product p = (Product) productsVector.elementAt(i);
			float pret = getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp());
			String pretStr = Utils.getString2Decimals(pret);
			String r = buildProductHtml(p.getName(), p.getLiber1(), p.getLiber2(), pretStr);
			result.append(r + "\n");
		}
		return FileUtils.readFileToString("conf" + File.separator + "meniu_pagina.txt").replaceAll("%%content%%", result.toString()).replaceAll("%%categorie%%", name);
	}

	private String buildProductHtml(String label, String libera1, String libera2, String pretStr) throws IOException {
		String result = FileUtils.readFileToString("conf" + File.separator + "meniu_produs.txt");
		String regexNume = "%%denumire%%";

		String regex1 = "%%text1%%";
		String regex2 = "%%text2%%";
		String regexPret = "%%pret%%";

		String liber1 = "white-space-collapse=\"false\">     ";
		String liber2 = "white-space-collapse=\"false\">     ";
		String text1 = TextUtils.escapeForXML(libera1);
		String text2 = TextUtils.escapeForXML(libera2);
		if ( Validators.correctString(text1) == false ) {
			liber1 = ">" + text1;
		} else {
			liber1 += text1;
		}
		if ( Validators.correctString(text2) == false ) {
			liber2 = ">" + text2;
		} else {
			liber2 += text2;
		}
		result = result.replaceAll(regexNume, TextUtils.escapeForXML(label)).replaceAll(regex1, liber1).replaceAll(regex2, liber2).replaceAll(regexPret, pretStr);
		return result;
	}

	public PluFilePrinter getPluPrinter() {
		return pluFilePrinter;
	}

	public void setPluPrinter(PluFilePrinter pluPrinter) {
		this.pluFilePrinter = pluPrinter;
	}

	public TableVisit transferaComanda(RestTable sursa, RestTable destinatie, ro.ixsanix.restaurant.base.MenuItem item, float qt) {
		try {
			TableVisit destinatieOrder = getOpenOrderAtTable(destinatie);
			TableVisit sursaOrder = getOpenOrderAtTable(sursa);
			if ( destinatieOrder == null ) {
				destinatieOrder = newOrder(destinatie.getId(), sursaOrder.getWaiter());
			}
			ro.ixsanix.restaurant.base.MenuItem next = buildSale(nomenclaturaLogic.getProductById(Integer.valueOf(item.getQuantity())), 0.0F, qt, item.getLabel(), destinatieOrder.getNumber(), item.getPriority(), item.getSeat(), -1, item.getGroup(), item.getTimestamp());
			addSaleNoCommit(next, destinatieOrder.getWaiter());
			reduceSaleQuantity(item, sursaOrder.getWaiter(), "Transfer", qt, false);
			notifyListeners(3);
			usersLogic.addUserLogNoCommit(destinatieOrder.getWaiter(), "Transfer " + next.getTitle() + " " + Utils.getString3Decimals(qt) + " de la " + sursa + " la " + destinatie );
			connectionPool.requestConnection().commitTransaction();
			return destinatieOrder;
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
		return null;
	}

	public Vector deleteImpediments(int id) {
		return getProductsThatUseIngredient(id);
	}

	public void addSimplePlataToOrderNoCommit(TableVisit visit, Plata plata) throws SQLException {
		getOrdersDao().addPlata(visit.getNumber(), plata.getIdTipPlata(), plata.getSuma(), plata.getComment());
	}

	public void addPlataToOrder(TableVisit visit, Plata plata) {
		boolean added = false;
		Vector platiForOrder = getPlatiForOrder(visit.getNumber());
		Iterator iterator = platiForOrder.iterator();
		while (iterator.hasNext()) {
			Plata object = (Plata) iterator.next();
			if ( object.getIdTipPlata() == plata.getIdTipPlata() ) {
				added = true;
				object.setSuma(plata.getSuma());
				object.setComment(plata.getComment());
			}
		}
		if ( added == false ) {
			platiForOrder.addElement(plata);
		}
		if ( plata.getSuma() == 0 ) {
			platiForOrder.remove(plata);
		}
		try {
			getOrdersDao().deletePlati(visit.getNumber());
			iterator = platiForOrder.iterator();
			while (iterator.hasNext()) {
				Plata object = (Plata) iterator.next();
				if ( object.getSuma() > 0 )
					getOrdersDao().addPlata(visit.getNumber(), object.getIdTipPlata(), object.getSuma(), object.getComment());
			}
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.requestConnection().rollback();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}

	}

	public Vector getPlatiForOrderNoCommit(int number) throws SQLException {
		return getOrdersDao().getPlati(number);
	}

	public Vector getPlatiForOrder(int number) {
		Vector result = new Vector();
		try {
			return getOrdersDao().getPlati(number);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return result;
	}

	public float getPlatiInVector(Vector platiForOrder, int idExcept) {
		float sumaTotalaPlati = 0;
		for ( int j = 0; j < platiForOrder.size(); j ++ ) {
			Plata p = (Plata) platiForOrder.elementAt(j);
			if ( p.getIdTipPlata() != idExcept) {
				sumaTotalaPlati += p.getSuma();
			}
		}
		return sumaTotalaPlati;
	}

	public float getTotalPlati(int number, int idExcept) {
		Vector platiForOrder = getPlatiForOrder(number);
		return getPlatiInVector(platiForOrder, idExcept);
	}

	public boolean isTotalCovered(TableVisit visit) {
		if ( visit == null ) {
			return true;
		}
		float total = getTotal(visit);
		float totalPlati = getTotalPlati(visit.getNumber(), -1);
		if ( totalPlati < total - 0.0001) {
			return false; // ramane rest de plata
		}
		return true;
	}

	public float getSumaForPlata( TableVisit visit, int idTip, float total, int idExcept) {
		Vector platiForOrder = getPlatiForOrder(visit.getNumber());
		float totalPlata = -1;
		for ( int i = 0; i < platiForOrder.size(); i ++ ) {
			Plata p = (Plata) platiForOrder.elementAt(i);
			if ( p.getIdTipPlata() == idTip ) {
				totalPlata = p.getSuma();
				break;
			}
		}
		float totalPlati = getPlatiInVector(platiForOrder, idExcept);
		// daca nu exista
		if ( totalPlata < 0 )  {
			return total - totalPlati;
		}
		return total - totalPlati + totalPlata;
	}

	public synchronized Object prepareWebServer(int port) {
		if ( webServer == null ) {
			webServer = new Server();
			SocketListener listener = new SocketListener();
			listener.setPort(port);
			webServer.addListener(listener);
		}
		return webServer;
	}

	public synchronized Server getServer() {
		return webServer;
	}

	public synchronized void startJettyServer() throws Exception {
		webServer.start();
	}

	public void importProductsInPOS(String filePath) {
		try {
			Utils.importXml(new NomenclatureXmlHandler(), filePath);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
	}

	public String exportUsersToPDA(UserPredicate predicate) {
		try {
			StringBuffer categorii = new StringBuffer();
			categorii.append("<document>\n");
			Vector userList = getWaiters();
			for ( int i = 0; i < userList.size(); i ++ ) {
				User user = (User) userList.elementAt(i);
				if ( predicate.test(user) == true ) {
					categorii.append("<user id=\"" + user.getId() + "\" login=\"" + TextUtils.escapeForXML(user.getLogin()) + "\" password=\"" + TextUtils.escapeForXML(user.getPassword()) + "\"/>\n" );
				}
			}
			categorii.append("</document>");
			String filePath = FileUtils.getCurrentDir() + File.separator + "users.xml";
			FileUtils.writeTextToFile(filePath, categorii.toString());
			return filePath;
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return null;
	}

	private void appendCategoryXml(Categorie cat, StringBuffer categorii,
			Hashtable productsHashtable) {
		String label = TextUtils.escapeForXMLStripQuote(cat.getName());
		categorii.append(" <categorie cod=\"" + cat.getCod() + "\" label=\"" + label + "\"" +
				" ordine=\"" + cat.getNrOrdine() + "\" color=\"" + cat.getColorAsInt() + "\"" +
				" idTva=\"" + cat.getIdTva() + "\"" +
				" cod_departament=\"" + cat.getCodDepartament() + "\"" +
				" pretKg = \"" + cat.isPretKg() + "\"" +
				" id=\"" + cat.getId() + "\"" +
				" idSectie=\"" + cat.getSectie() + "\">\n");
		Vector productsForCategorie = nomenclaturaLogic.getProductsForCategorie( cat );
		for ( int j = 0; j < productsForCategorie.size(); j ++ ) {
			Product produs = (Product) productsForCategorie.elementAt(j);
			String labelProdus = TextUtils.escapeForXMLStripQuote(produs.getName());
			String numeCasa = TextUtils.escapeForXMLStripQuote(produs.getNumeCasa());
			String aliasLabel = TextUtils.escapeForXMLStripQuote(produs.getName());
			String libera1 = TextUtils.escapeForXMLStripQuote(produs.getLiber1());
			String libera2 = TextUtils.escapeForXMLStripQuote(produs.getLiber2());
			boolean productie = isProductie(produs.getId());
			String modPreparare = "";
			int idReteta = getIdReteta(produs.getId());
			if ( idReteta > 0 ) {
				modPreparare = getModPreparareForReteta(idReteta);
			}
			modPreparare = TextUtils.escapeForXMLStripQuote(modPreparare);
			if ( productsHashtable.containsKey(produs.getName()) == false ) {
				float pret = getPriceForProductCommit(produs.getId(), DateUtils.getCurrentTimestamp());
				categorii.append("  <produs cod=\"" + produs.getCod() + "\"" +
						" label=\"" + labelProdus + "\"" +
						" pret=\"" + Utils.getString2Decimals(pret) + "\"" +
						" codBare=\"" + produs.getCodBare() + "\"" +
						" id=\"" + produs.getId() + "\"" +
						" short_label=\"" + numeCasa + "\"" +
						" sectie_label=\"" + aliasLabel + "\"" +

						" liber1=\"" + libera1 + "\"" +
						" liber2=\"" + libera2 + "\"" +
						" mod_preparare=\"" + modPreparare + "\"" +
						" uz_intern=\"" + produs.isUzIntern() + "\"" +
						" productie=\"" + productie + "\"" +
						" idCategorie=\"" + produs.getIdCategorie() + "\"" +
						" />\n");
				productsHashtable.put(produs.getName(), produs);
			}
		}
		categorii.append(" </categorie>\n" );

	}

	public String exportProductsToPOS(TableFilter boxFilter) {
		try {
			StringBuffer categorii = new StringBuffer();
			Hashtable productsHashtable = new Hashtable();
			categorii.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			categorii.append("<document>\n");
			Vector sectiiVector = nomenclaturaLogic.getAllSectii();
			for ( int i = 0; i < sectiiVector.size(); i++ ) {
				Sectie sectie = (Sectie) sectiiVector.elementAt( i );
				String label = TextUtils.escapeForXMLStripQuote(sectie.getName());
				categorii.append("<sectie cod=\"" + sectie.getCod() + "\" label=\"" + label + "\" id=\"" + sectie.getId() + "\">\n" );
				Vector categoriiVector = nomenclaturaLogic.getCategoriiForcedOrder( sectie.getId() );
				for ( int j =0; j < categoriiVector.size(); j ++ ) {
					Categorie cat = (Categorie) categoriiVector.elementAt(j);
					appendCategoryXml(cat, categorii, productsHashtable);
				}
				categorii.append("</sectie>\n" );
			}
			Vector meniuriVector = getAllMeniuri();
			for ( int i = 0; i < meniuriVector.size(); i++ ) {
				Setting meniu = (Setting) meniuriVector.elementAt(i);
				String label = TextUtils.escapeForXMLStripQuote(meniu.getIndex());
				categorii.append("<meniu label=\"" + label + "\">\n");

				Vector optiuniVector = getOptiuniForMenu(meniu.getTitle());
				for ( int j = 0; j < optiuniVector.size(); j ++ ) {
					Tag optiune = (Tag) optiuniVector.elementAt(j);
					label = TextUtils.escapeForXMLStripQuote(optiune.getName());
					categorii.append("<meniu_optiune label=\"" + label + "\">\n");

					Vector optiuniProdusFrontOffice = getOptiuniProdusFrontOffice(meniu.getTitle(), optiune.getId());
					for ( int k = 0; k < optiuniProdusFrontOffice.size(); k ++ ) {
						Product2 optiuneProdus = (Product2) optiuniProdusFrontOffice.elementAt(k);

						float pret = optiuneProdus.getTax();
						float cantitate = optiuneProdus.getCost();
						label = TextUtils.escapeForXMLStripQuote(optiuneProdus.getSku());
						categorii.append("<meniu_optiune_produs nume_produs=\"" + label + "\"" +
								" id_product=\"" + optiuneProdus.getKey() + "\"" +
								" id_optiune_produs=\"" + optiuneProdus.getLevel() + "\"" +
								" pret=\"" + Utils.getString2Decimals(cantitate) + "\"" +
								" cantitate=\"" + Utils.getString2Decimals(pret) + "\" />\n");
					}
					categorii.append("</meniu_optiune>\n");
				}
				categorii.append("</meniu>\n");
			}
			Vector locatii = getLocations();
			for ( int i = 0; i < locatii.size(); i ++ ) {
				Location loc = (Location) locatii.elementAt(i);
				categorii.append("<location id=\"" + loc.getId() + "\" label=\"" + TextUtils.escapeForXML(loc.getName())+ "\"/>\n");
			}

			Vector mese = getTables();
			for ( int i = 0; i < mese.size(); i ++ ) {
				RestTable table = (RestTable) mese.elementAt(i);
				if ( boxFilter.matches(table) ==  true )
					categorii.append("<table id=\"" + table.getId() + "\" label=\"" + TextUtils.escapeForXML(table.getTableName()) + "\" locatie=\"" + TextUtils.escapeForXML(getLocationById(table.getTableNumber()).getName()) + "\" id_locatie=\"" + table.getTableNumber() + "\"/>\n");
			} 

			Vector preparare = getModuriPreparare();
			for ( int i = 0; i < preparare.size(); i ++ ) {
				IdLabel table = (IdLabel) preparare.elementAt(i);
				categorii.append("<preparare id=\"" + table.getId() + "\" label=\"" + TextUtils.escapeForXML(table.getLabel()) + "\"/>\n");
			}

			Vector ordineServire = getOrdineServire(-1);
			for ( int i = 0; i < ordineServire.size(); i ++ ) {
				IdName table = (IdName) ordineServire.elementAt(i);
				categorii.append("<servire id=\"" + table.getId() + "\" label=\"" + TextUtils.escapeForXML(table.getName()) + "\"/>\n");
			}


			categorii.append("</document>");
			String filePath = FileUtils.getCurrentDir() + File.separator + "products.xml";
			FileUtils.writeTextToFile(filePath, categorii.toString(), "UTF-8");
			return filePath;
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return null;
	}

	public float getPretIngrediente(int idReteta, NotEnoughIngredientsException e, Vector verified) throws NotEnoughIngredientsException, StackOverflowError {
		float pret = 0;
		try {
			Vector ingrediente = getRestProductsDao().getIngredienteReteta(idReteta);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			for (int i = 0; i < ingrediente.size(); i++) {
				Inventory in = (Inventory) ingrediente.elementAt(i);
				int idProdus = in.getProduct();
				int idStock = in.getStock();
				float qt = in.getQuantity();
				boolean suffient = true;
				float pretStock = -1;
				if ( idProdus != -1 ) {
					int idReteta1 = getIdReteta(idProdus);
					if ( idReteta1 > 0 ) {
						try {
							// recipes already visited are skipped to avoid endless recursion
							if ( verified.contains(idReteta1) ) {
								System.out.println("Naspa treaba");
							} else {
								verified.add(idReteta1);
								pretStock = getPretIngrediente(idReteta1, e, verified);
							}
						} catch (NotEnoughIngredientsException e1) {
						}
					} else {
						int stockProdus = getIdStock(idProdus);
						pretStock = stockLogic.getPretAchizitieForStockNoCommit(stockProdus);
						if ( pretStock == -1 ) {
							e.addMissing(stockLogic.getStockById(stockProdus).getLabel());
						}
					}
				} else {
					pretStock = stockLogic.getPretAchizitieForStockNoCommit(idStock);
					if ( pretStock == -1 ) {
						e.addMissing(stockLogic.getStockById(idStock).getLabel());
					}
				}
				if ( pretStock != -1) {
					pret += qt * pretStock;
				}
			}
		} catch (SQLException e1) {
			Logger.logException(this, e1);
		}
		if ( e.somethingMissing() == false ) {
			return pret;
		}	
		throw e;		
	}

	public String getAdaosNecesar(Vector missing) {
		return Utils.getStringForJDialogList("Sunt necesare urmatoarele :", "", missing);
	}

	public void preparareProduse(Vector items, int idGestiune, Timestamp time, Component alert) {
		try {
			time = getTimeDocument(5, time);
			getClDao().addProductie(idGestiune, time);
			int indentityLocal = connectionPool.requestConnection().getIndentityLocal();
			addProductionItems(items, indentityLocal);
			fabricareAdded(indentityLocal, time, "Productie " + indentityLocal);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
	}

	private void addProductionItems(Vector items, int idCl) throws SQLException {
		for ( int i = 0; i < items.size(); i++ ) {
			ProductionItem item = (ProductionItem) items.elementAt(i);
			getClDao().addProductieItem(idCl, item.getProductId(), item.getQuantity());
		}
	}

}
