package ro.ixsanix.restaurant.logic;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;
import net.sourceforge.barbecue.linear.ean.EAN13Barcode;
import net.sourceforge.barbecue.output.OutputException;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PremiuInstantView;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.ProductInfo;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.gui.admin.prices.PriceSettings;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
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

public class RestLogic extends EventGenerator
        implements StockInterface, DeleteStockImpediments, DocumentInterface,
        ProductieInterface, UserDeleteInterface, WebServerInterface,
        MonitorActions, TrickyInterface, ProductPriceInterface,
        NonPrintedBonInterface, StockIdProvider, QuantityListener,
        PhoneEventHandler {

    private PriceProvider priceProvider;
    private StockLogic stockLogic;
    private CashRegisterInterface cashRegister;
    private CashRegisterInterface secondCashRegister;
    private NomeclaturaLogic nomenclaturaLogic;
    private ConnectionPool connectionPool;
    public QuantityListener consumer = null;
    private Hashtable asteriskListeners = new Hashtable();

    private Hashtable cache=new Hashtable();
    
    public void updateToPrint(boolean toPrint, int idMasasa) {
        try {
            getClDao().updateToPrint(toPrint, idMasasa);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void toggleToPrint(int idMasasa) {
        try {
            getClDao().toggleToPrint(idMasasa);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Builds a sheet of price labels and prints it to a pdf file
     * @param setPret - vector of PriceSettings
     * @param nrEtichete - how many labels to print for each enabled entry
     * @return path of the generated pdf, or null on error
     */
    public String printEtichete(Vector setPret, int nrEtichete) {
        try {
            int etichetePerLine = Config.getInstance().getInt("etichetePerLine", 2);
            int currentEticheta = 0;
            String content = "";
            boolean needClosing = true;

            Iterator setIter = setPret.iterator();
            while (setIter.hasNext()) {
                PriceSettings set = (PriceSettings) setIter.next();
                if (set.isEnabled()) {
                    for (int i = 0; i < nrEtichete; i++) {
                        if (currentEticheta % etichetePerLine == 0) {
                            content += "<fo:table-row display-align=\"center\">\n\n";
                            needClosing = false;
                        }
                        
                        String label = buildLabel(set, nomenclaturaLogic.isProdusLaKg(set.getCount()));
                        content += label + "\n";

                        if (currentEticheta % etichetePerLine == etichetePerLine - 1) {
                            content += "</fo:table-row>\n\n";
                            needClosing = true;
                        }
                        
                        currentEticheta++;
                    }
                }
            }
            if (needClosing == false) {
                content += "</fo:table-row>";

            }
            String xsl = FileUtils.readFileToString("conf" + File.separator + "A4Etichete.txt");
            xsl = xsl.replaceAll("%%content%%", content);

            String fopFileName = FileUtils.getTempDir() + File.separator + "retete.fo";
            FileWriter fw = new FileWriter(fopFileName);
            fw.write(xsl);
            fw.close();

            File etichetePdf = new File("Etichete_" + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".pdf");

            PrintUtils.printPdf(fopFileName, etichetePdf.getAbsolutePath());

            updateToPrint(false, -1);
            return etichetePdf.getAbsolutePath();
        } catch (IOException ex) {
            Logger.logException(this, ex);
        }
        return null;
    }
    
    private String buildLabel(PriceSettings priceSettings,boolean kg){
    
        String pathToEticheta = "conf" + File.separator + "eticheta.txt";
        String msg = "";
        try {
            msg = FileUtils.readFileToString(pathToEticheta);
            msg = msg.replaceAll("%%nume%%", " " + TextUtils.escapeForXML(priceSettings.getTitle()));
            float pretEticheta =  priceSettings.getPrice();
            if (kg) {
                
                msg = msg.replaceAll("%%pretkg%%", Utils.getString2DecimalsNoTrunc(pretEticheta) + " / KG");
                msg = msg.replaceAll("%%um%%", "100gr");
                
                pretEticheta = pretEticheta / 10;
            } else {
                msg = msg.replaceAll("%%pretkg%%", "");
                msg = msg.replaceAll("%%um%%", "BUC");
            }
            msg = msg.replaceAll("%%pret%%", Utils.getString2DecimalsNoTrunc(pretEticheta));
            FileUtils.buildDir(FileUtils.getTempDir(), "barcodes");
            String fileName = FileUtils.getTempDir() + File.separator + "barcodes" + File.separator;
            fileName = generateBarcodeEAN13_JPG(fileName + priceSettings.getCount() + ".jpg", priceSettings.getLabel());
            String imgTag = "";
            if (fileName != null) {
                fileName = TextUtils.escapeForXML(fileName);
                imgTag = "<fo:external-graphic src=\"url(\'" + fileName + "\')\"/>";
            }
            msg = msg.replaceAll("%%barcode%%", imgTag);
        } catch (IOException ex) {
            Logger.logException(this, ex);
        }
        
        return msg;
    
    }

    /**
     * Daca comanda nu are un cod de bare valid se va genera unul nou si se va salva
     * @param masa
     * @return calea imaginii png cu codul de bare, sau null
     */
    public String generateBarcodeForOrder(TableVisit masa) {
        String shortFolderName = "barcodes_orders";
        FileUtils.buildDir(FileUtils.getTempDir(), shortFolderName);
        
        String barcode = masa.getComment();
        
        if (!Validators.correctCodBare(barcode)) {
            barcode = getNewBarcode();
            masa.setComment(barcode);

            //am actualizat si codul de bare pentru comanda
            setBarcodeForOrder(masa);

        }

        String fileName = FileUtils.getTempDir() + File.separator + shortFolderName + File.separator;
        
        return generateBarcodeEAN13_PNG(fileName + masa.getNumber() + ".png", barcode);


    }

    /**************************************************
     ****************INCASARI CLIENTI******************
     **************************************************/
    /**
     * Lista premiilor instant pentru client; cele atinse sunt marcate cu "!!"
     * @param idClient
     * @param totalIncasare - suma incasata acum
     * @return
     */
    public Vector getPremiiForClient(int idClient, float totalIncasare) {
        Vector premii = new Vector();
        Vector premiiG = PromotionLogic.getInstance().getPremiiInstant();
        Date dataL = DateUtils.getEndOfDay(new Date());
        for (int i = 0; i < premiiG.size(); i++) {
            PremiuInstantView curentG = (PremiuInstantView) premiiG.elementAt(i);
            Date dataInceput = DateUtils.getStartOfDay(DateUtils.addDaysToDate(dataL, -curentG.getNumarZile()));
            Date dataFinal = dataL;
            Client client = ClientLogic.getInstance().getClientById(idClient);
            float totalIncasariPerioada = getTotalIncasariClient(client, dataInceput, dataFinal);
            float necesar = totalIncasariPerioada + totalIncasare - curentG.getValoare();
            String premiuDeTransmis = curentG.getPremiu() + (necesar >= 0 ? "" : " ( Prag pt premiu = "
                    + Utils.getString2Decimals(curentG.getValoare()) + ", Necesar = " + Utils.getString2Decimals(necesar) + ")");
            
            if (necesar >= 0) {
                premii.add("!! " + premiuDeTransmis);
            } else {
                premii.add(premiuDeTransmis);
            }
        }
        return premii;
    }

    /**
     * @param client
     * @param dataInceput
     * @param dataFinal
     * @return total sold incasari in perioada stabilita
     */
    public float getTotalIncasariClient(Client client, Date dataInceput, Date dataFinal) {
        Hashtable params = new Hashtable();
        params.put(Constants.START_KEY, dataInceput);
        params.put(Constants.STOP_KEY, dataFinal);
        if (client instanceof ClientPersJuridica) {
            params.put("client_pj", client);
        } else if (client instanceof ClientPersFizica) {
            params.put("client_pf", client);
        }
        float sold = 0;
        Vector incasari = getIncasariClienti(params, 1);
        for (int i = 0; i < incasari.size(); i++) {
            ProductInfo line = (ProductInfo) incasari.elementAt(i);
            sold += line.getUnitPrice();
        }
        return sold;
    }

    /**************************************************
     ****************INCASARI CLIENTI******************
     **************************************************/
    public void setCameraDefecta(int tableId,boolean defect){
        try {
            getTablesDao().setCameraDefect(tableId, defect);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        
    }

     public void setCameraMurdara(int tableId,boolean murdara){
        try {
            getTablesDao().setCameraBroken(tableId, murdara);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        
    }

    public boolean updatePreturiPentruCoduriIntern(String fileName) {
        ConnectionPool connectionPool = null;
        try {
            LineNumberReader lnr = new LineNumberReader(new FileReader(fileName));
            connectionPool = ConnectionPool.getInstance();
            String line = lnr.readLine();
            int lineNr = 1;
            while (line != null) {
                Vector params = Utils.splitStringKeepStructure(line, '|', ' ');
                String codProdusCaChar = (String) params.get(0);
                String pretCaString = (String) params.get(1);

                if (Validators.correctInteger(codProdusCaChar) && Validators.correctFloat(pretCaString)) {
                    Product product = nomenclaturaLogic.getProductByCodNoCommit(Integer.valueOf(codProdusCaChar));
                    float pretNou = Float.parseFloat(pretCaString);
                    if (product != null) {
                        int idReteta = getIdReteta(product.getId());

                        if (idReteta > 0) {
                            setPriceForRetetaProductNoCommit(idReteta, pretNou);
                        } else {
                            int idStoc = getIdStock(product.getId());
                            StockLogic.getInstance().updatePriceForStockNoCommit(idStoc, pretNou);
                        }
                    } else {
                        Logger.logWarning(this, "Nu am gasit produsul cu codul " + codProdusCaChar);
                    }
                } else {
                    Logger.logWarning(this, "Linia " + lineNr + " incorecta");
                }

                line = lnr.readLine();
                lineNr++;
            }

            connectionPool.commit();
            return true;
        } catch (Exception ex) {
            Logger.logException(this, ex);
            try {
                if (connectionPool != null) {
                    connectionPool.rollBack();
                }
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            if (connectionPool != null) {
                connectionPool.releaseConnection();
            }
        }
        return false;
    }

    /**
     * @return - a new EAN-13 barcode (12 digits plus check digit), or null on database error
     */
    public String getNewBarcode() {
        String maxCod = null;
        BigInteger maxCodB = null;
        String prefix = Config.getInstance().getString("barcodePrefix");
        try {
            String key = "barcodeGenerator_index";

            String maxCodS = Config.getInstance().getStringNoCommit(key);

            if (Validators.correctBigInteger(maxCodS) == false) {
                maxCod = Utils.getStringMaxSize(12, prefix, '0', false);
                Config.getInstance().addConfigNoCommit(key, maxCod + "", true);
            } else {
                maxCodB = new BigInteger(maxCodS);
                maxCod = maxCodB.add(BigInteger.ONE).toString();
                Config.getInstance().updateValueNoCommit(key, maxCod);
            }
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
        int controlDigit = EAN13Barcode.getMod10CheckDigit(maxCod);
        if (controlDigit == 10) {
            controlDigit = 0;
        }

        maxCod = maxCod + controlDigit;
        return maxCod;
    }

    public String generateBarcodeEAN13_PNG(String fullPath, String code) {
        try {
            int length = code.length();
            boolean ok = false;
            if (length == 13) {
                code = code.substring(0, 12);
                ok = true;
            } else if (length == 12) {
                ok = true;
            }
            if (ok == false) {
                return null;
            }


            BarcodeImageHandler.savePNG(BarcodeFactory.createEAN13(code), new File(fullPath));
            return fullPath;
        } catch (BarcodeException ex) {
            Logger.logException(this, ex);
        } catch (OutputException ex) {
            Logger.logException(this, ex);
        }
        return null;
    }

    public String generateBarcodeEAN13_JPG(String fullPath, String code) {
        try {
            int length = code.length();
            boolean ok = false;
            if (length == 13) {
                code = code.substring(0, 12);
                ok = true;
            } else if (length == 12) {
                ok = true;
            }
            if (ok == false) {
                return null;
            }

            BarcodeImageHandler.saveJPEG(BarcodeFactory.createEAN13(code), new File(fullPath));
            return fullPath;
        } catch (BarcodeException ex) {
            Logger.logException(this, ex);
        } catch (OutputException ex) {
            Logger.logException(this, ex);
        }
        return null;
    }

    public void printBonFiscalLiber(Product product, float price, User user) {
        TipPlata virament = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
        Vector discountsServiciiTaxe = new Vector();
        Vector notes = new Vector();
        Vector items = new Vector();
        Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
        nomenclaturaLogic.getSectieByCategoryId(cat.getId());
        String codDep = cat.getCodDepartament();
        int codSectiune = cat.getId();
        Tva tva = TvaLogic.getInstance().getTvaById(cat.getIdTva());
        String codTva = tva.getCodCasa();
        float cotaTva = tva.getCota();
        items.add(new EcrSale(product.getName(), 1, price, price, 0, product.getCod(), codDep, codSectiune, codTva, cotaTva));
        cashRegister.printBonFiscal(items, price, discountsServiciiTaxe, virament, notes, user.getLogin() + "_" + Utils.getLocalComputerName(), -1);
    }

    /**********************************************
     ****************PRODUCTIE*********************
     **********************************************/
    /**
     * Delegates to ContaLogic; the parameter is not used
     * @param stockId
     * @return
     */
    public Vector getFurnizori(int stockId) {
        return ContaLogic.getInstance().getFurnizori(-1);

    }

    /**
     * Delegates to ContaLogic
     * @param idFurnizor
     * @return sql "in" sequence of the supplier's products, or null if there are none
     */
    public String getStockIdsForFurnizorId(int idFurnizor) {
        String retVal = null;
        Vector produse = ContaLogic.getInstance().getProduseForFurnizor(idFurnizor, -1);
        if (produse.size() > 0) {
            retVal = Utils.getSqlInSequence(new Vector(produse));
        }
        return retVal;
    }

    public void setFiscalDefault(int defaultValue) {
        try {
            String key = "fdefault";
            String fiscal = Config.getInstance().getStringNoCommit(key);
            int fdef = 1;
            if (Validators.correctInteger(fiscal) == false) {
                Config.getInstance().addConfigNoCommit(key, defaultValue + "", false);
            } else {
                Config.getInstance().updateValueNoCommit(key, defaultValue + "");
            }

            getInstance().fiscalStatus = defaultValue;
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void loadFiscalDefaultFromDb() {
        try {
            String key = "fdefault";
            String fiscal = Config.getInstance().getStringNoCommit(key);
            int fdef = 1;
            if (Validators.correctInteger(fiscal) == false) {
                Config.getInstance().addConfigNoCommit(key, "1", false);
            } else {
                fdef = Integer.parseInt(fiscal);
            }

            getInstance().fiscalStatus = fdef;
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void readQuantity(float quantity) {
        if (consumer != null) {
            Logger.logDebug(this, "Notifying: " + consumer.getClass().getName());
            consumer.readQuantity(quantity);
        }
    }

    /**
     * Notify the listeners registered for a prefix of the extension
     * @param destination
     * @param extension
     */
    public void hangup(String destination, String extension) {
        Logger.logDebug(this, "Hangup: Phone=\"" + destination + "\" Extension=\"" + extension + "\"");
        boolean OK = false;
        Set keys = asteriskListeners.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String currentKey = (String) it.next();
            if (extension.startsWith(currentKey)) {
                PhoneEventHandler currentHandler = (PhoneEventHandler) asteriskListeners.get(currentKey);
                if (currentHandler != null) {
                    Logger.logDebug(this, "HANGUP: Notifying asterisk listeners");
                    currentHandler.hangup(destination, extension);
                    OK = true;
                }

            }
        }
        if (OK == false) {
            Logger.logDebug(this, "HANGUP: No asterisk listener for \"" + extension + "\" extension");
        }
    }

    /**
     * Same as hangup
     * @param destination
     * @param extension
     */
    public void pickup(String destination, String extension) {
        Logger.logDebug(this, "Pickup: Phone=\"" + destination + "\" Extension=\"" + extension + "\"");
        boolean OK = false;
        Set keys = asteriskListeners.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String currentKey = (String) it.next();
            if (extension.startsWith(currentKey)) {
                PhoneEventHandler currentHandler = (PhoneEventHandler) asteriskListeners.get(currentKey);
                if (currentHandler != null) {
                    Logger.logDebug(this, "PICKUP: Notifying asterisk listeners");
                    currentHandler.pickup(destination, extension);
                    OK = true;
                }

            }
        }
        if (OK == false) {
            Logger.logDebug(this, "PICKUP: No asterisk listener for \"" + extension + "\" extension");
        }
    }

    /**
     * Add incomming call listener for all calls to this extension or any subextension
     * @param extension
     * @param sce
     */
    public void addAsteriskEventListener(String extension, PhoneEventHandler sce) {
        asteriskListeners.put(extension, sce);
    }

    /**
     * Export a product and its stock from db to an xml file
     * @param productId
     * @param destination
     */
    public void exportProductToXml(int productId, String destination) {

        StringBuffer doc = new StringBuffer();

        doc.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        doc.append("<document>\n");

        try {

            Product product = nomenclaturaLogic.getProductByIdNoCommit(productId);
            if (product != null) {
                int idStock = getIdStockForProductNoCommit(productId);
                if (idStock > 0) {
                    Stock stock = stockLogic.getStockByIdNoCommit(idStock);

                    float pc = stockLogic.getCatalogPriceForStock(idStock);
                    TextUtils.dumpToXml(stock, doc, "stock", "price=\"" + pc + "\"");

                }
                TextUtils.dumpToXml(product, doc, "product", "");

            }
            doc.append("</document>");
            FileUtils.writeTextToFile(destination, doc.toString());
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } catch (IllegalAccessException ex) {
            Logger.logException(this, ex);
        } catch (IOException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            connectionPool.releaseConnection();
        }

    }

    /**
     * Export a stock and its product from db to an xml file
     * @param idStoc
     * @param destination
     */
    public void exportStockToXml(int idStoc, String destination) {

        StringBuffer doc = new StringBuffer();

        doc.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        doc.append("<document>\n");
        try {
            Stock stock = stockLogic.getStockByIdNoCommit(idStoc);
            if (stock != null) {
                float pc = stockLogic.getCatalogPriceForStock(idStoc);
                TextUtils.dumpToXml(stock, doc, "stock", "price=\"" + pc + "\"");
                Product product = stockLogic.getProductForStockNoCommit(idStoc);

                if (product != null) {
                    TextUtils.dumpToXml(product, doc, "product", "");
                }
            }
            doc.append("</document>");
            FileUtils.writeTextToFile(destination, doc.toString());
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } catch (IllegalAccessException ex) {
            Logger.logException(this, ex);
        } catch (IOException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            connectionPool.releaseConnection();
        }

    }

}
