/*
 * Registers the Pda module. On init it reads the -webserverport option (default 8080), has
 * RestLogic prepare a web server on that port and mounts the ./webapps/pda/ directory at the /pda
 * context. Any failure, including a non-numeric port that makes parseInt throw, is logged and not
 * rethrown, so startup goes on without this web application.
 */
package ro.ixsanix.restaurant.modules.pda;

import java.io.IOException;
import java.util.Collection;

import org.mortbay.jetty.Server;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public Module() {
    }

    public String getModuleName() {
        return "Pda";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        try {
            int webServerPort = Integer.parseInt(Utils.getCmdlineValue("-webserverport", args, "8080"));
            RestLogic logic = RestLogic.getInstance();

            Server webServer = (Server) logic.prepareWebServer(webServerPort);
            webServer.addWebApplication("/pda", "./webapps/pda/");
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
