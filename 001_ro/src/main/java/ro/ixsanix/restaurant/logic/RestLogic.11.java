package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.xml.sax.SAXException;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.Fabricare;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions,
	ProductieInterface,MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer,
	DeleteStockImpediments,StockInterface,UserDeleteInterface,
	ContaExportInterface, ProductPriceInterface, DocumentInterface, NonPrintedBonInterface,
	TrickyInterface, WebServerInterface {

	StockLogic stockLogic;
	private ContaLogic contaLogic;
	private static RestLogic instance = null;
	SmsSender smsSender;
	Collection collection;
	
	CashRegisterInterface cashRegister2;

	private Vector items = new Vector();
	private UsersLogic usersLogic;
	NomeclaturaLogic nomenclaturaLogic;
	private Server jettyServer;
	ConnectionPool connectionPool;
	private Hashtable cachedSales = new Hashtable();
	

	public float getSumaForPlata(Order order, int idTipPlata, float restToPay, int idPlata, int idLocatie){
		float sumaTipPlata = -1;
		Vector plati = getPlatiForOrder(order.getId(), idLocatie);
		for (int index=0; index<plati.size(); index++){
			Plata plata = (Plata)plati.elementAt(index);
			if (plata.getIdTipPlata() == idTipPlata) {
				sumaTipPlata = plata.getSuma();				
				break;
			}
		}
		float pv = getPlatiInVector(plati,idPlata);
		float rez = 0;
		if (sumaTipPlata < 0){
			rez = restToPay - pv;
		}
		else{
			rez = restToPay - pv + sumaTipPlata;			
		}
		return rez;
	}

	/**
	 * Builds the Jetty server only once and keeps a reference to it
	 */
	public synchronized Object prepareWebServer(int port){		
		if (jettyServer == null){
			jettyServer = Utils.buildWebServer(port);
		}
		return jettyServer;
	}

	public synchronized Server getServer1(){
		return jettyServer;
	}
	
	public synchronized void startJettyServer() throws Exception{
		jettyServer.start();
	}
	
	
	public void importProductsInPOS(String xmlpath){
		try {
			Utils.importXml(new ProduseXmlHandler(), xmlpath);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
	}
	
	public String exportUsersToPDA(UsersFilter filter){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<document>\n");
			Vector waiters = getWaiters();
			for (int i = 0; i < waiters.size(); i++) {
				User user  = (User)waiters.elementAt(i);
				if (!filter.acceptUser(user)){
					continue;
				}
				sb.append("<user id=\"" + 
					user.getId() + "\" " + 
					"login=\"" + TextUtils.escapeForXML(user.getLogin())
					 + "\" " + 
					"password=\"" + TextUtils.escapeForXML(user.getPassword()) + "\""+ 
					"/>\n");
			}
			sb.append("</document>");
			String outputFile = FileUtils.getCurrentDir() + File.separator + "users.xml";
			FileUtils.writeTextToFile(outputFile, sb.toString());
			return outputFile;		
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return null;
		
	} 
	private void appendCategorieXml(Categorie categ, StringBuffer sb, Hashtable prodAdded) {
		String categLabel = TextUtils.escapeForXMLStripQuote(categ.getName());
		sb.append(" <categorie " +
			"cod=\"" + categ.getCod() + "\""			    
			+ " label=\"" + categLabel + "\""
			+ " ordine=\"" + categ.getNrOrdine() + "\""
			+ " color=\"" + categ.getColorAsInt() + "\""
			+ " idTva=\"" + categ.getIdTva() + "\""
            + " cod_departament=\"" + categ.getCodDepartament() + "\""
            + " pretKg = \"" + categ.isPretKg() + "\""
            + " id=\"" + categ.getId() + "\""
            + " idSectie=\"" + categ.getSectie() +"\">\n");
		Vector products = 
			nomenclaturaLogic.getProductsForCategorie(categ);
		for (int i = 0; i < products.size(); i++) {
			Product prod = (Product)products.elementAt(i);
			String prodLabel = TextUtils.escapeForXMLStripQuote(prod.getName());
			String prodLabelShort = TextUtils.escapeForXMLStripQuote(prod.getNumeCasa());
			String sectieLabel = TextUtils.escapeForXMLStripQuote(prod.getName());
			String liber1 = TextUtils.escapeForXMLStripQuote(prod.getLiber1());
			String liber2 = TextUtils.escapeForXMLStripQuote(prod.getLiber2());
			boolean productie = isProductie(prod.getId());
           String modPreparare = "";
			int idReteta = getIdReteta(prod.getId());
			if (idReteta > 0){
				modPreparare = getModPreparareForReteta(idReteta);
			}
			modPreparare = TextUtils.escapeForXMLStripQuote(modPreparare);
			// exportam doar produsele care nu au fost deja exportate
			if (!prodAdded.containsKey(prod.getName())){
				float pret = getPriceForProductCommit(prod.getId(), DateUtils.getCurrentTimestamp());
				sb.append("  <produs " +
					"cod=\"" + prod.getCod() + "\"" + 
					" label=\"" + prodLabel + "\"" + 
					" pret=\"" +Utils.getString2Decimals(pret)+ "\"" + 
					" codBare=\"" +prod.getCodBare()+ "\"" + 
					" id=\"" +prod.getId()+ "\"" +
					" short_label=\"" +prodLabelShort+ "\"" +
					" sectie_label=\"" +sectieLabel+ "\"" +
					" liber1=\"" +liber1+ "\"" +
					" liber2=\"" +liber2+ "\"" +
					" mod_preparare=\"" +modPreparare+ "\"" +
	                    " uz_intern=\"" +prod.isUzIntern()+ "\"" +
	                    " productie=\"" +productie + "\"" +
	                    " idCategorie=\"" + prod.getIdCategorie() + "\""
					+" />\n"
					);
				prodAdded.put(prod.getName(), prod);
			}
		}
		sb.append(" </categorie>\n");
	}

	public String exportProductsToPOS(TablesFilter filter, LocationsFilter locationsFilter){
		try {
			StringBuffer sb = new StringBuffer();
			Hashtable prodAdded = new Hashtable();
			// exportam toate produsele simple
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<document>\n");
			Vector sectii = nomenclaturaLogic.getAllSectii();
			for (int i = 0; i < sectii.size(); i++) {
				Sectie sectie = (Sectie)sectii.elementAt(i);
				String sectieLabel = TextUtils.escapeForXMLStripQuote(sectie.getName());								
				
				sb.append("<sectie cod=\"" + sectie.getCod() 
					+ "\" label=\"" + sectieLabel + "\" id=\"" + sectie.getId() + "\">\n");
				Vector categorii = 
					nomenclaturaLogic.getCategoriiForcedOrder(sectie.getId());				
				for (int j = 0; j < categorii.size(); j++) {
					Categorie categ = (Categorie)categorii.elementAt(j);
					appendCategorieXml(categ, sb, prodAdded);
				}
				sb.append("</sectie>\n");
			}
			// exportam si meniurile principale
			Vector menus = getAllMeniuri();
			for (int i = 0; i < menus.size(); i++) {
				Meniu menu = (Meniu)menus.elementAt(i);
				String menuLabel = TextUtils.escapeForXMLStripQuote(menu.getLabel());
				sb.append("<meniu label=\"" + menuLabel + "\">\n");
				Vector options = getOptiuniForMenu(menu.getId());
				for (int j = 0; j < options.size(); j++) {
					OptiuneMeniu option = (OptiuneMeniu)options.elementAt(j);
					String cLabel = TextUtils.escapeForXMLStripQuote(option.getNumeOptiune());
					sb.append("<meniu_optiune label=\"" + cLabel + "\">\n");
					Vector prods = getOptiuniProdusFrontOffice(menu.getId(), option.getIdOptiune());
					for (int k = 0; k < prods.size(); k++) {
						OptiuneProdus optiuneProduct = (OptiuneProdus)prods.elementAt(k);
						float cant = optiuneProduct.getCantitate();
						float pret = optiuneProduct.getPret();
						String cLabelProd = TextUtils.escapeForXMLStripQuote(optiuneProduct.getProduct());
						sb.append(
							"<meniu_optiune_produs nume_produs=\"" + cLabelProd + "\"" +
							" id_product=\"" + optiuneProduct.getIdProdus() + "\"" +
							" id_optiune_produs=\"" + optiuneProduct.getId() + "\"" +
							" pret=\"" + Utils.getString2Decimals(pret) + "\"" +
							" cantitate=\"" + Utils.getString2Decimals(cant) + "\" />\n"
							);														
					}
					sb.append("</meniu_optiune>\n");
				}
				sb.append("</meniu>\n");
			}
            Vector locations = getLocations();
	        for (int i = 0; i < locations.size(); i++) {
	            Location location = (Location)locations.elementAt(i);
	            if (!locationsFilter.acceptLocation(location)) continue;
	            sb.append("<location id=\""+location.getId()+
	                "\" label=\""+TextUtils.escapeForXML(location.getName())+"\"/>\n");
            }
			// adauga masi in xml
			Vector tables = getTables();
			for (int i = 0; i < tables.size(); i++) {
				Table table = (Table)tables.elementAt(i);
				if (!filter.acceptTable(table)) continue;				
				sb.append("<table id=\""+table.getId()+
						"\" label=\""+TextUtils.escapeForXML(table.getLabel())+"\" " +
						"locatie=\""+TextUtils.escapeForXML(getLocationById(table.getIdLocatie()).getName())+"\" " +
						"id_locatie=\""+table.getIdLocatie()+"\"/>\n");
			}
			// moduri de preparare
			Vector moduri = getModuriPreparare();
			for (int i = 0; i < moduri.size(); i++) {
				ModPreparare modPreparare = (ModPreparare)moduri.elementAt(i);
				sb.append("<preparare id=\"" + modPreparare.getId() 
					+ "\" label=\"" + TextUtils.escapeForXML(modPreparare.getModPreparare()) + "\"/>\n");
			}
			Vector servires = getOrdineServire(-1);
			for (int i = 0; i < servires.size(); i++) {
				OrdineServire servire = (OrdineServire)servires.elementAt(i);
				sb.append("<servire id=\"" + servire.getId() 
					+ "\" label=\"" + TextUtils.escapeForXML(servire.getServire()) + "\"/>\n");
			}
			sb.append("</document>");
			String outputFile = FileUtils.getCurrentDir() + File.separator + "products.xml";
			FileUtils.writeTextToFile(outputFile, sb.toString(), "UTF-8");
			return outputFile;
		} catch (IOException e) {
			Logger.logException(this, e);
			return null;
		}
	} 


	public float getPretIngredienteCommit(int idReteta, NotEnoughIngredientsException ex, Vector exceptionCache) 
		throws NotEnoughIngredientsException, StackOverflowError  {
		try {
			return getPretIngredienteNoCommit(idReteta, ex, exceptionCache);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return 0;
		} finally {
			try {
				connectionPool.commit();
			} catch (Exception e1) {
				Logger.logException(this, e1);
			}
			connectionPool.releaseConnection();
		}
	}

	public float getPretIngredienteNoCommit(int idReteta, NotEnoughIngredientsException ex, Vector exceptionCache) 
	throws NotEnoughIngredientsException, StackOverflowError, SQLException  {
			
		float sum = 0;
		Vector recipeItems = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
		for (int i = 0; i < recipeItems.size(); i++) {
			RecipeItem item = (RecipeItem)recipeItems.elementAt(i);
			int idProd = item.getIdProduct();
			int idStock = item.getIdStock();
			float qty = item.getQuantity();
			float pretAcz = -1;
			// daca ingredientul este un preparat calculam recursiv pretul retetei lui
			if (idProd != -1) {
				int idReteta1 = getIdRetetaNoCommit(idProd);
				if (idReteta1 > 0) {
					try {					
						// reteta deja vizitata: evitam recursivitatea infinita
						if (exceptionCache.contains(idReteta1)){
							System.out.println("Naspa treaba");							
						}
						else{
							exceptionCache.add(idReteta1);	
							pretAcz = getPretIngredienteNoCommit(idReteta1, ex, exceptionCache);
						}
					} catch (NotEnoughIngredientsException e) {
					}
				}
				else {
					int idStock1 = getIdStockNoCommit(idProd);
					pretAcz = getPretAchizitieForStock(idStock1, qty,ex);
				}
			} else {
				pretAcz = getPretAchizitieForStock(idStock, qty,ex);
			}
			if (pretAcz != -1) {
				sum += qty * pretAcz;
			}		
		}
		if (ex.somethingMissing()) {
			throw ex;
		}
		return sum;
	
}

	private float getPretAchizitieForStock(int idStock, float qty, NotEnoughIngredientsException ex) throws SQLException {
		float pretAcz = -1;
		pretAcz = contaLogic.getPretAchizitieForStockNoCommit(idStock, qty, 
			VpConfig.getInstance().calculPretUseCurrentLot);
		if (VpConfig.getInstance().calculPretUseCurrentLot){
			cachedSales.put(idStock, pretAcz);
		}

		// pretul -1 inseamna ca ingredientul lipseste
		if (pretAcz == -1) {
			ex.addMissing(stockLogic.getStockByIdNoCommit(idStock).getLabel());			
		}
		return pretAcz;
	}

	public String getAdaosNecesar(Vector missingItems) {
		return Utils.getStringForJDialogList("Sunt necesare urmatoarele :", "", missingItems);
	}

	public void preparareProduseNoCommit(Vector items, int idMagazie, Timestamp dataFabricare)  throws SQLException {

		dataFabricare = getTimeDocument(5, dataFabricare);
		getClDao().addFabricare(idMagazie, dataFabricare);
		int idProductie = connectionPool.requestConnection().getIndentityLocal();
		addFabricareItems(items, idProductie);
		fabricareAdded(idProductie, dataFabricare, "Productie " + idProductie);

	}

	public void preparareProduse(Vector items, int idMagazie, Timestamp dataFabricare) {
		try {
			preparareProduseNoCommit(items, idMagazie, dataFabricare);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try{
				connectionPool.rollBack();			
			}catch (SQLException e1) {
				Logger.logException(this, e);
			}			
		} finally {
			connectionPool.releaseConnection();
		}
	}

	private void addFabricareItems( Vector items, int idProductie) throws SQLException {
		
		for (int i = 0; i < items.size(); i++) {
			PreparareEntry entry = (PreparareEntry) items.elementAt(i);
			getClDao().addFabricareItem(idProductie, entry.getIdProdusReteta(), entry.getCantitate());
		}
	}

	public Vector getFabricareItems(int idFabricare) {
		try {
			return getClDao().getFabricareItems(idFabricare);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}  finally {
			try {
				connectionPool.commit();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}
	
	public boolean reprocesareFabricatie(int idFabricare, String docLabel, Timestamp dataFabricare, boolean factorPierderi) throws SQLException{
		
		Fabricare f = getClDao().getFabricareById(idFabricare);		
		Vector items = getClDao().getFabricareItems(idFabricare);
		for (int i = 0; i < items.size(); i++) {
			PreparareEntry item = (PreparareEntry)items.elementAt(i);
			String codBare = item.getCodBare();
			if (codBare == null) {
				codBare = "";
			}
			int idProdus = 
				getRestProductsDao().getidProductByIdReteta(item.getIdProdusReteta());
			float pVanzare = getPriceForProductNoCommit(idProdus, dataFabricare);			
			float pAchizitie = 0;
			try {
				Vector excCache = new Vector();
				pAchizitie = getPretIngredienteCommit(item.getIdProdusReteta(), new NotEnoughIngredientsException(), excCache);
			} catch (NotEnoughIngredientsException e2) {
			}
			addPreparatStockEntry(item.getIdProdusReteta(),item.getProdus(), f.getIdMagazie(), 
				item.getCantitate(), dataFabricare, pAchizitie, pVanzare, codBare, docLabel, factorPierderi);			
						
		}
		return true;
	}	
	
	/**
	 * Updateaza datele legate de productie
	 */
	public boolean updateFabricatie(int idFabricare, int idMagazie, Timestamp dataFabricare, Timestamp newTimestamp, Vector items, Component parent) {
		try {
			if (!canModifyDocument(5, idFabricare)){
				DialogUtils.errorDialog(parent, "Nu puteti modifica aceasta productie", LangRoAll.nuPotContinua);
				connectionPool.requestConnection().rollback();
				connectionPool.releaseConnection();
				return false;							
			}
			getClDao().deleteFabricareItems(idFabricare);		
			if (!DateUtils.sameMinute(dataFabricare, newTimestamp)){
				newTimestamp = getTimeDocument(5, newTimestamp);
			}
			documentDeleted(dataFabricare);
			documentDeleted(newTimestamp);
			getClDao().updateFabricare(idFabricare, newTimestamp, idMagazie);			
			addFabricareItems(items, idFabricare);	
			fabricareUpdated(idFabricare, newTimestamp, "Productie " + idFabricare);		
			connectionPool.commit();
			DialogUtils.okDialog(parent, "Operatie efectuata", LangRoAll.succes);
			return true;
		}	catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return false;
		}finally {
			connectionPool.releaseConnection();
		}			
	}

	public int getProductRetetaForStockId(Integer idSubracted) {
		try {
			int idProduct = getClDao().getIdProductByIdStock(idSubracted);			
			return idProduct;
		}catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			connectionPool.releaseConnection();
		}
		return -1;
	}
	

	private void addPreparatStockEntry(int idProdusReteta, String produs, int idMagazie, 
		float qty, Timestamp dataPreparare, float pAchizitie, float pVanzare, String codBare, String docLabel,
		boolean changePriceAlg) throws SQLException {

		int idProdus = getClDao().getPreparatByIdReteta(idProdusReteta);
		if (idProdus == -1) {						
			stockLogic.addStock(produs, UnitsLogic.getInstance().getUnitByName("buc").getId(), 0, 0, pVanzare, true);
			idProdus = connectionPool.requestConnection().getIndentityLocal();			
			getClDao().addPreparare(idProdusReteta, idProdus);						
		}
		stockLogic.addFisaMagazieIntrareNoCommit(idProdus, idMagazie, 
			5, docLabel, dataPreparare, pAchizitie, pVanzare, qty,
			qty * pAchizitie, qty * pVanzare, produs, codBare, changePriceAlg);	
	}
	
	/**
	 * Adauga o fabricare pe baza Sale-urilor curente din 
	 * order
	 */
	public boolean productie(Vector vSales, Order order, int idMagazie){
		try {
			Vector items = new Vector();
			for (int idx = 0;idx<vSales.size(); idx++){
				Sale sale = (Sale)vSales.elementAt(idx);
				PreparareEntry item = new PreparareEntry();
				float quantity = sale.getCantitateMarcata();				
				float pVanzare = getPriceForProductCommit(sale.getIdProduct(),DateUtils.getCurrentTimestamp());
				item.setCantitate(quantity);
				item.setProdus(sale.getProductName());
				float valoare = quantity * pVanzare;
				item.setPretVanzare(pVanzare);
				item.setValoareVanzare(valoare);			
				item.setIdProdusReteta(getIdReteta(sale.getIdProduct()));
				items.add(item);								
			}
			preparareProduseNoCommit(items, idMagazie, DateUtils.getCurrentTimestamp());
			
			// avem de facut si un bon de consum
			
			Vector bonItems = getBonConsumItems(items, usersLogic.getUserByIdNoCommit(order.getUser()));
			// determinam valoarea efectiva de bon consum			
			float valoare = 0;
			for (int i = 0; i < bonItems.size(); i++) {
				BonConsumItem bci = (BonConsumItem)bonItems.elementAt(i);
				valoare += bci.getCantitate() * bci.getPretAcz();
			}
			stockLogic.adaugaBonConsumNoCommit(idMagazie, DateUtils.getCurrentTimestamp(), bonItems, "Bon consum", true, valoare,1);
			deleteOrderNoCommit(order, null, "", null, false);
			connectionPool.commit();
			return true;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
			return false;
		}finally {
			connectionPool.releaseConnection();
		}
	}

	
}
