/*
 * Reads a report configuration XML and prints, exports to Excel or sends by SMS the reports chosen
 * for an X or a Z closing. The xreport or zreport element, chosen by isXreport, adds a
 * comma-separated list of names to selectedReports, so it must come before the reportdef elements
 * it enables. Each selected reportdef whose access level is allowed is expanded into waiter ids
 * and location ids, where -1 means all in one report. It is then handled by type: totalvenue
 * prints or texts the adaos totals, products builds sales reports per location and waiter, and
 * corrections prints the shift's corrections.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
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
import ro.ixsanix.restaurant.base.reports.SalesEntry;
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
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * SAX handler built with all the context one run of closing reports needs; the fields stay fixed
 * during the parse, and only the contents of selectedReports grow.
 */
class RestLogic$20 extends DefaultHandler
{

    final boolean isXreport;
    /**
     * The vector passed in is appended to by addAll, and each reportdef name is checked against
     * it.
     */
    final Vector selectedReports;
    final boolean allowSuperuser;
    final boolean allowOperator;
    final Component parent;
    final User currentUser;
    /**
     * Passed to getTotalsAdaos and getSalesReport; the corrections report uses the shift bounds
     * instead.
     */
    final int period;
    /**
     * Gives the title of every printed report and, for corrections, the start and stop of the
     * queried range.
     */
    final Shift shift;
    final String titlePrefix;
    final RestLogic restLogic;

    RestLogic$20(RestLogic restLogic, boolean isXreport, Vector selectedReports, boolean allowSuperuser,
            boolean allowOperator, Component parent, User currentUser, int period, Shift shift, String titlePrefix)
    {
        super();
        this.restLogic = restLogic;
        this.isXreport = isXreport;
        this.selectedReports = selectedReports;
        this.allowSuperuser = allowSuperuser;
        this.allowOperator = allowOperator;
        this.parent = parent;
        this.currentUser = currentUser;
        this.period = period;
        this.shift = shift;
        this.titlePrefix = titlePrefix;
    }

    public void startElement(String s, String s1, String name, Attributes atts) throws SAXException
    {
        try
        {
            // Only the list that matches the report kind is read; the other list element is
            // ignored.
            if(name.equalsIgnoreCase("xreport") && isXreport)
            {
                String xreport = atts.getValue("selected");
                Vector xselected = Utils.splitString(xreport, ',');
                selectedReports.addAll(xselected);
            }
            if(name.equalsIgnoreCase("zreport") && !isXreport)
            {
                String zreport = atts.getValue("selected");
                Vector zselected = Utils.splitString(zreport, ',');
                selectedReports.addAll(zselected);
            }
            if(name.equalsIgnoreCase("reportdef"))
            {
                String reportName = atts.getValue("name");
                // Unselected reports return at once, so their other attributes are never read.
                if(!selectedReports.contains(reportName))
                    return;
                // Reports marked superuser need allowSuperuser, and those marked operator need
                // allowOperator; any other acces value skips the report.
                String access = atts.getValue("acces");
                if(access.equals("superuser"))
                {
                    if(!allowSuperuser)
                        return;
                } else
                {
                    if(!access.equals("operator"))
                        return;
                    if(!allowOperator)
                        return;
                }
                boolean sendSms = false;
                if(atts.getValue("medium").equals("sms"))
                    sendSms = true;
                boolean askForConfirmation = false;
                String askForConfrimationStr = atts.getValue("askForConfirmation");
                // The attribute is parsed only when Validators.correctBoolean accepts it;
                // otherwise no prompt is shown.
                if(Validators.correctBoolean(askForConfrimationStr))
                    askForConfirmation = Boolean.parseBoolean(askForConfrimationStr);
                // SMS reports never ask. Declining the dialog skips only this report, and the
                // parse continues with the next element.
                if(!sendSms && askForConfirmation
                        && !DialogUtils.confirmDialog(parent, "Tiparim \"" + reportName + "\"", LangRoAll.confirmare))
                    return;
                String reportType = atts.getValue("reporttype");
                String location = atts.getValue("location");
                String waiterFilter = atts.getValue("user");
                String waiterOrder = atts.getValue("userorder");
                String locationOrder = atts.getValue("locationorder");
                // an id of -1 stands for all users / all locations in a single report
                Vector vUserIds = new Vector();
                // Waiter resolution: "ask" shows a chooser and a cancel falls back to "all", while
                // "login" takes the current user. Any other filter, or an order other than
                // allatonce or onebyone, leaves vUserIds empty, so the loops below print nothing.
                if(waiterFilter.equals("ask"))
                {
                    User u = (User)DialogUtils.getItemChooserDialog(restLogic.getWaiters(), 4, true);
                    if(u != null)
                    {
                        vUserIds.add(Integer.valueOf(u.getId()));
                    } else
                    {
                        waiterFilter = "all";
                    }
                } else
                if(waiterFilter.equals("login"))
                    vUserIds.add(Integer.valueOf(currentUser.getId()));
                // Not an else-if, so a cancelled ask dialog, which rewrote waiterFilter to "all",
                // is handled here too.
                if(waiterFilter.equals("all"))
                {
                    if(waiterOrder.equals("allatonce"))
                    {
                        // One -1 entry asks for a single report covering all waiters.
                        vUserIds.add(Integer.valueOf(-1));
                    } else
                    if(waiterOrder.equals("onebyone"))
                    {
                        for(User u : (Vector<User>) restLogic.getWaiters())
                            vUserIds.add(Integer.valueOf(u.getId()));
                    }
                }
                Vector vLocationIds = new Vector();
                String sLocationName = "";
                // Location resolution: "ask" offers the start locations, and a cancel falls back
                // to "start". "ask-all" offers every location, and a cancel falls back to "all".
                if(location.equals("ask"))
                {
                    Vector startLocations = new Vector();
                    for(String lmLocation : (Vector<String>) TouchMain2.locations)
                        startLocations.add(restLogic.getLocationByName(lmLocation));

                    // With no start locations configured, the chooser lists all locations instead.
                    if(startLocations.size() == 0)
                        startLocations = restLogic.getLocations();
                    Location locationSelect = (Location)DialogUtils.getItemChooserDialog(startLocations, 4, true);
                    if(locationSelect != null)
                    {
                        sLocationName = locationSelect.getName();
                        vLocationIds.add(Integer.valueOf(locationSelect.getId()));
                    } else
                    {
                        location = "start";
                    }
                } else
                if(location.equals("ask-all"))
                {
                    Location locationSelect = (Location)DialogUtils.getItemChooserDialog(restLogic.getLocations(), 4, true);
                    if(locationSelect != null)
                    {
                        sLocationName = locationSelect.getName();
                        vLocationIds.add(Integer.valueOf(locationSelect.getId()));
                    } else
                    {
                        location = "all";
                    }
                }
                // Reached directly or from a cancelled ask. Each start location is added and its
                // name appended with a trailing comma, e.g. Bar and Terasa give "Bar,Terasa,".
                // With none configured it falls through to "all".
                if(location.equals("start"))
                {
                    Vector vLocations = TouchMain2.locations;
                    for(String lmLocation : (Vector<String>) vLocations)
                    {
                        Location l = restLogic.getLocationByName(lmLocation);
                        vLocationIds.add(Integer.valueOf(l.getId()));
                        sLocationName = sLocationName + l.getName() + ",";
                    }

                    if(vLocations.size() == 0)
                        location = "all";
                }
                if(location.equals("all"))
                {
                    // allatonce adds one -1 entry with an all-locations label; onebyone adds the
                    // id of each location.
                    if(locationOrder.equals("allatonce"))
                    {
                        vLocationIds.add(Integer.valueOf(-1));
                        sLocationName = "Toate locatiile";
                    } else
                    if(locationOrder.equals("onebyone"))
                    {
                        for(Location l : (Vector<Location>) restLogic.getLocations())
                            vLocationIds.add(Integer.valueOf(l.getId()));
                    }
                }
                // Runs every location id against every waiter id, one report per pair.
                if(reportType.equals("totalvenue"))
                {
                    for(Integer iLocationId : (Vector<Integer>) vLocationIds)
                    {
                        Location l = restLogic.getLocationById(iLocationId);
                        // When the lookup yields null, l is passed on as null and sLocationName
                        // keeps its earlier value.
                        if(l != null)
                            sLocationName = l.getName();
                        for(Integer iUserId : (Vector<Integer>) vUserIds)
                        {
                            // Element 1 of the result is the text sent by SMS and element 0 the
                            // text printed; an empty string means nothing is sent or printed for
                            // that pair.
                            String finalSResult[] = restLogic.getTotalsAdaos(iUserId, period, l, true, false);
                            if(sendSms)
                            {
                                if(finalSResult[1].length() > 0)
                                    restLogic.smsService.sendSms(finalSResult[1], restLogic.smsRecipient);
                                // SMS output replaces printing for this pair.
                                continue;
                            }
                            if(finalSResult[0].length() > 0)
                            {
                                String sUserLogin = "Toti Operatorii";
                                // The -1 id keeps the all-operators label; any other id is looked
                                // up to get its login.
                                if(iUserId.intValue() != -1)
                                    sUserLogin = UsersLogic.getInstance().getUserById(iUserId).getLogin();
                                String databaseName = RestLogic.getReportTitleNou(shift, reportName, sUserLogin, sLocationName, titlePrefix);
                                restLogic.reportPrinter.printRaportInchidere(databaseName, finalSResult[0], 1);
                            }
                        }
                    }
                    // Once handled, no other report type is checked for this element.
                    return;
                }
                if(reportType.equals("products"))
                {
                    // Criteria for getSalesReport: from the last open date to now, all product
                    // types.
                    Hashtable hashtable = new Hashtable();
                    Timestamp lastOpenDate = restLogic.restDao.getLastOpenDateNoCommit(1);
                    hashtable.put(Constants.START_KEY, lastOpenDate);
                    hashtable.put(Constants.STOP_KEY, new Date());
                    hashtable.put("tip_produs_key", "All");
                    boolean onTheHouseOnly = false;
                    String onTheHouseFilter = atts.getValue("onTheHouseFilter");
                    // onthehouseonly filters to protocol sales and marks the flag; paidonly
                    // filters them out; any other value adds no protocol criterion.
                    if(onTheHouseFilter.equals("onthehouseonly"))
                    {
                        hashtable.put("Tip protocol", "true");
                        onTheHouseOnly = true;
                    }
                    if(onTheHouseFilter.equals("paidonly"))
                        hashtable.put("Tip protocol", "false");
                    for(Integer iLocationId : (Vector<Integer>) vLocationIds)
                    {
                        Location l = restLogic.getLocationById(iLocationId);
                        if(l != null)
                            sLocationName = l.getName();
                        for(Integer iUserId : (Vector<Integer>) vUserIds)
                        {
                            String sUserLogin1 = "Toti Operatorii";
                            User u = null;
                            if(iUserId.intValue() != -1)
                            {
                                u = UsersLogic.getInstance().getUserById(iUserId);
                                sUserLogin1 = u.getLogin();
                            }
                            // With more than one pair, the location and waiter ids are added to the
                            // file name, so each "excel" export gets its own file.
                            String sFileSuffix = (vLocationIds.size() > 1 || vUserIds.size() > 1) ? "_" + iLocationId + "_" + iUserId : "";
                            // The file goes in the current directory as name plus suffix plus
                            // .xls, e.g. report Vanzari at location 3 for waiter 12, with several
                            // pairs, gives Vanzari_3_12.xls.
                            File fileName = new File(FileUtils.getCurrentDir() + File.separator + reportName + sFileSuffix + ".xls");
                            // Waiter and location criteria are added only for a real waiter or a
                            // positive location id; -1 adds neither.
                            if(u != null)
                                hashtable.put(Constants.WAITER_KEY, Integer.valueOf(u.getId()));
                            if(iLocationId.intValue() > 0)
                                hashtable.put(Constants.LOCATIE_KEY, iLocationId);
                            Vector vResultSet = restLogic.getSalesReport(hashtable, period);
                            // The Excel export runs before sorting and before the empty check.
                            // Write failures are only logged, and the printed report still
                            // follows.
                            if(atts.getValue("medium").equals("excel"))
                                try
                                {
                                    ExcelUtils.writeExcel(fileName, vResultSet, new SalesExcelProcessor(), new Hashtable());
                                }
                                catch(IOException ex)
                                {
                                    Logger.logException(this, ex);
                                }
                                catch(WriteException ex)
                                {
                                    Logger.logException(this, ex);
                                }
                            // Orders by category, then product, ignoring case, then by the price
                            // difference cut to int, so prices 10.5 and 10.2 compare as equal;
                            // Collections.sort is stable, so such ties keep their previous order.
                            Collections.sort(vResultSet, new Comparator() {

                                public int compare(Object obj, Object obj1)
                                {
                                    SalesEntry se1 = (SalesEntry)obj;
                                    SalesEntry se2 = (SalesEntry)obj1;
                                    if(se1.getCategory().equalsIgnoreCase(se2.getCategory()))
                                    {
                                        if(se1.getProduct().equalsIgnoreCase(se2.getProduct()))
                                            return (int)(se1.getPrice() - se2.getPrice());
                                        else
                                            return se1.getProduct().compareToIgnoreCase(se2.getProduct());
                                    } else
                                    {
                                        return se1.getCategory().compareToIgnoreCase(se2.getCategory());
                                    }
                                }
                            });
                            // An empty result prints nothing for this pair.
                            if(vResultSet.size() == 0)
                                continue;
                            // When zPrintSalesSectiiFilter holds a list, one report is printed for
                            // each comma-separated entry, with that entry passed to
                            // formatSalesReport, and the single print below is skipped.
                            String sIgnoredCategories = VpConfig.getInstance().zPrintSalesSectiiFilter;
                            if(Validators.correctString(sIgnoredCategories))
                            {
                                Vector v = Utils.splitString(sIgnoredCategories, ',');
                                for(int i = 0; i < v.size(); i++)
                                {
                                    String sCat = (String)v.elementAt(i);
                                    StringBuffer resultStringBf = restLogic.formatSalesReport(vResultSet, sCat, true, true, true, onTheHouseOnly);
                                    String databaseName = RestLogic.getReportTitleNou(shift, reportName, sUserLogin1, sLocationName, titlePrefix);
                                    restLogic.reportPrinter.printRaportInchidere(databaseName, resultStringBf.toString(), 1);
                                }
                                continue;
                            }
                            // Without that setting, one report is printed with a null category
                            // argument.
                            StringBuffer resultStringBf = restLogic.formatSalesReport(vResultSet, null, true, true, true, onTheHouseOnly);
                            String databaseName = RestLogic.getReportTitleNou(shift, reportName, sUserLogin1, sLocationName, titlePrefix);
                            restLogic.reportPrinter.printRaportInchidere(databaseName, resultStringBf.toString(), 1);
                        }
                    }
                    return;
                }
                // Uses only the shift's start and stop; the waiter ids, location ids and period
                // are not applied.
                if(reportType.equals("corrections"))
                {
                    Hashtable hashtable = new Hashtable();
                    hashtable.put(Constants.START_KEY, shift.getStart());
                    hashtable.put(Constants.STOP_KEY, shift.getStop());
                    Vector vResultSet = restLogic.getCorrections(hashtable);
                    // Sum of getSuma over all entries, shown as the report total to two decimals.
                    float total = 0.0F;
                    for(CorrectionsEntry entry : (Vector<CorrectionsEntry>) vResultSet)
                        total += entry.getSuma();

                    // Final copies so the anonymous ReportInterface can read them.
                    final float totalValue = total;
                    final Hashtable criteria = new Hashtable();
                    criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(shift.getStart()));
                    criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(shift.getStop()));
                    // Single-column layout whose header and cells are pipe-joined fields; each
                    // cell holds waiter, supervisor, product, quantity to three decimals, sum to
                    // two decimals and date.
                    ReportInterface reportInterface = new ReportInterface() {

                        public int getColumnCount()
                        {
                            return 1;
                        }

                        public int getColumnSize(int i)
                        {
                            return 1;
                        }

                        public String getColumnName(int column)
                        {
                            switch(column)
                            {
                            case 0:
                                return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;

                            default:
                                return null;
                            }
                        }

                        public String getTotal(int column)
                        {
                            // The total appears only under column 0; any other column gets an
                            // empty string.
                            if(column == 0)
                                return LangRoAll.total + ": " + Utils.getString2Decimals(totalValue);
                            return "";
                        }

                        public String getReportTitle()
                        {
                            return "Raport corectii";
                        }

                        public Hashtable getCriteria()
                        {
                            return criteria;
                        }

                        public boolean isLandscape()
                        {
                            return false;
                        }

                        public String getCellContent(Object obj, int column)
                        {
                            CorrectionsEntry entry = (CorrectionsEntry)obj;
                            // A null row yields null content rather than failing on the cast
                            // fields.
                            if(entry == null)
                                return null;
                            if(column == 0)
                                return entry.getWaiterName() + "|" + entry.getSupervisorName() + "|"
                                        + entry.getProdus() + "|" + Utils.getString3Decimals(entry.getQuantity())
                                        + "|" + Utils.getString2Decimals(entry.getSuma()) + "|" + entry.getDate();
                            return "";
                        }
                    };
                    // The same object is passed for both interface arguments of printReport.
                    PrintLogic.getInstance().printReport(parent, reportInterface, reportInterface, vResultSet);
                }
            }
        }
        catch(SQLException ex)
        {
            // Only SQLException is caught and logged; the method then returns normally, so the
            // parse goes on with the next element.
            Logger.logException(this, ex);
        }
    }


}
