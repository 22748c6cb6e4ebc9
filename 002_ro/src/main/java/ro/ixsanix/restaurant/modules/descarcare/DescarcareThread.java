/*
 * Background worker that applies stock processing to documents one at a time. On start it gives
 * unvalidated documents that share a timestamp with a neighbouring entry new times. It then loops
 * forever: it fetches the next unprocessed document, clears stock records from that document's
 * time, processes it, marks it done and commits. Any failure triggers a rollback and a retry after
 * half a second, and the pooled connection is released after every pass.
 */
package ro.ixsanix.restaurant.modules.descarcare;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.Document;

public class DescarcareThread extends Thread {
    private RestLogic restLogic;

    public DescarcareThread(RestLogic logic) {
        this.restLogic = logic;
        // Lowest priority so this endless loop yields to other threads.
        setPriority(Thread.MIN_PRIORITY);
        setName("Descarcare");
    }

    public void run() {
        //Documentele nevalidate cu acelasi timestamp primesc un timp actualizat
        Vector documente = restLogic.getAllDocumenteNevalidate();
        Timestamp lastTimestamp = null;
        Document lastDocument = null;
        boolean setTimeNuStergeNimic = false;
        // Ties are found only between consecutive entries. Example with times A, B, B, B, C: the
        // second B updates the first, the third B updates the second, and C, with the flag still
        // set, updates the last B, so all three B documents are retimed.
        for (int i=0; i<documente.size(); i++) {
            Document document = (Document) documente.elementAt(i);
            Timestamp thisTimestamp = document.getTimeDocument();
            if (thisTimestamp.equals(lastTimestamp)) {
                restLogic.updateTimeForDocument(lastDocument);
                setTimeNuStergeNimic = true;
            } else if (setTimeNuStergeNimic) {
                restLogic.updateTimeForDocument(lastDocument);
                setTimeNuStergeNimic = false;
            }
            lastTimestamp = thisTimestamp;
            lastDocument = document;
        }
        // Covers a run of equal times that reaches the end of the list, which no later entry would
        // close.
        if (setTimeNuStergeNimic) {
            restLogic.updateTimeForDocument(lastDocument);
        }
        while (true) {
            try {
                Document document = restLogic.getDocumentNeprocesat();
                // No pending document: wait 500 ms and poll again.
                if (document == null) {
                    try {
                        sleep(500);
                    } catch (InterruptedException ie) {
                    }
                } else {
                    /*Golim în prealabil fișele de magazie și consumul de stoc
                    * de la data documentului curent
                    * */
                    Timestamp cTime = document.getTimeDocument();
                    System.out.println("Procesam document : " + document.getDocument() + " data " + Formatters.currentDateAndTimeForFileSystem.format(document.getTimeDocument()));
                    StockLogic.getInstance().deleteFiseMagazieLaData(cTime);
                    StockLogic.getInstance().deleteStockConsumLaData(cTime);
                    restLogic.proceseazaDocument(document);
                    restLogic.documentProcessed(document.getId());
                    // Commit comes only after all four steps, so a throw in any of them skips it
                    // and goes to the rollback below.
                    ConnectionPool.getInstance().requestConnection().commitTransaction();
                    try {
                        // Pause between documents in seconds, converted to milliseconds; a setting
                        // of 2 gives 2000 ms.
                        sleep((long) (1000 * VpConfig.getInstance().descarcareSleepSeconds));
                    } catch (InterruptedException ie) {
                    }
                }
            } catch (Throwable t) {
                Logger.logError(this, t);
                try {
                    ConnectionPool.getInstance().requestConnection().rollback();
                } catch (SQLException e) {
                    e.printStackTrace(Logger.getWriter());
                }
                try {
                   sleep(500);
                } catch (InterruptedException ie) {
                }
            } finally {
                // Runs after every pass, including the idle ones where no document was found.
                ConnectionPool.getInstance().releaseConnection();
            }
        }
    }
}
