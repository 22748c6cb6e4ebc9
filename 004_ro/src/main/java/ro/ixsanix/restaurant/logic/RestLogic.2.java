/*
 * Recomputes the unit price and discount of each sale on a restaurant order, using protocol
 * markup, commercial markup, promotions capped by a per-client daily discount quota, X+1
 * promotions and fixed-value order reductions. It also stores order attributes (client, delivery
 * address, promotion, type, protocol flag), checks recipes for self-inclusion and builds
 * stock-decrement callbacks. Most committing public methods wrap a NoCommit variant: they run it,
 * commit the pool, roll back and log on SQLException, and release the connection in finally.
 * Pricing runs from recomputePricesBeforeMarcaj into recomputePricesGenericNoCommit. That method
 * writes each sale through the caller's UpdateSaleInterface, then hands grouped sales to
 * subtractDiscountFromSales, which writes through the sales DAO.
 */
package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.UpdateSaleInterface;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator
implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface,
   WebServerInterface,MonitorActions, TrickyInterface, ProductPriceInterface,
   NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface,
   ContaExportInterface, ClientHistoryInterface
{

   /**
    * Gives the promotion-adjusted price for a product; consulted only when neither markup
    * percentage in VpConfig is zero or above.
    */
   private PriceProvider priceProvider;
   /**
    * Receives the immediate stock decrements made by the non-lotted decrement callback.
    */
   private StockLogic stockLogic;
   /**
    * Source of products and categories for the markup-based price formula.
    */
   private NomeclaturaLogic nomeclaturaLogic;
   /**
    * Shared connection pool; committing methods commit or roll back through it and always release
    * the connection in finally.
    */
   private ConnectionPool pool; 

   /**
    * Spreads a total value over the sales in vector order, cheapest first when called for X+1
    * promotions, until it is used up. It raises each sale's per-unit discount and stores price
    * ppuOriginal minus discount. Example: total 30, sale A price 10 qty 2, sale B price 15 qty 1.
    * A's value 20 is below 30, so A's discount rises by its full unit price 10 and 10 remains. B
    * takes 10/1 = 10 and the remainder reaches 0. Later sales are not updated at all.
    */
   public void subtractDiscountFromSales(Vector<Sale> salesToProcess, double totalValueToSubtract) throws SQLException
   {
       double updatedValueToSubtract = totalValueToSubtract;
       for(Sale sale : salesToProcess)
       {
           if(updatedValueToSubtract > 0)
           {
               // A sale not yet marked has marked quantity 0, so its new quantity is used instead.
               double cantitate = sale.getCantitateMarcata();
               if(cantitate == 0)
               {
                   cantitate = sale.getCantitateNoua();
               }
               double valueSale = sale.getPrice() * cantitate;
               double toSubtract = sale.getDiscount();
               // A remainder exactly equal to the sale value goes to the else branch, which adds
               // remainder/quantity, i.e. the full unit price, and ends at zero.
               if(updatedValueToSubtract > valueSale)
               {
                   updatedValueToSubtract -= valueSale; //subtract full sale price
                   toSubtract += sale.getPrice();
               }
               else
               {//subtract all remaining value
                   toSubtract += updatedValueToSubtract / cantitate; 
                   updatedValueToSubtract -= updatedValueToSubtract;
               }
               getSalesDao().updateSale(sale.getFirstIdSale(), cantitate, sale.getIdPromotie(), toSubtract
                       , sale.getPpuOriginal() - toSubtract);
           }
       }
   }

   /**
    * Committing wrapper around the pricing pass; any SQLException rolls back every sale update
    * made in it.
    */
   public void recomputePricesBeforeMarcaj(Order o, Vector sales, UpdateSaleInterface saleInterface)
   {
       try
       {
           recomputePricesGenericNoCommit(o,sales,saleInterface);
           pool.commit();
       }
       catch(SQLException e)
       {
           Logger.logException(this, e);
           try
           {
               pool.rollBack();
           }
           catch (SQLException e1)
           {
               Logger.logException(this, e1);
           }
       }
       finally
       {
           pool.releaseConnection();
       }
   }

   /**
    * Prices each sale in one pass, then applies X+1 promotions, then the order's fixed reduction.
    * Updates written here through saleInterface come before the DAO writes of
    * subtractDiscountFromSales for the same sales.
    */
   private void recomputePricesGenericNoCommit(Order o, Vector sales, UpdateSaleInterface saleInterface) throws SQLException
   {
       int idPromotion = o.getIdPromotie();
       boolean allowHappyHour = true;
       // Happy hour stays allowed unless the order's table is found, in which case its location's
       // flag decides.
       if(o != null)
       {//preia parametru in functie de locatie.. in care se afla comanda
           Table t = getTableByIdNoCommit(o.getTable());
           if(t != null)
           {
               Location locatie = getLocationByIdNoCommit(t.getIdLocatie());
               allowHappyHour = locatie.isAllowHappyHour();
           }
       }
       // Original-price total of the whole order; the price provider receives it with every
       // product lookup.
       double totalOrder = getTotalOriginalPriceNoCommit(o);
       // Sales grouped by the promotion id the provider returned; used only in the X+1 pass below.
       Hashtable<Integer, Vector<Sale>> mapByXPlusUnuPromotion =
           new Hashtable<Integer, Vector<Sale>>();
       Hashtable<Integer, Integer> xValueForIdPromotion = new Hashtable<Integer, Integer>();
       Iterator iter = sales.iterator();
       while (iter.hasNext())
       {
           Sale s = (Sale) iter.next();
           double discount = 0;
           double price = s.getPrice();
           double normalPrice = s.getPpuOriginal();
           // Protocol orders use the protocol percentage; other orders use the commercial
           // percentage. A negative value in either setting turns that formula off.
           int procentAdaosProtocol = VpConfig.getInstance().protocolAdaosComercial;
           double procentAdaosComercial = VpConfig.getInstance().vanzareAdaosComercial;
           int idPromo = -1;
           if(o.isProtocol())
           {
               if(procentAdaosProtocol >= 0)
               {
                   Product p = nomeclaturaLogic.getProductByIdNoCommit(s.getIdProduct());
                   AdaosReportEntry adaos = getAdaosEntry(p);
                   double ingrediente = adaos.getValIngrediente();
                   // Markup formula: ingredient cost times (100+percent)/100, then VAT added, then
                   // rounded to 2 decimals. Example: cost 10, 50% gives 15; with a 0.19 rate it
                   // gives about 17.85; with an original price of 25 the protocol discount is
                   // about 7.15. It goes negative if the markup price exceeds the original.
                   double newPrice = (ingrediente * (100 + procentAdaosProtocol))/100.0;//se aplica procent comercial
                   //mai trebuie adaugat TVA
                   int idCat = p.getIdCategorie();
                   Categorie cat = nomeclaturaLogic.getCategoryByIdNoCommit(idCat);
                   Tva tva = TvaLogic.getInstance().getTvaByIdNoCommit(cat.getIdTva());
                   newPrice = newPrice * (1 + tva.getCota());
                   newPrice = FloatUtils.roundDoubleUp(newPrice, 2);
                   discount = normalPrice - newPrice;
                   price = newPrice;
               }
               else
               {//gratis
                   // With a negative protocol percentage the item is free: the whole original
                   // price becomes the discount.
                   discount = normalPrice;
                   price = 0;
               }
               
           }
           else
           {
               if(procentAdaosComercial >= 0)
               {
                   Product p = nomeclaturaLogic.getProductByIdNoCommit(s.getIdProduct());
                   AdaosReportEntry adaos = getAdaosEntry(p);
                   double ingrediente = adaos.getValIngrediente();
                   double newPrice = (ingrediente * (100 + procentAdaosComercial))/100.0;//se aplica procent comercial
                   //mai trebuie adaugat TVA
                   int idCat = p.getIdCategorie();
                   Categorie cat = nomeclaturaLogic.getCategoryByIdNoCommit(idCat);
                   Tva tva = TvaLogic.getInstance().getTvaByIdNoCommit(cat.getIdTva());
                   newPrice = newPrice * (1 + tva.getCota());
                   newPrice = FloatUtils.roundDoubleUp(newPrice, 2);
                   // Commercial markup replaces the price outright and records no discount.
                   discount = 0;
                   price = newPrice;
               }
               else
               {
                   PriceWrapper pw = null;
                   if(!s.ignorePromotion())
                   {
                       normalPrice = s.getPpuOriginal();
                       long d2 = s.getSaledate();
                       pw = priceProvider.getPriceForProduct(s.getIdProduct(),s.getIdCategorie(),s.getIdSectie(), idPromotion, normalPrice, d2, totalOrder, allowHappyHour);
                       // With a daily quota configured, the provider's discount is capped by what
                       // the client has left today, and an order without a client gets none.
                       // Otherwise the provider's price and difference are used as they are.
                       if(VpConfig.getInstance().maxDiscountValuePerDay > 0)
                       {//trebuie sa ma uit la valoarea maxima de discount pe ziua respectiva
                           if(o.getIdClient() > 0)
                           {//discount scade din valoarea pozitiilor comenzii
                               discount = getAllowedDiscountForCurrentDay(o.getIdClient(),
                                   o.getStartTime(), pw, sales, s);
                           }
                           else
                           {//nu am client pentru comanda, nu dau discount
                               discount = 0;
                           }
                           price = normalPrice - discount; 
                           // The discount is stored on the sale object, so later sales in this
                           // loop count it when summing the order's discounts already given. Sales
                           // not yet reached still carry their previous values.
                           s.setDiscount(discount);
                           s.setPrice(price);
                       }
                       else
                       {
                           price = pw.getPrice();
                           discount = pw.getDiffPret();
                           //set discount for further use
                           s.setDiscount(discount);
                           s.setPrice(price);
                       }
                       if (discount > 0)
                       {
                           idPromo = pw.getIdPromotion();
                       }
                       // The provider's promotion id is recorded even when the discount is zero,
                       // so any id other than -1 puts the sale in a group.
                       idPromo = pw.getIdPromotion();
                       xValueForIdPromotion.put(idPromo, pw.getValueXForXPlusUnuPromotie());
                   }
                   if(idPromo != -1)
                   {//daca exista aici promo se populeaza cateva structuri de date
                       if(mapByXPlusUnuPromotion.get(idPromo) == null)
                       {
                           mapByXPlusUnuPromotion.put(idPromo, new Vector<Sale>());
                       }
                       mapByXPlusUnuPromotion.get(idPromo).add(s);
                   }
                   
               }
           }
           // Sales that ignore promotions are never written in this loop. Protocol and markup
           // sales are written with promotion id -1.
           if(!s.ignorePromotion())
           {
               s.setIdPromotie(idPromo);
               saleInterface.updateSale(s, s.getCantitateMarcata(), idPromo, discount, price);
           }
       }
       if(!mapByXPlusUnuPromotion.isEmpty())
       {
           for(Integer idPromotie : mapByXPlusUnuPromotion.keySet())
           {
               // X for X+1 as reported by the provider; -1 means no free items are computed.
               int valueXInPromo = xValueForIdPromotion.get(idPromotie);
               double totalQuantityInSales = 0;
               Promotion promo = PromotionLogic.getInstance().getPromotionByIdNoCommit(idPromotie);
               if(promo != null)
               {
                   // Only promotion type 4 gets the X+1 treatment; other promotion groups are left
                   // as priced above.
                   if(promo.getType() == 4)
                   {
                       Vector<Sale> salesVector = mapByXPlusUnuPromotion.get(idPromotie);
                       for(Sale sale : salesVector)
                       {
                           double cantitate = sale.getCantitateMarcata();
                           if(cantitate == 0)
                           {
                               cantitate = sale.getCantitateNoua();
                           }
                           totalQuantityInSales  += cantitate;
                       }
                       //now some sorting needed
                       Collections.sort(salesVector, new Comparator(){

                           @Override
                           public int compare(Object o1, Object o2) 
                           {
                               Sale s1 = (Sale) o1;
                               Sale s2 = (Sale) o2;
                               double result = s1.getPrice() - s2.getPrice();
                               if (result < 0)
                               {
                                   return -1;
                               }
                               else if (result == 0)
                               {
                                   return 0;
                               }
                               return 1;
                           }
                       });

                       int numarProdusePentruDiscount = 0;
                       if(valueXInPromo != -1)
                       {
                           // Free units are the whole-number quotient of total quantity by X+1.
                           // Example: X=2 and 7 units gives 7/3 = 2 free.
                           numarProdusePentruDiscount = (int)(totalQuantityInSales / (valueXInPromo+1));
                       }
                       double totalDiscountValue = 0;
                       if(numarProdusePentruDiscount > 0)
                       {
                           for(Sale sale : salesVector)
                           {
                               double cantitate = sale.getCantitateMarcata();
                               if(cantitate == 0)
                               {
                                   cantitate = sale.getCantitateNoua();
                               }
                               int cantitateRamasa = 0;
                               // Free units are handed out cheapest sale first, at most that
                               // sale's quantity (cut to a whole number), and their value is
                               // summed. Example: sales at 5 x1 and 8 x3 with X=2 give 1 free unit
                               // worth 5. That value then drops the 5 sale to price 0.
                               if(numarProdusePentruDiscount >= cantitate)
                               {
                                   cantitateRamasa = (int)cantitate;
                                   numarProdusePentruDiscount -= cantitate;
                               }
                               else
                               {//se scade cat se poate..
                                   cantitateRamasa = numarProdusePentruDiscount;
                                   numarProdusePentruDiscount = 0;
                               }
                               totalDiscountValue += cantitateRamasa * sale.getPrice();

                           }
                           subtractDiscountFromSales(salesVector, totalDiscountValue);
                       }
                   }
               }
           }
       }
       // A fixed order reduction is spread over all sales in the order they were passed in, after
       // every promotion is applied.
       if(o.getReducereValorica() > 0.0)
       {
           subtractDiscountFromSales(sales,o.getReducereValorica());
       }
   }

   /**
    * Sums the discount of the client's payments between the two dates, using getIncasariClienti
    * with a filter map. Clients that are neither legal nor natural persons get no client key in
    * that filter.
    */
   public double getTotalDiscountClient(Client client, Date startDate, Date stopDate)
   {
       Hashtable result = new Hashtable();
       result.put(Constants.START_KEY, startDate);
       result.put(Constants.STOP_KEY, stopDate);
       if(client instanceof ClientPersJuridica)
       {
           result.put("client_pj", client);
       }
       else if(client instanceof ClientPersFizica)
       {
           result.put("client_pf", client);
       }
       double total = 0;
       Vector<IncasareClientView> r = getIncasariClienti(result, 1);
       for(int i = 0; i < r.size(); i++)
       {
           IncasareClientView incasareClientView = r.elementAt(i);
           total += incasareClientView.getDiscount();
       }
       return total;
   }

   /**
    * Returns the configured daily quota whatever the sale date.
    */
   private double getTotalDailyDiscount(long saledate)
   {
       //TODO cand se adauga reduceri bazate pe perioada.. trebuie un mecanism pt
       //a prelua suma in functie de saledate
       double dailyQuota = VpConfig.getInstance().maxDiscountValuePerDay;
       double total = dailyQuota;
       return total;
   }
   
   /**
    * Today's remaining discount quota for a client, measured from the current time. Null clients
    * and natural persons without discount approval get 0; legal persons are not checked. The
    * result is not clamped: quota 100 with 120 already used returns -20.
    */
   public double getAvailableDiscountBeforeNota(Client c)
   {
       if(c == null)
       {
           return 0;
       }
       if(c instanceof ClientPersFizica)
       {
           ClientPersFizica cpf = (ClientPersFizica)c;
           if(!cpf.isDiscount())
           {//client care nu are aprobare pt discount... nu poate obtine discount
               return 0;
           }
       }
       long saledate = System.currentTimeMillis();
       Date stopDate = DateUtils.getEndOfDay(new Date(saledate));
       // Start of day is derived from the end-of-day date so both bounds fall on the same calendar
       // day.
       Date startDate = DateUtils.getStartOfDay(stopDate);
       double totalDiscountOnCurrentDayBeforeCurrentOrder =
               getTotalDiscountClient(c, startDate, stopDate);
       double totalDailyDiscount = getTotalDailyDiscount(saledate);
       return totalDailyDiscount - totalDiscountOnCurrentDayBeforeCurrentOrder;
   }
   

   /**
    * Per-unit discount allowed for currentSale. It takes the quota minus the client's recorded
    * discounts for the sale's day and minus discounts already on other sales of this order, clamps
    * that at zero, caps the provider's total discount for the sale to it, and divides by quantity.
    * Example: quota 50, 20 used today, 10 on other sales leaves 20. A difference of 4 on 6 units
    * proposes 24, capped to 20, giving 3.33... per unit before rounding to two decimals.
    */
   private double getAllowedDiscountForCurrentDay(int idClient, long saledate, PriceWrapper pw,
           Vector<Sale> allSalesOnOrder, Sale currentSale)
   throws SQLException
   {
       Client c = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
       if(c == null)
       {
           return 0;
       }
       if(c instanceof ClientPersFizica)
       {
           ClientPersFizica cpf = (ClientPersFizica)c;
           if(!cpf.isDiscount())
           {//client care nu are aprobare pt discount... nu poate obtine discount
               return 0;
           }
       }
       Date stopDate = DateUtils.getEndOfDay(new Date(saledate));
       Date startDate = DateUtils.getStartOfDay(stopDate);
       double totalDiscountOnCurrentDayBeforeCurrentOrder =
               getTotalDiscountClient(c,startDate,stopDate);
       double totalDiscountOnCurrentOrderBeforeCurrentSale = 0;
       for(Sale sale : allSalesOnOrder)
       {
           // The current sale is skipped so its own old discount is not counted against it.
           if(sale.equals(currentSale))
           {
               continue;
           }
           // Other sales count only their marked quantity, so unmarked sales add nothing here.
           totalDiscountOnCurrentOrderBeforeCurrentSale +=
               sale.getDiscount() * sale.getCantitateMarcata();
           
       }
       double totalDailyDiscount = getTotalDailyDiscount(saledate);
       double cantitate = currentSale.getCantitateMarcata();
       if(cantitate == 0)
       {
           cantitate = currentSale.getCantitateNoua();
       }
       double discountPropus = pw.getDiffPret() * cantitate;
       double availableDiscount = totalDailyDiscount -
           (totalDiscountOnCurrentDayBeforeCurrentOrder +
           totalDiscountOnCurrentOrderBeforeCurrentSale);
       if(availableDiscount < 0)
       {
           availableDiscount = 0;
       }
       discountPropus = Math.min(discountPropus, availableDiscount);
       // A zero quantity yields zero rather than dividing by zero.
       double result = cantitate == 0 ? 0 : discountPropus / cantitate;
       result = FloatUtils.roundDoubleUp(result, 2);
       return result;
   }

   /**
    * Stores both fields in the database before changing the Order object, so a failing DAO call
    * leaves the object unchanged and the transaction rolled back.
    */
   public void setClientForOrder(Order o, int idClient, String adresaLivrare)
   {
       try
       {//setare client si adresa livrare pentru comanda
           getOrdersDao().setIdClient(idClient,o.getId());
           getOrdersDao().setAdresaLivrare(adresaLivrare, o.getId());
           o.setIdClient(idClient);
           o.setAdresaLivrare(adresaLivrare);
           pool.commit();
       }
       catch (SQLException e)
       {
           Logger.logException(this, e);
           try
           {
               pool.rollBack();
           }
           catch (SQLException e1)
           {
               Logger.logException(this, e1);
           }
       }
       finally
       {
           pool.releaseConnection();
       }
   }
   
   /**
    * Same writes without commit or release; the caller owns the transaction.
    */
   public void setClientForOrderNoCommit(Order o, int idClient, String adresaLivrare)
   throws SQLException
   {
       //setare client si adresa livrare pentru comanda
       getOrdersDao().setIdClient(idClient,o.getId());
       getOrdersDao().setAdresaLivrare(adresaLivrare, o.getId());
       o.setIdClient(idClient);
       o.setAdresaLivrare(adresaLivrare);
   }

   /**
    * Writes the client id, then the promotion (database and object), and only then sets the client
    * on the object; the caller commits.
    */
   public void setClientAndPromotionForOrderNoCommit(Order o, int idClient, int idPromotion)
   throws SQLException
   {
           getOrdersDao().setIdClient(idClient,o.getId());
           setPromotionForOrderNoCommit(o,idPromotion);
           o.setIdClient(idClient);
   }

   /**
    * Committing wrapper for changing the order type.
    */
   public void setTipOrderForIdCommit(Order o, ro.ixsanix.utils.Order.TIP_ORDER newTip)
   {
       try
       {
           setTipOrderForIdNoCommit(o,newTip);
           pool.commit();
       }
       catch(SQLException e)
       {
           Logger.logException(this, e);
           try
           {
               pool.rollBack();
           }
           catch (SQLException e1)
           {
               Logger.logException(this, e);
           }
       }                         
       finally
       {
           pool.releaseConnection();
       }
   }
   
   /**
    * Sets the type on the object first and writes the object's value back, so the database gets
    * whatever getTipOrder returns after the set.
    */
   public void setTipOrderForIdNoCommit(Order o, ro.ixsanix.utils.Order.TIP_ORDER newTip)
   throws SQLException
   {
       o.setTipOrder(newTip);
       getOrdersDao().setTipOrderForId(o.getTipOrder(),o.getId());
   }

   /**
    * Committing wrapper; client and promotion are committed together or rolled back together.
    */
   public void setClientAndPromotionForOrder(Order o, int idClient, int idPromotion)
   {
       try
       {
           setClientAndPromotionForOrderNoCommit(o, idClient, idPromotion);
           pool.commit();
       }
       catch(SQLException e)
       {
           Logger.logException(this, e);
           try
           {
               pool.rollBack();
           }
           catch (SQLException e1)
           {
               Logger.logException(this, e1);
           }
       }
       finally
       {
           pool.releaseConnection();
       }
   }
   
   /**
    * Committing wrapper for changing only the promotion.
    */
   public void setPromotionForOrder(Order o, int idPromotie)
   {
           try
           {
               setPromotionForOrderNoCommit(o, idPromotie);
               pool.commit();
           }
           catch(SQLException e)
           {
               Logger.logException(this, e);
               try
               {
                   pool.rollBack();
               }
               catch (SQLException e1)
               {
                   Logger.logException(this, e);
               }
           }
           finally
           {
               pool.releaseConnection();
           }
   }

   /**
    * Database first, then the object, so a failing write leaves the object's promotion as it was.
    */
   public void setPromotionForOrderNoCommit(Order o, int idPromotie)
   throws SQLException
   {
       getOrdersDao().setIdPromotion(idPromotie,o.getId());
       o.setIdPromotie(idPromotie);
   }

   /**
    * Commits the protocol flag, then always builds an audit text with the current time and the
    * order start time and notifies object listeners. This happens after the finally block, so it
    * runs even when the write was rolled back.
    */
   public void setProtocolForOrder(Order o, boolean protocol)
   {
           try
           {
               setProtocolForOrderNoCommit(o, protocol);
               pool.commit();
           }
           catch(SQLException e)
           {
               Logger.logException(this, e);
               try
               {
                   pool.rollBack();
               } catch (SQLException e1) {
                   Logger.logException(this, e1);
               }
           }
           finally
           {
               pool.releaseConnection();       
           }
       String text = (protocol ? "Setat atribut " : "Scos atribut " ) +
           " PROTOCOL pe comanda " + o.getId() + " la data " +
            Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date());
       String detalii = " Data comanda" + 
       Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date(o.getStartTime()));
       Map map = buildMapForExport(text, detalii);
       GenericListenersLogic.getInstance().notifyObjectListeners(1008, map);
   }

   /**
    * Writes only the database column; the Order object passed in is not changed here.
    */
   public void setProtocolForOrderNoCommit(Order o, boolean protocol)
   throws SQLException
   {
       getOrdersDao().setProtocol(protocol,o.getId());
   }
   
   
   /**
    * Depth-first check whether adding product idProductNou to idProductVechi's recipe would make a
    * product contain itself. It is true if the two ids match or if any ingredient of the new
    * product's recipe leads back to the old one. Example: adding 5 to 3, where 5 contains 7 and 7
    * contains 3, gives true. Products that are not recipes end a branch.
    */
   public boolean isRecipeRecursed(int idProductNou, int idProductVechi)
   {//se verifica reteta idProductNou care se doreste adaugata in reteta
   //velhi-product.. daca idProductVechi in teta la idProductNou atunci se
   //propaga recursive..
       if (idProductNou == idProductVechi)
       {
           return true;
       }
       if (!isReteta(idProductNou))
       {//nu exista produs reteta.. nu avem recursivitate pt ca produsul curent nu este reteta..
           return false;
       }
       int idReteta = getIdReteta(idProductNou);
       Vector recipeItems = new Vector();
       try
       {
           // Each level loads its items, then commits and releases its own connection. On
           // SQLException the items stay empty, so that branch counts as not recursive.
           recipeItems = getProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
           pool.requestConnection().commitTransaction();
           pool.releaseConnection();
       }
       catch (SQLException e)
       {
           Logger.logException(this, e);
       }
       for (int i = 0; i < recipeItems.size(); i++)
       {
           RecipeItem item = (RecipeItem) recipeItems.elementAt(i);
           int idProductItem = item.getIdProduct();
           // Items with product id -1 are skipped because they do not name a product to follow.
           if (idProductItem != -1)
           {
               boolean r1 = isRecipeRecursed(idProductItem, idProductVechi);
               if (r1)
               {
                   return true;
               }
           }
       }
       return false;
   }
   
   
   /** Implementare MagazieProviderInterface */

   @Override
   public List<Integer> getIdMagaziiByProvider(int idProduct, int idLocatie)
           throws SQLException
   {
       // Serves the magazie provider interface with the same warehouse lookup used internally.
       return getIdMagaziiNoCommit(idProduct, idLocatie);
   }
   /*
    * non-lotted method
    */
   private boolean decrement(Product p, double productsQuantity, int idSale, int idLocatie,
           Timestamp saleTime, String document, boolean fiscal, boolean protocol, 
           StockLogic.COMANDA_TYPE comandaType) throws SQLException {
       // This callback decrements each stock item at once through StockLogic, passing the order's
       // comanda type and -1 as the last argument. Its results vector is a fresh empty one that
       // nothing reads back.
       ProductRecurseInterface decrementStock = new ProductRecurseInterface(){
        @Override
        public double operateOnStock(int idMagazie, int stockItem,
                double totalQuantity, int idSale, Timestamp saleTime,
                String document, Vector results, boolean fiscal, boolean protocol)
                throws SQLException
        {
            return stockLogic.decrementStock(idMagazie, stockItem, totalQuantity,
                    idSale, saleTime, document, fiscal, protocol, comandaType, -1);
        }

       };
       boolean result = operateOnProduct(p, productsQuantity , idSale, idLocatie,
                   saleTime, document, decrementStock, new Vector(),fiscal,protocol,this);
       return result;
   }

   /*
    * lotted method
    */
   private boolean decrementFast(Product p, double productsQuantity, int idSale, int idLocatie,
           Timestamp saleTime, String document, boolean fiscal, boolean protocol, Vector stockItems, int idLot) throws SQLException
   {
       // This callback changes no stock. For each stock item operateOnProduct visits, it appends a
       // DecrementFastStockItem that carries the lot id into the caller's stockItems vector and
       // returns 0 as the quantity. The caller therefore gets a list of pending decrements to
       // apply.
       ProductRecurseInterface decrementStock = new ProductRecurseInterface(){
           @Override
           public double operateOnStock(int idMagazie, int stockItem,
                   double totalQuantity, int idSale, Timestamp saleTime,
                   String document, Vector results, boolean fiscal, boolean protocol)
                   throws SQLException
           {
               //adaug fiecare item pe vector
               DecrementFastStockItem toAdd = new DecrementFastStockItem();
               toAdd.setIdMagazie(idMagazie);
               toAdd.setStockItem(stockItem);
               toAdd.setTotalQuantity(totalQuantity);
               toAdd.setIdSale(idSale);
               toAdd.setSalesTime(saleTime);
               toAdd.setDocument(document);
               toAdd.setFiscal(fiscal);
               toAdd.setProtocol(protocol);
               toAdd.setIdLot(idLot);
               results.add(toAdd);
               return 0;
           }
       };

       boolean result = operateOnProduct(p, productsQuantity , idSale, idLocatie,
                   saleTime, document, decrementStock, stockItems,fiscal,protocol,this);
       return result;

       
   }
   

}
