package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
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
import ro.ixsanix.restaurant.base.Bon;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.clinicabase.ClinicaAnalizeInterface;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions, ProductieInterface, MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer, DeleteStockImpediments, StockInterface, UserDeleteInterface, ContaExportInterface, ProductPriceInterface, DocumentInterface, NonPrintedBonInterface, TrickyInterface, WebServerInterface {
    private static RestLogic instance = null;

    private PriceProvider priceProvider;
    StockLogic stockLogic;
    SmsSender smsSender;
    Collection collection;
    CashRegisterInterface cashRegister2;
    private ClinicaAnalizeInterface clinicAnalysis;
    PrintLogic printLogic;
    private UsersLogic usersLogic;
    NomeclaturaLogic nomenclaturaLogic;
    private ProductieLogic productieLogic;
    ConnectionPool connectionPool;
    private AlarmInterface alarm;
    private Vector cachedVector = new Vector();
    // Cache of magazie ids keyed by "productId_locationId"
    private Hashtable cachedProducts = new Hashtable();

    /**
     * Updates the database first and the object after it. If the database fails, the object keeps
     * its old values and the transaction is rolled back.
     */
    public void setClientForOrder(Order o, int idClient, String adresa) {
        try {
            getOrdersDao().setIdClient(idClient, o.getId());
            getOrdersDao().setAdresaLivrare(adresa, o.getId());
            o.setIdClient(idClient);
            o.setAdresaLivrare(adresa);
            connectionPool.commit();
        } catch (SQLException se) {
            Logger.logException(this, se);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Leaves the commit to the caller. The in-memory order is changed only after both updates
     * succeed.
     */
    public void setClientAndPromotionForOrderNoCommit(Order o, int idCLient, int idPromotie) throws SQLException {
        getOrdersDao().setIdClient(idCLient, o.getId());
        getOrdersDao().setIdPromotion(idPromotie, o.getId());
        o.setIdPromotie(idPromotie);
        o.setIdClient(idCLient);
    }

    public void setClientAndPromotionForOrder(Order o, int idCLient, int idPromotie) {
        try {
            setClientAndPromotionForOrderNoCommit(o, idCLient, idPromotie);
            connectionPool.commit();
        } catch (SQLException se) {
            Logger.logException(this, se);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setPromotionForOrder(Order o, int idPromotie) {
        try {
            getOrdersDao().setIdPromotion(idPromotie, o.getId());
            o.setIdPromotie(idPromotie);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException se) {
            Logger.logException(this, se);
        }
    }

    public void setProtocolForOrder(Order o, boolean flag) {
        try {
            getOrdersDao().setProtocol(flag, o.getId());
            connectionPool.commit();
        } catch (SQLException se) {
            Logger.logException(this, se);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * True when idProdus appears anywhere in idProdusRoot's recipe tree, or is the root itself.
     * Used to refuse a recipe that contains itself. If loading the items fails, that level counts
     * as no items.
     */
    public boolean isRecipeRecursed(int idProdusRoot, int idProdus) {
        if (idProdusRoot == idProdus) {
            return true;
        }
        if (!isReteta(idProdusRoot)) {
            return false;
        }
        int idReteta = getIdReteta(idProdusRoot);
        Vector recipeItems = new Vector();
        try {
            recipeItems = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException se) {
            Logger.logException(this, se);
        }
        for (int i = 0; i < recipeItems.size(); i++) {
            RecipeItem item = (RecipeItem) recipeItems.elementAt(i);
            int idProductRetetaItem = item.getIdProduct();
            if (idProductRetetaItem != -1) {
                // Items with id -1 are raw stock entries, not products, so they cannot lead into a
                // cycle.
                boolean recursed = isRecipeRecursed(idProductRetetaItem, idProdus);
                if (recursed) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getIdMagazieByProvider(int idProdus, int idLocatie) throws SQLException {
        return getIdMagazieNoCommit(idProdus, idLocatie);
    }

    /**
     * Uses the NotaListener operator with a fresh product vector that is not kept.
     */
    private boolean discardProductStock(Product p, float cant, int idUser, int idSecMag, Timestamp ts, String comment, boolean ignoreQty, boolean doConsumeFifo) throws SQLException {
        return discardProductStockRecursive(p, cant, idUser, idSecMag, ts, comment, new NotaListener(this), new Vector(), ignoreQty, doConsumeFifo, this);
    }

    /**
     * Collects the touched products into the caller's vector, through the selector operator.
     */
    private boolean discardProductStockWithVector(Product p, float cant, int idUser, int idSecMag, Timestamp ts, String comment, boolean ignoreQty, boolean doConsumeFifo, Vector productsVector) throws SQLException {
        return discardProductStockRecursive(p, cant, idUser, idSecMag, ts, comment, new ProductsSelectorListener(this), productsVector, ignoreQty, doConsumeFifo, this);
    }

    /**
     * Uses the consumption operator and ignores whether all of the stock was covered.
     */
    private void discardProductStockVoid(Product p, float cant, int idUser, int idSecMag, Timestamp ts, String comment, boolean ignoreQty, boolean doConsumeFifo) throws SQLException {
        discardProductStockRecursive(p, cant, idUser, idSecMag, ts, comment, new ConsumptionRecurseOperator(this), new Vector(), ignoreQty, doConsumeFifo, this);
    }

    /**
     * Commits and releases the connection even on a cache hit. Returns -1 when the lookup fails.
     */
    public int getIdMagazie(int idProduct, int idLocatie) {
        try {
            return getIdMagazieNoCommit(idProduct, idLocatie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return -1;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Results are cached for good under "productId_locationId", for example "12_3". A -1 from the
     * DAO is cached too, so a magazie added later is not seen until the cache is rebuilt.
     */
    public int getIdMagazieNoCommit(int idProduct, int idLocatie) throws SQLException {
        String key = idProduct + "_" + idLocatie;
        Object cachedMag = cachedProducts.get(key);
        if (cachedMag != null) {
            return ((Integer) cachedMag).intValue();
        }
        int idMagazie = getPosDao().getIdMagazieByProductIdAndLocatieId(idProduct, idLocatie);
        cachedProducts.put(key, idMagazie);
        return idMagazie;
    }

    /**
     * Takes the product's stock off recursively, through the given recurse operator. The magazie
     * comes from the provider, so the same walk can use the product's own location or a fixed one.
     * A null product is logged and counted as success. Returns true only when every leaf stock
     * operation used up all of its quantity.
     */
    private boolean discardProductStockRecursive(Product p, float cant, int idUser, int idSecMag, Timestamp ts, String comment, ProductRecurseInterface recurseInterface, Vector productsVector, boolean ignoreQty, boolean doConsumeFifo, MagazieProviderInterface provider) throws SQLException {
        if (p == null) {
            Logger.logError(this, "Mi s-a cerut sa descarc produsul \"null\"");
            return true;
        }
        int idMag = provider.getIdMagazieByProvider(p.getId(), idSecMag);
        boolean ret = true;
        int idReteta = getIdRetetaNoCommit(p.getId());
        int idStock = getIdStockNoCommit(p.getId());
        if (idStock == 768) {
            System.out.println("Kent Delux 100");
        }
        // Recipes come first. If the recipe has a stocked preparation, that preparation's stock is
        // used first, and only the quantity the operator hands back goes down to the ingredients.
        // If it hands back exactly zero, the ingredients are left untouched.
        if (idReteta > 0) {
            int idProdusRetetaItem = getClDao().getPreparatByIdReteta(idReteta);
            if (idProdusRetetaItem != -1 && idMag != -1) {
                cant = recurseInterface.operateOnStock(idMag, idProdusRetetaItem, cant, idUser, ts, comment, productsVector, ignoreQty, doConsumeFifo);
            }
            if (cant == 0f) {
                return true;
            }
            ret = discardRecipeItems(idReteta, p.getId(), cant, idUser, idSecMag, ts, comment, recurseInterface, productsVector, ignoreQty, doConsumeFifo);
        } else if (idStock > 0) {
            if (idMag != -1) {
                float cantr = recurseInterface.operateOnStock(idMag, idStock, cant, idUser, ts, comment, productsVector, ignoreQty, doConsumeFifo);
                return cantr == 0f;
            }
        } else {
            Logger.logError(this, "Produsul " + p.getName() + " nu este nici reteta, nici produs finit !!");
        }
        return ret;
    }

    /**
     * Walks one recipe level. Each item's quantity is its per-unit amount times cant, so 0.2 of an
     * item on 3 units gives 0.6. Sub-products recurse with this class as the provider. Items that
     * point straight at a stock use the magazie of the parent product, not the item's own.
     */
    private boolean discardRecipeItems(int idReteta, int idProdus, float cant, int idUser, int idSecMag, Timestamp ts, String comment, ProductRecurseInterface recurseInterface, Vector productsVector, boolean ignoreQty, boolean doConsumeFifo) throws SQLException {
        boolean ret = true;
        Vector items = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            RecipeItem item = (RecipeItem) iterator.next();
            int idProductRetetaItem = item.getIdProduct();
            int idStockRetetaItem = item.getIdStock();
            float cantItem = item.getQuantity() * cant;
            if (idProductRetetaItem != -1) {
                boolean retTmp = discardProductStockRecursive(nomenclaturaLogic.getProductByIdNoCommit(Integer.valueOf(idProductRetetaItem)), cantItem, idUser, idSecMag, ts, comment, recurseInterface, productsVector, ignoreQty, doConsumeFifo, this);
                // Every item is processed even after a failure. Only the combined result records
                // that one fell short.
                ret = ret && retTmp;
            } else {
                int idMag = getIdMagazieNoCommit(idProdus, idSecMag);
                if (idMag != -1) {
                    float cantr = recurseInterface.operateOnStock(idMag, idStockRetetaItem, cantItem, idUser, ts, comment, productsVector, ignoreQty, doConsumeFifo);
                    ret = ret && cantr == 0f;
                }
            }
        }
        return ret;
    }

    /**
     * Takes an issued invoice's recipe off stock at one fixed location. That idLocatie is passed
     * where other paths pass a magazie id. A stocked preparation covers the whole quantity and
     * returns true, whatever the operator hands back.
     */
    public boolean descarcaRetetaForFacturaEmisa(int idReteta, float cant, Timestamp ts, String comment, int idLocatie, Vector productVector, int idUser, boolean ignoreQty, boolean doConsumeFifo) throws SQLException {
        ProductRecurseInterface recurseInterface = new PriceListener(this);
        FixedMagazieProvider provider = new FixedMagazieProvider(this, idLocatie);
        int idProdusRetetaItem = getClDao().getPreparatByIdReteta(idReteta);
        if (idProdusRetetaItem != -1) {
            if (idLocatie != -1) {
                recurseInterface.operateOnStock(idLocatie, idProdusRetetaItem, cant, idUser, ts, comment, productVector, ignoreQty, doConsumeFifo);
            }
            return true;
        }
        boolean ret = true;
        Vector items = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            RecipeItem item = (RecipeItem) iterator.next();
            int idProductRetetaItem = item.getIdProduct();
            int idStockRetetaItem = item.getIdStock();
            float cantItem = item.getQuantity() * cant;
            if (idProductRetetaItem != -1) {
                // Sub-products are handled with the fixed-location provider and section -1. They
                // always ignore quantity and never consume FIFO, whatever the caller asked for.
                boolean retTmp = discardProductStockRecursive(nomenclaturaLogic.getProductById(Integer.valueOf(idProductRetetaItem)), cantItem, idUser, -1, ts, comment, recurseInterface, productVector, true, false, provider);
                ret = ret && retTmp;
            } else {
                float cantr = recurseInterface.operateOnStock(idLocatie, idStockRetetaItem, cantItem, idUser, ts, comment, productVector, ignoreQty, doConsumeFifo);
                ret = ret && cantr == 0f;
            }
        }
        return ret;
    }

    /**
     * Returns 0 for a null order and -1 when the database fails. The transaction is always ended.
     */
    public int getMaxPlatouIdForOrder(Order o) {
        try {
            int maxIdPlatou = 0;
            if (o != null) {
                maxIdPlatou = getOrdersDao().getLastPlatouForOrderId(o.getId());
            }
            return maxIdPlatou;
        } catch (SQLException se) {
            Logger.logException(this, se);
            return -1;
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Keeps only the sales for this section that still have a positive new quantity, so items
     * already sent are not marked again.
     */
    public Vector getTemporarySalesForCategory(Sectie s, Vector temporarySales) {
        Vector ret = new Vector();
        for (Iterator iterator = temporarySales.iterator(); iterator.hasNext();) {
            Sale sale = (Sale) iterator.next();
            if (s.getId() == sale.getIdSectie() && sale.getCantitateNoua() > 0) {
                ret.add(sale);
            }
        }
        return ret;
    }

    public String getOrdineServireName(int idOrdineServire) {
        OrdineServire ordineServire = (OrdineServire) getOrdineServire(idOrdineServire).get(0);
        return ordineServire.getServire();
    }

    public String getOrdineServireNameNoCommit(int idOrdineServire) throws SQLException {
        OrdineServire ordineServire = (OrdineServire) getOrdineServireNoCommit(idOrdineServire).get(0);
        return ordineServire.getServire();
    }

    /**
     * Keeps printFooter on for callers that do not pass it.
     */
    public void productsSoldNoCommit(Vector products, Order order, Table t, Sectie s, boolean t1, AbstractPrinter abstractPrinter, Client client, int idUser) throws SQLException {
        productsSoldNoCommit(products, order, t, s, t1, abstractPrinter, client, idUser, true);
    }

    /**
     * Records each sale under the order, then sorts the list so that plates and serving order come
     * out grouped on the ticket. One marking ticket is printed for the section. Nothing is printed
     * or numbered when the list is empty. The caller owns the transaction.
     */
    public void productsSoldNoCommit(Vector products, Order order, Table t, Sectie s, boolean t1, AbstractPrinter abstractPrinter, Client client, int idUser, boolean printFooter) throws SQLException {
        for (Iterator iterator = products.iterator(); iterator.hasNext();) {
            Sale sale = (Sale) iterator.next();
            sale.setIdOrder(order.getId());
            addSaleNoCommit(sale, idUser);
        }
        // This sorts the caller's vector in place. The tray markers below depend on this order.
        Collections.sort(products);
        if (products.size() > 0) {
            Bon bon = addBonNoCommit(s.getId(), order.getUser());
            User user = usersLogic.getUserByIdNoCommit(order.getUser());
            Vector bonItems = new Vector();
            String lastServire = null;
            float total = 0;
            String duree = Formatters.TIME_FORMAT.format(new Date(order.getStartTime()));
            for (int i = 0; i < products.size(); i++) {
                Sale sale = (Sale) products.elementAt(i);
                float pret = sale.getPrice();
                float cantitate = sale.getCantitateNoua();
                float totalProd = cantitate * pret;
                total += totalProd;
                int idOrdineServire = sale.getIdServire();
                String servire = "";
                if (idOrdineServire > 0) {
                    servire = getOrdineServireNameNoCommit(idOrdineServire);
                }
                int idPlatou = sale.getIdPlatou();
                // The marker depends on the neighbours after sorting, so it has to be worked out
                // from the sorted index.
                String platouStr = getPlatouMarker(products, i, idPlatou);
                String modPreparare = "";
                String cantStr = "";
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    modPreparare += sale.getModPreparare();
                } else {
                    cantStr = Utils.getString3Decimals(cantitate) + " ";
                    if (Validators.correctString(sale.getModPreparare())) {
                        modPreparare += " (" + sale.getModPreparare() + ") ";
                    }
                }
                String name = servire + " " + platouStr + " " + cantStr + sale.getSectieName();
                if (!VpConfig.getInstance().livrariUseBarcodePrinter) {
                    name += " " + modPreparare;
                }
                // Inserts a blank line before a new tray group, but not in barcode-printer mode.
                if (platouStr.equalsIgnoreCase("/") && !VpConfig.getInstance().livrariUseBarcodePrinter) {
                    bonItems.add(new PrinterBonItem("", "", "", "", -1, null));
                }
                // Inserts a blank line whenever the serving order changes from the previous line.
                if (lastServire != null && !lastServire.equalsIgnoreCase(servire) && !VpConfig.getInstance().livrariUseBarcodePrinter) {
                    PrinterBonItem fakeItem = new PrinterBonItem("", "", "", "", -1, null);
                    bonItems.add(fakeItem);
                }
                Vector catParents = new Vector();
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    catParents = nomenclaturaLogic.getParentCategories(sale.getIdCategorie());
                }
                PrinterBonItem bonItem = new PrinterBonItem(name, "", Utils.getString2Decimals(totalProd), modPreparare, sale.getIdCategorie(), catParents);
                bonItems.add(bonItem);
                if (productieLogic != null) {
                    String idTable = "";
                    if (VpConfig.getInstance().productieUseOrderId) {
                        idTable = getFullNameForTableForLivrari(order.getId(), t.getIdLocatie(), duree, order.getAdresaLivrare(), client.getTelefoane(","));
                    } else {
                        idTable = getFullNameForTable(t.getLabel(), t.getIdLocatie());
                    }
                    productieLogic.addProductieNoCommit(idTable, servire == null ? "" : servire, user.getId(), s.getId(), sale.getIdCategorie(), sale.getIdProduct(), idPlatou, sale.getCantitateNoua(), sale.getPrice(), modPreparare, order.getId(), order.getStartTime());
                }
                if (clinicAnalysis != null) {
                    clinicAnalysis.addAnaliza(sale.getFirstIdSale(), sale.getIdProduct());
                }
                lastServire = servire;
                int idStock = getIdStockForProductNoCommit(sale.getIdProduct());
                if (idStock > 0) {
                    int idMag = getIdMagazieNoCommit(sale.getIdProduct(), t.getIdLocatie());
                    // A stock reservation is only made for stocked products that have a valid
                    // magazie. Recipes are not reserved.
                    if (VpConfig.getInstance().blockedStocksEnabled && idMag > 0) {
                        getClDao().addBlockedStocForOrder(order.getId(), sale.getCantitateNoua(), idStock, idMag);
                    }
                }
            }
            String bonNrString = "";
            if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                bonNrString = getFullNameForTableForLivrariLabel(duree, order.getId(), t.getIdLocatie()) + " " + order.getDetalii();
            } else {
                if (VpConfig.getInstance().bonNumbering) {
                    bonNrString = "Nr " + bon.getNrBon();
                }
                // When both options are on, the order number replaces the ticket number.
                if (VpConfig.getInstance().livrariUseNotaNumberAsBonNumber) {
                    bonNrString = "Comanda Nr " + order.getId();
                }
            }
            Location l = getLocationByIdNoCommit(t.getIdLocatie());
            String tableNr = "";
            if (VpConfig.getInstance().bonMarcajPrintMasa) {
                tableNr = getFullNameForTable(t.getLabel(), t.getIdLocatie());
            }
            String comment = buildOrderNote(order);
            String userName = user.getName();
            // When a client places the order, the order note is printed where the waiter's name
            // would go.
            if (client != null) {
                userName = comment;
            }
            String[] adrese = buildOrderContactInfo(order);
            String adresaTel = adrese[0];
            String adresaDel = adrese[1];
            String clientName = adrese[2];
            String bonStr = printLogic.printBon(bonItems, userName, s.getName(), tableNr, bonNrString, t1, PrinterConfig.getInstance().nrExemplareBonComanda, s, l, Utils.getString2Decimals(total), abstractPrinter, comment, printFooter, adresaTel, adresaDel, clientName);
            // The SMS carries the exact text that was printed.
            if (VpConfig.getInstance().smsSendAtMarcaj) {
                smsSender.sendSms(bonStr, collection);
            }
            Logger.logDebugVerbose(this, "BON " + bonStr);
            addBonItemsNoCommit(bon.getId(), bonStr);
            String log = "Bon marcaj " + s.getName() + " nr " + bon.getNrBon();
            usersLogic.addUserLogNoCommit(user.getId(), log);
        }
    }

    /**
     * The order row and any production entries move to the new start time in a single commit.
     */
    public void updateStartTimeForOrder(Order o, Date newDate) {
        try {
            // The Date is turned into a timestamp through its milliseconds, so the exact instant
            // is kept.
            getOrdersDao().setOpendateForOrder(o.getId(), new Timestamp(newDate.getTime()));
            if (productieLogic != null) {
                productieLogic.updateDateForOrderIdNoCommit(new Timestamp(newDate.getTime()), o.getId());
            }
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void productsSold(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter, boolean printFooter) {
        productsSoldCommitted(products, order, t, sectie, t1, abstractPrinter, null, order.getUser(), printFooter);
    }

    public void productsSold(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter) {
        productsSoldCommitted(products, order, t, sectie, t1, abstractPrinter, null, order.getUser(), true);
    }

    public void productsSold(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter, int idUser, boolean printFooter) {
        productsSoldCommitted(products, order, t, sectie, t1, abstractPrinter, null, idUser, printFooter);
    }

    public void productsSoldClientAsWaiter(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter, Client client) {
        productsSoldCommitted(products, order, t, sectie, t1, abstractPrinter, client, order.getUser(), true);
    }

    /**
     * Commits the sales and the ticket together, or rolls back both. The alarm fires after
     * release, even when the commit failed.
     */
    private void productsSoldCommitted(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter, Client client, int idUser, boolean printFooter) {
        try {
            productsSoldNoCommit(products, order, t, sectie, t1, abstractPrinter, client, idUser, printFooter);
            connectionPool.commit();
        } catch (SQLException se) {
            Logger.logException(this, se);
            try {
                connectionPool.rollBack();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        if (alarm != null) {
            alarm.triggerAlarm(sectie.getName());
        }
    }

    /**
     * Works out the tray bracket for line i. "/" opens a group, "|" continues it, "\" closes it,
     * and " " means the line has no tray or stands alone. For example, trays 5,5,5 give "/", "|",
     * "\".
     */
    private String getPlatouMarker(Vector products, int i, int idPlatou) {
        String platouMarker = " ";
        if (idPlatou == -1) {
            return platouMarker;
        }
        int lastIdPlatou = -1;
        int nextIdPlatou = -1;
        if (i > 0) {
            Sale lastProd = (Sale) products.elementAt(i - 1);
            lastIdPlatou = lastProd.getIdPlatou();
        }
        if (i < products.size() - 1) {
            Sale nextProd = (Sale) products.elementAt(i + 1);
            nextIdPlatou = nextProd.getIdPlatou();
        }
        if (idPlatou == lastIdPlatou) {
            if (idPlatou == nextIdPlatou) {
                platouMarker = "|";
            } else {
                platouMarker = "\\";
            }
            return platouMarker;
        } else if (idPlatou == nextIdPlatou) {
            platouMarker = "/";
            return platouMarker;
        }
        return platouMarker;
    }

    /**
     * Returns an empty vector when the read fails.
     */
    public Vector getBons() {
        try {
            Vector bons = getBonDao().getAllBons();
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return bons;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    /**
     * The number is the section's last number plus one, so numbering is per section. The id is
     * read back from the same connection, so it must be called inside the caller's open
     * transaction.
     */
    public Bon addBonNoCommit(Integer idSectie, Integer idUser) throws SQLException {
        Bon bon = new Bon();
        bon.setIdUser(idUser);
        bon.setIdCategory(idSectie);
        bon.setTimestamp(System.currentTimeMillis());
        int nrBon = getBonDao().getLastBonForCategory(idSectie);
        bon.setNrBon(nrBon + 1);
        getBonDao().addBon(bon);
        bon.setId(connectionPool.requestConnection().getIndentityLocal());
        return bon;
    }

}
