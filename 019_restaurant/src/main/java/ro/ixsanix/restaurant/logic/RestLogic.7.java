/*
 * Business logic for a restaurant application. It wraps DAO reads and writes for preparation
 * options, PDA assignments, section-to-warehouse links and recipe prices in transactions on the
 * shared connection pool. It also builds PLU price lists, renders recipe sheets from text
 * templates into FO and PDF files, and exports products to Excel. Most methods follow the same
 * order: call the DAO, then requestConnection().commitTransaction(), then releaseConnection().
 * Writers that change shared lists then call notifyListeners with a numeric event code. SQL and IO
 * errors are logged instead of thrown, and callers get an empty Vector, null or -1 instead.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.ecronline.PluItem;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.IdLabel;
import ro.ixsanix.restaurant.base.IdName;
import ro.ixsanix.restaurant.base.MagazineGroup;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.SizedItem;
import ro.ixsanix.restaurant.clinicabase.CellListener;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipeRow;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.restaurant.pda2.PdaTableEntry;
import ro.ixsanix.restaurant.pda2.PdaUserEntry;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Extends EventGenerator, so notifyListeners(code) reaches registered listeners. The codes used
 * here are 2 after a recipe price change, 7 after preparation-option changes and 9 after a
 * serving-order delete.
 */
public class RestLogic
        extends EventGenerator
        implements StockInterface, DeleteStockImpediments, DocumentInterface,
                   ProductieInterface, UserDeleteInterface, WebServerInterface,
                   MonitorActions, TrickyInterface, ProductPriceInterface,
                   NonPrintedBonInterface, StockIdProvider, QuantityListener,
                   ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler {

    private PriceProvider priceProvider;
    private StockLogic stockLogic;
    private SmsSender smsSender;
    private CashRegisterInterface cashRegister;
    private CellListener clinicaBase;
    private PrintLogic printLogic;
    private NomeclaturaLogic nomenclaturaLogic;
    private PluFilePrinter pluFilePrinter;
    private org.mortbay.jetty.Server webServer;
    /**
     * Shared by every transactional method here. Each method must pair its commit or rollback with
     * releaseConnection so that the pool's connection is handed back.
     */
    private ConnectionPool connectionPool;
    private AlarmInterface alarm;
    private java.util.Hashtable cache = new java.util.Hashtable();

    /**
     * Deletes by the id taken from idName. It commits and releases before sending event 9, so
     * listeners are told only after the delete is committed. On SQLException the error is only
     * logged and no event is sent.
     */
    public void deleteOrdineServire(final IdName idName) {
        try {
            getSalesDao().
                    deleteOrdineServire(idName.getId());
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            notifyListeners(9);
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Returneaza optiunile neutre de preparare
     */
    public Vector getModuriPreparare() {
        try {
            // Passes -1 as the product id. getModPreparare(int) sends a real product id to the
            // same DAO call. On failure an empty Vector is returned, so callers never receive
            // null.
            final Vector vpModuriPreparare = getModPreparareDao().
                    getModPreparare( -1);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return vpModuriPreparare;
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return new Vector();

    }

    /**
     * Returneaza optiunile de preparare pentru un produs specific
     */
    public Vector getModPreparare(final int idProdus) {
        try {
            final Vector vpModPreparare = getModPreparareDao().
                    getModPreparare(idProdus);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return vpModPreparare;
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return new Vector();
    }

    public void addModPreparare(final String name) {
        try {
            getModPreparareDao().
                    addModPreparare(name);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            // Sends the same event code 7 as deleteModPreparare, so one listener refreshes the
            // option list after either change.
            notifyListeners(7);
        } catch (SQLException e) {
            Logger.logException(this, e);
        }

    }

    public void deleteModPreparare(final IdLabel idLabel) {
        try {
            getModPreparareDao().
                    deleteModPreparare(idLabel.getId());
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            notifyListeners(7);
        } catch (SQLException e) {
            Logger.logException(this, e);
        }

    }

    /**
     * Returns a message naming the promotions that use this category's id, or null when the
     * promotion lookup gives null or an empty string. A null result means the category may be
     * deleted.
     */
    public String deleteImpediments(final Categorie c) {
        String str = PromotionLogic.getInstance().
                getPromotionsThatUseSubcategory(c.getId());
        if (str != null && str.length() > 0) {
            return "Urmatoarele promotii folosesc aceasta categorie. " +
                    "Va rugam stergeti-le.\n\"" + str + "\"";
        }
        return null;
    }

    /**
     * Pentru aflarea produselor ce folosesc un ingredient
     */
    public Vector getProductsThatUseIngredient(final int idMaterie) {
        try {
            final Vector vMateriePrime = new Vector();
            // Copies the DAO result into a new Vector. Each element is cast to String as it is
            // read.
            for (final String s : (Vector<String>) getRestProductsDao().
                    getProductsThatUseIngredient(idMaterie)) {
                vMateriePrime.add(s);
            }
            return vMateriePrime;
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
        return new Vector();
    }

    public StockLogic getStockLogic() {
        return stockLogic;
    }

    /*------------------------- RETETE ----------------------------*/

    public Vector getRecipesForCategory(final int idSectie,
            final int idProdus, final int idCategorie) {
        // The return value is computed first and the finally block then commits and releases,
        // before the caller receives the vector.
        try {
            return getRestProductsDao().
                    getRecipes(idSectie, idProdus, idCategorie);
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
        return new Vector();
    }

    /*------------------------- PDA ----------------------------*/

    public Vector /*PdaTableEntry*/ getPdaMeseEntries() {
        // Builds one entry per table returned by getTables(1). Each entry carries the label, the
        // table id and one flag per configured PDA.
        final Vector/*<PdaTableEntry>*/ vp = new Vector();
        try {
            final Vector/*<RestTable>*/ tables = getTablesDao().
                    getTables(1);
            for (int i = 0; i < tables.size(); i++) {
                final RestTable t = (RestTable) tables.elementAt(i);
                final PdaTableEntry pdaTableEntry = new PdaTableEntry();
                pdaTableEntry.setLabel(getFullNameForTable(t.getTableName(), t.getTableNumber()));
                pdaTableEntry.setTableId(t.getId().
                        intValue());
                // Each table's PDA list is committed and released inside the loop, so every table
                // read gets its own transaction.
                final Vector/*<Integer>*/ vc = getClDao().
                        getPdasForTable(t.getId());
                connectionPool.requestConnection().commitTransaction();
                connectionPool.releaseConnection();
                // PDA numbers are 1-based, so PDA n sets index n-1. For example, with noOfPdas = 4
                // and PDAs 1 and 3 linked, the flags are [true, false, true, false]. A stored PDA
                // number of 0, or one above noOfPdas, throws ArrayIndexOutOfBoundsException, which
                // the SQLException handler does not catch.
                final boolean[] pdaFlags = new boolean[VpConfig.getInstance().noOfPdas];
                for (int j = 0; j < vc.size(); j++) {
                    final Integer pdaNoAsInteger = (Integer) vc.elementAt(j);
                    pdaFlags[pdaNoAsInteger.intValue() - 1] = true;
                }
                pdaTableEntry.setPdaFlags(pdaFlags);
                vp.add(pdaTableEntry);
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return vp;
    }

    /**
     * Replace-all save. Every table-PDA link is deleted, and each set flag is then re-added as
     * (tableId, pdaNo). The delete and the adds are committed together at the end. Each entry's
     * flag array must hold at least noOfPdas elements.
     */
    public void savePdaMeseEntries(final Vector/*<PdaTableEntry>*/ vp) {
        try {
            getClDao().
                    deleteTablePdas();
            for (final PdaTableEntry pdaTableEntry : (Vector<PdaTableEntry>) vp) {
                for (int pdaNo = 1; pdaNo <= VpConfig.getInstance().noOfPdas; pdaNo++) {
                    if (pdaTableEntry.getPdaFlags()[pdaNo - 1]) {
                        getClDao().
                                addTablePda(pdaTableEntry.getTableId(), pdaNo);
                    }
                }
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    public Vector getPdaUsersEntries() {
        final Vector/*<PdaUserEntry>*/ vp = new Vector();
        try {
            // Builds one entry per waiter, pairing the login and the user id with the PDA number
            // that the DAO stores for that user.
            final Vector/*<User>*/ users = getWaiters();
            for (int i = 0; i < users.size(); i++) {
                final User u = (User) users.elementAt(i);
                final PdaUserEntry pdaUserEntry = new PdaUserEntry();
                pdaUserEntry.setUserName(u.getLogin());
                pdaUserEntry.setUserId(u.getId());
                pdaUserEntry.setPdaNumber(getClDao().
                        getPdaForUser(u.getId()));
                vp.add(pdaUserEntry);
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return vp;
    }

    /**
     * Commit happens in the try block and rollback in the catch block. The finally block releases
     * the connection on both paths. A failed rollback is only logged.
     */
    public void deletePdaUser(final int userId) {
        try {
            getClDao().
                    deleteUserPda(userId);
            connectionPool.requestConnection().commitTransaction();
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

    public void addPdaUser(final int pdaNumber, final int userId) {
        try {
            // The DAO takes userId first and pdaNumber second, which is the reverse of this
            // method's parameter order.
            getClDao().
                    addUserPda(userId, pdaNumber);
            connectionPool.requestConnection().commitTransaction();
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

    public void savePdaUsersEntries(final Vector/*<PdaUserEntry>*/ vp) {
        try {
            // Calls deleteUserPda with -1 before re-adding, whereas deletePdaUser passes a real
            // user id.
            getClDao().
                    deleteUserPda( -1);
            for (final PdaUserEntry pdaUserEntry : (Vector<PdaUserEntry>) vp) {
                // Entries whose PDA number is 0 or negative are not re-added. On SQLException the
                // rollback undoes both the delete and any adds made in this call.
                if (pdaUserEntry.getPdaNumber() > 0) {
                    getClDao().
                            addUserPda(pdaUserEntry.getUserId(),
                                    pdaUserEntry.getPdaNumber());
                }
            }
            connectionPool.requestConnection().commitTransaction();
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

    /**
     * Joins the table name, a space and the name of the location with the given id. For example,
     * "T1" and location "Hall" give "T1 Hall". If getLocationById returns null, this throws
     * NullPointerException.
     */
    public String getFullNameForTable(final String sTableName, final int idLocation) {
        return sTableName + " " + getLocationById(idLocation).getName();
    }

    /*------------------------- Section to warehouse groups ----------------------------*/
    public Vector/*<MagazineGroup>*/ getSectieMagazieEntries() {
        // Builds the cross product of all sections and all locations. For example, 3 sections and
        // 2 locations give 6 groups. Each group reuses the MagazineGroup fields: code holds the
        // section name, index the section id, count the location id and title the location name.
        final Vector/*<MagazineGroup>*/ vp = new Vector();
        final Vector/*<Sectie>*/ sections = nomenclaturaLogic.getAllSectii();
        final Vector/*<Location>*/ vl = getLocations();
        try {
            for (final Sectie s : (Vector<Sectie>) sections) {
                for (int i = 0; i < vl.size(); i++) {

                    final Location l = (Location) vl.elementAt(i);
                    final MagazineGroup mg = new MagazineGroup();
                    mg.setCode(s.getName());
                    mg.setIndex(s.getId());
                    mg.setCount(l.getId());
                    mg.setTitle(l.getName());
                    // Each group is filled with the warehouses linked to that section at that
                    // location. The whole loop is committed once at the end.
                    final Vector/* <Magazie>*/ vpMag = getPosDao().
                            getMagaziiSectii(s.getId(), l.getId());
                    mg.setMagazines(vpMag);
                    vp.add(mg);
                }
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return vp;
    }

    /**
     * Replace-all save. deleteAll clears every section-warehouse link, and each warehouse in each
     * group is then re-added with the group's index as the section id and its count as the
     * location id. These are the same fields that getSectieMagazieEntries fills.
     */
    public void saveSectieMagaziiEntries(final Vector/*<MagazineGroup>*/ vp) {
        try {
            getPosDao().
                    deleteAll();
            for (final MagazineGroup mg : (Vector<MagazineGroup>) vp) {
                final Vector vpMag = mg.getMagazines();
                for (int i = 0; i < vpMag.size(); i++) {
                    final Magazie m = (Magazie) vpMag.get(i);
                    getPosDao().
                            addMagazieSectie(mg.getIndex(), m.getId(),
                                    mg.getCount());
                }
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }

    }

    /*------------------------- PRICES  ----------------------------*/

    public float getPriceForProductNoCommit(final int productId,
            final Timestamp date) throws SQLException {
        float price = -1;
        int idReteta = getRestProductsDao().
                getIdReteta(productId);
        if (idReteta > 0) {
            price = getRestProductsDao().
                    getPretReteta(idReteta);
        } else {
            final int idMagazie = getIdMagazieNoCommit(productId, -1);
            final int idStock = getIdStock(productId);
            price = stockLogic.getPriceForStockNoCommit(idStock, idMagazie, date);
        }
        price = FloatUtils.roundFloat(price, 2);
        return price;
    }

    /**
     * Same choice between recipe price and stock price as the NoCommit variant, but each branch
     * commits and releases its own work. On SQLException the price stays -1 and is returned
     * rounded. printPLU relies on this by keeping only prices above 0.
     */
    public float getPriceForProductCommit(final int productId, final Timestamp date) {
        float price = -1;
        int idReteta = getIdReteta(productId);
        if (idReteta > 0) {
            try {
                price = getRestProductsDao().
                        getPretReteta(idReteta);
                connectionPool.requestConnection().commitTransaction();
                connectionPool.releaseConnection();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        } else {
            final int idMagazie;
            try {
                idMagazie = getIdMagazieNoCommit(productId, -1);
                final int idStock = getIdStock(productId);
                // Uses stockLogic.getPriceForStock here, whereas the NoCommit variant calls
                // getPriceForStockNoCommit.
                price = stockLogic.getPriceForStock(idStock, idMagazie, date);
                connectionPool.requestConnection().commitTransaction();
                connectionPool.releaseConnection();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }

        }
        price = FloatUtils.roundFloat(price, 2);
        return price;
    }

    /**
     * Wraps the NoCommit setter in a transaction. Event 2 is sent only when notify is true and the
     * commit succeeded. On failure the change is rolled back, and the connection is released in
     * every case.
     */
    public void setPriceForRetetaProduct(final int productId, final float price,
            final boolean notify) {
        try {
            setPriceForRetetaProductNoCommit(productId, price);
            connectionPool.commit();
            if (notify) {
                notifyListeners(2);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * The caller must commit or roll back and then release the connection.
     * setPriceForRetetaProduct does this.
     */
    public void setPriceForRetetaProductNoCommit(final int productId, final float price) throws
            SQLException {
        getRestProductsDao().
                setPretReteta(productId, price);
    }

    /**
     * Functie care permite printarea de plu-uri
     */
    public void printPLU(Component parentComponent) {
        // Shows one confirm dialog per section. Only the ids of the sections the user confirms are
        // kept as the filter for the PLU list.
        Vector/*<Sectie>*/ allSectii = getSectii();
        Vector/*<Integer>*/ sectiiIntegers = new Vector();
        for (int i = 0; i < allSectii.size(); i++) {
            Sectie sectie = (Sectie) allSectii.elementAt(i);
            if (DialogUtils.confirmDialog(parentComponent,
                    "Tiparim plu pentru sectia " + sectie.getName(),
                    LangRoAll.confirmare)) {
                sectiiIntegers.add(Integer.valueOf(sectie.getId()));
            }
        }
        final Vector/*<PluItem>*/ vp = new Vector();
        final Vector/*<Product>*/ vProducts = nomenclaturaLogic.getAllProducts(0);
        for (final Product product : (Vector<Product>) vProducts) {
            final PluItem pi = new PluItem();
            // The datecsOnlineCodBare setting chooses whether each PLU item is keyed by barcode or
            // by product code.
            if (VpConfig.getInstance().datecsOnlineCodBare) {
                pi.setCodBare(product.getCodBare());
            } else {
                pi.setCod(product.getCod());
            }
            // Each product's price is looked up in its own committed transaction. Items priced at
            // 0 or below, including the -1 that signals an error, are left out.
            float price = getPriceForProductCommit(product.getId(),
                    DateUtils.getCurrentTimestamp());
            if (price > 0) {
                pi.setPrice(price);
                pi.setProductName(product.getName());
                // The product's section is found through its category.
                Sectie sectieByCategorieId = getSectieByCategorieId(product.
                        getIdCategorie());
                int idSectie = sectieByCategorieId.getId();
                pi.setIdSectie(idSectie);
                // The int id is autoboxed to Integer, so it matches the Integer.valueOf values
                // stored above.
                if (sectiiIntegers.contains(idSectie)) {
                    vp.add(pi);
                }
            }
        }
        // The string returned by pluFilePrinter.printPLU is appended to the saved-file message
        // shown to the user.
        DialogUtils.okDialog(parentComponent,
                LangRoAll.fisierulAFostSalvatLaLocatia +
                pluFilePrinter.printPLU(vp), "Rezultat");
    }

    private String buildRecipesDocument(final int idSectie) throws IOException {
        // Passes its argument in the category position, with -1 for both section and product.
        // printRetete uses the section position instead.
        Vector/*<RecipeRow>*/ vp = getRecipesForCategory( -1, -1, idSectie);
        String reteteContent = "";
        for (final RecipeRow row : (Vector<RecipeRow>) vp) {
            reteteContent += renderRecipe(row) + "\n";
        }
        String content = FileUtils.readFileToString("conf" + File.separator +
                "A4Portret.txt");
        // Fills the %%content%% placeholder of the A4Portret.txt template with the rendered
        // recipes, one per line. The result goes to retete.fo in the temp directory, which is
        // overwritten on every call.
        content = content.replaceAll("%%content%%", reteteContent);
        final String fopFile = FileUtils.getTempDir() + File.separator +
                "retete.fo";
        FileWriter fw = new FileWriter(fopFile);
        fw.write(content);
        fw.close();
        return fopFile;
    }

    /**
     * Builds the FO file and opens a print preview. IO errors are only logged.
     */
    public void previewReteta(final int idSectie) {
        try {
            String fopFile = buildRecipesDocument(idSectie);
            PrintLogic.getInstance().
                    printPreview(fopFile);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Same FO file as previewReteta, but printed directly as one copy.
     */
    public void printReteta(final int idSectie) {
        try {
            String fopFile = buildRecipesDocument(idSectie);
            PrintLogic.getInstance().
                    printPdf(fopFile, 1);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Retetele pentru toate produsele care sunt in sectia idSectie
     */
    public String printRetete(final int idSectie) {
        // Renders every recipe for the section with the A4wrapper.txt template. It writes
        // Retete_<section name>.pdf in the working directory and returns its absolute path, or
        // null on IOException. If getSectieById returns null, this throws NullPointerException.
        try {
            String sectieName = getSectieById(idSectie).getName();
            Vector/*<RecipeRow>*/ vp = getRecipesForCategory(idSectie, -1, -1);
            String reteteContent = "";
            for (final RecipeRow row : (Vector<RecipeRow>) vp) {
                reteteContent += renderRecipe(row) + "\n";
            }
            String content = FileUtils.readFileToString("conf" + File.separator +
                    "A4wrapper.txt");
            content = content.replaceAll("%%content%%", reteteContent);
            final String fopFile = FileUtils.getTempDir() + File.separator +
                    "retete.fo";
            FileWriter fw = new FileWriter(fopFile);
            fw.write(content);
            fw.close();
            File pdf = new File("Retete_" + sectieName + ".pdf");
            PrintUtils.printPdf(fopFile, pdf.getAbsolutePath());
            return pdf.getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }

    /**
     * Fills recipe.txt with the product's name, price, markup, ingredient value and preparation
     * mode. Each ingredient is rendered through recipeLine.txt into %%entries%%. On IOException or
     * SQLException it returns whatever HTML was built so far, which is empty if the first template
     * could not be read.
     */
    private String renderRecipe(final RecipeRow row) {
        String fileName = "conf" + File.separator + "recipe.txt";
        String fileNameEntry = "conf" + File.separator + "recipeLine.txt";
        String html = "";
        try {
            html = FileUtils.readFileToString(fileName);
            String entriesBuffer = "";
            String rawEntry = FileUtils.readFileToString(fileNameEntry);
            // Ingredient names are read in the logged user's language, so
            // AdministrationPanel.loggedUser must be set.
            final int selectedLanguage = AdministrationPanel.loggedUser.
                    getLanguage();
            String valIngredinte = "Incomplet";
            String adaos = "Incomplet";
            float valoareProdusContabila = 0;
            try {
                final Vector vp = new Vector();
                final float valoareProdusContabilaExceptions =
                        getPretIngrediente(
                        row.getRecipeId(), new NotEnoughIngredientsException(),
                        vp);
                // The markup is the sale price over the ingredient cost with VAT added to it,
                // minus 1, as a percent. For example, a price of 119, a VAT rate of 0.19 and an
                // ingredient cost of 50 give 119 / (1.19 * 50) - 1 = 1, shown as "100.00 %". An
                // ingredient cost of 0 makes the float division give Infinity or NaN.
                float adaosProcent = (row.getPrice() /
                        ((1.0f + TvaLogic.getInstance().getCotaTva()) *
                        valoareProdusContabilaExceptions)
                        - 1) * 100;
                adaos = Utils.getString2Decimals(adaosProcent) + " %";
                valIngredinte = Utils.getString2Decimals(
                        valoareProdusContabilaExceptions);
            } catch (NotEnoughIngredientsException e) {
            }
            // Each SizedItem's title is the ingredient name, its weight the quantity and its
            // subtitle the unit. Its count is used as the stock id for the purchase price.
            for (final SizedItem si : (Vector<SizedItem>)
                 getRecipesForProdusReteta(row.getRecipeId(), selectedLanguage)) {
                String rawLine = new String(rawEntry);
                rawLine = rawLine.replaceAll("%%ingredient%%",
                                             TextUtils.escapeForXML(si.getTitle()));
                rawLine = rawLine.replaceAll("%%cantitate%%",
                                             Utils.
                        getString6Decimals(si.getWeight()) + " " + si.getSubtitle());
                float pretAchizitie = stockLogic.getPretAchizitieForStockNoCommit(
                        si.getCount());
                // The line value is quantity times purchase price. For example, 0.25 × 20.00 gives
                // 5.00.
                float val = (si.getWeight() * pretAchizitie);
                rawLine = rawLine.replaceAll("%%pret%%",
                                             Utils.getString2Decimals(pretAchizitie));
                rawLine = rawLine.replaceAll("%%valoare%%",
                                             Utils.getString2Decimals(val));
                entriesBuffer += rawLine + "\n";
            }
            // Names are XML-escaped because the result is placed into FO markup. Numbers are
            // inserted as formatted by Utils.
            html = html.replaceAll("%%nume%%", TextUtils.escapeForXML(row.
                    getProductName()));
            html = html.replaceAll("%%pret%%", Utils.getString2Decimals(row.
                    getPrice()));
            html = html.replaceAll("%%adaos%%", adaos);
            html = html.replaceAll("%%val_ingrediente%%", valIngredinte);
            html = html.replaceAll("%%entries%%", entriesBuffer);
            html = html.replaceAll("%%mod_preparare%%",
                    getModPreparareForReteta(row.getRecipeId()));
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return html;
    }

    public String excelProduse() {
        // Writes Produse.xls in the working directory, with one row per product from
        // getAllProducts(0) and six columns. It returns the file's absolute path, or null if
        // writing fails.
        Vector/*<Product>*/ vp = nomenclaturaLogic.getAllProducts(0);
        try {
            File xls = new File("Produse.xls");
            ExcelUtils.writeExcel(xls, vp, new ExcelProcessor() {
                public String getSheetName() {
                    return LangRoAll.produse;
                }

                // Returns 0 without adding any cells to the sheet.
                public int buildHeader(final WritableSheet sheet,
                        final int index) {
                    return 0;
                }

                public String[] getColumns() {
                    return new String[]{LangRoAll.sectie, LangRoAll.categorie,
                            "Cod", LangRoAll.codBare, LangRoAll.produs,
                            LangRoAll.pret};
                }

                public void processLine(final Object obj,
                        final WritableSheet sheet, final int index) {
                    // Each row looks up the product's section and category and its current price,
                    // and the price lookup commits its own transaction. If a cell write fails, the
                    // error is logged and the rest of that row is skipped.
                    try {
                        Product product = (Product) obj;
                        Sectie sectieByCategorieId = RestLogic.this.getSectieByCategorieId(
                                product.getIdCategorie());
                        sheet.addCell(new Label(0, index,
                                sectieByCategorieId.getName()));
                        Categorie categorieById = RestLogic.this.getCategorieById(product.
                                getIdCategorie());
                        sheet.addCell(new Label(1, index, categorieById.getName()));
                        // Concatenating with "" turns the code and barcode into text, so a null
                        // value is written as the text "null".
                        sheet.addCell(new Label(2, index, product.getCod() + ""));
                        sheet.addCell(new Label(3, index,
                                product.getCodBare() + ""));
                        sheet.addCell(new Label(4, index, product.getName()));
                        float price = RestLogic.this.getPriceForProductCommit(product.getId(),
                                DateUtils.getCurrentTimestamp());
                        sheet.addCell(new Label(5, index,
                                Utils.getString2Decimals(price)));
                    } catch (RowsExceededException ex) {
                        // Inside the anonymous ExcelProcessor, this refers to that processor
                        // rather than to RestLogic, so the log entry names the processor.
                        Logger.logException(this, ex);
                    } catch (WriteException ex) {
                        Logger.logException(this, ex);
                    }
                }

                // Left empty, so no totals row is added after the products.
                public void buildTotal(final WritableSheet sheet,
                        final int index, final int firstRow, final int lastRow) {
                }
            }, new java.util.Hashtable());
            return xls.getAbsolutePath();
        } catch (WriteException ex) {
            Logger.logException(this, ex);
        } catch (IOException ex) {
            Logger.logException(this, ex);
        }
        return null;
    }

}
