/*
 * Publishes the XML customer display servlet. init adds a web application at /afisajclientxml,
 * served from ./webapps/afisajclientxml/, to the shared Jetty server it receives in runtimeObjects
 * under Runtime_Jetty_Key.
 */
package ro.ixsanix.restaurant.modules.afisajclientxml;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {
    
    public String getModuleName() {
        return "AfisajClientXml";
    }

    public Collection getViews() {
        return null;
    }
    
   
   public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        try {
            // If the key is absent the server is null and the resulting exception is only logged,
            // like every other failure here, so the module still loads without the web
            // application.
            Server server = (Server) runtimeObjects.get("Runtime_Jetty_Key");
            server.addWebApplication("/afisajclientxml", "./webapps/afisajclientxml/");
        } catch (IllegalArgumentException iae) {
            Logger.logException(this, iae);
        } catch (IOException ex) {
            Logger.logException(this, ex);
        } catch (Exception e) {
            Logger.logException(this, e);
        }

    }
    
}
