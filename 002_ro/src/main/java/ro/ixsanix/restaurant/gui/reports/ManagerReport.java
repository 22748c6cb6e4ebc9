/*
 * Shows a statistics report of attribute/value rows that can be filtered by one operator combo.
 * buildCriteria turns the date range and an optional selected User into a query Hashtable and
 * keeps readable copies in printCriteria. getResult passes that Hashtable to
 * RestLogic.getManagerReport, and each returned row is a ManagerReportEntry. The table model, the
 * PDF interface and the ASCII interface all read the name and value of those entries.
 * buildCustomParamsPanel must run before doStuff and buildCriteria, because it creates the combo
 * they use, and doStuff must run before printing, because it creates both print interfaces.
 */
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
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ManagerReport extends AbstractReportPanel {

    private JComboBox waiters;

    private ReportInterface pdfReportInterface;

    private ReportInterface asciiReportInterface;

    /**
     * Shared by both print interfaces through getCriteria, so every print shows the filters from
     * the latest buildCriteria call, not the ones on screen at print time.
     */
    private Hashtable printCriteria = new Hashtable();

    private static final String[] columns = {"Atribut", LangRoAll.valoare};

    private static final Class[] types = {String.class, String.class};

    /**
     * Builds the query criteria and updates the print criteria.
     */
    public Hashtable buildCriteria(final Date start, final Date stop) {
        // The query map and printCriteria are filled in parallel: the query gets the Date objects,
        // while printCriteria gets the same dates formatted with seconds for the printed header.
        Hashtable criteria = new Hashtable();
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        criteria.put(Constants.START_KEY, start);
        criteria.put(Constants.STOP_KEY, stop);

        // When a specific operator is chosen, the query gets the User object under "user_fo" and
        // the print header gets only its name. Otherwise the user line is removed, so a filter
        // left over from an earlier run does not stay in printCriteria.
        if (ComboUtils.anythingButAllSelected(waiters)) {
            User waiter = (User) waiters.getSelectedItem();
            printCriteria.put(LangRoAll.utilizator, waiter.getName());
            criteria.put("user_fo", waiter);
        } else
            printCriteria.remove(LangRoAll.utilizator);

        return criteria;
    }

    public void printReport() {
        // Both interfaces are handed over together with the current data, so doStuff must already
        // have assigned them.
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    public void printPreview() {
        final String reportText = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(reportText);
    }

    public Vector getResult(final Hashtable criteria) {
        // whatToPrint is not declared here; it is passed to the logic layer unchanged with the
        // criteria.
        return RestLogic.getInstance().getManagerReport(criteria, whatToPrint);
    }

    public void writeExcel(final File f) {

    }

    public Comparator getComparatorForColumn(final int column) {
        return null;
    }

    public String getName() {
        return ("Statistica");
    }

    public AbstractTM buildTableModel() {
        // Read-only two-column model; setValueAt does nothing and isCellEditable is always false.
        return new AbstractTM(columns, types, new TmInterface() {
            public void setValueAt(final Object o, final int row, final int col, final Vector data1) {

            }

            public boolean isCellEditable(final int row, final int col) {
                return false;
            }

            public Object getValueAt(final int row, final int col, final Vector data1) {
                // Rows are cast to ManagerReportEntry, so the result vector must hold only that
                // type; a null row gives empty cells rather than an exception.
                ManagerReportEntry entry = (ManagerReportEntry) data1.elementAt(row);
                if (entry == null)
                    return null;
                switch (col) {
                    case 0:
                        return (entry.getAttributeName());
                    case 1:
                        return (entry.getAttributeValue());
                    default:
                        return null;
                }
            }
        });
    }

    public JPanel buildTotalPanel() {
        return null;
    }

    public JPanel buildCustomParamsPanel() {
        final JPanel retVal = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;

        c.gridx = 0;
        c.weightx = 0.0;
        // The label column has weightx 0 and the combo has weightx 1, so any extra width goes to
        // the combo.
        retVal.add(new JLabel(LangRoAll.operator), c);
        c.gridx++;
        c.weightx = 1;
        waiters = new JComboBox();
        retVal.add(waiters, c);

        return retVal;
    }

    public void refreshTotalPanel() {
    }

    public void doStuff() {
        // The PDF layout uses the same two columns as the table, with equal sizes and no totals.
        pdfReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(final int col) {
                return 1;
            }

            public String getColumnName(final int col) {
                return columns[col];
            }

            public String getTotal(final int col) {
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

            public String getCellContent(final Object o, final int col) {
                ManagerReportEntry entry = (ManagerReportEntry) o;
                if (entry == null)
                    return null;
                switch (col) {
                    case 0:
                        return entry.getAttributeName();
                    case 1:
                        return entry.getAttributeValue();
                    default:
                        return null;
                }
            }
        };
        // The ASCII layout folds both values into one column. For example, an entry named
        // "Comenzi" with value "12" prints as "Comenzi|12" under the header "Atribut|Valoare".
        asciiReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return 1;
            }

            public int getColumnSize(final int col) {
                return 1;
            }

            public String getColumnName(final int col) {
                switch (col) {
                    case 0:
                        return ("Atribut|Valoare");
                    default:
                        return null;
                }
            }

            public String getTotal(final int col) {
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

            public String getCellContent(final Object o, final int col) {
                ManagerReportEntry entry = (ManagerReportEntry) o;
                return entry.getAttributeName() + "|" + entry.getAttributeValue();
            }
        };

        // The combo is filled only with users of group "group_fo_users"; waiters must already
        // exist, which means buildCustomParamsPanel has run.
        ComboUtils.replaceItemsForCombo(waiters, UsersLogic.getInstance().getUsersInGroup("group_fo_users"));
    }

}
