package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.gef.DiagramPanel;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterSale;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.SearchSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.LocationPanel2;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

/**
      * Logica aplicatiei de restaurant.
      *
      */
    public class RestLogic extends EventGenerator implements
        ClientHistoryInterface,
        MonitorActions,
        ProductieInterface,
        MagazieProviderInterface,
        AsteriskEventInterface,
        ScaleMessageConsumer,
        DeleteStockImpediments,
        StockInterface,
        UserDeleteInterface,
        ContaExportInterface,
        ProductPriceInterface,
        DocumentInterface,
        NonPrintedBonInterface,
        TrickyInterface,
        WebServerInterface {

        private static RestLogic instance = null;
        PrintLogic printLogic;
        private PriceProvider priceProvider;
        StockLogic stockLogic;
        SmsSender smsSender;
        Collection collection;
        CashRegisterInterface cashRegister;
        NomeclaturaLogic nomenclaturaLogic;
        ConnectionPool connectionPool;
        EventsLogic eventsLogic;
        private Vector items = new Vector();

        /**
         * Builds the printable lines of one bill from its sales and sends them to
         * printLogic.printNota. Line totals, the discount total and the VAT included in the price
         * are summed in a single pass. Which printNota branch runs depends only on whether the
         * rounded discount total is zero.
         */
        private void printNotaSales(Vector sales, boolean duplicate,
            User waiter, Table table, int idOrder,
            int promoId, int numExpl, String theParam, String theParam1,
            String theParam2, String theInfoLine3, float soldCardClient,
            AbstractPrinter printer, boolean separated, int separateIndex) {
            int i = 0;

            Vector printerSales = new Vector();

            float totalDiscountLocal = 0.0f;
            float totalLocal = 0.0f;
            float totalTvaIncluded = 0.0f;

            // print nota
            for (Object sale1 : sales) {
                Sale tempSale = (Sale) sale1;
                String productName = tempSale.getProductName();
                String infoNota = "";

                if (VpConfig.getInstance().notaPrintCodProdus) {
                    Product product = nomenclaturaLogic.getProductById(tempSale
                        .getIdProduct());
                    infoNota += product.getCod();
                }

                String marker = "";

                if (VpConfig.getInstance().notaPrintProductsAsOnScreen) {
                    // i is the position of tempSale in sales, so the platou marker can depend on
                    // neighbouring sales. It must stay in step with the loop, which is why it is
                    // incremented at the end of every iteration.
                    String plat = getPlatouMarker(sales, i, tempSale.getIdPlatou());
                    if (Validators.correctString(tempSale.getModPreparare())) {
                        if (infoNota.length() > 0) {
                            infoNota += ", ";
                        }
                        infoNota += tempSale.getModPreparare();
                    }
                    marker = plat + " ";
                    // A "/" marker also inserts an empty PrinterSale before the product line,
                    // which puts a blank line on the bill.
                    if (plat.equalsIgnoreCase("/")) {
                        printerSales.add(new PrinterSale()); // add an empty line
                    }
                }

                productName = marker + productName;
                if (infoNota.length() > 0) {
                    productName += " (" + infoNota + ")";
                }

                float price;
                // With notaPrintDiscount on, the line shows the original unit price and the
                // discount is printed separately below. With it off, the line shows the effective
                // price and the discount is forced to zero, so the bill never counts it twice.
                price = tempSale.getPpuOriginal();
                if (!VpConfig.getInstance().notaPrintDiscount) {
                    price = tempSale.getPrice();
                }

                float realQty = tempSale.getCantitateMarcata();
                // For example, 2.000 units at 12.50 give a line total of 25.00. The formatted
                // strings are built from the unrounded float.
                float total = realQty * price;
                printerSales.add(new PrinterSale(productName,
                    Utils.getString2Decimals(price),
                    Utils.getString3Decimals(realQty),
                    Utils.getString2Decimals(total)));

                totalLocal += total;

                float discount = tempSale.getDiscount();
                // With notaPrintDiscount off, totalDiscountLocal stays 0 and the bill always takes
                // the no-discount branch below.
                if (!VpConfig.getInstance().notaPrintDiscount) {
                    discount = 0f;
                }

                // The discount is per unit. For example, 2 units with a 1.50 discount add 3.00 to
                // the discount total.
                totalDiscountLocal += realQty * discount;

                int idTva = nomenclaturaLogic.getCategoryById(tempSale
                    .getIdCategorie()).getIdTva();
                float procTva = TvaLogic.getInstance().getTvaById(idTva).getCota();
                // VAT is always taken from the effective price tempSale.getPrice(), whatever the
                // print settings are. The printed VAT therefore matches what is actually charged,
                // even when the lines show original prices.
                totalTvaIncluded += TvaLogic.getTvaFromSumaCuTva(((tempSale.getPrice() * realQty)), procTva);
                i++;
            }

            // Rounding happens once, after summing, so float drift from many lines does not reach
            // the printed totals. It also makes the zero test on the discount total below
            // reliable.
            totalLocal = FloatUtils.roundFloat(totalLocal, 2);
            totalDiscountLocal = FloatUtils.roundFloat(totalDiscountLocal, 2);

            VpConfig config = VpConfig.getInstance();

            String info4 = "";
            // add waiter info
            if (VpConfig.getInstance().notaPrintOspatar) {
                String userName = waiter.getName();
                info4 = LanguageLogic.print_nota_waiter_title + ": " + userName;
            }

            String paramMasa = "";
            if (VpConfig.getInstance().notaPrintMasa) {
                paramMasa = getFullNameForTable(table.getLabel(), table.getIdLocatie());
            }
            // A separated bill with an index above 0 gets its index appended to the table label.
            // Index 0 is printed like a normal bill.
            if (separated && separateIndex > 0) {
                paramMasa = "" + paramMasa + " NOTA SEPARATA "
                    + separateIndex;
            }

            // Payments are fetched for the same separateIndex, so a separated bill lists only its
            // own payments.
            Vector plati = getPlatiForOrder(idOrder, separateIndex);
            String tvaIncluded = null;
            if (config.printTva){
                tvaIncluded = Utils.getString2Decimals(totalTvaIncluded);
            } else {
                tvaIncluded = "";
            }

            Location loc = getLocationById(table.getIdLocatie());

            // check discount
            if (totalDiscountLocal != 0) {
                // This is the amount due after the discount. For example, 50.00 minus 5.00 gives
                // 45.00.
                float delta = totalLocal - totalDiscountLocal;
                String detalii = "";
                if (config.notaPrintPromoName) {
                    // A promoId of -1 means no promotion, so no promotion label is printed.
                    if (promoId != -1) {
                        Promotion promo = PromotionLogic.getInstance().getPromotionById(promoId);
                        detalii = " " + promo.getLabel();
                    }
                }

                if (VpConfig.getInstance().notaPrintContDetails) {
                    // This is the client balance left after paying this bill. For example, a
                    // balance of 100.00 and 45.00 due gives 55.00. The text is appended to
                    // theInfoLine3 with a comma separator when the line already has text.
                    float conturi = soldCardClient -  delta;
                    if (theInfoLine3.length() > 0) {
                        theInfoLine3 += ",";
                    }
                    theInfoLine3 += " Conturi client DUPA nota curenta : " + Utils.getString2Decimals(conturi);
                }
                printLogic.printNota(printerSales,
                    Utils.getString2Decimals(totalDiscountLocal),
                    Utils.getString2Decimals(totalLocal),
                    Utils.getString2Decimals(delta), info4,
                    paramMasa, duplicate, tvaIncluded,
                    plati, detalii, numExpl, theParam, theParam1, theParam2, theInfoLine3,
                    loc, printer, VpConfig.getInstance().notaValutaText);
                Logger.logDebugVerbose(this,
                    "NOTA " + idOrder + " TOTAL INAINTE DISCOUNT "
                        + Utils.getString2Decimals(totalLocal)
                        + " TOTAL DUPA DISCOUNT " + Utils.getString2Decimals(delta));
            } else {
                if (VpConfig.getInstance().notaPrintContDetails) {
                    // Without a discount, the balance is reduced by the full total instead of the
                    // discounted amount.
                    float conturi = soldCardClient - totalLocal;
                    if (theInfoLine3.length() > 0) {
                        theInfoLine3 += ",";
                    }
                    theInfoLine3 += " Conturi client DUPA nota curenta : " + Utils.getString2Decimals(conturi);
                }
                // The discount total and the after-discount total are passed as null so printLogic
                // can leave those lines out.
                printLogic.printNota(printerSales, null,
                    Utils.getString2Decimals(totalLocal), null, info4,
                    paramMasa, duplicate, tvaIncluded, plati, "",
                    numExpl, theParam, theParam1, theParam2, theInfoLine3,
                    loc, printer, VpConfig.getInstance().notaValutaText);
                Logger.logDebugVerbose(this, "NOTA " + idOrder + " TOTAL "
                    + Utils.getString2Decimals(totalLocal));
            }
        }

        public float getTotal(Order order) {

            // An excludeClosedAfterTs of -1 disables the timestamp filter.
            return getTotal(order, -1);
        }

        /**
         * A null order yields 0 without touching the database.
         */
        public float getTotal(Order order, int excludeClosedAfterTs) {
            if (order != null) {
                return getTotal(order.getId(), excludeClosedAfterTs);
            }

            return 0.0f;
        }

        /**
         * Sums all sales of the order, including closed ones. On SQLException it logs and returns
         * 0. The commit and the connection release always run in finally, so the caller does not
         * hold a connection afterwards.
         */
        public float getTotal(int idOrder, int excludeClosedAfterTs) {
            float result = 0;

            try {
                Vector locSales = getOrdersDao().getSales(idOrder, true, -1,
                    excludeClosedAfterTs,
                    connectionPool.requestConnection().getConnection(),
                    new ScreenSaleInterface());

                result = computeTotalForSales(locSales);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
            return result;
        }

        public float getTotalOriginalPrice(Order order) {
            float result = 0;

            try {
                result = getTotalOriginalPriceNoCommit(order);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
            return result;
        }

        /**
         * Requests a connection but neither commits nor releases it; the caller must do both. A
         * null order yields 0.
         */
        private float getTotalOriginalPriceNoCommit(Order order) throws SQLException {
            float result = 0;
            if (order != null) {
                Vector locSales = getOrdersDao().getSales(order.getId(), true, -1, -1,
                    connectionPool.requestConnection().getConnection(),
                    new ScreenSaleInterface());

                result = computeTotalForSalesOriginalPrice(locSales);
            }

            return result;
        }

        /**
         * Uses one connection for every table of the location and commits once at the end. An
         * SQLException stops at the first failing table, and the tables already refreshed keep
         * their new state.
         */
        public void refreshTablesForLocation(LocationPanel2 pan, Location selectedLocation, DiagramPanel diagramPanel) {
            try {
                Vector tables = getTablesByLocationNoCommit(selectedLocation.getId());

                for (int j = 0; j < tables.size(); j++) {
                    Table t = (Table) tables.elementAt(j);
                    Order temp = getOpenOrderAtTableNoCommit(t);
                    tableStatusChanged(t, temp, diagramPanel, pan);
                }
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
        }

        /**
          * refresh all tables from locations
          * @param idLocation id location
          */
        public void refreshLocations(int idLocation, DiagramPanel diagramPanel, ColorChooserInterface colorChooser) {
            try {
                Vector tables = getTablesByLocation(idLocation);

                for (int j = 0; j < tables.size(); j++) {
                    Table t = (Table) tables.elementAt(j);
                    Order temp = getOpenOrderAtTableNoCommit(t);
                    tableStatusChanged(t, temp, diagramPanel, colorChooser);
                }
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }

                this.connectionPool.releaseConnection();
            }
        }

        /**
          * callback, called when a table is open or closed
          * updates the table color and whatever.
          * @param Table t
          * @param Order o
          */
        public void tableStatusChangedCommit(Table t, Order o, DiagramPanel diagramPanel, ColorChooserInterface colorChooser) {
            try {
                tableStatusChanged(t, o, diagramPanel, colorChooser);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
        }

        /**
          * callback, called when a table is open or closed
          * updates the table color and whatever.
          * @param Table t
          * @param Order o
          */
        public void tableStatusChanged(Table t, Order o, DiagramPanel diagramPanel, ColorChooserInterface colorChooser)
            throws SQLException {
            if (o != null) {

                User user = UsersLogic.getInstance().getUserByIdNoCommit(o.getUser());

              // The chooser returns the fill colour at index 0 and the outline colour at index 1.
              Color[] result = colorChooser.getColorOrderAndUser(o, user);
              Color bckColor = result[0];
              Color outlineColour = result[1];
              diagramPanel.setMasaConturLineColor(t.getLabel(), outlineColour);
              diagramPanel.setMasaFillColor(t.getLabel(), bckColor);

              // determine open time
              long openTime = o.getStartTime();
              Timestamp openTimestamp = new Timestamp(openTime);
              Timestamp now = DateUtils.getCurrentTimestamp();
              String printInfo = "";
              // daca nota este de azi afisam doar ora
              if (DateUtils.sameDay(openTimestamp, now)) {
                printInfo = Formatters.TIME_FORMAT.format(openTimestamp);
              } else {
                printInfo = Formatters.SHORT_DATE_AND_TIME_FORMAT.format(openTimestamp);
              }

              int idClient = o.getIdClient();
              String clientName = null;
              // An idClient of 0 or below means no client. A positive id whose client cannot be
              // found is logged, and the name is left null.
              if (idClient > 0) {
                Client client = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
                if (client == null) {
                    Logger.logWarning(this, "idClient not null but client null for id_client : " + idClient);
                } else {
                   clientName = client.toString();
                }

              }
              diagramPanel.setNameOspatar(t.getLabel(), user.getLogin(), printInfo, clientName, o.getDetalii());
            } else {
                if (t != null) {
                    diagramPanel.setNameOspatar(t.getLabel(), "", null, null, null);
                    diagramPanel.setMasaConturLineColor(t.getLabel(), Color.BLACK);
                    diagramPanel.setMasaFillColor(t.getLabel(), Color.WHITE);
                }
            }
        }

        /**
          * return Order corresponding to a certain masa
          * @param Table t table
          */
        public Order getOpenOrderAtTableNoCommit(Table t) throws SQLException {
            // A null table yields null instead of a query.
            if (t == null) {
                return null;
            }

            return getOrdersDao().getOpenOrderAtTable(t.getId());
        }

        /**
          * return Order corresponding to a certain masa
          * @param Table t table
          */
        public Order getOpenOrderAtTable(Table t) {
            try {
                return getOpenOrderAtTableNoCommit(t);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }

            return null;
        }

        /**
         * return all orders opened by an user
         * @param User u
         * @return Vector - orders
         */
        public Vector getOpenOrdersByUser(User u) {
            // A null user yields an empty Vector. SQL errors are logged and also yield an empty
            // Vector, never null.
            if (u == null) {
                return new Vector();
            }

            try {
                Vector orders = getOrdersDao().getOpenOrdersByUser(u.getId());
                return orders;
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
            return new Vector();
        }

        /**
         * return all closed orders
         * @return Collections - orders
         */
        public Collection getClosedOrders() {
            // Commits and releases only on success. On SQLException it returns null, not an empty
            // collection.
            try {
                Collection orders = getOrdersDao().getClosedOrders();

                this.connectionPool.requestConnection().commitTransaction();
                this.connectionPool.releaseConnection();
                return orders;
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            return null;
        }

        /**
         * Results keep the DAO order and the transaction is left open. Callers must commit and
         * release.
         */
        public Vector getSalesNoCommitNoSort(int idOrder, boolean includeClosed, int idPlatou, SearchSaleInterface searchSaleInterface, int excludeClosedAfterTs)
            throws SQLException {

            return getOrdersDao().getSales(idOrder, includeClosed, idPlatou, excludeClosedAfterTs, connectionPool.requestConnection().getConnection(), searchSaleInterface);
        }

        public Vector getSalesNoCommitNoCategoriesSort(int idOrder, boolean includeClosed, int idPlatou, SearchSaleInterface searchSaleInterface)
            throws SQLException {

            return getOrdersDao().getSalesNoSort(idOrder, includeClosed, idPlatou, connectionPool.requestConnection().getConnection(), searchSaleInterface);
        }

        /**
          * return Vector of sales which belongs to a certain order
          * @param int order Order id
          * @param boolean includeClosed should include closed sales?
          * @param idPlatou id_platou !=-1
          * @return Vector Collection of Sales
          */
        public Vector getSales(int order, boolean includeClosed, int idPlatou, SearchSaleInterface searchSaleInterface) {
            return getSales(order, includeClosed, idPlatou, searchSaleInterface, -1);
        }

        /**
          * return Vector of sales which belongs to a certain order
          * @param int order Order id
          * @param boolean includeClosed should include closed sales?
          * @param idPlatou id_platou !=-1
          * @return Vector Collection of Sales
          */
        public Vector getSales(int order, boolean includeClosed, int idPlatou, SearchSaleInterface searchSaleInterface, int excludeClosedAfterTs) {
            // The sales are sorted by their natural order. A query failure yields an empty Vector,
            // and the commit and release always run.
            Vector result = null;
            try {
                result = getSalesNoCommitNoSort(order, includeClosed, idPlatou, searchSaleInterface, excludeClosedAfterTs);
                Collections.sort(result);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
                result = new Vector();
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
            return result;
        }

        /**
         * Commits only when the DAO call succeeds. Errors are only logged.
         */
        public void processAllOrders() {
            try {
                getOrdersDao().processAllOrders();
                this.connectionPool.requestConnection().commitTransaction();
                this.connectionPool.releaseConnection();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        }

        /**
         * The total is read before deleting, because it comes from the sales that
         * deleteOrderNoCommit removes. getTotal opens and releases its own connection. The waiter
         * is also read before the delete, for the SMS text. The card record and the SMS are
         * handled only after a successful commit, so a rolled-back delete triggers neither.
         */
        public void deleteOrder(Order order, User user, String notaInfo, Component parent, boolean changeCursor) {
            boolean success = true;
            float totalOrder = getTotal(order);
            try {
                User waiter = getOrdersDao().getUserByOrderId(order.getId());
                success = deleteOrderNoCommit(order, user, notaInfo, parent, changeCursor);
                if (success) {
                    this.connectionPool.commit();
                    deleteForCard2ByIdentifier(order.getExternalId());
                    if (VpConfig.getInstance().smsSendAtOrderRemoval) {
                        smsSender.sendSms("Nota(" + waiter.getLogin() + ") stearsa:"
                            + " " + Utils.getString2Decimals(totalOrder) + " LEI"
                            + " de " + user.getLogin() + " la "
                            + Formatters.currentDateAndTimeForPrinter.format(new Date()),
                            collection);
                    }
                } else {
                    // A refusal from canModifyDocument returns false, and everything done so far
                    // is rolled back.
                    this.connectionPool.rollBack();
                }
            } catch (SQLException ex) {
                Logger.logException(this, ex);

                try {
                    this.connectionPool.rollBack();
                } catch (SQLException e) {
                    Logger.logException(this, ex);
                }

            } finally {
                this.connectionPool.releaseConnection();
            }
        }

        /**
         * Does not commit; the caller decides between commit and rollback. It returns false
         * without changes when canModifyDocument refuses. The dialog is shown only when
         * changeCursor is true, so silent callers get just the false result.
         */
        public boolean deleteOrderNoCommit(Order order, User user, String notaInfo, Component parent, boolean changeCursor) throws SQLException {
            if (!canModifyDocument(3, order.getId())) {
                if (changeCursor) {
                    DialogUtils.errorDialog(parent, "Nu puteti sterge aceasta nota de plata", LangRoAll.nuPotContinua);
                }

                return false;
            }
            // Only sales that are not closed are returned to stock and counted in the logged
            // total.
            Vector sales = getOrdersDao().getSales(order.getId(), false, -1, -1,
                this.connectionPool.requestConnection().getConnection(), new ScreenSaleInterface());
             if (user != null) {
               UsersLogic.getInstance().addUserLogNoCommit(user.getId(),
                  "Sters nota din : " +
                  Formatters.DATE_AND_TIME_FORMAT.format(new Date(order.getStopTime())) +
                  " total : " + Utils.getString2Decimals(computeTotalForSales(sales)));
             }

            // returneaza fiecare vanzare in stock
            for (Object sale1 : sales) {
                Sale sale = (Sale) sale1;
                Order our_order = getOrderById(sale.getIdOrder());
                Table table = getTableById(our_order.getTable());
                // Sale decrement listeners are notified only for orders stopped after the date
                // returned by getLastOpenDateNoCommit(1). Older orders still get their quantity
                // returned to stock below.
                if (our_order.getStopTime() > eventsLogic.getLastOpenDateNoCommit(1).getTime()) {
                  notifySaleDecremented(sale, our_order, table, sale.getCantitateMarcata());
                }
                float returnQty = sale.getCantitateMarcata();
                // reintroduce cantitate in stoc
                returnSaleQuantity(sale, user != null ? user.getId() : -1, notaInfo, returnQty, user != null);
            }

            // Payments are removed before the order itself. An index of -1 covers all separated
            // bills.
            getOrdersDao().deletePlatiForOrder(order.getId(), -1);

            getOrdersDao().deleteOrder(order);
            // Reported with the order's stop time, so document handling can react to a deletion in
            // that period.
            documentDeleted(new Timestamp(order.getStopTime()));


            return true;
        }

        public Vector getLocations() {
            // An excludeClosedAfterTs of -1 disables the timestamp filter.
            return getLocations(-1);
        }


        /**
         * Returns an empty Vector on failure, never null.
         */
        public Vector getLocations(int excludeClosedAfterTs) {
            try {
                return getLocationsNoCommit(excludeClosedAfterTs);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }

            return new Vector();
        }

        public Vector getLocationsNoCommit(int excludeClosedAfterTs) throws SQLException {
            Vector locs = (Vector) getLocationsDao().getAll(excludeClosedAfterTs);
            // The list is sorted in place with LocationComparator, so callers get a stable display
            // order.
            Collections.sort(locs, new LocationComparator(this));

            return locs;
        }

        public Location getLocationByIdNoCommit(int idLocation) throws SQLException {
            return getLocationsDao().getLocationById(idLocation);
        }

        public Location getLocationById(int idLocation) {
            try {
                return getLocationByIdNoCommit(idLocation);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }

            // Returns null both for an unknown id and for a query failure.
            return null;
        }

        public Location getLocationByNameNoCommit(String name) throws SQLException {
            return getLocationsDao().getLocationByName(name);
        }

        public Location getLocationByCodNoCommit(String cod) throws SQLException {
            return getLocationsDao().getLocationByCod(cod);
        }

        public Location getLocationByName(String name) {
            try {
                return getLocationByNameNoCommit(name);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }

            return null;
        }


        /**
         * adauga o sala !
         * @param label Location label
         * @param idType id type location
         * @return Location created location
         */
        public Location addLocation(String label, int idType, String cod_locatie) {
            // An id of -1 is a placeholder. The real id is read back with getIndentityLocal on the
            // same connection, before the commit.
            try {
                Location loc = new Location(-1, label, idType, true, cod_locatie);
                getLocationsDao().add(loc);

                loc.setId(this.connectionPool.requestConnection().getIndentityLocal());
                this.connectionPool.requestConnection().commitTransaction();

                // Listeners are notified only after the commit succeeds. On failure the insert is
                // rolled back and null is returned.
                notifyListeners(54);
                return loc;
            } catch (SQLException ex) {
                Logger.logException(this, ex);

                try {
                    this.connectionPool.rollBack();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
            } finally {
                this.connectionPool.releaseConnection();
            }

            return null;
        }

        /**
         * update location
         * @param newName new name
         * @param oldName old name
         * @param cod_locatie cod for location
         */
        public void updateLocation(String newName, String oldName, int cod_locatie) {
            // The location row and its layout file named after the location are updated in one
            // transaction. If either step fails, both are rolled back.
            try {
                getLocationsDao().update(newName, cod_locatie);

                // The file record is looked up by the old name plus ".xml" and then given the new
                // name plus ".xml".
                int idFile = DocumenteLogic.getInstance().getIdFileByFilenameNoCommit(oldName + ".xml");
                String newFilename = newName + ".xml";
                DocumenteLogic.getInstance().updateFileNoCommit(newFilename, newFilename, idFile);

                this.connectionPool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);

                try {
                    this.connectionPool.rollBack();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
            } finally {
                this.connectionPool.releaseConnection();
            }
        }

        /**
          * cauta oricad daca sunt orders deschise cu 0 sales
          */
        public boolean checkSearaOrders() {
            boolean result = true;

            try {
                Vector allOrders = getOrdersDao().getOpenOrders(-1, -1, -1);
                if (allOrders != null) {
                    if (allOrders.size() > 0) {
                        Iterator iter = allOrders.iterator();
                        while (iter.hasNext()) {
                            Order ord = (Order) iter.next();
                            Vector sales = getOrdersDao().getSales(ord.getId(), true, -1, -1,
                                this.connectionPool.requestConnection().getConnection(), new ScreenSaleInterface());
                            if (sales.size() == 0) {
                                // Payments are deleted before the order, as in
                                // deleteOrderNoCommit.
                                getOrdersDao().deletePlatiForOrder(ord.getId(), -1);
                                getOrdersDao().deleteOrder(ord);
                            }
                        }
                    }
                }

                // The cleanup is committed before the recount, so the second query sees the
                // deletions.
                this.connectionPool.commit();

                allOrders = getOrdersDao().getOpenOrders(-1, -1, -1);
                if (allOrders != null) {
                    if (allOrders.size() > 0) {
                        result = false;
                    }
                }
            } catch (SQLException ex) {
                Logger.logException(this, ex);
                result = false;
            } finally {

                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }

                this.connectionPool.releaseConnection();
            }
            return result;
        }
}
