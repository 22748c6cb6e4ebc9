package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.EcrUtils;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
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
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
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

public class RestLogic extends EventGenerator
		implements ClientHistoryInterface, MonitorActions, ProductieInterface,
		MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer,
		DeleteStockImpediments, StockInterface, UserDeleteInterface,
		ContaExportInterface, ProductPriceInterface, DocumentInterface,
		NonPrintedBonInterface, TrickyInterface, WebServerInterface {

	private static RestLogic instance = null;

	private PriceProvider priceProvider;
	StockLogic stockLogic;
	private ContaLogic contaLogic;
	SmsSender smsSender;
	Collection collection;

	private Vector items = new Vector();

	PrintLogic printLogic;
	private UsersLogic usersLogic;
	NomeclaturaLogic nomeclaturaLogic;

	ConnectionPool connectionPool;

	private void printBonFiscalEcr(Order order, boolean incomplete,
			CashRegisterInterface cash,
			boolean print, Vector vecSales, Vector plati,
			int credit) {
		Vector ecrSales;
		Vector ecrPlati;
		try {

			int tipRoundVanzari = 2;
			int tipCantitate = 3;
			order.setFiscal(incomplete);
			getOrdersDao().setFiscal(order);

			// protocol orders get a fiscal receipt only when the commercial markup settings allow it
			if (print && !(order.isProtocol() && (VpConfig.getInstance().protocolAdaosComercial<0 || 
					!VpConfig.getInstance().protocolAdaosComercialPrintBF )) && vecSales.size() > 0) {

				ecrSales = new Vector();
				for (Object vecSale : vecSales) {
					Sale sale = (Sale) vecSale;
					EcrSale ecrSale;

					if ((ecrSale = createEcrSale(sale.getIdProduct(),
							FloatUtils.roundFloat(sale.getPrice(), tipRoundVanzari),
							FloatUtils.roundFloat(sale.getCantitateMarcata(),
									tipCantitate),
									FloatUtils.roundFloat(sale.getPpuOriginal(),
											tipRoundVanzari),
											FloatUtils.roundFloat(sale.getDiscount(),
													tipRoundVanzari))) != null) {
						ecrSales.add(ecrSale);
					}
				}

				if (ecrSales.size() > 0) {

					float total;

					total = computeTotalForSales(vecSales);
					total = FloatUtils.roundFloat(total, 2);
					float totalPlati = getPlatiInVector(plati, -1);
					float difference = total - totalPlati;
					if (Utils.isValueGreaterThanZero(difference)) {
						TipPlata plataDefault = TipPlataProvider.getInstance().getDefaultTipPlataCommit();

						if (plataDefault != null) {
							getOrdersDao().addPlata(order.getId(),
									plataDefault.getId(), difference, "", credit);
							Plata plata = new Plata(plataDefault.getId(), difference,
									plataDefault.getEcrMapping(), plataDefault.getLabel(), "",
									credit);
							plati.add(plata);
						}
					}

					ecrPlati = EcrUtils.getEcrPlati(plati);
					TipPlata defaultPlata = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
					Logger.logDebug(this,
							"printing bon fiscal : " + ecrSales + " plati : " + ecrPlati
							+ " plata default : " + defaultPlata);

					Vector bonCommentsHeader = getContDetails(order);
					User user = usersLogic.getUserById(order.getUser());
					Client client = ClientLogic.getInstance().getClientById(order.getIdClient());
					Vector advComments = new Vector();
					if (VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments) {
						for (Object vecSale1 : vecSales) {
							Sale sale = (Sale) vecSale1;
							String productName = getBonFiscalProductName(sale
									.getIdProduct(), sale.getPrice());
							if (productName != null) {
								advComments.add(productName);
							}
						}
					}

					if (VpConfig.getInstance().bonFiscalPrintOspatar
							|| VpConfig.getInstance().bonFiscalPrintMasa
							|| (VpConfig.getInstance().bonFiscalPrintIstoric && order
									.getIdClient() != -1)
									|| (VpConfig.getInstance().bonFiscalPrintClientName && order
											.getIdClient() != -1)
											|| (VpConfig.getInstance().bonFiscalPrintIdOrder)
											|| (VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments)) {
						if (!VpConfig.getInstance().bonFiscalPrintClientPhone
								&& advComments.size() <= 0) {
							bonCommentsHeader.add("");
						}
					}

					bonCommentsHeader.addAll(advComments);

					if (VpConfig.getInstance().bonFiscalPrintClientPhone && client!=null) {
						bonCommentsHeader.add(client.getTelefoane(", "));
					}

					if (VpConfig.getInstance().bonFiscalPrintIdOrder) {
						bonCommentsHeader.add("id: " + order.getId());
					}

					if (VpConfig.getInstance().bonFiscalPrintOspatar) {
						bonCommentsHeader.add("Operator: " + user.getLogin());
					}

					if (VpConfig.getInstance().bonFiscalPrintMasa) {
						Table table = getTableById(order.getTable());
						Location location = getLocationById(table.getIdLocatie());
						bonCommentsHeader.add(table.getLabel());
						bonCommentsHeader.add(location.getName());
					}

					if (VpConfig.getInstance().bonFiscalPrintCodFiscal
							&& order.getIdClient() != -1
							&& client instanceof ClientPersJuridica) {
						ClientPersJuridica clientJur = (ClientPersJuridica) client;
						bonCommentsHeader.add("CUI " + clientJur.getCui());
					}

					String simpleCodFiscal=order.getSimpleCodFiscal();
					if (VpConfig.getInstance().bonFiscalPrintCodFiscal
							&& Validators.correctString(simpleCodFiscal)) {				
						bonCommentsHeader.add("CUI " + simpleCodFiscal);
					}

					if (VpConfig.getInstance().bonFiscalPrintClientName && client!=null) {
						bonCommentsHeader.add(client.toString());
					}

					if (VpConfig.getInstance().bonFiscalPrintClientAddress && client!=null) {				
						bonCommentsHeader.add(order.getAdresaLivrare());
						
					}


					// ia incasari din ultimele 30 de zile (inclusiv azi)

					if (VpConfig.getInstance().bonFiscalPrintIstoric && client!=null) {
						Date astazi = DateUtils.getEndOfDay(new Date());
						Date inceputZi = DateUtils.getStartOfDay(DateUtils.addDaysToDate(
								astazi, -30));
						float totalComanda = getTotal(order);
						float totalIncasari = getTotalIncasariClient(client, inceputZi,
								astazi);
						bonCommentsHeader.add(Formatters.REZERVARI_FORMAT.format(inceputZi)
								+ " - " + Formatters.REZERVARI_FORMAT.format(astazi));
						bonCommentsHeader.add("");
						bonCommentsHeader.add("TOTAL: "
								+ Utils.getString2DecimalsNoTrunc(totalComanda
										+ totalIncasari));
					}

					if (VpConfig.getInstance().bonFiscalPrintOspatar
							|| VpConfig.getInstance().bonFiscalPrintMasa
							|| (VpConfig.getInstance().bonFiscalPrintIstoric && order
									.getIdClient() != -1)
									|| (VpConfig.getInstance().bonFiscalPrintClientName && order
											.getIdClient() != -1)) {
						bonCommentsHeader.add("");
					}

					// every payment needs a cash register mapping
					boolean canContinue = true;
					for (int i = 0; i < plati.size(); i++) {
						Plata plata = (Plata) plati.elementAt(i);
						if (!Validators.correctString(plata.getEcrMapping())) {
							canContinue = false;
						}
					}

					if (bonCommentsHeader.size() > 0 && canContinue) {
						canContinue = true;
					}
					if (canContinue) {
						cash.printBonFiscal(ecrSales, total, ecrPlati, defaultPlata,
								bonCommentsHeader, Utils.getOrderIdentifier(user.getLogin(),
										order.getId()), order.getId());
					}
				}
			}

			connectionPool.requestConnection().commitTransaction();

		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.requestConnection().rollback();
			} catch (SQLException exception) {
				Logger.logException(this, exception);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}

	}

	public float getTotalIncasari(Client client, Date from) {
		Date to = DateUtils.getEndOfDay(new Date());
		from = DateUtils.getStartOfDay(from);
		return getTotalIncasariClient(client, from, to);
	}


	private float getValoareConturiClient(Order order) {
		float total=0;
		if (order.getIdClient()>0) {			
			Vector vecConturi=ClientLogic.getInstance().getConturiClient(order.getIdClient(), -1);
			for (int i = 0; i < vecConturi.size(); i++) {
				ValoareContClient contClient=(ValoareContClient)vecConturi.elementAt(i);
				total+=contClient.getValoare();
			}
		}
		return total;
	}
	
	private Vector getContDetails(Order order) {
		
		Vector ret=new Vector();
		
		if (order.getIdClient()>0) {
			
			if (VpConfig.getInstance().bonFiscalPrintContDetails){				
				Vector vecConturi=ClientLogic.getInstance().getConturiClient(order.getIdClient(), -1);
				ret.add(" ");
				for (int i = 0; i < vecConturi.size(); i++) {
					ValoareContClient valoareContClient=(ValoareContClient)vecConturi.elementAt(i);
					String numeCont=valoareContClient.getNumeCont();
					float sold= valoareContClient.getValoare();
					ret.add(numeCont+"="+Utils.getString2Decimals(sold));
				}
				ret.add(" ");
			}
		}
		
		return ret;
		
	}

	public void printBonFiscalAlimentareCont(int productId, float amount,
			Table table, int userId, int clientId) {
		printBonFiscalAlimentareCont(productId, amount, table, userId, clientId,
				TipPlataProvider.getInstance().getTipPlataByNameCommit(
						VpConfig.getInstance().tipPlataAlimentareCont));
	}

	public void printBonFiscalAlimentareCont(int productId, float amount,
			Table table, int userId, int clientId, TipPlata plata) {
		if (nomeclaturaLogic.getProductById(productId) == null) {
			return;
		}
		try {
			printBonFiscalAlimentareContNoCommit(productId, amount, table, userId,
					clientId, plata, -1, null);
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.requestConnection().rollback();
			} catch (SQLException exception) {
				Logger.logException(this, exception);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Creates an order holding a single sale of the given product at the given
	 * amount, pays it, prints the fiscal receipt and closes the order.
	 */
	public void printBonFiscalAlimentareContNoCommit(int productId, float amount,
			Table table, int userId, int clientId, TipPlata plata,
			int promotionId, AbstractPrinter printer) throws SQLException {
		Product product = nomeclaturaLogic.getProductById(productId);
		if (product == null) {
			return;
		}
		int mode = -1;
		long now = System.currentTimeMillis();
		Order order = newOrderNoCommit(table.getId().intValue(), userId, false);
		order.setIdClient(clientId);
		if (!Validators.correctString(product.getNumeCasa())) {
			product.getName();
		}
		Sale sale = buildSale(product, 0.0F, 1.0F, "", order.getId(), -1, -1, -1, -1, now);
		sale.setPpuOriginal(amount);
		sale.setPrice(amount);
		addSaleNoCommit(sale, order.getUser());
		if (promotionId > 0) {
			setPromotionForOrder(order, promotionId);
		}
		if (plata != null) {
			addPlataToOrder(order, new Plata(plata.getId(), amount,
					plata.getEcrMapping(), plata.getLabel(), "", mode));
		}
		laPlataOrder(order, table, printer);
		printBonFiscal(order, true, mode);
		closeOrderNoCommit(order, null);
	}

	public static float computeTotalForSales(Collection sales) {
		float total = 0.0F;
		for (Object saleObject : sales) {
			Sale sale = (Sale) saleObject;
			total += sale.getCantitateMarcata() * sale.getPrice();
		}
		return total;
	}

	public static float computeTotalForSalesOriginalPrice(Collection sales) {
		float total = 0.0F;
		for (Object saleObject : sales) {
			Sale sale = (Sale) saleObject;
			total += sale.getCantitateMarcata() * sale.getPpuOriginal();
		}
		return total;
	}

	public void printRaport(String title, String header, float total, String[][] rows) {
		String text = header + "\n";
		for (int i = 0; i < rows[0].length; i++) {
			text = text + rows[0][i] + " " + rows[1][i] + "\n";
		}
		text = text + "\n";
		text = text + "TOTAL " + Utils.getString2Decimals(total);
		printLogic.printRaport(title, text, 1);
	}

	/**
	 * Updates sales flag: facturate=1
	 * 
	 * @param vector
	 *            Vector
	 */
	public void setSalesFacturate(Vector vector) {
		try {
			Iterator iterator = vector.iterator();
			while (iterator.hasNext()) {
				Sale sale = (Sale) iterator.next();
				for (Object idSale1 : sale.getIdSales()) {
					Integer idSale = (Integer) idSale1;
					getSalesDao().setSaleFacturata(idSale, true);
				}
			}
			connectionPool.commit();
		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.rollBack();
			} catch (SQLException sqlException1) {
				Logger.logException(this, sqlException);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Updates sales flag: printata=1
	 * 
	 * @param items
	 *            Vector
	 */
	public void setSalesPrinted(Vector items) {
		try {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				Sale sale = (Sale) iterator.next();
				for (Object idSale1 : sale.getIdSales()) {
					Integer idSale = (Integer) idSale1;
					getSalesDao().setSalePrinted(idSale);
				}
			}
			connectionPool.commit();
		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.rollBack();
			} catch (SQLException exception) {
				Logger.logException(this, sqlException);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}
	}

	public void printNotaIntermediara(Order order, Table table,
			AbstractPrinter printer, boolean protocol, int userId) {
		printNotaBySales(order, table, printer, protocol, userId,
				new PrintSaleInterface(), 0);
		/*
		 * only the first id of each sale is marked as printed
		 */
		Vector vecSales = getSales(order.getId(), false,
				0, new ScreenSaleInterface());
		if (vecSales.size() == 0) {
			return;
		}
		try {
			for (int i = 0; i < vecSales.size(); i++) {
				Sale sale = (Sale)vecSales.elementAt(i);
				int idSale=sale.getFirstIdSale();				
				getSalesDao().setSalePrinted(idSale);
			}
			connectionPool.commit();
		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.rollBack();
			} catch (SQLException exception) {
				Logger.logException(this, exception);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}

	}

	private void printNotaDefault(Order order, Table table,
			AbstractPrinter printer, boolean protocol, int userId) {
		printNotaBySales(order, table, printer, protocol, userId,
				new PrintSaleInterface(), -1);
	}

	private void printNotaWithSearch(Order order, Table table,
			AbstractPrinter printer, SearchSaleInterface si, boolean protocol,
			int userId) {
		printNotaBySales(order, table, printer, protocol, userId, si,
				-1);
	}
	

	private void printNotaBySales(Order order, Table table,
			AbstractPrinter printer, boolean protocol, int userId,
			SearchSaleInterface si, int saleFilterType) {
		Hashtable clientsToSalesTable = new Hashtable();
		if (protocol) {
			int maxClients = getMaxClientsForOrder(order, new Vector());
			if (maxClients > 0) {
				for (int client = 1; client <= maxClients; client++) {
					if (userId > 0 && client != userId)
						continue;
					// in sales se stie deja al catelea client e
					Vector sales = getSales(order.getId(), true,
							saleFilterType, si, client);
					clientsToSalesTable.put(client, sales);
				}
			} else {
				Vector sales = getSales(order.getId(), true, saleFilterType, si);
				clientsToSalesTable.put(-1, sales);
			}

		} else {
			Vector sales = getSales(order.getId(), true, saleFilterType, si);
			clientsToSalesTable.put(-1, sales);
		}

		printNotaByClients(order, table, printer, protocol, clientsToSalesTable);
	}

	private void printNotaByClients(Order order, Table table,
			AbstractPrinter printer, boolean protocol,
			Hashtable clientsToSalesTable) {
		User user = usersLogic.getUserById(order.getUser());
		boolean protocol1 = order.isProtocol();
		int id = order.getId();
		String comenziClient = "";
		String numeClient = "";
		String telefoane = "";
		String detaliiText = "";
		String idText="";

		if (order.getIdClient() != -1) {

			Client client = ClientLogic.getInstance().getClientById(
					order.getIdClient());

			if (VpConfig.getInstance().notaPrintAdresaClient) {
				comenziClient = order.getAdresaLivrare();
			}

			if (VpConfig.getInstance().notaPrintNumeClient) {
				numeClient = client.toString();
			}

			if (VpConfig.getInstance().notaPrintTelefonClient) {
				telefoane = client.getTelefoane(", ");
			}
			
			if (VpConfig.getInstance().notaPrintIdOrder) {
				idText="Id: "+order.getId()+"";
			}

		}

		if (Validators.correctString(order.getDetalii())) {
			detaliiText = order.getDetalii()+" "+ idText;
		}
		
		float valoareConturiClient=getValoareConturiClient(order);
		
		Set clientsForPrint=clientsToSalesTable.keySet();
		Iterator iterator=clientsForPrint.iterator();
		while (iterator.hasNext()) {
			Integer clientNr=(Integer)iterator.next();
			Vector salesForPrint=(Vector)clientsToSalesTable.get(clientNr);
			if (salesForPrint.size()>0){
				printNotaSection(salesForPrint, protocol1, user, table, order.getId(), 
						order.getIdPromotie(), id, comenziClient, 
						numeClient, telefoane, detaliiText, valoareConturiClient, printer, protocol, clientNr.intValue());
			}
		}

	}

	private void printNotaSection(Vector sales, boolean protocol1, User user,
			Table table, int orderId, int promotionId, int id,
			String comenziClient, String numeClient, String telefon,
			String detalii, float soldClient, AbstractPrinter printer, boolean protocol, int clientNr) {

		printNotaSales(sales, protocol1, user, table, orderId, promotionId, id,
				comenziClient, numeClient, telefon, detalii,soldClient,printer, protocol, clientNr);
	}

}
