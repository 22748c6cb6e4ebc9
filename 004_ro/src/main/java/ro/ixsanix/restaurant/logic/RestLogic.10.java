/*
 * Coordinates restaurant orders, their sales, locations and X/Z report text, on top of DAOs and
 * one shared ConnectionPool. Most operations come in pairs. A NoCommit variant works on the pool's
 * current connection and lets SQLException escape. A wrapper calls it, then commits or rolls back,
 * logs failures, returns an empty Vector or null, and releases the connection in finally. Callers
 * that chain several NoCommit steps must commit or roll back and release the connection
 * themselves. Deleting an order runs a permission check, stock restoration, sale and payment
 * removal, then commit, listener notification and an optional SMS.
 */
package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.SearchSaleInterface;
import ro.ixsanix.restaurant.base.SimpleMonetarView;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.restaurant.util.CompareUtils;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Implements many module interfaces so other modules can call into one object; every method shares
 * the fields below and the pool's current connection.
 */
public class RestLogic extends EventGenerator implements StockInterface,
		DeleteStockImpediments, DocumentInterface, ProductieInterface,
		UserDeleteInterface, WebServerInterface, MonitorActions,
		TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
		MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface, 
		ContaExportInterface, ClientHistoryInterface {
	
	/**
	 * Used only in deleteOrder, and only when smsSendAtOrderRemoval is set; it sends to
	 * alertDestinations.
	 */
	private SmsSender sender;
	
	private Collection alertDestinations;
	
	/**
	 * printX is sent to the register before the X report text is built.
	 */
	private CashRegisterInterface cashRegister;
	
	/**
	 * Supplies the last opening date of kind 1; it is the cutoff for restoring stock and the start
	 * of the monetar date range.
	 */
	private EventsLogic eventsLogic;
	
	private UsersLogic userLogic;
	
	private NomeclaturaLogic nomeclaturaLogic;
	
	/**
	 * Every method works through this pool; each unit of work ends with releaseConnection in
	 * finally.
	 */
	private ConnectionPool pool;

	/**
	 * A null user or an SQL failure yields an empty Vector, so callers never receive null; the
	 * commit in finally still runs after a failure.
	 */
	public Vector getOpenOrdersByUser(User u) {
		if(u==null) return new Vector();
		try {
			Vector result = getOrdersDao().getOpenOrdersByUser(u.getId());
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Unlike most readers here it returns null on failure, and the commit and release happen only
	 * on the success path.
	 */
	public Collection getClosedOrders() {
		try {
			Collection result = getOrdersDao().getClosedOrders();
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		}
	}

	/**
	 * Reads on the pool's connection without committing or releasing; the caller owns closing the
	 * transaction, as getSales does.
	 */
	public Vector<Sale> getSalesNoCommitNoSort(int idOrder,
			boolean cumulate, int printedStatus, SearchSaleInterface search, int clientIndex)
			throws SQLException {
		Vector sales = getOrdersDao().getSales(idOrder, cumulate,
				printedStatus, clientIndex, pool.requestConnection()
						.getConnection(), search);
		return sales;
	}
	
	/**
	 * Same contract as getSalesNoCommitNoSort, but delegates to the DAO's getSalesNoSort and has
	 * no clientIndex.
	 */
	public Vector<Sale> getSalesNoCommitNoCategoriesSort(int idOrder,
			boolean cumulate, int printedStatus, SearchSaleInterface search)
			throws SQLException {
		Vector sales = getOrdersDao().getSalesNoSort(idOrder, cumulate,
				printedStatus, pool.requestConnection().getConnection(), search);
		return sales;
	}
	
	/**
	 * Loads raw, uncumulated sales for several orders at once; the caller must commit and release.
	 */
	public Vector<Sale> getSalesForIdOrdersNoCommitNoSortNoCumulate(
			Vector<Integer> idOrders) throws SQLException {
		return getOrdersDao()
				.getSales(idOrders, pool.requestConnection().getConnection());
	}

	/**
	 * Wraps the multi-order read; an SQL failure becomes an empty Vector.
	 */
	public Vector<Sale> getSalesForIdOrdersNoSortNoCumulate(
			Vector<Integer> idOrders) {
		try {
			return getSalesForIdOrdersNoCommitNoSortNoCumulate(idOrders);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}


	/**
	 * Passes -1 as clientIndex, the same value deleteOrderNoCommit and checkSearaOrders pass to
	 * the DAO.
	 */
	public Vector<Sale> getSales(int idOrder,
			boolean cumulate, int printedStatus, SearchSaleInterface search) {
		return getSales(idOrder, cumulate, printedStatus, search, -1);
	}

	public Vector<Sale> getSales(int idOrder,
			boolean cumulate, int printedStatus, SearchSaleInterface search, int clientIndex) {
		try {
			Vector sales = getSalesNoCommitNoSort(idOrder, cumulate,
					printedStatus, search, clientIndex);
			// Sorts in place by Sale's natural ordering, so Sale must be Comparable or this throws
			// ClassCastException.
			Collections.sort(sales);
			return sales;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Runs the DAO's bulk processing as one transaction; any SQL failure rolls back all of it.
	 */
	public void processAllOrders() {
		try {
			getOrdersDao().processAllOrders();
			pool.requestConnection().commitTransaction();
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

	public void deleteOrder(Order o, User u, String explain,
			Component componentParinte, boolean popup) {
		// The total is read before deletion because the order's sales are gone afterwards and the
		// alert text needs it.
		double total = getTotal(o);
		try {
			// The order's user is also looked up first, since the order row is deleted inside
			// deleteOrderNoCommit.
			User w = getOrdersDao().getUserByOrderId(o.getId());
			// A false result means canModifyDocument refused the deletion; the rollback then
			// discards the transaction.
			if (deleteOrderNoCommit(o, u, explain, componentParinte, popup)) {
				pool.commit();
				// Runs only after the commit, so the external-id cleanup follows a persisted
				// deletion.
				deleteForCard2ByIdentifier(o.getExternalId());
				// With waiter login "w", total 12.5 and deleting login "m", the text reads
				// "Nota(w) stearsa: 12.50 LEI de m la " followed by the printer-formatted time.
				String text = "Nota(" + w.getLogin() + ") stearsa:" + " "
						+ Utils.getString2Decimals(total) + " LEI" + " de "
						+ u.getLogin() + " la "
						+ Formatters.currentDateAndTimeForPrinter.format(new Date());
				Map map =
						buildMapForExport(
							text);
				// The same text goes to object listeners as a title/description map under event
				// 1003.
				GenericListenersLogic.getInstance().
				notifyObjectListeners(1003, map);
				if(VpConfig.getInstance().smsSendAtOrderRemoval) {
					sender.sendSms(text, alertDestinations);
				}
			} else {
				pool.rollBack();
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Wraps the title in <b> and adds three breaks, splits each token on '\n' ending each line
	 * with <br/>, and adds one more break per token; title "T" with token "a\nb" gives
	 * "<b>T</b><br/><br/><br/>a<br/>b<br/><br/>".
	 */
	public Map buildMapForExport(String title, String... tokens) {
		Hashtable map = new Hashtable();
		String desc = "<b>" + title + "</b>" + "<br/>" + "<br/>" + "<br/>";
		for(String token : tokens) {
			Vector<String> lines = Utils.splitString(token, '\n');
			for(String line : lines) {
				desc += line + "<br/>";
			}
			desc += "<br/>";
		}
		map.put("node_title", title);
		map.put("node_description", desc);
		return map;
	}

	/**
	 * Removes payments for all client indexes (-1) before the order row; unlike the Order overload
	 * it restores no stock and writes no user log.
	 */
	public void deleteOrderNoCommit(int idOrder) throws SQLException {
		PaymentLogic.getInstance().deleteAllPlatiForOrderAndClientIndexNoCommit(idOrder, -1);
		getOrdersDao().deleteOrder(idOrder);
	}
	
	/**
	 * Commit wrapper around deleteOrderNoCommit(int); it rolls back on failure.
	 */
	public void deleteOrderCommit(int idOrder) {
		try {
			deleteOrderNoCommit(idOrder);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	/**
	 * Removes the order's sales in their own committed transaction and leaves the order row in
	 * place.
	 */
	public void deleteSalesForOrder(Order o) {
		try {
			getOrdersDao().deleteSalesForOrder(o);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Returns false without writing anything when the document check fails, and shows the error
	 * dialog only when popup is true.
	 */
	public boolean deleteOrderNoCommit(Order o, User u, String explain,
			Component componentParinte, boolean popup) throws SQLException {
		// Document kind 3 with the order id is checked before any deletion.
		if (!canModifyDocument(3, o.getId())) {
			if(popup) {
				DialogUtils.errorDialog(componentParinte,
						"Nu puteti sterge aceasta nota de plata",
						LangRoAll.nuPotContinua);
			}
			return false;
		}
		// Loads sales uncumulated (false), so each stored sale row is restored and deleted one by
		// one.
		Collection sales = getOrdersDao().getSales(o.getId(), false,
				-1, -1, pool.requestConnection().getConnection(), new ScreenSaleInterface());
		// The user log records the order's stop time and the total of these sales, inside the same
		// uncommitted transaction.
		if (u != null) {
			UsersLogic.getInstance().addUserLogNoCommit(u.getId(), "Sters nota din : "
					+ Formatters.DATE_AND_TIME_FORMAT.format(new Date(o
							.getStopTime())) + " total : "
					+ Utils.getString2Decimals(computeTotalForSales(sales)));
		}
		Iterator iter = sales.iterator();
		while (iter.hasNext()) {
			Sale sale = (Sale) iter.next();
			// Each sale's order and table are looked up again from the sale itself; they feed the
			// stock restoration below.
			Order order = getOrderById(sale.getIdOrder());
			Table t = getTableById(order.getTable());
			// stock is only restored for orders closed after the last day opening
			if (order.getStopTime() > eventsLogic
					.getLastOpenDateNoCommit(1)
					.getTime()) {
				deleteSaleSimpleStock(sale, order, t, sale.getCantitateMarcata());
			}
			// The marked quantity is used both for restoring stock and for the deleted sale's
			// portion count.
			double nrPortii = sale.getCantitateMarcata();
			// Without a user, -1 is passed as the user id and the final flag is false.
			deleteSale(sale, u != null ? u.getId() : -1, explain,
					nrPortii, u != null);
		}
		PaymentLogic.getInstance().deleteAllPlatiForOrderAndClientIndexNoCommit(o.getId(), -1);
		getOrdersDao().deleteOrder(o.getId());
		// Passes the order's stop time to documentDeleted after the order row is removed.
		documentDeleted(new Timestamp(o.getStopTime()));
		return true;
	}

	public Vector getLocations(){
		// -1 is passed as the location type.
		return getLocations(-1);
	}
	
    public Vector getLocations(int tip) {
        try {
            return getLocationsNoCommit(tip);
        } catch (SQLException ex) {
        	Logger.logException(this, ex);
            return new Vector();
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
				Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public Vector getLocationsNoCommit(int tip) throws SQLException {
        Vector u = (Vector) getLocationsDao().getAll(tip);
        // Sorts the DAO's list in place with CompareUtils.compareLocations, so callers get a
        // stable display order.
        Collections.sort(u,
                new Comparator() {
            public int compare(Object o1, Object o2) {
                return CompareUtils.compareLocations(o1, o2);
            }
        });
        return u;
    }

	public Location getLocationByIdNoCommit(int id) throws SQLException {
		Location result = getLocationsDao().getLocationById(id);
		return result;
	}

	/**
	 * Returns null both when the DAO finds nothing and on SQL failure.
	 */
	public Location getLocationById(int id) {
		try {
			return getLocationByIdNoCommit(id);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	public Location getLocationByNameNoCommit(String name)
			throws SQLException {
		Location result = getLocationsDao().getLocationByName(name);
		return result;
	}

	public Location getLocationByCodNoCommit(String name)
	throws SQLException {
		Location result = getLocationsDao().getLocationByCod(name);
		return result;
	}

	public Location getLocationByCod(String cod) {
		try {
			return getLocationByCodNoCommit(cod);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	public Location getLocationByName(String name) {
		try {
			Location result = getLocationByNameNoCommit(name);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * The new Location starts with id -1, and the generated identity is read on the same
	 * connection right after the insert and before the commit; listeners get event 54 only after a
	 * successful commit.
	 */
	public Location addLocation(String name, int tip, String cod) {
		try {
			Location loc = new Location(-1, name, tip, true, cod, true);
			getLocationsDao().add(loc);
			int id = pool.requestConnection().getIndentityLocal();
			loc.setId(id);
			pool.requestConnection().commitTransaction();
			notifyListeners(54);
			return loc;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return null;
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Renames the location and its document file "oldName.xml" in one transaction; the new file
	 * name is passed both as the name and as the second argument. For example "Terasa" becomes
	 * "Terasa2.xml".
	 */
	public void updateLocation(String newName, String oldName, int id) {
		try {
			getLocationsDao().update(newName, id);
			int idFile = DocumenteLogic.getInstance().getIdFileByFilenameNoCommit(oldName+".xml");
			String newLocatieName = newName+".xml";
			DocumenteLogic.getInstance().updateFileNoCommit(newLocatieName, newLocatieName, 
					idFile);
			pool.commit();
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				pool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Returns true only when no open orders remain once the empty ones have been removed; any SQL
	 * failure returns false.
	 */
	public boolean checkSearaOrders() {
		boolean result = true;
		try {
			Vector<Order> orders = getOrdersDao().getOpenOrders(-1,-1,-1);
			if(orders!=null&&orders.size()>0) {
				// open orders without sales are removed
				for(Order toCheck : orders) {
					// Here cumulate is true; an order whose sale list comes back empty is treated
					// as empty and deleted with its payments.
					Vector<Sale> sales = getOrdersDao().getSales(toCheck.getId(), true,
							-1, -1, pool.requestConnection().getConnection(), new ScreenSaleInterface());
					if(sales.size()==0) {
						PaymentLogic.getInstance().deleteAllPlatiForOrderAndClientIndexNoCommit(toCheck.getId(), -1);
						getOrdersDao().deleteOrder(toCheck.getId());
					}
				}
			}
			// The deletions are committed before the second query, so the recount sees them.
			pool.commit();
			orders = getOrdersDao().getOpenOrders(-1,-1,-1);
			if(orders!=null&&orders.size()>0) {
				result = false;
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			result = false;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Passing -1 for client, user and location is how checkSearaOrders asks for all open orders.
	 */
	public Vector getOpenOrders(int idClient, int idUser, int idLocatie) {
		try {
			return getOrdersDao().getOpenOrders(idClient, idUser, idLocatie);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}
	
	/**
	 * Adds one section's line, so it returns false and appends nothing when both total and
	 * discount are zero. In the DAO array, index 0 is the total, 1 the discount and 2 the
	 * commission. result[1] always gets the line, while result[0] gets it only if zPrintTotals is
	 * set or a commission exists.
	 */
	private boolean getRaportZForUserSectieLocatie(Sectie sectie, Location locatie, int idUser, int what,  String[] result) throws SQLException {
		String numeLocatie = "";
		int idLocatie = -1;
		if(locatie!=null) {
			idLocatie = locatie.getId();
			numeLocatie = "-"+locatie.getName();
		}
		double[] total = getDao().getTotalForSectieAndUser(sectie.getId(), idUser, what, idLocatie);
		double comision = total[2];
		String comString = "";
		if(comision>0) {
			comString = " comision "+Utils.getString2Decimals(comision);
		}
		double t1 = total[0];
		double t2 = total[1];
		if(t1==0&&t2==0) return false;
		
		String totalString = sectie.getName()+numeLocatie+" " + Utils.getString2Decimals(t1) + ", discount " + Utils.getString2Decimals(t2);
		// With section "Bar", location "Terasa", total 100 and discount 5, this appends
		// "Bar-Terasa 100.00, discount 5.00 ; ".
		result[1] = result[1]+totalString+comString+" ; ";
		
		totalString = VpConfig.getInstance().zPrintTotals?totalString:"";
		if(totalString.length()>0||comString.length()>0) {
			result[0] = result[0]+"TOTAL "+totalString+comString+"\n";
		}
		return true;
	}

	/**
	 * Returns {printable text, one-line summary}, or two empty strings when every section was
	 * skipped. Section id -1 asks the DAO for the grand total.
	 */
	private String[] getRaportZForUser(int idUser, int what, Location location, boolean printMonetar, boolean monetarNewLine) throws SQLException {
		boolean mustPrint = false;
		String[] result = new String[2];
		result[0] = "";
		result[1] = "";
		StringBuffer sb2= new StringBuffer();
		Iterator iter = nomeclaturaLogic.getAllSectii().iterator();
		while(iter.hasNext()) {
			Sectie element = (Sectie) iter.next();
			boolean mustPrint1 = getRaportZForUserSectieLocatie(element,location,idUser,what,result);
			if(mustPrint1) {
				mustPrint = true;
			}
		}
		int idLocatie = -1;
		if(location!=null) {
			idLocatie = location.getId();
		}
		double[] totalGeneral = getDao().getTotalForSectieAndUser(-1, idUser, what, idLocatie);
		double comision = totalGeneral[2];
		String comString = "";
		if(comision>0) {
			comString = " comision "+Utils.getString2Decimals(comision);
		}
		double t1 = totalGeneral[0];
		double t2 = totalGeneral[1];
		String totalString = Utils.getString2Decimals(t1)+", discount "+Utils.getString2Decimals(t2);
		result[1] = result[1]+"TOTAL : "+totalString+comString+" Data : "+Formatters.DATE_FORMAT.format(new Date());
		totalString = VpConfig.getInstance().zPrintTotals?totalString:"";
		result[0] = result[0]+"TOTAL GENERAL "+totalString+comString+"\n";
		sb2.append(result[0]);
		if(mustPrint&&printMonetar) {
			sb2.append("\n\nMonetar :\n");
			String[] s2 = getZMonetarForUser(idUser, what, idLocatie, monetarNewLine);
			sb2.append(s2[0]+"\n");
			String s = s2[2];
			double documente = Utils.parseDouble(s);
			// Cash is the grand total minus document payments, parsed back from the monetar
			// string: a total of 500 with 120 in documents prints 380.
			double numerar = t1 - documente;
			sb2.append("\nTOTAL NUMERAR: "+Utils.getString2Decimals(numerar)+"\n");
		}
		result[0] = sb2.toString();
		if(mustPrint) {
		return result;
		} else {
			return new String[]{"",""};
		}
	}
	
	/**
	 * Fills result[0] and result[1] identically, joining entries with newlines or with ", " and
	 * keeping the trailing separator. result[2] holds the sum of document payments as a
	 * two-decimal string.
	 */
	private String[] getZMonetarForUser(int user, int what, int location, boolean newLine) throws SQLException {
		String[] result = new String[3];
		result[0] = "";
		result[1] = "";
		Hashtable criteria = new Hashtable();
		// The range runs from the last opening of kind 1 until now; with user -1 the user_fo
		// criterion is left out, so all users are counted.
		Date startOfDay = eventsLogic.getLastOpenDateNoCommit(1);
		criteria.put(Constants.START_KEY, startOfDay);
		criteria.put(Constants.STOP_KEY, new Date());
		if(user!=-1)
			criteria.put("user_fo", user);
		Vector<SimpleMonetarView> items = getZMonetarNoCommit(criteria, what, location);
		double totalDocumente = 0;
		for(int i = 0;i < items.size(); i++) {
			SimpleMonetarView o2 = items.elementAt(i);
			String s = o2.getTipPlata()+"="+Utils.getString2Decimals(o2.getSuma());
			result[0] = result[0]+s+(newLine?"\n":", ");
			result[1] = result[1]+s+(newLine?"\n":", ");
			if(o2.isDocumentPlata()) {
				totalDocumente += o2.getSuma();
			}
		}
		result[2] = Utils.getString2Decimals(totalDocumente);
		return result;
	}
	
	public Vector<SimpleMonetarView> getZMonetarNoCommit(Hashtable criteria, int what, int location) throws SQLException{
       return  getDao().getZMonetar(criteria, what, location);    	
    }
	
    public int getNrOrders(Hashtable criteria, int idLocatie) throws SQLException{
        return  getDao().getNrOrders(criteria, idLocatie);    	
     }

	/**
	 * Prints the register's X report first and then builds the text through printZnou. whatToPrint
	 * 3 adds one dot to the "X" label, 1 adds two, and any other value adds none. The user log is
	 * written without a commit here.
	 */
	public void printXnou(int whatToPrint, User u, Component parent, boolean isAdmin, boolean isWaiter) throws SQLException{
		cashRegister.printX();
		String s = "";
		switch(whatToPrint) {
		case 3:s+=".";break;
		case 1: s+= "..";break;
		}
		
		Vector shifts = getShifts();
		// lastElement throws NoSuchElementException when getShifts returns no shifts.
		Shift lastShift = (Shift) shifts.lastElement();
		
		printZnou("X" + s, whatToPrint, lastShift, u, parent, isAdmin, isWaiter, true);
		if (u != null) {
			userLogic.addUserLogNoCommit(u.getId(), "X ");
		}
	}
	
}
