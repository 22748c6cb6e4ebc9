package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PremiuInstantView;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.gui.achizitii.AchizitiiProdusePanel;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.restaurant.gui.reports.ComenziReportEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Singleton facade for the restaurant logic. Methods ending in NoCommit work inside the caller's
 * transaction and leave commit, rollback and connection release to the caller; the other methods
 * finish the transaction themselves and always release the pooled connection.
 */
public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions, ProductieInterface,
        MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer, DeleteStockImpediments, StockInterface,
        UserDeleteInterface, ContaExportInterface, ProductPriceInterface, DocumentInterface, NonPrintedBonInterface,
        TrickyInterface, WebServerInterface {

    private static RestLogic instance = null;
    private PriceProvider priceProvider;
    StockLogic stockLogic;
    SmsSender smsSender;
    Collection items;
    private Vector entries = new Vector<>();
    NomeclaturaLogic nomenclaturaLogic;
    ConnectionPool connectionPool;

    public AchizitiiProdusePanel getAchizitiiPanel() {
        return achizitiiPanel;
    }

    public void setAchizitiiPanel(AchizitiiProdusePanel achizitiiPanel) {
        this.achizitiiPanel = achizitiiPanel;
    }

    public Vector getComenziReport(Hashtable criterii) {
        int nrZileComanda = ((Integer) criterii.get("Numar zile comanda")).intValue();
        Date start = (Date) criterii.get(Constants.START_KEY);
        Timestamp startTs = new Timestamp(start.getTime());
        Date stop = (Date) criterii.get(Constants.STOP_KEY);
        Timestamp stopTs = new Timestamp(stop.getTime());

        // The consumption window is measured from the start to the stop criteria; a same-day or
        // reversed range yields zero or fewer days, which is forced to 1 so per-day consumption
        // never divides by zero.
        long diff = stopTs.getTime() - startTs.getTime();
        int nrZileConsum = DateUtils.getNrZileForDiff(diff);
        if (nrZileConsum <= 0) {
            nrZileConsum = 1;
        }

        int idFurnizor = ((Integer) criterii.get("Furnizor")).intValue();

        int idStock = ((Integer) criterii.get(Constants.STOCK_KEY)).intValue();
        Vector productiFurnizor = ContaLogic.getInstance().getProduseForFurnizor(idFurnizor, idStock);
        Vector temp = new Vector(productiFurnizor);
        String productList = Utils.getSqlInSequence(temp);
        Vector res = new Vector();
        // The IN list built from the supplier's products is shorter than 3 characters only when
        // there are no products, since even one id needs its parentheses; in that case an empty
        // report is returned without querying stocks.
        if (productList.length() >= 3) {
            float tva = Config.getInstance().getFloat("tvaProcent");
            Vector stocuri = stockLogic.getStockQuantitiesForIds(-1, productList, tva);
            Hashtable consum = stockLogic.getConsumuri(productList, -1, startTs, stopTs);
            Vector realStocuri = new Vector(stocuri);
            Hashtable test = new Hashtable();
            // One stock row may exist per storage location for the same stock id; the first row
            // creates the report entry with its consumption, later rows only add their current
            // stock, and compute() is rerun so the entry reflects the summed stock.
            for (int i = 0; i < realStocuri.size(); i++) {
                StockViewEntry entry = (StockViewEntry) realStocuri.elementAt(i);
                ComenziReportEntry comEntry = (ComenziReportEntry) test.get(entry.getIdStock());
                if (comEntry == null) {
                    comEntry = new ComenziReportEntry();
                    comEntry.setProdus(entry.getNume());
                    comEntry.setNrZileConsum(nrZileConsum);
                    comEntry.setNrZileComanda(nrZileComanda);
                    comEntry.setStoc(entry.getStocActual());
                    // Products with no consumption in the interval have no key in the map, so the
                    // entry keeps its default consumption.
                    Float consumProdus = (Float) consum.get(entry.getIdStock());
                    if (consumProdus != null) {
                        comEntry.setConsum(consumProdus.floatValue());
                    }
                    test.put(entry.getIdStock(), comEntry);
                } else {
                    comEntry.setStoc(comEntry.getStoc() + entry.getStocActual());
                }
                comEntry.compute();
            }
            res = new Vector(test.values());
            Collections.sort(res, new ReportEntryProductNameComparator(this));
        }
        return res;
    }

    public float getPretOptiuneProdusById(int idOption) {
        try {
            return getClDao().getPretOptiuneProdusById(idOption);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            return -1;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
            connectionPool.releaseConnection();
        }
    }

    public void switchAfisajClientOrderNoCommit(int idOrder) throws SQLException {
        // -1 is stored when there is no valid order, the order is not found, or it sits on a
        // virtual table, so the customer display shows no order in those cases.
        int idToSet = -1;
        if (idOrder > 0) {
            Order order = getOrderByIdNoCommit(idOrder);
            if (order != null) {
                if (!getTableByIdNoCommit(order.getTable()).isVirtuala()) {
                    idToSet = idOrder;
                }
            }
        }
        Config.getInstance().updateValueNoCommit("afisajClientCurrentOrder", idToSet + "");
    }

    public void switchAfisajClientOrderCommit(int idOrder) {
        try {
            switchAfisajClientOrderNoCommit(idOrder);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public boolean deleteProductie(int idProductie, Component parent, Timestamp today) {
        try {
            // 5 is the document type of a productie
            if (!canModifyDocument(5, idProductie)) {
                DialogUtils.errorDialog(parent, "Nu puteti sterge aceasta productie", LangRoAll.nuPotContinua);
                connectionPool.requestConnection().rollback();
                connectionPool.releaseConnection();
                return false;
            }
            // Items are deleted before their parent production record, so no item rows are left
            // pointing to a missing production.
            getClDao().deleteFabricareItems(idProductie);
            getClDao().deleteFabricare(idProductie);
            documentDeleted(today);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            return false;
        }
    }

    public void imparteNota(Order order, Vector vRamase, Vector vMutate) {
        try {
            // The moved sales go to a new order on the same table and user. All sales of the
            // original order are deleted first, then both lists are inserted again, so every sale
            // is recorded exactly once, with its new quantity reset to the marked quantity.
            Order orderNouVirtual = newOrder(order.getTable(), order.getUser());
            getOrdersDao().deleteSalesForOrder(order);
            for (int i = 0; i < vMutate.size(); i++) {
                Sale sale = (Sale) vMutate.elementAt(i);
                sale.setIdOrder(orderNouVirtual.getId());
                sale.setCantitateNoua(sale.getCantitateMarcata());
                addSaleNoCommit(sale, orderNouVirtual.getUser());
            }

            // The remaining sales keep their original order id; only the moved ones were
            // reassigned.
            for (int i = 0; i < vRamase.size(); i++) {
                Sale sale = (Sale) vRamase.elementAt(i);
                sale.setCantitateNoua(sale.getCantitateMarcata());
                addSaleNoCommit(sale, orderNouVirtual.getUser());
            }
            // Splitting is a single transaction: any SQL failure rolls back the new order and all
            // sale changes together.
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }
    public AchizitiiProdusePanel achizitiiPanel;

    public boolean exportSalesToCSV(Vector data, String file) {
        StringBuffer sb = new StringBuffer();
        sb.append(LangRoAll.sectie);
        sb.append(',');
        sb.append("Cod");
        sb.append(',');
        sb.append(LangRoAll.produs);
        sb.append(',');
        sb.append(LangRoAll.cantitate);
        sb.append(',');
        sb.append("Pret vanzare");
        sb.append(',');
        sb.append(LangRoAll.promotie);
        sb.append(',');
        sb.append(LangRoAll.discount);

        // Rows end with CRLF. Fields are not quoted, so a comma inside a category or product name
        // would shift the columns.
        sb.append('\r');
        sb.append('\n');

        for (int i = 0; i < data.size(); i++) {
            SalesEntry entry = (SalesEntry) data.elementAt(i);
            sb.append(entry.getCategory());
            sb.append(',');
            sb.append(entry.getProductCodBare());
            sb.append(',');
            sb.append(entry.getProduct());
            sb.append(',');
            sb.append(Utils.getString2Decimals(entry.getQuantity()));
            sb.append(',');
            sb.append(Utils.getString2Decimals(entry.getPrice()));
            sb.append(',');
            String promo = entry.getPromotion();
            // An empty or invalid promotion name is written as a single space so the column is
            // still present.
            if (!Validators.correctString(promo)) {
                promo = " ";
            }
            sb.append(promo);
            sb.append(',');
            sb.append(Utils.getString2Decimals(entry.getDiscount()));

            sb.append('\r');
            sb.append('\n');
        }

        try {
            FileUtils.writeTextToFile(file, sb.toString());
            return true;
        } catch (IOException ex) {
            Logger.logException(this, ex);
            return false;
        }


    }
    CashRegisterInterface cashRegister2;

    public void setSecondaryCashRegister(CashRegisterInterface cashRegister2) {
        this.cashRegister2 = cashRegister2;
    }

    public float getPriceForProductNoCommit(int idProdus) throws SQLException {
        return getPriceForProductNoCommit(idProdus, DateUtils.getCurrentTimestamp());
    }

    public float getPriceForProductCommit(int idProdus) {
        return getPriceForProductCommit(idProdus, DateUtils.getCurrentTimestamp());
    }

    public void processOrdersByTipPlata(String tipPlataRosu) {
        TipPlata tpRosu = TipPlataProvider.getInstance().getTipPlataByNameCommit(tipPlataRosu);
        if (tpRosu != null) {
            try {
                // Every order paid with this payment type is marked non-fiscal in one transaction;
                // one failure rolls back all of them.
                Vector<Integer> idOrders = (Vector<Integer>) getClDao().getOrdersForTipPlataRosu(tpRosu.getId());
                for (Integer integer : idOrders) {
                    int idOrder = integer.intValue();
                    RestLogic.getInstance().processNonPrintedBonNoCommit(idOrder);
                }
                connectionPool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
                try {
                    connectionPool.rollBack();
                } catch (SQLException ex2) {
                    Logger.logException(this, ex);
                }
            } finally {
                connectionPool.releaseConnection();
            }

        } else {
            Logger.logWarning(this, "TP is null!!");
        }
    }

    public void processNonPrintedBonNoCommit(int idOrder) throws SQLException {
        Order order = getOrderByIdNoCommit(idOrder);
        if (order != null) {
            // The order flag and the per-order non-fiscal marker are updated together; 0 here
            // means non-fiscal, while the printed-bon path writes 1.
            order.setFiscal(false);
            getOrdersDao().setFiscal(order);
            getClDao().setNonFiscalForOrder(idOrder, 0);
        }

    }

    public boolean processNonPrintedBon(int idOrder) {
        try {
            processNonPrintedBonNoCommit(idOrder);
            connectionPool.commit();
            return true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return false;
    }

    public void processPrintedBonNoCommit(int idOrder) throws SQLException {
        // This uses the committing lookup rather than the NoCommit one, unlike the non-printed
        // variant.
        Order order = getOrderById(idOrder);
        if (order != null) {
            order.setFiscal(true);
            getOrdersDao().setFiscal(order);
            getClDao().setNonFiscalForOrder(idOrder, 1);
        }

    }

    public boolean printEticheteBarcode(Vector data, int nrCopii) {
        try {

            // Reduced prices are computed and committed before any label prints, so a failure
            // while printing does not lose them.
            for (Iterator it = data.iterator(); it.hasNext();) {
                PricePanelEntry pe = (PricePanelEntry) it.next();
                if (pe.isMustPrint()) {
                    float price = pe.getPret();
                    Product product = nomenclaturaLogic.getProductByIdNoCommit(pe.getIdProduct());
                    if (product != null) {
                        Categorie categorie = nomenclaturaLogic.getCategoryById(product.getIdCategorie());
                        pe.setPretRedus(priceProvider.getPriceForProduct(product.getId(), product.getIdCategorie(), categorie.getSectie(), -1, price, System.currentTimeMillis(), 0, true).getPrice());
                    }
                }
            }
            connectionPool.commit();


            for (Iterator it = data.iterator(); it.hasNext();) {
                PricePanelEntry pe = (PricePanelEntry) it.next();
                if (pe.isMustPrint()) {
                    for (int i = 0; i < nrCopii; i++) {
                        String barcode = pe.getCodBare();
                        String produs = pe.getProduct();
                        float price = pe.getPret();
                        float pretRedus = pe.getPretRedus();
                        PrintLogic.getInstance().printEtichetaBarcode(produs, barcode, price, pretRedus);
                    }
                }
            }
            // Clears the to-print flag only after all labels were sent to the printer.
            nomenclaturaLogic.updateToPrint(false, -1);
            connectionPool.commit();
            return true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return false;
    }

    public String printEtichete(Vector data, int nrCopii) {
        try {

            int cnt = 0;
            String text = "";
            int nrEticheteLine = Config.getInstance().getInt("etichetePerLine", 2);
            boolean inchis = true;
            for (Iterator it = data.iterator(); it.hasNext();) {
                PricePanelEntry pe = (PricePanelEntry) it.next();
                if (pe.isMustPrint()) {
                    for (int i = 0; i < nrCopii; i++) {
                        // Labels are grouped into XSL-FO table rows of nrEticheteLine cells; with
                        // 2 per line and 3 labels, rows open at counts 0 and 2 and close at 1, and
                        // the second row is closed after the loop.
                        if (cnt % nrEticheteLine == 0) {
                            text += "<fo:table-row display-align=\"center\">\n\n";
                            inchis = false;
                        }
                        //begin construct eticheta
                        boolean productLaKg = nomenclaturaLogic.isProdusLaKg(pe.getIdProduct());
                        String eticheta = buildEticheta(pe, productLaKg);
                        //end construct eticheta
                        text += eticheta + "\n";
                        if (cnt % nrEticheteLine == nrEticheteLine - 1) {
                            text += "</fo:table-row>\n\n";
                            inchis = true;
                        }
                        cnt++;
                    }
                }
            }
            // A last row that is only partly filled still needs its closing tag, or the FO
            // document is invalid.
            if (!inchis) {
                text += "</fo:table-row>";
            }
            String A4PageReteta = FileUtils.readFileToString("conf" + File.separator + "A4Etichete.txt");
            String pdfText = A4PageReteta.replaceAll("%%content%%", text);
            String tmpDir = FileUtils.getTempDir();

            String foFile = tmpDir + File.separator + "retete.fo";
            FileWriter out = new FileWriter(foFile);
            out.write(pdfText);
            out.close();
            File file = new File("Etichete_" + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".pdf");
            PrintUtils.printPdf(foFile, file.getAbsolutePath());
            nomenclaturaLogic.updateToPrint(false, -1);
            String pdfFile = file.getAbsolutePath();
            return pdfFile;

        } catch (IOException ex) {
            Logger.logException(this, ex);
        }


        // null signals that the template could not be read or the PDF file could not be written.
        return null;
    }

    private String buildEticheta(PricePanelEntry pe, boolean laKg) {
        String fileName = "conf" + File.separator + "eticheta.txt";
        String res = "";
        try {

            res = FileUtils.readFileToString(fileName);
            res = res.replaceAll("%%nume%%", " " + TextUtils.escapeForXML(pe.getProduct()));
            float pret = pe.getPret();
            // Products sold by weight show the price per kilogram and a unit price per 100 g, so a
            // price of 25.00 per kg is printed as 2.50.
            if (laKg) {
                res = res.replaceAll("%%pretkg%%", Utils.getString2DecimalsNoTrunc(pret) + " / KG");
                res = res.replaceAll("%%um%%", "100gr");
                pret /= 10;
            } else {
                res = res.replaceAll("%%pretkg%%", "");
                res = res.replaceAll("%%um%%", "BUC");
            }
            res = res.replaceAll("%%pret%%", Utils.getString2DecimalsNoTrunc(pret));

            String tmpDir = FileUtils.getTempDir();
            String subdir = "barcodes";
            FileUtils.buildDir(tmpDir, subdir);
            String barcodesSubdir = tmpDir + File.separator + subdir + File.separator;
            String barcodeUrl = generateBarcodeEAN13_JPG(barcodesSubdir + pe.getIdProduct() + ".jpg", pe.getCodBare());
            String res2 = "";
            // If no barcode image could be generated, the placeholder is replaced with nothing and
            // the label is printed without a barcode.
            if (barcodeUrl != null) {
                barcodeUrl = TextUtils.escapeForXML(barcodeUrl);
                res2 = "<fo:external-graphic src=\"url('" + barcodeUrl + "')\"/>";
            }
            res = res.replaceAll("%%barcode%%", res2);

        } catch (IOException ex) {
            Logger.logException(this, ex);
        }
        return res;

    }

    public String generateBarcodeForOrder(Order order) {
        String subdir = "barcodes_orders";
        String tmpDir = FileUtils.getTempDir();
        FileUtils.buildDir(tmpDir, subdir);
        String barcode = order.getBarcode();
        // Orders without a valid barcode get a new one, which is saved before the image is
        // generated so the printed code matches the stored one.
        if (!Validators.correctCodBare(barcode)) {
            barcode = getNewBarcode();
            order.setBarcode(barcode);
            setBarcodeForOrder(order);
        }
        String barcodesSubdir = tmpDir + File.separator + subdir + File.separator;
        String barcodeUrl = generateBarcodeEAN13_PNG(barcodesSubdir + order.getId() + ".png", barcode);
        return barcodeUrl;
    }

    public Vector getPremiiForClient(int idClient, float newTotal){
        Vector res = new Vector();

        Vector premii = PromotionLogic.getInstance().getPremiiInstant();
        Date today = new Date();
        Date stop = DateUtils.getEndOfDay(today);
        Client client = ClientLogic.getInstance().getClientById(idClient);
        for (int i = 0; i < premii.size(); i++) {
            PremiuInstantView premiu = (PremiuInstantView) premii.elementAt(i);
            // The window ends at the end of today and starts at the start of the day getNumarZile
            // days earlier. The amount being paid now is added to past payments, so the prize can
            // be reached with the current order.
            Date start = DateUtils.addDaysToDate(stop, -premiu.getNumarZile());
            start = DateUtils.getStartOfDay(start);
            float val = getTotalIncasariClient(client, start, stop);
            val = val+newTotal;
            String premiuDesc = premiu.getPremiu();
            // negative while the threshold of the prize is not reached
            float necesar = val - premiu.getValoare();
            if(necesar<0){
                premiuDesc = premiuDesc +" ( Prag pt premiu = " + Utils.getString2Decimals(premiu.getValoare()) + ", Necesar = " + Utils.getString2Decimals(necesar) + ")";
            }
           
            // Reached prizes are marked with a leading "!!"; unreached ones show the threshold and
            // the negative remaining amount.
            if(necesar>=0){
                premiuDesc = "!! " +premiuDesc;
            }
            
            
            res.add(premiuDesc);
        }
        return res;
    }

    public float getTotalIncasariClient(Client client, Date start, Date stop){
        Hashtable filter = new Hashtable();

        filter.put(Constants.START_KEY, start);
        filter.put(Constants.STOP_KEY, stop);

        // The client type selects the filter key; any other client type adds no client filter, so
        // the total covers all payments in the interval.
        if(client instanceof ClientPersJuridica){
            filter.put("client_pj", client);
        }else if(client instanceof ClientPersFizica){
            filter.put("client_pf", client);
        }
        float total = 0;
        Vector raport = getIncasariClienti(filter,1);
        for (int i = 0; i < raport.size(); i++) {
            IncasareClientView incasare = (IncasareClientView) raport.elementAt(i);
            total+=incasare.getTotal();
        }
        return total;
        
    }

    /**
     * Counts payment rows in the interval using the same filter as getTotalIncasariClient.
     */
    public int getCountIncasariClient(Client client, Date start, Date stop){
        Hashtable filter = new Hashtable();

        filter.put(Constants.START_KEY, start);
        filter.put(Constants.STOP_KEY, stop);

        if(client instanceof ClientPersJuridica){
            filter.put("client_pj", client);
        }else if(client instanceof ClientPersFizica){
            filter.put("client_pf", client);
        }
        Vector raport = getIncasariClienti(filter,1);
        return raport.size();
    }

    public void setCameraDefecta(int idTable,boolean defecta) {
        try {
            getTablesDao().setDefecta(idTable, defecta);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }
    
    public void setCameraMurdara(int idTable,boolean murdara) {
        try {
            setCameraMurdareNoCommit(idTable, murdara);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setCameraMurdareNoCommit(int idTable,boolean murdara) throws SQLException {
        getTablesDao().setMurdara(idTable, murdara);
    }
}
