/*
 * Hands out sequential numbers per named register, stored through a RegistreDao on a pooled
 * connection. Methods ending in NoCommit leave the transaction open for the caller.
 * getNewNumberForRegistru and getCurrentNrForRegistru wrap them: they commit on success, roll back
 * and return -1 on SQLException, and release the pool connection in every case. A register is
 * created on first use by its key. A new number is the register's current number plus one, or a
 * forced value.
 */
package ro.ixsanix.utils.registre;

import java.sql.SQLException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public class RegistreLogic
{
    /**
     * Lazily created by the synchronized getInstance, so all callers share one instance and its
     * pool.
     */
    private static RegistreLogic instance = null;
    private ConnectionPool pool = ConnectionPool.getInstance();

    private RegistreLogic()
    {
    }

    public static synchronized RegistreLogic getInstance()
    {
        if (instance == null)
        {
            instance = new RegistreLogic();
        }
        return instance;
    }

    /**
     * Requests a pool connection on each call and loops until the pool returns a DAO for it,
     * building one whenever it gets null.
     */
    private synchronized RegistreDao getDao()
    {
        ConnectionWrapper connection = pool.requestConnection();
        RegistreDao dao = null;

        while (dao == null)
        {
            dao = (RegistreDao) pool.getDao(RegistreDao.class, connection);
            if (dao == null)
            {
                pool.buildDao(RegistreDao.class.getName(), connection);
            }
        }

        return dao;
    }

    public void addRegistruNoCommit(String key, String descriere) throws SQLException
    {
        getDao().addRegistru(key, descriere);
    }

    public RegistruBean getRegistruByKeyNoCommit(String key) throws SQLException
    {
        return getDao().getRegistruByKey(key);
    }

    public RegistruBean getOrAddRegistruNoCommit(String key, String descriere) throws SQLException
    {
        RegistruBean registruBean = null;

        // Up to three rounds of read-then-add: a missing register is inserted and read again next
        // round; if the third insert is still not visible, null is returned.
        for (int retries = 3; registruBean == null && retries > 0; retries--)
        {
            registruBean = getRegistruByKeyNoCommit(key);
            if (registruBean != null)
                break;
            this.addRegistruNoCommit(key, descriere);
        }
        return registruBean;
    }

    public synchronized int getNewNumberForRegistru(String key, String descriere, boolean increment)
    {
        int newNumber = -1;
        try
        {
            newNumber = this.getNewNumberForRegistruNoCommit(key, descriere, increment);
            // Commit happens only after the number is computed and, if asked, stored.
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
        return newNumber;
    }

    public synchronized int getNewNumberForRegistruNoCommit(String key, String descriere,
                    boolean increment) throws SQLException
    {
        return this.getNewNumberForRegistruNoCommit(key, descriere, increment, -1);
    }

    public synchronized int getNewNumberForRegistruNoCommit(String key, String descriere,
                    boolean increment, int forcedNumber) throws SQLException
    {
        RegistruBean registruBean = this.getOrAddRegistruNoCommit(key, descriere);
        return getNewNumberNoCommit(registruBean, increment, forcedNumber);
    }

    /**
     * Genereaza un nou numar pentru registru
     */
    private int getNewNumberNoCommit(RegistruBean registruBean, boolean increment, int forcedNumber)
                    throws SQLException
    {
        // blocam tabela cu increment vechi pt a lua si persista noul
        // increment
        getDao().lockNumbersTable();
        int newNumber = 0;

        // Forced numbers reset the register: its stored numbers are deleted and the forced one is
        // stored. With forced 100, the next normal call gives 101 if the DAO's max then reports
        // 100. Zero or negative, as the -1 default, means not forced.
        if (forcedNumber > 0)
        {
            getDao().deleteNumbersForRegistru(registruBean.getIdRegistru());
            newNumber = forcedNumber;
            increment = true; // se va bloca un nr pt a se reserva, chiar
                              // daca nu a cerut explicit asta
        }
        else
        {
            // If the DAO reports 41, the result is 42; with increment false, 42 is not stored, so
            // the next call returns 42 again.
            int lastNumber = getCurrentNrForRegistruNoCommit(registruBean);
            newNumber = lastNumber + 1;
        }

        if (increment)
        {
            getDao().addNumber(registruBean.getIdRegistru(), newNumber);
        }
        return newNumber;
    }

    public int getCurrentNrForRegistruNoCommit(RegistruBean registruBean) throws SQLException
    {
        return getDao().getMaxNrForRegistru(registruBean.getIdRegistru());
    }

    public int getCurrentNrForRegistru(String key, String descriere)
    {
        try
        {
            int result = getCurrentNrForRegistruNoCommit(this.getOrAddRegistruNoCommit(key,
                            descriere));
            pool.commit();
            return result;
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
        // Reached only after an SQLException, so -1 marks failure.
        return -1;
    }

    public String getObservatiiBonConsumForNrDoc(int nrDoc)
    {
        return getDao().getObservatiiBonConsumForRegister(nrDoc);
    }
}
