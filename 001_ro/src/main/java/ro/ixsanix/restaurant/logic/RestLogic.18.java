package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.clienti.gui.ClientHistoryCommentBean;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.clienti.gui.ClientHistorySalesBean;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.modules.afisajclient.AfisajClientBean;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.restaurant.store.cl.ClDaoImpl;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements AsteriskEventInterface, ClientHistoryInterface, MonitorActions, ProductieInterface, MagazieProviderInterface, ScaleMessageConsumer, DeleteStockImpediments,StockInterface,
UserDeleteInterface,ContaExportInterface,ProductPriceInterface, DocumentInterface, NonPrintedBonInterface, TrickyInterface, WebServerInterface
{

	private static RestLogic instance = null;
	StockLogic stockLogic = null;
	private ContaLogic contaLogic = null;

	SmsSender smsSender = null;
	private Vector items = new Vector();
	ConnectionPool connectionPool = null;

	/**
	 * Takes its connection straight from ConnectionPool.getInstance() rather than the
	 * connectionPool field, and releases it in finally. On SQLException it returns 0, so a failure
	 * cannot be told apart from a day with no takings.
	 */
	public float getTotalIncasariZiuaInCurs()
	{
		try
		{
			return ClDaoImpl.getTotalForSectieAndUser(-1, -1, 1, -1, 
					ConnectionPool.getInstance().requestConnection().getConnection())[0];
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return 0;
		}
		finally
		{			
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	
	/**
	 * Same query as getTotalIncasariZiuaInCurs with an extra trailing -1 argument. Only the first
	 * element of the returned array is used. Returns 0 on failure.
	 */
	public float getTotalIncasariAllTime()
	{
		try
		{
			return ClDaoImpl.getTotalForSectieAndUser(-1, -1, 1, -1, 
					ConnectionPool.getInstance().requestConnection().getConnection(), -1)[0];
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return 0;
		}
		finally
		{			
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * Returns -1 on SQLException, which callers must tell apart from a real value. The finally
	 * block commits even after a read so the pooled connection is released without an open
	 * transaction.
	 */
	public float getOpenOrdersValue()
	{
		try
		{
			return getClDao().getOpenOrdersValue();		
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return -1;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();					
		}
	}
	
	/**
	 * Returns -1 on failure. The commit and release in finally follow the same pattern as
	 * getOpenOrdersValue.
	 */
	public int getOpenOrdersCount()
	{
		try
		{
			return getClDao().getOpenOrdersCount();		
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return -1;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();					
		}
	}
	
	/**
	 * Closes every open order inside one transaction. All orders are committed together, or all
	 * are rolled back on the first SQLException, and false is returned.
	 */
	public boolean closeAllOpenOrders()
	{
		try
		{
			Vector ids = getClDao().getOpenOrdersIds();
			for (Integer id : (Vector<Integer>) ids)
			{
				Order order = getOrderByIdNoCommit(id);
				// Uses the NoCommit variants so that nothing is committed until the whole loop has
				// finished.
				closeOrderNoCommit(order, null);
			}
			
			connectionPool.commit();
			return true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException e1)
			{
				e1.printStackTrace();
			}
			return false;
		}
		finally
		{
			connectionPool.releaseConnection();			
		}
	}
	
	/**
	 * Lists waiters whose unique code is a valid integer and who have at least one open order.
	 * Waiters with an invalid code are skipped.
	 */
	public Vector getUsersForPaging()
	{
		Vector waiters = RestLogic.getInstance().getWaiters();
		
		Vector vectorSelected = new Vector();
		
		for (User user : (Vector<User>) waiters)
		{
			if (Validators.correctInteger(user.getCodUnic()))
			{
				Vector vector = RestLogic.getInstance().getOpenOrdersByUser(user);
				if (vector.size() > 0)
				{
					vectorSelected.add(user);
				}
			}
		}		
		
		return vectorSelected;
	}
	
	/**
	 * Returns the highest client index, taking both the stored order and the unsaved sales into
	 * account. A null order counts only the sales. An empty sales vector keeps the database
	 * maximum, or 0. Returns -1 on SQLException.
	 */
	public int getMaxClientsForOrder(Order order, Vector sales)
	{
		try
		{
			int max = 0;
			if (order != null)
			{
				max = getOrdersDao().getMaxClientIndexForOrder(order.getId());
			}
						
			for (Sale sale : (Vector<Sale>) sales)
			{
				if (sale.getClientIndex1() > max)
				{
					max = sale.getClientIndex1();
				}
			}
		
			return max;
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return -1;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();					
		}
	}
	
	/**
	 * Applies the index to every row id grouped under this Sale. The caller commits or rolls back.
	 */
	public void setClientIndexToSaleNoCommit1(Sale sale, int clientIndex) throws SQLException
	{
		for (Integer idSale : (Vector<Integer>) sale.getIdSales())
		{
			getSalesDao().setClientIndexToSale(idSale, clientIndex);
		}
	}
	
	/**
	 * All row updates are committed together or rolled back together.
	 */
	public void setClientIndexToSale1(Sale sale, int clientIndex)
	{
		try
		{
			setClientIndexToSaleNoCommit1(sale, clientIndex);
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
				Logger.logException(this, e);
			}
		}
		finally
		{
			connectionPool.releaseConnection();			
		}
	}
	
	/**
	 * Every row id of the sale gets the same serving id in a single transaction. Failures are
	 * logged and rolled back, and no error reaches the caller.
	 */
	public void setServireToSale(Sale sale)
	{
		try
		{
			for (Integer idSale : (Vector<Integer>) sale.getIdSales())
			{
				getSalesDao().setServireToSale(idSale, sale.getIdServire());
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
				Logger.logException(this, e);
			}
		}
		finally
		{
			connectionPool.releaseConnection();			
		}	
	}

	public void deleteAllCorrections()
	{
		try
		{
			getClDao().deleteCorrections();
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
				Logger.logException(this, e);
			}
		}
		finally
		{
			connectionPool.releaseConnection();			
		}	
	}
	
	 public void updateTableForOrder(int idOrder, int idTable)
	 {
		try
		{
			getOrdersDao().updateTableForOrder(idOrder, idTable);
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
				Logger.logException(this, e);
			}
		}
		finally
		{
			connectionPool.releaseConnection();			
		}	
	 }
	 
	 /**
	  * Returns null on SQLException, so callers must check for it. The finally block commits and
	  * releases the connection.
	  */
	 public Hashtable getTipPlataForSale(Vector sales)
	{
		 try
		 {
			 return getOrdersDao().getTipPlataForSale(sales, connectionPool.requestConnection().getConnection());
		 }
		catch (SQLException e)
		{				
			Logger.logException(this, e);
			
			return null;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{
				Logger.logException(this, e);
			}
			
		
			connectionPool.releaseConnection();			
		}
		
	}
	 
	 /**
	  * Fills the customer-display bean from the order id stored under config key
	  * "afisajClientCurrentOrder". The bean is first given empty defaults, so an id of zero or
	  * less, or an SQL failure, still returns a usable bean. setNull(false) is reached only when
	  * an order was loaded.
	  */
	 public AfisajClientBean getAfisajClientInfos()
	{
		Vector sales = new Vector();
		float total = 0;
		float restdeplata = 0;
		Vector plati = null;
		float totalPlati = 0;
		
		String textPlati = "";
		
		AfisajClientBean afisajClientBean = new AfisajClientBean();
		
		afisajClientBean.setPlatiString(textPlati);	
		afisajClientBean.setRestdeplata(restdeplata);
		afisajClientBean.setSales(sales);
		afisajClientBean.setTotal(total);
		
		try
		{
			int idComanda = Config.getInstance().getIntNoCommit("afisajClientCurrentOrder");
			
			if (idComanda > 0)
			{
				sales = getSalesNoCommitNoCategoriesSort(idComanda, false, -1, new ScreenSaleInterface());
				
				total = computeTotalForSales(sales);				
				Order comanda = getOrderByIdNoCommit(idComanda);
				
				int idClient = comanda.getIdClient();
				if (idClient > 0)
				{
					String conturiText = "";
					Vector conturi = ClientLogic.getInstance().getConturiClientNoCommit(idClient, -1);
					for (int i = 0; i < conturi.size(); i++)
					{
						ValoareContClient valoareContClient = (ValoareContClient) conturi.elementAt(i);
						
						
						String numeCont = valoareContClient.getNumeCont();
						float valoare = valoareContClient.getValoare();
						
						conturiText += numeCont + ": " + Utils.getString2Decimals(valoare) + ", ";						
					}
					
					// Drops the trailing ", " left by the loop. With no accounts the text stays
					// empty and is set as is.
					if (conturiText.length() > 2)
					{
						conturiText = conturiText.substring(0, conturiText.length() - 2);
					}
					afisajClientBean.setConturi(conturiText);
					
					afisajClientBean.setCustomerName(ClientLogic.getInstance().getClientByIdNoCommit(idClient).toString());
				}

				if (comanda.getIdPromotie() > 0)
				{
					afisajClientBean.setPromotion(PromotionLogic.getInstance().getPromotionByIdNoCommit(comanda.getIdPromotie()).getLabel());
				}
				
				plati = getPlatiForOrderNoCommit(idComanda);
				
				for (int i = 0; i < plati.size(); i++)
				{
					Plata plata = (Plata) plati.elementAt(i);
					
					float sumaPlata = plata.getSuma();
					textPlati += plata.getTipPlata() + " = " + Utils.getString2Decimals(sumaPlata);
					// The separator goes only between payments, never after the last one.
					if (i < plati.size() -  1)
					{
						textPlati += ", ";
					}
					
					totalPlati += sumaPlata;
				}
				
				afisajClientBean.setPlati(plati);
				
				// Paid minus due, so a negative value is still owed. For example, a 50.00 total
				// with one 30.00 payment gives -20.00.
				restdeplata = totalPlati - total;
				
				afisajClientBean.setPlatiString(textPlati);	
				afisajClientBean.setRestdeplata(restdeplata);
				afisajClientBean.setSales(sales);
				afisajClientBean.setTotal(total);
				
				afisajClientBean.setNull(false);
			}
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}

			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();
		}
		
		return afisajClientBean;

	}

	public ContaExportMapping getContaExportMappingForIdProduct(int idProduct) throws SQLException
	{
		return getClDao().getContaExportMappingForIdProduct(idProduct);
	}

	public ContaExportMapping getContaExportMappingForIdStock(int idStock) throws SQLException
	{
		return getClDao().getContaExportMappingForIdStock(idStock);
	}

	@Override
	public ContaExportMapping getContaExportMappingForCodExtern(String codExtern) throws SQLException
	{
		return getClDao().getContaExportMappingForCodExtern(codExtern);
	}
	@Override
	public void addContaExportMapping(String codExtern, int idStock, int idProduct) throws SQLException
	{
		getClDao().addContaExportMapping(idProduct, idStock, codExtern);
	}

	public void updateMappingById(String codExtern, int idMapping) throws SQLException
	{
		getClDao().updateContaExportMappingById(codExtern, idMapping);
	}
	
	/**
	 * Records each payment in order without committing. A failure stops the loop, and rows already
	 * added are left for the caller to roll back.
	 */
	public void incasareNoCommit(Vector plati, String operator, int tipLocatie, String locatie, 
			Timestamp timestamp, String document, String detalii, Vector conturiIncasare) throws SQLException
	{
		for (int i = 0; i < plati.size(); i++)
		{
			Plata plata = (Plata) plati.elementAt(i);
			ContaLogic.getInstance().adaugaIncasareNoCommit(plata, tipLocatie, operator,
					locatie, timestamp, document, detalii, conturiIncasare);
		}
	}
	
	/**
	 * Wraps incasareNoCommit in one transaction, so all payments are saved or none.
	 */
	public void incasareCommit(Vector plati, String operator, int tipLocatie, String locatie, 
			Timestamp timestamp, String document, String detalii, Vector conturiIncasare)
	{
		try
		{
			incasareNoCommit(plati, operator, tipLocatie, locatie, timestamp, document, detalii, conturiIncasare);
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
	
	/**
	 * Builds comments from two sources. Order details come first and are dated by the order's stop
	 * time. Contract comments follow with a null date.
	 */
	public Vector getComments(Client client)
	{
		Vector comentarii = new Vector();
		Vector incasariByIdClient = getIncasariByIdClient(client.getId());
		for (IncasareClientView incasareClientView : (Vector<IncasareClientView>) incasariByIdClient)
		{
			Order order = getInstance().getOrderById(incasareClientView.getIdOrder());
			
			String detalii = order.getDetalii();
			if (Validators.correctString(detalii))
			{
				ClientHistoryCommentBean comentariu = new ClientHistoryCommentBean();
				comentariu.setComment(detalii);
				comentariu.setData(new Date(order.getStopTime()));
				
				comentarii.add(comentariu);
			}
		}
		
		Vector comments = ContracteLogic.getInstance().getComments(client.getId());
		
		for (int i = 0; i < comments.size(); i++)
		{
			String comentariuString = (String) comments.elementAt(i);
		
			ClientHistoryCommentBean comentariu = new ClientHistoryCommentBean();
			comentariu.setComment(comentariuString);
			comentariu.setData(null);
			
			comentarii.add(comentariu);
		
		}
		
		return comentarii;
	}
	
	/**
	 * Only notes between DateUtils start and end of days are read, filtered by the client under
	 * "client_pf".
	 */
	public Vector getSales(Client client)
	{
		Vector vector = new Vector();
		
		Hashtable params = new Hashtable();
		params.put(Constants.START_KEY, DateUtils.getStartOfDays());
		params.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		params.put("client_pf", client);
		
		boolean details = false;
		int numar = -1;
		Vector producte = getInstance().getNote(params, details, numar);
		
		for (NoteView noteView : (Vector<NoteView>) producte )
		{
			String detalii = "";
			// Notes without a date get empty details and an empty date string.
			if (noteView.getData() != null)
			{
				if (VpConfig.getInstance().showDetaliiNota)
				{
					detalii = noteView.getDetalii() + ",";
				}
			
				detalii = detalii + noteView.getOspatarMasa();
				
				detalii = detalii + "," + Utils.getString2Decimals(noteView.getTotalNota());
			}
			
			String data = "";
			if (noteView.getData() != null)
			{
				data = Formatters.DATE_AND_TIME_FORMAT.format(noteView.getData());	
			}
			
			ClientHistorySalesBean clientHistorySalesBean = new ClientHistorySalesBean();
			clientHistorySalesBean.setDetalii(detalii);
			clientHistorySalesBean.setData(data);
			clientHistorySalesBean.setProdus(noteView.getProdus());
			clientHistorySalesBean.setCantitate(noteView.getCantitate());
			// The unit price is derived as total over quantity. For example, a sum of 12.00 over
			// quantity 3 gives 4.00.
			clientHistorySalesBean.setPret(noteView.getSuma() / noteView.getCantitate());
			
			vector.add(clientHistorySalesBean);
		}
		
		return vector;
	}
	
	/**
	 * Returns -1 on SQLException. The finally block commits and releases the connection whatever
	 * the outcome.
	 */
	public int getExistingIdOrder(String externalIdWindow) 
	{		
		try
		{
			return getOrderByExternalIdNoCommit(externalIdWindow);
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return -1;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();
		}
	}
	
	/**
	 * Leaves transaction handling to the caller.
	 */
	public int getOrderByExternalIdNoCommit(String externalIdWindow) throws SQLException 
	{		
		return getOrdersDao().getOrderByExternalId(externalIdWindow);			
	}
}
