/*
 * Records restaurant sales, prints them as order bons, and draws stock down for sold products by
 * walking their recipes. The productsSold entry points wrap productsSoldNoCommit in one
 * transaction: it saves the sales, sorts them and formats them into printer lines with run and
 * serving-order breaks. It then prints them, stores the printed text line by line under a new bon
 * and logs it for the waiter. Stock draw-down goes through consumeProductStock, which resolves a
 * product to a recipe or a stocked item and hands each movement to a NotaSaver callback, so the
 * same walk can collect, post to SimpleStockLogic or decrement StockLogic. Methods ending in
 * NoCommit work inside the caller's transaction, while wrappers such as getIdMagazie, getOrderById
 * and productsSoldAndNotify commit or roll back and release the pooled connection themselves.
 */
package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.print.PrinterConfig;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Counters;
import ro.ixsanix.restaurant.base.IdName;
import ro.ixsanix.restaurant.base.Inventory;
import ro.ixsanix.restaurant.base.ListIndexer;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.clinicabase.CellListener;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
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

/**
 * Holds the collaborators the sale, print and stock paths below call into, and passes itself as
 * the StockIdProvider in the draw-down walks.
 */
public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface, StockIdProvider, QuantityListener, PhoneEventHandler
{
   private PriceProvider priceProvider;
   private StockLogic stockLogic;
   private SmsSender smsSender;

   private Collection collection;

   private CashRegisterInterface cashRegister;

   private CashRegisterInterface secondCashRegister;

   private CellListener clinicaBase;

   private EventsLogic eventsLogic;

   private PrintLogic printLogic;

   private UsersLogic usersLogic;

   private NomeclaturaLogic nomenclaturaLogic;

   private PluFilePrinter pluFilePrinter;

   private ProductieLogic productieLogic;

   /**
    * Pooled connection used by every database path here; NoCommit methods run on it inside the
    * caller's transaction, and the wrappers commit and release it.
    */
   private ConnectionPool connectionPool;

   private AlarmInterface alarm;

   private AccesInterface accesInterface;

   /**
    * Runs the same walk as a real draw-down but only records each movement: the saver packs its
    * arguments into an OrderSummary, with the first id in guestCount, the second in tableId,
    * quantity in total, destination in userId, reconciliation in closed and tricky in printed, and
    * appends it to collector. Returning 0 tells consumeProductStock the movement is done, so a
    * recipe with its own magazie is recorded as one entry and its components are not expanded.
    */
   private boolean consumeProductWithCollector(Product product, float quantity, int stockSection, int destSection, Timestamp timestamp,
                                              String message, boolean reconciliation, boolean tricky, final Vector collector) throws SQLException
   {
      NotaSaver notaSaver = new NotaSaver()
      {
         public float saveNota(int store, int stock, float quantity, int destination, Timestamp stockDate, String noteLabel,
                                Vector collector, boolean reconciliation, boolean tricky) throws SQLException
         {
            OrderSummary os = new OrderSummary();
            os.setGuestCount(store);
            os.setTableId(stock);
            os.setTotal(quantity);
            os.setUserId(destination);
            os.setCloseDate(stockDate);
            os.setTableName(noteLabel);
            os.setClosed(reconciliation);
            os.setPrinted(tricky);

            collector.add(os);
            return 0.0f;
         }
      };
      return consumeProductStock(product, quantity, stockSection, destSection, timestamp, message, notaSaver, collector,
                                 reconciliation, tricky, this);
   }

   /**
    * Posts each movement to SimpleStockLogic, using addConsum2 when VpConfig piratMode is on and
    * the call is not a reconciliation and addConsum otherwise, and passing saveNota's second id
    * first. The saver returns the quantity unchanged, so after a recipe-level movement
    * consumeProductStock goes on into the components; the collector is a throwaway Vector and the
    * success flag is dropped.
    */
   private void consumeProductDirect(Product product, float quantity, int stockSection, int destSection, Timestamp timestamp,
                                    String message, boolean reconciliation, boolean tricky) throws SQLException
   {
      NotaSaver notaSaver = new NotaSaver()
      {
         public float saveNota(int store, int stock, float quantity, int destination, Timestamp stockDate, String noteLabel,
                                Vector collector, boolean reconciliation, boolean tricky) throws SQLException
         {
            if(VpConfig.getInstance().piratMode && !reconciliation)
            {
               SimpleStockLogic.getInstance().addConsum2(stock, store, quantity);
            }
            else
            {
               SimpleStockLogic.getInstance().addConsum(stock, store, quantity);
            }
            return quantity;
         }
      };
      consumeProductStock(product, quantity, stockSection, destSection, timestamp, message, notaSaver, new Vector(),
                                 reconciliation, tricky, this);
   }

   private Hashtable lookupCache = new Hashtable();

   private Hashtable valueCache = new Hashtable();

   // Magazie ids keyed by "productId_locatieId"
   private Hashtable cache = new Hashtable();

   /**
    * Wraps getIdMagazieNoCommit: a SQLException is logged and turned into -1, and in every case
    * the transaction is committed and the pooled connection released; a failed commit is only
    * logged.
    */
   public int getIdMagazie(int productId, int waiterId)
   {
      try
      {
         return getIdMagazieNoCommit(productId, waiterId);
      }
      catch (SQLException ex)
      {
         Logger.logException(this, ex);
         return -1;
      }
      finally
      {
         try
         {
            connectionPool.commit();
         }
         catch (SQLException ex1)
         {
            Logger.logException(this, ex1);
         }
         connectionPool.releaseConnection();
      }
   }

   /**
    * Memoises the product-and-location lookup in cache. The key joins both ids with an underscore,
    * e.g. product 12 at location 3 gives "12_3". Whatever int the DAO returns is stored and reused
    * for every later call with that pair, a miss answer as well as a hit, and no code here clears
    * the cache.
    */
   public int getIdMagazieNoCommit(int productId, int waiterId) throws SQLException
   {
      String hash = productId + "_" + waiterId;
      Object results = cache.get(hash);
      if (results == null)
      {
         PosImpl dao = getPosDao();
         int mapper = dao.getIdMagazieByProductIdAndLocatieId(productId, waiterId);
         cache.put(hash, mapper);
         return mapper;
      }
      else
      {
         return (Integer) results;
      }
   }

   /**
    * Core draw-down walk. stockIdProvider maps the product and the stock argument to the id passed
    * first to saveNota, and store becomes saveNota's destination. A recipe id is checked before a
    * stock id, so a product with both is treated as a recipe. A null product, a product that is
    * neither, or a missing magazie id is logged or skipped and still reports success.
    */
   private boolean consumeProductStock(Product product, float quantity, int store, int stock, Timestamp stockDate, String noteLabel,
                                       NotaSaver notaSaver, Vector collector, boolean reconciliation, boolean tricky, StockIdProvider stockIdProvider)
                                                                                        throws SQLException
   {
      boolean result = true;
      if(product != null)
      {
         int idMagazie = stockIdProvider.getIdMagazie(product, stock);

         int idReteta = getIdRetetaNoCommit(product.getId());
         int idStoc = getIdStockNoCommit(product.getId());
         if(idReteta > 0)
         {
            int idMagazieOfReteta = getClDao().s(idReteta);
            // When getClDao().s does not return -1 for the recipe, the whole quantity moves
            // against that id before any component is considered.
            if(idMagazieOfReteta != -1 && idMagazie != -1)
            {
               quantity = notaSaver.saveNota(idMagazie, idMagazieOfReteta, quantity, store, stockDate, noteLabel,
                                             collector, reconciliation, tricky);
            }
            // A saver that reports nothing left means the recipe was handled as a whole.
            // Otherwise, including when the recipe had no own magazie, its components are drawn
            // for the remaining quantity; a zero input quantity returns at once.
            if(quantity == 0.0f)
            {
               return true;
            }
            result = consumeRecipeComponents(idReteta, product.getId(), quantity, store, stock, stockDate, noteLabel, notaSaver, collector, reconciliation, tricky);
         }
         else if(idStoc > 0)
         {
            if(idMagazie != -1)
            {
               quantity = notaSaver.saveNota(idMagazie, idStoc, quantity, store, stockDate, noteLabel, collector, reconciliation, tricky);
               // Success means the saver consumed everything; a leftover amount reports failure
               // and is not retried.
               result = (quantity == 0.0f);
            }
         }
         else
         {
            Logger.logError(this, "Produsul " + product.getName() + " nu este nici reteta, nici produs finit !!");
         }
      }
      else
      {
         Logger.logError(this, "Mi s-a cerut sa descarc produsul \"null\"");
      }
      return result;
   }

   /**
    * Draws every component of recipe idReteta for nrProduse units, each amount being the
    * component's per-unit quantity times nrProduse, e.g. 0.25 per portion × 4 portions = 1.0.
    * Results are ANDed, but the loop never stops early, so one failing component does not keep the
    * rest from being drawn.
    */
   private boolean consumeRecipeComponents(int idReteta, int productId, float nrProduse, int store, int stock, Timestamp stockDate, String noteLabel,
                                           NotaSaver notaSaver, Vector collector, boolean reconciliation, boolean tricky) throws SQLException
   {
      boolean result = true;
      Vector components = getRestProductsDao().h(idReteta);
      for(Iterator iterator = components.iterator();iterator.hasNext();)
      {
         Inventory inventory = (Inventory) iterator.next();
         int produs = inventory.getProduct();
         int magazieSursa = inventory.getStock();
         float quantity = inventory.getQuantity() * nrProduse;
         if(produs != -1)
         {
            Product product = nomenclaturaLogic.getProductByIdNoCommit(produs);
            // Components that name a product recurse, so nested recipes unfold; the nested walk
            // always uses this object as StockIdProvider, whatever provider the outer call was
            // given.
            boolean ok = consumeProductStock(product, quantity, store, stock, stockDate, noteLabel,
                                             notaSaver, collector, reconciliation, tricky, this);
            result = result && ok;
         }
         else
         {
            // A component with product -1 is a raw amount taken from its own magazieSursa; the
            // magazie id is looked up for the parent productId at the given stock.
            int idMagazie = getIdMagazieNoCommit(productId, stock);
            if(idMagazie != -1)
            {
               quantity = notaSaver.saveNota(idMagazie, magazieSursa, quantity, store, stockDate, noteLabel,
                                             collector, reconciliation, tricky);
               boolean ok = (quantity == 0.0f);
               result = result && ok;
            }
         }
      }
      return result;
   }

   /**
    * Draws stock for a recipe sold on an issued invoice, posting through StockLogic.decrementStock
    * with borderou as destination, and every magazie lookup at this level is pinned to store by
    * the local StockIdProvider. If getClDao().s does not return -1 for the recipe, all nrProduse
    * units are decremented from store in one call and true is returned whatever decrementStock
    * reports. With store -1 nothing is decremented but the result is still true.
    */
   public boolean descarcaRetetaForFacturaEmisa(final int idReteta, float nrProduse, Timestamp stockDate,
                                                String noteLabel, final int store, Vector collector, int borderou, boolean reconciliation, boolean tricky)
                                                                                        throws SQLException
   {
      NotaSaver notaSaver = new NotaSaver()
      {
         public float saveNota(int systemStock, int store, float quantity, int destionation, Timestamp stockDate, String noteLabel,
                                Vector collector, boolean reconciliation, boolean tricky) throws SQLException
         {
            return stockLogic.decrementStock(systemStock, store, quantity, destionation, stockDate, noteLabel, reconciliation, tricky);
         }
      };
      StockIdProvider stockIdProvider = new StockIdProvider()
      {
         public int getIdMagazie(Product product, int stock) throws SQLException
         {
            return store;
         }
      };

      int idMagazieOfReteta = getClDao().s(idReteta);
      if(idMagazieOfReteta != -1)
      {
         if(store != -1)
         {
            notaSaver.saveNota(store, idMagazieOfReteta, nrProduse, borderou, stockDate, noteLabel,
                                          collector, reconciliation, tricky);
         }
         return true;
      }

      boolean result = true;
      Vector components = getRestProductsDao().h(idReteta);
      for(Iterator iterator = components.iterator();iterator.hasNext();)
      {
         Inventory inventory = (Inventory) iterator.next();
         int produs = inventory.getProduct();
         int magazieSursa = inventory.getStock();
         float quantity = inventory.getQuantity() * nrProduse;
         if(produs != -1)
         {
            Product product = nomenclaturaLogic.getProductById(produs);
            // Nested product components run with reconciliation forced to true, tricky to false
            // and -1 as the stock argument; only raw components below get the caller's flags.
            boolean ok = consumeProductStock(product, quantity, borderou, -1, stockDate, noteLabel,
                                             notaSaver, collector, true, false, stockIdProvider);
            result = result && ok;
         }
         else
         {
            quantity = notaSaver.saveNota(store, magazieSursa, quantity, borderou, stockDate, noteLabel,
                                          collector, reconciliation, tricky);
            // A raw component counts as done only when decrementStock returns 0.
            boolean ok = (quantity == 0.0f);
            result = result && ok;
         }
      }
      return result;
   }

   /**
    * Returns 0 for a null order and -1 when the query fails; the transaction is committed and the
    * connection released either way.
    */
   public int getMaxPlatouIdForOrder(TableVisit order)
   {
      try
      {
         return (order != null)?getOrdersDao().e(order.getNumber()):0;
      }
      catch (SQLException ex)
      {
         Logger.logException(this, ex);
          return -1;
      }
      finally
      {
         try
         {
            connectionPool.requestConnection().commitTransaction();
         }
         catch (SQLException ex)
         {
            Logger.logException(this, ex);
         }
         connectionPool.releaseConnection();
      }
   }

   /**
    * Keeps the items whose sequence equals the category id and whose extra price is above zero, so
    * free lines are left out; the returned Vector is new but holds the same MenuItem objects.
    */
   public Vector getTemporarySalesForCategory(Sectie categoryObj, Vector sales)
   {
      Vector result = new Vector();
      for(Iterator iterator = sales.iterator();iterator.hasNext();)
      {
         MenuItem menuItem = (MenuItem) iterator.next();
         if(categoryObj.getId() == menuItem.getSequence() && menuItem.getExtraPrice() > 0)
         {
            result.add(menuItem);
         }
      }
      return result;
   }

   /**
    * Takes the name of the first entry getOrdineServire returns for id, so the id must have at
    * least one entry.
    */
   public String getOrdineServireName(int id)
   {
      return ((IdName)getOrdineServire(id).get(0)).getName();
   }

   /**
    * Same lookup inside the caller's transaction; productsSoldNoCommit calls it once per item with
    * a serving order.
    */
   public String getOrdineServireNameNoCommit(int id) throws SQLException
   {
      return ((IdName)getOrdineServireNoCommit(id).get(0)).getName();
   }

   /**
    * Defaults printOnly to true.
    */
   public void productsSoldNoCommit(Vector products, TableVisit table, RestTable waiterLocatie, Sectie category, boolean printBon, AbstractPrinter printer,
                                    Client client, int userId) throws SQLException
   {
      productsSoldNoCommit(products, table, waiterLocatie, category, printBon, printer, client, userId, true);
   }

   /**
    * Saves each sale tagged with the order number before anything is sorted or printed. An empty
    * list saves nothing and creates no bon. Throughout, getQuantity() carries the product id: it
    * feeds the stock, magazie, production and clinicaBase calls.
    */
   public void productsSoldNoCommit(Vector products, TableVisit table, RestTable waiterLocatie, Sectie category, boolean printBon, AbstractPrinter printer,
                                    Client client, int userId, boolean printOnly) throws SQLException
   {
      for(Iterator iterator = products.iterator();iterator.hasNext();)
      {
         MenuItem sale = (MenuItem) iterator.next();
         sale.setKind(table.getNumber());
         addSaleNoCommit(sale, userId);
      }

      // Sorts the caller's Vector in place by MenuItem's natural order; the run separators and
      // serving-order breaks below compare neighbours in this order.
      Collections.sort(products);

      if(products.size() > 0)
      {
         // The bon is created before the lines so its number can be printed and its id used to
         // store the printed text.
         Counters bon = addBonNoCommit(category.getId(), table.getWaiter());

         User waiter = usersLogic.getUserByIdNoCommit(table.getWaiter());
         Vector items = new Vector();
         String previousOrdineServire = null;

         float bonPrice = 0;
         for (int itemIndex = 0; itemIndex < products.size(); itemIndex++)
         {
            final MenuItem sale = (MenuItem) products.elementAt(itemIndex);
            final float quantity = sale.getRate2();
            // Row price is extra price times getRate2, e.g. 12.50 × 2 = 25.00; rows are summed
            // into bonPrice, printed as the bon total.
            final float rowPrice = (sale.getExtraPrice() * quantity);
            bonPrice += rowPrice;
            int ordineServire = sale.getGroup();
            String ordineServireName = "";
            // Group -1 means no serving order and leaves the name empty.
            if(ordineServire != -1) ordineServireName = getOrdineServireNameNoCommit(ordineServire);
            int priority = sale.getPriority();
            String separator = getItemSeparator(products, itemIndex, priority);
            String note = "";
            if(Validators.correctString(sale.getLabel()))
            {
               note += " (" + sale.getLabel() + ")";
            }
            // A line reads serving-order name, run separator, unit price to three decimals and
            // description, with the label appended in parentheses when Validators accepts it; the
            // row total goes in the third column.
            final String label = ordineServireName + " " + separator + " " + Utils.getString3Decimals(sale.getExtraPrice()) + " " + sale.getDescription();
            final String text = label + note;

            // A blank printer line goes before each run of equal priorities and whenever the
            // serving-order name differs from the previous item's; the first item never gets the
            // name-change blank because previousOrdineServire starts null.
            if(separator.equalsIgnoreCase("/")) items.add(new PrinterBonItem("", "", ""));
            if(previousOrdineServire != null && !previousOrdineServire.equalsIgnoreCase(ordineServireName))
            {
               items.add(new PrinterBonItem("", "", ""));
            }
            items.add(new PrinterBonItem(text, "", Utils.getString2Decimals(rowPrice)));
            // Each line also goes to production and to clinicaBase when those are set, both keyed
            // by the product id.
            if(productieLogic != null)
            {
               productieLogic.addProductieNoCommit(getFullNameForTable(waiterLocatie.getTableName(), waiterLocatie.getTableNumber()),
                                                   ordineServireName == null?"":ordineServireName,
                                                   waiter.getId(), category.getId(), sale.getOrder(), sale.getQuantity(), priority, sale.getExtraPrice(), note);
            }
            if(clinicaBase != null)
            {
                clinicaBase.onCellChanged(sale.getFirstChildId(), sale.getQuantity());
            }

            previousOrdineServire = ordineServireName;

            // The getClDao().a call runs only when the product has a positive stock id and a
            // positive magazie id at the table's location; the magazie id comes from the shared
            // cache.
            int idStock = getIdStockForProductNoCommit(sale.getQuantity());
            if(idStock > 0)
            {
               int idMagazie = getIdMagazieNoCommit(sale.getQuantity(), waiterLocatie.getTableNumber());
               if(idMagazie > 0)
               {
                  getClDao().a(table.getNumber(), sale.getExtraPrice(), idStock, idMagazie);
               }
            }
         }
         String bonNumber = "";
         // The bon counter is printed only when VpConfig bonNumbering is on; otherwise the printer
         // gets an empty number.
         if(VpConfig.getInstance().bonNumbering) bonNumber += bon.getCapacity();
         Location locatie = getLocationByIdNoCommit(waiterLocatie.getTableNumber());
         String clientInfo = getClientPrintInfo(table);
         String waiterName = waiter.getName();
         // A given client replaces the waiter's name on the printout; the user log below still
         // goes to the table's waiter.
         if(client != null)
         {
            waiterName = client.toString();
         }

         String printedText = printLogic.printBon(items,
                                     waiterName,
	                                  category.getName(),
                                     getFullNameForTable(waiterLocatie.getTableName(), waiterLocatie.getTableNumber()),
                                     bonNumber,
                                     printBon,
                                     PrinterConfig.getInstance().nrExemplareBonComanda,
                                     category,
                                     locatie,
                                     Utils.getString2Decimals(bonPrice),
                                     printer,
                                     clientInfo,
                                     printOnly);
         Logger.logDebugVerbose(this, "BON " + printedText);
         // Stores the printed text under the id addBonNoCommit read, then logs the bon number for
         // the waiter.
         addBonItemsNoCommit(bon.getCount(), printedText);
         final String logText = "Bon marcaj " + category.getName() + " nr " + bon.getCapacity();
         usersLogic.addUserLogNoCommit(waiter.getId(), logText);
      }
   }

   /**
    * These overloads pass no client, use the table's waiter as the sale user unless userId is
    * given, and default printOnly to true.
    */
   public void productsSold(Vector products, TableVisit table, RestTable waiterLocatie, Sectie category, boolean printBon, AbstractPrinter printer, boolean printOnly)
   {
      productsSoldAndNotify(products, table, waiterLocatie, category, printBon, printer, null, table.getWaiter(), printOnly);
   }

   public void productsSold(Vector products, TableVisit table, RestTable waiterLocatie, Sectie category, boolean printBon, AbstractPrinter printer)
   {
      productsSoldAndNotify(products, table, waiterLocatie, category, printBon, printer, null, table.getWaiter(), true);
   }

   public void productsSold(Vector products, TableVisit table, RestTable waiterLocatie, Sectie category, boolean printBon, AbstractPrinter printer, int userId, boolean printOnly)
   {
      productsSoldAndNotify(products, table, waiterLocatie, category, printBon, printer, null, userId, printOnly);
   }

   /**
    * Prints the client's name in place of the waiter's.
    */
   public void productsSoldClientAsWaiter(Vector products, TableVisit table, RestTable waiterLocatie,
                                          Sectie category, boolean printBon, AbstractPrinter printer, Client client)
   {
      productsSoldAndNotify(products, table, waiterLocatie, category, printBon, printer, client, table.getWaiter(), true);
   }

   /**
    * Runs the sale in one transaction. On success it commits and calls notifyListeners(3); on
    * SQLException it rolls back, tells no listeners and only logs. The alarm fires with the
    * category name after the connection is released, whether or not the sale was saved.
    */
   private void productsSoldAndNotify(Vector products, TableVisit table, RestTable waiterLocatie, Sectie category, boolean printBon, AbstractPrinter printer,
                                      Client client, int userId, boolean printOnly)
   {
      try
      {
         productsSoldNoCommit(products, table, waiterLocatie, category, printBon, printer, client, userId, printOnly);
         connectionPool.commit();
         notifyListeners(3);
      }
      catch (SQLException ex)
      {
         Logger.logException(this, ex);
         try
         {
            connectionPool.rollBack();
         }
         catch (SQLException ex2)
         {
            Logger.logException(this, ex2);
         }
      }
      finally
      {
         connectionPool.releaseConnection();
      }
      if(alarm != null) alarm.triggerAlarm(category.getName());
   }

   // Marks runs of consecutive items with the same priority: "/" opens, "|" continues, "\" closes
   private String getItemSeparator(Vector products, int itemIndex, int priority)
   {
      String separator = " ";
      // Items with priority -1 never join a run. Example: priorities 2, 2, 2, 5 give "/", "|", "\"
      // and a blank; a priority shared with neither neighbour also gives a blank.
      if(priority != -1)
      {
         int previousPriority = -1;
         int nextPriority = -1;
         if(itemIndex > 0)
         {
            MenuItem saleBefore = (MenuItem) products.elementAt(itemIndex - 1);
            previousPriority = saleBefore.getPriority();
         }
         if(itemIndex < products.size() - 1)
         {
            MenuItem saleBefore = (MenuItem) products.elementAt(itemIndex + 1);
            nextPriority = saleBefore.getPriority();
         }
         if(priority == previousPriority)
         {
            if(priority == nextPriority) separator = "|";
            else separator = "\\";
         }
         else if(priority == nextPriority) separator = "/";
      }
      return separator;
   }

	/**
	 * Reads the bons in their own transaction, committing after the read and rolling back on
	 * failure; a failed rollback is only logged.
	 */
	public Vector getBons()
	{
		try
		{
			Vector bonz = getBonDao().b();
			// The connection is released on success and on failure; after an exception an empty
			// vector is returned.
			connectionPool.requestConnection().commitTransaction();
         connectionPool.releaseConnection();
         return bonz;
		}
		catch (SQLException ex)
		{
			Logger.logException(this, ex);
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException ex2)
			{
				Logger.logException(this, ex2);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

   /**
    * Fills a Counters with the bon's data: type in minValue, lastIndex in maxValue, creation time,
    * and as capacity one more than getBonDao().a(bonType) returns. After getBonDao().a(bon), count
    * is read from the pooled connection; productsSoldNoCommit prints capacity as the bon number
    * and uses count as the id for the stored lines.
    */
   public Counters addBonNoCommit(Integer bonType, Integer lastIndex) throws SQLException
   {
      Counters bon = new Counters();
      bon.setMaxValue(lastIndex);
      bon.setMinValue(bonType);
      bon.setTimeMillis(System.currentTimeMillis());
      bon.setCapacity(getBonDao().a(bonType) + 1);
      getBonDao().a(bon);
      bon.setCount(connectionPool.requestConnection().getIndentityLocal());
      return bon;
   }

   /**
    * Stores each line of the printed text under bonId; StringTokenizer skips empty tokens, so
    * "A\n\nB" stores only "A" and "B".
    */
   public void addBonItemsNoCommit(int bonId, String printedText) throws SQLException
   {
      StringTokenizer st = new StringTokenizer(printedText, "\n");
      while(st.hasMoreTokens()) getBonDao().a(bonId, st.nextToken());
   }

   public TableVisit getOrderByIdNoCommit(int id) throws SQLException
   {
      OrdersImpl dao = getOrdersDao();
      return dao.d(id);
   }

   /**
    * Returns null when the query fails; commits and releases the connection either way.
    */
   public TableVisit getOrderById(int id)
   {
      try
      {
         return getOrderByIdNoCommit(id);
      }
      catch (SQLException ex)
      {
         Logger.logException(this, ex);
         return null;
      }
      finally
      {
         try
         {
            connectionPool.commit();
         }
         catch (SQLException ex1)
         {
            Logger.logException(this, ex1);
         }
         connectionPool.releaseConnection();
      }
   }

   /**
    * Removes quantityLeftToStorno of product itemId from order notaId, taking it from matching
    * sale lines in turn until nothing is left. Each line gives up at most its getRate(), e.g. 3 to
    * remove over lines of 2 and 5 takes 2 then 1. notaId must name an existing order, since its
    * table is read straight away.
    */
   public void deleteQuantityFromClosedOrder(int notaId, int itemId, String productName, User userId, float quantityLeftToStorno, AbstractPrinter printer)
   {
      TableVisit order = getOrderById(notaId);
      RestTable table = getTableById(order.getTable());
      Vector sales = getSales(notaId, false, -1, new ListIndexer());
      for (int i = 0; i < sales.size() && quantityLeftToStorno > 0; i++)
      {
         MenuItem msale = (MenuItem) sales.elementAt(i);
         if(msale.getQuantity() == itemId)
         {
            float saleQuantity = msale.getRate();
            float quantityToRemove;
            if(saleQuantity >= quantityLeftToStorno) quantityToRemove = quantityLeftToStorno;
            else quantityToRemove = saleQuantity;

            try
            {
               // Event 105 is raised only when the order ended after the last open date from
               // eventsLogic; older orders are adjusted without it. This read has its own short
               // transaction, committed and released before decrementSale runs.
               if(order.getEndTime() > eventsLogic.getLastOpenDateNoCommit().getTime())
               {
                  notifySaleQuantityChanged(msale, order, table, quantityToRemove);
               }
            }
            catch (SQLException ex)
            {
               Logger.logException(this, ex);
            }
            finally
            {
               try
               {
                  connectionPool.commit();
               }
               catch (SQLException ex1)
               {
                  Logger.logException(this, ex1);
               }
               connectionPool.releaseConnection();
            }
            decrementSale(order, msale, userId, "Modificat cantitatea la produsul " + productName +
                                                " nota " + notaId, quantityToRemove, table, printer);

            quantityLeftToStorno -= quantityToRemove;
         }
      }
   }

   /**
    * Packs the sale, order end time, location number, note name and removed quantity for event
    * 105; Hashtable rejects null values, so each of these must be non-null.
    */
   private void notifySaleQuantityChanged(MenuItem msale, TableVisit order, RestTable table, float quantityToRemove)
   {
      Hashtable params = new Hashtable();
      params.put("sale", msale);
      params.put("timestamp", new Timestamp(order.getEndTime()));
      params.put("idLocatie", table.getTableNumber());
      params.put("numeNota", "Nota " + order.getNumber());
      params.put("quantity", quantityToRemove) ;
      notifyObjectListeners(105, params);
   }

   /**
    * Builds the client line for the bon from the client whose id is the order's getProductId,
    * where -1 means none. Address with city, name and phones are each added only when their
    * VpConfig flag is on, and address and name are cut to their max sizes, e.g. 30 characters with
    * max 20 keep the first 20.
    */
   private String getClientPrintInfo(TableVisit order)
   {
      String address = "";
      String name = "";
      String phones = "";
      if(order != null && order.getProductId() != -1)
      {
         Client client = ClientLogic.getInstance().getClientById(order.getProductId());
         if(VpConfig.getInstance().notaPrintAdresaClient)
         {
            final String addr = client.getAddress() + " " + client.getCity();
            address = addr.substring(0, Math.min(addr.length(), VpConfig.getInstance().notaPrintAdresaClientMaxSize));
         }
         if(VpConfig.getInstance().notaPrintNumeClient) {
            final String nn = client.toString();
            name = nn.substring(0, Math.min(nn.length(), VpConfig.getInstance().notaPrintNumeClientMaxSize));
         }
         if(VpConfig.getInstance().notaPrintTelefonClient)
         {
            final String telefoaneShort = client.getTelefoaneShort(", ");
            phones = telefoaneShort;
         }
      }
      // Parts join as phones, a space, address, name and a trailing space, with no space between
      // address and name; with nothing added the result is two spaces.
      return phones + " " + address + name + " ";
   }

}
