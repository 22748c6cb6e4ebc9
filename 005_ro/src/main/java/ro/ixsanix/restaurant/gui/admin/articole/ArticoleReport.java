/*
 * Builds a Swing report that lists articles (recipes or services, goods and raw materials) with
 * filters, an editable table, PDF printing, Excel export and per-article popup menus.
 * buildCustomParamsPanel creates the filter widgets, with every option selected at first.
 * buildCriteria turns the widgets into a search map for getResult and a parallel printCriteria
 * map. The rows land in the panel's data vector and are shown through buildTableModel and sorted
 * with getComparatorForColumn. doStuff creates pdfReportInterface, which printReport and
 * printPreview use, and adds the table's popup handler, so it must run before printing or
 * clicking. Most popup actions change stock or recipe records and then call raport() to reload the
 * list.
 */
package ro.ixsanix.restaurant.gui.admin.articole;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockInput;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tags.TagsLogic;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Raport articole.
 *
 * Tipuri articol:
 * Retete+servicii, marfa, materie prima
 */

public class ArticoleReport extends AbstractReportPanel implements CleanupRequired {

    /**
     * Assigned only in doStuff and null until then; printReport and printPreview pass it to
     * PrintLogic together with the current data.
     */
    private ReportInterface pdfReportInterface;
    private ReportInterface asciiReportInterface;
    /**
     * Refilled by every buildCriteria call, with the same keys and vectors as the search map. The
     * PDF interface and writeExcel show it as the criteria block, so it describes the filters
     * behind the rows currently loaded.
     */
    private Hashtable printCriteria = new Hashtable();
    /**
     * The order of this array fixes the column indices used everywhere: 0 type, 1 section, 2
     * category, 3 product, 4 price, 5 VAT, 6 internal use. The table model, Excel export, PDF
     * interface and comparators all switch on these positions.
     */
    private static final String[] columns = {
            LangRoAll.tip,
            LangRoAll.sectie,
            LangRoAll.categorie,
            LangRoAll.produs,
            LangRoAll.pret,
            LangRoAll.tva,
            LangRoAll.uzIntern
                };


    /**
     * One class per entry of columns, in the same order: price and VAT are Double, internal use is
     * Boolean.
     */
    private static final Class[] types = {String.class, String.class, String.class, String.class, Double.class, Double.class, Boolean.class};
    /**
     * Created in buildCustomParamsPanel and null until then; buildCriteria reads this combo and
     * each MultiboxList below, so the params panel must be built first.
     */
    private XComboBox produseXCombo;
    private FilterableComboBoxModel produseXComboModel;
    private MultiboxList tip;
    private MultiboxList sectii;
    private MultiboxList categorii;
    private MultiboxList tags;
    private MultiboxList uzIntern;
    private MultiboxList productie;
    private MultiboxList tva;

    /**
     * Each filter adds a key only when the user has narrowed it, so untouched filters leave the
     * search map empty and the query unrestricted. For example, with 2 of 5 sections ticked,
     * SECTIE_KEY maps to a vector holding just those 2 Sectie objects. The start and stop dates
     * are ignored because this report has no date selector.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable searchCriteria = new Hashtable();
        // Cleared first so a filter that was narrowed in an earlier run and later reset to all
        // does not linger in the printed criteria.
        printCriteria.clear();

        if (!sectii.isAllSelected()) {
            Vector<Sectie> selectedSectii = sectii.getSelectedItems();
            fillCriteriaFields(selectedSectii, Constants.SECTIE_KEY, printCriteria, searchCriteria);
        }

        if (!categorii.isAllSelected()) {
            Vector<Categorie> selectedCategories = categorii.getSelectedItems();
            fillCriteriaFields(selectedCategories, "Categorie", printCriteria, searchCriteria);
        }

        // The product combo adds one ArticolBean rather than a vector, and only when the selection
        // is not the combo's "all" entry.
        if (ComboUtils.anythingButAllSelected(produseXCombo)) {
            ArticolBean articolBean = (ArticolBean) produseXCombo.getSelectedItem();
            searchCriteria.put("Articol", articolBean);
            printCriteria.put("Articol", articolBean);
        }

        if (!tip.isAllSelected()) {
            Vector<ArticolBean.ARTICOL_TYPE> selectedTypes = tip.getSelectedItems();
            fillCriteriaFields(selectedTypes, "tip_produs_key", printCriteria, searchCriteria);
        }

        if (!productie.isAllSelected()) {
            Vector<ArticolBean.ARTICOL_TYPE> selectedProductie = productie.getSelectedItems();
            fillCriteriaFields(selectedProductie, "Productie", printCriteria, searchCriteria);
        }

        if (!uzIntern.isAllSelected()) {
            Vector<ArticolBean.ARTICOL_TYPE> selectedUzes = uzIntern.getSelectedItems();
            fillCriteriaFields(selectedUzes, "Uz intern", printCriteria, searchCriteria);
        }

        if (!tags.isAllSelected()) {
            Vector<Tag> selectedTags = tags.getSelectedItems();
            fillCriteriaFields(selectedTags, "", printCriteria, searchCriteria);
        }

        if (!tva.isAllSelected()) {
            Vector<Tva> selectedTva = tva.getSelectedItems();
            fillCriteriaFields(selectedTva, "TVA", printCriteria, searchCriteria);
        }
        return searchCriteria;
    }

    @SuppressWarnings("unchecked")
    private void fillCriteriaFields(Vector items, String key, Hashtable printCriteria, Hashtable searchCriteria) {
        printCriteria.put(key, items);
        searchCriteria.put(key, items);
    }

    /**
     * No date selector is provided, which is why buildCriteria never uses its date arguments.
     */
    public DateSelectorInterface getDateSelector() {
        return null;
    }

    public void printReport() {
        // Prints the rows in data through pdfReportInterface, which must already exist from
        // doStuff.
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    public void printPreview() {
        // Renders the current data to a PDF file first, then opens a preview of that file.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public Vector getResult(Hashtable criteria) {
        // The criteria map comes from buildCriteria; the returned vector of ArticolBean rows
        // becomes the table data.
        return RestLogic.getInstance().getAllArticole(criteria);
    }

    /**
     * Each bean in data becomes one sheet row of seven cells in columns order, with printCriteria
     * passed along for the sheet. Price and VAT are written as numeric cells, and the other values
     * as text.
     */
    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

                public void processLine(Object o, WritableSheet sheet, int row) {
                    ArticolBean sve = (ArticolBean) o;
                    // A failure on one cell is logged and ends only that row, so the remaining
                    // rows are still exported.
                    try {
                        int column = 0;
                        Label label = new Label(column, row, sve.getType().toString());
                        sheet.addCell(label);
                        column++;
                        sheet.addCell(new Label(column, row, sve.getSectie()));
                        column++;
                        sheet.addCell(new Label(column, row, sve.getCategorie()));
                        column++;
                        sheet.addCell(new Label(column, row, sve.getNume()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, sve.getPretVanzare()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, sve.getCotaTva()));
                        column++;
                        // Internal use is written as the text "Uz intern" or as an empty cell, not
                        // as a boolean.
                        sheet.addCell(new Label(column, row, sve.isUzIntern() ? "Uz intern" : ""));
                        column++;
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public String[] getColumns() {
                    return columns;
                }

                public String getSheetName() {
                    return getName();
                }

                // Writes no extra header rows and returns 0.
                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {

                }
            }, printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public String getName() {
        return "Articole";
    }

    public AbstractTM buildTableModel() {
        // Only price (4) and internal use (6) can be edited, and each edit is saved through
        // RestLogic as soon as it is made, with no separate save step.
        tm = new AbstractTM(columns, types, new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                ArticolBean pe = (ArticolBean) data.elementAt(rowIndex);
                switch (columnIndex) {
                    // The internal-use flag is saved right away through
                    // updateUzInternForArticolBean; no row-updated event is fired for this change.
                    case 6: Boolean b = (Boolean)aValue;
                        pe.setUzIntern(b);
                        RestLogic.getInstance().updateUzInternForArticolBean(pe);
                        break;
                    // A new price is set on the bean and saved, then the row is repainted.
                    // refreshTotalPanel is called too, although it does nothing in this class.
                    case 4: Double f = (Double) aValue;
                        pe.setPretVanzare(f);
                        RestLogic.getInstance().updatePriceForArticolBean(pe);
                        tm.fireTableRowsUpdated(rowIndex, rowIndex);
                        refreshTotalPanel();
                        break;
                }
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // The check matches the two cases handled in setValueAt, so any other column is
                // read-only.
                if (columnIndex != 6 && columnIndex != 4) {
                        return false;
                }
                // Doar pretul si uzul intern se pot modifica
                return true;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                ArticolBean pe = (ArticolBean) data.elementAt(rowIndex);
                switch (columnIndex) {
                    // The type is shown as its toString text, which is the same text used in
                    // Excel, PDF and tip_sorter.
                    case 0: return pe.getType().toString();
                    case 1: return pe.getSectie();
                    case 2: return pe.getCategorie();
                    case 3: return pe.getNume();
                    case 4: return pe.getPretVanzare();
                    case 5: return pe.getCotaTva();
                    case 6: return pe.isUzIntern();
                }
                // Reached only for a column index outside 0 to 6.
                return null;
            }
        });
        return tm;
    }

    /**
     * Builds the panel below the table with a button that clears the row selection after a
     * confirmation, and an Actions button whose popup prints the selected recipes.
     */
    public JPanel buildTotalPanel() {
        final Component panel = this;
        JPanel result = new JPanel(new MigLayout());
        JButton deselectAll = new JButton("Reseteaza selectia");
        deselectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (!DialogUtils.confirmDialog(panel, "Selectia curenta se va pierde. Continuam", LangRoAll.confirmare)) {
                    return;
                }
                // Runs only if the user confirms, because clearing the selection drops the rows
                // picked for the Actions menu.
                table.clearSelection();
            }
        });
        result.add(deselectAll);
        JButton actiuni = new JButton("Actiuni");
        actiuni.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                int modifiers = e.getModifiers();
                // The menu opens only when the left button is part of the press; any other button
                // press does nothing.
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem retetePdf = new JMenuItem(Utils.getTranslation(LangRoAll.printRetete));
                    retetePdf.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Vector<ArticolBean> reteteSelectate = new Vector<ArticolBean> ();
                            // Each selected row index is used as a position in data, which matches
                            // only while the table shows the rows in data's own order.
                            int[] selectedRows = table.getSelectedRows();
                            for (int i = 0; i < selectedRows.length; i++) {
                                reteteSelectate.add((ArticolBean) data.get(selectedRows[i]));
                            }

                            // A null path means the print failed and an error dialog is shown;
                            // otherwise the user sees where the file was saved.
                            String path = RestLogic.getInstance().printReteteSelected(reteteSelectate);
                            if (path != null) {
                                DialogUtils.okDialog(panel, LangRoAll.fisierulAFostSalvatLaLocatia + path, LangRoAll.succes);
                            } else {
                                DialogUtils.errorDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
                            }
                        }
                    });
                    popup.add(retetePdf);
                    // The table is set as invoker, but the menu is placed at the press point on
                    // the Actions button.
                    popup.setInvoker(table);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
        result.add(actiuni, "wrap");
        return result;
    }

    /**
     * Creates every filter widget and adds it to the layout, each one starting with all of its
     * items selected. It also links the section list to the category list so that ticking a
     * section ticks its categories.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new MigLayout(""));
        result.add(new JLabel(Utils.getTranslation(LangRoAll.produs)));
        // The product combo lists every article; its chosen ArticolBean is what buildCriteria puts
        // under "Articol".
        produseXComboModel = new FilterableComboBoxModel(RestLogic.getInstance().getAllArticole());
        produseXCombo = new XComboBox(produseXComboModel);
        produseXCombo.setXcomboSearchMinCharsLocal(3);
        result.add(produseXCombo, "growx, span 8, wrap");
        result.add(new JLabel(LangRoAll.sectie));
        Vector<Sectie> allSectii = NomeclaturaLogic.getInstance().getAllSectii();
        // Sections are sorted by name, ignoring case, before the list is built, so the list shows
        // them alphabetically.
        Collections.sort(allSectii, new Comparator<Sectie>() {
            @Override
            public int compare(Sectie o1, Sectie o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        sectii = new MultiboxList(allSectii, 10);
        sectii.setSelectedItems(allSectii, true);
        result.add(sectii, "growx");
        result.add(new JLabel(LangRoAll.categorie));
        final Vector<Categorie> allCategorii = NomeclaturaLogic.getInstance().getCategorii();
        // Called before the sort and the listeners below, all of which read each category's
        // getNumeSectie.
        NomeclaturaLogic.getInstance().setSectieName2Categories(allCategorii);
        // Categories are grouped by section name and then sorted by their own name, both ignoring
        // case. For example, every category of a section "Bar" sorts before any category of
        // "Bucatarie", whatever the category names are.
        Collections.sort(allCategorii, new Comparator<Categorie>() {
            @Override
            public int compare(Categorie o1, Categorie o2) {
                int i = o1.getNumeSectie().compareToIgnoreCase(o2.getNumeSectie());
                if (i != 0) return i;
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        categorii = new MultiboxList(allCategorii, 10);
        categorii.setSelectedItems(allCategorii, true);
        result.add(categorii, "span 3, growx");
        result.add(new JLabel(LangRoAll.tva));
        Vector<Tva> allTva = TvaLogic.getInstance().getTvas();
        tva = new MultiboxList(allTva, 10);
        tva.setSelectedItems(allTva, true);
        result.add(tva, "wrap");

        // The section-to-categories map is computed once here and stays fixed for the life of the
        // panel.
        final Map<Sectie, Vector<Categorie>> categoriesBySectii = NomeclaturaLogic.getInstance().arrangeCategoriesBySectii(allCategorii);
        sectii.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                // When the section list loses focus, the category selection is rebuilt: all
                // categories are cleared, then every category of each selected section is ticked.
                // Manual category choices made before this are lost.
                Vector<Sectie> selectedItems = sectii.getSelectedItems();
                categorii.setSelectedItem(allCategorii, false);
                Vector<Categorie> selectedCategories = new Vector<Categorie>();
                for (Sectie sectie : selectedItems) {
                    selectedCategories.addAll(categoriesBySectii.get(sectie));
                }
                categorii.setSelectedItem(selectedCategories, true);
            }
        });

        sectii.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // The update is deferred with invokeLater so it runs after the section list has
                // finished handling the click.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Sectie item = (Sectie) e.getItem();
                        Vector<Categorie> toModify = new Vector<Categorie>();
                        for (Categorie categorie : allCategorii) {
                            // Categories are matched to the toggled section by comparing section
                            // names as strings, not by object identity.
                            if (categorie.getNumeSectie().equals(item.getName())) {
                                toModify.add(categorie);
                            }
                        }
                        for (Categorie categorie : toModify) {
                            // Each matching category is ticked or unticked by its toString text,
                            // following whether the section was selected or deselected.
                            categorii.selectItem(categorie.toString(), (e.getStateChange() == ItemEvent.SELECTED));
                        }
                    }
                });
            }
        });

        result.add(new JLabel(LangRoAll.tip));
        // The type options are every ARTICOL_TYPE constant, in declaration order, all selected at
        // first; the production and internal-use lists below are built the same way from their
        // enums.
        Vector<ArticolBean.ARTICOL_TYPE> tipList = new Vector<ArticolBean.ARTICOL_TYPE>();
        ArticolBean.ARTICOL_TYPE[] values = ArticolBean.ARTICOL_TYPE.values();
        for (ArticolBean.ARTICOL_TYPE value : values) {
            tipList.add(value);
        }
        tip = new MultiboxList(tipList, 10);
        tip.setSelectedItems(tipList, true);
        result.add(tip);

        result.add(new JLabel(LangRoAll.productie));
        Vector<ArticolBean.PRODUCTIE_TYPE> productieList = new Vector<ArticolBean.PRODUCTIE_TYPE>();
        ArticolBean.PRODUCTIE_TYPE[] valuesProd = ArticolBean.PRODUCTIE_TYPE.values();
        for (ArticolBean.PRODUCTIE_TYPE value : valuesProd) {
            productieList.add(value);
        }
        productie = new MultiboxList(productieList, 10);
        productie.setSelectedItems(productieList, true);
        result.add(productie);

        result.add(new JLabel(LangRoAll.uzIntern));
        Vector<ArticolBean.UZINTERN_TYPE> uzInternList = new Vector<ArticolBean.UZINTERN_TYPE>();
        ArticolBean.UZINTERN_TYPE[] valuesUz = ArticolBean.UZINTERN_TYPE.values();
        for (ArticolBean.UZINTERN_TYPE value : valuesUz) {
            uzInternList.add(value);
        }
        uzIntern = new MultiboxList(uzInternList, 10);
        uzIntern.setSelectedItems(uzInternList, true);
        result.add(uzIntern);

        result.add(new JLabel(LangRoAll.tags));
        // Tags come from TagsLogic and start all selected, like the other filters.
        Vector<Tag> allTags  = TagsLogic.getInstance().getAllTags();
        tags = new MultiboxList(allTags, 10);
        tags.setSelectedItems(allTags, true);
        result.add(tags, "wrap");
        return result;
    }

    /**
     * Does nothing; the price edit in the table model still calls it.
     */
    public void refreshTotalPanel() {
    }

    /**
     * Must run once the table exists. It creates the PDF interface and makes clicks on the product
     * column open a popup menu that depends on the article type.
     */
    public void doStuff() {
        pdfReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            // Relative column weights: product name 4, the three text columns 2 each, the numeric
            // and flag columns 1 each, which sums to 13 units for the seven columns.
            public int getColumnSize(int column) {
                switch (column) {
                    case 0: return 2;
                    case 1: return 2;
                    case 2: return 2;
                    case 3: return 4;
                    case 4: return 1;
                    case 5: return 1;
                    case 6: return 1;
                    default: return 1;
                }
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // The totals row puts the label in column 0 and the row count in the product column,
            // so 42 loaded articles print as "42" under the product column.
            public String getTotal(int column) {
                switch (column) {
                    case 0: {
                        return "Nr. Articole";
                    }
                    case 3: return "" + data.size();
                    default: return null;
                }
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return true;
            }

            public String getCellContent(Object row, int column) {
                ArticolBean sve = (ArticolBean) row;
                switch (column) {
                    case 0: return sve.getType().toString();
                    case 1: return sve.getSectie();
                    case 2: return sve.getCategorie();
                    case 3: return sve.getNume();
                    // Price and VAT are printed through Utils.getString2Decimals, while Excel gets
                    // the raw numbers.
                    case 4: return Utils.getString2Decimals(sve.getPretVanzare());
                    case 5: return Utils.getString2Decimals(sve.getCotaTva());
                    // Internal use prints as "DA" or as blank.
                    case 6: return sve.isUzIntern() ? "DA" : "";
                    default: return null;
                }
            }
        };

        // Multiple-interval selection lets the Actions menu print several recipes at once.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        final Component parent = this;
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                int selRow = table.rowAtPoint(e.getPoint());
                int selCol = table.columnAtPoint(e.getPoint());

                // Only a press on an actual row (rowAtPoint gives -1 outside the rows) in the
                // product column (index 3) opens a menu; other cells keep normal selection and
                // editing.
                if (selRow != -1 && selCol == 3) {
                    final ArticolBean articol = (ArticolBean) data.get(selRow);
                    JPopupMenu popup = null;
                    // Recipes and services, goods, and raw materials each get their own menu
                    // builder; the goods and raw-material menus share the generic stock items.
                    switch (articol.getType()) {
                        case RETETA_SAU_SERVICIU: popup = buildPopupForReteta(articol, parent);
                            break;
                        case MARFA: popup = buildPopupForMarfa(articol, parent);
                            break;
                        case MATERIE_PRIMA: popup = buildPopupForMateriePrima(articol, parent);
                            break;
                    }
                    popup.setInvoker(table);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Goods get the generic stock items plus two conversions: into a raw material, and into a
     * recipe.
     */
    private JPopupMenu buildPopupForMarfa(final ArticolBean articol, final Component parent) {
        final JPopupMenu popup = buildPopupMateriePrimaMarfaGeneric(articol, parent);
        JMenuItem toIngredient = new JMenuItem(Utils.getTranslation(LangRoAll.transformaInMateriePrima));
        popup.add(toIngredient);
        toIngredient.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.transformamInMateriePrima), LangRoAll.confirmare)) {
                    StockLogic.getInstance().toIngredient(articol.getIdStock());
                    // The report is rerun so the converted article shows up under its new type.
                    ArticoleReport.this.raport();
                }
                popup.setVisible(false);
            }
        });

        JMenuItem toReteta = new JMenuItem(Utils.getTranslation(LangRoAll.transformaInReteta));
        popup.add(toReteta);
        toReteta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.transformamInReteta), LangRoAll.confirmare)) {

                    // Two follow-up questions: whether to put the stock into the new recipe and,
                    // only if the user says no, whether to delete the stock. Both flags can never
                    // be true at the same time.
                    boolean adaugaReteta = DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.adaugamStoculInReteta), LangRoAll.confirmare);
                    boolean stergeStoc = false;
                    if (!adaugaReteta) {
                        stergeStoc = DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.stergemStocul), LangRoAll.confirmare);
                    }
                    int idStoc = articol.getIdStock();
                    StockLogic stockLogic = StockLogic.getInstance();
                    // The product and its catalog price are looked up from the stock id and passed
                    // to the conversion; the list is reloaded only if the conversion reports
                    // success.
                    Product p = stockLogic.getProductForStock(idStoc);
                    double price = stockLogic.getCatalogPriceForStock(idStoc);
                    boolean ok = stockLogic.getStockInterface().transformaProdusFinitInReteta(articol.getIdStock(), p.getId(), price, stergeStoc, adaugaReteta, parent);
                    if (ok) {
                        raport();
                    }
                }
                popup.setVisible(false);
            }
        });
        return popup;
    }

    /**
     * Raw materials get the generic stock items plus a conversion into goods, followed by the
     * stock editor.
     */
    private JPopupMenu buildPopupForMateriePrima(final ArticolBean articol, final Component parent) {
        JPopupMenu popup = buildPopupMateriePrimaMarfaGeneric(articol, parent);
        JMenuItem toFinit = new JMenuItem(LangRoAll.transformaInMarfa);
        popup.add(toFinit);
        toFinit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.transformamInMarfa), LangRoAll.confirmare)) {
                    Product existingProduct = NomeclaturaLogic.getInstance().getProductByName(articol.getNume());
                    boolean allowProduseDuplicate = Config.getInstance().getBoolean("allowProduseDuplicate");
                    // When a product with the same name already exists and the
                    // allowProduseDuplicate setting is off, nothing is converted and an error is
                    // shown.
                    if (existingProduct != null && !allowProduseDuplicate) {
                        DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.existaUnProdusCuAcestNume), LangRoAll.nuPotContinua);
                    } else {
                        StockLogic stockLogic = StockLogic.getInstance();
                        stockLogic.toProdusFinit(articol.getIdStock(), articol.getNume());
                        // The stock is reloaded by id after the conversion so the editor opens on
                        // its current state.
                        Stock s = stockLogic.getStockById(articol.getIdStock());
                        editeazaMarfaSauMateriePrima(s, articol);
                    }
                    // The menu is hidden only when the user confirms; after a cancel it is not
                    // hidden here.
                    popup.setVisible(false);
                }
            }
        });
        return popup;
    }

    /**
     * Opens a StockInput dialog on the given stock and article. The dialog is closed and the
     * report reloaded only when StockInput triggers its SwitchToList action.
     */
    private void editeazaMarfaSauMateriePrima(Stock stock, final ArticolBean articolBean) {
        final StockInput stockInput = new StockInput();
        final JDialog jDialog = DialogUtils.getJDialog(stockInput, GuiUtils.currentFrame, "MODIFICA MARFA SAU MATERIE PRIMA \"" + stock.getLabel() + "\"", 1.2, true);
        stockInput.setObjectToEdit(stock, articolBean, -1);
        stockInput.setAction(new SwitchToList() {
            @Override
            public void doAction() {
                jDialog.dispose();
                ArticoleReport.this.raport();
            }
        });
        jDialog.setVisible(true);
    }

    /**
     * Builds the three menu items shared by goods and raw materials: edit the stock, show which
     * recipes use it, and delete it.
     */
    private JPopupMenu buildPopupMateriePrimaMarfaGeneric(final ArticolBean articol, final Component parent) {
        final StockLogic stockLogic = StockLogic.getInstance();
        final JPopupMenu popup = new JPopupMenu();
        JMenuItem edit = new JMenuItem(LangRoAll.modifica);
        popup.add(edit);
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Stock s = stockLogic.getStockById(articol.getIdStock());
                editeazaMarfaSauMateriePrima(s, articol);
                popup.setVisible(false);
            }
        });

        JMenuItem folosireStock = new JMenuItem(Utils.getTranslation(LangRoAll.folosireInRetete));
        popup.add(folosireStock);
        folosireStock.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The list of usages that would block deleting the stock is turned into text and
                // shown, so this item is read-only.
                String folosit = stockLogic.getDeleteImpedimentsString(stockLogic.getDeleteImpediments(articol.getIdStock()));
                DialogUtils.okDialog(parent, folosit, articol.getNume() + " : " + Utils.getTranslation(LangRoAll.folosireInRetete));
                popup.setVisible(false);
            }
        });

        JMenuItem stergeStock = new JMenuItem(Utils.getTranslation(LangRoAll.stergeStoc));
        popup.add(stergeStock);
        stergeStock.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean action = false;
                if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.stergemStocul), LangRoAll.confirmare)) {
                    // deleteStock reports whether the stock was actually deleted; it is not called
                    // at all if the user declines.
                    action = stockLogic.deleteStock(articol.getIdStock(), parent);
                }
                popup.setVisible(false);
                // Only after a real deletion is the report reloaded and the stock's power-search
                // entry updated with an empty vector.
                if (action) {
                    ArticoleReport.this.raport();
                    StockLogic.getInstance().updatePowerSearchStocks(articol.getIdStock(), new Vector ());
                }
            }
        });
        return popup;
    }

    /**
     * Recipes and services get edit, preview, print and convert-to-goods items, added to the menu
     * in that order.
     */
    private JPopupMenu buildPopupForReteta(final ArticolBean articol, final Component parent) {
        final JPopupMenu popup = new JPopupMenu();
        final JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
        final JMenuItem toMarfa = new JMenuItem(LangRoAll.transformaInMarfa);
        final JMenuItem preview = new JMenuItem(LangRoAll.previewReteta);
        final JMenuItem print = new JMenuItem(LangRoAll.printReteta);
        popup.add(modifica);
        popup.add(preview);
        popup.add(print);
        popup.add(toMarfa);

        modifica.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editRecipe(articol);
                popup.setVisible(false);
            }
        });

        toMarfa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.transformamInMarfa), LangRoAll.confirmare)) {
                    // The conversion needs the recipe id, which is looked up from the article's
                    // product id. The menu is hidden and the list reloaded only when the user
                    // confirms.
                    int idReteta = RestLogic.getInstance().getIdReteta(articol.getIdProdus());
                    RestLogic.getInstance().transformaRetetaInProdusFinit(idReteta, articol.getIdProdus());
                    popup.setVisible(false);
                    ArticoleReport.this.raport();
                }
            }
        });

        preview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RestLogic.getInstance().previewReteta(articol.getIdProdus());
                popup.setVisible(false);
            }
        });

        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RestLogic.getInstance().printReteta(articol.getIdProdus());
                popup.setVisible(false);
            }
        });
        return popup;
    }

    /**
     * Opens AddRecipePanel for the article's section, loaded with its product, in a dialog; the
     * report is not reloaded here after editing.
     */
    private void editRecipe(ArticolBean toEdit) {
        int idSectie = toEdit.getIdSectie();
        Sectie s = NomeclaturaLogic.getInstance().getSectieById(idSectie);
        final AddRecipePanel panel = new AddRecipePanel(s);
        Product product = NomeclaturaLogic.getInstance().getProductById(toEdit.getIdProdus());
        panel.setProduct(product);
        final JDialog jDialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "MODIFICA " + toEdit.getNume(), 1.2, true);
        panel.setParentDialog(jDialog);
        jDialog.setVisible(true);
    }


    //Comparatoare
    private static Comparator uzIntern_sorter = new Comparator() {
        // Sorts internal-use articles before the others; two articles with the same flag compare
        // equal.
        public int compare(final Object o1, final Object o2) {
            boolean c1 = ((ArticolBean) o1).isUzIntern();
            boolean c2 = ((ArticolBean) o2).isUzIntern();
            if (c1 && !c2) return -1;
            if (c2 && !c1) return +1;
            return 0;
        }
    };

    private static Comparator product_sorter = new Comparator() {
        // Sorts by product name, ignoring case.
        public int compare(final Object o1, final Object o2) {
            String c1 = ((ArticolBean) o1).getNume();
            String c2 = ((ArticolBean) o2).getNume();
            return c1.compareToIgnoreCase(c2);
        }
    };

    private static Comparator tip_sorter = new Comparator() {
        // Sorts by the type's toString text, ignoring case, so the order is alphabetical rather
        // than the enum's declaration order.
        public int compare(final Object o1, final Object o2) {
            String c1 = ((ArticolBean) o1).getType().toString();
            String c2 = ((ArticolBean) o2).getType().toString();
            int result = c1.compareToIgnoreCase(c2);
            return result;
        }
    };

    private static Comparator sectie_sorter = new Comparator() {
        public int compare(final Object o1, final Object o2) {
            String c1 = ((ArticolBean) o1).getSectie();
            String c2 = ((ArticolBean) o2).getSectie();
            int result = c1.compareToIgnoreCase(c2);
            return result;
        }
    };

    private static Comparator category_sorter = new Comparator() {
        public int compare(final Object o1, final Object o2) {
            String c1 = ((ArticolBean) o1).getCategorie();
            String c2 = ((ArticolBean) o2).getCategorie();
            int result = c1.compareToIgnoreCase(c2);
            return result;
        }
    };

    private static Comparator price_sorter = new Comparator() {
        // Double.compare gives a total order, so NaN and signed zeros sort consistently.
        public int compare(final Object o1, final Object o2) {
            double c1 = ((ArticolBean) o1).getPretVanzare();
            double c2 = ((ArticolBean) o2).getPretVanzare();
            int result = Double.compare(c1, c2);
            return result;
        }
    };


    private static Comparator tva_sorter = new Comparator() {
        public int compare(final Object o1, final Object o2) {
            double c1 = ((ArticolBean) o1).getCotaTva();
            double c2 = ((ArticolBean) o2).getCotaTva();
            int result = Double.compare(c1, c2);
            return result;
        }
    };

    /**
     * Returns the sorter for each column index of columns, and null for any index outside 0 to 6.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        switch (columnIndex) {
            case 0: return tip_sorter;
            case 1: return  sectie_sorter;
            case 2: return category_sorter;
            case 3: return product_sorter;
            case 4: return price_sorter;
            case 5: return tva_sorter;
            case 6: return uzIntern_sorter;
        }
        return null;
    }

    /**
     * Nothing to release; the method exists only because the class implements CleanupRequired.
     */
    public void cleanup() {

    }
}
