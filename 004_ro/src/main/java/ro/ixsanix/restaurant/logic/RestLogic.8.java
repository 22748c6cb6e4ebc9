/*
 * Builds fiscal receipts for orders and sends them to one or two cash registers, and covers
 * related tasks: account top-up receipts, sale totals, text reports, marking sales as invoiced or
 * printed, and printing notes split by client index. On the main receipt path, each Sale is turned
 * into an EcrSale and any unpaid rest becomes a payment of the default type. Comment lines chosen
 * by VpConfig flags are then appended, the registers print, and listeners get event 1006 with a
 * text export. Methods ending in NoCommit run on the pool's current connection and leave commit,
 * rollback and release to their caller; the public wrappers around them do those three steps
 * themselves.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.EcrUtils;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.PrintSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.SearchSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Extends EventGenerator and implements the listed interfaces, so callers can reach an instance
 * through any of them; the methods below share the printer, product lookup and connection pool
 * held in its fields.
 */
public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface,
                                                         ProductieInterface, UserDeleteInterface, WebServerInterface,
                                                         MonitorActions, TrickyInterface, ProductPriceInterface,
                                                         NonPrintedBonInterface, MagazieProviderInterface,
                                                         ScaleMessageConsumer, AsteriskEventInterface,
                                                         ContaExportInterface, ClientHistoryInterface {

    /**
     * Printer used by printRaport to output text reports.
     */
    private PrintLogic printer;
    /**
     * Product lookup used by the account top-up receipts to check that the product exists before
     * any order is created.
     */
    private NomeclaturaLogic nomeclaturaLogic;
    /**
     * Shared pool whose current connection the methods below commit, roll back and release.
     */
    private ConnectionPool pool;

    /**
     * Mutates its arguments: a default-type payment covering any shortfall is appended to plati,
     * and configured lines are appended to comments. Nothing is printed when no sale maps to an
     * EcrSale, or when a payment has no ECR mapping. SQLException from the payment or history
     * calls is passed to the caller.
     */
    public void printBonFiscalNoArch(CashRegisterInterface cashRegister, CashRegisterInterface cashRegister2, Vector<Sale> sales, Vector<Plata> plati, User user, Client client, String orderIdentifier, Vector<String> comments, int idOrder, String codFiscal, String adresaLivrare, BonFIscalInterface bonFiscalInterface, int idClient, String locatie, String masa, int clientIndex) throws SQLException {
        // Values go to the register with 2 decimals and quantities with 3, so a quantity of
        // 1.23456 is sent rounded to three places.
        int ecrDecimalPlacesValue = 2;
        int ecrDecimalPlacesQuantity = 3;
        String salesAsText = "Sales:\n";
        Vector<EcrSale> ecrSales = new Vector<EcrSale>();
        for (Iterator iterator = sales.iterator(); iterator.hasNext(); ) {
            Sale s = (Sale) iterator.next();
            // createEcrSale may return null; such a sale is left out of the register lines and the
            // text log.
            EcrSale e = createEcrSale(
                    s.getIdProduct(),
                    FloatUtils.roundFloat(s.getPrice(), ecrDecimalPlacesValue),
                    FloatUtils.roundFloat(s.getCantitateMarcata(), ecrDecimalPlacesQuantity),
                    FloatUtils.roundFloat(s.getPpuOriginal(), ecrDecimalPlacesValue),
                    FloatUtils.roundFloat(s.getDiscount(), ecrDecimalPlacesValue));
            if (e != null) {
                ecrSales.add(e);
                salesAsText += e.getProduct() + " cant " + Utils.getString2Decimals(s.getCantitateMarcata()) + " pret " + Utils.getString2Decimals(s.getPrice()) + " discount " + Utils.getString2Decimals(s.getDiscount()) + "\n";
            }
        }
        // Skips all printing and the listener event when no sale produced a register line.
        if (ecrSales.size() > 0) {
            // The total is computed over the full sales vector, not just the mapped ones, and is
            // rounded again to 2 decimals after each line was already rounded.
            double totalSales = computeTotalForSalesForECR(sales);
            totalSales = FloatUtils.roundFloat(totalSales, 2);
            double totalPlati = PaymentLogic.getPlatiInVector(plati);
            TipPlata tpDefault = TipPlataProvider.getInstance().getDefaultTipPlataNoCommit();
            // Example: sales total 50.00 and payments 30.00 give diff 20.00, which is recorded via
            // bonFiscalInterface and also appended to plati so the register conversion below sees
            // payments covering the total. A zero or negative diff, or no default type, adds
            // nothing.
            double diff = totalSales - totalPlati;
            if (Utils.isValueGreaterThanZero(diff)
                    && tpDefault != null) {
                bonFiscalInterface.addPlata(idOrder, tpDefault, diff, "", clientIndex);
                Plata plataNoua = new Plata(tpDefault.getId(), diff, tpDefault.getEcrMapping(), tpDefault.getLabel(), "", clientIndex);
                plati.add(plataNoua);
            }
            // Runs after the shortfall payment is appended, so the register payment list includes
            // it.
            Vector<EcrPlata> tipPlata = EcrUtils.getEcrPlati(plati, cashRegister, tpDefault);
            // Fetched the same way as tpDefault and passed to the register as the default payment.
            TipPlata cashDefault = TipPlataProvider.getInstance().getDefaultTipPlataNoCommit();
            Logger.logDebug(this, "printing bon fiscal : " + ecrSales + " plati : " + tipPlata + " plata default : " + cashDefault);
            Vector<String> produsePretZero = new Vector<String>();
            // Collects one comment per sale for which createCommentForZeroPriceProduct returns
            // non-null; these lines come first in the comment list.
            if (VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments) {
                for (Iterator iterator = sales.iterator(); iterator.hasNext(); ) {
                    Sale s = (Sale) iterator.next();
                    String comment = createCommentForZeroPriceProduct(s.getIdProduct(), s.getPrice());
                    if (comment != null) {
                        produsePretZero.add(comment);
                    }
                }
            }
            // Adds a leading blank separator when any content flag is on, except when phone
            // printing is enabled or zero-price lines already head the list.
            if ((VpConfig.getInstance().bonFiscalPrintOspatar
                    || VpConfig.getInstance().bonFiscalPrintMasa
                    || (VpConfig.getInstance().bonFiscalPrintIstoric && idClient != -1)
                    || (VpConfig.getInstance().bonFiscalPrintClientName && idClient != -1)
                    || VpConfig.getInstance().bonFiscalPrintIdOrder
                    || VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments)
                    && !VpConfig.getInstance().bonFiscalPrintClientPhone
                    && produsePretZero.size() <= 0) {
                comments.add("");
            }
            // The order of the lines appended below is the order on the receipt: zero-price lines,
            // phone, order id, operator, table and location, CUI lines, client name, address,
            // history, then a closing blank.
            comments.addAll(produsePretZero);
            if (VpConfig.getInstance().bonFiscalPrintClientPhone
                    && client != null) {
                comments.add(client.getTelefoane(", "));
            }
            if (VpConfig.getInstance().bonFiscalPrintIdOrder) {
                comments.add("id: " + idOrder);
            }
            if (VpConfig.getInstance().bonFiscalPrintOspatar
                    && user != null) {
                comments.add("Operator: " + user.getLogin());
            }
            if (VpConfig.getInstance().bonFiscalPrintMasa) {
                // masa is added before locatie, and both are added even when empty.
                comments.add(masa);
                comments.add(locatie);
            }
            // Both CUI checks can pass, in which case two CUI lines are printed: one from the
            // legal-person client and one from codFiscal.
            if (VpConfig.getInstance().bonFiscalPrintCodFiscal
                    && idClient != -1
                    && client instanceof ClientPersJuridica) {
                ClientPersJuridica cpj = (ClientPersJuridica) client;
                comments.add("CUI " + cpj.getCui());
            }
            if (VpConfig.getInstance().bonFiscalPrintCodFiscal
                    && Validators.correctString(codFiscal)) {
                comments.add("CUI " + codFiscal);
            }
            if (VpConfig.getInstance().bonFiscalPrintClientName
                    && client != null) {
                comments.add(client.toString());
            }
            if (VpConfig.getInstance().bonFiscalPrintClientAddress
                    && client != null) {
                // Prints the delivery address passed in, not one read from the client object; the
                // client only has to be non-null.
                comments.add(adresaLivrare);
            }
            if (VpConfig.getInstance().bonFiscalPrintIstoric
                    && client != null) {
                // History window: from the start of the day 30 days before the end of today,
                // through the end of today.
                Date stopDate = DateUtils.getEndOfDay(new Date());
                Date startDate = DateUtils.addDaysToDate(stopDate, -30);
                startDate = DateUtils.getStartOfDay(startDate);
                double[] istoricIncasari = bonFiscalInterface.getIstoricIncasariClient(client, startDate, stopDate);
                String perioada = Formatters.REZERVARI_FORMAT.format(startDate) + " - " + Formatters.REZERVARI_FORMAT.format(stopDate);
                comments.add(perioada);
                comments.add("");
                // The printed total is the sum of the first two entries of the returned array.
                comments.add("TOTAL: " + Utils.getString2DecimalsNoTrunc(istoricIncasari[1] + istoricIncasari[0]));
            }
            // Adds a closing blank after the client and operator lines; unlike the leading
            // separator, it ignores the phone and zero-price conditions.
            if (VpConfig.getInstance().bonFiscalPrintOspatar
                    || VpConfig.getInstance().bonFiscalPrintMasa
                    || (VpConfig.getInstance().bonFiscalPrintIstoric && idClient != -1)
                    || (VpConfig.getInstance().bonFiscalPrintClientName && idClient != -1)) {
                comments.add("");
            }
            String platiAsText = "Plati:\n";
            boolean printSome = true;
            // Builds the payment text for the export and clears printSome if any payment lacks an
            // ECR mapping, which suppresses printing and the listener event.
            for (int i = 0; i < plati.size(); i++) {
                Plata o = plati.elementAt(i);
                if (!Validators.correctString(o.getEcrMapping())) {
                    printSome = false;
                }
                platiAsText += o.getTipPlata() + "=" + Utils.getString2Decimals(o.getSuma()) + "\n";
            }
            if (comments.size() > 0) {
                if (printSome) {
                    printSome = true;
                }
            }
            if (printSome) {
                // The comparator puts a payment flagged default after the one it is compared with
                // and any other before it, moving default payments toward the end of the list sent
                // to the register.
                Collections.sort(tipPlata, new Comparator<EcrPlata>() {
                    @Override
                    public int compare(EcrPlata o1, EcrPlata o2) {
                        if (o1.isDefault()) {
                            return 1;
                        }
                        return -1;
                    }
                });
                // The second register, when present, receives exactly the same lines, payments and
                // comments as the first.
                cashRegister.printBonFiscal(ecrSales, totalSales, tipPlata, cashDefault, comments, orderIdentifier, idOrder);
                if (cashRegister2 != null) {
                    cashRegister2.printBonFiscal(ecrSales, totalSales, tipPlata, cashDefault, comments, orderIdentifier, idOrder);
                }
                String commentsAsText = "Comments:\n";
                for (String s : comments) {
                    commentsAsText += s + "\n";
                }
                // The export text combines the sales, payments and comments logs with a title
                // carrying the order id and identifier; listeners registered for event 1006
                // receive it.
                Map toFilter = buildMapForExport("Bon fiscal pt comanda " + idOrder + " / " + orderIdentifier, salesAsText, platiAsText, commentsAsText);
                GenericListenersLogic.getInstance().notifyObjectListeners(1006, toFilter);
            }
        }
    }

    /**
     * Sums the client's collected amounts from the start of startDate's day to the end of today;
     * the passed startDate is replaced locally by its start of day.
     */
    @Override
    public double getTotalIncasari(Client c, Date startDate) {
        Date stopDate = DateUtils.getEndOfDay(new Date());
        startDate = DateUtils.getStartOfDay(startDate);
        double total = getTotalIncasariClient(c, startDate, stopDate);
        return total;
    }

    /**
     * Returns two lines, account balances and discount before the note and after it, or an empty
     * vector when the order has no client id above zero. Example: account Card at 100 with a Card
     * payment of 30 on this note shows 100 before and 70 after.
     */
    private Vector<String> getValoareConturiForNota(Order o, Client c, Vector<Plata> platiPeNotaCurenta, Vector<Sale> sales) {
        Vector<String> result = new Vector<String>();
        if (o.getIdClient() > 0) {
            Vector<ValoareContClient> conturiInainteNotaCurenta = ClientLogic.getInstance().getConturiClient(o.getIdClient(), -1);
            String inainteS = "INAINTE NOTA : ";
            for (int i = 0; i < conturiInainteNotaCurenta.size(); i++) {
                ValoareContClient o1 = conturiInainteNotaCurenta.elementAt(i);
                inainteS += o1.getNumeCont() + "=" + Utils.getString2Decimals(o1.getValoare()) + ", ";
            }
            double discountBeforeNota = getAvailableDiscountBeforeNota(c);
            inainteS += "DISCOUNT = " + Utils.getString2Decimals(discountBeforeNota);
            result.add(inainteS);

            String dupaS = "DUPA NOTA : ";
            for (ValoareContClient valoareContClient : conturiInainteNotaCurenta) {
                double valoare = valoareContClient.getValoare();
                for (Plata plata : platiPeNotaCurenta) {
                    // Payments are matched to accounts by comparing the payment type name with the
                    // account name, so a payment whose type names no account changes no balance.
                    if (plata.getTipPlata().equals(valoareContClient.getNumeCont())) {
                        valoare -= plata.getSuma();
                    }
                }
                dupaS += valoareContClient.getNumeCont() + "=" + Utils.getString2Decimals(valoare) + ", ";
            }
            double discountPeNotaInCurs = 0;
            for (Sale sale : sales) {
                // Discount used on this note is discount times marked quantity per sale; for
                // example, 2.5 on 4 units gives 10, and that amount is subtracted from the
                // discount available before the note.
                discountPeNotaInCurs += sale.getDiscount() * sale.getCantitateMarcata();
            }
            double discountDupaNota = discountBeforeNota - discountPeNotaInCurs;
            dupaS += "DISCOUNT = " + Utils.getString2Decimals(discountDupaNota);
            result.add(dupaS);
        }
        return result;
    }

    /**
     * Returns the client's account balances as lines framed by single-space lines, or an empty
     * vector when the order has no client or bonFiscalPrintContDetails is off.
     */
    private Vector getValoareConturiForBonFiscal(Order o) {
        Vector comments = new Vector();
        if (o.getIdClient() > 0 && VpConfig.getInstance().bonFiscalPrintContDetails) {
            Vector conturi = ClientLogic.getInstance().getConturiClient(o.getIdClient(), -1);
            comments.add(" ");
            for (int i = 0; i < conturi.size(); i++) {
                ValoareContClient o1 = (ValoareContClient) conturi.elementAt(i);
                String numeCont = o1.getNumeCont();
                double valoare = o1.getValoare();
                String s = numeCont + "=" + Utils.getString2Decimals(valoare);
                comments.add(s);
            }
            comments.add(" ");
        }
        return comments;
    }

    /**
     * Looks up the payment type by the name configured in tipPlataAlimentareCont, then delegates.
     */
    public void printBonFiscalAlimentareCont(int idProdus, double suma, Table table, int idUser, int idClient) {
        TipPlata tipPlata = TipPlataProvider.getInstance().getTipPlataByNameCommit(VpConfig.getInstance().tipPlataAlimentareCont);
        printBonFiscalAlimentareCont(idProdus, suma, table, idUser, idClient, tipPlata);
    }

    /**
     * Transactional wrapper: returns early if the product is missing, commits when the NoCommit
     * call succeeds, and rolls back on SQLException. The exception is logged, not thrown, and the
     * connection is released on every path after the check.
     */
    public void printBonFiscalAlimentareCont(int idProdus, double suma, Table table, int idUser, int idClient, TipPlata tipPlata) {
        Product p = nomeclaturaLogic.getProductById(idProdus);
        if (p == null) {
            return;
        }
        try {
            printBonFiscalAlimentareContNoCommit(idProdus, suma, table, idUser, idClient, tipPlata, -1, null);
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.requestConnection().rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Performs a full top-up sale without committing: it creates an order on the table, adds one
     * unit priced at suma, and may apply a promotion and a full-amount payment. It then runs the
     * pay step, prints a separate fiscal receipt and closes the order. table must be non-null, and
     * a missing product makes it return without side effects.
     */
    public void printBonFiscalAlimentareContNoCommit(int idProdus, double suma, Table table, int idUser, int idClient, TipPlata tipPlata, int idPromotie, AbstractPrinter forcedPrinter) throws SQLException {
        Product p = nomeclaturaLogic.getProductByIdNoCommit(idProdus);
        if (p == null) {
            return;
        }
        // Top-up payments are always attributed to client index 0.
        int clientIndex = 0;
        long now = System.currentTimeMillis();
        Order o = newOrderNoCommit(table.getId(), idUser, false);
        o.setIdClient(idClient);
        Sale s = buildSaleNoCommit(p, 0, 1, "", o.getId(), -1, -1, -1, -1, now, 0);
        // The built sale's original and current price are both overwritten with suma, so the
        // receipt and totals show the amount topped up.
        s.setPpuOriginal(suma);
        s.setPrice(suma);
        addSaleNoCommit(s, o.getUser());
        // A promotion is applied only when idPromotie is positive; callers pass -1 to skip it.
        if (idPromotie > 0) {
            setPromotionForOrderNoCommit(o, idPromotie);
        }
        // With a null payment type, the order goes to the pay step without a payment attached.
        if (tipPlata != null) {
            Plata plata = new Plata(tipPlata.getId(), suma, tipPlata.getEcrMapping(), tipPlata.getLabel(), "", clientIndex);
            PaymentLogic.getInstance().addPlataToOrderNoCommit(o, plata);
        }

        // Order of steps matters: the order must have its sale and payment before the pay step,
        // and the fiscal receipt is printed before the order is closed.
        laPlataOrderNoCommit(o, table, VpConfig.getInstance().remizaAutomata, forcedPrinter, false, -1);
        printBonFiscalSeparatNoCommit(o, true);
        closeOrderNoCommit(o, null);
    }

    /**
     * Same result as computeTotalForSalesForECR.
     */
    public static double computeTotalForSales(Collection sales) {
        return computeTotalForSalesForECR(sales);
    }

    /**
     * Each line is (cantitateNoua + cantitateMarcata) times price, rounded with roundDoubleUp to 2
     * decimals before summing; for example, 1 new and 2 marked at 3.5 give 10.5. An empty
     * collection gives 0, and any element that is not a Sale fails the cast.
     */
    public static double computeTotalForSalesForECR(Collection sales) {
        double total = 0;
        for (Iterator iterator = sales.iterator(); iterator.hasNext(); ) {
            Sale element = (Sale) iterator.next();
            double value = FloatUtils.roundDoubleUp(((element.getCantitateNoua() + element.getCantitateMarcata()) * element.getPrice()), 2);
            total += value;
        }
        return total;
    }

    /**
     * Uses only the marked quantity and the original unit price, without rounding, so new
     * quantities and discounted prices are ignored.
     */
    public static double computeTotalForSalesOriginalPrice(Collection sales) {
        double total = 0;
        for (Iterator iterator = sales.iterator(); iterator.hasNext(); ) {
            Sale element = (Sale) iterator.next();
            total += element.getCantitateMarcata() * element.getPpuOriginal();
        }
        return total;
    }

    /**
     * details holds two parallel rows, labels in details[0] and values in details[1], joined
     * pairwise one per line. The loop length comes from details[0], so details[1] must be at least
     * as long.
     */
    public void printRaport(String raportTitle, String toPrint, double total, String[][] details) {
        String s = toPrint + "\n";
        for (int i = 0; i < details[0].length; i++) {
            s += details[0][i] + " " + details[1][i] + "\n";
        }
        s += "\n";
        s += "TOTAL " + Utils.getString2Decimals(total);
        printer.printRaport(raportTitle, s, 1);
    }

    /**
     * A Sale may group several stored sale ids, and every one is marked invoiced. All updates
     * share one transaction committed after the loop; on SQLException it is rolled back and the
     * connection released.
     */
    public void setSalesFacturate(Vector<Sale> note) {
        try {
            for (Sale sale : note) {
                Vector<Integer> ids = sale.getIdSales();
                for (Integer id : ids) {
                    getSalesDao().setSaleFacturata(id, true);
                }
            }
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Copies the free fields of toSet onto every stored sale id it groups, then commits and
     * releases the connection.
     */
    public void setFreeFields(Sale toSet) {
        try {
            for (Integer idSale : toSet.getIdSales()) {
                getSalesDao().setFreeFieldsToSale(idSale, toSet);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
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
     * Marks every stored id of every Sale as printed in one transaction, with the same commit,
     * rollback and release handling as setSalesFacturate.
     */
    public void setSalesPrinted(Vector<Sale> note) {
        try {
            for (Sale sale : note) {
                Vector<Integer> ids = sale.getIdSales();
                for (Integer id : ids) {
                    getSalesDao().setSalePrinted(id);
                }
            }
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Prints only sales with printed status 0, then reloads those still at status 0 and marks them
     * printed, so the next intermediate note shows only what was added since. Printing must come
     * first, because marking first would leave nothing to print.
     */
    public void printNotaIntermediara(Order toPrint, Table t, AbstractPrinter forcedPrinter, boolean groupByClientIndex, int clientiIndex) {
        printNotaInternally(toPrint, t, forcedPrinter, groupByClientIndex, clientiIndex, new PrintSaleInterface(), 0); //0 pt comenzile care n-au fost printate
        Vector salesToAlter = getSales(toPrint.getId(), false, 0, new ScreenSaleInterface()); //0 pt comenzile care n-au fost printate
        // Returns before touching the database when there is nothing left to mark.
        if (salesToAlter.size() == 0) {
            return;
        }
        try {
            for (int i = 0; i < salesToAlter.size(); i++) {
                Sale sale = (Sale) salesToAlter.elementAt(i);
                int idSale = sale.getFirstIdSale();
                getSalesDao().setSalePrinted(idSale);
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

    /**
     * Passes printed status -1 with the print search interface, whereas the intermediate note
     * passes 0.
     */
    private void printNota(Order toPrint, Table t, AbstractPrinter forcedPrinter, boolean groupByClientIndex, int clientiIndex) {
        printNotaInternally(toPrint, t, forcedPrinter, groupByClientIndex, clientiIndex, new PrintSaleInterface(), -1);
    }

    /**
     * Same as the overload above but lets the caller choose the sale search interface.
     */
    private void printNota(Order toPrint, Table t, AbstractPrinter forcedPrinter, SearchSaleInterface inter, boolean groupByClientIndex, int clientiIndex) {
        printNotaInternally(toPrint, t, forcedPrinter, groupByClientIndex, clientiIndex, inter, -1);
    }

    /**
     * Builds a map from client index to that client's sales and hands it to
     * printNotaInternallyHash. With grouping and a maximum index of 3, a clientiIndex of 0 or less
     * yields keys 1, 2 and 3, while 2 yields only key 2. Without grouping, or when no index is
     * above 0, all sales go under key -1.
     */
    private void printNotaInternally(Order toPrint, Table t, AbstractPrinter forcedPrinter, boolean groupByClientIndex, int clientiIndex, SearchSaleInterface inter, int printedStatus) {
        Hashtable<Integer, Vector<Sale>> hashToPrint = new Hashtable<Integer, Vector<Sale>>();
        if (groupByClientIndex) {
            // The max-index lookup gets a fresh empty vector, so only the order decides the
            // result.
            int maxClientIndexForOrder = getMaxClientsForOrder(toPrint, new Vector<Sale>());
            if (maxClientIndexForOrder > 0) {
                for (int i = 1; i <= maxClientIndexForOrder; i++) {
                    if (clientiIndex <= 0 || clientiIndex == i) {
                        Vector<Sale> salesToPrint = getSales(toPrint.getId(), true, printedStatus, inter, i);
                        hashToPrint.put(i, salesToPrint);
                    }
                }
            } else {
                Vector<Sale> salesToPrint = getSales(toPrint.getId(), true, printedStatus, inter);
                hashToPrint.put(-1, salesToPrint);
            }
        } else {
            Vector<Sale> salesToPrint = getSales(toPrint.getId(), true, printedStatus, inter);
            hashToPrint.put(-1, salesToPrint);
        }
        printNotaInternallyHash(toPrint, t, forcedPrinter, groupByClientIndex, hashToPrint);
    }

}
