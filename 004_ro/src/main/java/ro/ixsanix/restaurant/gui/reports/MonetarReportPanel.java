/*
 * Lists payment records (MonetarView rows) with four columns: operator or table, payment mode,
 * amount and closing date. The rows are filtered by date range, operator, table, client, payment
 * type and location. buildCustomParamsPanel creates the six filter combos, and doStuff fills them,
 * builds the PDF and text layouts and ties the shift combo to the date selector. buildCriteria
 * then turns the selections into criteria for RestLogic.getMonetar and into printable filter text
 * in printCriteria. The grid, PDF, text and Excel outputs repeat the same four-column rendering,
 * each taking its first column from the overridable getFirstColumnValue, and both print layouts
 * read back the total label that updateTotals fills.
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
import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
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
     * Shared by the grid, PDF, text and Excel headers; it is public, static and not final, so a
     * change affects every instance. Only the date header is translated.
     */
    public static String[] columns = new String[]{
        LangRoAll.operator,
        LangRoAll.modPlata,
        LangRoAll.suma,
        Utils.getTranslation(LangRoAll.dataInchiderii)
    };

    /**
     * The filter combos below are created in buildCustomParamsPanel and loaded in doStuff; any
     * method that reads them before the panel is built hits a null field.
     */
    protected JComboBox modPlata;

    protected JComboBox waiters;

    protected JComboBox tables;

    protected JComboBox clienti;

    protected JComboBox ture;

    protected JComboBox locatieCombo;

    /**
     * Holds the formatted grand total; both layouts' getTotal read its text, so updateTotals must
     * run on the current data before printing for the printed total to match the rows.
     */
    private JLabel totalSuma;

    protected RestLogic logic;

    protected ReportInterface pdfReportInterface;

    protected ReportInterface asciiReportInterface;

    /**
     * Filters in printed form, reused between calls; keys that buildCriteria neither sets nor
     * removes keep their previous value.
     */
    protected Hashtable printCriteria = new Hashtable();

    /**
     * Supplies the first column for the grid, PDF, text and Excel outputs, so a subclass that
     * overrides it changes all four at once.
     */
    protected String getFirstColumnValue(MonetarView fe) {
        return fe.getOspatarMasa();
    }

    /**
     * Caches the RestLogic instance used by getResult and by the waiter and table lookups in
     * doStuff.
     */
    public MonetarReportPanel() {
        this.logic = RestLogic.getInstance();
    }

    /**
     * Each filter is applied only when its combo holds an object of the expected type; any other
     * selection, including null, leaves that filter out of the query.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();

        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        // The printed operator is the User object itself, or the "all" label when no User is
        // selected.
        Object waiter = this.waiters.getSelectedItem();
        if (waiter instanceof User) {
            result.put("user_fo", waiter);
            printCriteria.put(LangRoAll.utilizator, waiter);
        } else {
            printCriteria.put(LangRoAll.utilizator, LangRoAll.toti);
        }
        // The table uses Constants.TABLE_KEY as its printed label too, and when no table is chosen
        // the entry is removed rather than set to "all".
        Object table = this.tables.getSelectedItem();
        if (table instanceof Table) {
            result.put(Constants.TABLE_KEY, table);
            printCriteria.put(Constants.TABLE_KEY, table);
        } else {
            printCriteria.remove(Constants.TABLE_KEY);
        }
        Object client = this.clienti.getSelectedItem();
        if (client instanceof Client) {
            result.put(Constants.CLIENT_KEY, client);
            printCriteria.put(LangRoAll.client, client);
        } else {
            printCriteria.put(LangRoAll.client, LangRoAll.toti);
        }
        // The payment type goes into the query under the literal key "Tip plata", while its
        // printed label is LangRoAll.modPlata.
        Object tipValue = this.modPlata.getSelectedItem();
        if (tipValue instanceof TipPlata) {
            result.put("Tip plata", tipValue);
            printCriteria.put(LangRoAll.modPlata, tipValue);
        } else {
            printCriteria.put(LangRoAll.modPlata, LangRoAll.toate);
        }

        // Location is the only filter tested through ComboUtils.anythingButAllSelected; the
        // selection is then cast to Location, and only its name is printed.
        if (ComboUtils.anythingButAllSelected(locatieCombo)) {
            Location l = (Location) locatieCombo.getSelectedItem();
            result.put(Constants.LOCATIE_KEY, l);
            printCriteria.put(Constants.LOCATIE_KEY, l.getName());
        } else {
            printCriteria.remove(Constants.LOCATIE_KEY);
        }

        // The shift combo adds nothing to the criteria; it acts only through the date selector
        // listener added in doStuff.
        return result;
    }

    /**
     * Six label/combo rows stacked on gridy 0 to 5: shift, location, operator, table, payment mode
     * and client. The labels get weightx 0, so the combos take all the extra width.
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
        result.add(new JLabel(LangRoAll.tura), c);

        c.gridx++;
        c.weightx = 1;
        this.ture = new JComboBox();
        result.add(this.ture, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.locatie), c);

        c.gridx++;
        c.weightx = 1;
        this.locatieCombo = new JComboBox();
        result.add(this.locatieCombo, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.operator), c);

        c.gridx++;
        c.weightx = 1;
        this.waiters = new JComboBox();
        result.add(this.waiters, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.comanda), c);

        c.gridx++;
        c.weightx = 1;
        this.tables = new JComboBox();
        result.add(this.tables, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.modPlata), c);

        c.gridx++;
        c.weightx = 1;
        this.modPlata = new JComboBox();
        result.add(this.modPlata, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.client), c);

        c.gridx++;
        c.weightx = 1;
        this.clienti = new JComboBox();
        result.add(this.clienti, c);


        return result;
    }

    /**
     * Every column is typed as String, so the amount appears as the text from
     * Utils.getString2Decimals.
     */
    public AbstractTM buildTableModel() {
        Class[] types = Utils.getStringClass(MonetarReportPanel.columns.length);
        AbstractTM tm = new AbstractTM(MonetarReportPanel.columns, types, new TmInterface() {

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                MonetarView fe = (MonetarView) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return getFirstColumnValue(fe);
                    case 1:
                        // When Validators.correctString accepts the details, they are appended to
                        // the payment mode in parentheses: mode A with details B shows as "A (B)".
                        return fe.getModPlata() + (Validators.correctString(fe.getDetalii()) ? (" (" + fe.getDetalii() + ")") : "");
                    case 2:
                        return Utils.getString2Decimals(fe.getSuma());
                    case 3:
                        // A missing date becomes an empty cell instead of a formatting exception.
                        return fe.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(fe.getData()) : "";
                }
                return null;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }
        });
        return tm;
    }

    /**
     * Row 0 spans both columns with the closing-date explanation; row 1 holds the total caption
     * and the totalSuma label that updateTotals writes.
     */
    public JPanel buildTotalPanel() {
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
        c.gridwidth = 2;
        result.add(new JLabel(Utils.getTranslation(LangRoAll.explicatiiDataInchiderii)), c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        result.add(new JLabel(LangRoAll.total), c);
        c.gridx++;
        this.totalSuma = new JLabel("");
        result.add(this.totalSuma, c);
        return result;
    }

    public String getName() {
        return LangRoAll.monetar;
    }

    /**
     * The query runs through the RestLogic cached in the constructor and passes the base panel's
     * whatToPrint setting.
     */
    public Vector getResult(Hashtable criteria) {
        return logic.getMonetar(criteria, this.whatToPrint);
    }

    /**
     * Renders the current rows to a PDF through the PDF layout, then opens that file for preview.
     */
    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data,
                pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this,
                pdfReportInterface,
                asciiReportInterface,
                data);
    }

    /**
     * Recomputes the total from the current data vector.
     */
    public void refreshTotalPanel() {
        updateTotals(data);
    }

    /**
     * Writes the same four columns to a spreadsheet and passes printCriteria along; write and I/O
     * failures are only logged, so the method returns normally either way.
     */
    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

                public void processLine(Object o, WritableSheet sheet, int row) {
                    MonetarView entry = (MonetarView) o;
                    // A write error on any cell logs and skips only the remaining cells of that
                    // row.
                    try {
                        Label label = new Label(0, row, getFirstColumnValue(entry));
                        sheet.addCell(label);
                        label = new Label(1, row,
                                entry.getModPlata() + (Validators.correctString(entry.getDetalii()) ? (" (" + entry.getDetalii() + ")") : ""));
                        sheet.addCell(label);
                        // The amount is stored as a numeric cell, not as the two-decimal text
                        // shown on screen.
                        sheet.addCell(new jxl.write.Number(2, row, entry.getSuma()));
                        label = new Label(3, row, entry.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(entry.getData()) : "");
                        sheet.addCell(label);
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
                    return getName();
                }

                // Writes nothing before the table and returns 0; buildTotal below adds no total
                // row either.
                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
                }
            }, printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Sums getSuma over all items and shows the result with two decimals. For example, amounts
     * 12.5 and 7.25 give 19.75, and an empty vector gives 0. Every element must be a MonetarView,
     * or the cast fails.
     */
    public void updateTotals(Vector items) {
        double suma = 0;
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            MonetarView element = (MonetarView) iter.next();
            suma += element.getSuma();
        }
        this.totalSuma.setText(Utils.getString2Decimals(suma));
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * Loads every filter combo, then builds the print layouts and the shift listener;
     * buildCustomParamsPanel must have created the combos first.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(this.waiters, logic.getWaiters());
        ComboUtils.replaceItemsForCombo(this.tables, logic.getTables());
        ComboUtils.replaceItemsForCombo(this.clienti, ClientLogic.getInstance().getAllClientsSorted());
        ComboUtils.replaceItemsForCombo(this.modPlata, TipPlataProvider.getInstance().getTipPlata());
        ComboUtils.replaceItemsForCombo(this.ture, RestLogic.getInstance().getShifts());
        ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance().getLocations());

        this.pdfReportInterface = new ReportInterface() {

            public int getColumnCount() {
                return columns.length;
            }

            // Sizes are 4, 2, 2 and 4 for the first column, payment mode, amount and date; any
            // other index gets 1.
            public int getColumnSize(int column) {
                switch (column) {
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

            public String getColumnName(int column) {
                return columns[column];
            }

            // Only the first column shows the total caption, and only the amount column shows the
            // current totalSuma text; every other column stays blank.
            public String getTotal(int column) {
                switch (column) {
                    case 0:
                        return LangRoAll.total;
                    case 2:
                        return totalSuma.getText();
                }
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
                MonetarView fe = (MonetarView) row;
                switch (column) {
                    case 0:
                        return getFirstColumnValue(fe);
                    case 1:
                        return fe.getModPlata() + (Validators.correctString(fe.getDetalii()) ? (" (" + fe.getDetalii() + ")") : "");
                    case 2:
                        return Utils.getString2Decimals(fe.getSuma());
                    case 3:
                        return fe.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(fe.getData()) : "";
                }
                return null;
            }
        };


        // The text layout prints each row as one '|'-joined line under a matching '|'-joined
        // header, and puts the total on a single "total: amount" line.
        this.asciiReportInterface = new ReportInterface() {

            public int getColumnCount() {
                return 1;
            }

            public int getColumnSize(int column) {
                return 1;
            }

            public String getColumnName(int column) {
                switch (column) {
                    case 0:
                        return columns[0] + "|" + columns[1] + "|" + columns[2] + "|" + columns[3];
                    default:
                        return null;
                }
            }

            public String getTotal(int column) {
                if (column == 0) {
                    String s = LangRoAll.total + ": " + totalSuma.getText();
                    return s;
                } else {
                    return "";
                }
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

            // Here the amount is the raw double and the date is Date.toString, which becomes
            // "null" when the date is missing, so these values read differently from the grid and
            // the PDF.
            public String getCellContent(Object row, int column) {
                if (column == 0) {
                    MonetarView nv = (MonetarView) row;
                    String line = getFirstColumnValue(nv) + "|" +
                            nv.getModPlata() + (Validators.correctString(nv.getDetalii()) ? (" (" + nv.getDetalii() + ")") : "") + "|"
                            + nv.getSuma() + "|" + nv.getData();
                    return line;
                } else {
                    return "";
                }
            }
        };
        // Choosing a shift switches the date selector to period mode and sets the range to the
        // shift's start and stop. Any other entry resets the range to today, from start to end of
        // day, and returns the selector to day mode.
        ture.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                if (ComboUtils.anythingButAllSelected(ture)) {
                    Shift s = (Shift) ture.getSelectedItem();
                    dateSelector.selectPeriod();
                    dateSelector.setStartDate(s.getStart());
                    dateSelector.setStopDate(s.getStop());
                } else {
                    dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
                    dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
                    dateSelector.selectDay();
                }
            }
        });
    }
}
