/*
 * Runs the restaurant's end-of-shift and X reports. printZnou streams conf/closereports.xml
 * through a SAX handler and keeps the report names from the X or Z selection element. For each
 * matching report definition it checks access, works out which operators and locations to cover,
 * then exports and prints, texts or writes to Excel a totals, sales, corrections or stock report.
 * doPrintOrWriteExcelForZStocks does the per-warehouse stock step, and printX triggers the
 * register's X report before delegating to printZ and logging the user. The fields hold the
 * collaborators these methods share.
 */
package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jxl.write.WriteException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockExcelProcessor;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockViewPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Componenta business a restaurantului.
 */
public class RestLogic extends EventGenerator
        implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface,
        WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
        MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface, ContaExportInterface,
        ClientHistoryInterface {


    /**
     * Supplies the start-of-day date used as the lower bound of the products report window.
     */
    private EventsLogic eventsLogic;
    /**
     * Receives the closing-report text for totals and sales reports; the corrections and stocks
     * paths print through other calls instead.
     */
    private PrintLogic printer;

    /**
     * Source of the warehouse list and stock views used by the stocks report type.
     */
    private StockLogic stockLogic;
    /**
     * Used by printX to journal the X action for the user who requested it.
     */
    private UsersLogic userLogic;

    /**
     * Sends the SMS text of totals reports whose medium is sms.
     */
    private SmsSender sender;
    /**
     * Recipients handed to sender for every SMS report; the same collection serves all of them.
     */
    private Collection alertDestinations;
    /**
     * Register that printX asks to print its own X report before the software reports are
     * produced.
     */
    private CashRegisterInterface cashRegister;

    /**
     * Processes every report definition in closereports.xml whose name appears in the X list
     * (printX true) or the Z list (printX false). whatToPrint and lastShift pass through to the
     * generators. Errors from reading or parsing the file are logged and not rethrown, so a
     * missing or malformed file makes the call return normally with nothing produced.
     */
    public void printZnou(final String numeRaport, final int whatToPrint, final Shift lastShift, final User u,
                          final Component parent, final boolean isAdmin, final boolean isWaiter,
                          final boolean printX) throws SQLException {
        // Names of the selected reports. SAX delivers elements in file order, so a reportdef is
        // honoured only when its selection element appears earlier in the file.
        final Vector selectableReports = new Vector();

        try {
            // Each callback handles a single element. A reportdef that fails a check returns early
            // and skips only itself; parsing then continues with the next element.
            Utils.importXml(new DefaultHandler() {
                                @Override
                                public void startElement(String uri, String localName,
                                                         String qName, Attributes attributes)
                                        throws SAXException {
                                    // An SQLException from any data call is logged here for the
                                    // current element only, so one failing report does not stop
                                    // later definitions.
                                    try {
                                        // X mode reads only the xreport element and Z mode only
                                        // the zreport element. For example, selected="A,B" adds
                                        // two names. Repeated selection elements accumulate, and
                                        // duplicates do no harm because the list is only checked
                                        // with contains.
                                        if (qName.equalsIgnoreCase("xreport") && printX == true) {
                                            String label = attributes.getValue("selected");
                                            Vector allRep = Utils.splitString(label, ',');
                                            selectableReports.addAll(allRep);
                                        }
                                        if (qName.equalsIgnoreCase("zreport") && printX == false) {
                                            String label = attributes.getValue("selected");
                                            Vector allRep = Utils.splitString(label, ',');
                                            selectableReports.addAll(allRep);
                                        }
                                        // Each reportdef describes one report through its name,
                                        // acces, medium, askForConfirmation, reporttype, location,
                                        // user and ordering attributes.
                                        if (qName.equalsIgnoreCase("reportdef")) {
                                            String reportName = attributes.getValue("name");
                                            //allow only the ones selected
                                            if (selectableReports.contains(reportName) == false) {
                                                return;
                                            }
                                            //check the access
                                            String accesType = attributes.getValue("acces");
                                            // A "superuser" report needs isAdmin and an "operator"
                                            // report needs isWaiter; any other value drops the
                                            // report. The acces attribute must be present because
                                            // equals is called on it.
                                            if (accesType.equals("superuser")) {
                                                if (isAdmin == false) {
                                                    return;
                                                }
                                            } else if (accesType.equals("operator")) {
                                                if (isWaiter == false) {
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }

                                            //check the medium
                                            boolean isSms = false;
                                            // Only the value "sms" switches delivery to text
                                            // messages. The products and stocks types read medium
                                            // again later to decide on Excel output.
                                            String mediumType = attributes.getValue("medium");
                                            if (mediumType.equals("sms")) {
                                                isSms = true;
                                            }

                                            //ask for confirmation?
                                            boolean askForPrint = false;
                                            String askPrintReport = attributes.getValue("askForConfirmation");
                                            // A confirmation prompt appears only when the
                                            // attribute passes Validators.correctBoolean and
                                            // parses to true. SMS reports never prompt.
                                            if (Validators.correctBoolean(askPrintReport)) {
                                                askForPrint = Boolean.parseBoolean(askPrintReport);
                                            }
                                            if (isSms == false) {
                                                if (askForPrint == true) {
                                                    // Answering no skips only this report; later
                                                    // definitions are still processed.
                                                    if (DialogUtils.confirmDialog(parent,
                                                            "Tiparim \"" + reportName + "\"", LangRoAll.confirmare) == false) {
                                                        return;
                                                    }
                                                }
                                            }

                                            //get the data
                                            String reportType = attributes.getValue("reporttype");

                                            // These attributes are read for every report type and
                                            // compared with equals, so they must be present even
                                            // for corrections and stocks. Choosers for "ask" modes
                                            // are shown for those types too, although their
                                            // results are not used there.
                                            String locationType = attributes.getValue("location");
                                            String userType = attributes.getValue("user");
                                            String userorderType = attributes.getValue("userorder");
                                            String locationorderType = attributes.getValue("locationorder");

                                            // Operator ids to report on. The value -1 means all
                                            // operators combined, which the loops below label
                                            // "Toti Operatorii".
                                            Vector<Integer> users = new Vector<Integer>();
                                            // "ask" shows a chooser of waiters; cancelling it
                                            // switches to the "all" handling below. "login" uses
                                            // the user passed in.
                                            if (userType.equals("ask")) {
                                                User user = (User) DialogUtils.getItemChooserDialog(getWaiters(), 4, true);
                                                if (user != null) {
                                                    users.add(user.getId());
                                                } else {
                                                    userType = "all";
                                                }
                                            } else if (userType.equals("login")) {
                                                users.add(u.getId());
                                            }
                                            // With "all", allatonce adds the single combined id
                                            // -1, while onebyone adds every waiter id so each gets
                                            // a separate report. Any other userorder value, or an
                                            // unknown user mode, leaves the list empty, and the
                                            // report loops then produce nothing.
                                            if (userType.equals("all")) {
                                                if (userorderType.equals("allatonce")) {
                                                    users.add(-1);
                                                } else if (userorderType.equals("onebyone")) {
                                                    Vector<User> allUsers = getWaiters();
                                                    for (User user : allUsers) {
                                                        users.add(user.getId());
                                                    }
                                                }
                                            }

                                            // Location ids to report on, where -1 means all
                                            // locations, plus the display name numeLocatie used in
                                            // report titles.
                                            Vector<Integer> locations = new Vector<Integer>();
                                            String numeLocatie = "";
                                            // "ask" offers the locations named in
                                            // TouchMain2.locations, resolved by name. If none are
                                            // configured it offers every location. Cancelling
                                            // switches to "start".
                                            if (locationType.equals("ask")) {
                                                Vector locs = new Vector<Location>();
                                                for (Object loc : TouchMain2.locations) {
                                                    String s = (String) loc;
                                                    Location l = getLocationByName(s);
                                                    locs.add(l);
                                                }
                                                if (locs.size() == 0) {
                                                    locs = getLocations();
                                                }
                                                Location l = (Location) DialogUtils.getItemChooserDialog(locs, 4, true);
                                                if (l != null) {
                                                    numeLocatie = l.getName();
                                                    locations.add(l.getId());
                                                } else {
                                                    locationType = "start";
                                                }
                                            } else if (locationType.equals("ask-all")) {
                                                Location l = (Location) DialogUtils.getItemChooserDialog(getLocations(), 4, true);
                                                if (l != null) {
                                                    numeLocatie = l.getName();
                                                    locations.add(l.getId());
                                                } else {
                                                    locationType = "all";
                                                }
                                            }
                                            // "start" takes every configured touch location and
                                            // joins their names with a trailing comma, for example
                                            // "A,B,". With none configured it falls to "all".
                                            // Trace: "ask" is cancelled, no locations are
                                            // configured, so it becomes "start", then "all".
                                            if (locationType.equals("start")) {
                                                Vector locs = TouchMain2.locations;
                                                for (Object loc : locs) {
                                                    String s = (String) loc;
                                                    Location l = getLocationByName(s);
                                                    locations.add(l.getId());
                                                    numeLocatie += l.getName() + ",";
                                                }
                                                if (locs.size() == 0) {
                                                    locationType = "all";
                                                }
                                            }
                                            if (locationType.equals("all")) {
                                                // allatonce adds -1 and names it "Toate locatiile".
                                                // onebyone adds every location id but leaves
                                                // numeLocatie as set above, so totals titles do not
                                                // name each location; the products loop renames per
                                                // location.
                                                if (locationorderType.equals("allatonce")) {
                                                    locations.add(-1);
                                                    numeLocatie = "Toate locatiile";
                                                } else if (locationorderType.equals("onebyone")) {
                                                    Vector<Location> allLocations = getLocations();
                                                    for (Location location : allLocations) {
                                                        locations.add(location.getId());
                                                    }
                                                }
                                            }

                                            //generate values
                                            if (reportType.equals("totalvenue")) {
                                                // One totals report is made per location and user
                                                // pair; for example, 2 locations and 3 users give 6
                                                // reports.
                                                for (Integer locationIf : locations) {
                                                    Location location = getLocationById(locationIf);
                                                    for (Integer user : users) {
                                                        String[] ss = null;
                                                        // The returned array holds the printable text in
                                                        // ss[0] and the SMS text in ss[1], as used below.
                                                        ss = getRaportZForUser(user, whatToPrint, location, true, false);
                                                        String numeOperator = "Toti Operatorii";
                                                        // For a specific operator the login replaces the
                                                        // generic label. This local u shadows the method
                                                        // parameter of the same name.
                                                        if (user != -1) {
                                                            User u = UsersLogic.getInstance().getUserById(user);
                                                            numeOperator = u.getLogin();
                                                        }
                                                        String reportTitle = getReportTitleNou(lastShift, reportName, numeOperator, numeLocatie, numeRaport);
                                                        // Each generated report is first announced to object
                                                        // listeners under code 1007 with its title and
                                                        // printable text, whatever the medium.
                                                        Map map = buildMapForExport(reportTitle, ss[0]);
                                                        GenericListenersLogic.getInstance().notifyObjectListeners(1007, map);
                                                        // An empty text for the chosen medium is neither
                                                        // sent nor printed, although the export notification
                                                        // above has already gone out.
                                                        if (isSms) {
                                                            if (ss[1].length() > 0) {
                                                                sender.sendSms(ss[1], alertDestinations);
                                                            }
                                                        } else {
                                                            if (ss[0].length() > 0) {
                                                                printer.printRaportInchidere(reportTitle, ss[0], 1);
                                                            }
                                                        }
                                                    }

                                                }
                                                // Ends handling of this element; parsing continues
                                                // with the next one.
                                                return;
                                            }
                                            if (reportType.equals("products")) {
                                                // The products window runs from the last open date
                                                // returned by eventsLogic up to the current moment,
                                                // across all product types.
                                                Hashtable criteria = new Hashtable();
                                                Date startOfDay = eventsLogic.getLastOpenDateNoCommit(1);
                                                criteria.put(Constants.START_KEY, startOfDay);
                                                criteria.put(Constants.STOP_KEY, new Date());
                                                criteria.put("tip_produs_key", "All");

                                                boolean isProtocol = false;
                                                // "onthehouseonly" keeps protocol sales and marks
                                                // the report as protocol. "paidonly" keeps the
                                                // others. Any other value applies no filter. The
                                                // attribute must be present.
                                                String includeOnthehouse = attributes.getValue("onTheHouseFilter");
                                                if (includeOnthehouse.equals("onthehouseonly")) {
                                                    criteria.put("Tip protocol", "true");
                                                    isProtocol = true;
                                                }
                                                if (includeOnthehouse.equals("paidonly")) {
                                                    criteria.put("Tip protocol", "false");
                                                }
                                                // When a location id resolves to a location, its
                                                // name replaces numeLocatie for this pass, so
                                                // per-location titles carry the right name.
                                                for (Integer locationId : locations) {
                                                    Location location = getLocationById(locationId);
                                                    if (location != null) {
                                                        numeLocatie = location.getName();
                                                    }
                                                    for (Integer user : users) {
                                                        String numeOperator = "Toti Operatorii";
                                                        User u = null;
                                                        if (user != -1) {
                                                            u = UsersLogic.getInstance().getUserById(user);
                                                            numeOperator = u.getLogin();
                                                        }

                                                        // The Excel file is placed in the working directory.
                                                        // A suffix is added only when there is more than one
                                                        // location and user combination. Example: locations
                                                        // [3,5] with users [-1] give name_3_-1.xls and
                                                        // name_5_-1.xls; a single combination gives
                                                        // name.xls.
                                                        File salesFile = new File(FileUtils.getCurrentDir() +
                                                                File.separator + reportName
                                                                + (locations.size() * users.size() > 1 ? "_" + locationId + "_" + user : "")
                                                                + ".xls");
                                                        // The waiter and location filters are added only for
                                                        // a specific user or a positive location id; -1 adds
                                                        // no key.
                                                        if (u != null) {
                                                            criteria.put(Constants.WAITER_KEY, u.getId());
                                                        }
                                                        if (locationId > 0) {
                                                            criteria.put(Constants.LOCATIE_KEY, locationId);
                                                        }
                                                        Vector sales = getSalesReport(criteria, whatToPrint);

                                                        // The Excel file is written before sorting and
                                                        // before the empty check, so an empty sales list
                                                        // still produces a file. Write errors are logged and
                                                        // printing goes ahead.
                                                        if (attributes.getValue("medium").equals("excel")) {
                                                            try {
                                                                //write values
                                                                ExcelUtils.writeExcel(salesFile, sales, new SalesExcelProcessor(), new Hashtable());

                                                            } catch (IOException e) {
                                                                Logger.logException(this, e);
                                                            } catch (WriteException e) {
                                                                Logger.logException(this, e);
                                                            }
                                                        }

                                                        // Sorting is by category, then product, both
                                                        // ignoring case, then price. The price difference is
                                                        // cast to int, so prices of 10.5 and 10.2 compare as
                                                        // 0 and keep their existing relative order, because
                                                        // Collections.sort is stable.
                                                        Collections.sort(sales, new Comparator() {
                                                            @Override
                                                            public int compare(Object o1, Object o2) {
                                                                SalesEntry se1 = (SalesEntry) o1;
                                                                SalesEntry se2 = (SalesEntry) o2;
                                                                if (se1.getCategory().equalsIgnoreCase(se2.getCategory())) {
                                                                    if (se1.getProduct().equalsIgnoreCase(se2.getProduct())) {
                                                                        return (int) (se1.getPrice() - se2.getPrice());
                                                                    }
                                                                    return se1.getProduct().compareToIgnoreCase(se2.getProduct());
                                                                }
                                                                return se1.getCategory().compareToIgnoreCase(se2.getCategory());
                                                            }
                                                        });

                                                        // With no sales, this combination gets no printout
                                                        // or export, though its Excel file may already
                                                        // exist.
                                                        if (sales.size() == 0) {
                                                            continue;
                                                        }
                                                        // A valid section list from VpConfig gives one
                                                        // printout per listed section; for example, "A,B"
                                                        // gives two printouts with the same title. Otherwise
                                                        // a single unfiltered printout is made.
                                                        String sectiiFilter = VpConfig.getInstance().zPrintSalesSectiiFilter;
                                                        if (Validators.correctString(sectiiFilter)) {
                                                            Vector items = Utils.splitString(sectiiFilter, ',');
                                                            for (int i = 0; i < items.size(); i++) {
                                                                String sectie = (String) items.elementAt(i);
                                                                // Each section's text is built from the same sorted
                                                                // sales, passing the section name and the protocol
                                                                // flag.
                                                                StringBuffer s = generateZSalesReport(sales, sectie, true,
                                                                        true, true, isProtocol);

                                                                String reportTitle = getReportTitleNou(lastShift, reportName, numeOperator, numeLocatie, numeRaport);
                                                                Map map = buildMapForExport(reportTitle, s.toString());
                                                                GenericListenersLogic.getInstance().notifyObjectListeners(1007, map);
                                                                printer.printRaportInchidere(reportTitle, s.toString(), 1);
                                                            }
                                                        } else {//daca nu e nici un filtru
                                                            // A null section means the report covers every
                                                            // section.
                                                            StringBuffer s = generateZSalesReport(sales, null, true,
                                                                    true, true, isProtocol);
                                                            String reportTitle = getReportTitleNou(lastShift, reportName, numeOperator, numeLocatie, numeRaport);
                                                            Map map = buildMapForExport(reportTitle, s.toString());
                                                            GenericListenersLogic.getInstance().notifyObjectListeners(1007, map);
                                                            printer.printRaportInchidere(reportTitle, s.toString(), 1);
                                                        }
                                                    }
                                                }
                                                return;
                                            }
                                            if (reportType.equals("corrections")) {
                                                // Corrections use the bounds of the shift passed in
                                                // rather than the current day, and ignore the user
                                                // and location selections made above.
                                                Hashtable criteria = new Hashtable();
                                                criteria.put(Constants.START_KEY, lastShift.getStart());
                                                criteria.put(Constants.STOP_KEY, lastShift.getStop());
                                                Vector<CorrectionsEntry> data = getCorrections(criteria);
                                                // The total is summed once and copied into the final
                                                // totalSuma, so the anonymous report definition can
                                                // show it.
                                                double suma = 0;
                                                for (CorrectionsEntry entry : data) {
                                                    suma += entry.getSuma();
                                                }
                                                final double totalSuma = suma;
                                                // Human-readable shift bounds that appear as
                                                // criteria in the report header.
                                                final Hashtable printCriteria = new Hashtable();
                                                printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(lastShift.getStart()));
                                                printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(lastShift.getStop()));

                                                // The report has a single column. Each row joins
                                                // waiter, supervisor, product, quantity with 3
                                                // decimals, amount with 2 decimals, and date with
                                                // "|". The total appears under column 0.
                                                ReportInterface asciiReportInterface = new ReportInterface() {
                                                    public int getColumnCount() {
                                                        return 1;
                                                    }

                                                    public int getColumnSize(int column) {
                                                        return 1;
                                                    }

                                                    public String getColumnName(int column) {
                                                        switch (column) {
                                                            case 0:
                                                                return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
                                                        }
                                                        return null;
                                                    }

                                                    public String getTotal(int column) {
                                                        if (column == 0) {
                                                            String s = LangRoAll.total + ": " + Utils.getString2Decimals(totalSuma);
                                                            return s;
                                                        }
                                                        return "";
                                                    }

                                                    public String getReportTitle() {
                                                        return "Raport corectii";
                                                    }

                                                    public Hashtable getCriteria() {
                                                        return printCriteria;
                                                    }

                                                    public boolean isLandscape() {
                                                        return false;
                                                    }

                                                    // A null row yields null content instead of failing
                                                    // on the cast fields.
                                                    public String getCellContent(Object row, int column) {
                                                        CorrectionsEntry fe = (CorrectionsEntry) row;
                                                        if (fe == null) {
                                                            return null;
                                                        }
                                                        if (column == 0) {
                                                            String s = fe.getWaiterName() + "|" +
                                                                    fe.getSupervisorName() + "|" +
                                                                    fe.getProdus() + "|" +
                                                                    Utils.getString3Decimals(fe.getQuantity()) + "|" +
                                                                    Utils.getString2Decimals(fe.getSuma()) + "|" +
                                                                    fe.getDate();
                                                            return s;
                                                        }
                                                        return "";
                                                    }
                                                };
                                                // The report is printed through the PrintLogic
                                                // singleton relative to parent. The same rows are
                                                // then rendered as ASCII text and exported under
                                                // code 1007, titled with the report name and the
                                                // current timestamp.
                                                PrintLogic.getInstance().printReport(parent, asciiReportInterface, asciiReportInterface, data);
                                                String asciiContent = PrintLogic.getInstance().buildReportAsciiText(data, asciiReportInterface);
                                                Map map = RestLogic.this.buildMapForExport(asciiReportInterface.getReportTitle() + " " + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date()), asciiContent);
                                                GenericListenersLogic.getInstance().notifyObjectListeners(1007, map);
                                                return;
                                            }
                                            // With magazii="*", allatonce makes one combined
                                            // report for a null warehouse, and any other order
                                            // makes one report per warehouse. Otherwise the value
                                            // is a comma list of warehouse labels.
                                            if (reportType.equals("stocks")) {
                                                String magaziiAtribute = attributes.getValue("magazii");
                                                String magaziiOrder = attributes.getValue("magaziiorder");
                                                String medium = attributes.getValue("medium");
                                                Vector magazii = stockLogic.getMagazii();
                                                Vector listaMagaziiDorite = null;
                                                if (magaziiAtribute.equalsIgnoreCase("*")) {
                                                    if (magaziiOrder.equalsIgnoreCase("allatonce")) {
                                                        doPrintOrWriteExcelForZStocks(null, medium, lastShift);
                                                        return;
                                                    } else {
                                                        for (int i = 0; i < magazii.size(); i++) {
                                                            Magazie m = (Magazie) magazii.elementAt(i);
                                                            doPrintOrWriteExcelForZStocks(m, medium, lastShift);
                                                        }
                                                        return;
                                                    }
                                                } else {
                                                    // Labels must match exactly, including case, because
                                                    // Vector.contains uses equals. Reports follow the
                                                    // order of stockLogic's warehouse list, not the
                                                    // order of the attribute; for example, "M2,M1" still
                                                    // produces M1 first if that is stored first.
                                                    listaMagaziiDorite = Utils.splitString(magaziiAtribute, ',');
                                                    for (int i = 0; i < magazii.size(); i++) {
                                                        Magazie m = (Magazie) magazii.elementAt(i);
                                                        if (listaMagaziiDorite.contains(m.getLabel())) {
                                                            doPrintOrWriteExcelForZStocks(m, medium, lastShift);
                                                        }
                                                    }
                                                }
                                                return;
                                            }
                                        }
                                    } catch (SQLException e) {
                                        // Logged per element; the remaining close reports are
                                        // still processed.
                                        Logger.logException(this, e);
                                    }
                                }
                            }, FileUtils.getCurrentDir() + File.separator +
                            "conf" + File.separator + "closereports.xml"
            );
        } catch (IOException e) {
            // A missing or unparsable closereports.xml is only logged, and the method returns
            // without producing any report.
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }


    }

    /**
     * Produces the stock report for one warehouse, or for all of them when m is null, which
     * becomes id -1 and name "ALL". The "excel" medium writes stock_<name>.xls in the working
     * directory and "print" hands the rows to printZStock. Any other medium still fetches the
     * stocks but outputs nothing.
     */
    public void doPrintOrWriteExcelForZStocks(Magazie m, String medium, Shift lastShift) {
        int idMagazie = -1;
        String numeMagazie = "ALL";
        if (m != null) {
            idMagazie = m.getId();
            numeMagazie = m.getLabel();
        }
        Vector stocks = stockLogic.getStocksViewsForMagazie(idMagazie, -1, -1, -1, false, -1, -1);
        if (medium.equalsIgnoreCase("excel")) {
            File destination = new File(FileUtils.getCurrentDir() + File.separator + "stock_" + numeMagazie + ".xls");
            try {
                ExcelUtils.writeExcel(destination, stocks, new StockExcelProcessor("Stoc " + numeMagazie, StockViewPanel.columns), new Hashtable());
            } catch (IOException e) {
                Logger.logException(this, e);
            } catch (WriteException e) {
                Logger.logException(this, e);
            }
        } else if (medium.equalsIgnoreCase("print")) {
            printZStock(stocks, numeMagazie, lastShift);
        }
    }


    /**
     * Se trage un raport X.
     *
     * @param whatToPrint ce articole se includ in raport
     * @throws SQLException
     */
    public void printX(int whatToPrint, User u, int idLocatie) throws SQLException {

        //aici se printeaza la casa
        cashRegister.printX();

        // The suffix marks the article scope in the title: whatToPrint 1 gives "X..", 3 gives
        // "X.", and any other value gives plain "X".
        String s = "";
        switch (whatToPrint) {
            case 1:
                s += "..";
                break;
            case 3:
                s += ".";
                break;
        }


        // The report covers the most recent shift; Vector.lastElement throws
        // NoSuchElementException if getShifts returns no shifts.
        Vector<Shift> shifts = getShifts();

        Shift lastShift = shifts.lastElement();

        boolean allReports = false;
        // Only members of group_bo_users get every report. A null user is treated as not an admin.
        if (u != null && UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users")) { //e admin
            allReports = true;
        } else {
            allReports = false;
        }
        // The shared printZ path builds the software X report for the chosen location, after the
        // register has printed its own.
        printZ("X" + s, whatToPrint, lastShift, u, allReports, idLocatie, false);

        // The log entry is written only when a user is known; a null user produces no journal
        // record.
        if (u != null) { //daca userul nu e null, se jurnalizeaza
            userLogic.addUserLogNoCommit(u.getId(), "X ");
        }
    }


}
