/*
 * When the simplestocks function is licensed, init hooks stock handling into RestLogic's events
 * and sets SimpleStockLogic as ContaLogic's stock checker. It registers one plain listener and two
 * object listeners. Each object listener writes stock on the pooled connection. It commits on
 * success, rolls back on SQLException and releases the connection in finally. Without the license,
 * init registers nothing.
 */
package ro.ixsanix.restaurant.modules.simplestocks;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.licensing.LicenseManager;

public class Module implements ro.ixsanix.utils.Module {

    public Module() {
    }

    public Collection getViews(){
        return null;
    }
    
    public String getModuleName() {
        return "SimpleStocks";
    }

    public void init(String[] args) throws ModuleInstantiationException {
        if(LicenseManager.getInstance().isFunctionLicensed("simplestocks")) {
            // This listener is registered with code 6. On that event the day is closed only while
            // the fisaStocProcessLaInchidereZi config flag is true.
            RestLogic.getInstance().addListener(new EventListener() {
                public void dataChanged() {
                    if( Config.getInstance().getBoolean("fisaStocProcessLaInchidereZi") )
                        SimpleStockLogic.getInstance().closeDay();
                }
    
                public String getName() {
                    return "SimpleStockLogic_closeDay";
                } 
            }, 6);
            
            RestLogic.getInstance().addObjectListener( new ObjectEventListener() {
                public void dataChanged(Object o) {                
                    // The cast runs before the try block, so an object that is not a TableVisit
                    // throws out of dataChanged without touching the connection.
                    TableVisit tableVisit = (TableVisit) o;
                    // The note name is "Nota " followed by the visit number, so visit 12 gives
                    // "Nota 12".
                    String nota = "Nota "+tableVisit.getNumber();
                    try{
                        RestLogic.getInstance().descarcaNotaSimpleSale(tableVisit, nota);
                        ConnectionPool.getInstance().commit();
                    } catch (SQLException sqle) {
                        Logger.logException(this, sqle );
                        try{
                            // A failed rollback is logged as well, and the finally block still
                            // releases the connection.
                            ConnectionPool.getInstance().rollBack();
                        } catch( SQLException sqle2 ) {
                            Logger.logException(this, sqle2 );
                        }
                    } finally {
                        // This runs after both commit and failure, so the pooled connection is
                        // returned either way.
                        ConnectionPool.getInstance().releaseConnection();
                    }
                }
            
                public String getName() {
                    return "SimpleStockLogic_notaClosed";
                }
            }, 104);
            
            RestLogic.getInstance().addObjectListener( new ObjectEventListener() {
                public void dataChanged(Object o) {                
                    // The event object is a Hashtable with the keys sale, timestamp, idLocatie,
                    // numeNota and quantity. idLocatie must hold an Integer and quantity a Float,
                    // or the casts fail.
                    Hashtable table = (Hashtable) o;
                    MenuItem sale = (MenuItem) table.get("sale");
                    Timestamp timestamp = (Timestamp) table.get("timestamp");
                    int locId = ((Integer)table.get("idLocatie")).intValue();
                    String numeNota = (String) table.get("numeNota");
                    float quantity = ((Float)table.get("quantity")).floatValue();
                    // The sale's kind is used as the order id to look up its TableVisit.
                    TableVisit order = RestLogic.getInstance().getOrderById(sale.getKind());
                    boolean closed = true;
                    if(o != null) { 
                        closed = order.isPaid();
                    }
                    try{
                        // The write gets the sale details, the flag true, the quantity, closed
                        // (which carries the order's paid state) and the order's served state.
                        RestLogic.getInstance().descarcaSaleSimpleStock(sale, timestamp, locId, numeNota, true, quantity, closed, order.isServed() );
                        ConnectionPool.getInstance().commit();
                    } catch (SQLException sqle) {
                        Logger.logException(this, sqle );
                        try{
                            ConnectionPool.getInstance().rollBack();
                        } catch( SQLException sqle2 ) {
                            Logger.logException(this, sqle2 );
                        }
                    } finally {
                        ConnectionPool.getInstance().releaseConnection();
                    }
                }
            
                public String getName() {
                    return "SimpleStockLogic_saleDeleted";
                }
            }, 105 );
            
            // This is set only inside the license check, so an unlicensed run leaves ContaLogic's
            // stock checker unchanged.
            ContaLogic.getInstance().setCheckStockInterface( SimpleStockLogic.getInstance() );
        }
    }

}
