/*
 * Turns key presses from a kitchen serial terminal into messages for users' PDAs and rings the
 * kitchen bell on request. The constructor maps each user of group "group_fo_users" by unique
 * code. It then starts a second thread that takes batches from getReceivedMessages and handles
 * each byte: '#' sends 253 back, '*' queues the alarm for every mapped user, and a one-character
 * code queues it for the matching user. triggerAlarm, reached through AlarmInterface, sends 254
 * when the alarm name matches. Each user's message is committed or rolled back on its own, and the
 * pooled connection is released after each one.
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

public class BucatarieTerminalImpl extends AbstractTerminal
    implements AlarmInterface {

    private String alarmName;
    /**
     * Keyed by the getCodUnic string. Users sharing a code leave only the last one in the map. The
     * map is filled once in the constructor, so users added to the group later are never found.
     */
    private Hashtable usersByCode;
    private ConnectionPool connectionPool;

    /**
     * Constructorul clasei.
     *
     * @param portName Numele portului serial
     * @param alarmName Numele alarmei atasate soneriei din bucatarie.
     */
    public BucatarieTerminalImpl(String portName, String alarmName) {
        super(portName);
        this.alarmName = alarmName;
        // The polling thread reuses this one pool for every commit, rollback and release.
        this.connectionPool = ConnectionPool.getInstance();

        UsersLogic usersLogic = UsersLogic.getInstance();
        Vector fasteroesteUsers = usersLogic.getUsersInGroup("group_fo_users");
        usersByCode = new Hashtable();
        for (int i = 0; i < fasteroesteUsers.size(); i++) {
            User u = (User) fasteroesteUsers.elementAt(i);
            String uc = u.getCodUnic();
            usersByCode.put(uc, u);
        }
        // Consumes the byte queue that AbstractTerminal's port thread fills, and never ends.
        Thread t = new Thread() {
            public final void run() {
                // Sleeps only after an empty poll, so a batch of keys is handled back to back.
                while (1==1) {
                    Vector msgs = getReceivedMessages();
                    if (msgs.size() > 0) {
                        for (int i = 0; i < msgs.size(); i++) {
                            TerminalInMessage tim = (TerminalInMessage) msgs.elementAt(i);
                            Logger.logDebug(this, "received: " + tim);
                            int msgValue = tim.getValue().intValue();
                            if (msgValue == 35) { // '#': oprim soneria
                                Logger.logDebug(this, "oprim soneria: 253");
                                send(new Integer(253));
                            } else if (msgValue == 42) { // '*': anuntam toti utilizatorii
                                // Each user gets a separate commit, so a database error for one
                                // user is rolled back without undoing messages already committed
                                // for earlier users.
                                Iterator iter = usersByCode.values().iterator();
                                while (iter.hasNext()) {
                                    User user = (User) iter.next();
                                    // Messages get a deadline 30 minutes ahead: 1000 * 60 * 30 =
                                    // 1,800,000 ms.
                                    long deadline = System.currentTimeMillis() + 1000 * 60 * 30;
                                    try {
                                        // The recipient key is "pda_" followed by the user id,
                                        // e.g. "pda_7" for id 7, and the alarm name is passed
                                        // along.
                                        Messenger.getInstance().addMessage("pda_"
                                            + user.getId(), alarmName, deadline);
                                        connectionPool.commit();
                                    } catch (SQLException e) {
                                        Logger.logException(BucatarieTerminalImpl.this, e);
                                        try {
                                            connectionPool.rollBack();
                                        } catch (SQLException ee) {
                                            Logger.logException(BucatarieTerminalImpl.this, ee);
                                        }
                                    } finally {
                                        // The finally block returns the connection on every
                                        // iteration, even when commit or rollback fails.
                                        connectionPool.releaseConnection();
                                    }
                                }
                            } else if (msgValue >= 48) {
                                String code = "" + (char) msgValue;
                                User user = (User) usersByCode.get(code);
                                if (user != null) {
                                    long deadline = System.currentTimeMillis() + 1000 * 60 * 30;
                                    try {
                                        Messenger.getInstance().addMessage("pda_"
                                            + user.getId(), alarmName, deadline);
                                        connectionPool.commit();
                                    } catch (SQLException e) {
                                        Logger.logException(BucatarieTerminalImpl.this, e);
                                        try {
                                            connectionPool.rollBack();
                                        } catch (SQLException ee) {
                                            Logger.logException(BucatarieTerminalImpl.this, ee);
                                        }
                                    } finally {
                                        connectionPool.releaseConnection();
                                    }
                                }
                            }
                        }
                    } else {
                        try {
                            // The empty catch means an interrupt does not stop this loop.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Trimite un byte spre terminalul operator pentru a declansa sunetul
     * soneriei din bucatarie; aceast metoda suprascrie cea din interfata
     * AlarmInterface.
     *
     * @param alarmName Numele alarmei.
     */
    public void triggerAlarm(String alarmName) {
        // Any other alarm name is ignored, and matching is case-insensitive.
        if (alarmName.equalsIgnoreCase(this.alarmName)) {
            // Only queues the byte; the port thread writes it on its next pass.
            send(new Integer(254));
        }
    }
}
