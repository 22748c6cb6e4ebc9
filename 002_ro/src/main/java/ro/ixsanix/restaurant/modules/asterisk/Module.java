/*
 * Listens to an Asterisk manager connection built from the IP, user and password in VpConfig and
 * forwards call events to RestLogic. A bridge event calls pickup with its first caller id and
 * second channel; a hangup event calls hangup with its caller id number and channel. A thread
 * named AsteriskEventThread logs in and sends a status request, retrying every 10 seconds until
 * both steps succeed, while init returns at once.
 */
package ro.ixsanix.restaurant.modules.asterisk;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.StatusAction;
import org.asteriskjava.manager.event.BridgeEvent;
import org.asteriskjava.manager.event.HangupEvent;
import org.asteriskjava.manager.event.ManagerEvent;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

  /**
   * Assigned in init before the thread starts, so the thread sees it; the listener and the login
   * loop share this one connection.
   */
  private ManagerConnection connection;

  /*
   * (non-Javadoc)
   * 
   * @see ro.ixsanix.utils.Module#getModuleName()
   */
  public String getModuleName() {
    return "AsteriskEventListener";
  }

  /*
   * (non-Javadoc)
   * 
   * @see ro.ixsanix.utils.Module#getViews()
   */
  public Collection getViews() {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see ro.ixsanix.utils.Module#init(java.lang.String[], java.util.Hashtable)
   */
  public void init(String[] cmdline, Hashtable runtimeProperty) throws ModuleInstantiationException {
    String ip = VpConfig.getInstance().asteriskIP;
    String user = VpConfig.getInstance().asteriskUser;
    String password = VpConfig.getInstance().asteriskPassword;

    ManagerConnectionFactory factory = new ManagerConnectionFactory(ip, user, password);

    connection = factory.createManagerConnection();
    // Registered before the thread logs in, so the listener is in place for the first events of
    // the session.
    connection.addEventListener(new ManagerEventListener() {
      public void onManagerEvent(ManagerEvent objEvt) {
        if (objEvt instanceof BridgeEvent) {
          BridgeEvent event = (BridgeEvent) objEvt;
          RestLogic.getInstance().pickup(event.getCallerId1(), event.getChannel2());
        }
        if (objEvt instanceof HangupEvent) {
          HangupEvent event = (HangupEvent) objEvt;
          RestLogic.getInstance().hangup(event.getCallerIdNum(), event.getChannel());
        }
      }
    });

    // Background loop: log in and request status, staying logged in on success; on failure log
    // off and retry after 10 seconds, for as long as the process runs.
    Thread t = new Thread() {
      @Override
      public void run() {
        /*
         * it will try forever to connect to asterisk
         */
        while (true) {
          boolean loggedIn = false;
          try {
            connection.login();
            loggedIn = true;
            StatusAction action = new StatusAction();
            connection.sendAction(action);
            // Stay logged in so events keep arriving; the connection reconnects on its own.
            return;
          } catch (IOException e) {
            // Inside run, this is the anonymous Thread, so log entries name the thread object
            // rather than the module.
            Logger.logException(this, e);
          } catch (AuthenticationFailedException e) {
            Logger.logException(this, e);
          } catch (TimeoutException e) {
            Logger.logException(this, e);
          } catch (Throwable e) {
            // Catching Throwable keeps the loop alive on any other error, Errors included.
            Logger.logError(this, e);
          }
          // loggedIn is true only when login worked but the status request failed; that session is
          // logged off before retrying, and a failing logoff is only logged.
          if (loggedIn) {
            try {
              connection.logoff();
            } catch (Throwable e) {
              Logger.logError(this, e);
            }
          }
          try {
            // An interrupt only cuts this pause short; the loop goes on.
            Thread.sleep(10000);
          } catch (InterruptedException ex) {
          }
        }
      }
    };
    t.setName("AsteriskEventThread");
    t.start();
  }
}
