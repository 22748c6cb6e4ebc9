/*
 * Adds a web application serving the local ./lib/ directory under the /lib context to the web
 * server that RestLogic prepares. The port comes from the -webserverport argument, with 8080
 * passed as the fallback.
 */
package ro.ixsanix.restaurant.modules.server;

import java.io.IOException;
import java.util.Collection;

import org.mortbay.jetty.Server;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Java web start server";
    }
    
    public Collection getViews(){
        // There are no views, so callers get null rather than an empty collection.
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        try {
            
            String portString = Utils.getCmdlineValue("-webserverport", args, "8080");
            // For non-numeric text such as "80a", parseInt throws NumberFormatException, a
            // subclass of IllegalArgumentException. It is caught below and only logged, so init
            // returns normally and /lib is not added.
            int port = Integer.parseInt( portString );
            
            Server server = (Server) RestLogic.getInstance().prepareWebServer(port);
            
            server.addWebApplication("/lib", "./lib/");
            
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

}
