/*
 * Runs closing (X or Z) reports as a SAX handler while a report definition XML is parsed, acting
 * on each element inside startElement in document order. An xreport or zreport element, whichever
 * matches isXReport, adds report names to the shared selectedReports vector, so it must come
 * before the reportdef elements it selects. Each selected reportdef whose access level is allowed
 * resolves a list of user ids and location ids, asking through dialogs where configured. It then
 * produces a venue-totals, product-sales or corrections report by printing, sending SMS or also
 * writing an Excel file.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jxl.write.WriteException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ReportDefinitionHandler extends DefaultHandler {
    /**
     * True takes the names from the xreport element, false takes them from the zreport element.
     */
    final boolean isXReport;
    /**
     * Caller-supplied vector that this handler appends to; it holds the report names that
     * reportdef elements are matched against.
     */
    final Vector selectedReports;
    /**
     * Whether reportdef elements with acces="superuser" may run; those with acces="operator"
     * depend on operatorAllowed instead.
     */
    final boolean superuserAllowed;
    final boolean operatorAllowed;
    /**
     * Parent component for the confirmation dialog and for the corrections printout.
     */
    final Component parent;
    /**
     * Logged-in user, used when a reportdef has user="login". The local string user inside
     * startElement shadows this field, hence this.user there.
     */
    final User user;
    /**
     * Passed to buildZTotals and getSalesReport in every report round.
     */
    final int sessionId;
    /**
     * Supplies the report titles and the start/stop window of the corrections report.
     */
    final Shift shift;
    /**
     * Passed into every printed title built by RestLogic.getReportTitleNou.
     */
    final String footer;
    final RestLogic logic;

    ReportDefinitionHandler(RestLogic logic, boolean isXReport, Vector selectedReports, boolean superuserAllowed,
                            boolean operatorAllowed, Component parent,
                            User user, int sessionId, Shift shift, String footer) {
        super();
        this.logic = logic;
        this.isXReport = isXReport;
        this.selectedReports = selectedReports;
        this.superuserAllowed = superuserAllowed;
        this.operatorAllowed = operatorAllowed;
        this.parent = parent;
        this.user = user;
        this.sessionId = sessionId;
        this.shift = shift;
        this.footer = footer;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
        try {
            // The xreport and zreport tags are checked independently, and only the one matching
            // isXReport contributes. The names split at ',' are appended as they are, so a name
            // listed twice is simply kept twice.
            if (qName.equalsIgnoreCase("xreport")) {
                if (isXReport) {
                    String sel = attributes.getValue("selected");
                    Vector v = Utils.splitString(sel, ',');
                    selectedReports.addAll(v);
                }
            }
            if (qName.equalsIgnoreCase("zreport")) {
                if (!isXReport) {
                    String sel = attributes.getValue("selected");
                    Vector v = Utils.splitString(sel, ',');
                    selectedReports.addAll(v);
                }
            }
            // Each matching reportdef is executed at once. A definition that appears before its
            // xreport or zreport element is not yet in selectedReports and is skipped.
            if (qName.equalsIgnoreCase("reportdef")) {
                String name = attributes.getValue("name");
                if (selectedReports.contains(name)) {
                    String access = attributes.getValue("acces");
                    // Only the values superuser and operator are accepted, each gated by its flag,
                    // and any other acces value skips the definition. A return here ends only the
                    // handling of this element; the parser moves on to the next one.
                    if (access.equals("superuser")) {
                        if (!superuserAllowed) {
                            return; //adica parsarea termina in continuare, va fi ignorat oricum
                        }
                    } else if (access.equals("operator")) {
                        if (!operatorAllowed) {
                            return; //adica parsarea termina in continuare, va fi ignorat oricum
                        }
                    } else {
                        return; //access necunoscut, ignora
                    }
                    // 0 = tiparire, 1 = sms
                    int medium = 0;
                    // medium becomes 1 only for the value sms; every other value, including excel,
                    // counts as printing. The raw string tp is kept because the products report
                    // tests it for excel.
                    String tp = attributes.getValue("medium");
                    if (tp.equals("sms")) {
                        medium = 1;
                    }

                    boolean doAsk = false;
                    // An absent or malformed askForConfirmation counts as false. The question is
                    // asked only when printing, never for sms.
                    String ask = attributes.getValue("askForConfirmation");
                    if (Validators.correctBoolean(ask)) {
                        doAsk = Boolean.parseBoolean(ask);
                    }
                    if (medium == 0 && doAsk) {
                        boolean yes = DialogUtils.confirmDialog(parent, "Tiparim " + '\"' + name + '\"', LangRoAll.confirmare);
                        if (yes == false) {
                            return; //adica parsarea termina in continuare, va fi ignorat oricum
                        }
                    }
                    //teoretic avem reportul selectat si dialogul confirmat, putem face raportul
                    String reportType = attributes.getValue("reporttype");
                    String location = attributes.getValue("location");
                    String user = attributes.getValue("user");
                    String userOrder = attributes.getValue("userorder");
                    String locationOrder = attributes.getValue("locationorder");

                    // userIds ends up holding one entry per report round on the user axis. A
                    // cancelled chooser turns user into all, which the following if (not else-if)
                    // then expands; login takes the id of this.user. Any other value leaves
                    // userIds empty, so the totalvenue and products loops run no rounds.
                    Vector userIds = new Vector();
                    if (user.equals("ask")) {
                        User u = (User)DialogUtils.getItemChooserDialog(logic.getWaiters(), 4, true);
                        if (u != null) {
                            userIds.add(u.getId());
                        } else {
                            user = "all"; //aici, default este over
                        }
                    } else if (user.equals("login")) {
                        userIds.add(this.user.getId());
                    }
                    // -1 stands for all operators at once and is later printed as Toti Operatorii.
                    // onebyone adds every waiter, e.g. three waiters give three ids and so three
                    // reports per location. Any other userorder value adds nothing.
                    if (user.equals("all")) {
                        if (userOrder.equals("allatonce")) {
                            userIds.add(-1);
                        } else if (userOrder.equals("onebyone")) {
                            Vector waiters = logic.getWaiters();
                            for (int j = 0; j < waiters.size(); j++) {
                                User u = (User)waiters.elementAt(j);
                                userIds.add(u.getId());
                            }
                        }
                    }
                    // venueProvider collects the location text for the report titles. The location
                    // checks below are plain ifs so that a fallback can cascade: a cancelled ask
                    // becomes start, and start with no configured names becomes all.
                    Vector locationIds = new Vector();
                    String venueProvider = "";
                    if (location.equals("ask")) {
                        Vector locs = new Vector();
                        // The chooser for ask offers only the locations named in
                        // TouchMain2.locations, falling back to every location when that list is
                        // empty.
                        for (int j = 0; j < TouchMain2.locations.size(); j++) {
                            String s = (String)TouchMain2.locations.elementAt(j);
                            Location l = logic.getLocationByName(s);
                            locs.add(l);
                        }
                        if (locs.size() == 0) {
                            locs = logic.getLocations();
                        }
                        Location l = (Location)DialogUtils.getItemChooserDialog(locs, 4, true);
                        if (l != null) {
                            venueProvider = l.getName();
                            locationIds.add(l.getId());
                        } else {
                            location = "start"; //aici, default este automat
                        }
                    } else if (location.equals("ask-all")) {
                        Location l = (Location)DialogUtils.getItemChooserDialog(logic.getLocations(), 4, true);
                        if (l != null) {
                            venueProvider = l.getName();
                            locationIds.add(l.getId());
                        } else {
                            location = "all"; //aici, default este over
                        }
                    }
                    // Adds each location named in TouchMain2.locations and builds a
                    // comma-terminated list of their names as venueProvider, e.g. Bar and Terasa
                    // give "Bar,Terasa,".
                    if (location.equals("start")) {
                        Vector v = TouchMain2.locations;
                        for (int j = 0; j < v.size(); j++) {
                            String s = (String)v.elementAt(j);
                            Location l = logic.getLocationByName(s);
                            locationIds.add(l.getId());
                            venueProvider += l.getName() + ",";
                        }
                        if (v.size() == 0) { //default este over
                            location = "all";
                        }
                    }
                    // -1 stands for all locations together, titled Toate locatiile. onebyone adds
                    // every location id, giving one report per location, and any other
                    // locationorder value adds nothing.
                    if (location.equals("all")) {
                        if (locationOrder.equals("allatonce")) {
                            locationIds.add(-1);
                            venueProvider = "Toate locatiile";
                        } else if (locationOrder.equals("onebyone")) {
                            Vector locs = logic.getLocations();
                            for (int j = 0; j < locs.size(); j++) {
                                Location l = (Location)locs.elementAt(j);
                                locationIds.add(l.getId());
                            }
                        }
                    }

                    // One report is made per (location, user) pair: the outer loop walks
                    // locationIds and the inner one walks userIds. buildZTotals returns two texts,
                    // index 0 for printing and index 1 for SMS, and an empty text produces
                    // nothing.
                    if (reportType.equals("totalvenue")) { //este vorba de totaluri pe locatie
                        for (int i = 0; i < locationIds.size(); i++) {
                            Integer lid = (Integer)locationIds.elementAt(i);
                            // When the lookup returns a location, its name replaces venueProvider
                            // for the title; otherwise the text set earlier, such as Toate
                            // locatiile, is kept.
                            Location l = logic.getLocationById(lid);
                            if (l != null) {
                                venueProvider = l.getName();
                            }
                            for (int j = 0; j < userIds.size(); j++) {
                                Integer uid = (Integer)userIds.elementAt(j);
                                String[] str = logic.buildZTotals(uid, sessionId, l, true, false);
                                if (medium == 0) {
                                    if (str[0].length() > 0) {
                                        String waiterName = "Toti Operatorii";
                                        if (uid != -1) {
                                            User u = UsersLogic.getInstance().getUserById(uid);
                                            waiterName = u.getLogin();
                                        }
                                        String info = RestLogic.getReportTitleNou(shift, name, waiterName, venueProvider, footer);
                                        logic.printLogic.printRaportInchidere(info, str[0], 1);
                                    }
                                } else {
                                    if (str[1].length() > 0) {
                                        logic.smsSender.sendSms(str[1], logic.collection);
                                    }
                                }
                            }
                        }
                        return; //termina cu parsarea
                    }
                    // Sales report for the time from the last open date up to now, covering all
                    // product types.
                    if (reportType.equals("products")) { //este vorba de totaluri pe produse
                        Hashtable hash = new Hashtable();
                        Timestamp start = logic.eventsLogic.getLastOpenDateNoCommit();
                        hash.put(Constants.START_KEY, start);
                        hash.put(Constants.STOP_KEY, new Date());
                        hash.put("tip_produs_key", "All");

                        boolean onTheHouse = false;
                        // onthehouseonly sets Tip protocol to true and passes onTheHouse as true
                        // to buildSalesReport. paidonly sets Tip protocol to false, and any other
                        // value sets no such key.
                        String filtru = attributes.getValue("onTheHouseFilter");
                        if (filtru.equals("onthehouseonly")) {
                            hash.put("Tip protocol", "true");
                            onTheHouse = true;
                        }
                        if (filtru.equals("paidonly")) {
                            hash.put("Tip protocol", "false");
                        }

                        // The criteria hashtable is shared by all rounds. A round adds the waiter
                        // key only for a concrete user and the location key only for lid > 0
                        // before getSalesReport reads it.
                        for (int i = 0; i < locationIds.size(); i++) {
                            Integer lid = (Integer)locationIds.elementAt(i);
                            Location l = logic.getLocationById(lid);
                            if (l != null) {
                                venueProvider = l.getName();
                            }
                            for (int j = 0; j < userIds.size(); j++) {
                                Integer uid = (Integer)userIds.elementAt(j);
                                String waiterName = "Toti Operatorii";
                                User u = null;
                                if (uid != -1) {
                                    u = UsersLogic.getInstance().getUserById(uid);
                                    waiterName = u.getLogin();
                                }
                                // With more than one location and user round, the location and user
                                // ids are added to the file name, so each round gets its own file.
                                String suffix = (locationIds.size() > 1 || userIds.size() > 1) ? "_" + lid + "_" + uid : "";
                                // E.g. report name Vanzari with location 3 and user 7 in a
                                // multi-round run gives Vanzari_3_7.xls in the current directory,
                                // while a single round gives Vanzari.xls.
                                File excel = new File(FileUtils.getCurrentDir() + File.separator + name + suffix + ".xls");
                                if (u != null) {
                                    hash.put(Constants.WAITER_KEY, u.getId());
                                }
                                if (lid > 0) {
                                    hash.put(Constants.LOCATIE_KEY, lid);
                                }
                                Vector v = logic.getSalesReport(hash, sessionId);
                                // With medium excel, the unsorted sales list is written to the
                                // file first. An IO or write failure is logged and printing still
                                // goes ahead.
                                if (tp.equals("excel")) {
                                    try {
                                        ExcelUtils.writeExcel(excel, v, new SalesExcelProcessor(), new Hashtable());
                                    } catch (IOException e) {
                                        Logger.logException(this, e);
                                    } catch (WriteException e) {
                                        Logger.logException(this, e);
                                    }
                                }
                                // The list is sorted by category, product and price before
                                // printing. A round with no sales prints nothing and moves on to
                                // the next user.
                                Collections.sort(v, new SalesEntryComparator(this));
                                if (v.size() == 0) {
                                    continue;
                                }
                                // A configured section filter list, split at ',', gives one
                                // printout per value with the same title, e.g. two values give two
                                // printouts. Without it, a single printout is made with a null
                                // filter.
                                String filter = VpConfig.getInstance().zPrintSalesSectiiFilter;
                                if (Validators.correctString(filter)) {
                                    Vector filters = Utils.splitString(filter, ',');
                                    for (int k = 0; k < filters.size(); k++) {
                                        String flt = (String)filters.elementAt(k);
                                        StringBuffer sb = logic.buildSalesReport(v, flt, true, true, true, onTheHouse);
                                        String info = RestLogic.getReportTitleNou(shift, name, waiterName, venueProvider, footer);
                                        logic.printLogic.printRaportInchidere(info, sb.toString(), 1);
                                    }
                                } else {
                                    StringBuffer sb = logic.buildSalesReport(v, null, true, true, true, onTheHouse);
                                    String info = RestLogic.getReportTitleNou(shift, name, waiterName, venueProvider, footer);
                                    logic.printLogic.printRaportInchidere(info, sb.toString(), 1);
                                }
                            }
                        }
                        return; //termina cu parsarea
                    }

                    // Corrections report for the shift window. It uses neither the user and
                    // location lists nor the medium, and it always goes to PrintLogic.printReport
                    // with the entry list.
                    if (reportType.equals("corrections")) { //este vorba de raportul de corectii (aka stornari)
                        Hashtable hash = new Hashtable();
                        hash.put(Constants.START_KEY, shift.getStart());
                        hash.put(Constants.STOP_KEY, shift.getStop());
                        Vector corrections = logic.getCorrections(hash);
                        float sum = 0;

                        // The report total is the sum of getSuma over every correction; an empty
                        // list gives 0.
                        for (int i = 0; i < corrections.size(); i++) {
                            CorrectionsEntry correctionsEntry = (CorrectionsEntry)corrections.elementAt(i);
                            sum += correctionsEntry.getSuma();
                        }

                        Hashtable criteria = new Hashtable();
                        criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(shift.getStart()));
                        criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(shift.getStop()));
                        float final_sum = sum;
                        CorrectionsReport correctionsReport = new CorrectionsReport(this, final_sum, criteria);

                        // The same CorrectionsReport object fills two argument positions of
                        // printReport, alongside the list of entries.
                        PrintLogic.getInstance().printReport(parent, correctionsReport, correctionsReport, corrections);
                    }

                }
            }
        } catch (SQLException e) {
            // A database failure is logged and swallowed, so parsing carries on with the next
            // element.
            Logger.logException(this, e);
        }
    }
}
