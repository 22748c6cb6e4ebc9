/*
 * Registers the MeniuPda module, which has no GUI view. Instead, it mounts ./webapps/meniupda/ at
 * the /meniupda path of the web server that RestLogic prepares on the -webserverport port, 8080 by
 * default.
 */
package ro.ixsanix.restaurant.modules.meniupda;

import java.io.IOException;
import java.util.Collection;

import org.mortbay.jetty.Server;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "MeniuPda";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] options) throws ModuleInstantiationException {
        // A non-numeric port makes parseInt throw NumberFormatException, which is an
        // IllegalArgumentException. That and any other Exception is only logged, so init still
        // returns normally without the web app.
        try {
            int webserverPort = Integer.parseInt(Utils.getCmdlineValue("-webserverport", options, "8080"));
            RestLogic logic = RestLogic.getInstance();
            Server srv = (Server) logic.prepareWebServer(webserverPort);
            srv.addWebApplication("/meniupda", "./webapps/meniupda/");
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
