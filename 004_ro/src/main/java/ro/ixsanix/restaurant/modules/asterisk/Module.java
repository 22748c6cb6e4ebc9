/*
 * Connects to an Asterisk manager interface with the address and credentials from VpConfig and
 * passes call events to RestLogic. A bridge event reports a pickup with the first caller id and
 * the second channel, and a hangup event reports a hangup with the caller number and channel. init
 * creates the connection and attaches the listener before any login, then starts a named
 * background thread that keeps logging in. That thread and isConnected share the single
 * managerConnection field, whose state drives both the wait loop and the cleanup.
 */
package ro.ixsanix.restaurant.modules.asterisk;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.ManagerConnectionState;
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
     * Assigned once in init. isConnected reads it, so it must not run before init.
     */
    private ManagerConnection managerConnection;

    @Override
    public String getModuleName() {
        return "AsteriskEventListener";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {
        String ip = VpConfig.getInstance().asteriskIP;
        String user = VpConfig.getInstance().asteriskUser;
        String passwd = VpConfig.getInstance().asteriskPassword;
        ManagerConnectionFactory factory = new ManagerConnectionFactory(
                ip, user, passwd);
        
        managerConnection = factory.createManagerConnection();
        // register for events
        managerConnection.addEventListener(new ManagerEventListener() {
            @Override
            public void onManagerEvent(ManagerEvent event) {
                // Only bridge and hangup events are acted on, and every other manager event is
                // ignored.
                if (event instanceof BridgeEvent) {
                    BridgeEvent be = (BridgeEvent) event;
                    RestLogic.getInstance().pickup(be.getCallerId1(), be.getChannel2());
                }
                if (event instanceof HangupEvent) {
                    HangupEvent he = (HangupEvent) event;
                    RestLogic.getInstance().hangup(he.getCallerIdNum(), he.getChannel());
                }
            }
        });

        // This loop runs forever. It logs in, requests status, stays connected while the connection
        // is up, and logs off in finally if still connected. It
        // then waits 10 seconds and repeats, so any failure is logged and retried on the next
        // pass. Interrupts are swallowed, so the thread cannot be stopped that way.
        Thread th = new Thread() {

            @Override
            public void run() {
                while (true) {
                    try {
                        managerConnection.login();

                        // the response is handled by sendAction(), which blocks until it is received
                        managerConnection.sendAction(new StatusAction());
                        // RECONNECTING counts as connected, so while the library restores a
                        // dropped link this thread keeps waiting instead of logging in again.
                        while (isConnected()) {
                            Thread.sleep(10000);
                        }
                    } catch (IOException e) {
                        Logger.logException(this, e);
                    } catch (AuthenticationFailedException e) {
                        Logger.logException(this, e);
                    } catch (TimeoutException e) {
                        Logger.logException(this, e);
                    } catch (Throwable th) {
                        Logger.logError(this, th);
                    } finally {
                        // Logoff is sent only when the state shows a live or reconnecting link, so
                        // a login that failed before connecting skips it.
                        if (isConnected()) {
                            managerConnection.logoff();
                        }
                    }
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        // The name identifies this thread in logs and thread dumps. init returns as soon as the
        // thread starts.
        th.setName("AsteriskEventThread");
        th.start();
    }

    /**
     * Returns true for CONNECTED or RECONNECTING and false for any other state.
     */
    private boolean isConnected() {
        ManagerConnectionState state = managerConnection.getState();
        return state == ManagerConnectionState.CONNECTED || state == ManagerConnectionState.RECONNECTING;
    }
}
