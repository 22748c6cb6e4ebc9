/*
 * A singleton UnitsProvider that reads and creates units of measure in the current user's
 * language. Each lookup takes its language from the LanguageProvider, so setLanguageProvider must
 * be called before any query. Database work goes through a UnitsImpl DAO bound to the pool's
 * connection. It follows the same split as the other logic classes: NoCommit methods leave commit
 * and release to the caller, while the plain methods commit and release in finally. Adding or
 * deleting a unit fires event 12 to listeners after a successful commit. A name-keyed map caches
 * units and creates missing ones on demand.
 */
package ro.ixsanix.utils.units;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.UnitsProvider;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.units.db.UnitsImpl;

public class UnitsLogic extends EventGenerator implements UnitsProvider
{
    private static UnitsLogic instance;
    private LanguageProvider languageProvider;
    private ConnectionPool pool;
    /**
     * Filled only by getUnitateMasuraFromHashNoCommit and keyed by name alone, not by language;
     * nothing in this class removes entries, so a unit deleted through deleteUnit stays cached.
     */
    private Hashtable<String,Unit> unitsHash = new Hashtable<String, Unit>();
    
    private UnitsLogic()
    {
        pool = ConnectionPool.getInstance();
    }
    
    public static synchronized UnitsLogic getInstance()
    {
        if (instance == null)
            instance = new UnitsLogic();
        return instance;
    }

    /**
     * Same acquisition loop as the other logic classes: the pool is asked for a UnitsImpl on the
     * current connection, and one is built by class name until getDao returns it.
     */
    private synchronized UnitsImpl getUnitsImpl()
    {
        ConnectionWrapper conn = pool.requestConnection();
        UnitsImpl result = null;
        while (result == null)
        {
            result = (UnitsImpl)pool.getDao(UnitsImpl.class, conn);
            if (result == null)
                pool.buildDao(UnitsImpl.class.getName(), conn);
        }
        return result;
    }

    public void setLanguageProvider(LanguageProvider languageProvider)
    {
        this.languageProvider = languageProvider;
    }

    @Override
    public Vector getUnitati()
    {
        try
        {
            int language = languageProvider.getCurrentUserLanguage();
            return getUnitsImpl().getUnitati(language);
        }
        catch(SQLException ex)
        {
            Logger.logException(this, ex);
            // On SQLException an empty raw Vector is returned; commit and release still run in
            // finally.
            return new Vector();
        }
        finally
        {
            try
            {
                pool.commit();
            }
            catch(SQLException sqlException)
            {
                Logger.logException(this, sqlException);
            }
            pool.releaseConnection();
        }
    }

    public Unit getUnitByIdNoCommit(Integer id) throws SQLException
    {
        int language = languageProvider.getCurrentUserLanguage();
        return getUnitsImpl().getUnitById(id, language);
    }

    @Override
    public Unit getUnitById(Integer id)
    {
        try
        {
            return getUnitByIdNoCommit(id);
        }
        catch(SQLException ex)
        {
            Logger.logException(this, ex);
            // Returns null both when the query fails and when the DAO finds nothing, so callers
            // cannot tell the two apart.
            return null;
        }
        finally
        {
            try
            {
                pool.commit();
            }
            catch(SQLException sqlException)
            {
                Logger.logException(this, sqlException);
            }
            pool.releaseConnection();
        }
    }
    
    public Unit getUnitByName(String name)
    {
        try
        {
            return getUnitByNameNoCommit(name);
        }
        catch(SQLException ex)
        {
            Logger.logException(this, ex);
            return null;
        }
        finally
        {
            try
            {
                pool.commit();
            }
            catch(SQLException sqlException)
            {
                Logger.logException(this, sqlException);
            }
            pool.releaseConnection();
        }
    }

    public Unit getUnitByNameNoCommit(String name) throws SQLException
    {
        int language = languageProvider.getCurrentUserLanguage();
        return getUnitsImpl().getUnitByName(name, language);
    }

    /**
     * Two inserts on one connection: first the key row, whose generated id is read at once with
     * getIdentityLocal. That id links the unit row for the current language. The identity read
     * afterwards is the unit row's id, and it is returned. Each identity read must follow its
     * insert directly, or it would pick up the wrong id.
     */
    public int addUnitNoCommit(String label) throws SQLException
    {
        int language = languageProvider.getCurrentUserLanguage();
        getUnitsImpl().addKey(label);
        int idKey = pool.getIdentityLocal();
        getUnitsImpl().addUnit(label, language, idKey);
        return pool.getIdentityLocal();
    }

    public int addUnit(String label)
    {
        int result = -1;
        try
        {
            // On success the new id is returned and event 12 is fired after commit. On
            // SQLException the result stays -1, and the finally block only releases the
            // connection.
            result = addUnitNoCommit(label);
            pool.commit();
            notifyListeners(12);
        }
        catch(SQLException ex)
        {
            Logger.logException(this, ex);
        }
        finally
        {
            pool.releaseConnection();
        }
        return result;
    }

    public void deleteUnit(Unit u)
    {
        try
        {
            // Deletes by id; listeners get event 12 only after the commit succeeds, and a failure
            // rolls back instead.
            getUnitsImpl().deleteUnit(u.getId());
            pool.commit();
            notifyListeners(12);
        }
        catch(SQLException ex)
        {
            Logger.logException(this, ex);
            try
            {
                pool.rollBack();
            }
            catch(SQLException sqlException)
            {
                Logger.logException(this, sqlException);
            }
        }
        finally
        {
            pool.releaseConnection();
        }
    }
    
    /**
     * For a name missing from the cache, the unit is first looked up by name in the current
     * language. If none exists, it is inserted and read back by its new id, and the result is
     * cached. For example, a first request for "kg" with no row inserts it, and later calls return
     * the cached Unit without a query. The caller owns commit and release.
     */
    public Unit getUnitateMasuraFromHashNoCommit(String um) throws SQLException
    {
        Unit unitate = unitsHash.get(um);
        if (unitate == null)
        {
            unitate = UnitsLogic.getInstance().getUnitByNameNoCommit(um);
            if (unitate == null)
            {
                int unitId = UnitsLogic.getInstance().addUnitNoCommit(um);
                unitate = getUnitByIdNoCommit(unitId);
            }
            unitsHash.put(um, unitate);
        }
        return unitate;
    }
}
