/*
 * A singleton that holds the VAT rate read from configuration and provides static arithmetic for
 * splitting VAT-inclusive amounts. It also gives create, read, update and delete access to Tva
 * records through a TvaDao bound to the shared ConnectionPool connection. Each read comes in two
 * forms. The NoCommit form runs on the pool's current connection and leaves commit and release to
 * the caller. The plain form wraps it, then commits and releases in a finally block. Each write
 * commits on success, rolls back on SQLException and releases in finally.
 */
package ro.ixsanix.utils.tva;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.db.TvaDao;

public class TvaLogic extends EventGenerator
{
	/**
	 * Created lazily by the synchronized getInstance, so only one TvaLogic exists per class
	 * loader.
	 */
	private static TvaLogic instance = null;
	private ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Read once, at construction, from the configuration key tvaProcent; later configuration
	 * changes are not seen here.
	 */
	private double cotaTva;

	private TvaLogic()
	{
		cotaTva = Config.getInstance().getDouble("tvaProcent");
		Logger.logDebug(this, "Cota Tva NOI : " + cotaTva);
	}

	/**
	 * Requests the pool's connection, then asks the pool for a TvaDao bound to it, building one by
	 * class name on a miss; the loop exits only once the pool returns a DAO.
	 */
	private synchronized TvaDao getDao()
	{
		ConnectionWrapper wrapper = pool.requestConnection();
		TvaDao result = null;
		while (result == null)
		{
			result = (TvaDao)pool.getDao(TvaDao.class, wrapper);
			if (result == null)
				pool.buildDao(TvaDao.class.getName(), wrapper);
		}
		return result;
	}

	public synchronized static TvaLogic getInstance()
	{
		if (instance == null)
			instance = new TvaLogic();
		return instance;
	}


	/**
	 * The rate is a fraction, not a percent: 119 with 0.19 gives 119 / 1.19 = 100.
	 */
	public static double getPretFaraTva(double pretCuTva, double cotaTva)
	{
	    return pretCuTva / (1 + cotaTva);
	}

	/**
	 * This reduces to suma * p / (p + 1) with p as a fraction: 119 with 0.19 gives 119 * 19 / 119
	 * = 19.
	 */
	public static double getTvaFromSumaCuTva(double sumaCuTva, double tvaProcent)
	{
		return ((sumaCuTva * (100 * tvaProcent))/(100 * tvaProcent + 100));
	}

	public Vector<Tva> getTvas()
	{
		try
		{
			return getTvasNoCommit();
		}
		catch(SQLException ex)
		{
			// A failed query yields an empty Vector, never null; the finally block still commits
			// and releases the connection.
			Logger.logException(this, ex);
			return new Vector<Tva>();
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

	/**
	 * The caller must commit and release the pool connection that getDao acquires.
	 */
	public Vector<Tva> getTvasNoCommit() throws SQLException
	{
		return getDao().getAll();
	}

	public Tva getTvaByIdNoCommit(int idTva) throws SQLException
	{
		return getDao().getById(idTva);
	}

	public Tva getTvaById(int idTva)
	{
		try
		{
			return getTvaByIdNoCommit(idTva);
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

	public Tva getTvaByCota(double cota)
	{
		try
		{
			return getTvaByCotaNoCommit(cota);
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

	public Tva getTvaByCotaNoCommit(double cota) throws SQLException
	{
		// Matches with a tolerance of 1.0E-4 on each side, narrowed to float, so 0.19 searches
		// roughly 0.1899 to 0.1901.
		return getDao().getByCota((float) (cota - 1.0E-4), (float) (cota + 1.0E-4));
	}

	public void addTva(double cota, String casaMarcat)
	{
		// The new Tva gets id -1 and the rate narrowed to float.
		Tva t = new Tva(-1, (float) cota, casaMarcat);
		try
		{
			getDao().add(t);
			// The commit runs only if add succeeded; on SQLException the transaction is rolled
			// back, and a rollback failure is only logged.
			pool.commit();
		}
		catch(SQLException ex)
		{
			Logger.logException(this, ex);
			try
			{
				pool.rollBack();
			}
			catch(SQLException ex1)
			{
				Logger.logException(this, ex1);
			}
		}
		finally
		{
			pool.releaseConnection();
		}
	}

	public void updateTva(Tva toUpdate)
	{
		try
		{
			getDao().update(toUpdate);
			pool.commit();
		}
		catch(SQLException ex)
		{
			Logger.logException(this, ex);
			try
			{
				pool.rollBack();
			}
			catch(SQLException ex1)
			{
				Logger.logException(this, ex1);
			}
		}
		finally
		{
			pool.releaseConnection();
		}
	}

	public void deleteTva(Tva tva)
	{
		try
		{
			getDao().delete(tva);
			pool.commit();
		}
		catch(SQLException ex)
		{
			Logger.logException(this, ex);
			try
			{
				pool.rollBack();
			}
			catch(SQLException ex1)
			{
				Logger.logException(this, ex1);
			}
		}
		finally
		{
			pool.releaseConnection();
		}
	}

	@Deprecated
	public double getCotaTva()
	{
		// Returns the configuration value captured in the constructor, not a stored Tva row.
		return cotaTva;
	}
}
