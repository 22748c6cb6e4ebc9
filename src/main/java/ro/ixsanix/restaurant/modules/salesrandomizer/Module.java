/*
 * Generates synthetic sales for a list of months by building random fiscal receipts and booking
 * each one through RestLogic. For each "month=value" entry it walks the month day by day, adding
 * receipts with a random time, products, quantities, user and table until that day's total passes
 * a thirtieth of the month's value. Each receipt is committed or rolled back on the shared
 * ConnectionPool, and the connection is released after every receipt.
 */
package ro.ixsanix.restaurant.modules.salesrandomizer;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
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

public class Module implements ro.ixsanix.utils.Module {
	public Module() {

	}

	public Collection getViews() {
		return null;
	}

	public String getModuleName() {
		return "Sales randomizer";
	}

	/**
	 * Generates sales randomly given the specified parameters
	 */
	public void init(final String[] cmdArgs) throws ModuleInstantiationException {

		//available commandline arguments
		String params = Utils.getCmdlineValue("-salesRandomizerValues", cmdArgs, "5=2500,6=10000,7=10000,8=15000,9=5000,10=7500");
		// Tables and users are comma-separated numeric ids; one of each is drawn at random per
		// receipt, so a non-numeric entry throws NumberFormatException when it is picked.
		String tablesP = Utils.getCmdlineValue("-salesRandomizerTables", cmdArgs, "21,22,23,24,25,26,27,28,29,30");
		String usersP = Utils.getCmdlineValue("-salesRandomizerUsers", cmdArgs, "19,20");

		//parsing them
		Vector months = Utils.splitString(params, ',');
		Vector tables = Utils.splitString(tablesP, ',');
		Vector users = Utils.splitString(usersP, ',');

		// Random.nextInt excludes its bound, so sale hours fall between 11 and 22.
		int startHour = 11;
		int stopHour = 23;

		// By the same bound rule, each item gets a quantity of 1 or 2.
		int minQuantity = 1;
		int maxQuantity = 3;

		// nextInt(3 - 2) always returns 0, so every receipt holds exactly two items, which may be
		// the same product twice.
		int minProduse = 2;
		int maxProduse = 3;

		Random random = new Random();
		Sectie bar = RestLogic.getInstance().getSectieById(1);
		// Products come from section id 1 only; if it has none, random.nextInt(0) throws
		// IllegalArgumentException.
		Vector allProducts = NomeclaturaLogic.getInstance().getProductsForSectie(bar);

		//iterate through pairs of month=value
		ConnectionPool pool = ConnectionPool.getInstance();

		for (int i = 0; i < months.size(); i++) {
			String monthEntry = (String) months.elementAt(i);

			// Each entry must contain "=", or the second nextToken throws NoSuchElementException.
			StringTokenizer tokenizer = new StringTokenizer(monthEntry, "=");
			String monthText = tokenizer.nextToken();
			String valueText = tokenizer.nextToken();

			// Date.getMonth counts from zero and the end-of-month check compares against it, so an
			// entry of "5" becomes 4 here.
			final int month = Integer.parseInt(monthText) - 1;
			final double value = Utils.parseDouble(valueText);

			//start generating random sales until value is reached.
			Date day = DateUtils.getFirstDay(month, 2008);
			// For example, "8=15000" gives a daily target of 500, whatever the month's real
			// length.
			double dayLimit = value / 30;
			boolean endMonth = false;

			while (!endMonth) {
				//first, choose a random time between 11 to 23
				//second, the amount to be achieved during that day

				boolean endDay = false;
				double dayTotal = 0L;
				while (!endDay) {
					//for each sale,
					double totalBon = 0;
					Vector bonItems = new Vector();

					//we need to,
					//generate a random number of products for this sale
					//select the products from all products
					int nrProd = random.nextInt(maxProduse - minProduse) + minProduse;

					//choose a random hour of sale
					int hour = random.nextInt(stopHour - startHour) + startHour;
					int minute = random.nextInt(60);
					int secunde = random.nextInt(60);
					int millis = random.nextInt(1000);

					Date dayTime = DateUtils.setTimeToDate(day, hour, minute, secunde, millis);
					Timestamp saleTime = new Timestamp(dayTime.getTime());

					for (int j = 0; j < nrProd; j++) {
						int productPos = random.nextInt(allProducts.size());
						Product product = (Product) allProducts.get(productPos);

						//we select a quantity for this product
						int quantity = random.nextInt(maxQuantity - minQuantity) + minQuantity;

						BonFiscalItem bonFiscalItem = new BonFiscalItem();
						String codBare = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(product.getId());
						bonFiscalItem.setCodBare(codBare);
						bonFiscalItem.setQuantity(quantity);
						bonItems.add(bonFiscalItem);

						// The receipt total is the sum of quantity times getPriceForProductCommit
						// for each item, computed here rather than read back after booking.
						totalBon += quantity * RestLogic.getInstance().getPriceForProductCommit(product.getId());
					}

						BonFiscal bf = new BonFiscal();
						bf.setDataBon(saleTime.getTime());
						bf.setItems(bonItems);
						bf.setPlati(new Vector());
						bf.setTotal(totalBon);

						try {
							String userText = (String) users.get(random.nextInt(users.size()));
							int idUser = Integer.parseInt(userText);
							String tableText = (String) tables.get(random.nextInt(tables.size()));
							int idTable = Integer.parseInt(tableText);

							// Commits only when notaByBonFiscal returns true; a false result or an
							// SQLException rolls back, and the finally block releases the
							// connection even when the rollback itself fails.
							if (RestLogic.getInstance().notaByBonFiscal(bf, idUser, idTable, false, true, false)) {
								pool.commit();
							} else {
								pool.rollBack();
							}
						} catch (SQLException ex) {
							Logger.logException(this, ex);
							try {
								pool.rollBack();
							} catch (SQLException ex1) {
								Logger.logException(this, ex1);
							}
						} finally {
							pool.releaseConnection();
						}

					// The receipt's total counts toward the day whether its booking was committed
					// or rolled back.
					dayTotal += totalBon;
					System.out.println("nota noua: totalBon = " + totalBon + ", dayTotal=" + dayTotal + ", dayLimit=" + dayLimit);

					// The day ends only once the total strictly exceeds the limit, so the last
					// receipt usually overshoots it.
					if (dayTotal > dayLimit) {
						endDay = true;
						System.out.println(">>> New day");
					}
				}

				// Days advance until the date leaves the month, so every calendar day of it gets
				// sales.
				day = DateUtils.advanceOneDay(day);
				if (day.getMonth() != month) {
					endMonth = true;
					System.out.println(">>>>>>>>>>>>> New month");
				}
			}
		}
	}
}
