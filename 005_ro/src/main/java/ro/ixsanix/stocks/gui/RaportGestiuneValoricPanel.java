/*
 * Builds a stock value report panel: the user picks a store, a finished/ingredient filter, a price
 * basis, document types and two inclusion flags, and these become a criteria map that StockLogic
 * turns into rows of RaportGestiuneValoricaEntry. The rows are shown in a read-only table, summed
 * into a totals bar, printed or previewed as a PDF, and exported to Excel. Each row carries both a
 * purchase (Pa) and a sale (Pv) figure, and priceMode, set when criteria are built, picks which of
 * the two every view shows. The call order matters: buildCustomParamsPanel creates the controls
 * that doStuff fills and buildCriteria reads, doStuff creates reportInterface for printing, and
 * buildTotalPanel creates the labels that refreshTotalPanel writes.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.RaportGestiuneValoricaEntry;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportGestiuneValoricPanel extends AbstractReportPanel {
    private JComboBox finitIngredientCombo;
    private JComboBox magazieCombo;
    private JComboBox purchaseSaleCombo;
    private JCheckBox includeDeletedCheckBox;
    private JCheckBox includeNoTransactionsCheckBox;
    /**
     * Human-readable criteria for report headers and the Excel export; it is kept across runs, so
     * buildCriteria must remove keys for flags that are no longer checked.
     */
    private Hashtable criteriaDisplay = new Hashtable();
    /**
     * Query criteria passed to StockLogic; replaced by a new map on each buildCriteria call, so
     * stale flags never carry over.
     */
    private Hashtable criteria;
    // 2 = purchase price (Achizitie), 1 = sale price (Vanzare)
    private int priceMode = 2;
    /**
     * Shared column titles for the table, the printed report and the Excel sheet; index order must
     * match the switch statements that fill cells.
     */
    public static final String[] columns = new String[]{LangRoAll.data,
            LangRoAll.tip, "Intrari", "Iesiri", "Sold"};
    private MultiboxList tipDocumentList;
    private JLabel initialValueLabel;
    private JLabel incomingValueLabel;
    private JLabel outgoingValueLabel;
    private JLabel finalValueLabel;
    /**
     * Totals filled by computeTotals from the current data and read by refreshTotalPanel and by
     * the printed total row.
     */
    private float initialPa;
    private float initialPv;
    private float incomingPa;
    private float incomingPv;
    private float outgoingPa;
    private float outgoingPv;
    private float finalPa;
    private float finalPv;

    /**
     * Created in doStuff, so printPreview and printReport need doStuff to have run first.
     */
    private ReportInterface reportInterface;

    /**
     * Both date arguments are formatted straight away, so neither may be null.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        criteria = new Hashtable();
        criteria.put(Constants.START_KEY, start);
        criteria.put(Constants.STOP_KEY, stop);
        criteriaDisplay.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        criteriaDisplay.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

        // A store must be selected, since getId is called on the selection directly.
        Magazie magazie = (Magazie) magazieCombo.getSelectedItem();
        criteria.put("id_magazie", magazie.getId());
        criteriaDisplay.put("Magazie", magazie.getLabel());

        String finitIngedient = (String) finitIngredientCombo.getSelectedItem();
        // The strings compared here must match the items added in doStuff; "All" matches neither
        // branch and becomes -1.
        if (finitIngedient.equalsIgnoreCase("Finit")) {
            criteria.put("finit_ingredient", 2);
        } else if (finitIngedient.equalsIgnoreCase("Ingredient")) {
            criteria.put("finit_ingredient", 1);
        } else {
            criteria.put("finit_ingredient", -1);
        }

        // Any choice other than "Achizitie" means sale price, and priceMode is updated here so
        // that the later table, totals, print and Excel output follow this choice.
        String pretVanzareAchizitie = ((String) purchaseSaleCombo.getSelectedItem());
        if (pretVanzareAchizitie.equalsIgnoreCase("Achizitie")) {
            criteria.put("vanzare_achizitie", 2);
            priceMode = 2;
        } else {
            criteria.put("vanzare_achizitie", 1);
            priceMode = 1;
        }

        // Joins the selected document types with commas, e.g. two types A and B give "A,B", with
        // the full text for display and the short codes for the query; an empty selection gives
        // empty strings.
        Vector selectedItems = tipDocumentList.getSelectedItems();
        String tipDocument = "", tipDocumentShort = "";
        for (int i = 0; i < selectedItems.size(); i++) {
            TipDocument tip = (TipDocument) selectedItems.elementAt(i);
            tipDocument += tip;
            tipDocumentShort += tip.getTip();
            if (i < selectedItems.size() - 1) {
                tipDocument += ",";
                tipDocumentShort += ",";
            }
        }

        criteriaDisplay.put("tip_document", tipDocument);
        criteria.put("tip_document", tipDocumentShort);

        boolean includeNoTransactions = includeNoTransactionsCheckBox.isSelected();
        // The query map only gains the key when checked, since it is new each call; the display
        // map needs an explicit remove.
        if (includeNoTransactions) {
            criteria.put("Include produse fara tranzactii", 1);
            criteriaDisplay.put("Include produse fara tranzactii", "");
        } else {
            criteriaDisplay.remove("Include produse fara tranzactii");
        }
        boolean includeDeleted = includeDeletedCheckBox.isSelected();
        if (includeDeleted) {
            criteria.put("Include produse sterse", 1);
            criteriaDisplay.put("Include produse sterse", "");
        } else {
            criteriaDisplay.remove("Include produse sterse");
        }

        return criteria;
    }


    /**
     * Cells are never editable and setValueAt does nothing, so the table is display-only.
     */
    public AbstractTM buildTableModel() {
        AbstractTM tableModel = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public Object getValueAt(int row, int col, Vector data) {
                RaportGestiuneValoricaEntry rgve = (RaportGestiuneValoricaEntry) data.elementAt(row);
                switch(col) {
                    case 0: return Formatters.DATE_FORMAT_RO.format(rgve.getDate());
                    case 1: return rgve.getTipOperatie();
                    // Values are chosen through priceMode at render time, so they follow the basis
                    // chosen in the last buildCriteria call.
                    case 2: return formatValue(rgve.getIntrataPa(), rgve.getIntrataPv());
                    case 3: return formatValue(rgve.getIesitaPa(), rgve.getIesitaPv());
                    case 4: return formatValue(rgve.getSoldPa(), rgve.getSoldPv());
                    default: return null;
                }
            }
        });

        return tableModel;
    }

    /**
     * priceMode 2 picks the purchase value, any other mode the sale value; the result is a
     * two-decimal string.
     */
    private String formatValue(float valuePa, float valuePV) {
        float value = priceMode == 2 ? valuePa : valuePV;
        return Utils.getString2Decimals(value);
    }

    /**
     * Same choice as formatValue but keeps the raw float, so Excel gets numeric cells.
     */
    private float selectValue(float valuePa, float valuePv) {
        return priceMode == 2 ? valuePa : valuePv;
    }

    @Override
    public String getName() {
        return "Raport gestiune";
    }

    public Vector getResult(Hashtable criteria) {
        // whatToPrint is an inherited field and is passed through unchanged.
        return StockLogic.getInstance().generateRaportGestiuneValorica(criteria, whatToPrint);
    }

    public void printPreview() {
        String reportPdfPreview = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(reportPdfPreview);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, null, data);
    }

    public void refreshTotalPanel() {
        // Totals must be recomputed before the labels are written, and the labels exist only after
        // buildTotalPanel has run.
        computeTotals(data);
        initialValueLabel.setText(formatValue(initialPa, initialPv));
        incomingValueLabel.setText(formatValue(incomingPa, incomingPv));
        outgoingValueLabel.setText(formatValue(outgoingPa, outgoingPv));
        finalValueLabel.setText(formatValue(finalPa, finalPv));
    }

    public JPanel buildTotalPanel() {
        // Lays out four caption/value pairs on one row, columns 0 to 7, with each value label kept
        // for refreshTotalPanel.
        JPanel retValue = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.gridx = 0;

        retValue.add(new JLabel("Valoare Initiala"), gbc);

        gbc.gridx++;
        initialValueLabel = new JLabel("");
        retValue.add(initialValueLabel, gbc);

        gbc.gridx++;
        retValue.add(new JLabel("Valoare intrata"), gbc);

        gbc.gridx++;
        incomingValueLabel = new JLabel("");
        retValue.add(incomingValueLabel, gbc);

        gbc.gridx++;
        retValue.add(new JLabel("Valoare iesita"), gbc);

        gbc.gridx++;
        outgoingValueLabel = new JLabel("");
        retValue.add(outgoingValueLabel, gbc);

        gbc.gridx++;
        retValue.add(new JLabel("Valoare finala"), gbc);

        gbc.gridx++;
        finalValueLabel = new JLabel("");
        retValue.add(finalValueLabel, gbc);

        return retValue;
    }


    public void writeExcel(final File excelFile) {
        try {
            // Date and type are written as text and the three amounts as numbers; a write error on
            // one line is logged and the export moves on to the next line.
            ExcelUtils.writeExcel(excelFile, data, new ExcelProcessor() {
                public String[] getColumns() {
                    return columns;
                }

                public String getSheetName() {
                    return RaportGestiuneValoricPanel.this.getName();
                }

                public int buildHeader(WritableSheet sheet, int rowToWriteIn) {
                    // Returns 0 and writes no extra header rows; the column titles come from
                    // getColumns.
                    return 0;
                }

                public void processLine(Object value, WritableSheet sheet, int rowToWriteIn) {
                    try {
                        RaportGestiuneValoricaEntry entry = (RaportGestiuneValoricaEntry) value;

                        sheet.addCell(new Label(0, rowToWriteIn, Formatters.DATE_FORMAT_RO.format(entry.getDate())));
                        sheet.addCell(new Label(1, rowToWriteIn, entry.getTipOperatie()));

                        sheet.addCell(new jxl.write.Number(2, rowToWriteIn,
                                selectValue(entry.getIntrataPa(), entry.getIntrataPv())));
                        sheet.addCell(new jxl.write.Number(3, rowToWriteIn,
                                selectValue(entry.getIesitaPa(), entry.getIesitaPv())));
                        sheet.addCell(new jxl.write.Number(4, rowToWriteIn,
                                selectValue(entry.getSoldPa(), entry.getSoldPv())));
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                // No total row is written, so the Excel sheet has only the detail lines.
                public void buildTotal(WritableSheet sheet, int rowIdx, int startCol, int endCol) {

                }

            }, criteriaDisplay);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public Comparator getComparatorForColumn(int col) {
        // No column has its own comparator.
        return null;
    }

    public void doStuff() {
        // magazieCombo must already exist, which means buildCustomParamsPanel has to run before
        // this method.
        ComboUtils.replaceItemsForCombo(magazieCombo, StockLogic.getInstance().getMagazii(), false);
        // These item strings are the exact values buildCriteria compares against.
        finitIngredientCombo.addItem("All");
        finitIngredientCombo.addItem("Finit");
        finitIngredientCombo.addItem("Ingredient");
        purchaseSaleCombo.addItem("Achizitie");
        purchaseSaleCombo.addItem("Vanzare");

        // Reloads the store list whenever StockLogic reports changed data, so the combo stays
        // current without reopening the panel.
        StockLogic.getInstance().addListener(new EventListener() {
            public String getName() {
                return "RaportGestiuneValoricReport_magaziiChanged";
            }

            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(magazieCombo, StockLogic.getInstance().getMagazii(), false);
            }
        }, 27);

        this.reportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int idx) {
                return 1;
            }

            public String getColumnName(int idx) {
                return columns[idx];
            }

            // Total row for print: column 1 shows the opening balance with a "Sold: " prefix,
            // columns 2 to 4 show incoming, outgoing and closing values, and any other index gives
            // an empty string.
            public String getTotal(int colIdx) {
                switch (colIdx) {
                    case 0: {
                        return LangRoAll.total;
                    }
                    case 1: {
                        return "Sold: " + formatValue(initialPa, initialPv);
                    }
                    case 2: {
                        return formatValue(incomingPa, incomingPv);
                    }
                    case 3: {
                        return formatValue(outgoingPa, outgoingPv);
                    }
                    case 4: {
                        return formatValue(finalPa, finalPv);
                    }
                }
                return "";
            }

            public String getReportTitle() {
                return RaportGestiuneValoricPanel.this.getName();
            }

            public Hashtable getCriteria() {
                return criteriaDisplay;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object rowData, int colIdx) {
                RaportGestiuneValoricaEntry rgve = (RaportGestiuneValoricaEntry) rowData;
                // A null row gives null for every column.
                if (rgve == null) return null;
                switch(colIdx) {
                    case 0: return (Formatters.DATE_FORMAT_RO.format(rgve.getDate()));
                    case 1: return rgve.getTipOperatie();
                    case 2: return (formatValue(rgve.getIntrataPa(), rgve.getIntrataPv()));
                    case 3: return (formatValue(rgve.getIesitaPa(), rgve.getIesitaPv()));
                    case 4: return (formatValue(rgve.getSoldPa(), rgve.getSoldPv()));
                    default: return null;
                }
            }
        };
    }

    public JPanel buildCustomParamsPanel() {
        JPanel retValue = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.gridx = 0;

        gbc.weightx = 0;
        retValue.add(new JLabel("Tip document"), gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        Vector documentTypes = StockLogic.getInstance().getDocumentInterface().getAllTipDocument();
        // Every document type starts selected, so by default the query covers all types.
        tipDocumentList = new MultiboxList(documentTypes, 10);
        tipDocumentList.setSelectedItems(documentTypes, true);
        retValue.add(tipDocumentList, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        retValue.add(new JLabel("Magazie"), gbc);

        gbc.gridx++;
        gbc.weightx = 0;
        magazieCombo = new JComboBox();
        retValue.add(magazieCombo, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        retValue.add(new JLabel("Finit/ingredient"), gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        finitIngredientCombo = new JComboBox();
        retValue.add(finitIngredientCombo, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        retValue.add(new JLabel("Pret vanzare/achizitie"), gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        purchaseSaleCombo = new JComboBox();
        retValue.add(purchaseSaleCombo, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        retValue.add(new JLabel("Produse sterse"), gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        includeDeletedCheckBox = new JCheckBox();
        retValue.add(includeDeletedCheckBox, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        retValue.add(new JLabel("Produse fara tranzactii"), gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        includeNoTransactionsCheckBox = new JCheckBox();
        retValue.add(includeNoTransactionsCheckBox, gbc);

        return retValue;
    }

    /**
     * Resets all totals and then walks the rows: outgoing is summed over every row, the first
     * row's incoming value is taken as the opening value rather than counted as incoming, and the
     * last row's balance is the closing value. For rows (in 100, out 0, bal 100), (in 50, out 20,
     * bal 130), (in 0, out 30, bal 100) this gives initial 100, incoming 50, outgoing 50, final
     * 100. Empty data leaves everything at zero.
     */
    private void computeTotals(Vector data) {
        initialPa = 0;
        initialPv = 0;
        incomingPa = 0;
        incomingPv = 0;
        outgoingPa = 0;
        outgoingPv = 0;
        finalPa = 0;
        finalPv = 0;
        int idx = 0;
        for (RaportGestiuneValoricaEntry rgv : (Vector<RaportGestiuneValoricaEntry>) data) {
            outgoingPa += rgv.getIesitaPa();
            outgoingPv += rgv.getIesitaPv();

            // With a single row that row is both first and last, so it sets the opening and
            // closing values and incoming stays zero.
            if (idx == 0) {
                initialPa = rgv.getIntrataPa();
                initialPv = rgv.getIntrataPv();
            } else {
                incomingPa += rgv.getIntrataPa();
                incomingPv += rgv.getIntrataPv();
            }
            if (idx == data.size() - 1) {
                finalPa = rgv.getSoldPa();
                finalPv = rgv.getSoldPv();
            }
            idx++;
        }
    }
}
