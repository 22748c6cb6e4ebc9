package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Statistics report of attribute/value pairs, which can optionally be filtered to a single
 * front-office user.
 */
public class ManagerReport extends AbstractReportPanel {

    static final String[] columns = new String[]{"Atribut", LangRoAll.valoare};
    private static final Class[] types = new Class[]{
            String.class, String.class
    };
    private ReportInterface pdfReportInterface;
    private ReportInterface asciiReportInterface;
    Hashtable printCriteria = new Hashtable();
    private JComboBox waiters;

    /**
     * The query criteria carry the raw Date objects, while printCriteria carries them formatted
     * for the printout. printCriteria keeps entries across calls, so the user entry is removed
     * when "all" is selected.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable criteria = new Hashtable();
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        criteria.put(Constants.START_KEY, start);
        criteria.put(Constants.STOP_KEY, stop);

        if (ComboUtils.anythingButAllSelected(this.waiters)) {
            User usr = (User) waiters.getSelectedItem();
            printCriteria.put(LangRoAll.utilizator, usr.getName());
            // The query receives the whole User object under "user_fo", but the printout shows
            // only the user's name.
            criteria.put("user_fo", usr);

        } else {
            printCriteria.remove(LangRoAll.utilizator);
        }
        return criteria;
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    public void printPreview() {
        String report = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(report);
    }

    public Vector getResult(Hashtable hash) {
        return RestLogic.getInstance().getManagerReport(hash, whatToPrint);
    }

    /**
     * Excel export produces no file for this report.
     */
    public void writeExcel(File file) {
    }

    public String getName() {
        return "Statistica";
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(columns, types, new ManagerReportTableModel(this));
    }

    /**
     * Returning null here means this report has no total panel, and refreshTotalPanel
     * correspondingly does nothing.
     */
    public JPanel buildTotalPanel() {
        return null;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel customPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = gbc.weighty = 1;///get extra space
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.gridx = 0;
        // The label gets no extra horizontal space and the combo box takes all of it.
        gbc.weightx = 0;
        customPanel.add(new JLabel(LangRoAll.operator), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        waiters = new JComboBox();
        customPanel.add(waiters, gbc);
        return customPanel;
    }

    public void refreshTotalPanel() {
    }

    public void doStuff() {
        pdfReportInterface = new ManagerReportModel(this);
        asciiReportInterface = new ManagerReportTextModel(this);
        // Only users in the front-office group are offered as choices; the combo box stays empty
        // until doStuff runs.
        ComboUtils.replaceItemsForCombo(waiters, UsersLogic.getInstance().getUsersInGroup("group_fo_users"));

    }

    /**
     * No column is sortable in this report.
     */
    public Comparator getComparatorForColumn(int index) {
        return null;
    }

}
