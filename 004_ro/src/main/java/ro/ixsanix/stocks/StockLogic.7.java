package ro.ixsanix.stocks;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;
import ro.ixsanix.facturi.IesireProdusFacturiEmise;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.InformatieMagazieProdus;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.UpdateWarCritLevelObj;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.registre.RegistreLogic;

public class StockLogic extends EventGenerator {

	/**
	 * The numeric id is the value passed on to the stock queries for each order type.
	 */
	public static enum COMANDA_TYPE {
		EFECTUAT(1), COMANDA_FERMA(2), TEMPORARA(3);

		private int idTip;

		private COMANDA_TYPE(int idTip) {

			this.idTip = idTip;
		}

		public int getIdTip() {
			return idTip;
		}

	}

	private Config config;
	private DocumentInterface documentInterface;
	private ConnectionPool pool;

	private boolean mustRebuildPowerStocks = true;

	public void printAvizPeBazaTransfer(Vector items, String magazieIn,
			String magazieOut, String societate, Date dateConsum, int nrBon) {

		String cumparator = societate + " " + magazieIn;

		String j = config.getString("j");
		String cui = config.getString("cui");
		String sediu = config.getString("sediu");
		String judet = magazieIn;
		String iban = config.getString("iban");
		String banca = config.getString("banca");

		String numarIntern = nrBon + "";
		String data = Formatters.DATE_FORMAT_RO.format(dateConsum);

		String delegat = "";
		String numeEmitent = "";
		String cnpEmitent = "";
		String seria = "AVIZ";
		String seriaBuletin = "";
		String nrBuletin = "";
		String eliberatDe = "";
		String auto = "";
		String ora = "";

		double totalFaraTvaF = 0;

		Vector items2 = new Vector();

		for (int i = 0; i < items.size(); i++) {

			ConsumTransferInterface e = (ConsumTransferInterface) items
					.elementAt(i);
			FacturaItemView item = new FacturaItemView();
			item.setCantitate(e.getCantitate());
			item.setProdus(e.getDenumire());
			if (Validators.correctString(e.getUm())) {
				item.setUm(e.getUm());
			} else {
				item.setUm("");
			}
			item.setPpuFaraTva(e.getPretAcz());
			item.setValoare(e.getValoareAchizitie());
			// Transfer vouchers carry no VAT, so the totals with and without VAT are the same
			// value.
			item.setValoareTva(0);
			items2.add(item);
			totalFaraTvaF += e.getValoareAchizitie();

		}
		PrintLogic.getInstance().tiparesteFacturaOdtNew(
				"Aviz de insotire a marfii", cumparator, j, cui, sediu, judet,
				iban, banca, numarIntern, data, items2,
				Utils.getString2Decimals(totalFaraTvaF), "0",
				Utils.getString2Decimals(totalFaraTvaF), "", "", "", delegat,
				numeEmitent, cnpEmitent, seria, seriaBuletin, nrBuletin,
				eliberatDe, auto, ora, false, "template_aviz_openoffice.odt",
				"0", null, -1, null, "", "", "", "", "", new Hashtable());

	}

	/**
	 * Returns the last stored number plus one, for example 41 gives 42.
	 */
	public int getNextNrBonConsumNoCommit() throws SQLException {

		int result = getDao().getLastNrBonConsum();
		result = result + 1;
		return result;
	}

	/**
	 * Returns 0 when the read fails. The commit in finally also runs after a rollback.
	 */
	public int getNextNrBonConsum() {

		int result = 0;
		try {
			result = getNextNrBonConsumNoCommit();

		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}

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

	public void refreshStocks() {
		// The flag must be set before rebuilding, otherwise getPowerSearchStocks may keep the old
		// result. Listeners are notified only after both rebuilds.
		mustRebuildPowerStocks = true;
		buildStocks();
		getPowerSearchStocks();
		notifyListeners(26);

	}

	public void updatePriceForStock(int idStock, double pret) {

		try {
			getInstance().updatePriceForStockNoCommit(idStock, pret);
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

	public Vector<TipArticol> getTipuriArticole() {
		try {
			return getDao().getAllTipArticol();
		} catch (SQLException e) {
			Logger.logException(this, e);
			// An empty list is returned on a database error.
			return new Vector<TipArticol>();

		} finally {

			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	public Vector getDetaliiProdusForTable(Product product) {

		Vector result = new Vector();
		if (product == null) {
			return new Vector();
		}

		Hashtable criteria = new Hashtable();
		int idStock = StockLogic.getInstance().getIdStockForProductId(product.getId());
		criteria.put("id_magazie", new Integer(-1));
		criteria.put("id_stock_key", idStock);
		criteria.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		criteria.put(Constants.START_KEY, DateUtils.getStartOfDays());
		Vector<FisaMagazieEntry> fisaMagazie = StockLogic.getInstance()
				.getFisaMagazie(criteria, -1);

		double futureConfirmat = 0;
		double futureNeconfirmat = 0;
		double comandatFurnizori = 0;
		double inMagazie = 0;
		double total = 0;
		for (FisaMagazieEntry fe : fisaMagazie) {

			// Only EFECTUAT and COMANDA_FERMA entries are counted; TEMPORARA is ignored. Firm
			// orders count toward comandatFurnizori by quantity in only. Example: EFECTUAT in 10
			// out 3 and COMANDA_FERMA in 5 out 0 give inMagazie 7, futureConfirmat 5,
			// comandatFurnizori 5, total 12.
			switch (fe.getComandaType()) {
			case EFECTUAT:
				inMagazie += fe.getIntrata() - fe.getIesita();
				total += fe.getIntrata() - fe.getIesita();
				break;

			case COMANDA_FERMA:
				futureConfirmat += fe.getIntrata() - fe.getIesita();
				comandatFurnizori += fe.getIntrata();
				total += fe.getIntrata() - fe.getIesita();
				break;
			default:
				break;
			}
		}

		// The caller reads the five values by position, so this order must not change.
		// futureNeconfirmat is always 0 here.
		result.add(futureConfirmat);
		result.add(futureNeconfirmat);
		result.add(comandatFurnizori);
		result.add(inMagazie);
		result.add(total);

		return result;
	}

	public InformatieMagazieProdus getDetaliiProdusForTableNew(int idProduct, Order o) {

		InformatieMagazieProdus result = new InformatieMagazieProdus();
		if (idProduct == -1) {
			return new InformatieMagazieProdus();
		}

		int idStock = StockLogic.getInstance().getIdStockForProductId(idProduct);
		result = getInfoMagazieForStock(idStock);

		Double rezervat = null;

		// The quantity already reserved on this order is looked up by product id. A missing entry
		// or no order counts as 0.
		if (o != null) {

			Hashtable<Integer, Double> cantitateRezervata = getCantitateRezervataPeOrder(o);
			rezervat = cantitateRezervata.get(idProduct);

			if (rezervat == null) {
				rezervat = 0.0;
			}
		} else {
			rezervat = 0.0;
		}

		result.calculateDisponibilDeFacturat(rezervat);
		return result;
	}

	public Vector<FisaMagazieEntry> getFisaMagazieProdusForTable(Product product) {

		Vector result = new Vector();
		if (product == null) {
			return new Vector();
		}

		Hashtable criteria = new Hashtable();
		int idStock = StockLogic.getInstance().getIdStockForProductId(product.getId());
		criteria.put("id_magazie", new Integer(-1));
		criteria.put("id_stock_key", idStock);
		criteria.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		criteria.put(Constants.START_KEY, DateUtils.getStartOfDays());
		result = StockLogic.getInstance().getFisaMagazie(criteria, -1);

		return result;
	}

	public Vector<FisaMagazieEntry> getFisaMagazieProdusForTableDesc(Product product) {

		final Vector<FisaMagazieEntry> fisaMagazieForProduct = getFisaMagazieProdusForTable(product);
		Collections.sort(fisaMagazieForProduct, new Comparator<FisaMagazieEntry>() {

			@Override
			public int compare(FisaMagazieEntry o1, FisaMagazieEntry o2) {
				// Sorts the date text in descending order, ignoring case. This is chronological
				// only when the text format sorts lexically.
				return (o2.getData().compareToIgnoreCase(o1.getData()));
			}

		});

		return fisaMagazieForProduct;

	}

	public void deleteFisaMagazieByProductIdAndDate(Vector<Integer> idProducts, Timestamp date) {

		try {

			// All deletions share one commit, so a failure for any product rolls back the whole
			// list.
			for (Integer idProduct : idProducts) {
				int idStock = getDao().getIdStockByProductId(idProduct);
				getDao().deleteFisaMagazieForStockAndDate(idStock, date);
			}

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
	 * Both updates run in the caller's transaction. The caller commits or rolls back.
	 */
	private void updateStockWithUnitAndEtaNoCommit(int id, int eta, String label, int idUnit, double warning,
			double critical, boolean descarcaStoc) throws SQLException {

		getDao().updateStockWithUnit(id, label, idUnit, warning, critical, descarcaStoc);
		getDao().updateStockWithEta(id, eta);

	}

	public void exportFisaWarningCriticExcel(File file, Vector data) {

		try {

			ExcelUtils.writeExcel(file, data, new ExcelProcessor() {

				String magazie = "";

				@Override
				public void processLine(Object o, WritableSheet sheet, int row) {

					StockViewEntry sve = (StockViewEntry) o;
					magazie = sve.getMagazie();
					Product product = StockLogic.getInstance().getProductForStock(sve.getIdStock());

					Vector<String> barcodes = NomeclaturaLogic.getInstance().getAllBarCodesByIdProd(product.getId());
					String codIntern = "";
					String[] coduriFurnizor = { "", "", "" };
					int i = 0;

					// The last barcode starting with "Int" becomes the internal code. At most
					// three other barcodes are kept; any beyond the third are left out of the
					// sheet.
					for (String barcode : barcodes) {
						if (barcode.startsWith("Int")) {
							codIntern = barcode;
						} else {

							if (i < 3) {
								coduriFurnizor[i] = barcode;
								i++;
							}
						}
					}

					Label label;
					try {
						label = new Label(0, row, codIntern);
						sheet.addCell(label);
						// Warning and critical columns are written as "0" for the user to fill in
						// before importing.
						label = new Label(1, row, "0");
						sheet.addCell(label);
						label = new Label(2, row, "0");
						sheet.addCell(label);
						label = new Label(3, row, coduriFurnizor[0]);
						sheet.addCell(label);
						label = new Label(4, row, coduriFurnizor[1]);
						sheet.addCell(label);
						label = new Label(5, row, coduriFurnizor[2]);
						sheet.addCell(label);

					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				@Override
				public String[] getColumns() {
					return new String[] { "Cod Intern", "Nivel alerta", "Nivel critic", "Cod Funrnizor 1",
							"Cod Funrnizor 2", "Cod Funrnizor 3" };
				}

				@Override
				public String getSheetName() {
					// magazie is set by processLine, so the name reflects the last row processed.
					return ("Fisa nivel alerta/critic " + magazie);
				}

				@Override
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				@Override
				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}

			}, new Hashtable());
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (WriteException e) {
			Logger.logException(this, e);
		}

	}

	public boolean importFisaWarningCriticForStocks(String excelFile) {
		// Reads the layout produced by exportFisaWarningCriticExcel: column 0 holds the internal
		// code, column 1 the warning level, column 2 the critical level.
		try {
			ExcelUtils.readExcel(new File(excelFile), new ExcelImportInterface() {

				int line = 1;
				double warningLevel = 0;
				double criticalLevel = 0;
				String codInternProdus = "";
				UpdateWarCritLevelObj toAdd = new UpdateWarCritLevelObj();
				final Vector<UpdateWarCritLevelObj> fisaCompleta = new Vector<UpdateWarCritLevelObj>();

				@Override
				public void valueRead(int row, int column, String value) {

					switch (column) {
					case 0:
						codInternProdus = value;
						break;
					case 1:
						if (Validators.correctDouble(value)) {
							warningLevel = Utils.parseDouble(value);
						} else {
							Logger.logWarning(this, "Incorrect value at line : " + line);
						}
						break;
					case 2:
						if (Validators.correctDouble(value)) {
							criticalLevel = Utils.parseDouble(value);
						} else {
							Logger.logWarning(this, "Incorrect value at line : " + line);
						}

						break;
					default:
						break;
					}
				}

				@Override
				public void lineEnd() {

					// Rows without an internal code in column 0 are logged and dropped. The code
					// is cleared after each row, so it cannot carry over to the next one.
					if ("".equals(codInternProdus)) {
						Logger.logWarning(this, "Incorrect value at line : " + line);
					} else {
						toAdd.setCodIntern(codInternProdus);
						toAdd.setWarningLevel(warningLevel);
						toAdd.setCriticalLevel(criticalLevel);
						fisaCompleta.add(toAdd);
					}

					codInternProdus = "";
					line++;

				}

				@Override
				public void lineStart() {
					// A fresh object per row is required, because the vector keeps references.
					// Reusing one object would leave every entry holding the last row's values.
					toAdd = new UpdateWarCritLevelObj();

				}

				@Override
				public void sheetStart(String sheetName) {
				}

				// Each sheet is written and committed on its own, and the list is then emptied for
				// the next sheet.
				@Override
				public void sheetEnd(String sheetName) {
					updateStocksWarningCriticLevelBatch(fisaCompleta);
					fisaCompleta.clear();
				}
			});
			// True means only that the file was read. Bad rows are only logged.
			return true;
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (BiffException e) {
			Logger.logException(this, e);
		}

		return false;
	}

	private void updateStocksWarningCriticLevelBatch(Vector<UpdateWarCritLevelObj> toUpdate) {

		int batchSize = 1000;
		try {

			int positionInBatch = 1;
			// positionInBatch starts at 1 and reaches 1000 after 999 updates. A commit therefore
			// follows every 999 updated rows, plus one final commit for the remainder.
			for (UpdateWarCritLevelObj todo : toUpdate) {

				StringBuffer codIntern = new StringBuffer(todo.getCodIntern());
				// Drops the first three characters of the internal code, matching the "Int" prefix
				// written by the export. For example, "Int123" becomes 123. Codes shorter than
				// three characters throw here.
				String substring = codIntern.substring(3, codIntern.length());
				Integer cod = -1;
				if (Validators.correctInteger(substring)) {
					cod = Integer.valueOf(substring);
				}

				// Rows whose remaining text is not an integer are skipped and do not count toward
				// the batch.
				if (cod != -1) {
					getDao().updateStockWithWarningAndCriticalLevel(cod, todo.getWarningLevel(), todo.getCriticalLevel());
					positionInBatch++;
				}

				if (batchSize <= positionInBatch) {

					positionInBatch = 1;
					pool.commit();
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
		} finally {
			pool.releaseConnection();
		}

	}

	public Double getDisponibilMagazieForStock(int idStock, COMANDA_TYPE comandaType) throws SQLException {

		return getDao().getDisponibilMagazieForStock(idStock, comandaType);
	}

	public Vector<IesireProdusFacturiEmise> getIesiriProduseFacturiEmiseByCriteria(Hashtable criteria) {
		Date start = (Date) criteria.get(Constants.START_KEY);
		Date stop = (Date) criteria.get(Constants.STOP_KEY);
		int idComandaType = -1;

		if (criteria.get("Comanda Type") instanceof COMANDA_TYPE) {
			COMANDA_TYPE comandaType = (COMANDA_TYPE) criteria.get("Comanda Type");
			idComandaType = comandaType.getIdTip();
		}

		// "Product" and the client key must hold Integer values, and the start and stop dates must
		// be present. A missing order type is sent as -1. Returns null on a database error.
		int idProdus = (Integer) criteria.get("Product");

		int idClient = (Integer) criteria.get(Constants.CLIENT_KEY);

		try {

			return getDao().getIesiriProduseFacturiEmise(idProdus, idClient, new Timestamp(start.getTime()),
					new Timestamp(stop.getTime()), idComandaType);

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

		return null;
	}

	public boolean addAndPrintTransfer(Component parent, java.util.Date date, Magazie sursa, Magazie dest,
			Vector<ConsumTransferInterface> items, double total, int tipPret, User user) {

		// Source and destination must differ. Two warehouses with the same id are rejected before
		// a registry number is used.
		if (sursa.getId() == dest.getId()) {
			DialogUtils.errorDialog(parent, "Magaziile trebuie sa fie distincte", LangRoAll.nuPotContinua);
			return false;
		}

		int tipT = getTransferTip("Marfa");
		boolean pretAczFix = false;

		// Obtinem numarul pentru serie
		int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistru(
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key,
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);

		int idDocument = addTransfer(sursa.getId(), dest.getId(), new Timestamp(date.getTime()),
				items, total, 0, tipT, pretAczFix, nrDoc, user);

		Vector correctItems = items;
		// astpetam sa fie processat documentul
		if (tipPret == 2 || tipPret == 3) {

			Document d = waitDocumentToBeProcessed(idDocument);
			if (d != null) {
				int idBC = d.getIdTransfer();
				Vector<StockTransferItem> itemsBc = getTransferItems(idBC);
				correctItems = new Vector<>();
				correctItems.addAll(itemsBc);
			}

		}

		printBonConsum(correctItems, dest.getLabel(), sursa.getLabel(), Config.getInstance().getString("societate"),
				date, nrDoc + "", tipPret);

		return true;
	}

	public Document waitDocumentToBeProcessed(int idDocument) {

		// asteptam sa fie gata in maxim 30 de secunde.
		long maxWait = 30000;
		Document d = null;
		try {

			// Polls every 500 ms for at most 30000 ms, which is at most 60 reads. After the time
			// runs out, the last document read is returned even if it is still in status 1.
			while (maxWait > 0) {
				try {
					// asteptam o jumatate de secunda
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				d = documentInterface.getDocumentById(idDocument);

				// statusul 1 inseamna ca documentul inca se proceseaza
				if (d != null) {
					if (d.getStatus() != 1) {
						break;
					}
				} else {
					// A missing document ends the wait, so the caller gets null.
					break;
				}
				maxWait -= 500;
			}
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

		return d;

	}

	public boolean addAndPrintConsum(java.util.Date date, Magazie sursa, Vector<ConsumTransferInterface> items,
			double total, int tipPret) {

		// Obtinem numarul pentru serie
		int nrBonConsum = RegistreLogic.getInstance().getNewNumberForRegistru(
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key,
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);

		int idDocument = adaugaBonConsum(sursa.getId(),
                new Timestamp(date.getTime()), items, "Bon consum", true, total, nrBonConsum, "For print");

		Vector correctItems = items;
		// astpetam sa fie processat documentul
		if (tipPret == 2 || tipPret == 3) {

			Document d = waitDocumentToBeProcessed(idDocument);
			if (d != null) {
				int idBC = d.getIdConsum();
				Vector<BonConsumItem> itemsBc = getBonConsumItems(idBC);
				correctItems = new Vector<>();
				correctItems.addAll(itemsBc);
			}

		}

		printBonConsum(correctItems, "CONSUM", sursa.getLabel(), Config.getInstance().getString("societate"), date,
				nrBonConsum + "", tipPret);

		return true;
	}

	public int getIdProductForStock(int idStock) {
		try {
			return getDao().getIdProductForStock(idStock);
		} catch (SQLException e) {
			Logger.logException(this, e);
			// -1 signals a failed lookup.
			return -1;
		} finally {

			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}
}
