/*
 * Extends AbstractTerminal with a second thread that polls received bytes every 500 ms and turns
 * each one into a notification or a relay-open command. triggerAlarm closes the relay when an
 * alarm arrives for this sectie. Users of group_fo_users are loaded once in the constructor and
 * indexed by their unique code, so later changes to the group are not seen. Each notification is
 * stored through Messenger and committed on the shared ConnectionPool.
 */
package ro.ixsanix.terminal;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.messaging.Messenger;

/**
 * Emite notificari PDA cand terminalul trimite codul unic al unui user
 * din group_fo_users ('*' notifica toti userii) si porneste soneria
 * la alarmele sectiei.
 */
public class BucatarieTerminalImpl extends AbstractTerminal implements AlarmInterface {

    private String sectie;

    // inchide relay-ul
    private static final int CLOSE_RELAY_1 = 0xFE;
    // deschide relay-ul
    private static final int OPEN_RELAY_1 = 0xFD;
    // buton '#'
    private static final int DIEZ = '#';
    // buton '*'
    private static final int STAR = '*';
    /**
     * Tabela de useri indexati de codul unic.
     */
    private Hashtable waiters;
    private ConnectionPool pool;

    public BucatarieTerminalImpl(String port, String sectie) {
        // Once super returns, the port thread is already running; the listener thread below, the
        // only reader of sectie and waiters, starts only after both are set.
        super(port);
        this.sectie = sectie;

        pool = ConnectionPool.getInstance();

        Vector v1 = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        waiters = new Hashtable();
        for (int i = 0; i < v1.size(); i++) {
            User user = (User) v1.elementAt(i);
            String codUnic = user.getCodUnic();
            // Users sharing a code collapse to the last one put; a null code would make
            // Hashtable.put throw NullPointerException.
            waiters.put(codUnic, user);
        }

        // asculta ce vine de la terminal
        new Thread() {

            public void run() {

                while (true) {
                    Vector messages = getReceivedMessages();
                    if (messages.size() > 0) {

                        for (int i = 0; i < messages.size(); i++) {
                            TerminalInMessage terminalInMessage = (TerminalInMessage) messages.elementAt(i);
                            Logger.logDebug(this, "received: " + terminalInMessage);
                            int value = terminalInMessage.getValue();
                            if (value == '#') { // BUZZER
                                Logger.logDebug(this, "oprim soneria: " + OPEN_RELAY_1);
                                // 253 equals OPEN_RELAY_1 (0xFD), the value logged on the line
                                // above.
                                send(253);

                            } else if (value == '*') {
                                // notificam fiecare user din group_fo_users
                                Iterator iter = waiters.values().iterator();
                                while (iter.hasNext()) {
                                    User user = (User) iter.next();
                                    addNotify(user.getId());
                                }
                            } else if (value >= '0') {
                                // codul unic al unui user din group_fo_users
                                String s = (char) value + "";
                                // Each byte is looked up as a one-character string, e.g. byte '3'
                                // finds the user whose code is "3"; longer codes never match, and
                                // bytes below '0' are ignored.
                                User u = (User) waiters.get(s);
                                if (u != null) {
                                    addNotify(u.getId());
                                }
                            }
                        }
                    } else {
                        // wait
                        try {
                            // Sleeps only when nothing arrived, so a burst of bytes is handled
                            // without delay; an interrupt is ignored and polling continues.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                    }

                }
            }
        }.start();

    }

    /**
     * Porneste soneria (inchide relay-ul) daca alarma este pentru
     * aceasta sectie.
     *
     * @param sectie
     */
    public void triggerAlarm(String sectie) {
        // The match ignores case; a null sectie argument throws NullPointerException.
        if (sectie.equalsIgnoreCase(this.sectie)) {
            send(CLOSE_RELAY_1);
        }
    }

    private void addNotify(int idUser) {
        // notificarea rezista 30 de minute
        long expiry = System.currentTimeMillis() + 0x1b7740;

        try {
            // The message is keyed by the user id with the prefix pda_ and carries this sectie.
            Messenger.getInstance().addMessage("pda_" + idUser, sectie, expiry);

            // Commit on success, rollback on SQLException and release in finally return the
            // connection on every path.
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }
}
