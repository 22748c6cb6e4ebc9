/*
 * Restaurant back-office logic that prints end-of-shift X and Z reports, exports sales and stock
 * spreadsheets, answers report queries and wipes or rolls over daily sales data. Most public
 * methods follow one pattern: call a DAO, commit through the shared connectionPool, then release
 * the connection; on SQLException they log the error and roll back or return an empty Vector,
 * false or null. printZ builds the printed report from section totals, payment totals, protocol,
 * collections, sales and stock lists, and hands each block to printLogic. seara runs the full day
 * close: fiscal Z, optional backup, printZ, day processing, closing and reopening the day,
 * notifying listeners and one final commit.
 */
package ro.ixsanix.restaurant.logic;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jxl.write.WriteException;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.restaurant.SalesReportExcelProcessor;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.IdName;
import ro.ixsanix.restaurant.base.NamedAmount;
import ro.ixsanix.restaurant.base.reports.BonDetail;
import ro.ixsanix.restaurant.base.reports.UserProductSalesReport;
import ro.ixsanix.restaurant.base.reports.UserSalesReport;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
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
import ro.ixsanix.utils.Backup;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * This is the main logic class of the restaurant package
 */
public class RestLogic extends EventGenerator
        implements StockInterface, DeleteStockImpediments, DocumentInterface,
                   ProductieInterface, UserDeleteInterface, WebServerInterface,
                   MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
                   StockIdProvider,
                   QuantityListener,
                   PhoneEventHandler {

  private StockLogic stockLogic;

  private SmsSender smsSender;

  /**
   * Recipient collection handed to smsSender when printZ sends the all-users totals text.
   */
  private Collection collection;

  /**
   * Fiscal device that receives the printX and printZ calls; these calls are not part of the
   * database transaction.
   */
  private CashRegisterInterface cashRegister;

  private CashRegisterInterface secondCashRegister;

  private ro.ixsanix.restaurant.clinicabase.CellListener clinicaBase;

  private EventsLogic eventsLogic;

  private PrintLogic printLogic;

  private UsersLogic usersLogic;

  private NomeclaturaLogic nomenclaturaLogic;

  private ProductieLogic productieLogic;

  private ConnectionPool connectionPool;

  private Hashtable cache = new Hashtable();

  /**
   * The value passed as oldName becomes the stored location name and the new document name. The
   * document record is found by oldPrinterName plus ".xml". Both updates are made without
   * committing so they are committed together; if either fails, both are rolled back.
   */
  public void updateLocation(String oldName,String oldPrinterName, int locationId) {
    try {
      getLocationsDao().updateName(oldName,locationId);
      final int idFileByFilenameNoCommit = DocumenteLogic.getInstance().getIdFileByFilenameNoCommit(oldPrinterName + ".xml");
      final String newFileName = oldName + ".xml";
      DocumenteLogic.getInstance().updateFileNoCommit(newFileName,newFileName,idFileByFilenameNoCommit);
      connectionPool.commit();
    } catch (SQLException e) {
      Logger.logException(this, e);
      try {
        connectionPool.rollBack();
      } catch (SQLException e1) {
        Logger.logException(this, e1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Returns true only when the DAO reports no open orders with all three filters at -1; a
   * SQLException also yields false.
   */
  public boolean checkSearaOrders() {
    boolean result = true;
    try {
      Collection openOrders = getOrdersDao().getOpenOrders(-1, -1, -1);
      if (openOrders != null && openOrders.size() > 0) {
        result = false;
      }
      connectionPool.requestConnection().commitTransaction();
      connectionPool.releaseConnection();
    } catch (SQLException e) {
      Logger.logException(this, e);
      result = false;
    }
    return result;
  }

  /**
   * The commit and release in finally run on both paths, so a failed query still closes the
   * transaction and the caller gets an empty Vector.
   */
  public Vector getOpenOrders(int waiterId, int action, int track) {
    try {
      return getOrdersDao().getOpenOrders(waiterId, action, track);
    } catch (SQLException e) {
      Logger.logException(this, e);
      return new Vector();
    } finally {
      try {
        connectionPool.commit();
      } catch (SQLException e) {
        Logger.logException(this, e);
      }
      connectionPool.releaseConnection();
    }
  }

  /**
   * Adds one section's totals to both report strings. result[1] is the text sent by SMS and always
   * gets a line; result[0] is the printed text and gets a "TOTAL" line only when zPrintTotals is
   * on or a commission exists. Returns true when the section had any sale or discount, for example
   * total 0 and discount 5 still counts.
   */
  private boolean appendSectionTotals(Sectie s, Location loc, int waiterId, int order, String[] result) throws SQLException {
    String locLabel = "";
    // With no location, -1 goes to the DAO and the label stays empty; with a location named
    // Terasa, the label becomes "-Terasa".
    int locId = -1;
    if (loc != null) {
      locId = loc.getId();
      locLabel = "-" + loc.getName();
    }
    // The DAO result is read positionally: index 0 is the total, index 1 the discount and index 2
    // the commission.
    float[] amounts = getClDao().getSectieTotals(s.getId(), waiterId, order, locId);

    float comision = amounts[2];
    String comisionStr = "";
    // A commission suffix is added only for a positive amount, so a zero or negative value prints
    // nothing.
    if (comision > 0) {
      comisionStr = " comision " + Utils.getString2Decimals(comision);
    }

    float totalAmount = amounts[0];
    float discountAmount = amounts[1];
    String line = "";
    line = s.getName() + locLabel + " " + Utils.getString2Decimals(totalAmount) + ", discount " + Utils.getString2Decimals(discountAmount);
    result[1] += line + comisionStr + "\n";
    String mainLine = "";
    if (VpConfig.getInstance().zPrintTotals) {
      mainLine = line;
    }
    if (mainLine.length() > 0 || comisionStr.length() > 0) {
      result[0] += "TOTAL " + mainLine + comisionStr + "\n";
    }
    if (totalAmount != 0 || discountAmount != 0) {
      return true;
    }
    return false;
  }

  /**
   * Builds the printed and SMS report strings for one waiter, or for every waiter when waiterId is
   * -1, over all sections and then a grand total. If no section reports activity, two empty
   * strings are returned. printZ relies on this to skip waiters with no sales.
   */
  private String[] getGeneralTotals(int waiterId, int order, Location loc) throws SQLException {
    boolean reportDaily = false;
    String[] result = new String[2];
    result[0] = "";
    result[1] = "";
    Vector sectii = nomenclaturaLogic.getAllSectii();
    for (Iterator iterator = sectii.iterator(); iterator.hasNext();) {
      Sectie s = (Sectie) iterator.next();
      if (appendSectionTotals(s, loc, waiterId, order, result)) {
        reportDaily = true;
      }
    }
    // The grand total is queried with section -1 and location -1, so it is not narrowed by the
    // location used for the section lines.
    float[] amounts = getClDao().getSectieTotals(-1, waiterId, order, -1);
    float comision = amounts[2];
    String comisionStr = "";
    if (comision > 0) {
      comisionStr = " comision " + Utils.getString2Decimals(comision);
    }
    float totalAmount = amounts[0];
    float discountAmount = amounts[1];
    String line1 = "";
    String line = Utils.getString2Decimals(totalAmount) + ", discount " + Utils.getString2Decimals(discountAmount);
    // Only the SMS text carries the current date after the grand total.
    result[1] += "TOTAL : " + line + comisionStr + " Data : " + Formatters.DATE_FORMAT.format(new Date());
    if (VpConfig.getInstance().zPrintTotals) {
      line1 = line;
    }
    // The printed grand total line is always added, but its amounts appear only when zPrintTotals
    // is set. Otherwise just the label and any commission are shown.
    result[0] = result[0] + "TOTAL GENERAL " + line1 + comisionStr + "\n";
    if (reportDaily) {
      return result;
    }
    return new String[]{"", ""};
  }

  /**
   * Lists payment-type totals from the last day opening until now, one "name=amount" line each.
   * Both result entries hold the same text.
   */
  private String[] getMonetarTotals(int waiterId, int order) throws SQLException {
    String[] result = new String[2];
    result[0] = "";
    result[1] = "";
    Hashtable context = new Hashtable();
    Timestamp time = eventsLogic.getLastOpenDateNoCommit();
    context.put(Constants.START_KEY, time);
    context.put(Constants.STOP_KEY, new Date());
    // The user_fo filter is added only for a specific waiter; -1 leaves the query across all
    // users.
    if (waiterId != -1) {
      context.put("user_fo", waiterId);
    }
    Vector vector = getClDao().getPaymentTotals(context, order);
    for (int i = 0; i < vector.size(); i++) {
      NamedAmount printAmount = (NamedAmount) vector.elementAt(i);
      String line = printAmount.getName() + "=" + Utils.getString2Decimals(printAmount.getAmount());
      result[0] = result[0] + line + "\n";
      result[1] = result[1] + line + "\n";
    }
    return result;
  }

  /**
   * Prints the fiscal X report and then the same report set as printZ with an "X" prefix. sort 1
   * adds "..", sort 3 adds ".", and any other value adds nothing, so sort 1 gives "X..". Members
   * of group_bo_users get all-user totals; everyone else gets only their own.
   */
  public void printX(int sort, User user, int locationId) throws SQLException {
    cashRegister.printX();
    String printedLabel = "";
    switch (sort) {
      case 1:
        printedLabel += "..";
        break;
      case 3:
        printedLabel += ".";
        break;
    }

    // The report is tied to the last shift returned by getShifts.
    Shift s = (Shift) getShifts().lastElement();
    boolean allUsers = false;
    if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users")) {
      allUsers = true;
    }
    printZ("X" + printedLabel, sort, s, user, allUsers, locationId);
    if (user != null) {
      // The user log entry is written without a commit here.
      usersLogic.addUserLogNoCommit(user.getId(), "X ");
    }
  }

  /**
   * Prints the closing report set for a shift in a fixed order: general totals with an SMS,
   * per-waiter details, protocol, collections, sales and stocks. When allUsers is false, the sales
   * export and the waiter details are limited to the given user. When locationId is positive, the
   * sales data is filtered to that location.
   */
  public void printZ(String prefix, int sort, Shift s, User user, boolean allUsers, int locationId) throws SQLException {
    String description = getReportTitle(s, prefix);
    final Location location = getLocationById(locationId);
    if (allUsers) {
      StringBuffer buf = new StringBuffer();
      String rez[] = getGeneralTotals(-1, sort, location);
      buf.append(rez[0]);
      if (VpConfig.getInstance().zPrintTotals) {
        buf.append("Monetar :\n");
        buf.append(getMonetarTotals(-1, sort)[0]);
      }
      printLogic.printRaportInchidere(description, buf.toString(), 1);
      smsSender.sendSms(rez[1], collection);
    }

    if (VpConfig.getInstance().zDetaliiOspatari) {
      StringBuffer buff = new StringBuffer();
      Vector waiters = getWaiters();
      for (int i = 0; i < waiters.size(); i++) {
        User uz = (User) waiters.elementAt(i);
        // Without allUsers, only the waiter matching the given user is included.
        if ((allUsers) || (uz.getId() == user.getId())) {
          String[] strings = getGeneralTotals(uz.getId(), sort, location);
          // Waiters whose totals came back empty are skipped entirely, so they get no heading in
          // the detail report.
          if (!Validators.correctString(strings[0]) || !Validators.correctString(strings[1])) {
            continue;
          }
          buff.append("Detalii operator : " + uz.getLogin() + "\n");
          buff.append(strings[0]);
          if (VpConfig.getInstance().zPrintTotals) {
            buff.append("Monetar :\n");
            String[] strings1 = getMonetarTotals(uz.getId(), sort);
            buff.append(strings1[0] + "\n");
          }
          buff.append('\n');
        }
      }
      printLogic.printRaportInchidere(description, buff.toString(), 1);
    }
    if (VpConfig.getInstance().zPrintProtocol && VpConfig.getInstance().zPrintTotals) {
      if (allUsers) {
        // A null user is passed when the protocol covers all users.
        printProtocol(s, null);
      } else {
        printProtocol(s, user);
      }
    }

    if (allUsers && VpConfig.getInstance().zRaportOspatari && VpConfig.getInstance().zPrintTotals) {
      printIncasari(sort, s);
    }

    /* RAPORT VANZARI */
    Hashtable orderHt = new Hashtable();
    Timestamp tsu = eventsLogic.getLastOpenDateNoCommit();
    orderHt.put(Constants.START_KEY, tsu);
    orderHt.put(Constants.STOP_KEY, new Date());
    orderHt.put("tip_produs_key", "All");
    File fileName = new File(FileUtils.getCurrentDir() + File.separator + "vanzari.xls");
    if (!allUsers) {
      orderHt.put(Constants.WAITER_KEY, user.getId());
    }
    if (locationId > 0) {
      orderHt.put(Constants.LOCATIE_KEY, locationId);
    }
    Vector vanz = getSalesReport(orderHt, sort);
    try {
      // Spreadsheet write failures are only logged, so printing continues without the file.
      ExcelUtils.writeExcel(fileName, vanz, new SalesReportExcelProcessor(), new Hashtable());
    } catch (IOException e) {
      Logger.logException(this, e);
    } catch (WriteException e) {
      Logger.logException(this, e);
    }
    if (VpConfig.getInstance().zPrintSales) {
      // Sales are ordered by title, then unit, then unit price, each text comparison ignoring
      // case, before printing.
      Collections.sort(vanz, new Comparator() {
        public int compare(Object o1, Object o2) {
          BonDetail p1 = (BonDetail) o1;
          BonDetail p2 = (BonDetail) o2;
          if (p1.getTitle().equalsIgnoreCase(p2.getTitle())) {
            if (p1.getUnit().equalsIgnoreCase(p2.getUnit())) {
              return (int) (p1.getUnitPrice() - p2.getUnitPrice());
            } else {
              return p1.getUnit().compareToIgnoreCase(p2.getUnit());
            }
          } else {
            return p1.getTitle().compareToIgnoreCase(p2.getTitle());
          }
        }
      });

      // A comma-separated filter such as "Bar,Bucatarie" prints one sales report per entry. With
      // no filter, a single report lists every line.
      final String sectii = VpConfig.getInstance().zPrintSalesSectiiFilter;
      if (Validators.correctString(sectii)) {
        final Vector vector = Utils.splitString(sectii, ',');
        for (int i = 0; i < vector.size(); i++) {
          printZSales(vanz, s, (String) vector.elementAt(i));
        }
      } else {
        printZSales(vanz, s, null);
      }
    }
    /* RAPORT STOCURI */
    if (allUsers) {
      Vector<Magazie> magazii = stockLogic.getMagazii();
      for (int i = 0; i < magazii.size(); i++) {
        Magazie magazie = magazii.elementAt(i);
        Hashtable htStoc = new Hashtable();
        htStoc.put("id_magazie", magazie.getId());
        Vector v = stockLogic.getStocksViewsForMagazie(magazie.getId(), -1, -1, -1, false, -1, -1);
        fileName = new File(FileUtils.getCurrentDir() + File.separator + "stock_" + magazie.getLabel() + ".xls");
        try {
          ExcelUtils.writeExcel(fileName, v, new StockExcelProcessor("Stoc " + magazie.getLabel(), StockViewPanel.columns), new Hashtable());
        } catch (IOException e) {
          Logger.logException(this, e);
        } catch (WriteException e) {
          Logger.logException(this, e);
        }
        if (VpConfig.getInstance().zPrintStoc) {
          printZStock(v, magazie.getLabel(), s);
        }
      }
    }
  }

  /**
   * Commit and release happen only when the query succeeds; on failure an empty Vector is
   * returned.
   */
  public Vector getRaportProductie(Hashtable context) {
    try {
      final Vector vector = getClDao().getRaportProductie(context);
      connectionPool.requestConnection().commitTransaction();
      connectionPool.releaseConnection();
      return vector;
    } catch (SQLException e) {
      Logger.logException(this, e);
    }
    return new Vector();
  }

  /**
   * The commit in finally runs even after a failed query, and the caller then gets an empty
   * Vector. getMonetar, getNote and getIncasariClienti below follow the same pattern.
   */
  public Vector getCorrections(Hashtable context) {
    try {
      return getClDao().getCorrections(context);
    } catch (SQLException e) {
      Logger.logException(this, e);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException e) {
        Logger.logException(this, e);
      }
      connectionPool.releaseConnection();
    }
  }

  public Vector getMonetar(Hashtable context, int sortType) {
    try {
      return getClDao().getMonetar(context, sortType);
    } catch (SQLException e) {
      Logger.logException(this, e);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException e) {
        Logger.logException(this, e);
      }
      connectionPool.releaseConnection();
    }
  }

  public Vector getNote(Hashtable context, boolean isDocumentAssociator, int sortType) {
    final Vector result = new Vector();
    try {
      final Vector notes = getClDao().getNote(context, isDocumentAssociator, sortType);
      return notes;
    } catch (SQLException e) {
      Logger.logException(this, e);
      return result;
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException e) {
        Logger.logException(this, e);
      }
      connectionPool.releaseConnection();
    }
  }

  public Vector getIncasariClienti(Hashtable hashtable, int sortType) {
    try {
      return getClDao().getIncasariClienti(hashtable, sortType);
    } catch (SQLException e) {
      Logger.logException(this, e);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException e) {
        Logger.logException(this, e);
      }
      connectionPool.releaseConnection();
    }
  }

  /**
   * Prints one line per product as "name unit quantity * price = value", where value is quantity
   * times price, for example 3 * 4.50 = 13.50. The values are summed into the protocol total at
   * the end.
   */
  public void printProtocol(Shift s, User id) throws SQLException {
    Collection col = getClDao().getProtocol(id);
    String linie = "";
    float total = 0;
    for (Iterator iterator = col.iterator(); iterator.hasNext();) {
      UserProductSalesReport ups = (UserProductSalesReport) iterator.next();
      String numeProd = ups.getName();
      String umProd = ups.getUnit();
      float pretProd = ups.getPrice();
      float rezProd = ups.getQuantity() * pretProd;
      linie = linie + numeProd + " " + umProd + " " + ups.getQuantity() + " * " + Utils.getString2Decimals(pretProd) + " = " + Utils
              .getString2Decimals(rezProd) + "\n";
      total = total + rezProd;
    }
    linie = linie + "\nTOTAL PROTOCOL: " + total + "\n";
    String description = getReportTitle(s, LangRoAll.protocol);
    printLogic.printRaportInchidere(description, linie, 1);
  }

  /**
   * Prints one line per stock entry with the current stock to three decimals, under a title naming
   * the warehouse label.
   */
  public void printZStock(Vector zstocs, String label, Shift shift) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < zstocs.size(); i++) {
      StockViewEntry bufferedStock = (StockViewEntry) zstocs.elementAt(i);
      sb.append(bufferedStock.getNume());
      sb.append(':');
      sb.append(' ');
      sb.append(Utils.getString3Decimals(bufferedStock.getStocActual()));
      sb.append('\n');
    }
    String title = getReportTitle(shift, "Stocuri " + label);
    printLogic.printRaportInchidere(title, sb.toString(), 1);
  }

  /**
   * Every printed report shares this three-line header: the title with the shift number, the shift
   * start time, and the current print time.
   */
  public static String getReportTitle(Shift shift, String title) {
    return title + " nr: " + shift.getNr() + '\n' +
            "deschidere la: " + Formatters.DATE_AND_TIME_FORMAT.format(shift.getStart()) + '\n' +
            "tiparit la: " + Utils.getCurrentDateAndTimeForPrinter();
  }

  /**
   * When a filter is given, only entries whose title equals it, ignoring case, are printed, and
   * the filter is added to the report title. Each line shows the unit field as the label, then
   * quantity * unit price = total. The entry's comment is appended only when its sort order is not
   * -1.
   */
  public void printZSales(Vector sales, Shift s, String sectieFilter) throws SQLException {
    StringBuffer sb = new StringBuffer();
    for (Iterator it = sales.iterator(); it.hasNext();) {
      BonDetail pns = (BonDetail) it.next();
      if (Validators.correctString(sectieFilter)) {
        if (!pns.getTitle().equalsIgnoreCase(sectieFilter)) {
          continue;
        }
      }
      String label = pns.getUnit();
      String quantity = Utils.getString2Decimals(pns.getQuantity());
      sb.append(label);
      sb.append(": ");
      sb.append(quantity);
      sb.append(" * ");
      sb.append(Utils.getString2Decimals(pns.getUnitPrice()));
      sb.append(" = ");
      sb.append(Utils.getString2Decimals(pns.getTotal()));
      if (pns.getSortOrder() != -1) {
        sb.append(" ");
        sb.append(pns.getComment());
      }
      sb.append('\n');
    }
    String sectieStr = "";
    if (Validators.correctString(sectieFilter)) {
      sectieStr = " " + sectieFilter;
    }
    String title = getReportTitle(s, LangRoAll.vanzari + sectieStr);
    printLogic.printRaportInchidere(title, sb.toString(), 1);
  }

  /**
   * Prints one line per user with the collected amount, queried with the given sort.
   */
  public void printIncasari(int sort, Shift s) throws SQLException {
    Collection col = getClDao().getIncasari(sort);
    String linie = "";
    for (Iterator iterator = col.iterator(); iterator.hasNext();) {
      UserSalesReport ups = (UserSalesReport) iterator.next();
      linie = linie + ups.getName() + " " + Utils.getString2Decimals(ups.getAmount()) + "\n";
    }
    String description = getReportTitle(s, "Incasari");
    printLogic.printRaportInchidere(description, linie, 1);
  }

  /**
   * Closes the day. The fiscal Z is printed first, outside the database transaction, so a later
   * rollback does not undo it. processDay must run before closeDay and openDay so the new day
   * starts without the previous bons. Listeners get events 3 and 6, production data is cleared,
   * and everything is committed at once. Returns true only if that commit is reached.
   */
  public boolean seara(int sort, Shift s, User id, int locationId) {
    try {
      cashRegister.printZ();
      String printedLabel = "";
      switch (sort) {
        case 1:
          printedLabel += "..";
          break;
        case 3:
          printedLabel += ".";
          break;
      }
      if (VpConfig.getInstance().zDoBackup) {
        // A RuntimeException from the backup is treated as a backup already made in the same
        // minute; it is logged and the close continues.
        try {
          Backup.backup(VpConfig.getInstance().zBackupZipFiles, "inchidere", true);
        } catch (RuntimeException e) {
          Logger.logInfo(this, "Backup already made this minute");
        }
      }
      printZ("Z" + printedLabel, sort, s, id, true, locationId);
      processDay();
      eventsLogic.closeDay();
      eventsLogic.openDay();
      notifyListeners(3);
      notifyListeners(6);
      if (productieLogic != null) {
        productieLogic.deleteAll();
      }
      if (id != null) {
        usersLogic.addUserLogNoCommit(id.getId(), "Seara ");
      }
      connectionPool.requestConnection().commitTransaction();
      return true;
    } catch (SQLException e) {
      Logger.logException(this, e);
      try {
        connectionPool.rollBack();
      } catch (SQLException e1) {
        Logger.logException(this, e1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
    return false;
  }

  /**
   * Deletes all bons, sales, orders, order items and corrections without committing, so the caller
   * owns the transaction.
   */
  private void clearSalesData() throws SQLException {
    getBonDao().deleteAll();
    getSalesDao().deleteAll();
    getOrdersDao().deleteAll();
    getOrdersDao().deleteAllItems();
    getCorrectionsDao().deleteAll();
  }

  /**
   * Removes non-fiscal records from all four stores in one transaction. The first DAO is given the
   * pool's connection explicitly, and any failure rolls back every deletion.
   */
  public boolean deleteNFOrders() {
    try {
      getClDao().deleteNonFiscal(connectionPool.requestConnection().getConnection());
      getSalesDao().deleteNonFiscal();
      getOrdersDao().deleteNonFiscal();
      getOrdersDao().deleteNonFiscalItems();
      connectionPool.commit();
      return true;
    } catch (SQLException e) {
      Logger.logException(this, e);
      try {
        connectionPool.rollBack();
      } catch (SQLException e1) {
        Logger.logException(this, e1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
    return false;
  }

  /**
   * Wipes all sales data plus documents of types 3 and 13 in a single transaction; on error
   * nothing is committed.
   */
  public void cleanupSales() {
    try {
      clearSalesData();
      deleteAllDocuments(3);
      deleteAllDocuments(13);
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException e) {
      Logger.logException(this, e);
      try {
        connectionPool.rollBack();
      } catch (SQLException e1) {
        Logger.logException(this, e1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  public void cleanupRecipes() {
    try {
      cleanupRecipesNoCommit();
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException e) {
      Logger.logException(this, e);
      try {
        connectionPool.requestConnection().rollback();
      } catch (SQLException e1) {
        Logger.logException(this, e1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Deletes every recipe without committing, so it can be part of a larger transaction.
   */
  public void cleanupRecipesNoCommit() throws SQLException {
    getRestProductsDao().deleteRecipes();
  }

  /**
   * Rolls over the day's orders and corrections through their DAOs and deletes all bons. It does
   * not commit; seara commits it together with the rest of the close.
   */
  public void processDay() throws SQLException {
    Logger.logDebug(this, "===== Processing day");
    getOrdersDao().processDay();
    getBonDao().deleteAll();
    getCorrectionsDao().processDay();
    Logger.logDebug(this, "===== Day processed");
  }

  /**
   * Returns null when the lookup fails; the commit and release in finally run either way.
   */
  public IdName getOrdineServireByLabel(String label) {
    IdName result = null;
    try {
      final IdName result1 = getSalesDao().getOrdineServireByLabel(label);
      return result1;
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
    return result;
  }

  public Vector getOrdineServireNoCommit(int status) throws SQLException {
    return getSalesDao().getOrdineServire(status);
  }

  /**
   * Returns an empty Vector when the query fails.
   */
  public Vector getOrdineServire(int status) {
    Vector result = new Vector();
    try {
      result = getOrdineServireNoCommit(status);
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
    return result;
  }

  /**
   * Listeners receive event 9 only after a successful commit; on failure nothing is notified.
   */
  public void addOrdineServire(String title) {
    try {
      getSalesDao().addOrdineServire(title);
      connectionPool.requestConnection().commitTransaction();
      connectionPool.releaseConnection();
      notifyListeners(9);
    } catch (SQLException e) {
      Logger.logException(this, e);
    }
  }
}
