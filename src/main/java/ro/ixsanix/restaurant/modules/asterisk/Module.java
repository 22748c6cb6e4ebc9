/*
 * Listens for Asterisk manager events. init builds a manager connection from the VpConfig
 * settings, attaches ManagerEventHandler, and starts ConnectionKeeperThread, which logs in on that
 * connection in the background so init returns at once.
 */
package ro.ixsanix.restaurant.modules.asterisk;

import java.util.Collection;

import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {
    /**
     * Set once by init and read by ConnectionKeeperThread for login and logoff.
     */
    ManagerConnection connection;

    public String getModuleName() {
        return "AsteriskEventListener";
    }

    public Collection getViews() {
        return null;
    }

    /**
     * Connection settings are read from the config once, at start; the keeper thread then logs in
     * on that connection.
     */
    public void init(String[] args) throws ModuleInstantiationException {
        final String asteriskIP = VpConfig.getInstance().asteriskIP;
        final String asteriskUser = VpConfig.getInstance().asteriskUser;
        final String asteriskPassword = VpConfig.getInstance().asteriskPassword;
        ManagerConnectionFactory managerConnectionFactory = new ManagerConnectionFactory(
                asteriskIP, asteriskUser, asteriskPassword);
        connection = managerConnectionFactory.createManagerConnection();
        // The listener is added before the keeper thread starts, so it is in place when login
        // succeeds.
        connection.addEventListener(new ManagerEventHandler(Module.this));

        final Thread thread = new ConnectionKeeperThread(Module.this);
        thread.setName("AsteriskEventThread");
        thread.start();
    }
}
