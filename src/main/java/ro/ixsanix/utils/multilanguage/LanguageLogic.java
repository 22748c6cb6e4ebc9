/*
 * Lazily creates one shared instance that, when built, loads a fixed set of message texts for
 * language id 1 into public static fields and then serves language and country lookups through a
 * MultilangDao taken from the connection pool. Most lookups fetch the DAO, which requests a pooled
 * connection, run one query, and in a finally block commit and release the connection, so success
 * and failure both end the transaction. An SQLException is logged and null is returned. addCountry
 * instead rolls back on failure and notifies listeners only after a successful commit.
 */
package ro.ixsanix.utils.multilanguage;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.multilanguage.db.MultilangDao;

public class LanguageLogic extends EventGenerator {
    /**
     * Built on the first getInstance call and reused afterwards.
     */
    private static LanguageLogic instance = null;
    /**
     * Set to 1 in the constructor, before the messages are read for that id.
     */
    private int language; // language id.

    /**
     * Message texts filled by readMessages, each looked up with a key equal to its field name;
     * they stay null until the first getInstance call.
     */
    public static String utils_events_openDayPlease;
    public static String utils_cannotContinue;
    public static String promo_reducere_procent;
    public static String promo_reducere_fixa;
    public static String promo_pret_fix;
    public static String restaurant_total_discount;
    public static String common_nedefinit;
    public static String promo_x_plus_unu;
    public static String print_nota_waiter_title;

    private ConnectionPool pool;

    private LanguageLogic() {
        try {
            pool = ConnectionPool.getInstance();
            language = 1;
            readMessages(language);
        } catch (SQLException e) {
            // The failure is only logged: the instance is still created and returned, with the
            // static message fields partly or wholly unset.
            Logger.logException(this, e);
        }
    }

    /**
     * Requests a pooled connection and returns the MultilangDao cached for it; when the cache has
     * none, buildDao is asked to create one and the cache is read again, looping until a DAO comes
     * back. Committing or rolling back and releasing are left to the caller, through the pool.
     */
    private synchronized MultilangDao getMultilangDao() {
        // se va lua conexiunea
        ConnectionWrapper connection = pool.requestConnection();
        // scoatem din cache obiectul dao
        MultilangDao dao = null;
        while (dao == null) {
            // incercam sa-l scoatem din cache
            dao = (MultilangDao) pool.getDao(MultilangDao.class, connection);
            // daca nu s-a putut, il cream si il punem
            if (dao == null)
                pool.buildDao(MultilangDao.class.getName(), connection);
        }

        return dao;
    }

    /**
     * One DAO call per key; the first call that throws stops the method, so the fields after it
     * keep their previous values.
     */
    private void readMessages(int idLang) throws SQLException {
        utils_events_openDayPlease = getMultilangDao().getMessage(
                "utils_events_openDayPlease", idLang);
        utils_cannotContinue = getMultilangDao().getMessage(
                "utils_cannotContinue", idLang);
        promo_reducere_procent = getMultilangDao().getMessage(
                "promo_reducere_procent", idLang);
        promo_reducere_fixa = getMultilangDao().getMessage(
                "promo_reducere_fixa", idLang);
        promo_pret_fix = getMultilangDao().getMessage(
                "promo_pret_fix", idLang);
        restaurant_total_discount = getMultilangDao().getMessage(
                "restaurant_total_discount", idLang);
        common_nedefinit = getMultilangDao().getMessage(
                "common_nedefinit", idLang);
        print_nota_waiter_title = getMultilangDao().getMessage(
                "print_nota_waiter_title", idLang);
        promo_x_plus_unu = getMultilangDao().getMessage(
                "promo_x_plus_unu", idLang);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; that first call also
     * runs all the message reads.
     */
    public static synchronized LanguageLogic getInstance() {
        if (instance == null) {
            instance = new LanguageLogic();
        }
        return instance;
    }

    /**
     * The finally block runs after the DAO result is computed, so commit and release happen before
     * the caller gets the value, and also after a logged failure, when null is returned.
     */
    public Language getLanguageById(int id) {
        try {
            return getMultilangDao().getLanguageById(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public Collection getAllLanguages() {
        try {
            return getMultilangDao().getAllLanguages();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public Hashtable<Integer, Country> getAllCountriesAsHash() {
        try {
            return getMultilangDao().getAllCountries();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
        	// Unlike the other lookups, the commit goes through commitTransaction on the
        	// connection returned by pool.requestConnection(), and then the connection is
        	// released.
        	try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
        	pool.releaseConnection();
        }
        return null;
    }

    public Collection<Country> getAllCountries() {
    	// Copies the hashtable's values into a new Vector, so the returned collection is separate
    	// from the map and in no defined order.
    	return new Vector<Country>(getAllCountriesAsHash().values());
    }
    
    public void addCountry(String idTara, String numeTara) {
    		try {
				// Listeners get event 43 only after the insert is committed; on SQLException the
				// transaction is rolled back and nobody is notified. The connection is released in
				// both cases.
				getMultilangDao().addCountry(idTara, numeTara);
				pool.commit();
				notifyListeners(43);
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
			} finally {
				pool.releaseConnection();
			}
    }
    
    public Country getCountryById(int id) {
        try {
            return getMultilangDao().getCountryById(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }
    
    public Country getCountryByName(String name) {
        try {
            return getCountryByNameNoCommit(name);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }    
    
    /**
     * Neither commits nor releases the connection, so the caller decides when to do both;
     * getCountryByName wraps it with them.
     */
    public Country getCountryByNameNoCommit(String name) throws SQLException {
        return getMultilangDao().getCountryByName(name);
    }
}
