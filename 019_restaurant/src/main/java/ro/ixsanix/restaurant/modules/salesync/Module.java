/*
 * Reads the remote host and port from conf/remote.properties and starts sale synchronisation by
 * constructing a RemoteSync and a SaleSyncThread with them; this module keeps neither instance.
 */
package ro.ixsanix.restaurant.modules.salesync;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;

import ro.ixsanix.restaurant.logic.RemoteSync;
import ro.ixsanix.restaurant.logic.SaleSyncThread;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "salesync";
    }

    @Override
    public void init(String[] args) throws ModuleInstantiationException {
        try {
            Properties prop = new Properties();
            // A missing or unreadable file lands in the IOException handler, so init logs the
            // error and returns normally instead of throwing ModuleInstantiationException.
            prop.load(new FileInputStream("conf/remote.properties"));
            String ip = prop.getProperty("host");
            int port = Integer.parseInt(prop.getProperty("port"));
            new RemoteSync(ip, port);
            new SaleSyncThread(ip, port);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SQLException e) {
            // Only the two constructors above can raise SQLException here.
            Logger.logException(this, e);
        }
    }
}
