package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecr.DummyCashRegister;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.PrintSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.CommonsDao;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface , MonitorActions , ProductieInterface , MagazieProviderInterface ,
	 AsteriskEventInterface, ScaleMessageConsumer, DeleteStockImpediments, StockInterface , UserDeleteInterface, ContaExportInterface, ProductPriceInterface
	, DocumentInterface , NonPrintedBonInterface , TrickyInterface , WebServerInterface
{

	private static RestLogic instance=null;
	
	private PriceProvider priceProvider;
	
	StockLogic stockLogic;
	
	private ContaLogic contaLogic;
	
	SmsSender smsSender;
	
	CashRegisterInterface cashRegister;
	CashRegisterInterface cashRegister2;
	
	private Vector items=new Vector();
	
	EventsLogic eventsLogic;
	
	private UsersLogic usersLogic;
	
	NomeclaturaLogic nomenclaturaLogic;
	
	ConnectionPool connectionPool;
	
	public void laPlataOrder(Order order,Table table,boolean fiscalBon,boolean computeTips,AbstractPrinter printer,
			boolean printDetails,int idSectieOnly)
	{
		try
		{
			laPlataOrderNoCommit(order,table,fiscalBon,computeTips,printer,printDetails,idSectieOnly);
			connectionPool.commit();
		} catch (SQLException e)
		{
			Logger.logException(this,e);
			try
			{
				// The rollback runs on a connection requested again after the failure.
				// releaseConnection in finally frees it whichever path ran.
				connectionPool.requestConnection().rollback();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally
		{
			connectionPool.releaseConnection();
		}
	}
	private void laPlataOrderNoCommit(Order order,Table table,boolean fiscalBon,boolean computeTips,AbstractPrinter printer,boolean printDetails,int idSectieOnly) throws SQLException
	{
		boolean notaPrintProductsAsOnScreen=VpConfig.getInstance().notaPrintProductsAsOnScreen;
		
		
		getOrdersDao().laPlata(order);
		// Tips are added only once, before the order is first marked as being paid, and never to
		// protocol orders. The check reads the flags after laPlata has run on the order.
		if(computeTips && !order.isLaPlata() && !order.isProtocol())
		{
			float tipsAmount=computeTipsForOrder(order);
			if(tipsAmount>0)
			{
				setTipsToOrder(order,tipsAmount,printer);
			}
		}
		// Prices are recomputed after tips are set, so the printed bill includes them.
		recomputePricesNoCommit(order);
		
		int printNota=1;
		// For a fiscal receipt the bill prints only when notaIfFiscalBon allows it; when the
		// register is connected, notaIfCasaConnected must allow it too. Non-fiscal payments always
		// print the bill.
		if(fiscalBon)
		{
			if(EcrLogic.getInstance().isEcrConnected())
			{
				//ecr is connected we check the fiscal versus config
				if(VpConfig.getInstance().notaIfCasaConnected)
				{
					printNota=1;
				}
				else
				{
					printNota=0;
				}
			}
			if(!VpConfig.getInstance().notaIfFiscalBon)
			{
				printNota=0;
			}
		}
		
		if(printNota!=0)
		{
			
			if(!notaPrintProductsAsOnScreen)
			{
				printNotaDefault(order,table,printer,printDetails,idSectieOnly);
			}
			else
			{
				printNotaWithSearch(order,table,printer,new ScreenSaleInterface(),printDetails,idSectieOnly);
			}
		}
		// Status 5 is set only on the in-memory order. The database write happened earlier through
		// laPlata.
		order.setStatus(5);
		usersLogic.addUserLogNoCommit(order.getUser(),"Nota "+order.getId());
	}
	public void notaProforma(Order order,Table table,AbstractPrinter printer)
	{
		try
		{
			recomputePricesNoCommit(order);
			printNotaDefault(order,table,printer,false,-1);
			usersLogic.addUserLogNoCommit(order.getUser(),"Proforma "+order.getId());
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	public void notaIntermediara(Order order,Table table,AbstractPrinter printer)
	{
		try
		{
			recomputePricesNoCommit(order);
			printNotaIntermediara(order,table,printer,false,-1);
			usersLogic.addUserLogNoCommit(order.getUser(),"Intermediara "+order.getId());
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	public void notaIntermediaraForTipPlata(Order order,Table table,AbstractPrinter printer,Vector sales)
	{
		Hashtable table2=new Hashtable();		
		table2.put(Integer.valueOf(-1),sales);
		
		//printant propriu zis
		printNotaByClients(order,table,printer,false,table2);
		// The bill is printed even when there are no sales; with an empty list nothing is marked
		// printed and no commit is made.
		if(sales.size()==0)
		{
			return;
		}
		try
		{
			//il marcam ca fiind printat
			for(int i=0;i<sales.size();i++)
			{
				Sale s= (Sale)sales.elementAt(i);
				Vector idSales=s.getIdSales();
				for(Integer id:(Vector<Integer>)idSales)
				{
					getSalesDao().setSalePrinted(id);
				}
			}
			
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	public Vector getReprintableOrders()
	{
		try
		{
			Timestamp timestamp=CommonsDao.getServerTimestamp(connectionPool.requestConnection().getConnection());
			// The window is measured back from the database server's clock, not the local one, and
			// ordersReprintableMinutes is converted to milliseconds. The arithmetic is int, so a
			// very large value could overflow before it is widened to long.
			Timestamp ts=new Timestamp(timestamp.getTime()-VpConfig.getInstance().ordersReprintableMinutes*60*1000);
			return getOrdersDao().getRecentOrders(ts);
		} catch (SQLException e) {
			Logger.logException(this,e);
		}finally {
			try
			{
				// This is a read-only query, and the commit only ends the transaction so the
				// connection goes back to the pool cleanly.
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e)
			{
				Logger.logException(this,e);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}
	public void reprintNota(int idOrder,int idTable,AbstractPrinter printer)
	{
		
		try
		{
			Order o=getOrdersDao().getOrderById(idOrder);
			Table t=getTablesDao().getTableById(idTable);
			usersLogic.addUserLogNoCommit(o.getUser(),"Retiparire nota "+o.getId());
			// The log entry is committed before printing, so a printer failure does not undo it.
			connectionPool.commit();
			reprintNota(o,t,printer);
		} catch (SQLException e) {
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}
	public void reprintNota(Order order,Table table,AbstractPrinter printer)
	{
		printNotaDefault(order,table,printer,false,-1);
	}
	
	
	public void closeOrderFastNoCommit(Order order,Timestamp ts) throws SQLException
	{
		String barcode=getNewBarcodeNoCommit();
		getOrdersDao().closeOrder(order,barcode);
		
		Timestamp stopTime=getTimeDocument(3,ts);
		getOrdersDao().updateCloseTimeForOrder(order.getId(),stopTime);
	}
	public void closeOrderNoCommit(Order order,Timestamp ts) throws SQLException
	{
		
		Vector sales=getOrdersDao().getSales(order.getId(),true,-1,-1,connectionPool.requestConnection().getConnection(), new ScreenSaleInterface());
		// An order with no sales is deleted together with its payments; it gets no barcode, no
		// close event and no user log.
		if(sales.size()==0)
		{
			//facem un stergerte brutal
			getOrdersDao().deletePlatiForOrder(order.getId(),-1);
			getOrdersDao().deleteOrder(order);
		}
		else
		{
			String barcode=getNewBarcodeNoCommit();
			getOrdersDao().closeOrder(order,barcode);
			order.setStatus(4);
			// A timestamp given by the caller overrides the close time stored by closeOrder.
			// Either value then passes through getTimeDocument with type 3.
			Timestamp stopTime=getOrdersDao().getCloseTimeForOrder(order.getId());
			if(ts!=null)
			{
				stopTime=ts;
			}
			stopTime=getTimeDocument(3,stopTime);
			order.setStopTime(stopTime.getTime());
			getOrdersDao().updateCloseTimeForOrder(order.getId(),stopTime);
			
			String comment="Nota "+order.getId();
			boolean areBon=true;
			// In pirat mode the close event records a receipt only for fiscal orders; otherwise it
			// always records one.
			if(VpConfig.getInstance().piratMode)
			{
				areBon=order.isFiscal();
			}
			orderAdded(order.getId(),stopTime,comment,areBon);
			
			
			Vector plati=getPlatiForOrderNoCommit(order.getId(),-1);
			
			// For an order with a client, each payment whose type maps to a positive account type
			// is debited from that client account by the payment sum.
			if(order.getIdClient()!=-1)
			{
				for(int j=0;j<plati.size();j++)
				{
					Plata plata=(Plata)plati.elementAt(j);
					int idTipPlata=plata.getIdTipPlata();
					int idTipCont=TipPlataProvider.getInstance().getTipPlataByIdNoCommit(idTipPlata).getIdTipCont();
					if(idTipCont>0)
					{
						// The amount is negative because the payment lowers the client's balance.
						ClientLogic.getInstance().adaugaTranzactieClientNoCommit(idTipCont,order.getIdClient(),-plata.getSuma(),comment);
					}
				}
			}
			
			int idTable=order.getTable();
			Table table=getTableByIdNoCommit(idTable);
			Location location=getLocationByIdNoCommit(table.getIdLocatie());
			
			
			if(VpConfig.getInstance().registruCasaAdaugaIncasareLaInchidereNota)
			{
				for(int j=0;j<plati.size();j++)
				{
					Plata plata=(Plata)plati.elementAt(j);
					ContaLogic.getInstance().adaugaIncasareBonFiscalNoCommit(plata,table.getIdLocatie(),order.getId(),stopTime,location.getName());
				}
				
			}
			
			// location type 2: mark the room as dirty and check out its reservation
			if(location.getTip()==2)
			{
				setCameraMurdareNoCommit(idTable,true);
				RezervariLogic.getInstance().checkout(idTable);
			}
			
			notifyObjectListeners(104,order);
			usersLogic.addUserLogNoCommit(order.getUser(),"Incasat "+order.getId());
		}
	}
	public void closeOrder(Order order)
	{
		try
		{
			closeOrderNoCommit(order,null);
			connectionPool.commit();
		} catch (SQLException e)
		{
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}
	
	public void setCashRegister(AbstractCashRegister cashRegister)
	{
		this.cashRegister=cashRegister;
		this.cashRegister.setInter(this);
		// The register must be connected before anything checks isEcrConnected in
		// laPlataOrderNoCommit.
		if(cashRegister.ecrConnectedAtStartup())
		{
			EcrLogic.getInstance().ecrConnected(true);
		}
	}
	
	public Categorie getCategorieById(int idCategorie)
	{
		return nomenclaturaLogic.getCategoryById(idCategorie);
	}
	
	private EcrSale createEcrSale(int idProdus,float qty,float pret,float discount,float adaos)
	{
		Product p=nomenclaturaLogic.getProductById(idProdus);
		int cod=p.getCod();
		String nume=p.getNumeCasa();
		if(!Validators.correctString(nume))
		{
			nume=p.getName();	
		}
		
		Categorie categorie = getCategorieById(p.getIdCategorie());
		
		int numarSectie=categorie.getId();
		String departament=categorie.getCodDepartament();
		
		// zero-quantity products go on the receipt as comments when so configured
		if(Utils.isValueGreaterThanZero(qty) || (Utils.isValueZero(qty) && !VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments))
		{
			Tva tva=TvaLogic.getInstance().getTvaById(categorie.getIdTva());
			return new EcrSale(nume,pret,qty,discount,adaos,cod,departament,numarSectie,tva.getCodCasa(),tva.getCota());
		}
		
		return null;
		
	}
	private String getBonFiscalProductName(int idProdus,float qty)
	{
		// A name is returned only for zero quantity, for use as a receipt comment; any other
		// quantity returns null.
		if(qty!=0)
		{
			return null;
		}
		else
		{
			Product p=nomenclaturaLogic.getProductById(idProdus);
			p.getCod();
			String nume=p.getNumeCasa();
			if(!Validators.correctString(nume))
			{
				nume=p.getName();	
			}
			String prefix=VpConfig.getInstance().bonFiscalPrintProduseCuZeroPrefix;
			// A space follows the prefix only when the prefix is a valid string. Otherwise it is
			// joined to the name as it stands.
			if(Validators.correctString(prefix))
			{
				prefix+=" ";
			}
			return prefix+nume;
		}
	}
	
	public boolean cashRegisterLikesPlati(Order order)
	{
		try
		{
			return cashRegisterLikesPlatiNoCommit(order);
		}catch (SQLException e) {
			Logger.logException(this,e);
			return false;
		} finally{
			try
			{
				connectionPool.commit();
			} catch (SQLException ee)
			{
				Logger.logException(this,ee);
			}
			connectionPool.releaseConnection();
		}
	}
	public boolean cashRegisterLikesPlatiNoCommit(Order order) throws SQLException
	{
		
		Vector v=getPlatiForOrderNoCommit(order.getId());
		// A single payment is always accepted. For more than one, both registers must support
		// mixed payment types.
		if(v!=null && v.size()>1)
		{
			if(!cashRegister.multiplePaymentTypesSupported() || !cashRegister2.multiplePaymentTypesSupported())
			{
				return false;
			}
		}
		return true;
		
	}
	public void printBonFiscalSeparat(Order order,boolean resetFlag)
	{
		try
		{
			Vector idxes=getOrdersDao().getClientIndexesForOrder(order.getId());
			// The indexes are read and committed before printing; each index then prints its own
			// receipt with its own sales and payments.
			connectionPool.commit();
			Logger.logDebug(this,"PrintBonFiscalSeparat order : "+order.getId()+" Indexes : "+idxes);
			for(Integer idx:(Vector<Integer>)idxes)
			{
				printBonFiscal(order,resetFlag,idx);
			}
		} catch (SQLException e)
		{
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	public void printBonFiscal(Order order,boolean resetFlag,int idx)
	{
		Vector sales=getSalesForPrint(order,idx);
		printBonFiscalForOrder(order, resetFlag, idx, sales);
	}

	private void printBonFiscalForOrder(Order order,boolean resetFlag,int idx,Vector sales)
	{
		// The order is split across both registers whenever the second one forces it, even if
		// resetFlag is false. Otherwise resetFlag chooses the first register and a false flag
		// chooses the second.
		if(resetFlag || cashRegister2.isForceF())
		{
			//multiple cash registers
			if(cashRegister2.isForceF())
			{
				
				//avem cel putin doua case de marcat
				//deci printam produse pe cele doua case de marcat
				Vector auxSale1=new Vector();
				Vector auxSale2=new Vector();
				Vector plati2=getPlatiForOrder(order.getId(),idx);
				Vector plati3=new Vector();
				Vector plati1=new Vector();
				double total1=0;
				double total2=0;
				double totalOrder=0;
				
				for(Sale s:(Vector<Sale>)sales)
				{
					int idSectie=s.getIdSectie();
					// The items vector holds Integer section ids, so the int is autoboxed before
					// contains; sales from listed sections go to the second register and all
					// others go to the first.
					if(items.contains(idSectie))
					{
						auxSale2.add(s);
						total2+=s.getTotal();
					}
					else
					{
						auxSale1.add(s);
						total1+=s.getTotal();
					}
					totalOrder+=s.getTotal();
				}
				
				
				for(Plata plata:(Vector<Plata>)plati2)
				{
					// Each payment is split between the two registers in proportion to their sales
					// totals; for example a 100 payment with totals 30 and 70 becomes 30 and 70.
					// If the order total is zero the division gives NaN or infinity. The rounded
					// halves may not add up exactly to the original sum.
					double totalBon2=(plata.getSuma()*total2)/totalOrder;
					double totalBon1=(plata.getSuma()*total1)/totalOrder;
						
					Plata p2=new Plata(plata.getIdTipPlata(),FloatUtils.roundFloat((float)totalBon1,2),plata.getEcrMapping(),plata.getTipPlata(),plata.getComment(),plata.getClientIndex());
					Plata p3=new Plata(plata.getIdTipPlata(),FloatUtils.roundFloat((float)totalBon2,2),plata.getEcrMapping(),plata.getTipPlata(),plata.getComment(),plata.getClientIndex());
					
					plati1.add(p2);
					plati3.add(p3);
						
				}
				
				// The two halves are printed on separate threads that start at once, so this
				// method returns before either receipt is done. Neither thread shares the caller's
				// transaction.
				OrderSyncThread t=new OrderSyncThread(this,order,resetFlag,auxSale1,plati1,idx);
				t.start();
				OrderThread t2=new OrderThread(this,order,resetFlag,auxSale2,plati3,idx);
				t2.start();
			}
			else
			{
				// resetFlag is passed as both openBoxAsWell and doPrint, so in this branch the
				// value is always true.
				printBonFiscalOnRegister(order,resetFlag,cashRegister,resetFlag,idx,sales );	
			}
		}
		else
		{
			// With no reset flag the receipt goes to the second register and prints only when that
			// register is not a dummy; with a dummy nothing is printed.
			if(!(cashRegister2 instanceof DummyCashRegister))
			{
				printBonFiscalOnRegister(order,false,cashRegister2,true,idx,sales);
			}
		}
		
	}
	
	
	public void addSecondaryCashRegisterSectieId(int idSectie)
	{
		// The ids added here send those sections' sales to the second register when it forces the
		// split.
		items.add(Integer.valueOf(idSectie));
	}
	
	private Vector getSalesForPrint(Order order,int idx)
	{
		Vector s=new Vector();
		try
		{
			s = getOrdersDao().getSales(order.getId(),true,-1,idx,connectionPool.requestConnection().getConnection(), new PrintSaleInterface());
		} catch (SQLException e)
		{
			Logger.logException(this,e);
		} finally {
			try
			{
				connectionPool.commit();
			} catch (SQLException ee)
			{
				Logger.logException(this,ee);
			}
			connectionPool.releaseConnection();
		}
		// If the query fails an empty vector is returned, so the receipt prints with no sales and
		// no error reaches the caller.
		return s;
	}
	
	
	private void printBonFiscalOnRegister(Order order,boolean openBoxAsWell,CashRegisterInterface ecr,boolean doPrint,int idx,Vector sales)
	{
		
		Vector plati=getPlatiForOrder(order.getId(),idx);
		printBonFiscalEcr(order,openBoxAsWell,ecr,doPrint,sales,plati,idx);
	}
	
	
	public void printBonFiscal(Order order,Vector sales,Vector plati,int idx)
	{
		printBonFiscalEcr(order,true,cashRegister,true,sales,plati,idx);
	}
}
