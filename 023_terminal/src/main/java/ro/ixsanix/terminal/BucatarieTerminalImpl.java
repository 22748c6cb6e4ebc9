/*
 * Connects a serial terminal to PDA messaging. At construction, it indexes the users of group
 * "group_fo_users" by their unique code and starts a listener thread. That thread polls the
 * received bytes about every 500 ms. A '#' byte queues 253 back to the terminal, a '*' byte
 * messages every indexed user, and any other byte at or above '0' is treated as a one-character
 * code that messages the matching user. triggerAlarm is the outward path: it queues 254 when the
 * named alarm fires.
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
     * Maps each user's unique code to its User. A duplicate code keeps only the last user put.
     */
    private Hashtable usersByCode;
    private ConnectionPool connectionPool;

    /**
     * The third argument is the current time plus 1,800,000 ms (30 minutes). A failed SQL call is
     * rolled back, and the connection is released on every path.
     */
    private void sendPdaMessage(int userId) {
        Messenger messenger;
        long l = System.currentTimeMillis() + 1800000;
        try {
            messenger = Messenger.getInstance();
            messenger.addMessage("pda_" + userId, this.alarmName, l);
            this.connectionPool.commit();
        }
        catch (SQLException sQLException) {
            Logger.logException(this, sQLException);
            try {
                this.connectionPool.rollBack();
            }
            catch (SQLException sQLException2) {
                Logger.logException(this, sQLException2);
            }
        }
        finally {
            this.connectionPool.releaseConnection();
        }
    }

    public BucatarieTerminalImpl(String portName, String alarmName) {
        super(portName);
        this.alarmName = alarmName;
        this.connectionPool = ConnectionPool.getInstance();
        UsersLogic usersLogic = UsersLogic.getInstance();
        Vector vector = usersLogic.getUsersInGroup("group_fo_users");
        this.usersByCode = new Hashtable();
        for (int i = 0; i < vector.size(); ++i) {
            User user = (User)vector.elementAt(i);
            String codUnic = user.getCodUnic();
            this.usersByCode.put(codUnic, user);
        }
        // Polls the base class's buffer instead of being notified; it sleeps 500 ms only when a
        // poll returns nothing.
        Thread listener = new Thread(){

            @Override
            public final void run() {
                do {
                    Vector messages;
                    if ((messages = BucatarieTerminalImpl.this.getReceivedMessages()).size() > 0) {
                        for (int i = 0; i < messages.size(); ++i) {
                            TerminalInMessage message = (TerminalInMessage)messages.elementAt(i);
                            Logger.logDebug(this, "received: " + message);
                            int value = message.getValue();
                            // 35 is '#'.
                            if (value == 35) {
                                Logger.logDebug(this, "oprim soneria: 253");
                                BucatarieTerminalImpl.this.send(253);
                                continue;
                            }
                            // 42 is '*'. Each user in the map receives one message, with a
                            // separate commit each time.
                            if (value == 42) {
                                Iterator iterator = BucatarieTerminalImpl.this.usersByCode.values().iterator();
                                while (iterator.hasNext()) {
                                    User user = (User)iterator.next();
                                    BucatarieTerminalImpl.this.sendPdaMessage(user.getId());
                                }
                                continue;
                            }
                            // Bytes below 48 ('0') are ignored. A byte is then looked up as a
                            // one-character string, so only users whose code is exactly one
                            // character can match; for example, byte 53 becomes "5".
                            if (value < 48) continue;
                            String code = (char)value + "";
                            User user = (User)BucatarieTerminalImpl.this.usersByCode.get(code);
                            if (user == null) continue;
                            BucatarieTerminalImpl.this.sendPdaMessage(user.getId());
                        }
                        continue;
                    }
                    try {
                        Thread.sleep(500);
                        continue;
                    }
                    catch (InterruptedException interruptedException) {
					}
				} while (true);
            }
        };
        listener.start();
    }

    @Override
    public void triggerAlarm(String string) {
        // The comparison ignores case. Any other alarm name is ignored.
        if (string.equalsIgnoreCase(this.alarmName)) {
            this.send(254);
        }
    }

}
