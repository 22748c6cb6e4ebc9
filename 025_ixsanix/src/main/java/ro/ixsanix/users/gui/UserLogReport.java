/*
 * Report panel that lists logged user actions as rows of operator, date and operation text. The
 * rows are filtered by a date range, an optional operator and an optional operation type.
 * buildCustomParamsPanel creates the two filter combos, and doStuff fills them and builds the
 * ReportInterface used for printing. buildCriteria turns the current selections into query
 * parameters for getResult. The criteria table is shared state: buildCriteria writes readable
 * copies of the filters into it, and both the print interface and the Excel export read it.
 */
package ro.ixsanix.users.gui;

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
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserActions;
import ro.ixsanix.users.UserLogEntry;
import ro.ixsanix.users.UsersLogic;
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
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class UserLogReport extends AbstractReportPanel {
    /**
     * Header labels in display order: index 0 is the user, 1 the date and 2 the operation text.
     * Every column switch below and the Excel cell columns follow this order.
     */
    public static final String[] columns =
            new String[]{
                    LangRoAll.utilizator,
                    LangRoAll.data,
                    LangRoAll.operatie
            };

    /**
     * Built in doStuff and null before that, so printPreview and printReport depend on doStuff
     * having run.
     */
    private ReportInterface reportInterface;
    /**
     * Filter descriptions for printed and exported output, kept across calls. Each buildCriteria
     * call adds or removes entries so the table mirrors that call's selections.
     */
    private Hashtable criteria = new Hashtable();

    /**
     * Created by buildCustomParamsPanel and null until then. buildCriteria and doStuff read them,
     * so that method must run first.
     */
    protected JComboBox waiters, tipOperatie;

    /**
     * Returns the query parameters with raw Date values for start and stop, while criteria
     * receives the same dates as formatted text. For example, selecting a User while the operation
     * combo reports no specific choice yields params holding start, stop and the waiter only, and
     * removes any operation-type entry an earlier call left in criteria.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable params = new Hashtable();
        params.put(Constants.START_KEY, start);
        params.put(Constants.STOP_KEY, stop);
        criteria.put(Constants.START_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        criteria.put(Constants.STOP_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        Object sel;

        // Only a User object counts as a filter. Any other item in the operator combo leaves the
        // operator out of params and clears it from criteria.
        if ((sel = waiters.getSelectedItem()) instanceof User) {
            params.put(Constants.WAITER_KEY, sel);
            criteria.put(Constants.WAITER_KEY, sel);
        } else {
            criteria.remove(Constants.WAITER_KEY);
        }

        // The selected item is cast to String, which holds for the items addTipOperatie adds.
        if (ComboUtils.anythingButAllSelected(tipOperatie)) {
            String sel1 = (String) tipOperatie.getSelectedItem();
            params.put(Constants.USER_LOG_TIP_OPERATIE_KEY, sel1);
            criteria.put(Constants.USER_LOG_TIP_OPERATIE_KEY, sel1);
        } else {
            criteria.remove(Constants.USER_LOG_TIP_OPERATIE_KEY);
        }
        return params;
    }

    /**
     * Lays out two rows, each with a label in column 0 and a combo in column 1, reusing one
     * constraints object. GridBagLayout stores a copy of the constraints on each add, so later
     * changes don't move components already placed.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel controlPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;

        // Labels get no horizontal weight, so any extra width goes to the combos.
        gridBagConstraints.weightx = 0;
        JLabel waiterLabel = new JLabel(LangRoAll.operator);
        controlPanel.add(waiterLabel, gridBagConstraints);
        gridBagConstraints.gridx++;

        gridBagConstraints.weightx = 1.0;
        waiters = new JComboBox();
        controlPanel.add(waiters, gridBagConstraints);
        // Moves to the next row and back to the first column for the operation-type pair.
        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;

        gridBagConstraints.weightx = 0;
        JLabel manipulareLabel = new JLabel(LangRoAll.tipOperatie);
        controlPanel.add(manipulareLabel, gridBagConstraints);
        gridBagConstraints.gridx++;

        gridBagConstraints.weightx = 1.0;
        tipOperatie = new JComboBox();
        controlPanel.add(tipOperatie, gridBagConstraints);

        return controlPanel;
    }

    /**
     * Builds the read-only table model and stores it in the inherited tm field, so the returned
     * model and tm are the same object.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length),
                new TmInterface() {
                    // Edits are ignored, and every cell is reported non-editable.
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        // Rows are cast to UserLogEntry, and columns map to user, date and text in
                        // the order of columns.
                        UserLogEntry row = (UserLogEntry) data.elementAt(rowIndex);
                        switch (columnIndex) {
                            case 0:
                                return row.getUser();
                            case 1:
                                return row.getDateadd();
                            case 2:
                                return row.getText();
                            default:
                                return null;
                        }
                    }
                });
        return tm;
    }

    /**
     * The report defines no totals panel, no total refresh and no column comparators.
     */
    public JPanel buildTotalPanel() {
        return null;
    }

    public void refreshTotalPanel() {
    }

    public String getName() {
        return LangRoAll.actiuniUtilizatori;
    }

    /**
     * Passes the given parameter table, in the form buildCriteria produces, straight to
     * UsersLogic.
     */
    public Vector getResult(Hashtable hashtable) {
        return UsersLogic.getInstance().getUserActions(hashtable);
    }

    /**
     * Renders the current data through reportInterface into text, then shows it in a print
     * preview. doStuff must have run first.
     */
    public void printPreview() {
        String text = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(text);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * Writes the current rows to the given file, with criteria as the filter description. Write
     * and I/O errors are logged and not passed to the caller.
     */
    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
                public void processLine(Object object, WritableSheet wb, int i) {
                    // Reads the row from data by index i, not from the object argument, and writes
                    // it to sheet row i in the same three-column order as the table.
                    UserLogEntry row = (UserLogEntry) data.elementAt(i);
                    // A failed cell write is logged and the remaining cells of this row are
                    // skipped.
                    try {
                        wb.addCell(new Label(0, i, row.getUser()));
                        wb.addCell(new Label(1, i, row.getDateadd()));
                        wb.addCell(new Label(2, i, row.getText()));
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public String getSheetName() {
                    return UserLogReport.this.getName();
                }

                // Writes nothing and returns 0.
                public int buildHeader(WritableSheet wb, int rowOffset) {
                    int counter = 0;
                    return counter;
                }

                public String[] getColumns() {
                    return columns;
                }

                public void buildTotal(WritableSheet wb, int rowIndex, int line, int counter) {
                }
            }, criteria);
        } catch (WriteException e) {
            Logger.logException(UserLogReport.this, e);
        } catch (IOException e1) {
            Logger.logException(UserLogReport.this, e1);
        }
    }

    /**
     * Builds the print interface and fills both combos. It reads waiters and tipOperatie, so
     * buildCustomParamsPanel must run before it.
     */
    public void doStuff() {
        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            // Every column gets the same width share of 1.
            public int getColumnSize(int c) {
                return 1;
            }

            public String getColumnName(int c) {
                return columns[c];
            }

            public String getTotal(int c) {
                return "";
            }

            public String getReportTitle() {
                return UserLogReport.this.getName();
            }

            // Returns the shared criteria table itself, so values set by later buildCriteria calls
            // show up in printed output.
            public Hashtable getCriteria() {
                return criteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object entry, int col) {
                UserLogEntry row = (UserLogEntry) entry;
                switch (col) {
                    case 0:
                        return row.getUser();
                    case 1:
                        return row.getDateadd();
                    case 2:
                        return row.getText();
                    default:
                        return null;
                }
            }
        };
        // Replaces the operator combo's items with all users from UsersLogic.
        ComboUtils.replaceItemsForCombo(waiters, UsersLogic.getInstance().getAllUsers());
        addTipOperatie();
    }

    /**
     * Adds "All" first, then the operation labels, trailing spaces included, as filter values.
     * addItem appends, so this expects an empty combo and a single call.
     */
    protected void addTipOperatie() {
        tipOperatie.addItem("All");
        tipOperatie.addItem(UserActions.INCASAT);
        tipOperatie.addItem(UserActions.MARCAJ);
        tipOperatie.addItem(UserActions.NOTA);
        tipOperatie.addItem(UserActions.NOTA_INTERMEDIARA);
        tipOperatie.addItem(UserActions.NOTA_PROFORMA);
        tipOperatie.addItem(UserActions.RETIPARIRE_NOTA);
        tipOperatie.addItem(UserActions.RETUR);
        tipOperatie.addItem(UserActions.SEARA);
        tipOperatie.addItem(UserActions.X);
        tipOperatie.addItem(UserActions.STERS_NOTA);
        tipOperatie.addItem(UserActions.TRANSFER);
        tipOperatie.addItem(UserActions.STERS_REZERVARE);
        tipOperatie.addItem(UserActions.STERS_SOSIRE);
        tipOperatie.addItem(UserActions.STERS_CAZARE);
    }

}
