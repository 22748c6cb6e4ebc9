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
     * Loops forever: it logs in, requests status, and always logs off, then waits 10000 ms, about
     * 10 seconds, before trying again.
     */
    public void run() {
        while (true) {
            try {
                module.connection.login();
                module.connection.sendAction(new StatusAction());
            } catch (IOException ioe) {
                Logger.logException(ConnectionKeeperThread.this, ioe);
            } catch (AuthenticationFailedException afe) {
                Logger.logException(ConnectionKeeperThread.this, afe);
            } catch (TimeoutException te) {
                Logger.logException(ConnectionKeeperThread.this, te);
            } catch (Throwable t) {
                // Any other throwable is logged as an error so the thread keeps running.
                Logger.logError(ConnectionKeeperThread.this, t);
            } finally {
                module.connection.logoff();
            }
            try {
                sleep(10000);
            } catch (InterruptedException e) {
            }
        }
    }
}
