/*
 * Builds the hotel shift-report sections as lists of string rows and computes room occupancy over
 * hotel days. During the hotel-day close it also posts one tariff product per room per day into
 * the room's order. getRaportTuraDetaliat fills caller-supplied hashtables of totals by service,
 * payment type and VAT rate. getRaportServicii, getRaportMonetar and getRaportGestiune read
 * hashtables of that same shape, so they only show data once the detailed report has filled them.
 * The day-close path runs addProductsAtInchidereZiHotelieraSimple, then
 * getRightTimeForMarcatProductNoCommit, then getNextFreeSlot and getDate. The NoCommit methods
 * work on the pool's current connection and leave commit, rollback and release to their caller.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import net.sf.jooreports.templates.DocumentTemplate;
import net.sf.jooreports.templates.DocumentTemplateException;
import net.sf.jooreports.templates.DocumentTemplateFactory;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;

public class RezervariLogic extends EventGenerator {
	/**
	 * Shared connection pool; methods that commit or roll back here also release the connection in
	 * a finally block, while NoCommit calls rely on whichever connection the caller already holds.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * Builds the five-column balance section: initial balance, one row per category (amount in
	 * column 5), realisations total, amount due, one row per payment type (amount in column 3),
	 * receipts total (column 2), and final balance. Example: initial 100, categories 250 and 50
	 * give 300, due 400, payments 350, final 50. Side effect: the final balance is saved as
	 * "hotelSoldInitial", so a second call starts from 50 rather than 100.
	 */
	private ArrayList getRaportGestiune(Hashtable<String, Double> totalPeTipDePlata,
			Hashtable<Categorie, Double> totalPeCategorii) {
		ArrayList result = new ArrayList();

		double soldInitial = getSoldInitial();
		ArrayList soldInitialRow = new ArrayList();
		soldInitialRow.add("Sold Initial");
		soldInitialRow.add("");
		soldInitialRow.add("");
		soldInitialRow.add(Utils.getString2Decimals(soldInitial));
		soldInitialRow.add("");
		result.add(soldInitialRow);

		// Hashtable key order is unspecified, so categories are sorted by name to keep the rows in
		// a stable order.
		Vector<Categorie> categoriesSorted = new Vector(totalPeCategorii.keySet());
		Collections.sort(categoriesSorted, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				String c1 = ((Categorie) o1).getName();
				String c2 = ((Categorie) o2).getName();

				return c1.compareTo(c2);
			}
		});

		double totalRealizari = 0;
		for (Categorie categorie : categoriesSorted) {
			// Unboxes the category total; each key comes from the same map, so the lookup finds a
			// value.
			double suma = totalPeCategorii.get(categorie);

			ArrayList row = new ArrayList();
			row.add(categorie.getName());
			row.add("");
			row.add("");
			row.add("");
			row.add(Utils.getString2Decimals(suma));

			result.add(row);

			totalRealizari += suma;
		}

		ArrayList totalHotelRow = new ArrayList();
		totalHotelRow.add("Total realizari hotel");
		totalHotelRow.add("");
		totalHotelRow.add("");
		totalHotelRow.add(Utils.getString2Decimals(totalRealizari));
		totalHotelRow.add("");
		result.add(totalHotelRow);

		double totalDeIncasat = soldInitial + totalRealizari;
		ArrayList totalDeIncasatRow = new ArrayList();
		totalDeIncasatRow.add("Total de incasat");
		totalDeIncasatRow.add("");
		totalDeIncasatRow.add("");
		totalDeIncasatRow.add(Utils.getString2Decimals(totalDeIncasat));
		totalDeIncasatRow.add("");
		result.add(totalDeIncasatRow);

		double totalIncasat = 0;
		// Payment types are not sorted, so their rows follow the Hashtable's iteration order.
		for (String tipPlata : totalPeTipDePlata.keySet()) {
			double suma = totalPeTipDePlata.get(tipPlata);
			ArrayList tipPlataRow = new ArrayList();
			tipPlataRow.add(tipPlata);
			tipPlataRow.add("");
			tipPlataRow.add(Utils.getString2Decimals(suma));
			tipPlataRow.add("");
			tipPlataRow.add("");
			result.add(tipPlataRow);

			totalIncasat += suma;
		}
		ArrayList totalPlatiRow = new ArrayList();
		totalPlatiRow.add("Total incasari");
		totalPlatiRow.add(Utils.getString2Decimals(totalIncasat));
		totalPlatiRow.add("");
		totalPlatiRow.add("");
		totalPlatiRow.add("");
		result.add(totalPlatiRow);

		// What was due but not received carries over; a negative value means more was received
		// than due.
		double soldFinal = totalDeIncasat - totalIncasat;
		ArrayList row = new ArrayList();
		row.add("Sold final");
		row.add("");
		row.add("");
		row.add(Utils.getString2Decimals(soldFinal));
		row.add("");
		result.add(row);

		// Persists the final balance through Config at once, so the next report's getSoldInitial
		// starts from it.
		Config.getInstance().updateValueAndCommit("hotelSoldInitial", Utils.getString2Decimals(soldFinal));
		return result;
	}

	/**
	 * Returns a one-line occupancy summary for the shift. Capacity counts only non-virtual rooms
	 * in the locations returned for type 2. Used rooms are counted once per hotel day in which a
	 * stay appears. Example: 10 rooms over 3 hotel days gives 30 room-days; 15 stays found gives
	 * 50.00 %. With no rooms or no days the denominator is 0, and the floating-point division
	 * yields NaN or Infinity instead of throwing.
	 */
	private String getGradOcupare(Timestamp startTura, Timestamp endTura) throws SQLException {
		int totalLocuri = 0;
		int totalCamere = 0;
		Vector<Location> hotelLocations = RestLogic.getInstance().getLocationsNoCommit(2);
		for (Location location : hotelLocations) {
			Vector<Table> tables = RestLogic.getInstance().getTablesByLocationNoCommit(location.getId());
			for (Table camera : tables) {
				if (!camera.isVirtuala()) {
					totalLocuri += camera.getLocuri();
					totalCamere++;
				}
			}
		}

		// calculez cat timp durata tura
		Vector<ZiHotelieraBean> zileHoteliere = new Vector();
		Date d1 = startTura;
		// The last hotel day counted must end no later than the shift end.
		Date d2 = getEndZiHoteliera(endTura);
		// daca sfarsitul zilei hoteliere depaseste sfarsitul turei, se ia ziua anterioara
		if (d2.after(endTura)) {
			d2 = DateUtils.addDaysToDate(d2, -1);
			d2 = getEndZiHoteliera(d2);
		}
		// Creates one start/stop bean per calendar step from the shift start, so each hotel day is
		// queried separately.
		while (d1.before(d2)) {
			Date startZi = getStartZiHoteliera(d1);
			Date stopZi = getEndZiHoteliera(d1);

			ZiHotelieraBean bean = new ZiHotelieraBean();
			bean.setStart(startZi);
			bean.setStop(stopZi);
			zileHoteliere.add(bean);

			d1 = DateUtils.advanceOneDay(d1);
		}

		// calc grad ocupare roomzz
		double totalCamereGO = totalCamere * zileHoteliere.size();
		double totalLocuriGO = totalLocuri * zileHoteliere.size();
		int locuriOcupate = 0;
		int camereFolosite = 0;
		int camereIesite = 0;
		int camereMustCheckout = 0;
		int camereCazate = 0;
		for (ZiHotelieraBean bean : zileHoteliere) {
			Date startZiHoteliera = bean.getStart();
			Timestamp start = new Timestamp(startZiHoteliera.getTime());
			Date endZiHoteliera = bean.getStop();
			Timestamp stop = new Timestamp(endZiHoteliera.getTime());

			// Stays are fetched per hotel day, so a guest present on three days counts three times
			// in camereFolosite.
			Vector<CazariReportBean> cazariAzi = getDao().getCazariReport(start, stop);
			for (CazariReportBean reportBean : cazariAzi) {
				RezervareBean currentRezervareBean = RezervariLogic.getInstance()
						.getCurrentRezervareBeanNoCommit(reportBean.getIdOrder(), reportBean.getIdTable());

				camereFolosite++;
				locuriOcupate += currentRezervareBean.getNumarPersoane();
				// Status codes 6, 5 and 4 are tallied separately as checked out, due for checkout
				// and staying; other statuses count only toward the used total.
				if (currentRezervareBean.getStatus() == 6) {
					camereIesite++;
				}
				if (currentRezervareBean.getStatus() == 5) {
					camereMustCheckout++;
				}
				if (currentRezervareBean.getStatus() == 4) {
					camereCazate++;
				}
			}
		}
		double ocupareCamere = camereFolosite / totalCamereGO * 100;
		double ocupareLocuri = locuriOcupate / totalLocuriGO * 100;

		String result = "Total Camere = " + totalCamere + " , GRAD OCUPARE MEDIU = "
				+ Utils.getString2Decimals(ocupareCamere) + " % , camere folosite = "
				+ Utils.getString2Decimals(camereFolosite) + " , din care IESITE = " + camereIesite
				+ " , TO CHECKOUT = " + camereMustCheckout + " CAZATE = " + camereCazate
				+ ". (Gradul de ocupare mediu se calculeaza cf. camerelor folosite in perioada raportata)";
		return result;

	}

	/**
	 * Builds the seven-column detailed list of services in the period and appends the raw beans to
	 * servicii. It adds each amount into the three totals maps, which are accumulated into rather
	 * than cleared, and writes the grand total into totalGeneral. On SQLException the error is
	 * logged and the rows built so far are returned without the TOTAL row, leaving totalGeneral
	 * unchanged. The finally block always commits and releases the connection it requested.
	 */
	private ArrayList getRaportTuraDetaliat(Timestamp startDate, Timestamp stopDate,
			Hashtable<String, Double> totalPeTipServiciu, Hashtable<String, Double> totalPeTipDePlata,
			Vector<RaportDetaliatBean> servicii, boolean incasate, AtrFloat totalGeneral,
			Hashtable<String, Double> totalPeTipTva, boolean ignoreToCheckout) {
		ArrayList result = new ArrayList();
		try {
			// The connection taken here is the one released in the finally block, so both must
			// stay paired.
			Vector<RaportDetaliatBean> items = getDao().getRaportDetaliat(startDate, stopDate,
					pool.requestConnection().getConnection(), incasate);
			servicii.addAll(items);
			for (RaportDetaliatBean item : items) {
				int idCazat = item.getIdCazat();
				// Looks up the guest in the client cache first and falls back to the database only
				// on a miss.
				Client cazat = ClientLogic.getInstance().getClientFromHash(idCazat);
				if (cazat == null) {
					cazat = ClientLogic.getInstance().getClientByIdNoCommit(idCazat);
				}
				String nume = cazat.toString();

				int idFirma = item.getIdFirma();
				Client firma = null;
				// A company id of zero or less means no company, and then the name shows only the
				// guest.
				if (idFirma > 0) {
					firma = ClientLogic.getInstance().getClientFromHash(idFirma);
					if (firma == null) {
						firma = ClientLogic.getInstance().getClientByIdNoCommit(idFirma);
					}
				}
				if (firma != null) {
					nume = nume + " / " + firma.toString();
				}

				item.setNume(nume);
			}

			double total = 0;
			int i = 1;
			for (RaportDetaliatBean item : items) {
				ArrayList row = new ArrayList();
				row.add("" + i);
				if (item.getData() != null) {
					row.add(Formatters.DATE_FORMAT_RO.format(item.getData()));
				} else {
					row.add("-");
				}
				// Rooms with status 5 are flagged " CHECKOUT !!" unless ignoreToCheckout is true.
				row.add(item.getCamera()
						+ (ignoreToCheckout == false
								? (item.getStatus() == 5 ? " CHECKOUT !!" : "")
								: ""));
				row.add(item.getNume());
				row.add(item.getServiciu());
				row.add(Utils.getString2Decimals(item.getSuma()));
				row.add(item.getTipPlata());

				result.add(row);
				i++;

				total += item.getSuma();

				Double existing = totalPeTipServiciu.get(item.getServiciu());
				if (existing == null) {
					existing = 0.0;
				}
				existing += item.getSuma();
				totalPeTipServiciu.put(item.getServiciu(), existing);

				Double existingP = totalPeTipDePlata.get(item.getTipPlata());
				if (existingP == null) {
					existingP = 0.0;
				}
				existingP += item.getSuma();
				totalPeTipDePlata.put(item.getTipPlata(), existingP);

				// VAT totals are keyed by the rate as formatted by getString2Decimals, so rates
				// that format alike share one entry.
				String cotaTvaS = Utils.getString2Decimals(item.getCotaTva());
				Double existingT = totalPeTipTva.get(cotaTvaS);
				if (existingT == null) {
					existingT = 0.0;
				}
				existingT += item.getSuma();
				totalPeTipTva.put(cotaTvaS, existingT);
			}

			ArrayList row = new ArrayList();
			row.add("-");
			row.add("-");
			row.add("-");
			row.add("TOTAL");
			row.add("-");
			row.add(Utils.getString2Decimals(total));
			row.add("-");
			result.add(row);

			totalGeneral.setValue(total);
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
		return result;
	}

	/**
	 * Turns the per-service totals into numbered three-column rows plus a TOTAL row. The order
	 * follows the Hashtable, and an empty map yields only the TOTAL row with 0.
	 */
	private ArrayList getRaportServicii(Hashtable<String, Double> totalPeTipServiciu) throws SQLException {
		ArrayList result = new ArrayList();

		double total = 0;
		int i = 1;
		for (String product : totalPeTipServiciu.keySet()) {
			ArrayList row = new ArrayList();
			row.add("" + i);
			row.add(product);
			double suma = totalPeTipServiciu.get(product);

			row.add(Utils.getString2Decimals(suma));
			result.add(row);
			i++;

			total += suma;
		}

		ArrayList row = new ArrayList();
		row.add("-");
		row.add("TOTAL");
		row.add(Utils.getString2Decimals(total));

		result.add(row);
		return result;
	}

	/**
	 * Same layout as the services section, applied to totals per payment type.
	 */
	private ArrayList getRaportMonetar(Hashtable<String, Double> totalPeTipDePlata) throws SQLException {
		ArrayList result = new ArrayList();

		double total = 0;
		int i = 1;
		for (String tipPlata : totalPeTipDePlata.keySet()) {
			ArrayList row = new ArrayList();
			row.add("" + i);
			row.add(tipPlata);
			double suma = totalPeTipDePlata.get(tipPlata);

			row.add(Utils.getString2Decimals(suma));
			result.add(row);
			i++;

			total += suma;
		}

		ArrayList row = new ArrayList();
		row.add("-");
		row.add("TOTAL");
		row.add(Utils.getString2Decimals(total));

		result.add(row);
		return result;
	}

	/**
	 * Lists invoices issued in the period with no filter on client, agent or status (each
	 * criterion set to -1). Mode 1 is passed to getFacturiEmise. Rows have eight columns and,
	 * unlike the other sections, no total row.
	 */
	private ArrayList getRaportFacturi(Timestamp startDate, Timestamp stopDate) {
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, startDate);
		criteria.put(Constants.STOP_KEY, stopDate);
		criteria.put(Constants.CLIENT_KEY, -1);
		criteria.put("Agent", -1);
		criteria.put(Constants.STATUS_FACTURA_KEY, -1);

		Vector<FacturiEmiseView> fev = FacturiLogic.getInstance().getFacturiEmise(criteria, 1);

		ArrayList result = new ArrayList();
		int i = 1;
		for (FacturiEmiseView view : fev) {
			ArrayList row = new ArrayList();
			row.add("" + i);
			row.add(Formatters.DATE_FORMAT_RO.format(view.getData()));
			row.add(view.getSerieNumar());
			row.add(view.getClient());
			row.add(Utils.getString2Decimals(view.getTotal()));
			row.add(Utils.getString2Decimals(view.getTva()));
			row.add(Utils.getString2Decimals(view.getTotalGeneral()));
			row.add(FacturiLogic.getInstance().getStringForStatus(view.getStatusFactura()));

			result.add(row);
			i++;
		}

		return result;

	}

	/**
	 * Merges the mapping into the ODT template with JOOReports and writes the document to
	 * outputFile, returning that same path. Template or IO errors propagate to the caller.
	 */
	private String generateOdtDocumentNoTry(String templateFile, Hashtable mapping, String outputFile)
			throws DocumentTemplateException, IOException {

		DocumentTemplateFactory documentTemplateFactory = new DocumentTemplateFactory();
		// load appropriate ODT template from the file system
		DocumentTemplate template = documentTemplateFactory.getTemplate(new File(templateFile));

		// create output document from template and data model
		template.createDocument(mapping, new FileOutputStream(outputFile));

		return outputFile;
	}

	/**
	 * Returns the index of the first empty day slot, or -1 when every day already holds a sale.
	 */
	private int getNextFreeSlot(Sale[] dates) {
		for (int i = 0; i < dates.length; i++) {
			if (dates[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the time in millis for noon of the day that lies `days` days after cazareStart.
	 * Example: a start on the 3rd at 18:40 with days=2 gives the 5th at 12:00.
	 */
	public long getDate(int days, Date cazareStart) {
		cazareStart = DateUtils.setTimeToDate(cazareStart, 12, 0, 0, 0);
		cazareStart = DateUtils.addDaysToDate(cazareStart, days);
		return cazareStart.getTime();
	}

	/**
	 * Transactional wrapper: commits on success, and on SQLException logs, rolls back and returns
	 * -1. A CazariLipsaException passes through without commit or rollback, though the connection
	 * is still released. -1 therefore also covers "no free day".
	 */
	public int getRightTimeForMarcatProduct(Product p, Order order, Date cazareStartD, Date cazareStopD,
			Vector<Sale> preorderSales, int zileLipsaAllowedLaFinal, Table table) throws CazariLipsaException {
		try {
			int result = getRightTimeForMarcatProductNoCommit(p, order, cazareStartD, cazareStopD, preorderSales,
					zileLipsaAllowedLaFinal,table);
			pool.commit();
			return result;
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
		return -1;
	}

	/**
	 * Assigns one day slot per day of the stay to sales whose category matches the product, first
	 * those already on the order, then the preorder sales. It returns the first day still free, or
	 * -1 when there are no days or no free slot. A sale's slot is the whole days between its date
	 * and the stay start; example: 30 hours after start gives 30/24 = 1, slot 1. A sale landing on
	 * an occupied slot is moved to the first free one and re-dated to that day's noon.
	 */
	public int getRightTimeForMarcatProductNoCommit(Product p, Order order, Date cazareStartD, Date cazareStopD,
			Vector<Sale> preorderSales, int zileLipsaAllowedLaFinal, Table table)
			throws SQLException, CazariLipsaException {
		long cazareStop = cazareStopD.getTime();
		long cazareStart = cazareStartD.getTime();

		long millisDiff = cazareStop - cazareStart;
		Vector<Date> daysInPerioada = DateUtils.getDaysInPerioada(cazareStartD, cazareStopD);
		int nrOfDays = daysInPerioada.size();
		Sale[] dates = new Sale[nrOfDays];

		if (nrOfDays < 1) {
			return -1;
		}

		Vector<Sale> marcate = RestLogic.getInstance().getSalesNoCommitNoSort(order.getId(), false, -1,
				new ScreenSaleInterface(), -1);
		// Sorting by Sale's natural ordering decides which of two sales on the same day keeps it
		// and which gets moved.
		Collections.sort(marcate);

		for (Sale sale : marcate) {
			if (sale.getIdCategorie() == p.getIdCategorie()) {
				long saleDate = sale.getSaledate();
				long diff = saleDate - cazareStart;
				int days = (int) (diff / DateUtils.dayMillis);
				if (dates[days] != null) {
					days = getNextFreeSlot(dates);
					if (days >= 0) {
						sale.setSaledate(getDate(days, cazareStartD));
						Logger.logWarning(this, "Casuta ocupata ilegal ! Ajutooor !");
						dates[days] = sale;
					} else {
						return -1;
					}
				} else {
					dates[days] = sale;
				}
			}
		}

		//zile lipsa
		Vector<String> errors = new Vector();
		// Missing days are checked only when at least one trailing day is allowed to be empty and
		// the stay is longer than that allowance. Example: 4 days with 1 allowed checks slots 0 to
		// 2.
		if (zileLipsaAllowedLaFinal > 0 && dates.length> zileLipsaAllowedLaFinal) {
			for (int i = 0; i < dates.length - zileLipsaAllowedLaFinal; i++) {
				if (dates[i] == null) {
					Date d = new Date(getDate(i, cazareStartD));
					// Stops at the first empty day whose noon is less than a day in the past,
					// since that day may not have been billed yet; later days are not checked.
					if (d.getTime() > System.currentTimeMillis() - DateUtils.dayMillis) {
						System.out.println("Nu verific mai mult de data de " + Formatters.DATE_AND_TIME_FORMAT.format(d));
						break;
					}
					
					String dS = Formatters.DATE_FORMAT_RO.format(d);
					errors.add("Ziua de " + dS + " lipsa ! ");
				}
			}
		}

		if (errors.size() > 0) {
			// All missing days are reported together with the room label, and nothing is placed
			// from the preorder list.
			throw new CazariLipsaException(errors, table.getLabel());
		}

		// Preorder sales are placed after the check, so they fill slots without hiding days
		// already missing from the order.
		for (Sale sale : preorderSales) {
			if (sale.getIdCategorie() == p.getIdCategorie()) {
				long saleDate = sale.getSaledate();
				long diff = saleDate - cazareStart;
				int days = (int) (diff / DateUtils.dayMillis);
				if (dates[days] != null) {
					days = getNextFreeSlot(dates);
					if (days >= 0) {
						sale.setSaledate(getDate(days, cazareStartD));
						dates[days] = sale;
					} else {
						Logger.logWarning(this, "Nu mai am sloturi libere DESI AR TREBUI ! Ajutooor !");
						return -1;
					}
				} else {
					dates[days] = sale;
				}
			}
		}

		int freeIndex = getNextFreeSlot(dates);
		return freeIndex;
	}

	/**
	 * Unpacks a CameraId into table and order ids for the overload below.
	 */
	private void addProductsAtInchidereZiHotelieraSimple(CameraId id) throws SQLException, CazariLipsaException {
		int idTable = id.getIdTable();
		int idOrder = id.getIdOrder();

		addProductsAtInchidereZiHotelieraSimple(idTable, idOrder);
	}

	/**
	 * Posts the next nightly charge for one room within the caller's transaction. Rooms without an
	 * order, reservation or tariff product are logged and skipped. A virtual room is charged the
	 * stay-interruption product at price 0; a real room gets the reservation's product and tariff.
	 * A CazariLipsaException from the slot search propagates to the caller.
	 */
	private void addProductsAtInchidereZiHotelieraSimple(int idTable, int idOrder) throws SQLException, CazariLipsaException {
		Table t = RestLogic.getInstance().getTableByIdNoCommit(idTable);
		if (idOrder <= 0) {
			Logger.logInfo(this, "InchidereZiHoteliera: Camera " + t.getLabel() + " e goala ! Skipping!");
			return;
		}
		RezervareBean currentRezervareBean = RezervariLogic.getInstance().getCurrentRezervareBeanNoCommit(idOrder,
				t.getId());
		Order order = RestLogic.getInstance().getOrderByIdNoCommit(idOrder);

		if (currentRezervareBean == null) {
			Logger.logError(this,
					"InchidereZiHoteliera: Camera " + t.getLabel() + " nu are calendar asociat ! Skipping!");
			return;
		}
		Product tipTarif = null;
		double pret = 0;
		if (t.isVirtuala()) {
			Logger.logInfo(this, "InchidereZiHoteliera: Camera " + t.getLabel()
					+ " e virtuala ! Adaugam intrerupere sejur !");
			int codProdusIntrerupereSejur = VpConfig.getInstance().hotelCodProdusIntrerupereSejur;
			tipTarif = NomeclaturaLogic.getInstance().getProductByCodNoCommit(codProdusIntrerupereSejur);
		} else {
			tipTarif = NomeclaturaLogic.getInstance().getProductByIdNoCommit(currentRezervareBean.getIdProduct());
			pret = currentRezervareBean.getTarif();
		}

		if (tipTarif == null) {
			Logger.logError(this, "InchidereZiHoteliera: Camera " + t.getLabel() + " nu are TARIF asociat ! Skipping!");
			return;
		}

		Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(tipTarif.getIdCategorie());
		// Stay bounds are cut to midnight so slot indexes count whole days from the first day, and
		// getDate then moves each slot to noon.
		Date startD = DateUtils.getStartOfDay(currentRezervareBean.getStart());
		Date stopD = DateUtils.getStartOfDay(currentRezervareBean.getStop());

		Vector<Sale> preorderSales = new Vector<Sale>();
		// One trailing empty day is allowed, so the current day is not reported as missing before
		// it is charged.
		int newSlot = getRightTimeForMarcatProductNoCommit(tipTarif, order, startD, stopD, preorderSales, 1, t);
		if (newSlot < 0) {
			return;
		}

		long now = getDate(newSlot, startD);

		if (newSlot < 0) {
			return;
		}

		// A slot whose noon is still in the future is not charged yet, so a room is billed for a
		// day only after 12:00 on that day.
		if (now > System.currentTimeMillis()) {
			Logger.logInfo(this, "InchidereZiHoteliera: Camera " + t.getLabel() + " nu adaug inainte de ora 12 ! Skipping!");
			return;
		}
		// The sale detail carries the charged day's date, formatted between spaces.
		String detaliiProdus = " "
				+ Formatters.DATE_FORMAT_RO.format(new Date(now))
				+ " ";

		// The sale is dated at the slot's noon so a later slot search places it back on the same
		// day.
		Sale toAdd = RestLogic.getInstance().buildSaleNoCommit(tipTarif, 0.0, 1.0, detaliiProdus, -1, -1, -1,
				-1, -1, now, pret, "", 0);
		preorderSales.add(toAdd);

		// Sells the charge through RestLogic on the room's order, keeping the order's protocol
		// flag and user.
		RestLogic.getInstance().productsSoldNoCommit(preorderSales, order, t, sectie, order.isProtocol(), null, null,
				order.getUser());
		Logger.logInfo(this, "InchidereZiHoteliera: Camera " + t.getLabel() + ": Adaugat produs " + tipTarif.getName()
				+ " la " + Utils.getString2Decimals(currentRezervareBean.getTarif()) + " lei cu data " + toAdd.getModPreparare());

	}

}
