/*
 * Builds a two-column attribute/value statistics report, optionally filtered by one operator.
 * buildCustomParamsPanel creates the operator combo, and doStuff fills it with the users of the
 * "group_fo_users" group and builds the PDF and text print layouts. buildCriteria turns the chosen
 * dates and operator into the criteria passed to RestLogic.getManagerReport. The table model and
 * the PDF layout read the ManagerReportEntry rows the same way. printCriteria is shared state:
 * buildCriteria writes the human-readable filters into it, and both print layouts return it from
 * getCriteria.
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
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ManagerReport extends AbstractReportPanel {

    /**
     * Header for the grid and the PDF; only the first label goes through Utils.getTranslation, and
     * the second is used as the raw constant.
     */
    private static final String[] columns = {
        Utils.getTranslation(LangRoAll.atribut), LangRoAll.valoare
    };

    /**
     * Both columns are typed as text, matching the two values each ManagerReportEntry supplies.
     */
    private static final Class[] types = new Class[]{String.class, String.class};

    private ReportInterface pdfReportInterface;

    private ReportInterface asciiReportInterface;

    /**
     * Filters in printed form, kept between calls, so any key that buildCriteria neither
     * overwrites nor removes keeps its last value.
     */
    private Hashtable printCriteria = new Hashtable();

    /**
     * Created by buildCustomParamsPanel and filled by doStuff; both doStuff and buildCriteria
     * dereference it, so the panel must be built before either of them runs.
     */
    private JComboBox waiters;

    /**
     * Returns the query criteria and, as a side effect, refreshes printCriteria with the formatted
     * start and stop times and the operator name.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        // Only a specific operator adds the "user_fo" filter; otherwise the operator line is
        // removed from the printed criteria so an earlier choice does not stay on the report.
        if (ComboUtils.anythingButAllSelected(waiters)) {
            User waiter = (User) waiters.getSelectedItem();
            printCriteria.put(LangRoAll.utilizator, waiter.getName());
            result.put("user_fo", waiter);
        } else {
            printCriteria.remove(LangRoAll.utilizator);
        }
        return result;
    }

    /**
     * Passes this panel, both layouts and the current data rows to PrintLogic.
     */
    public void printReport() {
        PrintLogic.getInstance().printReport(this,
                pdfReportInterface,
                asciiReportInterface,
                data);

    }

    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data,
                pdfReportInterface);

        PrintLogic.getInstance().printPreview(pdfFile);
    }

    /**
     * Sends the criteria built above along with the base panel's whatToPrint setting.
     */
    public Vector getResult(Hashtable criteria) {
        return RestLogic.getInstance().getManagerReport(criteria, this.whatToPrint);
    }

    public void writeExcel(File reportFile) {
    }

    public String getName() {
        return Utils.getTranslation(LangRoAll.statistica);
    }

    public AbstractTM buildTableModel() {
        AbstractTM tm = new AbstractTM(columns, types, new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            // Rows are ManagerReportEntry objects; a null row, or a column index other than 0 or
            // 1, yields null instead of throwing.
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                ManagerReportEntry se = (ManagerReportEntry) data.elementAt(rowIndex);
                if (se == null) {
                    return null;
                }
                switch (columnIndex) {
                    case 0:
                        return se.getAttributeName();
                    case 1:
                        return se.getAttributeValue();
                }
                return null;
            }
        });
        return tm;
    }

    public JPanel buildTotalPanel() {
        return null;
    }

    /**
     * A single row: a label at grid x 0 with weightx 0, and the operator combo at x 1, which takes
     * all the extra width through weightx 1.
     */
    public JPanel buildCustomParamsPanel() {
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
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.operator), c);

        c.gridx++;
        c.weightx = 1;
        waiters = new JComboBox();
        result.add(waiters, c);

        return result;
    }

    public void refreshTotalPanel() {
    }

    /**
     * Builds both print layouts and then loads the operator list; waiters must already exist from
     * buildCustomParamsPanel.
     */
    public void doStuff() {
        pdfReportInterface = new ReportInterface() {

            public int getColumnCount() {
                return columns.length;
            }

            // Every column reports the same size, 1.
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
                return getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object row, int column) {
                ManagerReportEntry ie = (ManagerReportEntry) row;
                if (ie == null) {
                    return null;
                }
                switch (column) {
                    case 0:
                        return ie.getAttributeName();
                    case 1:
                        return ie.getAttributeValue();
                }
                return null;
            }
        };

        // The text layout packs each row into one column as name|value, under a header built the
        // same way from both translated labels.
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
                        return Utils.getTranslation(LangRoAll.atribut) + "|" + Utils.getTranslation(LangRoAll.valoare);
                    default:
                        return null;
                }
            }

            public String getTotal(int column) {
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
                ManagerReportEntry me = (ManagerReportEntry) row;
                return me.getAttributeName() + "|" + me.getAttributeValue();
            }
        };

        // Loads the combo with the users returned for the "group_fo_users" group.
        ComboUtils.replaceItemsForCombo(waiters, UsersLogic.getInstance().getUsersInGroup("group_fo_users"));
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

}
