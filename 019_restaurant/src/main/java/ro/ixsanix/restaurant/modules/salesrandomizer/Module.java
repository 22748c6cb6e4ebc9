/*
 * Fills the database with random sales receipts for chosen months of 2008 when init runs. Its
 * parameters are monthly targets, table ids and waiter ids. For each month it adds receipts day by
 * day until each day's total passes one thirtieth of the monthly target, then moves on until the
 * month changes. Receipts use random products from section 1, each priced at its receipt time, and
 * are saved through RestLogic. Each save is committed or rolled back on the shared connection
 * pool.
 */
package ro.ixsanix.restaurant.modules.salesrandomizer;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.BonFiscalItem;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;

public class Module implements ro.ixsanix.utils.Module
{
	/**
	 * The module has no views and returns null, so callers must handle a null collection.
	 */
	public Collection getViews()
	{
		return null;
	}

	public String getModuleName()
	{
		return "Sales randomizer";
	}

	public void init(String[] args) throws ModuleInstantiationException
	{
		/* citeste ce valori lunare sa atinga in total (parametru) */
		final String monthlyLimits = Utils.getCmdlineValue("-salesRandomizerValues", args, "5=2500,6=10000,7=10000,8=15000,9=5000,10=7500");
		
		/* citeste ce id-uri de masa sa foloseasca (parametru) */
		final String salesTables = Utils.getCmdlineValue("-salesRandomizerTables", args, "21,22,23,24,25,26,27,28,29,30");

		/* citeste ce id-uri de ospatar sa foloseasca (parametru) */
		final String salesIdOspatar = Utils.getCmdlineValue("-salesRandomizerUsers", args, "19,20");

		// Every entry in values must have the form month=amount. A missing '=' makes nextToken
		// throw NoSuchElementException, and non-numeric text throws NumberFormatException.
		final Vector values = Utils.splitString(monthlyLimits, ',');
		final Vector tables = Utils.splitString(salesTables, ',');
		final Vector users = Utils.splitString(salesIdOspatar, ',');
		// The bounds feed random.nextInt(max - min) + min, whose upper bound is exclusive. Hours
		// therefore fall from 11 to 22, quantities are 1 or 2, and the person count is always 2,
		// because nextInt(1) only returns 0.
		final int ora_inceput = 11;
		final int ora_sfarsit = 23;
		final int nr_produse_min = 1;
		final int nr_produse_max = 3;
		final int nr_oameni_min = 2;
		final int nr_oameni_max = 3;
		final Random random = new Random();

		/* determinam produsele ... ce am eu in lista? */
		final Sectie section = RestLogic.getInstance().getSectieById(1);
		// The section must have at least one product; with none, random.nextInt(0) throws
		// IllegalArgumentException.
		final Vector products = NomeclaturaLogic.getInstance().getProductsForSectie(section);

		/* pentru fiecare luna din parametri */
		final ConnectionPool pool = ConnectionPool.getInstance();
		for (int contor = 0; contor < values.size(); contor++)
		{
			final String pair = (String)values.elementAt(contor);
			final StringTokenizer tokenizer = new StringTokenizer(pair, "=");
			final String monthStr = tokenizer.nextToken();
			final String valueStr = tokenizer.nextToken();
			
			// The month is compared later with Date.getMonth, which counts from zero, so months in
			// the parameter count from one.
			final int month = Integer.parseInt(monthStr) - 1;
			final float monthlyLimit = Float.parseFloat(valueStr);
			Date monthStart = DateUtils.getFirstDay(month, 2008);
			
			/* participarea la lunar a fiecarei zile */
			final float dailyLimit = monthlyLimit / 30.0F;

			boolean finishedMonth = false;
			while (finishedMonth == false)
			{
				/* pentru fiecare zi simuleaza note pana la limita zilnica */
				boolean finishedDay = false;
				float dayTotal = 0.0F;
				while (finishedDay == false)
				{
					/* simuleaza o nota */
					float totalBon = 0.0F;
					final Vector productsList = new Vector();

					/* cu cate persoane? */
					final int personCount = random.nextInt(nr_oameni_max - nr_oameni_min) + nr_oameni_min;

					/* la ce ora? */
					final Date bonDate = DateUtils.setTimeToDate(monthStart, random.nextInt(ora_sfarsit - ora_inceput) + ora_inceput, random.nextInt(60), random.nextInt(60), random.nextInt(1000));
					final Timestamp dbBonDate = new Timestamp(bonDate.getTime());

					/* mananca mancaruri */
					for (int contorPersoane = 0; contorPersoane < personCount; contorPersoane++)
					{
						/* ce mananca fiecare? */
						final Product product = (Product)products.get(random.nextInt(products.size()));
						final int productQuantity = random.nextInt(nr_produse_max - nr_produse_min) + nr_produse_min;

						/* introduce-l in nota */
						final BonFiscalItem item = new BonFiscalItem();
						item.setCodBare(product.getCodBare());
						item.setQuantity(productQuantity);
						productsList.add(item);

						/* si in totalul notei */
						totalBon += productQuantity * RestLogic.getInstance().getPriceForProductCommit(product.getId(), dbBonDate);
						final BonFiscal bon = new BonFiscal();
						bon.setDataBon(dbBonDate.getTime());
						bon.setItems(productsList);
						bon.setPlati(new Vector());
						bon.setTotal(totalBon);

						/* si salveaz-o */
						try
						{
							/* genereaza ospatarul si masa aleatoare */
							final int idOspatar = Integer.parseInt((String)users.get(random.nextInt(users.size())));
							final int idMasa = Integer.parseInt((String)tables.get(random.nextInt(tables.size())));
							// The receipt is committed only when notaByBonFiscal returns true, and
							// rolled back otherwise or on SQLException. The finally block releases
							// the connection on every path.
							if (RestLogic.getInstance().notaByBonFiscal(bon, idOspatar, idMasa, false, true, false) == true)
							{
								pool.commit();
							}
							else
							{
								pool.rollBack();
							}
						}
						catch (SQLException exception)
						{
							Logger.logException(this, exception);
							try
							{
								pool.rollBack();
							}
							catch (SQLException ex)
							{
								Logger.logException(this, ex);
							}
						}
						finally
						{
							pool.releaseConnection();
						}
					}

					/* daca s-a depasit limita zilnica, trecem si la alta zi */
					dayTotal += totalBon;
					System.out.println("nota noua: totalBon = " + totalBon + ", dayTotal=" + dayTotal + ", dayLimit=" + dailyLimit);
					// The day ends only once the running total is strictly above the target. A day
					// can therefore overshoot by up to one full receipt: with a target of 83.33,
					// totals of 80 and then 30 give 110.
					if (dayTotal > dailyLimit)
					{
						finishedDay = true;
						System.out.println(">>> New day");
					}
				}

				/* trecem la ziua urmatoare; la schimbarea lunii ne oprim */
				monthStart = DateUtils.advanceOneDay(monthStart);
				// The loop stops on the first date whose month differs from the starting one, so
				// every calendar day of the month gets its own simulated receipts.
				if (monthStart.getMonth() != month)
				{
					finishedMonth = true;
					System.out.println(">>>>>>>>>>>>> New month");
				}
			}
		}
	}
}
