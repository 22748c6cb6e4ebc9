/*
 * Builds a Swing report of collected money: operator, payment method, amount and closing date over
 * a date range, filtered by shift, location, operator, order, payment method and client.
 * buildCustomParamsPanel creates the filter combos and doStuff fills them and creates the PDF and
 * text report models, so it must run after the panel is built and before any criteria or printing
 * call, or those fields are still null. buildCriteria turns the combo selections into query
 * criteria for getResult, which delegates to RestLogic.getMonetar. It also records readable filter
 * values in printCriteria, which writeExcel passes on with the rows. updateTotals sums the amounts
 * of the loaded rows into the total label built by buildTotalPanel.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class MonetarReportPanel extends AbstractReportPanel {

    /**
     * The asterisk on the last header points to the footnote added in buildTotalPanel, and the
     * array length decides how many String column classes buildTableModel requests.
     */
    public static String[] columns = {LangRoAll.operator, LangRoAll.modPlata, LangRoAll.suma, "Data inchiderii (*)"};

    protected JComboBox modPlata;

    protected JComboBox waiters;

    protected JComboBox tables;

    protected JComboBox clienti;

    protected JComboBox ture;

    protected JComboBox locatieCombo;

    JLabel totalSuma;

    protected RestLogic logic;

    protected ReportInterface pdfReportInterface;

    protected ReportInterface asciiReportInterface;

    /**
     * This map lives for the whole panel and is refilled on each buildCriteria call; entries are
     * overwritten with an "all" label or removed, so a filter from an earlier run does not remain
     * in a later export.
     */
    protected java.util.Hashtable printCriteria = new Hashtable();

    /**
     *
     * @param o MonetarView
     * @return String
     */
    protected String getFirstColumnValue(MonetarView o) {
        // Protected hook that supplies the operator column text, taken from the row's
        // getOspatarMasa value.
        return o.getOspatarMasa();
    }

    public MonetarReportPanel() {
        logic = RestLogic.getInstance();
    }

    /**
     *
     * @param start Date
     * @param stop Date
     * @return Hashtable
     */
    public Hashtable buildCriteria(java.util.Date start, java.util.Date stop) {
        Hashtable crit = new Hashtable();
        crit.put(Constants.START_KEY, start);
        crit.put(Constants.STOP_KEY, stop);
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        // An instanceof test rather than a null test, so any selection that is not a User,
        // including null from an empty combo, adds no user filter and prints the "all" label.
        Object selectedObiect = waiters.getSelectedItem();
        if (selectedObiect instanceof User) {
            // This literal key, unlike most of the others, is not taken from Constants.
            crit.put("user_fo", selectedObiect);
            printCriteria.put(LangRoAll.utilizator, selectedObiect);
        }
        else {
            printCriteria.put(LangRoAll.utilizator, LangRoAll.toti);
        }
        selectedObiect = tables.getSelectedItem();
        if (selectedObiect instanceof Table) {
            crit.put(Constants.TABLE_KEY, selectedObiect);
            // The table goes under Constants.TABLE_KEY in both maps, not under a display label as
            // the user, client and payment entries do.
            printCriteria.put(Constants.TABLE_KEY, selectedObiect);
        }
        else {
            // Removed rather than set to "all", so an export without a table filter has no table
            // line at all.
            printCriteria.remove(Constants.TABLE_KEY);
        }
        
        selectedObiect = clienti.getSelectedItem();
        if (selectedObiect instanceof Client) {
            crit.put(Constants.CLIENT_KEY, selectedObiect);
            printCriteria.put(LangRoAll.client, selectedObiect);
        }
        else {
            printCriteria.put(LangRoAll.client, LangRoAll.toti);
        }
        
        selectedObiect = modPlata.getSelectedItem();
        if (selectedObiect instanceof TipPlata) {
            crit.put("Tip plata", selectedObiect);
            printCriteria.put(LangRoAll.modPlata, selectedObiect);
        }
        else {
            printCriteria.put(LangRoAll.modPlata, LangRoAll.toate);
        }
        // Location is checked with ComboUtils.anythingButAllSelected instead of instanceof, and
        // the cast then requires every non-"all" item in this combo to be a Location.
        if (ComboUtils.anythingButAllSelected(locatieCombo)) {
            Location loc = (Location)locatieCombo.getSelectedItem();
            crit.put(Constants.LOCATIE_KEY, loc);
            // Only the location name goes into printCriteria, while the query map gets the
            // Location object itself.
            printCriteria.put(Constants.LOCATIE_KEY, loc.getName());
        }
        else {
            printCriteria.remove(Constants.LOCATIE_KEY);
        }
        return crit;
    }

    /**
     *
     * @return JPanel
     */
    public JPanel buildCustomParamsPanel() {
        // Two-column grid: labels get weightx 0 so the combo beside each one takes all extra
        // width, with rows for shift, location, operator, order, payment method and client, top to
        // bottom.
        JPanel container = new JPanel(new GridBagLayout());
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
        container.add(new JLabel(LangRoAll.tura), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        // Created empty; doStuff fills it with the shifts and attaches the date listener.
        ture = new JComboBox();
        container.add(ture, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        container.add(new JLabel(LangRoAll.locatie), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        locatieCombo = new JComboBox();
        container.add(locatieCombo, gbc);
        
        
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        container.add(new JLabel(LangRoAll.operator), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        waiters = new JComboBox();
        container.add(waiters, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        container.add(new JLabel(LangRoAll.comanda), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        tables = new JComboBox();
        container.add(tables, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        container.add(new JLabel(LangRoAll.modPlata), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        modPlata = new JComboBox();
        container.add(modPlata, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        container.add(new JLabel(LangRoAll.client), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        clienti = new JComboBox();
        container.add(clienti, gbc);
        
        return container;
    }

    /**
     *
     * @return AbstractTM
     */
    public AbstractTM buildTableModel() {
        // Every column is typed as String, so the values from MonetarReportTableModel are shown as
        // text.
        Class classes[] = Utils.getStringClass(columns.length);
        return new AbstractTM(columns, classes, new MonetarReportTableModel(this));
    }

    /**
     *
     * @return JPanel
     */
    public JPanel buildTotalPanel() {
        JPanel container = new JPanel(new GridBagLayout());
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
        gbc.gridwidth = 2;
        // gridwidth 2 lets the footnote span both columns above the total row; it is reset to 1
        // before the next row.
        container.add(new JLabel("*: Pentru locatiile de tip HOTEL data = data INCASARII si nu a INCHIDERII comenzii!!"), gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        container.add(new JLabel(LangRoAll.total), gbc);
        
        gbc.gridx++;
        // Stays empty until updateTotals writes the formatted sum.
        totalSuma = new JLabel("");
        container.add(totalSuma, gbc);

        return container;
    }

    /**
     *
     * @return String
     */
    @Override
    public String getName() {
        return LangRoAll.monetar;
    }

    /**
     *
     * @param crit Hashtable
     * @return Vector
     */
    public java.util.Vector getResult(Hashtable crit) {
        // whatToPrint comes from AbstractReportPanel and is passed through unchanged with the
        // criteria.
        return logic.getMonetar(crit, whatToPrint);
    }

    public void printPreview() {
        // Builds the PDF text from the currently loaded rows through the model set in doStuff,
        // then previews it.
        String stringToPrint = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(stringToPrint);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    public void refreshTotalPanel() {
        updateTotals(data);
    }
    
    /**
    *
    * @param file File
    */
   public void writeExcel(java.io.File file) {
       try {
           // Write and I/O failures are only logged, so the caller gets no exception and no sign
           // that the file was not written.
           ExcelUtils.writeExcel(file, data, new MonetarReportExcelProcessor(this), printCriteria);
       }
       catch (jxl.write.WriteException ex) {
           Logger.logException(this, ex);
       }
       catch (java.io.IOException ex) {
           Logger.logException(this, ex);
       }
   }
   
    /**
     *
     * @param data Vector
     */
    public void updateTotals(Vector data) {
        // Accumulates in double before being formatted to two decimals; an empty result shows 0.
        double val = 0;
        // Every element must be a MonetarView or the cast throws; rows with amounts 12.50 and 7.25
        // give val 19.75 before Utils.getString2Decimals formats it.
        for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
            MonetarView monetarView = (MonetarView)iterator.next();
            val += monetarView.getSuma();
        }
        totalSuma.setText(Utils.getString2Decimals(val));
    }

    /**
     *
     * @param column int
     * @return Comparator
     */
    public java.util.Comparator getComparatorForColumn(int column) {
        return null;
    }

    public void doStuff() {
        // Each combo's items are replaced with fresh lists from the logic singletons, so calling
        // this again reloads the operators, tables, clients, payment types, shifts and locations.
        ComboUtils.replaceItemsForCombo(waiters, logic.getWaiters());
        ComboUtils.replaceItemsForCombo(tables, logic.getTables());
        ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
        ComboUtils.replaceItemsForCombo(modPlata, TipPlataProvider.getInstance().getTipPlata());
        ComboUtils.replaceItemsForCombo(ture, RestLogic.getInstance().getShifts());
        ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance().getLocations());
        // printPreview and printReport use these two models, so they need this method to have run
        // first.
        this.pdfReportInterface = new MonetarReportModel(this);
        this.asciiReportInterface = new MonetarReportTextModel(this);
        
        // Choosing a shift fires MonetarDateListener, which gets this panel to act on.
        ture.addActionListener(new MonetarDateListener(this));
    }

}
