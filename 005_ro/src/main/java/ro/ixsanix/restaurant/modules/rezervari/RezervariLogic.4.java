/*
 * Builds and prints the end-of-shift report for the hotel side as an ODT document, and supplies
 * its row builders. printInchidereTuraHoteliera fills one template mapping with row lists, runs
 * the helpers in order and hands the generated file to the printer. Several helpers accumulate
 * into tables the caller owns, so order matters: the first detailed-report call fills the payment
 * totals and getPrestatii fills the per-category totals, and both are read by getRaportGestiune
 * last. The database helpers share the pooled connection and commit and release it in a finally
 * block, even after a failed query.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import net.sf.jooreports.templates.DocumentTemplateException;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;

public class RezervariLogic extends EventGenerator {

	/**
	 * Shared pool singleton; the helpers here commit and then release the connection when they
	 * finish.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();

	/* returneaza true daca s-a facut cu succes
	 * printarea turei hoteliere
	 * Parametrul inchidere indica daca este o inchidere sau
	 * o situatie provizorie
	 */
	private boolean printInchidereTuraHoteliera(Timestamp startTura, 
										Timestamp endTura, 
										User receptioner,
										Component parent, boolean inchidere) 
										throws DocumentTemplateException, IOException, SQLException {
		/* parametrii general ai documentului*/
		Hashtable mapping = new Hashtable();
		// A closing report gets an empty suffix, while a provisional one gets " - Provizoriu"
		// appended to the report type.
		mapping.put("tip_raport", inchidere?"":" - Provizoriu");
		mapping.put("tura_start", Formatters.currentDateAndTimeForFileSystem.format(startTura));
		mapping.put("tura_stop", Formatters.currentDateAndTimeForFileSystem.format(endTura));

		/* template-ul de printare*/
		String shortFilename = "inchidere_tura_hoteliera.odt";
		// The template is read from the conf folder under the current directory. The output file
		// name embeds the shift end with seconds, so prints of different shifts get different
		// names.
		String templateFile = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator
				+ shortFilename;

		/* fisierul in care se genereaza documentul*/
		String outputFile = FileUtils.getTempDir() + File.separator + "inchidere_tura_hoteliera_"
				+ Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(endTura) + ".odt";

		/* detaliat*/
		Hashtable<String, Double> totalPeTipServiciu = new Hashtable();
		Hashtable<String, Double> totalPeTipDePlata = new Hashtable();
		Hashtable<String, Double> totalPeTipTVA = new Hashtable();
		Hashtable<Categorie, Double> totalPeCategorii = new Hashtable();
		Vector<RaportDetaliatBean> servicii = new Vector();
		AtrFloat totalServicii = new AtrFloat();
		// This first call fills totalPeTipServiciu, totalPeTipDePlata, totalPeTipTVA and
		// totalServicii as side effects. The service, payment and TVA sections below are built
		// only from those tables.
		ArrayList raportTuraDetaliat = getRaportTuraDetaliat(startTura, endTura, totalPeTipServiciu, totalPeTipDePlata, servicii, true, totalServicii, totalPeTipTVA, true);
		mapping.put("rows_detaliat", raportTuraDetaliat);
		
		/* structura pret */
		ArrayList structuraCazare = getStructuraPret(startTura, endTura, parent);
		mapping.put("rows_structuracazare", structuraCazare);

		/* date despre fiecare tip de servicii*/
		ArrayList raportServicii = getRaportServicii(totalPeTipServiciu);
		mapping.put("rows_servicii", raportServicii);

		/* date despre fiecare tip de plata*/
		ArrayList raportPlati = getRaportMonetar(totalPeTipDePlata);
		mapping.put("rows_plati", raportPlati);

		/* date despre fiecare cota de TVA*/
		ArrayList raportTVA = getRaportMonetar(totalPeTipTVA);
		mapping.put("rows_tva", raportTVA);

		/* date despre facturi */
		ArrayList raportFacturi = getRaportFacturi(startTura, endTura);
		mapping.put("rows_facturi", raportFacturi);

		/* grad ocupare*/
		mapping.put("grad_ocupare", getGradOcupare(startTura, endTura));

		/* tiparit de...*/
		mapping.put("tiparit_de", receptioner.getName());

		/**
		 * prestatii
		 */
		ArrayList raportPrestatii = getPrestatii(startTura, endTura, totalPeCategorii, true);
		mapping.put("rows_prestatii", raportPrestatii);

		/* realizari si statistica pe luna in curs */
		List<Timestamp> monthStartStop = new ArrayList();
		// getRealizariLunaInCurs also writes the month bounds into monthStartStop. Index 0 is the
		// start and index 1 the end.
		List realizariLunare = getRealizariLunaInCurs(monthStartStop);
		mapping.put("rows_realizarilunare", realizariLunare);
		// Only the start is read first. The end at index 1 is read only when a start exists.
		Timestamp startMonth = monthStartStop.get(0);
		Timestamp endMonth = null;

		// When the month bounds are unknown, the month fields show "DATE INSUFICIENTE" instead of
		// dates.
		if(startMonth != null){
			endMonth = monthStartStop.get(1);
			mapping.put("luna_start", Formatters.DATE_AND_TIME_FORMAT.format(startMonth));
			mapping.put("luna_stop", Formatters.DATE_AND_TIME_FORMAT.format(endMonth));
		}else{
			mapping.put("luna_start", "DATE INSUFICIENTE");
			mapping.put("luna_stop", "");
		}

		// The monthly statistics need both bounds. Otherwise the labels are reset to the
		// placeholder and an empty row list is sent, so the template still gets the key.
		if(startMonth !=null && endMonth != null ){
			mapping.put("rows_statisticalunara", getStatisticaLunaInCurs(startMonth, endMonth));
		}else{
			mapping.put("luna_start", "DATE INSUFICIENTE");
			mapping.put("luna_stop", "");
			mapping.put("rows_statisticalunara", new ArrayList());
		}

		/**
		 * ocupare
		 */
		ArrayList raportOcupare = getOcupare(startTura, endTura);
		mapping.put("rows_ocupare", raportOcupare);

		/**
		 * totalPersoane
		 */
		ArrayList raportPersoane = getPersoane(startTura, endTura);
		mapping.put("rows_persoane", raportPersoane);

		/**
		 * Facem un nou apel generic, dar care pune in total si sold
		 */
		Hashtable<String, Double> totalPeTipServiciuSold = new Hashtable();
		// These tables are separate from the first call's, so the sold figures do not mix into the
		// shift totals already placed in the mapping.
		Hashtable<String, Double> totalPeTipDePlataSold = new Hashtable();
		Vector<RaportDetaliatBean> serviciiSold = new Vector();
		AtrFloat totalSoldPeCamere = new AtrFloat();
		// Second pass with the two boolean flags set to false, which produces the balance rows.
		// totalPeTipTVA is passed again, but rows_tva was already built from it above.
		ArrayList raportSoldDetaliat = getRaportTuraDetaliat(startTura, endTura, totalPeTipServiciuSold, totalPeTipDePlataSold, serviciiSold, false, totalSoldPeCamere, totalPeTipTVA, false);
		mapping.put("rows_sold", raportSoldDetaliat);

		// Must run after getPrestatii, because getPrestatii fills totalPeCategorii.
		// totalPeTipDePlata comes from the first detailed call.
		ArrayList raportGestiune = getRaportGestiune(totalPeTipDePlata, totalPeCategorii);
		mapping.put("rows_rapgestiune", raportGestiune);


		// Every key is in place by now. The document is generated from the template, and its path
		// goes to the invoice printer setting.
		String path = generateOdtDocumentNoTry(templateFile, mapping, outputFile);
		Logger.logDebug(this, "am generat documentul odt");

		boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(path, "printer_items_facturi");
		return ok;
	}

	/**
	 * Lists the sales of one section in the shift, one row per sales entry. Each row holds
	 * category, subcategory, product, price, quantity and total value. It also adds each value to
	 * the shared total and to the per-category table, so repeated calls for different sections
	 * accumulate in both.
	 */
	private ArrayList getPrestatiiForCategorie(Timestamp startTura, Timestamp endTura, Sectie sectie, AtrFloat total,
			Hashtable<Categorie, Double> totalPeCategorii) {
		ArrayList result = new ArrayList();

		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, startTura);
		criteria.put(Constants.STOP_KEY, endTura);
		criteria.put("category", sectie);
		criteria.put("tip_produs_key", "All");
		criteria.put("StatusNota", 3);
		Vector<SalesEntry> salesEntries = null;
		try {
			salesEntries = RestLogic.getInstance().getSalesReportNoCommit(criteria, 2);

			for (SalesEntry entry : salesEntries) {
				ArrayList row = new ArrayList();

				row.add(entry.getCategory());
				row.add(entry.getSubcategory());
				row.add(entry.getProduct());
				row.add(entry.getPrice());
				row.add(entry.getQuantity());
				row.add(entry.getTotalValue());
				// The total is an AtrFloat owned by the caller, so the sum carries across calls
				// for several sections.
				total.setValue(total.getValue() + entry.getTotalValue());

				// The category comes from the product's own record, not from the sales entry.
				// Every entry's product must resolve, or the lookup of its category fails.
				Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(entry.getIdProduct());
				int idCat = product.getIdCategorie();
				Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(idCat);
				// The first value for a category starts from 0.0. For example, entries of 30 and
				// 45 in the same category leave 75 in the table.
				Double totalCategorie = totalPeCategorii.get(categorie);
				if (totalCategorie == null) {
					totalCategorie = 0.0;
				}
				totalCategorie = totalCategorie + entry.getTotalValue();
				totalPeCategorii.put(categorie, totalCategorie);
				result.add(row);
			}
		} catch (SQLException e) {
			// On a query failure the error is only logged, and the rows gathered so far are
			// returned.
			Logger.logException(this, e);
		} finally {
			// The commit and release run on success and on failure alike, so the pooled connection
			// is always handed back.
			try {
				pool.commit();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Builds the price structure rows for each stay in the shift. Each stay's line shows its rate,
	 * its accommodation sales and its meal deductions, ending in "ADAOS CAZARE". Summary blocks
	 * follow per stay type, per service and overall. It returns an empty list when the configured
	 * rate category is not found.
	 */
	private ArrayList getStructuraPret(Timestamp startTura, Timestamp endTura, Component parent) {

		// trebuie sa aduc toate rezervarile din intervalul dat
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, startTura);
		criteria.put(Constants.STOP_KEY, endTura);
		// All bookings and stays overlapping the shift are loaded first, then filtered by status
		// below.
		Vector<CazariBean> step1CazariBean = getInstance().getListaCazariRezervari(criteria, parent);

		// acestea sunt filtrate si tinute intr-o lista numai cele care
		// au statusul 4, 5 sau 6
		Vector<Integer> idOrders = new Vector();
		Vector<Integer> step4IdCalendars = new Vector();
		Vector<CazariBean> step2CazariBean = new Vector();
		// Only statuses 4, 5 and 6 are kept. Their order ids link to sales, and their calendar ids
		// link to meal bookings.
		for (CazariBean cazariBean : step1CazariBean) {
			switch (cazariBean.getStatus()) {
			case 5:
			case 4:
			case 6:
				step2CazariBean.add(cazariBean);
				idOrders.add(cazariBean.getIdOrder());
				step4IdCalendars.add(cazariBean.getIdCalendar());
				break;
			}
		}

		// This is the main accommodation product, looked up by the code in the hotel
		// configuration. It is passed to isProdusCazare to decide which sales count.
		Product productCazare = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelCodProdusCazare);

		// pentru fiecare nota gasita, mai adauga produsele corespunzatoare
		Map<Integer,Vector<SalesEntry>> step3Sales = new Hashtable();
		Map<Integer,Vector<RezervariMeseView>> step4MeseViews = new Hashtable();

		ArrayList result = new ArrayList();

		// pentru fiecare categorie, adaug toate lucrurile interesante
		String catTarifeS = VpConfig.getInstance().hotelCategorieTarife;
		// The rate category gives the section whose sales are read. Without that category no rows
		// are built.
		Categorie catTarife = NomeclaturaLogic.getInstance().getCategoryByName(catTarifeS);
			// trebuie sa aflu sectia categoriei
		if(catTarife!=null){
			Sectie sectieCazare = NomeclaturaLogic.getInstance().getSectieById(catTarife.getSectie());
			criteria = new Hashtable();
			criteria.put(Constants.START_KEY, startTura);
			criteria.put(Constants.STOP_KEY, endTura);
			criteria.put("category", sectieCazare);
			criteria.put("tip_produs_key", "All");
			criteria.put("StatusNota", 3);
			// Grouping by order makes each entry's getDataOra carry the order id. That id is
			// parsed below and used as the key.
			criteria.put(Constants.GRUPARE_KEY, "Dupa comanda");
			Vector<SalesEntry> salesEntries = null;
			AtrFloat total = new AtrFloat();

			try {
				// A sale is kept only when isProdusCazare accepts its product's category. Kept
				// sales are grouped per order id in step3Sales.
				salesEntries = RestLogic.getInstance().getSalesReportNoGroupNoCommit(criteria, 2);
				for (SalesEntry entry : salesEntries) {
					/* verifica daca produsul este cazare principala */
					Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(entry.getIdProduct());
					if(isProdusCazare(productCazare,product.getIdCategorie())){
						// de fapt nota in realitate!!!
						String idOrderS = entry.getDataOra();
						// The parsed id must match CazariBean.getIdOrder for the stay to find its
						// sales.
						Integer idOrder = Integer.parseInt(idOrderS);
						Vector<SalesEntry> salesForOrder = step3Sales.get(idOrder);
						if(salesForOrder==null){
							salesForOrder = new Vector();
							step3Sales.put(idOrder, salesForOrder);
						}
						salesForOrder.add(entry);
					} else {
						System.out.println("N-ar trb sa ajungem aici : " + product);
					}
				}
				// The meal bookings are keyed by calendar id, matching getIdCalendar of the kept
				// stays.
				step4MeseViews = getRezervariMeseForCalendarIdsNoCommit(step4IdCalendars);

				// acum trebuie sa le afisam, toate
				Map<PriceQuantityBean, PriceQuantityBean> valueForSales = new Hashtable();
				Map<PriceQuantityBean, PriceQuantityBean> valueForServicii = new Hashtable();
				int i=1;
				for(CazariBean cazariBean : step2CazariBean){

					if(cazariBean.getCamera().startsWith("0303")){
						System.out.println("0303");
					}

					/* # / Camera / Turist */
					ArrayList line = new ArrayList();
					line.add(""+i);
					line.add(cazariBean.getCamera());
					Client turist = cazariBean.getTurist();
					Client societate = cazariBean.getSocietate();
					String nume = turist.toString();
					// The company name is appended after a slash only when the stay has one.
					if (societate != null) {nume += " / " + societate;}
					line.add(nume);

					/* Tarif = X; Pers = N */
					int nrPersoane = cazariBean.getNrPersoane();
					String structuraPretSiAdaos = "Tarif=" + Utils.getString2Decimals(cazariBean.getTarifValoare())
							+ ",Pers=" + nrPersoane;

					double valoareAdaosCazareCurenta = 0;
					/* daca are sales, le trec */
					int nrSalesProdusPrincipal = 0;
					// A stay with no matching sales still gets a line, showing only its rate,
					// persons and any meals.
					Vector<SalesEntry> sales = step3Sales.get(cazariBean.getIdOrder());
					if(sales!=null && sales.size()>0){
						for(SalesEntry sale : sales){
							/* sale to price for product */
							Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(sale.getIdProduct());
							String currentSaleText = ",\"" + product.getName()+"\":";

							/* pretul */
							double price = sale.getPrice();
							currentSaleText += " " + Utils.getString2Decimals(price);

							/* cantitatea */
							double quantity = FloatUtils.roundDouble(sale.getQuantity(), 2);
							currentSaleText += "*" + Utils.getString2Decimals(quantity) + "zile";
							// nrSalesProdusPrincipal is an int, so this compound assignment
							// truncates. Quantities of 2.5 and 1 give 3 days, not 3.5. That day
							// count multiplies the meal quantities below.
							nrSalesProdusPrincipal += quantity;

							/* rezultatul */
							double val2 = quantity * price;
							
							currentSaleText += "=" + Utils.getString2Decimals(val2);
							valoareAdaosCazareCurenta += val2;

							// Adds to the "TOTAL PER TIP CAZARE" block. For example, two stays
							// each sold 3 days at 150 merge into one bean of quantity 6.
							PriceQuantityBean toAdd = new PriceQuantityBean(sale.getProduct(), price,quantity);
							PriceQuantityBean existing = valueForSales.get(toAdd);
							if(existing!=null){
								existing.setQty(existing.getQty() + toAdd.getQty());
							}else{
								valueForSales.put(toAdd, toAdd);
							}

							// Sales = ...
							structuraPretSiAdaos = structuraPretSiAdaos + currentSaleText;
						}
					}

					/* mese */
					Vector<RezervariMeseView> meseViews = step4MeseViews.get(cazariBean.getIdCalendar());
					// Meal entries are written inside " -MASA (...)" only when the stay's calendar
					// id has meal bookings.
					if(meseViews!=null){
						structuraPretSiAdaos += " -MASA (";
						for(RezervariMeseView view : meseViews){
							/* skip daca are 0*/
							int viewNrPersoane = view.getNrPersoane();
							// Meal bookings with zero or negative persons are skipped, so they add
							// nothing to the text or the totals.
							if(viewNrPersoane<=0){continue;}

							String currentMeseLine = "";
							/* sales to mese */
							Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(view.getIdProduct());
							currentMeseLine += "\"" + product.getName() + "\":";

							/* pretul */
							double price = RestLogic.getInstance().getPriceForProductNoCommit(view.getIdProduct());
							currentMeseLine+=" " + Utils.getString2Decimals(price);

							/* cantitatea */
							int nrPersMeseView = viewNrPersoane * nrSalesProdusPrincipal;
							// The meal quantity is days times persons. With 3 days and 2 persons,
							// nrPersMeseView is 6.
							currentMeseLine += "*" + nrSalesProdusPrincipal + " zile * " + viewNrPersoane + " pers";

							// Meals reduce the margin. At a price of 20 and 6 person-days this
							// gives -120, so a stay with 450 of sales shows ADAOS CAZARE=330.00.
							double val2 = -nrPersMeseView * price;
							currentMeseLine += "="+ Utils.getString2Decimals(val2);
							valoareAdaosCazareCurenta += val2;

						   	// The quantity here is person-days, so these beans feed the "TOTAL PER
						   	// TIP SERVICIU" block, not the accommodation one.
						   	PriceQuantityBean toAdd = new PriceQuantityBean(product.getName(), price, nrPersMeseView);
							PriceQuantityBean existing = valueForServicii.get(toAdd);
							if(existing!=null){
								existing.setQty(existing.getQty() + toAdd.getQty());
							}else{
								valueForServicii.put(toAdd, toAdd);
							}

							structuraPretSiAdaos = structuraPretSiAdaos + currentMeseLine;
						}
						structuraPretSiAdaos += ")";
					}

					// The margin line closes the stay's text. It is the accommodation sales minus
					// the meal deductions of that stay.
					structuraPretSiAdaos += " ->ADAOS CAZARE=" + Utils.getString2Decimals(valoareAdaosCazareCurenta);


					line.add(structuraPretSiAdaos);

					// creez randul
					result.add(line);
					i++;
				}

				// totalServiciu is built negative. totalAdaos ends as totalCazare plus
				// totalServiciu.
				double totalAdaos = 0;
				double totalCazare = 0;
				double totalServiciu = 0;


				/* total per tip cazare */
				ArrayList spacer = new ArrayList();
				// The numbering goes on after the stay rows. With five stays, the three block
				// headers get 6, 7 and 8.
				spacer.add(""+(i++));
				spacer.add("");
				spacer.add("TOTAL PER TIP CAZARE");
				spacer.add("");
				result.add(spacer);
				// Sorting uses PriceQuantityBean's natural order, so the summary lines are stable
				// between prints.
				Vector<PriceQuantityBean> sortedSales = new Vector(valueForSales.values());
				Collections.sort(sortedSales);
				// Each line is name, price times summed days equals value, and each value adds to
				// both totalCazare and totalAdaos.
				for(PriceQuantityBean bean : sortedSales){
					ArrayList totalCamera = new ArrayList();
					totalCamera.add("");
					totalCamera.add("");
					totalCamera.add("");
					String currentLine = "";
					currentLine += bean.getNumeProdus();
					double price = bean.getPrice();
					currentLine += " " + Utils.getString2Decimals(price);
					double qty = bean.getQty();
					currentLine += "*" + Utils.getString2Decimals(qty) + " zile";
					double value = price * qty;
					currentLine += "=" + Utils.getString2Decimals(value);
					totalCamera.add(currentLine);
					result.add(totalCamera);
					totalAdaos += value;
					totalCazare += value;
				}

				/* total per tip serviciu */
				spacer = new ArrayList();
				spacer.add(""+(i++));
				spacer.add("");
				spacer.add("TOTAL PER TIP SERVICIU");
				spacer.add("");
				result.add(spacer);
				// Service lines print the value with a leading minus and subtract it from both
				// totals. For example, 20 times 6 person-days shows "= -120.00".
				Vector<PriceQuantityBean> sortedServicii = new Vector(valueForServicii.values());
				Collections.sort(sortedServicii);
				for(PriceQuantityBean bean : sortedServicii){
					ArrayList totalCamera = new ArrayList();
					totalCamera.add("");
					totalCamera.add("");
					totalCamera.add("");
					String currentLine = "";
					currentLine += "\"" + bean.getNumeProdus() + "\":";
					double price = bean.getPrice();
					currentLine += " " + Utils.getString2Decimals(price);
					double qty = bean.getQty();
					currentLine += "*" + Utils.getString2Decimals(qty) + " (zile-persoane) ";
					double value = price * qty;
					currentLine += "= -" + Utils.getString2Decimals(value);
					totalCamera.add(currentLine);
					result.add(totalCamera);
					totalAdaos -= value;
					totalServiciu -= value;
				}

				/* total general */
				spacer = new ArrayList();
				spacer.add(""+(i++));
				spacer.add("TOTAL GENERAL");
				spacer.add("");
				spacer.add("");
				result.add(spacer);

				ArrayList totalCazareLine = new ArrayList();
				totalCazareLine.add("");
				totalCazareLine.add("");
				totalCazareLine.add("TOTAL CAZARE");
				totalCazareLine.add(Utils.getString2Decimals(totalCazare));
				result.add(totalCazareLine);

				ArrayList totalServiciiLine = new ArrayList();
				totalServiciiLine.add("");
				totalServiciiLine.add("");
				totalServiciiLine.add("TOTAL SERVICII");
				totalServiciiLine.add(Utils.getString2Decimals(totalServiciu));
				result.add(totalServiciiLine);

				// The final margin matches the sum of every stay's ADAOS CAZARE, because it is
				// built from the same price and quantity products.
				ArrayList totalAdaosLine = new ArrayList();
				totalAdaosLine.add("");
				totalAdaosLine.add("");
				totalAdaosLine.add("TOTAL ADAOS");
				totalAdaosLine.add(Utils.getString2Decimals(totalAdaos));
				result.add(totalAdaosLine);
			} catch (SQLException e) {
				Logger.logException(this, e);
			} finally {
				// The connection is committed and released even after an error.
				try {
					pool.commit();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
				pool.releaseConnection();
			}
		}

		return result;
	}

	/**
	 * Collects the service rows for the shift from the rate category's section, and optionally
	 * from the meal category's section. It closes with a TOTAL row of the combined value, and it
	 * fills totalPeCategorii for the caller.
	 */
	private ArrayList getPrestatii(Timestamp startTura, Timestamp endTura, Hashtable<Categorie, Double> totalPeCategorii, boolean includeMasa) {
		ArrayList result = new ArrayList();

		// pentru fiecare categorie, adaug toate lucrurile interesante
		AtrFloat total = new AtrFloat();

		String catTarifeS = VpConfig.getInstance().hotelCategorieTarife;
		Categorie catTarife = NomeclaturaLogic.getInstance().getCategoryByName(catTarifeS);
			// trebuie sa aflu sectia categoriei
		if(catTarife!=null){
			// One AtrFloat total is shared by both section calls, so the final row sums
			// accommodation and meals.
			Sectie sectieCazare = NomeclaturaLogic.getInstance().getSectieById(catTarife.getSectie());
			ArrayList prestatiiCazare = getPrestatiiForCategorie(startTura, endTura, sectieCazare, total, totalPeCategorii);
			result.addAll(prestatiiCazare);

			// The meal section is added only when its category exists and belongs to a different
			// section. Otherwise the same sales would be listed and totalled twice.
			if(includeMasa){
				String catMasaS = VpConfig.getInstance().hotelCategorieMasa;
				Categorie catMasa = NomeclaturaLogic.getInstance().getCategoryByName(catMasaS);
				/**
				 * Daca masa este pe aceeasi sectie, nu mai scriu rapoarte despre
				 * masa de 2 ori!!
				 */
				if(catMasa!=null && catMasa.getSectie() != catTarife.getSectie()){
					// Because the same totalPeCategorii is passed, the meal categories land in the
					// same table that getRaportGestiune reads.
					Sectie sectieMasa = NomeclaturaLogic.getInstance().getSectieById(catMasa.getSectie());
					ArrayList prestatiiMasa = getPrestatiiForCategorie(startTura, endTura, sectieMasa, total, totalPeCategorii);
					result.addAll(prestatiiMasa);
				}
		
			}
		}

		// The TOTAL row is always appended. When the rate category is missing, it is the only row
		// and shows 0.00.
		ArrayList row = new ArrayList();
		row.add("-");
		row.add("-");
		row.add("TOTAL");
		row.add("-");
		row.add("-");
		row.add(Utils.getString2Decimals(total.getValue()));
		result.add(row);
		
		return result;
	}

	/**
	 * Returns four labelled rows of three cells. Only the label cell is filled, and the other
	 * cells are empty strings.
	 */
	private ArrayList getOcupare(Timestamp startTura, Timestamp endTura) {
		ArrayList result = new ArrayList();

		ArrayList row1 = new ArrayList();
		row1.add("Capacitate inventar");
		row1.add("");
		row1.add("");
		result.add(row1);

		ArrayList row3 = new ArrayList();
		row3.add("Inchirieri pat suplimentar");
		row3.add("");
		row3.add("");
		result.add(row3);

		ArrayList row4 = new ArrayList();
		row4.add("Capacitate efectiv utilizata");
		row4.add("");
		row4.add("");
		result.add(row4);

		ArrayList row5 = new ArrayList();
		row5.add("Grad ocupare");
		row5.add("");
		row5.add("");
		result.add(row5);

		return result;
	}

	/**
	 * Returns two labelled rows of four cells. Only the label cell is filled, and the other cells
	 * are empty strings.
	 */
	private ArrayList getPersoane(Timestamp startTura, Timestamp endTura) {
		ArrayList result = new ArrayList();

		ArrayList row1 = new ArrayList();
		row1.add("Existente");
		row1.add("");
		row1.add("");
		row1.add("");
		result.add(row1);

		ArrayList row2 = new ArrayList();
		row2.add("Intrate");
		row2.add("");
		row2.add("");
		row2.add("");
		result.add(row2);

		return result;
	}

	/**
	 * Reads the hotel starting balance from the configuration and returns it as a double.
	 */
	private double getSoldInitial() {
		String soldInitial = Config.getInstance().getString("hotelSoldInitial");
		// A missing or non-numeric value is replaced in the configuration with "0", so later reads
		// find a valid number and this call returns 0.
		if(!Validators.correctDouble(soldInitial)){
			Config.getInstance().addConfigCommit("hotelSoldInitial", "0", false);
			soldInitial = "0";
		}
		return Utils.parseDouble(soldInitial);
	}

}
