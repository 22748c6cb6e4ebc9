package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.ContractePerioada;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.base.reports.BonDetail;
import ro.ixsanix.restaurant.gui.achizitii.ProductPreparationPanel;
import ro.ixsanix.restaurant.gui.reports.StockItem;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.restaurant.store.cl.TableSummary;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UserLogEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.Backup;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.CommonsDao;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements
		StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface,
		UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface,
		NonPrintedBonInterface, StockIdProvider, QuantityListener, PhoneEventHandler {

	private PriceProvider priceProvider;

	private StockLogic stockLogic;
	private Collection collection;
	private CashRegisterInterface cashRegister;

	private CashRegisterInterface secondCashRegister;

	private PrintLogic printLogic;
	private UsersLogic usersLogic;
	private NomeclaturaLogic nomenclaturaLogic;

	private ConnectionPool connectionPool;

	private AlarmInterface alarm;

	public ProductPreparationPanel achizitiiPanel;

	private Hashtable cache = new Hashtable();

	public void asociereCardToTable(int idMasa, String cardId) {
		try {
			getTablesDao().assignCardToTable(cardId, idMasa);
			// Commit and rollback act on the pooled connection, which is released in every case.
			connectionPool.commit();
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				connectionPool.rollBack();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public RestTable getTableByCodAutentificare(String codAutentificare) {
		RestTable restTable = null;
		try {
			restTable = getTablesDao().getTableByAuthCode(codAutentificare);
		} catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {
			// Read-only lookups still commit in finally to end the transaction before the
			// connection goes back to the pool.
			try {
				connectionPool.commit();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			connectionPool.releaseConnection();
		}
		return restTable;
	}

	public void printCoduriForTables() {
		try {
			Vector v = getTablesDao().getTableCodes();
			StringBuffer sb = new StringBuffer();
			sb.append("Locatie|Cod\n");
			TableSummary ts;
			for (int i = 0; i < v.size(); i++) {
				ts = (TableSummary) v.elementAt(i);
				sb.append(ts.getLocationName() + " " + ts.getTableName() + "|" + ts.getAuthCode() + "\n");
			}
			printLogic.printRaport("Coduri", sb.toString(), 1);
		} catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			connectionPool.releaseConnection();
		}

	}

	public boolean isHotelEnabled() {
		VpConfig vpConf = VpConfig.getInstance();
		// Hotel features need both the config flag and at least one location of type 2.
		if (!vpConf.showHotelButtons) {
			return false;
		}
		Vector locations = getLocations();
		for (int i = 0; i < locations.size(); i++) {
			Location location = (Location) locations.elementAt(i);
			// tipul 2 inseamna locatie de tip hotel
			if (location.getTip() == 2) {
				return true;
			}
		}
		return false;
	}
	
	public boolean transferMasaLaHotel(Component parentComp, float amount, RestTable destMasa, TableVisit tableVisit, AbstractPrinter tableVisitPrinter) {
		VpConfig vpConf = VpConfig.getInstance();
		String tipPlataName = vpConf.hotelTipPlataTransferCamera;
		TipPlataProvider tipPlataProvider = TipPlataProvider.getInstance();
		TipPlata tipPlata = tipPlataProvider.getTipPlataByNameCommit(tipPlataName);
		if (tipPlata == null) {
			String msg = "Tip plata hotel incorect";
			DialogUtils.errorDialog(parentComp, msg, LangRoAll.nuPotContinua);
			return false;
		}
		
		int codProdusInchiriereCamera = vpConf.hotelCodProdusMasaServita;
		Product pInchiriere = nomenclaturaLogic.getProductByCod(codProdusInchiriereCamera);
		if (pInchiriere == null) {
			String msg = "Produs masa servita incorect";
			DialogUtils.errorDialog(parentComp, msg, LangRoAll.nuPotContinua);
			return false;
		}
		
		// The room must already have an open order; an empty room cannot receive the transfer.
		TableVisit destVisit = getOpenOrderAtTable(destMasa);
		if (destVisit == null) {
			String msg = "Camera goala";
			DialogUtils.errorDialog(parentComp, msg, LangRoAll.nuPotContinua);
			return false;
		}
		
		Plata plata = new Plata(tipPlata.getId(), amount, tipPlata.getEcrMapping(), tipPlata.getLabel(), "Transfer la camera " + destMasa.getTableName());
		// The table's order is paid with the hotel transfer payment type before the charge is
		// added to the room.
		addPlataToOrder(tableVisit, plata);
		Vector products = new Vector();
		// The sale is booked on the room's open order with the transferred amount as its value, so
		// the room is charged what the table paid.
		MenuItem singleSale = buildSale(pInchiriere, 0, 1, "", destVisit.getNumber(), -1, -1, -1, -1, System.currentTimeMillis(), amount, "");
		products.add(singleSale);
		singleSale.setLabel(Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
		Sectie s = nomenclaturaLogic.getSectieByCategoryId(pInchiriere.getIdCategorie());
		productsSold(products, destVisit, destMasa, s, false, tableVisitPrinter);
		return true;
	}

	public boolean backupDB(boolean start, String jarPath) {
		Object f = Backup.backup(start, jarPath, true);
		if (f != null) {
			return true;
		}
		return false;
	}

	public boolean verifyDB() {
		Connection conn = null;
		try {
			conn = connectionPool.requestConnection().getConnection();
			CommonsDao.verifyDatabase(conn);
			return true;
		} catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {
			try {
				// If requestConnection throws, conn is still null here and this commit call throws
				// a NullPointerException.
				conn.commit();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			connectionPool.releaseConnection();
		}
		return false;
	}

	public Vector getRaportActivitate(Hashtable hash) {
		Vector result = new Vector();
		Sectie sectie = (Sectie) hash.get(Constants.SECTIE_KEY);
		int idSectie = sectie.getId();

		Vector userActions = usersLogic.getUserActions(hash);
		try {
			for (int i = 0; i < userActions.size(); i++) {
				UserLogEntry ue = (UserLogEntry) userActions.elementAt(i);
				String txt = ue.getText();
				String prefix = "Bon marcaj " + sectie.getName();
				if (txt.contains(prefix)) {
					String nr = txt.substring(prefix.length());
					// Skips four characters that follow the section name before the number; the
					// rest of the text must parse as an int, or a NumberFormatException leaves
					// this method unhandled.
					nr = nr.substring(4);
					int idBonMarcaj = Integer.parseInt(nr);
					Vector bonRecords = getBonDao().getBonMarcajLines(idBonMarcaj, idSectie);
					if (bonRecords.size() > 0) {
						// The lines of each marking ticket are followed by an empty string as a
						// separator between tickets.
						result.addAll(bonRecords.subList(0, bonRecords.size()));
						result.add("");
					}
				}
			}
		} catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			connectionPool.releaseConnection();
		}
		return result;

	}

	// ----------Alimentare cont >> inceput----------//
	public boolean prelungesteContract(StatusContractView contractBack, int id, RestTable rTable, Component owner) {
		VpConfig vpConfig = VpConfig.getInstance();
		String tipPlataAlimentareCont = vpConfig.tipPlataAlimentareCont;
		TipPlataProvider tipPlataProvider = TipPlataProvider.getInstance();
		TipPlata tipPlata = tipPlataProvider.getTipPlataByNameCommit(tipPlataAlimentareCont);
		if (tipPlata == null) {
			tipPlata = tipPlataProvider.getDefaultTipPlataCommit();
		}

		boolean continua = true;
		boolean platesteAvans = true;
		ContracteLogic contracteLogic = ContracteLogic.getInstance();
		ContractePerioada current = null;

		try {
			TipContract tipContract = contracteLogic.getTipContractByIdNoCommit(contractBack.getIdTipContract());
			int idprodus = tipContract.getIdProdus();

			float oSuma = getInstance().getPriceForProductCommit(idprodus, DateUtils.getCurrentTimestamp());
			float oSumaEdit = oSuma;
			String comentariu = "";
			if (contractBack.isPlataPartiala()) {
				int nrzile = contractBack.getNrZilePlataPartiala();
				// For a partial-payment contract the amount is prorated by days: e.g. price 300,
				// period 30 days, 10 days chosen gives 300 * 10 / 30 = 100.
				oSumaEdit = oSuma * nrzile / tipContract.getPerioada();
				// se cauta o perioada activa inca neachitata integral; pentru ea se plateste restul
				Vector allPeriodeActiveForAbonament = contracteLogic.getAllPerioadeActiveForAbonamentNoCommit(contractBack.getId());
				if (allPeriodeActiveForAbonament.size() > 0) {
					boolean amBaniRamasi = false;
					for (int j = 0; j < allPeriodeActiveForAbonament.size(); j++) {
						ContractePerioada perioada = (ContractePerioada) allPeriodeActiveForAbonament.elementAt(j);
						float platiInPerioada = contracteLogic.getTotalPaymentsForPerioadaContractNoCommit(perioada.getId());
						// The first active period whose payments are still below the full price is
						// the one being paid; platesteAvans becomes false so no new period is
						// created later and the payment is booked on this period.
						if (oSuma > platiInPerioada) {
							amBaniRamasi = true;
							platesteAvans = false;
							current = perioada;
							// What is still owed on that period: e.g. price 300 with 120 already
							// paid leaves 180.
							oSuma = oSuma - platiInPerioada;
							// If the remainder is at least twice the prorated amount, only the
							// prorated amount is offered: price 300, 30 already paid, prorated 100
							// gives 270 >= 200, so 100 is offered; with 120 paid, 180 < 200 keeps
							// 180.
							if (oSuma >= 2 * oSumaEdit)
								oSuma = oSumaEdit;
							break;
						}
					}
					// Every active period is already fully paid, so this payment opens a new
					// period in advance, after the user confirms.
					if (!amBaniRamasi) {
						oSuma = oSumaEdit;
						String msg = "Platim in avans";
						if (!DialogUtils.confirmDialog(owner, msg, LangRoAll.confirmare)) {
							continua = false;
						}
					}
				} else {
					oSuma = oSumaEdit;
				}
				if (continua) {
					String sub = Utils.getString2Decimals(oSuma);
					// The user may change the proposed amount; the typed value is what gets billed
					// and recorded.
					sub = DialogUtils.inputDialog(owner, sub, "Introduceti suma de plata");
					if (!Validators.correctFloat(sub)) {
						String msg = "Valoarea trebuie sa fie un numar";
						DialogUtils.errorDialog(owner, msg, LangRoAll.nuPotContinua);
						continua = false;
					} else {
						oSuma = Float.parseFloat(sub);
						comentariu = "Plata " + contractBack.getNumeContract() + " =" + Utils.getString2Decimals(oSuma);
					}
				}
			} else {
				comentariu = "Plata " + contractBack.getNumeContract() + " =" + Utils.getString2Decimals(oSuma);
			}

			Vector vector = tipPlataProvider.getTipPlataNoCommit();
			// With more than one payment type the user picks one, and the chosen one replaces the
			// configured or default type; a null choice stops the payment below.
			if (vector.size() > 1) {
				tipPlata = new TipPlataChooser(4, vector).getSelected();
			}
			if (tipPlata == null) {
				continua = false;
				DialogUtils.errorDialog(owner, "Tip de plata nesetat. Plata neefectuata.", LangRoAll.nuPotContinua);
			}
			if (continua) {
				String log = comentariu + " Plata prin: " + tipPlata.getLabel();
				getInstance().printBonFiscalAlimentareContNoCommit(idprodus, oSuma, rTable, id, contractBack.getIdClient(), tipPlata,
						contractBack.getIdPromotie(), null);

				int idperioada = -1;
				// A new period is created only when no unpaid active period was found, so current
				// is never null when the payment is added.
				if (platesteAvans) {
					idperioada = contracteLogic.createPerioadaAbonamentNoCommit(contractBack.getId());
					current = contracteLogic.getPerioadaByIdNoCommit(idperioada);
				}
				contracteLogic.addPaymentToContractNoCommit(DateUtils.getCurrentTimestamp(), current, oSuma);
				contracteLogic.updateContractStatusNoCommit(contractBack.getId(), contractBack.getIdTipContract());
				contracteLogic.addCommentNoCommit(Formatters.DATE_AND_TIME_FORMAT.format(new Date()) + ": " + log, contractBack.getIdClient());
			}
			// Commit runs even when continua is false, so nothing written so far is lost when the
			// user cancels.
			connectionPool.commit();
			return continua;
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				connectionPool.rollBack();
				return false;
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
				return false;
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	// ----------Alimentare cont >> sfarsit----------//

	public int doActionForCard1(String authCode) {
		VpConfig vpConfig = VpConfig.getInstance();
		// The comparison ignores case; a match deletes the non-fiscal orders and returns 2, any
		// other code returns -1.
		if (authCode.equalsIgnoreCase(vpConfig.trickyCard1)) {
			deleteNFOrders();
			return 2;
		}
		return -1;
	}

	public int doActionForCard2(String authCode) {
		VpConfig vpConfig = VpConfig.getInstance();
		if (authCode.equalsIgnoreCase(vpConfig.trickyCard2)) {
			// A match clears the non-printed tickets on the main cash register only.
			cashRegister.deleteNonPrintedBons();
			return 2;
		}
		return -1;
	}

	public boolean isCardTricky1(String authCode) {
		VpConfig vpConfig = VpConfig.getInstance();
		return authCode.equalsIgnoreCase(vpConfig.trickyCard1);
	}

	public boolean isCardTricky2(String authCode) {
		VpConfig vpConfig = VpConfig.getInstance();
		return authCode.equalsIgnoreCase(vpConfig.trickyCard2);
	}

	public void comaseazaProduse(Vector ids, int idgroup) {
		try {
			String sqlIn = Utils.getSqlInSequence(ids);
			// The product ids go into an SQL IN list; all of them are merged into the given group
			// in one transaction.
			getClDao().mergeProducts(connectionPool.requestConnection().getConnection(), idgroup, sqlIn);
			connectionPool.commit();
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				connectionPool.rollBack();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public Vector getComenziReport(Hashtable props) {
		int comenziPentru = (Integer) props.get("Numar zile comanda");
		Date start = (Date) props.get(Constants.START_KEY);
		Timestamp tStart = new Timestamp(start.getTime());
		Date stop = (Date) props.get(Constants.STOP_KEY);
		Timestamp tEnd = new Timestamp(stop.getTime());
		// The date range length in days, never below 1, becomes the count used by each StockItem
		// to compute its unit value.
		int diff = DateUtils.getNrZileForDiff(tEnd.getTime() - tStart.getTime());
		if (diff <= 0) {
			diff = 1;
		}
		int idFurnizor = (Integer) props.get("Furnizor");
		int idStoc = (Integer) props.get(Constants.STOCK_KEY);
		ContaLogic clogic = ContaLogic.getInstance();
		Vector produseFurnizor = clogic.getProduseForFurnizor(idFurnizor, idStoc);
		String sqlIn = Utils.getSqlInSequence(new Vector(produseFurnizor));
		Vector result = new Vector();
		// Fewer than three characters means the generated IN list holds no ids, so an empty report
		// is returned.
		if (sqlIn.length() < 3)
			return result;
		float cota = Config.getInstance().getFloat("tvaProcent");
		Vector items = stockLogic.getStockQuantitiesForIds(-1, sqlIn, cota);
		Hashtable record = stockLogic.getConsumuri(sqlIn, -1, tStart, tEnd);
		items = new Vector(items);

		Hashtable tmp = new Hashtable();
		for (int i = 0; i < items.size(); i++) {
			StockViewEntry itm = (StockViewEntry) items.elementAt(i);
			// Entries with the same stock id from several stocks are merged into one item by
			// summing their current stock.
			StockItem item = (StockItem) tmp.get(itm.getIdStock());
			if (item == null) {
				item = new StockItem();
				item.setName(itm.getNume());
				item.setCount(diff);
				item.setQuantity(comenziPentru);
				item.setStartAmount(itm.getStocActual());
				// Consumption for the range is looked up by stock id; items with no consumption
				// keep the StockItem default total.
				Float f = (Float) record.get(itm.getIdStock());
				if (f != null) {
					item.setTotalAmount(f.floatValue());
				}
				tmp.put(itm.getIdStock(), item);
			} else {
				item.setStartAmount(item.getStartAmount() + itm.getStocActual());
			}
			item.computeUnitCost();
		}
		result = new Vector(tmp.values());

		Collections.sort(result, new Comparator() {

			public int compare(Object o1, Object o2) {
				StockItem i1 = (StockItem) o1;
				StockItem i2 = (StockItem) o2;
				return i1.getName().compareToIgnoreCase(i2.getName());
			}
		});
		return result;
	}

	public float getPretOptiuneProdusById(int option) {
		try {
			return getClDao().getPretOptiune(option);
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			return -1;
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			connectionPool.releaseConnection();
		}
	}

	public void switchAfisajClientOrderNoCommit(int order) throws SQLException {
		Config config = Config.getInstance();
		// Written without commit, so the caller's transaction decides whether the change is kept.
		config.updateValueNoCommit("afisajClientCurrentOrder", order + "");
	}

	public void switchAfisajClientOrderCommit(int order) {
		Config config = Config.getInstance();
		config.updateValueAndCommit("afisajClientCurrentOrder", order + "");
	}

	public boolean deleteProductie(int id, Component dlgComponent, Timestamp dataProductie) {
		try {
			// 5 = tipul de document productie
			if (!canModifyDocument(5, id)) {
				DialogUtils.errorDialog(dlgComponent, "Nu puteti sterge aceasta productie", LangRoAll.nuPotContinua);
				connectionPool.requestConnection().rollback();
				connectionPool.releaseConnection();
				return false;
			}

			// Lines are deleted before the header they belong to.
			getClDao().deleteProductieLines(id);
			getClDao().deleteProductieById(id);

			// Called before commit so any follow-up work runs in the same transaction.
			documentDeleted(dataProductie);

			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return true;
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				connectionPool.rollBack();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
			connectionPool.releaseConnection();
		}
		return false;
	}

	public void imparteNota(TableVisit tableVisit, Vector remainingSales, Vector movedSales) {
		try {
			// The new order is created first so moved sales can take its number.
			TableVisit newVisit = newOrder(tableVisit.getTable(), tableVisit.getUserId());
			// All sales of the original order are deleted and then inserted again from the two
			// lists, so any sale present in neither list is dropped.
			getOrdersDao().deleteSalesForOrder(tableVisit);
			// vanzarile mutate trec pe nota noua
			for (int i = 0; i < movedSales.size(); i++) {
				MenuItem sale = (MenuItem) movedSales.elementAt(i);
				sale.setOrderNumber(newVisit.getNumber());
				// Printed quantity is set to the full quantity so moved or kept items are not sent
				// again to the preparation printers.
				sale.setPrintedQuantity(sale.getQuantity());
				addSaleNoCommit(sale, newVisit.getUserId());
			}
			// Remaining sales keep their own order number, so they go back to the original order.
			for (int i = 0; i < remainingSales.size(); i++) {
				MenuItem sale = (MenuItem) remainingSales.elementAt(i);
				sale.setPrintedQuantity(sale.getQuantity());
				addSaleNoCommit(sale, newVisit.getUserId());
			}
			connectionPool.commit();
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				connectionPool.rollBack();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public ProductPreparationPanel getAchizitiiPanel() {
		return achizitiiPanel;
	}

	/**
	 * Stores the panel also reachable through the public field.
	 */
	public void setAchizitiiPanel(ProductPreparationPanel achizitiiPanel) {
		this.achizitiiPanel = achizitiiPanel;
	}

	public boolean exportSalesToCSV(Vector sales, String fileOutput) {
		StringBuffer result = new StringBuffer();
		result.append(LangRoAll.sectie);
		result.append(',');
		result.append("Cod");
		result.append(',');
		result.append(LangRoAll.produs);
		result.append(',');
		result.append(LangRoAll.cantitate);
		result.append(',');
		result.append("Pret vanzare");
		result.append(',');
		result.append(LangRoAll.promotie);
		result.append(',');
		result.append(LangRoAll.discount);
		// Rows end with CRLF.
		result.append('\r');
		result.append('\n');

		for (int i = 0; i < sales.size(); i++) {
			BonDetail record = (BonDetail) sales.elementAt(i);
			result.append(record.getTitle());

			result.append(',');
			result.append(record.getCategory());

			result.append(',');
			result.append(record.getUnit());

			result.append(',');
			String tmp = Utils.getString2Decimals(record.getQuantity());
			result.append(tmp);

			result.append(',');
			tmp = Utils.getString2Decimals(record.getUnitPrice());
			result.append(tmp);

			result.append(',');
			tmp = record.getComment();
			// An empty or invalid comment is written as a single space so the column count stays
			// the same.
			if (!Validators.correctString(tmp)) {
				tmp = " ";
			}
			result.append(tmp);
			result.append(',');

			tmp = Utils.getString2Decimals(record.getDiscount());
			result.append(tmp);

			result.append('\r');
			result.append('\n');
		}

		try {
			FileUtils.writeTextToFile(fileOutput, result.toString());
			return true;
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return false;
	}

	public CashRegisterInterface getSecondaryCashRegister() {
		return secondCashRegister;
	}

	public void setSecondaryCashRegister(CashRegisterInterface secondCashRegister) {
		this.secondCashRegister = secondCashRegister;
	}

	public float getPriceForProductNoCommit(int idProdus) throws SQLException {
		return getPriceForProductNoCommit(idProdus, DateUtils.getCurrentTimestamp());
	}

	public float getPriceForProductCommit(int idProdus) {
		return getPriceForProductCommit(idProdus, DateUtils.getCurrentTimestamp());
	}

	/**
	 * The id is treated as an order id: the order is marked unpaid and its non-printed ticket
	 * record removed; a missing order still commits and returns true.
	 */
	public boolean processNonPrintedBon(int kind) {
		try {
			TableVisit tv = getOrderById(kind);
			if (tv != null) {
				tv.setPaid(false);
				getOrdersDao().updateOrder(tv);
				getClDao().deleteNonPrintedBon(kind);
			}
			connectionPool.commit();
			return true;
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			try {
				connectionPool.rollBack();
				return false;
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}
		} finally {
			connectionPool.releaseConnection();
		}
		return false;
	}

}
