/*
 * Builds a Swing report of supplier intakes, one row per invoice, showing supplier value, supplier
 * VAT, supplier total, markup, sale value and sale VAT. buildCustomParamsPanel creates the filter
 * combos and doStuff fills them, so both must run before buildCriteria reads them. buildCriteria
 * also keeps printCriteria up to date with readable labels. getResult fetches rows from
 * ContaLogic, and the table model, the print interface and the Excel writer render the same twelve
 * columns from each IntrariFurnizoriEntry. refreshTotalPanel sums the rows into labels that the
 * print interface reads back as its totals, so buildTotalPanel must run before either of them.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

public class IntrariFurnizoriReport extends AbstractReportPanel implements CleanupRequired {
    /**
     * Readable filter values shown on printouts and passed to the Excel export. The same instance
     * is reused across runs, so buildCriteria removes each key whose filter is reset; otherwise an
     * old value would stay on later printouts. The order type filter is never added here.
     */
    private Hashtable printCriteria = new Hashtable();
    /**
     * Created in doStuff and null before it, so printPreview and printReport depend on doStuff
     * having run.
     */
    private ReportInterface reportInterface;

    private JComboBox magazii, societati, tipProdus, tipComanda, tvaCombo, grupareCombo;

    /**
     * Twelve headers. Their index order must match getValueAt, getCellContent, processLine and
     * getTotal. Indexes 5 and 6 hold the supplier-side VAT rate and amount, and 10 and 11 hold the
     * same for the sale side.
     */
    public static final String columns[] = new String[]{"Furnizor","CUI", LangRoAll.factura, LangRoAll.data, "Val la fur", LangRoAll.tva + " %", LangRoAll.tva, "Total fur", "Adaos", "Val vz", LangRoAll.tva + " %", LangRoAll.tva};
    /**
     * Total labels created in buildTotalPanel, set by refreshTotalPanel and read as text by the
     * print interface's getTotal.
     */
    private JLabel totalValFurnizor;
    private JLabel totalTvaFurnizor;
    private JLabel totalGeneralFurnizor;
    private JLabel totalAdaos;
    private JLabel totalValVz;
    private JLabel totalTva;

    /**
     * Returns the query map for getResult and, as a side effect, refreshes printCriteria to match
     * the same selections.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();

        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        // -1 is stored when no single warehouse is chosen, so the query key is present in both
        // branches.
        if (ComboUtils.anythingButAllSelected(magazii)) {
            Magazie m = (Magazie) magazii.getSelectedItem();
            result.put("id_magazie", m.getId());
            printCriteria.put("Magazie", m.getLabel());
        } else {
            result.put("id_magazie", -1);
            printCriteria.remove("Magazie");
        }

        // Removed before the check so a company chosen on an earlier run vanishes from printouts
        // when the feature is off or no single company is selected.
        printCriteria.remove("Societate");
        if(FacturiLogic.getInstance().isMultipleSocietatiEnabled() && ComboUtils.anythingButAllSelected(societati)) {
            ClientPersJuridica societate = (ClientPersJuridica) societati.getSelectedItem();
            result.put("Societate", societate);
            printCriteria.put("Societate", societate.getCompanyName());
        }

        // Maps the product-type text to a code: "Finit" gives 2, "Ingredient" gives 1, and
        // anything else (such as "All") gives -1. The comparison ignores case, so it must match
        // the items added in doStuff. The raw text goes to printCriteria in every case.
        String tipValue = (String) tipProdus.getSelectedItem();
        if (tipValue.equalsIgnoreCase("Finit")) {
            result.put("finit_ingredient", 2);
        } else if (tipValue.equalsIgnoreCase("Ingredient")) {
            result.put("finit_ingredient", 1);
        } else {
            result.put("finit_ingredient", -1);
        }
        printCriteria.put("finit_ingredient", tipValue);

        // Only the query map gets the order type, so it never appears on printouts.
        if (ComboUtils.anythingButAllSelected(tipComanda)) {
            StockLogic.COMANDA_TYPE c = (StockLogic.COMANDA_TYPE) tipComanda.getSelectedItem();
            result.put("Comanda Type", c);
        }

        // The query receives the Tva object itself, while printouts show only its id.
        if (ComboUtils.anythingButAllSelected(tvaCombo)) {
            Tva tvaCat = (Tva) tvaCombo.getSelectedItem();
            result.put(LangRoAll.tva, tvaCat);
            printCriteria.put(LangRoAll.tva, tvaCat.getId());
        } else {
            printCriteria.remove(LangRoAll.tva);
        }


        // Besides the "all" entry, the grouping combo offers only "Dupa TVA". The chosen text is
        // stored under the same key in both maps.
        if (ComboUtils.anythingButAllSelected(grupareCombo)) {
            String g = (String) grupareCombo.getSelectedItem();
            result.put(Constants.GRUPARE_KEY, g);
            printCriteria.put(Constants.GRUPARE_KEY, g);
        } else {
            printCriteria.remove(Constants.GRUPARE_KEY);
        }


        return result;
    }

    /**
     * Lays out label/field pairs in a two-column grid, advancing gridy one row per filter; labels
     * get weightx 0 and fields weightx 1 so only the fields stretch. Every combo is created even
     * when its row is hidden, so buildCriteria and doStuff can use it without a null check.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0f;
        societati = new JComboBox();
        c.gridy = 0;
        c.gridx = 0;
        // With several companies enabled, the company row takes row 0 and every later row moves
        // down by one.
        if (FacturiLogic.getInstance().isMultipleSocietatiEnabled()) {
            c.weightx = 0f;
            result.add(new JLabel("Societatea"), c);
            c.gridx++;
            c.weightx = 1f;
            result.add(societati, c);
            c.gridy++;
            c.gridx = 0;
        }

        c.weightx = 0f;
        result.add(new JLabel("Magazie"), c);
        c.gridx++;
        c.weightx = 1f;
        magazii = new JComboBox();
        result.add(magazii, c);

        c.gridy++;
        c.gridx = 0;

        c.weightx = 0f;
        result.add(new JLabel("Finit/ingredient"), c);
        c.gridx++;
        c.weightx = 1f;
        tipProdus = new JComboBox();
        result.add(tipProdus, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0f;
        result.add(new JLabel(LangRoAll.tva), c);
        c.gridx++;
        c.weightx = 1f;
        tvaCombo = new JComboBox();
        result.add(tvaCombo, c);

        // Created outside the condition so the field exists even when future stocks are disabled
        // and the row is not shown.
        tipComanda = new JComboBox();
          if(VpConfig.getInstance().futureStocksEnabled) {
              c.gridy++;
              c.gridx = 0;
              c.weightx = 0f;
              result.add(new JLabel("Tip Comanda"), c);
              c.gridx++;
              c.weightx = 1f;
              result.add(tipComanda, c);
          }

          c.gridx = 0;
          c.gridy++;
          c.weightx = 0f;
          result.add(new JLabel(LangRoAll.grupare), c);
          c.gridx++;
          c.weightx = 1f;
          grupareCombo = new JComboBox();
          result.add(grupareCombo, c);

        return result;
    }

    /**
     * Read-only model with every column typed as String. Numeric values are formatted to two
     * decimals before display, and edits are ignored.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            // Each element of data is an IntrariFurnizoriEntry produced by getResult.
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                IntrariFurnizoriEntry sqv = (IntrariFurnizoriEntry) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return sqv.getFurnizor();
                    case 1:
                        return sqv.getCui();
                    case 2:
                        return sqv.getFactura();
                    case 3:
                        return sqv.getData();
                    case 4:
                        return Utils.getString2Decimals(sqv.getValFurnizor());
                    case 5:
                        return sqv.getCotaTvaFurnizorPretty();
                    case 6:
                        return Utils.getString2Decimals(sqv.getTvaFurnizor());
                    case 7:
                        return Utils.getString2Decimals(sqv.getTotalFurnizor());
                    case 8:
                        return Utils.getString2Decimals(sqv.getAdaos());
                    case 9:
                        return Utils.getString2Decimals(sqv.getValVz());
                    case 10:
                        return sqv.getCotaTvaVzPretty();
                    case 11:
                        return Utils.getString2Decimals(sqv.getTvaVz());
                    default:
                        return null;
                }
            }

        });

        return tm;
    }

    /**
     * One row of six caption/value pairs, with gridx running from 0 to 11. The value labels start
     * empty until refreshTotalPanel fills them.
     */
    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel("Val la furnizor"), c);
        c.gridx++;
        totalValFurnizor = new JLabel("");
        result.add(totalValFurnizor, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.tva), c);
        c.gridx++;
        totalTvaFurnizor = new JLabel("");
        result.add(totalTvaFurnizor, c);

        c.gridx++;
        result.add(new JLabel("Total furnizor"), c);
        c.gridx++;
        totalGeneralFurnizor = new JLabel("");
        result.add(totalGeneralFurnizor, c);

        c.gridx++;
        result.add(new JLabel("Adaos"), c);
        c.gridx++;
        totalAdaos = new JLabel("");
        result.add(totalAdaos, c);

        c.gridx++;
        result.add(new JLabel("Total la pret vanzare"), c);
        c.gridx++;
        totalValVz = new JLabel("");
        result.add(totalValVz, c);

        c.gridx++;
        result.add(new JLabel("Din care tva"), c);
        c.gridx++;
        totalTva = new JLabel("");
        result.add(totalTva, c);


        return result;
    }

    public String getName() {
        return "Intrari furnizori";
    }

    /**
     * Passes the criteria from buildCriteria, together with the inherited whatToPrint, to
     * ContaLogic, which returns the rows.
     */
    public Vector getResult(Hashtable criteria) {
        return ContaLogic.getInstance().getIntrariFurnizori(criteria, whatToPrint);
    }

    /**
     * Renders data through reportInterface into a PDF, then opens a preview of that file.
     */
    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    /**
     * The local totals shadow the label fields of the same names, hence the this. prefix when
     * setting text. If data is empty, every label is set from zero. For example, two rows with
     * supplier values 100 and 50.5 give 150.5, shown through getString2Decimals.
     */
    public void refreshTotalPanel() {
        double totalValFurnizor = 0, totalTvaFurnizor = 0, totalGeneralFurnizor = 0, totalAdaos = 0, totalVz = 0, totalTvaVz = 0;

        for (int i = 0; i < data.size(); i++) {
            IntrariFurnizoriEntry o = (IntrariFurnizoriEntry) data.elementAt(i);

            totalValFurnizor += o.getValFurnizor();
            totalTvaFurnizor += o.getTvaFurnizor();
            totalGeneralFurnizor += o.getTotalFurnizor();
            totalAdaos += o.getAdaos();
            totalVz += o.getValVz();
            totalTvaVz += o.getTvaVz();
        }

        this.totalValFurnizor.setText(Utils.getString2Decimals(totalValFurnizor));
        this.totalTvaFurnizor.setText(Utils.getString2Decimals(totalTvaFurnizor));
        this.totalGeneralFurnizor.setText(Utils.getString2Decimals(totalGeneralFurnizor));
        this.totalAdaos.setText(Utils.getString2Decimals(totalAdaos));
        this.totalValVz.setText(Utils.getString2Decimals(totalVz));
        this.totalTva.setText(Utils.getString2Decimals(totalTvaVz));
    }

    /**
     * Writes one sheet named after the report, with the columns headers, printCriteria and one
     * line per entry. Money values are written as numeric cells and VAT rates as text, matching
     * the table's column order.
     */
    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
                public void processLine(Object o, WritableSheet sheet, int row) {
                    IntrariFurnizoriEntry entry = (IntrariFurnizoriEntry) o;
                    try {

                        // column is incremented after each cell, so cells land in the same order
                        // as the columns array.
                        int column = 0;
                        Label label = new Label(column++, row, entry.getFurnizor());
                        sheet.addCell(label);

                        label = new Label(column++, row, entry.getCui());
                        sheet.addCell(label);

                        label = new Label(column++, row, entry.getFactura());
                        sheet.addCell(label);

                        label = new Label(column++, row, entry.getData());
                        sheet.addCell(label);

                        Number number = new Number(column++, row, entry.getValFurnizor());
                        sheet.addCell(number);

                        label = new Label(column++, row, entry.getCotaTvaFurnizorPretty());
                        sheet.addCell(label);

                        number = new Number(column++, row, entry.getTvaFurnizor());
                        sheet.addCell(number);

                        number = new Number(column++, row, entry.getTotalFurnizor());
                        sheet.addCell(number);

                        number = new Number(column++, row, entry.getAdaos());
                        sheet.addCell(number);

                        number = new Number(column++, row, entry.getValVz());
                        sheet.addCell(number);

                        label = new Label(column++, row, entry.getCotaTvaVzPretty());
                        sheet.addCell(label);

                        number = new Number(column++, row, entry.getTvaVz());
                        sheet.addCell(number);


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
                    return IntrariFurnizoriReport.this.getName();
                }

                // The processor adds no header rows of its own and writes no totals row.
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

    /**
     * Fills the combos, registers listeners that refresh them, and builds reportInterface. It
     * needs buildCustomParamsPanel first, because every combo referenced here is created there.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(magazii, StockLogic.getInstance().getMagazii());
        ComboUtils.replaceItemsForCombo(tipComanda, StockLogic.getComandaTypeCollection(), true);
        // Reloads the warehouse list whenever stock data changes. The numeric argument is passed
        // to addListener as is.
        StockLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(magazii, StockLogic.getInstance().getMagazii());
            }

            public String getName() {
                return "StockViewPanel_magazii";
            }
        }, 27);

        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            // Relative print widths: the supplier and invoice columns get 2 units and every other
            // column gets 1.
            public int getColumnSize(int column) {
                switch (column) {
                case 0:
                    return 2;

                case 2:
                    return 2;
                default:
                    return 1;
                }
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // Formats each cell the same way as the table model's getValueAt, so the printout
            // shows what the table shows.
            public String getCellContent(Object row, int column) {
                IntrariFurnizoriEntry sqv = (IntrariFurnizoriEntry) row;
                switch (column) {
                case 0:
                    return sqv.getFurnizor();
                case 1:
                    return sqv.getCui();
                case 2:
                    return sqv.getFactura();
                case 3:
                    return sqv.getData();
                case 4:
                    return Utils.getString2Decimals(sqv.getValFurnizor());
                case 5:
                    return sqv.getCotaTvaFurnizorPretty();
                case 6:
                    return Utils.getString2Decimals(sqv.getTvaFurnizor());
                case 7:
                    return Utils.getString2Decimals(sqv.getTotalFurnizor());
                case 8:
                    return Utils.getString2Decimals(sqv.getAdaos());
                case 9:
                    return Utils.getString2Decimals(sqv.getValVz());
                case 10:
                    return sqv.getCotaTvaVzPretty();
                case 11:
                    return Utils.getString2Decimals(sqv.getTvaVz());
                default:
                    return null;
                }
            }

            // Totals are read from the label text, so a printout shows whatever refreshTotalPanel
            // last displayed. Column 0 carries the total caption, while text and rate columns stay
            // blank.
            public String getTotal(int column) {
                switch (column) {
                case 0:
                    return LangRoAll.total;


                case 4:
                    return totalValFurnizor.getText();
                case 6:
                    return totalTvaFurnizor.getText();
                case 7:
                    return totalGeneralFurnizor.getText();
                case 8:
                    return totalAdaos.getText();
                case 9:
                    return totalValVz.getText();
                case 11:
                    return totalTva.getText();
                default:
                    return "";
                }

            }

            public String getReportTitle() {
                return IntrariFurnizoriReport.this.getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return true;
            }
        };

        // These texts are matched case-insensitively in buildCriteria; renaming one changes the
        // product-type code sent to the query.
        tipProdus.addItem("All");
        tipProdus.addItem("Finit");
        tipProdus.addItem("Ingredient");

        // Own companies are loaded even when multiple companies are disabled; in that case
        // buildCriteria ignores the combo.
        ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted());
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted());
            }

            public String getName() {
                return "IntrariFurnizoriReport_persJuridica";
            }
        }, 42);

        ComboUtils.replaceItemsForCombo(tvaCombo, TvaLogic.getInstance().getTvas(), true);
        // The grouping choice is passed through as text under GRUPARE_KEY, so the query side must
        // recognise "Dupa TVA".
        grupareCombo.addItem("All");
        grupareCombo.addItem("Dupa TVA");
    }

    /**
     * Only the supplier, CUI, invoice and date columns have comparators; null is returned for
     * every other column.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return furnizoriSorter;
            case 1:
                return cuiSorter;
            case 2:
                return facturaSorter;
            case 3:
                return dataSorter;
        }
        return null;
    }

    /**
     * All four sorters cast both arguments to IntrariFurnizoriEntry and compare one string field
     * while ignoring case.
     */
    private static Comparator furnizoriSorter = new Comparator() {
                public int compare(Object o1, Object o2) {
                    IntrariFurnizoriEntry ri1 = (IntrariFurnizoriEntry) o1;
                    IntrariFurnizoriEntry ri2 = (IntrariFurnizoriEntry) o2;
                    return ri1.getFurnizor().compareToIgnoreCase(ri2.getFurnizor());
                }
            };

    private static Comparator cuiSorter = new Comparator() {
                public int compare(Object o1, Object o2) {
                    IntrariFurnizoriEntry ri1 = (IntrariFurnizoriEntry) o1;
                    IntrariFurnizoriEntry ri2 = (IntrariFurnizoriEntry) o2;
                    return ri1.getCui().compareToIgnoreCase(ri2.getCui());
                }
            };

    private static Comparator facturaSorter = new Comparator() {
                public int compare(Object o1, Object o2) {
                    IntrariFurnizoriEntry ri1 = (IntrariFurnizoriEntry) o1;
                    IntrariFurnizoriEntry ri2 = (IntrariFurnizoriEntry) o2;
                    return ri1.getFactura().compareToIgnoreCase(ri2.getFactura());
                }
            };

    /**
     * Compares the dates as strings, so the order follows the characters of getData's text rather
     * than any parsed date.
     */
    private static Comparator dataSorter = new Comparator() {
                public int compare(Object o1, Object o2) {
                    IntrariFurnizoriEntry ri1 = (IntrariFurnizoriEntry) o1;
                    IntrariFurnizoriEntry ri2 = (IntrariFurnizoriEntry) o2;
                    return ri1.getData().compareToIgnoreCase(ri2.getData());
                }
            };


    /**
     * Empties only the warehouse combo; the other combos and the registered listeners are left as
     * they are.
     */
    public void cleanup() {
        magazii.removeAllItems();
    }
}
