/*
 * Shows a per-doctor commission report for a date range as a table, a totals line and a printable
 * PDF. buildCriteria turns the chosen dates and doctor into the query map that getResult passes to
 * ClinicaLogic.getComisionReport, and fills the shared printCriteria map that the PDF header
 * reads. The inherited data vector then holds ComisionReportEntry rows, which the table model, the
 * PDF interface and refreshTotalPanel all read. medicCombo is created only in
 * buildCustomParamsPanel, and pdfReportInterface only in doStuff, so printing relies on doStuff
 * having run.
 */
package ro.ixsanix.restaurant.gui.clinica;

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
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.ComisionReportEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ComisionMediciReport extends AbstractReportPanel {
    /**
     * Label for the doctor selector; it holds the fixed text "Medic".
     */
    private JLabel ospatarLabel;
    private JComboBox medicCombo;
    private JMultilineLabel totalLabel;
    private JMultilineLabel totalComisionLabel;

    private RestLogic logic;
    private ReportInterface pdfReportInterface;
    /**
     * Display strings for the printed header, kept across calls to buildCriteria and returned by
     * pdfReportInterface.getCriteria, so an entry stays until it is overwritten or removed.
     */
    private Hashtable printCriteria;
    /**
     * Column order must match the case indices in both getValueAt and getCellContent, which map 0
     * to category through 5 to commission.
     */
    private static final String[] columns = {LangRoAll.categorie, LangRoAll.produs, LangRoAll.unitati
            , LangRoAll.pret, LangRoAll.valoare, LangRoAll.comision};
    /**
     * Every column is String because all numeric fields are turned into text by
     * Utils.getString2Decimals before display.
     */
    private static final Class[] types = {String.class, String.class, String.class, String.class,String.class,String.class};

    public ComisionMediciReport() {
        printCriteria = new Hashtable();
        logic = RestLogic.getInstance();
    }

    /**
     * Builds the query map and updates printCriteria as a side effect. For example, a selected
     * user with id 7 gives START_KEY and STOP_KEY as Date objects and WAITER_KEY 7, while
     * printCriteria gets formatted start and stop strings and the user's name.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        // A specific selection is cast to User, so the combo's non-"all" items must be User
        // objects, as loaded in doStuff.
        if(ComboUtils.anythingButAllSelected(medicCombo)){
            User u = (User) medicCombo.getSelectedItem();

            result.put(Constants.WAITER_KEY, u.getId());
            printCriteria.put(Constants.WAITER_KEY, u.getName());
        } else {
            // -1 is the doctor filter sent when no single doctor is chosen. The doctor name is
            // removed from printCriteria so a name from an earlier run does not stay in the
            // printed header.
            result.put(Constants.WAITER_KEY, -1);
            printCriteria.remove(Constants.WAITER_KEY);
        }

        return result;
    }

    /**
     * Builds PDF text from the current data through pdfReportInterface and opens it in the
     * preview.
     */
    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, pdfReportInterface, data);
    }

    public Vector getResult(Hashtable criteria) {
        return ClinicaLogic.getInstance().getComisionReport(criteria);
    }

    public void writeExcel(File reportFile) {
    }

    public String getName() {
        return LangRoAll.comision;
    }

    /**
     * Read-only model: setValueAt ignores input and no cell is editable.
     */
    public AbstractTM buildTableModel() {
        AbstractTM model = new AbstractTM(columns, types, new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                ComisionReportEntry cre = (ComisionReportEntry) data.elementAt(rowIndex);
                // A null row gives an empty cell in every column instead of an exception.
                if (cre == null) {
                    return null;
                }
                switch (columnIndex) {
                    case 0:
                        return cre.getCategorie();

                    case 1:
                        return cre.getProdus();

                    case 2:
                        return Utils.getString2Decimals(cre.getCantitate());

                    case 3:
                        return Utils.getString2Decimals(cre.getPret());

                    case 4:
                        return Utils.getString2Decimals(cre.getValoare());

                    case 5:
                        return Utils.getString2Decimals(cre.getComision());

                    default:
                        return null;
                }

            }
        });
        return model;
    }

    /**
     * Holds one label that starts with only the total caption and is overwritten by
     * refreshTotalPanel.
     */
    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        totalLabel = new JMultilineLabel();
        totalLabel.setText(LangRoAll.total);
        result.add(totalLabel, c);

        return result;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel categPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        ospatarLabel = new JLabel("Medic");
        categPanel.add(ospatarLabel, c);
        c.gridx++;
        medicCombo = new JComboBox();
        categPanel.add(medicCombo, c);

        return categPanel;
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * Sums value and commission over all rows. For example, rows with value 100 and 50 and
     * commission 10 and 5 give a total of 150 and a commission of 15. An empty data vector shows 0
     * for both.
     */
    public void refreshTotalPanel() {
        double total = 0;
        double comision = 0;
        for (int i = 0; i < data.size(); i++) {
            ComisionReportEntry comisionReportEntry = (ComisionReportEntry) data.elementAt(i);
            total += comisionReportEntry.getValoare();
            comision += comisionReportEntry.getComision();
        }
        totalLabel.setText(LangRoAll.total + " " + Utils.getString2Decimals(total) + " " + LangRoAll.comision + Utils.getString2Decimals(comision));
    }

    public void doStuff() {
        // Loads the doctor list from RestLogic.getWaiters into the combo that buildCriteria reads.
        ComboUtils.replaceItemsForCombo(medicCombo, RestLogic.getInstance().getWaiters(), false);
        // Created here and used by printPreview and printReport. Its criteria come from the shared
        // printCriteria map, so the header shows whatever the last buildCriteria call stored.
        pdfReportInterface = new ReportInterface() {
            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int column) {
                // Relative widths: category and product get 2, the other four get 1, giving
                // 2,2,1,1,1,1 out of 8.
                return column < 2 ? 2 : 1;
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // Same column mapping and formatting as the table model, so the printout matches the
            // screen. Unlike the table model, a null row is not checked here.
            public String getCellContent(Object row, int column) {
                ComisionReportEntry cre = (ComisionReportEntry) row;
                switch (column) {
                    case 0:
                        return cre.getCategorie();
                    case 1:
                        return cre.getProdus();
                    case 2:
                        return Utils.getString2Decimals(cre.getCantitate());
                    case 3:
                        return Utils.getString2Decimals(cre.getPret());
                    case 4:
                        return Utils.getString2Decimals(cre.getValoare());
                    case 5:
                        return Utils.getString2Decimals(cre.getComision());
                    default:
                        return null;
                }
            }

            public String getTotal(int column) {
                // No column has a printed total. The sums appear only in the on-screen total
                // label.
                return "";
            }
        };
    }
}
