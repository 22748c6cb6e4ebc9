/*
 * Stores and reads payments for orders through a pooled `PaymentImpl`, and records fiscal receipt
 * numbers when the ECR reports a finished receipt. It is a lazily created singleton sharing one
 * `ConnectionPool`. The `NoCommit` methods only issue DAO calls and leave the transaction open, so
 * the caller must commit or roll back and then release the connection. The other public methods
 * wrap a `NoCommit` call the same way: commit on success, roll back and log on `SQLException`, and
 * release the connection in every case.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.ecr.EcrFeedbackInterface;
import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.store.cl.PaymentImpl;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * This class plays the role of a wrapper for the PaymentImpl class and
 * receives the fiscal receipt feedback from the ECR.
 */
public class PaymentLogic implements EcrFeedbackInterface
{

    /**
     * the instance of the payment logic.
     */
    private static PaymentLogic instance = null;

    /**
     * Pool shared by every call; it supplies the connection, the DAO bound to it, commit, rollback
     * and identity lookup.
     */
    private ConnectionPool pool;

    /**
     * The gate to the underlaying implementation of the payment stuff.
     * 
     * @return
     */
    private synchronized PaymentImpl getDao()
    {
        // The DAO is fetched for the connection the pool hands out, so every DAO call within one
        // transaction uses that connection.
        ConnectionWrapper connection = pool.requestConnection();
        PaymentImpl dao = null;
        // Repeats until the pool returns a `PaymentImpl` for this connection, asking the pool to
        // build one whenever the lookup comes back null.
        while (dao == null)
        {
            dao = (PaymentImpl) pool.getDao(PaymentImpl.class, connection);
            if (dao == null)
            {
                pool.buildDao(PaymentImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * singleton pattern.
     */
    private PaymentLogic()
    {
        pool = ConnectionPool.getInstance();
    }

    /**
     * singleton pattern.
     * 
     * @return the singleton.
     */
    public static synchronized PaymentLogic getInstance()
    {
        // Synchronized lazy creation, so concurrent first callers get the same instance.
        if (instance == null)
        {
            instance = new PaymentLogic();
        }
        return instance;
    }

    /**
     * Adauga o plata pe un order.
     * 
     * @param o
     * @param plata
     * @throws java.sql.SQLException
     */
    public void addSimplePlataToOrderNoCommit(final Order o, final Plata plata) throws SQLException
    {
        // The client index is always 0 here, regardless of any client index the `Plata` carries.
        getDao().addPlata(o.getId(), plata.getIdTipPlata(), plata.getSuma(), plata.getComment(), 0);
    }

    /**
     * Adds a payment from its parts without deleting existing payments of the same type.
     */
    public void addPlataNoCommit(int idOrder, TipPlata tp, double diff, String detalii, int clientIndex) throws SQLException
    {
        getDao().addPlata(idOrder, tp.getId(), diff, detalii, clientIndex);
    }

    /**
     * Adauga o plata pe un order (in cadrul unei tranzactii.)
     * 
     * @param o
     * @param toAdd
     */
    public void addPlataToOrderForHotel(Order o, Plata toAdd, Vector<Sale> salesPlatite)
    {
        try
        {
            addPlataToOrderForHotelNoCommit(o, toAdd, salesPlatite);
            // Commits the payment insert and all its sale links together, so a failure in any link
            // rolls back the whole payment.
            pool.commit();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                pool.rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            // Runs after commit or rollback, so the connection is returned even when the rollback
            // itself throws.
            pool.releaseConnection();
        }
    }

    public void addPlataToOrderForHotelNoCommit(Order o, Plata toAdd, Vector<Sale> salesPlatite) throws SQLException
    {
        getDao()
                .addPlata(o.getId(), toAdd.getIdTipPlata(), toAdd.getSuma(),
                        toAdd.getComment(), toAdd.getClientIndex());
        // The identity is read once, before the sale loop, so every sale link below is attached to
        // the payment just inserted.
        int idPlata = pool.getIdentityLocal();
        // sale platite
        for (Sale sale : salesPlatite)
        {
            // A single `Sale` can stand for several stored sale ids; each id gets its own link to
            // the payment.
            for (Integer idSale : sale.getIdSales())
            {
                getDao().addPlataToSale(idPlata, idSale);
            }
        }
    }

    /**
     * Sterge toate platile pentru o nota/doar pentru un index de client (in
     * cadrul unei tranzactii.
     * 
     * @param o
     */
    public void deleteAllPlatiForOrder(Order o, int clientIndex)
    {
        try
        {
            deleteAllPlatiForOrderAndClientIndexNoCommit(o.getId(), clientIndex);
            pool.commit();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                pool.rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            pool.releaseConnection();
        }
    }

    /**
     * Reuses the type-specific delete, passing -1 as the payment type id.
     */
    public void deleteAllPlatiForOrderAndClientIndexNoCommit(int idOrder, int clientIndex) throws SQLException
    {
        deleteAllPlatiForOrderAndClientIndexAndTipPlataNoCommit(idOrder, clientIndex, -1);
    }

    public void deleteAllPlatiForOrderAndClientIndexAndTipPlataNoCommit(int idOrder, int clientIndex, int idTipPlata) throws SQLException
    {
        getDao().deletePlatiForOrder(idOrder, clientIndex, idTipPlata);
    }

    /**
     * Adauga o plata pe nota. (Sterge mai intai implicit platile pentur aceast
     * tip de plata)
     * 
     * @param o
     * @param toAdd
     */
    public void addPlataToOrder(Order o, Plata toAdd)
    {
        try
        {
            addPlataToOrderNoCommit(o, toAdd);
            // Commits through the connection requested from the pool rather than through
            // `pool.commit()` as the other wrappers do.
            pool.requestConnection().commitTransaction();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                pool.requestConnection().rollback();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            pool.releaseConnection();
        }
    }

    public void addPlataToOrderNoCommit(Order o, Plata toAdd) throws SQLException
    {
        // Deletes the existing payments of this type for the order and client index first, so
        // repeated calls replace the amount instead of adding to it.
        deleteAllPlatiForOrderAndClientIndexAndTipPlataNoCommit(o.getId(), toAdd.getClientIndex(), toAdd.getIdTipPlata());
        // With a zero amount only the delete runs; for example, setting card to 0 leaves the note
        // with no card payment for that client index.
        if (Utils.isValueGreaterThanZero(toAdd.getSuma()))
        {
            getDao().addPlata(o.getId(), toAdd.getIdTipPlata(), toAdd.getSuma(), toAdd.getComment(), toAdd.getClientIndex());
        }
    }

    public void deleteAllPlati() throws SQLException
    {
        getDao().deleteAllPlati();
    }

    public void deleteAllPlatiNF() throws SQLException
    {
        getDao().deleteAllPlatiNF();
    }

    public Vector<Plata> getPlatiForOrderNoCommit(final int idOrder) throws SQLException
    {
        // Passes -1 as the client index.
        return getPlatiForOrderNoCommit(idOrder, -1);
    }

    /**
     * Retuneaza toate platile pe nota.
     * 
     * @param idOrder
     * @return
     * @param clientIndex
     */
    public Vector<Plata> getPlatiForOrderNoCommit(final int idOrder, int clientIndex) throws SQLException
    {
        return getDao().getPlatiForOrder(idOrder, clientIndex);
    }

    @Deprecated
    public Vector<Plata> getPlatiForOrder(final int idOrder)
    {
        // Delegates with client index -1.
        return getPlatiForOrder(idOrder, -1);
    }

    /**
     * Returneaza toate platile pentru ordine.
     */
    public Vector<Plata> getPlatiForOrder(final int idOrder, int clientIndex)
    {
        // Starts as an empty vector, so a failed read returns an empty list instead of null.
        Vector<Plata> result = new Vector<Plata>();
        try
        {
            result = getPlatiForOrderNoCommit(idOrder, clientIndex);
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
        }
        finally
        {
            try
            {
                // Commits even after a plain read, closing the transaction the query opened,
                // before the connection is released.
                pool.requestConnection().commitTransaction();
            }
            catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

        return result;
    }

    /**
     * Returneaza suma tuturor platilor din vector.
     * 
     * @param plati
     *            - un vector de obiecte Plata
     * @return
     */
    public static double getPlatiInVector(java.util.Vector plati)
    {
        // Uses -1 as the skip id, so a payment is excluded only if its type id is -1; for example,
        // sums of 10 and 5 give 15.
        return getPlatiInVector(plati, -1);
    }

    /**
     * The internal workhorse method.
     * 
     * @param plati
     * @param idPlataSkip
     * @return
     */
    private static double getPlatiInVector(java.util.Vector plati, int idPlataSkip)
    {
        double result = 0;
        for (int i = 0; i < plati.size(); i++)
        {
            Plata o = (Plata) plati.elementAt(i);
            // Payments whose type id matches `idPlataSkip` contribute nothing; with sums 10 (type
            // 2) and 5 (type 3) and a skip id of 3, the result is 10.
            if (o.getIdTipPlata() != idPlataSkip)
            {
                result += o.getSuma();
            }
        }
        return result;
    }

    /**
     * ECR callback for a completed receipt. Synchronized, so two receipts reported at once are
     * written and committed one after the other.
     */
    public synchronized void bonFinished(int idOrder, int nrBon, int nrZ, int idCasa, MP55Impl.CASA_EXPLAIN_MESSAGES explain_messages, String orderIdentifier, boolean lastBon)
    {
        try
        {
            Logger.logDebug(this, "IdOrder: " + idOrder + " idCasa: " + idCasa + " nrZ : " + nrZ + " nrBon: " + nrBon + " explain : " + explain_messages + " UNIQUE ORDER ID : " + orderIdentifier);

            // Stores the receipt number, Z report number, register id and explain message against
            // the order.
            getDao().addBonFiscalNumber(idOrder, nrBon, nrZ, idCasa,
                    explain_messages);

            // The receipt record is committed on its own; on `SQLException` it is rolled back and
            // only logged, so the ECR side gets no error.
            pool.commit();
        }
        catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                pool.rollBack();
            }
            catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            pool.releaseConnection();
        }
    }

}
