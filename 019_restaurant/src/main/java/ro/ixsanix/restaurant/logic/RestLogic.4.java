/*
 * Handles restaurant tables and rooms, orders opened at tables, bill printing, order closing and
 * fiscal receipts sent to a cash register. Nearly every public method follows one pattern: do DAO
 * work on the pooled connection, commit, roll back on SQLException, log the error and release the
 * connection in finally. Methods ending in NoCommit leave the transaction open so a caller can
 * group several writes under one commit, as closeOrder does with closeOrderNoCommit. Closing an
 * order also posts client account transactions and cash-book entries and notifies listeners, while
 * fiscal printing builds sale lines and payments from the order's items.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ListIndexer;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.ScanIndexer;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.rezervari.ReservationManager;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.restaurant.util.Comparators;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.DummyCashRegister;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.CommonsDao;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface,
        DeleteStockImpediments, DocumentInterface, ProductieInterface,
        UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface,
        ProductPriceInterface, NonPrintedBonInterface, StockIdProvider, QuantityListener, PhoneEventHandler {

    private PriceProvider priceProvider;

    private StockLogic stockLogic;

    /**
     * Main fiscal register, set through setCashRegister and used by printBonFiscal when checkAlarm
     * is true and by cashRegisterLikesPlati.
     */
    private CashRegisterInterface cashRegister;

    /**
     * Second register, used only when printBonFiscal is called with checkAlarm false and the
     * register is not a DummyCashRegister.
     */
    private CashRegisterInterface secondCashRegister;

    private EventsLogic eventsLogic;

    private UsersLogic usersLogic;

    private NomeclaturaLogic nomenclaturaLogic;

    private PluFilePrinter pluFilePrinter;

    /**
     * Every commit, rollback and releaseConnection below acts on this pool's current connection,
     * so a NoCommit method and its caller share one transaction.
     */
    private ConnectionPool connectionPool;

    private AlarmInterface alarm;

    private Hashtable cache = new Hashtable();

    /**
     * Sorts the room list in place by table name, ignoring case: for "Salon" and "bar", plain
     * compareTo puts "Salon" first because 'S' (83) is below 'b' (98), while compareToIgnoreCase
     * puts "bar" first because 'b' is below 's'.
     */
    public Vector getCamereSortedByName() {
        final Vector camere = getCamere();
        Collections.sort(camere, new Comparator() {
            public int compare(Object object, Object object1) {
                final RestTable restTable1 = (RestTable)object;
                final RestTable restTable2 = (RestTable)object1;
                return restTable1.getTableName().compareToIgnoreCase(restTable2.getTableName());
            }
        });
        return camere;
    }

 /**
  * Returns the table DAO result for argument 1, where getCamere uses 2. On SQLException it returns
  * an empty vector, so callers get a list either way. The finally block commits the read
  * transaction and releases the connection even when the read failed.
  */
 public Vector getTables() {
        try {
            return getTablesDao().b(1 );
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            return new Vector();
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Same read pattern as getTables, with argument 2 passed to the table DAO.
     */
    public Vector getCamere() {
        try {
            return getTablesDao().b(2 );
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            return new Vector();
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Reads without committing or releasing. The caller owns the transaction and must release the
     * connection, as getTableById does.
     */
    public RestTable getTableByIdNoCommit(Integer tableId) throws SQLException {
        return getTablesDao().c(tableId);
    }

    /**
     * Wraps the uncommitted read in its own commit and release, and returns null when the read
     * fails.
     */
    public RestTable getTableById(Integer tableId) {
        try {
            final RestTable table = getTableByIdNoCommit(tableId);
            connectionPool.commit();
            return table;
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public EventsLogic getEventsLogic() {
        return eventsLogic;
    }

    /**
     * Passes the table fields to the DAO and commits. A failure is rolled back and only logged, so
     * no error reaches the caller.
     */
    public void updateTable(String tableName, int statie, boolean bool, String str, int nrLocuri) {
        try {
            getTablesDao().a(tableName, statie, bool, str, nrLocuri);
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Inserts a table built with the id -1, then reads the generated identity and stores it on the
     * object after the commit. Returns null if the insert or commit fails.
     */
    public RestTable newTable(String tableName, int statie, boolean bool, String str, int nrLocuri) {
        try {
            RestTable table = new RestTable(new Integer( -1 ), tableName, nrLocuri,
                    statie, bool, str);
            getTablesDao().a(table);
            // Read before the commit and release, on the connection that ran the insert.
            final int id = connectionPool.getIdentityLocal();
            connectionPool.requestConnection().commitTransaction();
            table.setId(id);
            return (table);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Passes the table to the DAO and commits. A failure is rolled back and logged, and the caller
     * gets no signal.
     */
    public void deleteTable(RestTable table) {
        try {
            getTablesDao().b(table);
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Takes the key-sorted list from getTablesByLocation and sorts it again by name, ignoring
     * case, in the same way as getCamereSortedByName.
     */
    public Vector getTablesByLocationSortedByName(int locatieId) {
        final Vector tablesByLocation = getTablesByLocation(locatieId);
        Collections.sort(tablesByLocation, new Comparator() {
            public int compare(Object object, Object object1) {
                final RestTable restTable1 = (RestTable)object;
                final RestTable restTable2 = (RestTable)object1;
                return restTable1.getTableName().compareToIgnoreCase(restTable2.getTableName());
            }
        });
        return tablesByLocation;
    }

    /**
     * Relabels each table in the given vector in place. A table with an open order shows that
     * order's note if the note passes Validators.correctString, and otherwise keeps its current
     * name. A table without an open order gets its stored name back. Each table costs one or two
     * database round trips.
     */
    public void updateQuickTableNames(Vector tables) {
        for (Enumeration enum1 = tables.elements(); enum1.hasMoreElements(); ) {
            RestTable restTable = (RestTable)enum1.nextElement();
            final TableVisit nota = getOpenOrderAtTable(restTable);
            if (nota != null) {
                String note = nota.getNote();
                if (Validators.correctString(note)) {
                    restTable.setTableName(note);
                }
            } else {
                // Restores a name that an earlier call may have replaced with an order note.
                restTable.setTableName(getTableById(restTable.getId()).getTableName());
            }
        }
    }



    /**
     * Sorts with Comparators.compareByKey rather than by name. If the DAO call throws, the empty
     * vector created first is returned.
     */
    public Vector getTablesByLocation(int locatieId) {
        Vector tables = new Vector();
        try {
            tables = getTablesDao().d(locatieId);
            Collections.sort(tables, new Comparator() {
                public int compare(Object a, Object b) {
                    return Comparators.compareByKey(a, b);
                }
            });
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                // Runs on success and on failure, ending the read transaction before the
                // connection is released.
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            connectionPool.releaseConnection();
        }
        return tables;
    }

    /**
     * Returns the DAO lookup for the location and name. On SQLException it returns null, because
     * the table variable is never assigned.
     */
    public RestTable getTableByLocatieAndName(int locatieId, String tableName) {
        RestTable table = null;
        try {
            return getTablesDao().a(locatieId, tableName);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            return table;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            connectionPool.releaseConnection();
        }
    }


    /**
     * Opens a full-service order (lightService false) and commits. Returns null on failure.
     */
    public TableVisit newOrder(int tableId, int userId) {
        try {
            TableVisit tableVisit = newOrderNoCommit(tableId, userId, false);
            connectionPool.commit();
            return tableVisit;
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Creates an order with the id -1 and status 1, passes it to the orders DAO, and takes the
     * order number from the identity generated on the current connection. lightService is stored
     * through setServed. The served flag later stops automatic tips in laPlataOrder and the
     * receipt lines in printBonFiscalOrder. The start time comes from the local clock, not from
     * the server timestamp that getReprintableOrders uses.
     */
    public TableVisit newOrderNoCommit(int tableId, int userId, boolean lightService) throws SQLException {
        TableVisit tableVisit = new TableVisit(new Integer( -1), tableId, userId);
        tableVisit.setServed(lightService);
        tableVisit.setStatus(1 );
        getOrdersDao().a(tableVisit);
        // Must follow the DAO insert on the same connection, so the identity belongs to this
        // order.
        tableVisit.setNumber(connectionPool.requestConnection().getIndentityLocal());
        tableVisit.setStartTime(System.currentTimeMillis());
        return tableVisit;
    }

    /**
     * Passes the order number and note to the orders DAO and commits. A failure is rolled back and
     * logged.
     */
    public void setDetalii(TableVisit tableVisit) {
        try {
            getOrdersDao().a(tableVisit.getNumber(),tableVisit.getNote());
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Passes the order number and its getComment value to the orders DAO and commits. A failure is
     * rolled back and logged.
     */
    public void setBarcodeForOrder(TableVisit tableVisit) {
        try {
            getOrdersDao().b(tableVisit.getNumber(), tableVisit.getComment());
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }




    /**
     * Non-fiscal bill that uses the configured remizaAutomata setting for automatic tips.
     */
    public void laPlataOrder(TableVisit tableVisit, RestTable restTable, AbstractPrinter printer) {
        laPlataOrder(tableVisit, restTable, false, VpConfig.getInstance().remizaAutomata, printer);
    }

    /**
     * Same as the four-argument overload, but the caller chooses whether this is a fiscal bill.
     */
    public void laPlataOrder(TableVisit tableVisit, RestTable restTable, boolean fiscalBill, AbstractPrinter printer) {
        laPlataOrder(tableVisit, restTable, fiscalBill, VpConfig.getInstance().remizaAutomata, printer);
    }

    /**
     * Recomputes prices in its own transaction. A null order is ignored without touching the pool.
     */
    public void recalculeazaOrder(TableVisit tableVisit) {
        if (tableVisit == null ) {
            return;
        }

        try {
            recomputePricesNoCommit(tableVisit);
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }


    /**
     * Moves an order to the bill stage in one transaction: a DAO update, an optional automatic
     * tip, a price recompute, optional printing, status 5 and a user log entry, then a single
     * commit. Tips are added only when the order is neither closed nor served. Prices are
     * recomputed after any tip is set and before the bill is printed. Any SQLException rolls back
     * all of these writes together.
     */
    public void laPlataOrder(TableVisit tableVisit, RestTable restTable, boolean fiscalBill, boolean generateRemiza, AbstractPrinter printer) {
        final boolean filterNota  = VpConfig.getInstance().notaPrintProductsAsOnScreen;
        try {
            getOrdersDao().b(tableVisit);
            if (generateRemiza) {
                if (!tableVisit.isClosed() && !tableVisit.isServed()) {
                    float suma = computeTipsForOrder(tableVisit);
                    setTipsToOrder(tableVisit, suma, printer);
                }
            }
            recomputePricesNoCommit(tableVisit);
            boolean printNota = true;
            // For a fiscal bill, the printed bill must be allowed by notaIfFiscalBon and, when the
            // ECR is connected, also by notaIfCasaConnected. Example: ECR connected,
            // notaIfCasaConnected false and notaIfFiscalBon true gives no bill. A non-fiscal bill
            // is always printed.
            if (fiscalBill) {
                if (EcrLogic.getInstance().isEcrConnected()) {
                    printNota = VpConfig.getInstance().notaIfCasaConnected;
                }
                if (!VpConfig.getInstance().notaIfFiscalBon) {
                    printNota = false;
                }
            }
            if (printNota) {
                // notaPrintProductsAsOnScreen selects the filtered print with a new ListIndexer
                // instead of the plain bill.
                if (!filterNota) printNotaForOrder(tableVisit, restTable, printer);
                else printNotaForOrderFiltered(tableVisit, restTable, printer, new ListIndexer());
            }
            tableVisit.setStatus(5);
            usersLogic.addUserLogNoCommit(tableVisit.getWaiter(), "Nota " + tableVisit.getNumber());
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.requestConnection().rollback();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Prints a pro-forma bill after recomputing prices, without changing the order status. Only
     * the recompute and the log entry are committed.
     */
    public void notaProforma(TableVisit tableVisit, RestTable table, AbstractPrinter printer) {
        try {
            recomputePricesNoCommit(tableVisit);
            printNotaForOrder(tableVisit, table, printer);
            usersLogic.addUserLogNoCommit(tableVisit.getWaiter(), "Proforma " + tableVisit.getNumber());
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Same flow as notaProforma but prints the intermediate bill and logs it as "Intermediara".
     */
    public void notaIntermediara(TableVisit tableVisit, RestTable table, AbstractPrinter printer) {
        try {
            recomputePricesNoCommit(tableVisit);
            printNotaIntermediara(tableVisit, table, printer);
            usersLogic.addUserLogNoCommit(tableVisit.getWaiter(), "Intermediara " + tableVisit.getNumber());
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }




    /**
     * The cutoff is the server clock minus ordersReprintableMinutes, so the window does not depend
     * on this computer's clock. For example, 30 minutes subtracts 30 * 60 * 1000 = 1,800,000 ms
     * from the server time.
     */
    public Vector getReprintableOrders() {
        try {
            final Timestamp now = CommonsDao.getServerTimestamp(connectionPool.requestConnection().getConnection());
            final Timestamp timp = new Timestamp(now.getTime() - VpConfig.getInstance().ordersReprintableMinutes * 60 * 1000);
            return getOrdersDao().a(timp);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            return new Vector();
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Loads the order and table and logs the reprint. The log is committed before printing, so the
     * entry stays even if printing goes wrong.
     */
    public void reprintNota(int orderId, int tableId, AbstractPrinter printer) {
        try {
            final TableVisit tableVisit = getOrdersDao().d(orderId);
            final RestTable restTable = getTablesDao().c(tableId);
            usersLogic.addUserLogNoCommit(tableVisit.getWaiter(), "Retiparire nota " + tableVisit.getNumber());
            connectionPool.commit();
            reprintNota(tableVisit, restTable, printer);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Prints straight from the stored order, without recomputing prices or writing a log entry.
     */
    public void reprintNota(TableVisit tableVisit, RestTable restTable, AbstractPrinter printer) {
        printNotaForOrder(tableVisit, restTable, printer);
    }



    /**
     * Shorter close path: it assigns a new barcode and a document time derived from timpPlata by
     * getTimeDocument with type 3. It changes no status and writes no payments, accounting entries
     * or notifications. The caller commits.
     */
    public void closeOrderFastNoCommit(TableVisit tableVisit, Timestamp timpPlata) throws SQLException {
        String barcode = getNewBarcode();
        getOrdersDao().a(tableVisit, barcode);
        final Timestamp timpDocument = getTimeDocument(3, timpPlata);
        getOrdersDao().a(tableVisit.getNumber(), timpDocument);
    }

    /**
     * Closes an order inside the caller's transaction. An order with an empty item list (read with
     * a ListIndexer) takes the first branch: two DAO calls with no barcode or log entry. Otherwise
     * the order gets a barcode, status 4 and a document time. Client account transactions are
     * posted, cash-book entries are optionally added, and records for locations of type 2 are
     * removed. Event 104 is sent and a user log entry is written.
     */
    public void closeOrderNoCommit(TableVisit tableVisit, Timestamp timpPlata) throws SQLException {
        final Collection c = getOrdersDao().b(tableVisit.getNumber(), true, -1, connectionPool.requestConnection().getConnection(), new ListIndexer());
        if (c.size() == 0) {
            getOrdersDao().c(tableVisit.getNumber());
            getOrdersDao().d(tableVisit);
        } else {
            String barcode = getNewBarcode();
            getOrdersDao().a(tableVisit, barcode);
            tableVisit.setStatus(4 );
            // The time starts as the DAO timestamp for the order and is replaced by timpPlata when
            // one is given. getTimeDocument with type 3 then derives the document time, which is
            // also stored as the end time.
            Timestamp timpCount = getOrdersDao().f(tableVisit.getNumber());
            if (timpPlata != null) timpCount = timpPlata;
            final Timestamp timpDocument = getTimeDocument(3, timpCount);
            tableVisit.setEndTime(timpDocument.getTime());
            getOrdersDao().a(tableVisit.getNumber(), timpDocument);
            String note = "Nota " + tableVisit.getNumber();
            orderAdded(tableVisit.getNumber(), timpDocument, note, tableVisit.isPaid());
            Vector plati = getPlatiForOrderNoCommit(tableVisit.getNumber());
            // adaugam plata (negativa) la contul clientului
            if (tableVisit.getProductId() != -1) {
                // The getProductId value is passed as the client id. Only payments whose type has
                // an account type above 0 are posted. For example, a 50.00 payment whose type maps
                // to account type 2 posts -50.00 to that client's account type 2.
                for (int i = 0; i < plati.size(); i++) {
                    Plata plata = (Plata)plati.elementAt(i);
                    int idTipPlata = plata.getIdTipPlata();
                    TipPlata tp = TipPlataProvider.getInstance().getTipPlataById(idTipPlata);
                    int tipCont = tp.getIdTipCont();
                    if (tipCont > 0) {
                        ClientLogic.getInstance().adaugaTranzactieClient(tipCont, tableVisit.getProductId(), - plata.getSuma(), note);
                    }
                }
            }

            int tableId = tableVisit.getTable();
            // The table and its location are read on the same connection without committing, so
            // the caller's commit or rollback still covers the writes that follow.
            RestTable table = getTableByIdNoCommit(new Integer(tableId));
            // getTableNumber is passed as the location id, here and in the cash-book entries
            // below.
            final Location location = getLocationByIdNoCommit(table.getTableNumber());

            // One cash-book income entry per payment is written only when
            // registruCasaAdaugaIncasareLaInchidereNota is set.
            if (VpConfig.getInstance().registruCasaAdaugaIncasareLaInchidereNota) {
                for (int i = 0; i < plati.size(); i++) {
                    Plata plata = (Plata)plati.elementAt(i);
                    ContaLogic.getInstance().adaugaIncasareBonFiscalNoCommit(plata, table.getTableNumber(), tableVisit.getNumber(), timpDocument, location.getName());
                }
            }

            // For a location of type 2, the table DAO call with flag true and the reservation
            // delete both run before the caller commits.
            if (location.getTip() == 2) { // stergem inregistrarea
                getTablesDao().b(tableId, true);
                ReservationManager.getInstance().deleteReservationRecord(tableId);
            }

            // Listeners are notified before the caller commits, so a later rollback does not undo
            // this notification.
            notifyObjectListeners(104, tableVisit);
            usersLogic.addUserLogNoCommit(tableVisit.getWaiter(), "Incasat " + tableVisit.getNumber());
        }
    }


    /**
     * Closes with the stored order time (timpPlata null) in its own transaction. A failure rolls
     * back every write of the close.
     */
    public void closeOrder(TableVisit tableVisit) {
        try {
            closeOrderNoCommit(tableVisit, null);
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }


    /**
     * Keeps the register and hands this object back to it through setInter. secondCashRegister is
     * not set here.
     */
    public void setCashRegister(AbstractCashRegister ecr) {
        this.cashRegister = ecr;
        ecr.setInter(this);
    }

    public Categorie getCategorieById(int categorieId) {
        return nomenclaturaLogic.getCategoryById(categorieId);
    }


    /**
     * Builds one receipt line from catalog data: the register name (falling back to the product
     * name when numeCasa fails Validators.correctString), the product code, the category and its
     * department code, and the register code and rate of the category's VAT. A qty of 0 or less
     * returns null, and the caller drops that line.
     */
    private EcrSale buildEcrSale(int productId, float qty, float tva, float weight, float discount) {
        final Product prod = nomenclaturaLogic.getProductById(productId);
        int cod = prod.getCod();
        String name = prod.getNumeCasa();
        if (!Validators.correctString(name)) {
            name = prod.getName();
        }
        final Categorie categorie = getCategorieById(prod.getIdCategorie());
        int idCategorie = categorie.getId();
        String codDepartament = categorie.getCodDepartament();

        if (qty > 0) {
            final Tva tvaObj = TvaLogic.getInstance().getTvaById(categorie.getIdTva());
            return new EcrSale(name, tva, qty, weight , discount, cod, codDepartament, idCategorie, tvaObj.getCodCasa(), tvaObj.getCota());
        } else return null;

    }

   /**
    * Returns false only when the order has more than one payment and the main register does not
    * support several payment types. Zero or one payment always passes.
    */
   public boolean cashRegisterLikesPlati(TableVisit nota) {
        Vector plati = null;
        try {
            plati = getOrdersDao().b(nota.getNumber());
        } catch (SQLException sqle) {
            try {
                connectionPool.commit();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
            connectionPool.releaseConnection();
        }

        if (plati.size() > 1) {
            if (!cashRegister.multiplePaymentTypesSupported()) return false;
        } return true;
    }

    /**
     * With checkAlarm true, the order goes to the main register, marked paid and printed. With
     * checkAlarm false, it goes to the second register, marked unpaid but printed. If the second
     * register is a DummyCashRegister, nothing happens at all.
     */
    public void printBonFiscal(TableVisit tableVisit, boolean checkAlarm) {
        if (checkAlarm) {
            printBonFiscalOrder(tableVisit, checkAlarm, cashRegister, checkAlarm);
        } else {
            if (!(secondCashRegister instanceof DummyCashRegister)) {
                printBonFiscalOrder(tableVisit, false, secondCashRegister, true);
            }
        }
    }

    /**
     * Sets the paid flag and passes the order to the orders DAO even when printCasa is false. A
     * receipt is attempted only for an order that is not served, has at least one item and yields
     * at least one sale line. Items are read with a ScanIndexer.
     */
    private void printBonFiscalOrder(TableVisit tableVisit, boolean isPaid, CashRegisterInterface ecr, boolean printCasa) {
        try {
            tableVisit.setPaid(isPaid);
            getOrdersDao().c(tableVisit);
            if (printCasa) {
                final Collection sales = getOrdersDao().b(tableVisit.getNumber(), true, -1, connectionPool.requestConnection().getConnection(), new ScanIndexer());
                if (!tableVisit.isServed()) {
                    if (sales.size() > 0) {
                        Vector ecrSales = new Vector();
                        for (Iterator iterator = sales.iterator(); iterator.hasNext();) {
                            MenuItem ms = (MenuItem) iterator.next();
                            // Item fields are passed by position: getQuantity as productId,
                            // getRate2 as qty, getRate as tva, getWeight as weight and getCost as
                            // discount.
                            EcrSale ecrSale = buildEcrSale(ms.getQuantity(), ms.getRate2(), ms.getRate(), ms.getWeight(), ms.getCost());
                            if (ecrSale != null) ecrSales.add(ecrSale);
                        }
                        if (ecrSales.size() > 0) {
                            // The total is rounded to two decimals before it is compared with the
                            // payments.
                            float total = FloatUtils.roundFloat(computeTotalForSales(sales), 2);
                            Vector plati = getOrdersDao().b(tableVisit.getNumber());
                            float totalPlati = getPlatiInVector(plati, -1);
                            // Example: a total of 100.00 against payments of 80.00 adds a 20.00
                            // payment of the default type and reloads the list. With no default
                            // type the gap stays. Overpayment is left unchanged.
                            if (total > totalPlati) { // cream o plata suplimentara default pentru ce lipseste
                                float suplim = total - totalPlati;
                                TipPlata plataDef = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
                                if (plataDef != null) {
                                    getOrdersDao().a(tableVisit.getNumber(), plataDef.getId(), suplim, "");
                                    plati = getOrdersDao().b(tableVisit.getNumber());
                                }
                            }

                            Vector ecrPlati = convertPlatiToEcr(plati);
                            // The default payment type is also passed to the register as the
                            // active payment.
                            TipPlata platinaActiva = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
                            Logger.logDebug(this, "printing bon fiscal : " + ecrSales + " plati : " + ecrPlati +
                                    " plata default : " + platinaActiva);

                            // The extra lines start from the client account details. A blank line
                            // goes before and after the optional blocks whenever any of the four
                            // settings applies. The history and client-name settings count only
                            // for orders with a client, because && binds tighter than ||.
                            Vector extraInfo = getClientAccountsDetails(tableVisit);
                            final User waiter = usersLogic.getUserById(tableVisit.getWaiter());
                            if (VpConfig.getInstance().bonFiscalPrintOspatar ||
                                    VpConfig.getInstance().bonFiscalPrintMasa ||
                                    VpConfig.getInstance().bonFiscalPrintIstoric && tableVisit.getProductId() != -1 ||
                                    VpConfig.getInstance().bonFiscalPrintClientName && tableVisit.getProductId() != -1) {
                                extraInfo.add("");
                            }
                            if (VpConfig.getInstance().bonFiscalPrintOspatar) { // afiseaza numele ospatarului
                              extraInfo.add("Operator: " + waiter.getLogin());
                            }
                            if (VpConfig.getInstance().bonFiscalPrintMasa) {
                                final RestTable masa = getTableById(tableVisit.getTable());
                                // The location is looked up with the table's getTableNumber value,
                                // and both the table name and the location name are added.
                                final Location location = getLocationById(masa.getTableNumber());
                                String mjNota = masa.getTableName();
                                String locatie = location.getName();
                                extraInfo.add(mjNota);
                                extraInfo.add(locatie);
                            }
                            if (VpConfig.getInstance().bonFiscalPrintClientName && tableVisit.getProductId() != -1) { // afiseaza numele clientului
                                             final Client client = ClientLogic.getInstance().getClientById(tableVisit.getProductId());
                                             extraInfo.add("Client: " + client.toString());
                            }



                            // The window runs from the start of the day 30 days before the end of
                            // today to the end of today. The printed total is this order plus the
                            // client's receipts in that window. For example, 45.50 + 300.00 prints
                            // "TOTAL: 345.50".
                            if (VpConfig.getInstance().bonFiscalPrintIstoric && tableVisit.getProductId() != -1) { // afisam istoric comenzi ultima luna
                                final Date end = DateUtils.getEndOfDay(new java.util.Date());
                                final Date start = DateUtils.getStartOfDay(DateUtils.addDaysToDate(end, -30));
                                final Client client = ClientLogic.getInstance().getClientById(tableVisit.getProductId());
                                final float totalNota = getTotal(tableVisit);
                                final float totalClient = getTotalIncasariClient(client, start, end);
                                extraInfo.add(Formatters.REZERVARI_FORMAT.format(start) + " - " + Formatters.REZERVARI_FORMAT.format(end));
                                extraInfo.add("");
                                extraInfo.add("TOTAL: " + Utils.getString2DecimalsNoTrunc(totalNota + totalClient));
                            }
                            if (VpConfig.getInstance().bonFiscalPrintOspatar ||
                                    VpConfig.getInstance().bonFiscalPrintMasa ||
                                    VpConfig.getInstance().bonFiscalPrintIstoric && tableVisit.getProductId() != -1 ||
                                    VpConfig.getInstance().bonFiscalPrintClientName && tableVisit.getProductId() != -1) {
                                extraInfo.add("");
                            }


                            // The receipt is sent only if every payment has an ECR mapping that
                            // passes Validators.correctString. Otherwise nothing is printed, but
                            // the paid flag, any added payment and the DAO update are still
                            // committed.
                            boolean canPrintBonFiscal = true;
                            for (int i = 0; i < plati.size(); i++) {
                                Plata p = (Plata)plati.elementAt(i);
                                if (!Validators.correctString(p.getEcrMapping())) {
                                    canPrintBonFiscal = false;
                                }
                            }
                           // The operator tag joins the waiter's login and the local computer name
                           // with an underscore, for example "waiter1_POS1".
                           if (canPrintBonFiscal)     ecr.printBonFiscal(ecrSales, total, ecrPlati, platinaActiva, extraInfo,
                                   waiter.getLogin()  + "_" + Utils.getLocalComputerName(), tableVisit.getNumber());
                        }
                    }
                }

            }
            // Commits whether or not a receipt was sent. An SQLException anywhere above rolls back
            // the paid flag and any added payment.
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                connectionPool.requestConnection().rollback();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }


}
