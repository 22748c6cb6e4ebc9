/*
 * Restaurant business logic. It picks free document timestamps inside per-priority millisecond
 * ranges, lists document types, shows pending production messages, works out ingredient purchase
 * needs, takes orders to payment from the production screen, converts between recipe products and
 * finished stock goods, and manages menus and their product options. Most public methods follow
 * one pattern: call a DAO through the shared pool, commit or roll back, release the connection in
 * finally, and notify listeners only after a successful commit. Methods ending in NoCommit run
 * inside the caller's transaction and let SQLException propagate, so the caller must commit or
 * roll back and then release. Stock and nomenclature work goes to StockLogic and NomeclaturaLogic.
 */
package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PromotionPeriod;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.achizitii.NecesarReportEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Listeners inherited from EventGenerator are told of changes through numeric codes: 2 and 101
 * after a finished product becomes a recipe, and 401 after any menu change.
 */
public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface,
        ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface,
        ProductPriceInterface, NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface,
        ContaExportInterface, ClientHistoryInterface {
    private StockLogic stockLogic;
    private NomeclaturaLogic nomeclaturaLogic;
    /**
     * Connection pool shared by every method here. Most public methods commit or roll back and
     * then release it in finally; NoCommit methods leave both steps to their caller.
     */
    private ConnectionPool pool;

    // Finds a free timestamp whose millisecond part lies in the range reserved for the given priority,
    // moving to the next minute when that range is already used up.
    private Timestamp getNextTimestamp(int prioritate, Timestamp proposedTime) {
        // Each priority owns a block of 100 milliseconds. For example, priority 2 searches
        // 200..300 ms, and priority 0 searches 0..100 ms.
        int startIndex = prioritate * 100;
        int stopIndex = (prioritate + 1) * 100;
        boolean ok = false;
        while (!ok) {
            Timestamp start = DateUtils.setMillis(proposedTime, startIndex);
            Timestamp stop = DateUtils.setMillis(proposedTime, stopIndex);
            Vector documente = new Vector();
            try {
                // If this query fails, documente stays empty, and the loop then treats the range
                // as unused.
                documente = getDao().getDocumente(start, stop, -1);
            } catch (SQLException e) {
                Logger.logException(this, e);
            } finally {
                try {
                    // The read is committed and the connection released on every pass, so each
                    // retry minute starts with a fresh connection.
                    pool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
                pool.releaseConnection();
            }
            // Max starts at the range start, so an empty range yields start + 1 rather than start
            // itself.
            Timestamp max = start;
            for (int i = 0; i < documente.size(); i++) {
                Document o = (Document) documente.elementAt(i);
                if (o.getTimeDocument().compareTo(max) > 0) {
                    max = o.getTimeDocument();
                }
            }
            // Worked example for priority 2: with no documents, max is 200 ms and lastIndex is
            // 201. If the latest document sits at 250 ms, lastIndex is 251 and is accepted. If it
            // sits at 299 ms, lastIndex is 300, which is not below stopIndex, so the search moves
            // on a minute.
            int lastIndex = (int) (max.getTime() % 1000L) + 1;
            if (lastIndex < stopIndex) {
                ok = true;
                proposedTime = DateUtils.setMillis(proposedTime, lastIndex);
                continue;
            }
            // The range is full, so the time moves one minute ahead and the millis go back to the
            // range start before the query runs again. The loop ends only when some minute has a
            // free slot.
            Date d = DateUtils.addMinutesToDate(proposedTime, 1);
            proposedTime.setTime(d.getTime());
            proposedTime = DateUtils.setMillis(proposedTime, startIndex);
        }
        return proposedTime;
    }

    @Override
    public Vector<TipDocument> getAllTipDocument() {
        Vector result = new Vector<TipDocument>();
        TipDocument td1 = new TipDocument(2, "Intrare");
        result.add(td1);
        TipDocument td2 = new TipDocument(3, "Vanzare");
        result.add(td2);
        TipDocument td9 = new TipDocument(13, "Vanzare protocol");
        result.add(td9);
        TipDocument td3 = new TipDocument(4, "Bon consum");
        result.add(td3);
        TipDocument td4 = new TipDocument(5, "Productie");
        result.add(td4);
        TipDocument td5 = new TipDocument(6, "Modif pret");
        result.add(td5);
        TipDocument td6 = new TipDocument(7, "Transfer");
        result.add(td6);
        TipDocument td7 = new TipDocument(8, "Factura emisa");
        result.add(td7);
        TipDocument td8 = new TipDocument(9, "Corectie");
        result.add(td8);
        return result;
    }

    /**
     * Consumption-related types including Productie (5). It leaves out transfers, issued invoices
     * and corrections, unlike getTipDocumentConsum below.
     */
    public Vector<TipDocument> getAllTipDocumentForConsum() {
        Vector result = new Vector<TipDocument>();
        TipDocument td2 = new TipDocument(3, "Vanzare");
        result.add(td2);
        TipDocument td9 = new TipDocument(13, "Vanzare protocol");
        result.add(td9);
        TipDocument td3 = new TipDocument(4, "Bon consum");
        result.add(td3);
        TipDocument td4 = new TipDocument(5, "Productie");
        result.add(td4);
        return result;
    }

    @Override
    public Vector getTipDocumentConsum() {
        Vector result = new Vector<TipDocument>();
        TipDocument td2 = new TipDocument(3, "Vanzare");
        result.add(td2);
        TipDocument td9 = new TipDocument(13, "Vanzare protocol");
        result.add(td9);
        TipDocument td3 = new TipDocument(4, "Bon consum");
        result.add(td3);
        TipDocument td6 = new TipDocument(7, "Transfer");
        result.add(td6);
        TipDocument td7 = new TipDocument(8, "Factura emisa");
        result.add(td7);
        TipDocument td8 = new TipDocument(9, "Corectie");
        result.add(td8);

        return result;
    }


    /**
     * Shows one dialog per section that has pending production messages for this user. It does
     * nothing for a null user or when the productieAlert setting is off.
     */
    public void alertProductie(User user) {
        if (user == null) {
            return;
        }
        if (VpConfig.getInstance().productieAlert) {
            Iterator iter = getSectii().iterator();
            while (iter.hasNext()) {
                String text = "";
                Sectie element = (Sectie) iter.next();
                // Channel per section and user; for example, section 3 and user 7 give
                // "productie_3_7".
                String channel = "productie_" + element.getId() + "_" + user.getId();
                Vector messages = Messenger.getInstance().getMessages(channel);
                if (messages != null && messages.size() != 0) {
                    Iterator iterator = messages.iterator();
                    while (iterator.hasNext()) {
                        Message mess = (Message) iterator.next();
                        // Each message becomes an HTML list item in the dialog body.
                        text += "<li>" + mess.getText();
                    }
                }
                else {
                    // Sections without messages are skipped, so no empty dialog appears.
                    continue;
                }
                DialogUtils.htmlOkFocusEaterDialog(GuiUtils.currentFrame, text,
                        element.getName());
                // Messages are deleted after they are shown, so each one appears in a dialog only
                // once.
                Messenger.getInstance().deleteMessagesByChannel(channel);
            }
        }
    }

    /**
     * Adds up the raw materials that the given preparations need, grouped by stock id. For each it
     * reports what is needed, what is in stock and what must be bought. The what argument is
     * passed on as a filter to the stock view query.
     */
    public Vector getNecesarReport(Vector<PreparareEntry> produse, int what) {
        Hashtable temp = new Hashtable();
        for (int i = 0; i < produse.size(); i++) {
            PreparareEntry pe = produse.elementAt(i);
            int idProdusReteta = pe.getIdProdusReteta();
            // Entries without a recipe id (0 or less) add nothing to the report.
            if (idProdusReteta > 0) {
                // Recipe names come in the logged-in user's language, so
                // AdministrationPanel.loggedUser must be set.
                Vector recipes = getRecipesForProdusReteta(idProdusReteta, AdministrationPanel.loggedUser.getLanguage());
                for (int j = 0; j < recipes.size(); j++) {
                    NewRecipeEntry o = (NewRecipeEntry) recipes.elementAt(j);
                    // A recipe line is per unit of product. For example, 0.2 kg flour times 10
                    // portions gives 2 kg.
                    double quantity = o.getQuantity() * pe.getCantitate();
                    String name = o.getName();
                    int idStock = o.getIdStock();
                    NecesarReportEntry existing = (NecesarReportEntry) temp.get(idStock);
                    if (existing == null) {
                        NecesarReportEntry nec = new NecesarReportEntry();
                        Vector<StockViewEntry> sve = stockLogic.getStocksViewsForMagazie(-1, idStock, -1, -1, false, -1,
                                what);
                        // Current stock is summed over every stock view row for this stock id. It
                        // is read only the first time the id is seen.
                        double existent = 0;
                        if (sve != null) {
                            for (StockViewEntry stockViewEntry : sve) {
                                existent += stockViewEntry.getStocActual();
                            }
                        }
                        nec.setExistent(existent);
                        nec.setNecesar(quantity);
                        // For example, 2 kg needed with 0.5 kg on hand gives 1.5 kg to buy. The
                        // amount is clamped at 0 when stock already covers the need.
                        nec.setDeAchizitionat(nec.getNecesar() - nec.getExistent());
                        if (nec.getDeAchizitionat() < 0) {
                            nec.setDeAchizitionat(0);
                        }
                        nec.setProdus(name);
                        nec.setUm(o.getUm());
                        temp.put(idStock, nec);
                    }
                    else {
                        // A later product using the same stock adds its quantity and recomputes
                        // the amount to buy against the stock read earlier. For example, another 1
                        // kg makes 3 kg needed and 2.5 kg to buy.
                        existing.setNecesar(existing.getNecesar() + quantity);
                        existing.setDeAchizitionat(existing.getNecesar() - existing.getExistent());
                        if (existing.getDeAchizitionat() < 0) {
                            existing.setDeAchizitionat(0);
                        }
                    }
                }
            }
        }
        Vector result = new Vector(temp.values());
        // Sorted by the natural ordering of NecesarReportEntry.
        Collections.sort(result);
        return result;
    }

    @Override
    public String getDetails(int idProduct) {
        StringBuffer sb = new StringBuffer("Materii prime:\n\n");
        Product rp = nomeclaturaLogic.getProductById(idProduct);
        int idReteta = getIdReteta(rp.getId());
        // Language id is fixed at 1 here rather than taken from the logged-in user.
        int idLang = 1;
        Vector recipeItems = getRecipesForProdusReteta(idReteta, idLang);
        for (int i = 0; i < recipeItems.size(); i++) {
            NewRecipeEntry o = (NewRecipeEntry) recipeItems.elementAt(i);
            sb.append(o.getName() + " " + o.getQuantity() + " " + o.getUm() + "\n");
        }
        sb.append('\n');
        sb.append('\n');
        sb.append("Mod preparare:\n\n");
        sb.append(getModPreparareForReteta(idReteta));
        return sb.toString();
    }

    @Override
    public Vector getWaiters() {
        Vector v1 = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        return v1;
    }

    /**
     * Cash-in started from the production screen, run inside the caller's transaction. The fiscal
     * receipt is printed here only when bonFiscalAtNota is off; otherwise notaFromProductie prints
     * it.
     */
    @Override
    public boolean incasatFromProductie(int idOrder, int idUser) throws SQLException {
        Order o = getOrderByIdNoCommit(idOrder);
        setUserToOrderNoCommit(idUser, o);
        if (!VpConfig.getInstance().bonFiscalAtNota) {
            // If the cash register rejects the order's payment methods, the method stops with an
            // error dialog and returns false before the order is closed.
            if (!cashRegisterLikesPlatiNoCommit(o)) {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.casaMarcatUnModPlata,
                        LangRoAll.nuPotContinua);
                return false;
            }
            printBonFiscalSeparat(o, true);
        }
        // The order is closed only after the receipt step succeeds, or when no receipt is due
        // here.
        closeOrderNoCommit(o, null);
        return true;
    }

    @Override
    public boolean notaFromProductie(int idOrder, int idUser) throws SQLException {
        Order o = getOrderByIdNoCommit(idOrder);
        setUserToOrderNoCommit(idUser, o);
        Table t = getTableByIdNoCommit(o.getTable());
        laPlataOrderNoCommit(o, t, VpConfig.getInstance().remizaAutomata, null, false, -1);
        if (VpConfig.getInstance().bonFiscalAtNota) {
            if (!cashRegisterLikesPlatiNoCommit(o)) {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.casaMarcatUnModPlata,
                        LangRoAll.nuPotContinua);
                // A false result comes after laPlataOrderNoCommit has already run in the open
                // transaction; the caller decides whether to commit it.
                return false;
            }
            printBonFiscalSeparat(o, true);
        }
        return true;
    }

    /**
     * Same group as getWaiters, but without virtual users.
     */
    public Vector getRealWaiters() {
        Vector v1 = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        Vector v2 = new Vector();
        for (int i = 0; i < v1.size(); i++) {
            User user = (User) v1.elementAt(i);
            if (!user.isVirtual()) {
                v2.add(user);
            }
        }
        return v2;
    }

    public Vector getAdmins() {
        return UsersLogic.getInstance().getUsersInGroup("group_bo_users");
    }

    /**
     * Expects Date values under Constants.START_KEY and STOP_KEY. Only SQLException is caught, and
     * it yields an empty Vector.
     */
    public Vector getVanzariPeZile(Hashtable criteria) {
        try {
            Date startDate = (Date) criteria.get(Constants.START_KEY);
            Date stopDate = (Date) criteria.get(Constants.STOP_KEY);
            Timestamp s1 = new Timestamp(startDate.getTime());
            Timestamp s2 = new Timestamp(stopDate.getTime());
            Vector result = getDao().getVanzariPeZile(s1, s2);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    @Override
    public String canDeleteUser(User u) {
        Vector orders = getOpenOrdersByUser(u);
        if (orders.size() > 0) {
            return "Acest utilizator are mese deschise";
        }
        return null;
    }

    /**
     * Returns one entry per name, in the same order as locationNames.
     */
    public Vector getLocationsByLocationNames(Vector locationNames) {
        Vector result = new Vector();
        for (int i = 0; i < locationNames.size(); i++) {
            String o = (String) locationNames.elementAt(i);
            Location l = getLocationByName(o);
            result.add(l);
        }
        return result;
    }

    public Vector getDetaliiForVanzareNedescarcata(int idProduct, int idSectie) {
        return new Vector();
    }

    /**
     * Turns a recipe product into a finished good. It creates a stock with the product's name and
     * price, links the product to it, deletes the recipe's items and then the recipe, and commits
     * everything as one transaction.
     */
    public void transformaRetetaInProdusFinit(int idReteta, int idProdus) {
        Product p = nomeclaturaLogic.getProductById(idProdus);
        // The price is read through a separate committing call before the transactional work
        // begins.
        double pret = getPriceForProductCommit(idProdus);
        try {
            int idStock = stockLogic.addStockNoCommit(p.getName(), 1, 0, 0, pret, true);
            stockLogic.pasteExistingProductToStock(idStock, idProdus);
            Vector content = getProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
            for (int i = 0; i < content.size(); i++) {
                RecipeItem item = (RecipeItem) content.elementAt(i);
                getProductsDao().deleteRecipeItem(item.getId());
            }
            getProductsDao().deleteProdusReteta(idReteta);
            pool.commit();
            // Stock and nomenclature listeners are told only after the commit has succeeded.
            stockLogic.stockAdded(idStock);
            NomeclaturaLogic.getInstance().productAdded(idProdus, pret);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                // On any SQL failure the whole conversion is rolled back. The connection is still
                // released by the finally block.
                pool.rollBack();
                return;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return;
            }
        } finally {
            pool.releaseConnection();
        }
    }

    @Override
    public boolean transformaProdusFinitInReteta(int idStock, int idProdus, double price, boolean stergeStocul,
            boolean adaugaStocInReteta, Component parent) {
        boolean result = false;
        try {
            transformaMarfaInRetetaNoCommit(idStock, idProdus, price, stergeStocul, adaugaStocInReteta, parent);
            pool.requestConnection().commitTransaction();
            result = true;
            notifyListeners(2);
            Product rp = nomeclaturaLogic.getProductById(idProdus);
            notifyObjectListeners(101, rp);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.requestConnection().rollback();
                return result;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return result;
            }
        } finally {
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Creates an empty recipe for the product and removes its finished-good link. Optionally it
     * adds the old stock as a one-unit ingredient and optionally deletes that stock. It returns
     * the new recipe id and needs the caller's transaction.
     */
    public int transformaMarfaInRetetaNoCommit(int idStock, int idProdus, double price, boolean stergeStocul,
            boolean adaugaStocInReteta, Component parent) throws SQLException {
        Vector recipeItems = new Vector();
        getProductsDao().addProdusReteta(idProdus, price, "", true);
        // The identity is read right after the recipe insert and becomes the id of the new recipe.
        int idProdusReteta = pool.requestConnection().getIndentityLocal();
        stockLogic.deleteProdusFinitByProductId(idProdus);
        if (adaugaStocInReteta) {
            NewRecipeEntry rc = new NewRecipeEntry();
            rc.setQuantity(1);
            rc.setIdStock(idStock);
            recipeItems.add(rc);
        }
        if (stergeStocul) {
            stockLogic.deleteStock(idStock, parent);
        }
        // Recipe items are written only when adaugaStocInReteta added one.
        if (recipeItems.size() > 0) {
            addItemsToRetetaProductNoCommit(idProdusReteta, recipeItems);
        }
        return idProdusReteta;
    }

    /**
     * Keeps menus that are flagged active and whose days and hours, checked by PromotionPeriod,
     * include the current moment. The result depends on when it is called.
     */
    public Vector<Meniu> getAllMeniuriActive() {
        Vector<Meniu> result = new Vector<Meniu>();
        Vector<Meniu> all = getAllMeniuri();
        for (Meniu meniu : all) {
            if (!meniu.isActiv()) {
                continue;
            }
            String start = meniu.getOraStart();
            String stop = meniu.getOraStop();
            if (PromotionPeriod.isPromotionActive(meniu.getZile(), 2, start, stop, new Date())) {
                result.add(meniu);
            }
            else {
                continue;
            }
        }
        return result;
    }

    /**
     * On a query failure it returns an empty Vector. The finally block commits and releases the
     * connection on both paths.
     */
    public Vector<Meniu> getAllMeniuri() {
        Vector result = new Vector();
        try {
            result = getDao().getAllMeniuri(-1);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Returns null when the lookup fails.
     */
    public Meniu getMeniuById(int id) {
        Meniu result = null;
        try {
            result = getDao().getMeniuById(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.commit();
                return result;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return result;
            }
        } finally {
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Returns the new menu id, or -1 when the insert itself fails.
     */
    public int addMeniu(String label, String zile, String oraStart, String oraStop, String codsync) {
        int result = -1;
        try {
            getDao().addMeniu(label, zile, oraStart, oraStop, codsync);
            result = pool.getIdentityLocal();
            // An empty codsync is replaced by the new id as text; for example, id 42 gets "42".
            // Any other value, null included, is stored as given.
            if (!"".equals(codsync))
                setCodsyncForMeniu(result, codsync);
            else 
                setCodsyncForMeniu(result,""+result);
            pool.requestConnection().commitTransaction();
            // Code 401 is fired only after a successful commit so listeners reload the menus.
            notifyListeners(401);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.requestConnection().rollback();
                return result;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return result;
            }
        } finally {
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Updates the menu by id. The DAO takes id as the last argument, so the argument order differs
     * from this method's.
     */
    public void updateMeniu(String label, boolean activ, int id, String zile, String oraStart, String oraStop) {
        try {
            getDao().updateMeniu(label, activ, zile, oraStart, oraStop, id);
            pool.requestConnection().commitTransaction();
            notifyListeners(401);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.requestConnection().rollback();
                return;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return;
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Deletes the menu by id, commits, and fires 401. On error it rolls back, and listeners are
     * not notified.
     */
    public void deleteMeniu(int id) {
        try {
            getDao().deleteMeniu(id);
            pool.requestConnection().commitTransaction();
            notifyListeners(401);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.requestConnection().rollback();
                return;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return;
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Same pattern as getAllMeniuri: an empty Vector on failure, and commit plus release in
     * finally.
     */
    public Vector getAllOptiuni() {
        Vector result = new Vector();
        try {
            result = getDao().getAllOptiuni();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * The finally block runs after the return value has been computed, so the connection is
     * committed and released on both paths.
     */
    public Vector<OptiuneProdus> getOptiuniProdus(int idMeniu, int idOptiune) {
        try {
            return getDao().getOptiuniProdus(idMeniu, idOptiune);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<OptiuneProdus>();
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
     * Front-office version of a menu option's products. Each category-based option expands into
     * one entry per product of that category, and product-based options are kept only for existing
     * products with status 1.
     */
    public Vector getOptiuniProdusFrontOffice(int idMeniu, int idOptiune) {
        try {
            Vector temp = getDao().getOptiuniProdus(idMeniu, idOptiune);
            Vector result = new Vector();
            for (int i = 0; i < temp.size(); i++) {
                OptiuneProdus op = (OptiuneProdus) temp.elementAt(i);
                // Expanded entries share the option id, quantity and price but carry each
                // product's own id and name. For example, a category with 3 products yields 3
                // entries. Their status is not checked.
                if (op.getIdCategorie() > 0) {
                    Categorie c = nomeclaturaLogic.getCategoryById(op.getIdCategorie());
                    Vector products = nomeclaturaLogic.getProductsForCategorie(c);
                    for (int j = 0; j < products.size(); j++) {
                        Product product = (Product) products.elementAt(j);
                        OptiuneProdus op1 = new OptiuneProdus();
                        op1.setId(op.getId());
                        op1.setCantitate(op.getCantitate());
                        op1.setPret(op.getPret());
                        op1.setIdProdus(product.getId());
                        op1.setProduct(product.getName());
                        result.add(op1);
                    }
                }
                else {
                    Product product = nomeclaturaLogic.getProductByIdNoCommit(op.getIdProdus());
                    if (product != null && product.getStatus() == 1)
                        result.add(op);
                }
            }
            // Sorted by product name, ignoring case, so category expansions and direct products
            // mix alphabetically.
            Collections.sort(result,new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    OptiuneProdus op1 = (OptiuneProdus) o1;
                    OptiuneProdus op2 = (OptiuneProdus) o2;
                    return op1.getProduct().compareToIgnoreCase(op2.getProduct());
                }                
            });
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<OptiuneProdus>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

}
