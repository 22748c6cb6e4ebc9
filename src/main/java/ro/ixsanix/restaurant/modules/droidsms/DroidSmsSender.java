/*
 * Queues outgoing SMS messages as database rows and moves each row through the TO_SEND, PENDING
 * and DELIVERED statuses as a client reports progress. sendSms inserts one row per phone through a
 * DroidSmsDao and commits the batch once; addSmsToSendToStringBuffer reads the new rows and writes
 * them as text lines; the message* methods change a single row's status. Every database step goes
 * through the shared ConnectionPool: getSmsDao requests a connection and gets or builds the DAO
 * for it. Each public method except addSmsNoCommit then commits or rolls back and releases the
 * connection in finally. The class is a lazily created singleton.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public class DroidSmsSender implements SmsSender {

    // flow: TO_SEND -> PENDING -> DELIVERED
    public static final int TO_SEND = 1;
    public static final int PENDING = 2;
    public static final int DELIVERED = 3;

    /**
     * The pool's commit, rollBack and releaseConnection are called with no connection argument; in
     * this class they always follow a getSmsDao call made earlier in the same method.
     */
    ConnectionPool connectionPool = ConnectionPool.getInstance();



    /* Singleton */
    private static DroidSmsSender instance;

    /**
     * Synchronized so that two threads calling this at the same time cannot each create their own
     * instance.
     */
    public static synchronized DroidSmsSender getInstance() {
        if (instance == null) {
            instance = new DroidSmsSender();
        }

        return instance;
    }

    private DroidSmsSender() {
    }

    /* End Singleton */




    /* ----------------------
           Implement SmsSender
       ---------------------- */
    public void sendSms(String message, Collection phones) {
        // Each element of phones is cast to String; any other type throws ClassCastException,
        // which is not caught here, so it skips the rollback but still reaches the release in
        // finally.
        Iterator i = phones.iterator();

        try {

            while (i.hasNext()) {
                String nrTelefon = (String) i.next();
                // Rows are inserted without committing, so the batch succeeds or fails as a whole:
                // if the third of five inserts fails, the catch rolls back the first two.
                addSmsNoCommit(nrTelefon, message);
            }

            connectionPool.commit();
        }
        catch (SQLException e) {
            // Failures are only logged, never rethrown, so the caller cannot tell that no message
            // was queued.
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
                Logger.logException(this, e);
            }
        }
        finally {
            connectionPool.releaseConnection();
        }
    }

    /* ----------------------
           End SmsSender
       ---------------------- */

    public void addSmsNoCommit(String nrTelefon, String message) throws SQLException {
        // The caller owns the transaction: this neither commits nor releases the connection, so it
        // must be followed by commit or rollBack and releaseConnection, as sendSms does.
        DroidSmsDao smsDao = getSmsDao();
        smsDao.addSms(nrTelefon, message);
    }

    /**
     * Returns an empty Vector, not null, when the query fails, so appendSmsLines can iterate it
     * without a check.
     */
    private Vector getNewSmsVector() {
        Vector result = new Vector();
        try {
            DroidSmsDao smsDao = getSmsDao();
            result = smsDao.getNew();
        }
        catch (SQLException e) {
            Logger.logException(this, e);
        }
        finally {
            try {
                // The commit runs even after a failed read, closing the transaction before the
                // connection goes back to the pool.
                connectionPool.commit();
            }
            catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

        return result;
    }

    /**
     * Each element must be a DroidSms; each one becomes its toString plus a newline, and an empty
     * vector leaves the buffer unchanged.
     */
    private void appendSmsLines(Vector smsVector, StringBuffer sb) {
        Iterator i = smsVector.iterator();
        while (i.hasNext()) {
            DroidSms sms = (DroidSms) i.next();
            sb.append(sms.toString());
            sb.append('\n');
        }
    }

    /**
     * Appends after whatever the buffer already holds; the buffer is never cleared here.
     */
    public void addSmsToSendToStringBuffer(StringBuffer sb) {
        /* fetch all sms to send from database.
         */
        Vector smsVector = getNewSmsVector();

        appendSmsLines(smsVector, sb);
    }

    public void messageSent(int id) {
        /* we change the status of the message from 
         * TO_SEND to PENDING
        */
        try {
            DroidSmsDao smsDao = getSmsDao();
            // Moves the row to PENDING with 0 as the last argument; the same commit, rollback and
            // release pattern is used by all four status methods.
            smsDao.setStatus(id, PENDING, 0);
            connectionPool.commit();
        }
        catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
                Logger.logException(this, e);
            }
        }
        finally {
            connectionPool.releaseConnection();
        }

    }

    public void messageNotSent(int id) {
        /* the message couldn't be sent so we mark it
        */
        try {
            DroidSmsDao smsDao = getSmsDao();
            // Puts the row back to TO_SEND with 1 as the last argument, the same call
            // messageNotDelivered makes, while the other two transitions pass 0.
            smsDao.setStatus(id, TO_SEND, 1);
            connectionPool.commit();
        }
        catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
                Logger.logException(this, e);
            }
        }
        finally {
            connectionPool.releaseConnection();
        }

    }

    public void messageDelivered(int id) {
        try {
            DroidSmsDao smsDao = getSmsDao();
            // DELIVERED is the final status in the flow; no method here moves a row out of it.
            smsDao.setStatus(id, DELIVERED, 0);
            connectionPool.commit();
        }
        catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
                Logger.logException(this, e);
            }
        }
        finally {
            connectionPool.releaseConnection();
        }

    }

    public void messageNotDelivered(int id) {
        /* the message wasn't delivered, we should try to deliver it again
           so we mark it as new 
         */
        try {
            DroidSmsDao smsDao = getSmsDao();
            // Same call as in messageNotSent, so an undelivered message goes back to TO_SEND.
            smsDao.setStatus(id, TO_SEND, 1);
            connectionPool.commit();
        }
        catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
                Logger.logException(this, e);
            }
        }
        finally {
            connectionPool.releaseConnection();
        }

    }

    /**
     * Requests a connection on every call, so each use must end with releaseConnection. It asks
     * the pool for a DAO bound to that connection, builds one if none exists and asks again,
     * looping until getDao returns one. Synchronized so concurrent callers run this lookup and
     * build one at a time.
     */
    private synchronized DroidSmsDao getSmsDao() {
        ConnectionWrapper dbConnection = connectionPool.requestConnection();
        DroidSmsDao sd = null;
        
        while (sd == null) {
            sd =  (DroidSmsDao) connectionPool.getDao(
                                        DroidSmsDao.class, 
                                        dbConnection);
            if (sd == null) {
                connectionPool.buildDao(
                                            DroidSmsDao.class.getName(), 
                                            dbConnection);
            }
        }
        
        return sd;
    }
}
