/*
 * Sales report screen: it turns filter combo selections into a query criteria table for RestLogic
 * and a parallel table of printable filter captions, shows the returned SalesEntry rows in a
 * read-only table, and derives totals and a per-promotion discount breakdown from the same rows.
 * The widgets are created by buildAddObjects (called from buildCustomParamsPanel) and only filled
 * and wired in doStuff, so doStuff fails on null combos unless the params panel was built first.
 * printCriteria is shared state: buildCriteria rewrites it, and the PDF and ASCII print
 * interfaces, the Excel export and the XML export all read it.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.gui.achizitii.AchizitiiProdusePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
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
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Every method that reads the inherited data vector or the table model's rows casts each element
 * to SalesEntry, so only SalesEntry rows may be stored there.
 */
public class SalesReport extends AbstractReportPanel {
    /**
     * ospatarLabel, statusLabel, locatieLabel and protocolLabel are created in
     * buildCustomParamsPanel, not buildAddObjects; the shift and payment combos get anonymous
     * labels there instead of fields.
     */
    protected JLabel _categoryLabel, _subcategoryLabel, _productsLabel, _tipLabel, grupareLabel, ospatarLabel, locatieLabel, protocolLabel, statusLabel;
    protected JComboBox _categoryComboBox, _subCategoryComboBox, _productsComboBox, _tipComboBox, ture, tipPlata, grupareCombo, ospatarCombo, locatieCombo, protocolCombo, statusCombo;
    /**
     * Created only in buildTotalPanel, so refreshTotalPanel needs that panel to have been built
     * first.
     */
    protected JMultilineLabel _salesTotalLabel;

    private RestLogic logic;
    /**
     * Both stay null until doStuff assigns them; printPreview and printReport pass whatever is
     * stored here.
     */
    private ReportInterface pdfReportInterface, asciiReportInterface;
    /**
     * Captions for the current filters, keyed by display labels or Constants keys; it lives across
     * runs, so buildCriteria must remove the key of every optional filter that is not set, or an
     * old value would still be printed.
     */
    private Hashtable printCriteria = new Hashtable();
    private JButton trimiteLaAchizitie;

    private JButton exportCSV;

    public SalesReport() {
        logic = RestLogic.getInstance();
    }

    /**
     * Creates empty widgets only; their items and listeners are added later in doStuff, and
     * calling this again replaces every combo with a new empty one.
     */
    protected void buildAddObjects() {
        _categoryLabel = new JLabel(LangRoAll.sectie);
        _categoryComboBox = new JComboBox();
        _subcategoryLabel = new JLabel(LangRoAll.categorie);
        _subCategoryComboBox = new JComboBox();
        _productsLabel = new JLabel(LangRoAll.produs);
        _productsComboBox = new JComboBox();
        // A fixed prototype value makes the combo size itself from this string rather than from
        // the longest product name.
        _productsComboBox.setPrototypeDisplayValue("111111111111111111111111111111111");
        _tipLabel = new JLabel(LangRoAll.finitReteta);
        _tipComboBox = new JComboBox();
        grupareLabel = new JLabel(LangRoAll.grupare);
        grupareCombo = new JComboBox();
        ture = new JComboBox();
        ospatarCombo = new JComboBox();
        statusCombo = new JComboBox();
        locatieCombo = new JComboBox();
        protocolCombo = new JComboBox();
        tipPlata = new JComboBox();
    }

    /**
     * Returns a new query table on each call but updates the shared printCriteria in place. Start
     * and stop are always set; each optional filter adds a key only when a specific item is
     * chosen. Section and category store the selected objects, while product, payment type, waiter
     * and location store only ids.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY, start);
        criteria.put(Constants.STOP_KEY, stop);
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

        // When no specific section is selected, the filter is left out of the query and its
        // caption is dropped.
        if (ComboUtils.anythingButAllSelected(_categoryComboBox)) {
            Sectie p = (Sectie) _categoryComboBox.getSelectedItem();
            criteria.put("category", p);
            printCriteria.put(LangRoAll.sectie, p.getName());
        } else {
            printCriteria.remove(LangRoAll.sectie);
        }

        if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
            Categorie p = (Categorie) _subCategoryComboBox.getSelectedItem();
            criteria.put("subcategory", p);
            printCriteria.put(LangRoAll.categorie, p.getName());
        } else {
            printCriteria.remove(LangRoAll.categorie);
        }

        if (ComboUtils.anythingButAllSelected(_productsComboBox)) {
            Product p = (Product) _productsComboBox.getSelectedItem();
            criteria.put("product", p.getId());
            printCriteria.put(LangRoAll.produs, p.getName());
        } else {
            printCriteria.remove(LangRoAll.produs);
        }

        // Stored on every run, including the "All" choice; Hashtable rejects null values, so this
        // combo must already be filled by doStuff.
        String product_type = (String) _tipComboBox.getSelectedItem();
        criteria.put("tip_produs_key", product_type);
        printCriteria.put(LangRoAll.tip, product_type);

        if (ComboUtils.anythingButAllSelected(tipPlata)) {
            TipPlata tp = (TipPlata) tipPlata.getSelectedItem();
            // The query and the caption table share the "Tip plata" key but store different
            // things: the id for the query and the label for printing.
            criteria.put("Tip plata", tp.getId());
            printCriteria.put("Tip plata", tp.getLabel());
        } else {
            printCriteria.remove("Tip plata");
        }

        if (ComboUtils.anythingButAllSelected(grupareCombo)) {
            String grupare = (String) grupareCombo.getSelectedItem();
            criteria.put(Constants.GRUPARE_KEY, grupare);
            printCriteria.put(Constants.GRUPARE_KEY, grupare);
        } else {
            printCriteria.remove(Constants.GRUPARE_KEY);
        }

        if (ComboUtils.anythingButAllSelected(ospatarCombo)) {
            User u = (User) ospatarCombo.getSelectedItem();
            criteria.put(Constants.WAITER_KEY, u.getId());
            printCriteria.put(Constants.WAITER_KEY, u.getName());
        } else {
            printCriteria.remove(Constants.WAITER_KEY);
        }

        if (ComboUtils.anythingButAllSelected(locatieCombo)) {
            Location l = (Location) locatieCombo.getSelectedItem();
            criteria.put(Constants.LOCATIE_KEY, l.getId());
            printCriteria.put(Constants.LOCATIE_KEY, l.getName());
        } else {
            printCriteria.remove(Constants.LOCATIE_KEY);
        }

        // "All" sets no filter, "Normal" sends the string "false", and any other choice (the
        // Constants.PROTOCOL_STRING item) sends "true"; a null selection would throw here.
        String protocol = (String) protocolCombo.getSelectedItem();
        if (!protocol.equalsIgnoreCase("All")) {
            if(protocol.equalsIgnoreCase("Normal")){
                criteria.put("Tip protocol", "false");
                printCriteria.put("Tip protocol", "Normal");               
            } else {
                criteria.put("Tip protocol", "true");
                printCriteria.put("Tip protocol", Constants.PROTOCOL_STRING);
            }
        } else {
            printCriteria.remove("Tip protocol");
        }

        // Maps the note status text to a number: "Deschisa" gives 1, "Inchisa" gives 2, and
        // anything else, such as Constants.STATUS_NOTA_TOATE, stays 3. With the default "Inchisa"
        // set in doStuff, the query receives 2.
        int stare = 3;
        String statusNota = (String) statusCombo.getSelectedItem();
        if (statusNota.equalsIgnoreCase("Deschisa")) {
            stare = 1;
        } else if (statusNota.equalsIgnoreCase("Inchisa")) {
            stare = 2;
        }
        printCriteria.put("StatusNota", statusNota);
        criteria.put("StatusNota", stare);

        return criteria;
    }

    /**
     * Renders the current rows through the PDF column layout built in doStuff and opens a preview
     * of that text.
     */
    public void printPreview() {
        String data = PrintLogic.getInstance().buildReportPdfText(this.data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(data);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    /**
     * Hands the criteria from buildCriteria and the inherited whatToPrint setting to RestLogic and
     * returns its rows unchanged.
     */
    public Vector getResult(Hashtable criteria) {
        return logic.getSalesReport(criteria, whatToPrint);
    }

    /**
     * Write and I/O exceptions are logged and not rethrown, so this method returns normally either
     * way.
     */
    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, new SalesExcelProcessor(), printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public String getName() {
        return LangRoAll.vanzari;
    }

    /**
     * columns and types are parallel arrays of eight entries; the table model, the PDF cell
     * mapping and getComparatorForColumn all use these same indices, so adding a column means
     * updating all of them together.
     */
    private static final String columns[] = {LangRoAll.grouping, LangRoAll.sectie, LangRoAll.categorie, LangRoAll.produs, LangRoAll.unitati, LangRoAll.pret, LangRoAll.valoare, LangRoAll.promotie};
    private static final Class types[] = {String.class, String.class, String.class, String.class, Float.class, Float.class, Double.class, String.class};

    /**
     * A read-only model: getValueAt maps column indices 0 to 7 to SalesEntry getters and wraps
     * numbers in Float.
     */
    public AbstractTM buildTableModel() {
        return new AbstractTM(columns, types, new TmInterface() {
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            public Object getValueAt(int row, int column, Vector data) {
                SalesEntry entry = (SalesEntry) data.elementAt(row);
                // A null row gives null in every column rather than throwing.
                if (entry == null) {
                    return null;
                }
                switch (column) {
                    case 0:
                        return entry.getDataOra();
                    case 1:
                        return entry.getCategory();
                    case 2:
                        return entry.getSubcategory();
                    case 3:
                        return entry.getProduct();
                    case 4:
                        return new Float(entry.getQuantity());
                    case 5:
                        return new Float(entry.getPrice());
                    case 6:
                        return new Float(entry.getTotalValue());
                    case 7:
                        return entry.getPromotion();
                }
                return null;
            }

            // Empty on purpose, matching isCellEditable, which always returns false.
            public void setValueAt(Object newValue, int row, int column, Vector data) {
            }
        });
    }

    /**
     * Exports the table model's rows (tm.getData()) with printCriteria as the header information;
     * a null file name means the dialog was cancelled and nothing is written.
     */
    public void exportToXml() {
        String file_name = FileDialog.getSaveDialogLocation(this, LangRoAll.alegetiFisierulDestinatie, "xml");
        if (file_name != null) {
            logic.exportSalesToXml(printCriteria, tm.getData(), file_name, 0f, 0, System.currentTimeMillis(), "");
            DialogUtils.okDialog(this, LangRoAll.operatieExecutata, LangRoAll.succes);
        }
    }

    public boolean showXmlButton() {
        return true;
    }

    /**
     * Puts the total label, the send-to-purchases button and the CSV button in a single GridBag
     * row by raising gridx after each one.
     */
    public JPanel buildTotalPanel() {
        JPanel totalPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;

        _salesTotalLabel = new JMultilineLabel();
        _salesTotalLabel.setText(LangRoAll.total);
        totalPanel.add(_salesTotalLabel, gbc);

        // The listeners below are anonymous classes, so they capture this final local and use it
        // as the parent component for their dialogs.
        final SalesReport report = this;

        gbc.gridx++;
        trimiteLaAchizitie = new JButton(LangRoAll.trimiteLaAchizitie);
        trimiteLaAchizitie.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // When RestLogic returns no purchases panel, an error dialog is shown and nothing
                // is sent.
                AchizitiiProdusePanel panel = logic.getAchizitiiPanel();
                if (panel == null) {
                    DialogUtils.errorDialog((JComponent) report, LangRoAll.nuAvetiAccesLaAchizitii, LangRoAll.nuPotContinua);
                    return;
                }
                // Only rows whose product is a recipe according to logic.isReteta are sent; each
                // matching row calls addEntry once, so the same product in several rows is added
                // several times.
                for (int i = 0; i < data.size(); i++) {
                    SalesEntry o = (SalesEntry) data.elementAt(i);
                    int id = o.getIdProduct();
                    if (logic.isReteta(id)) {
                        panel.addEntry(id, o.getQuantity());
                    }
                }
                DialogUtils.okDialog((JComponent) report, LangRoAll.exportInEcranAchizitii, LangRoAll.succes);
            }
        });
        totalPanel.add(trimiteLaAchizitie, gbc);

        gbc.gridx++;
        exportCSV = new JButton(LangRoAll.exportCSV);
        exportCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // A cancelled file dialog does nothing; otherwise the boolean from
                // exportSalesToCSV decides between the success dialog and the write-error dialog.
                String file_name = FileDialog.getSaveDialogLocation((JComponent) report, LangRoAll.alegetiFisierulDestinatie, "csv");
                if (file_name != null) {
                    if (logic.exportSalesToCSV(tm.getData(), file_name)) {
                        DialogUtils.okDialog((JComponent) report, LangRoAll.operatieExecutata, LangRoAll.succes);
                    } else {
                        DialogUtils.errorDialog((JComponent) report, LangRoAll.eroareLaScriere, LangRoAll.eroare);
                    }
                }
            }
        });
        totalPanel.add(exportCSV, gbc);

        return totalPanel;
    }

    /**
     * Calls buildAddObjects first, so every call recreates the widgets. Labels sit in even columns
     * with weightx 0 and combos in odd columns with weightx 1, so only the combos take up extra
     * width. The left pair (gridx 0-1) holds six rows and the right pair (gridx 2-3) holds five.
     */
    public JPanel buildCustomParamsPanel() {
        buildAddObjects();
        JPanel customPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.weightx = 0;
        customPanel.add(new JLabel(LangRoAll.tura), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(ture, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        customPanel.add(_categoryLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(_categoryComboBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        customPanel.add(_subcategoryLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(_subCategoryComboBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        customPanel.add(_productsLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(_productsComboBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        ospatarLabel = new JLabel(LangRoAll.operator);
        customPanel.add(ospatarLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(ospatarCombo, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        statusLabel = new JLabel(LangRoAll.status);
        customPanel.add(statusLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(statusCombo, gbc);

        // gridy returns to 0 here to start the second label/combo column at the top.
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0;
        locatieLabel = new JLabel(LangRoAll.locatie);
        customPanel.add(locatieLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(locatieCombo, gbc);

        gbc.gridx = 2;
        gbc.gridy++;
        gbc.weightx = 0;
        protocolLabel = new JLabel(LangRoAll.protocol);
        customPanel.add(protocolLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(protocolCombo, gbc);

        gbc.gridx = 2;
        gbc.gridy++;
        gbc.weightx = 0;
        customPanel.add(_tipLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(_tipComboBox, gbc);

        gbc.gridy++;
        gbc.gridx = 2;
        gbc.weightx = 0;
        customPanel.add(new JLabel(LangRoAll.modPlata), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(tipPlata, gbc);

        gbc.gridx = 2;
        gbc.gridy++;
        gbc.weightx = 0;
        customPanel.add(grupareLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        customPanel.add(grupareCombo, gbc);

        return customPanel;
    }

    /**
     * Builds the total text from the two-decimal total value, a newline, and the "label=value "
     * pairs from getDetails. For example, a total of 125.5 and one promotion worth -10 give the
     * total line followed by the promotion, total-discount and protocol pairs.
     */
    public void refreshTotalPanel() {
        String s = LangRoAll.valoareTotala + ": " + Utils.getString2Decimals(getTotalValue()) + "\n ";
        String[][] details = getDetails();
        s += getString(details);
        _salesTotalLabel.setText(s);
    }

    /**
     * Must run after buildAddObjects. It builds both print layouts, fills every combo, wires the
     * shift, section and category listeners, and finally selects the default note status.
     */
    public void doStuff() {
        pdfReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            // Returns 3 for the product column, 2 for the category column, and 1 for every other
            // index, including indices outside 0-7.
            public int getColumnSize(int i) {
                switch (i) {
                    case 0:
                        return 1;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    case 3:
                        return 3;
                    case 4:
                        return 1;
                    case 5:
                        return 1;
                    case 6:
                        return 1;
                    case 7:
                        return 1;
                }
                return 1;
            }

            public String getColumnName(int i) {
                return columns[i];
            }

            // Footer cells: a caption in column 0, the sum of total values in column 6, the sum of
            // discount times quantity over all rows in column 7, and empty strings elsewhere.
            public String getTotal(int i) {
                switch (i) {
                    case 0:
                        return LangRoAll.total;
                    case 6:
                        return Utils.getString2Decimals(getTotalValue());
                    case 7:
                        return Utils.getString2Decimals(getTotalDiscountValue());
                }
                return "";
            }

            public String getReportTitle() {
                return SalesReport.this.getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            // Switches on its second argument with the same indices as the table model; quantity
            // gets three decimals, while price and value get two.
            public String getCellContent(Object value, int row) {
                SalesEntry entry = (SalesEntry) value;
                if (entry == null) {
                    return null;
                }
                switch (row) {
                    case 0:
                        return entry.getDataOra();
                    case 1:
                        return entry.getCategory();
                    case 2:
                        return entry.getSubcategory();
                    case 3:
                        return entry.getProduct();
                    case 4:
                        return Utils.getString3Decimals(entry.getQuantity());
                    case 5:
                        return Utils.getString2Decimals(entry.getPrice());
                    case 6:
                        return Utils.getString2Decimals(entry.getTotalValue());
                    case 7:
                        return entry.getPromotion();
                }
                return null;
            }
        };

        // A one-column layout in which each row is a single pipe-separated
        // "product|quantity|value" string.
        asciiReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return 1;
            }

            public int getColumnSize(int i) {
                return 1;
            }

            public String getColumnName(int i) {
                switch (i) {
                    case 0:
                        return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
                }
                return null;
            }

            // The footer lists each getDetails pair as "label value" on its own line, then a blank
            // line, then the upper-cased total caption with the two-decimal total appended
            // directly after it.
            public String getTotal(int i) {
                switch (i) {
                    case 0:
                        float total = getTotalValue();
                        String[][] details = getDetails();
                        String result = "";
                        for (int i1 = 0; i1 < details[0].length; i1++) {
                            result += details[0][i1] + " " + details[1][i1] + "\n";
                        }
                        result += "\n";
                        result += LangRoAll.total.toUpperCase() + Utils.getString2Decimals(total);
                        return result;
                }
                return "";
            }

            public String getReportTitle() {
                return SalesReport.this.getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            // For a row with product "Cafea", quantity 2 and value 10, this returns "Cafea|" plus
            // the quantity to three decimals, "|", and the value to two decimals.
            public String getCellContent(Object value, int row) {
                switch (row) {
                    case 0:
                        SalesEntry se = (SalesEntry) value;
                        String p = se.getProduct();
                        float q = se.getQuantity();
                        String t = Utils.getString2Decimals(se.getTotalValue());
                        return p + "|" + Utils.getString3Decimals(q) + "|" + t;
                }
                return "";
            }
        };
        // feed the panels
        ComboUtils.replaceItemsForCombo(ture, RestLogic.getInstance().getShifts());
        // Choosing a specific shift switches the date selector to period mode and copies that
        // shift's start and stop; any other choice resets the range to the start and end of today
        // and switches back to day mode.
        ture.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (ComboUtils.anythingButAllSelected(ture)) {
                    Shift shift = (Shift) ture.getSelectedItem();
                    dateSelector.selectPeriod();
                    dateSelector.setStartDate(shift.getStart());
                    dateSelector.setStopDate(shift.getStop());
                } else {
                    dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
                    dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
                    dateSelector.selectDay();
                }
            }
        });

        ComboUtils.replaceItemsForCombo(tipPlata, TipPlataProvider.getInstance().getTipPlata());
        // buildCriteria forwards these literal strings unchanged under tip_produs_key, so they
        // must match what the report query expects.
        _tipComboBox.addItem("All");
        _tipComboBox.addItem("Produs finit");
        _tipComboBox.addItem("Produs reteta");

        grupareCombo.addItem("All");
        grupareCombo.addItem("Dupa data");
        grupareCombo.addItem("Dupa ora");
        grupareCombo.addItem("Dupa comanda");

        ComboUtils.replaceItemsForCombo(ospatarCombo, RestLogic.getInstance().getWaiters());
        ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance().getLocations());
        // buildCriteria compares these exact texts: "All" means no filter, "Normal" maps to
        // "false", and the protocol item maps to "true".
        protocolCombo.addItem("All");
        protocolCombo.addItem(Constants.PROTOCOL_STRING);
        protocolCombo.addItem("Normal");

        ComboUtils.replaceItemsForCombo(_categoryComboBox, RestLogic.getInstance().getSectii());
        // An id of -1 asks for the category list of all sections; the section listener below uses
        // the same value when no specific section is chosen.
        ComboUtils.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
        rebuildAllProducts();
        // The lists cascade: picking a section reloads the categories for it, and picking a
        // category reloads its products; choosing no specific item restores the full list at that
        // level.
        _categoryComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(_categoryComboBox)) {
                    Sectie category = (Sectie) _categoryComboBox.getSelectedItem();
                    Vector v = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(category.getId()));
                    ComboUtils.replaceItemsForCombo(_subCategoryComboBox, v);
                } else {
                    ComboUtils.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
                }
            }
        });
        _subCategoryComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
                    Categorie subcategory = (Categorie) _subCategoryComboBox.getSelectedItem();
                    Vector v = NomeclaturaLogic.getInstance().getProductsForCategorie(subcategory);
                    ComboUtils.replaceItemsForCombo(_productsComboBox, v);
                } else {
                    rebuildAllProducts();
                }
            }
        });
        // The default "Inchisa" is set only after all three items are added, so the first
        // buildCriteria call sends status 2.
        statusCombo.addItem("Inchisa");
        statusCombo.addItem("Deschisa");
        statusCombo.addItem(Constants.STATUS_NOTA_TOATE);
        statusCombo.setSelectedItem("Inchisa");
    }

    /**
     * Loads every product returned by getAllProducts(1) into the product combo, ordered by name
     * without regard to case.
     */
    private void rebuildAllProducts() {
        Vector v = NomeclaturaLogic.getInstance().getAllProducts(1);
        Collections.sort(v, new Comparator() {
            public int compare(Object o1, Object o2) {
                Product p1 = (Product) o1;
                Product p2 = (Product) o2;
                return p1.getName().compareToIgnoreCase(p2.getName());
            }
        });
        ComboUtils.replaceItemsForCombo(_productsComboBox, v);
    }

    /**
     * Uses the same indices as columns; any index outside 0-7 returns null.
     */
    public Comparator getComparatorForColumn(int column) {
        switch (column) {
            case 0:
                return date_sorter;
            case 1:
                return category_sorter;
            case 2:
                return subcategory_sorter;
            case 3:
                return product_sorter;
            case 4:
                return quantity_sorter;
            case 5:
                return price_sorter;
            case 6:
                return value_sorter;
            case 7:
                return promotion_sorter;
        }
        return null;
    }


    /**
     * Compares with case-sensitive String.compareTo, unlike the case-insensitive order of the
     * product combo.
     */
    private static Comparator category_sorter = new Comparator() {
        public int compare(Object a, Object b) {
            String o1 = ((SalesEntry) a).getCategory();
            String o2 = ((SalesEntry) b).getCategory();
            return o1.compareTo(o2);
        }
    };

    private static Comparator subcategory_sorter = new Comparator() {
        public int compare(Object a, Object b) {
            String o1 = ((SalesEntry) a).getSubcategory();
            String o2 = ((SalesEntry) b).getSubcategory();
            return o1.compareTo(o2);
        }
    };

    private static Comparator product_sorter = new Comparator() {
        public int compare(Object a, Object b) {
            String o1 = ((SalesEntry) a).getProduct();
            String o2 = ((SalesEntry) b).getProduct();
            return o1.compareTo(o2);
        }
    };

    /**
     * Float.compareTo gives a total order, so NaN and -0.0 still sort in a fixed way.
     */
    private static Comparator quantity_sorter = new Comparator() {
        public int compare(Object a, Object b) {
            Float o1 = new Float(((SalesEntry) a).getQuantity());
            Float o2 = new Float(((SalesEntry) b).getQuantity());
            return o1.compareTo(o2);
        }
    };

    private static Comparator value_sorter = new Comparator() {
        public int compare(Object a, Object b) {
            Float o1 = new Float(((SalesEntry) a).getTotalValue());
            Float o2 = new Float(((SalesEntry) b).getTotalValue());
            return o1.compareTo(o2);
        }
    };

    private static Comparator price_sorter = new Comparator() {
        public int compare(Object a, Object b) {
            Float o1 = new Float(((SalesEntry) a).getPrice());
            Float o2 = new Float(((SalesEntry) b).getPrice());
            return o1.compareTo(o2);
        }
    };

    /**
     * Nulls come first: a null time against any non-null time gives -1, and two nulls compare
     * equal.
     */
    private static Comparator date_sorter = new Comparator() {
        public int compare(Object a, Object b) {
            String o1 = ((SalesEntry) a).getDateAndTime();
            String o2 = ((SalesEntry) b).getDateAndTime();
            if (o1 != null) {
                if (o2 != null) {
                    return o1.compareTo(o2);
                } else {
                    return 1;
                }
            } else {
                if (o2 != null) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };

    /**
     * Sorts by promotion id by subtraction, so rows without a promotion (id -1) come before
     * promoted ones; for example, -1 against 3 gives -4.
     */
    private static Comparator promotion_sorter = new Comparator() {
        public int compare(Object a, Object b) {
            int id_1 = ((SalesEntry) a).getIdPromotion();
            int id_2 = ((SalesEntry) b).getIdPromotion();
            return id_1 - id_2;
        }
    };

    /**
     * Returns a 2 x (n+2) array: row 0 holds captions and row 1 holds two-decimal amounts. The
     * first n columns are one per distinct promotion id, followed by total discount and protocol.
     * Each promotion's running sum is kept as a String, parsed, increased and turned back into a
     * String on every row.
     */
    public String[][] getDetails() {
        Hashtable promotions = new Hashtable();
        float discount = 0;
        int count = 0;
        for (SalesEntry o : (Vector<SalesEntry>) (Vector) data) {
            int id = o.getIdPromotion();
            // -1 marks an entry without a promotion
            if (id != -1) {
                Integer i = new Integer(id);
                String promotion_sum = (String) promotions.get(i);
                if (promotion_sum == null) {
                    promotion_sum = "0";
                }
                // Promotion amounts are stored negated: two rows of promotion 5 with discount 2.5
                // and quantities 2 and 1 give "-5.0" and then "-7.5".
                float d = -(o.getDiscount() * o.getQuantity());
                promotions.put(i, (Float.parseFloat(promotion_sum) + d) + "");
            } else {
                // Among rows without a promotion, only zero-price rows add discount times
                // quantity, as a positive amount, to the protocol figure.
                if (o.getPrice() == 0) {
                    discount += (o.getDiscount() * o.getQuantity());
                }
                count++;
            }
        }
        String result[][] = new String[2][promotions.size() + 2];
        float totalDiscount = 0;
        int index = 0;
        // Hashtable key order is unspecified, so the order of promotion columns can differ from
        // run to run.
        for (Integer key : (Set<Integer>) promotions.keySet()) {
            int id = key.intValue();
            // The first row carrying this promotion id supplies its display name; one always
            // exists, because every key was taken from a row of the same data.
            SalesEntry entry = null;
            for(SalesEntry o: (Vector<SalesEntry>) (Vector) data){
                if (o.getIdPromotion() == id){
                    entry = o;                    
                    break;
                }
            }
            String promotion = entry.getPromotion();
            float discountFloat = Float.parseFloat((String) promotions.get(key));
            result[0][index] = promotion;
            result[1][index] = Utils.getString2Decimals(discountFloat);
            // Adds up the per-promotion figures, so the total carries their sign; in the example
            // above it is -7.5.
            totalDiscount += discountFloat;
            index++;
        }
        result[0][index] = LanguageLogic.restaurant_total_discount;
        result[1][index] = Utils.getString2Decimals(totalDiscount);

        // The last column is the protocol amount summed from zero-price rows without a promotion.
        result[0][index + 1] = LangRoAll.protocol;
        result[1][index + 1] = Utils.getString2Decimals(discount);

        return result;
    }

    /**
     * Sums every row's total value as a float; an empty data vector gives 0.
     */
    private float getTotalValue() {
        float result = 0;
        for (SalesEntry entry : (Vector<SalesEntry>) (Vector) data) {
            result += entry.getTotalValue();
        }
        return result;
    }

    /**
     * Unlike getDetails, this adds discount times quantity for every row, promoted or not, with no
     * change of sign.
     */
    private float getTotalDiscountValue() {
        float result = 0;
        for (SalesEntry entry : (Vector<SalesEntry>) (Vector) data) {
            result += (entry.getDiscount() * entry.getQuantity());
        }
        return result;
    }

    /**
     * Joins matching captions and amounts as "label=value " with a trailing space; captions {A,
     * Protocol} and amounts {-5.00, 0.00} give "A=-5.00 Protocol=0.00 ".
     */
    private String getString(String[][] details) {
        String result = "";
        for (int i = 0; i < details[0].length; i++) {
            result += details[0][i] + "=" + details[1][i] + " ";
        }
        return result;
    }
}
