/*
 * Handles hotel reservation work on calendar entries: status changes over time, posting each day's
 * room charges to a table order, the tax-day rule, treatment sheet numbering and printing, an
 * accommodation report with filters, hotel day boundaries, and hotel groups. Public methods share
 * the pooled connection. Each one does its database work, then commits or rolls back, and releases
 * the connection in finally. Helpers named NoCommit, and the private methods here, run inside that
 * transaction and leave committing to the caller. Listeners are notified with event 1101 after a
 * group is added or updated.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;

/**
 * Extends EventGenerator so that group changes can reach listeners through notifyListeners.
 */
public class RezervariLogic extends EventGenerator {

	/**
	 * The singleton pool holds the connection used by every DAO and NoCommit call in a method, so
	 * one commit or rollback covers all of them.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * Posts one hotel day's charges to the room's open order. It adds the room product at quantity
	 * 1, then an optional tax line, then each reservation service with its person count as
	 * quantity. It never commits, so the caller must commit or roll back.
	 */
	@Deprecated
	private void addProductsAtInchidereZiHoteliera(CameraId id) throws SQLException {
		int idTable = id.getIdTable();
		Table t = RestLogic.getInstance().getTableByIdNoCommit(idTable);
		// Virtual tables get no charges at all.
		if (t.isVirtuala()) {
			return;
		}
		Order o = RestLogic.getInstance().getOpenOrderAtTableNoCommit(t);
		if (o == null) {
			// nu exista comanda. Deschidem una.
			User u = getFirstReceptionistNoCommit();
			// The new order is opened under the first receptionist, and o.getUser() is then passed
			// to every productsSold call below.
			o = RestLogic.getInstance().newOrderNoCommit(idTable, u.getId(), false);
		}
		int idProduct = id.getIdProduct();
		Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
		Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());

		// The room price is read once here and reused as the base for the tax line.
		double pretCazare = RestLogic.getInstance().getPriceForProductNoCommit(idProduct);
		Sale tempSale = RestLogic.getInstance().buildSaleNoCommit(p, 0.0, 1.0, "", o.getId(), -1, -1, -1, -1, DateUtils.getCurrentTimestamp().getTime(), 0);
		Vector toSellNow = new Vector<>();
		// preferinta VpConfig: aratam data curenta in comanda
		if (VpConfig.getInstance().hotelShowDateInProducts) {
			tempSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
		}
		toSellNow.add(tempSale);
		RestLogic.getInstance().productsSoldNoCommit(toSellNow, o, t, sectie, false, null, null, o.getUser());

		// adaugam taxa pentru ziua curenta de cazare, daca se aplica in aceasta zi.
		// Codul produsului pentru taxa vine din config. Daca nu e completat, taxa nu se adauga.
		int idCodProdusTaxe = VpConfig.getInstance().hotelTaxeCodProdus;
		// A configured product code of 0 or less turns the tax line off.
		if (idCodProdusTaxe > 0) {
			if (mustApplyTax(id.getIdCalendar())) {
				p = NomeclaturaLogic.getInstance().getProductByCodNoCommit(idCodProdusTaxe);
				sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
				double taxValue = VpConfig.getInstance().hotelTaxePercent;
				// Worked example: a room price of 200 with hotelTaxePercent 1.5 gives 200 * 1.5 /
				// 100 = 3.0, which is passed as the value of the tax sale.
				taxValue = pretCazare * taxValue / 100;
				tempSale = RestLogic.getInstance().buildSaleNoCommit(p, 0.0, 1.0, "", o.getId(), -1, -1, -1, -1, DateUtils.getCurrentTimestamp().getTime(), taxValue, "", 0);
				toSellNow = new Vector<>();
				// preferinta VpConfig: aratam data curenta in comanda
				if (VpConfig.getInstance().hotelShowDateInProducts) {
					tempSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
				}
				toSellNow.add(tempSale);
				RestLogic.getInstance().productsSoldNoCommit(toSellNow, o, t, sectie, false, null, null, o.getUser());
			}
		} else {
			Logger.logWarning(this, "hotelTaxeCodProdus necompletat. NU adaugam taxele.");
		}

		// adaugam serviciile rezervarii
		Vector servicii = getRezervariMeseViews(id.getIdCalendar());
		for (int j = 0; j < servicii.size(); j++) {
			RezervariMeseView rezervariMeseView = (RezervariMeseView) servicii.elementAt(j);
			idProduct = rezervariMeseView.getIdProduct();
			p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
			sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
			double q = rezervariMeseView.getNrPersoane();
			// Services with no persons are skipped, so no empty lines are posted to the order.
			if (q <= 0) {
				continue;
			}
			tempSale = RestLogic.getInstance().buildSaleNoCommit(p, 0.0, q, "", o.getId(), -1, -1, -1, -1,
					System.currentTimeMillis(), 0);
			// preferinta VpConfig: aratam data curenta in comanda
			if (VpConfig.getInstance().hotelShowDateInProducts) {
				tempSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
			}
			toSellNow = new Vector<>();
			toSellNow.add(tempSale);
			RestLogic.getInstance().productsSoldNoCommit(toSellNow, o, t, sectie, false, null, null, o.getUser());
		}

	}

	/**
	 * Runs three status passes in one transaction, so any SQLException rolls back all of them.
	 * Each test is "date minus now is under one day", which also catches dates already in the
	 * past. Worked example: a stop date tomorrow at 12:00 checked today at 14:00 gives 22h, which
	 * is under 24h, so the entry is checked out.
	 */
	public void updateStatusAllRoomsPeriodically() {
		try {
			// 4->5 -> rezervarile NEPLECATE a caror stopDate a expirat
			Vector rezervariCazate = getDao().getCalendarByStatus(4, -1);
			for (int i = 0; i < rezervariCazate.size(); i++) {
				CameraId id = (CameraId) rezervariCazate.elementAt(i);
				int idCalendar = id.getIdCalendar();
				Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
				if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
					setStatusCheckout(idCalendar);
				}
			}
			// 5->4 -> rezervarile plecate a caror stopDate NU a expirat revin la cazat

			Vector rezervariCheckout = getDao().getCalendarByStatus(5, -1);
			for (int i = 0; i < rezervariCheckout.size(); i++) {
				CameraId id = (CameraId) rezervariCheckout.elementAt(i);
				int idCalendar = id.getIdCalendar();
				Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
				if (t1.getTime() - System.currentTimeMillis() >= DateUtils.dayMillis) {
					getDao().updateStatus(idCalendar, 4);
				}
			}

			// 2->3 -> rezervari cu start <= nowDay
			Vector rezervari = getDao().getCalendarByStatus(2, -1);
			for (int i = 0; i < rezervari.size(); i++) {
				CameraId cameraId = (CameraId) rezervari.elementAt(i);
				int idCalendar = cameraId.getIdCalendar();
				Timestamp t1 = getDao().getStartDateForCalendar(idCalendar);
				if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
					getDao().updateStatus(idCalendar, 3);
				}
			}

			// The single commit covers all three passes.
			pool.commit();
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
	 * Applies the 2->3 and 4->5 rules to one calendar entry. It has no 5->4 path, and it neither
	 * commits nor releases the connection; the caller owns the transaction.
	 */
	public void updateStatusAtCamera(int idCalendar) throws SQLException {

		int newStatus = getDao().getStatusForCalendar(idCalendar);
		if (newStatus == 2) {
			// Rezervat -> in asteptare
			Timestamp t1 = getDao().getStartDateForCalendar(idCalendar);
			if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
				getDao().updateStatus(idCalendar, 3);
			}
		} else if (newStatus == 4) {
			// Cazat -> Checkout
			Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
			if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
				setStatusCheckout(idCalendar);
			}
		}
	}

	/**
	 * Stores the locked-tariff flag for one calendar entry and commits it on its own.
	 */
	public void setTarifBlocat(int idCalendar, boolean blocat) {
		try {
			getDao().setTarifBlocat(blocat, idCalendar);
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
	 * Status 5 is the same value that updateStatusAllRoomsPeriodically reads back in its second
	 * pass.
	 */
	private void setStatusCheckout(int idCalendar) throws SQLException {
		getDao().updateStatus(idCalendar, 5);
	}

	/**
	 * Parses hotelApplyTaxInDay. A "*" anywhere means tax applies every day. Otherwise the value
	 * is a comma list of single day numbers or inclusive ranges "a-b". Entries that are not
	 * integers are logged and skipped. Worked example: "1-3,7" with stay day 2 matches the range,
	 * so the result is true; stay day 5 matches nothing, so the result is false.
	 */
	private boolean mustApplyTax(int idRezervare) throws SQLException {
		String taxS = VpConfig.getInstance().hotelApplyTaxInDay;
		if (taxS.contains("*")) {
			// aplicam taxe permanent
			return true;
		}
		Vector days = Utils.splitString(taxS, ',');
		for (int i = 0; i < days.size(); i++) {
			String s = (String) days.elementAt(i);
			if (s.contains("-")) {
				Vector startEnd = Utils.splitString(s, '-');
				String start = (String) startEnd.get(0);
				String end = (String) startEnd.get(1);
				if (!Validators.correctInteger(start) || !Validators.correctInteger(end)) {
					Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + s);
				} else {
					int s1 = Integer.parseInt(start);
					int s2 = Integer.parseInt(end);
					// The end must be strictly greater than the start, so "3-3" is rejected; write
					// a single day as "3".
					if (s2 > s1) {
						// The stay day is queried again for each entry that gets checked.
						int ziCazare = getCazareDay(idRezervare);
						if (ziCazare >= s1 && ziCazare <= s2) {
							// aplicam taxe
							return true;
						}
					} else {
						Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + s);
					}
				}
			} else {
				if (!Validators.correctInteger(s)) {
					Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + s);
				} else {
					int s2 = Integer.parseInt(s);
					int ziCazare = getCazareDay(idRezervare);
					if (s2 == ziCazare) {
						// aplicam taxa
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The stay day is the size of the list DateUtils.getDaysInPerioada returns between the
	 * reservation start and midnight today, and mustApplyTax compares it with the configured day
	 * numbers.
	 */
	private int getCazareDay(int idRezervare) throws SQLException {
		Timestamp start = getDao().getStartDateForCalendar(idRezervare);
		Date stop = DateUtils.getStartOfDay(new Date());
		Vector days = DateUtils.getDaysInPerioada(new Date(start.getTime()), stop);
		int diff = days.size();
		return diff;
	}

	/**
	 * Genereaza documentul ODT din template si il tipareste.
	 */
	private boolean tiparesteFisaTratamentSauLegitimatieMasa(int numarFisa, Date data, String camera, String client, String cod, Date checkin, Date checkout, int idClient, String templateFile, String outputFile) {

		// The keys must match the placeholders in the ODT template. "codclient" takes the client
		// id and "cnp" takes the cod argument. The generated file is printed on the printer
		// configured under "printer_items_facturi", and the print result is returned.
		Hashtable mapping = new Hashtable<String, String>();
		mapping.put("data", Formatters.DATE_FORMAT_RO.format(data));
		mapping.put("camera", camera);
		mapping.put("client", client);
		mapping.put("codclient", idClient + "");
		mapping.put("cnp", cod);

		mapping.put("checkin", Formatters.DATE_FORMAT_RO.format(checkin));
		mapping.put("checkout", Formatters.DATE_FORMAT_RO.format(checkout));
		mapping.put("nr", numarFisa + "");
		String path = PrintLogic.getInstance().generateOdtDocument(templateFile, mapping, outputFile);
		boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(path, "printer_items_facturi");
		return ok;
	}

	/**
	 * The template is read from conf under the current directory, and output goes to the temp
	 * directory under the same file name on every call.
	 */
	public boolean tiparesteFisaTratament(int numarFisa, Date data, String camera, String client, String cod, Date checkin, Date checkout, int idClient) {
		String templateFile = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator
				+ "template_fisa_tratament.odt";
		String outputFile = FileUtils.getTempDir() + File.separator + "fisa_tratament.odt";
		return tiparesteFisaTratamentSauLegitimatieMasa(numarFisa, data, camera, client, cod, checkin, checkout, idClient, templateFile, outputFile);
	}

	public boolean tiparesteLegitimatieMasa(int numarFisa, Date data, String camera, String client, String cod, Date checkin, Date checkout, int idClient) {
		String templateFile = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator
				+ "template_legitimatie_masa.odt";
		String outputFile = FileUtils.getTempDir() + File.separator + "legitimatie_masa.odt";
		return tiparesteFisaTratamentSauLegitimatieMasa(numarFisa, data, camera, client, cod, checkin, checkout, idClient, templateFile, outputFile);
	}

	/**
	 * Returns the sheet number already stored for the calendar entry. If there is none (0 or
	 * less), it increments the config counter numarFisaTratament, saves the counter and assigns
	 * the new number to the entry, all under one commit. Worked example: counter 41 gives 42, and
	 * later calls return 42. On error it rolls back, so the counter does not advance, and it
	 * returns -1.
	 */
	public int getNumarFisa(int idCalendar) {
		try {
			int numarFisa = getDao().getNrFisa(idCalendar);
			if (numarFisa <= 0) {
				numarFisa = Config.getInstance().getIntNoCommit("numarFisaTratament");
				numarFisa++;
				Config.getInstance().updateValueNoCommit("numarFisaTratament", numarFisa + "");
				getDao().setNrFisa(numarFisa, idCalendar);
			}
			pool.commit();
			return numarFisa;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return -1;
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * The criteria must hold Dates under START_KEY and STOP_KEY. Each row is enriched with client
	 * data and then filtered. The method only reads, so it releases the connection without
	 * committing, and on SQLException it returns an empty vector.
	 */
	public Vector<CazariReportBean> getRaportCazari(Hashtable criteria) {
		Vector<CazariReportBean> result = new Vector<>();
		Date s1 = (Date) criteria.get(Constants.START_KEY);
		Date s2 = (Date) criteria.get(Constants.STOP_KEY);
		String nume = (String) criteria.get("Nume");
		String adresa = (String) criteria.get("Adresa");
		String camera = (String) criteria.get("Camera");
		try {
			Vector<CazariReportBean> cazari = getDao().getCazariReport(new Timestamp(s1.getTime()), new Timestamp(s2.getTime()));
			for (CazariReportBean bean : cazari) {
				// The period is computed for every row before any filter is applied.
				bean.computePerioada();

				int idClient = bean.getIdClient();
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
				if (c != null) {
					bean.setNume(c.toString());
					bean.setAdresa(c.getCity() + " " + c.getAddress1());
					// Natural persons show an ID card series and number and/or another document
					// type and series, either of which can be empty. Companies show their CUI.
					if (c instanceof ClientPersFizica) {
						ClientPersFizica cpf = (ClientPersFizica) c;
						String act = "";
						if (cpf.getIdBuletin() > 0) {
							BiCi bici = ClientLogic.getInstance().getBiCiByIdNoCommit(cpf.getIdBuletin());
							act = act + " BiCi: " + bici.getSeria() + " " + bici.getNumarul();
						}
						if (cpf.getIdPassport() > 0) {
							AltAct alt = ClientLogic.getInstance().getPassportByIdNoCommit(cpf.getIdPassport());
							act = act + " " + alt.getTipAct() + ": " + alt.getSeria() + " ";
						}
						bean.setAct(act);
					} else {
						ClientPersJuridica cpj = (ClientPersJuridica) c;
						bean.setAct("CUI: " + cpj.getCui());
					}
				}

				// Filters combine with AND: each filled criterion must appear, case-insensitively,
				// as a substring. Criteria that Validators.correctString rejects are ignored.
				boolean pass = true;
				if (Validators.correctString(nume)) {
					String n = bean.getNume().toLowerCase();
					if (!n.contains(nume.toLowerCase())) {
						pass = false;
					}
				}

				if (Validators.correctString(adresa)) {
					String n = bean.getAdresa().toLowerCase();
					if (!n.contains(adresa.toLowerCase())) {
						pass = false;
					}
				}

				if (Validators.correctString(camera)) {
					String n = bean.getCameraLong().toLowerCase();
					if (!n.contains(camera.toLowerCase())) {
						pass = false;
					}
				}

				if (pass) {
					result.add(bean);
				}
			}
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<>();
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Commits in finally even after a read, then releases the connection. An SQLException yields
	 * an empty vector.
	 */
	public Vector<RezervareBean> getCazariActive(int id_client) {
		try {
			return getDao().getCazariActive(id_client);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<>();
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
	 * A hotel day starts at 12:00. Worked example: 09:30 on the 10th maps to 12:00 on the 9th,
	 * while 12:00 or 15:00 on the 10th maps to 12:00 on the 10th, because before() is false at
	 * exactly noon.
	 */
	public static Date getStartZiHoteliera(Date source) {
		Date _12H = DateUtils.setTimeToDate(source, 12, 0, 0, 0);
		if (source.before(_12H)) {
			// before 12H
			Date result = DateUtils.addDaysToDate(_12H, -1);
			return result;
		} else {
			return _12H;
		}
	}

	/**
	 * The day ends 1 ms before the next noon, for example 11:59:59.999 on the following day.
	 */
	public static Date getEndZiHoteliera(Date source) {
		Date start = getStartZiHoteliera(source);
		Date result = DateUtils.addDaysToDate(start, 1);
		result = DateUtils.addMillisToDate(result, -1L);
		return result;
	}

	/**
	 * The new id is read with getIdentityLocal on the same connection before the commit. Event
	 * 1101 is sent only after a successful commit, and -1 is returned on failure.
	 */
	public int addHotelGroup(String nume, int idAgentie) {
		try {
			getDao().addGroup(nume, idAgentie);
			int res = pool.getIdentityLocal();
			pool.commit();
			notifyListeners(1101);
			return res;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
			return -1;
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Sends the same event 1101 as addHotelGroup, so listeners refresh after either change.
	 */
	public void updateHotelGroup(HotelGroup group) {
		try {
			getDao().updateGroup(group);
			pool.commit();
			notifyListeners(1101);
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
}
