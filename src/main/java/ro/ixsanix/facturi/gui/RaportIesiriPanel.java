/*
 * Reports product outputs from issued invoices, with filters for product, client and, when future
 * stocks are enabled for issued invoices, order type. buildCustomParamsPanel creates the filter
 * widgets and doStuff fills them. buildCriteria turns the selections into a query map for
 * getResult and also keeps a readable copy in printCriteria. The table, the Excel export and the
 * printed report each format the same IesireProdusFacturiEmise rows on their own. The order-type
 * column is added only when that config flag is set.
 */
package ro.ixsanix.facturi.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.IesireProdusFacturiEmise;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportIesiriPanel extends AbstractReportPanel {

    /**
     * This field persists across runs. buildCriteria rewrites it and the Excel export and print
     * interface read it, so they show the filters from the most recent query.
     */
    private Hashtable printCriteria = new Hashtable();
    private JLabel produs;
    private JLabel tipComandaLabel;
    private JLabel clientiLabel;
    private JLabel totalLabel;
    private JLabel totalValLabel;
    private XComboBox produseCombo;
    private JComboBox tipComandaCombo;
    private JComboBox clientiCombo;
    /**
     * Filterable model over every product from FacturiLogic, used by the product combo for
     * search-as-you-type selection.
     */
    FilterableComboBoxModel produseComboModel;

    /**
     * The eight base headers are shared by the Excel export and the printed report.
     * buildTableModel appends a ninth order-type header when the config flag is set.
     */
    public static final String[] columns = {LangRoAll.produs, LangRoAll.client,
            "Serie", "Numar", LangRoAll.data,
            LangRoAll.cantitate, "P. vanzare", "V. vanzare"};

    private ReportInterface reportInterface;

    /**
     * Each filter key gets the selected value, or -1 when the combo holds the all choice, so -1
     * means do not filter. For example, choosing a product with id 42 gives "Product"→42 in the
     * query map and the product's toString in printCriteria. tipComandaCombo is null-checked
     * because it is created only when future stocks are enabled.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {

        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        if (tipComandaCombo != null && ComboUtils.anythingButAllSelected(tipComandaCombo)) {
            StockLogic.COMANDA_TYPE selectedItem = (StockLogic.COMANDA_TYPE) tipComandaCombo.getSelectedItem();
            result.put("Comanda Type", selectedItem);
            printCriteria.put("Comanda Type", selectedItem);
        } else {
            result.put("Comanda Type", -1);
            // The key is removed rather than blanked so that a filter from an earlier run does not
            // stay in the printed criteria.
            printCriteria.remove("Comanda Type");
        }

        // No null check is made here, so buildCustomParamsPanel must already have created
        // produseCombo and clientiCombo.
        if (ComboUtils.anythingButAllSelected(produseCombo)) {
            Product p = (Product) produseCombo.getSelectedItem();
            result.put("Product", p.getId());
            printCriteria.put("Product", p.toString());
        } else {
            result.put("Product", -1);
            printCriteria.remove("Product");
        }

        if (ComboUtils.anythingButAllSelected(clientiCombo)) {
            Client c = (Client) clientiCombo.getSelectedItem();
            result.put(Constants.CLIENT_KEY, c.getId());
            printCriteria.put(Constants.CLIENT_KEY, c.toString());
        } else {
            result.put(Constants.CLIENT_KEY, -1);
            printCriteria.remove(Constants.CLIENT_KEY);
        }

        return result;
    }

    public void printReport() {
        // Prints the rows left in the inherited data by the last query, laid out by
        // reportInterface, which doStuff creates.
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        // PrintLogic first builds a PDF from the current rows and returns its path, which is then
        // opened in preview.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    /**
     * The criteria map from buildCriteria is passed to StockLogic unchanged, so its keys and the
     * -1 sentinel must match what that query expects.
     */
    public Vector getResult(Hashtable criteria) {
        return StockLogic.getInstance().getIesiriProduseFacturiEmiseByCriteria(criteria);
    }

    public void writeExcel(File reportFile) {
        try {
            // Write and I/O failures are logged and not rethrown, so a caller cannot tell whether
            // the file was written.
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
                public void processLine(Object whatever, WritableSheet sheet, int row) {
                    IesireProdusFacturiEmise iesire = (IesireProdusFacturiEmise) whatever;

                    try {
                        // A running column index keeps the cells in the same order as the headers.
                        int column = 0;
                        Label label = new Label(0, row, iesire.getProdus());
                        sheet.addCell(label);
                        column++;

                        // The client cell shows the person name when there is one and falls back
                        // to the company name otherwise, matching the table and the print.
                        sheet.addCell(new Label(column++, row, iesire.getNumePersFizica()!= null ? iesire.getNumePersFizica() : iesire.getNumePersJuridica()) );

                        label = new Label(column, row, iesire.getSerieFactura());
                        sheet.addCell(label);
                        column++;

                        label = new Label(column, row, iesire.getNumarFactura()+"");
                        sheet.addCell(label);
                        column++;

                        label = new Label(column, row, Formatters.DATE_AND_TIME_FORMAT.format(iesire.getData()));
                        sheet.addCell(label);
                        column++;

                        // Quantity, unit price and value are written as numeric cells so the
                        // spreadsheet can calculate with them.
                        sheet.addCell(new jxl.write.Number(column++, row, iesire.getCantitate()));
                        sheet.addCell(new jxl.write.Number(column++, row, iesire.getPpu()));
                        sheet.addCell(new jxl.write.Number(column++, row, iesire.getValoare()));
                        // An order-type cell is written only when the flag is set, and it is left
                        // empty when the row has no order type.
                        if (VpConfig.getInstance().futureStocksEnabledFacturiEmise) {
                            label = new Label(column++, row, iesire.getComandaType() != null ? iesire.getComandaType().toString() : "");
                            sheet.addCell(label);
                            column++;
                        }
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
                    return RaportIesiriPanel.this.getName();
                }

                public int buildHeader(WritableSheet sheet, int row) {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet, int row, int startRow, int endRow) {
                }
            }, printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public String getName() {
        return "Raport Iesiri";
    }

    /**
     * With the flag on, the eight base columns plus "Tip comanda" give nine, which makes index 8
     * (order type) reachable in getValueAt.
     */
    public AbstractTM buildTableModel() {

        // the order type column is shown only when future stocks are enabled
        String[] columnsLocal;
        if (VpConfig.getInstance().futureStocksEnabledFacturiEmise) {
            columnsLocal = Utils.addOneElementToStringArray(columns, "Tip comanda");
        } else {
            columnsLocal = columns;
        }
        AbstractTM model = new AbstractTM(columnsLocal, Utils.getStringClass(columnsLocal.length), new TmInterface() {

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                // Raw values are returned, such as Date for the date and numbers for the amounts,
                // and the table renders them itself.
                IesireProdusFacturiEmise iesire = (IesireProdusFacturiEmise) data.elementAt(rowIndex);

                switch (columnIndex) {
                    case 0: return iesire.getProdus();
                    case 1: return iesire.getNumePersFizica() != null ? iesire.getNumePersFizica() : iesire.getNumePersJuridica();
                    case 2: return iesire.getSerieFactura();
                    case 3: return iesire.getNumarFactura();
                    case 4: return iesire.getData();
                    case 5: return iesire.getCantitate();
                    case 6: return iesire.getPpu();
                    case 7: return iesire.getValoare();
                    case 8: return iesire.getComandaType();
                }

                // Any column index outside the switch yields null.
                return null;
            }

            // The report table is read-only, which is why setValueAt below does nothing.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }
        });

        return model;
    }

    /**
     * totalValLabel is created here and filled by refreshTotalPanel, so this panel must exist
     * before any refresh.
     */
    public JPanel buildTotalPanel() {
        JPanel result = new JPanel();
        result.setBorder(new TitledBorder("Total"));
        totalLabel = new JLabel("Total: ");
        result.add(totalLabel);
        totalValLabel = new JLabel("");
        result.add(totalValLabel);
        return result;
    }

    /**
     * Labels sit in column 0 with weight 0 and combos in column 1 with weight 1, so only the
     * combos grow when the panel widens. Rows go product, then order type if enabled, then client.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0;
        produs = new JLabel("Produs");
        result.add(produs, c);
        c.gridx++;
        c.weightx = 1;
        produseComboModel = new FilterableComboBoxModel(FacturiLogic.getInstance().getAllProducts());
        produseCombo = new XComboBox(produseComboModel);
        // The prototype sets the combo's preferred width from this fixed string instead of
        // measuring every product name.
        produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");

        produseCombo.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                // Selecting all text on focus means the next keystrokes replace the old filter
                // text instead of adding to it.
                produseCombo.selectAllText();
            }

            public void focusLost(FocusEvent e) {
            }
        });
        result.add(produseCombo, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;

        // When the flag is off the row is skipped, so the client row moves up and tipComandaCombo
        // stays null.
        if (VpConfig.getInstance().futureStocksEnabledFacturiEmise) {
            tipComandaLabel = new JLabel("Tip comanda");
            result.add(tipComandaLabel, c);
            c.gridx++;
            c.weightx = 1;
            tipComandaCombo = new JComboBox();
            result.add(tipComandaCombo, c);
            c.gridx = 0;
            c.gridy++;
            c.weightx = 0;
        }

        clientiLabel = new JLabel("Client");
        result.add(clientiLabel, c);
        c.gridx++;
        c.weightx = 1;
        // The combo starts empty; doStuff fills it with the sorted clients.
        clientiCombo = new JComboBox();
        result.add(clientiCombo, c);

        return result;
    }


    public void refreshTotalPanel() {
        // Sums getValoare over the rows now in the table model. For example, rows worth 10.5 and
        // 4.25 give 14.75, which is shown with Utils.getString3Decimals.
        double sum = 0d;

        Vector<IesireProdusFacturiEmise> data = tm.getData();

        for(IesireProdusFacturiEmise ies : data) {
            sum += ies.getValoare();
        }

        totalValLabel.setText(Utils.getString3Decimals(sum));
    }
    /**
     * Needs buildCustomParamsPanel to have run first, because the combos filled here are created
     * there. reportInterface is also created here, so printing and preview depend on doStuff.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(clientiCombo, ClientLogic.getInstance().getAllClientsSorted());
        if (VpConfig.getInstance().futureStocksEnabledFacturiEmise) {
            ComboUtils.replaceItemsForCombo(tipComandaCombo, StockLogic.getComandaTypeCollection());
        }

        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                // The count comes from the eight base columns whatever the flag is set to.
                return columns.length;
            }

            public int getColumnSize(int column) {
                return 1;
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            public String getTotal(int column) {
                return "";
            }

            public String getReportTitle() {
                return RaportIesiriPanel.this.getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return true;
            }

            public String getCellContent(Object row, int column) {
                // Unlike the table, every cell is formatted as text: quantity with three decimals,
                // and unit price and value with two.
                IesireProdusFacturiEmise iesire = (IesireProdusFacturiEmise) row;

                switch (column) {
                    case 0: return iesire.getProdus();
                    case 1: return iesire.getNumePersFizica() != null ? iesire.getNumePersFizica() : iesire.getNumePersJuridica();
                    case 2: return iesire.getSerieFactura();
                    case 3: return iesire.getNumarFactura()+ "";
                    case 4: return Formatters.DATE_AND_TIME_FORMAT.format(iesire.getData());
                    case 5: return Utils.getString3DecimalsNoTrunc(iesire.getCantitate());
                    case 6: return Utils.getString2DecimalsNoTrunc(iesire.getPpu());
                    case 7: return Utils.getString2DecimalsNoTrunc(iesire.getValoare());
                    case 8: return iesire.getComandaType().toString();
                }

                return null;
            }
        };
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }


}
