/*
 * A Swing report panel lists order sales as rows of SalesEntry and lets the user filter them by
 * sectie, categorie, product and location. buildCriteria turns the filter combos into a query
 * Hashtable for RestLogic.getSalesReport, and also keeps a readable copy in printCriteria that
 * printing, Excel and XML export reuse. The rows shown are read by the table model, two
 * ReportInterface layouts (PDF and ASCII) and the total label. Buttons copy selected rows into a
 * stock transfer, change the selection or delete the rows. doStuff fills and wires combos that
 * buildCustomParamsPanel creates, so that panel must be built first.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import jxl.write.WriteException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * @noinspection FieldCanBeLocal
 */
public class CentralizareComenziReport extends AbstractReportPanel implements CleanupRequired {

    protected JLabel _categoryLabel;
    protected JLabel _subcategoryLabel;
    protected JLabel _productsLabel;
    protected JLabel locatieLabel;
    /**
     * The selected items are cast in buildCriteria to Sectie, Categorie, Product and Location, in
     * that order, so each combo must hold only that type besides its non-specific entry.
     */
    protected JComboBox _categoryComboBox;
    protected JComboBox _subCategoryComboBox;
    protected JComboBox _productsComboBox;
    protected JComboBox locatieCombo;
    /**
     * Created only in buildTotalPanel, so refreshTotalPanel must not run before that panel exists.
     */
    protected JMultilineLabel _salesTotalLabel;

    private RestLogic logic;

    /**
     * Both are assigned in doStuff; the print methods pass them on and would pass null if called
     * earlier.
     */
    private ReportInterface pdfReportInterface;
    private ReportInterface asciiReportInterface;

    /**
     * Kept across report runs, so buildCriteria must remove labels for cleared filters. The same
     * instance is returned by both report interfaces and passed to Excel and XML export, so those
     * always show the filters of the last run.
     */
    private Hashtable printCriteria = new Hashtable();

    private JButton creareBonTransfer;
    private JButton stergeSelectia;
    private JButton selectAll;
    private JButton stergeProduse;

    /**
     * The column order 0 to 5 is repeated by getValueAt, both getCellContent methods,
     * getColumnSize and getComparatorForColumn, so reordering here needs the same change in each.
     */
    private static final String[] columns = {
            LangRoAll.sectie,
            LangRoAll.categorie,
            LangRoAll.produs,
            LangRoAll.unitati,
            LangRoAll.pret,
            LangRoAll.valoare,
    };

    /**
     * Runs parallel to columns; the three Double entries match the boxed values getValueAt returns
     * for columns 3 to 5.
     */
    private static final Class[] types = {
            String.class,
            String.class,
            String.class,
            Double.class,
            Double.class,
            Double.class,
    };

    public CentralizareComenziReport() {
        super();
        logic = RestLogic.getInstance();
    }

    /**
     * Only creates empty widgets: doStuff fills the combos later, and the location label is
     * created in buildCustomParamsPanel.
     */
    protected void buildAddObjects() {
        _categoryLabel = new JLabel(LangRoAll.sectie);
        _categoryComboBox = new JComboBox();

        _subcategoryLabel = new JLabel(LangRoAll.categorie);
        _subCategoryComboBox = new JComboBox();

        _productsLabel = new JLabel(LangRoAll.produs);
        _productsComboBox = new JComboBox();
        // Swing sizes the combo from this prototype string instead of from its longest product
        // name, so the width stays fixed whatever products are loaded.
        _productsComboBox.setPrototypeDisplayValue("111111111111111111111111111111111");

        locatieCombo = new JComboBox();
    }

    /**
     * Constructeaza criteriul de cautare al raportului
     *
     * @param startDate data de inceput pentru criteriul de cautare
     * @param stopDate  data de sfarsit pentru criteriul de cautare
     * @return un Hashtable care este query-ul pentru logica raportului
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        // The query gets the raw Date objects, while printCriteria gets them formatted as readable
        // text under the start and stop labels.
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        // Each filter is added only when ComboUtils.anythingButAllSelected accepts the combo.
        // Sectie and Categorie go into the query as objects, while product and location go in as
        // ids.
        if (ComboUtils.anythingButAllSelected(_categoryComboBox)) {
            Sectie cat = (Sectie) _categoryComboBox.getSelectedItem();
            result.put("category", cat);
            printCriteria.put(LangRoAll.sectie, cat.getName());
        } else {
            // printCriteria is a field, so without this removal a sectie chosen in an earlier run
            // would still be printed after the user clears it.
            printCriteria.remove(LangRoAll.sectie);
        }

        if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
            Categorie subcat = (Categorie) _subCategoryComboBox.getSelectedItem();
            result.put("subcategory", subcat);
            printCriteria.put(LangRoAll.categorie, subcat.getName());
        } else {
            printCriteria.remove(LangRoAll.categorie);
        }

        if (ComboUtils.anythingButAllSelected(_productsComboBox)) {
            Product p = (Product) _productsComboBox.getSelectedItem();
            result.put("product", p.getId());
            printCriteria.put(LangRoAll.produs, p.getName());
        } else {
            printCriteria.remove(LangRoAll.produs);
        }

        if (ComboUtils.anythingButAllSelected(locatieCombo)) {
            Location l = (Location) locatieCombo.getSelectedItem();
            result.put(Constants.LOCATIE_KEY, l.getId());
            // Unlike the other filters, the location name is labelled with the query key
            // Constants.LOCATIE_KEY instead of a LangRoAll label.
            printCriteria.put(Constants.LOCATIE_KEY, l.getName());
        } else {
            printCriteria.remove(Constants.LOCATIE_KEY);
        }

        // The order type is always COMANDA, whatever the user picks, and it is written to both
        // maps.
        result.put("Tip_Order", Order.TIP_ORDER.COMANDA);
        printCriteria.put("Tip_Order", Order.TIP_ORDER.COMANDA);

        // The grouping is a fixed string, so this report never varies its grouping.
        result.put(Constants.GRUPARE_KEY, "Dupa id sale");
        return result;
    }

    public void printPreview() {
        // Renders the current rows through the PDF layout, then opens a preview of the resulting
        // file.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    public Vector getResult(Hashtable criteria) {
        // Passes the criteria and the inherited whatToPrint setting unchanged to RestLogic.
        return logic.getSalesReport(criteria, whatToPrint);
    }

    public void writeExcel(File reportFile) {
        // Write and IO failures are only logged, so the caller gets no sign that the file was not
        // written.
        try {
            ExcelUtils.writeExcel(reportFile, data, new SalesExcelProcessor(), printCriteria);
        } catch (WriteException e2) {
            Logger.logException(this, e2);
        } catch (IOException e1) {
            Logger.logException(this, e1);
        }
    }

    /**
     * numele raportului
     */
    public String getName() {
        // Also used as the title of both printed layouts.
        return LangRoAll.vanzari;
    }

    /**
     * construieste layout-ul table model-ului pentru tabelul unde se afiseaza
     * raportul. El defineste cum se salveaza si modeleaza datele raportului ce
     * trebuiesc afisate
     *
     * @return - modelul
     */
    public AbstractTM buildTableModel() {
        // Read-only model: setValueAt does nothing and isCellEditable is always false.
        AbstractTM model = new AbstractTM(columns, types, new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                //nu avem editare
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                //editare - nu
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                // Each row is a SalesEntry, and a null element gives an empty row instead of an
                // exception.
                SalesEntry se = (SalesEntry) data.elementAt(rowIndex);
                if (se == null) return null;
                switch (columnIndex) {
                    case 0:
                        return se.getCategory();
                    case 1:
                        return se.getSubcategory();
                    case 2:
                        return se.getProduct();
                    case 3:
                        return new Double(se.getQuantity());
                    case 4:
                        return new Double(se.getPrice());
                    case 5:
                        return new Double(se.getTotalValue());
                    default:
                        return null;
                }
            }
        });
        return model;
    }

    public void exportToXml() {
        // A null path means the dialog was cancelled, and nothing is exported.
        String inputFile = FileDialog.getSaveDialogLocation(this, LangRoAll.alegetiFisierulDestinatie, "xml");
        if (inputFile != null) {
            // Exports the table model's rows with the filter labels of the last run, fixed zero
            // and empty extra arguments, and the current time in milliseconds.
            logic.exportSalesToXml(printCriteria, tm.getData(), inputFile, 0.0f, 0, System.currentTimeMillis(), "");
            DialogUtils.okDialog(this, LangRoAll.operatieExecutata, LangRoAll.succes);
        }
    }

    public boolean showXmlButton() {
        return true;
    }

    /**
     * Lays out one row: the total label, then four buttons, each one grid column further right.
     */
    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        //----------------------------------------------------------------------------
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        //----------------------------------------------------------------------------
        _salesTotalLabel = new JMultilineLabel();
        _salesTotalLabel.setText(LangRoAll.total);
        result.add(_salesTotalLabel, c);
        //----------------------------------------------------------------------------
        final JComponent parent = this;
        c.gridx++;
        creareBonTransfer = new JButton("Creare bon transfer");
        creareBonTransfer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (!DialogUtils.confirmDialog(parent, "Cream bon transfer pentru produsele selectate", LangRoAll.confirmare)) return;
                Vector toAdd = new Vector();
                // Each selected row index is used as an index into data to find its SalesEntry.
                for (int i : table.getSelectedRows()) {
                    SalesEntry se = (SalesEntry) data.elementAt(i);
                    StockTransferItem bci = new StockTransferItem();
                    bci.setQuantity(se.getQuantity());
                    bci.setDenumire(se.getProduct());
                    int idProduct = se.getIdProduct();
                    int idStock = logic.getIdStock(idProduct);
                    // Rows whose product has no stock id above zero are skipped without notice.
                    // For example, with three rows selected and one product lacking a stock id,
                    // only two transfer items are added.
                    if (idStock > 0) {
                        bci.setIdStock(idStock);
                        double pretIesire = StockLogic.getInstance().getCatalogPriceForStock(idStock);
                        // A negative catalog price is stored as 0, and the buy price is always 0.
                        if (pretIesire < 0) pretIesire = 0d;
                        bci.setSellPrice(pretIesire);
                        bci.setBuyPrice(0d);
                        toAdd.add(bci);
                    }
                }
                // The transfer panel receives the items with no warehouses set, which is why the
                // dialog asks the user to set them. The dialog appears even if no item qualified.
                StockLogic.getInstance().getAddTransferPanel().addEntries(toAdd);
                DialogUtils.okDialog(parent, "Produsele au fost adaugate in ecranul \"Stocuri - Adauga transfer\". Setati corect magaziile !!", LangRoAll.succes);
            }
        });
        result.add(creareBonTransfer, c);
        //----------------------------------------------------------------------------
        c.gridx++;
        stergeSelectia = new JButton(LangRoAll.stergeSelectia);
        stergeSelectia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                table.clearSelection();
            }
        });
        result.add(stergeSelectia, c);
        //----------------------------------------------------------------------------
        c.gridx++;
        selectAll = new JButton(LangRoAll.selecteazaToate);
        selectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                table.selectAll();
            }
        });
        result.add(selectAll, c);
        //----------------------------------------------------------------------------
        c.gridx++;
        stergeProduse = new JButton(LangRoAll.sterge);
        stergeProduse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The confirmation shows the count, so with nothing selected it still asks to
                // delete 0 products.
                int[] selected = table.getSelectedRows();
                if (DialogUtils.confirmDialog(parent, "Stergem " + selected.length + " produse", LangRoAll.confirmare)) {
                    logic.deleteComanda(selected, data);
                    // Re-runs the report after deletion so that the table and the total reflect
                    // the deleted rows.
                    raport();
                }
            }
        });
        result.add(stergeProduse, c);
        //----------------------------------------------------------------------------

        return result;
    }

    public JPanel buildCustomParamsPanel() {

        // Must run first so the combos exist before they are placed in the grid.
        buildAddObjects();

        JPanel categPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 0.0;
        //----------------------------------------------------------------------------
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        //----------------------------------------------------------------------------
        c.weightx = 0.0;
        categPanel.add(_categoryLabel, c);
        //----------------------------------------------------------------------------
        c.gridx++;
        c.weightx = 1.0;
        categPanel.add(_categoryComboBox, c);
        //----------------------------------------------------------------------------
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        categPanel.add(_subcategoryLabel, c);
        //----------------------------------------------------------------------------
        c.gridx++;
        c.weightx = 1.0;
        categPanel.add(_subCategoryComboBox, c);
        //----------------------------------------------------------------------------
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        categPanel.add(_productsLabel, c);
        //----------------------------------------------------------------------------
        c.gridx++;
        c.weightx = 1.0;
        categPanel.add(_productsComboBox, c);
        //----------------------------------------------------------------------------
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        locatieLabel = new JLabel(LangRoAll.locatie);
        categPanel.add(locatieLabel, c);
        //----------------------------------------------------------------------------
        c.gridx++;
        c.weightx = 1.0;
        categPanel.add(locatieCombo, c);
        return categPanel;
    }

    public void refreshTotalPanel() {

        // Built from the sum of all rows; for example, rows worth 10.0 and 5.5 give 15.5 before
        // two-decimal formatting.
        String newLabel = LangRoAll.valoareTotala + ": " +
                Utils.getString2Decimals(getTotalValue());
        _salesTotalLabel.setText(newLabel);
    }

    public void doStuff() {
        // Builds the two print layouts, fills the filter combos and wires the cascade sectie to
        // categorie to product. The listeners are registered only after the initial fill, so that
        // fill cannot trigger them.
        pdfReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            // The product column gets the largest size (3) and the category column 2; every other
            // column, including unknown indexes, gets 1.
            public int getColumnSize(int column) {
                switch (column) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    case 2:
                        return 3;
                    case 3:
                        return 1;
                    case 4:
                        return 1;
                    case 5:
                        return 1;
                    default:
                        return 1;
                }
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // Only column 0 (the label) and column 5 (the value sum) carry totals; the rest are
            // blank.
            public String getTotal(int column) {
                switch (column) {
                    case 0:
                        return LangRoAll.total;
                    case 5:
                        return Utils.getString2Decimals(getTotalValue());
                    default:
                        return "";
                }
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object row, int column) {
                SalesEntry ie = (SalesEntry) row;
                if (ie == null) return null;
                switch (column) {
                    case 0:
                        return ie.getCategory();
                    case 1:
                        return ie.getSubcategory();
                    case 2:
                        return ie.getProduct();
                    case 3:
                        // Quantity is printed with three decimals, while price and value are
                        // printed with two.
                        return Utils.getString3Decimals(ie.getQuantity());
                    case 4:
                        return Utils.getString2Decimals(ie.getPrice());
                    case 5:
                        return Utils.getString2Decimals(ie.getTotalValue());
                    default:
                        return null;
                }
            }
        };
        // A single-column layout where each header and row packs its fields into one string
        // separated by "|", for example product|quantity with three decimals|total with two
        // decimals.
        asciiReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return 1;
            }

            public int getColumnSize(int column) {
                return 1;
            }

            public String getColumnName(int column) {
                switch (column) {
                    case 0:
                        return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
                    default:
                        return null;
                }
            }

            public String getTotal(int column) {
                if (column == 0) {
                    double totalValue = getTotalValue();

                    String s = "";
                    // The uppercase total label is joined directly to the amount, with no space or
                    // separator.
                    s += LangRoAll.total.toUpperCase()+Utils.getString2Decimals(totalValue);
                    return s;
                }
                return "";
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object row, int column) {
                if (column == 0) {
                    SalesEntry se = (SalesEntry) row;
                    String product = se.getProduct();
                    double quantity = se.getQuantity();
                    String total = Utils.getString2Decimals(se.getTotalValue());
                    return product + "|" + Utils.getString3Decimals(quantity) + "|" + total;
                }
                return "";
            }
        };

        // The categorie combo starts with the same -1 argument that the sectie listener uses when
        // no specific sectie is chosen.
        ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance().getLocations());
        ComboUtils.replaceItemsForCombo(_categoryComboBox, RestLogic.getInstance().getSectii());
        ComboUtils.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));

        rebuildAllProducts();

        _categoryComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(_categoryComboBox)) {
                    Sectie cat = (Sectie) _categoryComboBox.getSelectedItem();
                    // Only the categorie list is reloaded here. The product combo changes only
                    // once a categorie selection fires its own listener.
                    Collection subcats = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(cat.getId()));
                    ComboUtils.replaceItemsForCombo(_subCategoryComboBox, subcats);
                } else {
                    ComboUtils.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
                }
            }
        });

        _subCategoryComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
                    Categorie subcat = (Categorie) _subCategoryComboBox.getSelectedItem();
                    Collection products = NomeclaturaLogic.getInstance().getProductsForCategorie(subcat);
                    ComboUtils.replaceItemsForCombo(_productsComboBox, products);
                } else {
                    // Clearing the categorie filter restores the full, sorted product list.
                    rebuildAllProducts();
                }
            }
        });
        // Multiple-interval selection lets the transfer and delete buttons act on any set of rows.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    private void rebuildAllProducts() {
        // The products are sorted by name ignoring case before they fill the combo.
        Vector all = NomeclaturaLogic.getInstance().getAllProducts(1);
        Collections.sort(all, new Comparator() {
            public int compare(Object o1, Object o2) {
                String c1 = ((Product) o1).getName();
                String c2 = ((Product) o2).getName();
                return c1.compareToIgnoreCase(c2);
            }
        });
        ComboUtils.replaceItemsForCombo(_productsComboBox, all);
    }

    /**
     * The indexes match the columns array, and any other index yields null.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return category_sorter;
            case 1:
                return subcategory_sorter;
            case 2:
                return product_sorter;
            case 3:
                return quantity_sorter;
            case 4:
                return price_sorter;
            case 5:
                return value_sorter;
            default:
                return null;
        }
    }

    /**
     * The three text sorters compare case-sensitively, unlike the product combo's case-insensitive
     * sort.
     */
    private static Comparator category_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            String c1 = ((SalesEntry) o1).getCategory();
            String c2 = ((SalesEntry) o2).getCategory();
            return c1.compareTo(c2);
        }
    };

    private static Comparator subcategory_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            String c1 = ((SalesEntry) o1).getSubcategory();
            String c2 = ((SalesEntry) o2).getSubcategory();
            return c1.compareTo(c2);
        }
    };

    private static Comparator product_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            String c1 = ((SalesEntry) o1).getProduct();
            String c2 = ((SalesEntry) o2).getProduct();
            return c1.compareTo(c2);
        }
    };

    /**
     * The numeric sorters box the values and use Double.compareTo, which puts NaN after every
     * other value.
     */
    private static Comparator quantity_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            Double c1 = new Double(((SalesEntry) o1).getQuantity());
            Double c2 = new Double(((SalesEntry) o2).getQuantity());
            return c1.compareTo(c2);
        }
    };

    private static Comparator value_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            Double c1 = new Double(((SalesEntry) o1).getTotalValue());
            Double c2 = new Double(((SalesEntry) o2).getTotalValue());
            return c1.compareTo(c2);
        }
    };

    private static Comparator price_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            Double c1 = new Double(((SalesEntry) o1).getPrice());
            Double c2 = new Double(((SalesEntry) o2).getPrice());
            return c1.compareTo(c2);
        }
    };

    /**
     * Sums over every row in data, and an empty result gives 0.0. The total label and both print
     * layouts all use this sum.
     */
    private double getTotalValue() {
        double totalValue = 0.0;
        Iterator i = data.iterator();
        while (i.hasNext()) {
            totalValue += ((SalesEntry) i.next()).getTotalValue();
        }
        return totalValue;
    }

    /**
     * The panel holds no resources to release.
     */
    public void cleanup() {
        //nothing
    }
}
