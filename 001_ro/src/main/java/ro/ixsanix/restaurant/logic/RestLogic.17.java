package ro.ixsanix.restaurant.logic;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;
import net.sourceforge.barbecue.linear.ean.EAN13Barcode;
import net.sourceforge.barbecue.output.OutputException;
import org.xml.sax.SAXException;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Singleton
 */
public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions, ProductieInterface, MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer, DeleteStockImpediments, StockInterface, UserDeleteInterface, ContaExportInterface, ProductPriceInterface, DocumentInterface, NonPrintedBonInterface, TrickyInterface, WebServerInterface {
	StockLogic stockLogic;
	SmsSender smsSender;
	private Vector furnizori = new Vector();
	/**
	 * Aparatul fiscal pentru emiterea bonurile aferente notelor de casa
	 */
	CashRegisterInterface fiscalFelCurent;
	NomeclaturaLogic nomenclaturaLogic;
	ConnectionPool connectionPool;

	private Vector cachedVector = new Vector();
	private Hashtable asteriskListeners = new Hashtable();


	
	/**
	 * Actualizeaza preturile produselor dintr-un fisier cu linii de forma cod|pret
	 */
	public boolean updatePreturiPentruCoduriIntern(String fisier) {
		ConnectionPool pool = null;
		try {
			LineNumberReader reader = new LineNumberReader(new FileReader(fisier));
			pool = ConnectionPool.getInstance();
			int linie = 1;
			String line = reader.readLine();
			while (line != null) {
				Vector data = Utils.splitStringKeepStructure(line, '|', ' ');
				String cod = (String)data.get(0);
				String pret = (String)data.get(1);
				if (!Validators.correctInteger(cod) || !Validators.correctFloat(pret)) {
					Logger.logWarning(this, "Linia " + linie + " incorecta");
				} else {
					Product p = nomenclaturaLogic.getProductByCodNoCommit(Integer.valueOf(cod));
					float pr = Float.parseFloat(pret);
					if (p != null) {
						int id_reteta = getIdReteta(p.getId());
						if (id_reteta > 0) {
							// Este produs preparat
							setPriceForRetetaProductNoCommit(id_reteta, pr);
						} else {
							int id = getIdStock(p.getId());
							StockLogic.getInstance().updatePriceForStockNoCommit(id, pr);
						}
					} else {
						Logger.logWarning(this, "Nu am gasit produsul cu codul " + cod);
					}
				}
				line = reader.readLine();
				linie ++;
			}
			pool.commit();
			return true;
		} catch (Exception e) {
			Logger.logException(this, e);
			if (pool == null) {
				return false;
			}
			try {
				pool.rollBack();
				return false;
			} catch (SQLException es) {
				Logger.logException(this, es);
				return false;
			}			
		} finally {
			if (pool != null) {
				pool.releaseConnection();
			}
		}		
	}

	private static final String BARCODE_PREFIX_KEY = "barcodePrefix";
	private static final String BARCODE_INDEX_KEY = "barcodeGenerator_index";

	/**
	 * Functie pentriu getnerarea unui cod bare in formatul EAN13
	 * @throws SQLException 
	 */
	public String getNewBarcodeNoCommit() throws SQLException {
		String rezultat = null;
		String prefix = Config.getInstance().getStringNoCommit(BARCODE_PREFIX_KEY, "");
		String value = Config.getInstance().getStringNoCommit(BARCODE_INDEX_KEY);
		if (!Validators.correctBigInteger(value)) {
			String valoare_initiala = Utils.getStringMaxSize(12, prefix, '0', false);
			Config.getInstance().addConfigNoCommit(BARCODE_INDEX_KEY, valoare_initiala + "", true);
			value = valoare_initiala;
		} else {
			value = new BigInteger(value).add(BigInteger.ONE).toString();
			Config.getInstance().updateValueNoCommit(BARCODE_INDEX_KEY, value);			
		}
		// Acuma calculez si ultima cifra
		
		int checkDigit = EAN13Barcode.getMod10CheckDigit(value);
		/* Aci sunt doua cazuri:
		 * Fie cifra e 10, fie intre 1 si 9.
		 * Daca e 10 atunci un zeroureaza. 
		 */
		if (checkDigit == 10) {
			checkDigit = 0;
		}
		return value + checkDigit;
	}
	/**
	 * Functie pentriu getnerarea unui cod bare in formatul EAN13
	 */
	public String getNewBarcode() {
		try {
			String result = getNewBarcodeNoCommit();
			connectionPool.commit();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
				return null;
			} catch (SQLException s) {
				Logger.logException(this, s);
				return null;
			}			
		} finally {
			connectionPool.releaseConnection();
		}
	}
	
	/**
	 * Functie pentru generarea barcode-ului EAN13 intr-un fisier PNG
	 * @param file_name - fisierul in care voi salva barcode-ul
	 * @param code - codul a carui barcode-ul trebuie generat
	 * @return - fie path-ul fisierului in care am salvat barciode-ul, fie null daca e cosmar naibii.
	 */
	public String generateBarcodeEAN13_PNG(String file_name, String code) {
		try {
			boolean ok = false;
			if (code.length() == 13) {
				ok = true;
				code = code.substring(0, 12);
			} else if (code.length() == 12) {
				ok = true;
			}
			if (!ok) {
				return null;
			}
			Barcode barcode = BarcodeFactory.createEAN13(code);
			BarcodeImageHandler.savePNG(barcode, new java.io.File (file_name));
			return file_name;
		} catch (BarcodeException b) {
			Logger.logException(this, b);
			return null;
		} catch (OutputException o) {
			Logger.logException(this, o);
			return null;
		}
	}
	/**
	 * Functie pentru generarea barcode-ului EAN13 intr-un fisier JPEG
	 * @param file_name - fisierul in care voi salva barcode-ul
	 * @param code - codul a carui barcode-ul trebuie generat
	 * @return - fie path-ul fisierului in care am salvat barciode-ul, fie null daca e cosmar naibii.
	 */
	public String generateBarcodeEAN13_JPG(String file_name, String code) {
		try {
			boolean ok = false;
			if (code.length() == 13) {
				ok = true;
				code = code.substring(0, 12);
			} else if (code.length() == 12) {
				ok = true;
			}
			if (!ok) {
				return null;
			}
			Barcode barcode = BarcodeFactory.createEAN13(code);
			BarcodeImageHandler.saveJPEG(barcode, new java.io.File (file_name));
			return file_name;
		} catch (BarcodeException b) {
			Logger.logException(this, b);
			return null;
		} catch (OutputException o) {
			Logger.logException(this, o);
			return null;
		}
	}




	/**
	 * Tipareste un bon fiscal liber pentru un singur produs.
	 * @param p
	 * @param pret
	 */
	public void printBonFiscalLiber(Product p, float pret, User user) {
		TipPlata tpc = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
		Vector notes = new Vector();
		Vector articles_copy = new Vector();
		Vector ev = new Vector();
		Categorie c = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
		Sectie s = nomenclaturaLogic.getSectieByCategoryId(c.getId());
		String dep = c.getCodDepartament();
		int sect = c.getId();
		Tva tva = TvaLogic.getInstance().getTvaById(c.getIdTva());
		String tv = tva.getCodCasa();
		float tva_q = tva.getCota();
		articles_copy.add(new EcrSale(p.getName(), 1, pret, pret, 0f, p.getCod(), dep, sect, tv, tva_q));
		fiscalFelCurent.printBonFiscal(articles_copy, pret, notes, tpc, ev, user.getLogin() + "_" + Utils.getLocalComputerName(), -1);  
	}

	/**
	 * @return Vector cu furnizorii
	 */
	public Vector getFurnizori(int id_exclude) {
		return ContaLogic.getInstance().getFurnizori(-1);
	}
	/**
	 * @param id -ul furnizorului.
	 * @return secventa SQL IN cu id-urile, sau null daca nu exista
	 */
	public String getStockIdsForFurnizorId(int id) {
		Vector date = ContaLogic.getInstance().getProduseForFurnizor(id, -1);
		if (date.size() > 0) {
			return Utils.getSqlInSequence(new Vector(date));					
		} else {
			return null;
		}
	}

	/**
	 * @param fiscalStatus statusul fiscal implicit de salvat
	 */
	public void setFiscalDefault(int fiscalStatus) {
		try {
			String c = "fdefault";
			String value = Config.getInstance().getStringNoCommit(c);
			int ret = 1;
			if (!Validators.correctInteger(value)) {
				Config.getInstance().addConfigNoCommit(c, fiscalStatus + "", false);
			} else {
				Config.getInstance().updateValueNoCommit(c, fiscalStatus + "");
			}
			RestLogic.getInstance().fiscalStatus = fiscalStatus;
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			connectionPool.releaseConnection();
		}								
	}
	
	/**
	 * Incarca statusul fiscal implicit din baza de date.
	 */
	public void loadFiscalDefaultFromDb() {
		try {
			String c = "fdefault";
			String value = Config.getInstance().getStringNoCommit(c);
			int ret = 1;
			if (!Validators.correctInteger(value)) {
				Config.getInstance().addConfigNoCommit(c, "1", false);
			} else {
				ret = Integer.parseInt(value);
			}
			RestLogic.getInstance().fiscalStatus = ret;		
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			connectionPool.releaseConnection();
		}								
	}
	/**
	 * @see ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer#readQuantity(float)
	 */
	@Override
	public void readQuantity(float weight) {
		for (Iterator i = cachedVector.iterator(); i.hasNext(); ) {
			ScaleMessageConsumer smc = (ScaleMessageConsumer)i.next();
			Logger.logDebug(this, "Notifying: " + smc.getClass().getName());
			smc.readQuantity(weight);
		}		
	}
	/**
	 * @param scl consumatorul notificat la citirile de la cantar
	 */
	public void addScaleConsumer(ScaleMessageConsumer scl) {
		cachedVector.add(scl);
	}


	/**
	 * @see ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface#hangup(java.lang.String, java.lang.String)
	 */
	@Override
	public void hangup(String phone, String extension) {
		Logger.logDebug(this, "Hangup: Phone=\"" + phone + "\" Extension=\"" + extension + "\"" );
		boolean got_one_handler = false;
		for (Iterator i = asteriskListeners.keySet().iterator(); i.hasNext(); ) {
			String k = (String)i.next();
			if (extension.startsWith(k)) {
				AsteriskEventInterface a = (AsteriskEventInterface)asteriskListeners.get(k);
				if (a != null) {
					Logger.logDebug(this, "HANGUP: Notifying asterisk listeners");
					a.hangup(phone, extension);
					got_one_handler = true;
				} 
			}
		}
		if (!got_one_handler) {
			Logger.logDebug(this, "HANGUP: No asterisk listener for \"" + extension + "\" extension");			
		}
	}


	/**
	 * @see ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface#pickup(java.lang.String, java.lang.String)
	 */
	@Override
	public void pickup(String phone, String extension) {
		Logger.logDebug(this, "Pickup: Phone=\"" + phone + "\" Extension=\"" + extension + "\"");
		boolean got_one_handler = false;
		for (Iterator i = asteriskListeners.keySet().iterator(); i.hasNext(); ) {
			String k = (String)i.next();
			if (extension.startsWith(k)) {
				AsteriskEventInterface a = (AsteriskEventInterface)asteriskListeners.get(k);
				if (a != null) {
					Logger.logDebug(this, "PICKUP: Notifying asterisk listeners");
					a.pickup(phone, extension);
					got_one_handler = true;
				} 
			}
		}
		if (!got_one_handler) {
			Logger.logDebug(this, "PICKUP: No asterisk listener for \"" + extension + "\" extension");			
		}
	}
	/**
	 * @param extension prefixul extensiei
	 * @param l listener-ul notificat pentru extensiile cu acest prefix
	 */
	public void addAsteriskEventListener(String extension, AsteriskEventInterface l) {
		asteriskListeners.put(extension, l);
	}

	/**
	 * Exports a stock item as xml file to a specified path.
	 */
	public void exportMateriePrimaToXml(int id_stock, String reteta_file_name) {
		StringBuffer retetaBuff = new StringBuffer();
		retetaBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		retetaBuff.append("<document>\n");
		try {			
			Stock s = stockLogic.getStockByIdNoCommit(id_stock);
			TextUtils.dumpToXml(s, retetaBuff, "stock", "");
			retetaBuff.append("</document>");
			FileUtils.writeTextToFile(reteta_file_name, retetaBuff.toString());
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
			connectionPool.releaseConnection();
		}
	}
	/**
	 * Exports the recipe of a product as xml file to a specified path.
	 */
	public void exportRetetaToXml(int product_id, String reteta_file_name) {
		StringBuffer retetaBuff = new StringBuffer();
		retetaBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		retetaBuff.append("<document>\n");
		try {						
			Product p = nomenclaturaLogic.getProductByIdNoCommit(product_id);
			int id_reteta = getIdRetetaNoCommit(p.getId());
			if (id_reteta <= 0) {
				return;
			}
			Categorie c = nomenclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
			Sectie s = nomenclaturaLogic.getSectieByIdNoCommit(c.getSectie());
			float pret = getPriceForProductNoCommit(p.getId());
			TextUtils.dumpToXml(p, retetaBuff, "reteta", "categorie=\"" + c.getName() + "\" sectie=\"" + s.getName() + "\" price=\"" + pret + "\"");
			Vector pr = getRecipesForProdusReteta(id_reteta, 1);
			for (int f = 0; f < pr.size(); f ++) {
				NewRecipeEntry nre = (NewRecipeEntry)pr.elementAt(f);
				int id_stock = nre.getIdStock();
				if (id_stock > 0) {
					Stock stock = stockLogic.getStockByIdNoCommit(id_stock);
					String sId = stock.getUniqueCode();
					retetaBuff.append("<recipeentry stock_unique_id=\"" + sId + "\" quantity=\"" + Utils.getString6Decimals(nre.getQuantity()) + "\"/>\n");					
				} else {
					int id_produs = nre.getIdProduct();
					Product prod = nomenclaturaLogic.getProductByIdNoCommit(id_produs);
					String sId = prod.getCodBare();
					retetaBuff.append("<recipeentry product_unique_id=\"" + sId + "\" quantity=\"" + Utils.getString6Decimals(nre.getQuantity()) + "\"/>\n");					
				}
			}
			
			retetaBuff.append("</document>");
			FileUtils.writeTextToFile(reteta_file_name, retetaBuff.toString());
		} catch (SQLException e1) {
			Logger.logException(this, e1);
		} catch (IllegalAccessException e1) {
			Logger.logException(this, e1);
		} catch (IOException e1) {
			Logger.logException(this, e1);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Export the data of a product as an xml file.
	 * @param p_id id-ul produsului
	 * @param reteta_file_name fisierul in care se scrie
	 */
	public void exportProductToXml(int p_id, String reteta_file_name) {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<document>\n");
		try {
			Product p = nomenclaturaLogic.getProductFromDb(p_id);
			if (p != null) {
				int id_stoc = getIdStockForProductFromDB(p_id);
				if (id_stoc > 0) {
					Stock s = stockLogic.getStockByIdNoCommit(id_stoc);
					float p_c = stockLogic.getCatalogPriceForStockNoCommit(id_stoc);
					TextUtils.dumpToXml(s, buf, "stock", "price=\"" + p_c + "\"");
					stockLogic.syncDone(p.getId(), s.getId());
				}
				Categorie c = nomenclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
				Sectie s = nomenclaturaLogic.getSectieByIdNoCommit(c.getSectie());				
				TextUtils.dumpToXml(p, buf, "product", "categorie=\"" + c.getName() + "\" sectie=\"" + s.getName() + "\"");
			}
			buf.append("</document>");
			FileUtils.writeTextToFile(reteta_file_name, buf.toString());
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
			connectionPool.releaseConnection();
		}
	}
	/**
	 * Exporta un stock intr-un fisier de xml.
	 */
	public void exportStockToXml(int stoc_id, String reteta_file_name) {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<document>\n");
		try {
			Stock s = stockLogic.getStockByIdNoCommit(stoc_id);
			if (s != null) {
				float p_c = stockLogic.getCatalogPriceForStockNoCommit(stoc_id);
				TextUtils.dumpToXml(s, buf, "stock", "price=\"" + p_c + "\"");
				
				int idProdus = stockLogic.getProductForStockFromDB(stoc_id);
				Product p = NomeclaturaLogic.getInstance().getProductFromDb(idProdus);
				
				if (p != null) {
					Categorie c = nomenclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
					Sectie se = nomenclaturaLogic.getSectieByIdNoCommit(c.getSectie());
					TextUtils.dumpToXml(p, buf, "product", "categorie=\"" + c.getName() + "\" sectie=\"" + se.getName() + "\"");
					stockLogic.syncDone(p.getId(), s.getId());
				}
			}
			buf.append("</document>");
			connectionPool.commit();
			FileUtils.writeTextToFile(reteta_file_name, buf.toString());
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Importa sau actualizeaza un produs dintr-un fisier xml.
	 * @param rez - fisierul xml 
	 * @throws SAXException 
	 */
	public synchronized void importOrUpdateProductFromXml(String rez) 
	throws IOException, SAXException {
		Utils.importXml(new MeseListener(this), rez);
	}

	/**
	 * Exporta un nir intr-un fisier xml.
	 * @param nir_id - id-ul nir-ului, nir-ul e deja in baza de date 
	 * @param nir_file_name - nufile name-ul 
	 */
	public void exportNirToXml(int nir_id, String nir_file_name) {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");		
		buf.append("<document>\n");
		
		try {
			Nir nir = ContaLogic.getInstance().getNirByIdNoCommit(nir_id);
			if (nir == null) {
				return;
			}
			TextUtils.dumpToXml(nir, buf, "nir", "");
			int factura_id = nir.getIdFactura();
			Factura factura = ContaLogic.getInstance().getFacturaByIdNoCommit(factura_id);
			int furnizor_id = factura.getIdFurnizor();
			ClientPersJuridica furnizor = (ClientPersJuridica)ClientLogic.getInstance().getClientByIdNoCommit(furnizor_id);
			String cui = furnizor.getCui();
			TextUtils.dumpToXml(factura, buf, "factura", "cui_furnizor=\"" + cui + "\"");
			Vector guts = ContaLogic.getInstance().getDataForNir(nir_id);
			for (int j = 0; j < guts.size(); j ++) {
				NirEntryFull nef = (NirEntryFull)guts.elementAt(j);
				int id_ingredient = nef.getIngredientId();
				Stock s = stockLogic.getStockByIdNoCommit(id_ingredient);
				String c = s.getUniqueCode();
				TextUtils.dumpToXml(nef, buf, "nir_entry", "codUnic=\"" + c + "\"");
			}
			buf.append("</document>");
			FileUtils.writeTextToFile(nir_file_name, buf.toString());
		} catch (SQLException sq) {
			Logger.logException(this, sq);
		} catch (IllegalAccessException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Import or updatez un nir dintr-un fisier xml.
	 * @param rez - fisierul de resursa.
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public synchronized void importOrUpdateNirFromXml(String rez, int retur_id) 
	throws IOException, SAXException {
		Utils.importXml(new OspatarListener(this, retur_id), rez);
	}

	/**
	 * Import or update materie prima. 
	 */
	public synchronized void importOrUpdateMateriePrima(String api) throws IOException, SAXException {
		Utils.importXml(new ProtocolListener(this), api);		
	}
	/**
	 * Import or update reteta. 
	 */
	public synchronized void importOrUpdateReteta(String reteta) throws IOException, SAXException {
		Utils.importXml(new TipsListener(this), reteta);
	}

	/**
	 * Intoarce incasarile pentru clientul cu id-ul dat.
	 */
	public Vector getIncasariByIdClient(int p_id_inserator) {
		Hashtable ht = new Hashtable();
		Client cl = ClientLogic.getInstance().getClientById(p_id_inserator);
		if (cl  instanceof ClientPersJuridica) {
			ht.put("client_pj", cl);
		} else if (cl instanceof ClientPersFizica) {
			ht.put("client_pf", cl);
		}
		ht.put(Constants.START_KEY, DateUtils.getStartOfDays());
		ht.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		return getIncasariClienti(ht, -1);
	}
	
}
