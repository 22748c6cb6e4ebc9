package ro.ixsanix.restaurant.modules.asterisk;

import java.io.IOException;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.StatusAction;

import ro.ixsanix.utils.Logger;

class ConnectionKeeperThread extends Thread {
    final Module module;

    ConnectionKeeperThread(final Module module) {
        this.module = module;
    }

    /**
     * Logs in and requests status, staying logged in on success so events keep arriving (the
     * connection reconnects on its own); on failure it logs off if logged in, waits 10000 ms, about
     * 10 seconds, and tries again.
     */
    public void run() {
        while (true) {
            boolean loggedIn = false;
            try {
                module.connection.login();
                loggedIn = true;
                module.connection.sendAction(new StatusAction());
                return;
            } catch (IOException ioe) {
                Logger.logException(ConnectionKeeperThread.this, ioe);
            } catch (AuthenticationFailedException afe) {
                Logger.logException(ConnectionKeeperThread.this, afe);
            } catch (TimeoutException te) {
                Logger.logException(ConnectionKeeperThread.this, te);
            } catch (Throwable t) {
                // Any other throwable is logged as an error so the thread keeps running.
                Logger.logError(ConnectionKeeperThread.this, t);
            }
            if (loggedIn) {
                try {
                    module.connection.logoff();
                } catch (Throwable t) {
                    Logger.logError(ConnectionKeeperThread.this, t);
                }
            }
            try {
                sleep(10000);
            } catch (InterruptedException e) {
            }
        }
    }
}
