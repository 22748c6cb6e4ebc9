/*
 * Restaurant back-office and order logic: removing sold quantities, managing recipe products and
 * their ingredients, building sale lines, importing fiscal receipts as paid orders, reporting, and
 * finding free tables. Most operations come in pairs. A "NoCommit" method does its work on the
 * connection pool's current connection and leaves commit, rollback and release to its caller. Its
 * public twin wraps it in commit, rollback on failure, and a release in finally. Changes that
 * affect other views are announced through the inherited notifyListeners and notifyObjectListeners
 * calls, using code 2 for product changes and 3 for sale removal. Two hashtables cache recipe ids
 * and stock ids, so those database lookups run once per key.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.BonFiscalItem;
import ro.ixsanix.ecronline.BonFiscalPlata;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.print.PrinterConfig;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Counters;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.Route;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.SizedItem;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.clinicabase.CellListener;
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
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Acts as one hub for many module interfaces (stock, documents, production, users, web server,
 * monitor, pricing, scale and phone events). Its work is delegated to the collaborator logics held
 * in the fields below and to DAO getters.
 */
public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface,
        WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface, StockIdProvider, QuantityListener, PhoneEventHandler
{
    private PriceProvider priceProvider;
    private StockLogic stockLogic;
    private SmsSender smsSender;
    /**
     * Passed to smsSender.sendSms together with the message text when a sale removal triggers an
     * SMS.
     */
    private Collection collection;
    private CashRegisterInterface cashRegister;
    private CashRegisterInterface secondCashRegister;
    private CellListener clinicaBase;
    private PrintLogic printLogic;
    private UsersLogic usersLogic;
    private NomeclaturaLogic nomenclaturaLogic;
    private ProductieLogic productieLogic;
    private String label;
    private ConnectionPool connectionPool;
    private AlarmInterface alarm;
    /**
     * Maps a product id to the recipe id returned by the products DAO; it is filled by
     * getIdRetetaNoCommit.
     */
    private Hashtable cachedOrders = new Hashtable();
    /**
     * Maps a section id to the stock id returned by the products DAO; it is filled by
     * getIdStockNoCommit.
     */
    private Hashtable cachedSales = new Hashtable();
    private Hashtable cache = new Hashtable();


    /**
     * Removes qty from a sale in one transaction: the child sale rows, a correction record and a
     * user log line. If the configuration asks for it, it then sends an SMS and prints a return
     * ticket. The SMS and the printing sit outside the first try block, so they run whether or not
     * that transaction committed.
     */
    public void decrementSale(TableVisit sourceFull, MenuItem sale, User removalUser, String motiv, float qty, RestTable sourceTable, AbstractPrinter printer)
    {
        try
        {
            // The true flag makes reduceSaleQuantity also write a correction record, so the
            // removal is traceable in the same transaction.
            reduceSaleQuantity(sale, removalUser.getId(), motiv, qty, true);
            // The in-memory sale is updated to match the rows just reduced; its price field is set
            // to getRate() minus the removed qty.
            sale.setPrice(sale.getRate() - qty);
            usersLogic.addUserLogNoCommit(removalUser.getId(), "Retur " + sale.getTitle() + " " + Utils.getString3Decimals(qty));
            // Commits everything queued since the try began: the child row changes, the correction
            // and the user log.
            connectionPool.requestConnection().commitTransaction();
            // Code 3 tells listeners that a sale changed, so open views can reload it.
            notifyListeners(3);
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                // Rolls back the partial child-row changes so the sale rows and the correction log
                // stay consistent.
                connectionPool.rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            // The connection is released on both paths, and the optional SMS and print steps below
            // request their own connections.
            connectionPool.releaseConnection();
        }
        if (VpConfig.getInstance().smsSendAtSaleRemoval)
        {
            smsSender.sendSms("Vanzare streasa la " + Formatters.currentDateAndTimeForPrinter.format(new Date()) + ", motivatie : " + motiv, collection);
        }

        if (VpConfig.getInstance().printReturStergere)
        {
            try
            {
                // The product id is taken from sale.getQuantity(). From the product the code walks
                // to its category and then to the section that decides where the return ticket
                // prints.
                Product produs = nomenclaturaLogic.getProductById(sale.getQuantity());
                Categorie categorie = getCategorieById(produs.getIdCategorie());
                Sectie sectie = nomenclaturaLogic.getSectieByCategoryId(categorie.getId());


                // Creates the ticket counter for the section and the visit's waiter, and commits
                // it before printing so the number is stored even if printing fails.
                Counters counters = addBonNoCommit(sectie.getId(), sourceFull.getWaiter());
                connectionPool.requestConnection().commitTransaction();
                connectionPool.releaseConnection();

                Vector items = new Vector();
                // The printed amount is the removed quantity times the unit rate; for example, qty
                // 2 at rate 12.5 gives 25, formatted with two decimals.
                String price = Utils.getString2Decimals(qty * sale.getRate());
                // The single ticket line carries the negated quantity, for example "-2.0" for qty
                // 2, so the kitchen sees it as a return.
                items.add(new PrinterBonItem(produs.getNumeSectie() + " " + sale.getLabel() + " Retur", "" + (-qty), price));
                Location location = getLocationById(sourceTable.getTableNumber());
                String clientId = getClientPrintInfo(sourceFull);
                printLogic.printBon(items, removalUser.getName(), sectie.getName(), getFullNameForTable(sourceTable.getTableName(), sourceTable.getTableNumber()), counters.getCapacity() + "",
                        sourceFull.isServed(), PrinterConfig.getInstance().nrExemplareBonComanda, sectie,
                        location, price, printer, clientId, true);
                User mainUser = UsersLogic.getInstance().getUserById(sourceFull.getWaiter());
                String idMasaPrint = sale.getLabel();
                // The production module is optional. When present, a production entry with -qty is
                // stored so production totals drop by the returned amount.
                if (productieLogic != null)
                {
                    productieLogic.addProductieNoCommit(getFullNameForTable(sourceTable.getTableName(), sourceTable.getTableNumber()), "", mainUser.getId(), sectie.getId(), categorie.getId(),
                            produs.getId(),
                            sale.getPriority(), -qty, idMasaPrint
                    );
                    connectionPool.requestConnection().commitTransaction();
                    connectionPool.releaseConnection();
                }
            }
            catch (SQLException e)
            {
                // A failure while printing or recording production is only logged; the sale
                // reduction above is already committed and stays in place.
                Logger.logException(this, e);
            }
        }
    }

    /**
     * Stores a correction whose two user ids are both the authorizing user. It runs inside the
     * caller's transaction, so the caller must commit.
     */
    public void addCorrectionNoCommit(User authUser, String comment, float previousQty, String label, float price) throws SQLException
    {
        Route route = new Route(authUser.getId(), authUser.getId(), comment, previousQty, label, price);
        getCorrectionsDao().addCorrection(route);
    }

    /**
     * Takes quantity away from the child sales of menuItem in the order of getChildIds(). A child
     * whose quantity is used up entirely is deleted, and the child that is only partly used is
     * updated. Example: children with rates 2 and 3 and a quantity of 4 delete the first (2 left)
     * and reduce the second from 3 to 1. If the children hold less than the requested quantity,
     * the loop ends when they run out and the rest is not applied anywhere.
     */
    private void reduceSaleQuantity(MenuItem menuItem, int idAuthorization, String description, float quantity, boolean logDecrement) throws SQLException
    {
        // The main user of the order, found by the item's kind, is the one recorded as owner of
        // the correction, while idAuthorization records who allowed it.
        User mainUser = getOrdersDao().getMainUser(menuItem.getKind());

        if (logDecrement)
        {
            Route route = new Route(mainUser.getId(), idAuthorization, menuItem.getTitle(), menuItem.getRate2(), description, quantity);
            getCorrectionsDao().addCorrection(route);
        }

        // the returned quantity is taken from the child sales in order until it is used up
        float qtyToProcess = quantity;
        Vector childIds = menuItem.getChildIds();

        for (int i = 0; i < childIds.size(); i++)
        {
            // Stops as soon as the quantity is fully taken, so later children are neither loaded
            // nor touched.
            if (qtyToProcess <= 0)
            {
                break;
            }
            Integer saleId = (Integer) childIds.elementAt(i);
            // Each child is reloaded from the database so the split uses its current quantity, not
            // a stale in-memory value.
            MenuItem sale = getOrdersDao().loadSale(saleId.intValue(), menuItem.getKind(), connectionPool.requestConnection().getConnection());
            float oldPrice = sale.getRate();

            if (oldPrice <= qtyToProcess)
            {
                getSalesDao().deleteSale(sale.getFirstChildId());
                qtyToProcess -= oldPrice;
            }
            else
            {
                getSalesDao().updateSale(sale.getFirstChildId(), oldPrice - qtyToProcess, sale.getSeat(), sale.getCost(), sale.getRate2());
                qtyToProcess = 0;
            }
            sale.getRate();

        }
    }

    /**
     * Loads a sale on the pool's current connection; the caller owns commit and release.
     */
    public MenuItem reloadSaleNoCommit(int saleId, int kind) throws SQLException
    {
        return getOrdersDao().loadSale(saleId, kind, connectionPool.requestConnection().getConnection());
    }


    /**
     * Reads the sales report, or returns an empty Vector if the query fails. The finally block
     * commits and releases even after a failure; a commit error is only logged.
     */
    public Vector getSalesReport(Hashtable dateCriteria, int waiter)
    {
        try
        {
            // The multipleUsersPerOrder setting is passed through so the query can group orders
            // that have more than one waiter.
            return getClDao().getSalesReport(dateCriteria, waiter, VpConfig.getInstance().multipleUsersPerOrder);
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            return new Vector();
        }
        finally
        {
            try
            {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
    }


    /**
     * Same read pattern as getSalesReport, for the collections report.
     */
    public Vector getIncasariReport(Hashtable hashHeader, int waiter)
    {
        try
        {
            return getClDao().getIncasariReport(hashHeader, waiter);
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            return new Vector();
        }
        finally
        {
            try
            {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
    }


    /**
     * Creates the base product through the nomenclature module, then its recipe-product row, then
     * its recipe items. All of this runs in the caller's transaction. Returns the product index
     * from the nomenclature insert.
     */
    public int newRetetaProductNoCommit(int idCategory, String name, float price, Vector items, int productGroup, String nrCurent, String codOficial, String masuratMic, String sTva, String pret, String mod, boolean showPrice, boolean toBeProducted, boolean printer, Vector attributes, String emailNotification) throws SQLException
    {
        int index = nomenclaturaLogic.addProductNoCommit(name, codOficial, masuratMic, sTva, pret, productGroup, nrCurent, idCategory, showPrice, printer, emailNotification);
        getRestProductsDao().addRetetaProduct(index, price, mod, toBeProducted);

        // The items are attached using the identity read from the connection right after the
        // recipe-product insert, not the product index. Another insert placed before this line
        // would change the id they receive.
        addItemsToRetetaProductNoCommit(connectionPool.requestConnection().getIndentityLocal(), items);
        return index;
    }


    /**
     * Committing wrapper for newRetetaProductNoCommit that also stores the product attributes. It
     * returns the new product index, or -1 if any database step failed.
     */
    public int newRetetaProduct(int idCategory, String name, float price, Vector items, int productGroup, String nrCurent, String codOficial, String masuratMic, String sTva, String pret, String mod, boolean showPrice, boolean toBeProducted, boolean printer, Vector attributes, String emailNotification)
    {
        try
        {
            int returnValue = newRetetaProductNoCommit(idCategory, name, price, items, productGroup, nrCurent, codOficial, masuratMic, sTva, pret, mod, showPrice, toBeProducted, printer, attributes, emailNotification);

            // Attributes are added after the product exists, because they reference the returned
            // index.
            nomenclaturaLogic.addProductAttributes(returnValue, attributes);

            connectionPool.commit();
            // Listeners hear code 2 for a product list change, then code 101 with the loaded
            // product. nomenclaturaLogic is told of the addition and its price only after the
            // commit has succeeded.
            notifyListeners(2);
            notifyObjectListeners(101, nomenclaturaLogic.getProductById(returnValue));
            nomenclaturaLogic.productAdded(returnValue, price);

            return returnValue;
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            return -1;
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }


    /**
     * Lets editors that changed a recipe product elsewhere trigger the same code 2 refresh used
     * for adds and removals.
     */
    public void modifiedRetetaProduct()
    {
        notifyListeners(2);
    }

    /**
     * Inserts one recipe row per SizedItem and writes the new row's identity back into that item
     * through setIndex, so the caller's objects can later address their rows. The identity must be
     * read right after each insert, before the next one.
     */
    public void addItemsToRetetaProductNoCommit(int index, Vector sizedItems) throws SQLException
    {
        for (int i = 0; i < sizedItems.size(); i++)
        {
            SizedItem sesizedItem = (SizedItem) sizedItems.elementAt(i);
            getRestProductsDao().addRecipeItem(index, sesizedItem.getCount(), sesizedItem.getSize(), sesizedItem.getWeight());
            sesizedItem.setIndex(connectionPool.requestConnection().getIndentityLocal());
        }
    }


    /**
     * Builds an in-memory MenuItem and writes nothing. It only reads the product's category and
     * that category's section on the current connection, which decide the item's category and
     * section ids.
     */
    public MenuItem buildSaleNoCommit(Product product, float qty, float price, String notes, int kind, int table, int seat, int copy, int id, long entryDate, float rate, String emailNotification) throws SQLException
    {
        String priceRate = null;
        Categorie categorie = nomenclaturaLogic.getCategoryByIdNoCommit(product.getIdCategorie());
        Sectie sectie = nomenclaturaLogic.getSectieByIdNoCommit(categorie.getSectie());

        // The same rate value fills both the cashier-price slot and the rate slot of the item.
        float cashier = rate;
        if (notes == null)
        {
            notes = "";
        }
        // The item's label is the emailNotification argument followed by the product's section
        // name.
        MenuItem menuItem = new MenuItem(qty, price, 0, categorie.getId(), kind, table, product.getId(), seat, sectie.getId(), id, notes, cashier, rate, product.getName(), emailNotification + product.getNumeSectie(),
                priceRate, entryDate);
        // A copy id of 0 or below means the sale is not linked to a child sale; any positive id is
        // added as the first child.
        if (copy > 0)
        {
            menuItem.addChildId(copy);
        }

        return menuItem;
    }

    /**
     * Committing wrapper for the twelve-argument builder; it returns null after logging and
     * rolling back if a lookup fails.
     */
    public MenuItem buildSale(Product product, float qty, float price, String notes, int kind, int table, int seat, int copy, int id, long entryDate, float rate, String emailNotification)
    {
        try
        {
            MenuItem menuItem = buildSaleNoCommit(product, qty, price, notes, kind, table, seat, copy, id, entryDate, rate, "");
            connectionPool.commit();
            return menuItem;
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
            return null;
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Uses the product price in effect at entryDate as the rate, so back-dated sales take the
     * historical price.
     */
    public MenuItem buildSaleNoCommit(Product product, float qty, float price, String notes, int kind, int table, int seat, int copy, int id, long entryDate) throws SQLException
    {

        return buildSaleNoCommit(product, qty, price, notes, kind, table, seat, copy, id, entryDate, getPriceForProductNoCommit(product.getId(), new Timestamp(entryDate)), "");
    }

    /**
     * Wrapper that catches any Exception, not only SQLException, and returns null after rollback;
     * the connection is always released.
     */
    public MenuItem buildSale(Product product, float qty, float price, String notes, int kind, int table, int seat, int copy, int id, long entryDate)
    {
        try
        {
            return buildSaleNoCommit(product, qty, price, notes, kind, table, seat, copy, id, entryDate);
        }
        catch (Exception e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
            return null;
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Turns a fiscal receipt into a paid order: it creates the order, adds one sale per receipt
     * line, and, only if every line matched a product, adds the receipt's payments and closes the
     * order at the receipt date. Returns whether all lines matched. It does not commit, so the
     * caller decides whether a partial order is kept.
     */
    public boolean notaByBonFiscal(BonFiscal bonFiscal, int tableNumber, int idWaiter, boolean newGuest, boolean useBarCodes, boolean removePrefixZeros) throws SQLException
    {

        TableVisit order = newOrderNoCommit(idWaiter, tableNumber, newGuest);
        // The order is flagged paid and saved before any sale is added.
        order.setPaid(true);
        getOrdersDao().updateOrder(order);

        boolean allOk = true;
        for (Iterator iterator = bonFiscal.getItems().iterator(); iterator.hasNext();)
        {
            BonFiscalItem o = (BonFiscalItem) iterator.next();
            Product product = null;
            String barcode = "";
            if (useBarCodes)
            {
                // In barcode mode the code is trimmed of spaces. With removePrefixZeros it also
                // has '0' characters stripped by TextUtils.trimChar before lookup, so padded
                // scanner codes can match stored ones.
                barcode = o.getCodBare().trim();
                if (removePrefixZeros)
                {
                    barcode = TextUtils.trimChar(barcode, '0');
                }
                product = nomenclaturaLogic.getProductByCodBareNoCommit(barcode);
            }
            else
            {
                product = nomenclaturaLogic.getProductByCodNoCommit(o.getCod());
                // In code mode the barcode variable only holds the code for the error message
                // below.
                barcode = barcode + o.getCod();
            }

            if (product != null)
            {

                long entryDate = bonFiscal.getDataBon();
                // Each receipt line becomes a sale with the qty argument 0 and the line quantity
                // in the price argument. The order number goes in as kind and the line's platou id
                // as table. Seat, copy and id are -1, so no child link is added.
                MenuItem menuItem =
                        buildSaleNoCommit(product, 0, o.getQuantity(), null, order.getNumber(), o.getIdPlatou(), -1, -1, -1, entryDate);
                addSaleNoCommit(menuItem, order.getWaiter());
            }
            else
            {
                // One unknown product marks the whole receipt as failed, but the remaining lines
                // are still processed and added.
                allOk = false;
                Logger.logException(this, new Exception("Nu am gasit produsul cu codul : " + barcode));
            }
        }

        // Payments and closing happen only when all lines matched. Otherwise the order is left
        // open, holding only the matched sales.
        if (allOk)
        {
            Vector plati = bonFiscal.getPlati();
            for (int i = 0; i < plati.size(); i++)
            {
                BonFiscalPlata plata = (BonFiscalPlata) plati.elementAt(i);
                addSimplePlataToOrderNoCommit(order, new Plata(plata.getTipPlata(), plata.getSuma(), "", "", ""));
            }
            closeOrderNoCommit(order, new Timestamp(bonFiscal.getDataBon()));
        }
        else
        {
            System.out.println("Ignoram nota");
        }
        return allOk;
    }

    /**
     * Reads the recipes of a recipe product for a shop. It returns an empty Vector on failure;
     * commit and release still run.
     */
    public Vector getRecipesForProdusReteta(int idReteta, int idMagazin)
    {
        try
        {
            return getRestProductsDao().getRecipes(idReteta, idMagazin);
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            return new Vector();
        }
        finally
        {
            try
            {
                connectionPool.commit();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
    }


    /**
     * Committing wrapper around the cached lookup; it returns -1 on failure.
     */
    public int getIdReteta(int productId)
    {
        try
        {
            return getIdRetetaNoCommit(productId);
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            return -1;
        }
        finally
        {
            try
            {
                connectionPool.commit();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Looks up cachedOrders first, with productId autoboxed as the key. On a miss it asks the
     * products DAO and stores the answer, so later calls for the same product skip the database.
     */
    public int getIdRetetaNoCommit(int productId) throws SQLException
    {
        Object retVal = cachedOrders.get(productId);
        if (retVal != null)
        {
            return ((Integer) retVal).intValue();
        }
        retVal = getRestProductsDao().getIdReteta(productId);
        cachedOrders.put(productId, retVal);

        return ((Integer) retVal).intValue();
    }


    /**
     * A recipe id of 0 or below counts as not a recipe, and that includes the -1 returned on
     * failure.
     */
    public boolean isReteta(int productId)
    {
        return getIdReteta(productId) > 0;
    }

    /**
     * Reads the preparation text, and returns an empty string if the read fails.
     */
    public String getModPreparareForReteta(int retetaId)
    {
        try
        {
            String result = getRestProductsDao().getModPreparare(retetaId);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return result;
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            return "";
        }
    }


    public void setModPreparareForReteta(int retetaId, String value)
    {
        try
        {
            getRestProductsDao().setModPreparare(retetaId, value);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
        }
    }

    /**
     * Sets the production flag of a recipe, with rollback on failure and release in every case.
     */
    public void setProductieForReteta(int idReteta, boolean activ)
    {
        try
        {
            getRestProductsDao().setProductie(activ, idReteta);
            connectionPool.requestConnection().commitTransaction();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }


    /**
     * Returns false when the query fails; the commit and release in finally still run before that
     * return.
     */
    public boolean isProductie(int retetaId)
    {
        try
        {
            return getRestProductsDao().isProductie(retetaId);
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
        }
        finally
        {
            try
            {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }

            connectionPool.releaseConnection();
        }
        return false;
    }

    /**
     * Uses the same caching scheme as getIdRetetaNoCommit, with cachedSales keyed by section id.
     */
    public int getIdStockNoCommit(int sectionId) throws SQLException
    {
        Object retVal = cachedSales.get(sectionId);
        if (retVal != null)
        {
            return ((Integer) retVal).intValue();
        }
        retVal = getRestProductsDao().getIdStock(sectionId);
        cachedSales.put(sectionId, retVal);

        return ((Integer) retVal).intValue();
    }

    /**
     * Returns -1 when the lookup fails.
     */
    public int getIdStock(int sectionId)
    {
        try
        {
            return getIdStockNoCommit(sectionId);
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            return -1;
        }
        finally
        {
            try
            {
                connectionPool.commit();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Delegates to getIdStockNoCommit with the product id, sharing its cache and DAO call.
     */
    public int getIdStockForProductNoCommit(int productId) throws SQLException
    {
        return getIdStockNoCommit(productId);
    }

    /**
     * Builds "actual/available/blocked" for a product in a stock. Available is actual minus
     * blocked: with actual 10 and blocked 2.5 the three parts are 10, 7.5 and 2.5, each formatted
     * with three decimals.
     */
    public String getStringDisponibilForMagazieAndStock(int idProdus, int idStoc)
    {
        try
        {

            int idProdusCurent = getIdStockForProductNoCommit(idProdus);
            // An id of 0 or below means there is nothing to report, and the result is an empty
            // string rather than a row of zeros.
            if (idProdusCurent > 0)
            {
                float qtyStock = stockLogic.getStocActualNoCommit(idProdusCurent, idStoc);
                float qtyBlocked = stockLogic.getStocBlocatNoCommit(idProdusCurent, idStoc);
                return Utils.getString3Decimals(qtyStock) + "/" +
                        Utils.getString3Decimals(qtyStock - qtyBlocked) + "/" +
                        Utils.getString3Decimals(qtyBlocked);
            }
            else
            {
                return "";
            }
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            return "";
        }
        finally
        {
            try
            {
                connectionPool.commit();
            }
            catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Returns every product when productionProducts is false. When it is true, only products for
     * which isProductie is true are kept. Each such check commits and releases a connection of its
     * own.
     */
    public Vector getAllRetetaProducts(boolean productionProducts)
    {
        Vector retVal = new Vector();
        Vector products = nomenclaturaLogic.getAllProducts(-1);
        for (int i = 0; i < products.size(); i++)
        {
            Product product = (Product) products.elementAt(i);
            if (productionProducts && !isProductie(product.getId()))
            {
                continue;
            }
            retVal.add(product);
        }

        return retVal;
    }

    public Sectie getSectieByCategorieId(Integer categoryId)
    {
        return nomenclaturaLogic.getSectieByCategoryId(categoryId);
    }

    /**
     * Adds the ingredient row and a back-office log entry, with the quantity in six decimals, in
     * the caller's transaction, so both are committed or rolled back together.
     */
    public void addIngredientToProductNoCommit(int idProdusOrigin, int idProdusRecipe, int idUM, float qty,
                                               String labelRecipe, String labelOrigin) throws SQLException
    {

        getRestProductsDao().addRecipeItem(idProdusOrigin, idProdusRecipe, idUM, qty);
        UsersLogic.getInstance().
                addBOUserLogNoCommit("Adaugare ingredient " + labelRecipe + " cantitate " + Utils.getString6Decimals(qty) + " la produsul " + labelOrigin);

    }

    /**
     * Committing wrapper for addIngredientToProductNoCommit, with rollback on failure.
     */
    public void addIngredientToProduct(int idProdusOrigin, int idProdusRecipe, int idUM, float qty,
                                       String labelRecipe, String labelOrigin)
    {
        try
        {
            addIngredientToProductNoCommit(idProdusOrigin, idProdusRecipe, idUM, qty, labelRecipe, labelOrigin);
            connectionPool.commit();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }


    public void addRecipeItemNoCommit(int productId, int item2, int ulevel3, float level4) throws SQLException
    {
        getRestProductsDao().addRecipeItem(productId, item2, ulevel3, level4);
    }

    /**
     * Deletes an ingredient row and logs the removal, then commits both together.
     */
    public void removeIngredientFromProduct(String fromLabel, int ingredienId, String ingredientLabel, float qty)
    {
        try
        {
            getRestProductsDao().deleteRecipeItem(ingredienId);
            UsersLogic.getInstance().addBOUserLogNoCommit("Stergere ingredient " + ingredientLabel + " cantitate " + Utils.getString6Decimals(qty) + " din produsul " + fromLabel);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
        }
    }


    /**
     * Deletes the product and commits. Only after that are the nomenclature module and the code 2
     * listeners told, so none of them react to a deletion that failed.
     */
    public void removeProduct(Product product)
    {
        try
        {
            nomenclaturaLogic.deleteProductNoCommit(product);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            nomenclaturaLogic.productDeleted(product.getId());
            notifyListeners(2);
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
        }
    }


    public Vector getSectii()
    {
        return nomenclaturaLogic.getAllSectii();
    }

    /**
     * Keeps the sections whose name appears in the given Vector, in the order getAllSectii returns
     * them; names are compared with equals through Vector.contains.
     */
    public Vector getSectiiInSet(Vector sectii)
    {
        Vector retValue = new Vector();
        Vector allSectii = nomenclaturaLogic.getAllSectii();
        for (int i = 0; i < allSectii.size(); i++)
        {
            Sectie sectie = (Sectie) allSectii.elementAt(i);
            if (sectii.contains(sectie.getName()))
            {
                retValue.add(sectie);
            }
        }
        return retValue;
    }


    public Sectie getSectieById(Integer id)
    {
        return nomenclaturaLogic.getSectieById(id);
    }


    /**
     * Searches the given locations in order and returns the first free table found. An empty list
     * searches with location -1. When nothing is free, it creates a table named "comanda" in the
     * location named by tableGeneratorNumeLocatie, or in location 1 if no location has that name.
     */
    public RestTable getFirstFreeTableNoCommit(Vector locations) throws SQLException
    {
        RestTable table = null;
        if (locations.size() > 0)
        {
            for (int i = 0; i < locations.size(); i++)
            {
                Location location = (Location) locations.elementAt(i);
                table = getTablesDao().findFreeTable(location.getId());
                if (table != null)
                {
                    break;
                }
            }
        }
        else
        {
            table = getTablesDao().findFreeTable(-1);
        }

        if (table == null)
        {
            int useLocationId = 1;
            Location location = getLocationsDao().getLocationByName(VpConfig.getInstance().tableGeneratorNumeLocatie);
            if (location != null)
            {
                useLocationId = location.getId();
            }

            table = newTable("comanda", 1, false, "", useLocationId);
        }
        return table;
    }

    /**
     * Committing wrapper for getFirstFreeTableNoCommit; it returns null after rollback if the
     * search or the creation of a new table fails.
     */
    public RestTable getFirstFreeTable(Vector locations)
    {

        RestTable restTable = null;
        try
        {
            restTable = getFirstFreeTableNoCommit(locations);
            connectionPool.commit();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
            return null;
        }
        finally
        {
            connectionPool.releaseConnection();
        }
        return restTable;
    }
}
