/*
 * Handles a restaurant's end-of-day work. seara prints the cash register Z, then the closing
 * reports through printZ or printZnou. It then processes orders, receipts and corrections, closes
 * and reopens day 1, and commits everything as one transaction. printZ assembles plain-text
 * reports (totals, per-operator details, protocol, payments, sales, stocks), sends them to
 * printer.printRaportInchidere under a title from getReportTitle, and writes sales and stock to
 * Excel files in the current directory. Most query methods call a DAO, then commit and release the
 * pooled connection in finally, returning an empty Vector (or null) on SQLException. Methods
 * ending in NoCommit leave commit, rollback and release to the caller.
 */
package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jxl.write.WriteException;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.reports.ProtocolEntry;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.base.reports.SimpleIncasariEntry;
import ro.ixsanix.restaurant.gui.LocatiiDialog;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockExcelProcessor;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.stocks.gui.StockViewPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ClientiPeZileBean;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Acts as the shared logic object behind many interfaces; the fields below are the collaborators
 * its report, cleanup and day-closing methods reach through, and pool carries the one transaction
 * those methods commit or roll back.
 */
public class RestLogic extends EventGenerator implements StockInterface,
		DeleteStockImpediments, DocumentInterface, ProductieInterface,
		UserDeleteInterface, WebServerInterface, MonitorActions,
		TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
		MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface, ContaExportInterface,
		ClientHistoryInterface {

	private StockLogic stockLogic;
	private SmsSender sender;
	/**
	 * Recipients for the SMS text that printZ sends with the all-operators Z report.
	 */
	private Collection alertDestinations;

	private CashRegisterInterface cashRegister;
	private EventsLogic eventsLogic;

	private PrintLogic printer;

	private UsersLogic userLogic;

	/**
	 * May be null; seara checks it before clearing production lines.
	 */
	private ProductieLogic productie;

	private ConnectionPool pool;

	/**
	 * Print Z report
	 * 
	 * @param reportType
	 * @param whatToPrint
	 * @param lastShift
	 * @param u
	 * @param allReports
	 * @param locationId
	 * @param zReport
	 * @throws SQLException
	 */
	private void printZ(String reportType, int whatToPrint, Shift lastShift,
			User u, boolean allReports, int locationId, boolean zReport)
			throws SQLException {
        // Fallback label used when getLocationById finds nothing, for example when the caller
        // passes -1 for no location filter.
        String locatieName = "Toate locatiile";
        Location location = getLocationById(locationId);
        if (location != null) {
            locatieName = location.getName();
        }
        // The title joins reportType, the location name and a trailing space, e.g. "Z.." and
        // "Toate locatiile" give "Z..Toate locatiile " as the first part.
        String reportTitle = getReportTitle(lastShift, reportType + locatieName
                + " ");

		// The all-operators block passes -1 as the user id; ss[0] is the printed text and ss[1] is
		// the text sent by SMS.
		if (allReports) {
			StringBuffer sb1 = new StringBuffer();

            String[] ss = getRaportZForUser(-1, whatToPrint, location, false,
                    true);
			sb1.append(ss[0]);

			if (VpConfig.getInstance().zPrintTotals) {
				sb1.append("Monetar :\n");
                String[] ss2 = getZMonetarForUser(-1, whatToPrint, locationId,
                        true);
				sb1.append(ss2[0]);
			}

            printer.printRaportInchidere(reportTitle, sb1.toString(), 1);

			sender.sendSms(ss[1], alertDestinations);
		}

		// When allReports is false only the calling user u gets a section; an operator is skipped
		// unless both parts of its Z text pass Validators.correctString.
		if (VpConfig.getInstance().zDetaliiOspatari) {
			StringBuffer sb2 = new StringBuffer();
			Vector users = getWaiters();
			for (int i = 0; i < users.size(); i++) {
				User o = (User) users.elementAt(i);
				if (allReports || o.getId() == u.getId()) {
                    String[] s1 = getRaportZForUser(o.getId(), whatToPrint,
                            location, false, true);
					if (Validators.correctString(s1[0])
							&& Validators.correctString(s1[1])) {
						sb2.append("Detalii operator : " + o.getLogin() + "\n");
						sb2.append(s1[0]);
						if (VpConfig.getInstance().zPrintTotals) {
							sb2.append("Monetar :\n");
                            String[] s2 = getZMonetarForUser(o.getId(),
                                    whatToPrint, locationId, true);
							sb2.append(s2[0] + "\n");
						}
						sb2.append('\n');
					}
				}
			}

            printer.printRaportInchidere(reportTitle, sb2.toString(), 1);
		}

		// Protocol is printed for everyone (null user) on a full report, otherwise only for u, and
		// only when totals printing is also on.
		if (VpConfig.getInstance().zPrintProtocol
				&& VpConfig.getInstance().zPrintTotals) {
			if (allReports) {
				printProtocol(lastShift, null, locationId);
			} else {
				printProtocol(lastShift, u, locationId);
			}
		}

		if (allReports && VpConfig.getInstance().zRaportOspatari
				&& VpConfig.getInstance().zPrintTotals) {
			printIncasari(whatToPrint, lastShift, locationId);
		}

		// Sales criteria run from the last open date of day 1 until now for all product types,
		// narrowed to u when not a full report and to the location only when locationId is
		// positive.
		Hashtable criteria = new Hashtable();
		Date startOfDay = eventsLogic.getLastOpenDateNoCommit(1);
		criteria.put(Constants.START_KEY, startOfDay);
		criteria.put(Constants.STOP_KEY, new Date());
		criteria.put("tip_produs_key", "All");

        File salesFile = new File(FileUtils.getCurrentDir() + File.separator
                + "vanzari.xls");
		if (!allReports) {
			criteria.put(Constants.WAITER_KEY, u.getId());
		}
		if (locationId > 0) {
			criteria.put(Constants.LOCATIE_KEY, locationId);
		}		
		Vector sales = getSalesReport(criteria, whatToPrint);

		// Excel write failures are only logged, so the printed reports that follow still run.
		try {
			ExcelUtils.writeExcel(salesFile, sales, new SalesExcelProcessor(),
					new Hashtable());
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (WriteException e) {
			Logger.logException(this, e);
		}

		if (allReports && VpConfig.getInstance().zPrintSales) {
            // Orders by category, then product, both ignoring case, then price; the price
            // difference is truncated to int, so 12.5 and 12.0 compare as 0 and keep their order
            // in the stable sort.
            Collections.sort(sales, new Comparator() {

                public int compare(Object o1, Object o2) {
                    SalesEntry se1 = (SalesEntry) o1;
                    SalesEntry se2 = (SalesEntry) o2;

					if (se1.getCategory().equalsIgnoreCase(se2.getCategory())) {
						if (se1.getProduct().equalsIgnoreCase(se2.getProduct())) {
							return (int) (se1.getPrice() - se2.getPrice());
						} else {
							return (se1.getProduct()
									.compareToIgnoreCase(se2.getProduct()));
						}
					} else {
						return (se1.getCategory().compareToIgnoreCase(se2
								.getCategory()));
					}
				}
			});

			// A comma-separated filter prints one sales report per listed category; without it a
			// single report covers all categories.
			String sectiiFilter = VpConfig.getInstance().zPrintSalesSectiiFilter;
			if (Validators.correctString(sectiiFilter)) {
				Vector items = Utils.splitString(sectiiFilter, ',');
				for (int i = 0; i < items.size(); i++) {
					String s = (String) items.elementAt(i);
					printZSales(sales, lastShift, s);
				}
			} else {
				printZSales(sales, lastShift, null);
			}
		}

		// Stock is exported (and optionally printed) per warehouse only for a real Z run over all
		// operators, into stock_<label>.xls.
		if (zReport && allReports) {
			Vector magazii = stockLogic.getMagazii();
			for (int i = 0; i < magazii.size(); i++) {
				Magazie m = (Magazie) magazii.elementAt(i);
				Hashtable result = new Hashtable();
                result.put("id_magazie", m.getId());
				
				Vector stocks = stockLogic.getStocksViewsForMagazie(m.getId(), -1, -1, -1, false, -1, -1);

                File destination = new File(FileUtils.getCurrentDir()
                        + File.separator + "stock_" + m.getLabel() + ".xls");
				try {
                    ExcelUtils.writeExcel(destination, stocks,
                            new StockExcelProcessor("Stoc " + m.getLabel(),
                                    StockViewPanel.columns), new Hashtable());
				} catch (IOException e) {
					Logger.logException(this, e);
				} catch (WriteException e) {
					Logger.logException(this, e);
				}
				if (VpConfig.getInstance().zPrintStoc) {
                    printZStock(stocks, m.getLabel(), lastShift);
				}
			}
		}

	}

	/**
	 * Get production report
	 * 
	 * @param criteria
	 * @return
	 */
	public Vector getRaportProductie(Hashtable criteria) {
		try {
			// Commits and releases the pooled connection after a successful DAO call; on
			// SQLException it logs and returns an empty Vector.
			Vector result = getDao().getRaportProductie(criteria);
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		return new Vector();
	}

    /**
     * Queries corrections, then commits and releases the pooled connection in finally whether or
     * not the query failed; a failure yields an empty Vector.
     */
    public Vector getCorrections(Hashtable criteria) {
		try {
            Vector result = getDao().getCorrections(criteria);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Same pattern as getCorrections, with what passed through unchanged to the DAO.
	 */
	public Vector getMonetar(Hashtable criteria, int what) {
		try {
			Vector result = getDao().getMonetar(criteria, what);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * result starts as an empty Vector, so a failed query returns it empty after the finally block
	 * commits and releases.
	 */
	public Vector<NoteView> getNote(Hashtable criteria, boolean siNoteDeschise, int what) {
        Vector<NoteView> result = new Vector<NoteView>();
		try {
			result = getDao().getNote(criteria, siNoteDeschise, what);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return result;
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

    /**
     * Leaves commit and release to the caller; getIncasariClienti is the self-contained variant.
     */
    public Vector<IncasareClientView> getIncasariClientiNoCommit(Hashtable criteria, int what) throws SQLException {
        return getDao().getIncasariClienti(criteria, what);
    }

    /**
     * Wraps the NoCommit query with commit and release in finally and returns an empty Vector on
     * failure.
     */
    public Vector<IncasareClientView> getIncasariClienti(Hashtable criteria, int what) {
		try {
            Vector<IncasareClientView> result = getIncasariClientiNoCommit(criteria, what);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
        return new Vector<IncasareClientView>();
	}

    /**
     * Same commit-and-release pattern as the other report queries, with an empty Vector on
     * failure.
     */
    public Vector<ClientiPeZileBean> getClientiPeZile(Hashtable criteria) {
		try {
            Vector<ClientiPeZileBean> result = getDao().getClientiPeZileReport(criteria);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
        return new Vector<ClientiPeZileBean>();
	}

	/**
	 * Print protocol
	 * 
	 * @param lasShift
	 * @param u
	 * @param idLocatie
	 * @throws SQLException
	 */
	public void printProtocol(Shift lasShift, User u, int idLocatie) throws SQLException {

        // printZ passes null for u on the all-operators report.
        Collection result = getDao().getProtocol(u, idLocatie);
        String s = "";
		double total = 0;
		Iterator iter = result.iterator();
		while (iter.hasNext()) {
            ProtocolEntry element = (ProtocolEntry) iter.next();
			String name = element.getName();
			String produs = element.getProdus();

			// Each line shows name, product, quantity * price = value, e.g. quantity 2 at 7.5
			// prints "2.0 * 7.50 = 15.00".
			double value = element.getQuantity() * element.getPret();
			s += name + " " + produs + " " + element.getQuantity() + " * "
					+ Utils.getString2Decimals(element.getPret()) + " = "
					+ Utils.getString2Decimals(value) + "\n";
			total += value;
		}

		// The total is appended by plain double concatenation, not through getString2Decimals, so
		// 15 prints as 15.0.
		s += "\nTOTAL PROTOCOL: " + total + "\n";
        String reportTitle = getReportTitle(lasShift, LangRoAll.protocol);
        printer.printRaportInchidere(reportTitle, s, 1);
	}

	public void printZStock(Vector stocks, String magazie, Shift lastShift) {
		StringBuffer s = new StringBuffer();
		// One line per entry: name, colon, space, current stock with three decimals.
		for (int i = 0; i < stocks.size(); i++) {
			StockViewEntry o = (StockViewEntry) stocks.elementAt(i);
			s.append(o.getNume());
			s.append(':');
			s.append(' ');
			s.append(Utils.getString3Decimals(o.getStocActual()));
			s.append('\n');
		}

		String reportTytle = getReportTitle(lastShift, "Stocuri " + magazie);

        printer.printRaportInchidere(reportTytle, s.toString(), 1);
	}

    /**
     * Builds three lines: title with shift number, shift opening time, print time; e.g. "Incasari
     * nr: 5", "deschidere la: ...", "tiparit la: ...".
     */
    public static String getReportTitle(Shift lastShift, String reportTitle) {
        return reportTitle + " nr: " + lastShift.getNr() + "\ndeschidere la: "
                + Formatters.DATE_AND_TIME_FORMAT.format(lastShift.getStart())
                + "\ntiparit la: " + Utils.getCurrentDateAndTimeForPrinter();
    }

    /**
     * Puts the report type and shift number first, then the times, then a line
     * reportTitle-operatori-locatie; reportType is followed by two spaces before "nr:".
     */
    public static String getReportTitleNou(Shift lastShift, String reportTitle,
            String operatori, String locatie, String reportType) {
        String s = reportType + " " + " nr: " + lastShift.getNr();
        s += "\ndeschidere la: "
                + Formatters.DATE_AND_TIME_FORMAT.format(lastShift.getStart());
        s += "\ntiparit la: " + Utils.getCurrentDateAndTimeForPrinter();
        s += "\n" + reportTitle + "-" + operatori + "-" + locatie + "\n";

        return s;
    }

	private StringBuffer generateZSalesReport(Vector sales, String sectie,
			boolean printQuantity, boolean printPrice, boolean printValue,
			boolean isProtocol) throws SQLException {
		// Line width comes from the charsPerLine setting and is shared by every item line and the
		// TOTAL line.
		int charsPerLine = Config.getInstance().getInt("charsPerLine");
		double total = 0;
		StringBuffer s = new StringBuffer();

		Iterator iter = sales.iterator();
		while (iter.hasNext()) {
			SalesEntry element = (SalesEntry) iter.next();
			// With a section given, entries whose category differs ignoring case are skipped and
			// do not count toward the total.
			if (Validators.correctString(sectie)) {
				String s2 = (element.getCategory());
				if (!s2.equalsIgnoreCase(sectie)) {
					continue;
				}
			}

			// Starts at 1 to reserve the space between the name and the numeric tail.
			int size = 1;

			String end = "";

			if (printQuantity) {
				String cantitate = Utils
						.getString2Decimals(element.getQuantity());
				end += cantitate;
			}

			if (printPrice) {
				// In protocol mode the printed price is the original price and the value is
				// discount times quantity; otherwise the entry's total value is used.
				if (isProtocol) {
					end += "*"
							+ Utils.getString2Decimals(element
									.getOriginalPrice());
				} else {
					end += "*" + Utils.getString2Decimals(element.getPrice());
				}
			}

			double val = 0;
			if (isProtocol) {
				val = element.getDiscount() * element.getQuantity();
			} else {
				val = element.getTotalValue();
			}
			total += val;

			if (printValue) {
				end += "=" + Utils.getString2Decimals(val);
			}

			size += end.length();

			String name = (element.getProduct());
			// A promotion name is appended only when the entry has a promotion id other than -1.
			if (element.getIdPromotion() != -1) {
				name += " ";
				name += element.getPromotion();
			}

			// The name gets the width left after the tail, e.g. charsPerLine 32 and tail
			// "2.00*10.00=20.00" (16 chars) give size 17, so the name is limited to 15 columns.
			name = Utils.getStringMaxSize(charsPerLine - size, name, ' ', false);

			s.append(name);
			s.append(' ');
			s.append(end);
			s.append('\n');

		}

		// The TOTAL label is sized so that label, one space and the formatted total fill
		// charsPerLine.
		String end = Utils.getString2Decimals(total);
		String t = Utils.getStringMaxSize(charsPerLine - end.length() - 1,
				"TOTAL", ' ', false);
		s.append('\n');
		s.append(t);
		s.append(' ');
		s.append(end);
		s.append('\n');

		return s;
	}

	/**
	 * Print sales
	 * 
	 * @param sales
	 * @param lastShift
	 * @param sectie
	 * @throws SQLException
	 */

	public void printZSales(Vector sales, Shift lastShift, String sectie) throws SQLException {
		// Prints quantity, price and value per line using the sold price, not protocol pricing.
		StringBuffer s = generateZSalesReport(sales, sectie, true, true, true,
				false);

		// The section name, if any, is added to the title so each per-section report can be told
		// apart.
		String suffix = "";
		if (Validators.correctString(sectie)) {
			suffix = " " + sectie;
		}
        String reportTytle = getReportTitle(lastShift, LangRoAll.vanzari
                + suffix);
		printer.printRaportInchidere(reportTytle, s.toString(), 1);
	}

	/**
	 * Print incasari
	 * 
	 * @param what
	 * @param lastShift
	 * @param idLocatie
	 * @throws SQLException
	 */

	public void printIncasari(int what, Shift lastShift, int idLocatie) throws SQLException {
		// One line per entry: name and sum with two decimals.
		Collection result = getDao().getIncasari(what, idLocatie);
		
		String s = "";
		Iterator iter = result.iterator();
		while (iter.hasNext()) {
            SimpleIncasariEntry element = (SimpleIncasariEntry) iter.next();
			s += element.getName() + " "
					+ Utils.getString2Decimals(element.getSuma()) + "\n";
		}

        String reportTytle = getReportTitle(lastShift, "Incasari");
		printer.printRaportInchidere(reportTytle, s, 1);

	}

	/**
	 * Prints the Z reports, then processes and closes the day and reopens it; all database work is
	 * committed once at the end and rolled back on SQLException, returning false.
	 */
	public boolean seara(int whatToPrint, Shift lastShift, User user, Component parent) {
		try {
			// The cash register Z is printed before any database step, so it is not undone by a
			// later rollback.
			cashRegister.printZ();

			String s = "";
			// The whatToPrint value selects the title suffix: 1 gives "Z..", 3 gives "Z.", and any
			// other value gives "Z".
			switch (whatToPrint) {
			case 1:
				s += "..";
				break;
			case 3:
				s += ".";
				break;
			default:
				break;
			}

			// Under the new printing system, members of group_bo_users are treated as admins;
			// other users may print only when touch2AllowSearaReportByWaiters is set, and the day
			// is still closed when neither applies.
			if (VpConfig.getInstance().zUserNewPrintingSystem) {
				boolean isAdmin = false;
				boolean isWaiter = false;
				if (UsersLogic.getInstance().isUserInGroup(user.getId(),
						"group_bo_users")) {
					isAdmin = true;
				}

				if (!isAdmin) {
					if (VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
						isWaiter = true;
					}
				}

				boolean canPrint = false;

				if (isWaiter || isAdmin) {
					canPrint = true;
				}

				if (canPrint) {
                    printZnou("Z" + s, whatToPrint, lastShift, user, parent,
                            isAdmin, isWaiter, false);
				}

			} else {
				// The old path asks for the location when needed and prints a full Z for all
				// operators.
				int idLocatie = getIdLocatieForXZReports(getLocations());				
				printZ("Z" + s, whatToPrint, lastShift, user, true, idLocatie,
						true);
			}

			// Orders, receipts and corrections are processed before the day is closed and
			// reopened, within the same uncommitted transaction.
			processDay();

			eventsLogic.closeDay(1);

			eventsLogic.openDay(1);

			//notifica pe toti ca s-a inchis si deschis ziua
			notifyListeners(6);

			//sterge liniile de productie de pe ecran
			if (productie != null) {				
				productie.deleteAll();
			}

			if (user != null) {
				userLogic.addUserLogNoCommit(user.getId(), "Seara ");
			}

			// This single commit covers processDay, the day close and reopen and the user log
			// entry.
			pool.commit();

		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}

		return true;

	}

	/**
	 * Alege locatia pentru rapoartele X/Z; -1 daca nu se filtreaza pe locatie
	 */
	public static int getIdLocatieForXZReports(Vector locatii) {
		// Several locations open LocatiiDialog so the user picks one; a single location returns
		// its id directly; an empty list or the setting turned off returns -1.
		if (locatii.size() > 0 && VpConfig.getInstance().zPrintTotalsForSectieAndLocatie) {
			if (locatii.size() > 1) {
				LocatiiDialog dia = new LocatiiDialog(5, locatii);
				int idLocatie = dia.getIdLocatie();
				return idLocatie;
			}
			Location l = (Location) locatii.get(0);
			return l.getId();
		}
		return -1;
	}

	/**
	 * Proceseaza bonurile si sterge vanzarile, platile, comenzile si corectiile
	 */
	private void cleanupSalesNoCommit() throws SQLException {
		// Receipts are processed before sales, payments, orders and corrections are deleted.
		getBonsDao().processAllBons();

		getSalesDao().deleteFromSales();		
		PaymentLogic.getInstance().deleteAllPlati();
		getOrdersDao().deleteAllOrders();
		getCorrectionsDao().deleteCorrections();	
	}

	/** Sterge tot ce e nefiscal **/
	public boolean deleteNFOrders() {
		try {

			// Deletes the non-fiscal documents, sales, payments and orders in one transaction that
			// is committed together or rolled back on the first SQLException.
			getDao().deleteAllDocumentsNF(pool.requestConnection()
					.getConnection());
			getSalesDao().deleteFromSalesNF();

			PaymentLogic.getInstance().deleteAllPlatiNF();
			getOrdersDao().deleteAllOrdersNF();

            // Orders paid with the configured tipPlataRosu payment type are also deleted by id;
            // the call is skipped when no such orders exist.
            Vector<Integer> ids = getOrdersDao().getOrderIdsByTipPlata(
                    VpConfig.getInstance().tipPlataRosu);
			if (ids.size() > 0) {
                getDao().deleteOrdersByOrdersIds(
                        pool.requestConnection().getConnection(), ids);
			}

			pool.commit();
			return true;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void cleanupSales() {
		try {
			// Runs the sales cleanup and both deleteAllDocuments calls before one commit, so a
			// failure in any step rolls back all of them.
			cleanupSalesNoCommit();
			deleteAllDocuments(3);
			deleteAllDocuments(13);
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

	/**
	 * Cleanup recipes;
	 */
	public void cleanupRecipes() {
		// Commits the recipe deletion or rolls it back on failure, releasing the connection in
		// either case.
		try {
			cleanupRecipesNoCommit();
			pool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.requestConnection().rollback();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Sterge retetele
	 * 
	 * @throws SQLException
	 */
	public void cleanupRecipesNoCommit() throws SQLException {
		getProductsDao().deleteAllRecipes();
	}

	/**
	 * Proceseaza comenzile, bonurile si corectiile
	 * 
	 * @throws SQLException
	 */
	public void processDay() throws SQLException {
		Logger.logDebug(this, "===== Processing day");
		getOrdersDao().processAllOrders();

		getBonsDao().processAllBons();

		getCorrectionsDao().processCorrections();
		Logger.logDebug(this, "===== Day processed");
	}

	/**
	 * Returns null when the DAO call fails; the connection is committed and released in finally
	 * either way.
	 */
	public OrdineServire getOrdineServireByLabel(String label) {
		OrdineServire result = null;
		try {
			result = getSalesDao().getOrdineServireByLabel(label);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return result;
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Leaves commit and release to the caller, like the other NoCommit methods.
	 */
	public Vector<OrdineServire> getOrdineServireNoCommit(int idOrdineServire) throws SQLException {		
		Vector result = getSalesDao().getOrdineServire(idOrdineServire);		
		return result;
	}

}
