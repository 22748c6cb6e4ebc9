/*
 * Builds a per-invoice profitability report in which each row is an InvoiceProfit with its
 * per-product profit entries. The criteria panel (invoice number, client, agent) feeds
 * buildCriteria, which fills a query table for ReportQueries and a parallel readable table used
 * for export. getCellValue renders each row against the column layout from buildColumnNames, and
 * updateTotals sums the same figures for the totals labels. Outgoing is the sum of the product
 * outgoing amounts, and markup is the total without VAT minus that outgoing. The agent combo is
 * only created by createCriteriaPanel and only filled by doStuff, which also creates the
 * reportInterface used by printing and sending.
 */
package ro.ixsanix.contabilitate.gui;

import ro.ixsanix.utils.gui.ComboUtils;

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

import jxl.write.WriteException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.Agent;
import unnamed.AppSettings;
import unnamed.ClientComboBox;
import unnamed.ClientRegistry;
import unnamed.ClientsComboModel;
import unnamed.CriteriaKeys;
import unnamed.ExcelExporter;
import unnamed.ExportRowFormatter;
import unnamed.GroupManager;
import unnamed.InvoiceProfit;
import unnamed.Labels;
import unnamed.Product;
import unnamed.ProductProfit;
import unnamed.ProfitReportInterface;
import unnamed.ReportInterface;
import unnamed.ReportPrinter;
import unnamed.ReportQueries;
import unnamed.ReportTableModel;
import unnamed.ReportUtils;
import unnamed.TableRowFormatter;

public class ProfitFacturiReportPanel extends AbstractReportPanel {
    /**
     * Readable labels for the active filters, passed to the Excel export; buildCriteria rewrites
     * it on each run and removes entries for filters not in use, so values from an earlier run do
     * not linger.
     */
    private Hashtable printCriteria = new Hashtable();
    private ReportInterface reportInterface;
    private JLabel totalCuTvaLabel;
    private JLabel totalFaraTvaLabel;
    private JLabel totalIesiriLabel;
    private JLabel totalAdaosLabel;
    private ClientsComboModel clientsComboModel;
    private JTextField nrFacturaField;
    private JComboBox agenti;
    private ClientComboBox clienti;

    /**
     * Produces seven fixed columns, then three per product in the order of the stock product list;
     * with two products that gives 7 + 6 = 13 columns, and getCellValue derives the product from
     * the column index on this same layout.
     */
    private static String[] buildColumnNames() {
        Vector vector = new Vector();
        vector.add(Labels.client);
        vector.add(Labels.data);
        vector.add("Nr factura");
        vector.add("Vz cu TVA");
        vector.add("Vz f. TVA");
        vector.add("Total iesiri");
        vector.add("Total adaos");
        // With the setting off only the seven fixed columns exist, and getCellValue returns null
        // for any column past them.
        if (AppSettings.getInstance().showProductColumns) {
            Vector vector1 = StockLogic.getInstance().getProducts();
            for (int i = 0; i < vector1.size(); i++) {
                Product product = (Product) vector1.elementAt(i);
                vector.add("Vz " + product.name);
                vector.add("Iesire " + product.name);
                vector.add("Adaos " + product.name);
            }
        }
        return ReportUtils.toStringArray(vector);
    }

    @Override
    public final void printReport() {
        ReportPrinter.getInstance().print(this, reportInterface, this.data);
    }

    @Override
    public final void sendReport() {
        String s = ReportPrinter.getInstance().buildReportText(this.data, reportInterface);
        ReportPrinter.getInstance().send(s);
    }

    @Override
    public final Vector fetchData(Hashtable criteria) {
        return ReportQueries.getInstance().getProfitFacturi(criteria, this.whatToPrint);
    }

    @Override
    public final Hashtable buildCriteria(Date from, Date to) {
        // Fills two tables at once: criteria goes to the query, while printCriteria gets formatted
        // dates and display strings for the same filters.
        Hashtable criteria = new Hashtable();
        criteria.put(CriteriaKeys.START_DATE, from);
        criteria.put(CriteriaKeys.END_DATE, to);
        this.printCriteria.put(Labels.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(from));
        this.printCriteria.put(Labels.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(to));
        String nrFactura = nrFacturaField.getText();
        // An invoice number that fails the validator adds no query filter and drops any earlier
        // entry from the print criteria.
        if (Validators.correctString(nrFactura)) {
            criteria.put("Numar factura", nrFactura);
            this.printCriteria.put("Numar factura", nrFactura);
        } else {
            this.printCriteria.remove("Numar factura");
        }
        if (ComboUtils.anythingButAllSelected(clienti)) {
            Client client = (Client) clienti.getSelectedItem();
            criteria.put(CriteriaKeys.CLIENT_ID, client.getId());
            this.printCriteria.put(CriteriaKeys.CLIENT_ID, client.toString());
        } else {
            // When the "all" entry is selected the query still receives a client key, set to -1,
            // while the print criteria simply omits the client.
            criteria.put(CriteriaKeys.CLIENT_ID, new Integer(-1));
            this.printCriteria.remove(CriteriaKeys.CLIENT_ID);
        }
        if (ComboUtils.anythingButAllSelected(agenti)) {
            Agent agent = (Agent) agenti.getSelectedItem();
            criteria.put("Agent", agent.id);
            this.printCriteria.put("Agent", agent.toString());
        } else {
            this.printCriteria.remove("Agent");
            // Same pattern as the client filter: the query always gets an Agent key, -1 when no
            // single agent is chosen.
            criteria.put("Agent", new Integer(-1));
        }
        return criteria;
    }

    public static String[] getColumnNames() {
        return buildColumnNames();
    }

    @Override
    public final ReportTableModel createTableModel() {
        // buildColumnNames runs twice here, so the product list is read twice; both reads must
        // agree for the default count to match the names.
        return new ReportTableModel(buildColumnNames(), ReportUtils.columnDefaults(buildColumnNames().length), new TableRowFormatter(this));
    }

    @Override
    public final JPanel createCriteriaPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        // 17 and 2 are the GridBagConstraints values for WEST and HORIZONTAL, so every cell is
        // left-aligned and stretched across.
        constraints.anchor = 17;
        constraints.fill = 2;
        constraints.gridy = 0;
        constraints.gridx = 0;
        // Label cells get no horizontal weight, so the extra width goes to the input column on
        // each row.
        constraints.weightx = 0.0;
        panel.add(new JLabel("Numar factura"), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        nrFacturaField = new JTextField(20);
        panel.add(nrFacturaField, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        panel.add(new JLabel(Labels.client), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        // The registry is loaded before its clients are read into the combo model.
        ClientRegistry.ensureLoaded();
        clientsComboModel = new ClientsComboModel(ClientRegistry.getClients());
        clienti = new ClientComboBox(clientsComboModel, true);
        // A fixed prototype sets the combo width regardless of how long the client names are.
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
        panel.add(clienti, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        panel.add(new JLabel("Agent"), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        // Left empty here; doStuff fills it from the agents group, so doStuff has to run after
        // this panel is built.
        agenti = new JComboBox();
        panel.add(agenti, constraints);
        return panel;
    }

    @Override
    public final JPanel createTotalsPanel() {
        // Labels and their values are added in pairs onto one MigLayout row.
        JPanel panel = new JPanel(new MigLayout("fill"));
        this.totalCuTvaLabel = new JLabel();
        this.totalFaraTvaLabel = new JLabel();
        this.totalIesiriLabel = new JLabel();
        this.totalAdaosLabel = new JLabel();
        panel.add(new JLabel("Total "));
        panel.add(this.totalCuTvaLabel, "");
        panel.add(new JLabel("Total fara TVA "));
        panel.add(this.totalFaraTvaLabel, "");
        panel.add(new JLabel("Total iesiri "));
        panel.add(this.totalIesiriLabel, "");
        panel.add(new JLabel("Total adaos"));
        panel.add(this.totalAdaosLabel);
        return panel;
    }

    @Override
    public String getName() {
        return "Profitabilitate facturi";
    }

    /**
     * Maps a column index to a display string for one invoice; for product columns, column 12
     * gives index 5, product 5 / 3 = 1 and crit 5 - 3 = 2, the markup of the second entry, which
     * assumes productProfits follows the order of the product list.
     */
    public static String getCellValue(InvoiceProfit factura, int column) {
        switch (column) {
            case 0: {
                return factura.clientName;
            }
            case 1: {
                return factura.date;
            }
            case 2: {
                return factura.invoiceNumber;
            }
            case 3: {
                return ReportUtils.formatAmount(factura.totalWithVat);
            }
            case 4: {
                return ReportUtils.formatAmount(factura.totalWithoutVat);
            }
            case 5: {
                return ReportUtils.formatAmount(sumIesiri(factura));
            }
            case 6: {
                return ReportUtils.formatAmount(computeAdaos(factura));
            }
            default: {
                if (AppSettings.getInstance().showProductColumns) {
                    // After the fixed columns, each product has three columns: sales, outgoing, markup
                    Vector vector = factura.productProfits;
                    int index = column - 7;
                    int codProdus = index / 3;
                    int crit = index - codProdus * 3;
                    ProductProfit tempStuff = (ProductProfit) vector.elementAt(codProdus);
                    switch (crit) {
                        case 0: {
                            return ReportUtils.formatAmount(tempStuff.sales);
                        }
                        case 1: {
                            return ReportUtils.formatAmount(tempStuff.outgoing);
                        }
                        case 2: {
                            return ReportUtils.formatAmount(tempStuff.markup);
                        }
                    }
                }
                // Reached for product columns when the setting is off, and for a crit value
                // outside 0 to 2, which the arithmetic does not produce.
                return null;
            }
        }
    }

    @Override
    public final void exportToFile(File file) {
        try {
            // Write and IO failures are only logged, so the caller gets no signal that the file
            // was not written.
            ExcelExporter.export(file, this.data, new ExportRowFormatter(this), this.printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public final void updateTotals() {
        // Totals come from the rows currently in the table model; entries that are not
        // InvoiceProfit are skipped.
        Vector data = tm.data;
        // Despite its name, this accumulates the VAT-inclusive totals shown as "Total".
        double totalProfit = 0.0;
        double totalFaraTVA = 0.0;
        double totalIesiri = 0.0;
        double totalAdaos = 0.0;
        for (Object aData : data) {
            if (aData instanceof InvoiceProfit) {
                InvoiceProfit inv = (InvoiceProfit) aData;
                totalProfit += inv.totalWithVat;
                totalFaraTVA += inv.totalWithoutVat;
                totalIesiri += sumIesiri(inv);
                totalAdaos += computeAdaos(inv);
            }
        }
        this.totalCuTvaLabel.setText(ReportUtils.formatAmount(totalProfit));
        this.totalFaraTvaLabel.setText(ReportUtils.formatAmount(totalFaraTVA));
        this.totalIesiriLabel.setText(ReportUtils.formatAmount(totalIesiri));
        this.totalAdaosLabel.setText(ReportUtils.formatAmount(totalAdaos));
    }

    @Override
    public void doStuff() {
        // printReport and sendReport both use this reportInterface, so they depend on doStuff
        // having run first.
        this.reportInterface = new ProfitReportInterface(this);
        // The trailing true is passed the same way as in the ClientComboBox constructor, matching
        // the "all" choice that anythingButAllSelected checks for in buildCriteria.
        ComboUtils.replaceItemsForCombo(agenti, GroupManager.getInstance().getGroupMembers("group_agenti"), true);
    }

    /**
     * Example: product outgoings of 40 and 25 give 65, and with a total without VAT of 100
     * computeAdaos returns 35; an invoice with no product entries gives 0.
     */
    private static double sumIesiri(InvoiceProfit inv) {
        double sum = 0.0;
        for (Object element : inv.productProfits) {
            ProductProfit iesire = (ProductProfit) element;
            sum += iesire.outgoing;
        }
        return sum;
    }

    private static double computeAdaos(InvoiceProfit inv) {
        return inv.totalWithoutVat - sumIesiri(inv);
    }

    @Override
    public final Comparator getComparator(int column) {
        // No column has its own comparator; null is returned for every index.
        return null;
    }

    /**
     * Public entry points give other classes the same outgoing and markup figures that the table
     * and totals use.
     */
    public static double getIesiriTotal(InvoiceProfit inv) {
        return sumIesiri(inv);
    }

    public static double getAdaosTotal(InvoiceProfit inv) {
        return computeAdaos(inv);
    }

    /**
     * Returns the panel's live table rather than a copy, so changes made through it show up in
     * later exports.
     */
    public static Hashtable getPrintCriteria(ProfitFacturiReportPanel panel) {
        return panel.printCriteria;
    }
}
