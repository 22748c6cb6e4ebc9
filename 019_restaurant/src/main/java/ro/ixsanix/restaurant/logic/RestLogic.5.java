/*
 * Computes order totals, prints fiscal receipts and bills ("nota") for table orders, reads and
 * deletes orders, and reads and adds locations, all through one shared ConnectionPool. Methods
 * ending in NoCommit run inside the caller's transaction and throw SQLException. Their public
 * wrappers commit or roll back and release the connection in finally. A bill goes from
 * printNotaIntermediara, printNotaForOrder or printNotaForOrderFiltered to printNotaWithSales,
 * which gathers client and note text, then through printNotaItems to printNotaBody, which builds
 * PrinterSale rows and totals for PrintLogic. An account top-up receipt opens an order, adds one
 * sale and an optional payment, prints the receipt and closes the order.
 */
package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecronline.PluFilePrinter;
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
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.base.ListIndexer;
import ro.ixsanix.restaurant.base.ScanIndexer;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.ItemFinder;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.restaurant.util.Comparators;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

/**
* This class encapsulates the most commonly used operations of 
* the application.
*/

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface, StockIdProvider, QuantityListener, PhoneEventHandler
{	
	private PriceProvider priceProvider;
	private StockLogic stockLogic;
	/**
	 * Used only in deleteOrder, which passes the removal message together with the collection
	 * field to sendSms.
	 */
	private SmsSender smsSender;
	private Collection collection;
	private CashRegisterInterface cashRegister;
	private CashRegisterInterface secondCashRegister;
	private EventsLogic eventsLogic;
	private PrintLogic printLogic;
	private UsersLogic usersLogic;
	private NomeclaturaLogic nomenclaturaLogic;
	private PluFilePrinter pluFilePrinter;
	/**
	 * Shared by every method here; each public wrapper releases its connection in finally so the
	 * next caller can take it.
	 */
	private ConnectionPool connectionPool;
	private AlarmInterface alarm;
	
	private Hashtable asteriskListeners = new Hashtable();

	private Hashtable cache = new Hashtable();

	/**
	 * The range runs from the start of the given date's day to the end of today, so a date of
	 * yesterday afternoon covers all of yesterday and all of today.
	 */
	public float getTotalIncasari(Client client, Date date)
	{
		Date today = DateUtils.getEndOfDay(new Date());
		return getTotalIncasariClient(client, DateUtils.getStartOfDay(date), today);
	}


	/**
	 * Reads the visit's product id as a client id and sums getValoare over every account
	 * ClientLogic returns for it; an id of zero or less gives 0 without a lookup.
	 */
	private float getClientAccountsTotal(TableVisit visit)
	{
		float total = 0;
		if (visit.getProductId() > 0)
		{
			Vector info = ClientLogic.getInstance().getConturiClient(visit.getProductId(), -1);
			for (int i = 0; i < info.size(); i++)
			{
				ValoareContClient ccl = (ValoareContClient) info.elementAt(i);
				total += ccl.getValoare();
			}
		}
		return total;
	}

	/**
	 * Each account becomes one "name=value" line with two decimals, framed by a " " line before
	 * and after; an id of zero or less, or bonFiscalPrintContDetails off, gives an empty Vector.
	 */
	private Vector getClientAccountsDetails(TableVisit visit)
	{
		Vector printContDetails = new Vector();
		if (visit.getProductId() > 0 && VpConfig.getInstance().bonFiscalPrintContDetails)
		{
			Vector info = ClientLogic.getInstance().getConturiClient(visit.getProductId(), -1);
			printContDetails.add(" ");
			for (int i = 0; i < info.size(); i++)
			{
				ValoareContClient ccl = (ValoareContClient) info.elementAt(i);
				String description = ccl.getNumeCont();
				float value = ccl.getValoare();
				printContDetails.add(description + "=" + Utils.getString2Decimals(value));
			}
			printContDetails.add(" ");
		}
		return printContDetails;
	}

	/**
	 * Imprima bon fiscal pentru alimentare cont
	 * */
	public void printBonFiscalAlimentareCont(int idClient, float value, RestTable table, int userId, int commitFiscalWaiter)
	{
		// The payment type comes from the name in VpConfig.tipPlataAlimentareCont, resolved
		// through TipPlataProvider.
		printBonFiscalAlimentareCont(idClient, value, table, userId, commitFiscalWaiter, TipPlataProvider.getInstance().getTipPlataByNameCommit(VpConfig.getInstance().tipPlataAlimentareCont));
	}

	public void printBonFiscalAlimentareCont(int idClient, float value, RestTable table, int userId, int commitFiscalWaiter, TipPlata tipPlata)
	{
		// Returns without opening a transaction when no product has this id; the NoCommit method
		// repeats the same check.
		if(nomenclaturaLogic.getProductById(idClient) == null)
		{
			return;
		}
		
		try
		{
			// Passes promoId -1, which skips the promotion step, and a null printer.
			printBonFiscalAlimentareContNoCommit(idClient, value, table, userId, commitFiscalWaiter, tipPlata, -1, null);
			
			// The order, sale, payment and close are committed together, so a failure in any step
			// rolls back all of them.
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e)
		{
			Logger.logException(this, e);
			try
			{
				connectionPool.requestConnection().rollback();
			} catch (SQLException e1)
			{
				Logger.logException(this, e1);
			}
			
		} finally
		{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Nothing is committed here; the caller must commit or roll back and release the connection.
	 */
	public void printBonFiscalAlimentareContNoCommit(int idClient, float value, RestTable table, int userId, int commitFiscalWaiter,
			TipPlata tipPlata, int promoId, AbstractPrinter stampanta) throws SQLException
	{
		Product product = nomenclaturaLogic.getProductById(idClient);
		if(product == null)
		{
			return;
		}
		long currentTime = System.currentTimeMillis();


		// Opens a fresh order on the given table for the user.
		TableVisit visit = newOrderNoCommit(table.getId(), userId, false);
		// commitFiscalWaiter is stored as the visit's product id, which getClientAccountsTotal and
		// printNotaWithSales read as a client id.
		visit.setProductId(commitFiscalWaiter);

		String numeClient = product.getNumeCasa();
		if (!Validators.correctString(numeClient))
		{
			numeClient = product.getName();
		}

		MenuItem sale = buildSale(product, 0, 1, "", visit.getNumber(), -1, -1, -1, -1, currentTime);
		// Weight and rate both take the top-up value.
		sale.setWeight(value);
		sale.setRate(value);
		addSaleNoCommit(sale, visit.getWaiter());
		// Only positive ids apply a promotion; the wrapper's -1 skips it.
		if (promoId > 0)
		{
			setPromotionForOrder(visit, promoId);
		}
		// A null payment type leaves the order with no payment attached.
		if (tipPlata != null)
		{
			addPlataToOrder(visit, new Plata(tipPlata.getId(), value, tipPlata.getEcrMapping(), tipPlata.getLabel(), ""));
		}

		// Order of steps: laPlataOrder runs before the receipt is printed, and the order is closed
		// only after printing.
		laPlataOrder(visit, table, stampanta);

		printBonFiscal(visit, true);

		closeOrderNoCommit(visit, null);
	}

	/**
	 * Copies each Plata's ECR mapping, sum and type into a new EcrPlata, keeping input order; an
	 * empty input gives an empty Vector.
	 */
	private static Vector convertPlatiToEcr(Vector inputplati)
	{
		Vector plati = new Vector();
		Enumeration en = inputplati.elements();
		while (en.hasMoreElements())
		{
			Plata p = (Plata) en.nextElement();
			EcrPlata newPlata = new EcrPlata();
			newPlata.setEcrMapping(p.getEcrMapping());
			newPlata.setSuma(p.getSuma());
			newPlata.setTipPlata(p.getTipPlata());
			plati.add(newPlata);
		}
		return plati;
	}

	
	/**
	 * Sums rate times rate2 for each item; for example rate 2 and rate2 12.50 add 25.00. An empty
	 * collection gives 0, and elements that are not MenuItem throw ClassCastException.
	 */
	public static float computeTotalForSales(Collection collection)
	{
		float total = 0;
		for (Iterator iterator = collection.iterator(); iterator.hasNext();)
		{
			MenuItem sale = (MenuItem) iterator.next();
			total += sale.getRate() * sale.getRate2();
		}
		return total;
	}

	/**
	 * Same as computeTotalForSales but uses weight. printNotaBody prints weight as the price when
	 * discounts are shown and rate2 otherwise, so the two totals can differ.
	 */
	public static float computeTotalForSalesOriginalPrice(Collection collection)
	{
		float total = 0;
		for (Iterator iterator = collection.iterator(); iterator.hasNext();)
		{
			MenuItem sale = (MenuItem) iterator.next();
			total += sale.getRate() * sale.getWeight();
		}
		return total;
	}


	/**
	 * info is read as two parallel rows: info[1] must be at least as long as info[0]. For example
	 * {{"A","B"},{"1","2"}} with total 3 gives the endDate line, "A 1", "B 2", a blank line, then
	 * "TOTAL 3.00".
	 */
	public void printRaport(String beginDate, String endDate, float gestiuneTotal, String[][] info)
	{
		String fullRaport = endDate + "\n";

		for (int i = 0; i < info[0].length; i++)
		{
			fullRaport += info[0][i] + " " + info[1][i] + "\n";
		}

		fullRaport += "\n";
		fullRaport += "TOTAL " + Utils.getString2Decimals(gestiuneTotal);
		
		printLogic.printRaport(beginDate, fullRaport, 1);
	}


	public void printNotaIntermediara(TableVisit order, RestTable table, AbstractPrinter stampanta)
	{
		// The bill is printed from an ascending list fetched with include 0 and a ScanIndexer.
		Vector sales = getSales(order.getNumber(), true, 0, new ScanIndexer());
		printNotaWithSales(order, table, sales, stampanta);
		// A second, descending fetch with a ListIndexer; when it is empty the method ends before
		// taking a connection.
		sales = getSales(order.getNumber(), false, 0, new ListIndexer());
		if(sales.size() == 0)
		{
			return;
		}
		try
		{
			for (int i = 0 ; i < sales.size() ; i++)
			{
				MenuItem child = (MenuItem) sales.elementAt(i);
				int childId = child.getFirstChildId();
				
				// Each sale's first child id is passed to the sales DAO. All calls share one
				// transaction, so one failure rolls all of them back.
				getSalesDao().a(childId);
			}
			connectionPool.commit();
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			try
			{
				connectionPool.rollBack();
			} 
			catch (SQLException e1)
			{
				Logger.logException(this, e1);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}

		
	}

	private void printNotaForOrder(TableVisit order, RestTable table, AbstractPrinter stampanta)
	{
		// Include -1 with a ScanIndexer, as used for a full bill.
		Vector sales = getSales(order.getNumber(), true, -1, new ScanIndexer());
		printNotaWithSales(order, table, sales, stampanta);
	}

	private void printNotaForOrderFiltered(TableVisit order, RestTable table, AbstractPrinter stampanta, ItemFinder finder)
	{
		// Same as printNotaForOrder but the caller's ItemFinder chooses which sales are fetched.
		Vector sales = getSales(order.getNumber(), true, -1, finder);
		printNotaWithSales(order, table, sales, stampanta);
	}
	
	/**
	 * Nothing is printed when sales is empty, though the user, client and account lookups still
	 * run.
	 */
	private void printNotaWithSales(TableVisit order, RestTable table, Vector sales, AbstractPrinter stampanta)
	{
		User user = usersLogic.getUserById(order.getWaiter());
		boolean customerCommit = order.isServed();
		int visitNumber = order.getNumber();
		String clientAdresa = "";
		String clientInformatii = "";
		String clientTelefon = "";
		// Client data is read only when the order has a product id other than -1. Each of address,
		// name and phone is filled only when its VpConfig flag is on and stays "" otherwise.
		if(order.getProductId() != -1)
		{
			Client client = ClientLogic.getInstance().getClientById(order.getProductId());
			if (VpConfig.getInstance().notaPrintAdresaClient)
			{
				clientAdresa = client.getAddress() + " " + client.getCity();
			}
			if (VpConfig.getInstance().notaPrintNumeClient)
			{
				clientInformatii = client.toString();
			}
			if (VpConfig.getInstance().notaPrintTelefonClient)
			{
				clientTelefon = client.getTelefoane(", ");
			}
		}

		String note = "";
		if (Validators.correctString(order.getNote()))
		{
			note = order.getNote();
		}

		// This is the account balance before the bill, later used to show the balance after it.
		float contTotalPreNota = getClientAccountsTotal(order);
		
		if (sales.size() > 0)
		{
			// order.getOrderId() is what printNotaBody receives as promotionId and looks up as a
			// promotion.
			printNotaItems(sales, customerCommit, user, table, order.getNumber(), order.getOrderId(), visitNumber,
					clientAdresa, clientInformatii, clientTelefon, note, contTotalPreNota, stampanta);
		}
	}

	private void printNotaItems(Vector sales, boolean customerCommit, User user, RestTable table, int orderNumber, int promotionId,
			int visitNumber, String clientAdresa, String clientInformatii, String clientTelefon, String note, float contTotalPreNota, AbstractPrinter stampanta)
	{
		printNotaBody(sales, customerCommit, user, table, orderNumber, promotionId, visitNumber, clientAdresa, clientInformatii,
				clientTelefon, note, contTotalPreNota, stampanta);
	}

	/**
	 * Builds one PrinterSale per item, accumulates gross total, discount and VAT, then prints one
	 * of two layouts depending on whether the rounded discount is zero.
	 */
	private void printNotaBody(Vector sales, boolean customerCommit, User user, RestTable table, int orderNumber, int promotionId,
			int visitNumber, String clientAdresa, String clientInformatii, String clientTelefon, String note, float contTotalPreNota, AbstractPrinter stampanta)
	{
		Vector saleString = new Vector();
		float discount = 0;
		float totalNet = 0;
		float totalTva = 0;

		Enumeration ens = sales.elements();
		int i = 0;
		while (ens.hasMoreElements())
		{
			MenuItem orderItem = (MenuItem) ens.nextElement();
			String title = orderItem.getTitle();
			String tail = "";
			if (VpConfig.getInstance().notaPrintCodProdus)
			{
				// The product is looked up by the item's quantity field, and its code starts the
				// bracketed tail.
				Product product = nomenclaturaLogic.getProductById(orderItem.getQuantity());
				tail += product.getCod();
			}

			String prefix = "";
			if (VpConfig.getInstance().notaPrintProductsAsOnScreen)
			{
				// With notaPrintProductsAsOnScreen, a separator prefixes the line, a "/" separator
				// inserts an empty PrinterSale row first, and the label joins the tail after a
				// comma. For example separator "/", title "Pizza", code "P1", label "mare" gives
				// "/ Pizza (P1, mare)".
				String separator = getItemSeparator(sales, i, orderItem.getPriority());
				if (Validators.correctString(orderItem.getLabel()))
				{
					if (tail.length() > 0)
					{
						tail += ", ";
					}
					tail += orderItem.getLabel();
				}
				prefix = separator + " ";
				if(separator.equalsIgnoreCase("/"))
				{
					saleString.add(new PrinterSale());
				}				
			}

			String items = prefix + title;

			if (tail.length() > 0)
			{
				items += " (" + tail + ")";
			}
			
			// The price is weight when discounts are printed and rate2 otherwise. rate is the
			// quantity, so price 10 and quantity 2 print a line of 20.00.
			float price = orderItem.getWeight();
			if(!VpConfig.getInstance().notaPrintDiscount)
			{
				price = orderItem.getRate2();
			}
			
			float qty = orderItem.getRate();
			float totalPret = price * qty;
			saleString.add(new PrinterSale(items, Utils.getString2Decimals(price), Utils.getString3Decimals(qty), Utils.getString2Decimals(totalPret)));
			totalNet += totalPret;
			
			// The per-unit discount comes from cost and counts only when notaPrintDiscount is on;
			// cost 1.5 times quantity 2 adds 3.00.
			float discountForThisItem = orderItem.getCost();
			if(!VpConfig.getInstance().notaPrintDiscount)
			{
				discountForThisItem = 0;
			}
			discount += qty * discountForThisItem;
			// VAT is always taken from rate2 times quantity at the rate of the item's category,
			// regardless of the discount flag.
			int idTva = nomenclaturaLogic.getCategoryById(orderItem.getOrder()).getIdTva();
			float cotaTva = TvaLogic.getInstance().getTvaById(idTva).getCota();
			totalTva += TvaLogic.getTvaFromSumaCuTva(orderItem.getRate2() * qty, cotaTva);
			i++;
		}

		// Totals are rounded to two decimals only after summing, so printed line values may not
		// add up exactly to them.
		float totalNetRotunjit = FloatUtils.roundFloat(totalNet, 2);
		float discountTotal = FloatUtils.roundFloat(discount, 2);

		
		
		VpConfig config = VpConfig.getInstance();
		String osName = user.getName();
		String tableName = getFullNameForTable(table.getTableName(), table.getTableNumber());
		String sortedSales = LanguageLogic.print_nota_waiter_title + ": " + osName;
		Vector plati = getPlatiForOrder(orderNumber);
		String promotionName = null;
		String totalTvaText = "";
		// The VAT text stays empty unless config.printTva is on.
		if (config.printTva)
		{
			totalTvaText = Utils.getString2Decimals(totalTva);
		}
		// The location is looked up by the table number.
		Location location = getLocationById(table.getTableNumber());
		if (discountTotal != 0)
		{
			// For example a gross total of 20.00 with a discount of 3.00 gives 17.00.
			float totalFinalNotaCurenta = totalNetRotunjit - discountTotal;

			promotionName = "";
			// The promotion name, with a leading space, appears only when notaPrintPromoName is on
			// and the id is not -1; otherwise it stays "".
			if (config.notaPrintPromoName && promotionId != -1)
			{
				Promotion promotia = PromotionLogic.getInstance().getPromotionById(promotionId);
				promotionName = " " + promotia.getLabel();				
			}

			
			if (VpConfig.getInstance().notaPrintContDetails)
			{
				// The balance after the bill is the accounts total minus the discounted total;
				// accounts of 50.00 and a bill of 17.00 append 33.00 to the note, joined by a
				// comma when a note already exists.
				float totalDonAleDupa = contTotalPreNota - totalFinalNotaCurenta;
				if (note.length() > 0)
				{
					note += ",";				
				}
				note += " Conturi client DUPA nota curenta : " + Utils.getString2Decimals(totalDonAleDupa);
			}
			
			printLogic.printNota(saleString, Utils.getString2Decimals(discountTotal), Utils.getString2Decimals(totalNetRotunjit), 
					Utils.getString2Decimals(totalFinalNotaCurenta), sortedSales, tableName, customerCommit, totalTvaText, plati, promotionName, visitNumber,
					clientAdresa, clientInformatii, clientTelefon, note, location, stampanta, VpConfig.getInstance().notaValutaText);
			Logger.logDebugVerbose(this, "NOTA " + orderNumber + " TOTAL INAINTE DISCOUNT " + Utils.getString2Decimals(totalNetRotunjit) 
					+ " TOTAL DUPA DISCOUNT " + Utils.getString2Decimals(totalFinalNotaCurenta));
		} else
		{
			if (VpConfig.getInstance().notaPrintContDetails)
			{
				// Without a discount the balance uses the gross total, and the discount and
				// final-total arguments are passed as null.
				float totalDonAleDupa = contTotalPreNota - totalNetRotunjit;
				if (note.length() > 0)
				{
					note += ",";				
				}
				note += " Conturi client DUPA nota curenta : " + Utils.getString2Decimals(totalDonAleDupa);
			}
			
			printLogic.printNota(saleString, null, Utils.getString2Decimals(totalNetRotunjit), 
					null, sortedSales, tableName, customerCommit, totalTvaText, plati, "", visitNumber,
					clientAdresa, clientInformatii,clientTelefon, note, location, stampanta, VpConfig.getInstance().notaValutaText);
			Logger.logDebugVerbose(this, "NOTA " + orderNumber + " TOTAL " + Utils.getString2Decimals(totalNetRotunjit));
		}
		
	}

	/**
	 * A null order gives 0 without a query. After an SQLException the result stays 0, and a commit
	 * is still attempted in finally.
	 */
	public float getTotal(TableVisit order)
	{
		float totalSales = 0;
		try
		{
			if (order != null)
			{
				Vector sales = getOrdersDao().b(order.getNumber(), true, -1, connectionPool.requestConnection().getConnection(), new ListIndexer());
				totalSales = computeTotalForSales(sales);
			}
		} catch (SQLException e1)
		{
			Logger.logException(this, e1);
		} finally
		{
			try
			{
				connectionPool.commit();
			} catch (SQLException e1)
			{
				Logger.logException(this, e1);
			}
			connectionPool.releaseConnection();
		}

		return totalSales;
	}

	/**
	 * Same flow as getTotal, but summed with weight as the price through
	 * computeTotalForSalesOriginalPrice.
	 */
	public float getTotalOriginalPrice(TableVisit order)
	{
		float totalSales = 0;
		try
		{
			if (order != null)
			{
				Vector sales = getOrdersDao().b(order.getNumber(), true, -1, connectionPool.requestConnection().getConnection(), new ListIndexer());
				totalSales = computeTotalForSalesOriginalPrice(sales);
			}
		} catch (SQLException e1)
		{
			Logger.logException(this, e1);
		} finally
		{
			try
			{
				connectionPool.commit();
			} catch (SQLException e1)
			{
				Logger.logException(this, e1);
			}
			connectionPool.releaseConnection();
		}

		return totalSales;
	}

	/**
	 * A null table returns null without using the database.
	 */
	public TableVisit getOpenOrderAtTableNoCommit(RestTable table) throws SQLException
	{
		if (table == null)
		{
			return null;
		}
		return getOrdersDao().g(table.getId());
	}

	/**
	 * Commits even after a successful return, because finally runs first; on SQLException the
	 * result is null.
	 */
	public TableVisit getOpenOrderAtTable(RestTable table)
	{

		try
		{
			return getOpenOrderAtTableNoCommit(table);
		} catch (SQLException e)
		{
			Logger.logException(this, e);
		} finally
		{
			try
			{
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e)
			{
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return null;
	}

	/**
	 * A null user gives an empty Vector, and so does an SQLException.
	 */
	public Vector getOpenOrdersByUser(User user)
	{
		if (user == null)
		{
			return new Vector();
		}
		Vector consultating = null;
		try
		{
			consultating = getOrdersDao().h(user.getId());
			connectionPool.requestConnection().commitTransaction();
			
			connectionPool.releaseConnection();
			
		} catch (SQLException e)
		{
			Logger.logException(this, e);
			return new Vector();
		}

		return consultating;
	}

	/**
	 * On SQLException this returns null, not an empty collection.
	 */
	public Collection getClosedOrders()
	{
		Collection visits;
		try
		{
			visits = getOrdersDao().f();
			connectionPool.requestConnection().commitTransaction();
			
			connectionPool.releaseConnection();

		} catch (SQLException e)
		{
			Logger.logException(this, e);
			return null;
		}
		return visits;
	}


    /**
     * Runs on the pooled connection without sorting or committing; the caller must commit and
     * release.
     */
    public Vector getSalesNoCommitNoSort(int orderNumber, boolean ascending, int include, ItemFinder finder) throws SQLException
    {    	
		return getOrdersDao().b(orderNumber, ascending, include, connectionPool.requestConnection().getConnection(), finder);
    }
    
	/**
	 * Like getSalesNoCommitNoSort but fetched through the DAO's a method; the caller still commits
	 * and releases.
	 */
	public Vector getSalesNoCommitNoCategoriesSort(int orderNumber, boolean ascending, int include, ItemFinder finder) throws SQLException
	{
	    return getOrdersDao().a(orderNumber, ascending, include, connectionPool.requestConnection().getConnection(), finder);
	}
    
	public Vector getSales(int orderNumber, boolean ascending, int include, ItemFinder finder)
	{
		try
		{
			Vector sales = getSalesNoCommitNoSort(orderNumber, ascending, include, finder);
			// Sorts by the natural ordering of the items, so every element must be Comparable.
			Collections.sort(sales);
			return sales;
		} catch (SQLException e)
		{
			Logger.logException(this, e);
		} finally
		{
			try
			{
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e)
			{
				Logger.logException(this, e);
			}

			connectionPool.releaseConnection();
		}
		return new Vector();
	}


	/**
	 * Errors are only logged and the caller is not told.
	 */
	public void processAllOrders()
	{
		try
		{
			getOrdersDao().e();
			connectionPool.requestConnection().commitTransaction();
			
			connectionPool.releaseConnection();

		} catch (SQLException e)
		{
			Logger.logException(this, e);
		}
	}

	public void deleteOrder(TableVisit order, User user, String motiv, Component marele, boolean showErrors)
	{
		
		try
		{
			// Document type 3 with the order number must pass canModifyDocument; when it fails, an
			// error dialog is shown only if showErrors is true, and the transaction is rolled
			// back.
			if (!canModifyDocument(3, order.getNumber()))
			{
				if (showErrors)
				{
					DialogUtils.errorDialog(marele, "Nu puteti sterge aceasta nota de plata", LangRoAll.nuPotContinua);
				}
				connectionPool.requestConnection().rollback();
				connectionPool.releaseConnection();
				return;
			}
			Collection sales = getOrdersDao().b(order.getNumber(), false, -1, connectionPool.requestConnection().getConnection(), new ListIndexer());
			// The user log records the order's end time and total before any sale is removed.
			UsersLogic.getInstance().addUserLogNoCommit(user.getId(), "Sters nota din : " + Formatters.DATE_AND_TIME_FORMAT.format(new Date(order.getEndTime())) + " total : " + Utils.getString2Decimals(computeTotalForSales(sales)));
			Iterator iterator = sales.iterator();
			while (iterator.hasNext())
			{
				MenuItem sale = (MenuItem) iterator.next();

				// Each sale's kind is used as the id of the order it belongs to.
				TableVisit order2 = getOrderById(sale.getKind());
				RestTable table2 = getTableById(order2.getTable());

				// Stock is adjusted by the sale's rate only when that order ended after the last
				// open date; older sales leave stock untouched.
				if (order2.getEndTime() > eventsLogic.getLastOpenDateNoCommit().getTime())
				{
					reduceStockForSale(sale, order2, table2, sale.getRate());
				}

				float totalValue = sale.getRate();
				deleteSaleNoCommit(sale, user.getId(), motiv, totalValue, true);
			}
			// The order is removed only after all its sales have been deleted.
			getOrdersDao().c(order.getNumber());
			getOrdersDao().d(order);

			// Reports the deletion with the order's end time.
			documentDeleted(new Timestamp(order.getEndTime()));
			
			if (VpConfig.getInstance().smsSendAtOrderRemoval)
			{
				smsSender.sendSms("Nota de plata stearsa la " + Formatters.currentDateAndTimeForPrinter.format(new Date()) + ", motivatie : " + motiv, collection);
			}
			// Sale deletions, stock changes, the log entry and the order removal commit together
			// here.
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e)
		{
			Logger.logException(this, e);
		} finally
		{		
			connectionPool.releaseConnection();
		}
	}

	
	public Vector getLocations()
	{
		// Passes -1 as the location id.
		return getLocations(-1);
	}

	public Vector getLocations(int idLocatie)
	{
		Vector clients = null;

		try
		{
			clients = (Vector)getLocationsDao().a(idLocatie);
			// Sorted with Comparators.compareLocations. The result is null on SQLException, and a
			// commit is still attempted in finally.
			Collections.sort(clients, new Comparator(){
				public int compare(Object o1, Object o2)
				{
					return Comparators.compareLocations(o1, o2);
				}
			}
			);
		} catch (SQLException e)
		{
			Logger.logException(this, e);
			return null;
		} finally
		{
			try
			{
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e)
			{
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();

		}

		return clients;
	}

	public Location getLocationByIdNoCommit(int id) throws SQLException
	{
		return getLocationsDao().b(id);
	}

	/**
	 * Returns null on SQLException; commits and releases either way.
	 */
	public Location getLocationById(int id)
	{
		try
		{
			return getLocationByIdNoCommit(id);
		} catch (SQLException e)
		{
			Logger.logException(this, e);
		}finally
		{
			try
			{
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e)
			{
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();

		}
		return null;
	}

	public Location getLocationByNameNoCommit(String name) throws SQLException
	{
		return getLocationsDao().a(name);
	}

	/**
	 * Returns null on SQLException; commits and releases either way.
	 */
	public Location getLocationByName(String name)
	{
		try
		{
			return getLocationByNameNoCommit(name);
		} catch (SQLException e)
		{
			Logger.logException(this, e);
		}finally
		{
			try
			{
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e)
			{
				Logger.logException(this, e);
			}

			connectionPool.releaseConnection();
		}
		return null;
	}

	public Location addLocation(String name, int noOfPersons)
	{
		try
		{
			// The id starts as -1 and is replaced after the insert.
			Location newLocation = new Location(-1, name, noOfPersons);
			getLocationsDao().a(newLocation);

			// The generated id is read on the same connection before the commit, so the returned
			// Location carries its database id; on failure the insert is rolled back and null is
			// returned.
			newLocation.setId(connectionPool.requestConnection().getIndentityLocal());
			connectionPool.requestConnection().commitTransaction();
			return newLocation;
		} catch (SQLException e)
		{
			Logger.logException(this, e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException e1)
			{
				Logger.logException(this, e1);
			}
		}finally
		{

			connectionPool.releaseConnection();
		}
		return null;
	}

}
