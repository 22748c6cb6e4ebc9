/*
 * Records an order's sales, removes or reduces sold quantities, and issues kitchen tickets (bons)
 * with per-category numbering, including printed return tickets. Methods ending in NoCommit do
 * their database work through DAOs on the pooled connection and leave committing to the caller.
 * The public wrappers commit on success, roll back on SQLException and release the connection in
 * finally. decrementSale runs in three steps, each with its own transaction: delete the sale rows
 * and write the logs, then export the log text and optionally send an SMS, then optionally print a
 * return ticket with production entries. Stock and export listeners are reached through numbered
 * object events rather than direct calls.
 */
package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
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
import ro.ixsanix.restaurant.base.Correction;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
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
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements

        StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface,
        WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface, MagazieProviderInterface,
        ScaleMessageConsumer,
        AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {

    /**
     * Used only by decrementSale, to send the removal log text when smsSendAtSaleRemoval is
     * enabled.
     */
    private SmsSender sender;
    /**
     * Recipient collection handed unchanged to the SMS sender.
     */
    private Collection alertDestinations;
    /**
     * Supplies the last open date that decides whether removing quantity from a closed order also
     * notifies stock listeners.
     */
    private EventsLogic eventsLogic;
    private PrintLogic printer;
    private UsersLogic userLogic;
    private NomeclaturaLogic nomeclaturaLogic;
    /**
     * Optional; when null, no production entries are written for return tickets.
     */
    private ProductieLogic productie;
    /**
     * Optional; when null, no production channel message is sent for return tickets.
     */
    private NewProductieLogic newProductie;

    private ConnectionPool pool;

    /**
     * Optional; when set, productsSold triggers it with the section name after every sale batch.
     */
    private AlarmInterface alarma;

    /**
     * Stamps each sale with the order id before inserting it, so every row is linked to the order;
     * elements must be Sale instances, and nothing is committed here.
     */
    private void allSalesToDbNoCommit(Vector tempSales, Order order, int idRevenueGenerator) throws SQLException {
        Iterator iter = tempSales.iterator();
        while (iter.hasNext()) {
            Sale element = (Sale) iter.next();
            element.setIdOrder(order.getId());
            addSaleNoCommit(element, idRevenueGenerator);
        }
    }

    /**
     * The order's open date and, when production is configured, its production entries are changed
     * in one transaction and committed together; on SQLException the error is only logged and the
     * commit is skipped, and the connection is released either way.
     */
    public void updateStartTimeForOrder(Order o, Date newOpenDate) {
        try {
            getOrdersDao().setOpendateForOrder(o.getId(), new Timestamp(newOpenDate.getTime()));
            if (productie != null) {
                productie.updateDateForOrderIdNoCommit(new Timestamp(newOpenDate.getTime()), o.getId());
            }
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Defaults to no client, with the order's user as the revenue generator.
     */
    public void productsSold(Vector tempSales, Order order, Table t, Sectie cat, boolean protocol, AbstractPrinter forcedPrinter, boolean cutter) {
        productsSold(tempSales, order, t, cat, protocol, forcedPrinter, null, order.getUser(),cutter);
    }

    /**
     * Same as the overload above, but with cutter fixed to true.
     */
    public void productsSold(Vector tempSales, Order order, Table t, Sectie cat, boolean protocol, AbstractPrinter forcedPrinter) {
        productsSold(tempSales, order, t, cat, protocol, forcedPrinter, null, order.getUser(), true);
    }

    /**
     * Caller chooses the revenue generator; there is no client.
     */
    public void productsSold(Vector tempSales, Order order, Table t, Sectie cat, boolean protocol, AbstractPrinter forcedPrinter, int idRevenueGenerator, boolean cutter) {
        productsSold(tempSales, order, t, cat, protocol, forcedPrinter, null, idRevenueGenerator,cutter);
    }

    /**
     * Passes the client through, with the order's user as revenue generator and cutter set to
     * true.
     */
    public void productsSoldClientAsWaiter(Vector tempSales, Order order, Table t, Sectie cat, boolean protocol, AbstractPrinter forcedPrinter, Client client) {
        productsSold(tempSales, order, t, cat, protocol, forcedPrinter, client, order.getUser(), true);
    }

    /**
     * The whole batch is one transaction: either every insert is committed, or on SQLException
     * everything is rolled back.
     */
    private void productsSold(Vector tempSales, Order order, Table t, Sectie cat, boolean protocol, AbstractPrinter forcedPrinter, Client client, int idRevenueGenerator, boolean cutter) {
        try {
            productsSoldNoCommit(tempSales, order, t, cat, protocol, forcedPrinter, client, idRevenueGenerator,cutter);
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
        // Runs whether or not the database work succeeded, so cat must be non-null whenever an
        // alarm is configured.
        if (alarma != null) {
            alarma.triggerAlarm(cat.getName());
        }
    }

    /**
     * Returns the marker that draws a bracket beside consecutive sales sharing a platou id.
     * Example with ids [-1,5,5,5,7]: index 1 gives "/", index 2 gives "|", index 3 gives "\", and
     * index 0 and index 4 give a space. A platou id of -1 always gives a space.
     */
    private String getPlatouChar(Vector sales, int currentIndex, int currentIdPlatou) {
        String result = " ";
        if (currentIdPlatou == -1) {
            return result;
        }
        int previousPlatouId = -1;
        int nextPlatouId = -1;
        if (currentIndex > 0) {
            Sale prev = (Sale) sales.elementAt(currentIndex - 1);
            previousPlatouId = prev.getIdPlatou();
        }
        if (currentIndex < sales.size() - 1) {
            Sale next = (Sale) sales.elementAt(currentIndex + 1);
            nextPlatouId = next.getIdPlatou();
        }
        if (currentIdPlatou == previousPlatouId) {
            if (currentIdPlatou == nextPlatouId) {
                result = "|";
            } else {
                result = "\\";
            }
        } else {
            if (currentIdPlatou == nextPlatouId) {
                result = "/";
            }
        }
        return result;
    }

    /**
     * A read, but it still commits in finally to close the transaction; on error an empty Vector
     * is returned instead of null.
     */
    public Vector getBons() {
        try {
            Vector result = getBonsDao().getAllBons();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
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
     * Bon numbers run separately for each category: if the last number for the category is 41, the
     * new bon gets 42. The generated id is read from the same pooled connection right after the
     * insert, so no other insert may run in between.
     */
    public Bon addBonNoCommit(Integer cat, Integer user) throws SQLException {
        Bon b = new Bon();
        b.setIdUser(user);
        b.setIdCategory(cat);
        b.setTimestamp(System.currentTimeMillis());
        int nrBon = getBonsDao().getLastBonForCategory(cat) + 1;
        b.setNrBon(nrBon);
        getBonsDao().addBon(b);
        int id = pool.requestConnection().getIndentityLocal();
        b.setId(id);
        return b;
    }

    public void addBonItemsNoCommit(int idBon, String bonText) throws SQLException {
        // StringTokenizer skips empty lines, so blank lines in the ticket text store no entry;
        // each remaining line becomes one entry, in text order.
        StringTokenizer token = new StringTokenizer(bonText, "\n");
        while (token.hasMoreTokens()) {
            String t = token.nextToken();
            // inlocuiesc caracterele de control cu spatiu
            t = t.replaceAll("\\p{C}", " ");
            getBonsDao().addBonEntry(idBon, t);
        }
    }

    public Order getOrderByIdNoCommit(int idOrder) throws SQLException {
        Order result = getOrdersDao().getOrderById(idOrder);
        return result;
    }

    /**
     * Returns null on SQLException. The finally block commits and releases even after a successful
     * return.
     */
    public Order getOrderById(int idOrder) {
        try {
            return getOrderByIdNoCommit(idOrder);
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
        return null;
    }

    /**
     * Spreads the quantity over the order's rows for this product, taking as much as each row
     * holds until nothing is left. Example: quantity 3 against rows of 2 and 2 takes 2, then 1.
     * The order must exist, because getOrderById returns null on a database error.
     */
    public void deleteQuantityFromClosedOrder(int idOrder, int idProdus, String numeProdus, User supervisor, double quantity, AbstractPrinter forcedPrinter) {
        Order o = getOrderById(idOrder);
        Table t = getTableById(o.getTable());
        Vector sales = getSales(idOrder, false, -1, new ScreenSaleInterface());
        double remaining = quantity;
        for (int i = 0; i < sales.size() && remaining > 0; i++) {
            Sale s = (Sale) sales.elementAt(i);
            if (s.getIdProduct() == idProdus) {
                double currentQ = s.getCantitateMarcata();
                double q = currentQ >= remaining ? remaining : currentQ;
                try {
                    // Stock listeners are notified only when the order closed after the last open
                    // date returned by eventsLogic; each row commits and releases on its own
                    // before decrementSale starts its own transactions.
                    if (o.getStopTime() > eventsLogic.getLastOpenDateNoCommit(1).getTime()) {
                        deleteSaleSimpleStock(s, o, t, q);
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
                decrementSale(o, s, supervisor, "Modificat cantitatea la produsul " + numeProdus + " nota " + idOrder, q, t, forcedPrinter);
                remaining -= q;
            }
        }
    }

    /**
     * Fires object event 105 with the sale, the order's stop time (not the current time), the
     * table location, the note label and the quantity to remove.
     */
    private void deleteSaleSimpleStock(Sale s, Order o, Table t, double toRemove) {
        Hashtable params = new Hashtable();
        params.put("sale", s);
        params.put("timestamp", new Timestamp(o.getStopTime()));
        params.put("idLocatie", t.getIdLocatie());
        params.put("numeNota", "Nota " + o.getId());
        params.put("quantity", toRemove);
        notifyObjectListeners(105, params);
    }

    /**
     * Builds one text line from the order details, client name, short phone list and delivery
     * address, each separated by a space; name and address are cut to their configured maximum
     * lengths. Example: a 15-character name with a maximum of 10 keeps the first 10. With no order
     * or no client the result is only the details and spaces.
     */
    private String getDetaliiLivrareForLabelPrinter(Order o) {
        String adresaClient = "";
        String numeClient = "";
        String telefonClient = "";
        String detalii = "";
        if (o != null) {
            if (o.getDetalii() != null) {
                detalii = o.getDetalii();
            }
            if (o.getIdClient() != -1) {
                Client c = ClientLogic.getInstance().getClientById(o.getIdClient());
                if (VpConfig.getInstance().notaPrintAdresaClient) {
                    adresaClient = o.getAdresaLivrare();
                    int min = Math.min(adresaClient.length(), VpConfig.getInstance().notaPrintAdresaClientMaxSize);
                    adresaClient = adresaClient.substring(0, min);
                }
                if (VpConfig.getInstance().notaPrintNumeClient) {
                    numeClient = c.toString();
                    int min = Math.min(numeClient.length(), VpConfig.getInstance().notaPrintNumeClientMaxSize);
                    numeClient = numeClient.substring(0, min);
                }
                if (VpConfig.getInstance().notaPrintTelefonClient) {
                    telefonClient = c.getTelefoaneShort(", ");
                }
            }
        }
        return detalii + " " + numeClient + " " + telefonClient + " " + adresaClient + " ";
    }

    /**
     * Same as the full overload, with the correction and user log both enabled.
     */
    public void decrementSale(Order o, Sale s, User u, String explain, double quantityRemoved, Table t, AbstractPrinter forcedPrinter) {
        decrementSale(o, s, u, explain, quantityRemoved, t, forcedPrinter, true);
    }

    /**
     * addUserLog controls both the correction record in deleteSale and the user log entry; the
     * rows are deleted even when it is false.
     */
    public void decrementSale(Order order, Sale s, User authorizedBy, String explain, double quantityRemoved, Table t, AbstractPrinter forcedPrinter, boolean addUserLog) {
        Bon b = null;
        try {
            //sterge
            deleteSale(s, authorizedBy.getId(), explain, quantityRemoved, addUserLog);
            // Keeps the caller's Sale in step with the database, so later passes over it see the
            // reduced quantity.
            s.setCantitateMarcata(s.getCantitateMarcata() - quantityRemoved);
            //add user log
            if (addUserLog) {
                userLogic.addUserLogNoCommit(authorizedBy.getId(), "Retur " + s.getProductName() + " " + Utils.getString3Decimals(quantityRemoved));
            }
            pool.requestConnection().commitTransaction();
        } catch (SQLException e1) {
            Logger.logException(this, e1);
            try {
                pool.rollBack();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
        try {
            User w = getOrdersDao().getUserByOrderId(s.getIdOrder());
            // Example: 1.5 removed at a price of 10 gives "1.50 * name = 15.00 LEI", followed by
            // who authorized it and when. The waiter shown is the order's user, not the
            // authorizer.
            String logText = "Produs (" + w.getLogin() + ") sters:" + " " + Utils.getString2Decimals(quantityRemoved) + " * " + s.getProductName() + " = " + Utils.getString2Decimals(s.getPrice() * quantityRemoved) + " LEI" + " autorizat de " + authorizedBy.getLogin() + " la " + Formatters.currentDateAndTimeForPrinter.format(new java.util.Date());
            Map map = buildMapForExport(logText);
            // Event 1002 carries the export map built from the log text to generic listeners.
            GenericListenersLogic.getInstance().notifyObjectListeners(1002, map);
            if (VpConfig.getInstance().smsSendAtSaleRemoval) {
                sender.sendSms(logText, alertDestinations);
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
        //print retur stergere
        if (VpConfig.getInstance().printReturStergere) {
            String ora = Formatters.TIME_FORMAT.format(new java.util.Date(order.getStartTime()));
            try {
                Product p = nomeclaturaLogic.getProductById(s.getIdProduct());
                Categorie subcat = getCategorieById(p.getIdCategorie());
                Sectie cat = nomeclaturaLogic.getSectieByCategoryId(subcat.getId());
                // The bon is created in the section of the product's category and committed at
                // once, so its number is fixed before printing; a later failure does not undo it.
                b = addBonNoCommit(cat.getId(), order.getUser());
                pool.requestConnection().commitTransaction();
                pool.releaseConnection();
                Vector bonItems = new Vector();
                double price = s.getPrice();
                // Return totals are negative: 2 removed at 12.5 gives -25.00.
                double t1 = (-quantityRemoved) * price;
                String totalBI = Utils.getString2Decimals(t1);
                String detalii = "";
                String quantityS = "";
                // Barcode label mode prints only the preparation mode and shows "--" for quantity;
                // otherwise the negative quantity starts the line and the preparation mode is
                // added in parentheses.
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    detalii += s.getModPreparare();
                } else {
                    quantityS = Utils.getString3Decimals(-quantityRemoved) + " ";
                    if (Validators.correctString(s.getModPreparare())) {
                        detalii += " (" + s.getModPreparare() + ") ";
                    }
                }
                String line = quantityS + s.getSectieName() + " Retur";
                String realQ = Utils.getString3Decimals(-quantityRemoved);
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    realQ = "--";
                }
                PrinterBonItem bi = new PrinterBonItem(line, realQ, totalBI, detalii, -1, new Vector());
                bonItems.add(bi);
                String bon = "";
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    bon = getFullNameForTableForLivrariLabel(ora, order.getId(), t.getIdLocatie()) + " " + order.getDetalii();
                } else {
                    if (VpConfig.getInstance().bonNumbering) {
                        bon = "Nr " + b.getNrBon();
                    }
                    // When both numbering options are on, this assignment runs last, so the
                    // order-number header wins.
                    if (VpConfig.getInstance().livrariUseNotaNumberAsBonNumber) {
                        bon = "Comanda Nr " + order.getId();
                    }
                }
                Location l = getLocationByIdNoCommit(t.getIdLocatie());
                String numeMasa = "";
                if (VpConfig.getInstance().bonMarcajPrintMasa) {
                    numeMasa = getFullNameForTable(t.getLabel(), t.getIdLocatie());
                }
                String livrare = getDetaliiLivrareForLabelPrinter(order);
                String waiterName = authorizedBy.getName();
                // For client orders, the delivery line is printed where the waiter name would go.
                if (order.getIdClient() > 0) {
                    waiterName = livrare;
                }
                String[] detaliiClient = getDetaliiClientForBon(order);
                String adresaClient = detaliiClient[0];
                String numeClient = detaliiClient[1];
                String telefonClient = detaliiClient[2];
                printer.printBon(bonItems, waiterName, cat.getName(), numeMasa, bon, order.isProtocol(), PrinterConfig.getInstance().nrExemplareBonComanda, cat, l, totalBI, forcedPrinter, livrare, true, adresaClient, numeClient, telefonClient);
                User ospatar = UsersLogic.getInstance().getUserById(order.getUser());
                // Production gets a negative quantity so the return offsets the original entry;
                // virtual tables are skipped. The label is either an order-based delivery name or
                // the table's full name, depending on productieUseOrderId.
                if (productie != null && !t.isVirtuala()) {
                    String free1 = "";
                    if (VpConfig.getInstance().productieUseOrderId) {
                        free1 = getFullNameForTableForLivrari(order.getId(), t.getIdLocatie(), Formatters.TIME_FORMAT.format(new java.util.Date(order.getStartTime())), order.getAdresaLivrare(), telefonClient);
                    } else {
                        free1 = getFullNameForTable(t.getLabel(), t.getIdLocatie());
                    }
                    productie.addProductieNoCommit(free1, "", ospatar.getId(), cat.getId(), subcat.getId(), p.getId(), s.getIdPlatou(), -quantityRemoved, s.getPrice(), detalii, order.getId(), order.getStartTime());
                }
                //new productie
                if (newProductie != null && !t.isVirtuala()) {
                    // The production channel gets quantityRemoved as passed in, not negated.
                    newProductie.addMessageOnChannel(cat.getId(), t.getIdLocatie(), s.getProductName(), quantityRemoved, order.getId(), s.getModPreparare(), order.getStartTime(), s.getSaledate(), "");
                }
                // Commits only the production inserts; on failure the rollback cannot undo the bon
                // already committed or the ticket already printed.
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
    }

    /**
     * Returns address, name and phones, in that order, at full length and with the full phone
     * list, unlike the label version; entries stay empty when the order has no client or the
     * matching option is off.
     */
    private static String[] getDetaliiClientForBon(Order toPrint) {
        String adresaClient = "";
        String numeClient = "";
        String telefonClient = "";
        if (toPrint.getIdClient() != -1) {
            Client c = ClientLogic.getInstance().getClientById(toPrint.getIdClient());
            if (VpConfig.getInstance().notaPrintAdresaClient) {
                adresaClient = toPrint.getAdresaLivrare();
            }
            if (VpConfig.getInstance().notaPrintNumeClient) {
                numeClient = c.toString();
            }
            if (VpConfig.getInstance().notaPrintTelefonClient) {
                telefonClient = c.getTelefoane(", ");
            }
        }

        String[] result = new String[3];
        result[0] = adresaClient;
        result[1] = numeClient;
        result[2] = telefonClient;
        return result;
    }

    /**
     * Records a correction in which the same user is both the one corrected and the one who
     * authorized it.
     */
    public void addCorrectionNoCommit(User user, String what, double price, String explain, double quantity) throws SQLException {
        Correction co = new Correction(user.getId(), user.getId(), what, price, explain, quantity);
        getCorrectionsDao().addCorrection(co);
    }

    /**
     * The indexes refer to positions in data; all the selected sales are deleted in one
     * transaction, so one failure rolls them all back.
     */
    public void deleteComanda(int[] toDeleteIndexes, Vector<SalesEntry> data) {
        try {
            for (int index : toDeleteIndexes) {
                SalesEntry se = data.get(index);
                deleteComandaNoCommit(se.getIdSale());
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

    private void deleteComandaNoCommit(int idSale) throws SQLException {
        getSalesDao().deleteSale(idSale);
    }

    /**
     * A positive quantity uses up the grouped rows in order, deleting each row that fits fully and
     * reducing the row where the quantity runs out. Example: rows 1, 1 and 2 with 2.5 removed
     * deletes two rows and sets the third to 1.5. A negative quantity deletes every row in the
     * group without a correction, and zero does nothing.
     */
    private void deleteSale(Sale s, int authorizedBy, String explain, double quantityRemoved, boolean recordCorrection) throws SQLException {
        User w = getOrdersDao().getUserByOrderId(s.getIdOrder());
        if (quantityRemoved > 0) {
            if (recordCorrection) {
                // The correction names the order's waiter as the user corrected and the caller as
                // the authorizer.
                Correction co = new Correction(w.getId(), authorizedBy, s.getProductName(), s.getPrice(), explain, quantityRemoved);
                getCorrectionsDao().addCorrection(co);
            }
            double toDelete = quantityRemoved;
            Vector idSales = s.getIdSales();
            for (int i = 0; i < idSales.size() && toDelete > 0; i++) {
                Integer o = (Integer) idSales.elementAt(i);
                Sale s1 = getOrdersDao().getSaleById(o, s.getIdOrder(), pool.requestConnection().getConnection());
                // Rows not found for this order are skipped and do not reduce the amount still to
                // delete.
                if (s1 != null) {
                    double canDelete = s1.getCantitateMarcata();
                    if (canDelete <= toDelete) {
                        getSalesDao().deleteSale(s1.getFirstIdSale());
                        toDelete = toDelete - canDelete;
                    } else {
                        getSalesDao().updateSale(s1.getFirstIdSale(), canDelete - toDelete, s1.getIdPromotie(), s1.getDiscount(), s1.getPrice());
                        toDelete = 0;
                    }
                }
            }
        } else if (quantityRemoved < 0) {
            Vector idSales = s.getIdSales();
            for (int i = 0; i < idSales.size(); i++) {
                Integer o = (Integer) idSales.elementAt(i);
                Sale s1 = getOrdersDao().getSaleById(o, s.getIdOrder(), pool.requestConnection().getConnection());
                getSalesDao().deleteSale(s1.getFirstIdSale());
            }
        }
    }

    /**
     * Looks the row up within the given order on the pooled connection; the caller commits and
     * releases.
     */
    public Sale reloadSaleNoCommit(int idSale, int idOrder) throws SQLException {
        Sale result = getOrdersDao().getSaleById(idSale, idOrder, pool.requestConnection().getConnection());
        return result;
    }

}
