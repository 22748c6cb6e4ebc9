package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.SectieMagazieEntry;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.base.reports.SimpleIncasariEntry;
import ro.ixsanix.restaurant.clinicabase.ClinicaAnalizeInterface;
import ro.ixsanix.restaurant.gui.LocatiiDialog;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.restaurant.pda2.PdaMeseEntry;
import ro.ixsanix.restaurant.pda2.PdaUsersEntry;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Backup;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions, ProductieInterface,
    MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer, DeleteStockImpediments, StockInterface,
    UserDeleteInterface, ContaExportInterface, ProductPriceInterface, DocumentInterface, NonPrintedBonInterface, TrickyInterface, WebServerInterface {

  private static RestLogic instance = null;
  private PriceProvider priceProvider;
  StockLogic stockLogic;
  private ContaLogic contaLogic;
  SmsSender smsSender;
  Collection collection;
  CashRegisterInterface cashRegister;
  CashRegisterInterface cashRegister2;

  private Vector items = new Vector();
  private ClinicaAnalizeInterface clinicAnalysis;
  EventsLogic eventsLogic;
  PrintLogic printLogic;
  private UsersLogic usersLogic;
  NomeclaturaLogic nomenclaturaLogic;
  private ProductieLogic productieLogic;

  ConnectionPool connectionPool;

  private Hashtable cachedProducts = new Hashtable();

  /**
   * Builds a fixed-width text sales report, one line per entry plus a trailing TOTAL line, sized
   * by the "charsPerLine" setting.
   */
  private StringBuffer buildSalesReport(Vector vector, String salesCategory, boolean includeQuantity,
      boolean includePrice, boolean includeTotal, boolean includePromoAndDiscount) throws SQLException {
    int maxChars = Config.getInstance().getInt("charsPerLine");
    SalesEntry salesEntry;

    float total = 0f;
    StringBuffer sb = new StringBuffer();
    for (int i = 0, size = vector.size(); i < size; i++) {
      salesEntry = (SalesEntry) vector.get(i);

      // test at category level:
      // but all are included if category name is null
      if ((Validators.correctString(salesCategory)) && (!salesEntry.getCategory().equalsIgnoreCase(salesCategory))) {
        continue; // this entry is not selected
      }
      int offset = 1;
      String quantityAndPrice = "";
      if (includeQuantity) {
        String strQuantity = Utils.getString2Decimals(salesEntry.getQuantity());
        quantityAndPrice += strQuantity;
      }

      if (includePrice) {
        if (includePromoAndDiscount) {
          quantityAndPrice +=  "*" + Utils.getString2Decimals(salesEntry.getOriginalPrice());
        } else {
          quantityAndPrice +=  "*" + Utils.getString2Decimals(salesEntry.getPrice());
        }
      }

      // Value
      float dbl = 0;
      // In promo/discount mode the line value is discount times quantity rather than the entry's
      // total, so the report total becomes the sum of discounts, not of sales.
      if (includePromoAndDiscount) {
        dbl = salesEntry.getDiscount() * salesEntry.getQuantity();
      } else {
        dbl = salesEntry.getTotalValue();
      }
      // The total accumulates even when includeTotal is false, so the TOTAL line is always printed
      // whatever columns are shown.
      total += dbl;
      if (includeTotal) {
        quantityAndPrice +=  "=" + Utils.getString2Decimals(dbl);
      }
      // Space taken on the line by the quantity/price/value column
      offset += quantityAndPrice.length();

      String product = salesEntry.getProduct();
      if (salesEntry.getIdPromotion() != -1) {
        product += " ";
        product += salesEntry.getPromotion();
      }

      // The product name is padded or cut to whatever width remains after the value column, so
      // every line fits in charsPerLine; if the value column alone exceeds the width, the
      // remaining size goes to zero or below.
      product = Utils.getStringMaxSize(maxChars - offset, product, Character.valueOf(' '), false);
      sb.append(product);
      sb.append(' ');
      sb.append(quantityAndPrice);
      sb.append('\n');
    }
    String strTotal = Utils.getString2Decimals(total);
    // "TOTAL" is padded so that label, one space and the amount together fill exactly one line of
    // maxChars.
    String strAux = Utils.getStringMaxSize(maxChars - strTotal.length() - 1, "TOTAL", ' ', false);
    sb.append('\n');
    sb.append(strAux);
    sb.append(' ');
    sb.append(strTotal);
    sb.append('\n');
    return sb;
  }

  public void printZSales(Vector vector, Shift shift, String salesCategory) throws SQLException {
    // salesCategory may be null here
    StringBuffer sb = buildSalesReport(vector, salesCategory, true, true, true, false);
    String stringTitle = "";
    if (Validators.correctString(salesCategory)) {
      stringTitle = " " + salesCategory;
    }
    stringTitle = getReportTitle(shift, LangRoAll.vanzari + stringTitle);
    printLogic.printRaportInchidere(stringTitle, sb.toString(), 1);
  }

  public void printIncasari(int mode, Shift shift, int winnerId) throws SQLException {
    Collection sales = getClDao().getIncasari(mode, winnerId);
    String incasari = "";
    SimpleIncasariEntry entry;
    for (Iterator i = sales.iterator(); i.hasNext(); ) {
      entry = ( (SimpleIncasariEntry) i.next());
      incasari += entry.getName() + " " + Utils.getString2Decimals(entry.getSuma()) + "\n";
    }
    String stringReportTitle = getReportTitle(shift, "Incasari");
    printLogic.printRaportInchidere(stringReportTitle, incasari, 1);
  }

  /**
   * End-of-day close: prints the Z report, optionally backs up, processes and rolls the day, then
   * commits everything in one transaction. Returns false if any SQL step fails, after a rollback.
   */
  public boolean seara(int what, Shift shift, User waiter, Component caller) {
    try {
      // The cash register Z is printed before any database work, so a later rollback does not undo
      // it.
      cashRegister.printZ();
      String strForXZTitle = "";
      // The mode only adds one or two dots to the report title: 1 gives "Z..", 3 gives "Z.",
      // anything else gives plain "Z".
      switch (what) {
        case 1:
          strForXZTitle = strForXZTitle + "..";
          break;
        case 3:
          strForXZTitle = strForXZTitle + ".";
          break;
        default:
          break;
      }
      if (VpConfig.getInstance().zDoBackup) {
        if (DatabaseManager.getInstance().isDerby()) {
          // A backup within the same minute raises a RuntimeException; it is logged and the close
          // goes on.
          try {
            Backup.backup(VpConfig.getInstance().zBackupZipFiles, "inchidere", true);
          } catch (RuntimeException e) {
            Logger.logInfo(this, "Backup already made this minute");
          }
        }
      }
      if (VpConfig.getInstance().zUserNewPrintingSystem) {
        // With the new printing system the report is printed only for back-office users, or for
        // waiters when waiters are allowed to run it; otherwise the close continues without
        // printing.
        boolean boUser = false, waiterPermission = false;
        // This dereferences waiter, so on this path waiter must not be null, even though the null
        // check further down suggests otherwise.
        if (UsersLogic.getInstance().isUserInGroup(waiter.getId(), "group_bo_users")) {
          boUser = true;
        }
        if (!boUser) {
          if (VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
            waiterPermission = true;
          }
        }
        boolean permission = false;
        if (waiterPermission || boUser) {
          permission = true;
        }
        if (permission) {
          printZnou("Z" + strForXZTitle, what, shift, waiter, caller, boUser, waiterPermission, false);
        }
      } else {
        int idLocatieForXZReports = getIdLocatieForXZReports(getLocations());
        printZReport("Z" + strForXZTitle, what, shift, waiter, true, idLocatieForXZReports, true);
      }
      // The day must be processed before the events day is closed and reopened, so pending orders,
      // bons and corrections belong to the day being closed.
      processDay();
      eventsLogic.closeDay(1);
      eventsLogic.openDay(1);
      notifyListeners(6);
      if (productieLogic != null) {
        productieLogic.deleteAll();
      }
      // The user log entry is written without its own commit so it goes into the same transaction
      // as the close.
      if (waiter != null) {
        usersLogic.addUserLogNoCommit(waiter.getId(), "Seara ");
      }
      connectionPool.commit();
    } catch (SQLException ex) {
      // Rollback any tranzaction
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
      return false;
    } finally {
      connectionPool.releaseConnection();
    }
    return true;
  }

  /**
   * Returns -1 when there are no locations or per-location totals are disabled; with several
   * locations the user picks one in a dialog, so this can block on the UI.
   */
  public static int getIdLocatieForXZReports(Vector locations) {
    int idLocatieForXZReports = -1;
    if (locations.size() > 0 && VpConfig.getInstance().zPrintTotalsForSectieAndLocatie) {
      if (locations.size() > 1) {
        idLocatieForXZReports = new LocatiiDialog(5, locations).getIdLocatie();
      } else {
        idLocatieForXZReports = ( (Location) locations.get(0)).getId();
      }
    }
    return idLocatieForXZReports;
  }

  /**
   * Bons are processed before sales, payments and orders are deleted; the order of these calls is
   * kept as is.
   */
  private void deleteAllSalesData() throws SQLException {
    getBonDao().processAllBons();
    getSalesDao().deleteFromSales( -1);
    getOrdersDao().deleteAllPlati();
    getOrdersDao().deleteAllOrders();
    getCorrectionsDao().deleteCorrections();
  }

  /**
   * Errors are only logged, so callers cannot tell whether the order was deleted.
   */
  public void deleteOrder(int orderId) {
    try {
      deleteOrderNoCommit(orderId);
      connectionPool.commit();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Removes the sale, then all payments of the order (-1 appears to select all), then the order
   * itself; the caller owns commit and rollback.
   */
  public void deleteOrderNoCommit(int orderId) throws SQLException {
    getSalesDao().deleteSale(orderId);
    getOrdersDao().deletePlatiForOrder(orderId, -1);
    getOrdersDao().deleteOrder(orderId);
  }

  /**
   * Deletes non-fiscal documents, sales, payments and orders, then any orders still paid with the
   * configured red payment type, all in one transaction.
   */
  public boolean deleteNFOrders() {

    try {
      getClDao().deleteAllDocumentsNF(connectionPool.requestConnection().getConnection());
      getSalesDao().deleteFromSalesNF();
      getOrdersDao().deleteAllPlatiNF();
      getOrdersDao().deleteAllOrdersNF();

      // now check which red orders are left and delete them too
      Vector v = getOrdersDao().getOrderIdsByTipPlata(VpConfig.getInstance().tipPlataRosu);
      // The id-based delete runs only for a non-empty list, so an empty id set is never passed on.
      if (v.size() > 0) {
        getClDao().deleteOrdersByOrdersIds(connectionPool.requestConnection().getConnection(), v);
      }

      connectionPool.commit();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
      return false;
    } finally {
      connectionPool.releaseConnection();
    }
    return true;
  }

  /**
   * Wipes all sales data and documents of types 3 and 13 in one transaction; failures are logged
   * and rolled back.
   */
  public void cleanupSales() {
    try {
      deleteAllSalesData();
      deleteAllDocuments(3);
      deleteAllDocuments(13);
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Unlike the other methods, the rollback here goes to the requested connection directly rather
   * than through the pool.
   */
  public void cleanupRecipes() {
    try {
      cleanupRecipesNoCommit();
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.requestConnection().rollback();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  public void cleanupRecipesNoCommit() throws SQLException {
    getRestProductsDao().deleteAllRecipes();
  }

  /**
   * Marks orders, bons and corrections as processed in this order. The caller owns the
   * transaction.
   */
  public void processDay() throws SQLException {
    Logger.logDebug(this, "===== Processing day");
    getOrdersDao().processAllOrders();
    getBonDao().processAllBons();
    getCorrectionsDao().processCorrections();
    Logger.logDebug(this, "===== Day processed");
  }

  /**
   * Returns null when the label is not found or the query fails; the read is committed either way.
   */
  public OrdineServire getOrdineServireByLabel(String label) {
    OrdineServire ordineServire = null;
    try {
      ordineServire = getSalesDao().getOrdineServireByLabel(label);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
    return ordineServire;
  }

  public Vector getOrdineServireNoCommit(int type) throws SQLException {
    Vector vector = getSalesDao().getOrdineServire(type);
    return vector;
  }

  /**
   * On failure an empty vector is returned, never null.
   */
  public Vector getOrdineServire(int type) {
    Vector vector = new Vector();
    try {
      vector = getOrdineServireNoCommit(type);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
    return vector;
  }

  /**
   * The connection is released and listeners get event 9 only on success; on an SQLException
   * nothing is released here.
   */
  public void addOrdineServire(String label) {
    try {
      getSalesDao().addOrdineServire(label);
      connectionPool.requestConnection().commitTransaction();
      connectionPool.releaseConnection();
      notifyListeners(9);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    }
  }

  /**
   * As with adding, the release and event 9 happen only when the delete and commit succeed.
   */
  public void deleteOrdineServire(OrdineServire ordineServire) {
    try {
      getSalesDao().deleteOrdineServire(ordineServire.getId());
      connectionPool.requestConnection().commitTransaction();
      connectionPool.releaseConnection();
      notifyListeners(9);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    }
  }

  /**
   * -1 asks for all preparation modes; failure gives an empty vector.
   */
  public Vector getModuriPreparare() {
    try {
      return getModPreparareDao().getModuriPreparare( -1);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public Vector getModPreparareById(int id) {
    try {
      return getModPreparareDao().getModuriPreparare(id);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public void addModPreparare(final String label) {
    try {
      getModPreparareDao().addModPreparare(label);
      connectionPool.commit();
      notifyListeners(7);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * On success listeners get event 7, the same event as an add.
   */
  public void deleteModPreparare(ModPreparare o) {
    try {
      getModPreparareDao().deleteModPreparare(o.getId());
      connectionPool.requestConnection().commitTransaction();
      connectionPool.releaseConnection();
      notifyListeners(7);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    }
  }

  /**
   * Returns a message listing the promotions that use this category, or null when it can be
   * deleted.
   */
  public String deleteImpediments(Categorie object) {
    // test if the category is used by any promotion
    String promotii = PromotionLogic.getInstance().
        getPromotionsThatUseSubcategory(object.getId());
    if (promotii !=
        null && promotii.length() > 0) {
      return "Urmatoarele promotii folosesc aceasta categorie. Va rugam stergeti-le.\n\"" + promotii + "\"";
    }
    return null;
  }

  public Vector getProductsThatUseIngredient(int idIngredient) {
    try {
      Vector v = new Vector();
      for (String o : (Vector<String>) getRestProductsDao().getProductsThatUseIngredient(idIngredient)) {
        v.add(o);
      }
      return v;
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public StockLogic getStockLogic() {
    return stockLogic;
  }

  public Vector getRecipesForCategory(int idCategory, int tUnit, int tvaPercent) {
    try {
      Vector vector = getRestProductsDao().getRecipeEntries(idCategory, tUnit, tvaPercent);
      return vector;
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public Vector getPdaMeseEntries() {
    Vector vMain = new Vector();
    try {
      Vector masas = getTablesDao().getTables(1);
      for (int i = 0; i < masas.size(); i++) {
        Table masa = (Table) masas.elementAt(i);
        PdaMeseEntry pdaMeseEntry = new PdaMeseEntry();
        pdaMeseEntry.setMasa(getFullNameForTable(masa.getLabel(), masa.getIdLocatie()));
        pdaMeseEntry.setIdMasa(masa.getId());
        // Each table's read is committed and released inside the loop, so the tables are not read
        // in a single transaction.
        Vector v = getClDao().getPdaMese(masa.getId());
        connectionPool.requestConnection().commitTransaction();
        connectionPool.releaseConnection();
        boolean[] b = new boolean[VpConfig.getInstance().noOfPdas];
        for (int j = 0; j < v.size(); j++) {
          int o = ( (Integer) v.elementAt(j)).intValue();
          // PDA numbers are 1-based. A stored number above noOfPdas or below 1 throws
          // ArrayIndexOutOfBoundsException, which is not caught here.
          b[o - 1] = true;
        }
        pdaMeseEntry.setPdas(b);
        vMain.add(pdaMeseEntry);
      }
      connectionPool.requestConnection().commitTransaction();
      connectionPool.releaseConnection();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    }
    return vMain;
  }

  /**
   * Replaces all table-to-PDA links: clears them, then adds one row per checked PDA, numbered from
   * 1. The flag array must hold at least noOfPdas entries.
   */
  public void savePdaMeseEntries(Vector vPdaMeseEntries) {
    try {
      getClDao().deletePdaMese();
      PdaMeseEntry pdaMese;
      for (int i = 0; i < vPdaMeseEntries.size(); i++) {
        pdaMese = (PdaMeseEntry) vPdaMeseEntries.get(i);
        for (int j = 1; j <= VpConfig.getInstance().noOfPdas; j++) {
          if (pdaMese.getPdas()[j - 1]) {
            getClDao().addPdaMasa(pdaMese.getIdMasa(), j);
          }
        }
      }
      connectionPool.requestConnection().commitTransaction();
      connectionPool.releaseConnection();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    }
  }

  public Vector getPdaUsersEntries() {
    Vector vMain = new Vector();
    try {
      Vector vWaiters = getWaiters();
      for (int i = 0; i < vWaiters.size(); i++) {
        User waiter = (User) vWaiters.elementAt(i);
        PdaUsersEntry pdaUsersEntry = new PdaUsersEntry();
        pdaUsersEntry.setUser(waiter.getLogin());
        pdaUsersEntry.setIdUser(waiter.getId());
        pdaUsersEntry.setPda(getClDao().getPdaUsers(waiter.getId()));
        vMain.add(pdaUsersEntry);
      }
      connectionPool.requestConnection().commitTransaction();
      connectionPool.releaseConnection();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    }
    return vMain;
  }

  public void deletePdaUser(int idPda) {
    try {
      getClDao().deletePdaUsers(idPda);
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }

  }

  public void addPdaUser(int idPda, int idUser) {
    try {
      getClDao().addPdaUser(idUser, idPda);
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Replaces all user-to-PDA links; -1 clears every row, and users with PDA 0 or less get no row.
   */
  public void savePdaUsersEntries(Vector vPdaUsersEntries) {
    try {
      getClDao().deletePdaUsers( -1);
      PdaUsersEntry pdaUser;
      for (int i = 0; i < vPdaUsersEntries.size(); i++) {
        pdaUser = (PdaUsersEntry) vPdaUsersEntries.get(i);
        if (pdaUser.getPda() > 0) {
          getClDao().addPdaUser(pdaUser.getIdUser(), pdaUser.getPda());
        }
      }
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Throws if the location id is unknown and getLocationById returns null.
   */
  public String getFullNameForTable(String label, int idLocatie) {
    String ret = label + " " + getLocationById(idLocatie).getName();
    return ret;
  }

  public String getFullNameForTableForLivrari(int nrCrt, int idLocatie, String label, String stradaSiNrStrada, String punctOrar) {
    String ret = label + " " + getLocationById(idLocatie).getName() + " " + nrCrt + ", " + stradaSiNrStrada + ", " + punctOrar;
    return ret;
  }

  public String getFullNameForTableForLivrariLabel(String label, int nrCrt, int idLocatie) {
    String ret = label + " " + nrCrt + " " + getLocationById(idLocatie).getName();
    return ret;
  }

  /**
   * Builds one entry per section and location pair, each with the warehouses linked to it.
   * Example: 3 sections and 2 locations give 6 entries.
   */
  public Vector getSectieMagazieEntries() {
    Vector vSectieMagazieEntries = new Vector();
    Vector vSectii = nomenclaturaLogic.getAllSectii();
    Vector vLocatii = getLocations();
    try {
      for (Sectie sectie : (Vector<Sectie>) vSectii) {
        for (int i = 0; i < vLocatii.size(); i++) {
          Location location = (Location) vLocatii.elementAt(i);
          SectieMagazieEntry sectieMagazieEntry = new SectieMagazieEntry();
          sectieMagazieEntry.setSectie(sectie.getName());
          sectieMagazieEntry.setIdSectie(sectie.getId());
          sectieMagazieEntry.setIdLocatie(location.getId());
          sectieMagazieEntry.setLocatie(location.getName());
          sectieMagazieEntry.setValues(getMagaziiForSectieAndLocatieNoCommit(sectie.getId(), location.getId()));
          vSectieMagazieEntries.add(sectieMagazieEntry);
        }
      }
      connectionPool.commit();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
    return vSectieMagazieEntries;
  }

  public Vector getMagaziiForSectieAndLocatieCommit(int idSectie, int idLocatie) {
    try {
      return getMagaziiForSectieAndLocatieNoCommit(idSectie, idLocatie);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.commit();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public Vector getMagaziiForSectieAndLocatieNoCommit(int idSectie, int idLocatie) throws SQLException {
    return getPosDao().getMagaziiSectii(idSectie, idLocatie);
  }

  /**
   * Replaces all section-warehouse links in one transaction; the product cache is cleared because
   * cached products depend on these links.
   */
  public void saveSectieMagaziiEntries(Vector vSectieMagazii) {
    try {
      getPosDao().deleteAll();
      SectieMagazieEntry sectieMagazie;
      Magazie magazie;
      Vector v;
      for (int i = 0; i < vSectieMagazii.size(); i++) {
        sectieMagazie = (SectieMagazieEntry) vSectieMagazii.get(i);
        v = sectieMagazie.getValues();
        for (int j = 0; j < v.size(); j++) {
          magazie = (Magazie) v.get(j);
          getPosDao().addMagazieSectie(sectieMagazie.getIdSectie(), magazie.getId(), sectieMagazie.getIdLocatie());
        }
      }
      cachedProducts.clear();
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }
}
