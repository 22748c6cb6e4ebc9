/*
 * Builds an invoice profitability report: for each invoice it shows sales with and without VAT,
 * total outgoing value and the margin, plus optional per-warehouse columns. The number of columns
 * is not fixed; buildColumns adds three per warehouse when VpConfig's
 * profitabilitateFacturiDetalii flag is set, and every consumer calls it again rather than caching
 * the result. The on-screen table and the printed report share getCellContent, while the Excel
 * writer places the same values as numeric cells. Total outgoing value is the sum of the warehouse
 * details, and the margin is sales without VAT minus that sum. buildCustomParamsPanel creates the
 * filter widgets that buildCriteria reads and doStuff fills.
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
import javax.swing.JTextField;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ProfitFacturiReportPanel extends AbstractReportPanel {

    /**
     * Display labels for active filters, shared by print and Excel; stale entries are removed in
     * buildCriteria when a filter is cleared.
     */
    private Hashtable printCriteria = new Hashtable();
    private ReportInterface reportInterface;
    private JLabel totalCuTvaLabel;
    private JLabel totalFaraTvaLabel;
    private JLabel totalIesiriLabel;
    private JLabel totalAdaosLabel;
    private FilterableComboBoxModel clientsComboModel;
    private JTextField nrFacturaField;
    private JComboBox agenti;
    private XComboBox clienti;

    /**
     * Seven fixed headers, then when the detail flag is on, three per warehouse in getMagazii
     * order, e.g. two warehouses give 13 columns. Each call queries the warehouse list again, so
     * the header count follows the current list and the flag.
     */
    private String[] buildColumns() {
        Vector columns = new Vector();
        columns.add(LangRoAll.client);
        columns.add(LangRoAll.data);
        columns.add("Nr factura");
        columns.add("Vz cu TVA");
        columns.add("Vz f. TVA");
        columns.add("Total iesiri");
        columns.add("Total adaos");

        // Header group i is named after warehouse i, while the values come from detail i of each
        // entry, so both lists must be in the same order.
        if (VpConfig.getInstance().profitabilitateFacturiDetalii) {
            Vector magazii = StockLogic.getInstance().getMagazii();
            for (int i = 0; i < magazii.size(); i++) {
                Magazie o = (Magazie) magazii.elementAt(i);
                columns.add("Vz " + o.getLabel());
                columns.add("Iesire " + o.getLabel());
                columns.add("Adaos " + o.getLabel());
            }
        }
        return Utils.getStringArray(columns);
    }

    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        String nrFactura = nrFacturaField.getText();
        if (Validators.correctString(nrFactura)) {
            // The invoice number is added only when Validators.correctString accepts the text;
            // otherwise the key is left out of the query and removed from the printed criteria.
            result.put("Numar factura", nrFactura);
            printCriteria.put("Numar factura", nrFactura);
        } else {
            printCriteria.remove("Numar factura");
        }

        if (ComboUtils.anythingButAllSelected(clienti)) {
            Client c = (Client) clienti.getSelectedItem();
            result.put(Constants.CLIENT_KEY, c.getId());
            printCriteria.put(Constants.CLIENT_KEY, c.toString());
        } else {
            // -1 is sent as the client id when the "all" entry is chosen, the same way the agent
            // filter below uses -1.
            result.put(Constants.CLIENT_KEY, -1);
            printCriteria.remove(Constants.CLIENT_KEY);
        }

        if (ComboUtils.anythingButAllSelected(agenti)) {
            User u = (User) agenti.getSelectedItem();
            result.put("Agent", u.getId());
            printCriteria.put("Agent", u.toString());
        } else {
            printCriteria.remove("Agent");
            result.put("Agent", -1);
        }

        return result;
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public Vector getResult(Hashtable criteria) {
        return ContaLogic.getInstance().getProfitabilitateFacturi(criteria, whatToPrint);
    }

    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
                public void processLine(Object o, WritableSheet sheet, int row) {
                    ProfitReportPanelEntry pe = (ProfitReportPanelEntry) o;
                    try {
                        Label label = new Label(0, row, pe.getClient());
                        sheet.addCell(label);

                        label = new Label(1, row, pe.getData());
                        sheet.addCell(label);

                        label = new Label(2, row, pe.getNrFactura());
                        sheet.addCell(label);

                        sheet.addCell(new jxl.write.Number(3, row, pe.getVzTva()));

                        sheet.addCell(new jxl.write.Number(4, row, pe.getVzFrTva()));

                        sheet.addCell(new jxl.write.Number(5, row, returnTotalIesiri(pe)));

                        sheet.addCell(new jxl.write.Number(6, row, returnTotalAdaos(pe)));

                        // Detail i goes to columns 7+3i to 9+3i, the same layout that
                        // getCellContent decodes.
                        if (VpConfig.getInstance().profitabilitateFacturiDetalii) {
                            Vector detalii = pe.getDetaliiMagazii();
                            for (int i = 0; i < detalii.size(); i++) {
                                ProfitFacturiReportEntryDetalii det = (ProfitFacturiReportEntryDetalii) detalii.elementAt(i);
                                sheet.addCell(new jxl.write.Number(7 + 3 * i, row, det.getValVz()));
                                sheet.addCell(new jxl.write.Number(7 + 3 * i + 1, row, det.getValIesire()));
                                sheet.addCell(new jxl.write.Number(7 + 3 * i + 2, row, det.getAdaos()));
                            }
                        }
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public String[] getColumns() {
                    return buildColumns();
                }

                public String getSheetName() {
                    return ProfitFacturiReportPanel.this.getName();
                }

                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                // Left empty, so the sheet has no totals row.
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
        return "Profitabilitate facturi";
    }

    public AbstractTM buildTableModel() {
        // buildColumns runs twice here, once for names and once for the count of String classes,
        // and each run queries the warehouse list.
        AbstractTM model = new AbstractTM(buildColumns(), Utils.getStringClass(buildColumns().length), new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            // Delegates to the shared getCellContent, so screen and print cells are formatted
            // identically.
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                ProfitReportPanelEntry pe = (ProfitReportPanelEntry) data.elementAt(rowIndex);
                return getCellContent(pe, columnIndex);
            }
        });
        return model;
    }

    public JPanel buildTotalPanel() {
        // Each caption is followed by its value label in adding order; refreshTotalPanel fills the
        // four values.
        JPanel result = new JPanel(new MigLayout("fill"));
        totalCuTvaLabel = new JLabel();
        totalFaraTvaLabel = new JLabel();
        totalIesiriLabel = new JLabel();
        totalAdaosLabel = new JLabel();
        result.add(new JLabel("Total "));
        result.add(totalCuTvaLabel, "");
        result.add(new JLabel("Total fara TVA "));
        result.add(totalFaraTvaLabel, "");
        result.add(new JLabel("Total iesiri "));
        result.add(totalIesiriLabel, "");
        result.add(new JLabel("Total adaos"));
        result.add(totalAdaosLabel);
        return result;
    }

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
        result.add(new JLabel("Numar factura"), c);
        c.gridx++;
        c.weightx = 1;
        nrFacturaField = new JTextField(20);
        result.add(nrFacturaField, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        c.weightx = 1;
        clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getClientsSorted());
        clienti = new XComboBox(clientsComboModel, true);
        // Sizes the combo from this string instead of from its longest client name.
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
        result.add(clienti, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Agent"), c);
        c.gridx++;
        c.weightx = 1;
        agenti = new JComboBox();
        result.add(agenti, c);
        return result;
    }

    /**
     * Reads rows from the table model tm and skips anything that is not a ProfitReportPanelEntry.
     * Outgoing value and margin are recomputed per entry through the helpers below.
     */
    public void refreshTotalPanel() {
        Vector data = tm.getData();
        double total = 0;
        double totalFaraTva = 0;
        double totalIesiri = 0;
        double totalAdaos = 0;

        for (Object o : data) {
            if (o instanceof ProfitReportPanelEntry) {
                ProfitReportPanelEntry prpe = (ProfitReportPanelEntry) o;
                total += prpe.getVzTva();
                totalFaraTva += prpe.getVzFrTva();
                totalIesiri += returnTotalIesiri(prpe);
                totalAdaos += returnTotalAdaos(prpe);
            }
        }

        totalCuTvaLabel.setText(Utils.getString2Decimals(total));
        totalFaraTvaLabel.setText(Utils.getString2Decimals(totalFaraTva));
        totalIesiriLabel.setText(Utils.getString2Decimals(totalIesiri));
        totalAdaosLabel.setText(Utils.getString2Decimals(totalAdaos));
    }

    public void doStuff() {
        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                return buildColumns().length;
            }

            public int getColumnSize(int column) {
                return 1;
            }

            public String getColumnName(int column) {
                return buildColumns()[column];
            }

            public String getTotal(int column) {
                // Every column returns an empty total, so printed output carries no totals; they
                // appear only in the on-screen panel.
                return "";
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                // Printed in landscape to fit the wider, variable column set.
                return true;
            }

            public String getCellContent(Object row, int column) {
                return ProfitFacturiReportPanel.this.getCellContent((ProfitReportPanelEntry) row, column);
            }
        };
        // The agent combo holds the users of the "group_agenti" group as loaded when this runs.
        ComboUtils.replaceItemsForCombo(agenti, UsersLogic.getInstance().getUsersInGroup("group_agenti"));
    }

    private String getCellContent(ProfitReportPanelEntry pe, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return pe.getClient();
            case 1:
                return pe.getData();
            case 2:
                return pe.getNrFactura();
            case 3:
                return Utils.getString2Decimals(pe.getVzTva());
            case 4:

                return Utils.getString2Decimals(pe.getVzFrTva());
            case 5:
                return Utils.getString2Decimals(returnTotalIesiri(pe));
            case 6:
                return Utils.getString2Decimals(returnTotalAdaos(pe));
            default:
                if (VpConfig.getInstance().profitabilitateFacturiDetalii) {
                    Vector detalii = pe.getDetaliiMagazii();
                    // Decodes a detail column into warehouse and field, e.g. column 11 gives
                    // offset 4, warehouse 1, field 1, which is the outgoing value of the second
                    // warehouse. An entry with fewer details than the column implies makes
                    // elementAt throw.
                    int offset = columnIndex - 7;
                    int magazieIndex = offset / 3;
                    int fieldIndex = offset - magazieIndex * 3;
                    ProfitFacturiReportEntryDetalii det = (ProfitFacturiReportEntryDetalii) detalii.elementAt(magazieIndex);
                    switch (fieldIndex) {
                        case 0:
                            return Utils.getString2Decimals(det.getValVz());
                        case 1:
                            return Utils.getString2Decimals(det.getValIesire());
                        case 2:
                            return Utils.getString2Decimals(det.getAdaos());
                        default:
                            return null;
                    }
                } else {
                    // With the flag off there are only seven columns, so any higher index yields
                    // null.
                    return null;
                }
        }
    }

    /**
     * Sums the outgoing value of every warehouse detail, whether or not the detail flag is on; an
     * entry with no details gives 0.
     */
    private double returnTotalIesiri(ProfitReportPanelEntry pe) {
        double result = 0;
        Vector detalii = pe.getDetaliiMagazii();
        for (Object o : detalii) {
            ProfitFacturiReportEntryDetalii det = (ProfitFacturiReportEntryDetalii) o;
            result += det.getValIesire();
        }
        return result;
    }

    /**
     * For example, 1000 without VAT and outgoing values of 300 and 450 give a margin of 250; the
     * result is negative when outgoing exceeds sales.
     */
    private double returnTotalAdaos(ProfitReportPanelEntry pe) {
        return pe.getVzFrTva() - returnTotalIesiri(pe);
    }

    /**
     * No column gets a custom comparator.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }
}
