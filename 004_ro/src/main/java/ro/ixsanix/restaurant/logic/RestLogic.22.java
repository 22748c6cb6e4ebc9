package ro.ixsanix.restaurant.logic;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;
import net.sourceforge.barbecue.linear.ean.EAN13Barcode;
import net.sourceforge.barbecue.output.OutputException;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PremiuInstantView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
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
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Unit;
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
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface,
        ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface,
        ProductPriceInterface, NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer,
        AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {


	private StockLogic stockLogic;
	private CashRegisterInterface cashRegister;
	private NomeclaturaLogic nomeclaturaLogic;
	private ConnectionPool pool;
	private Vector<ScaleMessageConsumer> scaleConsumers = new Vector<ScaleMessageConsumer>();
	private Hashtable asteriskEventListeners = new Hashtable();
	
	private String pdfForEticheta(PricePanelEntry re,boolean pretLa100GR){
		String eticheta = "conf" + File.separator + "eticheta.txt";
		String entryFile="";
		try{
			entryFile = FileUtils.readFileToString(eticheta);
			entryFile = entryFile.replaceAll("%%nume%%", " " + TextUtils.escapeForXML(re.getProduct()));
			double pret = re.getPret();
			if(pretLa100GR){
				entryFile = entryFile.replaceAll("%%pretkg%%", Utils.getString2DecimalsNoTrunc(pret) + " / KG");
				String replacement = "100gr";
				String eticheteA4UnitateMasura = VpConfig.getInstance().eticheteA4UnitateMasura;
				if(Validators.correctString(eticheteA4UnitateMasura)){
					replacement = eticheteA4UnitateMasura;
				}
				else{
					if(re.getIdStock()>=0){
						Stock stockById = StockLogic.getInstance().getStockById(re.getIdStock());
						if(stockById!=null){
							Unit unit = UnitsLogic.getInstance().getUnitById(stockById.getIdUnit());
							replacement = unit.getLabel();
						}
					}
				}
				entryFile = entryFile.replaceAll("%%um%%",replacement);
				pret = pret / 10d; // presupun 100gr
			}
			else{
				entryFile = entryFile.replaceAll("%%pretkg%%", "");
				entryFile = entryFile.replaceAll("%%um%%", "BUC");
			}
			entryFile = entryFile.replaceAll("%%pret%%", Utils.getString2DecimalsNoTrunc(pret));			
			FileUtils.buildDir(FileUtils.getTempDir(), "barcodes");
			String barcodesPath = FileUtils.getTempDir() + File.separator + "barcodes" + File.separator;
			String codBareFile = barcodesPath + re.getIdProduct() + ".jpg";
			String result = generateBarcodeEAN13_JPG(codBareFile,re.getCodBare());
			String barcodeString = "";
			if(result != null){
				result = TextUtils.escapeForXML(result);
				barcodeString = "<fo:external-graphic src=\"url('" + result +"')\"/>";				
			}
			else{
				barcodeString = "Cod intern : " + re.getCodIntern();
			}
			// calea poate contine '\' sau '$', care trebuie citate pentru replaceAll
			entryFile = entryFile.replaceAll("%%barcode%%", Matcher.quoteReplacement(barcodeString));
		}
		catch(IOException e){	
			Logger.logException(this, e);			
		}
		return entryFile;
	}
	
	public String generateBarcodeForOrder(Order o){
		String dir = "barcodes_orders";
		FileUtils.buildDir(FileUtils.getTempDir(), dir);
		String barcode = o.getBarcode();
		if(!Validators.correctCodBare(barcode)){
			barcode = getNewBarcode();
			o.setBarcode(barcode);
			setBarcodeForOrder(o);			
		}
		String barcodesPath = FileUtils.getTempDir() + File.separator + dir + File.separator;
		String codBareFile = barcodesPath + o.getId() + ".png";
		String result = generateBarcodeEAN13_PNG(codBareFile,barcode);						
		return result;		
	}
	
	/**
	 * Returneaza lista de premii la care clientul are acces
	 */
	public Vector getPremiiForClient(int idClient,double totalBonCurent){
		Vector result = new Vector();
		Vector allPremii = PromotionLogic.getInstance().getPremiiInstant();
		Date stopDate = DateUtils.getEndOfDay(new Date());
		Client c = ClientLogic.getInstance().getClientById(idClient);
		for(int i=0;i<allPremii.size();i++){
			PremiuInstantView premiuInstantView = (PremiuInstantView)allPremii.elementAt(i);			
			Date startDate = DateUtils.addDaysToDate(stopDate, -premiuInstantView.getNumarZile());
			startDate = DateUtils.getStartOfDay(startDate);
			double total = getTotalIncasariClient(c, startDate, stopDate);			
			double valoarePremiu = premiuInstantView.getValoare();
			double diff = total + totalBonCurent - valoarePremiu ;
			String s1 = premiuInstantView.getPremiu() + (diff >=0 ? "" : (" ( Prag pt premiu = " + Utils.getString2Decimals(valoarePremiu) + ", Necesar = " + Utils.getString2Decimals(diff) + ")") );			
			if(diff >= 0){
				result.add("!! " + s1);
			}
			else{
				result.add(s1);
			}
		}
		return result;
	}

	public double getTotalIncasariClient(Client client,Date startDate,Date stopDate){
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY,startDate);
		result.put(Constants.STOP_KEY, stopDate);
		if(client instanceof ClientPersJuridica){
			result.put("client_pj", client);
		}		
		else if(client instanceof ClientPersFizica){
			result.put("client_pf", client);
		}		
		double total = 0;
		Vector<IncasareClientView> r = getIncasariClienti(result, 1);		
		for(int i=0;i<r.size();i++){
			IncasareClientView incasareClientView = (IncasareClientView)r.elementAt(i);
			total+=incasareClientView.getTotal();
		}
		return total;
	}
	
	public int getCountIncasariClient(Client client,Date startDate,Date stopDate){	
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY,startDate);
		result.put(Constants.STOP_KEY, stopDate);
		if(client instanceof ClientPersJuridica){
			result.put("client_pj", client);
		}		
		else if(client instanceof ClientPersFizica){
			result.put("client_pf", client);
		}		
		Vector<IncasareClientView> r = getIncasariClienti(result, 1);
		return r.size();
	}

	public void setCameraDefecta(int idCamera, boolean defecta) {
		try{
			getTablesDao().setDefecta(idCamera,defecta);
			pool.commit();
		}
		catch(SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}
		}
		finally{
			pool.releaseConnection();
		}
	}
	
	public void setCameraMurdara(int idCamera, boolean murdara) {
		try{
			setCameraMurdareNoCommit(idCamera,murdara);
			pool.commit();
		}
		catch(SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);				
			}
		}
		finally{
			pool.releaseConnection();
		}
	}
	
	public void setCameraMurdareNoCommit(int idCamera, boolean murdara) throws SQLException {
		getTablesDao().setMurdara(idCamera,murdara);
	}


    public boolean updatePreturiPentruCoduriIntern(String txtFile) {
        ConnectionPool pool = null;
        try {
            LineNumberReader reader = new LineNumberReader(new FileReader(txtFile));
            String line = null;
            pool = ConnectionPool.getInstance();
            line = reader.readLine();
            int i = 1;
            while (line != null) {
                Vector fields = Utils.splitStringKeepStructure(line, '|', ' ');
                String codS = (String) fields.get(0);
                String pret = (String) fields.get(1);
                if (Validators.correctInteger(codS) && Validators.correctDouble(pret)) {
                    Product p = nomeclaturaLogic.getProductByCodNoCommit(Integer.valueOf(codS));
                    double newPrice = Utils.parseDouble(pret);
                    if (p != null) {
                        int idReteta = getIdReteta(p.getId());
                        if (idReteta > 0) {
                            setPriceForRetetaProductNoCommit(idReteta, newPrice);
                        } else {
                            int idStock = getIdStock(p.getId());
                            StockLogic.getInstance().updatePriceForStockNoCommit(idStock, newPrice);
                        }
                    } else
                        Logger.logWarning(this, "Nu am gasit produsul cu codul " + codS);
                } else
                    Logger.logWarning(this, "Linia " + i + " incorecta");
                //urmatoare linie
                line = reader.readLine();
                i++;
            }
            pool.commit();
            return true;
        } catch (Exception e) {
            Logger.logException(this, e);
            if (pool != null) {
                try {
                    pool.rollBack();
                } catch (SQLException e1) {
                    Logger.logException(this, e1);
                    return false;
                }
            }
            return false;
        }
        finally {
            if (pool != null) {
                pool.releaseConnection();
            }
        }
    }

    public String getNewBarcodeProductNoCommit() throws SQLException {
        String barcodePrefixConfigName = "barcodePrefix";
        String barcodeIndexConfigName = "barcodeGenerator_index";
        String result = getNewBarcodeGenericNoCommit(barcodePrefixConfigName, barcodeIndexConfigName);
        return result;
    }
    
    public String getNewBarcodeGenericNoCommit(String barcodePrefixConfigName, String barcodeIndexConfigName)
            throws SQLException {
        String prefix = Config.getInstance().getStringNoCommit(barcodePrefixConfigName,"");
        String lastSequenceS = Config.getInstance().getStringNoCommit(barcodeIndexConfigName);
        String barcode;
        if (!Validators.correctBigInteger(lastSequenceS)) {
            barcode = Utils.getStringMaxSize(12, prefix, '0', false);
            Config.getInstance().addConfigNoCommit(barcodeIndexConfigName, barcode + "", true);
        } else {
            BigInteger bi = new BigInteger(lastSequenceS);
            bi = bi.add(BigInteger.ONE);
            barcode = bi.toString();
            Config.getInstance().updateValueNoCommit(barcodeIndexConfigName, barcode);
        }
        int checksum = EAN13Barcode.getMod10CheckDigit(barcode);
        if (checksum == 10) {
            checksum = 0;
        }
        return barcode + checksum;
    }

	
	/**
	 * Genereaza un cod de bare unic 
	 */
	@Override
	public String getNewBarcode()
	{
		try{
			String result = getNewBarcodeProductNoCommit();
			pool.commit();
			return result;
		}
		catch(SQLException e){
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}						
			return null;
		}
		finally{
			pool.releaseConnection();
		}	
	}
	
	public String generateBarcodeEAN13_PNG(String outputFile,String text){
		try{
			int length = text.length();
			boolean ean13 = false;
			if(length == 13){				
				text = text.substring(0,12);
				ean13 = true;
			}
			else if(length == 12)
				ean13 = true;
			if(!ean13)
				return null;
			Barcode barcode = BarcodeFactory.createEAN13(text);
			File f = new File(outputFile);
			BarcodeImageHandler.savePNG(barcode, f);
		}
		catch(BarcodeException e){
			Logger.logException(this, e);
			return null;
		}
		catch(OutputException e){
			Logger.logException(this, e);
			return null;
		}
		return outputFile;
	}	
	
	public String generateBarcodeEAN13_JPG(String outputFile,String text){
		try{
			int length = text.length();
			boolean ean13 = false;
			if(length == 13){				
				text = text.substring(0,12);
				ean13 = true;
			}
			else if(length == 12)
				ean13 = true;
			if(!ean13)
				return null;
			Barcode barcode = BarcodeFactory.createEAN13(text);
			File f = new File(outputFile);
			BarcodeImageHandler.saveJPEG(barcode, f);
		}
		catch(BarcodeException e){
			Logger.logException(this, e);
			return null;
		}
		catch(OutputException e){
			Logger.logException(this, e);
			return null;
		}
		return outputFile;
	}
	
	public void printBonFiscalLiber(Product p,double valoare, User loggedUser){		
		TipPlata cashDefault = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
		Vector tipPlata = new Vector();		
		Vector comments = new Vector();
		Vector ecrSales = new Vector();
		
		Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
		Sectie sec =  nomeclaturaLogic.getSectieByCategoryId(cat.getId());
		String departament = cat.getCodDepartament();
		int grupa = cat.getId();
		Tva tva = TvaLogic.getInstance().getTvaById(cat.getIdTva());
		String codTva = tva.getCodCasa();
		double cotaTva = tva.getCota(); 		
		EcrSale sale = new EcrSale(p.getName(),1.0,valoare,valoare,0.0,p.getCod(),departament,grupa,codTva,cotaTva,sec.getName());
		ecrSales.add(sale);		
		cashRegister.printBonFiscal(ecrSales, valoare, tipPlata, cashDefault,comments,
				loggedUser.getLogin() + "_" + Utils.getLocalComputerName(), -1);
	}
	
	/**
	 * Returneaza lista de furnizori
	 */
	@Override
	public Vector getFurnizori(int status) {
		return ContaLogic.getInstance().getFurnizori(-1);
	}

	/**
	 * Returneaza 'id'-ul tuturor intrarilor in stoc al furnizorului idFurnizor
	 */
	@Override
	public String getStockIdsForFurnizorId(int idFurnizor) {		
		Vector selectedProducts = ContaLogic.getInstance().getProduseForFurnizor(idFurnizor,-1);
		if (selectedProducts.size() > 0) {
			String inSql = Utils.getSqlInSequence(new Vector(selectedProducts));				
			return inSql;
		}
		return null;
	}

	public void setFiscalDefault(int newStatus) {
		try {
			String propertyName = "fdefault";
			String value = Config.getInstance().getStringNoCommit(propertyName);
			int lastSeq = 1;
			if (!Validators.correctInteger(value))
				Config.getInstance().addConfigNoCommit(propertyName, "1", false);
			else
				Config.getInstance().updateValueNoCommit(propertyName,
						newStatus + "");
			getInstance().fiscalStatus = newStatus;
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}	
	}
	
	public void loadFiscalDefaultFromDb() {
		try {
			String propertyName = "fdefault";
			String value = Config.getInstance().getStringNoCommit(propertyName);
			int lastSeq = 1;
			if (!Validators.correctInteger(value))
				Config.getInstance().addConfigNoCommit(propertyName, "1", false);
			else
				lastSeq = Integer.parseInt(value);
			getInstance().fiscalStatus = lastSeq;
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	@Override
	public void readQuantity(double f) {
		for (ScaleMessageConsumer messageConsumer : scaleConsumers) {
			Logger.logDebug(this,"Notifying: " + messageConsumer.getClass().getName());		
			messageConsumer.readQuantity(f);
		}
	}

	public void addScaleConsumer(ScaleMessageConsumer consumer){				
		scaleConsumers.add(consumer);
	}

	@Override
	public void hangup(String phone, String extension) {
		Logger.logDebug(this, "Hangup: Phone=\""+phone+"\" Extension=\""+extension+"\"");
		boolean listenerFound = false;
		Iterator iter = asteriskEventListeners.keySet().iterator();
		while(iter.hasNext()){
			String key = (String)iter.next();
			if(extension.startsWith(key)){				
				AsteriskEventInterface inter = (AsteriskEventInterface) asteriskEventListeners.get(key);
					if(inter!=null){
					Logger.logDebug(this, "HANGUP: Notifying asterisk listeners");
					inter.hangup(phone, extension);
					listenerFound = true;
				}
			}
		}
		if(!listenerFound)
			Logger.logDebug(this, "HANGUP: No asterisk listener for \"" + extension  + "\" extension");
	}

	@Override
	public void pickup(String phone, String extension) {
		Logger.logDebug(this, "Pickup: Phone=\""+phone+"\" Extension=\""+extension+"\"");
		boolean listenerFound = false;
		Iterator iter = asteriskEventListeners.keySet().iterator();
		while(iter.hasNext()){
			String key = (String)iter.next();
			if(extension.startsWith(key)){				
				AsteriskEventInterface inter = (AsteriskEventInterface) asteriskEventListeners.get(key);
				if(inter!=null){
					Logger.logDebug(this, "PICKUP: Notifying asterisk listeners");
					inter.pickup(phone, extension);
					listenerFound = true;
				}
			}
		}
		if(!listenerFound)
			Logger.logDebug(this, "PICKUP: No asterisk listener for \"" + extension  + "\" extension");
	}
	
	public void addAsteriskEventListener(String extension,AsteriskEventInterface listener){
		asteriskEventListeners.put(extension, listener);
	}	

	public void exportMateriePrimaToXml(int idStock, String targetFile){
		StringBuffer bigFile = new StringBuffer();
		bigFile.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		bigFile.append("<document>\n");
		try{
			Stock s = stockLogic.getStockByIdNoCommit(idStock);
			TextUtils.dumpToXml(s, bigFile, "stock", "");
			bigFile.append("</document>");
			FileUtils.writeTextToFile(targetFile, bigFile.toString());
		}
		catch(Exception e){
			Logger.logException(this, e);			
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally{
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);	
			}
			pool.releaseConnection();			
		}
	}		
}
