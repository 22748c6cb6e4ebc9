package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jxl.write.WriteException;
import org.xml.sax.SAXException;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.SimpleMonetarView;
import ro.ixsanix.restaurant.base.reports.ProtocolEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockExcelProcessor;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.stocks.gui.StockViewPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator
        implements ClientHistoryInterface, MonitorActions, ProductieInterface,
        MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer, DeleteStockImpediments, StockInterface, UserDeleteInterface,
        ContaExportInterface, ProductPriceInterface, DocumentInterface, NonPrintedBonInterface, TrickyInterface, WebServerInterface {

    private static RestLogic instance = null;
    
    StockLogic stockLogic;
    SmsSender smsSender;
    Collection collection;

    CashRegisterInterface cashRegister;
    private Vector items = new Vector();

    EventsLogic eventsLogic;
    PrintLogic printLogic;
    private UsersLogic usersLogic;

    NomeclaturaLogic nomenclaturaLogic;
    private ProductieLogic productieLogic;

   

    ConnectionPool connectionPool;

    /**
     * Returns an empty Vector when the query fails. The connection is committed and released
     * whatever the outcome.
     */
    public Vector getOpenOrders(int idwaiter, int idlocation, int idclient) {
        try {
            return getOrdersDao().getOpenOrders(idwaiter, idlocation, idclient);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }
 
 
    /** @return true if messages were appended */
    private boolean appendSectieTotals(Sectie es, Location location, int waiter, int shift, String[] ss) throws SQLException {
        String locString = "";
        int idLocation = -1;
        if (location != null) {
            locString = "-" + location.getName();
            idLocation = location.getId();
        }
        // totals[0] is sales, totals[1] is discounts and totals[2] is commission. The same layout
        // is read in buildZTotals.
        float[] totals = getClDao().getTotalForSectieAndUser(es.getId(), waiter, shift, idLocation);
        float comision = totals[2];
        String comisionStr = "";
        if (comision > 0)
            comisionStr = " comision " + Utils.getString2Decimals(comision);
        float sales = totals[0];
        float discounts = totals[1];
        // A section with zero sales and zero discounts adds nothing to either string, and it does
        // not count toward hasSectii in buildZTotals.
        if (sales == 0.00f && discounts == 0.0f)
            return false;
        String section = es.getName() + locString + " " + Utils.getString2Decimals(sales) + ", discount " + Utils.getString2Decimals(discounts);
        // ss[1] always receives the full figures because it is the SMS text. ss[0] is the printed
        // text and respects zPrintTotals.
        ss[1] = ss[1] + (section + comisionStr) + " ; ";
        // With zPrintTotals off, the printed line shows only the commission. When the commission
        // is also zero, the line is dropped.
        if (!VpConfig.getInstance().zPrintTotals) {
            section = "";
        }
        if (section.length() > 0 || comisionStr.length() > 0)//skip the line when there is nothing to show
            ss[0] = ss[0] + "TOTAL " + section + comisionStr + "\n";
        return true;
    }

    /**
     * @param printMonetar - adauga monetarul si totalul numerar
     */

    private String[] buildZTotals(int waiter, int shift, Location l, boolean printMonetar, boolean lineBreak) throws SQLException {
        boolean hasSectii = false;
        String[] ss = new String[2];
        ss[0] = "";
        ss[1] = "";
        StringBuffer txtTotal = new StringBuffer();
        Collection sectii = nomenclaturaLogic.getAllSectii();
        for (Iterator iterator = sectii.iterator(); iterator.hasNext();) {
            Sectie es = (Sectie) iterator.next();
            boolean result = appendSectieTotals(es, l, waiter, shift, ss);
            if (result) hasSectii = true;
        }
        int idLocation = -1;
        if (l != null) {
            idLocation = l.getId();
        }
        // Section id -1 asks for the total across all sections, with the same waiter, shift and
        // location filters.
        float[] totals = getClDao().getTotalForSectieAndUser(-1, waiter, shift, idLocation);
        float comision = totals[2];
        String comisionStr = "";
        if (comision > 0)
            comisionStr = " comision " + Utils.getString2Decimals(comision);
        float sales = totals[0];
        float discounts = totals[1];
        String section = Utils.getString2Decimals(sales) + ", discount " + Utils.getString2Decimals(discounts);
        ss[1] = ss[1] + "TOTAL : " + (section + comisionStr) + " Data : " + Formatters.DATE_FORMAT.format(new Date());
        if (!VpConfig.getInstance().zPrintTotals)
            section = "";

        ss[0] = ss[0] + "TOTAL GENERAL " + section + comisionStr + "\n";
        txtTotal.append(ss[0]);
        if (hasSectii && printMonetar) {
            txtTotal.append("\n\nMonetar :\n");
            // Only the first element is printed here. Index 2 is parsed back into a float below,
            // so it must stay a plain number string from getString2Decimals.
            String[] monetar = buildMonetarTotals(waiter, shift, idLocation, lineBreak);
            txtTotal.append(monetar[0] + "\n");

            //mai calculam si numerarul
            float cashPayment = sales - Float.parseFloat(monetar[2]);
            txtTotal.append("\nTOTAL NUMERAR: " + Utils.getString2Decimals(cashPayment) + "\n");
        }
        ss[0] = txtTotal.toString();
        // When no section had sales or discounts, both strings come back empty. printZReport
        // relies on this through Validators.correctString to skip operators without activity.
        if (hasSectii)
            return ss;
        else
            return new String[]{"", ""};
    }

    /**
     * @return monetar dupa forma de plata[0], monetar pt declaratie fiscala[1], total documente de plata[2]
     */

    private String[] buildMonetarTotals(int waiter, int shift, int idlocation, boolean newline) throws SQLException {

      
        String[] ss = new String[3];
        ss[0] = "";
        ss[1] = "";
        Hashtable filter = new Hashtable();
        // The period starts at the last open event of type 1 and ends now, so the totals cover
        // only the current open period.
        Timestamp lastOpen = eventsLogic.getLastOpenDateNoCommit(1);
        filter.put(Constants.START_KEY, (Object) lastOpen);
        filter.put(Constants.STOP_KEY, new Date());
        // A waiter value of -1 means no waiter filter, so all operators are included.
        if (waiter != -1) {
            filter.put("user_fo", new Integer(waiter));
        }

       
        float monetarFisc = 0;
       
        Vector monetar = getZMonetarNoCommit(filter, shift, idlocation);
        for (int i = 0; i < monetar.size(); i++) {
            SimpleMonetarView smv = (SimpleMonetarView) monetar.elementAt(i);
            String s = smv.getTipPlata() + "=" + Utils.getString2Decimals(smv.getSuma());
            ss[0] = ss[0] + s + (newline ? "\n" : ", ");
            ss[1] = ss[1] + s + (newline ? "\n" : ", ");
            // Only payment-document types are added into index 2, which buildZTotals subtracts
            // from sales to get the cash amount.
            if (smv.isDocumentPlata()){
                monetarFisc += smv.getSuma();
            }
        }
        ss[2] = Utils.getString2Decimals(monetarFisc);
        return ss;
    }

    public Vector getZMonetarNoCommit(Hashtable filter, int shift, int idlocation) throws SQLException {
        return getClDao().getZMonetar(filter, shift, idlocation);
    }

    public void printXnou(int xStep, User user, Component c, boolean printTotals, boolean printMonetar) throws SQLException {
        // The fiscal X report goes to the cash register first. The non-fiscal report below is
        // printed separately.
        cashRegister.printX();//doar printer fiscal
        String x = "";
        // The report title suffix depends on the step: step 1 gives "X..", step 3 gives "X.", and
        // any other step gives plain "X".
        if (xStep == 1)
            x += "..";
        else if (xStep == 3)
            x += ".";
       
        // The report is built for the most recent shift, so getShifts must not be empty or
        // lastElement throws.
        Shift shift = (Shift) getShifts().lastElement();
        printZnou("X" + x, xStep, shift, user, c, printTotals, printMonetar, true);
        if (user != null)
            usersLogic.addUserLogNoCommit(user.getId(), "X ");

    }

    /**
     * Runs the close-report flow defined in conf/closereports.xml through a FacturaListener. Parse
     * and I/O failures are only logged, so a missing or malformed file prints nothing and raises
     * nothing to the caller.
     */
    public void printZnou(final String s, final int xStep, final Shift shift, final User user, final Component c, final boolean printTotals, final boolean printMonetar, final boolean enableMail) throws SQLException {

        final Vector error = new Vector();
        try {
            Utils.importXml(new FacturaListener(this, enableMail, error, printTotals, printMonetar, c, user, xStep, shift, s), FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "closereports.xml");
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
    }

    public void printX(int xStep, User user, int idlocation) throws SQLException {
        cashRegister.printX();//doar printer fiscal
        String x = "";
        if (xStep == 1)
            x += "..";
        else if (xStep == 3)
            x += ".";
        
        Shift shift = (Shift) getShifts().lastElement();
        boolean gerarhciNextLevel = false;
        // This calls user.getId() before the null check further down, so the method needs a
        // non-null user.
        gerarhciNextLevel = UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users");
        printZReport("X" + x, xStep, shift, user, gerarhciNextLevel, idlocation, false);
        if (user != null)
            usersLogic.addUserLogNoCommit(user.getId(), "X ");
    }

    /**
     * @param idlocation - location pentru care se vrea raportul, -1 pt toate location din magazin
     */

    private void printZReport(String reportTitle, int zStep, Shift shift, User user, boolean gerarhciNextLevel, int idlocation, boolean printStoc) throws SQLException {

        String titlu = "Toate locatiile";
        Location location = getLocationById(idlocation);
        if (location != null)
            titlu = location.getName();
        String reportTitlePlus = getReportTitle(shift, reportTitle + titlu + " ");
        // Only users in group_bo_users see the general totals and have the SMS sent. Other users
        // get just their own operator details and a sales filter limited to themselves.
        if (gerarhciNextLevel) {
            StringBuffer txtTotal = new StringBuffer();
            String[] totaluri = buildZTotals(-1, zStep, location, false, true);
            txtTotal.append(totaluri[0]);
            if (VpConfig.getInstance().zPrintTotals) {
                txtTotal.append("Monetar :\n");
                String[] monetar = buildMonetarTotals(-1, zStep, idlocation, true);
                txtTotal.append(monetar[0]);
            }
            printLogic.printRaportInchidere(reportTitlePlus, txtTotal.toString(), 1);//tiparit 1 data
            smsSender.sendSms(totaluri[1], collection);
        }

        if (VpConfig.getInstance().zDetaliiOspatari) {
            StringBuffer txtTotal = new StringBuffer();
            Vector waiters = getWaiters();
            for (int i = 0; i < waiters.size(); i++) {
                User u = (User) waiters.elementAt(i);
                // A non-hierarchy user sees only their own line, so user must not be null here
                // either.
                if (gerarhciNextLevel || u.getId() == user.getId()) {
                    String[] ss = buildZTotals(u.getId(), zStep, location, false, true);
                    if (Validators.correctString(ss[0]) && Validators.correctString(ss[1])) {
                        txtTotal.append("Detalii operator : " + u.getLogin() + "\n");
                        txtTotal.append(ss[0]);
                        if (VpConfig.getInstance().zPrintTotals) {
                            txtTotal.append("Monetar :\n");
                            String[] monetar = buildMonetarTotals(u.getId(), zStep, idlocation, true);
                            txtTotal.append(monetar[0] + "\n");
                        }
                        txtTotal.append('\n');
                    }
                }
            }
            printLogic.printRaportInchidere(reportTitlePlus, txtTotal.toString(), 1);//tiparit 1 data
        }
        if (VpConfig.getInstance().zPrintProtocol && VpConfig.getInstance().zPrintTotals){
            // A null user asks for the protocol of all users.
            if (gerarhciNextLevel)
                printProtocol(shift, null, idlocation);
            else
                printProtocol(shift, user, idlocation);
         }
        if (gerarhciNextLevel && VpConfig.getInstance().zRaportOspatari && VpConfig.getInstance().zPrintTotals) {
            printIncasari(zStep, shift, idlocation);
        }

       

        Hashtable filter = new Hashtable();
        Timestamp lastOpen = eventsLogic.getLastOpenDateNoCommit(1);
        filter.put(Constants.START_KEY, (Object) lastOpen);
        filter.put(Constants.STOP_KEY, new Date());
        filter.put("tip_produs_key", "All");

        Hashtable ssFilter = new Hashtable();
        File fileSales = new File(FileUtils.getCurrentDir() + File.separator + "vanzari.xls");

        // Without the hierarchy flag, the sales file is restricted to the requesting waiter.
        if (!gerarhciNextLevel)
            filter.put(Constants.WAITER_KEY, new Integer(user.getId()));

        // Only positive ids are applied as a filter, so -1 exports all locations.
        if (idlocation > 0)
            filter.put(Constants.LOCATIE_KEY, new Integer(idlocation));

        Vector salesReport = getSalesReport(filter, zStep);

        try {
            // vanzari.xls is overwritten on every report. A write failure is only logged and does
            // not stop printing.
            ExcelUtils.writeExcel(fileSales, salesReport, new SalesExcelProcessor(), ssFilter);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
        if (gerarhciNextLevel && VpConfig.getInstance().zPrintSales) {
            // Sorting happens after the Excel export, so only the printed sales use the
            // FidelitateListener order.
            Collections.sort(salesReport, new FidelitateListener(this));
            String sectiiToPrint = VpConfig.getInstance().zPrintSalesSectiiFilter;
            // A comma-separated section filter prints one sales report per listed section. Without
            // it, a single unfiltered report is printed.
            if (Validators.correctString(sectiiToPrint)) {
                Vector sectii = Utils.splitString(sectiiToPrint, ',');
                for (int i = 0; i < sectii.size(); i++) {
                    printZSales(salesReport, shift, (String) sectii.elementAt(i));
                }
            } else {
                printZSales(salesReport, shift, null);
            }
        }


        //stoc
        if (printStoc && gerarhciNextLevel) {
            Vector magazins = stockLogic.getMagazii();
            for (int j = 0; j < magazins.size(); j++) {
                Magazie magazie = (Magazie) magazins.elementAt(j);
                Hashtable filterM = new Hashtable();
                filterM.put("id_magazie", magazie.getId());
                Vector vector = stockLogic.getStocksViewsForMagazie(magazie.getId(), -1, -1, -1, false, -1, -1);
                File fileStoc = new File(FileUtils.getCurrentDir() + File.separator + "stock_" + magazie.getLabel() + ".xls");
                try {
                    ExcelUtils.writeExcel(fileStoc, vector, new StockExcelProcessor("Stoc " + magazie.getLabel(), StockViewPanel.columns), new Hashtable());
                } catch (IOException e) {
                    Logger.logException(this, e);
                } catch (WriteException e) {
                    Logger.logException(this, e);
                }
                if (VpConfig.getInstance().zPrintStoc)
                    printZStock(vector, magazie.getLabel(), shift);
            }

        }
    }

    public Vector getRaportProductie(Hashtable filter) {
        try {
            Vector v = getClDao().getRaportProductie(filter);
            // Unlike the sibling getters, the commit and release run only on success. After an
            // SQLException the connection is left as it is.
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return v;
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return new Vector();
    }

    public Vector getCorrections(Hashtable filter) {
        try {
            Vector v = getClDao().getCorrections(filter);
            return v;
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

    public Vector getMonetar(Hashtable filter, int step) {
        try {
            Vector v = getClDao().getMonetar(filter, step);
            return v;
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

    public Vector getNote(Hashtable filter, boolean details, int step) {
        Vector vector = new Vector();
        try {
            vector = getClDao().getNote(filter, details, step);
            return vector;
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
        return vector;
    }
 
    public void trimiteLaFacturareDinFrontOffice(Component c, Order order, User loggedFOUser, VpConfig vpConfig) {
        if (order != null) {
            // Invoicing requires a client id above zero.
            if (order.getIdClient() > 0) {
                Hashtable hashtable = new Hashtable();
                hashtable.put("id_order_key", order.getId());
                Vector note = getNote(hashtable, true, 1);
                float total = 0;
                for (Iterator iterator = note.iterator(); iterator.hasNext();) {
                    NoteView o = (NoteView) iterator.next();
                    total += o.getSuma();
                }
                Vector facturiItems = note;
                // A positive product code replaces every line of the note with one generic product
                // priced at the order total. Example: lines of 30 and 45 become a single line of
                // 75.
                int idProdus = VpConfig.getInstance().livrariCodProdusFacturare;
                if (idProdus > 0) {
                    if (DialogUtils.confirmDialog(c, "Adaugam produsul generic ", LangRoAll.confirmare)) {
                        Product p = NomeclaturaLogic.getInstance().getProductByCod(idProdus);
                        if (p == null) {
                            DialogUtils.errorDialog(c, "Produsul cu codul intern " + idProdus + " nu a fost gasit. ", LangRoAll.confirmare);
                            return;
                        }
                        NoteView generic = new NoteView();
                        generic.setCantitate(1);
                        generic.setProdus(p.getName());
                        generic.setIdProdus(p.getId());
                        generic.setSuma(total);
                        generic.setIdOrder(order.getId());
                        note.clear();
                        note.add(generic);
                        facturiItems = note;
                    }
                }
                User emitent = loggedFOUser;
                // When configured, the invoice issuer is picked by a fresh login instead of the
                // logged-in user. Cancelling that login opens no invoice.
                if(vpConfig.touch2FacturaRequestEmitent)
                     emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
                if (emitent != null) {
                    new AddFacturaDialog(true, c, facturiItems, order.getIdClient(), emitent);
                }
            } else {
                DialogUtils.errorDialog(c, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            }
        } else {
            DialogUtils.errorDialog(c, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
        }
    }

    public Vector getIncasariClientiNoCommit(Hashtable filter, int client) throws SQLException {
        return getClDao().getIncasariClienti(filter, client);
    }

    public Vector getIncasariClienti(Hashtable filter, int client) {
        try {
            return getIncasariClientiNoCommit(filter, client);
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

    public void printProtocol(Shift shift, User currentUser, int idLocation) throws SQLException {
        Collection col = getClDao().getProtocol(currentUser, idLocation);
        String txtReport = "";
        float total = 0;
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            ProtocolEntry entry = (ProtocolEntry) iterator.next();
            String plus = entry.getName();
            String produs = entry.getProdus();
            float cant = entry.getQuantity();
            float pret = entry.getPret();
            // A line's subtotal is quantity times price. Example: 2 × 12.50 = 25.00.
            float subtotal = cant * pret;
            String str = plus + " " + produs + " " + cant + " * " + Utils.getString2Decimals(pret) + " = " + Utils.getString2Decimals(subtotal);
            txtReport += str + "\n";
            total += subtotal;
        }
        // The grand total is concatenated as a raw float, without two-decimal formatting.
        txtReport += "\nTOTAL PROTOCOL: " + total + "\n";
        String titlu = getReportTitle(shift, LangRoAll.protocol);
        printLogic.printRaportInchidere(titlu, txtReport, 1);
    }

    public void printZStock(Vector vector, String label, Shift shift) {
        StringBuffer buf = new StringBuffer();
        for (int j = 0; j < vector.size(); j++) {
            StockViewEntry entry = (StockViewEntry) vector.elementAt(j);
            buf.append(entry.getNume());
            buf.append(':');
            buf.append(' ');
            buf.append(Utils.getString3Decimals(entry.getStocActual()));
            buf.append('\n');
        }
        String reportTitle = getReportTitle(shift, "Stocuri " + label);
        printLogic.printRaportInchidere(reportTitle, buf.toString(), 1);
    }

    /**
     * A three-line header: subtitle with the shift number, the shift start time, and the print
     * time.
     */
    public static String getReportTitle(Shift shift, String subtitle) {
        return subtitle + " nr: " + shift.getNr() + '\n' +
                "deschidere la: " + Formatters.DATE_AND_TIME_FORMAT.format(shift.getStart()) + '\n' +
                "tiparit la: " + Utils.getCurrentDateAndTimeForPrinter();
    }

    /**
     * The same header as getReportTitle, plus a fourth line joining the three given identifiers
     * with dashes.
     */
    public static String getReportTitleNou(Shift shift, String crm, String cui, String fiscali, String subtitle) {
        subtitle += " ";
        subtitle += " nr: " + shift.getNr();
        subtitle = subtitle + '\n' +
                "deschidere la: " + Formatters.DATE_AND_TIME_FORMAT.format(shift.getStart());
        subtitle = subtitle + '\n' +
                "tiparit la: " + Utils.getCurrentDateAndTimeForPrinter();
        subtitle = subtitle + '\n' +
                crm + "-" + cui + "-" + fiscali + '\n';
        return subtitle;
    }
}
