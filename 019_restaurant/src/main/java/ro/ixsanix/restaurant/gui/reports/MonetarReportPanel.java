/*
 * Builds the cash-receipts report panel. Each result row is a Customer that shows the operator,
 * the payment mode with optional details, the amount and the closing date, in the Swing table, on
 * the printed page and in an Excel sheet. buildCustomParamsPanel and buildTotalPanel create the
 * combos and the total label, and buildCriteria, doStuff and updateTotal later dereference them,
 * so those panels must be built first. buildCriteria fills two maps at once: the returned one
 * carries query keys for RestLogic.getMonetar, while the criteria field keeps human-readable
 * filter text that the print interfaces and the Excel export share. The shift combo only moves the
 * date selector and adds no criterion.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.Customer;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class MonetarReportPanel extends AbstractReportPanel {
    /**
     * Header order must match the column switch indices 0-3 used by the table model, both print
     * interfaces and the Excel writer, so reordering here means reordering all of them.
     */
    public static String[] columnNames = new String[] { LangRoAll.operator, LangRoAll.modPlata, LangRoAll.suma,
                    LangRoAll.inchisComanda };
    protected JComboBox paymentModeCombo;
    protected JComboBox operatorCombo;
    protected JComboBox orderCombo;
    protected JComboBox clientCombo;
    protected JComboBox shiftCombo;
    private JLabel totalLabel;
    private RestLogic restLogic;
    private ReportInterface mainReport;
    private ReportInterface detailReport;
    /**
     * Display copy of the current filters, keyed by localized labels and read by mainReport,
     * detailReport and writeExcel. It persists between runs, so buildCriteria overwrites each of
     * its keys on every call and removes the table key when no table is chosen, which keeps an old
     * table selection from lingering.
     */
    private Hashtable criteria = new Hashtable();

    /**
     * Single source for the operator column text in the table, the Excel rows and both print
     * interfaces, so overriding it changes all four together.
     */
    protected String getOperatorName(Customer cust) {
        return cust.getOperator();
    }

    public MonetarReportPanel() {
        restLogic = RestLogic.getInstance();
    }

    /**
     * Returns the query map for getResult and, as a side effect, refreshes the display criteria
     * field. A combo filter enters the query only when its selected object is an instance of the
     * expected type (User, RestTable, Client, TipPlata). Any other selection, including null, adds
     * no query key and shows LangRoAll.toti or LangRoAll.toate in the display map instead.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable reportCriteria = new Hashtable();
        reportCriteria.put(Constants.START_KEY, start);
        reportCriteria.put(Constants.STOP_KEY, stop);
        criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

        Object operator = operatorCombo.getSelectedItem();
        if (operator instanceof User) {
            // The operator goes into the query under the literal key "user_fo" rather than a
            // Constants key, so whatever reads the query map has to use this same literal.
            reportCriteria.put("user_fo", operator);
            criteria.put(LangRoAll.utilizator, operator);
        } else {
            criteria.put(LangRoAll.utilizator, LangRoAll.toti);
        }

        // The table filter is kept under Constants.TABLE_KEY in both maps rather than under a
        // localized label. When no RestTable is selected it is removed instead of being replaced
        // by an "all" text.
        Object forOrder = orderCombo.getSelectedItem();
        if (forOrder instanceof RestTable) {
            reportCriteria.put(Constants.TABLE_KEY, forOrder);
            criteria.put(Constants.TABLE_KEY, forOrder);
        } else {
            criteria.remove(Constants.TABLE_KEY);
        }
        Object client = clientCombo.getSelectedItem();
        if (client instanceof Client) {
            reportCriteria.put(Constants.CLIENT_KEY, client);
            criteria.put(LangRoAll.client, client);
        } else {
            criteria.put(LangRoAll.client, LangRoAll.toti);
        }
        Object tipPlata = paymentModeCombo.getSelectedItem();
        if (tipPlata instanceof TipPlata) {
            // Payment mode is likewise queried under the literal key "Tip plata".
            reportCriteria.put("Tip plata", tipPlata);
            criteria.put(LangRoAll.modPlata, tipPlata);
        } else {
            criteria.put(LangRoAll.modPlata, LangRoAll.toate);
        }
        return reportCriteria;
    }

    /**
     * Creates the five filter combos as label/combo rows in a two-column grid. Labels get weightx
     * 0 so the combo column takes all extra width. The combos stay empty until doStuff fills them,
     * and each combo field is null before this method runs.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel reportParams = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.gridx = 0;

        gbc.weightx = 0;
        reportParams.add(new JLabel(LangRoAll.tura), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        shiftCombo = new JComboBox();
        reportParams.add(shiftCombo, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        reportParams.add(new JLabel(LangRoAll.operator), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        operatorCombo = new JComboBox();
        reportParams.add(operatorCombo, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        reportParams.add(new JLabel(LangRoAll.comanda), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        orderCombo = new JComboBox();
        reportParams.add(orderCombo, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        reportParams.add(new JLabel(LangRoAll.modPlata), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        paymentModeCombo = new JComboBox();
        reportParams.add(paymentModeCombo, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        reportParams.add(new JLabel(LangRoAll.client), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        clientCombo = new JComboBox();
        reportParams.add(clientCombo, gbc);
        return reportParams;
    }

    /**
     * Read-only table model over the result Vector, where each row is cast to Customer. Column 1
     * appends the payment details in parentheses only when Validators.correctString accepts them,
     * so mode Cash with details X shows "Cash (X)". Column 3 shows an empty string for a null
     * closing date instead of formatting null.
     */
    public AbstractTM buildTableModel() {
        Class[] c = Utils.getStringClass(columnNames.length);
        AbstractTM model = new AbstractTM(columnNames, c, new TmInterface() {
            public Object getValueAt(int row, int col, Vector data) {
                Customer op = (Customer) data.elementAt(row);
                Object ret = null;
                switch (col) {
                case 0:
                    ret = getOperatorName(op);
                    break;
                case 1:
                    ret = op.getPaymentMode()
                                    + (Validators.correctString(op.getPaymentDetails()) ? (" (" + op.getPaymentDetails() + ")") : "");
                    break;
                case 2:
                    ret = Utils.getString2Decimals(op.getAmount());
                    break;
                case 3:
                    ret = op.getClosedDate() != null ? Formatters.DATE_AND_TIME_FORMAT.format(op.getClosedDate()) : "";
                    break;
                }
                // A column index outside 0-3 matches no case and yields null.
                return ret;
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public void setValueAt(Object value, int row, int col, Vector data) {
            }
        });
        return model;
    }

    /**
     * Creates totalLabel, which stays empty until updateTotal runs. updateTotal and the getTotal
     * methods of both print interfaces read this label, so this method must run before them.
     */
    public JPanel buildTotalPanel() {
        JPanel totalPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.gridx = 0;

        JLabel label = new JLabel(LangRoAll.total);
        totalPanel.add(label, gbc);
        gbc.gridx++;
        totalLabel = new JLabel("");
        totalPanel.add(totalLabel, gbc);
        return totalPanel;
    }

    @Override
    public String getName() {
        return LangRoAll.monetar;
    }

    /**
     * Delegates to RestLogic.getMonetar with the query map from buildCriteria and the inherited
     * whatToPrint setting. The returned elements are cast to Customer in every other method.
     */
    public Vector getResult(Hashtable criteria) {
        return restLogic.getMonetar(criteria, whatToPrint);
    }

    /**
     * The preview uses only mainReport, which doStuff creates; before doStuff runs, a null
     * interface is passed.
     */
    public void printPreview() {
        String report = PrintLogic.getInstance().buildReportPdfText(this.data, this.mainReport);
        PrintLogic.getInstance().printPreview(report);
    }

    public void printReport() {
        // Unlike the preview, printing hands both the main and the detail interface to PrintLogic
        // along with the current data.
        PrintLogic.getInstance().printReport(this, mainReport, detailReport, data);
    }

    public void refreshTotalPanel() {
        updateTotal(data);
    }

    /**
     * Exports the current data with the display criteria map. Unlike the table, the amount goes
     * out as a numeric cell while the other columns are text labels. A cell error is logged and
     * skips the rest of that row's cells. Whole-file write or I/O errors are logged and not
     * rethrown, so the caller gets no failure signal.
     */
    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
                public void processLine(Object object, WritableSheet sheet, int line) {
                    Customer fiscalOperation = (Customer) object;
                    try {
                        sheet.addCell(new Label(0, line, getOperatorName(fiscalOperation)));
                        sheet.addCell(new Label(
                                        1,
                                        line,
                                        fiscalOperation.getPaymentMode()
                                                        + (Validators.correctString(fiscalOperation.getPaymentDetails()) ? (" (" + fiscalOperation.getPaymentDetails() + ")")
                                                                        : "")));
                        sheet.addCell(new jxl.write.Number(2, line, fiscalOperation.getAmount()));

                        sheet.addCell(new Label(
                                        3,
                                        line,
                                        fiscalOperation.getClosedDate() != null ? Formatters.DATE_AND_TIME_FORMAT
                                                        .format(fiscalOperation.getClosedDate()) : ""));
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public String[] getColumns() {
                    return columnNames;
                }

                public String getSheetName() {
                    return getName();
                }

                public int buildHeader(WritableSheet sheet, int line) {
                    return 0;
                }

                // No total row is written to the sheet, whereas the printed reports show
                // totalLabel's value.
                public void buildTotal(WritableSheet sheet, int rows, int firstRow, int firstCol) {
                }
            }, criteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Sums getAmount over all items in a float and shows the result through
     * Utils.getString2Decimals; amounts 10.5 and 4.25 give 14.75. An empty vector shows the
     * formatting of 0. The print interfaces read this label's text, so the printed total is
     * whatever was last computed here.
     */
    public void updateTotal(Vector items) {
        float total = 0;
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            Customer op = (Customer) iter.next();
            total += op.getAmount();
        }
        totalLabel.setText(Utils.getString2Decimals(total));
    }

    /**
     * Returns null for every column, so no custom sort comparator is supplied.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * Fills each combo from the logic singletons, then builds the two print interfaces and the
     * shift listener. It dereferences the combos, so buildCustomParamsPanel must have run first.
     * Each further call replaces the combo items and interfaces and registers one more listener on
     * shiftCombo.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(operatorCombo, restLogic.getWaiters());
        ComboUtils.replaceItemsForCombo(orderCombo, restLogic.getTables());
        ComboUtils.replaceItemsForCombo(clientCombo, ClientLogic.getInstance().getAllClientsSorted());
        ComboUtils.replaceItemsForCombo(paymentModeCombo, TipPlataProvider.getInstance().getTipPlata());
        ComboUtils.replaceItemsForCombo(shiftCombo, RestLogic.getInstance().getShifts());
        mainReport = new ReportInterface() {

            public int getColumnCount() {
                return columnNames.length;
            }

            // Per-column size values handed to the print layout: 4 for operator and closing date,
            // 2 for payment mode and amount, and 1 for any other index.
            public int getColumnSize(int colIndex) {
                switch (colIndex) {
                case 0:
                    return 4;
                case 1:
                    return 2;
                case 2:
                    return 2;
                case 3:
                    return 4;
                }
                return 1;
            }

            public String getColumnName(int colIndex) {
                return columnNames[colIndex];
            }

            // The total row puts a label in the operator column and totalLabel's current text
            // under the amount. The printed total therefore reflects the last updateTotal call,
            // not a recount of the rows being printed.
            public String getTotal(int colIndex) {
                switch (colIndex) {
                case 0:
                    return LangRoAll.total;
                case 2:
                    return totalLabel.getText();
                }
                return "";
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return criteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object item, int colIndex) {
                Customer cust = (Customer) item;
                String res = null;
                switch (colIndex) {
                case 0:
                    res = getOperatorName(cust);
                    break;
                case 1:
                    res = cust.getPaymentMode()
                                    + (Validators.correctString(cust.getPaymentDetails()) ? (" (" + cust.getPaymentDetails() + ")")
                                                    : "");
                    break;
                case 2:
                    res = Utils.getString2Decimals(cust.getAmount());
                    break;
                case 3:
                    res = cust.getClosedDate() != null ? Formatters.DATE_AND_TIME_FORMAT.format(cust.getClosedDate()) : "";
                    break;

                }
                return res;
            }
        };
        // Single-column layout in which each cell packs fields separated by "|". Here the amount
        // is the raw getAmount() value and the date is the Date's default string, not the
        // formatted values used by the other outputs.
        detailReport = new ReportInterface() {

            public int getColumnCount() {
                return 1;
            }

            public int getColumnSize(int colIndex) {
                return 1;
            }

            public String getColumnName(int colIndex) {
                switch (colIndex) {
                case 0:
                    return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
                }
                return null;
            }

            public String getTotal(int colIndex) {
                if (colIndex == 0) {
                    return LangRoAll.total + ": " + totalLabel.getText();
                }
                return "";
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return criteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object item, int colIndex) {
                if (colIndex == 0) {
                    Customer cust = (Customer) item;
                    return getOperatorName(cust) + "|"
                                    + cust.getPaymentMode()
                                    + (Validators.correctString(cust.getPaymentDetails()) ? (" (" + cust.getPaymentDetails() + ")")
                                                    : "") + "|" + cust.getAmount() + "|" + cust.getClosedDate();
                }
                return "";
            }
        };

        // When ComboUtils.anythingButAllSelected is true, the selection is cast to Shift and the
        // selector switches to period mode with the shift's start and stop. Any other choice sets
        // today's start and end of day and switches back to day mode.
        shiftCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(shiftCombo)) {
                    Shift shift = (Shift) shiftCombo.getSelectedItem();
                    dateSelector.selectPeriod();
                    dateSelector.setStartDate(shift.getStart());
                    dateSelector.setStopDate(shift.getStop());
                } else {
                    dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
                    dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
                    dateSelector.selectDay();
                }
            }
        });
    }
}
