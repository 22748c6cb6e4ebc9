package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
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
import ro.ixsanix.users.UserLogEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.CommonsDao;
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

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface,
		UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
		MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {

	private PriceProvider priceProvider;
	private StockLogic stockLogic;
	private CashRegisterInterface cashRegister;
	private CashRegisterInterface secondaryCashRegister;
	private UsersLogic userLogic;
	private NomeclaturaLogic nomeclaturaLogic;

	private ConnectionPool pool;

	public AchizitiiProdusePanel achizitiiPanel;
    
    @Override
    public boolean verifyDB() {
    	Connection c = null;
        try {
        	c = pool.requestConnection().getConnection();
            CommonsDao.verifyDatabase(c);
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        } finally {
            try {
				c.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);			
			}
            pool.releaseConnection();
        }
    }    

    /**
     * Collects the marking-receipt entries of one section from the user log. Only log texts
     * containing "Bon marcaj " followed by the section name are used. The receipt number is parsed
     * from what follows that text, after skipping 4 more characters. A non-numeric remainder
     * throws NumberFormatException, which this method does not catch.
     */
    public Vector getRaportActivitate(Hashtable criteria) {
        Vector result = new Vector();

        Sectie sectie = (Sectie) criteria.get(Constants.SECTIE_KEY);
        int idSectie = sectie.getId();

        Vector userActions = userLogic.getUserActions(criteria);
        try {
            for (int i = 0; i < userActions.size(); i++) {
                UserLogEntry ul = (UserLogEntry) userActions.elementAt(i);
                String s = ul.getText();
                String k = "Bon marcaj " + sectie.getName();
                if (s.contains(k)) {
                    // With a section named "Bar", k is "Bon marcaj Bar" (14 characters). The text
                    // after those 14 characters, minus its first 4 characters, must be the receipt
                    // number, e.g. "17".
                    String s1 = s.substring(k.length());
                    s1 = s1.substring(4);
                    int nrBon = Integer.parseInt(s1);
                    Vector items = getBonsDao().getEntriesForBon(nrBon, idSectie);
                    if (items.size() > 0) {
                        List sub = items.subList(0, items.size());
                        result.addAll(sub);
                        // An empty string is added after each receipt's entries to separate
                        // consecutive receipts in the result.
                        result.add("");
                    }
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    @Override
    public int doActionForCard1(String card) {
        if (card.equalsIgnoreCase(VpConfig.getInstance().trickyCard1)) {
            deleteNFOrders();
            return 2;
        }
        return -1;
    }

    @Override
    public int doActionForCard2(String card) {
        if (card.equalsIgnoreCase(VpConfig.getInstance().trickyCard2)) {
            cashRegister.deleteNonPrintedBons();
            return 2;
        }

        return -1;
    }

    public void deleteForCard2ByIdentifier(String identifier) {
        cashRegister.deleteBonByIdentifier(identifier);
    }

    @Override
    public boolean isCardTricky1(String card) {
        return card.equalsIgnoreCase(VpConfig.getInstance().trickyCard1);
    }

    @Override
    public boolean isCardTricky2(String card) {
        return card.equalsIgnoreCase(VpConfig.getInstance().trickyCard2);
    }

    @Override
    public void comaseazaProduse(Vector idStocuri, int idStocTarget) {
        try {
            String stockIds = Utils.getSqlInSequence(idStocuri);
            getDao().replaceIngredient(pool.requestConnection().getConnection(), idStocTarget, stockIds);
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

    /**
     * Criteria must hold Integers under "Numar zile comanda", "Furnizor" and STOCK_KEY and Dates
     * under START_KEY and STOP_KEY. A missing Integer throws NullPointerException on unboxing.
     */
    public Vector getComenziReport(Hashtable criteria) {
        int zileComanda = (Integer) criteria.get("Numar zile comanda");
        Date d1 = (Date) criteria.get(Constants.START_KEY);
        Timestamp t1 = new Timestamp(d1.getTime());

        Date d2 = (Date) criteria.get(Constants.STOP_KEY);
        Timestamp t2 = new Timestamp(d2.getTime());

        int days = DateUtils.getNrZileForDiff(t2.getTime() - t1.getTime());
        // A period shorter than a day is counted as 1 day, so the consumption period is never zero
        // days.
        if (days <= 0) {
            days = 1;
        }

        int idFurnizor = (Integer) criteria.get("Furnizor");
        int stockId = (Integer) criteria.get(Constants.STOCK_KEY);

        Vector selectedProducts = ContaLogic.getInstance().getProduseForFurnizor(idFurnizor, stockId);
        String inSql = Utils.getSqlInSequence(new Vector(selectedProducts));
        Vector quantities = new Vector<>();
        // Shorter sequences are treated as holding no product, and the report is empty.
        if (inSql.length() >= 3) {
            double cotaTva = Config.getInstance().getDouble("tvaProcent");
            quantities = stockLogic.getStockQuantitiesForIds(-1, inSql, cotaTva);

            Hashtable consumuri = stockLogic.getConsumuri(inSql, -1, t1, t2);

            Vector result = new Vector(quantities);
            Hashtable hash = new Hashtable();
            // Several rows can share one stock id. The first row creates the entry and sets
            // consumption, and later rows only add their stock. For example, rows of 3 and 5 for
            // the same id give a stock of 8. compute() is rerun after each row, so the result
            // reflects the full sum.
            for (int i = 0; i < result.size(); i++) {
                StockViewEntry stockViewEntry = (StockViewEntry) result.elementAt(i);
                ComenziReportEntry re = (ComenziReportEntry) hash.get(stockViewEntry.getIdStock());
                if (re == null) {
                    re = new ComenziReportEntry();
                    re.setProdus(stockViewEntry.getNume());
                    re.setNrZileConsum(days);
                    re.setNrZileComanda(zileComanda);
                    re.setStoc(stockViewEntry.getStocActual());
                    Double f = (Double) consumuri.get(stockViewEntry.getIdStock());
                    if (f != null) {
                        re.setConsum(f.floatValue());
                    }
                    hash.put(stockViewEntry.getIdStock(), re);
                } else {
                    re.setStoc(re.getStoc() + stockViewEntry.getStocActual());
                }
                re.compute();
            }

            Vector v1 = new Vector(hash.values());
            // Entries are sorted by product name, ignoring case.
            Collections.sort(v1, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    ComenziReportEntry s1 = (ComenziReportEntry) o1;
                    ComenziReportEntry s2 = (ComenziReportEntry) o2;
                    return s1.getProdus().compareToIgnoreCase(s2.getProdus());
                }
            }
            );
            return v1;
        } else {
            return new Vector();
        }
    }

    /**
     * Returns -1 when the query fails.
     */
    public double getPretOptiuneProdusById(int id) {
        try {
            return getDao().getPretOptiuneProdusById(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return -1d;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Stores the order id as "afisajClientCurrentOrder" only for a positive id whose order exists
     * and whose table is not virtual. Otherwise -1 is stored. The caller commits.
     */
    public void switchAfisajClientOrderNoCommit(int idOrder) throws SQLException {
        int newIdOrder = -1;
        if (idOrder > 0) {
            Order o = getOrderByIdNoCommit(idOrder);
            if (o != null) {
                int idTable = o.getTable();
                Table t = getTableByIdNoCommit(idTable);
                if (!t.isVirtuala()) {
                    newIdOrder = idOrder;
                }
            }
        }
        Config.getInstance().updateValueNoCommit("afisajClientCurrentOrder", newIdOrder + "");
    }

    /**
     * Same as the no-commit version, but commits, or rolls back on an SQL error.
     */
    public void switchAfisajClientOrderCommit(int idOrder) {
        try {
            switchAfisajClientOrderNoCommit(idOrder);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * If canModifyDocument refuses, an error is shown and the transaction is rolled back. The
     * method then returns false without deleting anything.
     */
    public boolean deleteProductie(int idProductie, Component parent, Timestamp data) {
        try {
            if (!canModifyDocument(5, idProductie)) {
                DialogUtils.errorDialog(parent, "Nu puteti sterge aceasta productie", LangRoAll.nuPotContinua);
                pool.requestConnection().rollback();
                pool.releaseConnection();
                return false;
            }

            // The production items are deleted before the production record they belong to.
            getDao().deleteFabricareItems(idProductie);
            getDao().deleteFabricare(idProductie);
            documentDeleted(data);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            pool.releaseConnection();
            return false;
        }
    }

    /**
     * Splits a bill. A new order is opened on the same table for the same user, and all sales of
     * the original order are deleted. The right-hand sales are then re-added under the new order,
     * and the left-hand sales keep the order id they already carry. Everything runs in one
     * transaction and is rolled back on an SQL error.
     */
    public void imparteNota(Order o, Vector leftSales, Vector rightSales) {
        try {
            Order newOrderRight = newOrder(o.getTable(), o.getUser());
            getOrdersDao().deleteSalesForOrder(o);
            for (int i = 0; i < rightSales.size(); i++) {
                Sale sale = (Sale) rightSales.elementAt(i);
                sale.setIdOrder(newOrderRight.getId());
                // Each re-added sale carries its full marked quantity as the new quantity.
                sale.setCantitateNoua(sale.getCantitateMarcata());
                addSaleNoCommit(sale, newOrderRight.getUser());
            }
            for (int i = 0; i < leftSales.size(); i++) {
                Sale sale = (Sale) leftSales.elementAt(i);
                sale.setCantitateNoua(sale.getCantitateMarcata());
                addSaleNoCommit(sale, newOrderRight.getUser());
            }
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

    public AchizitiiProdusePanel getAchizitiiPanel() {
        return achizitiiPanel;
    }

    public void setAchizitiiPanel(AchizitiiProdusePanel achizitiiPanel) {
        this.achizitiiPanel = achizitiiPanel;
    }

    /**
     * Writes sales as CSV with CRLF line endings. Returns false only when writing the file fails.
     */
    public boolean exportSalesToCSV(Vector sales, String destinationFile) {
        StringBuffer out = new StringBuffer();
        out.append(LangRoAll.sectie);
        out.append(',');
        out.append("Cod");
        out.append(',');
        out.append(LangRoAll.produs);
        out.append(',');
        out.append(LangRoAll.cantitate);
        out.append(',');
        out.append("Pret vanzare");
        out.append(',');
        out.append(LangRoAll.promotie);
        out.append(',');
        out.append(LangRoAll.discount);
        out.append('\r');
        out.append('\n');

        for (int i = 0; i < sales.size(); i++) {
            SalesEntry salesEntry = (SalesEntry) sales.elementAt(i);
            out.append(csvField(salesEntry.getCategory()));
            out.append(',');
            out.append(salesEntry.getProductCodBare());
            out.append(',');
            out.append(csvField(salesEntry.getProduct()));
            out.append(',');
            out.append(Utils.getString2Decimals(salesEntry.getQuantity()));
            out.append(',');
            out.append(Utils.getString2Decimals(salesEntry.getPrice()));
            out.append(',');
            String promo = salesEntry.getPromotion();
            // A missing or invalid promotion is written as a single space, so every row keeps
            // seven columns.
            if (!Validators.correctString(promo)) {
                promo = " ";
            }
            out.append(promo);
            out.append(',');
            out.append(Utils.getString2Decimals(salesEntry.getDiscount()));
            out.append('\r');
            out.append('\n');
        }
        try {
            FileUtils.writeTextToFile(destinationFile, out.toString());
            return true;
        } catch (IOException e) {
            Logger.logException(this, e);
            return false;
        }
    }

    private static String csvField(String value) {
        if (value != null && (value.indexOf(',') >= 0 || value.indexOf('"') >= 0
                || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)) {
            return '"' + value.replace("\"", "\"\"") + '"';
        }
        return value;
    }

    /**
     * Registers PaymentLogic as a listener of the new register, so a null register throws
     * NullPointerException.
     */
    public void setSecondaryCashRegister(AbstractCashRegister secondaryCashRegister) {
        this.secondaryCashRegister = secondaryCashRegister;
        secondaryCashRegister.addListener(PaymentLogic.getInstance());
    }

    public void processOrdersByTipPlata(String numeTipPlata) {
        TipPlata tp = TipPlataProvider.getInstance().getTipPlataByNameCommit(numeTipPlata);
        if (tp != null) {
            try {
                Vector<Integer> orderIds = getDao().getOrdersForTipPlataRosu(tp.getId());
                for (Integer idOrder : orderIds) {
                    getInstance().processNonPrintedBonNoCommit(idOrder);
                }
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    pool.rollBack();
                } catch (SQLException e1) {
                    Logger.logException(this, e);
                }
            } finally {
                pool.releaseConnection();
            }
        } else {
            Logger.logWarning(this, "TP is null!!");
        }
    }

    public void processNonPrintedBonNoCommit(int idOrder) throws SQLException {
        Order o = getOrderByIdNoCommit(idOrder);
        if (o != null) {
            o.setFiscal(false);
            getOrdersDao().setFiscal(o);
            getDao().setNonFiscalForOrder(idOrder, 0);
        }
    }

    public void updateOrderF(Order o, boolean f) throws SQLException {
        o.setFiscal(f);
        getOrdersDao().setFiscal(o);
    }

    @Override
    public boolean processNonPrintedBon(int idOrder) {
        try {
            processNonPrintedBonNoCommit(idOrder);
            pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
        return false;
    }

    public void processPrintedBonNoCommit(int idOrder) throws SQLException {
        Order o = getOrderById(idOrder);
        if (o != null) {
            o.setFiscal(true);
            getOrdersDao().setFiscal(o);
            getDao().setNonFiscalForOrder(idOrder, 1);
        }
    }

    /**
     * Works in two passes. The first computes the reduced price of each entry marked for printing
     * and commits. The second prints copii labels per marked entry, and then print flags are
     * cleared and committed. When copii is zero or negative, nothing is printed but the flags are
     * still cleared.
     */
    public boolean printEticheteBarcodeRaft(Vector<PricePanelEntry> allProducts, int copii) {
        try {
            for (PricePanelEntry entry : allProducts) {
                if (entry.isMustPrint()) {
                    double priceRedus = entry.getPret();
                    Product p = nomeclaturaLogic.getProductByIdNoCommit(entry.getIdProduct());
                    // An entry whose product is not found keeps the reduced price it already had.
                    if (p != null) {
                        Categorie cat = nomeclaturaLogic.getCategoryById(p.getIdCategorie());
                        // The entry's own price is the base price, evaluated at the current time.
                        PriceWrapper pw = priceProvider.getPriceForProduct(p.getId(), p.getIdCategorie(), cat.getSectie(), -1, priceRedus, System.currentTimeMillis(), 0.0, true);
                        entry.setPretRedus(pw.getPrice());
                    }
                }
            }
            pool.commit();

            for (PricePanelEntry entry : allProducts) {
                if (entry.isMustPrint()) {
                    for (int j = 0; j < copii; j++) {
                        String codBare = entry.getCodBare();
                        String nume = entry.getProduct();
                        double pretOriginal = entry.getPret();
                        double pretRedus = entry.getPretRedus();
                        PrintLogic.getInstance().printEtichetaBarcodeRaft(nume, codBare, pretOriginal, pretRedus);
                    }
                }
            }
            nomeclaturaLogic.updateToPrint(false, -1);
            pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
        return false;
    }

    /**
     * Builds an XSL-FO table of shelf labels and renders it to a timestamped PDF in the temp
     * "etichete" folder. Returns the PDF path, or null on an IOException.
     */
    public String printEticheteRaftA4(Vector<PricePanelEntry> allProducts, PrintEticheteInterface eticheteInterface) {
        try {
            int etichetePerLine = Config.getInstance().getInt("etichetePerLine", 2);
            int i = 0;
            String content = "";
            boolean lineClosed = true;
            for (Iterator iter = allProducts.iterator(); iter.hasNext();) {
                PricePanelEntry element = (PricePanelEntry) iter.next();
                // The long barcode is set on every entry, including entries that are not printed.
                String longBarcodeByIdProd = NomeclaturaLogic.getInstance().getLongBarcodeByIdProd(element.getIdProduct());
                element.setCodBare(longBarcodeByIdProd);
                if (element.isMustPrint()) {
                    for (int j = 0; j < eticheteInterface.getCopyCount(element); j++) {
                        // i counts labels across all products, so one row can hold labels of
                        // different products. With 2 per line and 5 labels, the rows hold 2, 2 and
                        // 1 labels.
                        if (i % etichetePerLine == 0) {
                            content += "<fo:table-row display-align=\"center\">\n\n";
                            lineClosed = false;
                        }
                        boolean pretKg = nomeclaturaLogic.isProdusLaKg(element.getIdProduct());
                        String etichetaItem = pdfForEticheta(element, pretKg);
                        content += etichetaItem + "\n";
                        if (i % etichetePerLine == etichetePerLine - 1) {
                            content += "</fo:table-row>\n\n";
                            lineClosed = true;
                        }
                        i++;
                    }
                }
            }
            // Closes a last row left partly filled. With 5 labels and 2 per line, the fifth label
            // opens a row that the loop never closes.
            if (!lineClosed) {
                content += "</fo:table-row>";
            }
            String recipesFile = "conf" + File.separator + "A4Etichete.txt";
            String recipes = FileUtils.readFileToString(recipesFile);
            // The template file must contain the %%content%% placeholder, which is replaced by the
            // generated rows.
            recipes = recipes.replaceAll("%%content%%", content);
            String filename = FileUtils.getTempDir() + File.separator + "retete.fo";
            FileWriter fw = new FileWriter(filename);
            fw.write(recipes);
            fw.close();

            File eticheteDir = new File(FileUtils.getTempDir() + File.separator + "etichete");
            eticheteDir.mkdirs();
            String destPath = eticheteDir.getAbsolutePath() + File.separator + "Etichete_"
                    + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".pdf";
            PrintUtils.printPdf(filename, destPath);
            // Print flags are cleared only after the PDF has been produced. An IOException skips
            // this step.
            nomeclaturaLogic.updateToPrint(false, -1);
            return destPath;
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }
	
}
