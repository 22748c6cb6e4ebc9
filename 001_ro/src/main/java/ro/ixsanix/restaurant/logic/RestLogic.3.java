package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.CashRegisterInterface;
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
import ro.ixsanix.restaurant.base.Bon;
import ro.ixsanix.restaurant.base.Correction;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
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
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions, ProductieInterface, MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer, DeleteStockImpediments,
                                                         StockInterface, UserDeleteInterface, ContaExportInterface, ProductPriceInterface, DocumentInterface, NonPrintedBonInterface,
                                                         TrickyInterface, WebServerInterface {

    private static RestLogic instance = null;
    private PriceProvider priceProvider = null;
    StockLogic stockLogic = null;
    private ContaLogic contaLogic = null;
    SmsSender smsSender = null;
    Collection collection = null;
    CashRegisterInterface cashRegister2 = null;
    EventsLogic eventsLogic;
    PrintLogic printLogic;
    private UsersLogic usersLogic = null;
    NomeclaturaLogic nomenclaturaLogic;
    private ProductieLogic productieLogic = null;
    ConnectionPool connectionPool;

    /**
     * Stores each newline-separated line as its own entry. Control characters are replaced with
     * spaces first. Empty lines are skipped by the tokenizer.
     */
    public void addBonItemsNoCommit(int idBon, String entries) throws SQLException {
        StringTokenizer stringTokenizer = new StringTokenizer(entries, "\n");
        while(stringTokenizer.hasMoreTokens()) {
            String entry = stringTokenizer.nextToken();
            entry = entry.replaceAll("\\p{C}", " ");
            getBonDao().addBonEntry(idBon, entry);
        }
    }

    public Order  getOrderByIdNoCommit(int orderId) throws SQLException {
        return getOrdersDao().getOrderById(orderId);
    }

    /**
     * Commits and releases the connection even on failure. It returns null when the query throws.
     */
    public Order getOrderById(int orderId) {
        try {
            return getOrderByIdNoCommit(orderId);
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            return null;
        }
        finally {
            try {
                connectionPool. commit();
            } catch (SQLException exception) {
                Logger.logException(this, exception);
            }
            connectionPool.releaseConnection();
        }
    }

    public void deleteQuantityFromClosedOrder(int idOrder, int idProduct, String productName, User user, float cantitate, AbstractPrinter selectedPrinter) {
        // getOrderById returns null on a database error. This line then fails when the table is
        // looked up.
        Order orderById = getOrderById(idOrder);
        Table tableById = getTableById(orderById.getTable());
        float nowCantitate = cantitate;
        Vector sales = getSales(idOrder, false, -1, new ScreenSaleInterface());
        // Walks the order's sales in list order and takes from each matching line until the
        // requested quantity is used up. Example: lines of 1 and 2 with cantitate 2.5 remove 1,
        // then 1.5.
        for (int index = 0; index < sales.size() && nowCantitate > 0.0F; index++) {
            Sale sale = (Sale) sales.elementAt(index);
            if (sale.getIdProduct() == idProduct) {
                float cantitateMarcata = sale.getCantitateMarcata();
                float cantitateDeSters = cantitateMarcata >= nowCantitate ? nowCantitate : cantitateMarcata;
                try {
                    // Listeners are told of the decrement only for orders whose stop time is after
                    // the last open date returned for argument 1. Orders closed before that are
                    // changed without the event.
                    if (orderById.getStopTime() > eventsLogic.getLastOpenDateNoCommit(1).getTime()) {
                        notifySaleDecremented(sale, orderById, tableById, cantitateDeSters);
                    }
                } catch (SQLException exception) {
                    Logger.logException(this, exception);
                } finally {
                    try {
                        connectionPool. commit();
                    } catch (SQLException exception) {
                        Logger.logException(this, exception);
                    }
                    connectionPool.releaseConnection();
                }
                decrementSale(orderById, sale, user, "Modificat cantitatea la produsul " + productName + " nota " + idOrder, cantitateDeSters, tableById, selectedPrinter);
                nowCantitate -= cantitateDeSters;
            }
        }

    }

    private void notifySaleDecremented(Sale sale, Order order, Table table, float cantitate) {
        Hashtable ht = new Hashtable();
        ht.put("sale", sale);
        ht.put("timestamp", new Timestamp(order.getStopTime()));
        ht.put("idLocatie", table.getIdLocatie());
        ht.put("numeNota", "Nota " + order.getId());
        ht.put("quantity", cantitate);
        notifyObjectListeners(105, ht);
    }

    /**
     * Builds a single space-separated line with the details, phone, address and client name. Each
     * part stays empty unless the order has a client other than -1 and the matching setting is on.
     * Address and name are cut to their configured maximum length. The result always ends with a
     * space.
     */
    private String buildOrderNote(Order order) {
        String adresaLivrare = "";
        String numeClient = "";
        String telefon = "";
        String detalii = "";
        if (order != null) {
            if (order.getDetalii() != null)
                detalii = order.getDetalii();
            int idClient = order.getIdClient();
            if (idClient != -1) {
                Client clientById = ClientLogic.getInstance().getClientById(idClient);
                if (VpConfig.getInstance().notaPrintAdresaClient) {
                    adresaLivrare = order.getAdresaLivrare();
                    adresaLivrare = adresaLivrare.substring(0, Math.min(adresaLivrare.length(), VpConfig.getInstance().notaPrintAdresaClientMaxSize));
                }
                if (VpConfig.getInstance().notaPrintNumeClient) {
                    numeClient = clientById.toString();
                    numeClient = numeClient.substring(0, Math.min(numeClient.length(), VpConfig.getInstance().notaPrintNumeClientMaxSize));
                }
                if (VpConfig.getInstance().notaPrintTelefonClient) {
                    telefon = clientById.getTelefoaneShort(", ");
                }
            }
        }

        String orderNote = detalii + " " + telefon + " " + adresaLivrare + " " + numeClient + " ";
        return orderNote;
    }

    public void decrementSale(Order order, Sale sale, User user, String nota, float retur, Table table, AbstractPrinter selectedPrinter) {
        decrementSale(order, sale, user, nota, retur, table, selectedPrinter, true);
    }

    /**
     * Runs up to three separate transactions: the quantity return with its log, an optional SMS,
     * and an optional return ticket with its production entry. A failure in a later one does not
     * roll back the earlier ones.
     */
    public void decrementSale(Order order, Sale sale, User user, String nota, float retur, Table table, AbstractPrinter selectedPrinter, boolean printBon) {
        try {
            returnSaleQuantity(sale, user.getId(), nota, retur, printBon);
            // The in-memory line is reduced only after returnSaleQuantity has succeeded. A
            // SQLException there leaves the Sale object unchanged.
            sale.setCantitateMarcata(sale.getCantitateMarcata() - retur);
            // printBon also decides whether returnSaleQuantity records a correction. When it is
            // false, neither a correction nor a user log entry is written.
            if (printBon) {
                usersLogic.addUserLogNoCommit(user.getId(), "Retur " + sale.getProductName() + " " + Utils.getString3Decimals(retur));
            }
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            try {
                connectionPool.rollBack();
            } catch (SQLException exception1) {
                Logger.logException(this, exception1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

        if (VpConfig.getInstance().smsSendAtSaleRemoval) {
            try {
                // The SMS names the order's user together with the user doing the removal. The
                // value is the price times the returned quantity, in two decimals.
                User temp = getOrdersDao().getUserByOrderId(sale.getIdOrder());
                this.smsSender.sendSms("Produs(" + temp.getLogin() + ") sters:" + " " + Utils.getString2Decimals(retur) + "*" + sale.getProductName() + " = " + Utils.getString2Decimals(sale.getPrice() * retur) + " LEI" + " de " + user.getLogin() + " la " + Formatters.currentDateAndTimeForPrinter.format(new Date()), this.collection);
            } catch (SQLException exception) {
                Logger.logException(this, exception);
            } finally {
                try {
                    connectionPool. commit();
                } catch (SQLException exception) {
                    Logger.logException(this, exception);
                }
                connectionPool.releaseConnection();
            }
        }

        if (VpConfig.getInstance().printReturStergere) {

            String time = Formatters.TIME_FORMAT.format(new Date(order.getStartTime()));
            Vector entries = null;
            Bon bon = null;
            try {
                Product product = nomenclaturaLogic.getProductById(sale.getIdProduct());
                Categorie cat = getCategorieById(product.getIdCategorie());
                Sectie sectie = nomenclaturaLogic.getSectieByCategoryId(cat.getId());
                // The ticket row is committed and released at once, so its number exists even if
                // printing or the production entry fails later.
                bon = addBonNoCommit(sectie.getId(), order.getUser());
                connectionPool.requestConnection().commitTransaction();
                connectionPool.releaseConnection();
                entries = new Vector();
                // The ticket total and quantity are printed negative to mark a return. Example:
                // retur 2 at price 5 gives "-10.00".
                String tot = Utils.getString2Decimals(-retur * sale.getPrice());
                String modPrep = "";
                String temp2 = "";
                // With the barcode printer, the quantity column shows "--" and only the
                // preparation text is printed. Otherwise the quantity goes in front of the section
                // name, and the preparation is added in parentheses when it is a valid string.
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    modPrep = modPrep + sale.getModPreparare();
                } else {
                    temp2 = Utils.getString3Decimals(-retur) + " ";
                    if (Validators.correctString(sale.getModPreparare())) {
                        modPrep = modPrep + " (" + sale.getModPreparare() + ") ";
                    }
                }
                PrinterBonItem pbi = new PrinterBonItem(temp2 + sale.getSectieName() + " Retur", VpConfig.getInstance().livrariUseBarcodePrinter ? "--" : Utils.getString3Decimals(-retur), tot, modPrep, -1, new Vector());
                entries.add(pbi);

                String bonNumarBon = "";
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    bonNumarBon = getFullNameForTableForLivrariLabel(time, order.getId(), table.getIdLocatie());
                    bonNumarBon += " " + order.getDetalii();
                } else {
                    if (VpConfig.getInstance().bonNumbering) {
                        bonNumarBon = "Nr " + bon.getNrBon();
                    }
                    // When both settings are on, the order number overrides the ticket number.
                    if (VpConfig.getInstance().livrariUseNotaNumberAsBonNumber) {
                        bonNumarBon = "Comanda Nr " + order.getId();
                    }
                }
                Location location = getLocationByIdNoCommit(table.getIdLocatie());
                String masa = "";
                if (VpConfig.getInstance().bonMarcajPrintMasa) {
                    masa = getFullNameForTable(table.getLabel(), table.getIdLocatie());
                }
                String numeClient = buildOrderNote(order);
                String numeOspatar = user.getName();
                // For orders tied to a client, the printed waiter name is replaced by the client
                // note.
                if (order.getIdClient() > 0) {
                    numeOspatar = numeClient;
                }
                String[] temp2Addr = buildOrderContactInfo(order);
                String adresaLivrare = temp2Addr[0];
                String numeClientSim = temp2Addr[1];
                String telefonSim = temp2Addr[2];
                printLogic.printBon(entries, numeOspatar, sectie.getName(), masa, bonNumarBon, order.isProtocol(), PrinterConfig.getInstance().nrExemplareBonComanda, sectie, location, tot, selectedPrinter, numeClient, true, adresaLivrare, numeClientSim, telefonSim);

                User temp3 = UsersLogic.getInstance().getUserById(order.getUser());
                if (productieLogic != null) {
                    String tableName = "";
                    if (VpConfig.getInstance().productieUseOrderId) {
                        tableName = getFullNameForTableForLivrari(order.getId(), table.getIdLocatie(), Formatters.TIME_FORMAT.format(new Date(order.getStartTime())), order.getAdresaLivrare(), telefonSim);
                    } else {
                        tableName = getFullNameForTable(table.getLabel(), table.getIdLocatie());
                    }
                    String description = "";
                    // The production entry uses the negative quantity, so it offsets the earlier
                    // production of the item.
                    productieLogic.addProductieNoCommit(tableName, description, temp3.getId(), sectie.getId(), cat.getId(), product.getId(), sale.getIdPlatou(), -retur, sale.getPrice(), modPrep, order.getId(), order.getStartTime());
                }
                connectionPool.commit();
            } catch (SQLException exception) {
                Logger.logException(this, exception);
                try {
                    connectionPool.rollBack();
                } catch (SQLException exception1) {
                    Logger.logException(this, exception);
                }
            } finally {
                connectionPool.releaseConnection();
            }

        }
    }

    /**
     * Gives the untruncated address, client name and full phone list as {address, name, phone} for
     * the printer. It follows the same settings as buildOrderNote, and each entry is empty when
     * there is no client.
     */
    private static String[] buildOrderContactInfo(Order order) {
        String adresaLivrare = "";
        String numeClientSim = "";
        String telefonSim = "";
        int idClient = order.getIdClient();
        if (idClient != -1) {
            Client clientById = ClientLogic.getInstance().getClientById(idClient);
            if (VpConfig.getInstance().notaPrintAdresaClient) {
                adresaLivrare = order.getAdresaLivrare();
            }
            if (VpConfig.getInstance().notaPrintNumeClient) {
                numeClientSim = clientById.toString();
            }
            if (VpConfig.getInstance().notaPrintTelefonClient) {
                telefonSim = clientById.getTelefoane(", ");
            }
        }
        return new String[]{adresaLivrare, numeClientSim, telefonSim};
    }

    public void addCorrectionNoCommit(User user, String productName, float pret, String reason, float cantitate) throws SQLException {
        Correction correction = new Correction(user.getId(), user.getId(), productName, pret, reason, cantitate);
        getCorrectionsDao().addCorrection(correction);
    }

    /**
     * Deletes or shrinks the stored sale rows behind one merged sale line until the returned
     * quantity is used up. A positive retur also records a correction when addToCorrections is
     * set. The correction names the order's user as owner and userId as the one who acted.
     */
    private void returnSaleQuantity(Sale sale, int userId, String nota, float retur, boolean addToCorrections) throws SQLException {
        User user = getOrdersDao().getUserByOrderId(sale.getIdOrder());
        if (retur > 0) {
            if (addToCorrections) {
                Correction correction = new Correction(user.getId(), userId, sale.getProductName(), sale.getPrice(), nota, retur);
                getCorrectionsDao().addCorrection(correction);
            }
            float remainingToDecrement = retur;
            Vector idSales = sale.getIdSales();
            for (int i = 0; i < idSales.size(); i++) {
                if (remainingToDecrement > 0) {
                    Integer idSale = (Integer) idSales.elementAt(i);
                    Sale temp = getOrdersDao().getSaleById(idSale, sale.getIdOrder(), connectionPool.requestConnection().getConnection());
                    float cantitateMarcata = temp.getCantitateMarcata();
                    // A row whose quantity fits within what is left is deleted whole, and the loop
                    // moves on. Example: rows of 2 and 3 with retur 4 delete the 2 and cut the 3
                    // down to 1.
                    if (cantitateMarcata <= remainingToDecrement) {
                        getSalesDao().deleteSale(temp.getFirstIdSale());
                        remainingToDecrement -= cantitateMarcata;
                    } else {
                        float newFinalQuantity = cantitateMarcata - remainingToDecrement;
                        getSalesDao().updateSale(temp.getFirstIdSale(), newFinalQuantity, temp.getIdPromotie(), temp.getDiscount(), temp.getPrice());
                        remainingToDecrement = 0;
                    }
                    cantitateMarcata = temp.getCantitateMarcata();
                }
            }
        } else if (retur < 0) {
            // a negative quantity removes every sale entry of the line
            Vector idSales = sale.getIdSales();
            for (int i = 0; i < idSales.size(); i++) {
                Integer idSale = (Integer) idSales.elementAt(i);
                Sale temp = getOrdersDao().getSaleById(idSale, sale.getIdOrder(), connectionPool.requestConnection().getConnection());
                getSalesDao().deleteSale(temp.getFirstIdSale());
            }
        }
    }

    public Sale reloadSaleNoCommit(int idSale, int idOrder) throws SQLException {
        return getOrdersDao().getSaleById(idSale, idOrder, connectionPool.requestConnection().getConnection());
    }

    public Vector getSalesReport(Hashtable filters, int startIndex) {
        Vector foo = new Vector();
        try {
            return getSalesReportNoCommit(filters, startIndex);
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            return foo;
        }
        finally {
            try {
                connectionPool.requestConnection(). commitTransaction();
            } catch (SQLException exception) {
                Logger.logException(this, exception);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * When grouped by order, getDataOra holds the order id as text. It is parsed to look up each
     * order's client, and client name, phones and address are then appended to it. A non-numeric
     * value throws NumberFormatException.
     */
    public Vector getSalesReportNoCommit(Hashtable filters, int startIndex) throws SQLException {
        Vector salesReport2 = getClDao().getSalesReport2(filters, startIndex, VpConfig.getInstance().multipleUsersPerOrder);
        String grupare = (String) filters.get(Constants.GRUPARE_KEY);
        if (grupare != null) {
            boolean grupareDupaOrderId = grupare.equalsIgnoreCase("Dupa comanda");
            if (grupareDupaOrderId) {
                Iterator iterator = salesReport2.iterator();
                Vector ones = new Vector();
                while (iterator.hasNext()) {
                    SalesEntry o = (SalesEntry) iterator.next();
                    ones.add(Integer.parseInt(o.getDataOra()));
                }
                Hashtable infoClienti = getClDao().getInfoClienti(ones);
                Iterator iterator1 = salesReport2.iterator();
                while (iterator1.hasNext()) {
                    SalesEntry o = (SalesEntry) iterator1.next();
                    Integer x = (Integer) infoClienti.get(Integer.parseInt(o.getDataOra()));
                    if (x != null) {
                        Client clientFromHash = ClientLogic.getInstance().getClientFromHash(x);
                        if (clientFromHash != null) {
                            String telefoane = clientFromHash.getTelefoane(",");
                            String addressAsString = clientFromHash.getAddressAsString(';');
                            String persoanaContact = clientFromHash.toString();
                            o.setDataOra(o.getDataOra() + ": " + persoanaContact + " | " + telefoane + " | " + addressAsString);
                        }
                    }
                }
            }
        }

        return salesReport2;
    }

    public Vector getIncasariReport(Hashtable filters, int startIndex) {
        try {
            return getClDao().getIncasariReport2(filters, startIndex);
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            return new Vector();
        }
        finally {
            try {
                connectionPool.requestConnection(). commitTransaction();
            } catch (SQLException exception) {
                Logger.logException(this, exception);
            }
            connectionPool.releaseConnection();
        }
    }

    public int[] newRetetaProductNoCommit(int idSectie, String name, float costEstimativ, Vector entries, int idCategorie, String codBare, String c, String description, String abreviere, String codForMabs, String nomenclatorCodVama, boolean immediateProduction, boolean restrictedProduction, boolean active, Vector attributes, String immediateProductionCodeProductTest) throws SQLException {
        int[] ret = new int[2];
        int idProduct = nomenclaturaLogic.addProductNoCommit(name, c, description, abreviere, codForMabs, idCategorie, codBare, idSectie, immediateProduction, active, immediateProductionCodeProductTest);
        getRestProductsDao().addProdusReteta(idProduct, costEstimativ, nomenclatorCodVama, restrictedProduction);
        // Reads the identity generated by the recipe insert on the same connection. No other
        // insert may come between addProdusReteta and this call.
        int idProdus = connectionPool.requestConnection().getIndentityLocal();
        addItemsToRetetaProductNoCommit(idProdus, entries);
        // Holds the product id first and the recipe product id second.
        ret[0] = idProduct;
        ret[1] = idProdus;
        return ret;
    }

    public int newRetetaProduct(int idSectie, String name, float costEstimativ, Vector entries, int idCategorie, String codBare, String c, String description, String abreviere, String codForMabs, String nomenclatorCodVama, boolean immediateProduction, boolean restrictedProduction, boolean active, Vector attributes, String immediateProductionCodeProductTest) {
        int[] idof = new int[2];
        int idProduct = -1;
        try {
            idof = newRetetaProductNoCommit(idSectie, name, costEstimativ, entries, idCategorie, codBare, c, description, abreviere, codForMabs, nomenclatorCodVama, immediateProduction, restrictedProduction, active, attributes, immediateProductionCodeProductTest);
            idProduct = idof[0];
            // Attributes are added outside the NoCommit method but inside the same transaction,
            // before the commit.
            nomenclaturaLogic.addProductAttributes(idProduct, attributes);
            connectionPool.commit();
            // Listeners are notified only after the commit. On failure -1 is returned and no
            // commit is made.
            notifyListeners(2);
            notifyObjectListeners(101, nomenclaturaLogic.getProductById(idProduct));
            nomenclaturaLogic.productAdded(idProduct, costEstimativ);
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            idProduct = -1;
        } finally {
            connectionPool.releaseConnection();
        }
        return idProduct;
    }

    public void modifiedRetetaProduct() {
        notifyListeners(2);
    }

    public void addItemsToRetetaProductNoCommit(int idProdusReteta, Vector entries) throws SQLException {
        NewRecipeEntry entry;
        Iterator iterator = entries.iterator();
        while(iterator.hasNext()) {
            entry = (NewRecipeEntry) iterator.next();
            getRestProductsDao().addRecipeItem(idProdusReteta, entry.getIdStock(), entry.getIdProduct(), entry.getQuantity());
            // Each entry receives the identity of its own insert, so the read must follow
            // addRecipeItem directly.
            int identityLocal = connectionPool.requestConnection().getIndentityLocal();
            entry.setId(identityLocal);
        }
    }

    public Sale buildSaleNoCommit(Product product, float pret, float cantitate, String prep, int idPlatou, int idServire, int idPromotie, int idExistentSale, int idOrder, long timpInregistrare, float va, String extra) throws SQLException {
        Categorie category = nomenclaturaLogic.getCategoryByIdNoCommit(product.getIdCategorie());
        Sectie sectie = nomenclaturaLogic.getSectieByIdNoCommit(category.getSectie());
        // va fills both price fields of the Sale. The section name is prefixed with extra, and a
        // null preparation becomes "".
        Sale sale = new Sale(pret, cantitate, 0, category.getId(), idPlatou, idServire, product.getId(), idPromotie, sectie.getId(), idOrder, prep != null ? prep : "", va, va, product.getName(), extra + product.getNumeSectie(), null, timpInregistrare);
        // Links the new line to an existing stored sale only for positive ids.
        if (idExistentSale > 0)
            sale.addIdSale(idExistentSale);
        return sale;
    }

    public Sale buildSale(Product product, float pret, float cantitate, String prep, int idPlatou, int idServire, int idPromotie, int idExistentSale, int idOrder, long timpInregistrare, float va, String extra) {
        try {
            // The extra argument is ignored here and always replaced with "".
            Sale sale = buildSaleNoCommit(product, pret, cantitate, prep, idPlatou, idServire, idPromotie, idExistentSale, idOrder, timpInregistrare, va, "");
            connectionPool.commit();
            return sale;
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            try {
                connectionPool.rollBack();
                return null;
            } catch (SQLException exception1) {
                Logger.logException(this, exception1);
                return null;
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Sale buildSaleNoCommit(Product product, float pret, float cantitate, String prep, int idPlatou, int idServire, int idPromotie, int idExistentSale, int idOrder, long timpInregistrare) throws SQLException {
        // va is the product's price at the registration time, taken from the price lookup.
        return buildSaleNoCommit(product, pret, cantitate, prep, idPlatou, idServire, idPromotie, idExistentSale, idOrder, timpInregistrare, getPriceForProductNoCommit(product.getId(), new Timestamp(timpInregistrare)), "");
    }

    public Sale buildSale(Product product, float pret, float cantitate, String prep, int idPlatou, int idServire, int idPromotie, int idExistentSale, int idOrder, long timpInregistrare) {
        try {
            return buildSaleNoCommit(product, pret, cantitate, prep, idPlatou, idServire, idPromotie, idExistentSale, idOrder, timpInregistrare);
        } catch (Exception ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
                return null;
            } catch (SQLException exception1) {
                Logger.logException(this, exception1);
                return null;
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

}
