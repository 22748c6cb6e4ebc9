/*
 * Background worker that processes pending documents one at a time. run loops forever. It waits 10
 * seconds, opens a dedicated Postgres connection used only for locking, and then, while that
 * connection works, repeats one cycle per document. Each cycle takes the descarcare_locking_table
 * lock, fetches one unprocessed document, deletes stock records at its timestamp, processes it,
 * marks it done and commits through the shared ConnectionPool. Any SQLException on either
 * connection ends the inner loop, so the outer loop reconnects.
 */
package ro.ixsanix.restaurant.modules.descarcare;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Random;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.documente.Document;

public class DescarcareThread extends java.lang.Thread {

    private RestLogic logic;
    /**
     * Random number regenerated on each reconnect; it is used only as a prefix in log lines.
     */
    private String id;
    /**
     * Kept apart from the pool connections: lock and release run on it, while document reads and
     * writes go through ConnectionPool.
     */
    private Connection lockConnection = null;


    /**
     * Minimum priority and a fixed name let this worker be told apart from other threads.
     */
    public DescarcareThread(RestLogic logic) {
        this.logic = logic;
        this.setPriority(Thread.MIN_PRIORITY);
        this.setName("Descarcare");
    }

    /**
     * An SQLException from here is treated by run as a lost connection.
     */
    private void lock() throws SQLException {
        Utils.lock("descarcare_locking_table", lockConnection);
    }

    private void release() throws SQLException {
        Utils.release(lockConnection);
    }

    /**
     * Walks the unvalidated documents in the order returned and updates the time of every document
     * that shares its timestamp with a neighbour. Trace for timestamps A, A, B: at i=1 the match
     * updates document 0 and sets the flag; at i=2 there is no match but the flag is set, so
     * document 1 is updated. Document 2 is left unchanged. For A, A, A the check after the loop
     * updates the third document. All updates are committed together, or rolled back on
     * SQLException.
     */
    private void deduplicateTimestamps() {
        try {
            lock();
            Vector documente = logic.getAllDocumenteNevalidateNoCommit();
            Timestamp lastTimeStamp = null;
            Document lastDocument = null;
            boolean updateLastDocument = false;
            for (int i = 0; i < documente.size(); i++) {
                Document o = (Document) documente.elementAt(i);
                Timestamp newTime = o.getTimeDocument();
                // lastTimeStamp is null on the first pass, and equals(null) is false, so the first
                // document never counts as a duplicate.
                if (newTime.equals(lastTimeStamp)) {
                    logic.updateTimeForDocumentNoCommit(lastDocument);
                    updateLastDocument = true;
                }
                else {
                    if (updateLastDocument) {
                        logic.updateTimeForDocumentNoCommit(lastDocument);
                        updateLastDocument = false;
                    }
                }
                lastTimeStamp = newTime;
                lastDocument = o;
            }
            if (updateLastDocument) {
                logic.updateTimeForDocumentNoCommit(lastDocument);
            }
            ConnectionPool.getInstance().commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                ConnectionPool.getInstance().rollBack();
            }
            catch (SQLException e1) {
                Logger.logException(this, e);
            }
        }
        finally {
            ConnectionPool.getInstance().releaseConnection();
        }
    }

    public void run() {
        while (true) {
            try {
                // The wait also runs before the first attempt, so the first connection happens 10
                // seconds after start; interrupts are ignored.
                sleep(10 * 1000);
            } catch (InterruptedException e) {
            }
            boolean connected = false;
            Random random = new Random(System.currentTimeMillis());
            id = random.nextLong() + "";
            // Closes the previous lock connection before opening a new one. A close failure is
            // only logged, and the field is cleared either way.
            if (lockConnection != null) {
                try {
                    lockConnection.close();
                }
                catch (SQLException e) {
                    Logger.logException(this, e);
                }
                lockConnection = null;
            }
            try {
                lockConnection = DatabaseManager.getInstance().getClientConnectionPostgres(5);
            }
            catch (SQLException e) {
                Logger.logException(this, e);
            }
            catch (InstantiationException e) {
                Logger.logException(this, e);
            }
            catch (IllegalAccessException e) {
                Logger.logException(this, e);
            }
            catch (ClassNotFoundException e) {
                Logger.logException(this, e);
            }
            // Every failure above leaves lockConnection null, which sends control back to the
            // 10-second wait for another attempt.
            if (lockConnection == null) {
                Logger.logError(this, "Nu am obtinut conexiune la baza. Incerc din nou in 10 secunde !!");
                continue;
            }
            connected = true;
            Logger.logInfo(this, "Conexiune la baza OK !!");
            try {
                // Serves as a probe of the new connection: an SQLException here sets connected to
                // false, so the inner loop is skipped and the thread reconnects.
                release();
            }
            catch (SQLException e) {
                connected = false;
                Logger.logError(this, "Conexiune pierduta la baza . Incerc o reconectare !!");
            }

            while (connected) {
                Document deProcesat = null;
                try {
                    // The lock is taken before the fetch and released only after the commit or
                    // rollback, so fetching and processing a document all happen while it is held.
                    lock();
                    deProcesat = logic.getDocumentNeprocesatNoCommit();
                    if (deProcesat != null) {
                        Timestamp date = deProcesat.getTimeDocument();
                        Logger.logInfo(this, id + ": Procesam document : " + deProcesat.getDocument() +
                                       " data " + Formatters.currentDateAndTimeForFileSystem.format(deProcesat.getTimeDocument()) +
                                       " Tip Comanda " + deProcesat.getComandaType()
                                       );
                        // Stock sheet and consumption records at the document's timestamp are
                        // deleted before processing. The deletion, the processing and the
                        // processed mark all share one pool transaction, committed together.
                        StockLogic.getInstance().deleteFiseMagazieLaData(date);
                        StockLogic.getInstance().deleteStockConsumLaData(date);
                        logic.proceseazaDocument(deProcesat);
                        logic.documentProcessed(deProcesat.getId());
                        ConnectionPool.getInstance().commit();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    connected = false;
                    Logger.logError(this, "Conexiune pierduta la baza . Incerc o reconectare !!");
                }
                catch (Throwable th) {
                    // Any non-SQL failure also ends the inner loop, but first rolls back the pool
                    // transaction and pauses 500 ms.
                    Logger.logError(this, th);
                    connected = false;
                    try {
                        ConnectionPool.getInstance().rollBack();
                    } catch (SQLException e) {
                        connected = false;
                        Logger.logError(this, "Conexiune pierduta la baza . Incerc o reconectare !!");
                    }
                    try {
                        sleep(500);
                    } catch (InterruptedException e1) {
                    }
                }
                finally {
                    // The pool connection is released after every cycle, whether the document
                    // succeeded, failed or was absent.
                    ConnectionPool.getInstance().releaseConnection();
                }
                try {
                    // Runs even when connected is already false. If the release itself fails, the
                    // connection is marked lost.
                    release();
                    //daca nu mai sunt condici de live treaba , dormim un pic sa nu mai consumam proci
                    if (deProcesat==null){
                        try {
                            sleep(1 * 1000);
                        } catch (InterruptedException e1) {
                        }
                        continue;
                    }
                    try {
                        // After a processed document, it pauses for descarcareSleepSeconds; the
                        // value is a double, so 0.5 gives a 500 ms pause.
                        sleep((long) (1000d * VpConfig.getInstance().descarcareSleepSeconds));
                    } catch (InterruptedException e1) {
                    }
                }
                catch (SQLException e) {
                    connected = false;
                    Logger.logError(this, "Conexiune pierduta la baza . Incerc o reconectare !!");
                }
            }
        }
    }
}
