/*
 * Shows a filterable table of stock entries with running purchase, sale and markup totals, and
 * lets the user edit, correct, convert, merge and delete stock items from it. Filter combos built
 * in buildCustomParamsPanel are filled in doStuff, read by buildCriteria into a parameter table,
 * and getResult passes those parameters to StockLogic to load the rows. The totals fields are
 * rebuilt by computeTotals after a full load and then adjusted in place by stockModified and
 * removeEntry when a single row changes. The table, print reports and Excel export share the
 * columns array and the criteriaMap, so the header and criteria text match across all outputs.
 * buildTableModel, buildCustomParamsPanel and buildTotalPanel must run before doStuff, which uses
 * the table model, the combos and the total labels they create.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jxl.write.WriteException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockExcelProcessor;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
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
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class StockViewPanel extends AbstractReportPanel implements CleanupRequired, StockModifiedInterface {

    /**
     * Shared StockLogic singleton; every query, conversion and deletion on this panel goes through
     * it.
     */
    StockLogic stockLogic;
    private StockViewCellRenderer cellRenderer;

    /**
     * Kept so doStuff can hand it to the cell renderer and the mouse handler can map a clicked row
     * back to its StockViewEntry.
     */
    AbstractTM tableModel;

    private JComboBox magazieCombo;
    private JComboBox categorieCombo;
    private JComboBox furnizorCombo;
    private JComboBox stockTypeCombo;
    private XComboBox stockCombo;
    private FilterableComboBoxModel stockComboModel;
    /**
     * Callback used by the edit and convert-to-finished-product menu items; it must be set through
     * setAction before those items are used, since they call it directly.
     */
    DoubleClicked doubleClickAction;

    /**
     * Human-readable filter description shown in report and Excel headers; buildCriteria adds a
     * key when a filter is active and removes it when the filter is cleared, so it always reflects
     * the latest run.
     */
    private Hashtable criteriaMap = new Hashtable();
    private JButton clearSelectionButton;
    private JButton comaseazaButton;
    /**
     * Stock ids picked for merging, in click order; the first id becomes the merge target and
     * duplicates are never added.
     */
    Vector selectedStockIds = new Vector();

    /**
     * Column headers shared by the Swing table, the landscape stock report and the Excel
     * processor, so their indices must stay aligned with the switch statements in getValueAt and
     * getCellContent.
     */
    public static final String[] columns = {"Nume", "Magazie", LangRoAll.codBare, "Stoc",
            "Pret acz", "Pret vz", "Val intr", "Val vz", "Adaos", "Adaos %"};
    /**
     * Every column is declared as String because getValueAt already returns formatted text rather
     * than raw numbers.
     */
    private static final Class[] columnClasses = {String.class, String.class, String.class,
            String.class, String.class, String.class, String.class, String.class, String.class, String.class};

    /**
     * Running totals behind the total labels; computeTotals rebuilds them from scratch, while
     * stockModified and removeEntry adjust them by the difference of one row.
     */
    private float totalPretAchizitie;
    private float totalValoareVanzare;
    private float totalProfit;

    /**
     * Created in buildTotalPanel; the print reports read their text back as totals, so they must
     * be updated before printing.
     */
    private JLabel totalPaLabel;
    private JLabel totalPvLabel;
    private JLabel totalAdaosLabel;

    /**
     * Print layouts built in doStuff: stockReport is the full ten-column landscape view,
     * productReport a two-column name and quantity list.
     */
    private ReportInterface stockReport;
    private ReportInterface productReport;
    private StockExcelProcessor excelProcessor;

    public StockViewPanel() {
        stockLogic = StockLogic.getInstance();
        // getName is overridden to return a constant, so calling it from the constructor already
        // yields the sheet name used for the export.
        excelProcessor = new StockExcelProcessor(getName(), columns);
    }

    /**
     * Turns the combo selections into query parameters; a combo left on its all entry contributes
     * -1, and the matching human-readable label is written to or removed from criteriaMap at the
     * same time.
     */
    public Hashtable buildCriteria(Date startDate, Date endDate) {
        Hashtable ret = new Hashtable();
        // The generation time goes only into criteriaMap, not into the returned parameters, so it
        // appears in headers but does not filter rows.
        criteriaMap.put(LangRoAll.data, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(new Date()));
        if(ComboUtils.anythingButAllSelected(magazieCombo)) {
            Magazie magazie = (Magazie) magazieCombo.getSelectedItem();
            ret.put("id_magazie", magazie.getId());
            criteriaMap.put("Magazie", magazie.getLabel());
        } else {
            ret.put("id_magazie", Integer.valueOf(-1));
            criteriaMap.remove("Magazie");
        }
        if(ComboUtils.anythingButAllSelected(stockCombo)) {
            Stock stock = (Stock) stockCombo.getSelectedItem();
            ret.put("id_stock_key", stock.getId());
            criteriaMap.put("Stoc", stock.getLabel());
        } else {
            ret.put("id_stock_key", Integer.valueOf(-1));
            criteriaMap.remove("Stoc");
        }
        if(ComboUtils.anythingButAllSelected(categorieCombo)) {
            Categorie cat = (Categorie)categorieCombo.getSelectedItem();
            ret.put("id_subcategory_key", cat.getId());
            criteriaMap.put(LangRoAll.categorie, cat.getName());
        } else {
            ret.put("id_subcategory_key", Integer.valueOf(-1));
            criteriaMap.remove(LangRoAll.categorie);
        }
        if(ComboUtils.anythingButAllSelected(furnizorCombo)) {
            Client furnizor = (Client) furnizorCombo.getSelectedItem();
            ret.put("Furnizor", furnizor.getId());
            criteriaMap.put("Furnizor", furnizor.toString());
        } else {
            ret.put("Furnizor", Integer.valueOf(-1));
            criteriaMap.remove("Furnizor");
        }
        // Stock type text maps to a code: Finit gives 2, Ingredient 1, Productie 3, and anything
        // else, including All, gives -1 and drops the type from the criteria.
        String stockType = (String) stockTypeCombo.getSelectedItem();
        if(stockType.equalsIgnoreCase("Finit")) {
            criteriaMap.put("finit_ingredient", "Finit");
            ret.put("finit_ingredient", Integer.valueOf(2));
        } else if(stockType.equalsIgnoreCase("Ingredient")) {
            criteriaMap.put("finit_ingredient", "Ingredient");
            ret.put("finit_ingredient", Integer.valueOf(1));
        } else if(stockType.equalsIgnoreCase("Productie")) {
            criteriaMap.put("finit_ingredient", "Productie");
            ret.put("finit_ingredient", Integer.valueOf(3));
        } else {
            criteriaMap.remove("finit_ingredient");
            ret.put("finit_ingredient", Integer.valueOf(-1));
        }
        return ret;
    }

    /**
     * Passes both report layouts and the current rows to PrintLogic; the preview below renders
     * only the stock layout.
     */
    public void printReport() {
        PrintLogic.getInstance().printReport(this, stockReport, productReport, data);
    }

    public void printPreview() {
        String pdfText = PrintLogic.getInstance().buildReportPdfText(data, stockReport);
        PrintLogic.getInstance().printPreview(pdfText);
    }

    /**
     * Unpacks the keys written by buildCriteria; each must be an Integer, which buildCriteria
     * guarantees by putting -1 for every unset filter.
     */
    public Vector getResult(Hashtable params) {
        Integer idMagazie = (Integer) params.get("id_magazie");
        Integer idStock = (Integer) params.get("id_stock_key");
        Integer idCat = (Integer) params.get("id_subcategory_key");
        Integer idFurnizor = (Integer) params.get("Furnizor");
        Integer finitIngredient = (Integer) params.get("finit_ingredient");
        return stockLogic.getStocksViewsForMagazie(idMagazie, idStock, idCat, idFurnizor, false, finitIngredient, whatToPrint);
    }

    /**
     * Reloads a single row by asking for one warehouse and one stock with all other filters at -1;
     * returns null when the query yields no rows.
     */
    private StockViewEntry getFirstEntry(int idMagazie, int idStock) {
        Vector temp = stockLogic.getStocksViewsForMagazie(Integer.valueOf(idMagazie), Integer.valueOf(idStock), Integer.valueOf(-1), Integer.valueOf(-1), false, Integer.valueOf(-1), whatToPrint);
        if(temp.size() > 0) {
            return (StockViewEntry) temp.get(0);
        }
        return null;
    }

    /**
     * Write and IO failures are only logged, so the caller gets no signal that the file was not
     * produced.
     */
    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, excelProcessor, criteriaMap);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public String getName() {
        return "Stocuri";
    }

    /**
     * Builds a read-only model: setValueAt ignores writes and isCellEditable is false for every
     * cell, so all changes go through the popup menu actions.
     */
    public AbstractTM buildTableModel() {
        tableModel = new AbstractTM(columns, columnClasses, new TmInterface() {


            public final void setValueAt(Object object, int row, int column, Vector data) {

            }

            public final boolean isCellEditable(int row, int column) {
                return false;
            }

            // Formats each StockViewEntry into display strings; the name cell appends the unit in
            // parentheses, for example "Sugar (kg)".
            public final Object getValueAt(int row, int column, Vector data) {
                StockViewEntry entry = (StockViewEntry) data.elementAt(row);
                switch(column) {
                    case 0: return entry.getNume() + " (" + entry.getUmName() + ")";
                    case 1: return entry.getMagazie();
                    case 2: return entry.getCodBare();
                    case 3: return Utils.getString3Decimals(entry.getStocActual());
                    // Unit purchase price is derived as total purchase value divided by current
                    // stock, for example 50.00 over 4.000 units shows 12.50.
                    case 4: return Utils.getString2Decimals(entry.getValoarePa() / entry.getStocActual());
                    case 5: return Utils.getString2Decimals(entry.getPretPv());
                    case 6: return Utils.getString2Decimals(entry.getValoarePa());
                    // The on-screen sale value uses the entry's own string form, while the printed
                    // report formats getValoarePv with two decimals.
                    case 7: return entry.getValVzString();
                    case 8: return Utils.getString2Decimals(entry.getProfit());
                    case 9: return Utils.getString2Decimals(entry.getAdaosProcent());
                }
                return null;
            }
        });
        return tableModel;
    }

    /**
     * Lays out the total labels and action buttons in one GridBag row, moving gridx one cell right
     * for each component.
     */
    public JPanel buildTotalPanel() {
        JPanel totalPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.gridy = 0;
        constraints.gridx = 0;
        totalPanel.add(new JLabel("Val acz"), constraints);
        constraints.gridx++;
        totalPaLabel = new JLabel("");
        totalPanel.add(totalPaLabel, constraints);
        constraints.gridx++;
        totalPanel.add(new JLabel("Val vz"), constraints);
        constraints.gridx++;
        totalPvLabel = new JLabel("");
        totalPanel.add(totalPvLabel, constraints);
        constraints.gridx++;
        totalPanel.add(new JLabel("Val adaos"), constraints);
        constraints.gridx++;
        totalAdaosLabel = new JLabel("");
        totalPanel.add(totalAdaosLabel, constraints);
        // Captured so the anonymous listeners can use the panel as the owner of their dialogs.
        final StockViewPanel dialogOwner = this;
        constraints.gridx++;
        comaseazaButton = new JButton("Comaseaza produse");
        comaseazaButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                // Merging needs one target plus at least one source, so fewer than two picked ids
                // stops with an error.
                if(selectedStockIds.size() < 2) {
                    DialogUtils.errorDialog(dialogOwner, "Trebuie sa selectati cel putin 2 produse", LangRoAll.nuPotContinua);
                    return;
                }
                // The first picked stock is the merge target; its label is shown in the
                // confirmation so the user sees which item survives.
                Integer idStock = (Integer) selectedStockIds.elementAt(0);
                Stock stock = stockLogic.getStockById(idStock);
                if(DialogUtils.confirmDialog(dialogOwner, "Produsele selectate vor fi comasate pe produsul \"" + stock.getLabel() + "\". Continuam", LangRoAll.confirmare)) {
                    // The target is removed from the vector before the call so that only the
                    // source ids are passed alongside the target id; the selection is then cleared
                    // and the report rerun to show the merged result.
                    selectedStockIds.removeElementAt(0);
                    stockLogic.comaseazaProduse(selectedStockIds, idStock);
                    clearSelection();
                    raport();
                }
            }
        });
        totalPanel.add(comaseazaButton, constraints);
        constraints.gridx++;
        clearSelectionButton = new JButton("Sterge selectia");
        clearSelectionButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                clearSelection();
            }
        });
        totalPanel.add(clearSelectionButton, constraints);
        constraints.gridx++;
        JButton cautaCodBare = new JButton("Cod bare");
        cautaCodBare.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                // Looks a barcode up in three steps: product by barcode, stock id for that
                // product, then the row index in the loaded data, with a distinct error at each
                // step that fails.
                String codBare = DialogUtils.inputDialog(dialogOwner, "", "Introduceti codul de bare");
                Product prod = NomeclaturaLogic.getInstance().getProductByCodBare(codBare);
                if(prod != null) {
                    // An id of zero or below is treated as the product having no stock record.
                    int idStock = stockLogic.getStockInterface().getIdStock(prod.getId());
                    if(idStock > 0) {
                        int row = indexOfStock(idStock);
                        if(row >= 0) {
                            // Uses the table's own row selection, which is separate from the merge
                            // selection in selectedStockIds.
                            table.scrollRectToVisible(table.getCellRect(row, 1, false));
                            ListSelectionModel sm = table.getSelectionModel();
                            sm.setSelectionInterval(row, row);
                        } else {
                            DialogUtils.errorDialog(dialogOwner, "Produsul cautat nu se regaseste in tabel. Verificati magazia.", LangRoAll.nuPotContinua);
                        }
                    } else {
                        DialogUtils.errorDialog(dialogOwner, "Produsul cautat nu este stocabil.", LangRoAll.nuPotContinua);
                    }
                } else {
                    DialogUtils.errorDialog(dialogOwner, "Produs negasit in baza de date. Atentie: Doar produsele vandabile au cod bare !", LangRoAll.nuPotContinua);
                }
            }
        });
        totalPanel.add(cautaCodBare, constraints);
        constraints.gridx++;
        // Only asks StockLogic to refresh its stocks; the loaded rows are not reloaded here.
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                StockLogic.getInstance().refreshStocks();
            }
        });
        totalPanel.add(refresh, constraints);
        return totalPanel;
    }

    /**
     * Linear search of the loaded rows by stock id; returns -1 when the stock is filtered out of
     * the current result.
     */
    private int indexOfStock(int idStock) {
        for(int i = 0; i < data.size(); i++) {
            StockViewEntry entry = (StockViewEntry) data.elementAt(i);
            if(entry.getIdStock() == idStock) return i;
        }
        return -1;
    }

    /**
     * Clears both the id list and the selected flag on every row, then repaints the whole table so
     * the renderer drops the highlight.
     */
    private void clearSelection() {
        selectedStockIds.clear();
        for(int i = 0; i < data.size(); i++) {
            StockViewEntry entry = (StockViewEntry) data.elementAt(i);
            entry.setSelected(false);
        }
        tm.fireTableDataChanged();
    }

    /**
     * Creates the five filter combos in a label and field grid; only the stock combo gets its
     * items here, the others are filled in doStuff.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        ret.add(new JLabel("Magazie"), constraints);
        constraints.gridx++;
        constraints.weightx = 1;
        magazieCombo = new JComboBox();
        ret.add(magazieCombo, constraints);
        constraints.gridy++;
		// stock
        constraints.gridx = 0;
        constraints.weightx = 0;
        ret.add(new JLabel("Stoc"), constraints);
        constraints.gridx++;
        constraints.weightx = 1;
		// The stock combo uses a filterable model over StockLogic's search list so the user can
		// type to narrow it, and the listener in doStuff refreshes that list when stocks change.
		stockComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
        stockCombo = new XComboBox(stockComboModel);
        ret.add(stockCombo, constraints);
        constraints.gridy++;
		// Categorie
        constraints.gridx = 0;
        constraints.weightx = 0;
		ret.add(new JLabel(LangRoAll.categorie), constraints);
        constraints.gridx++;
        constraints.weightx = 1;
		categorieCombo = new JComboBox();
        ret.add(categorieCombo, constraints);
        constraints.gridy++;
		// furnizor
        constraints.gridx = 0;
        constraints.weightx = 0;
		ret.add(new JLabel("Furnizor"), constraints);
        constraints.gridx++;
        constraints.weightx = 1;
		furnizorCombo = new JComboBox();
        ret.add(furnizorCombo, constraints);
        constraints.gridy++;
		// tip stoc
        constraints.gridx = 0;
        constraints.weightx = 0;
		ret.add(new JLabel("Tip stoc"), constraints);
        constraints.gridx++;
        constraints.weightx = 1;
		stockTypeCombo = new JComboBox();
        ret.add(stockTypeCombo, constraints);
        return ret;
    }

    /**
     * Called after a full load: recomputes totals from all rows and then pushes them to the
     * labels.
     */
    public void refreshTotalPanel() {
        computeTotals(data);
        updateTotalLabels();
    }

    private void updateTotalLabels() {
        totalPaLabel.setText(Utils.getString2Decimals(totalPretAchizitie));
        totalPvLabel.setText(Utils.getString2Decimals(totalValoareVanzare));
        totalAdaosLabel.setText(Utils.getString2Decimals(totalProfit));
    }

    public DateSelectorInterface getDateSelector() {
        return null;
    }

    /**
     * Replaces one row with a fresh copy from the database and adjusts the totals by the
     * difference instead of summing every row again. Example: old row purchase 10, sale 15, profit
     * 5 and new row purchase 12, sale 15, profit 3 move the totals by +2, 0 and -2.
     */
    public void stockModified(Object stockEntry, int selectedRow) {
        StockViewEntry oldEntry = (StockViewEntry) stockEntry;
        int idMagazie = oldEntry.getIdMagazie();
		// A warehouse id of zero or below is turned into -1, the same value buildCriteria sends
		// when no warehouse is chosen.
		if (idMagazie <= 0) {
			idMagazie = -1;
		}
        // Profit is taken out only when the row has a sale value above 0.0001, the same threshold
        // computeTotals uses to include it.
        totalPretAchizitie -= oldEntry.getValoarePa();
        totalValoareVanzare -= oldEntry.getValoarePv();
        if(oldEntry.getValoarePv() > 0.0001) {
            totalProfit -= oldEntry.getProfit();
        }

        // The row is reloaded from the entry's own warehouse and stock id, so the current filter
        // combos play no part.
        StockViewEntry newEntry = getFirstEntry(idMagazie, oldEntry.getIdStock());

        tm.setObjectAt(selectedRow, newEntry);
        // The new row's values are added back with the same profit threshold, keeping the totals
        // consistent with a full recompute.
        totalPretAchizitie += newEntry.getValoarePa();
        totalValoareVanzare += newEntry.getValoarePv();
        if(newEntry.getValoarePv() > 0.0001) {
            totalProfit += newEntry.getProfit();
        }
        updateTotalLabels();
        tm.fireTableRowsUpdated(selectedRow, selectedRow);
    }

    /**
     * Takes the row's values out of the totals before removing it from the model data and telling
     * the table which index disappeared.
     */
    private void removeEntry(StockViewEntry entry, int index) {
        totalPretAchizitie -= entry.getValoarePa();
        totalValoareVanzare -= entry.getValoarePv();
        if(entry.getValoarePv() > 0.0001) {
            totalProfit -= entry.getProfit();
        }
        updateTotalLabels();
        tm.getData().remove(entry);
        tm.fireTableRowsDeleted(index, index);
    }

    /**
     * One-time setup after the panel's components exist: fills the filter combos, installs the
     * renderer, registers change listeners and builds the two print layouts.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(magazieCombo, stockLogic.getMagazii());
        ComboUtils.replaceItemsForCombo(categorieCombo, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder());
        ComboUtils.replaceItemsForCombo(furnizorCombo, stockLogic.getStockInterface().getFurnizori(-1));
        // The type entries are appended without clearing the combo first; buildCriteria compares
        // against these exact strings.
        stockTypeCombo.addItem("All");
        stockTypeCombo.addItem("Finit");
        stockTypeCombo.addItem("Ingredient");
        stockTypeCombo.addItem("Productie");

        // The renderer receives the table model and is set on every column, so the same renderer
        // paints all cells.
        cellRenderer = new StockViewCellRenderer(tableModel);
        setColumnRenderers(this.table);
        // Single row selection affects only the Swing selection; merging collects its rows
        // separately through clicks.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Keeps the stock search combo in step with StockLogic whenever it reports a data change.
        stockLogic.addListener(new EventListener() {
            public final void dataChanged() {
				stockComboModel.refresh(stockLogic.getPowerSearchStocks());
            }

            public final String getName() {
                return "StockViewPanel_stocks";
            }
        }, 26);
        table.addMouseListener(new MouseListener() {
            public final void mouseClicked(MouseEvent e) {
            }

            public final void mouseEntered(MouseEvent e) {
            }

            public final void mouseExited(MouseEvent e) {
            }

            public final void mousePressed(MouseEvent e) {
                JTable table = (JTable) e.getSource();
                // Clicks below the last row give -1 and are ignored.
                final int row = table.rowAtPoint(e.getPoint());
                if (row == -1)
                    return;
                final StockViewEntry entry = (StockViewEntry) tableModel.getObjectAt(row);
                // A press with the left button toggles the merge selection; any other button opens
                // the popup menu for the pressed row.
                int modifiers = e.getModifiers();
				// left button toggles the row in the selection used for merging
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
					if (!entry.isSelected()) {
						// The id is added only if absent, so repeated toggling never stores it
						// twice and the single removal below is enough to clear it.
						if (!selectedStockIds.contains(new Integer(entry.getIdStock()))) {
							selectedStockIds.add(new Integer(entry.getIdStock()));
						}
					} else {
						selectedStockIds.remove(new Integer(entry.getIdStock()));
					}
					// The flag is flipped after the id list is updated because the branch above
					// decides add or remove from the old flag value.
					entry.setSelected(!entry.isSelected());
					tm.fireTableRowsUpdated(row, row);
				} else {
					// A new menu is built for each press so that its items close over this row's
					// entry and index.
					final JPopupMenu menu = new JPopupMenu();
					JMenuItem edit = new JMenuItem(LangRoAll.modifica);
					menu.add(edit);
					edit.addActionListener(new ActionListener() {
						public final void actionPerformed(ActionEvent arg0) {
							// Opens the entry for editing through the callback set with setAction,
							// passing the stock record, the view row and its index.
							Stock stock = stockLogic.getStockById(entry.getIdStock());
							doubleClickAction.doubleClicked(stock, entry, row);
							menu.setVisible(false);
						}
					});

					JMenuItem corrPret = new JMenuItem("Corectie stoc / pret");
					menu.add(corrPret);
					corrPret.addActionListener(new ActionListener() {
						public final void actionPerformed(ActionEvent arg0) {
                            int idStock = entry.getIdStock();
                            float pretCatalog = stockLogic.getCatalogPriceForStock(idStock);
                            float stocActual = entry.getStocActual();
                            Magazie magazieCurenta = stockLogic.getMagazieById(entry.getIdMagazie());
                            // When the piratMode setting is on, the correction is refused unless
                            // whatToPrint is 1.
                            if(Config.getInstance().getBoolean("piratMode")) {
                                if(whatToPrint != 1) {
                                    DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila pt aceasta gestiune", LangRoAll.nuPotContinua);
                                    return;
                                }
                            }
                            // The dialog gets every warehouse, the row's current warehouse, the
                            // current quantity and the catalog price so the user can pick a
                            // destination, date, quantity and price.
                            ModificaPretDialog dialog = new ModificaPretDialog(stockLogic.getMagazii(), magazieCurenta, StockViewPanel.this, stocActual, pretCatalog, entry.getNume());
                            menu.setVisible(false);
                            if(dialog.isSalvat()) {
                                float newPret = dialog.getPret();
								float newStoc = dialog.getCantitate();
								Magazie magazieDest = dialog.getChosenMagazie();
								int idMagazieDest = magazieDest.getId();
								Date newDate = dialog.getChosenDate();
                                // Records the counted quantity against the chosen warehouse at the
                                // chosen date, passing the old quantity so the logic can work out
                                // the difference.
                                stockLogic.corecteazaCuFaptic(idStock, idMagazieDest, newStoc, new Timestamp(newDate.getTime()), stocActual, true);
								// Price changes apply only to finished products; other stock types
								// get the quantity correction alone.
								if (stockLogic.isProdusFinit(entry.getIdStock())) {
									stockLogic.modificaPretPtMagazia(idStock, idMagazieDest, pretCatalog, newPret, newStoc, new Timestamp(newDate.getTime()), true);
								}
								// Reloads the row and adjusts the totals after the correction has
								// been saved.
								stockModified(entry, row);
							}
						}
					});

					// The conversion items depend on the current type: a non-finished item offers
					// conversion to a finished product, while a finished product offers conversion
					// to an ingredient or a recipe.
					if (!stockLogic.isProdusFinit(entry.getIdStock())) {
						JMenuItem toProdusFinit = new JMenuItem(LangRoAll.transformaInProdusFinit);
						menu.add(toProdusFinit);
						toProdusFinit.addActionListener(new ActionListener() {
							public final void actionPerformed(ActionEvent arg0) {
								if (DialogUtils.confirmDialog(StockViewPanel.this, "Transformam in produs finit",
										LangRoAll.confirmare)) {
									// A product with the same name blocks the conversion unless
									// the allowProduseDuplicate setting is on.
									Product dup = NomeclaturaLogic.getInstance().getProductByName(entry.getNume());
									boolean allowDuplicate = Config.getInstance().getBoolean("allowProduseDuplicate");
									if (dup != null && !allowDuplicate) {
										DialogUtils.errorDialog(
												StockViewPanel.this,
												"Exista deja un produs cu acest nume",
												LangRoAll.nuPotContinua);
									} else {
										// After converting, the edit callback opens the new
										// finished product so its details can be completed.
										stockLogic.toProdusFinit(entry.getIdStock(), entry.getNume());
										Stock stock = stockLogic.getStockById(entry.getIdStock());
										doubleClickAction.doubleClicked(stock, entry, row);
									}
									menu.setVisible(false);
								}
							}
						});
					}

					// trecere la ingredient
					if (stockLogic.isProdusFinit(entry.getIdStock())) {
						JMenuItem toIngredient = new JMenuItem("Transforma in ingredient");
						menu.add(toIngredient);
						toIngredient.addActionListener(new ActionListener() {
							public final void actionPerformed(ActionEvent arg0) {
								if (DialogUtils.confirmDialog(StockViewPanel.this, "Transformam in ingredient",
										LangRoAll.confirmare)) {
									stockLogic.toIngredient(entry.getIdStock());
									// The converted row is reloaded in place so its totals stay in
									// the table.
									stockModified(entry, row);
								}
								menu.setVisible(false);
							}
						});
					}
					// trecere in reteta
					if (stockLogic.isProdusFinit(entry.getIdStock())) {
						JMenuItem toReteta = new JMenuItem("Transforma in reteta");
						menu.add(toReteta);
						toReteta.addActionListener(new ActionListener() {
							public final void actionPerformed(ActionEvent arg0) {
								if (DialogUtils.confirmDialog(StockViewPanel.this, "Transformam in reteta",
										LangRoAll.confirmare)) {
									// Asks first whether to move the quantity into the recipe;
									// only when the user declines does it offer to delete the
									// stock, so addQty and delete are never both true.
									boolean addQty = DialogUtils.confirmDialog(StockViewPanel.this, "Adaugam stocul in reteta",
											LangRoAll.confirmare);
									boolean delete = false;
									if (!addQty) {
										delete = DialogUtils.confirmDialog(StockViewPanel.this, "Stergem stocul",
												LangRoAll.confirmare);
									}
									int idStock = entry.getIdStock();
									Product prod = stockLogic.getProductForStock(idStock);
									int idMagazie = entry.getIdMagazie();
									// The purchase price passed to the conversion is the stock's
									// price in the row's warehouse at the current time.
									float purchasePrice = stockLogic.getPriceForStock(idStock, idMagazie, DateUtils.getCurrentTimestamp());
									boolean success = stockLogic.getStockInterface().transformaProdusFinitInReteta(entry.getIdStock(), prod.getId(),
											purchasePrice, delete, addQty, StockViewPanel.this);
									// On success a deleted stock loses its row, while a kept stock
									// is reloaded; on failure the table is left unchanged.
									if (success) {
										if (delete) {
											removeEntry(entry, row);
										} else {
											stockModified(entry, row);
										}
									}
								}
								menu.setVisible(false);
							}
						});
					}
					JMenuItem peRetete = new JMenuItem("Folosire in retete");
					menu.add(peRetete);
					peRetete.addActionListener(new ActionListener() {
						public final void actionPerformed(ActionEvent arg0) {
                            // Lists where the stock is used in recipes by showing the delete
                            // blockers that StockLogic reports for it.
                            Vector impediments = stockLogic.getDeleteImpediments(entry.getIdStock());
							String impString = stockLogic.getDeleteImpedimentsString(impediments);
							DialogUtils.okDialog(StockViewPanel.this, impString, entry.getNume() + " : folosire in retete");
							menu.setVisible(false);
						}
					});

					JMenuItem delete = new JMenuItem("Sterge stoc");
					menu.add(delete);
					delete.addActionListener(new ActionListener() {
						public final void actionPerformed(ActionEvent arg0) {
							boolean succes = false;
							if (DialogUtils.confirmDialog(StockViewPanel.this, "Stergem stocul", LangRoAll.confirmare)) {
								// Deletion runs only after confirmation; StockLogic reports
								// whether it succeeded and receives the panel for its own dialogs.
								succes = stockLogic.deleteStock(entry.getIdStock(), StockViewPanel.this);
							}
							menu.setVisible(false);
							if (succes) {
								removeEntry(entry, row);
								// The id is also dropped from the merge selection so a later merge
								// cannot refer to the deleted stock.
								selectedStockIds.remove(new Integer(entry.getIdStock()));
								System.out.println("deleted");
							}
						}
					});
					// The table is set as invoker so the menu belongs to the table while it is
					// shown at the press point.
					menu.setInvoker(StockViewPanel.this.table);
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
            }

            public final void mouseReleased(MouseEvent e) {
            }
        });
        // Reloads the warehouse combo when StockLogic reports changes to its warehouses.
        this.stockLogic.addListener(new EventListener() {
            public final void dataChanged() {
				ComboUtils.replaceItemsForCombo(magazieCombo, stockLogic.getMagazii());
            }

            public final String getName() {
                return "StockViewPanel_magazii";
            }
        }, 27);
        // Reloads the category combo, in natural order, when the nomenclature changes.
        NomeclaturaLogic.getInstance().addListener(new EventListener() {
            public final void dataChanged() {
				ComboUtils.replaceItemsForCombo(categorieCombo, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder());
            }

            public final String getName() {
                return "StockViewPanel_categorii";
            }
        }, 1);
        // Landscape layout mirroring the on-screen columns; the totals row reads the label texts,
        // so refreshTotalPanel must have run first.
        stockReport = new ReportInterface() {

            public final int getColumnCount() {
                return columns.length;
            }

            // Relative widths for the ten columns, with the name column widest; any other index
            // gets 1.
            public final int getColumnSize(int column) {
                switch(column) {
                    case 0: return 14;
                    case 1: return 5;
                    case 2: return 5;
                    case 3: return 4;
                    case 4: return 4;
                    case 5: return 4;
                    case 6: return 5;
                    case 7: return 5;
                    case 8: return 5;
                    case 9: return 4;
                }
                return 1;
            }

            public final String getColumnName(int column) {
                return columns[column];
            }

            // Only the name column and the three value columns carry totals; column 9 and any
            // index past it fall through to null.
            public final String getTotal(int column) {
                switch(column) {
                    case 0 : return LangRoAll.total;
                    case 1 : return "";
                    case 2 : return "";
                    case 3 : return "";
                    case 4 : return "";
                    case 5 : return "";
                    case 6 : return totalPaLabel.getText();
                    case 7 : return totalPvLabel.getText();
                    case 8 : return totalAdaosLabel.getText();
                }
                return null;
            }

            public final String getReportTitle() {
                return "Raport stocuri";
            }

            public final Hashtable getCriteria() {
                return criteriaMap;
            }

            public final boolean isLandscape() {
                return true;
            }

            public final String getCellContent(Object o, int column) {
                StockViewEntry entry = (StockViewEntry) o;
                switch(column) {
                    case 0: return entry.getNume() + " (" + entry.getUmName() + ")";
                    case 1: return entry.getMagazie();
                    case 2: return entry.getCodBare();
                    case 3: return Utils.getString3Decimals(entry.getStocActual());
                    // Same derived unit price as the table cell: purchase value divided by current
                    // stock.
                    case 4: return Utils.getString2Decimals(entry.getValoarePa() / entry.getStocActual());
                    case 5: return Utils.getString2Decimals(entry.getPretPv());
                    case 6: return Utils.getString2Decimals(entry.getValoarePa());
                    case 7: return Utils.getString2Decimals(entry.getValoarePv());
                    case 8: return Utils.getString2Decimals(entry.getProfit());
                    case 9: return Utils.getString2Decimals(entry.getAdaosProcent());

                }
                return null;
            }
        };
		// Portrait layout with product name and quantity only; its totals row shows the purchase
		// and sale totals as labelled text in the two columns.
		productReport = new ReportInterface() {

			public int getColumnCount() {
				return 2;
			}

			public int getColumnSize(int index) {
				return 1;
			}

			public String getColumnName(int index) {
				switch (index) {
					case 0 : return LangRoAll.produs;
					case 1 : return LangRoAll.cantitate;
				}
				return null;
			}

			public String getTotal(int column) {
				switch(column) {
					case 0 : return "Total pret achizitie : " + totalPaLabel.getText();
					case 1 : return "Total pret vanzare : " + totalPvLabel.getText();
				}
				return null;
			}

			public String getReportTitle() {
				return StockViewPanel.this.getName();
			}

			public Hashtable getCriteria() {
				return criteriaMap;
			}

			public boolean isLandscape() {
				return false;
			}

			public String getCellContent(Object o, int column) {
				StockViewEntry entry = (StockViewEntry) o;
				switch(column) {
					case 0 : return entry.getNume();
					case 1 : return Utils.getString3Decimals(entry.getStocActual());
				}
				return null;
			}
		};
    }

    /**
     * Returns null for every column.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * Walks the column model and sets the shared renderer on each column; it needs cellRenderer to
     * be created first, which doStuff does just before calling it.
     */
    private void setColumnRenderers(JTable table) {
        TableColumnModel tcmodel = table.getColumnModel();
        Enumeration e = tcmodel.getColumns();
        while(e.hasMoreElements()) {
            TableColumn tc = (TableColumn) e.nextElement();
            tc.setCellRenderer(cellRenderer);
        }
    }

    /**
     * Must be called before the user edits or converts an entry, since those menu items call the
     * callback directly.
     */
    public final void setAction(DoubleClicked action) {
        this.doubleClickAction = action;
    }

    /**
     * Sums all rows from zero. Example: rows with purchase 10, sale 15, profit 5 and purchase 8,
     * sale 0, profit -8 give totals 18, 15 and 5, since the second row's sale value is not above
     * 0.0001 and its profit is skipped.
     */
    private void computeTotals(Vector data) {
        totalPretAchizitie = 0;
        totalValoareVanzare = 0;
        totalProfit = 0;
        for(int i = 0; i < data.size(); i++) {
            StockViewEntry entry = (StockViewEntry) data.elementAt(i);
            if(entry.getValoarePv() > 0.0001) {
                totalValoareVanzare += entry.getValoarePv();
                totalProfit += entry.getProfit();
            }
            totalPretAchizitie += entry.getValoarePa();
        }
    }


    /**
     * Empties the warehouse and category combos; the other combos and the registered listeners are
     * left as they are.
     */
    public void cleanup() {
        this.magazieCombo.removeAllItems();
        this.categorieCombo.removeAllItems();
    }
}
