/*
 * Restaurant business logic that serves reports, order updates, price lookups, scale export files,
 * accounting export files and table-layout diagram files. Most data access goes through the
 * getClDao and getOrdersDao accessors or through other logic singletons, all sharing the
 * connectionPool field. After each database call the method commits, or rolls back on failure, and
 * then releases the connection in a finally block. Export and diagram methods build text in memory
 * and write it with FileUtils. On a failure they log the exception and return null, -1, false or a
 * partial result rather than throwing.
 */
package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.export.platforma.ExportNirPlatforma;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductWithPrice;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.gui.reports.Balance;
import ro.ixsanix.restaurant.gui.reports.KeyValue;
import ro.ixsanix.restaurant.gui.reports.SectionSales;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.export.ExportBCPlatforma;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Implements many callback interfaces, so other modules (stocks, documents, users, monitor, scale,
 * phone) call into this single logic object; the members here cover reports, exports, diagrams and
 * order details.
 */
public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface,
        ProductieInterface, UserDeleteInterface,
        WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface, StockIdProvider, QuantityListener, PhoneEventHandler {

    private StockLogic stockLogic;

    private CashRegisterInterface cashRegister;

    private CashRegisterInterface secondCashRegister;

    private NomeclaturaLogic nomenclaturaLogic;

    /**
     * Shared by every database-touching method here, which must pair each use with commit or
     * rollBack and then releaseConnection, so one call's work does not leak into the next.
     */
    private ConnectionPool connectionPool;

    private AlarmInterface alarm;

    private Hashtable cache = new Hashtable();

    /**
     * Builds one SectionSales per issued invoice, with one Balance per store inside it. params
     * must hold Date values under Constants.START_KEY and Constants.STOP_KEY, because a missing
     * date throws NullPointerException before the try can catch anything.
     */
    public Vector getProfitabilitateFacturi(final Hashtable params) {
        final Vector rez = new Vector();
        try {
            final Date startDate = (Date) params.get(Constants.START_KEY);
            final Date endDate = (Date) params.get(Constants.STOP_KEY);
            final Timestamp tstartDate = new Timestamp(startDate.getTime());
            final Timestamp tendDate = new Timestamp(endDate.getTime());
            final Vector facturi = FacturiLogic.getInstance()
                    .getFacturiEmise(params);
            // The rate is applied as a fraction: with cotaTva 0.19, an invoice total of 100 gives
            // an amount of 119, and a store figure of 119 read back is divided down to 100.
            final float cotaTva = TvaLogic.getInstance().getCotaTva();
            for (int i = 0; i < facturi.size(); i++) {
                final FacturiEmiseView view = (FacturiEmiseView) facturi.elementAt(i);
                final SectionSales section = new SectionSales();
                section.setName(view.getClient());
                section
                        .setLabel(Formatters.DATE_FORMAT_RO.format(view.getData()));
                section.setUnit(view.getSerieNumar());
                // The amount holds the value with tax added, while the total keeps the invoice
                // value without it.
                section.setAmount(view.getTotal() * (1.0f + cotaTva));
                section.setTotal(view.getTotal());
                final Vector items = new Vector();
                final Vector magazii = StockLogic.getInstance().getMagazii();
                for (int j = 0; j < magazii.size(); j++) {
                    final Magazie magazie = (Magazie) magazii.elementAt(j);
                    final Balance balance = new Balance();
                    float total = 0;
                    // A failed query is logged and leaves total at 0, so the report still gets a
                    // row for that store.
                    try {
                        total = getClDao()
                                .getInvoiceTotalForStore(view.getIdFactura(), magazie.getId()) /
                                (1.0f + cotaTva);
                    } catch (SQLException ex387) {
                        Logger.logException(this, ex387);
                    } finally {
                        try {
                            connectionPool.commit();
                        } catch (SQLException e) {
                            Logger.logException(this, e);
                        }
                        connectionPool.releaseConnection();
                    }
                    balance.setTotal(total);
                    float paid = 0;
                    try {
                        // Paid is the store's amount on the invoice's own date, also taken without
                        // tax, so it can be compared with the per-store invoice total.
                        paid = getClDao()
                                .getStoreAmountAtDate(magazie.getId(),
                                        view.getData()) / (1.0f + cotaTva);
                    } catch (SQLException ex388) {
                        Logger.logException(this, ex388);
                    } finally {
                        try {
                            connectionPool.commit();
                        } catch (SQLException e) {
                            Logger.logException(this, e);
                        }
                        connectionPool.releaseConnection();
                    }
                    balance.setPaid(paid);
                    // Remaining is derived from the total and paid values set just above, so both
                    // setters must run first.
                    balance.computeRemaining();
                    items.add(balance);
                }
                section.setItems(items);
                rez.add(section);
            }
        } finally {
            // A last commit runs even when the invoice loop throws, so no transaction stays open
            // after the report.
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return rez;
    }

    /**
     * Forwards the cash amount straight to the primary cash register.
     */
    public void introduNumerar(final float val) {
        cashRegister.introduNumerar(val);
    }

    public void forceEcrTotal() {
        cashRegister.forceTotal();
    }

    /**
     * The in-memory visit gets the new waiter before the database write, so it keeps that value
     * even when the update fails and is rolled back.
     */
    public void setUserToOrder(final int u, final TableVisit tv) {
        tv.setWaiter(u);
        try {
            getOrdersDao().setOrderUser(tv.getNumber(),
                    u);
            connectionPool.commit();
        } catch (SQLException ex72) {
            Logger.logException(this, ex72);
            try {
                connectionPool.rollBack();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Vector getShifts() {
        return getClDao().getShifts();
    }

    /**
     * Writes the scale products as one continuous hex-text string with no separators, and returns
     * the file's absolute path, or null if writing fails.
     */
    public String salveazaCoduriCantarDigi(Component parent) {
        final StringBuffer cod = new StringBuffer();
        String result = "";
        final Vector produse = nomenclaturaLogic.getProduseCantar();
        // Sorting by ascending product id fixes the record order, so repeated exports of the same
        // catalogue produce the same file.
        Collections.sort(produse, new Comparator() {
            public int compare(final Object object, final Object object1) {
                final Product product1 = (Product) object;
                final Product product2 = (Product) object1;
                return product1.getId() - product2.getId();
            }
        });
        final int chars = VpConfig.getInstance().cantardigicharsperline;
        // One hex-encoded DIGI record per product with a short barcode; long names are split over two lines
        for (int i = 0; i < produse.size(); i++) {
            String line = "";
            final Product p = (Product) produse.elementAt(i);
            String barcode = p.getCodBare();
            // Only products whose barcode is shorter than five characters are written; longer
            // codes are skipped without notice.
            if (barcode.length() < 5) {
                String name = p.getNumeCasa();
                String name2 = "";
                // A name longer than chars is cut into a first line of exactly chars characters
                // and a trimmed second line of at most chars more. Any text after 2 * chars is
                // dropped.
                if (name.length() > chars) {
                    name2 = name.substring(chars, Math.min(2 * chars, name.length())).trim();
                    name = name.substring(0, chars);
                }
                // Worked case: with chars 20 and a 25-character name without spaces, the lines are
                // 20 and 5 characters long. Since the second line is present, the header is 31, so
                // len is 56.
                int hlen = 29;
                if (Validators.correctString(name2)) {
                    hlen += 2;
                }
                // len goes into the record as a single byte. Values above 127 wrap to negative
                // when cast, which changes the hex produced.
                int len = hlen + name.length() + name2.length();
                String barcodeDigi = Utils.getStringMaxSize(8, barcode, '0', true);
                line += barcodeDigi;
                String lenhex = Utils.hexString((byte) len);
                lenhex = Utils.getStringMaxSize(4, lenhex, '0', true);
                line += lenhex;
                line += "7000";
                line += "0D2000";
                // The price is read at the moment of export, so the file reflects current prices,
                // not those valid when the products were created.
                long price = FloatUtils.convertToLong(
                        getPriceForProductCommit(p.getId(),
                                DateUtils.getCurrentTimestamp()), 2);
                line += Utils.getStringMaxSize(8, price + "", Character.valueOf('0'), true);
                line += "11";
                line += "05";
                // The barcode appears twice: once padded to eight characters at the start of the
                // record and once padded to five here, after the fixed prefix.
                line += "29" +
                        Utils.getStringMaxSize(5, barcode, Character.valueOf('0'), true) + "0000000";
                line += VpConfig.getInstance().cantardigifontsize;
                // Each name line is written as its length in hex, padded to two characters,
                // followed by the hex encoding of its characters.
                line += Utils.getStringMaxSize(2, Utils.hexString((byte) name.length()), Character.valueOf('0'), true);
                line += Utils.getAsciiEncoding(name);
                line += "0D";
                // The second name line and its font-size field are written only when a second line
                // exists, matching the extra 2 added to hlen.
                if (Validators.correctString(name2)) {
                    line += VpConfig.getInstance().cantardigifontsize;
                    line += Utils.getStringMaxSize(2, Utils.hexString((byte) name2.length()), Character.valueOf('0'), true);
                    line += Utils.getAsciiEncoding(name2);
                }
                line += "0C";
                line += "00";
                cod.append(line);
            }
        }
        try {
            final String fisier = VpConfig.getInstance().cantarExportFile;
            FileUtils.writeTextToFile(fisier, cod.toString());
            final File ret = new File(fisier);
            result = ret.getAbsolutePath();
        } catch (IOException ex79) {
            Logger.logException(this, ex79);
            result = null;
        }
        return result;
    }

    /**
     * Writes the same short-barcode scale products as a quoted, comma-separated text with CRLF
     * line ends, and returns the file's absolute path, or null on an I/O error.
     */
    public String salveazaCoduriCantarDatecsDT15(final Component parent) {
        final StringBuffer cod = new StringBuffer();
        cod.append("\"Nr\",\"Code\",\"Price\",\"Name\",\r\n");
        String result = "";
        final Vector produse = nomenclaturaLogic.getProduseCantar();
        Collections.sort(produse, new Comparator() {
            public int compare(final Object object, final Object object1) {
                final Product product1 = (Product) object;
                final Product product2 = (Product) object1;
                return product1.getId() - product2.getId();
            }
        });
        // nivel counts only the exported rows, so "Nr" runs 1, 2, 3… with no gaps even when
        // products in between are skipped.
        int nivel = 0;
        for (int i = 0; i < produse.size(); i++) {
            final Product p = (Product) produse.elementAt(i);
            if (p.getCodBare().length() < 5) {
                final long pret = FloatUtils.convertToLong(
                        getPriceForProductCommit(p.getId(),
                                DateUtils.getCurrentTimestamp()), 2);
                // Each row ends with a trailing comma before CRLF, the same as the header row.
                cod.append("\"" + (nivel + 1) + "\",\"" + p.getCodBare() + "\",\"" + pret + "\",\"" + p.getNumeCasa() + "\",\r\n");
                nivel++;
            }
        }
        try {
            final String fisier = VpConfig.getInstance().cantarExportFile;
            FileUtils.writeTextToFile(fisier, cod.toString());
            final File ret = new File(fisier);
            result = ret.getAbsolutePath();
        } catch (IOException ex79) {
            Logger.logException(this, ex79);
            result = null;
        }
        return result;
    }

    /**
     * Runs the configured scale command in the configured directory, with the configured timeout
     * in seconds.
     */
    public void lanseazaProgramCantar() {
        Utils.runCommand(VpConfig.getInstance().cantarCmdLine, new File(VpConfig.getInstance().cantarDirectory),
                VpConfig.getInstance().cantarTimeoutSeconds);
    }

    /**
     * Asks for a start and an end date, then writes the daily NIR files and one BC file into the
     * export directory. Returns the directory path, or null after any invalid date, directory
     * problem or write failure.
     */
    public String exportDatePlatforma(final Component parent) {
        Date startDate;
        startDate = DateUtils.getFirstDayOfCurrentMonth();
        String default1 = Formatters.DATE_AND_TIME_FORMAT.format(startDate);
        final String data =
                DialogUtils.inputDialog(parent, default1, "Introduceti data de start");
        // Input that fails validation stops the export. Valid input that still fails to parse
        // keeps the proposed default date.
        if (Validators.correctDate(data, Formatters.DATE_AND_TIME_FORMAT)) {
            try {
                startDate = Formatters.DATE_AND_TIME_FORMAT.parse(data);
            } catch (ParseException ignored) {

            }
        } else {
            DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
            return null;
        }
        Timestamp tstartDate = new Timestamp(startDate.getTime());
        Date endDate;
        // The default end is the first day of next month, so accepting both defaults covers the
        // current calendar month.
        endDate = DateUtils.advanceOneMonth(DateUtils.getFirstDayOfCurrentMonth());
        default1 = Formatters.DATE_AND_TIME_FORMAT.format(endDate);
        final String endData =
                DialogUtils.inputDialog(parent, default1, "Introduceti data de stop");
        if (Validators.correctDate(endData, Formatters.DATE_AND_TIME_FORMAT)) {
            try {
                endDate = Formatters.DATE_AND_TIME_FORMAT.parse(endData);
            } catch (ParseException ignored) {

            }
        } else {
            DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
            return null;
        }
        final Timestamp tendDate = new Timestamp(endDate.getTime());
        final String dir = new File(VpConfig.getInstance().contaExportDir).getAbsolutePath();
        final File directory = new File(dir);
        // A plain file at the export path blocks the export, since mkdirs cannot create a
        // directory over it.
        if (directory.exists() && directory.isFile()) {
            DialogUtils.errorDialog(parent,
                    "Fisierul " + dir + " ar trebui sa fie director. Va rugam sa-l stergeti.",
                    LangRoAll.nuPotContinua);
            return null;
        }
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                DialogUtils.errorDialog(parent,
                        "Nu am putut crea directorul " + dir + ". Verificati drepturile de scriere.",
                        LangRoAll.nuPotContinua);
                return null;
            }
        }
        // NIR files are written before the BC file; if any NIR file fails, the BC file is not
        // written, while NIR files already written stay on disk.
        if (!exportNirFiles(dir, tstartDate, tendDate)) {
            return null;
        }
        if (!exportBcFiles(dir, startDate, endDate)) {
            return null;
        }
        return dir;
    }

    /**
     * Writes a single file whose name holds the formatted start date, with one record per line. An
     * empty result still creates an empty file.
     */
    private boolean exportBcFiles(final String dir, final Date startDate, final Date endDate) {
        final String data = Formatters.PLATFORMA_BC_FILE_FORMAT.format(startDate);
        final String filename = dir + File.separator + "BC" + data + ".TXT";
        final Vector vector = StockLogic.getInstance().getExportConsumPlatforma(startDate, endDate);
        final StringBuffer buftxt = new StringBuffer();
        for (int i = 0; i < vector.size(); i++) {
            buftxt.append(((ExportBCPlatforma) vector.elementAt(i)).toString());
            buftxt.append("\n");
        }
        try {
            FileUtils.writeTextToFile(filename, buftxt.toString());
        } catch (IOException ex66) {
            Logger.logException(this, ex66);
            return false;
        }
        return true;
    }

    // Writes one NIR file per day, from the start date until the end date is reached
    private boolean exportNirFiles(final String dir, final Timestamp startDate, final Timestamp endDate) {
        boolean terminat = false;
        Date crtDate = startDate;
        // The check comes after the write, so at least one file is written even when the start is
        // not before the end.
        while (!terminat) {
            final Date nextDate;
            nextDate = DateUtils.advanceOneDay(crtDate);
            // Each file covers the window from crtDate up to one day later; for example, a start
            // on the 1st and an end on the 3rd at midnight gives files for the 1st and the 2nd.
            final Vector vector = ContaLogic.getInstance().getExportNirPlatforma(
                    new Timestamp(crtDate.getTime()),
                    new Timestamp(nextDate.getTime()));
            final StringBuffer buftxt = new StringBuffer();
            for (int i = 0; i < vector.size(); i++) {
                buftxt.append(((ExportNirPlatforma) vector.elementAt(i)).toString());
                buftxt.append("\n");
            }
            try {
                final String data = Formatters.PLATFORMA_NIR_FILE_FORMAT.format(crtDate);
                FileUtils.writeTextToFile(
                        dir + File.separator + "NIR" + data + ".TXT",
                        buftxt.toString());
            } catch (IOException ex23) {
                Logger.logException(this, ex23);
                return false;
            }
            crtDate = nextDate;
            if (crtDate.getTime() < endDate.getTime()) {

            } else {
                terminat = true;
            }
        }
        return true;
    }

    /**
     * Fills the three filter keys that the overload reads: -1 for product and category and a fixed
     * marker string for the barcode. How these values filter rows is decided by the DAO query.
     */
    public Vector getPricesPanelEntries() {
        final Hashtable invalid = new Hashtable();
        invalid.put("Cod bare", "ooNULLoo");
        invalid.put("Categorie", -1);
        invalid.put("Product", -1);
        return getPricesPanelEntries(invalid);
    }

    /**
     * params must hold Integer values under "Product" and "Categorie". A missing key fails on
     * unboxing with NullPointerException, which is not caught here.
     */
    public Vector getPricesPanelEntries(final Hashtable params) {
        final Vector ret = new Vector();
        try {
            final int codp = (Integer) params.get("Product");
            final int cat = (Integer) params.get("Categorie");
            final String barcode = (String) params.get("Cod bare");
            // The finally block still commits and releases after this return. On SQLException the
            // method returns the empty vector instead.
            return getClDao().getPricesPanelEntries(codp, barcode, cat);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return ret;
    }

    /**
     * Stores the file's content through the document logic and returns its new id, or -1 when the
     * file is missing or the insert fails. The filename is passed as the first and third
     * arguments.
     */
    public int addDiagramToDb(String filename, String id) {
        int rez = -1;
        try {
            final File file = new File(filename);
            // The length is cast to int, so files over Integer.MAX_VALUE bytes would pass a wrong
            // length.
            final int fileLength = (int) file.length();
            final FileInputStream fis = new FileInputStream(filename);
            rez = DocumenteLogic.getInstance().addFileNoCommit(filename, id,
                    filename, "", fis, fileLength);
        } catch (FileNotFoundException ex136) {
            Logger.logException(this, ex136);
        } catch (SQLException ex137) {
            Logger.logException(this, ex137);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return rez;
    }

    /**
     * Writes a graph file with one square entry per table of the given location. Every entry gets
     * the same position, 200/200, and the same size, 100 by 100. Table names are inserted without
     * escaping.
     */
    public void generateRandomTableDiagram(final String filePath, final int location) {
        final String l = "<graph>\n";
        String rez = l;
        final Vector v = getTablesByLocation(location);
        for (int i = 0; i < v.size(); i++) {
            final RestTable table = (RestTable) v.elementAt(i);
            String line = "<table type=\"patrat\" " +
                    "name=\"" + table.getTableName() + "\" " +
                    "x=\"" + 200 + "\" y=\"" + 200 + "\" " +
                    "width=\"" + 100 + "\" height=\"" + 100 + "\"/>\n";
            rez += line;
        }
        rez += "</graph>";
        try {
            FileUtils.writeTextToFile(filePath, rez);
        } catch (IOException ex172) {
            Logger.logException(this, ex172);
        }
    }

    /**
     * Same layout as the table diagram, but with one entry per location, named after the location.
     */
    public void generateRandomLocatiiDiagram(final String filePath) {
        final String l = "<graph>\n";
        String rez = l;
        final Vector v = getLocations();
        for (int i = 0; i < v.size(); i++) {
            final Location location = (Location) v.elementAt(i);
            String line = "<table type=\"patrat\" " +
                    "name=\"" + location.getName() + "\" " +
                    "x=\"" + 200 + "\" y=\"" + 200 + "\" " +
                    "width=\"" + 100 + "\" height=\"" + 100 + "\"/>\n";
            rez += line;
        }
        rez += "</graph>";
        try {
            FileUtils.writeTextToFile(filePath, rez);
        } catch (IOException ex172) {
            Logger.logException(this, ex172);
        }
    }

    /**
     * Looks the document up by filename and writes it back to the same path. A result of -1 means
     * no document matched and nothing is written.
     */
    public int saveDiagramToDiskFromDb(String filename) {
        final int fid = DocumenteLogic.getInstance().getIdFileByFilenameCommit(filename);
        if (fid != -1) {
            final File f = new File(filename);
            DocumenteLogic.getInstance().saveDocument(f, fid);
        }
        return fid;
    }

    /**
     * Adds the content of the file newName as a new version of document nod. It commits on success
     * and rolls back on a database error.
     */
    public void updateDiagramToDb(final int nod, final String newName, final String description) {
        try {
            final File file = new File(newName);
            final int fileLength = (int) file.length();
            final FileInputStream fileInputStream = new FileInputStream(newName);
            DocumenteLogic.getInstance().addFileVersionNoCommit(nod, description, "",
                    fileInputStream, fileLength);
            connectionPool.commit();
        } catch (FileNotFoundException ex179) {
            Logger.logException(this, ex179);
        } catch (SQLException ex180) {
            Logger.logException(this, ex180);
            try {
                connectionPool.rollBack();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }

    }

    /**
     * Updates each entry in place with its price at the current time, doing one lookup per
     * product.
     */
    public void setPriceToProductList(final Vector productsWithPrice) {
        for (int i = 0; i < productsWithPrice.size(); i++) {
            final ProductWithPrice pwp = (ProductWithPrice) productsWithPrice.elementAt(i);
            final float price = getPriceForProductCommit(pwp.getProduct().getId(),
                    DateUtils.getCurrentTimestamp());
            pwp.setPrice(price);
        }
    }

    /**
     * Only the stored order is updated; the TableVisit object itself is not changed.
     */
    public void setNrPersoaneToOrder(final TableVisit tv, final int nrPers) {
        try {
            getOrdersDao().setNrPersoane(nrPers, tv.getNumber());
            connectionPool.commit();
        } catch (SQLException ex159) {
            Logger.logException(this, ex159);
            try {
                connectionPool.rollBack();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Returns -1 when the lookup fails; the commit and release in finally run even after the
     * successful return.
     */
    public int getNrPersoaneForOrder(final int orderNo) {
        int rez = -1;
        try {
            return getOrdersDao().getNrPersoane(orderNo);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return rez;
    }

    /**
     * Produces the manager report rows in a fixed order: notes, persons, total, average, protocol
     * notes, discount, commission and average duration. params must hold both dates and an Integer
     * under "user_fo".
     */
    public Vector getManagerReport(Hashtable params) {
        final Vector rez = new Vector();
        final Date endDate = (Date) params.get(Constants.STOP_KEY);
        final Date startDate = (Date) params.get(Constants.START_KEY);
        final Timestamp startTimestamp = new Timestamp(startDate.getTime());
        final Timestamp endTimestamp = new Timestamp(endDate.getTime());
        final int ofuid = (Integer) params.get("user_fo");
        try {
            // The string flag "false" selects the ordinary notes; the same call with "true"
            // further down gives the protocol notes.
            final int nrNote = getClDao().countOrders(startTimestamp, endTimestamp, "false", ofuid);
            final KeyValue value = new KeyValue();
            value.setKey("Numar note");
            value.setValue(Utils.getString2Decimals(nrNote));
            rez.add(value);

            final int persons = getClDao().countPersons(startTimestamp, endTimestamp, ofuid);
            final KeyValue value1 = new KeyValue();
            value1.setKey(LangRoAll.numarPersoane);
            value1.setValue(Utils.getString2Decimals(persons));
            rez.add(value1);

            // Index 0 of the returned array is used as the notes total and index 1 as the discount
            // total.
            final float[] foodBudgetFinancial = getClDao().getOrderTotals(startTimestamp, endTimestamp, ofuid);
            final KeyValue value2 = new KeyValue();
            value2.setKey("Total note");
            value2.setValue(Utils.getString2Decimals(foodBudgetFinancial[0]));
            rez.add(value2);

            // The average uses only ordinary notes: 10 notes totalling 1500 give 150. Zero notes
            // give 0, which avoids dividing by zero.
            final float medie = nrNote > 0 ? foodBudgetFinancial[0] / nrNote : 0;
            final KeyValue value3 = new KeyValue();
            value3.setKey("Valoare medie nota");
            value3.setValue(Utils.getString2Decimals(medie));
            rez.add(value3);

            final int nrNoteProtocol = getClDao().countOrders(startTimestamp, endTimestamp, "true", ofuid);
            final KeyValue value4 = new KeyValue();
            value4.setKey("Numar note protocol");
            value4.setValue(Utils.getString2Decimals(nrNoteProtocol));
            rez.add(value4);

            final KeyValue value5 = new KeyValue();
            value5.setKey("Total discount");
            value5.setValue(Utils.getString2Decimals(foodBudgetFinancial[1]));
            rez.add(value5);

            final float comision = getClDao().getTotalCommission(startTimestamp, endTimestamp, ofuid);
            final KeyValue value6 = new KeyValue();
            value6.setKey("Total comision");
            value6.setValue(Utils.getString2Decimals(comision));
            rez.add(value6);

            final long d = getClDao().getTotalOrderDuration(startTimestamp, endTimestamp, ofuid);
            final KeyValue value7 = new KeyValue();
            // The duration average divides by ordinary plus protocol notes, using integer
            // division. For example, d of 7200 over 4 notes passes 1800 as the end of an interval
            // that starts at 0.
            final int nrtotalnote = nrNote + nrNoteProtocol;
            String timp = "N/A";
            if (nrtotalnote > 0) {
                timp = DateUtils.getDiferentaIntreOre(0L, d / nrtotalnote);
            }
            value7.setKey("Durata medie nota");
            value7.setValue(timp);
            rez.add(value7);
        } catch (SQLException ex174) {
            Logger.logException(this, ex174);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return rez;
    }

 }
