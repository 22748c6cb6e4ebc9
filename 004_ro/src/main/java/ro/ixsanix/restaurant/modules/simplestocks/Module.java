/*
 * Hooks simple stock keeping into restaurant events when the `simplestocks` function is licensed.
 * Event 6 runs the day close for stocks, object event 104 unloads stock for a closed order, and
 * object event 105 unloads stock for a removed sale. The two object listeners commit on success,
 * roll back on `SQLException`, and release the pooled connection in every case. It also makes
 * `SimpleStockLogic` the stock checker used by `ContaLogic`.
 */
package ro.ixsanix.restaurant.modules.simplestocks;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.licensing.LicenseManager;

public class Module implements ro.ixsanix.utils.Module{
							
	public Collection getViews(){
		return null;
	}

	public String getModuleName(){
		return "SimpleStocks";
	}

	public void init(String[] cmdArgs,Hashtable runtimeObjects)throws ModuleInstantiationException
	{

		// daca am ceva de facut
		if(LicenseManager.getInstance().isFunctionLicensed("simplestocks")){
					
			// Unlicensed installations register nothing, so the module stays inert.
			RestLogic.getInstance().addListener(
	               new EventListener(){
	            	   public void dataChanged(){
	            		   // The config flag is read each time the event fires, so changing it
	            		   // needs no restart.
	            		   if(Config.getInstance().getBoolean("fisaStocProcessLaInchidereZi")){
	            			   SimpleStockLogic.getInstance().closeDay();
	            		   }
	            	   }
	            	   public String getName(){
	            		   return "SimpleStockLogic_closeDay";
	            	   }
	               },6
	         );		
			
			RestLogic.getInstance().addObjectListener(
		               new ObjectEventListener(){
		            	   public void dataChanged(Object o){
		            		   // The event 104 payload must be an `Order`; for order id 42 the
		            		   // document label becomes "Nota 42".
		            		   Order order = (Order)o;
		            		   String document = "Nota " + order.getId();
		            		   try{
		            			   RestLogic.getInstance().descarcaNotaSimpleSale(order, document);
		            			   // The commit runs only after the unload returns without
		            			   // `SQLException`.
		            			   ConnectionPool.getInstance().commit();
		            		   }catch(SQLException ex){
		            			   Logger.logException(this, ex);
		            			   try{
		            				   // A failed rollback is only logged.
		            				   ConnectionPool.getInstance().rollBack();
		            			   }catch(SQLException sqlex){
		            				   Logger.logException(this, sqlex);
		            			   }
		            		   }finally{
		            			   // The connection is released even when a non-SQL exception
		            			   // leaves the listener.
		            			   ConnectionPool.getInstance().releaseConnection();
		            		   }
		            	   }
		            	   public String getName(){
		            		   return "SimpleStockLogic_notaClosed";
		            	   }
		            	} ,104);

			RestLogic.getInstance().addObjectListener(
		               new ObjectEventListener(){
		            	   public void dataChanged(Object o){
		            		   // The event 105 payload carries `sale`, `timestamp`, `idLocatie`
		            		   // (`Integer`), `numeNota` and `quantity` (`Double`); a missing
		            		   // `idLocatie` or `quantity` throws `NullPointerException` on
		            		   // unboxing.
		            		   Hashtable params = (Hashtable)o;
		            		   Sale s = (Sale)params.get("sale");
		            		   Timestamp t = (Timestamp)params.get("timestamp");
		            		   int idLocatie = ((Integer)params.get("idLocatie")).intValue();
		            		   String numeNota = (String)params.get("numeNota");
		            		   double toRemove = ((Double)params.get("quantity")).doubleValue();
		            		   Order o1 = RestLogic.getInstance().getOrderById(s.getIdOrder());
		            		   // If the sale's order is not found, the unload treats it as fiscal
		            		   // and not protocol.
		            		   boolean fiscal = true;
		            		   boolean protocol = false;
		            		   if(o1 != null){
		            			   fiscal = o1.isFiscal();
		            			   protocol = o1.isProtocol();
		            		   }

		            		   try{
		            			   // Only `toRemove`, the quantity from the event, is taken out of
		            			   // stock, not necessarily the whole sale.
		            			   RestLogic.getInstance().descarcaSaleSimpleStock(s, t,idLocatie, numeNota, true, toRemove,fiscal, protocol);
		            			   ConnectionPool.getInstance().commit();
		            		   }catch(SQLException ex){
		            			   Logger.logException(this, ex);
		            			   try{
		            				   ConnectionPool.getInstance().rollBack();
		            			   }catch(SQLException sqlex){
		            				   Logger.logException(this, sqlex);
		            			   }
		            		   }finally{
		            			   ConnectionPool.getInstance().releaseConnection();
		            		   }
		            	   }
		            	   public String getName(){
		            		   return "SimpleStockLogic_saleDeleted";
		            	   }
		            	} ,105);

			
			
			// `ContaLogic` gets this stock checker only on licensed installations.
			ContaLogic.getInstance().setCheckStockInterface(SimpleStockLogic.getInstance());


		}

	}

}
