/*
 * A singleton that serves Valuta records through a ValuteImpl DAO bound to the pool's connection.
 * It also resolves which currency applies to a category or product through StockLogic and
 * NomeclaturaLogic. The plain methods commit and release in finally. The NoCommit methods leave
 * that to the caller, so they can share one transaction with the other logic classes' NoCommit
 * calls. Updates notify NomeclaturaLogic's listeners with event 456.
 */
package ro.ixsanix.utils.valute;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public class ValuteLogic extends EventGenerator
{
	private ConnectionPool pool = ConnectionPool.getInstance();
	private static ValuteLogic instance;

	public static synchronized ValuteLogic getInstance()
	{
		if (instance == null)
			instance = new ValuteLogic();

		return instance;
	}

	/**
	 * Builds the DAO by class name on the current connection until the pool returns one.
	 */
	private synchronized ValuteImpl getValuteImpl()
	{
		ConnectionWrapper conn = pool.requestConnection();
		ValuteImpl result = null;
		while (result == null)
		{
			result = (ValuteImpl) pool.getDao(ValuteImpl.class, conn);
			if (result == null)
				pool.buildDao(ValuteImpl.class.getName(), conn);
		}
		return result;
	}

	public Vector<Valuta> getAllValute()
	{
		try
		{
			return getValuteImpl().getAllValute();
		}
		catch (SQLException sqlException)
		{
			Logger.logException(this, sqlException);
			// A failed query yields an empty Vector rather than null.
			return new Vector<Valuta>();
		}
		finally
		{
			try
			{
				pool.commit();
			}
			catch (SQLException sqlException)
			{
				Logger.logException(this, sqlException);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Commits after the insert; rolls back on failure and always releases.
	 */
	public void addValuta(Valuta valuta)
	{
		try
		{
			getValuteImpl().addValuta(valuta);
			pool.commit();
		}
		catch (SQLException sqlException)
		{
			Logger.logException(this, sqlException);
			try
			{
				pool.rollBack();
			}
			catch (SQLException ex1)
			{
				Logger.logException(this, ex1);
			}
		}
		finally
		{
			pool.releaseConnection();
		}
	}

	public Valuta getValutaById(int idValuta)
	{
		try
		{
			return getValutaByIdNoCommit(idValuta);
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return null;
		}
		finally
		{
			try
			{
				pool.commit();
			}
			catch (SQLException sqlException)
			{
				Logger.logException(this, sqlException);
			}
			pool.releaseConnection();
		}
	}

	public Valuta getValutaByIdNoCommit(int idValuta) throws SQLException
	{
		return getValuteImpl().getValutaById(idValuta);
	}

	public Valuta getValutaFromCategorie(int idCategorie)
	{
		try
		{
			Integer idValuta = NomeclaturaLogic.getInstance().getIdValutaFromCategorieNoCommit(idCategorie);
			// A category that reports -1 has no currency of its own, so null is returned without
			// querying.
			if (idValuta == -1)
				return null;
			else
				return getValuteImpl().getValutaById(idValuta);
		}
		catch (SQLException sqlException)
		{
			Logger.logException(this, sqlException);
			return null;
		}
		finally
		{
			try
			{
				pool.commit();
			}
			catch (SQLException sqlException)
			{
				Logger.logException(this, sqlException);
			}
			pool.releaseConnection();
		}
	}

	public Valuta getValutaFromProduct(int idProduct)
	{
		// The result is returned after the finally block has committed and released the
		// connection.
		Valuta result = null;
		try
		{
			result = getValutaFromProductNoCommit(idProduct);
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
		return result;
	}

	/**
	 * Resolution goes product, then its stock, then the stock's currency id. If that id equals
	 * mostenitaDinCategorie, the product's category supplies the currency id. For example, a stock
	 * currency of -1 and a category currency of 3 load Valuta 3.
	 */
	public Valuta getValutaFromProductNoCommit(int idProduct) throws SQLException
	{
		int idStock = StockLogic.getInstance().getIdStockForProductIdNoCommit(idProduct);
		Integer idValuta = StockLogic.getInstance().getIdValutaForStockNoCommit(idStock);
		if (idValuta == Valuta.mostenitaDinCategorie)
		{
			Integer idCategorie = NomeclaturaLogic.getInstance().getIdCategoryForIdProductNoCommit(idProduct);
			// luam valuta de la categorie
			idValuta = NomeclaturaLogic.getInstance().getIdValutaFromCategorieNoCommit(idCategorie);
		}
		return getValutaByIdNoCommit(idValuta);
	}

	public void updateValuta(Valuta v)
	{
		try
		{
			getValuteImpl().updateValuta(v);
			// Listeners of NomeclaturaLogic get event 456 before the commit runs; a failing commit
			// is only logged.
			NomeclaturaLogic.getInstance().notifyListeners(456);
			try
			{
				pool.commit();
			}
			catch (SQLException sqlException)
			{
				Logger.logException(this, sqlException);
			}
		}
		catch (SQLException sqlException)
		{
			Logger.logException(this, sqlException);
			try
			{
				pool.rollBack();
			}
			catch (SQLException ex1)
			{
				Logger.logException(this, ex1);
			}
		}
		finally
		{
			pool.releaseConnection();
		}
	}

	/**
	 * All deletions share one transaction. On the first SQLException it rolls back and returns,
	 * and the finally block still runs commit and release.
	 */
	public void deleteValute(Vector<Valuta> valute)
	{
		try
		{
			for (Valuta valuta : valute)
			{
				getValuteImpl().deleteValutaById(valuta.getId());
			}
		}
		catch (SQLException sqlException)
		{
			Logger.logException(this, sqlException);
			try
			{
				pool.rollBack();
			}
			catch (SQLException ex1)
			{
				Logger.logException(this, ex1);
			}
			return;
		}
		finally
		{
			try
			{
				pool.commit();
			}
			catch (SQLException sqlException)
			{
				Logger.logException(this, sqlException);
			}
			pool.releaseConnection();
		}
	}

	public Valuta getValutaPrincipala()
	{
		try
		{
			return getValuteImpl().getValutaPrincipala();
		}
		catch (SQLException sqlException)
		{
			Logger.logException(this, sqlException);
			// Returns null when the query fails, so callers see the same result as when no
			// principal currency is found.
			return null;
		}
		finally
		{
			try
			{
				pool.commit();
			}
			catch (SQLException sqlException)
			{
				Logger.logException(this, sqlException);
			}
			pool.releaseConnection();
		}
	}

	public Valuta getValutaByDenumire(String denumire)
	{
		try
		{
			return getValuteImpl().getValutaByDenumire(denumire);
		}
		catch (SQLException sqlException)
		{
			Logger.logException(this, sqlException);
			return null;
		}
		finally
		{
			try
			{
				pool.commit();
			}
			catch (SQLException sqlException)
			{
				Logger.logException(this, sqlException);
			}
			pool.releaseConnection();
		}
	}
}
