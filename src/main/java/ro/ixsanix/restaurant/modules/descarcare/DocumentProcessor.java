/*
 * Runs a low-priority background thread that applies pending documents to stock one at a time. At
 * start it goes once over the unvalidated documents and calls updateTimeForDocument on each
 * document whose timestamp equals the next one's. It then loops forever: it polls for an
 * unprocessed document, clears stock records from that document's timestamp onward, processes it,
 * marks it processed and commits. On any error it rolls back the pooled connection instead.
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

public class DocumentProcessor extends Thread
{
    /**
     * Source of both the startup document list and every document the loop processes; set once in
     * the constructor.
     */
    private RestLogic restLogic;

    public DocumentProcessor( RestLogic restLogic )
    {
        this.restLogic = restLogic;
        setPriority(Thread.MIN_PRIORITY);
        setName( "Descarcare" );
    }

    public void run()
    {
        {
            // needToCommit stays true while the previous document belonged to a run of equal
            // timestamps, so the last document of that run still gets its update.
            boolean needToCommit = false;
            Vector docNevalidate = restLogic.getAllDocumenteNevalidate();
            Timestamp lastData = null;
            Document lastDocument = null;
            for ( int i = 0; i < docNevalidate.size(); i++ )
            {
                Document d2 = (Document) docNevalidate.elementAt(i);
                Timestamp crtData = d2.getTimeDocument();
                // Example: times 10:00, 10:00, 10:00, 11:00 update the first three documents. The
                // first two are updated when their successor matches, and the third through
                // needToCommit when 11:00 differs; the 11:00 document is left alone.
                if ( crtData.equals( lastData ) )
                {
                    restLogic.updateTimeForDocument( lastDocument ); // modifica timeul in document
                    needToCommit = true;
                }
                else
                {
                    if ( needToCommit )
                    {
                        restLogic.updateTimeForDocument( lastDocument ); // modifica timeul in document
                        needToCommit = false;
                    }

                }
                lastData = crtData;
                lastDocument = d2;
            }
            // Covers a run of equal timestamps that reaches the end of the list.
            if ( needToCommit )
            {
                restLogic.updateTimeForDocument( lastDocument ); // modifica timeul in document
            }
        }
        while ( true )
        {
            try
            {
                Document d;
                // Polls every 500 ms until a document is available; an interrupt only shortens one
                // wait, since the exception is ignored.
                do
                {
                    d = restLogic.getDocumentNeprocesat();
                    if ( d == null )
                    {
                        try
                        {
                            sleep( 500 );
                        }
                        catch ( InterruptedException ie)
                        {
                            // ne bazam ca sleepu-i totu
                        }
                    }
                }
                while ( d == null );

                Timestamp crtTime = d.getTimeDocument();
                if ( d.getIdTransfer() == 7166 )
                {
                    System.out.println( "transferul !" );
                }
                System.out.println( "Procesam document : " + d.getDocument() + " data " + Formatters.currentDateAndTimeForFileSystem.format( d.getTimeDocument() ) );
                // 1. Delete notele de consum stoc la acea data
                System.out.println( "1" );
                // Stock records at and after the document's timestamp are removed before
                // processing, so proceseazaDocument runs on stock data cleared from that moment
                // forward.
                StockLogic.getInstance().deleteFiseMagazieLaData(crtTime);
                System.out.println( "2" );
                StockLogic.getInstance().deleteStockConsumLaData(crtTime);
                // 2. Delete notele de consum stoc de la acea data in viitor
                System.out.println( "3" );
                StockLogic.getInstance().deleteStockConsumDupaData( crtTime );

                // 3. process document
                System.out.println( "4" );
                restLogic.proceseazaDocument(d);
                System.out.println( "5" );
                // 4. document processed
                restLogic.documentProcessed(d.getId());
                System.out.println( "6" );
                // 5. commit
                ConnectionPool.getInstance().requestConnection().commitTransaction();
                System.out.println( "7" );
                ConnectionPool.getInstance().releaseConnection();
                System.out.println( "8" );
                // 6. sleep
                try{sleep( (long) ( 1000 * VpConfig.getInstance().descarcareSleepSeconds ) );}catch(InterruptedException iie){}
            }
            catch ( Throwable t )
            {
                // Catching Throwable keeps the thread alive through any error; the connection is
                // rolled back and released, and the same pause applies before polling again.
                Logger.logError( this, t );
                try
                {
                    ConnectionPool.getInstance().requestConnection().rollback();
                }
                catch (SQLException s){Logger.logException( this, s );}
                // Reached even when rollback fails, because that SQLException is caught and logged
                // just above.
                ConnectionPool.getInstance().releaseConnection();
                try{sleep( (long) ( 1000 * VpConfig.getInstance().descarcareSleepSeconds ) );}catch(InterruptedException iie){}
            }
        }
    }
}
