/*
 * Adds the web application in ./webapps/stock/ under /stock to the web server that RestLogic
 * prepares. The port comes from -webserverport, with 8080 as the fallback.
 */
package ro.ixsanix.restaurant.modules.stockPda;

import java.io.IOException;
import java.util.Collection;

import org.mortbay.jetty.Server;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "StockPda";
    }
    
    public Collection getViews(){
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        try {
            
            String portString = Utils.getCmdlineValue("-webserverport", args, "8080");
            int port = Integer.parseInt( portString );
            
            // The lib server module reads the same -webserverport argument and asks RestLogic for
            // its server the same way.
            Server server = (Server) RestLogic.getInstance().prepareWebServer(port);
            
            server.addWebApplication("/stock", "./webapps/stock/");
            
        } catch (IllegalArgumentException e) {
            // Any failure, including a non-numeric port, is only logged. init returns normally and
            // /stock is not added.
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

}
