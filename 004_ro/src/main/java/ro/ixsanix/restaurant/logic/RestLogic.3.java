/*
 * Takes stock out for sold products and prints kitchen order tickets ("bon marcaj") for a
 * restaurant. A sale is resolved into warehouse ids, then into either a stock item or a recipe,
 * and recipe ingredients are handled recursively. The action applied to each stock line is
 * supplied as a ProductRecurseInterface callback. The warehouse list is supplied as a
 * MagazieProviderInterface, which lets a recipe's ingredients stay in the warehouse chosen for the
 * parent dish. Methods ending in NoCommit run inside the caller's transaction, while getIdMagazie
 * and getMaxPlatouIdForOrder commit and release the pooled connection themselves.
 */
package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.print.PrinterConfig;
import ro.ixsanix.productie.NewProductieLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Bon;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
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

/**
 * Also acts as its own MagazieProviderInterface, which decrementSimpleStock passes as the
 * top-level warehouse source for operateOnProduct.
 */
public class RestLogic extends EventGenerator implements StockInterface,
        DeleteStockImpediments, DocumentInterface, ProductieInterface,
        UserDeleteInterface, WebServerInterface, MonitorActions,
        TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
        MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface,
        ContaExportInterface, ClientHistoryInterface {
    private StockLogic stockLogic;
    private SmsSender sender;
    /**
     * SMS recipients used by printBonMarcajNoCommit when smsSendAtMarcaj is enabled, together with
     * sender.
     */
    private Collection alertDestinations;
    private PrintLogic printer;
    private UsersLogic userLogic;
    private NomeclaturaLogic nomeclaturaLogic;
    private ProductieLogic productie;
    private NewProductieLogic newProductie;
    /**
     * getIdMagazie and getMaxPlatouIdForOrder commit through this pool and then release the
     * connection in their finally blocks.
     */
    private ConnectionPool pool;
    /**
     * Caches warehouse id lists per "idProduct_idLocatie" key. Empty lists are cached as well, so
     * a product with no warehouse at a location is not queried again.
     */
    private Hashtable<String, List<Integer>> magazieByProductsLocationsHash = new Hashtable<>();

    private void decrementSimpleStock(Product p, double productsQuantity, int idSale, int idLocatie,
            Timestamp saleTime, String document, boolean fiscal, boolean protocol) throws SQLException {
        // Records consumption in SimpleStockLogic and hands back the full quantity. For a prepared
        // dish, operateOnProduct therefore always goes on into the recipe ingredients. For a
        // simple product its result is false unless the quantity was 0.
        ProductRecurseInterface decrementStock = new ProductRecurseInterface() {
            @Override
            public double operateOnStock(int idMagazie, int stockItem, double totalQuantity, int idSale2,
                    Timestamp saleTime2, String document2, Vector results, boolean fiscal2, boolean protocol2)
                    throws SQLException {
                // In piratMode, non-fiscal sales are recorded through addConsum2 and all other
                // sales through addConsum.
                if (VpConfig.getInstance().piratMode && !fiscal2) {
                    SimpleStockLogic.getInstance().addConsum2(stockItem, idMagazie, totalQuantity);
                } else {
                    SimpleStockLogic.getInstance().addConsum(stockItem, idMagazie, totalQuantity);
                }
                return totalQuantity;
            }
        };
        // Passes this object as the warehouse provider, and the boolean result is not used by this
        // method.
        operateOnProduct(p, productsQuantity, idSale, idLocatie, saleTime, document, decrementStock, new Vector<>(),
                fiscal, protocol, this);
    }

    /**
     * Returns the first warehouse id for the product at the location, or -1 if there is none or
     * the query fails.
     */
    public int getIdMagazie(int idProduct, int idLocatie) {
        try {
            List<Integer> idMagazii = getIdMagaziiNoCommit(idProduct, idLocatie);
            if (idMagazii != null && !idMagazii.isEmpty()) {
                return idMagazii.get(0);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            // The commit and release run on every path, including the early return, because this
            // method opens its own unit of work.
            try {
                pool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            pool.releaseConnection();
        }
        return -1;
    }

    public List<Integer> getIdMagaziiNoCommit(int idProduct, int idLocatie) throws SQLException {
        // Example: product 12 at location 3 gives the key "12_3".
        String key = idProduct + "_" + idLocatie;
        List<Integer> idMagaziiForKey = magazieByProductsLocationsHash.get(key);
        if (idMagaziiForKey != null) {
            return magazieByProductsLocationsHash.get(key);
        }

        // On a cache miss the DAO is queried once, and the answer is stored under the key for
        // every later call.
        List<Integer> idMagazii = getPosDao().getIdMagazieByProductIdAndLocatieId(idProduct, idLocatie);
        magazieByProductsLocationsHash.put(key, idMagazii);
        return idMagazii;
    }

    /**
     * Takes a product's quantity out through the callback in each warehouse from the provider. It
     * returns false when the provider gives no warehouse. A null product is only logged, and true
     * is returned.
     */
    private boolean operateOnProduct(final Product p, double productsQuantity, int idSale, int idLocatie,
            Timestamp saleTime, String document, ProductRecurseInterface recurseInterface, Vector results,
            boolean fiscal, boolean protocol, MagazieProviderInterface magazieProvider) throws SQLException {
        boolean result = true;
        if (p != null) {
            List<Integer> idMagaziiByProvider = magazieProvider.getIdMagaziiByProvider(p.getId(), idLocatie);
            if (idMagaziiByProvider == null || idMagaziiByProvider.isEmpty()) {
                //produsul nu are stoc in magazia data
                return false;
            }
            // productsQuantity is reassigned inside the loop, so each further warehouse works on
            // whatever quantity the previous one left.
            for (Iterator iterator = idMagaziiByProvider.iterator(); iterator.hasNext();) {
                final int idMagazieCurenta = (Integer) iterator.next();
                // A recipe id above 0 takes precedence over a stock id, so a product that has both
                // is handled as a recipe.
                int idReteta = getIdRetetaNoCommit(p.getId());
                int idStock = getIdStockNoCommit(p.getId());
                if (idReteta > 0) { //preparat !
                    // A recipe can also be held as a ready-made stock item. That stock is used
                    // first, and only the quantity it does not cover goes on to the ingredients.
                    int idStockPreparat = getDao().getPreparatByIdReteta(idReteta); //se numeste preparat dar e pus in stoc
                    if (idStockPreparat != -1 && idMagazieCurenta != -1) {
                        productsQuantity = recurseInterface.operateOnStock(idMagazieCurenta, idStockPreparat,
                                productsQuantity, idSale, saleTime, document, results, fiscal, protocol);
                    }
                    // Ready-made stock covered everything, so the ingredients of this warehouse
                    // are skipped.
                    if (productsQuantity == 0) {
                        result = true;
                        continue;
                    }

                    // Pins every ingredient lookup to the current warehouse, whatever product or
                    // location is asked for.
                    MagazieProviderInterface parentMagazieProvider = new MagazieProviderInterface() {
                        @Override
                        public List<Integer> getIdMagaziiByProvider(int idProduct, int idLocatie) throws SQLException {
                            List<Integer> result = new ArrayList<>();
                            result.add(idMagazieCurenta);
                            return result;
                        }
                    };
                    // result is overwritten on each pass, so after several warehouses it reflects
                    // the last one processed.
                    result = operateOnReteta(idReteta, p.getId(), productsQuantity, idSale, idLocatie, saleTime,
                            document, recurseInterface, results, fiscal, protocol, parentMagazieProvider);
                } else if (idStock > 0) { //e produs simplu
                    if (idMagazieCurenta != -1) {
                        double quantityLeft = recurseInterface.operateOnStock(idMagazieCurenta, idStock,
                                productsQuantity, idSale, saleTime, document, results, fiscal, protocol);
                        // A simple product counts as handled only when the callback reports
                        // nothing left.
                        result = quantityLeft == 0;
                    }
                } else {
                    Logger.logError(this, "Produsul " + p.getName() + " nu este nici reteta, nici produs finit !!");
                }
            }
        } else {
            Logger.logError(this, "Mi s-a cerut sa descarc produsul \"null\"");
        }
        return result;
    }

    /**
     * Operates on the items of a recipe, recursing into the items that are products themselves.
     *
     * @param idProduct - id-ul produsului pentru care sunt ingredientele
     */
    private boolean operateOnReteta(int idProdusReteta, int idProduct, double productsQuantity, int idSale,
            int idLocatie, Timestamp saleTime, String document, ProductRecurseInterface recurseInterface,
            Vector results, boolean fiscal, boolean protocol, MagazieProviderInterface parentProductMagazieProvider)
            throws SQLException {
        // Starts true and is ANDed with each handled item, so a single shortfall makes the whole
        // recipe false.
        boolean result = true;
        Vector recipeItems = getProductsDao().getRecipeItemsForProdusRetetaId(idProdusReteta);
        for (Iterator iter = recipeItems.iterator(); iter.hasNext();) {
            RecipeItem item = (RecipeItem) iter.next();
            int idProductItem = item.getIdProduct(); // idProductul din reteta----- poate fi -1 daca nu e
            int stockItem = item.getIdStock(); // idul de stoc----- poate fi -1 daca nu e
            double quantity = item.getQuantity();
            // Example: an ingredient of 0.2 per portion sold in 3 portions gives 0.6.
            double totalQuantity = quantity * productsQuantity;
            if (idProductItem != -1) {
                //este un produs
                Product prod = nomeclaturaLogic.getProductByIdNoCommit(idProductItem);
                // Sub-products keep the parent's warehouse provider, so nested recipes draw from
                // the same warehouse.
                boolean ok = operateOnProduct(prod, totalQuantity, idSale, idLocatie, saleTime, document,
                        recurseInterface, results, fiscal, protocol, parentProductMagazieProvider);
                result = result && ok;
            } else {
                //vad daca e vreo magazie care sa aiba produsul
                List<Integer> idMagaziiNoCommit = parentProductMagazieProvider.getIdMagaziiByProvider(idProduct,
                        idLocatie);
                int idMagazie;
                if (idMagaziiNoCommit != null && !idMagaziiNoCommit.isEmpty()) {
                    idMagazie = idMagaziiNoCommit.get(0);
                } else {
                    idMagazie = -1;
                }
                // An ingredient with no warehouse is skipped without changing result.
                if (idMagazie != -1) {
                    boolean ok = recurseInterface.operateOnStock(idMagazie, stockItem, totalQuantity, idSale,
                            saleTime, document, results, fiscal, protocol) == 0;
                    result = result && ok;
                }
            }
        }
        return result;
    }

    /**
     * Decrements the stock for a recipe sold on an issued invoice.
     *
     * @param idMagazie - stocul de unde se ia produsul - pentru update la disponibil
     */

    public boolean descarcaRetetaForFacturaEmisa(int idProdusReteta, double productsQuantity, Timestamp saleTime,
            String document, int idMagazie, Vector results, int idSale, boolean fiscal, boolean protocol,
            final StockLogic.COMANDA_TYPE comandaType, final int idLot) throws SQLException {
        // Decrements through StockLogic, carrying the order type and lot id that the generic
        // callback signature cannot pass.
        ProductRecurseInterface decrementStock = new ProductRecurseInterface() {
            @Override
            public double operateOnStock(int idMagazie2, int stockItem, double totalQuantity, int idSale2,
                    Timestamp saleTime2, String document2, Vector results2, boolean fiscal2, boolean protocol2)
                    throws SQLException {
                return stockLogic.decrementStock(idMagazie2, stockItem, totalQuantity, idSale2, saleTime2, document2,
                        fiscal2, protocol2, comandaType, idLot);
            }
        };
        // Every lookup made by the recursion returns only the warehouse given by the caller.
        final MagazieProviderInterface mpi = new MagazieProviderInterface() {
            @Override
            public List<Integer> getIdMagaziiByProvider(int idProduct, int idLocatie) throws SQLException {
                List<Integer> idMagazii = new ArrayList<>();
                idMagazii.add(idMagazie);
                return idMagazii;
            }
        };

        // If the recipe exists as ready-made stock, only that stock is decremented and true is
        // returned. This happens whatever quantity is left, and even when idMagazie is -1.
        int idStockPreparat = getDao().getPreparatByIdReteta(idProdusReteta);
        if (idStockPreparat != -1) {
            if (idMagazie != -1) {
                productsQuantity = decrementStock.operateOnStock(idMagazie, idStockPreparat, productsQuantity, idSale,
                        saleTime, document, results, fiscal, protocol);
            }
            return true;
        }
        boolean result = true;

        Vector recipeItems = getProductsDao().getRecipeItemsForProdusRetetaId(idProdusReteta);
        for (Iterator iter = recipeItems.iterator(); iter.hasNext();) {
            RecipeItem item = (RecipeItem) iter.next();
            int idProduct = item.getIdProduct(); // idProductul din reteta----- poate fi -1 daca nu e
            int stockItem = item.getIdStock(); // idul de stoc----- poate fi -1 daca nu e
            double quantity = item.getQuantity();
            double totalQuantity = quantity * productsQuantity;
            // Sub-products are processed with location -1, fiscal true and protocol false. The
            // caller's fiscal and protocol flags are used only for the raw ingredients below.
            if (idProduct != -1) {
                //este un produs
                Product prod = nomeclaturaLogic.getProductById(idProduct);
                boolean ok = operateOnProduct(prod, totalQuantity, idSale, -1, saleTime, document, decrementStock,
                        results, true, false, mpi);
                result = result && ok;
            } else {
                // A raw ingredient succeeds only when StockLogic reports no quantity left.
                boolean ok = decrementStock.operateOnStock(idMagazie, stockItem, totalQuantity, idSale, saleTime,
                        document, results, fiscal, protocol) == 0;
                result = result && ok;
            }
        }
        return result;
    }

    /**
     * Returns 0 for a null order and -1 when the query fails; otherwise it returns the last
     * platter id stored for the order.
     */
    public int getMaxPlatouIdForOrder(Order order) {
        try {
            int result = 0;
            if (order != null) {
                result = getOrdersDao().getLastPlatouForOrderId(order.getId());
            }
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return -1;
        } finally {
            try {
                // Commits on the pool's current connection even on the error path, then releases
                // it.
                pool.requestConnection().commitTransaction();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Keeps the sales of the given section that still have a new quantity above 0 to send.
     * Already-sent or zero lines are dropped.
     */
    public Vector<Sale> getTemporarySalesForCategory(Sectie cat, Vector sales) {
        Vector<Sale> result = new Vector<>();
        for (Iterator iter = sales.iterator(); iter.hasNext();) {
            Sale element = (Sale) iter.next();
            if (cat.getId() == element.getIdSectie() && element.getCantitateNoua() > 0) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Expects at least one row for the id, because get(0) on an empty Vector throws.
     */
    public String getOrdineServireName(int idServire) {
        Vector os = getOrdineServire(idServire);
        return ((OrdineServire) os.get(0)).getServire();
    }

    public String getOrdineServireNameNoCommit(int idServire) throws SQLException {
        Vector os = getOrdineServireNoCommit(idServire);
        return ((OrdineServire) os.get(0)).getServire();
    }

    public void setNewProductie(NewProductieLogic newProductie) {
        this.newProductie = newProductie;
    }

    /**
     * Same as the full overload, with the printer's cutter enabled.
     */
    public void productsSoldNoCommit(Vector tempSales, final Order order, final Table table, Sectie cat,
            boolean protocol, AbstractPrinter forcedPrinter, Client client, int idRevenueGenerator)
            throws SQLException {
        productsSoldNoCommit(tempSales, order, table, cat, protocol, forcedPrinter, client, idRevenueGenerator, true);
    }

    public void productsSoldNoCommit(Vector tempSales, final Order order, final Table table, Sectie cat,
                                     boolean protocol, AbstractPrinter forcedPrinter, Client client,
                                     int idRevenueGenerator, boolean cutter) throws SQLException {
        // The sales are stored before sorting and printing, so the ticket and production records
        // work on rows that already exist in the transaction.
        allSalesToDbNoCommit(tempSales, order, idRevenueGenerator);
        // Sorting by Sale's natural order groups the lines that printBonMarcajNoCommit compares
        // with their neighbours for service and platter breaks.
        Collections.sort(tempSales);
        // Formatted once from the order's start time and used by both the production label and the
        // bon name.
        final String ora = Formatters.TIME_FORMAT.format(new Date(order.getStartTime()));
        BonMarcajInterface bonAction = new BonMarcajInterface() {
            @Override
            public void productieAction(Sale s, String detalii, Client client, String currentServireName,
                    int currentPlatouId, User operator, int idSectie) throws SQLException {
                String free1 = "";
                // Virtual tables never create production entries. With productieUseOrderId set,
                // the label is built from the order id, delivery address and client phones, so
                // client must not be null in that case.
                if (productie != null && !table.isVirtuala()) {
                    if (VpConfig.getInstance().productieUseOrderId) {
                        free1 = getFullNameForTableForLivrari(order.getId(), table.getIdLocatie(), ora,
                                order.getAdresaLivrare(), client.getTelefoane(","));
                    } else {
                        free1 = getFullNameForTable(table.getLabel(), table.getIdLocatie());
                    }
                    productie.addProductieNoCommit(free1, currentServireName == null ? "" : currentServireName,
                            operator.getId(), idSectie, s.getIdCategorie(), s.getIdProduct(), currentPlatouId,
                            s.getCantitateNoua(), s.getPrice(), detalii, order.getId(), order.getStartTime());
                }
                if (newProductie != null && !table.isVirtuala()) {
                    // Each stored sale id behind the merged line is registered separately with the
                    // newer production module.
                    for (Integer saleId : s.getIdSales()) {
                        newProductie.addSaleBeanNoCommit(saleId);
                    }
                }
            }

            // Does nothing in this flow, so the blockedStocksEnabled loop further down has no
            // effect here.
            @Override
            public void blockedStockAction(Sale sale) throws SQLException {
            }

            @Override
            public String getBonName(Bon bon) throws SQLException {
                String bonName = "";
                // A barcode printer gets a delivery label with the order details. Otherwise the
                // bon number is used, but livrariUseNotaNumberAsBonNumber is checked last and
                // wins. Example: bon 15 on order 42 gives "Comanda Nr 42".
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    bonName = (getFullNameForTableForLivrariLabel(ora, order.getId(), table.getIdLocatie())) + " "
                            + (order.getDetalii());
                } else {
                    if (VpConfig.getInstance().bonNumbering) {
                        bonName = "Nr " + bon.getNrBon();
                    }
                    if (VpConfig.getInstance().livrariUseNotaNumberAsBonNumber) {
                        bonName = "Comanda Nr " + order.getId();
                    }
                }
                return bonName;
            }
        };

        // An empty list prints nothing and creates no bon record.
        if (tempSales.size() > 0) {
            String livrare = getDetaliiLivrareForLabelPrinter(order);
            String fullTableName = getFullNameForTable(table.getLabel(), table.getIdLocatie());
            Location locatie = getLocationByIdNoCommit(table.getIdLocatie());
            String[] detaliiClient = getDetaliiClientForBon(order);
            printBonMarcajNoCommit(tempSales, order.getUser(), livrare, fullTableName, cat, locatie, forcedPrinter,
                    cutter, protocol, bonAction, detaliiClient, client);
            for (Object o : tempSales) {
                Sale s = (Sale) o;
                if (VpConfig.getInstance().blockedStocksEnabled) {
                    bonAction.blockedStockAction(s);
                }
            }
        }
    }

    /**
     * Builds the ticket lines for the sales, prints them, then stores the text and a user log
     * entry. The bon record is created first so its number and timestamp are available for the
     * name and log text.
     */
    public void printBonMarcajNoCommit(Vector tempSales, int idUser, String livrare, String fullTableName,
            Sectie sectie, Location locatie, AbstractPrinter forcedPrinter, boolean cutter, boolean protocol,
            BonMarcajInterface action, String[] detaliiClient, Client client) throws SQLException {
        //generate a text representation of order
        Bon b = addBonNoCommit(sectie.getId(), idUser);
        User operator = userLogic.getUserByIdNoCommit(idUser);
        Vector<PrinterBonItem> bonItems = new Vector<>();
        String lastServire = null;
        double totalBon = 0;
        for (int i = 0; i < tempSales.size(); i++) {
            Sale sale = (Sale) tempSales.elementAt(i);
            double price = sale.getPrice();
            // Example: 2 units at 12.5 give a line total of 25, which is added to totalBon.
            double t = sale.getCantitateNoua() * price;
            totalBon += t;

            int currentServireId = sale.getIdServire();
            String currentServireName = "";
            if (currentServireId > 0) {
                currentServireName = getOrdineServireNameNoCommit(currentServireId);
            }
            int currentPlatouId = sale.getIdPlatou();
            // The platter marker comes from the sale's neighbours in the list, which is why the
            // caller sorts the sales first.
            String platouChar = getPlatouChar(tempSales, i, currentPlatouId);
            String detalii = "";
            String quantityS = "";
            if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                detalii += sale.getModPreparare();
            } else {
                quantityS = Utils.getString3Decimals(sale.getCantitateNoua()) + " ";
                if (Validators.correctString(sale.getModPreparare())) {
                    detalii += " (" + sale.getModPreparare() + ") ";
                }
            }
            String line = currentServireName + " " + platouChar + " " + quantityS + sale.getSectieName();
            if (!VpConfig.getInstance().livrariUseBarcodePrinter) {
                line += " " + detalii;
            }
            // A "/" platter marker adds an empty line before the item on ordinary printers.
            if (platouChar.equalsIgnoreCase("/") && !VpConfig.getInstance().livrariUseBarcodePrinter) {
                bonItems.add(new PrinterBonItem("", "", "", "", -1, null));
            }
            // A change of service order between consecutive lines also adds an empty separator
            // line. No separator is added before the first line.
            if (lastServire != null && !lastServire.equalsIgnoreCase(currentServireName)
                    && !VpConfig.getInstance().livrariUseBarcodePrinter) {
                bonItems.add(new PrinterBonItem("", "", "", "", -1, null));
            }
            Vector<Integer> idCategorieParent = new Vector<>();
            // Parent categories are fetched only for the barcode printer and stay empty otherwise.
            if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                idCategorieParent = nomeclaturaLogic.getParentCategories(sale.getIdCategorie());
            }
            PrinterBonItem bi = new PrinterBonItem(line, "", Utils.getString2Decimals(t), detalii,
                    sale.getIdCategorie(), idCategorieParent);

            bonItems.add(bi);

            // Production entries are created line by line during the loop, inside the same
            // transaction as the bon.
            action.productieAction(sale, detalii, client, currentServireName, currentPlatouId, operator,
                    sectie.getId());

            lastServire = currentServireName;
        }

        String bon = action.getBonName(b);
        String numeMasa = "";
        if (VpConfig.getInstance().bonMarcajPrintMasa) {
            numeMasa = fullTableName;
        }
        String waiterName = operator.getName();
        // For a client order the delivery details are printed in the waiter field.
        if (client != null) {
            waiterName = livrare;
        }
        // detaliiClient must hold at least three entries: address, name and phone.
        String adresaClient = detaliiClient[0];
        String numeClient = detaliiClient[1];
        String telefonClient = detaliiClient[2];

        String bonText = printer.printBon(bonItems, waiterName, sectie.getName(), numeMasa, bon, protocol,
                PrinterConfig.getInstance().nrExemplareBonComanda, sectie, locatie,
                Utils.getString2Decimals(totalBon), forcedPrinter, livrare, cutter, adresaClient, numeClient,
                telefonClient);
        String text = "Bon marcaj " + sectie.getName() + " nr " + b.getNrBon();
        // Listeners are notified with code 1001 only when Validators.correctString accepts the
        // printed text. The map carries a title built from the bon and its timestamp.
        if (Validators.correctString(bonText)) {
            Map map = buildMapForExport(text + " " + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date(b.getTimestamp())), bonText);
            GenericListenersLogic.getInstance().notifyObjectListeners(1001, map);
        }
        if (VpConfig.getInstance().smsSendAtMarcaj) {
            sender.sendSms(bonText, alertDestinations);
        }
        Logger.logDebugVerbose(this, "BON " + bonText);
        // The printed text is stored under the bon id, and the operator log gets the section and
        // bon number.
        addBonItemsNoCommit(b.getId(), bonText);
        userLogic.addUserLogNoCommit(operator.getId(), text);
    }
}
