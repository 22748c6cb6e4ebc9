/*
 * Reads the sync server's host and port from conf/remote.properties and constructs a ProductsSync
 * and a SalesSync with them when the module is initialised. The created objects are not kept here.
 */
package ro.ixsanix.restaurant.modules.salesync;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;

import ro.ixsanix.restaurant.logic.ProductsSync;
import ro.ixsanix.restaurant.logic.SalesSync;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

    public Module() {
    }

    public Collection getViews() {
        return null;
    }

    public String getModuleName() {
        return "salesync";
    }

    public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {
        try {
            //init-ul modulului
            //citim adresa serverului de sincronizare
            Properties props = new Properties();
            // The path is relative to the process working directory. A missing file or a read
            // error lands in the IOException branch, which only logs, so init returns normally.
            props.load(new FileInputStream("conf/remote.properties"));

            String remoteHost = props.getProperty("host");
            // A missing or non-numeric port value makes parseInt throw NumberFormatException,
            // which neither catch clause handles.
            int remotePort = Integer.parseInt(props.getProperty("port"));

            new ProductsSync(remoteHost, remotePort);
            new SalesSync(remoteHost, remotePort);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

}
