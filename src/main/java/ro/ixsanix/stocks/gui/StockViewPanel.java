/*
 * Swing report panel that lists stock rows (StockViewEntry) filtered by warehouse, stock,
 * category, supplier, stock type and, when future stocks are enabled, order type, and that lets
 * the user correct, convert, merge or delete stocks in place. buildCriteria turns the combo
 * selections into a Hashtable where -1 means "no filter", and getResult passes those values to
 * StockLogic.getStocksViewsForMagazie. The loaded rows feed the read-only table model, the totals
 * labels and the PDF and ASCII report interfaces. buildCriteria also fills printCriteria, which
 * both report interfaces and the Excel export read as their header. Row edits go through
 * stockModified and stockDeleted, which adjust the running totals instead of recomputing them.
 * doStuff fills and wires the combos, labels and table built earlier, so buildCustomParamsPanel,
 * buildTotalPanel and buildTableModel must run before it.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jxl.write.WriteException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockExcelProcessor;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Report panel for stocks; it also receives single-row change notifications through
 * StockModifiedInterface so an edit made elsewhere refreshes only the affected row.
 */
public class StockViewPanel extends AbstractReportPanel implements CleanupRequired, StockModifiedInterface {
	private StockLogic stockLogic;
	private StockViewCellRenderer cellRenderer;
	private AbstractTM model;
	private JComboBox magazii; 
	private JComboBox categorii;
	private JComboBox furnizori;
	private JComboBox tip;
	private JComboBox tipComanda;
	private XComboBox xStocks;
	private FilterableComboBoxModel xStocksComboModel;
	private DoubleClicked action;
	/**
	 * Human-readable filter descriptions shown on printed and Excel reports; buildCriteria adds or
	 * removes an entry per filter on every run, so the table shows only the filters of the last
	 * query.
	 */
	private Hashtable printCriteria = new Hashtable();
	private JButton stergeSelectia;
	/**
	 * Stock ids picked with a left click, kept in click order without duplicates; the first id
	 * becomes the merge target in "comasare".
	 */
	private Vector selectedStocks = new Vector();
	/**
	 * Read once from configuration in the static block; when false the last column (purchase price
	 * per unit) is dropped from the table and from the PDF report.
	 */
	private static boolean showPretAczColumn = false;
	/**
	 * Column headers actually shown; stays null until buildTableModel runs.
	 */
	private String[] newColumns;
	/**
	 * Full header list in the fixed order used by every column switch below (index 0 name ...
	 * index 9 purchase price per unit); the pretAcz column must stay last so that truncating the
	 * array hides exactly it.
	 */
	public static final String[] columns;
	static {
		showPretAczColumn = Config.getInstance().getBoolean("stockPanelShowPretAchzColumn");
		columns = new String[]{
				Utils.getTranslation(LangRoAll.name),
				Utils.getTranslation(LangRoAll.magazie),
				LangRoAll.codBare,
				Utils.getTranslation(LangRoAll.stoc) + " *",
				Utils.getTranslation(LangRoAll.pretVz),
				Utils.getTranslation(LangRoAll.valIntr) + " *",
				Utils.getTranslation(LangRoAll.valVz) + " *",
				Utils.getTranslation(LangRoAll.adaos) + " *",
				Utils.getTranslation(LangRoAll.adaos) + " % **",
				Utils.getTranslation(LangRoAll.pretAcz) + " **"
		};
	}
	/**
	 * Running totals over the loaded rows; computeTotals rebuilds them, and stockModified and
	 * stockDeleted adjust them row by row.
	 */
	private double totalAchizitie;
	private double totalVanzare;
	private double totalProfit;
	private JLabel totalAczLabel;
	private JLabel totalVzLabel;
	private JLabel totalProfitLabel;
	private ReportInterface pdfReportInterface;
	private ReportInterface asciiReportInterface;
	private StockExcelProcessor excelProcessor;
	
	public StockViewPanel() {
		this.stockLogic = StockLogic.getInstance();
		this.excelProcessor = new StockExcelProcessor(this.getName(), this.newColumns);
	}
	
 /**
  * Builds the query map that getResult reads: id_magazie, id_stock_key, id_subcategory_key,
  * Furnizor and finit_ingredient always get an Integer, with -1 meaning "any". The dates are
  * ignored because this report has no date selector. Example: warehouse left on "All" and type
  * "Ingredient" give id_magazie=-1 and finit_ingredient=1.
  */
 public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
    // The report timestamp is refreshed on each query so printed headers show when the data was
    // loaded.
    this.printCriteria.put(LangRoAll.data, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(new Date()));
		if (ComboUtils.anythingButAllSelected(this.magazii)) {
			Magazie magazie = (Magazie) this.magazii.getSelectedItem();
			result.put("id_magazie", magazie.getId());
			this.printCriteria.put("Magazie", magazie.getLabel());
		} else {
			result.put("id_magazie", -1);
			this.printCriteria.remove("Magazie");
		}
		if (ComboUtils.anythingButAllSelected(this.xStocks)) {
			Stock stock = (Stock) this.xStocks.getSelectedItem();
			result.put("id_stock_key", stock.getId());
			this.printCriteria.put("Stoc", stock.getLabel());
		} else {
			result.put("id_stock_key", -1);
			this.printCriteria.remove("Stoc");
		}
		if (ComboUtils.anythingButAllSelected(this.categorii)) {
			Categorie categorie = (Categorie) this.categorii.getSelectedItem();
			result.put("id_subcategory_key", categorie.getId());
			this.printCriteria.put(LangRoAll.categorie, categorie.getName());
		} else {
			result.put("id_subcategory_key", -1);
			this.printCriteria.remove(LangRoAll.categorie);
		}
		if (ComboUtils.anythingButAllSelected(this.furnizori)) {
			Client furnizor = (Client) this.furnizori.getSelectedItem();
			result.put("Furnizor", furnizor.getId());
			this.printCriteria.put("Furnizor", furnizor.toString());
		} else {
			result.put("Furnizor", -1);
			this.printCriteria.remove("Furnizor");
		}
		// The type combo gets "All" as its first item in doStuff, and Swing selects the first item
		// added, so a value is normally present here; any unmatched text falls to the "all types"
		// branch.
		String tipValue = (String) this.tip.getSelectedItem();
		if(tipValue.equalsIgnoreCase("Finit")) {
			this.printCriteria.put("finit_ingredient", "Finit");
			result.put("finit_ingredient", 2);
		} else if(tipValue.equalsIgnoreCase("Ingredient")) {
			this.printCriteria.put("finit_ingredient", "Ingredient");
			result.put("finit_ingredient", 1);
		} else if (tipValue.equalsIgnoreCase("Productie")) {
					this.printCriteria.put("finit_ingredient", "Productie");
					result.put("finit_ingredient", 3);
		} else {
			this.printCriteria.remove("finit_ingredient");
			result.put("finit_ingredient", -1);
		}
		// filtru tip comanda
		if(this.tipComanda != null) {
			String selectedItem = (String) this.tipComanda.getSelectedItem();
			// Each label maps to a parenthesised, comma-separated list of order-type ids, ready
			// for an SQL IN clause; for example "Efectuate si comenzi ferme" yields "(<EFECTUAT
			// id>,<COMANDA_FERMA id>)". "All" and any other label give an empty string.
			switch(selectedItem) { 
			case "Efectuate":
				result.put("Comanda Type","(" + StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip() + ")");
				break;
			case "Comenzi ferme":
				result.put("Comanda Type","(" + StockLogic.COMANDA_TYPE.COMANDA_FERMA.getIdTip() + ")");
				break;
			case "Efectuate si comenzi ferme":
				result.put("Comanda Type","(" + StockLogic.COMANDA_TYPE.EFECTUAT.getIdTip() + "," 
			  + StockLogic.COMANDA_TYPE.COMANDA_FERMA.getIdTip() + ")");
				break;
			case "Comenzi neconfirmate":
			  result.put("Comanda Type","(" + StockLogic.COMANDA_TYPE.TEMPORARA.getIdTip() + ")");
				break;
			default:
				result.put("Comanda Type","");
				break;
			}
		}
		return result;
	}

	public void printReport() {
		// Prints the currently loaded data through both report layouts; PrintLogic picks which one
		// to use.
		PrintLogic.getInstance().printReport(this, this.pdfReportInterface, this.asciiReportInterface, this.data);
	}

	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(this.data, this.pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}


	@SuppressWarnings("unchecked")
	public Vector getResult(Hashtable criteria) {
		Integer idMagazie = (Integer) criteria.get("id_magazie");
		Integer idStock = (Integer) criteria.get("id_stock_key");
		Integer idCategorie = (Integer) criteria.get("id_subcategory_key");
		Integer idFurnizor = (Integer) criteria.get("Furnizor");
		Integer tipStock = (Integer) criteria.get("finit_ingredient");
		String tipComanda = (String) criteria.get("Comanda Type");
		return this.stockLogic.getStocksViewsForMagazie(
				idMagazie.intValue(), 
				idStock.intValue(), 
				idCategorie.intValue(),
				idFurnizor.intValue(),
				false,
				tipStock.intValue(),
				this.whatToPrint,
				tipComanda
		);
	}

	/**
	 * Reloads one stock row with every other filter off, using the overload without an order-type
	 * filter. It returns the first match, or null when the stock no longer yields any row for that
	 * warehouse.
	 */
	private StockViewEntry getStockViewEntry(int idMagazie, int idStock) {
	  @SuppressWarnings("unchecked")
	  Vector<StockViewEntry> stockViews = this.stockLogic.getStocksViewsForMagazie(
				idMagazie, 
				idStock,
				-1, 
				-1,
				false,
				-1, // filtru dupa tip stock
				this.whatToPrint
		);
		if (stockViews.size() > 0) {
			return stockViews.get(0);
		}
		return null;
	}
	
	/**
	 * Write failures are only logged, so the caller gets no signal that the file was not produced.
	 */
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, this.data, this.excelProcessor, this.printCriteria);
		} catch (WriteException e) { 
			Logger.logException(this, e);
		} catch (IOException e) { 
			Logger.logException(this, e);
		}
	}

	public String getName() {
		return Utils.getTranslation(LangRoAll.raportStocuri);
	}

	public AbstractTM buildTableModel() {
		// When the pretAcz column is hidden, the array is one shorter and arraycopy copies only
		// its prefix. Example: 10 headers become 9, removing index 9.
		newColumns = new String[showPretAczColumn ? columns.length : columns.length - 1];
		System.arraycopy(columns, 0, newColumns, 0, newColumns.length);
		// Every column is declared as String and values are pre-formatted text, so table sorting,
		// if any, compares text.
		model = new AbstractTM(
				newColumns,
				Utils.getStringClass(newColumns.length),
				new TmInterface() {

					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) { }

					public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }

					// The column index maps directly onto the full columns array, which works
					// because hiding only ever removes the last index.
					public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
						StockViewEntry sve = (StockViewEntry) data.elementAt(rowIndex);
						switch(columnIndex) {
							case 0 : return sve.getNume() + " (" + sve.getUmName() + ")";
							case 1 : return sve.getMagazie();
							case 2 : return sve.getCodBare();
							case 3 : return Utils.getString3Decimals(sve.getStocActual());
							case 4 : return Utils.getString2Decimals(sve.getPretPv());
							case 5 : return Utils.getString2Decimals(sve.getValoarePa());
							// The table uses the entry's own sale-value string, while the PDF
							// layout formats getValoarePv with two decimals.
							case 6 : return sve.getValVzString();
							case 7 : return Utils.getString2Decimals(sve.getProfit());
							case 8 : return Utils.getString2Decimals(sve.getAdaosProcent());
							// Derived unit purchase price: total purchase value divided by current
							// quantity, for example 150.00 / 3.000 shows 50.00.
							case 9 : return Utils.getString2Decimals(sve.getValoarePa() / sve.getStocActual());
						}
						return null;
					}
				}
		);
		return this.model;
	}

	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new MigLayout());
		// Captured so the anonymous listeners can parent their dialogs to this panel.
		final JComponent parent = this;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.valAcz)));
		this.totalAczLabel = new JLabel("");
		result.add(this.totalAczLabel);
		result.add(new JLabel(Utils.getTranslation(LangRoAll.valVz)));
		this.totalVzLabel = new JLabel("");
		result.add(this.totalVzLabel);
		result.add(new JLabel(Utils.getTranslation(LangRoAll.valoareAdaos)));
		this.totalProfitLabel = new JLabel("");
		result.add(this.totalProfitLabel, "wrap");
		result.add(new JLabel(Utils.getTranslation(LangRoAll.sumaDinLoturiMultiple)), "span 4");
		this.stergeSelectia = new JButton(Utils.getTranslation(LangRoAll.stergeSelectia));
		this.stergeSelectia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				clearSelection();
			}
		});
		result.add(stergeSelectia);
		JButton searchByCodBare = new JButton(Utils.getTranslation(LangRoAll.codBare));
		// Barcode lookup runs in three steps: catalogue product, then its stock id (must be > 0),
		// then the row position in the loaded data. Each failed step shows its own error.
		searchByCodBare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
					String cod = DialogUtils.inputDialog(parent, "", Utils.getTranslation(LangRoAll.codBare));
					Product p = NomeclaturaLogic.getInstance().getProductByCodBare(cod);
					if (p != null) {
						int idStock = stockLogic.getStockInterface().getIdStock(p.getId());
						if (idStock > 0) {
							int position = findStock(idStock);
							if (position >= 0) {
								// Scrolls the found row into view and makes it the single table
								// selection; this does not change the merge selection in
								// selectedStocks.
								table.scrollRectToVisible(table.getCellRect(position, 1, false));
								ListSelectionModel selectionModel = table.getSelectionModel();
								selectionModel.setSelectionInterval(position, position);
							} else {
								DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.produsulNegasitInTabel), LangRoAll.nuPotContinua);
							}
						} else {
							DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.produsNestocabil), LangRoAll.nuPotContinua);
						}
					} else {
						DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.codBareNegasitInBaza), LangRoAll.nuPotContinua);
					}
			}
		});
		result.add(searchByCodBare, "wrap");
		result.add(new JLabel(Utils.getTranslation(LangRoAll.calculDinLoturiMultiple)), "span 5");
		JButton avansate = new JButton("Avansate");
		// Only a left press opens the advanced menu; the popup and its items are rebuilt on every
		// press.
		avansate.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) { } 
			public void mouseEntered(MouseEvent e) { } 
			public void mouseExited(MouseEvent e) { }
			public void mousePressed(MouseEvent e) {
				int modifiers = e.getModifiers();
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
					final JPopupMenu popup = new JPopupMenu();
					JMenuItem comaseazaProduse = new JMenuItem(Utils.getTranslation(LangRoAll.comaseazaProduse));
					comaseazaProduse.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							// At least two rows must be picked for a merge.
							if (selectedStocks.size() < 2) {
								DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.selectatiCelPutin2Produse), LangRoAll.nuPotContinua);
								popup.setVisible(false);
							} else {
								// The first picked stock is the merge target. It is removed from
								// the vector so only the other ids are passed as sources, which is
								// why the selection is cleared right after and the report is
								// re-run with raport().
								Integer targetId = (Integer) selectedStocks.elementAt(0);
								Stock s = stockLogic.getStockById(targetId);
								if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.comasareConfirm, s.getLabel()), LangRoAll.confirmare)) {
									selectedStocks.removeElementAt(0);
									stockLogic.comaseazaProduse(selectedStocks, targetId);
									clearSelection();
									raport();
								} 
								popup.setVisible(false);
							}
						}
					});
					popup.add(comaseazaProduse);
					JMenuItem reincarcaStocuri = new JMenuItem(Utils.getTranslation(LangRoAll.refresh));
					reincarcaStocuri.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							StockLogic.getInstance().refreshStocks();
							popup.setVisible(false);
						}
					});
					popup.add(reincarcaStocuri);
					
					if(VpConfig.getInstance().futureStocksEnabled) {
						JMenuItem comandaFurnizori = new JMenuItem("Comanda furnizori");
						comandaFurnizori.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								doComandaFurnizori();
								popup.setVisible(false);
							}
						});
						popup.add(comandaFurnizori);
					}					
					JMenuItem cerereAprovizionare = new JMenuItem(Utils.getTranslation(LangRoAll.cerereAprovizionare));
					cerereAprovizionare.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							popup.setVisible(false);
							// Walks the table model's rows and opens a modal request dialog for
							// each selected row. Rows whose warehouse cannot be resolved are
							// skipped silently. The final confirmation is shown even when no row
							// was selected.
							for (Object o : tm.getData()) {
								StockViewEntry sve = (StockViewEntry) o;
								if(sve.isSelected()) {
									Magazie magazie = stockLogic.getMagazieById(sve.getIdMagazie());
									if(magazie == null) {
										continue;
									} 
									AddCerereAprovizionarePanel acap = new AddCerereAprovizionarePanel(sve.getIdStock(), magazie);
									JDialog dialog = DialogUtils.getJDialog(acap, GuiUtils.currentFrame, Utils.getTranslation(LangRoAll.cerereAprovizionare) + " \"" + sve.getNume() + "\"", 1.5);
									acap.setDialog(dialog);
									dialog.setVisible(true);
								}
							}
							DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
						}
					});
					popup.add(cerereAprovizionare);
					
					// Excel
					JMenuItem exportaExcel = new JMenuItem("Exporta Excel");
					exportaExcel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// A null path means the user cancelled the save dialog, so nothing is
							// exported.
							String outputFile = FileDialog.getSaveDialogLocation(parent, LangRoAll.alegetiFisierulDestinatie, "xls");
							if(outputFile != null) {
								File f = new File(outputFile);
								exportFisaWarningCritic(f);
								DialogUtils.okDialog(parent, "Export efectuat", LangRoAll.succes);
							}
							popup.setVisible(false);
						}
					});
					popup.add(exportaExcel);
					JMenuItem importaExcelModLevel = new JMenuItem("Importa stoc minim/maxim");
					popup.add(importaExcelModLevel);
					importaExcelModLevel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							String inputFile = FileDialog.getLoadDialogLocation(parent, LangRoAll.alegetiFisierulSursa, "xls");
							if(inputFile != null) {
								// Imports min/max stock levels from the chosen file; the boolean
								// result decides which dialog is shown.
								boolean b = stockLogic.importFisaWarningCriticForStocks(inputFile);
								if(b == true) {
									DialogUtils.okDialog(parent, "Import efectuat", LangRoAll.succes);
								} else {
									DialogUtils.errorDialog(parent, "A avut log o eroare la import", LangRoAll.eroare);
								}
							}
							popup.setVisible(false);
						}
					});
					// The table is set as invoker so the popup belongs to it, while its position
					// comes from the click on the button.
					popup.setInvoker(table);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			} 
			public void mouseReleased(MouseEvent e) { } 
		});
		result.add(avansate, "wrap");
		return result;
	}
	
	/**
	 * Linear search over the loaded rows; returns the first row whose stock id matches, or -1. The
	 * index is used as a table row, so it assumes the view order matches the data order.
	 */
	private int findStock(int idStock) {
		for(int i = 0; i < this.data.size(); i++) {
			StockViewEntry stockViewEntry = (StockViewEntry) this.data.elementAt(i);
			if(stockViewEntry.getIdStock() == idStock) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Resets both the id list and every row's selected flag, then repaints the whole table so the
	 * row highlight disappears.
	 */
	private void clearSelection() {
		this.selectedStocks.clear();
		for(int i = 0; i < this.data.size(); i++) {
			StockViewEntry stockViewEntry = (StockViewEntry) this.data.elementAt(i);
			stockViewEntry.setSelected(false);
		}
		this.tm.fireTableDataChanged();
	}

	public JPanel buildCustomParamsPanel() {
		// Four-column MigLayout with growing second and fourth columns. When future stocks are on,
		// category/supplier and type/order type share a row; otherwise each combo spans its own
		// row.
		JPanel buttonsPanel = new JPanel(new MigLayout("fill", "[][grow][][grow]"));
		buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.magazie)));
		magazii = new JComboBox();
		buttonsPanel.add(magazii, "growx, span, wrap");
		buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.stoc)));
		this.xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
		this.xStocks = new XComboBox(this.xStocksComboModel);
		buttonsPanel.add(xStocks, "growx, span, wrap");

		buttonsPanel.add(new JLabel(LangRoAll.categorie));
		this.categorii = new JComboBox();
		if(VpConfig.getInstance().futureStocksEnabled) {
			buttonsPanel.add(this.categorii, "growx");
		} else {
			buttonsPanel.add(this.categorii, "growx, span, wrap");
		}
		
		buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.furnizor)));
		this.furnizori = new JComboBox();
		if(VpConfig.getInstance().futureStocksEnabled) {
			buttonsPanel.add(this.furnizori, "growx, wrap");
		} else {
			buttonsPanel.add(this.furnizori, "growx, span, wrap");
		}
		
		buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.tipStoc)));
		this.tip = new JComboBox();
		if(VpConfig.getInstance().futureStocksEnabled) {
			buttonsPanel.add(this.tip, "growx");
		} else {
			buttonsPanel.add(this.tip, "growx, span, wrap");
		}
		// filtru tip comanda
		if(VpConfig.getInstance().futureStocksEnabled) {
			buttonsPanel.add(new JLabel(LangRoAll.tipComanda));
			// Created only in this mode; buildCriteria and doStuff both guard on the same flag or
			// on null.
			this.tipComanda = new JComboBox();
			buttonsPanel.add(this.tipComanda, "growx");
		}
		return buttonsPanel;
	}
	
	public void refreshTotalPanel() {
		// Full recompute from the loaded data, unlike the incremental updates in stockModified and
		// stockDeleted.
		computeTotals(this.data);
		updateTotalLabels();
	}
	
	private void updateTotalLabels() {
		this.totalAczLabel.setText(Utils.getString2Decimals(this.totalAchizitie));
		this.totalVzLabel.setText(Utils.getString2Decimals(this.totalVanzare));
		this.totalProfitLabel.setText(Utils.getString2Decimals(this.totalProfit));
	}

	public DateSelectorInterface getDateSelector() {
		return null;
	}


	/**
	 * Replaces one row with a fresh copy from the database and keeps the totals in step. It
	 * subtracts the old row's values, reloads, then adds the new ones, using the same 0.0001
	 * sale-value threshold as computeTotals. Example: old Pa 100, Pv 150, profit 50 and new Pa
	 * 120, Pv 0 change the totals by +20, -150 and -50. A warehouse id of 0 or less is widened to
	 * -1 (any warehouse).
	 */
	public void stockModified(Object source, int selRow) {
		StockViewEntry sourceVe = (StockViewEntry) source;
		int idMagazie = sourceVe.getIdMagazie();
		if(idMagazie <= 0) {
			idMagazie = -1;
		}
		this.totalAchizitie -= sourceVe.getValoarePa();
		this.totalVanzare -= sourceVe.getValoarePv();
		if (sourceVe.getValoarePv() > 0.0001) {
			this.totalProfit -= sourceVe.getProfit();
		}
		StockViewEntry newObject = this.getStockViewEntry(idMagazie, sourceVe.getIdStock());
		// The model row is replaced before the totals are read from the new object, so selRow must
		// still point at the same entry.
		this.tm.setObjectAt(selRow, newObject);
		// marim totaluri
		this.totalAchizitie += newObject.getValoarePa();		
		this.totalVanzare += newObject.getValoarePv();
		if (newObject.getValoarePv() > 0.0001) {
			this.totalProfit += newObject.getProfit();
		}
		this.updateTotalLabels();
		
		this.tm.fireTableRowsUpdated(selRow, selRow);
	}

	/**
	 * Removes a row after its stock was deleted or converted. It reverses the row's totals
	 * contribution with the same threshold rule, removes the entry by identity from the model
	 * data, and notifies only that row.
	 */
	private void stockDeleted(StockViewEntry sourceVe, int selRow) {
		this.totalAchizitie -= sourceVe.getValoarePa();
		this.totalVanzare -= sourceVe.getValoarePv();
		if (sourceVe.getValoarePv() > 0.0001) {
			this.totalProfit -= sourceVe.getProfit();
		}
		this.updateTotalLabels();
		this.tm.getData().remove(sourceVe);
		this.tm.fireTableRowsDeleted(selRow, selRow);
	}

	
	public void doStuff() {
		// Fills the filter combos from StockLogic and the nomenclature. The type items are
		// appended rather than replaced, so each call adds another set.
		ComboUtils.replaceItemsForCombo(this.magazii, this.stockLogic.getMagazii());
		ComboUtils.replaceItemsForCombo(this.categorii, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder());
		// furnizorii
		ComboUtils.replaceItemsForCombo(this.furnizori, this.stockLogic.getStockInterface().getFurnizori(-1));
		if(VpConfig.getInstance().futureStocksEnabled) {
			refreshTipComandaItems();
		}
		this.tip.addItem("All");
		this.tip.addItem("Finit");
		this.tip.addItem("Ingredient");
		this.tip.addItem("Productie");
		// The renderer needs the model, so buildTableModel must have run already.
		this.cellRenderer = new StockViewCellRenderer(this.model);
		this.updateJTableColumns(this.table);
		// Single selection keeps the barcode search highlight to one row; multi-row picking is
		// tracked separately in selectedStocks.
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		final JPanel parent = this;
		// Keeps the searchable stock combo current whenever stock data changes.
		this.stockLogic.addListener(new EventListener() {
			public void dataChanged() { 
				StockViewPanel.this.xStocksComboModel.refresh(StockViewPanel.this.stockLogic.getPowerSearchStocks());
			}
			public String getName() { return "StockViewPanel_stocks";	}
		}, 26);
		this.table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) { } 
			public void mouseEntered(MouseEvent e) { } 
			public void mouseExited(MouseEvent e) { }
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				// Presses outside any row return -1 and are ignored.
				final int selRow = t.rowAtPoint(p);
				if(selRow == -1) {
					return;
				}
				final StockViewEntry sourceVe = (StockViewEntry) StockViewPanel.this.model.getObjectAt(selRow);
				int modifiers = e.getModifiers();
				// Left click toggles the row's selected flag and its id in selectedStocks. The
				// contains check prevents duplicate ids when the flag and the vector drift apart.
				// Any other button opens the row's context menu.
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
					if (!sourceVe.isSelected()) {
						if (!selectedStocks.contains(new Integer(sourceVe.getIdStock()))) {
							selectedStocks.add(new Integer(sourceVe.getIdStock()));
						}
					} else {
						selectedStocks.remove(new Integer(sourceVe.getIdStock()));
					}
					sourceVe.setSelected(!sourceVe.isSelected());
					tm.fireTableRowsUpdated(selRow, selRow);
				} else {
					final JPopupMenu popup = new JPopupMenu();
					// Edit
					JMenuItem edit = new JMenuItem(LangRoAll.modifica);
					popup.add(edit);
					edit.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							Stock s = StockViewPanel.this.stockLogic.getStockById(sourceVe.getIdStock());
							// Delegates editing to the action set through setAction; it must be
							// set before this item is used.
							StockViewPanel.this.action.doubleClicked(s, sourceVe, selRow);
							popup.setVisible(false);
						}
					});
					// Modifica pret
					JMenuItem modificaPret = new JMenuItem(Utils.getTranslation(LangRoAll.corectieStocPret));
					popup.add(modificaPret);
					modificaPret.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Pret Vanzare
							int idStock = sourceVe.getIdStock();
							double oldPrice = StockViewPanel.this.stockLogic.getCatalogPriceForStock(idStock);
							double cantitate = sourceVe.getStocActual();
							Magazie m = StockViewPanel.this.stockLogic.getMagazieById(sourceVe.getIdMagazie());
							// Corrections are fiscal by default. Only when "piratMode" is on and
							// whatToPrint is 1 or 3 are they recorded as non-fiscal.
							boolean fiscal = true;
							if(Config.getInstance().getBoolean("piratMode")) {
								switch(StockViewPanel.this.whatToPrint) {
									case 1 :
									case 3 :
										fiscal = false;
										break;
								}
							}
							ModificaPretDialog modPrice = new ModificaPretDialog(StockViewPanel.this.stockLogic.getMagazii(), m, parent, cantitate, oldPrice, sourceVe.getNume());
							popup.setVisible(false);
							// The dialog has already closed here, and nothing is written unless
							// the user saved. The quantity is corrected against the old quantity
							// in the chosen warehouse on the chosen date. The sale price is
							// changed only for finished products. The row is then reloaded through
							// stockModified.
							if (modPrice.isSalvat()) {
								double newPrice = modPrice.getPret();
								double newCantitate = modPrice.getCantitate();
								Magazie selected = modPrice.getChosenMagazie();
								int idMagazie = selected.getId();
								Date d = modPrice.getChosenDate();
								StockViewPanel.this.stockLogic.corecteazaCuFaptic(idStock, idMagazie, newCantitate, new Timestamp(d.getTime()), cantitate, fiscal, StockViewPanel.this.whatToPrint);
								if (StockViewPanel.this.stockLogic.isProdusFinit(sourceVe.getIdStock())) {
									StockViewPanel.this.stockLogic.modificaPretPtMagazia(idStock, newPrice, new Timestamp(d.getTime()));
								}
								StockViewPanel.this.stockModified(sourceVe, selRow);
							}
						}
					});
					// to finit
					if (!StockViewPanel.this.stockLogic.isProdusFinit(sourceVe.getIdStock())) {
						JMenuItem toFinit = new JMenuItem(LangRoAll.transformaInProdusFinit);
						popup.add(toFinit);
						toFinit.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.transformamInProdusFinit), LangRoAll.confirmare)) {
									Product existingProduct = NomeclaturaLogic.getInstance().getProductByName(sourceVe.getNume());
									boolean allowProduseDuplicate = Config.getInstance().getBoolean("allowProduseDuplicate");
									// Conversion is refused when a product with the same name
									// exists, unless duplicate products are allowed by
									// configuration. On success the edit action opens so the new
									// finished product can be completed.
									if(existingProduct != null && !allowProduseDuplicate) {
										DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.existaUnProdusCuAcestNume), LangRoAll.nuPotContinua);
									} else {
										StockViewPanel.this.stockLogic.toProdusFinit(sourceVe.getIdStock(), sourceVe.getNume());
										Stock s = StockViewPanel.this.stockLogic.getStockById(sourceVe.getIdStock());
										StockViewPanel.this.action.doubleClicked(s, sourceVe, selRow);
									}
									popup.setVisible(false);
								}
							}
						});
					}
					// to ingredient
					if (StockViewPanel.this.stockLogic.isProdusFinit(sourceVe.getIdStock())) {
						JMenuItem toIngredient = new JMenuItem(Utils.getTranslation(LangRoAll.transformaInIngredient));
						popup.add(toIngredient);
						toIngredient.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.transformamInIngredient), LangRoAll.confirmare)) {
									StockViewPanel.this.stockLogic.toIngredient(sourceVe.getIdStock());
									StockViewPanel.this.stockModified(sourceVe, selRow);
								}
								popup.setVisible(false);
							}
						});
					}
					// retetaze
					if (StockViewPanel.this.stockLogic.isProdusFinit(sourceVe.getIdStock())) {
						JMenuItem toIngredient = new JMenuItem(Utils.getTranslation(LangRoAll.transformaInReteta));
						popup.add(toIngredient);
						toIngredient.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.transformamInReteta), LangRoAll.confirmare)) {
									// The stock is deleted only if the user declines to add it to
									// the recipe, so stergeStoc and adaugaReteta are never both
									// true. On success the row is removed or reloaded to match.
									boolean adaugaReteta = DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.adaugamStoculInReteta), LangRoAll.confirmare);
									boolean stergeStoc = false;
									if(!adaugaReteta) {
										stergeStoc = DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.stergemStocul), LangRoAll.confirmare);
								  }
									int idStoc = sourceVe.getIdStock();
									Product p = StockViewPanel.this.stockLogic.getProductForStock(idStoc);
									double price = StockViewPanel.this.stockLogic.getCatalogPriceForStock(idStoc);
									boolean ok = StockViewPanel.this.stockLogic.getStockInterface().transformaProdusFinitInReteta(sourceVe.getIdStock(), p.getId(), price, stergeStoc, adaugaReteta, parent);
									if(ok) {
										if(stergeStoc) {
											StockViewPanel.this.stockDeleted(sourceVe, selRow);
										} else {
											StockViewPanel.this.stockModified(sourceVe, selRow);
										}
									}
								}
								popup.setVisible(false);
							}
						});
					}
					// unde e folosit
					JMenuItem folosireStock = new JMenuItem(Utils.getTranslation(LangRoAll.folosireInRetete));
					popup.add(folosireStock);
					folosireStock.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Lists the recipes and other uses that would prevent deleting this
							// stock.
							String folosit = StockViewPanel.this.stockLogic.getDeleteImpedimentsString(StockViewPanel.this.stockLogic.getDeleteImpediments(sourceVe.getIdStock()));
							DialogUtils.okDialog(parent, folosit, sourceVe.getNume() + " : " + Utils.getTranslation(LangRoAll.folosireInRetete));
							popup.setVisible(false);
						}
					});
					// delete
					JMenuItem stergeStock = new JMenuItem(Utils.getTranslation(LangRoAll.stergeStoc));
					popup.add(stergeStock);
					stergeStock.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							boolean action = false;
							if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.stergemStocul), LangRoAll.confirmare)) {
								// deleteStock returns false both when the user declines the
								// confirmation and when the deletion fails, and the row is kept in
								// both cases.
								action = StockViewPanel.this.stockLogic.deleteStock(sourceVe.getIdStock(), parent);
							}
							popup.setVisible(false);
							if (action) {
								StockViewPanel.this.stockDeleted(sourceVe, selRow);
								// il scot si din selectie si din lista de cautare
								selectedStocks.remove(new Integer(sourceVe.getIdStock()));
								// Besides the row and the merge selection, the stock is also
								// dropped from the searchable stock list by passing an empty
								// vector for its id.
								StockLogic.getInstance().updatePowerSearchStocks(sourceVe.getIdStock(), new Vector());
							}
						}
					});
					popup.setInvoker(table);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
			public void mouseReleased(MouseEvent e) { } 
		});
		// Keeps the warehouse combo in step with warehouse changes.
		this.stockLogic.addListener(new EventListener() {
			public void dataChanged() { 
				ComboUtils.replaceItemsForCombo(StockViewPanel.this.magazii, StockViewPanel.this.stockLogic.getMagazii());
			}
			public String getName() { return "StockViewPanel_magazii";	}
		}, 27);
		// Keeps the category combo in step with nomenclature changes.
		NomeclaturaLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() { 
				ComboUtils.replaceItemsForCombo(StockViewPanel.this.categorii, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder());
			}
			public String getName() { return "StockViewPanel_categorii";	}
		}, 1);
		this.pdfReportInterface = new ReportInterface() {
			// Column count follows newColumns, so column 9 is left out of the PDF when the
			// per-unit price column is hidden.
			public int getColumnCount() { return newColumns.length; }
			// Relative column widths; the product name gets the widest share, and 1 is the
			// fallback for an unknown index.
			public int getColumnSize(int column) {
				switch(column) {
					case 0 : return 14;
					case 1 : return 5;
					case 2 : return 5;
					case 3 : return 4;
					case 4 : return 4;
					case 5 : return 5;
					case 6 : return 5;
					case 7 : return 5;
					case 8 : return 4;
					case 9 : return 4;
				}
				return 1; 
			}
			public String getColumnName(int column) { return newColumns[column]; }
			// Totals are read back from the labels, so the totals panel must exist and have been
			// refreshed for printed totals to match the screen.
			public String getTotal(int column) {
				switch(column) {
					case 0 : return LangRoAll.total;
					case 1 : return "";
					case 2 : return "";
					case 3 : return "";
					case 4	: return "";
					case 5 : return totalAczLabel.getText();
					case 6 : return totalVzLabel.getText();
					case 7 : return totalProfitLabel.getText();
					case 8 : return "";
					case 9 : return "";
				}
				return null; 
			}
			public String getReportTitle() { return Utils.getTranslation(LangRoAll.raportStocuri); }
			public Hashtable getCriteria() { return printCriteria; }
			public boolean isLandscape() { return true;	}
			public String getCellContent(Object row, int column) {
				StockViewEntry sve = (StockViewEntry) row;
				switch(column) {
					case 0 : return sve.getNume() + " (" + sve.getUmName() + ")";
					case 1 : return sve.getMagazie();
					case 2 : return sve.getCodBare();
					case 3 : return Utils.getString3Decimals(sve.getStocActual());
					case 4 : return Utils.getString2Decimals(sve.getPretPv());
					case 5 : return Utils.getString2Decimals(sve.getValoarePa());
					case 6 : return Utils.getString2Decimals(sve.getValoarePv());
					case 7 : return Utils.getString2Decimals(sve.getProfit());
					case 8 : return Utils.getString2Decimals(sve.getAdaosProcent());
					case 9 : return Utils.getString2Decimals(sve.getValoarePa() / sve.getStocActual());
				}
				return null;
			}
		};
		this.asciiReportInterface = new ReportInterface() {
			// Compact two-column layout (name and quantity) with purchase and sale totals as
			// footer lines.
			public int getColumnCount() { return 2; }
			public int getColumnSize(int column) { return 1; }
			public String getColumnName(int column) {
				switch(column) {
				case 0 : return LangRoAll.produs;
				case 1 : return LangRoAll.cantitate;
				}
				return null; 
			}
			public String getTotal(int column) {
				switch(column) {
					case 0 : return Utils.getTranslation(LangRoAll.totalPretAchizitie, totalAczLabel.getText());
					case 1 : return Utils.getTranslation(LangRoAll.totalPretVanzare, totalVzLabel.getText());
				}
				return null; 
			}
			public String getReportTitle() { return StockViewPanel.this.getName(); }
			public Hashtable getCriteria() { return printCriteria; }
			public boolean isLandscape() { return false;	}
			public String getCellContent(Object row, int column) {
				StockViewEntry sve = (StockViewEntry) row;
				switch(column) {
					case 0 : return sve.getNume();
					case 1 : return Utils.getString3Decimals(sve.getStocActual());
				}
				return null;
			}
		};
	}
	
	/**
	 * No custom comparators; sorting, if the base class applies one, uses its default.
	 */
	public Comparator getComparatorForColumn(int columnIndex) { return null; }

	/**
	 * Installs the shared renderer on every column present in the column model at this moment.
	 */
	private void updateJTableColumns(JTable targetTable) {
		TableColumnModel colModel = targetTable.getColumnModel();
		Enumeration cols = colModel.getColumns();
		while (cols.hasMoreElements()) {
			TableColumn column = (TableColumn) cols.nextElement();
			column.setCellRenderer(this.cellRenderer);
		}
	}
	
	public final void setAction(DoubleClicked action) {
		this.action = action;
	}

	/**
	 * Purchase value is summed over every row. Sale value and profit count only rows whose sale
	 * value is above 0.0001. Example: rows (Pa 10, Pv 0, profit -10) and (Pa 20, Pv 30, profit 10)
	 * give purchase 30, sale 30 and profit 10.
	 */
	private void computeTotals(Vector items) {
		this.totalAchizitie = 0;
		this.totalVanzare = 0;
		this.totalProfit = 0;
		for (int i = 0; i < items.size(); i++) {
			StockViewEntry o = (StockViewEntry) items.elementAt(i);
			// vanzarea si profitul se aduna doar pentru loturile cu valoare de vanzare
			if (o.getValoarePv() > 0.0001) {
				this.totalVanzare += o.getValoarePv();
				this.totalProfit += o.getProfit();
			}
			this.totalAchizitie += o.getValoarePa();
		}
	}

	/**
	 * Empties the warehouse and category combos; the other combos and the registered listeners are
	 * left as they are.
	 */
	public void cleanup() {
		this.magazii.removeAllItems();
		this.categorii.removeAllItems();
	}

  public void exportFisaWarningCritic (File file) {
  	// Writes the loaded rows to the file chosen in the advanced menu's export item.
  	this.stockLogic.exportFisaWarningCriticExcel(file, this.data);
  }

  /**
	 * Refills the tipComanda combo with the fixed order type filters.
	 */
  private void refreshTipComandaItems() {
  	// These labels must match the case strings in buildCriteria exactly; any other text falls to
  	// the empty order-type filter.
  	this.tipComanda.removeAllItems();
  	this.tipComanda.addItem("All");
  	this.tipComanda.addItem("Efectuate");
  	this.tipComanda.addItem("Comenzi ferme");
  	this.tipComanda.addItem("Efectuate si comenzi ferme");
  	this.tipComanda.addItem("Comenzi neconfirmate");
  }

  /**
   * Supplier orders are built from the rows currently in the table for the selected supplier; the
   * supplier combo must hold a real supplier, not "All".
   */
  private void doComandaFurnizori() {
		Vector<StockViewEntry> data = this.model.getData();
		if (ComboUtils.anythingButAllSelected(this.furnizori)) {
			Client m = (Client) this.furnizori.getSelectedItem();
			this.stockLogic.doAprovizionare(data, m);
			DialogUtils.okDialog(this.getParent(), "Am completat ecranul cu niruri", LangRoAll.operatieExecutata);
		} else {
			DialogUtils.errorDialog(this.getParent(), "Alegeti furnizor!", LangRoAll.nuPotContinua);
		}
	}

}
