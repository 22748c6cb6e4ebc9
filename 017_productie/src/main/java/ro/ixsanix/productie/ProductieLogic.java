/*
 * Runs the production workflow as a lazily created singleton: most data methods fetch a
 * ProductieDao through getDao, do their reads or status writes, then commit or roll back and
 * release the connection in a finally block. Status changes write codes 7, 8, 6, 5 and 4; refusal
 * and completion also post a timed Messenger message on a per-entry topic, and serving prints a
 * delivery slip. writeIds drives both the waiter-side edit check and the ids passed to getByWaiter
 * when finishing a waiter's entries. triggerAlerts runs an external command, throttled by
 * productieAlertSeconds, when any listed MasaProductie has nou set.
 */
package ro.ixsanix.productie;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.db.ProductieDao;
import ro.ixsanix.productie.gui.ProductieWaiterInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.messaging.Messenger;

public class ProductieLogic extends EventGenerator
{
    private static ProductieLogic instance;
    private ConnectionPool connectionPool;
    private ProductieInterface productieInterface;
    /**
     * Static and replaced by the constructor, which getInstance runs at most once, so it is set
     * once the singleton exists.
     */
    public static ProductieWaiterInterface waiterInterface;
    private int productieTimeout;
    /**
     * Minimum gap between alert commands in seconds; zero or less turns alerts off in
     * triggerAlerts.
     */
    private int productieAlertSeconds = 30;
    private String productieAlertCommand = "";
    private Vector readIds = new Vector ();
    /**
     * Production ids the edit check accepts; elements must be Integer objects, since contains
     * compares the boxed id with equals.
     */
    private Vector writeIds = new Vector ();
    /**
     * Starts at construction time, so the first alert can fire only once productieAlertSeconds
     * have passed after the singleton was created.
     */
    private long lastAlert = System.currentTimeMillis ();

    private ProductieLogic ()
    {
        this.connectionPool = ConnectionPool.getInstance ();

        // The check reads writeIds through ProductieLogic.this on every call, so a Vector swapped
        // in by setWriteIds takes effect at once; idSectie and idMasa play no part in the answer.
        waiterInterface = new ProductieWaiterInterface ()
        {
            @Override
            public final boolean canModifyProductie (int idSectie, int idMasa,
                    int idProductie)
            {
                if (ProductieLogic.this.writeIds.contains (idProductie))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
    }


    /**
     * Synchronized so concurrent first calls cannot build two instances and overwrite
     * waiterInterface twice.
     */
    public static synchronized ProductieLogic getInstance ()
    {
        if (instance == null)
        {
            instance = new ProductieLogic ();
        }

        return instance;
    }


    /**
     * Requests a pooled connection and returns the ProductieDao bound to it, building that DAO
     * when the pool has none yet; callers release the connection themselves.
     */
    private synchronized ProductieDao getDao ()
    {
        ConnectionWrapper wrapper = connectionPool.requestConnection ();
        ProductieDao dao = null;
        // the DAO is built on the connection the first time it is missing
        while (dao == null)
        {
            dao = (ProductieDao) connectionPool.getDao (ProductieDao.class,
                    wrapper);
            if (dao == null)
            {
                connectionPool.buildDao (ProductieDao.class.getName (),
                        wrapper);
            }
        }

        return dao;
    }


    public Vector getReadIds ()
    {
        return readIds;
    }


    public void setReadIds (Vector readIds)
    {
        this.readIds = readIds;
    }


    public Vector getWriteIds ()
    {
        return writeIds;
    }


    public void setWriteIds (Vector writeIds)
    {
        this.writeIds = writeIds;
    }


    public ProductieInterface getProdInterface ()
    {
        return productieInterface;
    }


    public void setProdInterface (ProductieInterface productieInterface)
    {
        this.productieInterface = productieInterface;
    }


    /**
     * Only queues the insert through the DAO; committing and releasing the connection are left to
     * the caller.
     */
    public void addProductieNoCommit (String masa, String user, int idSectie,
            int idSubcategory, int idProduct, int idPlatou, int idLiber,
            float cantitate, String detalii) throws SQLException
    {
        getDao ().addProductie (masa, user, idSectie, idSubcategory, idProduct,
                idPlatou, idLiber, cantitate, detalii);
    }


    /**
     * Commits the DAO's processDay work as one transaction, rolling all of it back if it throws.
     */
    public void closeDay ()
    {
        try
        {
            getDao ().processDay ();
            connectionPool.commit ();
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
            try
            {
                connectionPool.rollBack ();
            }
            catch (SQLException ex)
            {
                Logger.logException (this, ex);
            }
        }
        finally
        {
            connectionPool.releaseConnection ();
        }
    }


    /**
     * Read-only: returns an empty Vector when the query fails, and still commits and releases the
     * connection in the finally block.
     */
    public Vector getAllForSectii (Vector sectii, String masa, String servire)
    {
        Vector vector = new Vector ();
        try
        {
            vector = getDao ().getAllForSectieAndMasaAndServire (sectii, masa,
                    servire);
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
        }
        finally
        {
            try
            {
                connectionPool.commit ();
            }
            catch (SQLException e)
            {
                Logger.logException (this, e);
            }
            connectionPool.releaseConnection ();
        }

        return vector;
    }


    /**
     * Returns a flat list where each servire string from getOrdineServire is followed by its
     * entries, e.g. order ["1","2"] gives ["1", e1, e2, "2", e3]. A failure mid-loop returns the
     * part already built.
     */
    public Vector getAllForMasa (Vector sectii, String masa)
    {
        Vector vector = new Vector ();
        try
        {
            Vector ordineServire = getDao ().getOrdineServire (masa);
            // The unchecked cast means every element of ordineServire must be a String or the loop
            // throws ClassCastException.
            for (String servire : (Vector<String>) ordineServire)
            {
                vector.add (servire);
                Vector entries = getDao ().getAllForSectieAndMasaAndServire (
                        sectii, masa, servire);
                for (Iterator iterator = entries.iterator (); iterator
                        .hasNext ();)
                {
                    ProductieEntry entry = (ProductieEntry) iterator.next ();
                    vector.add (entry);
                }
            }
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
        }
        finally
        {
            try
            {
                connectionPool.commit ();
            }
            catch (SQLException e)
            {
                Logger.logException (this, e);
            }
            connectionPool.releaseConnection ();
        }

        return vector;
    }


    /**
     * Uses the first one or two ids: with one id it is passed twice, e.g. [3] becomes (3, 3). An
     * empty Vector throws IndexOutOfBounds, which the SQLException catch does not take, though the
     * finally block still runs.
     */
    public Vector getByWaiter (int idUser, Vector ids)
    {
        Vector vector = new Vector ();
        try
        {
            int id1 = (Integer) ids.get (0);
            int id2 = id1;
            if (ids.size () >= 2)
            {
                id2 = (Integer) ids.get (1);
            }
            vector = getDao ().getByWaiter (idUser, id1, id2);
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
        }
        finally
        {
            try
            {
                connectionPool.commit ();
            }
            catch (SQLException e)
            {
                Logger.logException (this, e);
            }
            connectionPool.releaseConnection ();
        }

        return vector;
    }


    /**
     * Writes status 7 and commits; on failure the change is rolled back.
     */
    public void acceptata (int idProductie)
    {
        try
        {
            setStatus (7, idProductie);

            connectionPool.commit ();
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
            try
            {
                connectionPool.rollBack ();
            }
            catch (SQLException ex)
            {
                Logger.logException (this, ex);
            }
        }
        finally
        {
            connectionPool.releaseConnection ();
        }
    }


    /**
     * Writes status 8 and queues a "<quantity> * <product> REFUZATA" message for the entry's user,
     * with ids.get(0) as the sectie in the topic.
     */
    public void refuzata (int idProductie, Vector ids)
    {
        try
        {
            setStatus (8, idProductie);
            ProductieEntry entry = getDao ().getById (idProductie);
            String mesaj = Utils.getString3Decimals (entry.getCantitate ())
                    + " * " + entry.getProdus () + " REFUZATA";
            // The message expires 60000 ms, one minute, after it is queued.
            long timeout = System.currentTimeMillis () + 60000;

            Messenger.getInstance ().addMessage (
                    buildTopic (idProductie, (Integer) ids.get (0),
                            entry.getIdUser ()), mesaj, timeout);
            connectionPool.commit ();
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
            try
            {
                connectionPool.rollBack ();
            }
            catch (SQLException ex)
            {
                Logger.logException (this, ex);
            }
        }
        finally
        {
            connectionPool.releaseConnection ();
        }
    }


    /**
     * Writes status 6 and commits, rolling back on failure.
     */
    public void inLucru (int idProductie)
    {
        try
        {
            setStatus (6, idProductie);

            connectionPool.commit ();
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
            try
            {
                connectionPool.rollBack ();
            }
            catch (SQLException ex)
            {
                Logger.logException (this, ex);
            }
        }
        finally
        {
            connectionPool.releaseConnection ();
        }
    }


    /**
     * Writes status 5 and posts a "<quantity> * <product> PREPARATA" message to the entry's user
     * on the same topic form as refuzata.
     */
    public void terminata (int idProductie, Vector ids, String mesajNota)
    {
        try
        {
            setStatus (5, idProductie);
            ProductieEntry entry = getDao ().getById (idProductie);
            String mesaj = Utils.getString3Decimals (entry.getCantitate ())
                    + " * " + entry.getProdus () + " PREPARATA";
            // 30 * 60 * 1000 = 1800000 ms, so this message stays for thirty minutes, longer than
            // the one-minute refusal message.
            long timeout = System.currentTimeMillis () + 30 * 60 * 1000;

            Messenger.getInstance ().addMessage (
                    buildTopic (idProductie, (Integer) ids.get (0),
                            entry.getIdUser ()), mesaj, timeout);
            connectionPool.commit ();
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
            try
            {
                connectionPool.rollBack ();
            }
            catch (SQLException ex)
            {
                Logger.logException (this, ex);
            }
        }
        finally
        {
            connectionPool.releaseConnection ();
        }
    }


    /**
     * The topic orders sectie, user, productie, not the parameter order: (45, 3, 12) gives
     * "productie_3_12_45".
     */
    private static String buildTopic (int idProductie, int idSectie, int idUser)
    {
        return "productie_" + idSectie + "_" + idUser + "_" + idProductie;
    }


    /**
     * Writes status 4, then prints the entry's toString text with masa, user and the current date
     * and time on a delivery slip.
     */
    public void servita (int idProductie, String user, String masa)
    {
        try
        {
            setStatus (4, idProductie);
            ProductieEntry entry = getDao ().getById (idProductie);

            // Commits before printing, so the slip is printed only after the status change has
            // been stored.
            connectionPool.commit ();
            String data = Formatters.DATE_AND_TIME_FORMAT
                    .format (new Date ());
            PrintLogic.getInstance ().printBonLivrare (entry.toString (), masa,
                    user, data);
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
            try
            {
                connectionPool.rollBack ();
            }
            catch (SQLException ex)
            {
                Logger.logException (this, ex);
            }
        }
        finally
        {
            connectionPool.releaseConnection ();
        }
    }


    /**
     * Passes -1 in the two places where finishByUserAndStatus passes a user id and an expected
     * status.
     */
    private void setStatus (int status, int idProductie) throws SQLException
    {
        getDao ().updateStatus (status, idProductie, -1, -1);
    }


    /**
     * Moves every entry that getByWaiter returns for idUser to status 4, passing idUser and
     * expectedStatus along to the DAO; all updates share one commit, so a failure rolls them all
     * back.
     */
    public void finishByUserAndStatus (int idUser, int expectedStatus)
    {
        try
        {
            // With an empty writeIds nothing is queried or updated, but the connection is still
            // released.
            if (writeIds.size () > 0)
            {
                int id1 = (Integer) writeIds.get (0);
                int id2 = id1;
                if (writeIds.size () > 1)
                {
                    id2 = (Integer) writeIds.get (1);
                }

                Vector vector = getDao ().getByWaiter (idUser, id1, id2);
                for (int i = 0; i < vector.size (); i++)
                {
                    ProductieEntry entry = (ProductieEntry) vector
                            .elementAt (i);
                    getDao ().updateStatus (4,
                            entry.getIdProductie (), idUser, expectedStatus);
                }
                connectionPool.commit ();
            }
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
            try
            {
                connectionPool.rollBack ();
            }
            catch (SQLException ex)
            {
                Logger.logException (this, ex);
            }
        }
        finally
        {
            connectionPool.releaseConnection ();
        }
    }


    /**
     * Neither commits nor releases the connection; the caller must do both.
     */
    public void deleteAll () throws SQLException
    {
        getDao ().deleteAll ();
    }


    /**
     * Read-only pass-through to the DAO; an empty Vector comes back on SQL failure.
     */
    public Vector getComenzi (Vector parametri)
    {
        Vector vector = new Vector ();
        try
        {
            vector = getDao ().getComenzi (parametri);
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
        }
        finally
        {
            try
            {
                connectionPool.commit ();
            }
            catch (SQLException e)
            {
                Logger.logException (this, e);
            }
            connectionPool.releaseConnection ();
        }
        return vector;
    }


    /**
     * Hands the Vector and comanda to the DAO and commits, rolling back on failure.
     */
    public void comandaVazuta (Vector vector, String comanda)
    {
        try
        {
            getDao ().comandaVazuta (vector, comanda);

            connectionPool.commit ();
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
            try
            {
                connectionPool.rollBack ();
            }
            catch (SQLException ex)
            {
                Logger.logException (this, ex);
            }
        }
        finally
        {
            connectionPool.releaseConnection ();
        }
    }


    /**
     * Returns "" when the entry is missing or the lookup fails; otherwise asks productieInterface
     * for details by the entry's product id, not the production id.
     */
    public String getDetails (int idProductie)
    {
        String rez = "";
        try
        {
            ProductieEntry entry = getDao ().getById (idProductie);
            if (entry != null)
            {
                rez = productieInterface.getDetails (entry.getIdProduct ());
            }
        }
        catch (SQLException e)
        {
            Logger.logException (this, e);
        }
        finally
        {
            try
            {
                connectionPool.requestConnection ().commitTransaction ();
            }
            catch (SQLException e)
            {
                Logger.logException (this, e);
            }
            connectionPool.releaseConnection ();
        }
        return rez;
    }


    /**
     * Needs setProdInterface to have been called first, as getDetails does.
     */
    public Vector getWaiters ()
    {
        return productieInterface.getWaiters ();
    }


    public int getProductieTimeout ()
    {
        return productieTimeout;
    }


    public void setProductieTimeout (int productieTimeout)
    {
        this.productieTimeout = productieTimeout;
    }


    public int getProductieAlertSeconds ()
    {
        return productieAlertSeconds;
    }


    public void setProductieAlertSeconds (int productieAlertSeconds)
    {
        this.productieAlertSeconds = productieAlertSeconds;
    }


    public String getProductieAlertCommand ()
    {
        return productieAlertCommand;
    }


    public void setProductieAlertCommand (String productieAlertCommand)
    {
        this.productieAlertCommand = productieAlertCommand;
    }


    /**
     * Example with 30 seconds: once 30 s have passed since lastAlert and any MasaProductie in mase
     * has nou set, the command runs and the 30 s wait starts again.
     */
    public void triggerAlerts (Vector mase)
    {
        if (productieAlertSeconds > 0
                && Validators.correctString (productieAlertCommand)
                && lastAlert + productieAlertSeconds * 1000 < System
                        .currentTimeMillis ())
        {
            boolean trigger = false;
            // Stops at the first nou entry, since one is enough to trigger the alert.
            for (int i = 0; i < mase.size (); i++)
            {
                MasaProductie masaProductie = (MasaProductie) mase.elementAt (i);
                if (masaProductie.isNou ())
                {
                    trigger = true;
                    break;
                }
            }
            
            if (trigger)
            {
                try
                {
                    Runtime.getRuntime ().exec (productieAlertCommand);
                    // Set only after exec succeeds, so a failed start is retried on the next call
                    // rather than waiting out the interval.
                    lastAlert = System.currentTimeMillis ();
                }
                catch (IOException e)
                {
                    Logger.logException (this, e);
                }
            }
        }
    }
}
