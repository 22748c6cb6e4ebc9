/*
 * Runs group-level hotel stay operations (check-in, adding nightly stay products, check-out,
 * fiscal cashing and invoicing) for a set of stays, each given as a CazariBean. Most operations
 * loop over the beans and make NoCommit calls to RestLogic, PaymentLogic and the DAO on the shared
 * connection pool. They then commit once, roll back when an SQLException is caught, and release
 * the connection in a finally block. Cashing builds invoice-style lines per order, turns them into
 * Sale objects, prints intermediate notes and records one payment per bean. It then merges
 * products and payments into a single fiscal receipt on the first order. Invoicing gathers
 * uninvoiced stay and tax sales across all orders, subtracts the unstornated advance and hands the
 * lines to AddFacturaDialog.
 */
package ro.ixsanix.restaurant.modules.rezervari;
import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.hotel.HotelNrNoptiZeroException;
import ro.ixsanix.restaurant.logic.PaymentLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

public class RezervariLogic extends EventGenerator {

	/**
	 * Shared pool that ends each unit of work: the NoCommit steps here rely on its commit,
	 * rollBack and releaseConnection calls to finish or undo their changes.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();


	/* nu seteaza in Factura ! */
	public boolean incaseazaGrup(Vector<CazariBean> hotelBeans, Component parent,
			User waiter, TipPlata tipPlata, int idGrup, Product productCazare, Product productTaxe) {
		// Cashes, with one payment type, the unpaid stay and tax sales of every bean in the group.
		// It returns false on an SQL error, a stay with zero nights, a declined item-count
		// warning, or an advance larger than the products sold.
		VpConfig config = VpConfig.getInstance();
		
		// The group name becomes the payment comment; without a group, a comment is requested only
		// when the payment type asks for one.
		HotelGroup hg = getHotelGroupById(idGrup); 
		String comment = "";
		if (hg != null) {
			comment = hg.getNume();
		} else {
			boolean commentSet = false;
			// The keyboard dialog ends the loop with whatever it returns, while the plain dialog
			// repeats until Validators.correctString accepts the text.
			while (tipPlata.isRequestComment() && !commentSet) {
				if (config.tipPlataDetaliiKeypad) {
					String s = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, 
							LangRoAll.detalii, 3, VpConfig.getInstance().touchSelectorFontSize, false);
					commentSet = true;
					comment = s;
				} else {
					String s = DialogUtils.inputDialog(parent, "", LangRoAll.detalii);
					if (Validators.correctString(s)) {
						commentSet = true;
						comment = s;
					}
				}
			}
		}
	
		/* daca mai multe facturi -> printare note intermediare */
		Map<Integer, Vector<Sale>> salesForOrders = new Hashtable<Integer, Vector<Sale>>();
		// allSales collects the converted lines of all orders for sorting, grouping and payment
		// allocation; salesForOrders keeps the same lines split per order id for the intermediate
		// notes.
		Vector<Sale> allSales = new Vector<Sale>();
		
		try {
			for (CazariBean bean : hotelBeans) {
				int idOrder = bean.getIdOrder();
				Vector<Integer> ordersToQuery = new Vector<Integer>();
				ordersToQuery.add(idOrder);
				/* doar cazarile si taxele */
				Vector<Sale> selectedSales = new Vector<Sale>(); //toate salile de care am nevoie ca sa fac rezumatul
				Vector<Sale> sales = RestLogic.getInstance()
						.getSalesForIdOrdersNoCommitNoSortNoCumulate(ordersToQuery);
				for (Sale sale : sales) {
					// A printed sale counts as already paid; only unpaid lines of the configured
					// stay or tax product are kept.
					boolean paid = sale.isPrinted();
					if (!paid) {
						if (isProdusCazare(sale, productCazare) || isProdusTaxa(sale, productTaxe)) {
							selectedSales.add(sale);
						}
					}
				}
				// The reservation is read without commit, so it stays in the same transaction as
				// the sales query.
				RezervareBean currentRezervareBean = getRezervareBeanByIdNoCommit(bean.getIdCalendar());
				try {
					// An advance counts as stornated when the reservation says it was stornated on
					// a fiscal receipt. The advance-versus-products check always passes here,
					// because that comparison is made later on the grouped totals. Stays are
					// always cumulated.
					Vector<NoteView> newData = getInstance().
							getFacturaItemsWrapper(idOrder, selectedSales, parent, currentRezervareBean, 
							new AvansStornatInterface() {
								@Override
								public boolean isAvansStornat(RezervareBean bean) {
									return bean.isStornatAvansBF();
								}
								@Override
								public boolean checkAvansBiggerThanProducts(double sumaAvans, double sumaProducts) {
									return true;
								}
							},
							new CumuleazaInterface() {
								@Override
								public boolean cumuleazaCazari(String productName) {
									return true;
								}
									
							}
							);
					Vector<Sale> newSales = convertToSale(newData);
					salesForOrders.put(idOrder, newSales);
					allSales.addAll(newSales);
				} catch (HotelNrNoptiZeroException e) {
					Logger.logException(this, e);
					return false;
				}
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			return false;
		} finally {
			try {
				// Commit and release happen before any dialog is shown, so no connection is held
				// while the user answers.
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		/* sorteaza dupa valoarea totala */
		Collections.sort(allSales, new Comparator<Sale>() {
			@Override
			public int compare(Sale o1, Sale o2) {
				if (o1.getPrice() * o1.getCantitateMarcata() > o2.getPrice() * o2.getCantitateMarcata()) {
					return -1;
				} else if (o1.getPrice() * o1.getCantitateMarcata() < o2.getPrice() * o2.getCantitateMarcata()) {
					return 1;
				} else {
					return 0;
				}
			}		
		});
		// A limit of zero or less disables the check; above the limit the user may still confirm
		// and continue.
		int maxItems = config.ecrMaxItems;
		if (maxItems > 0 && allSales.size() > maxItems) {
			if (!DialogUtils.confirmDialog(parent, 
					LangRoAll.maxProducts1 + maxItems + LangRoAll.maxProducts2, 
					LangRoAll.atentie)) {
				return false;
			}
		}
		
		Vector<Plata> allPlati = new Vector<Plata>(); //plati agregate pe toate comenzile 
		try {
			// The advance product is looked up so its lines can be recognised during grouping; it
			// may be null, and then no line is treated as advance.
			int idCodProdusAvans = VpConfig.getInstance().hotelCodProdusAvans;
			Product produsAvans =  NomeclaturaLogic.getInstance().
					getProductByCodNoCommit(idCodProdusAvans);
			
			// One intermediate note is printed per order with that order's own lines; Hashtable
			// iteration order is unspecified.
			for (Integer idOrder : salesForOrders.keySet()) {
				Vector<Sale> newSales = salesForOrders.get(idOrder); 
				Order order = RestLogic.getInstance().getOrderByIdNoCommit(idOrder);
				Table table = RestLogic.getInstance().getTableByIdNoCommit(order.getTable());
				RestLogic.getInstance().notaIntermediaraForTipPlataNoCommit(order, table, null, newSales);
			}
			Order firstOrder = null;
			for (CazariBean bean : hotelBeans) {
				// Each bean pays its uncashed stay value minus the advance, unless the advance was
				// already stornated on a fiscal receipt. For example, 500 with an advance of 200
				// gives a payment of 300.
				double suma = bean.getValoareCazareNeincasata(); //trebuie sa scad si avansul
				if (!bean.isAvansStornatDejaBF()) {
					suma -= bean.getAvans();
				}
				Plata plata = new Plata(tipPlata.getId(), suma, 
						tipPlata.getEcrMapping(), tipPlata.getLabel(), comment, 0);
				int idOrder = bean.getIdOrder();
				Order order = RestLogic.getInstance().getOrderByIdNoCommit(idOrder);
				// The receipt is printed on the order of the first bean.
				if (firstOrder == null) {
					firstOrder = order;
				}
				// Every payment is attached to its own order but receives the sales of the whole
				// group.
				PaymentLogic.getInstance().addPlataToOrderForHotelNoCommit(order, plata, allSales);
				// Marking the advance as stornated keeps a later cashing from subtracting it
				// again.
				setAvansStornatBFNoCommit(bean.getIdCalendar());
				/* am nevoie si de plati ca sa fac bonul fiscal */
				allPlati.add(plata);
			}
			
			//grupez pe hashtable dupa idProdus toate produsele 
			double valoareVanzare = 0;
			double valoareStorno = 0;
			Map<String, Sale> salesGrouped = Collections.synchronizedMap(new LinkedHashMap<String, Sale>());
			// Lines are merged by product id. The LinkedHashMap keeps the sorted order in which
			// each product first appears.
			for (Sale sale : allSales) {
				int idProduct = sale.getIdProduct();
				String key = "" + idProduct; 
				
				Sale currentSales = salesGrouped.get(key);
				if (currentSales == null) {
					currentSales = new Sale();
					currentSales.setIdProduct(sale.getIdProduct());
					salesGrouped.put(key, currentSales);
				} 
				/* salvez pretul vechi */
				double valoare = currentSales.getCantitateMarcata() * currentSales.getPrice();
				double valoare2Add = sale.getCantitateMarcata() * sale.getPrice();
				double newValue = valoare + valoare2Add;
				// Advance lines keep quantity -1 while their value accumulates. For example, two
				// advance lines of quantity -1 and price 100 each add -100, leaving one line of
				// quantity -1, price 200, and valoareStorno 200.
				if (produsAvans != null && idProduct == produsAvans.getId()) {
					currentSales.setCantitateMarcata(-1);
					valoareStorno -= valoare2Add;
				} else {
					// Other products sum quantity and value and take the average price, rounded up
					// to 3 decimals: 2 at 150 plus 1 at 120 gives 420/3 = 140.
					currentSales.setCantitateMarcata(currentSales.getCantitateMarcata() + 
							sale.getCantitateMarcata());
					valoareVanzare += valoare2Add;
				}
				double newPrice = newValue / currentSales.getCantitateMarcata();
				newPrice = FloatUtils.roundDoubleUp(newPrice, 3);
				currentSales.setPrice(newPrice);
			}
			// When the advance exceeds the sold value, the rollback undoes the payments and
			// advance markers recorded above.
			if (valoareStorno > valoareVanzare) {
				DialogUtils.errorDialog(parent, 
		    			"Valoarea avansului de stornat este mai mare decat valoarea produselor !", LangRoAll.nuPotContinua);
		    	pool.rollBack();
		    	return false;
			}
			// The commit comes before printing, so a rollback in the catch below cannot undo the
			// recorded payments.
			pool.commit();
			Map<String, Plata> platiGrouped = Collections.synchronizedMap(new LinkedHashMap<String, Plata>());
			// Payments merge by ECR mapping and payment type id. Since all were built from the
			// same tipPlata, they form one entry whose sum is the group total, with the first
			// payment's comment.
			for (Plata plata : allPlati) {
				String ecrMapping = plata.getEcrMapping();
				String key = ecrMapping + "_" + plata.getIdTipPlata();
				Plata fromHash = platiGrouped.get(key);
				if (fromHash == null) {
					fromHash = new Plata(plata.getIdTipPlata(), 0, ecrMapping, 
							plata.getTipPlata(), plata.getComment(), -1);
					platiGrouped.put(key, fromHash);
				}
				double sumaNoua = fromHash.getSuma() + plata.getSuma();
				fromHash.setSuma(sumaNoua);
			}
			// The merged lines and payments go to a single fiscal receipt on the first order.
			Vector<Sale> sales = new Vector<Sale>(salesGrouped.values());
			Vector<Plata> plati = new Vector<Plata>(platiGrouped.values());
			/* daca nu se produce exceptie -> new ok - aici fac printare note fiscale .. */
			RestLogic.getInstance().printBonFiscal(firstOrder, sales, plati, -1);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
			return false;
		} finally {
			pool.releaseConnection();
		}
		return true;
	}
	
	
	/**
	 * Unit price is the line sum divided by its quantity: 3 nights totalling 450 give 150. A zero
	 * quantity yields an infinite or NaN double price.
	 */
	public static Vector<Sale> convertToSale(Vector<NoteView> note) {
		Vector<Sale> result = new Vector<Sale>();
		for (NoteView view : note) {
			Sale s = new Sale();
			s.setCantitateMarcata(view.getCantitate());
			s.setProductName(view.getProdus());
			double pret = view.getSuma()/view.getCantitate();
			s.setPpuOriginal(pret); 
			s.setPrice(pret); 
			s.setIdProduct(view.getIdProdus());
			Vector<Integer> idSales = view.getIdSales();
			if (idSales != null) {
				s.addIdSales(idSales);
			}
			s.setIdCategorie(view.getIdCategorie());
			result.add(s);
		}
		return result;
	}
	
	/**
	 * Checks in every bean in one transaction. A bean with no order (id <= 0) gets a new order on
	 * its room. The calendar entry is then set to status 4, linked to the order and has its tariff
	 * locked, and the client is set on the order.
	 */
	public boolean checkinGrup(Vector<CazariBean> hotelBeans, User waiter) {
		
		try {
			for (CazariBean hotelBean : hotelBeans) {
				int idCalendar = hotelBean.getIdCalendar();
				int idOrder = hotelBean.getIdOrder();
				Order order = null;
				if (idOrder <= 0) {
					order = RestLogic.getInstance().
							newOrderNoCommit(hotelBean.getIdCamera(), waiter.getId(), false);
					idOrder = order.getId();
				} else {
					order = RestLogic.getInstance().getOrderByIdNoCommit(idOrder);
				}
				getDao().updateStatus(idCalendar, 4);
				getDao().setIdOrder(idOrder, idCalendar);
				getDao().setTarifBlocat(true, idCalendar);
				RestLogic.getInstance().setClientForOrderNoCommit(order, hotelBean.getIdClient(), "");
			}
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
			return false;
		} finally {
			pool.releaseConnection();
		}
		return true;
	}
	
	public boolean checkToateZileleAuCazare(CazariBean cazariBean, Component parent) {
		
		// Sums the quantities of the order's sales in the stay product's category, a category
		// match rather than a product match, and compares the sum with the number of days in the
		// period. For example, a period of 3 days needs a total quantity of 3.
		Vector<Date> daysBetween = DateUtils.getDaysInPerioada(cazariBean.getStart(), cazariBean.getStop());
		
		int nrProduseCazare = 0;
		try {
			Product productCazare = NomeclaturaLogic.getInstance().
					getProductByCodNoCommit(VpConfig.getInstance().hotelCodProdusCazare);
			if (productCazare == null) {
				DialogUtils.errorDialog(parent, "Produs Cazare neconfigurat", LangRoAll.nuPotContinua);
				return false;
			}
			productCazare.getIdCategorie();
			int idOrder = cazariBean.getIdOrder();
			Vector list = new Vector();
			list.add(idOrder);
			Vector<Sale> sales = RestLogic.getInstance().getSalesForIdOrdersNoCommitNoSortNoCumulate(list);
			for (Iterator iter = sales.iterator(); iter.hasNext();) {
				Sale element = (Sale) iter.next();
				if (element.getIdCategorie() == productCazare.getIdCategorie()) {
					nrProduseCazare += element.getCantitateMarcata();
				}
			}
		} catch (SQLException e) {
			// On an SQL error the comparison still runs with the count reached so far.
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return daysBetween.size() == nrProduseCazare;
	}
	
	
	/**
	 * Checks out every bean. It sets status 6 and deletes a calendar entry whose order has no
	 * sales left, then closes the order at the current time; a single commit covers the group.
	 */
	public boolean checkoutGroup(Vector<CazariBean> hotelBeans) {
		
		try {
			for (CazariBean hotelBean : hotelBeans) {
				int idCalendar = hotelBean.getIdCalendar();
				getDao().updateStatus(idCalendar, 6);
				Order order = RestLogic.getInstance().getOrderByIdNoCommit(hotelBean.getIdOrder());
				if (hotelBean.getIdCalendar() > 0) { 
					Vector sales = RestLogic.getInstance().
							getSalesNoCommitNoSort(order.getId(), true, -1, new ScreenSaleInterface(), -1);
					if (sales.size() == 0) {
						getDao().deleteCalendar(idCalendar);
					}
				}
				RestLogic.getInstance().closeOrderNoCommit(order, DateUtils.getCurrentTimestamp());
			}
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
			return false;
		} finally {
			pool.releaseConnection();
		}
		return true;
	}
	
	/**
	 * Marks each room dirty and adds the day-closing stay products to its order. An entry whose
	 * stop date is less than one day away, or already past, moves to status 5.
	 */
	public boolean adaugaCazariGrup(Vector<CazariBean> hotelBeans, Component parent, User waiter) {

		try {
			for (CazariBean hotelBean : hotelBeans) {
				int idCamera = hotelBean.getIdCamera();
				RestLogic.getInstance().setCameraMurdareNoCommit(idCamera, true);
				addProductsAtInchidereZiHotelieraSimple(idCamera, hotelBean.getIdOrder());
				int idCalendar = hotelBean.getIdCalendar();
				Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
				if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
					getDao().updateStatus(idCalendar, 5);
				}
			} 
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
			return false;
		} catch (CazariLipsaException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
			return false;
		} finally {
			pool.releaseConnection();
		}
		return true;
	}


	/**
	 * Invoices the uninvoiced stay and tax sales of the group through AddFacturaDialog, and marks
	 * them invoiced only after the user confirms.
	 */
	public boolean factureazaGrup(Vector<CazariBean> hotelBeans, Component parent, 
			User waiter, int idSocietateAgentie) {
	try {
		
		Product productTaxe = NomeclaturaLogic.getInstance().
				getProductByCod(VpConfig.getInstance().hotelTaxeCodProdus);
		if (productTaxe == null) {
			DialogUtils.errorDialog(parent, "Produs Taxe neconfigurat", LangRoAll.nuPotContinua);
			return false;
		}
		Product productCazare = NomeclaturaLogic.getInstance().
				getProductByCod(VpConfig.getInstance().hotelCodProdusCazare);
		if (productCazare == null) {
			DialogUtils.errorDialog(parent, "Produs Cazare neconfigurat", LangRoAll.nuPotContinua);
			return false;
		}
		String hotelCodProdusServicii = VpConfig.getInstance().hotelCodProdusServicii;
		Hashtable<Tva, Product> productServiciiPerTva = new Hashtable<Tva, Product>();
		// hotelCodProdusServicii holds comma-separated cotaTva=codProdus pairs, for example
		// "9=101,19=102" mapping the 9 VAT rate to product code 101. Any malformed pair,
		// non-numeric code, unknown product or unknown rate aborts the invoicing.
		Vector<String> pairs = Utils.splitString(hotelCodProdusServicii, ',');
		for (String pair : pairs) {
			Vector<String> values = Utils.splitString(pair, '=');
			if (values.size() != 2) { //cotaTva=codProdus
				DialogUtils.errorDialog(parent, 
					"hotelCodProdusServicii : configurare incorecta !! (cotaTva=codProdus)", 
					LangRoAll.nuPotContinua);
				return false;
			}
			String cotaTvaS = values.get(0);
			String codProdus = values.get(1);
			if (!Validators.correctInteger(codProdus)) {
				DialogUtils.errorDialog(parent, 
					"hotelOrder: codProdus " + codProdus + " nu e un numar !!",
						LangRoAll.nuPotContinua);
				return false;
			}
			int codProdusI = Integer.parseInt(codProdus);
			Product p = NomeclaturaLogic.getInstance().getProductByCod(codProdusI);
			if (p == null) {
				DialogUtils.errorDialog(parent, 
						"hotelOrder: nu am gasit produsul cu codul " + codProdusI, 
						LangRoAll.nuPotContinua);
				return false;
			}
			Tva tva = TvaLogic.getInstance().getTvaByCota(Utils.parseDouble(cotaTvaS));
			if (tva == null) {
				DialogUtils.errorDialog(parent, 
						"hotelOrder: Nu am gasit cota TVA " + cotaTvaS, 
						LangRoAll.nuPotContinua);
				return false;
			}
			productServiciiPerTva.put(tva, p);
		}
		Vector<Categorie> categoriiServicii = new Vector<Categorie>();
		Vector<String> numeCategorii = Utils.splitString(
				VpConfig.getInstance().hotelCategoriiServicii, ',');
		for (String categName : numeCategorii) {
			Categorie c = NomeclaturaLogic.getInstance().getCategoryByName(categName);
			if (c != null) {
				categoriiServicii.add(c);
			}
		}
		// Only advances not yet stornated on an invoice are summed, then rounded up to 2 decimals.
		double avans = 0;
		Vector<Integer> idOrders = new Vector<Integer>();
		for (CazariBean hotelBean : hotelBeans) {
			idOrders.add(hotelBean.getIdOrder());
			if (!hotelBean.isAvansStornatDeja()) {
				avans += hotelBean.getAvans();
			}
		}
		avans = FloatUtils.roundDoubleUp(avans, 2);
		Vector<Sale> allSales = RestLogic.getInstance().
				getSalesForIdOrdersNoSortNoCumulate(idOrders);
		Vector<Sale> selectedForFacturare = new Vector<Sale>();
		double total = 0;
		// Only stay or tax sales not yet invoiced are billed. Nothing to bill, or an advance above
		// the total (for example 600 against 500), stops before any dialog.
		for (Sale sale : allSales) {
			if (isProdusCazare(sale, productCazare) || isProdusTaxa(sale, productTaxe)) {
				if (!sale.isFacturata()) {
					selectedForFacturare.add(sale);
					total += sale.getTotal();
				}
			}
		}
		total = FloatUtils.roundDoubleUp(total, 2);
		if (total <= 0) {
			DialogUtils.errorDialog(parent, 
					"Nimic de facturat ! Adaugati produse pe camere !", 
					LangRoAll.nuPotContinua);
			return false;
		} else if (avans > total) {
			DialogUtils.errorDialog(parent, 
					"Valoarea avansului (" + Utils.getString2Decimals(avans) + 
					") este mai mare decat valoarea cazarii (" +
					Utils.getString2Decimals(total) + ")", 
					LangRoAll.nuPotContinua);
			return false;
		}
		Vector<NoteView> newData = getFacturaItemsCommit(false, false, true, -1, 
				selectedForFacturare, productCazare, productServiciiPerTva, productTaxe, false, parent); 
		// A null result means item building was cancelled or failed.
		if (newData == null) {
			return false;
		}
		// The advance is appended as a line with quantity -1, a negative sum and no order (-1). It
		// needs an advance product code above zero that resolves to a product.
		if (avans > 0) {
			int idCodProdusAvans = VpConfig.getInstance().hotelCodProdusAvans;
			if (idCodProdusAvans > 0) {
				Product p = NomeclaturaLogic.getInstance().
						getProductByCod(idCodProdusAvans);
				if (p != null) {
					NoteView nv = new NoteView();
					nv.setCantitate(-1);
					nv.setProdus(p.getName());
					nv.setIdProdus(p.getId());
					nv.setSuma(-avans);
					nv.setIdOrder(-1);
					newData.add(nv);
				} else {
					DialogUtils.errorDialog(parent, 
							"Produsul cu codul intern " + idCodProdusAvans + " nu a fost gasit ! ", 
							LangRoAll.confirmare);
					return false;
				}
			} else {
				DialogUtils.errorDialog(parent, 
						"Configurati codul de produs pentru avans ! ", 
						LangRoAll.confirmare);
				return false;
			}
		}
		User emitent = waiter;
		// If the requested login returns null, the invoice dialog is skipped, but the confirmation
		// below is still asked.
		if (VpConfig.getInstance().touch2FacturaRequestEmitent) {
			emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
		}
		String modPlata = "Neachitat";
		// The payment text is either typed by the user (default "Neachitat", in the form <tip
		// plata>=<suma>) or built from the billed sales.
		if (VpConfig.getInstance().hotelSaleFacturataBeforeIncasata) {
			String result = DialogUtils.inputDialog(parent, "Neachitat", 
					"Introduceti tipul de plata in forma <tip plata>=<suma>");
			modPlata = result;
		} else {
			modPlata = buildModPlata(selectedForFacturare);
		}
		if (emitent != null) {
			new AddFacturaDialog(
					true, parent, newData, idSocietateAgentie, emitent, null, modPlata);
		}
		// Only a positive answer marks the sales invoiced and the advances stornated; answering no
		// returns false with nothing marked.
		if (DialogUtils.confirmDialog(parent, "Ati Facturat ok" , 
				LangRoAll.confirmare)) {
			RestLogic.getInstance().setSalesFacturate(selectedForFacturare);
			setAvansStornat(hotelBeans);
		} else {
			return false;
		}
	} catch (HotelNrNoptiZeroException e) {
		Logger.logException(this, e);
		return false;
	}
	return true;
	}
	
	/**
	 * Marks the invoice advance as stornated for every bean. The finally block commits whatever
	 * succeeded, even when a later bean fails.
	 */
	public void setAvansStornat(Vector<CazariBean> toStornoAvans) {
		try {
			for (CazariBean bean : toStornoAvans) {
				setAvansStornatFacturaNoCommit(bean.getIdCalendar());
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			pool.releaseConnection();
			return;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}
	
	private void setAvansStornatFacturaNoCommit(int idCalendar) throws SQLException {
		getDao().storneazaAvansFactura(idCalendar);
	}
	
	/**
	 * Single-entry version: it commits the marker or rolls it back on failure, then releases the
	 * connection.
	 */
	public void setAvansStornatFactura(int idCalendar) {
		try {
			setAvansStornatFacturaNoCommit(idCalendar);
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
	
}
